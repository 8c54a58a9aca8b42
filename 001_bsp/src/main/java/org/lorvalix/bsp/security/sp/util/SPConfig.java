/*
 * Loads spconfig.xml from the classpath into a lazily created single instance and exposes its
 * settings. Construction parses the document, then initialClass builds every class element's
 * object by reflection, passing each property child's text value or referenced object to a
 * matching setter. After that, getContent reads the root's plain settings, the exclude-URL group
 * and samlhandlerGroup, whose handlers are looked up among the objects already built. Any failure
 * while loading is wrapped in SPConfigException.
 */
package org.lorvalix.bsp.security.sp.util;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.security.exception.support.SPConfigException;
import org.lorvalix.bsp.security.saml.model.validate.AssertionValidator;
import org.lorvalix.bsp.security.saml.model.validate.ResponseValidator;
import org.lorvalix.bsp.security.sp.service.process.ServiceHandler;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * SPConfig SP配置参数
 * 
 */
public class SPConfig {

	private static final Log log = LogFactory.getLog(SPConfig.class);

	// 默认IdP的entityID
	private String defaultIDPEntryID;
	// 默认的绑定方式
	private String defaultBinding;

	private String integrationModel;//集成方式

	/**
	 * Set only from a value child of a property named forwordpath on some configured class, not
	 * from a root element.
	 */
	private String forwordpath;

	private AssertionValidator assertionValidator;

	public Map<String, String> getExcludeFilterUrlGroup() {
		return excludeFilterUrlGroup;
	}

	public void setExcludeFilterUrlGroup(Map<String, String> excludeFilterUrlGroup) {
		this.excludeFilterUrlGroup = excludeFilterUrlGroup;
	}

	/**
	 * Each entry maps a URL text to itself; stays null when the root has no excludeFilterUrlGroup
	 * element.
	 */
	private Map<String,String> excludeFilterUrlGroup;
	/**
	 * @return the assertionValidator
	 */
	public AssertionValidator getAssertionValidator() {
		return assertionValidator;
	}
	
	public ResponseValidator getResponseValidator() {
		return responseValidator;
	}

	/**
	 * @return the defaultIDPEntryID
	 */
	public String getDefaultIDPEntryID() {
		return defaultIDPEntryID;
	}

	/**
	 * @return the defaultBinding
	 */
	public String getDefaultBinding() {
		return defaultBinding;
	}

	public String getKeystorePassword() {
		return keystorePassword;
	}

	private ResponseValidator responseValidator;
	
	/**
	 * Read from the text of the matching root element.
	 */
	private String keystorePassword;

	// SamlHandler映射
	private Map<String, ServiceHandler> handler;

	// 类的映射
	private Map<String, Object> classMap;

	// 类Node映射
	private Map<String, Node> nodeMap;

	// 配置文件名称
	private static final String filelocal = "spconfig.xml";

	// 实例
	private static SPConfig instance;

