package org.lorvalix.bsp.ext.location.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 工作位置实体类
 */
@Table(tableName = "PUB_WORKPLACE", keyFields = { "workplaceId" })
public class Workplace extends StatefulDatabean {

	// Key of PUB_WORKPLACE, a 30-character id generated when a new workplace is saved.
	@Column(name = "WORKPLACE_ID")
	private String workplaceId;

	// Division the workplace lies in.
	@Column(name = "CANT_CODE")
	private String cantCode;

	public String getWorkplaceId() {
		return workplaceId;
	}

	public void setWorkplaceId(String workplaceId) {
		this.workplaceId = workplaceId;
	}

	public String getCantCode() {
		return cantCode;
	}

	public void setCantCode(String cantCode) {
		this.cantCode = cantCode;
	}
}
