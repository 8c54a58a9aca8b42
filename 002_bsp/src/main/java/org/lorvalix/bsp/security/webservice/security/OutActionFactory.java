/*
 * Maps outbound security action names to Action instances in a static map filled once at class
 * load, mirroring InActionFactory with the same three keys. Each key's single instance is shared
 * by all requests.
 */
package org.lorvalix.bsp.security.webservice.security;

import java.util.HashMap;
import java.util.Map;

import org.lorvalix.bsp.security.webservice.security.action.SAMLTokenOutAction;
import org.lorvalix.bsp.security.webservice.security.action.TimestampOutAction;
import org.lorvalix.bsp.security.webservice.security.action.UsernameTokenOutAction;
import org.lorvalix.bsp.security.webservice.util.Constants;

/**
 * 
 * 安全认证出栈工厂类
 *
 */
public class OutActionFactory {
	private static Map<String, Action> actionInst = new HashMap<String, Action>() {
		{
			put(Constants.WS_TIMESTAMP, new TimestampOutAction());
			put("SAMLToken", new SAMLTokenOutAction());
			put("UsernameToken", new UsernameTokenOutAction());
		}
	};

	/**
	 * Exact-key lookup. A name outside the three registered keys yields null, not an error.
	 */
	public static Action getAction(String name) {

		return actionInst.get(name);
	}
}
