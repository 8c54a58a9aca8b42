/*
 * Starts SP-initiated single sign-on. It builds a SAML authentication request addressed to the
 * IdP's single sign-on URL for the configured default binding. The request carries the relay state
 * and this SP's consumer URL, and it is given to the binding handler for that same binding, which
 * sends it through the HTTP response.
 */
package org.lorvalix.bsp.security.sp.service.process.impl;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.lorvalix.bsp.security.saml.metadata.Metadata;
import org.lorvalix.bsp.security.saml.metadata.SPMetadata;
import org.lorvalix.bsp.security.saml.model.SAMLAuthRequest;
import org.lorvalix.bsp.security.sp.service.RequestContext;
import org.lorvalix.bsp.security.sp.service.process.ServiceHandler;
import org.lorvalix.bsp.security.sp.util.SPConfig;

/**
 * 
 *
 * 登录处理类
 * 
 */

public class Loginhandler implements ServiceHandler {
	private static final Logger log= Logger.getLogger(Loginhandler.class);
	
	/**
	 * 默认处理请求的方法，创建认证请求并通过默认绑定发送到IdP。
	 * 
	 * @param context
	 *            业务信息
	 * @throws IOException
	 * @throws Exception
	 */
	public void processRequest(RequestContext context) throws IOException,
			Exception {
		//获取IdP元数据：IdP登录请求URL等信息
		Metadata metadata = context.getMetadata();
		
		//从SP配置文件中获取默认的绑定参数
		String aidpReqAuthOutDefBinding = SPConfig.getInstance().getDefaultBinding();
		//取IdP登录请求URL
		String aidpReqAuthOutBspURL = metadata.getSingleSignonServiceLocation(aidpReqAuthOutDefBinding);
		//取relayState
		String relayState = context.getRelayState();
				
		
		// The SP's entity id and its consumer URL for the same binding go into the request, so the
		// response comes back to the matching endpoint.
		SPMetadata spMetadata = context.getSpMetadata();
		
		// A null or empty IdP entity id from the context falls back to the default configured in
		// SPConfig.
		String idpEntityId = context.getIdpEntityID();
		//从SP配置文件中取默认IdP的entityId
		if(idpEntityId == null|| idpEntityId.equals("")){
			idpEntityId =SPConfig.getInstance().getDefaultIDPEntryID();
		}
		//创建认证请求
		SAMLAuthRequest areq = SAMLAuthRequest.buildAuthnRequest(
				aidpReqAuthOutBspURL, spMetadata.getEntityID(),
				aidpReqAuthOutDefBinding, relayState, spMetadata
						.getAssertionConsumerServiceLocation(aidpReqAuthOutDefBinding),idpEntityId);
		//对请求进行绑定处理
		context.getBindingHandlerFactory()
				.getBindingHandler(aidpReqAuthOutDefBinding)
				.handle(context.getRequest(), context.getResponse(), areq);
	}

	/**
	 * Returns true, unlike the assertion consumer and the request-side logout handlers.
	 */
	public boolean mustLogin() {
		return true;
	}
}
