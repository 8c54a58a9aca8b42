/*
 * Carries one PUB_URLS row between the database and the permission code, with each private field
 * bound to a column by its Column annotation and urlCode as the only key. The class holds no logic
 * of its own. The function and operation codes tie a URL to the rest of the permission model.
 */
package org.lorvalix.bsp.permit.pap.function.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * Bean for PUB_URLS, keyed by urlCode. A URL resource belongs to one operation of one function.
 */
@Table(tableName = "PUB_URLS", keyFields = "urlCode")
public class Url extends StatefulDatabean {

	@Column(name = "URL_CODE")
	private String urlCode;

	@Column(name = "URL_NAME")
	private String urlName;

	/**
	 * The URL itself; lookups match it with LIKE.
	 */
	@Column(name = "URL_CONTENT")
	private String urlContent;

	/**
	 * Code of the operation this URL serves. It is kept as a plain string, so nothing in this
	 * class checks it against an existing operation.
	 */
	@Column(name = "OPERATION_CODE")
	private String operationCode;

	/**
	 * Code of the owning function, stored in its own column next to the operation code.
	 */
	@Column(name = "FUNCTION_CODE")
	private String functionCode;

	/**
	 * How the URL is accessed, e.g. "webservice".
	 */
	@Column(name = "ACCESS_TYPE")
	private String accessType;

	@Column(name = "NOTE")
	private String note;

	/**
	 * Ordering number. As a primitive int it defaults to 0 when never set, so an unset bean
	 * carries 0 rather than null.
	 */
	@Column(name = "SEQ")
	private int seq;

	public String getUrlCode() {
		return urlCode;
	}

	public void setUrlCode(String urlCode) {
		this.urlCode = urlCode;
	}

	public String getUrlName() {
		return urlName;
	}

	public void setUrlName(String urlName) {
		this.urlName = urlName;
	}

	public String getUrlContent() {
		return urlContent;
	}

	public void setUrlContent(String urlContent) {
		this.urlContent = urlContent;
	}

	public String getOperationCode() {
		return operationCode;
	}

	public void setOperationCode(String operationCode) {
		this.operationCode = operationCode;
	}

	public String getFunctionCode() {
		return functionCode;
	}

	public void setFunctionCode(String functionCode) {
		this.functionCode = functionCode;
	}

	public String getAccessType() {
		return accessType;
	}

	public void setAccessType(String accessType) {
		this.accessType = accessType;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

}
