/*
 * Query commands that turn map rows from the menu-item domain into Record objects in a DataSet.
 * execute loads details for the menu id given as MENU_ID@= and keeps rows whose MENU_ID is
 * non-empty. test runs the general item query and keeps only rows whose MENU_ID is the empty
 * string. Both skip rows with a null MENU_ID, and both add the app, module and function names
 * through fillRecord.
 */
package org.lorvalix.bsp.permit.menu.cmd;

import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.menu.data.MenuItem;
import org.lorvalix.bsp.permit.menu.domain.IMenuItemDomain;
import org.lorvalix.bsp.util.RecordUtil;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.ScaComponentFactory;

public class MenuItemQueryCmd extends BaseQueryCommand {
	
	private IMenuItemDomain imenuItemDomain = null;
	public MenuItemQueryCmd(){
		this.imenuItemDomain = (IMenuItemDomain) ScaComponentFactory.getService(IMenuItemDomain.class, "MenuItemDomain/MenuItemDomain");
	}
	
	/**
	 * Copies the APP_NAME, MODULE_NAME and FUNCTION_NAME columns into appName, moduleName and
	 * functionName. It writes "" in place of null, so every record carries all three keys.
	 */
	private void fillRecord(Map map, Record record) {
		if (map.get("APP_NAME") == null) {
			record.set("appName", "");
		} else {
			record.set("appName", map.get("APP_NAME"));
		}
		if (map.get("MODULE_NAME") == null) {
			record.set("moduleName", "");
		} else {
			record.set("moduleName", map.get("MODULE_NAME"));
		}
		if (map.get("FUNCTION_NAME") == null) {
			record.set("functionName", "");
		} else {
			record.set("functionName", map.get("FUNCTION_NAME"));
		}
	}
	
	public DataSet test() {
		DataSet ds = new DataSet();
		ParameterSet ps = getParameterSet();
		List l = this.imenuItemDomain.getMenuItemDataSet(ps, null);
		for (Object o : l) {
			Map map = (Map) o;
			// A null MENU_ID is skipped here so the equals call below cannot fail.
			if (map.get("MENU_ID")==null) {
				continue;
			}
			if (map.get("MENU_ID").equals("")) {
				Record record = RecordUtil.getInstance().getRecordFromDB(map, MenuItem.class);
				fillRecord(map, record);
				ds.add(record);
				
				System.out.println(record);
			} 
		}
		return ds;
	}

	public DataSet execute() {
		DataSet ds = new DataSet();
		ParameterSet ps = getParameterSet();
		// The menu id comes from the parameter stored under the key "MENU_ID@=".
		String menuId = (String) ps.getParameter("MENU_ID@=");
		List l = this.imenuItemDomain.queryDetailByMenuId(menuId);
		for (Object o : l) {
			Map map = (Map) o;
			// A null MENU_ID is skipped before equals is called on it.
			if (map.get("MENU_ID")==null) {
				continue;
			}
			if (!map.get("MENU_ID").equals("")) {
				Record record = RecordUtil.getInstance().getRecordFromDB(map, MenuItem.class);
				fillRecord(map, record);
				ds.add(record);
			}
		}
		return ds;		
	}	

}
