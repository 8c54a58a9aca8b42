/*
 * Each GET replaces the session's code, so only the most recently fetched image matches the value
 * held in the session.
 */
package org.lorvalix.bsp.security.web.servlet;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.security.SecureRandom;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 登录验证码：生成新的验证码保存在会话中并以PNG图片返回，登录时随j_randomcode提交
 */
public class RandomCodeServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/** 会话中保存验证码的属性名 */
	public static final String RANDOM_CODE_KEY = "RANDOM_CODE";

	private static final SecureRandom random = new SecureRandom();

	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// nextInt(9000) gives 0 to 8999, so the code runs from 1000 to 9999 and always has four
		// digits.
		String randomCode = String.valueOf(1000 + random.nextInt(9000));
		request.getSession().setAttribute(RANDOM_CODE_KEY, randomCode);
		// A new TYPE_INT_RGB image starts black, which is why it is filled white before the black
		// text is drawn.
		BufferedImage image = new BufferedImage(60, 20, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 60, 20);
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.SERIF, Font.BOLD, 16));
		g.drawString(randomCode, 8, 16);
		g.dispose();
		response.setContentType("image/png");
		// no-cache keeps a browser from showing an earlier image whose code the session no longer
		// holds.
		response.setHeader("Cache-Control", "no-cache");
		ImageIO.write(image, "png", response.getOutputStream());
	}
}
