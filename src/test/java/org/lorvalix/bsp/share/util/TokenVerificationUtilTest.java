/*
 * Generates DSA key pairs and checks TokenVerificationUtil against tickets signed here the way the
 * issuer signs them. generateKeyWritesKeyPair runs GenerateKey.main, which writes into c:/, and
 * reads the serialized keys back. signedTicketVerifies writes a fresh pair to a temporary
 * directory. It then runs the three-argument verifyToken with the context class loader pointed at
 * that directory, and the four-argument form with the public key's path. sign and read are the
 * helpers both tests share.
 */
package org.lorvalix.bsp.share.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

import org.junit.Assume;
import org.junit.Test;
import org.lorvalix.bsp.share.util.publickey.GenerateKey;

/**
 * 密钥对生成与令牌验证
 */
public class TokenVerificationUtilTest {

	/**
	 * GenerateKey.main把新的密钥对写到代码指定的目录（c:/），用后删除
	 */
	@Test
	public void generateKeyWritesKeyPair() throws Exception {
		File dir = new File("c:/");
		File publicFile = new File(dir, "public_key.dat");
		File privateFile = new File(dir, "private_key.dat");
		// Skips the test rather than overwrite, and later delete, key files already present in
		// c:/.
		Assume.assumeFalse(publicFile.exists() || privateFile.exists());
		// Remembers whether the test created the directory, so the finally block removes only a
		// directory it made.
		boolean dirMade = dir.mkdirs();
		try {
			GenerateKey.main(new String[0]);
			PublicKey publicKey = (PublicKey) read(publicFile);
			PrivateKey privateKey = (PrivateKey) read(privateFile);
			assertEquals("DSA", publicKey.getAlgorithm());
			// One minute ahead, so the freshly signed ticket has not expired.
			long time = System.currentTimeMillis() + 60000;
			assertTrue(TokenVerificationUtil.isSignatureValidity("U1", Long.toString(time),
					sign(privateKey, "U1", Long.toString(time)), publicFile.getPath()));
		} finally {
			publicFile.delete();
			privateFile.delete();
			if (dirMade) {
				dir.delete();
			}
		}
	}

	/**
	 * 用新私钥签发的令牌可通过两种verifyToken验证；篡改签名、过期、空字段的令牌被拒绝
	 */
	@Test
	public void signedTicketVerifies() throws Exception {
		File dir = Files.createTempDirectory("ticket").toFile();
		GenerateKey keys = new GenerateKey(1024);
		keys.savePublicKey(dir.getPath());
		keys.savePrivateKey(dir.getPath());
		PrivateKey privateKey = (PrivateKey) read(new File(dir, "private_key.dat"));
		String path = new File(dir, "public_key.dat").getPath();
		String time = Long.toString(System.currentTimeMillis() + 600000);
		String signature = sign(privateKey, "SUPERADMIN", time);
		// Signed correctly but a second in the past, so only the expiry check can reject it.
		String expired = Long.toString(System.currentTimeMillis() - 1000);
		String expiredSignature = sign(privateKey, "SUPERADMIN", expired);
		String last = signature.substring(signature.length() - 1);
		// Flips the last hex digit: "0" becomes "1" and anything else becomes "0" (…A7 becomes
		// …A0), so the result always differs from the real signature.
		String tampered = signature.substring(0, signature.length() - 1) + ("0".equals(last) ? "1" : "0");

		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		// A null parent leaves only the key directory and the bootstrap classes visible to this
		// loader.
		URLClassLoader keyLoader = new URLClassLoader(new URL[] { dir.toURI().toURL() }, null);
		Thread.currentThread().setContextClassLoader(keyLoader);
		try {
			assertEquals("SUPERADMIN", TokenVerificationUtil.verifyToken("SUPERADMIN", time, signature));
			assertNull(TokenVerificationUtil.verifyToken("SUPERADMIN", time, tampered));
			assertNull(TokenVerificationUtil.verifyToken("OTHER", time, signature));
			assertNull(TokenVerificationUtil.verifyToken("SUPERADMIN", expired, expiredSignature));
			assertNull(TokenVerificationUtil.verifyToken("", time, signature));
		} finally {
			// Restores the caller's loader before the path-based checks, which take the key file
			// directly.
			Thread.currentThread().setContextClassLoader(loader);
			keyLoader.close();
		}
		assertEquals("SUPERADMIN", TokenVerificationUtil.verifyToken("SUPERADMIN", time, signature, path));
		assertNull(TokenVerificationUtil.verifyToken("SUPERADMIN", time, tampered, path));
		assertNull(TokenVerificationUtil.verifyToken("SUPERADMIN", expired, expiredSignature, path));
		assertNull(TokenVerificationUtil.verifyToken("SUPERADMIN", time, "", path));
		assertNull(TokenVerificationUtil.verifyToken("SUPERADMIN", "null", signature, path));

		for (File f : dir.listFiles()) {
			f.delete();
		}
		dir.delete();
	}

	/**
	 * 按令牌签发方（AuthenAndAuthorService）的方式签名：MD5(userId+expirationTime)做DSA签名，大写十六进制
	 */
	public static String sign(PrivateKey privateKey, String userId, String expirationTime) throws Exception {
		// Digests userId followed by expirationTime, encoded with the platform default charset
		// through getBytes().
		byte[] digest = MessageDigest.getInstance(Constants.DIGEST_METHOD).digest((userId + expirationTime).getBytes());
		Signature dsa = Signature.getInstance("DSA");
		dsa.initSign(privateKey);
		dsa.update(digest);
		StringBuilder hex = new StringBuilder();
		for (byte b : dsa.sign()) {
			// Masking makes a negative byte 0–255, so -1 prints as "FF": always two uppercase
			// digits per byte.
			hex.append(String.format("%02X", b & 0xFF));
		}
		return hex.toString();
	}

	/**
	 * Deserializes the one object GenerateKey wrote to the file; the caller casts it to the key
	 * type.
	 */
	private static Object read(File file) throws Exception {
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
