/*
 * Handles a login request in three steps. It chooses a token builder from the URL text after the
 * security prefix and builds the token. It attaches request details to the token, then passes it
 * to the authentication manager and returns the result as is.
 */
package org.lorvalix.bsp.security.authen.web;

import javax.servlet.http.HttpServletRequest;

import org.lorvalix.bsp.security.authen.Authentication;
import org.lorvalix.bsp.security.authen.token.AbstractAuthenticationToken;
import org.lorvalix.bsp.security.authen.token.AuthenticationToken;
import org.lorvalix.bsp.security.authen.token.buildtoken.BuildAuthenticationToken;
import org.lorvalix.bsp.security.ui.AbstractProcessingFilter;

/**
 * 用户登录过滤器
 * 
 * 
 */
public class AuthenticationProcessingFilter extends AbstractProcessingFilter {
	// 该前缀用于拦截登录访问路径，然后在去掉该前缀后的路径上用于区分用哪种登录认证方式
	private String Secuirty_Prefix="/j_bsp_security_check/"; 

	public Authentication attemptAuthentication(HttpServletRequest req) {
		// Details are set before authenticate, so the manager already sees them on the token.
		AuthenticationToken authRequest =getAuthenticationToken(req); 
		
		// 将请求相关的附加信息保存到认证身份信息中
		setDetails(req, authRequest);

		// Attempt authentication
		Authentication authentication = this.getAuthenticationManager()
				.authenticate(authRequest);

		return authentication;
	}
	
	private AuthenticationToken getAuthenticationToken(HttpServletRequest req){
	    String pathInfo = req.getRequestURL().toString();
        if(logger.isDebugEnabled())logger.debug("pathInfo="+pathInfo);
        if(pathInfo!=null && pathInfo.indexOf(Secuirty_Prefix)>=0){
            pathInfo = pathInfo.substring(pathInfo.indexOf(Secuirty_Prefix)+Secuirty_Prefix.length()); //去掉前缀
        }
        
        BuildAuthenticationToken auth;
        if(pathInfo!=null && !pathInfo.equals("")){
            auth=(BuildAuthenticationToken)Credentials.get(pathInfo);
        }else{
            auth=(BuildAuthenticationToken)Credentials.get("default");
        }
        
        return auth.getCredential(req);
	}

	protected void setDetails(HttpServletRequest req,
			AuthenticationToken token) {
		((AbstractAuthenticationToken)token).setDetails(authenticationDetailsSource.buildDetails(req));
	}


}
