/*
 * Scans the metadata directory returned by SAMLUtil.getRealPath, parses each xml file with DOM
 * into an EntityDescriptor, and files it in two static lists shared by the whole process: entities
 * with an IDP descriptor, and entities with an SP descriptor, so an entity with both goes into
 * both. initMetadata must run before the list getters or getSpByRelayParty can return anything,
 * and nothing clears the lists, so a second call appends the same entities again. parse takes the
 * first EntityDescriptor element and passes its IDP and SP child elements to the matching parse
 * helpers, which build service objects from attributes. Parsing an IDP logout service also sets
 * SAMLConstants.LOCAL_URL.
 */
package org.lorvalix.bsp.security.saml.metadata;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.security.exception.support.GetMetadataFromFileErrorException;
import org.lorvalix.bsp.security.saml.util.SAMLConstants;
import org.lorvalix.bsp.security.utils.SAMLUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 元数据管理类，读取指定目录下的元数据文件，并将其放到内存里面
 */
public class MetadataManagerFactory {
	// IDPList
	private static List<EntityDescriptor> idpMetaDataList = new ArrayList<EntityDescriptor>();
	// SPList
	private static List<EntityDescriptor> spMetaDataList = new ArrayList<EntityDescriptor>();

	private static final Log log = LogFactory.getLog(MetadataManagerFactory.class);


	/**
	 * 将目录列表里面的xml文件读取到内存里面
	 */
	public static void initMetadata() {

		// Any failure while listing or parsing, including the RuntimeException thrown by parse, is
		// logged and rethrown as GetMetadataFromFileErrorException, so one bad xml file stops the
		// load, while entities added before it stay in the lists.
		try {
			if (log.isDebugEnabled()) {
				log.debug("MetaData Directory is:" + SAMLUtil.getRealPath());
			}
			// If the path is not a directory, for example missing or a plain file, the method
			// returns quietly and both lists are unchanged.
			File file = new File(SAMLUtil.getRealPath());
			if (file.isDirectory()) {
				// The JDK gives no order for listFiles, so list order follows the file system; a
				// null result throws at files.length and ends up in the catch below.
				File[] files = file.listFiles();// 获取目录下面的文件数组
				for (int i = 0; i < files.length; i++) {
					if (log.isDebugEnabled()) {
						log.debug("File Name：" + files[i].getName());
					}

					// Only the lower-cased name ending in "xml" is tested, with no dot, so "a.XML"
					// and "metadataxml" both pass and every other file is skipped.
					if (files[i].getName().toLowerCase().endsWith("xml")) {
						// 解析xml文件加入到缓存中
						EntityDescriptor entityDescriptor = MetadataManagerFactory
								.parse(files[i]);

						// An entity is filed by which descriptors parse found; one with neither is
						// parsed but kept in neither list.
						if (entityDescriptor.getIDPSSODescriptor() != null) {
							idpMetaDataList.add(entityDescriptor);
						}
						if (entityDescriptor.getSPSSODescriptor() != null) {
							spMetaDataList.add(entityDescriptor);
						}

					}
				}

			}

		} catch (Exception e) {
			if (log.isErrorEnabled()) {
				log.error("Read MetaData File Failed" + e);
			}
			throw new GetMetadataFromFileErrorException("Read MetaData File Failed", e);
		}

	}


