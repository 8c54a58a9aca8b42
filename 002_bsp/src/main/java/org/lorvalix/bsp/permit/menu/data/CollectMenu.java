/*
 * One menu a user has saved as a favourite, stored as a row of PUB_COLLECTMENU. The row keeps its
 * own name, parent id, URL and target for the menu, plus an alias and a sort order. The key is the
 * pair of menu and user. So one user can save many menus and one menu can be saved by many users,
 * but each pair has a single row.
 */
package org.lorvalix.bsp.permit.menu.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 用户收藏的常用菜单。Bean for PUB_COLLECTMENU, keyed by the menu id and the user id, in that
 * order.
 */
@Table(tableName = "PUB_COLLECTMENU", keyFields = { "menuId", "userId" })
public class CollectMenu extends StatefulDatabean {

	// 菜单ID
	@Column(name = "MENU_ID")
	private String menuId;

	// 用户ID
	@Column(name = "USER_ID")
	private String userId;

	// 菜单名称
	@Column(name = "NAME")
	private String name;

	// 别名，未给出时同名称
	@Column(name = "ALIAS")
	private String alias;

	// 上级菜单ID
	@Column(name = "PARENT_ID")
	private String parentId;

	// 请求地址
	@Column(name = "URL")
	private String url;

	// 打开目标
	@Column(name = "TARGET")
	private String target;

	// 排序
	@Column(name = "MENU_ORDER")
	private int menuOrder;

	// Both key parts must be set before saving or loading a single row. A menuId alone matches
	// that menu's rows for every user.
	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// Setting the alias changes only this favourite row. Other users' favourites of the same menu
	// keep their own aliases.
	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	// A primitive int, so an unset order reads as 0 and sorts before any positive order.
	public int getMenuOrder() {
		return menuOrder;
	}

	public void setMenuOrder(int menuOrder) {
		this.menuOrder = menuOrder;
	}
}
