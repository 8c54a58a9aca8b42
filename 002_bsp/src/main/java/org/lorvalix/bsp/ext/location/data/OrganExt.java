/*
 * Maps one row of PUB_ORGAN_EXT, keyed by ORGAN_ID, to a workplace ID; Location reads workplaceId
 * from this table's records to get from an organ to its Cant.
 */
package org.lorvalix.bsp.ext.location.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 机构信息扩展表实体类
 */
@Table(tableName = "PUB_ORGAN_EXT", keyFields = { "organId" })
public class OrganExt extends StatefulDatabean {

	@Column(name = "ORGAN_ID")
	private String organId;

	// Carries no Rule, unlike the CantType columns, so nothing here requires it to be present.
	@Column(name = "WORKPLACE_ID")
	private String workplaceId;

	public String getOrganId() {
		return organId;
	}

	public void setOrganId(String organId) {
		this.organId = organId;
	}

	public String getWorkplaceId() {
		return workplaceId;
	}

	public void setWorkplaceId(String workplaceId) {
		this.workplaceId = workplaceId;
	}
}
