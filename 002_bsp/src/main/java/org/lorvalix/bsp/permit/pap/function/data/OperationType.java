/*
 * Holds one row of PUB_OPERATION_TYPE as a stateful bean. The persistence layer reads the Column
 * annotations to move each private field to and from its column, and the Table annotation makes
 * the code alone the key.
 */
package org.lorvalix.bsp.permit.pap.function.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * Bean for PUB_OPERATION_TYPE, keyed by operationTypeCode, the code an Operation refers to.
 */
@Table(tableName = "PUB_OPERATION_TYPE", keyFields = "operationTypeCode")
public class OperationType extends StatefulDatabean {

	/**
	 * Sole key field, so two beans with the same code stand for the same record.
	 */
	@Column(name = "OPERATION_TYPE_CODE")
	private String operationTypeCode;

	@Column(name = "OPERATION_TYPE_NAME")
	private String operationTypeName;

	public String getOperationTypeCode() {
		return operationTypeCode;
	}

	public void setOperationTypeCode(String operationTypeCode) {
		this.operationTypeCode = operationTypeCode;
	}

	public String getOperationTypeName() {
		return operationTypeName;
	}

	public void setOperationTypeName(String operationTypeName) {
		this.operationTypeName = operationTypeName;
	}

}
