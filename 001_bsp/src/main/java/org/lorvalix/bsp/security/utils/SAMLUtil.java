/*
 * Static helpers for SAML messages: building Issuer and Status elements, making message IDs, and
 * the compress-and-encode step of the HTTP-Redirect binding with its inverse.
 * deflateAndBase64Encodefor and decodeMessage must agree on raw DEFLATE and UTF-8 for a round trip
 * to work. getRealPath finds the metadata folder on the classpath.
 */
package org.lorvalix.bsp.security.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.UUID;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.lorvalix.bsp.security.saml.core.Issuer;
import org.lorvalix.bsp.security.saml.core.Status;
import org.lorvalix.bsp.security.saml.core.StatusCode;

/**
 * SAML辅助类：构造常用的SAML元素，HTTP-Redirect绑定的压缩编码与解码，元数据目录
 */
public class SAMLUtil {

	/**
	 * 元数据目录（类路径下），其中的每个xml文件是一个IdP或SP的元数据
	 */
	private static final String METADATA_DIR = ".lssaml/metadata";

	/**
	 * 构造Issuer
	 * 
	 * @param value
	 *            实体ID
	 * @return Issuer
	 */
	public static Issuer createIssuer(String value) {
		Issuer issuer = new Issuer();
		issuer.setValue(value);
		return issuer;
	}

	/**
	 * 构造Status
	 * 
	 * @param statusCode
	 *            状态码，如urn:oasis:names:tc:SAML:2.0:status:Success
	 * @return Status
	 */
	public static Status createStatus(String statusCode) {
		// Builds only a top-level StatusCode, with no nested code and no message.
		StatusCode code = new StatusCode();
		code.setValue(statusCode);
		Status status = new Status();
		status.setStatusCode(code);
		return status;
	}

	/**
	 * 生成消息ID（以下划线开头，符合xs:ID）
	 * 
	 * @return 消息ID
	 */
	public static String generateUUID() {
		// A random UUID with its dashes removed gives 32 hex digits, so every ID is 33 characters
		// including the leading underscore.
		return "_" + UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 压缩（DEFLATE，无ZLIB头）后做Base64编码（不换行），即HTTP-Redirect绑定的消息编码
	 * 
	 * @param message
	 *            消息
	 * @return 编码后的消息
	 */
	public static String deflateAndBase64Encodefor(String message) {
		try {
			ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
			// The true flag selects raw DEFLATE with no zlib header or checksum, matching the
			// Inflater(true) in decodeMessage.
			DeflaterOutputStream deflaterStream = new DeflaterOutputStream(bytesOut, new Deflater(
					Deflater.DEFLATED, true));
			// The message is turned into UTF-8 bytes, which decodeMessage reverses.
			deflaterStream.write(message.getBytes("UTF-8"));
			// finish flushes the last compressed block; without it bytesOut would hold a truncated
			// stream.
			deflaterStream.finish();
			// Option 8 gives Base64 without line breaks.
			return Base64.encodeBytes(bytesOut.toByteArray(), 8);
		} catch (IOException e) {
			throw new RuntimeException("Unable to DEFLATE and Base64 encode SAML message", e);
		}
	}

	/**
	 * deflateAndBase64Encodefor的逆过程：Base64解码后解压
	 * 
	 * @param encodedMessage
	 *            编码后的消息
	 * @return 消息
	 */
	public static String decodeMessage(String encodedMessage) {
		try {
			// Base64.decode tolerates line breaks. Text that is not valid Base64 throws
			// IllegalArgumentException, which the IOException handler does not catch.
			InputStream in = new InflaterInputStream(new ByteArrayInputStream(Base64.decode(encodedMessage)),
					new Inflater(true));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			// Copies in 1 KB chunks until read reports no more bytes. Corrupt compressed data
			// surfaces as an IOException and is rethrown below.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
			throw new RuntimeException("Unable to Base64 decode and inflate SAML message", e);
		}
	}

	/**
	 * 获取元数据目录的路径：类路径下的.lssaml/metadata；类路径下没有该目录时返回该相对路径
	 * 
	 * @return 元数据目录
	 */
	public static String getRealPath() {
		// getResource returns null when the folder is not on the classpath.
		URL url = SAMLUtil.class.getClassLoader().getResource(METADATA_DIR);
		if (url == null) {
			// With no match the relative path is returned, which then resolves against the working
			// directory.
			return METADATA_DIR;
		}
		try {
			// new File(URI) accepts only file URIs, so a folder inside a jar leads to
			// IllegalArgumentException.
			return new File(url.toURI()).getPath();
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}
}
