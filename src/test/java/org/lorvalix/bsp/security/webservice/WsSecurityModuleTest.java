/*
 * Checks the WS-Security handling of the example's Web service engine by passing messages through
 * WsSecurityExample: send runs a client service's outbound flow for an endpoint address and user
 * and returns the SOAP request text, and receive runs a named service's inbound flow on such text
 * and returns its message context. The tests read the returned XML with security and child, which
 * search by local name and ignore namespaces. Client services are either looked up by name or
 * built by hand with only an outFlowSecurity parameter.
 */
package org.lorvalix.bsp.security.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.impl.llom.util.AXIOMUtil;
import org.junit.Test;
import org.lorvalix.bsp.example.WsSecurityExample;
import org.lorvalix.bsp.security.webservice.util.Constants;
import org.lorvalix.ws.AxisFault;
import org.lorvalix.ws.context.MessageContext;
import org.lorvalix.ws.description.AxisService;
import org.lorvalix.ws.description.Parameter;

/**
 * WS-Security模块：客户端出栈流程加安全头，服务端入栈流程读安全头，经示例中Web服务引擎一侧的流程
 * （服务与参数来自wsSecurityServices.xml，服务要求的令牌类型来自securityTokenTypeRepository.xml）
 */
public class WsSecurityModuleTest {

	/**
	 * Sending to this address gives a header with a UsernameToken and a Timestamp.
	 */
	private static final String HR = "http://localhost:8080/hr/services/EmployeeService";

	/**
	 * Sending to this address gives a header with a SAML assertion and a Timestamp instead of a
	 * UsernameToken.
	 */
	private static final String CRM = "http://localhost:8080/crm/services/CustomerService";

	/**
	 * 发往要求UsernameToken的应用：安全头带用户名令牌和时间戳；发往要求SAMLToken的应用：用户名令牌转换为SAML断言，
	 * 用户名令牌和断言的NameID都是回调类给出的用户名
	 */
	@Test
	public void senderAddsSecurityHeader() throws Exception {
		// child searches depth-first, so the Username and Expires elements are found at any depth
		// under the token.
		OMElement security = security(WsSecurityExample.send(WsSecurityExample.service("client"), HR, "ws-user1"));
		assertEquals("ws-user1", child(child(security, "UsernameToken"), "Username").getText());
		assertNotNull(child(child(security, "Timestamp"), "Expires"));
		assertNull(child(security, "Assertion"));

		security = security(WsSecurityExample.send(WsSecurityExample.service("client"), CRM, "ws-user1"));
		OMElement assertion = child(security, "Assertion");
		assertEquals("urn:oasis:names:tc:SAML:2.0:assertion", assertion.getNamespace().getNamespaceURI());
		assertEquals("ws-user1", child(assertion, "NameID").getText());
		assertNotNull(child(assertion, "Conditions").getAttributeValue(new QName("NotOnOrAfter")));
		assertNull(child(security, "UsernameToken"));
		assertNotNull(child(security, "Timestamp"));
	}

	/**
	 * 出栈参数的元素之间有换行缩进时照样读出
	 */
	@Test
	public void indentedParametersAreRead() throws Exception {
		// Built by hand so the only parameter is the outbound one set below, unlike the services
		// looked up by name.
		AxisService client = new AxisService(getClass().getClassLoader());
		// Newlines and tabs sit around the items and makeTokenTypeClass elements and must not
		// change what is read.
		client.addParameter(new Parameter(Constants.PARAMETER_OUTFLOWSECURITY, AXIOMUtil.stringToOM(
				"<parameter name=\"outFlowSecurity\"><action>\n\t<items>UsernameToken</items>\n\t<makeTokenTypeClass>"
						+ "org.lorvalix.bsp.security.webservice.callback.handler.UserNamePasswordCallbackHandler</makeTokenTypeClass>\n</action></parameter>")));
		assertEquals("ws-user6", child(child(security(WsSecurityExample.send(client, HR, "ws-user6")), "UsernameToken"), "Username").getText());
	}

