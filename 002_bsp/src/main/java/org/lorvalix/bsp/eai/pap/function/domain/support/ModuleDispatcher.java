package org.lorvalix.bsp.eai.pap.function.domain.support;

import org.lorvalix.bsp.eai.pap.compensation.domain.support.AbstractDispatcher;
import org.lorvalix.bsp.eai.pap.function.domain.IModuleDispatcher;

/**
 * 将组件的变化通知目标应用（操作createModule、updateModule、deleteModule）
 */
public class ModuleDispatcher extends AbstractDispatcher implements IModuleDispatcher {

	/**
	 * ModuleDomain passes the XML (for delete the code) first and the app code second.
	 */
	public String create(String xmlString, String appCode) {
		return invoke(appCode, "createModule", xmlString);
	}

	public String update(String xmlString, String appCode) {
		return invoke(appCode, "updateModule", xmlString);
	}

	public String delete(String code, String appCode) {
		return invoke(appCode, "deleteModule", code);
	}
}
