package org.lorvalix.bsp.security.ui;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.security.exception.AccessDeniedException;
import org.lorvalix.next.web.ErrorResponse;

/**
 * 权限处理接口实现类
 *
 */
public class AccessDeniedHandlerImpl implements AccessDeniedHandler{
	
	/**
	 * The request attribute that holds the <code>AccessDeniedException</code>.
	 */
	public static final String SPRING_SECURITY_ACCESS_DENIED_EXCEPTION_KEY = "LORVALIX_SECURITY_403_EXCEPTION";

	protected static final Log logger = LogFactory
			.getLog(AccessDeniedHandlerImpl.class);

	private String errorPage = "/jsp/bsp/error.jsp";

	public void handle(ServletRequest request, ServletResponse response,
			AccessDeniedException accessDeniedException) throws IOException,ServletException {
		HttpServletRequest hrequest = (HttpServletRequest) request;
		if (hrequest.getRequestURL().indexOf("/command/ajax/") >= 0) {// ajax请求
			String errorClass = accessDeniedException.getClass().getName();
			String errorMessage = accessDeniedException.getMessage();
			ErrorResponse errorResponse = new ErrorResponse(errorClass,errorMessage);
			if (accessDeniedException.getTilte() != null) {
				errorResponse.setErrorTitle(accessDeniedException.getTilte());
			}
			writeException((HttpServletResponse) response, errorResponse);

		} else {

			if (errorPage != null) {
				// Put exception into request scope (perhaps of use to a view)
				hrequest
						.setAttribute(
								SPRING_SECURITY_ACCESS_DENIED_EXCEPTION_KEY,
								accessDeniedException);

				// Forward to error page.
				RequestDispatcher dispatcher = request
						.getRequestDispatcher(errorPage);
				dispatcher.forward(request, response);
			}
		}
	}

	/**
	 * The error page to use. Must begin with a "/" and is interpreted
	 * relative to the current context root.
	 * 
	 * @param errorPage
	 *                the dispatcher path to display
	 * 
	 * @throws IllegalArgumentException
	 *                 if the argument doesn't comply with the above limitations
	 */
	public void setErrorPage(String errorPage) {
		if ((errorPage != null) && !errorPage.startsWith("/")) {
			throw new IllegalArgumentException("errorPage must begin with '/'");
		}

		this.errorPage = errorPage;
	}

	private void writeException(HttpServletResponse response,
			ErrorResponse errorResponse) throws IOException {
		response.setContentType("text/plain;charset=UTF-8");
		OutputStream os = response.getOutputStream();
		byte[] body = errorResponse.toJsonString().getBytes("UTF-8");
		response.setIntHeader("Content-Length", body.length);
		os.write(body);
		os.flush();
		os.close();
	}

}
