/*
 * Sends a SAML request to the IdP through an HTML page rendered from a Velocity template on the
 * classpath. The constructor sets up one engine per handler, and handle reuses it on each call. On
 * each call, handle fills a context with the destination, the Base64 request XML and an optional
 * RelayState, then merges the template straight into the servlet output.
 */
package org.lorvalix.bsp.security.sp.bindings.impl;

import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.lorvalix.bsp.security.saml.model.SAMLRequest;
import org.lorvalix.bsp.security.sp.bindings.BindingHandler;
import org.lorvalix.bsp.security.utils.Base64;
import org.lorvalix.bsp.security.utils.DatatypeHelper;

/**
 * HTTP-POST绑定：输出自动提交的表单，把Base64编码的SAML请求和RelayState提交到IdP地址。
 */
public class PostBindingHandler implements BindingHandler {

	/** 表单模板 */
	private static final String TEMPLATE = "org/lorvalix/bsp/security/saml/templates/saml2-post-binding.vm";

	/**
	 * Built once in the constructor and shared by all later handle calls.
	 */
	private final VelocityEngine velocityEngine;

	public PostBindingHandler() {
		velocityEngine = new VelocityEngine();
		velocityEngine.setProperty("output.encoding", "UTF-8");
		velocityEngine.setProperty(VelocityEngine.RUNTIME_LOG_LOGSYSTEM_CLASS,
				"org.apache.velocity.runtime.log.CommonsLogLogChute");
		// The template is loaded with the classpath resource loader, so TEMPLATE is a classpath
		// path and not a file path.
		velocityEngine.setProperty(VelocityEngine.RESOURCE_LOADER, "classpath");
		velocityEngine.setProperty("classpath.resource.loader.class",
				"org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
		// A failed init turns into a RuntimeException, so the handler cannot be created with an
		// unusable engine.
		try {
			velocityEngine.init();
		} catch (Exception e) {
			throw new RuntimeException("Error configuring velocity", e);
		}
	}

	/**
	 * @see org.lorvalix.bsp.security.sp.bindings.BindingHandler#handle(HttpServletRequest,
	 *      HttpServletResponse, SAMLRequest)
	 */
	public void handle(HttpServletRequest request, HttpServletResponse response, SAMLRequest samlRequest)
			throws Exception {
		VelocityContext context = new VelocityContext();
		// The form action is the request's destination.
		context.put("action", samlRequest.getDestination());
		// 8: no line breaks in the Base64 output
		context.put("SAMLRequest", Base64.encodeBytes(samlRequest.getRequest().toXmlString().getBytes("UTF-8"), 8));
		// A blank or null RelayState is left out of the context entirely.
		if (!DatatypeHelper.isEmpty(samlRequest.getRelayState())) {
			context.put("RelayState", samlRequest.getRelayState());
		}

		// The content type is set before the output stream is taken, so the charset applies to the
		// page.
		response.setContentType("text/html;charset=UTF-8");
		Writer writer = new OutputStreamWriter(response.getOutputStream(), "UTF-8");
		velocityEngine.mergeTemplate(TEMPLATE, "UTF-8", context, writer);
		// The writer buffers characters, so flushing is needed for the page to reach the response
		// stream.
		writer.flush();
	}
}
