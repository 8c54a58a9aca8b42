/*
 * Handles SAML 2.0 single logout at the IdP. processRequest first works out who started the
 * logout: an SP that sent a SAMLRequest parameter, or the user directly. It builds one
 * LogoutRequest carrying the session index and sends it over SOAP to every SP in the metadata
 * except the initiator, logging any non-Success status. It then destroys the IdP session and
 * invalidates the HTTP session. Finally, completeLogout either redirects to the login page or
 * answers the SPs with LogoutResponses whose issuer is the first IdP metadata entry.
 */
package org.lorvalix.bsp.security.idp.profile;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.security.context.SecurityContextHolder;
import org.lorvalix.bsp.security.idp.common.IDPWebRequestUtil;
import org.lorvalix.bsp.security.idp.common.util.HttpSOAPClient;
import org.lorvalix.bsp.security.idp.logout.Envelope;
import org.lorvalix.bsp.security.idp.logout.SLORequest;
import org.lorvalix.bsp.security.idp.session.impl.SessionManagerImpl;
import org.lorvalix.bsp.security.saml.core.Endpoint;
import org.lorvalix.bsp.security.saml.core.Issuer;
import org.lorvalix.bsp.security.saml.core.LogoutRequest;
import org.lorvalix.bsp.security.saml.core.LogoutResponse;
import org.lorvalix.bsp.security.saml.core.SessionIndex;
import org.lorvalix.bsp.security.saml.core.Status;
import org.lorvalix.bsp.security.saml.core.StatusCode;
import org.lorvalix.bsp.security.saml.metadata.EntityDescriptor;
import org.lorvalix.bsp.security.saml.metadata.IdpMetadata;
import org.lorvalix.bsp.security.saml.metadata.MetadataManagerFactory;
import org.lorvalix.bsp.security.saml.metadata.SPSSODescriptor;
import org.lorvalix.bsp.security.saml.metadata.SingleLogoutService;
import org.lorvalix.bsp.security.saml.profile.ProfileException;
import org.lorvalix.bsp.security.saml.profile.impl.AbstractRequestURIMappedProfileHandler;
import org.lorvalix.bsp.security.saml.profile.impl.SSORequestContext;
import org.lorvalix.bsp.security.saml.util.SOAPRequestDecoder;
import org.lorvalix.bsp.security.ui.AbstractProcessingFilter;
import org.lorvalix.bsp.security.utils.SAMLUtil;
import org.lorvalix.bsp.security.utils.SecurityConfig;
import org.lorvalix.bsp.util.DateUtil;

public class SLOProfileHandler extends AbstractRequestURIMappedProfileHandler {
	private static Log log=LogFactory.getLog(SLOProfileHandler.class); 

	public SLOProfileHandler(IdpMetadata metadata) {
		super(metadata);
	}

	/**
	 * Returns null; processRequest and completeLogout read endpoints directly from each SP's
	 * SingleLogoutService list.
	 */
	@Override
	protected Endpoint selectEndpoint(SSORequestContext requestContext)
			throws ProfileException {
		return null;
	}

