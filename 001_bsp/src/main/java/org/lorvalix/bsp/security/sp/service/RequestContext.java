/*
 * Bundles what one SP request needs: the servlet request and response, IdP and SP metadata, the
 * binding factory, the credential and the relay state. It also picks which IdP's metadata applies.
 * The idpEntityID and userCaptcha parameters are read once in the constructor, so later changes to
 * the request are not seen.
 */
package org.lorvalix.bsp.security.sp.service;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.lorvalix.bsp.security.saml.metadata.IdpMetadata;
import org.lorvalix.bsp.security.saml.metadata.Metadata;
import org.lorvalix.bsp.security.saml.metadata.SPMetadata;
import org.lorvalix.bsp.security.saml.util.Credential;
import org.lorvalix.bsp.security.sp.bindings.BindingHandlerFactory;
import org.lorvalix.bsp.security.sp.util.SPConfig;

/**
 * Request Context.
 */
public class RequestContext {
	private final HttpServletRequest request;
	private final HttpServletResponse response;
	private final IdpMetadata idpMetadata;
	private final SPMetadata spMetadata;
	private final BindingHandlerFactory bindingHandlerFactory;
	private final Credential credential;
	private final String relayState;
	private final String idpEntityID;
	private final String userCaptcha;

	public String getRelayState() {
		return relayState;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public Credential getCredential() {
		return credential;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public IdpMetadata getIdpMetadata() {
		return idpMetadata;
	}

	public SPMetadata getSpMetadata() {
		return spMetadata;
	}

	public BindingHandlerFactory getBindingHandlerFactory() {
		return bindingHandlerFactory;
	}

	public String getIdpEntityID() {
		return idpEntityID;
	}

	public String getUserCaptcha() {
		return userCaptcha;
	}

	public RequestContext(HttpServletRequest request,
			HttpServletResponse response, IdpMetadata idpMetadata, SPMetadata spMetadata,
			BindingHandlerFactory bindingHandlerFactory, Credential credential, String relaystate) {
		this.request = request;
		this.response = response;
		this.idpMetadata = idpMetadata;
		this.spMetadata = spMetadata;
		this.bindingHandlerFactory = bindingHandlerFactory;
		this.credential = credential;
		this.relayState = relaystate;
		// Both parameters may be null when absent; getMetadata treats null and empty the same way.
		idpEntityID = request.getParameter("idpEntityID");
		userCaptcha = request.getParameter("userCaptcha");//保存用户的验证码.
	}

	/**
	 * With discovery on, the request's idpEntityID wins, then the configured default, then the
	 * first known IdP. With discovery off, the parameter is ignored and the first IdP is used. For
	 * example, with discovery on, no idpEntityID and a default of "idpA" configured,
	 * getMetadata("idpA") is returned.
	 */
	public Metadata getMetadata() {
		// This local variable shadows the field of the same name, so the field is reached only
		// through getIdpMetadata().
		Metadata idpMetadata=null;
		if (getIdpMetadata().enableDiscovery()) { //启用了idp的服务发现的功能。
			if(idpEntityID!=null&&!idpEntityID.equals("")){
				idpMetadata=getIdpMetadata().getMetadata(idpEntityID);
			}else { //默认的idp信任域,未配置时取第一个。
				String dafaultEntityID=SPConfig.getInstance().getDefaultIDPEntryID();
				if(dafaultEntityID!=null&&!dafaultEntityID.equals("")){
					idpMetadata=getIdpMetadata().getMetadata(dafaultEntityID);
				}else {
					idpMetadata=getIdpMetadata().getFirstMetadata();
				}
			}
		}else {
			idpMetadata=getIdpMetadata().getFirstMetadata();
		}
		return idpMetadata;
	}
}
