/*
 * Creates a fresh key pair in a temporary directory, reads the private key back, and exercises
 * LAMAuthClient's header handling. Base64 header values must decode to the original UTF-8 text. A
 * signature over user and expiry must pass validateLAMHttpHeader against the saved public key
 * file. A changed signature, another user, a past expiry or an empty expiry must fail. The
 * temporary files are deleted at the end.
 */
package org.lorvalix.bsp.lam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.security.PrivateKey;

import org.junit.Test;
import org.lorvalix.bsp.security.utils.Base64;
import org.lorvalix.bsp.share.util.TokenVerificationUtilTest;
import org.lorvalix.bsp.share.util.publickey.GenerateKey;

/**
 * LAM请求头的解码与验证
 */
public class LAMAuthClientTest {

	/**
	 * Base64编码的请求头可解码；有效请求头通过验证，篡改签名、过期的被拒绝
	 */
	@Test
	public void headerDecodesAndValidates() throws Exception {
		File dir = Files.createTempDirectory("lam").toFile();
		GenerateKey keys = new GenerateKey(1024);
		keys.savePublicKey(dir.getPath());
		keys.savePrivateKey(dir.getPath());
		// The test relies on GenerateKey having written private_key.dat and public_key.dat into
		// the directory, and reads the private key back as a serialized object.
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(dir, "private_key.dat")));
		PrivateKey privateKey = (PrivateKey) in.readObject();
		in.close();
		String path = new File(dir, "public_key.dat").getAbsolutePath();

		// The expiry lies 600000 ms (ten minutes) ahead, so isHeaderValid still sees it as in the
		// future while the test runs.
		String time = Long.toString(System.currentTimeMillis() + 600000);
		String signatureHeader = header(TokenVerificationUtilTest.sign(privateKey, "用户01", time));
		String userId = LAMAuthClient.decodeHeaderValue(header("用户01"));
		String expirationTime = LAMAuthClient.decodeHeaderValue(header(time));
		String signature = LAMAuthClient.decodeHeaderValue(signatureHeader);
		assertEquals("用户01", userId);
		assertEquals(time, expirationTime);
		assertTrue(LAMAuthClient.isHeaderValid(expirationTime));
		assertTrue(LAMAuthClient.validateLAMHttpHeader(userId, expirationTime, signature, path));

		String last = signature.substring(signature.length() - 1);
		// Swaps the last character for "1" if it was "0", else for "0", so the tampered signature
		// always differs from the original.
		String tampered = signature.substring(0, signature.length() - 1) + ("0".equals(last) ? "1" : "0");
		assertFalse(LAMAuthClient.validateLAMHttpHeader(userId, expirationTime, tampered, path));
		assertFalse(LAMAuthClient.validateLAMHttpHeader("用户02", expirationTime, signature, path));
		assertFalse(LAMAuthClient.isHeaderValid(Long.toString(System.currentTimeMillis() - 1000)));
		assertFalse(LAMAuthClient.isHeaderValid(""));

		// The files go first because File.delete removes a directory only when it is empty.
		for (File f : dir.listFiles()) {
			f.delete();
		}
		dir.delete();
	}

	private static String header(String value) throws Exception {
		return Base64.encodeBytes(value.getBytes("UTF-8"), 8);
	}
}
