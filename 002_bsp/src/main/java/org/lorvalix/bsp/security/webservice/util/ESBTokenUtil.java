/*
 * Parses an ESB token XML string, finds the wsse:Username element under its root, and returns that
 * element's text in a new map under the key "username".
 */
package org.lorvalix.bsp.security.webservice.util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * @remark esb的token解析
 */
public class ESBTokenUtil {

	public static Map getToken(String string) throws ParserConfigurationException, SAXException, IOException{
		Map map = new HashMap();
		Document doc =  XMLUtil.getDocumentFromString(string);
		Node node = XMLUtil.getNodeByNodeName(doc.getFirstChild(), Constants.WSSE_USEERNAME);
		// Nothing is checked here, so a lookup that returns null or an element with no text child
		// throws a NullPointerException.
		String userName = node.getFirstChild().getNodeValue();
		map.put(Constants.USERNAME_PROPERTY_NAME, userName);
		return map;
	}
	
}
