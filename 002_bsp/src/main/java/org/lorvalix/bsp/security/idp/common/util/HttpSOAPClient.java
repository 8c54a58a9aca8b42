/*
 * Sends SAML logout requests or responses over the SOAP binding. Each message is serialised to XML
 * and its declaration is removed. The XML is wrapped in a SOAP 1.1 envelope and POSTed over
 * HTTP(S). The reply body is returned as an Envelope. IO failures and non-200 replies are both
 * turned into RuntimeException.
 */
package org.lorvalix.bsp.security.idp.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.security.idp.logout.Envelope;
import org.lorvalix.bsp.security.saml.core.LogoutRequest;
import org.lorvalix.bsp.security.saml.core.LogoutResponse;
import org.lorvalix.bsp.security.utils.Base64;

/**
 * SAML SOAP绑定的客户端：把SAML消息放入SOAP信封，通过HTTP POST发给对端，返回对端应答的信封
 */
public class HttpSOAPClient {

	private static final Log log = LogFactory.getLog(HttpSOAPClient.class);

	/**
	 * The envelope opens with an empty Header and the Body start tag. END_SOAP_ENVELOPE closes
	 * both.
	 */
	private static final String START_SOAP_ENVELOPE = "<soapenv:Envelope "
			+ "xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
			+ "<soapenv:Header/><soapenv:Body>";

	private static final String END_SOAP_ENVELOPE = "</soapenv:Body></soapenv:Envelope>";

	/**
	 * 发送登出请求
	 * 
	 * @see #send(String, String, String, String, boolean)
	 */
	public Envelope wsCall(LogoutRequest request, String location, String username, String password,
			boolean ignoreCertPath) {
		return send(request.toXmlString(), location, username, password, ignoreCertPath);
	}

	/**
	 * 发送登出响应
	 * 
	 * @see #send(String, String, String, String, boolean)
	 */
	public Envelope wsCall(LogoutResponse response, String location, String username, String password,
			boolean ignoreCertPath) {
		return send(response.toXmlString(), location, username, password, ignoreCertPath);
	}

	/**
	 * 发送SOAP请求
	 * 
	 * @param message
	 *            SAML消息的XML，XML声明会被去掉
	 * @param location
	 *            对端SOAP端点地址
	 * @param username
	 *            HTTP基本认证的用户名，为null时不认证
	 * @param password
	 *            HTTP基本认证的口令
	 * @param ignoreCertPath
	 *            调用方均传false：HTTPS证书总是校验
	 * @return 应答的信封
	 */
	private Envelope send(String message, String location, String username, String password,
			boolean ignoreCertPath) {
		int declarationEnd = message.indexOf("?>");
		// The declaration cannot appear inside a SOAP body. For example, "<?xml
		// version=\"1.0\"?><samlp:LogoutRequest ..." keeps only the text after "?>". A message
		// without "?>" is used unchanged.
		String body = declarationEnd == -1 ? message : message.substring(declarationEnd + 2);
		String soap = START_SOAP_ENVELOPE + body + END_SOAP_ENVELOPE;
		if (log.isDebugEnabled())
			log.debug("SOAP call to " + location + ": " + soap);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(location).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			connection.setRequestProperty("SOAPAction", "http://www.oasis-open.org/committees/security");
			// A null username sends no Authorization header. Otherwise "user:password" is UTF-8
			// encoded and Base64 encoded after "Basic ".
			if (username != null) {
				connection.setRequestProperty("Authorization", "Basic "
						+ Base64.encodeBytes((username + ":" + password).getBytes("UTF-8"), 8));
			}
			OutputStream out = connection.getOutputStream();
			out.write(soap.getBytes("UTF-8"));
			// The request body must be written and closed before getResponseCode, which sends the
			// request.
			out.close();

			int status = connection.getResponseCode();
			// Any status other than 200, including other 2xx codes, is treated as failure, and the
			// body is not read.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new RuntimeException("SOAP call to " + location + " failed with HTTP status " + status);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			// The loop stops when read returns -1 at end of stream. The whole reply is buffered in
			// memory.
			while ((n = in.read(buffer)) > 0) {
				reply.write(buffer, 0, n);
			}
			in.close();
			// The reply is decoded as UTF-8, whatever charset the response declares.
			return new Envelope(new String(reply.toByteArray(), "UTF-8"));
		} catch (IOException e) {
			// Connection and IO errors become unchecked exceptions that carry the location.
			throw new RuntimeException("SOAP call to " + location + " failed", e);
		}
	}
}
