/*
 * Turns SAML authentication and logout request XML strings into AuthnRequest and LogoutRequest
 * objects. Each public entry method encodes the string as UTF-8, builds a DOM with DOCTYPE
 * declarations refused, then hands the root element to a matching parse method. That method copies
 * root attributes and finds the issuer among the root's direct children. The parse and issuer
 * methods are public, so they can also be called on an element the caller already holds. No state
 * is kept between calls; each call makes its own factory and result object.
 */
package org.lorvalix.bsp.security.saml.xml;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.lorvalix.bsp.security.saml.core.AuthnRequest;
import org.lorvalix.bsp.security.saml.core.Issuer;
import org.lorvalix.bsp.security.saml.core.LogoutRequest;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RequestParser {
	
	/**
	 * Any failure from encoding or parsing, including a DOCTYPE in the input or a null string
	 * (getBytes runs inside the try), surfaces as an unchecked RuntimeException whose message
	 * carries the cause's text.
	 */
	public AuthnRequest authnRequestParser(String authnRequestDocument) {
		
		AuthnRequest ar = new AuthnRequest();
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

		DocumentBuilder db = null;

		Document document = null;

		try {
			ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(
					authnRequestDocument.getBytes("utf-8"));
			// no DOCTYPE: blocks external entities in untrusted requests
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			db = dbf.newDocumentBuilder();

			document = db.parse(tInputStringStream);
		} catch (Exception e) {
			throw new RuntimeException("Resolution Failed" + e);
		}
		
		Element root = document.getDocumentElement();
		
		parseAuthnRequest(root, ar);
		
		return ar;
		
	}
	
/**
 * Same steps as authnRequestParser, but fills a LogoutRequest, which receives only destination,
 * ID, issue instant, version and issuer.
 */
public LogoutRequest logoutRequestParser(String logoutDocument) {
		
		LogoutRequest lr = new LogoutRequest();
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

		DocumentBuilder db = null;

		Document document = null;

		try {
			ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(
					logoutDocument.getBytes("utf-8"));
			// no DOCTYPE: blocks external entities in untrusted requests
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			db = dbf.newDocumentBuilder();

			document = db.parse(tInputStringStream);
		} catch (Exception e) {
			throw new RuntimeException("Resolution Failed" + e);
		}
		
		Element root = document.getDocumentElement();
		
		parseLogoutRequest(root, lr);
		
		return lr;
		
	}
	
	/**
	 * getAttribute yields an empty string for an absent attribute, so missing fields are stored as
	 * "" rather than null.
	 */
	public void parseAuthnRequest(Element root, AuthnRequest ar){
		
		ar.setAssertionConsumerServiceURL(root.getAttribute("AssertionConsumerServiceURL"));
		
		ar.setDestination(root.getAttribute("Destination"));
		
		String ForceAuthn = root.getAttribute("ForceAuthn");
		// Any casing of "true" counts, so "TRUE" gives true, while an absent attribute ("") or "1"
		// gives false.
		if(ForceAuthn!=null&&ForceAuthn.equalsIgnoreCase("true")){
			ar.setForceAuthn(true);
		}else{
			ar.setForceAuthn(false);
		}
		
		ar.setID(root.getAttribute("ID"));
		
		ar.setIssueInstant(root.getAttribute("IssueInstant"));
		
		// The attribute name is read with a capital I, as the standard writes it, or else with a lower-case i.
		String isPassive = root.hasAttribute("IsPassive") ? root.getAttribute("IsPassive") : root.getAttribute("isPassive");
		if(isPassive!=null&&isPassive.equalsIgnoreCase("true")){
			ar.setPassive(true);
		}else{
			ar.setPassive(false);
		}
		
		ar.setProtocolBinding(root.getAttribute("ProtocolBinding"));
		
		// The version is fixed here, whatever the document's own Version attribute says.
		ar.setVersion("2.0");
		
		ar.setIdpEntityID(root.getAttribute("IdpEntityID"));
		
		//取issuer
		NodeList samlAssertionList = root.getChildNodes();
		// Only direct children are scanned, and the match is on the literal name saml:Issuer, so
		// the same element under another prefix is skipped; if several match, the last one wins
		// since each call replaces the issuer.
		for (int a = 0; a < samlAssertionList.getLength(); a++) {
			if (samlAssertionList.item(a).getNodeType() == Node.ELEMENT_NODE) {
				Element e = (Element) samlAssertionList.item(a);
				if ("saml:Issuer".equals(e.getNodeName()))
					parseIssuer(e, ar);
			}
		}

	 }
	
public void parseLogoutRequest(Element root, LogoutRequest lr){
	
	lr.setDestination(root.getAttribute("Destination"));
	
	lr.setID(root.getAttribute("ID"));
	
	lr.setIssueInstant(root.getAttribute("IssueInstant"));
	
	
	lr.setVersion("2.0");
	
	//取issuer
	NodeList samlAssertionList = root.getChildNodes();
	for (int a = 0; a < samlAssertionList.getLength(); a++) {
		if (samlAssertionList.item(a).getNodeType() == Node.ELEMENT_NODE) {
			Element e = (Element) samlAssertionList.item(a);
			if ("saml:Issuer".equals(e.getNodeName()))
				parseIssuer(e, lr);
		}
	}

 }
	/**
	 * The value comes from the first child node, so the element needs its text as the first child;
	 * the format field holds the element's namespace URI.
	 */
	public void parseIssuer(Element issuer, AuthnRequest ar){
		 
		Issuer a_I = new Issuer();
		
		a_I.setValue(issuer.getFirstChild().getNodeValue());		
		
		a_I.setFormat(issuer.getNamespaceURI());
		
		ar.setIssuer(a_I);
	 }

	public void parseIssuer(Element issuer, LogoutRequest lr){
		 
		Issuer a_I = new Issuer();
		
		a_I.setValue(issuer.getFirstChild().getNodeValue());		
		
		a_I.setFormat(issuer.getNamespaceURI());
		
		lr.setIssuer(a_I);
	 }



}
