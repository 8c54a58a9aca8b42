/*
 * Authorizes requests using user info kept in the HTTP session. init merges an optional
 * "permitKey" init parameter into the shared permit-key string and loads the exempt URL list once.
 * For each request, the path plus its permit-key query pairs is matched against the exempt
 * patterns, and exempt requests pass directly. Otherwise the session's "BspInfo" attribute must be
 * present. It is bound to BspInfoHolder for the rest of the chain and must grant the URL, unless
 * the servlet path contains the excluded resource name. Failures, including exceptions from later
 * in the chain, forward to the error page, and the holder is cleared after every request.
 */
package org.lorvalix.bsp.security;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.lorvalix.bsp.security.context.BspInfoHolder;
import org.lorvalix.bsp.service.BspInfo;
import org.lorvalix.bsp.service.SecurityProvider;

/**
 * 执行BSP授权检查拦截器
 * 
 *
 */
public class BspAuthorizationFilter implements Filter {
	
    /**
     * 授权检查需要检查的请求参数的键列表，拦截的请求中键值对键中包含此中定义中之一则会将此键值对定义为授权检查请求的参数
     */
	private List<String> permitKeyList = new ArrayList<String>();

	/**
	 * A servlet path containing this text anywhere skips the per-URL permission check, but the
	 * request still needs session user info.
	 */
	private static final String excludeResource="cachequery.jsp";
	
	/**
	 * 不需要访问权限列表
	 */
	private static List<String> noAuthorizeList;

	public void init(FilterConfig filterConfig) throws ServletException {
	    // Example: "x;y" adds keys "x" and "y" to the defaults; the merged string is written back
	    // to the static SecurityConstants.FILTER_PERMIT_KEY and stays there for later readers of
	    // that field.
	    String permitKey = filterConfig.getInitParameter("permitKey");
	    if(permitKey != null){
	    	StringBuffer sb=new StringBuffer(SecurityConstants.FILTER_PERMIT_KEY);
	    	sb.append(";");
	    	sb.append(permitKey);
	    	SecurityConstants.FILTER_PERMIT_KEY=sb.toString();
	    }
	    String[] keys = SecurityConstants.FILTER_PERMIT_KEY.split(";");
	    for(int i=0; i<keys.length; i++){
	        permitKeyList.add(keys[i]);
	    }
	    
        // 获取不需要验证的URL列表
	    if(BspAuthorizationFilter.noAuthorizeList == null) {
	    	// Static and loaded only while still null, so all instances share it.
	    	BspAuthorizationFilter.noAuthorizeList = SecurityProvider.getNoAuthorizeList();
	    }
	}   
	
	public void doFilter(ServletRequest servletRequest,
			ServletResponse servletResponse, FilterChain filterChain)
			throws IOException, ServletException {

		if (!(servletRequest instanceof HttpServletRequest)) {
			throw new ServletException("HttpServletRequest required");
		}
		if (!(servletResponse instanceof HttpServletResponse)) {
			throw new ServletException("HttpServletResponse required");
		}
		HttpServletRequest request = (HttpServletRequest) servletRequest;
		HttpServletResponse response = (HttpServletResponse) servletResponse;
		// Passing false creates no session; without one, getBspInfoFromSession returns null and
		// non-exempt requests fail as not logged in.
		HttpSession session = request.getSession(false);
		try {
            boolean permit = false;
            // 获取请求地址
            String requestUrl = this.getRequestUrl(request);  
            String requestPath = this.getRequestPath(request);
            // The same filtered query serves both exempt matching and the URL given to
            // hasPermissionByURL.
            String permitQuery = this.getPermitQuery(request);
            
            // 检查请求地址是否是不需要验证权限的地址，如果是，则通过
            if(noAuthorizeList.size() > 0){
                Iterator iterator =noAuthorizeList.iterator();
                while(iterator.hasNext()){
                    String noAuthorizeUrl = (String) iterator.next();
                    // The first matching pattern grants the exemption; matchesUrl describes the
                    // pattern forms.
                    if(this.matchesUrl(requestPath, permitQuery, noAuthorizeUrl)){
                        permit = true;
                        break;
                    }
                }
            }
            
            if(permit){
                filterChain.doFilter(servletRequest, servletResponse);
            } else {
                // 获取用户的身份信息
    			BspInfo bspInfo = getBspInfoFromSession(session);
    			
    			if (bspInfo == null) {
    				throw new RuntimeException("系统缺少足够的认证信息，您可能没有登录系统!");
    			}
    			// Bound before the permission check and the chain call so that downstream code on
    			// this thread can read the user; the finally block unbinds it.
    			BspInfoHolder.setBspInfo(bspInfo);
    			// 判断当前用户对于访问地址是否具有访问权限
    			if (!permit && request.getServletPath().indexOf(excludeResource)<0&&!bspInfo.hasPermissionByURL(requestUrl)) {
    				// The message rebuilds the same URL that was checked.
    				throw new RuntimeException("你目前没有权限访问:"
    						+ this.getRequestUrl(request));
    			}
    			
                filterChain.doFilter(servletRequest, servletResponse);
            }
			
		} catch (Exception ex) {
			// This also catches exceptions thrown by filterChain.doFilter, so errors from later
			// filters or the servlet end on the error page as well.
			forwardErrorPage(request,response,ex);
		} finally {
			// 清空BspInfo实例
			BspInfoHolder.clearBspInfo();
		}
	}
	public void destroy() {
	}

