/*
 * Parses a SAML-style assertion XML string into a holder of four string values: the root's ID
 * attribute, the text of its NameID element, and the NotBefore and NotOnOrAfter attributes of its
 * Conditions element. The static factory fills the fields through the setters. TokenUtil reads
 * them back to check the validity window and to return the name.
 */
package org.lorvalix.bsp.security.webservice.util;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * @class 单点登录工具类 
 */
public class Assertion {

	private String assertionId;
	private String nameId;
	private String notBefore;
	private String notOnOrAfter;
	

	/**
	 * The document's first child is treated as the assertion root. NameID and Conditions are
	 * required and raise a RuntimeException when absent. ID, NotBefore and NotOnOrAfter are
	 * optional and stay null, and a null bound makes the matching time check in TokenUtil skip.
	 */
	public static Assertion getAssertionFromXMLString(String string) throws ParserConfigurationException, SAXException, IOException{
		Assertion assertion = new Assertion();
		Document document = XMLUtil.getDocumentFromString(string);
		Node node = document.getFirstChild();
		Node assertionIdNode = node.getAttributes().getNamedItem("ID");
		if(assertionIdNode != null){
			assertion.setAssertionId(assertionIdNode.getNodeValue());
		}
		Node nameIdNode = XMLUtil.getNodeByNodeName(node, "saml:NameID");
		if(nameIdNode == null)throw new RuntimeException("Element: saml:NameID is not exsit!");
		// The name is the value of NameID's first child node, so text is expected directly inside
		// the element.
		assertion.setNameId(nameIdNode.getFirstChild().getNodeValue());
		Node conditionNode = XMLUtil.getNodeByNodeName(node, "saml:Conditions");
		if(conditionNode == null)throw new RuntimeException("Element:Conditions is not exsit!");
		NamedNodeMap conditionAttributes = conditionNode.getAttributes();
		Node notBeforeNode = conditionAttributes.getNamedItem("NotBefore");
		if(notBeforeNode != null){
			assertion.setNotBefore(notBeforeNode.getNodeValue());
		}
		Node notOnOrAfter = conditionAttributes.getNamedItem("NotOnOrAfter");
		if(notOnOrAfter != null){
			assertion.setNotOnOrAfter(notOnOrAfter.getNodeValue());
		}
		return assertion;
	}
	
	public String getAssertionId() {
		return assertionId;
	}
	public void setAssertionId(String assertionId) {
		this.assertionId = assertionId;
	}
	public String getNameId() {
		return nameId;
	}
	public void setNameId(String nameId) {
		this.nameId = nameId;
	}
	public String getNotBefore() {
		return notBefore;
	}
	public void setNotBefore(String notBefore) {
		this.notBefore = notBefore;
	}
	public String getNotOnOrAfter() {
		return notOnOrAfter;
	}
	public void setNotOnOrAfter(String notOnOrAfter) {
		this.notOnOrAfter = notOnOrAfter;
	}

	
}
