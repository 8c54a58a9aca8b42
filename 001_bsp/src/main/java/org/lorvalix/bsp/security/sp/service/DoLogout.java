/*
 * Logs a user out of the SP. It ends the local HTTP session when isHttp is set, clears the session
 * handler's records for that session, then hands control to the ILogout step.
 */
package org.lorvalix.bsp.security.sp.service;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.lorvalix.bsp.security.session.SPSessionHandler;
import org.lorvalix.bsp.security.sp.service.process.ILogout;

/**
 * do logout.
 */
public class DoLogout {
	//执行注销的方法，context中包含了request流的所有信息。session Handler处理session，iLogout处理注销。
	public static void dologout(RequestContext requestContext,
			SPSessionHandler sessionhandler, ILogout iLogout,boolean isHttp) {
		HttpServletResponse response = requestContext.getResponse();
		HttpServletRequest request = requestContext.getRequest();
		// A session must already exist, because none is created here.
		HttpSession session=request.getSession(false);
		// The id is read before invalidate so that it is still available for the handler call that
		// follows.
		String sessionId=session.getId();
		//先结束本地session(SPSessionListener随之清除其记录),再清除session处理器中余下的记录.
		if(isHttp){
			session.invalidate();
		}
		sessionhandler.cleanByLocalSession(sessionId);
		iLogout.logout(request, response);
	}
}
