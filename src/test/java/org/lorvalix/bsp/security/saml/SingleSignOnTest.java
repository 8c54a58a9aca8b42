/*
 * Drives single sign-on and single logout between the program at /bsp and the example at /example
 * on one test server, as a browser would. A Browser keeps cookies by path for both contexts and
 * records the status and Location of its last reply, so tests follow redirects with get and replay
 * the self-submitting HTTP-POST forms with submit. The helpers field, action, query, attribute and
 * text pull values out of pages, URLs and SAML XML with regular expressions, and each asserts that
 * its pattern was found. Messages a service provider would send are built with SAMLAuthRequest and
 * logoutRequest, and the SOAP logout endpoint is called directly with HttpSOAPClient.
 */
package org.lorvalix.bsp.security.saml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lorvalix.bsp.security.idp.common.util.HttpSOAPClient;
import org.lorvalix.bsp.security.saml.core.LogoutRequest;
import org.lorvalix.bsp.security.saml.core.SessionIndex;
import org.lorvalix.bsp.security.saml.model.SAMLAuthRequest;
import org.lorvalix.bsp.security.sp.util.SPConfig;
import org.lorvalix.bsp.security.utils.SAMLUtil;
import org.lorvalix.bsp.test.BspServer;

/**
 * Single sign-on between this program (identity provider, /bsp/SAML2/*) and the example business application
 * (service provider, /example), as a browser goes through it: the example's self-submitting forms and the
 * program's redirects are followed by hand, with the cookies of both contexts kept.
 */
public class SingleSignOnTest {

	/**
	 * Entity ids keep localhost:8080 while requests go to host, because the test server rewrites
	 * only the metadata's Location attributes to its own port.
	 */
	private static final String IDP = "http://localhost:8080/bsp";
	private static final String SP = "http://localhost:8080/example";
	private static final String POST = "urn:oasis:names:tc:SAML:2.0:bindings:HTTP-POST";
	private static final String REDIRECT = "urn:oasis:names:tc:SAML:2.0:bindings:HTTP-Redirect";
	private static final String SUCCESS = "urn:oasis:names:tc:SAML:2.0:status:Success";

	/** http://127.0.0.1:port, the server of both contexts */
	private static String host;
	/**
	 * The example's assertion consumer address on the running test server, which responses and
	 * requests are checked against.
	 */
	private static String acs;

	/**
	 * Runs once before any test, so host and acs are set before the first Browser is used.
	 */
	@BeforeClass
	public static void server() throws Exception {
		host = BspServer.base().substring(0, BspServer.base().lastIndexOf('/'));
		acs = host + "/example/SAML2/SPAssertionConsumer";
	}

	@Test
	public void theProgramAnswersAnAuthnRequestAfterItsLoginPage() throws Exception {
		Browser b = new Browser();
		// With no cookies yet, the example answers its sign-in page with a form carrying an
		// AuthnRequest to the program.
		String form = b.get(host + "/example/jsp/login.jsp");
		// not signed in at the program: its login page, and back through the saved request
		b.submit(form);
		assertEquals(302, b.status);
		assertEquals(host + "/bsp/jsp/bsp/login.jsp", b.location);
		b.get(b.location);
		// The program posts the saved request on after the sign-in, so the reply is the form
		// carrying the Response to the example.
		String page = b.signIn();
		assertEquals(200, b.status);
		assertEquals(acs, action(page));
		assertEquals(host + "/example/jsp/login.jsp", field(page, "RelayState"));
		String response = decoded(field(page, "SAMLResponse"));
		assertEquals(acs, attribute(response, "samlp:Response", "Destination"));
		assertEquals(SUCCESS, attribute(response, "samlp:StatusCode", "Value"));
		assertEquals(IDP, text(response, "saml:Issuer"));
		assertEquals("ADMIN", text(response, "saml:NameID"));
		assertEquals(SP, text(response, "samlp:Audience"));
		assertEquals(acs, attribute(response, "saml:SubjectConfirmationData", "Recipient"));
		// The SessionIndex must be exactly 64 lowercase hexadecimal characters.
		assertTrue(response, attribute(response, "saml:AuthnStatement", "SessionIndex").matches("[0-9a-f]{64}"));
	}

