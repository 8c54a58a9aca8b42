/*
 * Runs the security handlers directly, without a server. deploy reads the service descriptions
 * once. Then, for each addressed service, main engages the module on it, builds a request as the
 * client in send, keeps it only as text, and parses that text back on the service side in receive.
 * A failure in receive is printed, and the loop goes on to the next service.
 */
package org.lorvalix.bsp.example;

import java.io.InputStream;
import java.io.StringReader;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.impl.builder.StAXOMBuilder;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axiom.soap.impl.builder.StAXSOAPModelBuilder;
import org.lorvalix.bsp.security.webservice.module.SecurityModule;
import org.lorvalix.bsp.security.webservice.module.handler.SecurityModuleReceiver;
import org.lorvalix.bsp.security.webservice.module.handler.SecurityModuleSender;
import org.lorvalix.bsp.security.webservice.util.Constants;
import org.lorvalix.ws.AxisFault;
import org.lorvalix.ws.addressing.EndpointReference;
import org.lorvalix.ws.context.ConfigurationContext;
import org.lorvalix.ws.context.MessageContext;
import org.lorvalix.ws.description.AxisModule;
import org.lorvalix.ws.description.AxisService;
import org.lorvalix.ws.description.HandlerDescription;
import org.lorvalix.ws.description.Parameter;

/**
 * Web服务引擎一侧的WS-Security示例：按wsSecurityServices.xml部署客户端和各服务并启用安全模块，
 * 客户端的出栈流程用SecurityModuleSender给发往每个服务的SOAP请求加安全头，请求以文本送到服务，
 * 服务的入栈流程用SecurityModuleReceiver读安全头，打印请求和服务得到的用户（或拒绝的原因）。
 * 
 * <pre>
 * WsSecurityExample [用户名]   (默认superadmin)
 * </pre>
 */
public class WsSecurityExample {

	/**
	 * 部署的服务（名称到服务描述）及其地址
	 */
	private static Map<String, AxisService> services;

	/**
	 * Holds only the services that have an address attribute, in file order; services without one
	 * are not called.
	 */
	private static Map<String, String> addresses;

	public static void main(String[] args) throws Exception {
		String user = args.length > 0 ? args[0] : "superadmin";
		SecurityModule module = new SecurityModule();
		// init runs once before any service is engaged, and the shutdown at the end pairs with it.
		module.init(new ConfigurationContext(), new AxisModule());
		// addresses() runs deploy, so services is filled before service(name) and the direct
		// addresses.get below are used.
		for (String name : addresses().keySet()) {
			module.engageNotify(service(name));
			// The request goes across as a string, so the service side sees only what was
			// serialized.
			String request = send(service("client"), addresses.get(name), user);
			System.out.println("request to " + name + ": " + request);
			try {
				MessageContext msgContext = receive(service(name), request);
				System.out.println(name + " found: " + msgContext.getProperty(Constants.UNToSAMLTokenChange));
			} catch (Exception e) {
				// Any exception from parsing or from the receiver is printed as a refusal.
				System.out.println(name + " refused the request: " + e);
			}
		}
		module.shutdown(new ConfigurationContext());
	}

	/**
	 * 客户端的出栈流程：给发往address的SOAP请求（带wsa:To头）加安全头，返回发出的请求文本
	 */
	public static String send(AxisService client, String address, String user) throws AxisFault {
		SOAPFactory factory = OMAbstractFactory.getSOAP11Factory();
		SOAPEnvelope envelope = factory.getDefaultEnvelope();
		MessageContext msgContext = new MessageContext();
		msgContext.setEnvelope(envelope);
		msgContext.setAxisService(client);
		msgContext.getOptions().setTo(new EndpointReference(address));
		msgContext.getOptions().setUserName(user);
		// The To address is also written as a wsa:To header block so that it travels inside the
		// serialized envelope, not only in the options.
		envelope.getHeader().addHeaderBlock("To", factory.createOMNamespace("http://www.w3.org/2005/08/addressing", "wsa"))
				.setText(msgContext.getOptions().getTo().getAddress());
		envelope.getBody().addChild(factory.createOMElement("getUserInfo", factory.createOMNamespace("http://lorvalix.ws", "ns")));
		SecurityModuleSender sender = new SecurityModuleSender();
		sender.init(new HandlerDescription());
		// The sender works on the same envelope, so toString after invoke includes whatever it
		// added.
		sender.invoke(msgContext);
		return envelope.toString();
	}

	/**
	 * 服务的入栈流程：读入请求文本，交给SecurityModuleReceiver，返回处理后的消息上下文
	 */
	public static MessageContext receive(AxisService service, String request) throws AxisFault, XMLStreamException {
		MessageContext msgContext = new MessageContext();
		// Marks the context as server side before the receiver runs on it.
		msgContext.setServerSide(true);
		msgContext.setAxisService(service);
		// The envelope is rebuilt from the text, so the receiver works on a parsed copy and never
		// on the client's objects.
		msgContext.setEnvelope(new StAXSOAPModelBuilder(XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(request)), null)
				.getSOAPEnvelope());
		SecurityModuleReceiver receiver = new SecurityModuleReceiver();
		receiver.init(new HandlerDescription());
		receiver.invoke(msgContext);
		return msgContext;
	}

	/**
	 * wsSecurityServices.xml中名为name的服务
	 */
	public static AxisService service(String name) throws XMLStreamException {
		// The first call of service() or addresses() runs deploy; later calls reuse the maps. An
		// unknown name gives null.
		if (services == null) {
			deploy();
		}
		return services.get(name);
	}

	private static Map<String, String> addresses() throws XMLStreamException {
		if (services == null) {
			deploy();
		}
		return addresses;
	}

	/**
	 * 读wsSecurityServices.xml：每个service一个服务描述，带它的参数；有address的是被调用的服务
	 */
	private static void deploy() throws XMLStreamException {
		// LinkedHashMap keeps file order, so services are called in the order they are listed.
		services = new LinkedHashMap<String, AxisService>();
		addresses = new LinkedHashMap<String, String>();
		InputStream in = WsSecurityExample.class.getClassLoader().getResourceAsStream("wsSecurityServices.xml");
		OMElement group = new StAXOMBuilder(in).getDocumentElement();
		// build() reads the whole document before the children are iterated.
		group.build();
		for (Iterator<?> it = group.getChildrenWithName(new QName("service")); it.hasNext();) {
			OMElement element = (OMElement) it.next();
			AxisService service = new AxisService(WsSecurityExample.class.getClassLoader());
			for (Iterator<?> p = element.getChildrenWithName(new QName("parameter")); p.hasNext();) {
				OMElement parameter = (OMElement) p.next();
				// Each parameter is keyed by its name attribute and keeps its whole XML element as
				// the value.
				service.addParameter(new Parameter(parameter.getAttributeValue(new QName("name")), parameter));
			}
			String name = element.getAttributeValue(new QName("name"));
			// A repeated name replaces the earlier service.
			services.put(name, service);
			if (element.getAttributeValue(new QName("address")) != null) {
				addresses.put(name, element.getAttributeValue(new QName("address")));
			}
		}
	}
}
