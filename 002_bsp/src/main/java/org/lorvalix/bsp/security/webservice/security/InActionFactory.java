/*
 * Maps inbound security action names to Action instances in a static map filled once when the
 * class loads. The keys are Constants.WS_TIMESTAMP, "SAMLToken" and "UsernameToken". One instance
 * per key serves every request, so request data must travel through RequestContext.
 */
package org.lorvalix.bsp.security.webservice.security;

import java.util.HashMap;
import java.util.Map;

import org.lorvalix.bsp.security.webservice.security.action.SAMLTokenInAction;
import org.lorvalix.bsp.security.webservice.security.action.TimestampInAction;
import org.lorvalix.bsp.security.webservice.security.action.UsernameTokenInAction;
import org.lorvalix.bsp.security.webservice.util.Constants;

/**
 * 
 * 安全认证入栈工厂类
 *
 */
public class InActionFactory {
	private static Map<String, Action> actionInst = new HashMap<String, Action>() {
		{
			put(Constants.WS_TIMESTAMP, new TimestampInAction());
			put("SAMLToken", new SAMLTokenInAction());
			put("UsernameToken", new UsernameTokenInAction());
		}
	};

	/**
	 * Looks up the exact, case-sensitive key. An unregistered name returns null, so callers must
	 * check the result before calling doencode.
	 */
	public static Action getAction(String name) {

		return actionInst.get(name);
	}
}
