/*
 * Data bean mapped to PUB_OPERATIONS and keyed by operationCode; it also declares Serializable so
 * instances can be serialized. Code and name are required with lengths of 30 and 60, the type code
 * is required, and seq is checked by checkSeq and as an integer. UrlJdbcDao.getSuitableOperations
 * fills only code, name and function code.
 */
package org.lorvalix.bsp.permit.pap.function.data;

import java.io.Serializable;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.Rule;
import org.lorvalix.next.data.StatefulDatabean;

@Table(tableName = "PUB_OPERATIONS", keyFields = "operationCode")
public class Operation extends StatefulDatabean implements Serializable {

	@Rule("require|length{30}")
	@Column(name = "OPERATION_CODE")
	private String operationCode;

	@Rule("require|length{60}")
	@Column(name = "OPERATION_NAME")
	private String operationName;

	@Column(name = "FUNCTION_CODE")
	private String functionCode;

	/**
	 * Required by its rule, yet never set by UrlJdbcDao.getSuitableOperations, so beans built
	 * there leave it null.
	 */
	@Rule("require")
	@Column(name = "OPERATION_TYPE_CODE")
	private String operationTypeCode;

	@Column(name = "IS_DEFAULT")
	private String isDefault;

	/**
	 * A primitive int that defaults to 0 until it is set.
	 */
	@Rule("custom{fn:checkSeq}|integer")
	@Column(name = "SEQ")
	private int seq;

	public String getOperationCode() {
		return operationCode;
	}

	public void setOperationCode(String operationCode) {
		this.operationCode = operationCode;
	}

	public String getOperationName() {
		return operationName;
	}

	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}

	public String getFunctionCode() {
		return functionCode;
	}

	public void setFunctionCode(String functionCode) {
		this.functionCode = functionCode;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public String getOperationTypeCode() {
		return operationTypeCode;
	}

	public void setOperationTypeCode(String operationTypeCode) {
		this.operationTypeCode = operationTypeCode;
	}

}
