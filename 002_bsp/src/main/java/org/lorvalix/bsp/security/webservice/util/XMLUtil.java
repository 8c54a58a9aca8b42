/*
 * Stateless DOM helpers: two parse XML text or a stream into a Document, one walks a node tree for
 * the first node of a given name, and one writes an element back out as text without a
 * declaration.
 */
package org.lorvalix.bsp.security.webservice.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * @remark XML工具类，解析XML字符串或文件为DOM文档，按节点名查找节点，把元素输出为字符串
 */
public class XMLUtil {

	/**
	 * 把XML字符串解析为文档
	 */
	public static Document getDocumentFromString(String xml) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// With DOCTYPE declarations disallowed, any input containing one fails with SAXException
		// instead of being parsed.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	/**
	 * 把输入流中的XML解析为文档
	 */
	public static Document getDocumentFromInputStream(InputStream in) throws ParserConfigurationException, SAXException, IOException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} finally {
			// The stream is closed even when parsing fails, so the caller must not reuse it
			// afterwards.
			in.close();
		}
	}

	/**
	 * 从node开始（含node本身）深度优先查找第一个节点名为nodeName的节点，没有则返回null
	 */
	public static Node getNodeByNodeName(Node node, String nodeName) {
		// The node itself is tested before its descendants, and getNodeName gives the qualified
		// name, so a prefixed element matches only its prefixed name.
		if (nodeName.equals(node.getNodeName())) {
			return node;
		}
		NodeList children = node.getChildNodes();
		// Each child subtree is searched completely before the next, so the first match in
		// document order is returned.
		for (int i = 0; i < children.getLength(); i++) {
			Node found = getNodeByNodeName(children.item(i), nodeName);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * 把元素输出为XML字符串（不带XML声明）
	 */
	public static String parseElementToString(Element element) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(element), new StreamResult(writer));
			return writer.toString();
		} catch (TransformerException e) {
			// Failures are rethrown unchecked, so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}
}
