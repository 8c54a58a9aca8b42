/*
 * Builds a LogoutRequest for the user of an HTTP session and checks incoming ones.
 * buildLogoutRequest looks up the SAMLAssertion stored for the session ID in the SPSessionHandler.
 * It copies that assertion's name ID value, name ID format and session index into the request,
 * then validates it. validateRequest adds expiry and single-session-index checks on top of the
 * base destination, issuer and version checks.
 */
package org.lorvalix.bsp.security.saml.model;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.lorvalix.bsp.security.exception.support.AfterEndTimeException;
import org.lorvalix.bsp.security.exception.support.BuildLogOutRequestErrorException;
import org.lorvalix.bsp.security.exception.support.NoSessionIndexException;
import org.lorvalix.bsp.security.saml.core.Assertion;
import org.lorvalix.bsp.security.saml.core.LogoutRequest;
import org.lorvalix.bsp.security.saml.core.NameID;
import org.lorvalix.bsp.security.saml.core.SessionIndex;
import org.lorvalix.bsp.security.session.SPSessionHandler;
import org.lorvalix.bsp.security.utils.SAMLUtil;
import org.lorvalix.bsp.util.DateUtil;

/**
 * 外部应用向身份认证提供方发送请求，用户登录登出
 * LogoutRequest表述指定的Asestion不再有效
 * 
 *
 */
public class SAMLLogoutRequest extends SAMLRequest {
	private static final Logger log = Logger.getLogger(SAMLLogoutRequest.class);
	private final LogoutRequest  request;
	
	public SAMLLogoutRequest(LogoutRequest request){
		 super.setRequest(request);
		 this.request = request;
	}
	
	
	/**
	 * Logout requests carry no relay state of their own.
	 */
	public String getRelayState() {
		return null;
	}


	
	/**
	 * 构建请求实例
	 * */
	 
	public static SAMLLogoutRequest buildLogoutRequest(HttpSession session,
			String destination,
			String issuer,
			SPSessionHandler sessionHandler) {
		LogoutRequest request = null;
		Assertion assertion = null;
		 try {
			 request = new LogoutRequest();
			 request.setID(SAMLUtil.generateUUID());
			 request.setIssueInstant(DateUtil.getCurrentDateTime());
			 request.setDestination(destination);
			 request.setReason("urn:oasis:names:tc:SAML:2.0:logout:user");
			 request.setIssuer(SAMLUtil.createIssuer(issuer));
			 
			 // Three preconditions fail fast, each with its own BuildLogOutRequestErrorException
			 // message: a stored assertion for this session ID, a subject name ID value, and a
			 // session index.
			 SAMLAssertion assertion1  = sessionHandler.get(session.getId());
			 if (assertion1 == null) {
		         throw new BuildLogOutRequestErrorException("Not Found  sessionid relation to Assertion");
			 }
			 
			 if (assertion1.getSubjectNameIDValue() == null) {
		         throw new BuildLogOutRequestErrorException("SubjectNameIDValue is null");
			 }
			 
			 if (assertion1.getSessionIndex() == null) {
				throw new BuildLogOutRequestErrorException("SessionIndex is null");
			 }
			 
			  
			 assertion = assertion1.getAssertion();
			 // The name ID is rebuilt from the value, then given the stored name ID's format, so
			 // both value and format match the assertion.
			 NameID nameid = SAMLUtil.createNameID(assertion1.getSubjectNameIDValue(), null);
			 nameid.setFormat(assertion.getSubject().getNameID().getFormat());
			 request.setNameID(nameid);
			 
			 SessionIndex sessionIndex = new SessionIndex();
			 sessionIndex.setSessionIndex(assertion1.getSessionIndex());
			 // Exactly one session index is added, matching the size rule in validateRequest.
			 request.getSessionIndexList().add(sessionIndex);
			 
			    if (log.isDebugEnabled()){
			        log.debug("Validate the logoutRequest...");
			      }
			    
			      
			      request.validate(true);
			    
			      if (log.isDebugEnabled())
			        log.debug("...OK");
		 } catch (BuildLogOutRequestErrorException bloree) {
			log.error(bloree);
			throw bloree;
		 } catch (Exception e) {
			throw new BuildLogOutRequestErrorException("Creating LogoutRequest Object error", e);
		 }
		 
		 return new SAMLLogoutRequest(request);
	}
	
	/**
	 * 验证Request信息
	 * */
	public void validateRequest(String destination, String issuer) {
		super.validateRequest(destination, issuer);

		// A result of 1 raises AfterEndTimeException; any other result passes.
		if(DateUtil.compareDateTimeWithNow(request.getNotOnOrAfter())==1){
			throw new AfterEndTimeException("Logout requst is already expire");
		}
		// Zero or several session indexes both fail.
		if(request.getSessionIndexList().size() != 1){
			throw new NoSessionIndexException("LogoutRequest must contains one SessionIndex");
			
		}
		
	}
	
	
	/**
	 * 获取会话标示
	 * */
	public String getSessionindex(){
		String sessionindex = null;
		// Returns the first session index, or null when the list is empty.
		if(request.getSessionIndexList().size()!=0){
			sessionindex = ((SessionIndex) request.getSessionIndexList().get(0)).getSessionIndex();
		}
		return sessionindex;  
	}
	
	public static SAMLLogoutRequest getObjectFromRequest(HttpServletRequest request){
		request.getParameter("");
		return null;
	}



	 
}
