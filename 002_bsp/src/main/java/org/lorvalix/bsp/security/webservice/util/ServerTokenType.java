/*
 * Maps a service location to its configured token type, read once from
 * securityTokenTypeRepository.xml in the classpath directory that holds log4j.properties.
 * getTokenType builds the shared static map through init on first use and answers later calls from
 * it.
 */
package org.lorvalix.bsp.security.webservice.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * @remark 通过当前访问的url，获取该服务的安全设置，需要被配置在 securityTokenTypeRepository.xml 文件中
 */
public class ServerTokenType {

	/**
	 * Null until the first getTokenType call, and set back to null when loading fails so the next
	 * call tries again.
	 */
	private static Map<String,String> tokenMap = null;
	
	public static String getRealPath(){
		ClassLoader loader = null;
		 loader = ServerTokenType.class.getClassLoader();
		
		// Strips the file name from the resource path to get its directory; for example,
		// /app/classes/log4j.properties becomes /app/classes/.
		String path = loader.getResource("log4j.properties").getPath();
		return path.substring(0, path.length() - "log4j.properties".length());
	}
	
	private static void init() throws ParserConfigurationException, SAXException, IOException{
		Document document = XMLUtil.getDocumentFromInputStream(new FileInputStream(ServerTokenType.getRealPath() + "securityTokenTypeRepository.xml"));
		NodeList nodeList = document.getFirstChild().getChildNodes();
		
		// Each child of the root is one entry, with the two child elements named by the Constants
		// values supplying key and value. A later duplicate inside an entry overrides an earlier
		// one, entries missing either value are dropped, and a repeated location keeps the last
		// entry's type.
		for(int i = 0; i < nodeList.getLength(); i++){
			NodeList l = nodeList.item(i).getChildNodes();
			String location = null;
			String tokenType = null;
			for(int j = 0; j < l.getLength(); j++){
				if(!(l.item(j) instanceof Element)) continue;
				Element e = (Element) l.item(j);
				if(e.getNodeName().equals(Constants.XML_NAME_LOCATION)){
					location = e.getFirstChild().getNodeValue();
				}
				if(e.getNodeName().equals(Constants.XML_NAME_TOKENTYPE)){
					tokenType = e.getFirstChild().getNodeValue();
				}
			}
			if((location != null) && (tokenType != null)){
				tokenMap.put(location, tokenType);
			}
		}
	}
	
	public static String getTokenType(String location){
		if(tokenMap == null){
			// The map is created before init because init writes straight into tokenMap.
			tokenMap = new HashMap<String,String>();
			// 配置读取失败时不保留空表，并把错误交给调用方，不按无配置继续
			try {
				init();
			} catch (ParserConfigurationException e) {
				tokenMap = null;
				throw new RuntimeException(e);
			} catch (SAXException e) {
				tokenMap = null;
				throw new RuntimeException(e);
			} catch (IOException e) {
				tokenMap = null;
				throw new RuntimeException(e);
			}
		}		
		// An unknown location yields null.
		return tokenMap.get(location);
	}
	
}
