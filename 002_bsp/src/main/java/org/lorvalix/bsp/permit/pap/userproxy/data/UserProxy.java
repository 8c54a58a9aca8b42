/*
 * Stores one delegation record in PUB_USER_PROXY under a three-part key. One user may therefore
 * hold several rows that differ in proxy type or proxy user, while a repeated triple refers to the
 * same row. All six columns are strings, and the class compares nothing, not even the start and
 * end times.
 */
package org.lorvalix.bsp.permit.pap.userproxy.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 用户代理：userId 在 startTime 到 endTime 之间由 proxyUserId 代理，proxyType 见 ProxyType。
 * Keyed by the user, the proxy type and the proxy user, in that order.
 */
@Table(tableName = "PUB_USER_PROXY", keyFields = { "userId", "proxyType", "proxyUserId" })
public class UserProxy extends StatefulDatabean {
	@Column(name = "USER_ID")
	private String userId;// 被代理的用户ID

	@Column(name = "PROXY_TYPE")
	private String proxyType;// 代理类型

	@Column(name = "PROXY_USER_ID")
	private String proxyUserId;// 代理人的用户ID

	@Column(name = "PROXY_PERMISSION_ID")
	private String proxyPermissionId;// 部分代理时的代理权限ID

	// Start and end are unparsed strings, so whether the window is well ordered or currently
	// active is decided by whatever code reads them.
	@Column(name = "START_TIME")
	private String startTime;// 开始时间

	@Column(name = "END_TIME")
	private String endTime;// 结束时间

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getProxyType() {
		return proxyType;
	}

	public void setProxyType(String proxyType) {
		this.proxyType = proxyType;
	}

	public String getProxyUserId() {
		return proxyUserId;
	}

	public void setProxyUserId(String proxyUserId) {
		this.proxyUserId = proxyUserId;
	}

	public String getProxyPermissionId() {
		return proxyPermissionId;
	}

	public void setProxyPermissionId(String proxyPermissionId) {
		this.proxyPermissionId = proxyPermissionId;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
