/*
 * Servlet filter that binds a SecurityContext to the current thread for each HTTP request and
 * writes it back to the session afterwards. doFilter casts and delegates to doFilterHttp, which
 * reads the context stored under SECURITY_CONTEXT_KEY or else instantiates contextClass. It
 * records the context's hash, sets the context on SecurityContextHolder and runs the chain with a
 * response wrapper. The wrapper saves the context early when sendError or sendRedirect commits the
 * response; otherwise the finally block saves it. A request attribute marks the filter as applied
 * so nested passes skip the work, and the context is saved only if its hash changed.
 */
package org.lorvalix.bsp.security.context;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
  * HttpSessionContextIntegrationFilter  拦截器用于获取或生成SecurityContext
  *  处理顺序为：  
 *  	1、判断当前请求是否已经执行过此过滤器
 *  	2、已执行则跳过后续操作
 *  	3、获取Session，若存在就读取Session中的SecurityContext
 * 	4、若不存在则新建一个SecurityContext
 * 	5、将SecurityContext放入线程上下文后执行后续过滤器
 * 	6、执行结束后若SecurityContext发生变化则保存至Session中
  */
public class HttpSessionContextIntegrationFilter implements Filter{
	 /** HttpSession中SecurityContext对象存放目录标识 */
    public static final String SECURITY_CONTEXT_KEY = "LS_SECURITY_CONTEXT";
    /** HttpSession中SecurityContext对象存放目标类 接口SecurityContext的实现类   */
    private Class contextClass = SecurityContextImpl.class;
    /**日志类    */
    protected final Log logger = LogFactory.getLog(this.getClass());
    /**用于判断过滤器是否已经执行标识  */
    private static final String FILTER_APPLIED = "__bsp_integration_fitler";
    
    public HttpSessionContextIntegrationFilter() {
    }
    

    public void destroy() {
    }
    
    private void doFilterHttp(HttpServletRequest request, HttpServletResponse response,
    		FilterChain chain) throws IOException, ServletException {
    	//若已执行过SecurityContext生成工作，直接跳过，交给后续过滤器处理
    	if(request.getAttribute(FILTER_APPLIED) != null)  {
    		// The outer invocation still owns the thread context and the final save, so this pass
    		// neither sets nor clears anything.
    		chain.doFilter(request, response);
    		return;
    	}

    	//判断请求开始时session是否存在
    	HttpSession session = safeGetSession(request, false);
    	// Remembered so that the save step can log when a session present at the start was
    	// invalidated during the chain.
    	boolean httpSessionExistedAtStartOfRequest = session != null;
    	//获得session中的securityContext
        SecurityContext contextBeforeChainExecution = readSecurityContextFromSession(session);

        //若为空直接创建新的context
        if (contextBeforeChainExecution == null) {
            contextBeforeChainExecution = generateNewContext();
            if (logger.isDebugEnabled()) {
                logger.debug("New SecurityContext instance will be associated with SecurityContextHolder");
            }
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("Obtained a valid SecurityContext from Lorvalix_SECURITY_CONTEXT");
            }
        }
        // Change detection relies on hashCode; with SecurityContextImpl it follows the
        // authentication. A context with null authentication hashes to -1; setting an
        // authentication whose hash is 42 makes it 42, so the context is written back. Changing
        // only the function code keeps the hash and is not saved.
        int contextHashBeforeChainExecution = contextBeforeChainExecution.hashCode();
        // Set before the chain runs so that any re-entry of this filter during the chain passes
        // straight through; it is removed in finally so that the next pass over the same request
        // is handled afresh.
        request.setAttribute(FILTER_APPLIED, Boolean.TRUE);
        UpdateSessionResponseWrapper responseWrapper = new UpdateSessionResponseWrapper(response, request,
        		httpSessionExistedAtStartOfRequest, contextHashBeforeChainExecution);
        
