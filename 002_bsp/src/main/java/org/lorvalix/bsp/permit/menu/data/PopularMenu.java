/*
 * Counts how often one user opens one menu, as a row of PUB_POPULARMENU. The key is the pair of
 * menu and user, so each pair has a single row. The row holds the visit count, the last visit
 * time, and its own copy of the menu name, URL and target.
 */
package org.lorvalix.bsp.permit.menu.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 用户菜单访问频率。Bean for PUB_POPULARMENU, keyed by the menu id and the user id, in that order.
 */
@Table(tableName = "PUB_POPULARMENU", keyFields = { "menuId", "userId" })
public class PopularMenu extends StatefulDatabean {

	// 菜单ID
	@Column(name = "MENU_ID")
	private String menuId;

	// 用户ID
	@Column(name = "USER_ID")
	private String userId;

	// 访问次数
	@Column(name = "FREQUENCY")
	private int frequency;

	// 菜单名称
	@Column(name = "NAME")
	private String name;

	// 最近访问时间，yyyyMMdd HH:mm:ss
	@Column(name = "RECENT_DATE")
	private String recentDate;

	// 打开目标
	@Column(name = "TARGET")
	private String target;

	// 请求地址
	@Column(name = "URL")
	private String url;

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

	// A primitive int that starts at 0 in a new bean. This bean does no counting, so callers raise
	// it. Adding past 2147483647 wraps to a negative number.
	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// Each part of this text format has a fixed width and the parts run from year down to second.
	// Two values therefore compare as strings in time order.
	public String getRecentDate() {
		return recentDate;
	}

	public void setRecentDate(String recentDate) {
		this.recentDate = recentDate;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
