package org.lorvalix.bsp.permit.pap.user.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 密码历史。Bean for PUB_PWD_HIST, keyed by userId: the last password of each user, which the
 * global policy compares a new password against.
 */
@Table(tableName = "PUB_PWD_HIST", keyFields = { "userId" })
public class PwdHist extends StatefulDatabean {

	/**
	 * 用户Id
	 */
	@Column(name = "USER_ID")
	private String userId;

	/**
	 * 上次的密码（已加密）
	 */
	@Column(name = "PASSWORD")
	private String password;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
