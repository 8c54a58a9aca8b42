/*
 * Checks a token made of a user id, an expiry time in epoch milliseconds and a hex-encoded DSA
 * signature. verifyToken screens out empty input and returns the id on success or null.
 * isTokenValidity rejects unparseable or past expiry times before calling isSignatureValidity,
 * which digests userId+expirationTime, loads a Java-serialized PublicKey and verifies the decoded
 * signature against that digest. Each step has two overloads: one reads public_key.dat through the
 * thread context class loader, the other reads the key file at a given path. The key file is
 * reopened on every call, and nothing is cached between calls.
 */
package org.lorvalix.bsp.share.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Calendar;

/**
 * 令牌验证器
 */
public class TokenVerificationUtil {
	/**
	 * 验证令牌使用，公钥从类路径下的public_key.dat读取
	 * 
	 * @param userId
	 *            用户id
	 * @param expirationTime
	 *            过期时间
	 * @param signatureValue
	 *            签名值
	 * @return 验证成功则返回用户id，否则返回null
	 */
	public static String verifyToken(String userId, String expirationTime,
			String signatureValue) {

		// Trimming is used only for this check: a value such as " 123" passes here but is passed
		// on untrimmed, so Long.parseLong later fails and the result is still null. The literal
		// text "null" counts as missing.
		if (userId == null || userId.trim().equals("")
				|| userId.trim().equals("null") || expirationTime == null
				|| expirationTime.trim().equals("")
				|| expirationTime.trim().equals("null")
				|| signatureValue == null || signatureValue.trim().equals("")
				|| signatureValue.trim().equals("null")) {
			return null;
		}
		// An expired token, a bad signature and malformed hex all end as null here, while key file
		// read errors surface as a RuntimeException from isSignatureValidity.
		if (isTokenValidity(userId, expirationTime, signatureValue)) {
			return userId;
		} else {
			return null;
		}
	}

	/**
	 * 验证令牌使用，公钥为自己指定
	 * 
	 * @param userId
	 *            用户id
	 * @param expirationTime
	 *            过期时间
	 * @param signatureValue
	 *            签名值
	 * @param path
	 *            公钥文件路径，包括文件名
	 * @return 验证成功则返回用户id，否则返回null
	 */
	public static String verifyToken(String userId, String expirationTime,
			String signatureValue, String path) {
		// Same screening as the classpath overload; the path itself is not checked here, so a null
		// or wrong path fails later in isSignatureValidity.
		if (userId == null || userId.trim().equals("")
				|| userId.trim().equals("null") || expirationTime == null
				|| expirationTime.trim().equals("")
				|| expirationTime.trim().equals("null")
				|| signatureValue == null || signatureValue.trim().equals("")
				|| signatureValue.trim().equals("null")) {
			return null;
		}
		if (isTokenValidity(userId, expirationTime, signatureValue, path)) {
			return userId;
		} else {
			return null;
		}
	}

	/**
	 * 验证令牌有效性
	 * 
	 * @param expirationTime
	 *            过期时间
	 * @param userId
	 *            用户id
	 * @param signatureValue
	 *            签名值
	 * @return true为有效，false为无效
	 */
	public static boolean isTokenValidity(String userId, String expirationTime,
			String signatureValue) {
		try {
			// 比较过期时间
			long now = Calendar.getInstance().getTimeInMillis();
			long expirationTimeLong = Long.parseLong(expirationTime);
			// Strictly greater, so a token whose expiry equals the current millisecond is still
			// accepted: expiry 1000 passes at now 1000 and fails at now 1001.
			if (now > expirationTimeLong) {
				return false;
			}
		} catch (NumberFormatException e) {
			// A non-numeric expiry is rejected here, before any key file is opened.
			return false;
		}
		return isSignatureValidity(userId, expirationTime, signatureValue);
	}
	
	/**
	 * 验证令牌有效性
	 * 
	 * @param userId
	 *            用户id
	 * @param expirationTime
	 *            过期时间
	 * @param signatureValue
	 *            签名值
	 * @param path
	 *            公钥文件路径，包括文件名
	 * @return true为有效，false为无效
	 */
	public static boolean isTokenValidity(String userId, String expirationTime,
			String signatureValue, String path) {

		try {
			// 比较过期时间
			long now = Calendar.getInstance().getTimeInMillis();
			long expirationTimeLong = Long.parseLong(expirationTime);
			if (now > expirationTimeLong) {
				return false;
			}
		} catch (NumberFormatException e) {
			return false;
		}
		return isSignatureValidity(userId, expirationTime, signatureValue, path);
	}

	/**
	 * 验证令牌签名
	 * 
	 * @param userId
	 *            用户id
	 * @param expirationTime
	 *            过期时间
	 * @param signatureValue
	 *            签名值
	 * @return 是否有效
	 */

