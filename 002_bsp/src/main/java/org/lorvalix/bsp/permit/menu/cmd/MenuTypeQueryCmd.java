/*
 * Runs the menu-type query with the request parameters through IMenuTypeDomain. It then marks
 * menuTypeId as the id property in the returned DataSet's metadata, so rows are identified by that
 * field.
 */
package org.lorvalix.bsp.permit.menu.cmd;

import org.lorvalix.bsp.permit.menu.domain.IMenuTypeDomain;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.ScaComponentFactory;

public class MenuTypeQueryCmd extends BaseQueryCommand {
	private IMenuTypeDomain imenuTypeDomain = null;
	
	public MenuTypeQueryCmd(){
		this.imenuTypeDomain = (IMenuTypeDomain) ScaComponentFactory.getService(IMenuTypeDomain.class, "MenuTypeDomain/MenuTypeDomain");
	}

	public DataSet execute(){
		ParameterSet ps = this.getParameterSet();
		DataSet ds = this.imenuTypeDomain.query(ps);
		ds.getMetaData().setIdProperty("menuTypeId");
		return ds;
	}
}
