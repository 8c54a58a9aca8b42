/*
 * Handles SAML 2 single sign-on requests at the identity provider in two passes. On the first pass
 * it decodes SAMLRequest and RelayState and checks the issuer against the trusted service
 * providers. It then wraps the request in a Saml2LoginContext, saves it in the HTTP session, and
 * either redirects to the login page or, for a logged-in user, answers at once. On the second pass
 * it reads the saved login context back, builds an authentication statement and a SAML Response,
 * and encodes it with the binding of the selected consumer endpoint. When user mapping is on, the
 * principal sent is the application-specific user id found through the relay state URI.
 */
package org.lorvalix.bsp.security.idp.profile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.app.VelocityEngine;
import org.lorvalix.bsp.eai.pap.user.data.UserSso;
import org.lorvalix.bsp.eai.pap.user.domain.IUserSsoDomain;
import org.lorvalix.bsp.permit.pap.function.domain.IAppDomain;
import org.lorvalix.bsp.security.context.BspInfo;
import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.bsp.security.idp.authen.LoginContext;
import org.lorvalix.bsp.security.idp.authen.Saml2LoginContext;
import org.lorvalix.bsp.security.idp.common.IDPWebRequestUtil;
import org.lorvalix.bsp.security.idp.session.impl.SessionManagerImpl;
import org.lorvalix.bsp.security.saml.core.AuthnContext;
import org.lorvalix.bsp.security.saml.core.AuthnContextClassRef;
import org.lorvalix.bsp.security.saml.core.AuthnContextDeclRef;
import org.lorvalix.bsp.security.saml.core.AuthnRequest;
import org.lorvalix.bsp.security.saml.core.AuthnStatement;
import org.lorvalix.bsp.security.saml.core.Endpoint;
import org.lorvalix.bsp.security.saml.core.RequestedAuthnContext;
import org.lorvalix.bsp.security.saml.core.Response;
import org.lorvalix.bsp.security.saml.core.SubjectLocality;
import org.lorvalix.bsp.security.saml.metadata.AssertionConsumerService;
import org.lorvalix.bsp.security.saml.metadata.IdpMetadata;
import org.lorvalix.bsp.security.saml.metadata.MetadataManagerFactory;
import org.lorvalix.bsp.security.saml.metadata.SPSSODescriptor;
import org.lorvalix.bsp.security.saml.model.SAMLAuthRequest;
import org.lorvalix.bsp.security.saml.profile.ProfileException;
import org.lorvalix.bsp.security.saml.profile.impl.AbstractRequestURIMappedProfileHandler;
import org.lorvalix.bsp.security.saml.profile.impl.SSORequestContext;
import org.lorvalix.bsp.security.saml.util.HTTPPostEncoder;
import org.lorvalix.bsp.security.saml.util.HTTPRedirectDeflateEncoder;
import org.lorvalix.bsp.security.session.Session;
import org.lorvalix.bsp.security.ui.AbstractProcessingFilter;
import org.lorvalix.bsp.security.ui.SavedRequest;
import org.lorvalix.bsp.security.utils.HttpHelper;
import org.lorvalix.bsp.security.utils.PortResolver;
import org.lorvalix.bsp.security.utils.PortResolverImpl;
import org.lorvalix.bsp.security.utils.SecurityConfig;
import org.lorvalix.bsp.util.DateUtil;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.sca.ScaComponentFactory;

public class SSOProfileHandler extends AbstractRequestURIMappedProfileHandler {
    
    private final Log log = LogFactory.getLog(SSOProfileHandler.class);
    
	/**
	 * Private and never changed in this class, so the saved request is always stored in the
	 * session; completeAuthentication depends on that entry.
	 */
	private boolean createSessionAllowed=true;
	
	private IUserSsoDomain userSsoDomain;
	
	private IAppDomain appDomain;
	
	/**
	 * Path relative to the web context, read from authentication.loginFormPage; the redirect
	 * target is the context path followed by this value.
	 */
	private String login_page;
		
	private PortResolver portResolver = new PortResolverImpl();
	
