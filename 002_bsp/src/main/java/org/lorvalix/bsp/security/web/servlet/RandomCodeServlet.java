/*
 * Serves a login check code. Each GET creates a new four-digit code, stores it in the session
 * under RANDOM_CODE_KEY and writes it as plain text.
 */
package org.lorvalix.bsp.security.web.servlet;

import java.io.IOException;
import java.security.SecureRandom;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 登录验证码：生成新的验证码保存在会话中并以文本返回，登录时随j_randomcode提交
 */
public class RandomCodeServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/** 会话中保存验证码的属性名 */
	public static final String RANDOM_CODE_KEY = "RANDOM_CODE";

	private static final SecureRandom random = new SecureRandom();

	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// 1000 + nextInt(9000) gives a value from 1000 to 9999, so the code always has exactly
		// four digits.
		String randomCode = String.valueOf(1000 + random.nextInt(9000));
		// getSession() creates a session when none exists. Each request replaces the previous
		// code.
		request.getSession().setAttribute(RANDOM_CODE_KEY, randomCode);
		response.setContentType("text/plain;charset=UTF-8");
		// No-cache makes every fetch reach the server and get a fresh code.
		response.setHeader("Cache-Control", "no-cache");
		response.getWriter().print(randomCode);
	}
}