	/**
	 * Returns null for a missing session, a missing attribute or an attribute of another type;
	 * doFilter treats all three as not logged in.
	 */
	private BspInfo getBspInfoFromSession(HttpSession session){
		if(session == null){
			return null;
		}
		Object obj = session.getAttribute("BspInfo");
		if(obj == null ){
			return null;
		}
		if(!(obj instanceof BspInfo)){
			return null;
		}
		return (BspInfo)obj;
	}

    
    private String getRequestUrl(HttpServletRequest request){
        String queryString = this.getPermitQuery(request);
        return this.getRequestPath(request)
                + ((queryString == null || queryString.trim().equals("")) ? "" : "?" + queryString);
    }

    private String getRequestPath(HttpServletRequest request){
        String pathInfo = request.getPathInfo();
        return request.getServletPath() + (pathInfo == null ? "" : pathInfo);
    }

    /**
     * Example: pattern "/rpt/?op=view" matches path "/rpt/daily" with filtered query "op=view",
     * but not path "/rpt" and not a query lacking "op=view".
     */
    private boolean matchesUrl(String path, String query, String pattern){
        int idx = pattern.indexOf('?');
        if(idx < 0){
            return this.matchesPath(path, pattern);
        }
        if(!this.matchesPath(path, pattern.substring(0, idx))){
            return false;
        }
        List<String> params = Arrays.asList(query.split("&"));
        String[] required = pattern.substring(idx + 1).split("&");
        for(int i=0; i<required.length; i++){
            if(!params.contains(required[i])){
                return false;
            }
        }
        return true;
    }

    /**
     * Prefix matching applies only when the pattern ends with '/', so "/rpt" matches nothing but
     * "/rpt" itself.
     */
    private boolean matchesPath(String path, String pattern){
        if(path.equals(pattern)){
            return true;
        }
        return pattern.endsWith("/") && path.startsWith(pattern);
    }

    /**
     * Example: with only "op" as a permit key, "op=list&id=3&op=x" becomes "op=list&op=x". The key
     * is the text before the first '=', and no pair is decoded.
     */
    private String getPermitQuery(HttpServletRequest request){
        String queryString = request.getQueryString();
        StringBuffer sb = new StringBuffer("");
        if(queryString != null){
            String[] params = queryString.split("&");
            for(int i=0; i<params.length; i++){
                String[] param = params[i].split("=");
                if(this.permitKeyList.contains(param[0])){
                    if(sb.length() > 0){
                        sb.append("&");
                    }
                    sb.append(params[i]);
                }
            }
        }
        return sb.toString();
    }  	
    
    private void forwardErrorPage(HttpServletRequest request,
            HttpServletResponse response, Throwable throwable) throws IOException,
            ServletException {
        // The error page reads the cause from this attribute.
        request.setAttribute("BSP_AUTHORIZATION_EXCEPTION", throwable);
        RequestDispatcher dispatcher = request
                .getRequestDispatcher("/jsp/bsp/error.jsp");
        dispatcher.forward(request, response);
    }
}
