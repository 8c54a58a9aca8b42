/*
 * Starts SP-initiated login. It builds a SAML authentication request addressed to the IDP's single
 * sign-on location for the default binding. The request carries the SP entity ID, the relay state,
 * the SP's assertion consumer location, the target IDP entity ID and the user's captcha. The
 * binding handler for that same binding then writes the request to the HTTP response, and
 * mustLogin returns true for this handler.
 */
package org.lorvalix.bsp.security.sp.service.process.impl;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.security.saml.metadata.Metadata;
import org.lorvalix.bsp.security.saml.metadata.SPMetadata;
import org.lorvalix.bsp.security.saml.model.SAMLAuthRequest;
import org.lorvalix.bsp.security.sp.bindings.BindingHandler;
import org.lorvalix.bsp.security.sp.service.RequestContext;
import org.lorvalix.bsp.security.sp.service.process.ServiceHandler;
import org.lorvalix.bsp.security.sp.util.SPConfig;

/**
 * Servlet的Handler，首先进入的页面如果在进行登陆那么此页面就不能进行资源的验证只能进行LOGin操作，之后在返回强行进行判断
 *
 */
public class Loginhandler implements ServiceHandler {
	private static final Log logger = LogFactory
	.getLog(Loginhandler.class);

	/**
	 * 构造SAML认证请求，并通过绑定发送给IDP
	 * 
	 */
	public void processRequest(RequestContext requestContext)
			throws IOException, Exception {
		
	 
		Metadata idpMetadata = requestContext.getMetadata();		    
		String bindingName = SPConfig.getInstance().getDefaultBinding();
		
		String ssoServiceLocation = idpMetadata
				.getSingleSignonServiceLocation(bindingName);
		//获得relaystate参数,如果没有的话页面会进行设定
        String relayState = requestContext.getRelayState();
        
        
		SPMetadata spmetadata = requestContext.getSpMetadata();
		
		 
		
		String idpEntityID = requestContext.getIdpEntityID();
		// A null or empty IDP entity ID from the request falls back to the default configured in
		// SPConfig.
		if(idpEntityID==null || idpEntityID.equals("")){
			//获得默认的IDPEntityID
			idpEntityID=SPConfig.getInstance().getDefaultIDPEntryID();
		}
		String userCaptcha =requestContext.getUserCaptcha();
		
		// The assertion consumer location uses the same binding name, so the IDP's answer comes
		// back to the SP endpoint for that binding.
		SAMLAuthRequest authRequest = SAMLAuthRequest.buildAuthnRequest(
				ssoServiceLocation,
				spmetadata.getEntityID(),
				bindingName,relayState,spmetadata.getAssertionConsumerServiceLocation(bindingName),idpEntityID
			    ,userCaptcha);  
		//使用自己已经定制好的requestbinding进行IDP的RedirectBinding操作，
		BindingHandler handler=requestContext.getBindingHandlerFactory().getBindingHandler(
				bindingName);
		handler.handle(requestContext.getRequest(), requestContext
				.getResponse(), authRequest);		
	}

	/**
	 * 登陆页面注意必须登陆之后才能进行相应的
	 */
	public boolean mustLogin() {
		 
		return true;
	}
}
