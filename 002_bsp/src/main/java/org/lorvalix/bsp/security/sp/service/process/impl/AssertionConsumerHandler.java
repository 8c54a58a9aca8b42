/*
 * Handles a SAML response arriving at the service provider. processRequest reads the SAMLResponse
 * parameter, decoding it from a POST or a GET redirect, and hands it to executeSAMLResponse. That
 * method checks the issuer against the identity provider metadata and validates both the response
 * and its assertion. It then stores the assertion in the session and either redirects to the relay
 * state or forwards to a configured page. The two validators and the session handler come in
 * through setters and must be set before a non-passive response arrives.
 */
package org.lorvalix.bsp.security.sp.service.process.impl;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.lorvalix.bsp.security.context.SecurityContext;
import org.lorvalix.bsp.security.context.SecurityContextHolder;
import org.lorvalix.bsp.security.context.SecurityContextImpl;
import org.lorvalix.bsp.security.context.impl.BspInfoImpl;
import org.lorvalix.bsp.security.saml.model.SAMLAssertion;
import org.lorvalix.bsp.security.saml.model.SAMLResponse;
import org.lorvalix.bsp.security.saml.model.validate.AssertionValidator;
import org.lorvalix.bsp.security.saml.model.validate.ResponseValidator;
import org.lorvalix.bsp.security.session.SPSessionHandler;
import org.lorvalix.bsp.security.sp.component.RelayState;
import org.lorvalix.bsp.security.sp.service.RequestContext;
import org.lorvalix.bsp.security.sp.service.process.ServiceHandler;
import org.lorvalix.bsp.security.sp.util.SPConfig;

/**
 * 
 *
 * 默认的接收Assertion处理类
 */
public class AssertionConsumerHandler implements ServiceHandler {

	private static final Logger log = Logger.getLogger(AssertionConsumerHandler.class);

	/**
	 * Set through the setters below; executeSAMLResponse uses all three without null checks.
	 */
	private AssertionValidator assertionValidator;
	private ResponseValidator responseValidator;
	private SPSessionHandler sessionHandler;

	/**
	 * Compared with SPConfig's integration model to choose between redirecting to the relay state
	 * and forwarding internally.
	 */
	private static final String INTEGRATIONMODEL="webservice";

	
	public SPSessionHandler getSessionHandler() {
		return sessionHandler;
	}

	public void setSessionHandler(SPSessionHandler sessionHandler) {
		this.sessionHandler = sessionHandler;
	}

	/**
	 * 得到断言验证器.
	 * 
	 * @return 断言验证器
	 */
	public AssertionValidator getAssertionValidator() {
		return assertionValidator;
	}

	public void setAssertionValidator(AssertionValidator assertionValidator) {
		this.assertionValidator = assertionValidator;
	}

	/**
	 * 得到响应验证器。
	 * 
	 * @return 响应验证器
	 */
	public ResponseValidator getResponseValidator() {
		return responseValidator;
	}

	public void setResponseValidator(ResponseValidator responseValidator) {
		this.responseValidator = responseValidator;
	}

	public void processRequest(RequestContext context) throws ServletException,
			IOException {
		// Requests without a SAMLResponse parameter are skipped, and no response is written here.
		if (context.getRequest().getParameter("SAMLResponse") != null) {
			/*
			 * http post binding，Response里包含base64编码后的值， http redirect
			 * binding，Response里包含deflate、Base64编码后再进行URL编码后的值
			 */
			HttpServletRequest request = context.getRequest();
			SAMLResponse ares = null;
			// POST绑定,提取SAMLResponse
			if (context.getRequest().getMethod().equalsIgnoreCase("post"))
				ares = SAMLResponse.fromHttpPost(request);
			// Redirect绑定,提取SAMLResponse
			if (context.getRequest().getMethod().equalsIgnoreCase("get"))
				ares = SAMLResponse.fromHttpRedirect(request);
			// 处理SAMLResponse
			executeSAMLResponse(context, ares);
		}
	}