	@Test
	public void aSignedInUserIsAnsweredAtOnceOverTheRedirectBinding() throws Exception {
		Browser b = new Browser();
		b.get(host + "/bsp/jsp/bsp/login.jsp");
		// The program session must exist before the request arrives, or the program would answer
		// with its login page instead of a Response.
		b.signIn();
		assertEquals(host + "/bsp/jsp/bsp/main.jsp", b.location);
		// what the example's filter sends when spconfig.xml names the HTTP-Redirect binding
		SAMLAuthRequest request = SAMLAuthRequest.buildAuthnRequest(host + "/bsp/SAML2/REDIRECT/SSO", SP, REDIRECT,
				host + "/example/jsp/login.jsp?from=desk", acs, IDP, null);
		// The request travels as a GET to the URL built for the HTTP-Redirect binding, the way the
		// example's filter would send it.
		b.get(request.getRedirectURL(null));
		assertEquals(302, b.status);
		assertTrue(b.location, b.location.startsWith(acs + "?SAMLResponse="));
		// query removes the URL encoding, then decodeMessage turns the Redirect binding's value
		// back into XML.
		String response = SAMLUtil.decodeMessage(query(b.location, "SAMLResponse"));
		assertEquals("ADMIN", text(response, "saml:NameID"));
		assertEquals(host + "/example/jsp/login.jsp?from=desk", query(b.location, "RelayState"));
		// the example takes the deflated Response from the query
		String page = b.get(b.location);
		assertTrue(page, page.contains("Signed in to the example as ADMIN."));
	}

	@Test
	public void anAuthnRequestFromAServiceProviderNotInTheMetadataIsRefused() throws Exception {
		Browser b = new Browser();
		b.get(host + "/bsp/jsp/bsp/login.jsp");
		b.signIn();
		SAMLAuthRequest request = SAMLAuthRequest.buildAuthnRequest(host + "/bsp/SAML2/POST/SSO",
				"http://localhost:8080/stranger", POST, host + "/stranger/", host + "/stranger/SAML2/SPAssertionConsumer",
				IDP, null);
		// Plain Base64 without deflating, as the HTTP-POST binding carries it; encode is needed
		// because Base64 output can hold '+', '/' and '='.
		String page = b.post(host + "/bsp/SAML2/POST/SSO", "SAMLRequest="
				+ encode(Base64.getEncoder().encodeToString(request.getRequest().toXmlString().getBytes(StandardCharsets.UTF_8))));
		// A status of 400 or more is read from the error stream, so the page still holds the error
		// text checked next.
		assertEquals(500, b.status);
		assertTrue(page, page.contains("SAML 2 SSO profile is not configured for relying party"));
		// a service provider of the metadata is answered only at a consumer address its metadata lists
		request = SAMLAuthRequest.buildAuthnRequest(host + "/bsp/SAML2/POST/SSO", SP, POST, host + "/example/jsp/login.jsp",
				host + "/example/SAML2/Elsewhere", IDP, null);
		page = b.post(host + "/bsp/SAML2/POST/SSO", "SAMLRequest="
				+ encode(Base64.getEncoder().encodeToString(request.getRequest().toXmlString().getBytes(StandardCharsets.UTF_8)))
				+ "&RelayState=" + encode(host + "/example/jsp/login.jsp"));
		assertEquals(500, b.status);
		assertTrue(page, page.contains("No peer endpoint available"));
	}

