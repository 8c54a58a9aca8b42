/*
 * Stands in for the HTTP-Artifact binding and rejects every request by throwing
 * UnsupportedOperationException.
 */
package org.lorvalix.bsp.security.sp.bindings.impl;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.lorvalix.bsp.security.saml.model.SAMLRequest;
import org.lorvalix.bsp.security.sp.bindings.BindingHandler;

/**
 * HTTP-Artifact绑定：需要IdP端的Artifact解析服务，不支持。
 */
public class ArtifactBindingHandler implements BindingHandler {

	/**
	 * Throws before touching the response, so nothing is written to the client.
	 */
	public void handle(HttpServletRequest request, HttpServletResponse response, SAMLRequest samlRequest) {
		throw new UnsupportedOperationException("HTTP-Artifact binding is not supported");
	}
}
