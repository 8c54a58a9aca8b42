package org.lorvalix.bsp.security.idp.common;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.lorvalix.bsp.security.idp.common.util.PostBindingUtil;
import org.lorvalix.bsp.security.idp.common.util.RedirectBindingUtil;
import org.lorvalix.bsp.security.saml.core.AuthnRequest;
import org.lorvalix.bsp.security.saml.core.LogoutRequest;
import org.lorvalix.bsp.security.saml.model.SAMLAuthRequest;
import org.lorvalix.bsp.security.saml.xml.RequestParser;

/**
 * SAML SSO身份认证请求处理类
 *
 */
public class IDPWebRequestUtil {

	private static Logger log = Logger.getLogger(IDPWebRequestUtil.class);

	/**
	 * Defaults to the redirect binding; only a path containing the POST SSO or SLO fragment switches
	 * to the POST decoding.
	 */
	private boolean postProfile = false;

	/**
	 * 构造函数
	 * @param req 请求
	 */
	public IDPWebRequestUtil(HttpServletRequest req) {
		// getPathInfo can return null, which would throw here. The checks run in order, so a path
		// holding both fragments counts as POST.
		if (req.getPathInfo().indexOf("/POST/SSO") >= 0 || req.getPathInfo().indexOf(Constants.HTTP_POST_WEBSLO) >= 0) {
			postProfile = true;
		} else if (req.getPathInfo().indexOf("/SLO/REDIRECT") >= 0) {
			postProfile = false;
		}
	}

	/**
	 * 获取SAML SSO身份认证请求对象
	 * @param samlRequest 请求数据（为XML字符串的Base64编码字符串）
	 * @return SAML SSO身份认证请求对象
	 */
	public SAMLAuthRequest getSAMLAuthRequest(String samlRequest) {
		String samlRequestDecode;
		if (!postProfile) {
			// The redirect binding carries deflated then Base64-encoded XML, so it must be
			// inflated after decoding.
			samlRequestDecode = RedirectBindingUtil.base64DeflateDecode(samlRequest);
		} else {
			byte[] samlRequestDecodeBytes = PostBindingUtil.base64Decode(samlRequest);
			// The POST binding is plain Base64 with no compression; the bytes are turned into text
			// with the platform default charset.
			samlRequestDecode = new String(samlRequestDecodeBytes);
		}
		RequestParser parser = new RequestParser();
		AuthnRequest r = parser.authnRequestParser(samlRequestDecode);

		// The request is wrapped with an empty string as the second argument.
		return new SAMLAuthRequest(r, "");
	}

	/**
	 * 获取SAML SLO请求
	 * @param samlRequest 请求数据
	 * @return SAML SLO请求
	 */
	public LogoutRequest getSAMLSLORequest(String samlRequest) {
		String samlRequestDecode;
		if (!postProfile) {
			samlRequestDecode = RedirectBindingUtil
					.base64DeflateDecode(samlRequest);
		} else {
			byte[] samlRequestDecodeBytes = PostBindingUtil
					.base64Decode(samlRequest);
			samlRequestDecode = new String(samlRequestDecodeBytes);
		}
		// The whole decoded logout XML is logged at info level.
		log.info("SLORequest=" + samlRequestDecode);
		RequestParser parser = new RequestParser();
		return parser.logoutRequestParser(samlRequestDecode);
	}

}