	/**
	 * 解析Metadata文档，整理成所需要的形式EntityDescriptor：
	 * EntityDescriptor / md:EntityDescriptor 下的 IDPSSODescriptor 和 md:SPSSODescriptor
	 */
	public static EntityDescriptor parse(File file) {
		//设置输入流
		FileInputStream inputStream = null;
		// A missing file only prints a stack trace; inputStream stays null, and docBuilder.parse
		// then throws, which reaches the caller as the RuntimeException below.
		try {
			inputStream = new FileInputStream(file);
			
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
				.newInstance();
		DocumentBuilder docBuilder = null;
		Document document = null;
		try {
			// 禁止解析外部实体
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// This feature name belongs to the Apache Xerces parser; if the JAXP implementation in
			// use rejects any of these features, setFeature throws ParserConfigurationException,
			// wrapped below like any parse error.
			docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			docBuilderFactory.setExpandEntityReferences(false);
			docBuilder = docBuilderFactory.newDocumentBuilder();
			document = docBuilder.parse(inputStream);
		} catch (Exception e) {
			// The cause is added to the message text only, not passed as the exception's cause.
			throw new RuntimeException("Resolution Failed" + e);
		}

		// The builder is not namespace aware, so tag names are matched literally: first
		// "EntityDescriptor", then "md:EntityDescriptor". Any other prefix gives null and the
		// attribute read below throws, and with several entities in one file only the first is
		// used.
		Node packageNode = document.getElementsByTagName("EntityDescriptor")
				.item(0);
		if (packageNode == null) {
			packageNode = document.getElementsByTagName("md:EntityDescriptor")
					.item(0);
		}
		EntityDescriptor entityDescriptor = new EntityDescriptor();
		// Without an entityID attribute, getNamedItem returns null and this line throws
		// NullPointerException.
		entityDescriptor.setEntityID(packageNode.getAttributes().getNamedItem(
				"entityID").getNodeValue());
		NodeList childList = packageNode.getChildNodes();
		for (int i = 0; i < childList.getLength(); i++) {
			if (childList.item(i).getNodeType() == Node.ELEMENT_NODE) {
				Element child = (Element) childList.item(i);
				String nodeName = child.getNodeName();

				// IDP描述信息
				if ("IDPSSODescriptor".equals(nodeName)) {
					// Names are compared literally, so IDP descriptors match only without a prefix
					// and SP descriptors only with md:, and other children are ignored; a repeated
					// descriptor replaces the earlier one on the entity.
					parseIDPSSODescriptor(child, entityDescriptor);
				}

				// SP描述信息
				else if ("md:SPSSODescriptor".equals(nodeName)) {
					parseSPSSODescriptor(child, entityDescriptor);

				}
			}
		}
		return entityDescriptor;
	}

	/**
	 * getAttribute returns an empty string, not null, for a missing attribute, so the flag is true
	 * only for the exact text "true"; "TRUE" or "1" give false. The descriptor is attached to the
	 * entity first, and the helpers then fill the lists it exposes.
	 */
	public static void parseIDPSSODescriptor(Element child,
			EntityDescriptor entityDescriptor) {
		IDPSSODescriptor idpSSODescriptor = new IDPSSODescriptor();
		String WantAuthnRequestsSigned = child
				.getAttribute("WantAuthnRequestsSigned");
		if (WantAuthnRequestsSigned != null
				&& WantAuthnRequestsSigned.equals("true")) {
			idpSSODescriptor.setWantAuthnRequestsSigned(true);
		} else {
			idpSSODescriptor.setWantAuthnRequestsSigned(false);
		}
		entityDescriptor.setIDPSSODescriptor(idpSSODescriptor);

		NodeList childList = child.getChildNodes();
		for (int i = 0; i < childList.getLength(); i++) {
			if (childList.item(i).getNodeType() == Node.ELEMENT_NODE) {
				Element childElement = (Element) childList.item(i);
				String nodeName = childElement.getNodeName();
				// Only unprefixed names match here, so md:-prefixed children of an IDP descriptor
				// are skipped; each call resolves to the IDPSSODescriptor overload.
				if ("SingleSignOnService".equals(nodeName))
					parseSingleSignOnService(childElement, idpSSODescriptor);
				else if ("ArtifactResolutionService".equals(nodeName))
					parseArtifactResolutionService(childElement,
							idpSSODescriptor);
				else if ("SingleLogoutService".equals(nodeName))
					parseSingleLogoutService(childElement, idpSSODescriptor);
				else if ("NameIDFormat".equals(nodeName))
					parseNameIDFormat(childElement, idpSSODescriptor);
			}
		}

	}

	public static void parseSingleSignOnService(Element child,
			IDPSSODescriptor idpSSODescriptor) {
		SingleSignOnService singleSignOnService = new SingleSignOnService();
		// Binding and Location are copied as raw strings, so a missing attribute becomes an empty
		// string.
		singleSignOnService.setBinding(child.getAttribute("Binding"));
		singleSignOnService.setLocation(child.getAttribute("Location"));
		idpSSODescriptor.getSingleSignOnServiceList().add(singleSignOnService);
	}

	/**
	 * 处理IDPArtifactResolutionService
	 * @param child
	 * @param idpSSODescriptor
	 */
	public static void parseArtifactResolutionService(Element child,
			IDPSSODescriptor idpSSODescriptor) {

		ArtifactResolutionService artifactResolutionService = new ArtifactResolutionService();
		String isDefault = child.getAttribute("isDefault");
		if (isDefault != null && isDefault.equals("true")) {
			artifactResolutionService.setIsDefault(true);
		} else {
			artifactResolutionService.setIsDefault(false);
		}

		// index is kept as the raw attribute string, and Binding is set only when non-empty, so an
		// absent Binding leaves the field as the new object has it.
		String index = child.getAttribute("index");
		artifactResolutionService
				.setIndex(index);
		artifactResolutionService.setLocation(child.getAttribute("Location"));
		String binding = child.getAttribute("Binding");
		if (binding != null && binding.length() > 0) {
			artifactResolutionService.setBinding(binding);
		}
		idpSSODescriptor.getArtifactResolutionServiceList().add(
				artifactResolutionService);

	}

	public static void parseSingleLogoutService(Element child,
			IDPSSODescriptor idpSSODescriptor) {
		SingleLogoutService singleLogoutService = new SingleLogoutService();
		String index = child.getAttribute("index");
		singleLogoutService.setIndex(index);
		singleLogoutService.setLocation(child.getAttribute("Location"));
		singleLogoutService.setResponseLocation(child
				.getAttribute("ResponseLocation"));
		singleLogoutService.setBinding(child.getAttribute("Binding"));
		
		
		String Location = child.getAttribute("Location");
		
		// This is a global value; with several IDP logout services the last one parsed wins. A
		// location without the /SAML2/ segment leaves it as it is.
		if (Location.indexOf("/SAML2/") >= 0) {
			// The cut is made at the first "/SAML2/": a Location of "host/app/SAML2/SLO" gives
			// LOCAL_URL "host/app".
			SAMLConstants.LOCAL_URL = Location.substring(0,Location.indexOf("/SAML2/")).trim();
		}
		
		idpSSODescriptor.getSingleLogoutServiceList().add(singleLogoutService);
	}

	public static void parseNameIDFormat(Element child,
			IDPSSODescriptor idpSSODescriptor) {
		NameIDFormat nameIDFormat = new NameIDFormat();
		// The value comes from an attribute named content, not from the element's text; without
		// that attribute it is an empty string.
		nameIDFormat.setContent(child.getAttribute("content"));
		idpSSODescriptor.getNameIDFormatList().add(nameIDFormat);

	}

	/**
	 * Builds the SP descriptor from WantAssertionsSigned and AuthnRequestsSigned, each true only
	 * for the exact text "true", attaches it, then fills its lists from md:-prefixed children
	 * only.
	 */
	public static void parseSPSSODescriptor(Element child,
			EntityDescriptor entityDescriptor) {
		SPSSODescriptor spSSODescriptor = new SPSSODescriptor();

		String WantAssertionsSigned = child
				.getAttribute("WantAssertionsSigned");
		if (WantAssertionsSigned != null
				&& WantAssertionsSigned.equals("true")) {
			spSSODescriptor.setWantAssertionsSigned(true);
		} else {
			spSSODescriptor.setWantAssertionsSigned(false);
		}

		String AuthnRequestsSigned = child
				.getAttribute("AuthnRequestsSigned");
		if (AuthnRequestsSigned != null
				&& AuthnRequestsSigned.equals("true")) {
			spSSODescriptor.setAuthnRequestsSigned(true);
		} else {
			spSSODescriptor.setAuthnRequestsSigned(false);
		}

		entityDescriptor.setSPSSODescriptor(spSSODescriptor);

		NodeList childList = child.getChildNodes();
		for (int i = 0; i < childList.getLength(); i++) {
			if (childList.item(i).getNodeType() == Node.ELEMENT_NODE) {
				Element childElement = (Element) childList.item(i);
				String nodeName = childElement.getNodeName();
				// These calls resolve to the SPSSODescriptor overloads because of the static type
				// of spSSODescriptor.
				if ("md:AssertionConsumerService".equals(nodeName))
					parseAssertionConsumerService(childElement,
							spSSODescriptor);
				else if ("md:ArtifactResolutionService".equals(nodeName))
					parseArtifactResolutionService(childElement,
							spSSODescriptor);
				else if ("md:SingleLogoutService".equals(nodeName))
					parseSingleLogoutService(childElement, spSSODescriptor);
			}
		}
	}

	public static void parseAssertionConsumerService(Element child,
			SPSSODescriptor spSSODescriptor) {
		AssertionConsumerService assertionConsumerService = new AssertionConsumerService();
		assertionConsumerService.setBinding(child.getAttribute("Binding"));

		String isDefault = child.getAttribute("isDefault");
		if (isDefault != null && isDefault.equals("true")) {
			assertionConsumerService.setIsDefault(true);
		} else {
			assertionConsumerService.setIsDefault(false);
		}

		String index = child.getAttribute("index");
		// index must be a decimal integer: index="1" stores 1, while a missing (empty) or
		// non-numeric index throws NumberFormatException, which makes initMetadata fail with
		// GetMetadataFromFileErrorException.
		assertionConsumerService.setIndex(new Integer(index));
		assertionConsumerService.setLocation(child.getAttribute("Location"));
		spSSODescriptor.getAssertionConsumerServiceList().add(
				assertionConsumerService);

	}

	public static void parseArtifactResolutionService(Element child,
			SPSSODescriptor spSSODescriptor) {

		ArtifactResolutionService artifactResolutionService = new ArtifactResolutionService();
		String isDefault = child.getAttribute("isDefault");
		if (isDefault != null && isDefault.equals("true")) {
			artifactResolutionService.setIsDefault(true);
		} else {
			artifactResolutionService.setIsDefault(false);
		}

		String index = child.getAttribute("index");
		artifactResolutionService
				.setIndex(index);

		artifactResolutionService.setLocation(child.getAttribute("Location"));
		String binding = child.getAttribute("Binding");
		if (binding != null && binding.length() > 0) {
			artifactResolutionService.setBinding(binding);
		}
		spSSODescriptor.getArtifactResolutionServiceList().add(
				artifactResolutionService);

	}

	/**
	 * Same fields as the IDP overload, but this one leaves SAMLConstants.LOCAL_URL untouched.
	 */
	public static void parseSingleLogoutService(Element child,
			SPSSODescriptor spSSODescriptor) {
		SingleLogoutService singleLogoutService = new SingleLogoutService();
		String index = child.getAttribute("index");
		singleLogoutService.setIndex(index);
		singleLogoutService.setLocation(child.getAttribute("Location"));
		singleLogoutService.setResponseLocation(child
				.getAttribute("ResponseLocation"));
		singleLogoutService.setBinding(child.getAttribute("Binding"));
		spSSODescriptor.getSingleLogoutServiceList().add(singleLogoutService);
	}

	public static List<EntityDescriptor> getIdpMetaDataList() {
		// Returns the static list itself, so callers see later loads, and a change made by one
		// caller is seen by all others.
		return idpMetaDataList;
	}

	public static List<EntityDescriptor> getSpMetaDataList() {
		return spMetaDataList;
	}

	/**
	 * 根据Relay Party获取SP
	 */
	public static SPSSODescriptor getSpByRelayParty(String relayParty) {
		// The loop never stops early, so when several SP entities share the entityID the last one
		// wins; no match or a null relayParty gives null.
		SPSSODescriptor spSSODescriptor = null;
		for (EntityDescriptor spEntity : spMetaDataList) {
			if (spEntity.getEntityID().equals(relayParty)) {
				spSSODescriptor = spEntity.getSPSSODescriptor();
			}
		}
		return spSSODescriptor;
	}

}
