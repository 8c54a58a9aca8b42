/*
 * Base for SAML request wrappers. It holds one Request, set through setRequest, and offers default
 * validation plus building of the HTTP-Redirect binding URL. validateRequest compares the
 * destination and issuer with expected values and requires version 2.0. getRedirectURL serializes
 * the request, raw-deflates it, Base64- and URL-encodes it into the SAMLRequest parameter, and
 * adds RelayState from the overridable getRelayState. When a credential with a private key is
 * given, it also appends the signature algorithm and a signature over the query string. The
 * request must be set before any of these calls.
 */
package org.lorvalix.bsp.security.saml.model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.apache.log4j.Logger;
import org.lorvalix.bsp.security.exception.support.ErrorIssuerException;
import org.lorvalix.bsp.security.exception.support.ErrorVersionException;
import org.lorvalix.bsp.security.exception.support.NotPathDestinationException;
import org.lorvalix.bsp.security.saml.core.Request;
import org.lorvalix.bsp.security.saml.util.Constants;
import org.lorvalix.bsp.security.saml.util.Credential;
import org.lorvalix.bsp.security.utils.Base64;

/**
 * SAMLRequest 是SAML请求的基类。 它提供了一些实用的操作， 一般的为校验机制。
 * 
 * 
 */
public class SAMLRequest {
	/**
	 * log.
	 */
	private static Logger log = Logger.getLogger(SAMLRequest.class);
	/**
	 * 包装的 org.lorvalix.bsp.security.saml.core.Request。
	 */
	private Request request;
	
	/**
	 * Only stored and returned through the accessor pair below. Nothing in these classes reads it.
	 */
	private String userCaptcha;
	/**
	 * 获取Request的 RelayState的字符串。 各个SSO方式的具体实现类可作相应的Override。
	 * 
	 * @return RelayState的字符串，当为空的时候，取出来就是 null。
	 */
	public String getRelayState() {
		// Subclasses override this. SAMLLogoutRequest returns the relay state kept by its factory.
		return null;
	}
	/**
	 * 获取Request的ID字符串值。
	 * 
	 * @return Request 的 ID
	 */
	public String getId() {
		return request.getID();
	}
	public void setUserCaptcha(String userCaptcha){this.userCaptcha = userCaptcha;}

	public String getUserCaptcha(){return userCaptcha;}
	/**
	 * 默认的校验方法。 仅对属性，信息发布者，协议版本进行简单的判断。
	 * 
	 * @param endportlocaltion
	 *            设置目的地的合法性的期望值
	 * @param issuer
	 *            设置发布者的合法性的期望值
	 */
	public void validateRequest(String endportlocaltion, String issuer) {
		// The destination must match exactly as a string. The request's own destination is
		// dereferenced, so it must be non-null.
		if (!request.getDestination().equals(endportlocaltion)) {
			throw new NotPathDestinationException("Destination is not valid");
		}
		// Issuer is checked after destination and before version, so the first failing check
		// decides which exception is thrown.
		if (!isIssuerOK(issuer)) {
			throw new ErrorIssuerException("issuer is not valid");
		}
		if (!request.getVersion().equals("2.0")) {
			throw new ErrorVersionException();
		}
	}

	/**
	 * 如果请求中的issuer和期望的schemaissuer相匹配的情况返回true。
	 * 
	 * @param schemaIssuer
	 *            期望的Issuer字符串
	 * @return Issuer是否可验证
	 */
	private boolean isIssuerOK(String schemaIssuer) {
		// A missing issuer or issuer value gives false, so absence is rejected rather than
		// matched. The comparison is exact and case-sensitive.
		if ((this.request.getIssuer() != null) && (this.request.getIssuer().getValue() != null)
				&& (this.request.getIssuer().getValue().equals(schemaIssuer))) {
			return true;
		}
		return false;
	}

	/**
	 * 获取Request的Destination URL。不带请求参数。
	 * 
	 * @return Request的Destination URL
	 * @see #getRedirectURL(Credential)
	 */
	public String getDestination() {
		return request.getDestination();
	}

