/*
 * Table-mapped bean for PUB_COMPENSATION, one row for each service call that may be retried, keyed
 * by id. Besides id and createTime it holds an app code, service address, operation name and call
 * argument, which are the same four values AbstractDispatcher hands to the compensation domain
 * when a call fails.
 */
package org.lorvalix.bsp.eai.pap.compensation.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 调用失败后待补偿的服务请求
 */
@Table(tableName = "PUB_COMPENSATION", keyFields = { "id" })
public class Compensation extends StatefulDatabean {

	/**
	 * 补偿Id
	 */
	@Column(name = "ID")
	private String id;

	/**
	 * 应用编码
	 */
	@Column(name = "APP_CODE")
	private String appCode;

	/**
	 * 创建时间
	 */
	@Column(name = "CREATE_TIME")
	private String createTime;

	/**
	 * 服务地址
	 */
	@Column(name = "WEBSERVICE_ADDRESS")
	private String webserviceAddress;

	/**
	 * 服务操作
	 */
	@Column(name = "OPERATION")
	private String operation;

	/**
	 * 调用参数（XML）
	 */
	@Column(name = "OBJECT_VALUE")
	private String objectValue;

	public String getId() {
		return id;
	}

	// id is the only key field in @Table, so it identifies the row for the DAO layer.
	public void setId(String id) {
		this.id = id;
	}

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public String getCreateTime() {
		return createTime;
	}

	// The creation time is a plain string; its format is set by whoever fills the bean.
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getWebserviceAddress() {
		return webserviceAddress;
	}

	// The address is stored with the record, so a retry targets the address used at failure time
	// even if the app's URI changes later.
	public void setWebserviceAddress(String webserviceAddress) {
		this.webserviceAddress = webserviceAddress;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getObjectValue() {
		return objectValue;
	}

	// The argument is kept exactly as sent, whether XML or a bare code, so a retry can resend it
	// unchanged.
	public void setObjectValue(String objectValue) {
		this.objectValue = objectValue;
	}
}
