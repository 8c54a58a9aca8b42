/*
 * Lists the children of one menu-structure node for a tree view, copying selected fields of each
 * domain record into a new Record. A parent of "rootId" asks for top-level nodes: rows whose
 * PARENT_MENU_ID equals their own MENU_ID within the given menu type, ordered by SEQ. Any other
 * parent passes the parameter set straight to the domain query. Top-level nodes are returned with
 * parentMenuId "rootId", the same value used to request them.
 */
package org.lorvalix.bsp.permit.menu.cmd;

import org.lorvalix.bsp.permit.menu.domain.IMenuStruDomain;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 功能描述：查询菜单结构信息。  
 */
public class MenuStruQueryCmd extends BaseQueryCommand {
	private IMenuStruDomain iMenuStruDomain = null;
	public MenuStruQueryCmd(){
		this.iMenuStruDomain = (IMenuStruDomain)ScaComponentFactory.getService(IMenuStruDomain.class, "MenuStruDomain/MenuStruDomain");
	}
	
	public DataSet execute(){
		DataSet resultDs = new DataSet();
		ParameterSet ps = this.getParameterSet();
		// current must be non-null, because it is compared with "rootId" and with each row's
		// menuId.
		String current = (String)ps.get("PARENT_MENU_ID@=");
		DataSet ds = null;
		if(current.equals("rootId")){
			ps.remove("PARENT_MENU_ID");
			StringBuffer ssql = new StringBuffer();
			// Top-level rows are stored as their own parent, which this condition selects.
			ssql.append("PUB_MENU_STRU.PARENT_MENU_ID=PUB_MENU_STRU.MENU_ID");
			ssql.append(" AND ");
			ssql.append("MENU_TYPE_ID='");
			String menuTypeId = (String)ps.getParameter("MENU_TYPE_ID@=");
			// 转义单引号，防止SQL注入
			ssql.append(menuTypeId == null ? null : menuTypeId.replace("'", "''"));
			ssql.append("' ORDER BY SEQ ASC");
			ds = this.iMenuStruDomain.queryMenuStru(null, ssql.toString());
		}
		else{
			ds = this.iMenuStruDomain.queryMenuStru(ps, null);
		}
		
		String pathName = "";
		for(int i = 0; i < ds.getCount(); i++){
			Record record = new Record();
			Record dsRecord = ds.getRecord(i);
			// A row whose menuId equals the requested parent is left out, so the parent is not
			// listed among its own children.
			if(!dsRecord.get("menuId").equals(current)){
			// menuName is the last '#' segment of pathName, so "System#Users#Roles" gives "Roles";
			// a path without '#' is used whole.
			pathName = dsRecord.get("pathName").toString();
			if(pathName.indexOf("#")!=-1)
				pathName = pathName.substring(pathName.lastIndexOf("#")+1);
			record.set("menuStruId", dsRecord.get("menuStruId"));
			record.set("menuTypeId",dsRecord.get("menuTypeId"));
			record.set("menuId",dsRecord.get("menuId"));
			record.set("menuName",pathName);
			// These toString calls require menuPath, pathName, parentMenuId and isLeaf to be
			// non-null in every row.
			record.set("menuPath",dsRecord.get("menuPath").toString());
			record.set("pathName",dsRecord.get("pathName").toString());
			record.set("parentMenuId",dsRecord.get("parentMenuId").toString());
			record.set("seq",dsRecord.get("seq"));
			record.set("isLeaf",dsRecord.get("isLeaf").toString());
			record.set("requestAction",dsRecord.get("requestAction"));
			record.set("target",dsRecord.get("target"));
			record.set("functionCode",dsRecord.get("functionCode"));
			record.set("moduleCode",dsRecord.get("moduleCode"));
			record.set("appCode",dsRecord.get("appCode"));
			// A node that is its own parent is top-level, so its parent is reported as "rootId"
			// for the client tree.
			if (record.get("parentMenuId").equals(record.get("menuId"))) {
				record.set("parentMenuId","rootId");
			}
			resultDs.add(record);
			}
		}		
		return resultDs;
	}
}