	@Test
	public void logoutAtTheProgramEndsItsSession() throws Exception {
		Browser b = new Browser();
		String form = b.signInThroughTheExample();
		String sessionIndex = attribute(decoded(field(form, "SAMLResponse")), "saml:AuthnStatement", "SessionIndex");
		b.submit(form);
		// the example's LogoutRequest for that session, over HTTP-Redirect
		String logout = SAMLUtil.deflateAndBase64Encodefor(logoutRequest(SP, sessionIndex).toXmlString());
		b.get(host + "/bsp/SAML2/SLO/REDIRECT?SAMLRequest=" + encode(logout));
		// its LogoutResponse goes back to the example
		assertTrue(b.location, b.location.startsWith(host + "/example/SAML2/SPLogoutConsumer?SAMLResponse="));
		// The program session named in the LogoutRequest is gone, so its main page sends the
		// browser back to its login.
		b.get(host + "/bsp/jsp/bsp/main.jsp");
		assertEquals(host + "/bsp/jsp/bsp/login.jsp", b.location);

		// the program's own logout, without a LogoutRequest: back to the login page
		b.get(host + "/bsp/jsp/bsp/login.jsp");
		b.signIn();
		assertEquals(host + "/bsp/jsp/bsp/main.jsp", b.location);
		// The same endpoint without a SAMLRequest parameter is the program's own logout.
		b.get(host + "/bsp/SAML2/SLO/REDIRECT");
		assertEquals(host + "/bsp/jsp/bsp/login.jsp", b.location);
		b.get(host + "/bsp/jsp/bsp/main.jsp");
		assertEquals(host + "/bsp/jsp/bsp/login.jsp", b.location);
	}

	@Test
	public void logoutAtTheExampleEndsBothSessions() throws Exception {
		Browser b = new Browser();
		String form = b.signInThroughTheExample();
		String sessionIndex = attribute(decoded(field(form, "SAMLResponse")), "saml:AuthnStatement", "SessionIndex");
		b.submit(form);
		// the example posts its LogoutRequest for the signed-in user to the program
		String page = b.get(host + "/example/SAML2/SPLogout");
		assertEquals(host + "/bsp/SAML2/SLO/POST", action(page));
		String request = decoded(field(page, "SAMLRequest"));
		assertEquals(SP, text(request, "saml:Issuer"));
		assertEquals("ADMIN", text(request, "saml:NameID"));
		assertEquals(sessionIndex, text(request, "samlp:SessionIndex"));
		assertEquals(host + "/example/", field(page, "RelayState"));
		// the program ends its session and sends its LogoutResponse back over HTTP-Redirect, with the RelayState
		b.submit(page);
		assertEquals(302, b.status);
		assertTrue(b.location, b.location.startsWith(host + "/example/SAML2/SPLogoutConsumer?SAMLResponse="));
		// The LogoutResponse in the Location is deflated and Base64-encoded, as the Redirect
		// binding sends it.
		assertEquals(SUCCESS, attribute(SAMLUtil.decodeMessage(query(b.location, "SAMLResponse")), "samlp:StatusCode", "Value"));
		assertEquals(host + "/example/", query(b.location, "RelayState"));
		b.get(b.location);
		// the browser ends on the example's own page
		assertEquals(host + "/example/", b.location);
		assertTrue(b.get(b.location).contains("Not signed in."));
		// signed out of both: the example asks the program again, and the program wants its login
		assertTrue(b.get(host + "/example/jsp/login.jsp").contains("name=\"SAMLRequest\""));
		b.get(host + "/bsp/jsp/bsp/main.jsp");
		assertEquals(host + "/bsp/jsp/bsp/login.jsp", b.location);
	}

	@Test
	public void theExampleTakesTheProgramsLogoutResponseOverThePostBinding() throws Exception {
		Browser b = new Browser();
		// signInThroughTheExample returns the form for the example, and submitting it signs the
		// user in there.
		b.submit(b.signInThroughTheExample());
		b.submit(b.get(host + "/example/SAML2/SPLogout"));
		// The LogoutResponse the program sent over Redirect, decoded back to XML so it can be
		// posted again.
		String response = SAMLUtil.decodeMessage(query(b.location, "SAMLResponse"));
		// the same LogoutResponse in the form field of the HTTP-POST binding, RelayState Base64-encoded
		b.post(host + "/example/SAML2/SPLogoutConsumer", "SAMLResponse="
				+ encode(Base64.getEncoder().encodeToString(response.getBytes(StandardCharsets.UTF_8))) + "&RelayState="
				+ encode(Base64.getEncoder().encodeToString((host + "/example/").getBytes(StandardCharsets.UTF_8))));
		assertEquals(302, b.status);
		assertEquals(host + "/example/", b.location);
		assertTrue(b.get(host + "/example/jsp/login.jsp").contains("name=\"SAMLRequest\""));
	}

