package org.lorvalix.bsp.security.web.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.bsp.security.utils.RedirectUtils;
import org.lorvalix.bsp.security.utils.SecurityConfig;

/**
 * Sends the client on after authentication. The target is the request attribute foword_url, or the
 * configured main page when that attribute is absent. The current user id goes into a response
 * header when the session holds no AuthenticationException. SSO targets containing /SAML2/ are
 * forwarded on the server, and all others are redirected through sendRedirect.
 */
public class AuthenticationServlet extends HttpServlet {
    public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        String redirectUrl = (String) request.getAttribute("foword_url");
        
        // The setting must exist because trim is called on it, and parseBoolean ignores case.
        boolean isSSO = Boolean.parseBoolean(SecurityConfig.getString("authentication.isSSO").trim());
        
        if (redirectUrl == null) {
            redirectUrl = SecurityConfig.getString("authentication.mainPage");
        }
        
        //未发生认证异常时，在响应头LAM_AUTHN_USER_ID中写入当前用户id
        try{
            // getSession creates a session if none exists. Any exception in this block is ignored,
            // so the forward or redirect still happens.
            if(request.getSession().getAttribute("AuthenticationException") == null){
                response.setHeader("LAM_AUTHN_USER_ID", GetBspInfo.getBspInfo().getUserId());
            }
        } catch(Exception e){
            
        }

        if (isSSO && redirectUrl.indexOf("/SAML2/") >= 0) {
            request.getRequestDispatcher(redirectUrl).forward(request, response);
        } else {
            sendRedirect(request, response, redirectUrl);
        }
    }

    protected void sendRedirect(HttpServletRequest request, HttpServletResponse response, String url) throws IOException {
        RedirectUtils.sendRedirect(request, response, url, false);
    }
}
