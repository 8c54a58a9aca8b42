/*
 * Checks a received token, expiry time and hex signature. verifyToken screens the three strings,
 * isTokenValidity rejects expired or unparsable times, and isSignatureValidity digests token plus
 * expiry and verifies the signature against a serialized public key. Each step has two overloads:
 * one loads the key from the classpath resource public_key.dat and the other from a file path.
 * Results come back as the token or null, or as true or false, while an unreadable or
 * undeserializable key raises BusinessException.
 */
package org.lorvalix.bsp.share.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Calendar;

import org.lorvalix.bsp.share.Msg;
import org.lorvalix.next.core.BusinessException;

/**
 * <p>
 * Title: TokenVerificationUtil.java<／p>
 * <p>
 * Description:签名、票据合法性验证工具类<／p>
 */
public class TokenVerificationUtil {

	/**
	 * verifyToken 验证是否是合法的Token，公钥从类路径下的public_key.dat读取
	 * 
	 * @param token
	 *            接收到的凭证
	 * @param expireDate
	 *            接收到的过期时间
	 * @param signature
	 *            接收到签名信息
	 * @return String 是否合法的，合法token ；不合法null
	 */
	public static String verifyToken(String token, String expireDate,
			String signature) {
		// Each argument must be non-null, non-blank and not the literal text "null" once trimmed,
		// yet the untrimmed values are what get validated, so " abc" is checked with its space.
		if (token != null && !token.trim().equals("") && !token.trim().equals("null")
				&& expireDate != null && !expireDate.trim().equals("")
				&& !expireDate.trim().equals("null") && signature != null
				&& !signature.trim().equals("") && !signature.trim().equals("null")) {
			if (isTokenValidity(token, expireDate, signature)) {
				return token;
			}
		}
		// Both screened-out input and failed validation end here, so callers cannot tell them
		// apart.
		return null;
	}

	/**
	 * verifyToken 验证是否是合法的Token
	 * 
	 * @param token
	 *            接收到的凭证
	 * @param expireDate
	 *            接收到的过期时间
	 * @param signature
	 *            接收到签名信息
	 * @param keyFilePath
	 *            公钥文件路径
	 * @return String 是否合法的，合法token ；不合法null
	 */
	public static String verifyToken(String token, String expireDate,
			String signature, String keyFilePath) {
		// The screening matches the classpath overload; only the key source differs.
		if (token != null && !token.trim().equals("") && !token.trim().equals("null")
				&& expireDate != null && !expireDate.trim().equals("")
				&& !expireDate.trim().equals("null") && signature != null
				&& !signature.trim().equals("") && !signature.trim().equals("null")) {
			if (isTokenValidity(token, expireDate, signature, keyFilePath)) {
				return token;
			}
		}
		return null;
	}

	/**
	 * isTokenValidity 判断Token是否合法，公钥从类路径下的public_key.dat读取
	 * 
	 * @param token
	 *            接收到的凭证
	 * @param expireDate
	 *            接收到的过期时间
	 * @param signature
	 *            接收到的签名
	 * @return boolean true合法，false不合法
	 */
	public static boolean isTokenValidity(String token, String expireDate,
			String signature) {

		// 判断日期是否合法
		try {
			Calendar c = Calendar.getInstance();
			long now = c.getTimeInMillis();
			// expireDate is read as epoch milliseconds; anything that is not a plain long, such as
			// a formatted date, lands in the catch and counts as invalid.
			long expire = Long.parseLong(expireDate);
			// The comparison is strict: with expire 1000, a clock reading of 1000 still passes and
			// 1001 fails.
			if (now > expire) {
				return false;
			}
		} catch (NumberFormatException e) {
			return false;
		}
		return isSignatureValidity(token, expireDate, signature);
	}

	/**
	 * isTokenValidity
	 * 
	 * @param token
	 *            接收到的凭证
	 * @param expireDate
	 *            接收到的过期时间
	 * @param signature
	 *            接收到的签名
	 * @param keyFilePath
	 *            公钥文件路径
	 * @return boolean true合法，false不合法
	 */
	public static boolean isTokenValidity(String token, String expireDate,
			String signature, String keyFilePath) {
		// 判断日期是否合法
		try {
			Calendar c = Calendar.getInstance();
			long now = c.getTimeInMillis();
			long expire = Long.parseLong(expireDate);
			if (now > expire) {
				return false;
			}
		} catch (NumberFormatException e) {
			return false;
		}
		return isSignatureValidity(token, expireDate, signature, keyFilePath);

	}

