/*
 * Builds and checks SAML logout requests. buildLogoutRequest takes the IdP session index that the
 * SP session handler stored for the HTTP session, fills a new LogoutRequest with a fresh ID, the
 * current issue time, the destination, the user-logout reason, the issuer and the logged-in user
 * as NameID, and keeps the relay state for the return page. The constructor registers the same
 * request with the base class, so the inherited checks and redirect-URL encoding act on it.
 * validateRequest adds an expiry check and a rule of exactly one session index.
 */
package org.lorvalix.bsp.security.saml.model;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.lorvalix.bsp.security.exception.support.AfterEndTimeException;
import org.lorvalix.bsp.security.exception.support.NoSessionIndexException;
import org.lorvalix.bsp.security.saml.core.LogoutRequest;
import org.lorvalix.bsp.security.saml.core.NameID;
import org.lorvalix.bsp.security.saml.core.SessionIndex;
import org.lorvalix.bsp.security.session.SPSessionHandler;
import org.lorvalix.bsp.security.utils.SAMLUtil;
import org.lorvalix.bsp.util.DateUtil;

/**
 * 
 * SAML 注销请求 .
 * 
 * 如果需要制作自己的注销请求等。需要将sessionIndex和NameID从先前的SSO登录（Assertion）中提取出来。
 * 注意：当提取出来的id信息并不一样的时候，比如提取了两个或以上的sessionIndex，注销请求仍然只取第一个sessionIndex。
 * 
 * 
 */
public class SAMLLogoutRequest extends SAMLRequest {
	/** log */
	private static final Logger log = Logger.getLogger(SAMLLogoutRequest.class);
	/** org.lorvalix.bsp.security.saml.core.LogoutRequest的实例。 */
	private final LogoutRequest request;
	/** 登出后浏览器回到的页面（RelayState）。 */
	private String relayState;

	/**
	 * 构造方法,将 LogoutRequest 包装为SAMLLogoutRequest 。
	 * 
	 * @param request
	 *            LogoutRequest的实例
	 */
	public SAMLLogoutRequest(LogoutRequest request) {
		// The base class must hold the same request object, otherwise getDestination,
		// getRedirectURL and the inherited checks would have no request to work on.
		super.setRequest(request);
		this.request = request;
	}

	/**
	 * 获取 lgoutRequest的RelayState。
	 * 
	 * @return Logout 请求的Relaystate，未设定时为null。
	 */
	public String getRelayState() {
		// Overrides the base version, which returns null, so getRedirectURL puts this value into
		// the RelayState parameter.
		return relayState;
	}

	/**
	 * 便捷的注销请求的构造方法。
	 * 
	 * NameID为session中登录的用户（SP_LOGIN_USER），SessionIndex为登录时session处理器记下的IdP会话索引。
	 * 
	 * @param session
	 *            用户的session，从中取出用户的各种身份的信息
	 * @param logoutServiceLocation
	 *            到IdP 的目的地
	 * @param issuerEntityId
	 *            SP的ID
	 * @param handler
	 *            SP端的session处理器
	 * @param relayState
	 *            登出后浏览器回到的页面
	 * 
	 * @return 注销请求
	 */
	public static SAMLLogoutRequest buildLogoutRequest(HttpSession session, String logoutServiceLocation,
			String issuerEntityId, SPSessionHandler handler, String relayState) {
		String sessionIndex = handler.getSessionProof(session.getId());
		// Fails before anything is built, because without the stored index the request could not
		// name which IdP session to end.
		if (sessionIndex == null) {
			throw new NoSessionIndexException("No SessionIndex kept for session " + session.getId());
		}
		LogoutRequest request = new LogoutRequest();
		request.setID(SAMLUtil.generateUUID());
		request.setIssueInstant(DateUtil.getCurrentDateTime());
		request.setDestination(logoutServiceLocation);
		request.setReason("urn:oasis:names:tc:SAML:2.0:logout:user");
		request.setIssuer(SAMLUtil.createIssuer(issuerEntityId));
		NameID nameID = new NameID();
		// The NameID value is null when the session has no SP_LOGIN_USER attribute.
		nameID.setValue((String) session.getAttribute("SP_LOGIN_USER"));
		request.setNameID(nameID);
		SessionIndex index = new SessionIndex();
		index.setSessionIndex(sessionIndex);
		request.getSessionIndexList().add(index);
		SAMLLogoutRequest logoutRequest = new SAMLLogoutRequest(request);
		// Set directly because there is no setter. The constructor alone leaves the relay state
		// null.
		logoutRequest.relayState = relayState;
		return logoutRequest;
	}
	
	public void validateRequest(String endportlocaltion, String issuer) {
		 // Order: the base destination, issuer and version checks run first, then expiry, where a
		 // comparison result of 1 counts as expired, then the session index count.
		 super.validateRequest(endportlocaltion, issuer);
	    if (DateUtil.compareDateTimeWithNow(request.getNotOnOrAfter())==1) {
	      throw new AfterEndTimeException("Logout requst is already expire");
	    }
	    // Exactly one index is required, so both zero and two or more are rejected.
	    if (request.getSessionIndexList().size()!=1) {
	      throw new NoSessionIndexException("LogoutRequest must contains one SessionIndex");
	    }
	}

	/**
	 * 获取LogoutRequest里面的sessionindex。
	 * 
	 * 一般的会话索引字符串。
	 * 注意：当提取出来的id信息并不一样的时候，比如提取了两个或以上的sessionIndex，注销请求仍然只取第一个sessionIndex。
	 * 
	 * @return sessionIndex 的字符串
	 */
	public String getSessionindex() {
		String ret = null;
	    // An empty list gives null. With several indexes, only the first is returned.
	    if (request.getSessionIndexList().size() != 0) {
	      ret = request.getSessionIndexList().get(0).getSessionIndex();
	    }
	    return ret;
	}

	public static SAMLLogoutRequest getObjectFromRequest(HttpServletRequest request) {
		request.getParameter("");
		return null;
	}
}
