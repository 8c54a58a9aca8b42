/*
 * Handles the SAML response that the IDP sends back after the user authenticates. The response is
 * parsed from a POST or GET request and its issuer is checked against the IDP metadata. The
 * response and its assertion are then validated against the SP's assertion consumer location for
 * the default binding. The old HTTP session is then replaced by a new one that holds the user's
 * NameID and the IDP session index, and that session is registered with the session handler.
 * Finally the request is forwarded to a configured page. The validators and the session handler
 * are injected through setters and must be set before processRequest runs.
 */
package org.lorvalix.bsp.security.sp.service.process.impl;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.security.saml.model.SAMLAssertion;
import org.lorvalix.bsp.security.saml.model.SAMLResponse;
import org.lorvalix.bsp.security.saml.model.validate.AssertionValidator;
import org.lorvalix.bsp.security.saml.model.validate.ResponseValidator;
import org.lorvalix.bsp.security.session.SPSessionHandler;
import org.lorvalix.bsp.security.sp.component.RelayState;
import org.lorvalix.bsp.security.sp.service.RequestContext;
import org.lorvalix.bsp.security.sp.service.process.ServiceHandler;
import org.lorvalix.bsp.security.sp.session.IDPSessionId;
import org.lorvalix.bsp.security.sp.util.SPConfig;

/**
 * 
 * <p>Title: AssertionConsumerHandler</p>
 * <p>Description: Handler的实现类用来进行Login操作时候回调的ConsumerHandler</p>
 */
public class AssertionConsumerHandler implements ServiceHandler {

	private final static Log log = LogFactory
			.getLog(AssertionConsumerHandler.class);
	
	/**
	 * Checks the assertion taken from the response; it is injected and has no default.
	 */
	private AssertionValidator assertionValidator;
	
	private ResponseValidator responseValidator;
	
	/**
	 * Records each local session under the IDP session index so that logout handlers can later
	 * find and clear it.
	 */
	private SPSessionHandler sessionHandler;

	private static final String INTEGRATIONMODEL = "webservice";

	public SPSessionHandler getSessionHandler() {
		return sessionHandler;
	}

	public void setSessionHandler(SPSessionHandler sessionHandler) {
		this.sessionHandler = sessionHandler;
	}

	public AssertionValidator getAssertionValidator() {
		return assertionValidator;
	}

	public void setAssertionValidator(AssertionValidator assertionValidator) {
		this.assertionValidator = assertionValidator;
	}

	public ResponseValidator getResponseValidator() {
		return responseValidator;
	}

	public void setResponseValidator(ResponseValidator responseValidator) {
		this.responseValidator = responseValidator;
	}

	/**
	 * IDP在用户验证成功之后，会想SP发送一个SAMLResponse，此handler就是用来处理这个SAMLResponse
	 * 的。从IDP返回的参数中获得SAMLResponse参数，并使用samlresponse类进行后续的验证操作
	 */
	public void processRequest(RequestContext requestContext)
			throws ServletException, IOException {
		SAMLResponse response = null;
		// A request without a SAMLResponse parameter is ignored, and nothing is written to the
		// response.
		if (requestContext.getRequest().getParameter("SAMLResponse") != null) {
			HttpServletRequest httpRequest = requestContext.getRequest();
			// The parse method depends on the HTTP method, and both checks ignore case; POST uses
			// the form-post decoding and GET uses the redirect decoding.
			if (requestContext.getRequest().getMethod().equalsIgnoreCase("post"))
			{
				response = SAMLResponse.fromHttpPost(httpRequest);
			}
			
			if (requestContext.getRequest().getMethod().equalsIgnoreCase("get")) {
				response = SAMLResponse.fromHttpRedirect(httpRequest);
			}
			executeSAMLResponse(requestContext, response);
		}
	}

