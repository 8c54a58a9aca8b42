/*
 * Static helpers for checking a signed authentication header: one decodes a Base64 value as UTF-8
 * text, one compares an expiry time in milliseconds with the clock, and one verifies a DSA
 * signature over the MD5 digest of the user id joined to the expiry time. The public key is read
 * from a serialized object file, found by absolute path or on the classpath. No state is shared
 * between calls.
 */
package org.lorvalix.bsp.lam;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Calendar;

import org.lorvalix.bsp.security.utils.Base64;

/**
 * LAM认证辅助类，辅助客户端进行认证，如验证请求、从HttpHeader中取得信息等
 * 
 */
public class LAMAuthClient {

	/**
	 * 解码HttpHeader头信息
	 * 
	 * @param header
	 *            已经被Base64编码的头信息
	 * @return 未编码前的头信息，若解码失败返回空值
	 */
	public static String decodeHeaderValue(String header) {
		byte[] bytes = Base64.decode(header);
		String rtnValue = null;
		try {
			// UTF-8 is supported on every Java platform, so the empty catch is not expected to
			// run.
			rtnValue = new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}

		return rtnValue;
	}

	/**
	 * 验证给定的expirationTime字符串(期限)与当前时间比较处理结果
	 * 
	 * @param expirationTime
	 *            头信息过期时间，毫秒值
	 * @return 若当前时间超过expirationTime所表示的有效期，则返回false，否则返回true
	 */
	public static boolean isHeaderValid(String expirationTime) {
		try {
			long now = Calendar.getInstance().getTimeInMillis();
			long expirationTimeLong = Long.parseLong(expirationTime);
			// Expiry equal to now still counts as valid: with expirationTime "1000", now 1000
			// gives true and now 1001 gives false.
			if (now > expirationTimeLong)
				return false;
			else
				return true;
		} catch (NumberFormatException e) {
			// A null or non-numeric expiry is treated as expired.
			return false;
		}
	}

	/**
	 * 验证请求<br/>
	 * 
	 * @param userId
	 * @param expirationTime
	 * @param signatureValue
	 *            十六进制表示的DSA签名
	 * @param path
	 *            公钥文件路径
	 * @return 验证成功返回true，否则返回false
	 */
	public static boolean validateLAMHttpHeader(String userId, String expirationTime, String signatureValue,
			String path) {
		try {
			// The signer must sign the same bytes: for "u1" and "1700" the text is "u11700",
			// encoded with the platform default charset, then reduced to a 16-byte MD5 digest.
			String plainText = userId + expirationTime;
			byte[] plainByte = plainText.getBytes();
			MessageDigest md = MessageDigest.getInstance("md5");
			plainByte = md.digest(plainByte);
			InputStream is = getResourceAsStream(path);
			if (is == null)
				throw new FileNotFoundException(path);
			PublicKey publicKey;
			try {
				ObjectInputStream inputStream = new ObjectInputStream(is);
				publicKey = (PublicKey) inputStream.readObject();
			} finally {
				// The stream is closed even when reading the key fails.
				is.close();
			}
			byte[] signatureByte = signatureValue.getBytes();
			signatureByte = hex2byte(signatureByte);
			Signature check = Signature.getInstance("DSA");
			check.initVerify(publicKey);
			check.update(plainByte);
			if (!check.verify(signatureByte)) {
				return false;
			}
			return true;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException("公钥文件格式有误");
		} catch (GeneralSecurityException e) {
			// This also covers odd-length hex signatures rejected by hex2byte, so the request
			// simply fails verification.
			return false;
		} catch (IOException e) {
			throw new RuntimeException("读取公钥文件异常，可能是由于文件不存在" + e);
		}
	}

	private static byte[] hex2byte(byte[] b) throws GeneralSecurityException { // 十六进制字符转字节
		// Each pair of hex characters yields one byte, e.g. "0aff" gives {0x0A, -1}.
		if ((b.length % 2) != 0)
			throw new GeneralSecurityException("长度不是偶数");

		byte[] b2 = new byte[b.length / 2];

		for (int n = 0; n < b.length; n += 2) {
			String item = new String(b, n, 2);
			b2[n / 2] = (byte) Integer.parseInt(item, 16);
		}
		return b2;
	}

	private static InputStream getResourceAsStream(String path) {
		boolean isAbsolute = false;
		try {
			File file = new File(path);
			isAbsolute = file.isAbsolute();
		} catch (Exception e) {
		}
		// An absolute path that cannot be opened yields null, which the caller reports as
		// FileNotFoundException; relative paths are looked up through the thread's context class
		// loader.
		if (isAbsolute) {// 判断是否为绝对路径
			File file = new File(path);
			InputStream is = null;
			try {
				is = new FileInputStream(file);
			} catch (FileNotFoundException e) {

			}
			return is;
		} else { // 相对路径
			ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
			return contextClassLoader.getResourceAsStream(path);
		}

	}
}
