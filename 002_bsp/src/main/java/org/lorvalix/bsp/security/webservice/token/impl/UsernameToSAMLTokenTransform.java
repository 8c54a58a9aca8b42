/*
 * Turns a username token string into the XML text of a SAML 2.0 Assertion. changeToken hands the
 * work to a private builder and returns null if no DOM parser can be configured. The builder makes
 * a DOM with an assertion root that carries a random ID, an issue time and a version. Under the
 * root go a Subject whose NameID holds the bare user name, and Conditions whose validity window
 * begins at the issue time. The root is then serialized to a string. The only shared state is the
 * static SecureRandom used for IDs.
 */
package org.lorvalix.bsp.security.webservice.token.impl;

import java.security.SecureRandom;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.lorvalix.bsp.security.webservice.token.TokenTransform;
import org.lorvalix.bsp.security.webservice.util.Constants;
import org.lorvalix.bsp.security.webservice.util.XMLUtil;
import org.lorvalix.bsp.util.DateUtil;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * UsernameToken转换成SAMLToken
 * 
 *
 */
public class UsernameToSAMLTokenTransform implements TokenTransform {

	/**
	 * One generator is shared by all instances, so every assertion ID draws from the same random
	 * stream.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	public String changeToken(String token) {
		String str = null;
		try {
			str = getSAMLTokenXMLString(token);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return str;
	}

	public static void main(String[] args) {
		UsernameToSAMLTokenTransform t2s = new UsernameToSAMLTokenTransform();
		t2s.changeToken("superadmin");
	}

	/**
	 * 获取SAMLToken
	 *
	 * @param userName
	 * @return
	 * @throws ParserConfigurationException
	 */
	private String getSAMLTokenXMLString(String userName) throws ParserConfigurationException {
		DocumentBuilderFactory documentBuilderFactory = null;
		DocumentBuilder documentBuilder = null;
		Document document = null;
		Element saml = null;
		Attr xmlns = null;
		Attr id = null;
		Attr issueInstant = null;
		Attr Version = null;
		Element Subject = null;
		Element NameID = null;
		Attr Format = null;
		Element Conditions = null;
		Attr NotBefore = null;
		Attr NotOnOrAfter = null;

		documentBuilderFactory = DocumentBuilderFactory.newInstance();
		documentBuilder = documentBuilderFactory.newDocumentBuilder();
		document = documentBuilder.newDocument();

		// The element is created with a plain prefixed name rather than a namespace-aware call, so
		// the saml namespace is declared by the explicit xmlns:saml attribute added next.
		saml = document.createElement("saml:Assertion");
		document.appendChild(saml);
		xmlns = document.createAttribute("xmlns:saml");
		xmlns.setValue("urn:oasis:names:tc:SAML:2.0:assertion");
		saml.setAttributeNode(xmlns);
		id = document.createAttribute("ID");
		// nextInt spans the whole int range, so the ID can be negative, e.g. "-1843021977".
		int i = RANDOM.nextInt();
		id.setValue(String.valueOf(i));
		saml.setAttributeNode(id);
		issueInstant = document.createAttribute("IssueInstant");
		String time = DateUtil.getCurrentDateTime();
		issueInstant.setValue(time.toString());
		saml.setAttributeNode(issueInstant);
		Version = document.createAttribute("Version");
		Version.setValue("2.0");
		saml.setAttributeNode(Version);

		Subject = document.createElement("saml:Subject");
		NameID = document.createElement("saml:NameID");
		Format = document.createAttribute("Format");
		Format.setValue("urn:oasis:names:tc:SAML:2.0:nameid-format:entity");
		NameID.setAttributeNode(Format);
		// 回调类给出的令牌是<wsse:Username>用户名</wsse:Username>，只取其中的用户名
		NameID.setTextContent(userName.replaceAll("</?" + Constants.WSSE_USEERNAME + ">", ""));
		Subject.appendChild(NameID);
		saml.appendChild(Subject);

		Conditions = document.createElement("saml:Conditions");
		NotBefore = document.createAttribute("NotBefore");
		// The same time string as IssueInstant is reused, so validity starts exactly at issue.
		NotBefore.setValue(time.toString());
		Conditions.setAttributeNode(NotBefore);
		NotOnOrAfter = document.createAttribute("NotOnOrAfter");
		// The offset is 5 * 60 * 1000 = 300000 milliseconds, or five minutes, added to the issue
		// time by DateUtil.plus.
		String d = DateUtil.plus(time, 5 * 60 * 1000L);
		NotOnOrAfter.setValue(d.toString());
		Conditions.setAttributeNode(NotOnOrAfter);
		saml.appendChild(Conditions);
		return XMLUtil.parseElementToString(saml);
	}

}
