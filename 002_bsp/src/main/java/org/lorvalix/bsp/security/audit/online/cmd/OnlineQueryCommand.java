/*
 * Query command that passes the request's ParameterSet to the online-session domain service and
 * returns the DataSet that service produces.
 */
package org.lorvalix.bsp.security.audit.online.cmd;

import org.lorvalix.bsp.security.audit.online.domain.IOnline;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.ScaComponentFactory;

public class OnlineQueryCommand extends BaseQueryCommand {
	/**
	 * Looked up once per command instance, when the field is initialized, by interface and
	 * component name.
	 */
	private IOnline onlineDomain = (IOnline) ScaComponentFactory.getService(IOnline.class, "pubOnline/pubOnline");

	public DataSet execute() {
		ParameterSet parameterSet = getParameterSet();
		return this.onlineDomain.queryOnlines(parameterSet);
	}
}