	@Test
	public void aUserSignedInAtTheProgramFirstCanLogOutFromTheExample() throws Exception {
		Browser b = new Browser();
		b.get(host + "/bsp/jsp/bsp/login.jsp");
		b.signIn();
		assertEquals(host + "/bsp/jsp/bsp/main.jsp", b.location);
		// answered at once, with the IdP session named by the program's cookie as SessionIndex
		String form = b.submit(b.get(host + "/example/jsp/login.jsp"));
		assertEquals(acs, action(form));
		String sessionIndex = attribute(decoded(field(form, "SAMLResponse")), "saml:AuthnStatement", "SessionIndex");
		assertTrue(sessionIndex, sessionIndex.matches("[0-9a-f]{64}"));
		assertTrue(b.submit(form).contains("Signed in to the example as ADMIN."));
		String page = b.get(host + "/example/SAML2/SPLogout");
		assertEquals(sessionIndex, text(decoded(field(page, "SAMLRequest")), "samlp:SessionIndex"));
		b.submit(page);
		assertTrue(b.location, b.location.startsWith(host + "/example/SAML2/SPLogoutConsumer?SAMLResponse="));
		b.get(b.location);
		// signed out of both
		assertTrue(b.get(host + "/example/jsp/login.jsp").contains("name=\"SAMLRequest\""));
		b.get(host + "/bsp/jsp/bsp/main.jsp");
		assertEquals(host + "/bsp/jsp/bsp/login.jsp", b.location);
	}

	@Test
	public void theProgramsOwnLogoutEndsTheExampleSessionToo() throws Exception {
		Browser b = new Browser();
		b.submit(b.signInThroughTheExample());
		assertTrue(b.get(host + "/example/jsp/login.jsp").contains("Signed in to the example as ADMIN."));
		b.get(host + "/bsp/SAML2/SLO/REDIRECT");
		assertEquals(host + "/bsp/jsp/bsp/login.jsp", b.location);
		// the program called the example's SOAP logout endpoint with the IdP session of its cookie
		assertTrue(b.get(host + "/example/jsp/login.jsp").contains("name=\"SAMLRequest\""));
		b.get(host + "/bsp/jsp/bsp/main.jsp");
		assertEquals(host + "/bsp/jsp/bsp/login.jsp", b.location);
	}

	@Test
	public void anotherUserAtTheProgramEndsTheExampleSession() throws Exception {
		Browser b = new Browser();
		b.submit(b.signInThroughTheExample());
		// the program's cookie now names another user: the example forgets ADMIN and asks the program again
		b.cookies.put("/ idp_ls", encode(Base64.getEncoder().encodeToString("GUEST".getBytes(StandardCharsets.UTF_8))));
		String page = b.get(host + "/example/jsp/login.jsp");
		assertEquals(page, 200, b.status);
		assertTrue(page, page.contains("name=\"SAMLRequest\""));
	}

	@Test
	public void theExampleSendsAUserNotSignedInToTheProgram() throws Exception {
		Browser b = new Browser();
		String page = b.get(host + "/example/jsp/login.jsp?from=desk");
		assertEquals(200, b.status);
		assertEquals(host + "/bsp/SAML2/POST/SSO", action(page));
		assertEquals(host + "/example/jsp/login.jsp?from=desk", field(page, "RelayState"));
		String request = decoded(field(page, "SAMLRequest"));
		assertEquals(SP, text(request, "saml:Issuer"));
		assertEquals(host + "/bsp/SAML2/POST/SSO", attribute(request, "samlp:AuthnRequest", "Destination"));
		assertEquals(acs, attribute(request, "samlp:AuthnRequest", "AssertionConsumerServiceURL"));
		assertEquals(POST, attribute(request, "samlp:AuthnRequest", "ProtocolBinding"));
		assertEquals(IDP, attribute(request, "samlp:AuthnRequest", "IdpEntityID"));
	}

