/*
 * Applies employee records, given as XML strings, to the organization structure through a domain
 * service and a DAO, and answers each call with a short status code string. crtEmployee and
 * updEmployee both turn the XML into StruView records through parse, then handle the records one
 * by one. outEmployee works from a single organ code instead. The first failing record returns at
 * once, so records handled before it stay applied. The DAO and the domain service are fetched once
 * per instance, when its fields are initialized, and all three operations share them.
 */
package org.lorvalix.bsp.share.organization.provider;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.organization.dao.StruDao;
import org.lorvalix.bsp.organization.domain.IStruDomain;
import org.lorvalix.bsp.share.Msg;
import org.lorvalix.bsp.share.organization.bean.OrganGlobalParameter;
import org.lorvalix.bsp.share.organization.bean.StruView;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.sca.ScaComponentFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class EmployeeReceiverImpl implements IEmployeeReceiver {
	
	
	private IStruDomain struDomain=(IStruDomain)ScaComponentFactory.getService(IStruDomain.class, "StruDomain/StruDomain");
	
	private StruDao struDao=DaoFactory.getDao("org.lorvalix.bsp.organization.dao.StruDao");
	
	private final Log logger = LogFactory.getLog(getClass());
	
	/**
	 * A parse failure gives "201", and an empty record list gives "000" because the loop never
	 * runs.
	 */
	public String crtEmployee(String employee) {
		List<StruView> list=new ArrayList<StruView>();
		try {
			list=this.parse(employee);
		} catch (Exception e) {
			return "201";
		}
		try{
			for(int i=0;i<list.size();i++){
				StruView sv=list.get(i);

				String struId = sv.getParentId();
				StruView parentView=null;
				// A record without a DEPT_CODE, or with an empty one, stops the batch with "200".
				// The parent is looked up by organ code, because parse stores DEPT_CODE in
				// parentId.
				if(struId==null||"".equals(struId)){
					return "200";
				}else{
					parentView=struDao.getStruViewByOrganCode(struId);
				}
				try{
				    // The organ type is set to employee whatever the XML holds.
				    sv.setOrganType(OrganGlobalParameter.EMPLOYEE);
					struDomain.crtEmployee(sv, parentView);
				}catch(BusinessException e){
					if(logger.isDebugEnabled()){
						logger.debug("duplicate organ code error");
					}
					return "402";
				}
				}
			return "000";
		}catch(Exception e2){
			if(logger.isDebugEnabled()){
				logger.debug("fail to creat employee:"+e2);
			}
			return "104";
		}
	}

	public String updEmployee(String employee) {
		List<StruView> list=new ArrayList<StruView>();
		try {
			list=this.parse(employee);
		} catch (Exception e) {
			return "201";
		}
		try{
			for(int i=0;i<list.size();i++){
				StruView sv=list.get(i);
				
				//存放要被更新的organ信息
				StruView oldSv = struDao.getStruViewByOrganCode(sv.getOrganCode());
				String parentCode = sv.getParentId(); 
				// Structural fields are copied from the stored record, so the XML changes only the
				// name and code fields. The incoming DEPT_CODE is replaced by the stored parent,
				// so an update does not move the employee.
				sv.setStruId(oldSv.getStruId());
				sv.setOrganId(oldSv.getOrganId());
				sv.setParentId(oldSv.getParentId());
				sv.setStruOrder(oldSv.getStruOrder());
				sv.setStruPath(oldSv.getStruPath());
				sv.setStruType(oldSv.getStruType());
				sv.setIsLeaf(oldSv.getIsLeaf());
				sv.setInUseOrgan(oldSv.getInUseOrgan());
				sv.setInUseStru(oldSv.getInUseStru());
				sv.setOrganType(oldSv.getOrganType());
				sv.setStruLevel(oldSv.getStruLevel());

				try{
					struDomain.updEmployee(sv);
				}catch(SystemException e){
					return "302";
				}
				}
			return "000";
		}catch(Exception e2){
			if(logger.isDebugEnabled()){
				logger.debug("fail to update organization information:"+e2);
			}
			return "104";
		}
	}

	/**
	 * A null code or a failed lookup returns "200". Only a SystemException from deletion maps to
	 * "510", and other exceptions from delOrgan reach the caller.
	 */
	public String outEmployee(String organCode) {
		if(organCode==null){
			return "200";
		}
		StruView sv=null;
		try{
		sv=struDao.getStruViewByOrganCode(organCode);
		}catch(Exception e0){
			return "200";
		}
		try{
			struDomain.delOrgan(sv);
		}catch(SystemException e){
			if (logger.isDebugEnabled()) {
				logger.debug("error to delete organization");
			}
			return "510";
		}
		return "000";
	}
	
	/**
	 * Expects a root whose element children are records, each holding EMPLOYEE_CODE, EMPLOYEE_NAME
	 * and DEPT_CODE elements; other fields are ignored and missing ones stay unset. For example, a
	 * ROW with EMPLOYEE_CODE E1 and DEPT_CODE D1 gives one StruView with organCode and organId E1
	 * and parentId and deptId D1.
	 */
	private List<StruView> parse(String employee){
		
		List<StruView> list=new ArrayList<StruView>();
		
		 DocumentBuilderFactory factory = DocumentBuilderFactory
				.newInstance();

		// 禁止解析外部实体
		try {
			// The three features share one try, so an unsupported feature stops the ones after it
			// from being set, and the parser keeps its defaults for those.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException pce) {
			// 解析器不支持时保持默认配置
		}
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);

		Document document = null;

		DocumentBuilder builder = null;
		
		ByteArrayInputStream in = null;
		try {
			in = new ByteArrayInputStream(employee.getBytes("gb2312"));
			builder = factory.newDocumentBuilder();
			// The string itself is parsed through a reader. Any failure, null input included,
			// becomes a SystemException, which the callers map to "201".
			document = builder.parse(new InputSource(new StringReader(employee)));
		} catch (Exception e) {
			throw new SystemException(Msg.getLocaleMsg("BSP.SHARE.003", "解析失败"));
		}
		
		NodeList node = document.getDocumentElement().getChildNodes();
		NodeList e;
		for(int i=0;i<node.getLength();i++){
			// Every element child of the root is taken as one record, even one without any known
			// field; whitespace text between records is skipped.
			if(node.item(i).getNodeType()!=Node.ELEMENT_NODE){
				continue;
			}
			e=node.item(i).getChildNodes();
			StruView sv=new StruView();
			for(int j=0;j<e.getLength();j++){
				// Only element grandchildren are read; whitespace text between fields is skipped.
				if(e.item(j).getNodeType()!=Node.ELEMENT_NODE){
					continue;
				}
				Element element = (Element)e.item(j);
				String value = element.getNodeName();
				String nodevalue = "";
				// Only the first child node is read, so an empty element yields "".
				if(element.getFirstChild()!=null){
					nodevalue = element.getFirstChild().getNodeValue();
				}
				if(value.equals("EMPLOYEE_CODE")){
					sv.setOrganCode(nodevalue);
					sv.setOrganId(nodevalue);
				}
				if(value.equals("EMPLOYEE_NAME")){
					sv.setOrganName(nodevalue);
				}
				if(value.equals("DEPT_CODE")){
					sv.setParentId(nodevalue);
					sv.setDeptId(nodevalue);
				}
			}
			list.add(sv);
		}
			// Records keep document order, which sets the order in which callers apply them.
			return list;
	
		
	}
}
