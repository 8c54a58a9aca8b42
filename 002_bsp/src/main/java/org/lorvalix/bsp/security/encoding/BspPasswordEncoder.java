/*
 * Default password encoder. It hashes the UTF-8 bytes of a password with MD5 and renders the
 * digest as lowercase hex. Validation compares a fresh hash with the stored one.
 */
package org.lorvalix.bsp.security.encoding;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.lorvalix.sca.ScaComponentFactory;

/**
 * 密码加密机默认实现（组件BspEncoder/BspEncoder）：密码为其UTF-8字节MD5摘要的小写十六进制串。
 */
public class BspPasswordEncoder implements BspEncoder {

	/**
	 * 获取密码加密机组件
	 */
	public static BspEncoder getBspEncoder() {
		// This returns whatever component is registered as BspEncoder/BspEncoder, which need not
		// be this class.
		return (BspEncoder) ScaComponentFactory.getService(BspEncoder.class, "BspEncoder/BspEncoder");
	}

	public String encodePassword(String rawPass) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(rawPass.getBytes(StandardCharsets.UTF_8));
			StringBuffer sb = new StringBuffer();
			for (byte b : digest) {
				// Masking with 0xff avoids negative values. Each of the 16 digest bytes becomes
				// two hex digits, giving 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// This wraps the checked exception so that callers need not declare it.
			throw new IllegalStateException(e);
		}
	}

	public boolean isPasswordValid(String encPass, String rawPass) {
		// rawPass must not be null. A null encPass makes the result false.
		return encodePassword(rawPass).equals(encPass);
	}
}
