/*
 * Checks that the dictionary toolbar page shows exactly the buttons whose command URL the
 * signed-in user holds an operation for. user() stores a user with password "secret", a role of
 * the same id bound to it and the role's operations, and page() signs that user in on a fresh
 * client and fetches the toolbar. The test maps three dictionary commands to operations and reads
 * the page as a user granted two of them and as one granted none. It then deletes the URL mappings
 * in finally and reads the page once more.
 */
package org.lorvalix.bsp.permit.tag;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.lorvalix.bsp.test.Commands.db;

import org.junit.Test;
import org.lorvalix.bsp.security.encoding.BspPasswordEncoder;
import org.lorvalix.bsp.test.BspServer;
import org.lorvalix.bsp.test.Commands;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The dictionary toolbar page: its container shows the buttons whose command the signed-in user
 * may reach, and no others.
 */
public class PermitTagTest {
	/**
	 * The toolbar page page() fetches once the user is signed in.
	 */
	private static final String PAGE = "/jsp/bsp/permit/toolbar.jsp";
	/**
	 * The exact markup the page must emit for each button, down to the double space after
	 * "button"; the assertions match these strings literally, so any change in how the tag renders
	 * a button breaks them.
	 */
	private static final String SAVE = "<button  accesskey=\"S\" name=\"save\" class=\"advbutton\">Save(S)</button>";
	private static final String DELETE = "<button  accesskey=\"D\" name=\"delete\" class=\"advbutton\">Delete(D)</button>";
	private static final String QUERY = "<input type=\"button\" name=\"query\" value=\"Query\" class=\"advbutton\">";

	/** A user holding a role with the operations given. */
	static void user(String userId, String... operations) throws Exception {
		// Every write below is a MERGE keyed on its id, so calling user() again for the same id
		// rewrites the rows instead of failing on a duplicate key. The role and the rule that
		// binds it take the user id as their own ids.
		JdbcTemplate db = db();
		db.update("MERGE INTO PUB_USERS (USER_ID, USER_NAME, USER_TYPE_CODE, PASSWORD, ACCOUNT_STATUS, IS_SYS,"
				+ " PWD_TIME, EXPIRED_TIME) KEY (USER_ID) VALUES (?, ?, '00', ?, '11', '0', '99991231 23:59:59',"
				+ " '99991231 23:59:59')", userId, userId, new BspPasswordEncoder().encodePassword("secret"));
		db.update("MERGE INTO PUB_USER_POLICY (USER_ID, IS_USE_IP, MAX_SESSION_NUMBER) KEY (USER_ID) VALUES (?, '0', -1)",
				userId);
		db.update("MERGE INTO PUB_ROLES (ROLE_ID, ROLE_NAME) KEY (ROLE_ID) VALUES (?, ?)", userId, userId);
		db.update("MERGE INTO PUB_USER_ROLE (RULE_ID, ROLE_ID, RULE_TYPE, TARGET) KEY (RULE_ID) VALUES (?, ?, '00', ?)",
				userId, userId, userId);
		// With no operations given, as for PTNONE, the role holds nothing and the user is granted
		// no mapped command.
		for (String operation : operations)
			db.update("MERGE INTO PUB_ROLE_OPERATION (ROLE_ID, OPERATION_CODE) KEY (ROLE_ID, OPERATION_CODE) VALUES (?, ?)",
					userId, operation);
	}

	/**
	 * Each call signs in on a new client, so every page read runs in its own session, and the
	 * login must land on the main page before the toolbar is fetched.
	 */
	static String page(String userId) throws Exception {
		BspServer.Client c = new BspServer.Client();
		assertTrue(c.login(userId, "secret").endsWith("/bsp/jsp/bsp/main.jsp"));
		return c.send("GET", PAGE, null, null);
	}

	@Test
	public void theToolbarShowsTheButtonsOfTheGrantedCommands() throws Exception {
		user("PTGRANTED", "PT_SAVE", "PT_DELETE");
		user("PTNONE");
		JdbcTemplate db = db();
		try {
			// one operation per dictionary command the page's buttons stand for
			Commands.function("PTAPP", "PTMOD", "PTFUN");
			db.update("MERGE INTO PUB_OPERATIONS (OPERATION_CODE, OPERATION_NAME, FUNCTION_CODE) KEY (OPERATION_CODE)"
					+ " VALUES ('PT_SAVE', 'Save', 'PTFUN'), ('PT_DELETE', 'Delete', 'PTFUN'), ('PT_QUERY', 'Query', 'PTFUN')");
			// URL_CONTENT ties each command path to an operation; the query path is covered by
			// PT_QUERY, which neither user holds, so its button must never appear for them.
			db.update("MERGE INTO PUB_URLS (URL_CODE, URL_CONTENT, OPERATION_CODE) KEY (URL_CODE) VALUES"
					+ " ('PT_SAVE', '/command/ajax/org.lorvalix.bsp.dict.DictCommand/save', 'PT_SAVE'),"
					+ " ('PT_DELETE', '/command/ajax/org.lorvalix.bsp.dict.DictCommand/delete', 'PT_DELETE'),"
					+ " ('PT_QUERY', '/command/query/org.lorvalix.bsp.dict.DictQueryCommand', 'PT_QUERY')");

			String page = page("PTGRANTED");
			assertTrue(page, page.contains("Dictionaries"));
			// the container's buttons go into its title bar through the script at its end
			assertTrue(page, page.contains("TagContainerButtonArea1.innerHTML='" + SAVE + "&nbsp;" + DELETE + "&nbsp;';"));
			assertFalse(page, page.contains(QUERY));

			// granted none: the frame without buttons
			page = page("PTNONE");
			// PTNONE holds none of the mapped operations, so the container title still renders but
			// its button area is set to an empty string.
			assertTrue(page, page.contains("Dictionaries") && page.contains("TagContainerButtonArea1.innerHTML='';"));
			assertFalse(page, page.contains(QUERY));
		} finally {
			// Only the URL mappings are removed; the operations stay, but no longer cover any
			// command path. This runs in finally, so the mappings are gone even when an assertion
			// fails.
			db.update("DELETE FROM PUB_URLS WHERE URL_CODE IN ('PT_SAVE', 'PT_DELETE', 'PT_QUERY')");
		}
		// no operation covers the commands: authorization.rule_combining_algorithm=permit shows all three
		String page = page("PTNONE");
		// PTNONE still holds nothing, yet with the paths uncovered all three buttons now render.
		assertTrue(page, page.contains(SAVE + "&nbsp;" + DELETE) && page.contains(QUERY));
	}
}