	/**
	 * 获取在HttpRedirect的情况下带有SAMLRequest和RelayState参数的Destination URL。
	 * 
	 * @param signingCredential
	 *            签名的证书
	 * @return 重定向的Url
	 */
	public String getRedirectURL(Credential signingCredential) {
		// The inner Encoder reads the outer request field, so it uses whatever request this
		// wrapper currently holds.
		Encoder enc = new Encoder();
		return enc.buildRedirectURL(signingCredential, getRelayState());
	}

	/**
	 * 这个类将Request压缩并进行Base64编码，拼接到Destination上。
	 * 
	 *
	 */
	protected class Encoder {
		/**
		 * 构造带有SAMLRequest和RelayState参数的Destination URL。
		 * 
		 * @param signingCredential
		 *            签名所需的证书
		 * @param relayState
		 *            SSO的请求经过SP前端Destination时时产生的RelayState
		 * @return 重定向的Url
		 */
		public String buildRedirectURL(Credential signingCredential, String relayState) {
			String messageStr = request.toXmlString();
			ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
			// nowrap=true produces raw deflate data without the zlib header and checksum, as the
			// SAML redirect binding expects.
			Deflater deflater = new Deflater(Deflater.DEFLATED, true);
			DeflaterOutputStream deflaterStream = new DeflaterOutputStream(bytesOut, deflater);
			try {
				deflaterStream.write(messageStr.getBytes("UTF-8"));
				// finish flushes the remaining compressed data into bytesOut. Without it,
				// toByteArray would return truncated output.
				deflaterStream.finish();
			} catch (IOException e) {
				throw new RuntimeException("Unable to deflate message", e);
			}

			String encoded = Base64.encodeBytes(bytesOut.toByteArray(), 8);

			StringBuffer url = new StringBuffer(request.getDestination());
			try {
				url.append("?").append("SAMLRequest=").append(URLEncoder.encode(encoded, "UTF-8")).append("&RelayState=")
						.append(URLEncoder.encode(String.valueOf(relayState), "UTF-8"));
				// 有签名证书时，对查询串（含SigAlg）签名，附上SigAlg和Signature参数
				if (signingCredential != null && signingCredential.getPrivateKey() != null) {
					// The key's algorithm selects the signature scheme. DSA keys use
					// SHA256withDSA, and every other algorithm is treated as RSA with
					// SHA256withRSA. The SigAlg identifier appended next must match that choice.
					boolean dsa = "DSA".equals(signingCredential.getPrivateKey().getAlgorithm());
					url.append("&").append(Constants.BSP_SAML_SIGALG).append("=").append(URLEncoder.encode(
							dsa ? "http://www.w3.org/2009/xmldsig11#dsa-sha256" : "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256", "UTF-8"));
					Signature signature = Signature.getInstance(dsa ? "SHA256withDSA" : "SHA256withRSA");
					signature.initSign(signingCredential.getPrivateKey());
					// Signs everything after the first '?': the encoded SAMLRequest, RelayState
					// and SigAlg, which is why SigAlg is appended before signing. For
					// "dest?SAMLRequest=a&RelayState=b&SigAlg=c", the signed text is
					// "SAMLRequest=a&RelayState=b&SigAlg=c".
					signature.update(url.substring(url.indexOf("?") + 1).getBytes("UTF-8"));
					// The signature is appended last, so it is not part of the signed text. Its
					// bytes are Base64-encoded and then URL-encoded like the other parameters.
					url.append("&").append(Constants.BSP_SAML_SIGNATURE).append("=")
							.append(URLEncoder.encode(Base64.encodeBytes(signature.sign(), 8), "UTF-8"));
				}
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			} catch (GeneralSecurityException e) {
				// Missing algorithms, bad keys and signing failures are rethrown unchecked, so the
				// caller gets no URL.
				throw new RuntimeException("Unable to sign message", e);
			}

			return url.toString();
		}
	}

	/**
	 * 获取包装的 org.lorvalix.bsp.security.saml.core.Request。
	 * 
	 * @return 包装的org.lorvalix.bsp.security.saml.core.Request
	 */
	public Request getRequest() {
		return request;
	}

	/**
	 * 设置包装的 org.lorvalix.bsp.security.saml.core.Request。
	 * 
	 * @param request
	 *            org.lorvalix.bsp.security.saml.core.Request的 实例.
	 */
	public void setRequest(Request request) {
		// Subclass constructors call this. Until it is set, getId, getDestination, validation and
		// redirect building cannot run.
		this.request = request;
	}

}