	public void processRequest(HttpServletRequest request,
			HttpServletResponse response) {

		SLORequest sloRequest = new SLORequest();

		// decodeRequest must run first, since it fills the relay party and session index that
		// everything below reads.
		decodeRequest(request, sloRequest);
		List<EntityDescriptor> spMetadataList = MetadataManagerFactory
				.getSpMetaDataList();
		Iterator<EntityDescriptor> it = spMetadataList.iterator();
		LogoutRequest logoutRequest = this.bulidRequest();
		// The same SessionIndex object is added to logoutRequest and may be updated below, so the
		// request sent later carries the final value.
		SessionIndex index = this
				.buildSessionIndex(sloRequest.getSessionIndex());
		logoutRequest.getSessionIndexList().add(index);

		// 判断是否发单点登出请求给相关方
		String relayparty = sloRequest.getRelayParty();
		// A null or empty relay party means the logout started at the IdP itself.
		if (relayparty == null || relayparty.equals("")) {
			// IdP自身的登出：IdP会话取自登录时写下的_idp_session cookie，登出请求发给所有相关方
			String idpSessionId = AbstractProcessingFilter.getIdpSessionId(request);
			if (idpSessionId != null) {
				// Both copies are overwritten: sloRequest drives the session destroyed later, and
				// the index drives what the SPs receive.
				sloRequest.setSessionIndex(idpSessionId);
				index.setSessionIndex(idpSessionId);
			}
		} else {
			// An SP-started logout from an untrusted issuer is rejected before any SP is contacted
			// or any session is destroyed.
			if (!this.isTrust(sloRequest.getRelayParty())) {
				throw new RuntimeException(
						"SAML 2 SSO profile is not configured for relying party");
			}
		}

			while (it.hasNext()) {
				EntityDescriptor tmpEntityDescription = it.next();
				HttpSOAPClient msc = new HttpSOAPClient();
				LogoutResponse logoutResponse = null;

				// With no relay party, equals(null) is false for every entity ID, so every SP is
				// contacted; otherwise only the initiator is skipped.
				if (!tmpEntityDescription.getEntityID().equals(
						sloRequest.getRelayParty())) {
					// 不发给发起登出的相关方
					SPSSODescriptor spSSODescriptor = tmpEntityDescription
							.getSPSSODescriptor();
					List<SingleLogoutService> singleLogoutServiceList = spSSODescriptor
							.getSingleLogoutServiceList();

					SingleLogoutService service = null;
					
					// Every SOAP-bound service of the SP gets the same logoutRequest; other
					// bindings are ignored here.
					for (int i = 0; i < singleLogoutServiceList.size(); i++) {
						service = singleLogoutServiceList.get(i);
						if(service.getBinding().equals(
								"urn:oasis:names:tc:SAML:2.0:bindings:SOAP")){
							Envelope result = msc.wsCall(logoutRequest,service.getLocation(),null,  null,false);
							logoutResponse = getLogoutResponse(result);  
							
							String statusCode = logoutResponse.getStatus().getStatusCode().getValue();
							// A non-Success status is only logged; the loop and the logout
							// continue.
							if(!"urn:oasis:names:tc:SAML:2.0:status:Success".equals(statusCode)){
								log.error("Got LogoutResponse:StatusCode "+statusCode+" should be "+"urn:oasis:names:tc:SAML:2.0:status:Success");
							}
						}
					}
				}

			}

		// This is the cookie session id when an IdP-started logout found one, otherwise the HTTP
		// session id or the index the SP supplied.
		SessionManagerImpl.getInstance().destroySession(
				sloRequest.getSessionIndex());
		request.getSession().invalidate();

		this.completeLogout(request, response, sloRequest);

	}

	/**
	 * Parses the SOAP envelope's XML into a fresh LogoutResponse.
	 */
	public LogoutResponse getLogoutResponse(Envelope ev) {
		LogoutResponse logoutResponse = new LogoutResponse();
		SOAPRequestDecoder.parseLogoutResponse(ev.getXml(), logoutResponse);
		return logoutResponse;
	}
	
