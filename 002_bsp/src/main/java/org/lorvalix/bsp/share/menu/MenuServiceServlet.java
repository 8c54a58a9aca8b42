/*
 * Serves a user's menu tree over HTTP as a JavaScript-style object literal in plain text. The
 * userId and menuType request parameters select the menu. When the session has no login attribute,
 * the user is loaded and wrapped in an Authentication, which is stored in the session and
 * installed as the current thread's security context. The session is then invalidated. After that,
 * the shared menu manager builds the Menu, and each child menu writes itself into the reply
 * through toJson.
 */
package org.lorvalix.bsp.share.menu;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.lorvalix.bsp.permit.menu.data.Menu;
import org.lorvalix.bsp.permit.menu.domain.IMenuManager;
import org.lorvalix.bsp.permit.pap.user.data.LoginUserInfo;
import org.lorvalix.bsp.security.authen.Authentication;
import org.lorvalix.bsp.security.context.SecurityContext;
import org.lorvalix.bsp.security.context.SecurityContextHolder;
import org.lorvalix.bsp.security.context.SecurityContextImpl;
import org.lorvalix.bsp.security.data.BuildBspInfo;
import org.lorvalix.bsp.security.data.GetUser;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 菜单服务Servlet<br>
 * 提供Web请求方式获取用户菜单数据<br>
 * 
 *
 */
public class MenuServiceServlet extends HttpServlet {

	/**
	 * 菜单管理域
	 */
	private IMenuManager menuManager;
	
	/**
	 * 默认构造方法
	 */
	public MenuServiceServlet() {
		
		// Looked up once, when the servlet is constructed, under the name
		// "MenuManager/MenuManager", then shared by every request this instance handles.
		menuManager = (IMenuManager) ScaComponentFactory.getService(IMenuManager.class,
				"MenuManager/MenuManager");
	}
	
	public void service(HttpServletRequest request, HttpServletResponse response) 
		throws ServletException, IOException {
		
		String userId = request.getParameter("userId");
		String menuType = request.getParameter("menuType");
		
		// After these steps a session always exists; a new one is created only when the request
		// had none.
		HttpSession session = request.getSession(false);
		if (session == null) {
			session = request.getSession(true);
		}
		
		// 处理用户登录信息：菜单按线程的安全上下文取，此处登录的会话不保留
		if (session.getAttribute("UserLoginInfo") == null) {
			
			// 取用户信息
			LoginUserInfo user = GetUser.getUserDomain().getUserInfo(userId);
			
			// 构建用户认证信息
			Authentication auth = new Authentication();
			// The Authentication carries the loaded user record, with the raw userId as its
			// principal.
			auth.setLoginUser(user);
			auth.setPrincipal(userId);
			
			// 把用户登录信息放到会话中
			session.setAttribute("UserLoginInfo", BuildBspInfo.getBspInfo(auth));
			
			try {
				
				// 设置当前线程中的安全上下文为用户认证信息
				SecurityContext context = (SecurityContext) SecurityContextImpl.class.newInstance();
				context.setAuthentication(auth);
				SecurityContextHolder.setContext(context);
			
			} catch (InstantiationException e) {
				// On a reflection failure the stack trace is printed and processing continues, so
				// getMenu runs without the new thread context.
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			// Invalidating here discards the attribute just set, so each later request without a
			// live session takes this branch again, while the thread context stays in place for
			// the getMenu call below.
			session.invalidate();
		}
		
		// 取菜单数据
		Menu menu = menuManager.getMenu(userId, menuType);
		
		response.setContentType("text/plain;charset=UTF-8");
		
		PrintWriter out = null;
		try {
			out = response.getWriter();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		// Keys are unquoted, so the reply is a JavaScript object literal rather than strict JSON;
		// rows sits under map.menu.
		out.print("{javaClass:'org.lorvalix.next.data.ParameterSet',");
		out.print("map:{menu:");
		out.print("{rows:[");
		// One map is passed to every top-level child's toJson call, so all of them share it.
		HashMap menuKeys = new HashMap();
		if (menu != null) {
			// Only direct children that are Menu instances are written, and a comma precedes each
			// written child whose index is above 0.
			for (int i = 0; i < menu.getChildren().size(); i ++) {
				Object obj = menu.getChildren().get(i);
				if (obj instanceof Menu) {
					if (i > 0) {
						out.print(",");
					}
					((Menu)obj).toJson(out, menuKeys);
				}
			}
		}
		// Closes, in order, the rows array with its menu object, then map, then the outer object.
		out.print("]}");
		out.print("}");
		out.print("}");
		
		// Closing the writer ends the response body.
		out.flush();
		out.close();
	}
}
