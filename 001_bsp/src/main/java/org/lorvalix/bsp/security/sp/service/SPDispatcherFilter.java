/*
 * Servlet filter in front of SP resources that sets a P3P header, reconciles the local session
 * with the IdP's idp_ls cookie, and picks a ServiceHandler from SPConfig by the last segment of
 * the request URL. With no SP_LOGIN_USER in the session, excluded URLs pass straight through, and
 * a missing or must-login handler is swapped for the one configured under the loginPathinfo init
 * parameter. A chosen handler gets a RequestContext built from the fields set in init; with no
 * handler the request goes on down the chain.
 */
package org.lorvalix.bsp.security.sp.service;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.security.exception.support.SPHandlerProcessRequstException;
import org.lorvalix.bsp.security.saml.metadata.IdpMetadata;
import org.lorvalix.bsp.security.saml.metadata.MetadataManagerFactory;
import org.lorvalix.bsp.security.saml.metadata.SPMetadata;
import org.lorvalix.bsp.security.saml.util.Credential;
import org.lorvalix.bsp.security.session.SPSessionHandler;
import org.lorvalix.bsp.security.session.SPSessionHandlerFactory;
import org.lorvalix.bsp.security.sp.bindings.BindingHandlerFactory;
import org.lorvalix.bsp.security.sp.bindings.impl.DefaultBindingHandlerFactory;
import org.lorvalix.bsp.security.sp.service.process.ServiceHandler;
import org.lorvalix.bsp.security.sp.util.SPConfig;
import org.lorvalix.bsp.security.utils.Base64;

/**
 * SP端总控过滤器.
 * 初始化sp的Metadata,并为每个响应设置P3P头.
 */
public class SPDispatcherFilter implements Filter{
	private static final Log log = LogFactory
			.getLog(SPDispatcherFilter.class);
	private IdpMetadata idpMetadata;
	private SPMetadata spMetadata;
	private Credential credential;
	private BindingHandlerFactory bindingHandlerFactory;
	private SPSessionHandler sessionHandler;
	private String login;
	/**
	 * Guards init so metadata loading and field setup happen once per filter instance.
	 */
	private boolean hasInit;
	
	public void init(FilterConfig filterConfig) throws ServletException {
		if (!hasInit) {
			MetadataManagerFactory.initMetadata();
			// Used later as the SPConfig handler key for the login flow; if the init parameter is
			// absent this is null.
			login = filterConfig.getInitParameter("loginPathinfo");
			//取得IDP的Metadata
			idpMetadata = IdpMetadata.getInstance();
			//构造了默认的SP的metadata文件
			spMetadata = new SPMetadata();
			bindingHandlerFactory = new DefaultBindingHandlerFactory();
			sessionHandler = SPSessionHandlerFactory.getSpSessionHandler();
			hasInit = true;
		}
	}