	/**
	 * 构造函数
	 */
	private SPConfig() {
		// The maps must exist before getContent runs, because it fills all three.
		handler = new HashMap<String, ServiceHandler>();
		classMap = new HashMap<String, Object>();
		nodeMap = new HashMap<String, Node>();

		// Every exception from loading becomes SPConfigException, so a bad or missing file makes
		// getInstance throw.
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
	 * 获得SpConfig的实例
	 * @return SpConfig的实例
	 */
	public static SPConfig getInstance() {
		// Built on the first call; later calls return the same object without reading the file
		// again.
		if (instance == null) {
			instance = new SPConfig();
		}
		return instance;
	}

	/**
	 * 获得Handler
	 * @param key Handler的名称
	 * @return 请求的Handler
	 */
	public ServiceHandler getHandler(String key) {
		// Returns null for an id not declared in samlhandlerGroup.
		return handler.get(key);
	}

	/**
	 * 解析spconfig文档并将其内容加载到本地内存
	 * @throws SecurityException 
	 * @throws NoSuchMethodException 
	 * @throws IllegalArgumentException 
	 * @throws InvocationTargetException 
	 * @throws NoSuchFieldException 
	 * @throws ClassNotFoundException 
	 * @throws IllegalAccessException 
	 * @throws InstantiationException 
	 * @throws SAXException 
	 * @throws IOException 
	 * @throws ParserConfigurationException 
	 */
	private void getContent() throws Exception {
		Document document = null;

		document = getDocument();

		if (document == null) {
			return;
		}
		
		Element root = document.getDocumentElement();

		// Objects are built before the loop below, because samlhandlerGroup refs are resolved only
		// from classMap.
		initialClass(document);

		NodeList childList = root.getChildNodes();

		// Only direct children of the root are examined, and the node-type test skips whitespace
		// text and comments between them.
		for (int i = 0; i < childList.getLength(); i++) {
			if (childList.item(i).getNodeType() == Node.ELEMENT_NODE) {

				Element element = (Element) childList.item(i);
				String nodeName = element.getNodeName();
				
				if (nodeName
						.equals(Constants.BSP_CONF_DEFAULTENTRYID)) {
					// An empty element has no first child, so this throws NullPointerException,
					// which the constructor wraps.
					defaultIDPEntryID = element.getFirstChild().getNodeValue();
				}

				if (nodeName.equals(Constants.BSP_CONF_DEFAULTBINDING)) {
					defaultBinding = element.getFirstChild().getNodeValue();
				}
				if (nodeName.equals(Constants.BSP_CONF_INTEGRATIONMODEL)) {//集成方式
					integrationModel = element.getFirstChild().getNodeValue();
				}
				if (nodeName.equals(Constants.BSP_CONF_KEYSTOREPASSWORD)) {
					keystorePassword = element.getFirstChild().getNodeValue();
				}

				if (nodeName.equals("excludeFilterUrlGroup")) {
					NodeList excludeFilterUrlNodeList = element.getChildNodes();
					// A new map is made each time the element appears, so a later group replaces
					// an earlier one.
					excludeFilterUrlGroup = new HashMap<String, String>();
					for (int p = 0; p < excludeFilterUrlNodeList.getLength(); p++) {
						if (excludeFilterUrlNodeList.item(p).getNodeType() == Node.ELEMENT_NODE) {

							Element excludeFilterUrl = (Element) excludeFilterUrlNodeList
									.item(p);
							// Key and value are both the child's text, e.g. a child whose text is
							// /login yields the entry /login -> /login.
							excludeFilterUrlGroup.put(excludeFilterUrl
									.getFirstChild().getNodeValue(),
									excludeFilterUrl.getFirstChild()
											.getNodeValue());
						}

					}

				}

				if (nodeName.equals("samlhandlerGroup")) {
					NodeList handlerNodeList = element.getChildNodes();
					for (int p = 0; p < handlerNodeList.getLength(); p++) {
						if (handlerNodeList.item(p).getNodeType() == Node.ELEMENT_NODE) {

							Element samlhandler = (Element) handlerNodeList
									.item(p);
							String name = samlhandler.getAttribute("id");

							NodeList refNodeList = samlhandler.getChildNodes();
							for (int j = 0; j < refNodeList.getLength(); j++) {
								if (refNodeList.item(j).getNodeType() == Node.ELEMENT_NODE) {
									Element ref = (Element) refNodeList.item(j);
									String attributeValue = ref
											.getAttribute("name");
									// Each ref child writes the same handler id, so with several
									// refs the last one wins; a name missing from classMap stores
									// null, and an object that is not a ServiceHandler fails the
									// cast.
									handler.put(name, (ServiceHandler) classMap
											.get(attributeValue));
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

	/**
	 * 初始化类
	 * @param document 配置xml文档的document
	 * @throws IllegalAccessException  
	 * @throws InstantiationException
	 * @throws ClassNotFoundException 
	 * @throws SecurityException 
	 * @throws NoSuchMethodException 
	 * @throws IllegalArgumentException 
	 * @throws InvocationTargetException 
	 * @throws NoSuchFieldException 
	 */
	private void initialClass(Document document) throws InstantiationException,
			IllegalAccessException, ClassNotFoundException, SecurityException,
			NoSuchMethodException, IllegalArgumentException,
			InvocationTargetException, NoSuchFieldException {
		// getElementsByTagName finds class elements at any depth, in document order.
		NodeList classNodeList = document.getElementsByTagName(Constants.BSP_CONF_CLASS);
		for (int i = 0; i < classNodeList.getLength(); i++) {
			// The first pass indexes every node by id, so a ref can be built before its own turn
			// in the second pass.
			Node node = classNodeList.item(i);
			nodeMap.put(node.getAttributes().getNamedItem("id").getNodeValue(),
					node);
		}
		for (int i = 0; i < classNodeList.getLength(); i++) {
			Node node = classNodeList.item(i);
			// A node already built as someone's ref gets a fresh instance here, but classMap keeps
			// the first one because its put is guarded.
			newInstanceClassForNode(node);
		}
	}

	/**
	 * 配置Class节点的Node，将生成的类保存到classMap中
	 * @param node 配置类的Node
	 * @return 类对象
	 * @throws SecurityException 
	 * @throws NoSuchMethodException 
	 * @throws IllegalArgumentException 
	 * @throws InvocationTargetException 
	 * @throws NoSuchFieldException 
	 * @throws ClassNotFoundException 
	 * @throws IllegalAccessException 
	 * @throws InstantiationException 
	 */
	private Object newInstanceClassForNode(Node node)
			throws InstantiationException, IllegalAccessException,
			ClassNotFoundException, SecurityException, NoSuchMethodException,
			IllegalArgumentException, InvocationTargetException, NoSuchFieldException {
		String className = node.getAttributes().getNamedItem("class")
				.getNodeValue();
		// The class needs a public no-argument constructor.
		Object object = Class.forName(
				className).newInstance();
		Object objectValue = null;
		String value = null;

		if (node.getChildNodes().getLength() != 0) {
			NodeList classChildNodeList = node.getChildNodes();
			for (int t = 0; t < classChildNodeList.getLength(); t++) {
				Node nodeChild = classChildNodeList.item(t);
				// Only children named property are used; whitespace text nodes fail this name
				// test.
				if (nodeChild.getNodeName().equals("property")) {
					value = nodeChild.getAttributes().getNamedItem("value")
							.getNodeValue();
					// The setter name comes from the value attribute, e.g. "forwordpath" gives
					// "setForwordpath".
					String method = "set"
							+ value.substring(0, 1).toUpperCase()
							+ value.substring(1);

					NodeList propertyChildNodeList = nodeChild.getChildNodes();
					// If a property has several ref or value children, the last one decides
					// objectValue.
					for (int y = 0; y < propertyChildNodeList.getLength(); y++) {
						Node refchileNode = propertyChildNodeList.item(y);

						if (refchileNode.getNodeName().equals("ref")) {
							String ref_name = refchileNode.getAttributes()
									.getNamedItem("name").getNodeValue();

							// A ref reuses an already built object, or else builds it from
							// nodeMap; a name with no class node gives a null node and a
							// NullPointerException in the recursive call.
							if (classMap.containsKey(ref_name)) {
								objectValue = classMap.get(ref_name);
							} else {
								Node refNode = nodeMap.get(ref_name);
								objectValue = newInstanceClassForNode(refNode);
							}
						} else if (refchileNode.getNodeName().equals("value")) {
							// The text of the value element is passed to the setter; the
							// forwordpath text is also kept in this config.
							objectValue = refchileNode.getTextContent();

							// forwordpath的值保存在本配置中
							if (value.equals("forwordpath")) {
								// The field takes the first child's text, while the setter
								// receives getTextContent, which joins all descendant text.
								forwordpath = refchileNode.getFirstChild()
										.getNodeValue();
							}

						}

					}

					// Every public method with the setter name is invoked with one argument,
					// inherited ones included; if none matches, nothing happens. objectValue is
					// declared outside the property loop, so a property without ref or value
					// children passes the previous property's value.
					Method[] methods = object.getClass().getMethods();
					for (int f = 0; f < methods.length; f++) {
						if (methods[f].getName().equals(method)) {
							methods[f].invoke(object, objectValue);
						}
					}

				}
			}
		}

		// The first object stored under an id is the one kept.
		if (!classMap.containsKey(node.getAttributes().getNamedItem("id")
				.getNodeValue())) {
			classMap.put(node.getAttributes().getNamedItem("id").getNodeValue(), object);
		}


		return object;
	}

	/**
	 * 获得配置文件
	 * @return 配置文件的document
	 * @throws IOException 
	 * @throws SAXException 
	 * @throws ParserConfigurationException 
	 */
	private Document getDocument() throws ParserConfigurationException,
			SAXException, IOException {
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
				.newInstance();
		// 禁止解析外部实体
		documentBuilderFactory.setFeature(
				"http://xml.org/sax/features/external-general-entities", false);
		documentBuilderFactory.setFeature(
				"http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder documentBuilder = documentBuilderFactory
				.newDocumentBuilder();
		// The resource is checked first so that a missing file gives a clear message instead of
		// parsing a null stream.
		URL url = SPConfig.class.getClassLoader().getResource(
				filelocal);
		if (url == null){
			throw new RuntimeException(filelocal+ " not exists！");
		}
		Document document = documentBuilder.parse(SPConfig.class.getClassLoader()
				.getResourceAsStream(filelocal));
		return document;
	}

	/**
	 * 获得类对象
	 * @param name 类对象的名称
	 * @return 类对象
	 */
	public Object getClass(String name) {
		// Overloads Object.getClass(); returns null for an id that was not configured.
		return classMap.get(name);
	}

	public void test() throws Exception,NoSuchFieldException {

		// SPConfig declares no public fields, so this prints 0 and the loop prints nothing.
		Field[] fields = SPConfig.class.getFields();
		System.out.println(fields.length);

		for(Field field : fields) {  
			System.out.println(field.get(null));  
		} 

	}

	public static void main(String[] args) throws Exception {

		// The constructor already loads the file, so this call parses it again: the objects built
		// the second time are discarded because classMap keeps those from the first load, and
		// handler is filled again from the same classMap objects.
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
