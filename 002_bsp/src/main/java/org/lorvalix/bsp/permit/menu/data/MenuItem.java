/*
 * One menu entry of PUB_MENU_ITEM: its name, the request action it opens and its window target,
 * the app, module and function codes it belongs to, a leaf flag and an icon. The entry's place in
 * a tree is not stored here. MenuStru rows place a menuId into a menu type's tree. menuId alone is
 * the key.
 */
package org.lorvalix.bsp.permit.menu.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 菜单项。Bean for PUB_MENU_ITEM, keyed by menuId. The app, module and function ids map to the
 * APP_CODE, MODULE_CODE and FUNCTION_CODE columns.
 */
@Table(tableName = "PUB_MENU_ITEM", keyFields = { "menuId" })
public class MenuItem extends StatefulDatabean {

	// 菜单ID
	@Column(name = "MENU_ID")
	private String menuId;

	// 菜单名称
	@Column(name = "MENU_NAME")
	private String menuName;

	// 请求地址
	@Column(name = "REQUEST_ACTION")
	private String requestAction;

	// 打开目标
	@Column(name = "TARGET")
	private String target;

	// 功能编码
	@Column(name = "FUNCTION_CODE")
	private String functionId;

	// 模块编码
	@Column(name = "MODULE_CODE")
	private String moduleId;

	// 应用编码
	@Column(name = "APP_CODE")
	private String appId;

	// 是否叶子节点，"1"是
	@Column(name = "IS_LEAF")
	private String isLeaf;

	// 图标
	@Column(name = "ICON")
	private String icon;

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	// This is the address the entry opens. CollectMenu and PopularMenu store their own address
	// under url instead.
	public String getRequestAction() {
		return requestAction;
	}

	public void setRequestAction(String requestAction) {
		this.requestAction = requestAction;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getFunctionId() {
		return functionId;
	}

	public void setFunctionId(String functionId) {
		this.functionId = functionId;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	// The property is appId but the column is APP_CODE. Code that matches an App's appCode against
	// menu items must therefore read getAppId, and filters by property name must use appId.
	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	// A String flag with "1" for a leaf. Comparing as "1".equals(isLeaf) keeps a null flag from
	// throwing.
	public String getIsLeaf() {
		return isLeaf;
	}

	public void setIsLeaf(String isLeaf) {
		this.isLeaf = isLeaf;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
