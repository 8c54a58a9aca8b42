/*
 * Loads spconfig.xml from the classpath and exposes its settings and the objects built from it.
 * Construction first creates an object for every class element and wires it through property
 * setters. It then reads the root's child elements for the default entity id, binding, integration
 * model, keystore password, excluded URLs and the mapping of handler group ids to ServiceHandler
 * objects. Built objects are cached by id in classMap, and class nodes by id in nodeMap, so a ref
 * can build its target before that target's own turn. Any failure is rethrown as
 * SPConfigException.
 */
package org.lorvalix.bsp.security.sp.util;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.lorvalix.bsp.security.exception.support.SPConfigException;
import org.lorvalix.bsp.security.saml.model.validate.AssertionValidator;
import org.lorvalix.bsp.security.saml.model.validate.ResponseValidator;
import org.lorvalix.bsp.security.sp.service.process.ServiceHandler;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SPConfig {

	private static final Logger log = Logger.getLogger(SPConfig.class);

	private String defaultIDPEntryID;

	private String defaultBinding;
	
	private String integrationModel;
	
	private String forwordpath;

	private AssertionValidator assertionValidator;

	/**
	 * Each entry's text is used as both key and value, so the map serves as a set of URL strings.
	 */
	private Map<String, String> excludeFilterUrlGroup;

	private ResponseValidator responseValidator;

	private String keystorePassword;

	public Map<String, String> getExcludeFilterUrlGroup() {
		return excludeFilterUrlGroup;
	}

	public void setExcludeFilterUrlGroup(Map<String, String> excludeFilterUrlGroup) {
		this.excludeFilterUrlGroup = excludeFilterUrlGroup;
	}

	public AssertionValidator getAssertionValidator() {
		return assertionValidator;
	}

	public ResponseValidator getResponseValidator() {
		return responseValidator;
	}

	public String getDefaultIDPEntryID() {
		return defaultIDPEntryID;
	}

	public String getDefaultBinding() {
		return defaultBinding;
	}

	public String getKeystorePassword() {
		return keystorePassword;
	}

	/**
	 * Maps a samlhandlerGroup child's id attribute to the object cached in classMap under its
	 * handler element's name attribute.
	 */
	private Map<String, ServiceHandler> handler = new HashMap<String, ServiceHandler>();

	/**
	 * Objects built from class elements, keyed by id. The first object stored for an id is the one
	 * kept.
	 */
	private Map<String, Object> classMap = new HashMap<String, Object>();

	/**
	 * Class nodes by id, filled before any object is built so that refs to later class elements
	 * can be resolved.
	 */
	private Map<String, Node> nodeMap = new HashMap<String, Node>();

	private static final String filelocal = "spconfig.xml";

	private static SPConfig instance = null;

	private SPConfig() {
		try {
			getContent();
		} catch (InstantiationException e) {
			throw new SPConfigException("SP Config Error", e);
		} catch (IllegalAccessException e) {
			throw new SPConfigException("SP Config Error", e);
		} catch (ClassNotFoundException e) {
			throw new SPConfigException("SP Config Error", e);
		} catch (ParserConfigurationException e) {
			throw new SPConfigException("SP Config Error", e);
		} catch (SAXException e) {
			throw new SPConfigException("SP Config Error", e);
		} catch (IOException e) {
			throw new SPConfigException("SP Config Error", e);
		} catch (Exception e) {
			throw new SPConfigException("SP Config Error", e);
		}

	}

	/**
	 * Builds the config on the first call and returns that instance afterwards. If the build
	 * throws SPConfigException, instance stays null and the next call tries again.
	 */
	public static SPConfig getInstance() {
		if (instance == null) {
			instance = new SPConfig();
		}
		return instance;
	}

	public ServiceHandler getHandler(String servicename) {
		return handler.get(servicename);
	}

	/**
	 * initialClass must run first, because samlhandlerGroup entries look their handlers up in
	 * classMap. Only direct element children of the root are matched by name, and each text
	 * setting needs a text child.
	 */
	private void getContent() throws Exception {
		Element root = null;
		Document doc = getDocument();
		root = doc.getDocumentElement();
		initialClass(doc);
		NodeList nl = root.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			if (nl.item(i).getNodeType() == Element.ELEMENT_NODE) {
				Element el = (Element) nl.item(i);
				String elname = el.getNodeName();
				if (elname.equals("defaultIDPEntityID")) {
					defaultIDPEntryID = el.getFirstChild().getNodeValue();
				}
				if (elname.equals("defaultBinding")) {
					defaultBinding = el.getFirstChild().getNodeValue();
				}
				if (elname.equals("integrationModel")) {
					integrationModel = el.getFirstChild().getNodeValue();
				}
				if (elname.equals("keystorePassword")) {
					keystorePassword = el.getFirstChild().getNodeValue();
				}
				if (elname.equals("excludeFilterUrlGroup")) {
					NodeList entryList = el.getChildNodes();
					// A fresh map is made each time, so a repeated excludeFilterUrlGroup element
					// replaces the earlier set.
					excludeFilterUrlGroup = new HashMap<String, String>();
					for (int j = 0; j < entryList.getLength(); j++) {
						if (entryList.item(j).getNodeType() == Element.ELEMENT_NODE) {
							Element entry = (Element) entryList.item(j);
							excludeFilterUrlGroup.put(entry.getFirstChild().getNodeValue(), entry.getFirstChild().getNodeValue());
						}
					}
				}
				if (elname.equals("samlhandlerGroup")) {
					NodeList samlList = el.getChildNodes();
					for (int k = 0; k < samlList.getLength(); k++) {
						if (samlList.item(k).getNodeType() == Element.ELEMENT_NODE) {
							Element saml = (Element) samlList.item(k);
							String samlname = saml.getAttribute("id");
							NodeList handlerList = saml.getChildNodes();
							for (int j = 0; j < handlerList.getLength(); j++) {
								if (handlerList.item(j).getNodeType() == Element.ELEMENT_NODE) {
									Element handlerEl = (Element) handlerList.item(j);
									String refname = handlerEl.getAttribute("name");
									// Every handler element overwrites the entry for samlname, so
									// only the last handler of a group is kept. A name absent from
									// classMap maps to null.
									handler.put(samlname, (ServiceHandler) classMap.get(refname));
								}
							}
						}
					}
				}
			}
		}
		if (log.isDebugEnabled()) {
			log.debug(classMap);
			log.debug(handler);
		}
	}

	private void initialClass(Document doc) throws InstantiationException, IllegalAccessException, ClassNotFoundException, SecurityException, IllegalArgumentException,
			NoSuchMethodException, InvocationTargetException, NoSuchFieldException {
		// Finds class elements at any depth, in document order.
		NodeList nl = doc.getElementsByTagName("class");
		for (int i = 0; i < nl.getLength(); i++) {
			Node node = nl.item(i);
			nodeMap.put(node.getAttributes().getNamedItem("id").getNodeValue(), node);
		}
		// Every class node is built again here, even one a ref already built. The new object's
		// setters still run, but it is not stored because classMap already holds that id.
		for (int i = 0; i < nl.getLength(); i++) {
			newInstanceClassForNode(nl.item(i));
		}
	}

	private Object newInstanceClassForNode(Node node) throws InstantiationException, IllegalAccessException, ClassNotFoundException, SecurityException, NoSuchMethodException,
			IllegalArgumentException, InvocationTargetException, NoSuchFieldException {
		// Needs a public no-argument constructor on the class named by the class attribute.
		Object object = Class.forName(node.getAttributes().getNamedItem("class").getNodeValue()).newInstance();
		Object fieldvalue = null;
		Node outnode = null;
		if (node.getChildNodes().getLength() != 0) {
			NodeList cnl = node.getChildNodes();
			for (int j = 0; j < cnl.getLength(); j++) {
				outnode = cnl.item(j);
				if (outnode.getNodeName().equals("property")) {
					String proname = outnode.getAttributes().getNamedItem("value").getNodeValue();
					// For example, value "assertionValidator" gives "setAssertionValidator".
					String ptn = "set" + proname.substring(0, 1).toUpperCase() + proname.substring(1);
					NodeList inCnl = outnode.getChildNodes();
					// If several ref or value children are present, the last one sets fieldvalue.
					// fieldvalue is not reset between properties, so a property with neither child
					// passes on the previous property's value.
					for (int k = 0; k < inCnl.getLength(); k++) {
						Node ck = inCnl.item(k);
						if (ck.getNodeName().equals("ref")) {
							String refname = ck.getAttributes().getNamedItem("name").getNodeValue();
							if (classMap.containsKey(refname)) {
								fieldvalue = classMap.get(refname);
							} else {
								fieldvalue = newInstanceClassForNode(nodeMap.get(refname));
							}
						} else if (ck.getNodeName().equals("value")) {
							// the text of a value element is held by its child node
							fieldvalue = ck.getFirstChild() != null ? ck.getFirstChild().getNodeValue() : null;
							// A property named forwordpath also stores its text in this config's
							// own forwordpath field.
							if (proname.equals("forwordpath")) {
								forwordpath = ck.getFirstChild().getNodeValue();
							}
						}
					}
					// Every public method with the setter name is invoked with the single value.
					// An argument of the wrong type raises IllegalArgumentException, which ends up
					// wrapped as SPConfigException.
					Method[] mtd = object.getClass().getMethods();
					for (int n = 0; n < mtd.length; n++) {
						Method mthd = mtd[n];
						if (mthd.getName().equals(ptn)) {
							mthd.invoke(object, fieldvalue);
						}
					}
				}
			}
		}
		// Only the first object built for an id is cached. Later builds for the same id are
		// returned to the caller but not stored.
		String classid = node.getAttributes().getNamedItem("id").getNodeValue();
		if (!classMap.containsKey(classid)) {
			classMap.put(node.getAttributes().getNamedItem("id").getNodeValue(), object);
		}
		return object;
	}

	/**
	 * With external general and parameter entities off and entity expansion disabled, the parser
	 * does not pull in outside content named by entities. A missing resource gives a null stream,
	 * and parse rejects it, which the constructor wraps as SPConfigException.
	 */
	private Document getDocument() throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setExpandEntityReferences(false);
		return factory.newDocumentBuilder().parse(SPConfig.class.getClassLoader().getResourceAsStream(filelocal));
	}

	/**
	 * Returns the object built for a class element's id, or null for an unknown id.
	 */
	public Object getClass(String id) {
		return classMap.get(id);
	}

	public void test() throws Exception, NoSuchFieldException {
		// getFields lists only public fields, and every field here is private, so this prints 0
		// and the loop does nothing.
		Field[] fl = SPConfig.class.getFields();
		System.out.println(fl.length);
		for (Field f : fl) {
			System.out.println(f.get(null));
		}
	}

	public static void main(String[] args) throws Exception {
		// Bypasses getInstance. The constructor already runs getContent, so the file is processed
		// twice here, and the second pass keeps the objects cached by the first.
		SPConfig spConfig = new SPConfig();
		spConfig.getContent();
	}

	public String getIntegrationModel() {
		return integrationModel;
	}

	public String getForwordpath() {
		return forwordpath;
	}
	
	
}