	public static boolean isSignatureValidity(String userId,
			String expirationTime, String signatureValue) {
		try {
			// 获得签名之前的明文
			String plainText = new StringBuffer(String.valueOf(userId)).append(
					expirationTime).toString();
			byte[] plainByte = plainText.getBytes();
			// 摘要加密
			MessageDigest md = MessageDigest
					.getInstance(Constants.DIGEST_METHOD);
			// The digest, not the plain text, is what gets fed to Signature.update, so the signer
			// must have signed these digest bytes in the same way.
			plainByte = md.digest(plainByte);
			// 取得公钥
			InputStream file = getResourceAsStream("public_key.dat");
			PublicKey publicKey;
			try {
				ObjectInputStream inputStream = new ObjectInputStream(file);
				// The file must hold a Java-serialized PublicKey, the form
				// GenerateKey.savePublicKey writes; an unknown class here becomes a
				// RuntimeException below.
				publicKey = (PublicKey) inputStream.readObject();
			} finally {
				if (file != null) {
					file.close();
				}
			}
			byte[] signatureByte = signatureValue.getBytes();
			// The signature arrives as hex text, two characters per byte; bad hex throws
			// GeneralSecurityException, which the catch below turns into false.
			signatureByte = hex2byte(signatureByte);
			// 解密并比较
			Signature check = Signature
					.getInstance("DSA");
			check.initVerify(publicKey);
			check.update(plainByte);
			if (!check.verify(signatureByte)) {
				return false;
			}
			return true;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			// Unlike verification failures, a missing or unreadable key file is not reported as an
			// invalid token: it propagates as an unchecked exception to the caller of verifyToken.
			throw new RuntimeException(new StringBuffer("公钥文件格式有误")
					.append(e).toString());
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(new StringBuffer("读取公钥文件异常，可能是由于文件不存在")
					.append(e).toString());
		}
	}

	/**
	 * 验证令牌签名
	 * 
	 * @param userId
	 *            用户id
	 * @param expirationTime
	 *            过期时间
	 * @param signatureValue
	 *            签名值
	 * @param path
	 *            公钥文件路径，包括文件名
	 * @return 是否有效
	 */
	public static boolean isSignatureValidity(String userId,
			String expirationTime, String signatureValue, String path) {
		try {
			// 获得签名之前的明文
			String plainText = new StringBuffer(String.valueOf(userId)).append(
					expirationTime).toString();

			byte[] plainByte = plainText.getBytes();
			// 摘要加密
			MessageDigest md = MessageDigest
					.getInstance(Constants.DIGEST_METHOD);
			plainByte = md.digest(plainByte);

			String keyAddress = new String(plainByte);

			// 取得公钥
			File file = new File(path);
			InputStream is = new FileInputStream(file);
			PublicKey publicKey;
			try {
				ObjectInputStream inputStream = new ObjectInputStream(is);
				publicKey = (PublicKey) inputStream.readObject();
			} finally {
				is.close();
			}

			byte[] signatureByte = signatureValue.getBytes();

			signatureByte = hex2byte(signatureByte);

			// 解密并比较

			Signature check = Signature
					.getInstance("DSA");
			check.initVerify(publicKey);
			check.update(plainByte);
			if (!check.verify(signatureByte)) {
				return false;
			}

			return true;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException(new StringBuffer("公钥文件格式有误")
					.append(e).toString());
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(new StringBuffer("读取公钥文件异常，可能是由于文件不存在")
					.append(e).toString());
		}

	}

	/**
	 * 取得资源文件输入流
	 * 
	 * @param name
	 *            文件名(路径)
	 * @return InputStream 输入流
	 */
	public static InputStream getResourceAsStream(String name) {
		// Context class loaders take names without a leading slash, so "/public_key.dat" and
		// "public_key.dat" resolve the same way; a missing resource yields null.
		if (name.startsWith("/")) {
			name = name.substring(1);
		}
		ClassLoader contextClassLoader = Thread.currentThread()
				.getContextClassLoader();
		return contextClassLoader.getResourceAsStream(name);
	}

	/**
	 * 16进制转byte
	 * 
	 * @param b
	 *            byte
	 * @return byte
	 * @throws GeneralSecurityException
	 *             长度不是偶数或含有非16进制字符
	 */
	public static byte[] hex2byte(byte[] b) throws GeneralSecurityException {
		// Each output byte comes from two input characters, so an odd length cannot be decoded; an
		// empty array passes and yields an empty result.
		if ((b.length % 2) != 0) {
			throw new GeneralSecurityException("长度不是偶数");
		}
		byte[] b2 = new byte[b.length / 2];
		for (int n = 0; n < b.length; n += 2) {
			String item = new String(b, n, 2);
			try {
				// Parsed as an int and then narrowed: "3F" gives 63, while "FF" gives 255, which
				// the cast turns into -1, the same bit pattern.
				b2[n / 2] = (byte) Integer.parseInt(item, 16);
			} catch (NumberFormatException e) {
				throw new GeneralSecurityException(e);
			}
		}
		return b2;
	}

	/**
	 * 用来测试的main方法
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// Prints the user id if the fixed sample token verifies against public_key.dat on the
		// classpath, otherwise prints null.
		System.out
				.print(TokenVerificationUtil
						.verifyToken(
								"SUPERADMIN",
								"1308583306087",
								"302C02145B9A7653FFB12F939D508ABB5CD809DF9DB07073021424B6858E6B4859EC0A6D448FBEC83A222587E1E6"));
	}
}
