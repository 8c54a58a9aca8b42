/*
 * Maps each of three SAML 2.0 binding URNs (HTTP-Artifact, HTTP-POST, HTTP-Redirect) to a handler
 * and returns the handler for a requested binding.
 */
package org.lorvalix.bsp.security.sp.bindings.impl;

import java.util.HashMap;
import java.util.Map;

import org.lorvalix.bsp.security.sp.bindings.BindingHandler;
import org.lorvalix.bsp.security.sp.bindings.BindingHandlerFactory;

/**
 * a Default binding handler factory,one binding handler that support three type
 * binding.
 */
public class DefaultBindingHandlerFactory implements BindingHandlerFactory {
	/**
	 * Filled once when the class loads and shared by every factory instance, so each binding has
	 * one handler object for all callers.
	 */
	private static final Map<String, BindingHandler> handlers = new HashMap<String, BindingHandler>() {
		private static final long serialVersionUID = 469249093583103484L;
		{
			put("urn:oasis:names:tc:SAML:2.0:bindings:HTTP-Artifact",
					new ArtifactBindingHandler());
			put("urn:oasis:names:tc:SAML:2.0:bindings:HTTP-POST", new PostBindingHandler());
			put("urn:oasis:names:tc:SAML:2.0:bindings:HTTP-Redirect",
					new RedirectBindingHandler());
		}
	};

	/**
	 * @see org.lorvalix.bsp.security.sp.bindings.BindingHandlerFactory
	 *      #getBindingHandler(java.lang.String)
	 */
	public BindingHandler getBindingHandler(String protocoal) {
		// Any string other than the three exact keys, including null, yields null.
		return handlers.get(protocoal);
	}
}