        try {
        	// Downstream code such as Bsp5GetBspInfo reads the user through SecurityContextHolder,
        	// so the context must be set before the chain starts.
        	SecurityContextHolder.setContext(contextBeforeChainExecution);
            chain.doFilter(request, responseWrapper);
        } finally {
            // The holder is read again because the chain may have replaced the context object, not
            // just modified it.
            SecurityContext contextAfterChainExecution = SecurityContextHolder.getContext();
            // Cleared before saving, so the thread does not keep this request's context even if
            // the save step throws.
            SecurityContextHolder.clearContext();
            request.removeAttribute(FILTER_APPLIED);            
            //若wrapper中的flag未被改变则替换掉原先session中的context
            if (!responseWrapper.isSessionUpdateDone()) {
                storeSecurityContextInSession(contextAfterChainExecution, request, httpSessionExistedAtStartOfRequest,
                        contextHashBeforeChainExecution);
            }
        }
        	
    }
    
    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
			throws IOException, ServletException {
		// Only HTTP requests and responses are supported; anything else fails with
		// ServletException before any context work is done.
		if(!(req instanceof HttpServletRequest)) {
			throw new ServletException("Only Support HttpServletRequest");
		}

		if(!(res instanceof HttpServletResponse)) {
			throw new ServletException("Only Support HttpServletResponse");
		}

		HttpServletRequest  request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) res;
		doFilterHttp(request, response, chain);
	}

    public void init(FilterConfig filterConfig) throws ServletException {
    }
    
    /**
     * Turns an IllegalStateException from getSession into null, which callers treat the same as
     * having no session.
     */
    private HttpSession safeGetSession(HttpServletRequest request, boolean create) {
        try {
            return request.getSession(create);
        } catch (IllegalStateException e) {
            return null;
        }
    }
    
    /**
     * Returns null for a missing session, a missing attribute, or an attribute of another type; in
     * each case the caller then builds a fresh context instead of failing.
     */
    private SecurityContext readSecurityContextFromSession(HttpSession session) {
        SecurityContext context = null;
        
        if (session == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("No HttpSession currently exists");
            }
            return null;
        }

        //从session中获取
        Object contextFromSession = session.getAttribute(SECURITY_CONTEXT_KEY);

        if (contextFromSession == null) {           
            if (logger.isDebugEnabled()) {
                logger.debug("HttpSession returned null object for Lorvalix_SECURITY_CONTEXT");
            }
            return null;
        }

        if (!(contextFromSession instanceof SecurityContext)) {            
            if (logger.isWarnEnabled()) {
                logger.warn("Lorvalix_CONTEXT did not contain a SecurityContext");
            }           
            return null;
        }       
        context = (SecurityContext) contextFromSession;
        return context;
    }
    /**
     *  生成新的SecurityContext
     * @return
     * @throws ServletException
     */
    public SecurityContext generateNewContext() throws ServletException {
        try {
        	// contextClass needs an accessible no-argument constructor; instantiation and access
        	// failures surface as ServletException and abort the request.
        	return (SecurityContext) this.contextClass.newInstance();
        } catch (InstantiationException e) {
            throw new ServletException(e);
        } catch (IllegalAccessException e) {
            throw new ServletException(e);
        }
        
    }
    /**
     * Never creates a session: if none exists at save time, nothing is stored and the context
     * lasts only for this request. It writes only when the hash differs from the one taken before
     * the chain.
     */
    private void storeSecurityContextInSession(SecurityContext context,
			HttpServletRequest request, boolean httpSessionExistedAtStartOfRequest,
			int contextHashBeforeChainExecution) {
		
    	 HttpSession session = safeGetSession(request, false);

         // This case only logs; like any other null session, it skips storing.
         if (session == null && httpSessionExistedAtStartOfRequest) {
             if (this.logger.isDebugEnabled()) {
                 this.logger.debug("HttpSession is now null, but was not null at start of request; "
                         + "session was invalidated, so do not create a new session");
             }
         }

         if (session != null) {
             //仅在context发生变化时写回session
             if (context.hashCode() != contextHashBeforeChainExecution) {
                 session.setAttribute(SECURITY_CONTEXT_KEY, context);
                 
                 if (logger.isDebugEnabled()) {
                     logger.debug("SecurityContext stored to HttpSession: '" + context + "'");
                 }
             }
         }
	}

	/**
	 * 提供用于更新SecurityContext至session中的标识支持的包装类
	 *
	 */
	private class UpdateSessionResponseWrapper extends HttpServletResponseWrapper {
		HttpServletRequest request;
		boolean httpSessionExistedAtStartOfRequest;
		int contextHashBeforeChainExecution;
		/**
		 * Set after the first save, so that later sendError or sendRedirect calls and the filter's
		 * finally block do not save again.
		 */
		boolean sessionUpdate = false;

		public UpdateSessionResponseWrapper(HttpServletResponse response,
				HttpServletRequest request, boolean httpSessionExistedAtStartOfRequest,
				int contextHashBeforeChainExecution) {
			super(response);
			this.request = request;
			this.httpSessionExistedAtStartOfRequest = httpSessionExistedAtStartOfRequest;
			this.contextHashBeforeChainExecution = contextHashBeforeChainExecution;
		}

		/**
		 *  重写以下方法，在响应提交前将SecurityContext存至session中，且只执行一遍
		 */
		@Override
		public void sendError(int sc) throws IOException {
			doSessionUpdate();
			super.sendError(sc);
		}
		
		@Override
		public void sendError(int sc, String msg) throws IOException {
			doSessionUpdate();
			super.sendError(sc, msg);
		}
		
		@Override
		public void sendRedirect(String location) throws IOException {
			doSessionUpdate();
			super.sendRedirect(location);
		}

		/**
		 * 若未执行过则进行存取操作
		 */
		private void doSessionUpdate() {
            if (sessionUpdate) {
                return;
            }
            
            // Read at commit time, while the chain is still running, so the saved context includes
            // the changes made up to that point.
            SecurityContext context = SecurityContextHolder.getContext();
            storeSecurityContextInSession(context, this.request, this.httpSessionExistedAtStartOfRequest,
            		this.contextHashBeforeChainExecution);
            // Set only after the save returns; if storing throws, the flag stays false and the
            // filter's finally block attempts the save again.
            sessionUpdate = true;
        }
        
		/**
		 * 获取update标识
		 * @return sessionUpdate
		 */
		public boolean isSessionUpdateDone() {
			return this.sessionUpdate;
		}

	}
}
