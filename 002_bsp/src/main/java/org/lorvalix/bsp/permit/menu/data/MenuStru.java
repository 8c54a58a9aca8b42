/*
 * Places one menu item in the tree of one menu type. Each PUB_MENU_STRU row ties a menuTypeId to a
 * menuId, names the parent through parentMenuId, and orders siblings by seq. The key is menuStruId
 * alone, so the same menuId can hold one row in each of several types. Each row stores its full
 * path, so moving a node changes the stored paths of every node below it as well.
 */
package org.lorvalix.bsp.permit.menu.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 菜单结构：菜单项在某个菜单类型的树中的位置。Bean for PUB_MENU_STRU, keyed by menuStruId; menuPath
 * and pathName hold the ids and names from the root, separated by "#".
 */
@Table(tableName = "PUB_MENU_STRU", keyFields = { "menuStruId" })
public class MenuStru extends StatefulDatabean {

	// 菜单结构ID
	@Column(name = "MENU_STRU_ID")
	private String menuStruId;

	// 菜单类型ID
	@Column(name = "MENU_TYPE_ID")
	private String menuTypeId;

	// 菜单ID; public because MenuStruDomainImpl reads the field directly
	@Column(name = "MENU_ID")
	public String menuId;

	// 上级菜单ID
	@Column(name = "PARENT_MENU_ID")
	private String parentMenuId;

	// 菜单路径
	@Column(name = "MENU_PATH")
	private String menuPath;

	// 路径名称
	@Column(name = "PATH_NAME")
	private String pathName;

	// 同级排序
	@Column(name = "SEQ")
	private int seq;

	public String getMenuStruId() {
		return menuStruId;
	}

	public void setMenuStruId(String menuStruId) {
		this.menuStruId = menuStruId;
	}

	public String getMenuTypeId() {
		return menuTypeId;
	}

	public void setMenuTypeId(String menuTypeId) {
		this.menuTypeId = menuTypeId;
	}

	// menuId is a public field and also has accessors. Writes through either one change the same
	// value.
	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getParentMenuId() {
		return parentMenuId;
	}

	public void setParentMenuId(String parentMenuId) {
		this.parentMenuId = parentMenuId;
	}

	// menuPath and pathName must stay in step, with the same number of "#"-separated parts in the
	// same order.
	public String getMenuPath() {
		return menuPath;
	}

	public void setMenuPath(String menuPath) {
		this.menuPath = menuPath;
	}

	public String getPathName() {
		return pathName;
	}

	public void setPathName(String pathName) {
		this.pathName = pathName;
	}

	// seq is a primitive int, so an unset order reads as 0.
	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}
}
