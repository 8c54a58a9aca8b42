package org.lorvalix.bsp.permit.pap.function.domain;

/**
 * 操作分析监听.
 *
 */
public interface IOperationListener {

	/**
	 * 更新操作.
	 *
	 * @param operationCode
	 *            操作编号.
	 */
	void updateOperation(String operationCode);

}