	/**
	 * 要求UsernameToken的服务从安全头读出用户名，放在消息属性UNToSAML中
	 */
	@Test
	public void receiverReadsUsernameToken() throws Exception {
		MessageContext msgContext = WsSecurityExample.receive(WsSecurityExample.service("EmployeeService"),
				WsSecurityExample.send(WsSecurityExample.service("client"), HR, "ws-user2"));
		assertEquals("ws-user2", msgContext.getProperty(Constants.UNToSAMLTokenChange));
	}

	/**
	 * 要求SAMLToken的服务校验断言的有效期，读出NameID放在消息属性UNToSAML中
	 */
	@Test
	public void receiverReadsSamlToken() throws Exception {
		MessageContext msgContext = WsSecurityExample.receive(WsSecurityExample.service("CustomerService"),
				WsSecurityExample.send(WsSecurityExample.service("client"), CRM, "ws-user3"));
		assertEquals("ws-user3", msgContext.getProperty(Constants.UNToSAMLTokenChange));
	}

	/**
	 * 拒绝：回调类不存在时客户端不发出请求；没有安全头的请求、令牌类型不是服务要求的请求，服务端不接受
	 * （这两种代码没有专门的检查，处理器因找不到令牌元素而失败）
	 */
	@Test
	public void refused() throws Exception {
		AxisService client = new AxisService(getClass().getClassLoader());
		client.addParameter(new Parameter(Constants.PARAMETER_OUTFLOWSECURITY, AXIOMUtil.stringToOM(
				"<parameter name=\"outFlowSecurity\"><action><items>UsernameToken</items>"
						+ "<makeTokenTypeClass>org.lorvalix.bsp.NoSuchCallbackHandler</makeTokenTypeClass></action></parameter>")));
		// The callback class cannot be loaded, and the fault message names it.
		AxisFault fault = assertThrows(AxisFault.class, () -> WsSecurityExample.send(client, HR, "ws-user4"));
		assertTrue(fault.getMessage(), fault.getMessage().contains("org.lorvalix.bsp.NoSuchCallbackHandler"));

		// An envelope with an empty Header, so it carries no Security element and no token.
		String plain = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Header/>"
				+ "<soapenv:Body><ns:getUserInfo xmlns:ns=\"http://lorvalix.ws\"/></soapenv:Body></soapenv:Envelope>";
		assertThrows(NullPointerException.class,
				() -> WsSecurityExample.receive(WsSecurityExample.service("EmployeeService"), plain));

		// Sent to the UsernameToken address, so the CustomerService below receives a UsernameToken
		// instead of the assertion it reads.
		String usernameToken = WsSecurityExample.send(WsSecurityExample.service("client"), HR, "ws-user4");
		assertThrows(NullPointerException.class,
				() -> WsSecurityExample.receive(WsSecurityExample.service("CustomerService"), usernameToken));
	}

	/**
	 * 出栈参数为nosecurity时客户端不调用回调类（不必配置），请求不带安全头
	 */
	@Test
	public void noSecuritySendsThePlainRequest() throws Exception {
		AxisService client = new AxisService(getClass().getClassLoader());
		client.addParameter(new Parameter(Constants.PARAMETER_OUTFLOWSECURITY, AXIOMUtil.stringToOM(
				"<parameter name=\"outFlowSecurity\"><action><items>nosecurity</items></action></parameter>")));
		// security returns null because no element named Security appears anywhere in the request.
		assertNull(security(WsSecurityExample.send(client, HR, "ws-user5")));
	}

	private static OMElement security(String request) throws Exception {
		// Parses the whole envelope and takes the first element named Security, wherever it sits.
		return child(AXIOMUtil.stringToOM(request), "Security");
	}

	/**
	 * 深度优先找第一个本地名为name的元素
	 */
	private static OMElement child(OMElement element, String name) {
		// The element itself is checked first, so a name equal to its own local name returns it
		// unchanged.
		if (element.getLocalName().equals(name)) {
			return element;
		}
		// Children are tried in document order; the first match found in any subtree is returned,
		// and null means no match anywhere below.
		for (Iterator<?> it = element.getChildElements(); it.hasNext();) {
			OMElement found = child((OMElement) it.next(), name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
