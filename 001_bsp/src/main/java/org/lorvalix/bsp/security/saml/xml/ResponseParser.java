/*
 * Turns SAML response XML strings into Response objects by walking the element tree from the top
 * down. Both entry methods decode the string as UTF-8, parse it with a DOM builder that rejects
 * DOCTYPE declarations, and pass the root element to parseResponse. logoutResponseParse hands
 * parseResponse a LogoutResponse, which compiles only because LogoutResponse is a Response. Each
 * parse method reads its element's attributes, scans its direct children by literal prefixed name,
 * and hands each match one level down: Response to Status and Assertion, Assertion to Issuer,
 * Subject, Conditions and AuthnStatement, and so on. Each level builds its own object and attaches
 * it to its parent only after its children are done.
 */
package org.lorvalix.bsp.security.saml.xml;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.lorvalix.bsp.security.saml.core.Assertion;
import org.lorvalix.bsp.security.saml.core.Audience;
import org.lorvalix.bsp.security.saml.core.AudienceRestriction;
import org.lorvalix.bsp.security.saml.core.AuthnContext;
import org.lorvalix.bsp.security.saml.core.AuthnContextDeclRef;
import org.lorvalix.bsp.security.saml.core.AuthnStatement;
import org.lorvalix.bsp.security.saml.core.Conditions;
import org.lorvalix.bsp.security.saml.core.Issuer;
import org.lorvalix.bsp.security.saml.core.LogoutResponse;
import org.lorvalix.bsp.security.saml.core.NameID;
import org.lorvalix.bsp.security.saml.core.Response;
import org.lorvalix.bsp.security.saml.core.Status;
import org.lorvalix.bsp.security.saml.core.StatusCode;
import org.lorvalix.bsp.security.saml.core.Subject;
import org.lorvalix.bsp.security.saml.core.SubjectConfirmation;
import org.lorvalix.bsp.security.saml.core.SubjectConfirmationData;
import org.lorvalix.bsp.security.saml.core.SubjectLocality;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResponseParser {
	/**
	 * LogoutResponseParser
	 * @param SAMLResponse
	 * @return
	 */
	public LogoutResponse logoutResponseParse(String SAMLResponse){
		// A LogoutResponse is filled with exactly the Response fields: Destination, IssueInstant,
		// Issuer, Status and any assertions.
		LogoutResponse logoutResponse=new LogoutResponse();
		//创建一个DocumentBuilderFactory的对象
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		//创建一个DocumentBuilder的对象
		DocumentBuilder docBuilder =null;
		Document document=null;
		ByteArrayInputStream bis=null;
		// Any failure here, from a null string to malformed XML or an unsupported parser feature,
		// is rethrown as a RuntimeException carrying the exception text, with no cause chained.
		try {
			bis = new ByteArrayInputStream(SAMLResponse.getBytes("utf-8"));
			//禁止DOCTYPE和外部实体
			docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			// Both settings go on the factory before the builder is created, since a builder takes
			// its configuration when it is made.
			docBuilderFactory.setExpandEntityReferences(false);
			//创建DocumentBuilder对象
			docBuilder = docBuilderFactory.newDocumentBuilder();
			//通过DocumentBuilder对象的parser方法加载一个XML文件到dom树中
			document = docBuilder.parse(bis);
		} catch (Exception e) {
			throw new RuntimeException("解析失败"+e);
		}
	    //得到xml根元素
		Node packageNode = document.getDocumentElement();
		// The root's name is not checked, so any well-formed root is read as a response.
		parseResponse((Element)packageNode,logoutResponse);

		return logoutResponse;
	}
	/**
	 * responseParser
	 * @param SAMLResponse
	 * @return
	 */
	public Response responseParse(String SAMLResponse){
		Response response=new Response();
		//创建一个DocumentBuilderFactory的对象
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		//创建一个DocumentBuilder的对象
		DocumentBuilder docBuilder =null;
		Document document=null;
		ByteArrayInputStream bis=null;
		// Parse setup and error handling match logoutResponseParse.
		try {
			bis = new ByteArrayInputStream(SAMLResponse.getBytes("utf-8"));
			//禁止DOCTYPE和外部实体
			docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			docBuilderFactory.setExpandEntityReferences(false);
			//创建DocumentBuilder对象
			docBuilder = docBuilderFactory.newDocumentBuilder();
			//通过DocumentBuilder对象的parser方法加载一个XML文件到dom树中
			document = docBuilder.parse(bis);
		} catch (Exception e) {
			throw new RuntimeException("解析失败"+e);
		}
	    //得到xml根元素
		Node packageNode = document.getDocumentElement();
		parseResponse((Element)packageNode,response);

		return response;
	}
	/**
	 * response
	 * @param child
	 * @param response
	 */
	public void parseResponse(Element child,Response response){
		// Destination is written only when present, so an absent attribute leaves the object's
		// existing value; IssueInstant is always set, as an empty string when missing.
		if (child.hasAttribute("Destination")) {
			response.setDestination(child.getAttribute("Destination"));
		}
		response.setIssueInstant(child.getAttribute("IssueInstant"));
		NodeList childList=child.getChildNodes();
        for(int i = 0;i<childList.getLength();i++) {
            Node node = childList.item(i);
            if(node.getNodeType()==Node.ELEMENT_NODE) {
                Element childElement = (Element) childList.item(i);
                String nodeName = childElement.getNodeName();
                // The response-level Issuer keeps only its text and gets no format, unlike the
                // assertion Issuer; its first child must be the text node, and a later Issuer
                // replaces an earlier one.
                if("saml:Issuer".equals(nodeName)) {
                	Issuer issuer=new Issuer();
                	issuer.setValue(childElement.getFirstChild().getNodeValue());
                	response.setIssuer(issuer);
                }
                if("samlp:Status".equals(nodeName)) {
                	parseStatus(childElement,response);
                }
                // Each Assertion element is parsed and appended in document order, so a response
                // with two assertions yields a two-entry list.
                if("saml:Assertion".equals(nodeName)) {
                	parseAssertion(childElement,response);
                }
            }
        }
	}
	/**
	 * Status
	 * @param child
	 * @param response
	 */
	public void parseStatus(Element child, Response response){
		// The Status is attached even when no StatusCode child is found, leaving its code unset.
		Status status=new Status();
		NodeList childList=child.getChildNodes();
        for(int i = 0;i<childList.getLength();i++) {
            Node node = childList.item(i);
            if(node.getNodeType()==Node.ELEMENT_NODE) {
                Element childElement = (Element) childList.item(i);
                String nodeName = childElement.getNodeName();
                // Only a direct StatusCode child is read; a StatusCode nested inside it is not
                // visited, and with several direct ones the last wins.
                if("samlp:StatusCode".equals(nodeName)) {
                	parseStatusCode(childElement,status);
                }
            }
        }
	    response.setStatus(status);
	}
	/**
	 * StatusCode
	 * @param child
	 * @param status
	 */
	public void parseStatusCode(Element child, Status status){
		StatusCode statusCode=new StatusCode();
		// Value is copied as the raw string, or as an empty string when absent.
		statusCode.setValue(child.getAttribute("Value"));
		status.setStatusCode(statusCode);
	}
	/**
	 * Assertion
	 * @param child
	 * @param response
	 */
	public void parseAssertion(Element child,Response response) {
		Assertion assertion=new Assertion();
		assertion.setID(child.getAttribute("ID"));
		assertion.setIssueInstant(child.getAttribute("IssueInstant"));
		// Version is fixed at 2.0 whatever the XML carries.
		assertion.setVersion("2.0");
		NodeList childList=child.getChildNodes();
        for(int i = 0;i<childList.getLength();i++) {
            Node node = childList.item(i);
            if(node.getNodeType()==Node.ELEMENT_NODE) {
                Element childElement = (Element) childList.item(i);
                String nodeName = childElement.getNodeName();
                if("saml:Issuer".equals(nodeName)) {
                	parseIssuer(childElement,assertion);
                }
                if("saml:Subject".equals(nodeName)) {
                	parseSubject(childElement,assertion);
                }
                if("saml:Conditions".equals(nodeName)) {
                	parseConditions(childElement,assertion);
                }
                if("saml:AuthnStatement".equals(nodeName)) {
                	parseAuthnStatement(childElement,assertion);
                }
            }
        }
        // The assertion joins the list only after all its children are parsed, so an exception
        // from a child leaves the list without it.
        response.getAssertionList().add(assertion);
	}
	/**
	 * Issuer
	 * @param child
	 * @param assertion
	 */
	public void parseIssuer(Element child, Assertion assertion){
		Issuer issuer=new Issuer();
		// The text comes from the first child node and the format from the element's namespace
		// URI.
		issuer.setValue(child.getFirstChild().getNodeValue());
		issuer.setFormat(child.getNamespaceURI());
		assertion.setIssuer(issuer);
	}
	/**
	 * Subject
	 * @param child
	 * @param assertion
	 */
	public void parseSubject(Element child,Assertion assertion){
		Subject subject=new Subject();
		NodeList childList=child.getChildNodes();
        for(int i = 0;i<childList.getLength();i++) {
            Node node = childList.item(i);
            if(node.getNodeType()==Node.ELEMENT_NODE) {
                Element childElement = (Element) childList.item(i);
                String nodeName = childElement.getNodeName();
                // NameID is single-valued, so a later one replaces an earlier one, while each
                // SubjectConfirmation is appended.
                if("saml:NameID".equals(nodeName)) {
                	parseNameID(childElement,subject);
                }
                if("saml:SubjectConfirmation".equals(nodeName)) {
                	parseSubjectConfirmation(childElement,subject);
                }
            }
        }
        assertion.setSubject(subject);

	}
	/**
	 * NameID
	 * @param child
	 * @param subject
	 */
	public void parseNameID(Element child,Subject subject){
		NameID nameID=new NameID();
		// The text comes from the first child node, which must be the text itself; Format is empty
		// when the attribute is absent.
		nameID.setValue(child.getFirstChild().getNodeValue());
		nameID.setFormat(child.getAttribute("Format"));
		subject.setNameID(nameID);
	}
	/**
	 * SubjectConfirmation
	 * @param child
	 * @param subject
	 */
	public void parseSubjectConfirmation(Element child,Subject subject) {
		SubjectConfirmation subjectConfirmation=new SubjectConfirmation();
		// Method is copied as given; nothing here compares it with known confirmation methods.
		subjectConfirmation.setMethod(child.getAttribute("Method"));
		NodeList childList=child.getChildNodes();
        for(int i = 0;i<childList.getLength();i++) {
            Node node = childList.item(i);
            if(node.getNodeType()==Node.ELEMENT_NODE) {
                Element childElement = (Element) childList.item(i);
                String nodeName = childElement.getNodeName();
                // The data is set rather than listed, so with several SubjectConfirmationData
                // children the last one wins.
                if("saml:SubjectConfirmationData".equals(nodeName)) {
                	parseSubjectConfirmationData(childElement,subjectConfirmation);
                }

            }
        }
        subject.getSubjectConfirmationList().add(subjectConfirmation);
	}
	/**
	 * SubjectConfirmationData
	 * @param child
	 * @param subjectConfirmation
	 */
	public void parseSubjectConfirmationData(Element child,SubjectConfirmation subjectConfirmation){
		SubjectConfirmationData subjectConfirmationData=new SubjectConfirmationData();
		// Address, NotOnOrAfter and Recipient are stored as raw attribute strings, empty when
		// missing; no time parsing or checking happens here.
		subjectConfirmationData.setAddress(child.getAttribute("Address"));
		subjectConfirmationData.setNotOnOrAfter(child.getAttribute("NotOnOrAfter"));
		subjectConfirmationData.setRecipient(child.getAttribute("Recipient"));
		subjectConfirmation.setSubjectConfirmationData(subjectConfirmationData);
	}
	/**
	 * Conditions
	 * @param child
	 * @param assertion
	 */
	public void parseConditions(Element child,Assertion assertion){
		Conditions conditions=new Conditions();
		// The validity window is kept as two raw strings and is not compared with the clock here.
		conditions.setNotBefore(child.getAttribute("NotBefore"));
		conditions.setNotOnOrAfter(child.getAttribute("NotOnOrAfter"));
		NodeList childList=child.getChildNodes();
        for(int i = 0;i<childList.getLength();i++) {
            Node node = childList.item(i);
            if(node.getNodeType()==Node.ELEMENT_NODE) {
                Element childElement = (Element) childList.item(i);
                String nodeName = childElement.getNodeName();
                // Matched under the samlp: prefix; each match becomes its own entry in the
                // conditions' restriction list.
                if("samlp:AudienceRestriction".equals(nodeName)) {
                	parseAudienceRestriction(childElement,conditions);
                }
            }
        }
        assertion.setConditions(conditions);
	}
	/**
	 * AudienceRestriction
	 * @param child
	 * @param conditions
	 */
	public void parseAudienceRestriction(Element child,Conditions conditions) {
		AudienceRestriction audienceRestriction=new AudienceRestriction();
		NodeList childList=child.getChildNodes();
        for(int i = 0;i<childList.getLength();i++) {
            Node node = childList.item(i);
            if(node.getNodeType()==Node.ELEMENT_NODE) {
                Element childElement = (Element) childList.item(i);
                String nodeName = childElement.getNodeName();
                // Audience children are matched under the samlp: prefix and appended in document
                // order.
                if("samlp:Audience".equals(nodeName)) {
                	parseAudience(childElement,audienceRestriction);
                }

            }
        }

        conditions.getAudienceRestrictionList().add(audienceRestriction);
	}
	/**
	 * Audience
	 * @param child
	 * @param audienceRestriction
	 */
	public void parseAudience(Element child,AudienceRestriction audienceRestriction) {
		Audience audience=new Audience();
		// The value is the first child node's value, so the audience text must come first in the
		// element.
		audience.setValue(child.getFirstChild().getNodeValue());
        audienceRestriction.getAudienceList().add(audience);
	}
	/**
	 * AuthnStatement
	 * @param child
	 * @param assertion
	 */
	public void parseAuthnStatement(Element child,Assertion assertion){
		AuthnStatement authnStatement=new AuthnStatement();
		// All three attributes are copied as raw strings; SessionIndex here is one attribute
		// value, not a list.
		authnStatement.setAuthnInstant(child.getAttribute("AuthnInstant"));
		authnStatement.setSessionIndex(child.getAttribute("SessionIndex"));
		authnStatement.setSessionNotOnOrAfter(child.getAttribute("SessionNotOnOrAfter"));
		NodeList childList=child.getChildNodes();
        for(int i = 0;i<childList.getLength();i++) {
            Node node = childList.item(i);
            if(node.getNodeType()==Node.ELEMENT_NODE) {
                Element childElement = (Element) childList.item(i);
                String nodeName = childElement.getNodeName();
                // SubjectLocality and AuthnContext are set rather than listed, so a repeated
                // element replaces the earlier one.
                if("saml:SubjectLocality".equals(nodeName)) {
                	parseSubjectLocality(childElement,authnStatement);
                }
                if("saml:AuthnContext".equals(nodeName)) {
                	parseAuthnContext(childElement,authnStatement);
                }
            }
        }
        assertion.getAuthnStatementList().add(authnStatement);

	}
	/**
	 * SubjectLocality
	 * @param child
	 * @param authnStatement
	 */
	public void parseSubjectLocality(Element child,AuthnStatement authnStatement){
		SubjectLocality subjectLocality=new SubjectLocality();
		// Only the Address attribute is read from the locality element.
		subjectLocality.setAddress(child.getAttribute("Address"));
		authnStatement.setSubjectLocality(subjectLocality);
	}
	/**
	 * AuthnContext
	 * @param child
	 * @param authnStatement
	 */
	public void parseAuthnContext(Element child, AuthnStatement authnStatement){
		AuthnContext authnContext=new AuthnContext();
		NodeList childList=child.getChildNodes();
        for(int i = 0;i<childList.getLength();i++) {
            Node node = childList.item(i);
            if(node.getNodeType()==Node.ELEMENT_NODE) {
                Element childElement = (Element) childList.item(i);
                String nodeName = childElement.getNodeName();
                if("saml:AuthnContextDeclRef".equals(nodeName)) {
                	parseAuthnContextDeclRef(childElement,authnContext);
                }
            }
        }
        // The AuthnContext is attached even when empty; its DeclRef is set only if a matching
        // child exists.
        authnStatement.setAuthnContext(authnContext);
	}
	/**
	 * AuthnContextDeclRef
	 * @param child
	 * @param authnContext
	 */
	public void parseAuthnContextDeclRef(Element child, AuthnContext authnContext){
		//只设置一个空的AuthnContextDeclRef，不读取元素内容
		AuthnContextDeclRef authnContextDeclRef=new AuthnContextDeclRef();
		authnContext.setAuthnContextDeclRef(authnContextDeclRef);
	}

}
