package org.lorvalix.bsp.eai.pap.function.domain.support;

import org.lorvalix.bsp.eai.pap.compensation.domain.support.AbstractDispatcher;
import org.lorvalix.bsp.eai.pap.function.domain.IFunctionDispatcher;

/**
 * 将功能的变化通知目标应用（操作createFunction、updateFunction、deleteFunction）
 */
public class FunctionDispatcher extends AbstractDispatcher implements IFunctionDispatcher {

	/**
	 * FunctionDomain passes the XML (for delete the code) first and the app code second.
	 */
	public String create(String xmlString, String appCode) {
		return invoke(appCode, "createFunction", xmlString);
	}

	public String update(String xmlString, String appCode) {
		return invoke(appCode, "updateFunction", xmlString);
	}

	public String delete(String code, String appCode) {
		return invoke(appCode, "deleteFunction", code);
	}
}
