/*
 * Turns a login request into the token type of one authentication mode; the login filter chooses
 * an implementation by request path.
 */
package org.lorvalix.bsp.security.authen.token.buildtoken;

import javax.servlet.http.HttpServletRequest;

import org.lorvalix.bsp.security.authen.token.AuthenticationToken;

public interface BuildAuthenticationToken {
    /**
     * 转换用户根据登录认证模式，按照认证模式对应的TOKEN构造认证身份信息
     * 
     * @param req
     * @return
     */
    public AuthenticationToken getCredential(HttpServletRequest req);
}