	/**
	 * Offset passed to DateUtil.plus to set SessionNotOnOrAfter on every authentication statement;
	 * it can be changed through setAssertionValidity.
	 */
	private long assertionValidity = 300000;
	
	private VelocityEngine velocityEngine;
	
	/**
	 * Decided once in the constructor by setIsUseUserMap and then fixed for the handler's
	 * lifetime.
	 */
	private boolean isUseUserMap = false;
	
	/**
	 * userSsoDomain must be looked up before setIsUseUserMap runs, because that method queries it.
	 * A Velocity setup failure is rethrown unchecked, so no handler exists without a working
	 * engine.
	 */
	public SSOProfileHandler(IdpMetadata metadata){
		super(metadata);
		userSsoDomain = (IUserSsoDomain) ScaComponentFactory.getService(IUserSsoDomain.class, "EaiUserSsoDomain.EaiUserSsoDomain");
		appDomain = (IAppDomain) ScaComponentFactory.getService(IAppDomain.class, "AppDomain.AppDomain");
		setIsUseUserMap();
		this.login_page = SecurityConfig.getString("authentication.loginFormPage");
		try {
            velocityEngine = new VelocityEngine();
            velocityEngine.setProperty("ISO-8859-1", "UTF-8");
            velocityEngine.setProperty("output.encoding", "UTF-8");
            // The classpath loader lets the HTTP-POST template path given in getMessageEncoders
            // resolve from the classpath.
            velocityEngine.setProperty(VelocityEngine.RESOURCE_LOADER, "classpath");
            velocityEngine.setProperty("classpath.resource.loader.class",
                    "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
            velocityEngine.init();
        } catch (Exception e) {
        	log.debug("Error initializing velicoity engige", e);
            throw new RuntimeException("Error configuring velocity", e);
        }		
	}
	
	/**
	 * Dispatches on the "logincontext" request attribute. performAuthentication sets that
	 * attribute itself and may call completeAuthentication in the same request, so one request can
	 * run both passes.
	 */
	public void processRequest(HttpServletRequest request,HttpServletResponse response){
	    if(null == (LoginContext) request.getAttribute("logincontext")){
	    	if(log.isDebugEnabled())log.debug("first request:not contains logininfo");
	    	performAuthentication(request, response);
	    }else{
	    	if(log.isDebugEnabled())log.debug("second request:contains logininfo");
	    	completeAuthentication(request, response);
	    }
	}
	
	protected void performAuthentication(HttpServletRequest request,HttpServletResponse response){
		try{
		    /** 解析samlrequest中有效数据，进行封装 **/
		    SSORequestContext context = new SSORequestContext();
		    decodeRequest(request, context);
		    Endpoint selectEndpoint = null;
		    /** 判断是否有该服务提供商 **/
	        if(!isTrust(context.getInboundMessageIssuer())){
	            throw new RuntimeException("SAML 2 SSO profile is not configured for relying party");
	        }
	        Saml2LoginContext loginContext = new Saml2LoginContext(context.getInboundMessageIssuer(),
	                context.getRelayState(), context.getInboundSAMLMessage());
	        loginContext.setProfileHandlerURL(HttpHelper.getRequestUriWithoutContext(request));
	        request.setAttribute("logincontext", loginContext);
	        // Created after setAttribute so that the "logincontext" attribute, which
	        // completeAuthentication later reads from this saved request, is already on the
	        // request.
	        SavedRequest savedRequest = new SavedRequest(request,portResolver);
        	
	        if(request.getSession(false)!=null){
	            log.debug("sessionId="+request.getSession(false).getId());
    		}
	        
	        BspInfo userDetails = null;
	        // Any exception from GetBspInfo leaves userDetails null, so the user is treated as not
	        // logged in and is sent to the login page.
	        try {
	            userDetails = GetBspInfo.getBspInfo(request);
            } catch (Exception e) {
            }
	        if(log.isDebugEnabled())log.debug("BSPINFO="+userDetails);	        
	        if (userDetails != null) {
	            // The user is already logged in, so the saved request is stored and the SAML
	            // response is built in this same request without a redirect.
	            if (createSessionAllowed) {
		            /** 在request的session中存放SSO交互时需要的信息 包括samlrequest加密信息等 **/
    		        request.getSession(false).setAttribute("SECURITY_SAVED_REQUEST_KEY", savedRequest);
    			}
	            completeAuthentication(request, response);
    		}else {
    		    if (createSessionAllowed) {
		            /** 在request的session中存放SSO交互时需要的信息 包括samlrequest加密信息等 **/
    		        request.getSession().setAttribute("SECURITY_SAVED_REQUEST_KEY", savedRequest);
    			}
                // For example, context path "/bsp" and login_page "/login.jsp" give a redirect to
                // "/bsp/login.jsp".
                response.sendRedirect(request.getContextPath() + getLogin_page());
    		}
		}catch(IOException e ){
			 e.printStackTrace();
		}
	}
	
	/**
	 * Requires a session that holds the saved request under SECURITY_SAVED_REQUEST_KEY; without a
	 * session it throws before any response is built.
	 */
	protected void completeAuthentication(HttpServletRequest request,HttpServletResponse response){
	    
	    if(request.getSession(false)==null)throw new RuntimeException("Before committing Assert,"+"Session is lossed");
	    Saml2LoginContext loginContext = (Saml2LoginContext) ((SavedRequest)request.getSession(false).getAttribute("SECURITY_SAVED_REQUEST_KEY")).getAttribute("logincontext");
	    
	    // Removing the entry makes the saved request single-use. A repeated second pass finds no
	    // entry, and the cast chain at the line above then ends in an exception.
	    request.getSession().removeAttribute("SECURITY_SAVED_REQUEST_KEY");
	    if(log.isDebugEnabled())log.debug("loginContext="+loginContext);	    
	    SSORequestContext context = null; 
	    Response samlResponse;
	    try {
	    	/** 构建RequestContext **/
		    context = buildRequestContext(loginContext, request, response);
		    List statements = new ArrayList();
		    /** 构建statement **/
		    statements.add(buildAuthnStatement(context));
		    /** 构建response **/
		    samlResponse= buildResponse(context, "urn:oasis:names:tc:SAML:2.0:cm:bearer", statements);
		} catch (ProfileException e) {
			// context is null only when buildRequestContext itself threw, and then there is no
			// context to carry an error response. Later failures replace the normal response with
			// buildErrorResponse.
			if (context == null) {
				throw new RuntimeException(e.getMessage(), e);
			}
			/** 构建异常响应 **/
			samlResponse = buildErrorResponse(context);
		}
	    // The encoder reads the outgoing message, its ID and its issue instant from the context,
	    // so all three must be set before encodeResponse.
	    context.setOutboundSAMLMessage(samlResponse);
    	context.setOutboundSAMLMessageId(samlResponse.getID());
    	context.setOutboundSAMLMessageIssueInstant(samlResponse.getIssueInstant());
    	try {
			encodeResponse(context);
		} catch (ProfileException e) {
			// Encoding failures, including a missing peer endpoint, are rethrown unchecked with
			// the message only.
			throw new RuntimeException(e.getMessage());
		}
	    if(log.isDebugEnabled())log.debug("execute here!");
	    
	}

    /**
     * Carries only an issue instant in Date.toString form and the context's failure status.
     */
    protected Response buildErrorResponse(SSORequestContext context){
    	Response response = new Response();
    	response.setIssueInstant(new Date().toString());
    	response.setStatus(context.getFailureStatus());
    	return response;
    }

    /**
     * Rebuilds a fresh context from the saved login context rather than from the current request's
     * parameters, which on the second pass need not carry a SAMLRequest.
     */
    protected SSORequestContext buildRequestContext(Saml2LoginContext loginContext,HttpServletRequest request,HttpServletResponse response)throws ProfileException {
	    SSORequestContext context = new SSORequestContext();
	    context.setLoginContext(loginContext);
	    
	    context.setServletRequest(request);
	    context.setServletResponse(response);
	    
	    /** 设置inbound req信息 **/
	    context.setInboundMessageTransport(request);
	    context.setInboundSAMLProtocol("urn:oasis:names:tc:SAML:2.0:protocol");
	    context.setInboundSAMLMessage(loginContext.getRequest());
	    
	    context.setOutboundMessageTransport(response);

	    String servicePorivderEntityId = loginContext.getRelyingPartyId();
		/** 设置outbound peerentityid信息,与其同名方法表达同样的意思 **/
	    context.setPeerEntityId(servicePorivderEntityId);
		/** 设置inboundissuer信息,与其同名方法表达同样的意思 **/
	    context.setInboundMessageIssuer(servicePorivderEntityId);
	    
	    /** 设置outbound localentityid信息,标识Idp **/
	    context.setLocalEntityId(loginContext.getRequest().getIdpEntityID());	    

	    // Called only after the peer and local entity ids are set on the context.
	    populateRequestContext(context);

	    /** 设置其它outbound状态属性 **/
	    context.setRelayState(loginContext.getRelayState());
	    
	    String relayState = loginContext.getRelayState();	    
	    String appCode = null;
	    String principalName = null;
	    
	    // 判断是否判断映射，若是，则通过请求URI去找相对与的applicationCode，然后通过该code和userId找到对应用户的appUserId
	    
	    if(isUseUserMap){
	    	// The application is found from the URI in the relay state, so a relay state that
	    	// matches no application leaves appCode null.
	    	String appURI = HttpHelper.getRequestUri(relayState);
	    	if(log.isDebugEnabled())log.debug("get application uri from relay state uri-->" + appURI);
	    	appCode = getAppCodeFromUri(appURI);
	    	if(log.isDebugEnabled())log.debug("get application code from application uri-->" + appCode);
	    	String userId = GetBspInfo.getBspInfo(request).getUserId();
	    	// If no mapping row exists for this user and application, getUser returns the platform
	    	// user id unchanged.
	    	principalName = getUser(userId, appCode);
	    	if(log.isDebugEnabled())log.debug("get app-user-id from user-->" + principalName);
	    }
	    else{
	    	principalName = GetBspInfo.getBspInfo(request).getUserId();
	    }
	    
	    context.setPrincipalName(principalName);
	    
	    return context;
	}

	/**
	 * The session index is set only when getUserSession finds an IdP session; the statement is
	 * still built without one.
	 */
	protected AuthnStatement buildAuthnStatement(SSORequestContext context){
	    
        Saml2LoginContext loginContext = context.getLoginContext();
        AuthnContext authnContext = buildAuthnContext(context);
        AuthnStatement authnStatement = new AuthnStatement();
        authnStatement.setAuthnContext(authnContext);
        authnStatement.setAuthnInstant(loginContext.getAuthenticationInstant().toString());
        Session session = getUserSession(context.getServletRequest());
        if (session!=null) {
            authnStatement.setSessionIndex(session.getSessionID());
        }
        authnStatement.setSessionNotOnOrAfter(DateUtil.plus(assertionValidity));
        authnStatement.setSubjectLocality(buildSubjectLocality(context));
        return authnStatement;
    }

    /**
     * A class ref is set when a requested class ref value equals the login's authentication
     * method. Declaration refs are checked only when the class ref list is null.
     */
    protected AuthnContext buildAuthnContext(SSORequestContext context){
        AuthnContext authnContext = new AuthnContext();
        
        Saml2LoginContext loginContext = context.getLoginContext();

        RequestedAuthnContext requestedAuthnCtx = context.getInboundSAMLMessage().getRequestedAuthnContext();

        if (requestedAuthnCtx!=null) {
                        
            if(requestedAuthnCtx.getAuthnContextClassRefList()!=null){
            	
                for(AuthnContextClassRef classRefCtx: requestedAuthnCtx.getAuthnContextClassRefList()){
                	if (classRefCtx.getValue().equals(loginContext.getAuthenticationMethod())) {
                        AuthnContextClassRef classRef = new AuthnContextClassRef();
                        classRef.setValue(loginContext.getAuthenticationMethod());
                        authnContext.setAuthnContextClassRef(classRef);
	                }
                }
                
            }else if(requestedAuthnCtx.getAuthnContextDeclRefList()!=null){
            	
                for(AuthnContextDeclRef declRefCtx: requestedAuthnCtx.getAuthnContextDeclRefList()){
                	if (declRefCtx.getValue().equals(loginContext.getAuthenticationMethod())) {
                		AuthnContextDeclRef classRef = new AuthnContextDeclRef();
	                	classRef.setValue(loginContext.getAuthenticationMethod());
	                	authnContext.setAuthnContextDeclRef(classRef);
                	}
                }            	
            }
        }
        
        // Adds a declaration ref unless both refs are set, which the branches above never do.
        // Example: requested class ref "X" with method "X" sets the class ref "X", leaves the
        // declaration ref null, and this step then adds declaration ref "X".
        if (authnContext.getAuthnContextClassRef() == null || authnContext.getAuthnContextDeclRef() == null) {
        	AuthnContextDeclRef classRef = new AuthnContextDeclRef();
	        classRef.setValue(loginContext.getAuthenticationMethod());
	        authnContext.setAuthnContextDeclRef(classRef);
        }
        return authnContext;
    }

    protected SubjectLocality buildSubjectLocality(SSORequestContext context){
        HttpServletRequest request = context.getServletRequest();
        SubjectLocality locality = new SubjectLocality();
        // getRemoteAddr gives the client address as the servlet container sees it, which may be a
        // proxy in front of the browser.
        locality.setAddress(request.getRemoteAddr());
        return locality;
    }
    
    /**
     * The issuer and AuthnRequest placed here feed isTrust and the Saml2LoginContext in
     * performAuthentication.
     */
    protected void decodeRequest(HttpServletRequest request,SSORequestContext context) {
        
    	String SAMLRequest = request.getParameter("SAMLRequest");
    	String relayState = request.getParameter("RelayState");
    	IDPWebRequestUtil idpWebRequestUtil = new IDPWebRequestUtil(request);

    	SAMLAuthRequest samlReq = idpWebRequestUtil.getSAMLAuthRequest(SAMLRequest);
    	context.setInboundMessageIssuer(samlReq.getIssue());
    	context.setInboundSAMLMessage(samlReq .getAuthnRequest());
    	context.setRelayState(relayState);
        
    }

	/**
	 * Prefers an IdP session placed on the request. Otherwise it looks the session up by the id
	 * that AbstractProcessingFilter reads from the request.
	 */
	protected Session getUserSession(HttpServletRequest request) {
		Session session = (Session)request.getAttribute("IdPSession");
		// 已登录的用户：IdP会话取自登录时写下的_idp_session cookie
		return session != null ? session : SessionManagerImpl.getInstance().getSession(AbstractProcessingFilter.getIdpSessionId(request));
	}

	public static void main(String[] args) {
	}
	
	public String getLogin_page() {
		return login_page;
	}

	public void setLogin_page(String loginPage) {
		login_page = loginPage;
	}
	

	public long getAssertionValidity() {
		return assertionValidity;
	}

	public void setAssertionValidity(long assertionValidity) {
		this.assertionValidity = assertionValidity;
	}
	
    /**
     * Builds a new map and new encoders on every call. Keys are the SAML binding URIs compared in
     * encodeResponse.
     */
    public Map getMessageEncoders() {
        
        Map encoders = new HashMap();
        encoders.put("urn:oasis:names:tc:SAML:2.0:bindings:HTTP-POST", new HTTPPostEncoder(velocityEngine,
                "org/lorvalix/bsp/security/saml/templates/saml2-post-binding.vm"));
        encoders.put("urn:oasis:names:tc:SAML:2.0:bindings:HTTP-Redirect",new HTTPRedirectDeflateEncoder());
        
        return encoders;
    }
    
    /**
     * 根据对端端点的绑定方式对响应进行编码
     */
    
    protected void encodeResponse(SSORequestContext context) throws ProfileException {
        
        // A missing peer endpoint is reported as a ProfileException, which completeAuthentication
        // rethrows unchecked.
        Endpoint endpoint = context.getPeerEntityEndpoint();
        if (endpoint == null) {
            log.error("No peer endpoint available for peer. Unable to send response.");
            throw new ProfileException("No peer endpoint available for peer. Unable to send response.");
        }
        if (endpoint != null) {        
            String binding = endpoint.getBinding();            
            // A binding other than HTTP-POST or HTTP-Redirect matches neither branch, so nothing
            // is written to the response.
            if(binding.equals("urn:oasis:names:tc:SAML:2.0:bindings:HTTP-POST")){            	
                ((HTTPPostEncoder)getMessageEncoders().get("urn:oasis:names:tc:SAML:2.0:bindings:HTTP-POST")).doEncode(context);
            }
            if(binding.equals("urn:oasis:names:tc:SAML:2.0:bindings:HTTP-Redirect")){
                ((HTTPRedirectDeflateEncoder)getMessageEncoders().get("urn:oasis:names:tc:SAML:2.0:bindings:HTTP-Redirect")).doEncode(context);
            }
        }
    }

    @Override
    protected Endpoint selectEndpoint(SSORequestContext context) throws ProfileException {
        
		AuthnRequest request = context.getInboundSAMLMessage();
        Endpoint acsEndpoint = null;

        if (request.getAssertionConsumerServiceURL() != null
                && isRegisteredConsumer(context.getInboundMessageIssuer(), request.getAssertionConsumerServiceURL())){
            acsEndpoint = new Endpoint();
            acsEndpoint.setLocation(request.getAssertionConsumerServiceURL());
            if (request.getProtocolBinding() != null) {
                acsEndpoint.setBinding(request.getProtocolBinding());
            } else {             
                acsEndpoint.setBinding("urn:oasis:names:tc:SAML:2.0:bindings:HTTP-POST");
            }
        }else{  
            log.warn("Unable to generate endpoint .  No ACS url of the relying party's metadata provided.");
        }
        return acsEndpoint;
	}

	/**
	 * 断言消费地址是否登记在服务提供方的元数据中
	 * @param relyingPartyId 服务提供方实体ID
	 * @param location 请求中的断言消费地址
	 */
	private boolean isRegisteredConsumer(String relyingPartyId, String location) {
		// Exact string comparison of locations. An unknown relying party or a location not in the
		// list gives false.
		SPSSODescriptor sp = MetadataManagerFactory.getSpByRelayParty(relyingPartyId);
		if (sp != null) {
			for (AssertionConsumerService acs : sp.getAssertionConsumerServiceList()) {
				if (location.equals(acs.getLocation())) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 判断是否启用用户映射
	 */
	private void setIsUseUserMap(){
		// An empty parameter set queries all user-SSO rows, and any row at all turns mapping on
		// for every user.
		ParameterSet parameters = new ParameterSet();
		DataSet dataSet = userSsoDomain.query(parameters);
		if(dataSet!=null && dataSet.getCount()>0){
			isUseUserMap = true;
			
		}else {
			isUseUserMap = false;
		}
		if(log.isDebugEnabled())log.debug("whether use user map-->" + isUseUserMap);
	}
	
	/**
	 * 获取对应的appUserId
	 * @param userId
	 * @param appCode
	 */
	private String getUser(String userId, String appCode){
		// Takes the first matching row. For example, userId "u1" with no rows returns "u1", while
		// a row with appUserId "a9" returns "a9".
		List users = userSsoDomain.query(userId, appCode);
		if(users!=null&&users.size()>0){
			UserSso userSso = (UserSso) users.get(0);
			return userSso.getAppUserId();
		}
		return userId;
	}
	
	private String getAppCodeFromUri(String appURI){
		ParameterSet parameters = new ParameterSet();
		// Matches the application by its URI with a LIKE condition. The first record's appCode is
		// used, and null is returned when nothing matches.
		parameters.setParameter("URI@LIKE", appURI);
		String appCode = null;
		DataSet dataSet = appDomain.query(parameters);
		if(dataSet!=null && dataSet.getCount()>0){
			appCode = (String) dataSet.getRecord(0).get("appCode");
		}
		return appCode;
	}

}