	private void executeSAMLResponse(RequestContext requestContext,
			SAMLResponse response) throws ServletException, IOException {
		HttpServletRequest httpRequest = requestContext.getRequest();

		//获取当前的IDP实体ID
		String idpEntityId = response.getIdpEntityId();
		//验证当前IDP实体ID
		requestContext.getIdpMetadata().validateEntityId(idpEntityId);

		// Uses the assertion consumer location of the configured default binding as the expected
		// destination for both the response and the assertion.
		String bindingName = SPConfig.getInstance().getDefaultBinding();
		String destination = requestContext.getSpMetadata()
				.getAssertionConsumerServiceLocation(bindingName);

		//判断是否是IDP被动使用，本地SP给予提示预IDP无法用户IDP-SP登陆SSO的SSO操作
		if (!response.isPassive()) {
			// Verifies the response against the certificate from the context's metadata; the flag
			// differs from the one passed for the assertion below.
			response.validateResponse(responseValidator, destination,
					requestContext.getMetadata()
							.getCertificate(), true);

			SAMLAssertion assertion = response.getAssertion();
			// Validates the assertion against this SP's entity ID and the same destination used
			// for the response.
			assertion.validate(assertionValidator,requestContext.getSpMetadata().getEntityID(), destination,
					false);
			// 获取用户的User ID
			String nameId = assertion.getSubjectNameIDValue();
			if (log.isDebugEnabled())
				log.debug("[" + nameId + "] login sucessfully!");
			// Any existing session is invalidated before a new one is created, so no attributes
			// from before login carry over and the user gets a new session id.
			HttpSession session = httpRequest.getSession(false);
			if (session != null) {
				session.invalidate();
			}
			session = httpRequest.getSession(true);
			session.setAttribute("SP_LOGIN_USER", nameId);
			// Keeps the IDP session index in the session so that a later logout can refer to the
			// IDP session.
			session.setAttribute("IDPSessionId", new IDPSessionId(assertion.getSessionIndex()));
		 
			// Indexes the session by the IDP session index; LogoutSOAPHandler clears sessions
			// through cleanByIDPSession using this same index.
			sessionHandler.putLocalSession(session,assertion.getSessionIndex());
			

			// The user id is set on the request so that the forwarded page can read it. It is also
			// set on the session for later requests.
			httpRequest
					.setAttribute("saml.userid", nameId);
			session
					.setAttribute("saml.userid", nameId);

			RelayState relayState = null;
			// RelayState is read from the query for GET and from the form for POST, matching how
			// the response arrived.
			if (httpRequest.getMethod().equalsIgnoreCase("get")) {
				relayState = RelayState.fromRedirectRequest(httpRequest, false);
			} else if (httpRequest.getMethod().equalsIgnoreCase("post")) {
				relayState = RelayState.fromPostRequest(httpRequest, false);
			}

			// RelayState is exposed to the forwarded page only when the IDP returned one.
			if (relayState.getRelayState() != null) {
				httpRequest.setAttribute("RelayState", relayState
						.getRelayState());
				log.debug("Request relayState = "
						+ relayState.getRelayState());
			}
			//登陆成功之后要进行转向的页面，如果没有设置则默认为登陆成功页面
			String forword = SPConfig.getInstance().getForwordpath();
			// With no configured forward path, the user lands on /jsp/login.jsp.
			if(forword==null){
				forword = "/jsp/login.jsp";
			}
			//跳转到登陆页面，并且显示欢迎遍历
			doRedirect(httpRequest,requestContext.getResponse(),forword);
		}
	}
	
	/**
	 * 
	 * <p>Title: doRedirect</p>
	 * <p>Description: 转向至某个页面</p>
	 * @param httpRequest
	 * @param httpResponse
	 * @param path
	 * @throws IOException
	 * @throws ServletException
	 */
	private void doRedirect(HttpServletRequest httpRequest,HttpServletResponse httpResponse,String path) throws IOException,ServletException{
		//应该实现在session中设置属性不在request
		httpRequest.getRequestDispatcher(path).forward(httpRequest, httpResponse);
	}

	/**
	 * 断言消费处理不要求先登录
	 */
	public boolean mustLogin() {
		return false;
	}
}
