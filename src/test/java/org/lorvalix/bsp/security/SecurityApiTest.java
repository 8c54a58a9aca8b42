/*
 * Tests the security runtime's services for other code against a running server: the ACL provider
 * stored at start-up, the ISecurityProvider from SecurityFactory, and the login info a command
 * reports. The grant helper writes a role, an application/module/function and two operations with
 * their URLs through MERGE, so repeated runs overwrite rather than duplicate rows. Only the
 * "_GRANTED" operation is linked to the role, which lets each test check one covered URL that is
 * allowed, one that is refused and one covered by no operation.
 */
package org.lorvalix.bsp.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import javax.servlet.ServletContext;

import org.junit.Test;
import org.lorvalix.bsp.permit.tag.permit.ACLProviderImpl;
import org.lorvalix.bsp.security.authen.Authentication;
import org.lorvalix.bsp.security.context.SecurityContext;
import org.lorvalix.bsp.security.context.SecurityContextHolder;
import org.lorvalix.bsp.security.context.SecurityContextImpl;
import org.lorvalix.bsp.security.data.GetUser;
import org.lorvalix.bsp.share.permit.bean.UserDataPermitView;
import org.lorvalix.bsp.share.permit.security.SecurityFactory;
import org.lorvalix.bsp.share.permit.security.provider.ISecurityProvider;
import org.lorvalix.bsp.test.BspServer;
import org.lorvalix.bsp.test.Commands;
import org.lorvalix.next.web.ACLProvider;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * What the security runtime offers other code: the start-up registration, the security provider,
 * the current user and the ACL provider for operation codes.
 */
public class SecurityApiTest {

	/**
	 * A role holding one operation that covers the URL granted; another operation covers other. Both
	 * sit under a function of an application of the role's own.
	 */
	static void grant(String userId, String role, String granted, String other) throws Exception {
		// Example: grant("SECACL", "SECACLROLE", "/sec/acl/granted", "/sec/acl/other") creates
		// operations SECACLROLE_GRANTED and SECACLROLE_OTHER under SECACLROLE_FUN.
		JdbcTemplate db = Commands.db();
		db.update("MERGE INTO PUB_ROLES (ROLE_ID, ROLE_NAME) KEY (ROLE_ID) VALUES (?, ?)", role, role);
		// The rule id is userId_role; rule type '00' with TARGET set to the user id assigns the
		// role to that user.
		db.update("MERGE INTO PUB_USER_ROLE (RULE_ID, ROLE_ID, RULE_TYPE, TARGET) KEY (RULE_ID) VALUES (?, ?, '00', ?)",
				userId + "_" + role, role, userId);
		Commands.function(role + "_APP", role + "_MOD", role + "_FUN");
		db.update("MERGE INTO PUB_OPERATIONS (OPERATION_CODE, OPERATION_NAME, FUNCTION_CODE) KEY (OPERATION_CODE)"
				+ " VALUES (?, ?, ?), (?, ?, ?)", role + "_GRANTED", "Granted", role + "_FUN", role + "_OTHER", "Other",
				role + "_FUN");
		// Only the GRANTED operation is linked to the role, so the user holds it and not OTHER.
		db.update("MERGE INTO PUB_ROLE_OPERATION (ROLE_ID, OPERATION_CODE) KEY (ROLE_ID, OPERATION_CODE) VALUES (?, ?)",
				role, role + "_GRANTED");
		db.update("MERGE INTO PUB_URLS (URL_CODE, URL_CONTENT, OPERATION_CODE) KEY (URL_CODE) VALUES (?, ?, ?), (?, ?, ?)",
				role + "_GRANTED", granted, role + "_GRANTED", role + "_OTHER", other, role + "_OTHER");
	}

	@Test
	public void startUpStoresTheAclProvider() throws Exception {
		ServletContext sc = BspServer.servletContext();
		assertTrue(sc.getAttribute("acl.provider") instanceof ACLProviderImpl);
	}

