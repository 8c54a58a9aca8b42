/*
 * Reads SAML logout messages from XML text into LogoutRequest and LogoutResponse objects using the
 * JDK DOM parser. Each parse method first calls parseDocument and returns without touching its
 * target when that yields null. Otherwise it walks child nodes and matches elements by their exact
 * qualified name, prefix included, such as samlp:LogoutRequest. Results are written into the
 * caller's object rather than returned.
 */
package org.lorvalix.bsp.security.saml.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.security.saml.core.Issuer;
import org.lorvalix.bsp.security.saml.core.LogoutRequest;
import org.lorvalix.bsp.security.saml.core.LogoutResponse;
import org.lorvalix.bsp.security.saml.core.SessionIndex;
import org.lorvalix.bsp.security.saml.core.Status;
import org.lorvalix.bsp.security.saml.core.StatusCode;
import org.lorvalix.bsp.util.StringUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 用于解析logoutrequest
 *
 */
public class SOAPRequestDecoder {
	public static Log log = LogFactory.getLog(SOAPRequestDecoder.class);

	/**
	 * logoutRequest中包含的信息：issuer，nameid，sessionindex
	 * 
	 * @param xml
	 *            logoutRequest的XML文本
	 * @param logoutRequest
	 *            用于返回logoutRequest中的信息
	 */
	public static void parseLogoutRequest(String xml, LogoutRequest logoutRequest) {
		// 1.parse the xml to document
		Document document = parseDocument(xml);

		if (document == null) {
			return;
		}

		// 2.get the logoutrequest element,only one element in a request
		NodeList requestList = document.getElementsByTagName("samlp:LogoutRequest");
		// Only the first LogoutRequest element is read, and an absent attribute becomes an empty
		// string rather than null.
		NamedNodeMap requestAttribute = requestList.item(0).getAttributes();
		Node tmpNode = requestAttribute.getNamedItem("IssueInstant");
		logoutRequest.setIssueInstant(tmpNode == null ? "" : tmpNode.getNodeValue());
		tmpNode = requestAttribute.getNamedItem("Reason");
		logoutRequest.setReason(tmpNode == null ? "" : tmpNode.getNodeValue());
		tmpNode = requestAttribute.getNamedItem("NotOnOrAfter");
		logoutRequest.setNotOnOrAfter(tmpNode == null ? "" : tmpNode.getNodeValue());
		// 3.get issuer,sessionindex

		NodeList childElems = requestList.item(0).getChildNodes();
		Node node = null;
		for (int i = 0; i < childElems.getLength(); i++) {
			node = childElems.item(i);

			// PURGE textNodes
			if (node.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}

			// Issuer
			if ("saml:Issuer".equals(node.getNodeName())) {
				// When several Issuer elements appear, each one overwrites the previous, so the
				// last one wins.
				Issuer issuer = new Issuer();
				issuer.setValue(node.getFirstChild().getNodeValue());
				logoutRequest.setIssuer(issuer);
			}
			// SessionIndex
			if ("samlp:SessionIndex".equals(node.getNodeName())) {
				SessionIndex sessionIndex = new SessionIndex();
				sessionIndex.setSessionIndex(node.getFirstChild().getNodeValue());
				// Every SessionIndex is appended to the list that the LogoutRequest returns, so a
				// request with two indexes yields two entries.
				logoutRequest.getSessionIndexList().add(sessionIndex);
			}
		}

		log.debug("end parseLogoutRequest");

	}

	/**
	 * 从samlp:Status中获取StatusCode
	 * 
	 * @param xml
	 *            logoutResponse的XML文本
	 * @param logoutResponse
	 *            用于返回StatusCode
	 */
	public static void parseLogoutResponse(String xml, LogoutResponse logoutResponse) {
		// 1.parse the xml to document
		Document document = parseDocument(xml);

		if (document == null) {
			return;
		}
		// 2.get the Status nodes

		NodeList statusNodes = document.getElementsByTagName("samlp:Status");
		// Only the first Status element is examined.
		Node statusNode = statusNodes.item(0);
		if (statusNode.getNodeType() != Node.ELEMENT_NODE) {
			return;
		}
		NodeList childNodesOfStatus = statusNode.getChildNodes();

		for (int i = 0; i < childNodesOfStatus.getLength(); i++) {

			if (childNodesOfStatus.item(i).getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}

			// Every element child is treated as a StatusCode, and getAttribute returns an empty
			// string when Value is absent, so such children are skipped. A new Status replaces the
			// previous one on each match, so the last child with a Value wins. For example, with a
			// StatusCode followed by a StatusMessage that has no Value, the StatusCode value
			// remains.
			Element statusCode = (Element) childNodesOfStatus.item(i);
			String statusCodeValue = statusCode.getAttribute("Value");

			if (StringUtil.isEmptyString(statusCodeValue)) {
				continue;
			}

			Status status = new Status();
			StatusCode sc = new StatusCode();
			sc.setValue(statusCodeValue);
			status.setStatusCode(sc);
			logoutResponse.setStatus(status);
		}
	}

	/**
	 * parse the xml to document
	 * 
	 * @param xml
	 * @return the parsed document, or null if parsing failed
	 */
	public static Document parseDocument(String xml) {

		// A new factory is built on each call, so the feature set on it affects only this parse.
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		Document document = null;
		try {
			InputStream in = new ByteArrayInputStream(xml.getBytes("UTF-8")); // 用于生成InputStream
			// reject DOCTYPE declarations to prevent external entity resolution
			docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			builder = docBuilderFactory.newDocumentBuilder();
			document = builder.parse(in);
		}catch(ParserConfigurationException e){
			log.error(e.getMessage());
		}catch (UnsupportedEncodingException e){
			log.error(e.getMessage());
		}catch (SAXException  e){
			log.error(e.getMessage());
		}catch (IOException e){
			log.error(e.getMessage());
		}
		// Every caught failure only logs its message and leaves document null, which both callers
		// take as a signal to return without changes.
		return document;
	}

}
