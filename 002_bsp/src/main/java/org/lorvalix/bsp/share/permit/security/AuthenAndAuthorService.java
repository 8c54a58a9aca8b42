/*
 * Answers a single sign-on check: given a platform user, a target URL and an optional source node,
 * it decides whether access is allowed and replies with a small XML result. The user is loaded
 * into the thread's security context first, so the permission check runs against that user. When
 * access is allowed, the reply carries the target application's account, an expiry time and a hex
 * DSA signature over both. When access is refused, the reply carries a deny result.
 */
package org.lorvalix.bsp.share.permit.security;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Calendar;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.eai.pap.user.dao.IUserSsoDao;
import org.lorvalix.bsp.permit.pap.user.data.LoginUserInfo;
import org.lorvalix.bsp.security.authen.Authentication;
import org.lorvalix.bsp.security.context.SecurityContextHolder;
import org.lorvalix.bsp.security.data.BuildBspInfo;
import org.lorvalix.bsp.security.data.GetUser;
import org.lorvalix.bsp.share.util.Constants;
import org.lorvalix.next.dao.DaoFactory;

/**
 * 用于处理认证请求，判断是否对当前URL有权限，如果有权限，则返回
 * 目标应用系统的帐号，以及登录的有效时间，以及对以上两个数据用私钥进行处理后的签名数据。
 * 
 */
public class AuthenAndAuthorService extends HttpServlet {

	private static final long serialVersionUID = -7092110465206512548L;

	private Log logger = LogFactory
			.getLog(AuthenAndAuthorService.class);

	// concurrency control
	private Object lock = new Object();

	// validity period (in milliseconds)
	private long valideTime = 600000;