	@Test
	public void aclProviderChecksTheCurrentUsersOperations() throws Exception {
		SecurityRuntimeTest.user("SECACL", "secret", -1);
		grant("SECACL", "SECACLROLE", "/sec/acl/granted", "/sec/acl/other");
		ACLProvider acl = (ACLProvider) BspServer.servletContext().getAttribute("acl.provider");
		// the current user as the program's own servlets set it up
		Authentication auth = new Authentication();
		auth.setLoginUser(GetUser.getUserDomain().getUserInfo("SECACL"));
		SecurityContext context = new SecurityContextImpl();
		context.setAuthentication(auth);
		SecurityContextHolder.setContext(context);
		try {
			assertTrue(acl.check("/sec/acl/granted"));
			assertFalse(acl.check("/sec/acl/other"));
			// nothing covers it: authorization.rule_combining_algorithm=permit
			assertTrue(acl.check("/sec/acl/free"));
		} finally {
			// Cleared in finally, so SECACL's context does not stay on this thread for later
			// tests.
			SecurityContextHolder.clearContext();
		}
	}

	@Test
	public void securityProviderAnswersOtherCode() throws Exception {
		SecurityRuntimeTest.user("SECAPI", "secret", -1);
		grant("SECAPI", "SECAPIROLE", "/sec/api/granted", "/sec/api/other");
		ISecurityProvider provider = SecurityFactory.getISecurityProvider();

		// The lower-case id finds SECAPI; an unknown id answers null.
		assertEquals("SECAPI", provider.getUserInfo("secapi").getUserId());
		assertNull(provider.getUserInfo("SECNOBODY"));
		assertTrue(provider.validatePassword("SECAPI", "secret"));
		assertTrue(provider.validatePassword("secapi", "secret"));
		assertFalse(provider.validatePassword("SECAPI", "wrong"));
		// The four-argument form also checks the password, so a wrong one refuses before any URL
		// is looked at.
		assertFalse(provider.hasPermission("SECAPI", "wrong", "/webservices/services/SecApi", "call"));
		assertTrue(provider.hasPermission("SECAPI", "/sec/api/granted"));
		assertFalse(provider.hasPermission("SECAPI", "/sec/api/other"));
		// A URL covered by no operation is allowed, as in the ACL test.
		assertTrue(provider.hasPermission("SECAPI", "/sec/api/free"));

		// ADMIN holds exactly one data permit for "1", on ROOT_ORGAN.
		UserDataPermitView[] permits = provider.getUserDataPermit("ADMIN", "1");
		assertEquals(1, permits.length);
		assertEquals("ROOT_ORGAN", permits[0].getObjectValue());
		assertNull(provider.getURIByAppCode(""));
		assertEquals("SECAPI", provider.getUserIdByAppCodeAndMappingUserId("SECAPI", "SECNOAPP"));

		// a password changed through the provider is the one the login page takes
		assertEquals("success", provider.updatePassword("SECAPI", "changed"));
		assertTrue(new BspServer.Client().login("secapi", "secret").contains("/bsp/jsp/bsp/login.jsp"));
		assertTrue(new BspServer.Client().login("secapi", "changed").endsWith("/bsp/jsp/bsp/main.jsp"));
	}

	@Test
	public void webServicePermissionByTheServiceAddress() throws Exception {
		SecurityRuntimeTest.user("SECWS", "secret", -1);
		grant("SECWS", "SECWSROLE", "services/SecWs/call", "services/SecWs/other");
		JdbcTemplate db = Commands.db();
		// Turns both URLs into web-service entries under the role's function, so they are looked
		// up through the application's URI.
		db.update("UPDATE PUB_URLS SET ACCESS_TYPE = 'webservice', FUNCTION_CODE = 'SECWSROLE_FUN'"
				+ " WHERE URL_CODE IN ('SECWSROLE_GRANTED', 'SECWSROLE_OTHER')");
		db.update("UPDATE PUB_APPS SET URI = 'http://localhost:8080/webservices' WHERE APP_CODE = 'SECWSROLE_APP'");
		// the address as the WSDL gives it: the application's URI, then /services/<service>
		ISecurityProvider provider = SecurityFactory.getISecurityProvider();
		assertTrue(provider.hasPermission("SECWS", "secret", "http://localhost:8080/webservices/services/SecWs", "call"));
		assertFalse(provider.hasPermission("SECWS", "secret", "http://localhost:8080/webservices/services/SecWs", "other"));
	}

	@Test
	public void commandsSeeTheSignedInUser() throws Exception {
		BspServer.Client c = new BspServer.Client();
		c.login("admin", "admin");
		String info = c.command("ajax/org.lorvalix.bsp.permit.pap.user.cmd.UserCmd/getLoginUserInfo",
				new HashMap<String, Object>()).getString("loginInfo");
		// loginInfo starts with id, then name, separated by semicolons; the message shows the full
		// value on failure.
		assertTrue(info, info.startsWith("ADMIN;Administrator;"));
	}
}
