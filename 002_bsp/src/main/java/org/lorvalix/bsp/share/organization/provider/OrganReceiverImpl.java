/*
 * Receives organization changes as XML text or as Organization beans, applies them to the
 * structure domain service, and answers with a result string. The XML create and update methods
 * first turn the message into StruView records through parse. They then look up each record's
 * parent or stored structure through StruDao before calling IStruDomain. Delete looks up one
 * record by organ code, and the Organization overloads convert through OrganUtil and delegate
 * directly. The domain service and both DAOs are fields fetched from the component and DAO
 * factories when an instance is built, and all methods share them.
 */
package org.lorvalix.bsp.share.organization.provider;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.organization.dao.OrganDao;
import org.lorvalix.bsp.organization.dao.StruDao;
import org.lorvalix.bsp.organization.data.Organ;
import org.lorvalix.bsp.organization.domain.IStruDomain;
import org.lorvalix.bsp.organization.util.OrganUtil;
import org.lorvalix.bsp.share.Msg;
import org.lorvalix.bsp.share.organization.bean.OrganGlobalParameter;
import org.lorvalix.bsp.share.organization.bean.Organization;
import org.lorvalix.bsp.share.organization.bean.StruView;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.sca.ScaComponentFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class OrganReceiverImpl implements IOrganReceiver {
	private final Log logger = LogFactory.getLog(getClass());
	
	private IStruDomain struDomain = (IStruDomain) ScaComponentFactory.getService(
			IStruDomain.class, "StruDomain/StruDomain");
	private StruDao struDao = (StruDao)DaoFactory.getDao("org.lorvalix.bsp.organization.dao.StruDao");
	private OrganDao organDao = (OrganDao)DaoFactory.getDao("org.lorvalix.bsp.organization.dao.OrganDao");
	/**
	 * 
	*Description: 创建后的同步处理
	* param xml
	* @return
	 */
	public String crtOrgan(String xml) {
		// Any failure in parse, including a bad ORG_LVL number, returns "201" before any record
		// reaches the domain. An XML root with no records skips the loop and returns "000".
		List<StruView> struViews = new ArrayList<StruView>();
		try {
			struViews = parse(xml);
		} catch (Exception e) {
			return "201";
		}
		StruView parentView = null;
		try {
			for (int i = 0; i < struViews.size(); i++) {
				StruView view = struViews.get(i);
				String parentOrganId = view.getParentId();
				parentView = null;
				// A parent code of exactly "rootId" gets a parent built in memory: level 1, parent
				// "-1", a corporation, with the child's structure type. Any other code is looked
				// up as a stored structure by organ code.
				if (parentOrganId.equals("rootId")) {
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
					parentView.setOrganType(OrganGlobalParameter.CORPORATION);
				} else {
					parentView = struDao.getStruViewByOrganCode(parentOrganId);
				}
				// A SystemException from the domain returns "402" at once and stops the loop. Any
				// other exception, including one from the parent lookup, reaches the outer catch
				// and returns "104".
				try {
					struDomain.crtOrgan(view, parentView);
				} catch (SystemException e) {
					if (this.logger.isDebugEnabled()) {
						this.logger.debug("duplicate organization code error");
					}
					return "402";
				}
			}
		} catch (Exception e) {
			if (this.logger.isDebugEnabled()) {
				this.logger.debug("fail to create organization:" + e);
			}
			return "104";
		}
		return "000";
	}

	/**
	 * 
	*Description: 修改后的同步处理
	* param xml
	* @return
	 */
	public String updOrgan(String xml) {
		List<StruView> struViews = new ArrayList<StruView>();
		try {
			struViews = parse(xml);
		} catch (Exception e) {
			return "201";
		}
		StruView view = null;
		try {
			for (int i = 0; i < struViews.size(); i++) {
				view = struViews.get(i);
				// The stored structure found by organ code supplies id, organ id, order, path,
				// type, leaf flag and parent. As a result, only name, short name, level, organ
				// type and in-use flags come from the XML.
				String organCode = view.getOrganCode();
				StruView struView = struDao.getStruViewByOrganCode(organCode);
				view.setStruId(struView.getStruId());
				view.setOrganId(struView.getOrganId());
				view.setStruOrder(struView.getStruOrder());
				view.setStruPath(struView.getStruPath());
				view.setStruType(struView.getStruType());
				view.setIsLeaf(struView.getIsLeaf());
				view.setParentId(struView.getParentId());

				struDomain.updOrgan(view);
			}
		} catch (Exception e) {
			// Any exception in the lookup or the domain update stops the loop and returns "104".
			if (this.logger.isDebugEnabled()) {
				this.logger.debug("fail to update organization information:" + e);
			}

			return "104";
		}
		return "000";
	}

	/**
	 * 
	*Description: 机构删除后的同步处理
	* param organCode
	* @return
	 */
	public String delOrgan(String organCode) {
		// A null code and a failed lookup both return "200" without calling the domain.
		if (organCode == null) {
			return "200";
		}
		StruView view = null;
		try {
			view = struDao.getStruViewByOrganCode(organCode);
		} catch (Exception e) {
			return "200";
		}
		try {
			struDomain.delOrgan(view);
		} catch (SystemException e) {
			if (this.logger.isDebugEnabled()) {
				this.logger.debug("delete organization error");
			}
			return "510";
		}
		return "000";
	}

	/**
	 * parse the xml to StruView
	 * @param xml
	 * @return
	 */
	private List<StruView> parse(String xml) {
		List<StruView> struViews = new ArrayList<StruView>();

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = null;

		Document doc = null;

		ByteArrayInputStream bais = null;
		try {
			// An encoding or parse error of any kind is rethrown as a SystemException with a
			// localized message, and the callers turn it into "201".
			bais = new ByteArrayInputStream(xml.getBytes("gb2312"));
			// keep external entities out of the parsed document
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setExpandEntityReferences(false);
			db = dbf.newDocumentBuilder();
			// The bytes were written as gb2312, so the parser is told to read them as gb2312.
			InputSource source = new InputSource(bais);
			source.setEncoding("gb2312");
			doc = db.parse(source);
		} catch (Exception e) {
			throw new SystemException(Msg.getLocaleMsg("BSP.SHARE.003", "解析失败"));
		}
		// Each element child of the root becomes one StruView, even if none of its fields is
		// recognized.
		Element root = doc.getDocumentElement();
		NodeList dataList = root.getChildNodes();
		Node node = null;
		NodeList nodeList;
		for (int i = 0; i < dataList.getLength(); i++) {
			node = (Node) dataList.item(i);
			// Every element child of the root is taken as one record; whitespace text between
			// records is skipped.
			if (node.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			nodeList = node.getChildNodes();

			StruView view = new StruView();
			for (int j = 0; j < nodeList.getLength(); j++) {
				// Every element child of a record is read as a field; whitespace text between
				// fields is skipped.
				if (nodeList.item(j).getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				Element element = (Element) nodeList.item(j);
				String field = element.getNodeName();
				// The value is the first child node's value, and an empty element gives "". For
				// example, <ORG_NAME>Sales</ORG_NAME> yields "Sales".
				String value = "";
				if (element.getFirstChild() != null) {
					value = element.getFirstChild().getNodeValue();
				}
				// Tag names must match exactly, and unknown tags are ignored. If a tag repeats,
				// the later value wins. ORG_CODE fills both organ code and organ id.
				if (field.equals("ORG_CODE")) {
					view.setOrganCode(value);
					view.setOrganId(value);
				}
				if (field.equals("ORG_NAME")) {
					view.setOrganName(value);
				}
				if (field.equals("ORG_LVL")) {
					// Integer.parseInt runs outside the try above, so an empty or non-numeric
					// level throws NumberFormatException out of parse.
					view.setStruLevel(Integer.parseInt(value));
				}
				if (field.equals("ORG_SHORT_NAME")) {
					view.setShortName(value);
				}
				if (field.equals("ORG_TYPE_CODE")) {
					// "0" maps to a corporation and "1" to a department. Any other value leaves
					// the organ type unset.
					if ("0".equals(value))
						view.setOrganType(OrganGlobalParameter.CORPORATION);
					if ("1".equals(value))
						view.setOrganType(OrganGlobalParameter.DEPARTMENT);
				}
				if (field.equals("UP_ORG_CODE")) {
					view.setParentId(value);
				}
				if (field.equals("USE_IS")) {
					view.setInUseStru(value);
					view.setInUseOrgan(value);
				}
			}

			struViews.add(view);
		}

		return struViews;
	}

	@Override
	public String crtOrgan(Organization organization) {
		// The bean is converted to an Organ plus a parent code, and the domain's result string is
		// returned unchanged.
		Organ organ=OrganUtil.getOrgan(organization);
		String parentOrganCode = OrganUtil.getParentCode(organization);
		return struDomain.crtOrgan(organ,parentOrganCode);
	}
	/**
	 * 修改组织
	 */
	@Override
	public String updOrgan(Organization organization) {
		Organ organ=OrganUtil.getOrgan(organization);
		String parentOrganCode = OrganUtil.getParentCode(organization);
		// Update also passes the previous parent code taken from the bean.
		String oldParentOrganCode=OrganUtil.getOldParentCode(organization);
		return struDomain.updOrgan(organ,parentOrganCode,oldParentOrganCode);
	}
	@Override
	public String batchCrtOrgan(List<Organization> list) {
		// The list is handed to the domain as is, with no per-item conversion here.
		return struDomain.batchCrtOrgan(list);
	}

}