	@Test
	public void theExampleSignsTheUserInWithTheProgramsResponse() throws Exception {
		Browser b = new Browser();
		String page = b.submit(b.signInThroughTheExample());
		assertEquals(200, b.status);
		assertTrue(page, page.contains("Signed in to the example as ADMIN."));
		assertTrue(page, page.contains("You asked for <a href=\"" + host + "/example/jsp/login.jsp\">"));
		// the application's pages know the user; its sign-in page no longer goes to the program
		assertTrue(b.get(host + "/example/").contains("Signed in as ADMIN."));
		assertTrue(b.get(host + "/example/jsp/login.jsp").contains("Signed in to the example as ADMIN."));
	}

	@Test
	public void theProgramsResponseNamesTheExamplesRequest() throws Exception {
		Browser b = new Browser();
		String page = b.get(host + "/example/jsp/login.jsp");
		String id = attribute(decoded(field(page, "SAMLRequest")), "samlp:AuthnRequest", "ID");
		b.submit(page);
		b.get(b.location);
		String response = decoded(field(b.signIn(), "SAMLResponse"));
		assertEquals(id, attribute(response, "samlp:Response", "InResponseTo"));
		assertTrue(response, attribute(response, "samlp:Response", "ID").length() > 0);
	}

	@Test
	public void aResponseFromAnotherIssuerOrForAnotherAudienceOrPlaceOrTimeIsRefused() throws Exception {
		Browser b = new Browser();
		String form = b.signInThroughTheExample();
		String response = decoded(field(form, "SAMLResponse"));
		// Each entry alters one part of the one valid response: the issuer text, the audience, the
		// destination, or the time bounds.
		String[] wrong = { response.replace(">" + IDP + "<", ">http://localhost:8080/stranger<"),
				response.replace("<samlp:Audience>" + SP + "<", "<samlp:Audience>http://localhost:8080/stranger<"),
				response.replace("Destination=\"" + acs + "\"", "Destination=\"" + host + "/stranger/\""),
				// expired, and not valid yet
				response.replaceAll(" NotOnOrAfter=\"[^\"]*\"", " NotOnOrAfter=\"20000101 00:00:00\""),
				response.replaceAll(" NotBefore=\"[^\"]*\"", " NotBefore=\"20991231 00:00:00\"") };
		// Each altered response is posted without RelayState, must be refused with status 500 and
		// must leave the example still asking the program for a sign-in.
		for (String xml : wrong) {
			b.post(acs, "SAMLResponse="
					+ encode(Base64.getEncoder().encodeToString(xml.getBytes(StandardCharsets.UTF_8))));
			assertEquals(xml, 500, b.status);
			assertTrue(b.get(host + "/example/jsp/login.jsp").contains("name=\"SAMLRequest\""));
		}
		// The unaltered form is still accepted afterwards, so each refusal came from that
		// response's single change.
		assertTrue(b.submit(form).contains("Signed in to the example as ADMIN."));
	}

	@Test
	public void theProgramEndsTheExampleSessionOverSoap() throws Exception {
		Browser b = new Browser();
		String form = b.signInThroughTheExample();
		String sessionIndex = attribute(decoded(field(form, "SAMLResponse")), "saml:AuthnStatement", "SessionIndex");
		b.submit(form);
		// the back-channel call the program makes to every other service provider at single logout
		String reply = new HttpSOAPClient().wsCall(logoutRequest(IDP, sessionIndex), host + "/example/SAML2/SPLogoutSOAP",
				null, null, false).getXml();
		assertEquals(reply, SUCCESS, attribute(reply, "samlp:StatusCode", "Value"));
		assertTrue(b.get(host + "/example/jsp/login.jsp").contains("name=\"SAMLRequest\""));
		// without a session index
		reply = new HttpSOAPClient().wsCall(logoutRequest(IDP, null), host + "/example/SAML2/SPLogoutSOAP", null, null,
				false).getXml();
		// A LogoutRequest without any session index is answered with AuthnFailed, not Success.
		assertEquals(reply, "urn:oasis:names:tc:SAML:2.0:status:AuthnFailed", attribute(reply, "samlp:StatusCode", "Value"));
	}