	/**
	 * <pre>
	 * 						SP端总控doFilter.
	 * 1.session中已存在登陆用户时,直接放行请求(SP端点的请求交其handler处理).
	 * 2.如果不存在登陆用户,根据请求URL的后缀取得对应的handler,
	 * 必须登陆时改用login的handler进行处理.
	 * </pre>
	 */
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain filerchain) throws ServletException, IOException {
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse httpResponse = (HttpServletResponse) response;
		
		// Set before any branching, so passed-through and excluded responses carry the header as
		// well.
		httpResponse.setHeader("P3P","CP=\"NON DSP COR CURa ADMa DEVa TAIa "
				+ "PSAa PSDa IVAa IVDa CONa HISa TELa OTPa OUR UNRa IND UNI COM "
				+ "NAV INT DEM CNT PRE LOC\"");
		ServiceHandler samlHandler = null;
		// Creates a session if none exists, so the attribute reads below and in handleMixedSession
		// have a session to work on.
		HttpSession session = httpRequest.getSession(true);
		//session中的用户与IDP端cookie中的用户不同时,清理本地session.
		handleMixedSession(httpRequest,session);
		//清理时session可能已失效,此时取得新的session.
		session = httpRequest.getSession(true);
		//session中存在SP_LOGIN_USER时已经登陆了,
		//不需要跳转到IDP端进行login.
		String userId = (String) session.getAttribute("SP_LOGIN_USER");
		//session没有SP_LOGIN_USER用户标识时,根据请求页面取得handler.
		if (userId == null) {
			String fullPath = httpRequest.getRequestURL().toString();
			if (fullPath.endsWith("/")) {
				fullPath = fullPath
						.substring(0, fullPath.length() - 1);
			}
			Map<String, String> excludeFilterUrlGroup = SPConfig.getInstance()
					.getExcludeFilterUrlGroup();
			if (excludeFilterUrlGroup != null) {
				// Keys are full URLs without the query string; any non-null value marks the URL as
				// excluded.
				if (excludeFilterUrlGroup.get(fullPath) != null) {
					filerchain.doFilter(request, response);
					return;
				}
			}
			String path = getRealPostfix(fullPath);
			samlHandler = SPConfig.getInstance().getHandler(path);
			// An unmapped postfix is treated like a protected resource and also routed to the
			// login handler.
			if (samlHandler == null|| samlHandler.mustLogin()) {// 还没用保存用户到session中且该资源must login，开始登陆到IDP上SP.
				if (log.isDebugEnabled()) {
					log.debug("Start login...");
				}
				// 取得login的HANDLER进行用户验证相关的操作.
				samlHandler = SPConfig.getInstance().getHandler(login);
			}
		} else {
			// 已登陆时,SP端点(如登出)的handler照常处理.
			samlHandler = SPConfig.getInstance().getHandler(getRealPostfix(httpRequest.getRequestURL().toString()));
		}
		// Does nothing in this class; it is public and non-final, so a subclass can override it,
		// and it runs in both branches before the handler.
		this.doAccessFilterAndContextCreate(httpRequest);
		// 利用IDP的Metadata,创建requestContext作用域的对象的封装.
		if (samlHandler != null) {
			try {
				String relayState = getRelayState(httpRequest);
				RequestContext requestContext = new RequestContext(
						httpRequest, httpResponse, idpMetadata, spMetadata, bindingHandlerFactory, credential,
						relayState);
				samlHandler.processRequest(requestContext);
			} catch (IOException e) {
				if (log.isErrorEnabled()) {
					log.error(e.getMessage(), e);
				}
				// IOException is caught first and wrapped in RuntimeException; everything else is
				// wrapped with the handler's toString in the message.
				throw new RuntimeException("I/O Read Failed ", e);
			} catch (Exception e) {
				if (log.isErrorEnabled()) {
					log.error(e.getMessage(), e);
				}
				throw new SPHandlerProcessRequstException(samlHandler
						+ " handler request failed", e);
			}
		} else {
			// Reached when a logged-in user hits a path with no handler, or when no login handler
			// is configured.
			filerchain.doFilter(request, response);
		}
		// Not in a finally block, so it runs only when the request completes without an exception.
		destroyContext();
	}

	/**
	 * handle mixed session.
	 * @param httpRequest
	 * @param session
	 */
	private void handleMixedSession(HttpServletRequest httpRequest, HttpSession session) {
		Cookie[] requestCookies = httpRequest.getCookies();
        Cookie idpCookie=null;
		if (requestCookies != null) {
            // If several idp_ls cookies arrive, the last one wins.
            for (Cookie requestCookie : requestCookies) {
                if ("idp_ls".equals(requestCookie.getName())) {
                    idpCookie = requestCookie;
                }
            }
        }
        String currentUserIdInSession = (String) session.getAttribute("saml.userid");
		// Comparison happens only when both a local user and the IdP cookie are present; otherwise
		// the session is left alone.
		if(currentUserIdInSession!=null&&idpCookie!=null) {
			String idpUserId=null;
			try {
				// The cookie holds a URL-encoded, Base64-encoded user id, so it is URL-decoded and
				// then Base64-decoded.
				idpUserId = URLDecoder.decode(idpCookie.getValue(), "utf-8");
			} catch (UnsupportedEncodingException e) {
			}
			idpUserId=new String(Base64.decode(idpUserId));
			// A differing id means another user is now logged in at the IdP, so the local login
			// state is dropped and the next check in doFilter sees no SP_LOGIN_USER.
			if(!currentUserIdInSession.equals(idpUserId)) {
				if (log.isDebugEnabled()) {
					log.debug(">>Handle Mixed Session Problem.");
				}
				sessionHandler.cleanByLocalSession(session.getId());
				// The cleanup may invalidate the session, so attributes are removed only while the
				// request still has a live one.
				if (httpRequest.getSession(false) != null) {
					session.removeAttribute("SP_LOGIN_USER");
					session.removeAttribute("saml.userid");
				}
			}
		}
	}
	
	public void destroy() {
	}

	/**
	 * 返回需要访问的URL(含查询串).
	 * @param request
	 * @return relaystate
	 */
	private String getRelayState(HttpServletRequest request) {
		String relaystate = null;
		relaystate = request.getRequestURL().toString();
		if (request.getQueryString() != null) {
			relaystate = relaystate + "?" + request.getQueryString();
		}
		return relaystate;
	}

	/**
	 * .获得真实的后缀
	 * @param requestUrl
	 * @return path
	 */
	private String getRealPostfix(String requestUrl) {
		// Null or "/" gives a null key, which SPConfig.getHandler then receives.
		if (requestUrl == null || requestUrl.equals("/")) {
			return null;
		} else {
			String[] path = requestUrl.split("/");
			return path[path.length - 1];
		}
	}

	/**
	 * AccessFilterAndContextCreate.访问SP的过滤器.
	 * @param httpRequest
	 */
	public void doAccessFilterAndContextCreate(HttpServletRequest httpRequest) {
		
	}

	/**
	 * destroy the Context.
	 */
	public void destroyContext() {
		
	}
}
