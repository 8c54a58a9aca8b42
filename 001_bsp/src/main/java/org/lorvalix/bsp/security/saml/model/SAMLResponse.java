package org.lorvalix.bsp.security.saml.model;

import java.io.UnsupportedEncodingException;
import java.security.cert.Certificate;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.lorvalix.bsp.security.saml.core.Assertion;
import org.lorvalix.bsp.security.saml.core.Issuer;
import org.lorvalix.bsp.security.saml.core.Response;
import org.lorvalix.bsp.security.saml.model.validate.ResponseValidator;
import org.lorvalix.bsp.security.saml.xml.ResponseParser;
import org.lorvalix.bsp.security.utils.Base64;
import org.lorvalix.bsp.security.utils.SAMLUtil;

/**
 * Response是 SAML response的包装类。封装了org.lorvalix.bsp.security.saml.core.Response。
 * 
 * 
 */
public class SAMLResponse extends SAMLAbstractResponse {
	/** log. */
	private static final Logger log = Logger.getLogger(SAMLResponse.class);

	/** Response的本地值. */
	private Response response;

	/** Assertion 的本地值. */
	private SAMLAssertion assertion;

	/**
	 * Response 实例的构造方法.
	 * @param response 对应org.lorvalix.bsp.security.saml.core.Response 的 SAMLResponse.
	 */
	public SAMLResponse(Response response) {
		super(response);
		this.response = response;
	}

	/**
	 * 获得SAMLAssertion, 如果有解密过的，会覆盖之前的断言。.
	 * @return 本地的Assertion
	 */
	public SAMLAssertion getAssertion() {
		if (assertion != null) {
			if (log.isDebugEnabled()) {
				log.debug("Found encrypted assertion, returning decrypted");
			}
			return assertion;
		} else {
			return SAMLAssertion.fromResponse(response);
		}
	}

	/**
	 * 获取封装的SAMLResponse的IdP的 Entity id.
	 * @return idp的id字符串
	 * @see org.lorvalix.bsp.security.saml.model.SAMLAbstractResponse#getIdpEntityId()
	 */
	public String getIdpEntityId() {
		// pull from assertion by default
		Issuer issuer = null;
		if (!response.getAssertionList().isEmpty()) {
			issuer = response.getAssertionList().get(0).getIssuer();
		}

		// in case we don't have assertion (like unsolicited Response) use Response
		if (issuer == null) {
			issuer = response.getIssuer();
		}

		if (issuer == null) {
			throw new RuntimeException(
				"SAML Response does not contain a issuer, this is required for unsolicited Responses");
		}

		return issuer.getValue();
	}

	/**
	 * 校验Response。
	 * @param responseValidator 实现校验接口的Response的校验器
	 * @param expectedDestination 期望的Destination
	 * @param certificate 签名的证书
	 * @param allowPassive 是否允许 passive
	 */
	public void validateResponse(ResponseValidator responseValidator, String expectedDestination,
			Certificate certificate, boolean allowPassive) {
		// First validate valid SAML Document, we want the passive checks
		validateResponse(null, expectedDestination, allowPassive);

		if (response.getAssertionList().isEmpty() && !isPassive()) {
			throw new RuntimeException(
				"Response must contain an Assertion. If the Response contains an encrypted Assertion, decrypt it before calling validate.");
		}

		if (responseValidator != null) {
			responseValidator.validate(this);
		}
	}
	
	/**
	 * 判断SAMLResponse 是否是被动的。
	 * @return 响应是否是被动的。
	 */
	public boolean isPassive() {
		return "urn:oasis:names:tc:SAML:2.0:status:Responder".equals(response.getStatus().getStatusCode().getValue()) &&
                       (response.getStatus().getStatusCode().getStatusCode() != null) &&
                       "urn:oasis:names:tc:SAML:2.0:status:NoPassive".equals(response.getStatus().getStatusCode().getStatusCode().getValue());
	}

	/**
	 * HttpServletRequest 到 SAMLResponse的实用工厂方法 .
	 * @param request servlet的请求
	 * @return 包装好的SAMLResponse
	 */
	public static SAMLResponse fromHttpRedirect(HttpServletRequest request){
    	String samlResponse = request.getParameter("SAMLResponse");
    	String xml = SAMLUtil.decodeMessage(samlResponse);
    	Response response = new ResponseParser().responseParse(xml);
		return new SAMLResponse(response);
    }

	/**
	 * HttpServletRequest 到SAMLResponse 的实用工厂方法.
	 * @param request
	 *            servlet的请求
	 * @return 包装好的SAMLResponse
	 */
	public static SAMLResponse fromHttpPost(HttpServletRequest request) {
		String samlResponse = request.getParameter("SAMLResponse");
		if (samlResponse == null)
			throw new IllegalStateException("SAML" 
				+ "Response parameter cannot be null");
		
		try {
			
			String xml = new String(Base64.decode(samlResponse),"UTF-8");
	    	Response response = new ResponseParser().responseParse(xml);
			return new SAMLResponse(response);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	
}