	@Test
	public void anExampleSessionThatEndsIsForgotten() throws Exception {
		Browser b = new Browser();
		String form = b.signInThroughTheExample();
		String sessionIndex = attribute(decoded(field(form, "SAMLResponse")), "saml:AuthnStatement", "SessionIndex");
		b.submit(form);
		// The example's own logout page ends its session, so the SOAP call below finds nothing to
		// end.
		assertTrue(b.get(host + "/example/jsp/logout.jsp").contains("Signed out of the example."));
		// the listener dropped the ended session, so a later logout call has nothing left to end
		String reply = new HttpSOAPClient().wsCall(logoutRequest(IDP, sessionIndex), host + "/example/SAML2/SPLogoutSOAP",
				null, null, false).getXml();
		// The endpoint still answers Success when the session it names has already ended.
		assertEquals(reply, SUCCESS, attribute(reply, "samlp:StatusCode", "Value"));
	}

	@Test
	public void theServiceProviderConfigurationCheckPasses() throws Exception {
		// Runs the configuration check with no arguments; the test passes only if it returns
		// without an exception and all five handlers are configured.
		SPConfig.main(new String[0]);
		for (String handler : new String[] { "SPLogin", "SPAssertionConsumer", "SPLogout", "SPLogoutConsumer", "SPLogoutSOAP" })
			assertTrue(handler, SPConfig.getInstance().getHandler(handler) != null);
	}

	/**
	 * Builds the LogoutRequest as XML objects; with a null index the session index list stays
	 * empty, which the SOAP endpoint answers with AuthnFailed.
	 */
	private static LogoutRequest logoutRequest(String issuer, String sessionIndex) {
		LogoutRequest request = new LogoutRequest();
		request.setIssuer(SAMLUtil.createIssuer(issuer));
		if (sessionIndex != null) {
			SessionIndex index = new SessionIndex();
			index.setSessionIndex(sessionIndex);
			request.getSessionIndexList().add(index);
		}
		return request;
	}

