package org.lorvalix.bsp.eai.pap.function.domain.support;

import org.lorvalix.bsp.eai.pap.compensation.domain.support.AbstractDispatcher;
import org.lorvalix.bsp.eai.pap.function.domain.IOperationDispatcher;

/**
 * 将操作的变化通知目标应用（操作createOperation、updateOperation、deleteOperation）
 */
public class OperationDispatcher extends AbstractDispatcher implements IOperationDispatcher {

	/**
	 * OperationDomain passes the XML (for delete the code) first and the app code second.
	 */
	public String create(String xmlString, String appCode) {
		return invoke(appCode, "createOperation", xmlString);
	}

	public String update(String xmlString, String appCode) {
		return invoke(appCode, "updateOperation", xmlString);
	}

	public String delete(String code, String appCode) {
		return invoke(appCode, "deleteOperation", code);
	}
}
