/*
 * Applies organization structure changes, received as XML, to the structure domain service, and
 * answers with localized success or failure messages. Create, update and delete each parse the
 * whole message through paser into StruView records and then call one domain operation per record
 * in document order. Parsing happens outside each method's try block, so a malformed message
 * raises a SystemException instead of returning the failure message. Create also resolves each
 * record's parent view through the domain before creating it.
 */
package org.lorvalix.bsp.share.organization.provider;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.organization.data.Stru;
import org.lorvalix.bsp.organization.domain.IStruDomain;
import org.lorvalix.bsp.share.Msg;
import org.lorvalix.bsp.share.organization.bean.StruView;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.sca.ScaComponentFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OrganServiceImpl implements IOrganService {
	private IStruDomain struDomain = (IStruDomain) ScaComponentFactory.getService(IStruDomain.class,
			"StruDomain/StruDomain");

	private final Log logger = LogFactory.getLog(getClass());

	/**
	*Description:保存组织信息
	* param xml
	* @return
	 */
	public String create(String xml) {

		List<StruView> lists = this.paser(xml);
		StruView view = null;
		StruView parentView = null;
		try {
			for (int i = 0; i < lists.size(); i++) {
				view = lists.get(i);
				String parentId = view.getParentId();
				parentView = null;
				// A parent id of exactly "rootId" gets a level-1 parent built in memory with
				// parent "-1" and organ type "1". Any other id is treated as an organ id: the
				// domain finds its structure, then loads the full view by that structure id.
				if (parentId.equals("rootId")) {
					parentView = new StruView();
					parentView.setParentId("-1");
					parentView.setStruId("rootId");
					parentView.setOrganId("rootId");
					parentView.setStruType(view.getStruType());
					parentView.setStruLevel(1);
					parentView.setStruPath("rootId");
					parentView.setStruOrder(1);
					parentView.setIsLeaf("0");
					parentView.setInUseStru("1");
					parentView.setInUseOrgan("1");
					parentView.setOrganType("1");
				} else {
					Stru struParent = struDomain.getStruByOrganId(view.getParentId());
					parentView = struDomain.getStruView(struParent.getStruId());
				}
				this.struDomain.create(view, parentView);
			}
		} catch (Exception e) {
			if (this.logger.isDebugEnabled()) {
				this.logger.debug("fail to create user synchronously:" + e);
			}

			return Msg.getLocaleMsg("BSP.SHARE.009", "同步创建失败");
		}
		 return Msg.getLocaleMsg("BSP.SHARE.010", "同步创建成功");
	}

	/**
	*Description: 保存组织信息
	* param xml
	* @return
	 */
	public String update(String xml) {
		List<StruView> lists = paser(xml);
		StruView view = null;
		try {
			for (int i = 0; i < lists.size(); i++) {
				view = lists.get(i);
				// Each parsed view goes to the domain as is. Unlike the receiver's update, no
				// stored fields are merged in first.
				this.struDomain.update(view);
			}
		} catch (Exception e) {
			if (this.logger.isDebugEnabled()) {
				this.logger.debug("fail to update user synchronously:" + e);
			}
			return Msg.getLocaleMsg("BSP.SHARE.011", "同步修改失败");
		}
		return Msg.getLocaleMsg("BSP.SHARE.012", "同步修改成功");
	}

	/**
	*Description: 删除组织信息
	* param xml
	* @return
	 */
	public String delete(String xml) {

		List<StruView> lists = paser(xml);
		StruView view = null;
		try {
			for (int i = 0; i < lists.size(); i++) {
				view = lists.get(i);
				// Each record is deleted through delStru using only the fields present in the XML.
				this.struDomain.delStru(view);
			}
		} catch (Exception e) {
			if (this.logger.isDebugEnabled()) {
				this.logger.debug("fail to delete user synchronously:" + e);
			}
			return Msg.getLocaleMsg("BSP.SHARE.014", "同步删除失败");
		}
		return Msg.getLocaleMsg("BSP.SHARE.013", "同步删除成功");
	}

	private List<StruView> paser(String xml) {
		List<StruView> lists = new ArrayList<StruView>();
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = null;
		Document doc = null;
		ByteArrayInputStream bais = null;
		try {
			// The bytes are parsed from a plain stream with no encoding set on the parser.
			bais = new ByteArrayInputStream(xml.getBytes("utf-8"));
			// keep external entities out of the parsed document
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setExpandEntityReferences(false);
			db = dbf.newDocumentBuilder();
			doc = db.parse(bais);
		} catch (Exception e) {
			throw new SystemException(Msg.getLocaleMsg("BSP.SHARE.003", "解析失败"));
		}
		Element root = doc.getDocumentElement();
		NodeList dataList = root.getChildNodes();
		Node node = null;
		NodeList nodeList;
		for (int i = 0; i < dataList.getLength(); i++) {
			node = (Node) dataList.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			nodeList = node.getChildNodes();

			StruView view = new StruView();
			for (int j = 0; j < nodeList.getLength(); j++) {
				// Only element nodes are read, so whitespace between
				// fields is skipped. The record loop likewise skips non-element children of the root.
				if (nodeList.item(j).getNodeType() == Node.ELEMENT_NODE) {
					Element element = (Element) nodeList.item(j);
					String field = element.getNodeName();
					// An empty element gives "". Every value is kept as a string, so no field
					// content can make this loop throw.
					String value = "";
					if (element.getFirstChild() != null) {
						value = element.getFirstChild().getNodeValue();
					}
					// Tag names are matched exactly as written, including coporationId, and
					// unknown tags are ignored. No level field is read here.
					if (field.equals("struId")) {
						view.setStruId(value);
					}
					if (field.equals("organId")) {
						view.setOrganId(value);
					}
					if (field.equals("struType")) {
						view.setStruType(value);
					}
					if (field.equals("parentId")) {
						view.setParentId(value);
					}
					if (field.equals("struPath")) {
						view.setStruPath(value);
					}
					if (field.equals("organCode")) {
						view.setOrganCode(value);
					}
					if (field.equals("organName")) {
						view.setOrganName(value);
					}
					if (field.equals("organType")) {
						view.setOrganType(value);
					}
					if (field.equals("organTypeName")) {
						view.setOrganTypeName(value);
					}

					if (field.equals("departmentId")) {
						view.setDeptId(value);
					}
					if (field.equals("departmentName")) {
						view.setDeptName(value);
					}
					if (field.equals("coporationId")) {
						view.setCropId(value);
					}
					if (field.equals("corporationName")) {
						view.setCropName(value);
					}
					if (field.equals("isUse")) {
						// isUse fills both the structure and organ in-use flags.
						view.setInUseStru(value);
						view.setInUseOrgan(value);
					}
					if (field.equals("isLeaf")) {
						view.setIsLeaf(value);
					}
				}

			}

			lists.add(view);
		}

		return lists;
	}

}