	/**
	 * isSignatureValidity 验证签名合法性
	 * 
	 * @param token
	 *            接收到的凭证
	 * @param expireDate
	 *            接收到的过期时间
	 * @param signature
	 *            接收到的签名
	 * @return boolean true合法，false不合法
	 */
	public static boolean isSignatureValidity(String token, String expireDate,
			String signature) {
		try {
			// The signed content is the token followed directly by the expiry string, encoded with
			// the platform default charset, so the signer must build the same bytes.
			String content = token + expireDate;
			byte[] contentbyte = content.getBytes();
			// 计算摘要
			java.security.MessageDigest md = java.security.MessageDigest
					.getInstance(Constants.DIGEST_METHOD);
			byte[] digesta = null;
			digesta = md.digest(contentbyte);

			// 获取公钥
			InputStream inStream = getResourceAsStream("public_key.dat");
			PublicKey public_key;
			try {
				ObjectInputStream oin = new ObjectInputStream(inStream);
				// The key is restored by Java deserialization, the format GenerateKey writes.
				public_key = (PublicKey) oin.readObject();
			} finally {
				if (inStream != null) {
					inStream.close();
				}
			}
			// The signature arrives as hex text, and hex2byte packs each two characters into one
			// byte.
			byte[] sigbyte = hex2byte(signature.getBytes());
			Signature signer = java.security.Signature.getInstance("DSA");
			signer.initVerify(public_key);
			// The verifier is fed the digest rather than the raw content, so the signature must
			// have been made over the digest bytes.
			signer.update(digesta);
			if (!signer.verify(sigbyte)) {
				return false;
			}
		} catch (ClassNotFoundException e) {
			// Key-loading problems are raised as BusinessException rather than returning false, so
			// a missing or corrupt key is not reported as a bad signature.
			e.printStackTrace();
			throw new BusinessException(Msg.getLocaleMsg("BSP.SHARE.025",
					"公钥文件格式有误") + e);
		} catch (GeneralSecurityException e) {
			// An unknown algorithm, an unusable key, a malformed signature and odd-length hex all
			// end here as an invalid token.
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			throw new BusinessException(Msg.getLocaleMsg("BSP.SHARE.026",
					"读取公钥文件异常，可能是由于文件不存在") + e);
		}
		return true;
	}

	/**
	 * isSignatureValidity
	 * 
	 * @param token
	 *            接收到的凭证
	 * @param expireDate
	 *            接收到的过期时间
	 * @param signature
	 *            接收到的签名
	 * @param keyFilePath
	 *            公钥文件路径
	 * @return boolean true合法，false不合法
	 */
	public static boolean isSignatureValidity(String token, String expireDate,
			String signature, String keyFilePath) {
		try {
			String content = token + expireDate;
			byte[] contentbyte = content.getBytes();
			// 计算摘要
			java.security.MessageDigest md = java.security.MessageDigest
					.getInstance(Constants.DIGEST_METHOD);
			byte[] digesta = null;
			digesta = md.digest(contentbyte);

			// 获取公钥
			File file = new File(keyFilePath);
			// A file that is absent raises FileNotFoundException, which the IOException handler
			// below turns into BusinessException.
			FileInputStream inputStream = new FileInputStream(file);
			PublicKey public_key;
			try {
				ObjectInputStream oin = new ObjectInputStream(inputStream);
				public_key = (PublicKey) oin.readObject();
			} finally {
				inputStream.close();
			}
			byte[] sigbyte = hex2byte(signature.getBytes());
			Signature signer = java.security.Signature.getInstance("DSA");
			signer.initVerify(public_key);
			signer.update(digesta);
			if (!signer.verify(sigbyte)) {
				return false;
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new BusinessException(Msg.getLocaleMsg("BSP.SHARE.025",
					"公钥文件格式有误") + e);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			throw new BusinessException(Msg.getLocaleMsg("BSP.SHARE.026",
					"读取公钥文件异常，可能是由于文件不存在") + e);
		}
		return true;
	}

	/**
	 * getResourceAsStream 将resource文件以inputStream的形式读入
	 * 
	 * @param resource
	 *            资源文件的路径
	 * @return InputStream resource文件的输入流
	 */
	public static InputStream getResourceAsStream(String resource) {

		// Class loader resource names take no leading slash, so "/public_key.dat" becomes
		// "public_key.dat"; only one slash is removed.
		final String stripped = resource.startsWith("/") ? resource.substring(1)
				: resource;
		return (Thread.currentThread().getContextClassLoader().getResourceAsStream(
				stripped));
	}

	/**
	 * hex2byte 将十六进制字符的字节数组转换为字节数组
	 * 
	 * @param b
	 *            byte[]
	 * @throws GeneralSecurityException
	 * @return byte[]
	 */
	public static byte[] hex2byte(byte[] b) throws GeneralSecurityException {
		// Each byte needs two hex characters, so an odd length is rejected with
		// GeneralSecurityException, which the verifiers turn into false.
		if ((b.length % 2) != 0) {
			throw new GeneralSecurityException(Msg.getLocaleMsg("BSP.SHARE.027",
					"长度不是偶数"));
		}
		byte[] b2 = new byte[b.length / 2];
		for (int n = 0; n < b.length; n += 2) {
			String item = new String(b, n, 2);
			// For example, "0aff" gives "0a" → 10 and "ff" → 255, stored as (byte) -1; non-hex
			// characters raise NumberFormatException.
			b2[n / 2] = (byte) Integer.parseInt(item, 16);
		}
		return b2;
	}

}
