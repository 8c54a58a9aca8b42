package org.lorvalix.bsp.security.sp.bindings;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.lorvalix.bsp.security.saml.model.SAMLRequest;

/**顶级绑定类.
 */
public interface BindingHandler {
	/**
	 * binding handler.
	 * @param request
	 * @param response
	 * @param samlRequest
	 * @throws IOException
	 */
	public void handle(HttpServletRequest request,
			HttpServletResponse response, SAMLRequest samlRequest)
			throws IOException,Exception;
}
