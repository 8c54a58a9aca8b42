/*
 * Entry servlet for IdP SAML requests. init loads metadata once and builds the handler manager.
 * Each request is then dispatched to the handler that the manager selects.
 */
package org.lorvalix.bsp.security.idp.profile;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.lorvalix.bsp.security.saml.metadata.IdpMetadata;
import org.lorvalix.bsp.security.saml.metadata.MetadataManagerFactory;
import org.lorvalix.bsp.security.saml.profile.ProfileHandler;

/**
 * IdP的SAML入口（映射到/SAML2/*）：按路径（如/POST/SSO、/SLO/REDIRECT）把请求交给对应的协议处理器
 */
public class ProfileRequestDispatcherServlet extends HttpServlet {

	private static final long serialVersionUID = 4937165627734271183L;

	private IdPProfileHandlerManager handlerManager;

	@Override
	public void init() throws ServletException {
		// Metadata must be loaded before the manager is built, because the manager is constructed
		// from IdpMetadata.getInstance().
		MetadataManagerFactory.initMetadata();
		handlerManager = new IdPProfileHandlerManager(IdpMetadata.getInstance());
	}

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		ProfileHandler handler = handlerManager.getProfileHandler(request);
		// A path with no handler receives 404 Not Found and is not processed further.
		if (handler == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		handler.processRequest(request, response);
	}
}