	// 信任节点
	private String trustPoint;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);

		// A missing parameter keeps the default of 600000 ms, which is ten minutes; a non-numeric
		// value makes parseLong throw and init fail.
		String valideTime = config.getInitParameter("valideTime");

		if (valideTime != null) {
			this.valideTime = Long.parseLong(valideTime);
		}

		// 信任节点
		this.trustPoint = config.getInitParameter("trustPoint");
	}

	protected void service(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		String userId = request.getParameter("userId");
		String url = request.getParameter("relayState");
		String trustPointOfReq = request.getParameter("source");

		HttpSession session = request.getSession(false);
		if (session == null) {
			session = request.getSession(true);
		}
		// 为判断权限而登录：权限按线程的安全上下文判断，登录的会话不保留
		if (session.getAttribute("UserLoginInfo") == null) {
			// One lock object is shared by every request, so first-time logins run one at a time.
			// The attribute is checked again inside the lock because another thread may have set
			// it while this one waited.
			synchronized (lock) {
				if (session.getAttribute("UserLoginInfo") == null) {
					LoginUserInfo user = GetUser.getUserDomain().getUserInfo(
							userId);
					Authentication auth = new Authentication();
					auth.setLoginUser(user);
					session.setAttribute("UserLoginInfo", BuildBspInfo
							.getBspInfo(auth));
					SecurityContextHolder.getContext().setAuthentication(auth);
					// The session is dropped straight after it is filled, but the Authentication
					// stays in the thread's security context, which hasPermission reads below.
					session.invalidate();
				}
			}
		}

		int index = url.indexOf("//");
		String prefix = url.substring(0, index);
		String urlBody = url.substring(index + 2);
		String[] arr = urlBody.split("/");
		String appUrl = prefix + "//" + arr[0] + "/" + arr[1];
		int startIndex = url.indexOf(appUrl) + appUrl.length();

		// 如果来源节点信任，则不判定权限
		boolean isPermit = false;
		// Only a non-null source that equals the configured trust point skips the permission
		// check; a null on either side falls through to it.
		if (trustPointOfReq != null && trustPoint != null
				&& trustPoint.equals(trustPointOfReq)) {
			isPermit = true;
		} else {
			isPermit = SecurityFactory.getISecurityProvider().hasPermission(
					url.substring(startIndex));
		}
		response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();

		if (isPermit) {

			// 通过Url和平台userId取出相对应的目标应用账号
			IUserSsoDao userSsoDao = (IUserSsoDao) DaoFactory
					.getDao("org.lorvalix.bsp.eai.pap.user.dao.jdbc.UserSsoJdbcDao");
			// The lookup is keyed by user and application root (appUrl), not by the full URL.
			String desApUserid = userSsoDao.getAppUserIdByUserIdAndUrl(userId,
					appUrl);

			// With no mapped account, the platform userId is sent as the target account.
			if (desApUserid == null) {
				desApUserid = userId;
			}

			String expirationTime = getExpirationTime();
			out.print("<Result>");
			out.print("<UserID>" + desApUserid);
			out.print("</UserID>");
			out.print("<Certificate>" + "pwd" + "</Certificate>");
			out.print("<expirationTime>" + expirationTime);
			out.print("</expirationTime>");
			out.print("<signatureValue>"
					+ getSignatureValue(desApUserid, expirationTime));
			out.print("</signatureValue>");
			out.print("</Result>");
		} else {
			out.print("<?xml version='1.0' encoding='UTF-8'?><Result>"
					+ " deny</Result>");
			if (logger.isDebugEnabled()) {
				logger.debug("user<<" + userId + ">> doesn't have access to <<"
						+ url + ">>");
			}
		}
		out.close();
	}

	private String getExpirationTime() {
		// The expiry is an absolute epoch time in milliseconds. For example, 1000 now plus the
		// default 600000 gives "601000".
		long expTime = Calendar.getInstance().getTimeInMillis() + valideTime;
		return Long.toString(expTime);
	}

	/**
	 * Hashes userId followed by expirationTime, then DSA-signs that digest with a key read from
	 * the classpath on every call. Any caught key or crypto failure leaves the result as an empty
	 * string.
	 */
	private String getSignatureValue(String userId, String expirationTime) {

		String signatureValue = "";

		try {
			byte[] data = (userId + expirationTime).getBytes();
			byte[] dataDigest = MessageDigest.getInstance(
					Constants.DIGEST_METHOD).digest(data);

			InputStream in = Thread.currentThread().getContextClassLoader()
					.getResourceAsStream("private_key.dat");
			PrivateKey privateKey;
			try {
				ObjectInputStream objectInputStream = new ObjectInputStream(in);
				// The key file is read with Java serialization, so it must hold a serialized
				// PrivateKey object.
				privateKey = (PrivateKey) objectInputStream.readObject();
			} finally {
				if (in != null) {
					in.close();
				}
			}
			Signature dsa = Signature.getInstance("DSA");
			dsa.initSign(privateKey);
			dsa.update(dataDigest);
			byte[] result = dsa.sign();

			// 16进制输出
			signatureValue = byte2hex(result);

		} catch (FileNotFoundException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("can't read PRIVATE KEY file : " + e);
			}
		} catch (IOException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("read PRIVATE KEY file error:" + e);
			}
		} catch (ClassNotFoundException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("PRIVATE KEY file format error:" + e);
			}
		} catch (GeneralSecurityException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("encryption error:" + e);
			}
		}

		return signatureValue;
	}

	/**
	 * 二进制转十六进制字符串（大写）
	 * 
	 * @param b 字节数组
	 * @return 十六进制字符串
	 */
	private static String byte2hex(byte[] b) {
		String hs = "";
		String stmp = "";
		for (int n = 0; n < b.length; n++) {
			// Masking with 0xFF turns a signed byte into 0–255. For example, byte -1 gives "ff"
			// and byte 10 gives "a", which the next step pads to "0a". Every byte therefore adds
			// exactly two characters.
			stmp = Integer.toHexString(b[n] & 0xFF);
			if (stmp.length() == 1) {
				hs = hs + "0" + stmp;
			} else {
				hs = hs + stmp;
			}
		}
		return hs.toUpperCase();
	}

}