	/**
	 * Form and query encoding in UTF-8, so a space becomes '+' and '/' becomes "%2F".
	 */
	private static String encode(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	/**
	 * Only Base64, no inflating, which matches values of the HTTP-POST binding's hidden fields.
	 */
	private static String decoded(String base64) {
		return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
	}

	/** The value of a hidden field of the self-submitting form (HTTP-POST binding). */
	private static String field(String page, String name) {
		// The name attribute must come right before value with one space between; the value is
		// returned as written in the page, without decoding HTML entities.
		Matcher m = Pattern.compile("name=\"" + name + "\" value=\"([^\"]*)\"").matcher(page);
		assertTrue(page, m.find());
		return m.group(1);
	}

	private static String action(String page) {
		// Matches only the first form whose method is written exactly as lowercase "post" right
		// before its action.
		Matcher m = Pattern.compile("<form method=\"post\" action=\"([^\"]*)\"").matcher(page);
		assertTrue(page, m.find());
		return m.group(1);
	}

	private static String query(String url, String name) throws Exception {
		// The leading [?&] keeps a name from matching the end of a longer one; for
		// "...?SAMLResponse=abc&RelayState=x%2Fy" and "RelayState" the result is "x/y".
		Matcher m = Pattern.compile("[?&]" + name + "=([^&]*)").matcher(url);
		assertTrue(url, m.find());
		return URLDecoder.decode(m.group(1), "UTF-8");
	}

	/** An attribute of the first element of that name. */
	private static String attribute(String xml, String element, String name) {
		// The \s after the element name and the \b before the attribute keep "NotOnOrAfter" from
		// matching inside "SessionNotOnOrAfter"; [^>]* keeps the search inside the start tag.
		Matcher m = Pattern.compile("<" + element + "\\s[^>]*\\b" + name + "=\"([^\"]*)\"").matcher(xml);
		assertTrue(xml, m.find());
		return m.group(1);
	}

	/** The text of the first element of that name. */
	private static String text(String xml, String element) {
		// Takes the text up to the next '<' and trims it; an element whose content starts with a
		// child element gives the empty string.
		Matcher m = Pattern.compile("<" + element + "(\\s[^>]*)?>([^<]*)<").matcher(xml);
		assertTrue(xml, m.find());
		return m.group(2).trim();
	}

	/** A browser over both contexts: cookies kept by path, redirects and form posts done by the test. */
	private static class Browser {
		/** "path name" to value */
		private final Map<String, String> cookies = new LinkedHashMap<String, String>();
		/**
		 * Status of the last reply; a redirect is not followed, so it can be 302.
		 */
		int status;
		/**
		 * The Location header of the last reply, or null when it has none.
		 */
		String location;

		String get(String url) throws Exception {
			return send("GET", url, null);
		}

		String post(String url, String form) throws Exception {
			return send("POST", url, form);
		}

		/** What the page's script does with the self-submitting form of the HTTP-POST binding. */
		String submit(String page) throws Exception {
			// Hidden inputs are joined in page order as name=value pairs; only the values are
			// URL-encoded.
			StringBuilder form = new StringBuilder();
			Matcher m = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(page);
			while (m.find())
				form.append(form.length() == 0 ? "" : "&").append(m.group(1)).append('=').append(encode(m.group(2)));
			return post(action(page), form.toString());
		}

		/** Signs in at the program's login page as the administrator; the reply is where the program goes next. */
		String signIn() throws Exception {
			get(host + "/bsp/randomCode");
			// The code is read from the program's session, which the request to /bsp/randomCode
			// above created or reused, so this line must follow that request.
			String code = BspServer.randomCode(cookies.get("/bsp JSESSIONID"));
			return post(host + "/bsp/j_bsp_security_check/", "j_username=admin&j_password=admin&j_randomcode=" + code);
		}

		/** From the example's sign-in page to the program and its login: the form carrying the Response to the example. */
		String signInThroughTheExample() throws Exception {
			// The example's form goes to the program, which answers with a redirect to its login
			// page; that page is fetched before signing in.
			submit(get(host + "/example/jsp/login.jsp"));
			get(location);
			return signIn();
		}

		private String send(String method, String url, String form) throws Exception {
			URL u = new URL(url);
			HttpURLConnection c = (HttpURLConnection) u.openConnection();
			// Redirects are left to the test so each status and Location can be checked.
			c.setInstanceFollowRedirects(false);
			c.setRequestMethod(method);
			StringBuilder cookie = new StringBuilder();
			for (Map.Entry<String, String> e : cookies.entrySet()) {
				// The key is split at its first space, e.g. "/bsp JSESSIONID" gives path "/bsp"
				// and name "JSESSIONID".
				String path = e.getKey().substring(0, e.getKey().indexOf(' '));
				// A cookie is sent only when its path is a prefix of the request path, so the
				// program's session cookie does not go to /example.
				if (u.getPath().startsWith(path))
					cookie.append(cookie.length() == 0 ? "" : "; ").append(e.getKey().substring(path.length() + 1))
							.append('=').append(e.getValue());
			}
			if (cookie.length() > 0)
				c.setRequestProperty("Cookie", cookie.toString());
			if (form != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = c.getOutputStream();
				out.write(form.getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			// getResponseCode sends the request and waits for the reply; headers and body are read
			// only after it.
			status = c.getResponseCode();
			location = c.getHeaderField("Location");
			List<String> set = c.getHeaderFields().get("Set-Cookie");
			if (set != null)
				for (String s : set) {
					// A Set-Cookie without a Path attribute is kept under "/", so it goes with
					// every request.
					String path = "/";
					for (String part : s.split(";"))
						if (part.trim().toLowerCase().startsWith("path="))
							path = part.trim().substring(5);
					// Everything before the first ';' is the name=value pair; the value starts
					// after the first '=', so values containing '=' stay whole.
					String pair = s.split(";")[0];
					// The same path and name replace the earlier value, as a browser replaces a
					// cookie.
					cookies.put(path + " " + pair.substring(0, pair.indexOf('=')).trim(), pair.substring(pair.indexOf('=') + 1));
				}
			// Replies of 400 or more have their body in the error stream, which can be null, hence
			// the check below.
			InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			if (in != null) {
				byte[] b = new byte[4096];
				// read returns -1 at the end of the stream, and the loop also stops on a read of 0
				// bytes.
				for (int n; (n = in.read(b)) > 0;)
					buf.write(b, 0, n);
				in.close();
			}
			return new String(buf.toByteArray(), StandardCharsets.UTF_8);
		}
	}
}