	/**
	 * 处理SAML响应，校验通过后完成登录并跳转.
	 * 
	 * @param context
	 *            业务信息
	 * @param ares
	 *            SAML响应对象
	 * @throws ServletException
	 * @throws IOException
	 */
	private void executeSAMLResponse(RequestContext context, SAMLResponse ares)
			throws ServletException, IOException {
		HttpServletRequest request = context.getRequest();
		String aidpEntityId = ares.getIdpEntityId();
		// Checks that the issuer named in the response is known to the identity provider metadata
		// before any signature or content check.
		context.getIdpMetadata().validateEntityId(aidpEntityId);

		String aidpReqAuthOutDefBinding = SPConfig.getInstance()
				.getDefaultBinding();
		// The consumer URL for the configured default binding is the expected location for both
		// the response check and the assertion check.
		String aidpReqAuthOutBspDefAnsConsUrl = context
				.getSpMetadata()
				.getAssertionConsumerServiceLocation(aidpReqAuthOutDefBinding);
		// A passive response skips validation and login, so nothing is stored in the session and
		// no redirect or forward happens.
		if (!ares.isPassive()) {
			/**
			 * 对ares做各种校验,并取出assertion对象
			 */
			ares.validateResponse(
					responseValidator,
					aidpReqAuthOutBspDefAnsConsUrl,
					context.getMetadata().getCertificate(),
					true);
			SAMLAssertion assertion = ares.getAssertion();
			// Also passes the service provider's own entity ID; the final flag is false here,
			// while the response check passed true.
			assertion.validate(assertionValidator, context.getSpMetadata().getEntityID(),
					aidpReqAuthOutBspDefAnsConsUrl, false);
			String key = null;
			// 把断言保存到session中去
			HttpSession session = request.getSession(true);
			sessionHandler.put(session.getId(), assertion);
			// The subject NameID value becomes the user id set on the request and, in webservice
			// mode, placed in the security context.
			key =  assertion.getSubjectNameIDValue();
			log.debug(key + " login  access  sucessful!.........");
			session.setAttribute("bsp.login", assertion);
			// 取业务信息
			request.setAttribute("saml.userid",key);

			RelayState relayState = null;
			if (request.getMethod().equalsIgnoreCase("get"))
				relayState = RelayState.fromRedirectRequest(request, false);
			else if (request.getMethod().equalsIgnoreCase("post"))
				relayState = RelayState.fromPostRequest(request, false);
			// 恢复条件
			if (relayState.getRelayState()!= null ) {
				request.setAttribute("RelayState",relayState.getRelayState());
			}
			log.debug("SAML_RELAYSTATE="+relayState.getRelayState());			
			String forwordpath =SPConfig.getInstance().getForwordpath();

			// Falls back to /jsp/login.jsp when no forward path is configured.
			if(forwordpath==null)
				forwordpath="/jsp/login.jsp";
			// Both conditions are needed: relay state "/app/home" with model "webservice" sends a
			// browser redirect, while the same relay state under another model forwards to
			// forwordpath with RelayState as a request attribute.
			if(relayState.getRelayState()!=null &&SPConfig.getInstance().getIntegrationModel().equals(INTEGRATIONMODEL)){
				try {
					BspInfoImpl bspInfoImpl=new BspInfoImpl();
					bspInfoImpl.setUserId(key);
					session.setAttribute("SP_UserLoginInfo",bspInfoImpl );
					// Reflection failures are printed and rethrown unchecked, so the redirect
					// below is not reached.
					SecurityContext securityContext =(SecurityContext) SecurityContextImpl.class.newInstance();
					securityContext.setAuthentication(bspInfoImpl);
					SecurityContextHolder.setContext(securityContext);
				} catch (InstantiationException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
				context.getResponse().sendRedirect(relayState.getRelayState());
			}else{
				doRedirect(request,context.getResponse(), forwordpath);
			}

		}
	}

	private void doRedirect(HttpServletRequest request,
							HttpServletResponse response, String path) throws IOException,
			ServletException {
		// A server-side forward keeps the saml.userid and RelayState request attributes visible to
		// the target page.
		request.getRequestDispatcher(path).forward(request, response);
	}

	/**
	 * Returns false, so this handler does not demand an existing login; it is the step that
	 * creates one.
	 */
	public boolean mustLogin() {
		return false;
	}
}
