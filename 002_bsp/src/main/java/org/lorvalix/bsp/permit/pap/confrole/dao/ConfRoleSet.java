package org.lorvalix.bsp.permit.pap.confrole.dao;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 不相容角色集Bean。Its member roles are ConfRole rows; a user may hold fewer roles of one set
 * than its cardinality.
 * 
 */
@Table(tableName = "PUB_CONF_ROLESET", keyFields = { "setId" })
public class ConfRoleSet extends StatefulDatabean {
	// 角色集编号
	@Column(name = "SET_ID")
	private String setId;
	// 角色集名称
	@Column(name = "SET_NAME")
	private String setName;
	// 基数
	@Column(name = "CARDINALITY")
	private int cardinality;
	// 所属单位
	@Column(name = "CORPORATION_ID")
	private String corporationId;

	public String getSetId() {
		return setId;
	}

	public void setSetId(String setId) {
		this.setId = setId;
	}

	public String getSetName() {
		return setName;
	}

	public void setSetName(String setName) {
		this.setName = setName;
	}

	public int getCardinality() {
		return cardinality;
	}

	public void setCardinality(int cardinality) {
		this.cardinality = cardinality;
	}

	public String getCorporationId() {
		return corporationId;
	}

	public void setCorporationId(String corporationId) {
		this.corporationId = corporationId;
	}
}