	/**
	 * Fills the relay party only for SP-started logouts; a direct request leaves it unset, which
	 * later selects the IdP-started path.
	 */
	private void decodeRequest(HttpServletRequest request, SLORequest logoutRequest) {
		//判断请求来自相关方还是请求者
		String SAMLRequest = request.getParameter("SAMLRequest");
		
		if (SAMLRequest != null) {
			// 说明某个相关方来找该者注销了
			IDPWebRequestUtil req = new IDPWebRequestUtil(request);
			LogoutRequest  actualLogoutRequest = req.getSAMLSLORequest(SAMLRequest);
			logoutRequest.setRelayParty(actualLogoutRequest.getIssuer().getValue());
			// Only the first session index of the incoming request is used; an empty list throws
			// here.
			logoutRequest.setSessionIndex(actualLogoutRequest.getSessionIndexList().get(0).getSessionIndex());
			
			log.debug("relayParty="+actualLogoutRequest.getIssuer().getValue()+",sessionId="+actualLogoutRequest.getSessionIndexList().get(0).getSessionIndex());
		} else {// 是单点登出请求者直接发过来的，使用httpsession id
			// getSession() creates a session if none exists, so a session index is always set on
			// this path.
			String sessionId = request.getSession().getId();
			logoutRequest.setSessionIndex(sessionId);

		}

	}

	
	/**
	 * Clears the login attribute and security context before any response is sent.
	 */
	private void completeLogout(HttpServletRequest req, HttpServletResponse resp,SLORequest sloRequest){
	    req.setAttribute("logincontext", null);
	    SecurityContextHolder.clearContext();
	    String relayParty = sloRequest.getRelayParty();
	    
	    if (relayParty == null || relayParty.equals("")) {
	      //如果相关方为空，重定向到登录，否则向各相关方发送登出响应
		  String url = req.getContextPath()
		        + SecurityConfig.getString("authentication.loginFormPage");

		      try {
				// An IdP-started logout ends here with a redirect to the configured login form.
				resp.sendRedirect(url);
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    List spMetadataList = MetadataManagerFactory.getSpMetaDataList();
	    
	    // For an SP-started logout, each SOAP endpoint of every SP, the initiator included, is
	    // sent a new Success response.
	    for (int i = 0; i < spMetadataList.size(); i++) {
		      EntityDescriptor spEntityDescription = (EntityDescriptor)spMetadataList.get(i);
		        SPSSODescriptor sp = spEntityDescription.getSPSSODescriptor();
		        List singleLogoutServiceList = sp.getSingleLogoutServiceList();
		        
		        for(int j=0;j<singleLogoutServiceList.size();j++){
		        	SingleLogoutService service = (SingleLogoutService)singleLogoutServiceList.get(j);
		        	String binding = service.getBinding();
		        	String responseLocation = service.getResponseLocation();
		        	log.debug("binding="+binding+",responseLocation="+responseLocation);
		        	if(binding.equals("urn:oasis:names:tc:SAML:2.0:bindings:SOAP")){
		        		HttpSOAPClient msc = new HttpSOAPClient();
		        		String location = service.getLocation();
		        		log.debug("location="+location);
		        		msc.wsCall(buildResponse(), location, null, null,false);
		        	}else if(binding.equals("urn:oasis:names:tc:SAML:2.0:bindings:HTTP-Redirect")){
		        		// 登出响应经浏览器送回发起登出的相关方，连同其请求的RelayState
		        		if (spEntityDescription.getEntityID().equals(relayParty)) {
		        			String relayState = req.getParameter("RelayState");
		        			try {
		        				// Builds responseLocation?SAMLResponse=<encoded>, plus
		        				// &RelayState=<encoded> when given; for example, a relay state of
		        				// "a b" becomes "&RelayState=a+b".
		        				resp.sendRedirect(responseLocation + "?SAMLResponse="
		        						+ URLEncoder.encode(new Encoder().dochange(buildResponse()), "UTF-8")
		        						+ (relayState == null ? "" : "&RelayState=" + URLEncoder.encode(relayState, "UTF-8")));
		        				return;
		        			} catch (IOException e) {
		        				e.printStackTrace();
		        			}
		        		}
		        	}else if(binding.equals("urn:oasis:names:tc:SAML:2.0:bindings:HTTP-POST")){
		        	
		        	}
		        }
		      }
	    
	}
	/**
	 * Stamps the current time and the IdP issuer; the caller adds session indexes.
	 */
	private LogoutRequest bulidRequest() {
		LogoutRequest logoutRequest = new LogoutRequest();
		logoutRequest.setIssueInstant(DateUtil.getCurrentDateTime());
		logoutRequest.setIssuer(buildEntityIssuer());
		return logoutRequest;
	}
	
	/**
	 * Each call returns a new response with a fresh timestamp and a Success status.
	 */
	private LogoutResponse buildResponse() {
		LogoutResponse logoutResponse = new LogoutResponse();
		logoutResponse.setIssueInstant(DateUtil.getCurrentDateTime());
		logoutResponse.setStatus(this.buildStatus());
		logoutResponse.setIssuer(buildEntityIssuer());

		return logoutResponse;
	}
	
	protected Issuer buildEntityIssuer() {
		Issuer issuer = new Issuer();

		issuer.setFormat("urn:oasis:names:tc:SAML:2.0:nameid-format:entity");
		List<EntityDescriptor> list = MetadataManagerFactory.getIdpMetaDataList();
		// Uses the entity ID of the first IdP metadata entry; an empty list throws.
		issuer.setValue((list.get(0)).getEntityID());

		return issuer;
	}
	/**
	 * Wraps a session id, which may be null, in a SessionIndex element.
	 */
	protected SessionIndex buildSessionIndex(String sessionId) {
		SessionIndex index = new SessionIndex();

		index.setSessionIndex(sessionId);

		return index;
	}
	private Status buildStatus(){
		Status status = new Status();
		StatusCode code = new StatusCode();
		code.setValue("urn:oasis:names:tc:SAML:2.0:status:Success");
		status.setStatusCode(code);
		return status;
	}
	/**
	 * Turns a response's XML into the string SAMLUtil produces, which is URL-encoded above into
	 * the SAMLResponse parameter.
	 */
	protected  class Encoder {
		 
		public  String dochange(LogoutResponse response) {
		String responseMessage = SAMLUtil
				.deflateAndBase64Encodefor(response.toXmlString());
		
		 
		return responseMessage;
		}
		}
	
}
