package org.lorvalix.bsp.share.socket;

import static org.junit.Assert.assertEquals;
import static org.lorvalix.bsp.test.Commands.db;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.lorvalix.bsp.test.BspServer;
import org.lorvalix.bsp.test.Commands;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The running program's socket service: one JSON line in, one line out, for user mapping and
 * permission decisions.
 */
public class SocketServiceTest {

	/** Sends one request line to the socket service and reads its one reply line. */
	static String ask(String request) throws Exception {
		Socket socket = new Socket("127.0.0.1", BspServer.socketPort());
		try {
			PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
			out.println(request);
			out.flush();
			return new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
		} finally {
			socket.close();
		}
	}

	static String mapping(String userId, String appContext) throws Exception {
		return ask(new JSONObject().put("serviceName", "userMapping").put("userId", userId).put("appContext", appContext)
				.toString());
	}

	static String decision(String userId, String url) throws Exception {
		return ask(new JSONObject().put("serviceName", "decision").put("userId", userId).put("appContext", "sockapp")
				.put("url", url).toString());
	}

	@Test
	public void userMappingGivesTheApplicationsUserAndCertificate() throws Exception {
		JdbcTemplate db = db();
		db.update("MERGE INTO PUB_APPS (APP_CODE, APP_NAME, CONTEXT) KEY (APP_CODE) VALUES ('SOCKAPP', 'Sock app', 'sockapp')");
		db.update("MERGE INTO PUB_USER_SSO (USER_ID, APP_CODE, APP_USER_ID, CERTIFICATE) KEY (USER_ID, APP_CODE)"
				+ " VALUES ('SOCKMAP', 'SOCKAPP', 'sock.map', 'sock-secret')");
		assertEquals("sock.map,sock-secret", mapping("SOCKMAP", "sockapp"));
		// no mapping for the user, or none in that application: the user id itself
		assertEquals("SOCKNOMAP", mapping("SOCKNOMAP", "sockapp"));
		assertEquals("SOCKMAP", mapping("SOCKMAP", "otherapp"));
	}

	@Test
	public void decisionFollowsTheUsersGrantedOperations() throws Exception {
		JdbcTemplate db = db();
		db.update("MERGE INTO PUB_ROLES (ROLE_ID, ROLE_NAME) KEY (ROLE_ID) VALUES ('SOCKROLE', 'Sock reports')");
		db.update("MERGE INTO PUB_USER_ROLE (RULE_ID, ROLE_ID, RULE_TYPE, TARGET) KEY (RULE_ID)"
				+ " VALUES ('SOCKDEC_SOCKROLE', 'SOCKROLE', '00', 'SOCKDEC')");
		// operations belong to a function of a module of an application
		Commands.function("SOCKDECAPP", "SOCKDECMOD", "SOCKDECFUN");
		db.update("MERGE INTO PUB_OPERATIONS (OPERATION_CODE, OPERATION_NAME, FUNCTION_CODE) KEY (OPERATION_CODE)"
				+ " VALUES ('SOCK_GRANTED', 'Granted', 'SOCKDECFUN'), ('SOCK_OTHER', 'Other', 'SOCKDECFUN')");
		db.update("MERGE INTO PUB_ROLE_OPERATION (ROLE_ID, OPERATION_CODE) KEY (ROLE_ID, OPERATION_CODE)"
				+ " VALUES ('SOCKROLE', 'SOCK_GRANTED')");
		// the service looks up the part of the address after "<appContext>/"
		db.update("MERGE INTO PUB_URLS (URL_CODE, URL_CONTENT, OPERATION_CODE) KEY (URL_CODE)"
				+ " VALUES ('SOCK_GRANTED', 'sock/granted.jsp', 'SOCK_GRANTED'), ('SOCK_OTHER', 'sock/other.jsp', 'SOCK_OTHER')");
		assertEquals("permit", decision("SOCKDEC", "http://localhost:8080/sockapp/sock/granted.jsp"));
		assertEquals("deny", decision("SOCKDEC", "http://localhost:8080/sockapp/sock/other.jsp"));
		// another user does not hold the operation
		assertEquals("deny", decision("SOCKNOROLE", "http://localhost:8080/sockapp/sock/granted.jsp"));
		// no operation covers the address: authorization.rule_combining_algorithm=permit
		assertEquals("permit", decision("SOCKNOROLE", "http://localhost:8080/sockapp/sock/free.jsp"));
		// an address outside the application is not its to refuse; no address at all is refused
		assertEquals("permit", decision("SOCKNOROLE", "http://localhost:8080/elsewhere/sock/other.jsp"));
		assertEquals("deny", decision("SOCKDEC", ""));
	}

	@Test
	public void aRequestThatIsNotUnderstoodGetsNull() throws Exception {
		assertEquals("null", ask("hello"));
		// a decision needs the url
		assertEquals("null", ask("{\"serviceName\":\"decision\",\"userId\":\"SOCKDEC\",\"appContext\":\"sockapp\"}"));
		// and the service goes on answering
		assertEquals("SOCKNOMAP", mapping("SOCKNOMAP", "sockapp"));
	}
}
