package org.lorvalix.bsp.share.permit.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.lorvalix.bsp.share.util.TokenVerificationUtil;
import org.lorvalix.bsp.share.util.publickey.GenerateKey;
import org.lorvalix.bsp.test.BspServer;
import org.lorvalix.bsp.test.Commands;

/**
 * The program signs a ticket for a trusted application with its private key; the application
 * verifies it with the public key.
 */
public class AuthenAndAuthorServiceTest {

	private static String element(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	@Test
	public void issuedTicketVerifiesInTheApplication() throws Exception {
		// the private key where the issuer reads it (the class path), the public key with the application
		File classes = new File(AuthenAndAuthorServiceTest.class.getResource("/").toURI());
		File app = Files.createTempDirectory("app").toFile();
		GenerateKey keys = new GenerateKey(1024);
		keys.savePrivateKey(classes.getPath());
		keys.savePublicKey(app.getPath());
		try {
			BspServer.Client application = new BspServer.Client();
			String ticket = application.send("GET",
					"/authenAndAuthorService?userId=admin&relayState=http://localhost:8080/crm/order/list.jsp", null, null);
			// the session signed in for the answer is not kept
			application.send("GET", "/jsp/bsp/main.jsp", null, null);
			assertTrue(application.location, application.location.contains("/bsp/jsp/bsp/login.jsp"));
			String user = element(ticket, "UserID");
			String time = element(ticket, "expirationTime");
			String signature = element(ticket, "signatureValue");
			String publicKey = new File(app, "public_key.dat").getPath();
			assertEquals(user, TokenVerificationUtil.verifyToken(user, time, signature, publicKey));
			assertNull(TokenVerificationUtil.verifyToken("OTHER", time, signature, publicKey));
			assertNull(TokenVerificationUtil.verifyToken(user, Long.toString(Long.parseLong(time) + 1), signature, publicKey));

			// the page asked about is the path after the application's context: clerk may list the example's orders, not see the report
			BspServer.Client clerk = Commands.login("clerk", "clerk");
			String ask = "/authenAndAuthorService?userId=CLERK&relayState=http://localhost:8080/example/desk/orders?view=";
			assertEquals("CLERK", element(clerk.send("GET", ask + "list", null, null), "UserID"));
			String reply = clerk.send("GET", ask + "report", null, null);
			assertTrue(reply, reply.endsWith("<Result> deny</Result>"));
		} finally {
			new File(classes, "private_key.dat").delete();
			new File(app, "public_key.dat").delete();
			app.delete();
		}
	}
}
