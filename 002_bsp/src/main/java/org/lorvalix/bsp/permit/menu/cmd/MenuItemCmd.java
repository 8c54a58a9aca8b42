/*
 * Ajax commands that create, edit and read menu items through the IMenuItemDomain service looked
 * up in the constructor. Request parameters become a MenuItem bean, plus a MenuStru for where a
 * new item sits (parent menu and menu type). Each method hands that data to the domain and, where
 * needed, reshapes the answer for the client.
 */
package org.lorvalix.bsp.permit.menu.cmd;

import org.lorvalix.bsp.permit.menu.data.MenuItem;
import org.lorvalix.bsp.permit.menu.data.MenuStru;
import org.lorvalix.bsp.permit.menu.domain.IMenuItemDomain;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;
import org.lorvalix.sca.ScaComponentFactory;

public class MenuItemCmd extends BaseAjaxCommand {
	private IMenuItemDomain imenuItemDomain = null;

	public MenuItemCmd(){
		this.imenuItemDomain = (IMenuItemDomain) ScaComponentFactory.getService(IMenuItemDomain.class, "MenuItemDomain/MenuItemDomain");
	}
	
	public void insert() {
		Record record = (Record) this.getParameter("menuItemBean");
		MenuStru menuStru = new MenuStru();
		menuStru.setParentMenuId((String) this.getParameter("parentMenuId"));
		menuStru.setMenuTypeId((String) this.getParameter("menuTypeId"));

		// The domain returns the MenuStru it created for the new item. It is copied into a record,
		// and the item's name is added so the client gets both in one reply.
		MenuItem menuItem = (MenuItem) record.toBean(MenuItem.class);
		MenuStru ret = this.imenuItemDomain.insert(menuItem, menuStru);

		Record retRecord = new Record();
		retRecord.fromBean(ret);

		retRecord.set("menuName", menuItem.getMenuName());

		this.setReturn("retRecord", retRecord);
	}

	public void updateRequestAction() {
		String menuId = (String) this.getParameter("menuId");
		String requestAction = (String) this.getParameter("requestAction");
		this.imenuItemDomain.updateRequestAction(requestAction, menuId);
	}

	public void update() {
		String changeName = (String) this.getParameter("changeName");
		String menuStruId = (String) this.getParameter("menuStruId");
		String seq = (String) this.getParameter("seq");
		
		Record record = (Record) this.getParameter("menuItemBean");
		MenuItem menuItem = (MenuItem) record.toBean(MenuItem.class);
		// changeName must be present; only "1" counts as true and any other value passes false.
		this.imenuItemDomain.updateMenu(menuItem, changeName.equals("1"), seq, menuStruId);
	}
	
	public DataSet query(){
		DataSet resultDs;
		ParameterSet ps = this.getParameterSet(); 
		String menuTypeId = (String)ps.get("menuTypeId");
		String parentId = (String)ps.get("menuPath");
		// These two keys are read first and then removed, so they do not reach the domain query as
		// filters.
		ps.remove("menuTypeId");
		ps.remove("menuPath");
		resultDs = imenuItemDomain.query(ps);
		// The parent id is the second-to-last '#' segment of menuPath. For "a#b#c" (3 parts),
		// cutting at the last '#' gives "a#b", then the text after its last '#' gives "b". For
		// "a#b" the result is "a". A single segment such as "a" is kept unchanged. menuPath must
		// be non-null.
		switch (parentId.split("#").length) {
		case 1:
			
			break;

		default:
			parentId = parentId.substring(0, parentId.lastIndexOf("#"));
			if(parentId.contains("#")){
				parentId = parentId.substring(parentId.lastIndexOf("#")+1);
			}
			break;
		}
		// The result must hold at least one record; only the first one receives parentMenuId and
		// menuTypeId.
		resultDs.getRecord(0).set("parentMenuId", parentId);
		resultDs.getRecord(0).set("menuTypeId", menuTypeId);
		return resultDs;
	}
	
}
