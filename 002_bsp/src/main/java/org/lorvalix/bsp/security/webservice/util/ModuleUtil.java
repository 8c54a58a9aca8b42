/*
 * Helpers that pull security data out of a web-service message: the header's Security element, the
 * username or SAML assertion inside it, the To address, and configured parameters.
 * getSecurityFromHeader supplies the element that getUsernameToken, getSAMLToken and
 * validateSAMLTokenAndReturnNameID search with getChildFromOMElement. The SAML variant serializes
 * the found Assertion and hands the string to TokenUtil. Parameter helpers read a named
 * parameter's child elements as XML strings, and getParametKeyValue flattens one of them into a
 * name-to-text map.
 */
package org.lorvalix.bsp.security.webservice.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.impl.llom.util.AXIOMUtil;
import org.apache.log4j.Logger;
import org.lorvalix.ws.context.MessageContext;
import org.lorvalix.ws.description.Parameter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * @remark 处理消息中的OMElement元素，提取Token信息
 */
public class ModuleUtil {

	private static final Logger log = Logger.getLogger(ModuleUtil.class);
	
	/**
	 * Sample assertion used only by main to exercise the NameID lookup.
	 */
	static String assertString = "<saml:Assertion ID='_94fc6c7669786040e9e8b9e68fb5c883'  IssueInstant='2009-11-16T08:25:07.883Z' Version='2.0'   xmlns:saml='urn:oasis:names:tc:SAML:2.0:assertion'><saml:Issuer Format='urn:oasis:names:tc:SAML:2.0:nameid-format:entity'  xmlns:saml='urn:oasis:names:tc:SAML:2.0:assertion'>http://203.0.113.220:8088/IDP</saml:Issuer><saml:Subject xmlns:saml='urn:oasis:names:tc:SAML:2.0:assertion'><saml:NameID Format='urn:oasis:names:tc:SAML:2.0:nameid-format:entity'>superadmin</saml:NameID><saml:SubjectConfirmation Method='urn:oasis:names:tc:SAML:2.0:cm:bearer'><saml:SubjectConfirmationData Address='203.0.113.17' NotOnOrAfter='2009-11-16T08:25:12.883Z' Recipient='http://203.0.113.17:8080/sp/SAML2/SPAssertionConsumer' /></saml:SubjectConfirmation></saml:Subject><saml:Conditions NotBefore='2009-11-16T08:25:07.883Z' NotOnOrAfter='2009-11-16T08:25:12.883Z' xmlns:saml='urn:oasis:names:tc:SAML:2.0:assertion'><saml:AudienceRestriction><saml:Audience>mysp</saml:Audience></saml:AudienceRestriction></saml:Conditions><saml:AuthnStatement AuthnInstant='2009-11-16T08:25:07.882Z'  SessionIndex='877503ed187b8ede142df7c0481faf8fe253a7264381db89e6fec29d05c6337e'  SessionNotOnOrAfter='2009-11-16T08:25:12.882Z' xmlns:saml='urn:oasis:names:tc:SAML:2.0:assertion'><saml:SubjectLocality Address='203.0.113.17' /><saml:AuthnContext><saml:AuthnContextDeclRef /></saml:AuthnContext></saml:AuthnStatement></saml:Assertion>";
	
	public enum TokenType{
		UsernameToken,SAMLToken
	}
	
	/**
	 * Scans every header child and keeps the last one whose local name is Security, ignoring the
	 * namespace. Returns null when there is none.
	 */
	public static OMElement getSecurityFromHeader(MessageContext messageContext){
		OMElement headSecurityElement = null;
		Iterator it = messageContext.getEnvelope().getHeader().getChildElements();
		while(it.hasNext()){
			OMElement e = (OMElement) it.next();
			if(e.getLocalName().equals("Security")){
				headSecurityElement = e;
			}
		}
		return headSecurityElement;
	}
	
