/*
 * Looks up the object configured under the key "sessionHandler" in SPConfig and casts it to
 * SPSessionHandler.
 */
package org.lorvalix.bsp.security.session;

import org.lorvalix.bsp.security.sp.util.SPConfig;

public class SPSessionHandlerFactory {
	
	public static SPSessionHandler getSpSessionHandler() {
		SPSessionHandler sessionHandler = null;
		sessionHandler = (SPSessionHandler) SPConfig.getInstance().getClass("sessionHandler");
		return sessionHandler;
	}
}
