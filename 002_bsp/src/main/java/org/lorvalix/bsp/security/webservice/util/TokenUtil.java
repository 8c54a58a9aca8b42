/*
 * Turns SAML assertion strings into a user name and builds a UsernameToken XML string for a user.
 * getObjectFromString parses through Assertion and rethrows parser failures unchecked.
 * validateSAMLTokenAndReturnNameID adds checks on the assertion's time window before returning the
 * NameID.
 */
package org.lorvalix.bsp.security.webservice.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.lorvalix.bsp.util.DateUtil;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * @remark token处理类，解析saml的xml字符串，生成UsernameToken的xml字符串
 */
public class TokenUtil {

	private static final Logger log = Logger.getLogger(TokenUtil.class);
	
	/**
	 * Logs each checked parse exception and wraps it in a RuntimeException, so callers need no
	 * throws clause.
	 */
	private static Assertion getObjectFromString(String samlToken){
		Object obj  = null;
		try {
			obj = Assertion.getAssertionFromXMLString(samlToken);
		} catch (ParserConfigurationException e) {
			log.error(e);
			throw new RuntimeException(e);
		} catch (SAXException e) {
			log.error(e);
			throw new RuntimeException(e);
		} catch (IOException e) {
			log.error(e);
			throw new RuntimeException(e);
		}
		return (Assertion) obj;
	}
	
	/**
	 * 得到Token中的NameID，并判断Token是否合法
	 * @param SAMLToken
	 * @return
	 */
	public static String validateSAMLTokenAndReturnNameID(String SAMLToken){
		Assertion as = getObjectFromString(SAMLToken);
		// Each bound is checked only when present. A DateUtil.compareDateTimeWithNow result of -1
		// for NotBefore, or 1 for NotOnOrAfter, rejects the assertion; any other result lets it
		// pass.
		if(as.getNotBefore() != null 
				&& DateUtil.compareDateTimeWithNow(as.getNotBefore()) == -1){
			throw new RuntimeException("Assertion is not used!");
		}
		if(as.getNotOnOrAfter() != null
				&& DateUtil.compareDateTimeWithNow(as.getNotOnOrAfter()) == 1){
			throw new RuntimeException("Assertion is already invalid");
		}
		return as.getNameId();
	}
	
	/**
	 * Collects every run of digits in order and returns them only when there are exactly seven,
	 * otherwise null. For example, 1-2-3T4:5:6.7Z gives [1,2,3,4,5,6,7], while 4:5 gives null.
	 */
	private static List<Integer> getTime(String date){
		List<Integer> l = new ArrayList<Integer>();
		Pattern p = Pattern.compile("\\d+");//匹配的模式
		Matcher m = p.matcher(date);
		while(m.find()){
			l.add(new Integer(m.group()));
		}
		if(l.size() == 7){
			return l;
		}else{
			return null;
		}
	}

	/**
	 * Unlike validateSAMLTokenAndReturnNameID, this returns the NameID without checking NotBefore
	 * or NotOnOrAfter.
	 */
	public static String getUserNameFromSAMLToken(String samlToken){
		return getObjectFromString(samlToken).getNameId();
	}

	/**
	 * @param username
	 * @return
	 */
	public static String getUsernameTokenXMLString(String username){
		Element element = null;
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = dbFactory.newDocumentBuilder();
			Document doc = docBuilder.newDocument();
			// The root element is namespaced, while the wsu prefix is declared through a plain
			// xmlns:wsu attribute, and wsu:Id gets a fixed value.
			element = doc.createElementNS("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", "wsse:UsernameToken");
			Attr attrNs = (Attr)doc.createAttribute("xmlns:wsu");
			attrNs.setValue("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd");
			element.setAttributeNode(attrNs);
			Attr attrWsuId = doc.createAttribute("wsu:Id");
			attrWsuId.setValue("dde");
			element.setAttributeNode(attrWsuId);
			doc.appendChild(element);
			
			Node nameNode = doc.createElement(Constants.WSSE_USEERNAME);
			// 回调类给出的令牌是<wsse:Username>用户名</wsse:Username>，只取其中的用户名
			nameNode.setTextContent(username.replaceAll("</?" + Constants.WSSE_USEERNAME + ">", ""));
			// The pattern </?name> matches both the opening and the closing tag, so a bare user
			// name passes through unchanged.
			element.appendChild(nameNode);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		System.out.println(element.toString());
		// The returned string comes from XMLUtil.parseElementToString; the toString output above
		// only goes to the console.
		return XMLUtil.parseElementToString(element);
	}
	
}
