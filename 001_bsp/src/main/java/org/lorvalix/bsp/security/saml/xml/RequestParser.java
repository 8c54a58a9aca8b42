/*
 * Turns SAML request XML strings into AuthnRequest and LogoutRequest objects. Each public entry
 * method decodes the string as UTF-8 and parses it with a DOM builder that rejects DOCTYPE
 * declarations and does not expand entity references. It then passes the root element to the
 * matching parse method, which copies root attributes and walks the root's direct children,
 * sending Issuer elements to a parseIssuer overload. The parse methods fill the object passed in
 * rather than returning one, so they can also be called on an Element that is already built.
 */
package org.lorvalix.bsp.security.saml.xml;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.lorvalix.bsp.security.saml.core.AuthnRequest;
import org.lorvalix.bsp.security.saml.core.Issuer;
import org.lorvalix.bsp.security.saml.core.LogoutRequest;
import org.lorvalix.bsp.security.saml.core.SessionIndex;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RequestParser {

	/**
	 * AuthnRequestparser
	 * @param samlMessage
	 * @return
	 */
	public AuthnRequest authnRequestParser(String samlMessage){
		// The class keeps no fields, so a fresh result object and these locals hold all the state
		// for one call.
		AuthnRequest authnRequest=new AuthnRequest();
		//创建一个DocumentBuilderFactory的对象
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		//创建一个DocumentBuilder的对象
		DocumentBuilder docBuilder =null;
		Document document=null;
		ByteArrayInputStream bis=null;

		// Any failure in this block is caught and rethrown as an unchecked RuntimeException whose
		// message carries the exception text, with no cause chained. This covers a null message
		// (NullPointerException from getBytes), an unsupported parser feature and malformed XML.
		try {
			bis = new ByteArrayInputStream(samlMessage.getBytes("utf-8"));
			//禁止DOCTYPE和外部实体
			docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			docBuilderFactory.setExpandEntityReferences(false);
			// Both settings go on the factory before the builder is created, because a builder
			// takes its configuration when newDocumentBuilder is called.
			docBuilder = docBuilderFactory.newDocumentBuilder();
			document = docBuilder.parse(bis);
		} catch (Exception e) {
			throw new RuntimeException("Resolution Failed"+e);
		}
	    //得到xml根元素
		Node packageNode = document.getDocumentElement();
		// The root's name is not checked, so any well-formed root element is read as an
		// AuthnRequest.
		parseAuthnRequest((Element)packageNode,authnRequest);

		return authnRequest;
	}
	/**
	 * LogoutRequestParser
	 * @param samlMessage
	 * @return
	 */
	public LogoutRequest logoutRequestParser(String samlMessage){
		LogoutRequest authnRequest=new LogoutRequest();
		//创建一个DocumentBuilderFactory的对象
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		//创建一个DocumentBuilder的对象
		DocumentBuilder docBuilder =null;
		Document document=null;
		ByteArrayInputStream bis=null;
		// Parse setup and error handling match authnRequestParser.
		try {
			//将对象加载到dom中
			bis = new ByteArrayInputStream(samlMessage.getBytes("utf-8"));
			//禁止DOCTYPE和外部实体
			docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			docBuilderFactory.setExpandEntityReferences(false);
			docBuilder = docBuilderFactory.newDocumentBuilder();
			document = docBuilder.parse(bis);
		} catch (Exception e) {
			throw new RuntimeException("Resolution Failed"+e);
		}
	    //得到xml根元素
		Node packageNode = document.getDocumentElement();

		parseLogoutRequest((Element)packageNode,authnRequest);


		return authnRequest;
	}
	/**
	 * AuthnRequest
	 * @param child
	 * @param authnRequest
	 */
	public void parseAuthnRequest(Element child,AuthnRequest authnRequest){
		authnRequest.setAssertionConsumerServiceURL(child.getAttribute("AssertionConsumerServiceURL"));
		authnRequest.setDestination(child.getAttribute("Destination"));
		// For a missing attribute getAttribute gives an empty string, so an absent ForceAuthn ends
		// up false; the match ignores case, so "TRUE" also counts.
		String ForceAuthn=child.getAttribute("ForceAuthn");
		if(ForceAuthn!=null && ForceAuthn.equalsIgnoreCase("true"))
			authnRequest.setForceAuthn(true);
		else
			authnRequest.setForceAuthn(false);
		authnRequest.setID(child.getAttribute("ID"));
		authnRequest.setIssueInstant(child.getAttribute("IssueInstant"));
		// Reads IsPassive when present and falls back to isPassive only when it is absent; e.g.
		// IsPassive="false" with isPassive="true" gives false.
		String isPassive=child.hasAttribute("IsPassive")?child.getAttribute("IsPassive"):child.getAttribute("isPassive");
		if(isPassive!=null && isPassive.equalsIgnoreCase("true"))
			authnRequest.setPassive(true);
		else
			authnRequest.setPassive(false);
		authnRequest.setProtocolBinding(child.getAttribute("ProtocolBinding"));
		// Version is fixed at 2.0 whatever the XML carries.
		authnRequest.setVersion("2.0");
		authnRequest.setIdpEntityID(child.getAttribute("IdpEntityID"));

		// Only direct children are scanned, matched by their literal prefixed name, so an Issuer
		// written with another prefix or none is skipped; if several match, the last one parsed
		// wins.
		NodeList childList=child.getChildNodes();
        for(int i = 0;i<childList.getLength();i++) {
            Node node = childList.item(i);
            if(node.getNodeType()==Node.ELEMENT_NODE) {
                Element childElement = (Element) childList.item(i);
                String nodeName = childElement.getNodeName();

                if("saml:Issuer".equals(nodeName)) {
                	parseIssuer(childElement,authnRequest);
                }
            }
        }
	}
	/**
	 * LogoutRequest
	 * @param child
	 * @param logoutRequest
	 */
	public void parseLogoutRequest(Element child,LogoutRequest logoutRequest){
		logoutRequest.setDestination(child.getAttribute("Destination"));
		logoutRequest.setID(child.getAttribute("ID"));
		logoutRequest.setIssueInstant(child.getAttribute("IssueInstant"));
		logoutRequest.setVersion("2.0");

		NodeList childList=child.getChildNodes();
        for(int i = 0;i<childList.getLength();i++) {
            Node node = childList.item(i);
            if(node.getNodeType()==Node.ELEMENT_NODE) {
                Element childElement = (Element) childList.item(i);
                String nodeName = childElement.getNodeName();

                if("saml:Issuer".equals(nodeName)) {
                	parseIssuer(childElement,logoutRequest);
                }
                // Each SessionIndex is appended in document order, duplicates included; the
                // element's first child must be its text node, and getSessionIndexList must
                // already return a list.
                if("samlp:SessionIndex".equals(nodeName)) {
                	SessionIndex sessionIndex=new SessionIndex();
                	sessionIndex.setSessionIndex(childElement.getFirstChild().getNodeValue());
                	logoutRequest.getSessionIndexList().add(sessionIndex);
                }
            }
        }
	}
	/**
	 * Issuer for AuthnRequest
	 * @param child
	 * @param authnRequest
	 */
	public void parseIssuer(Element child, AuthnRequest authnRequest){
		// The value comes from the first child node, so the element must hold its text directly;
		// the format is taken from the element's namespace URI, not from a Format attribute.
		Issuer issuer=new Issuer();
		issuer.setValue(child.getFirstChild().getNodeValue());
		issuer.setFormat(child.getNamespaceURI());
		authnRequest.setIssuer(issuer);
	}
	/**
	 * Issuer for LogoutRequest
	 * @param child
	 * @param logoutRequest
	 */
	public void parseIssuer(Element child, LogoutRequest logoutRequest){
		// Same mapping as the AuthnRequest overload; Java picks the overload from the static type
		// of the second argument.
		Issuer issuer=new Issuer();
		issuer.setValue(child.getFirstChild().getNodeValue());
		issuer.setFormat(child.getNamespaceURI());
		logoutRequest.setIssuer(issuer);
	}
}
