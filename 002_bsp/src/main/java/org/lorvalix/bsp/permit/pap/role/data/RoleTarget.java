package org.lorvalix.bsp.permit.pap.role.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 角色授予规则。Bean for PUB_USER_ROLE, keyed by ruleId: one row grants a role to a target;
 * rule type "00" means the target is a user id.
 */
@Table(tableName = "PUB_USER_ROLE", keyFields = "ruleId")
public class RoleTarget extends StatefulDatabean {

	/**
	 * 规则id。
	 */
	@Column(name = "RULE_ID")
	private String ruleId;

	/**
	 * 角色id。
	 */
	@Column(name = "ROLE_ID")
	private String roleId;

	/**
	 * 规则类型，"00"为用户。
	 */
	@Column(name = "RULE_TYPE")
	private String ruleType;

	/**
	 * 授予对象，规则类型为"00"时是用户id。
	 */
	@Column(name = "TARGET")
	private String target;

	public String getRuleId() {
		return ruleId;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRuleType() {
		return ruleType;
	}

	public void setRuleType(String ruleType) {
		this.ruleType = ruleType;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

}