	public static String validateSAMLTokenAndReturnNameID(OMElement securityElement){
		return TokenUtil.validateSAMLTokenAndReturnNameID(getSAMLToken(securityElement));
	}
	
	public static String getUsernameToken(OMElement securityElement){
		return getChildFromOMElement(securityElement, "Username").getText();
	}
	
	/**
	 * Serializes the whole Assertion subtree with toString, because the parser in Assertion works
	 * on a string.
	 */
	public static String getSAMLToken(OMElement securityElement){
		return getChildFromOMElement(securityElement, "Assertion").toString();
	}

	public static void main(String[] args) throws XMLStreamException {
		getChildFromOMElement(AXIOMUtil.stringToOM(assertString), "NameID");
		System.out.println(getChildFromOMElement(AXIOMUtil.stringToOM(assertString), "NameID").getText());
	}
	
	/**
	 * From the current OMElement position, get the element whose local name is name
	 * @param omElement
	 * @param name
	 * @return
	 */
	public static OMElement getChildFromOMElement(OMElement omElement,String name){
		// Depth-first search in document order. It returns the element itself when its local name
		// matches, otherwise the first matching descendant, otherwise null. A child's recursive
		// result is null unless something matched, so the loop stops at the first hit, and a
		// search with no match ends with target null.
		OMElement target = null;
		if(!omElement.getLocalName().equals(name)){
			Iterator it = omElement.getChildElements();
			while(it.hasNext()){
				target = getChildFromOMElement((OMElement) it.next(), name);
				if(target != null && target.getLocalName().equals(name)){
					break;
				}
			}
		}else{
			target = omElement;
		}
		return target;
	}

	/**
	 * As in getSecurityFromHeader, the last header element with local name To wins and its text is
	 * returned. Returns null when there is none.
	 */
	public static String getLocationTo(MessageContext messageContext) {
		String to = null;
		Iterator it = messageContext.getEnvelope().getHeader().getChildElements();
		while(it.hasNext()){
			OMElement e = (OMElement) it.next();
			if(e.getLocalName().equals("To")){
				to =  e.getText();
			}
		}
		return to;
	}
	
	/**
	 * Returns one serialized string per child element of the named parameter's XML. Returns an
	 * empty list when the parameter is missing.
	 */
	public static List<String> getParametValue(MessageContext messageContext, String parameterName){
		List<String> result = new ArrayList<String>();
		Parameter parameter =  messageContext.getParameter(parameterName);
		if(parameter != null){
			Iterator it = parameter.getParameterElement().getChildElements();
			while(it.hasNext()){
				OMElement omElement = (OMElement) it.next();
				result.add(omElement.toString());
			}
		}else{
			System.out.println("-------------paramet is null----------------");
		}
		return result;
	}
	
	public static Map<String,String> getParametKeyValue(MessageContext messageContext, String parameterName) throws ParserConfigurationException, SAXException, IOException{
		Map<String,String> result = new HashMap<String,String> ();
		String xmls;
		List<String> list = getParametValue(messageContext, parameterName);
		// Only one configured element is accepted; more than one raises an unchecked exception
		// with no message.
		if(list.size() > 1){
			throw new RuntimeException();
		}
		for(int i = 0; i < list.size(); i++){
			xmls = list.get(i);
			Document document = XMLUtil.getDocumentFromString(xmls);
			Node element = document.getFirstChild();
			NodeList nodeList = element.getChildNodes();
			for(int j = 0; j < nodeList.getLength(); j++ ){
				// Only direct element children of the root become entries, keyed by node name
				// including any prefix and valued by their first child's value. Empty elements are
				// skipped, and a repeated name keeps the later value; for example,
				// <p><a>1</a><b/><a>2</a></p> yields {a=2}.
				if(nodeList.item(j).getNodeType() != Node.ELEMENT_NODE) continue;
				Element e = (Element) nodeList.item(j);
				if(e.hasChildNodes()){
					result.put(e.getNodeName(), e.getFirstChild().getNodeValue());
				}
			}
		}
		return result;
	}
}
