/*
 * Receives user synchronization calls. create and update take an XML document that paser turns
 * into one UserView per child of the root, and each view is then passed to the user domain in
 * document order. delete removes a single user and its extension data by id. Failures in the
 * domain calls are reported as localized message strings, with the cause logged only at debug
 * level. The user domain is resolved from the SCA component factory when an instance is built, and
 * all calls share it.
 */
package org.lorvalix.bsp.share.permit.security.provider;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.permit.pap.user.data.UserView;
import org.lorvalix.bsp.permit.pap.user.domain.IUserDomain;
import org.lorvalix.bsp.share.Msg;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.sca.ScaComponentFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Receiver WebService，用于接收新增、修改、删除用户数据<br>
 */
public class UserServiceImpl implements IUserService {

	/**
	 * Resolved once at construction, so every call on this instance uses the same domain service.
	 */
	private IUserDomain userDomain = (IUserDomain) ScaComponentFactory
			.getService(IUserDomain.class, "UserDomain/UserDomain");

	private final Log logger = LogFactory.getLog(getClass());

	/**
	 * 创建用户
	 * 
	 * @param xml
	 */
	@SuppressWarnings("unchecked")
	public String create(String xml) {
		String result = "";
		try {
			// Users are added one at a time. If one fails, the users added before it are not
			// undone by this method, and the failure message is returned.
			List<UserView> userList = paser(xml);
			for (int i = 0; i < userList.size(); i++) {
				UserView userView = userList.get(i);
				userDomain.addUser(userView);
			}
			result = Msg.getLocaleMsg("BSP.SHARE.015", "同步创建用户成功");
			return result;
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug("fail to create user sychronously:" + e);
			}
			result = Msg.getLocaleMsg("BSP.SHARE.016", "同步创建用户失败");
			return result;
		}
	}

	/**
	 * 根据用户Id删除用户
	 * 
	 * @param userId
	 */
	public String delete(String userId) {
		String result = "";
		try {
			// deleteUserExt runs only after deleteUsers succeeds; both receive a one-element
			// array.
			userDomain.deleteUsers(new String[] { userId });
			userDomain.deleteUserExt(new String[] { userId });
			result = Msg.getLocaleMsg("BSP.SHARE.017", "同步删除用户成功");
			return result;
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug("fail to delete user synchronously:" + e);
			}
			result = Msg.getLocaleMsg("BSP.SHARE.018", "同步删除用户失败");
			return result;
		}

	}

	/**
	 * 修改用户信息
	 * 
	 * @param xml
	 */
	@SuppressWarnings("unchecked")
	public String update(String xml) {
		String result = "";
		// Parsing runs before the try, so a SystemException from an unparseable document reaches
		// the caller instead of the failure message. Updates already applied before a later
		// failure stay applied.
		List<UserView> userList = paser(xml);

		try {

			for (int i = 0; i < userList.size(); i++) {
				UserView userView = userList.get(i);
				userDomain.updateUser(userView);
			}
			result = Msg.getLocaleMsg("BSP.SHARE.019", "同步修改用户成功");
			return result;
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug("fail to update user synchronously:" + e);
			}
			result = Msg.getLocaleMsg("BSP.SHARE.020", "同步修改用户失败");
			return result;
		}
	}

	/**
	 * 解析xml生成UserView列表
	 * 
	 * @param xml
	 */
	@SuppressWarnings("unchecked")
	private List<UserView> paser(String xml) {
		List<UserView> rtnList = new ArrayList();
		InputStream in = null;
		Document doc = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = null;
		try {
			// 禁止外部实体，防止XXE
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			in = new ByteArrayInputStream(xml.getBytes("utf-8"));
			db = dbf.newDocumentBuilder();
			doc = db.parse(in);
		} catch (Exception e) {
			// The original parse exception is not kept; only the localized message is passed on.
			throw new SystemException(Msg.getLocaleMsg("BSP.SHARE.003", "解析失败"));
		}
		Element root = doc.getDocumentElement();
		NodeList rootNodes = root.getChildNodes();
		// Each child of the root is treated as one user and each of its children as one field, and
		// tags that match none of the names below are ignored. Example: a root holding one user
		// element with userId U1 and userName N1 yields one UserView with those two fields set.
		for (int i = 0; i < rootNodes.getLength(); i++) {
			Node departmentNode = rootNodes.item(i);
			NodeList nodes = departmentNode.getChildNodes();
			UserView userView = new UserView();
			for (int j = 0; j < nodes.getLength(); j++) {
				Element node = (Element) nodes.item(j);
				String elementName = node.getNodeName();
				// An element with no child yields "" rather than null; otherwise only its first
				// child's value is read.
				String value = "";
				if (node.getFirstChild() != null)
					value = node.getFirstChild().getNodeValue();

				if (elementName.equals("userId")) {
					userView.setUserId(value);
				}
				if (elementName.equals("userName")) {
					userView.setUserName(value);
				}
				if (elementName.equals("passWord")) {
					userView.setPassWord(value);
				}
				if (elementName.equals("userType")) {
					userView.setUserTypeId(value);
				}
				if (elementName.equals("accountStatus")) {
					userView.setAccountStatus(value);
				}
				if (elementName.equals("employeeId")) {
					userView.setEmployeeId(value);
				}
				if (elementName.equals("departmentId")) {
					userView.setDepartmentId(value);
				}
				if (elementName.equals("departmentName")) {
					userView.setDepartmentName(value);
				}
				// Tag names are matched exactly and case-sensitively, using the spelling written
				// here.
				if (elementName.equals("coporationId")) {
					userView.setCorporationId(value);
				}

				if (elementName.equals("corporationName")) {
					userView.setCorporationName(value);
				}
			}

			rtnList.add(userView);
		}
		return rtnList;
	}
}
