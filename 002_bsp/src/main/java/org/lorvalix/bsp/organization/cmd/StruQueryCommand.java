/*
 * Answers organisation-tree queries for the web layer. Each public query method reads its inputs
 * from the request parameter set and gets tree nodes from the structure domain, the DAOs or
 * OrganAdapterUtil. It then filters or marks those nodes and returns them as a DataSet. The
 * service fields are looked up once per instance from ScaComponentFactory and are shared by all
 * methods. A root request is recognised by struId "rootId", often together with struType "00", and
 * is usually answered from the user's data-permission list. Nodes that may be shown but not picked
 * stay in the result with organId set to an empty string; organ-type codes are compared with
 * structure rules or requested type lists to decide this.
 */
package org.lorvalix.bsp.organization.cmd;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.bsp.organization.Msg;
import org.lorvalix.bsp.organization.dao.IPubOrganDao;
import org.lorvalix.bsp.organization.dao.IPubOrganTypeDao;
import org.lorvalix.bsp.organization.dao.IPubStruDao;
import org.lorvalix.bsp.organization.dao.IPubStruTypeDao;
import org.lorvalix.bsp.organization.data.Organ;
import org.lorvalix.bsp.organization.data.PubStruRule;
import org.lorvalix.bsp.organization.data.PubStruType;
import org.lorvalix.bsp.organization.data.Stru;
import org.lorvalix.bsp.organization.domain.IStruDomain;
import org.lorvalix.bsp.organization.domain.IStruRuleDomain;
import org.lorvalix.bsp.organization.util.OrganAdapterUtil;
import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.bsp.share.organization.bean.OrganType;
import org.lorvalix.bsp.share.organization.bean.StruView;
import org.lorvalix.bsp.util.BspConstants;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.ScaComponentFactory;

/***
 * 后台通用组织树以及查询组织树后台实现类.<br>
 * 该类提供获取组织树的根节点列表、用户角色树根节点、选择下级组织、选择合并父组织、选择下级成员、选择下级基础组织、通用查询、
 * 查询选中人员、查询所有员工、员工选择帮助、基于EAI统一身份认证的用户角色边界查询以及组织节点查询的后台方法.<br>
 */
public class StruQueryCommand extends BaseQueryCommand {

	/**
	 * 组织节点的领域对象
	 */
	private IStruDomain struDomain = (IStruDomain) ScaComponentFactory.getService(IStruDomain.class, "StruDomain/StruDomain");

	/**
	 * 组织结构类型的数据访问对象
	 */
	private IPubStruTypeDao struTypeDao = (IPubStruTypeDao)ScaComponentFactory
	.getService(IPubStruTypeDao.class, "PubStruTypeDao/PubStruTypeDao");
	
	/**
	 * Structure-rule domain. getTargetList and getSrcList on it return the PubStruRule lists whose
	 * targetRef or srcRef organ-type codes the select and merge methods compare against child
	 * nodes.
	 */
	private IStruRuleDomain struRuleDomain=(IStruRuleDomain)ScaComponentFactory
	.getService(IStruRuleDomain.class, "StruRuleDomain/StruRuleDomain");
	
	/**
	 * 组织节点的数据访问对象
	 */
	private IPubStruDao struDao = (IPubStruDao) ScaComponentFactory.getService(IPubStruDao.class, "StruDao/StruDao");
	
	/**
	 * 组织的数据访问对象
	 */
	private IPubOrganDao organDao = (IPubOrganDao) ScaComponentFactory.getService(IPubOrganDao.class, "OrganDao/OrganDao");
	
	/**
	 * 组织类型的数据访问对象
	 */
	private IPubOrganTypeDao organTypeDao = (IPubOrganTypeDao) ScaComponentFactory.getService(IPubOrganTypeDao.class, "OrganTypeDao/OrganTypeDao");
	
	/**
	 * 获取组织树的根节点列表
	 * @return 组织树的根节点列表
	 */
	public DataSet getRoot() throws BusinessException {
		//获取查询参数
		ParameterSet parameterSet = this.getParameterSet();
		//上一个组织节点的隶属ID,根节点的隶属ID为rootId
		String struId = (String) parameterSet.getParameter("struId");
		//上一个组织节点的结构类型,根节点时为空
		String struType = (String) parameterSet.getParameter("struType");
		// Only struId is checked for presence. A missing struId stops the query with a localized
		// business error instead of returning an empty tree.
		if (struId == null) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.024","缺少必要的运行参数"));
		}
		DataSet dataSet = new DataSet();
		StruView struView = new StruView();
		struView.setStruId(struId);
		struView.setStruType(struType);
		//根节点
		String userId = GetBspInfo.getBspInfo().getUserId();
		// A first request (rootId with struType "00") returns the current user's data-permission
		// nodes, keeping only those of the requested structure type. Any other request lists the
		// direct children of the given node without filtering.
		if (struId.equals("rootId") && struType.equals("00")) {
			List list = struDomain.getUserDataPermitNF(userId);
			for (int i = 0; i < list.size(); i++) {
				StruView node = (StruView) list.get(i);
				if(node.getStruType().equals(struView.getStruType())) {
					dataSet.addRecord(node); //添加到结果集中
				}
				
			}
		} else { 
			List list = struDomain.getDirectUnderling(struView);
			for (int i = 0; i < list.size(); i++)
				dataSet.addRecord((StruView) list.get(i)); //添加到结果集中
		}
		return dataSet;
	}
	
	/**
	 * 获取用户角色的根节点列表
	 * @return 用户角色的根节点列表
	 */
	public DataSet getUserRoleTreeRoot() throws BusinessException {
		//获取查询参数
		ParameterSet parameterSet = this.getParameterSet();
		//上一个组织节点的隶属ID,根节点的隶属ID为rootId
		String struId = (String) parameterSet.getParameter("struId");
		//上一个组织节点的结构类型,根节点时为空
		String struType = (String) parameterSet.getParameter("struType");
		//isUseDataPermit true：按数据权限查 false：直接查询机构树
		Boolean isUseDataPermit = (Boolean) parameterSet.getParameter("isUseDataPermit");		
		if (struId == null) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.024","缺少必要的运行参数"));
		}
		DataSet dataSet = new DataSet();
		StruView struView = new StruView();
		struView.setStruId(struId);
		struView.setStruType(struType);
		//根节点
		String userId = GetBspInfo.getBspInfo().getUserId();
		// A null isUseDataPermit counts as false, so the tree is then built from the plain root
		// children rather than from the user's data permissions.
		if(isUseDataPermit != null && isUseDataPermit) {
			// With data permissions, the root level is the user's permitted nodes of the requested
			// structure type. Unlike getRoot, struType "00" is not required to treat rootId as the
			// root.
			if (struId.equals("rootId")) {
				List list = struDomain.getUserDataPermitNF(userId);
				for (int i = 0; i < list.size(); i++) {
					StruView node = (StruView) list.get(i);
					if(node.getStruType().equals(struView.getStruType())) {
						dataSet.addRecord(node); //添加到结果集中
					}
					
				}
			} else { 
				List list = struDomain.getDirectUnderling(struView);
				for (int i = 0; i < list.size(); i++){
					StruView node = (StruView) list.get(i);
					// Only the first character of the organ type decides the filter. For example,
					// "21" and "2" are both kept while "61" is dropped. The organ type must be
					// non-empty for substring(0,1).
					String organType = node.getOrganType().substring(0,1);
					// 只保留组织类型以1或2开头的节点
					if(organType.equals("1")||organType.equals("2")) {
						dataSet.addRecord(node); //添加到结果集中
					} 			
				}
			}
		}else {
			// Without data permissions, the root level comes from
			// getSimpleDirectUnderling("rootId"), again filtered to the requested structure type.
			if (struId.equals("rootId")) {
				List list =  struDomain.getSimpleDirectUnderling(struId);
				for (int i = 0; i < list.size(); i++) {
					StruView node = (StruView) list.get(i);
					if(node.getStruType().equals(struView.getStruType())) {
						dataSet.addRecord(node); //添加到结果集中
					}
					
				}
			} else { 
				List list = struDomain.getDirectUnderling(struView);
				for (int i = 0; i < list.size(); i++){
					StruView node = (StruView) list.get(i);
					String organType = node.getOrganType().substring(0,1);
					// 只保留组织类型以1或2开头的节点
					if(organType.equals("1")||organType.equals("2")) {
						dataSet.addRecord(node); //添加到结果集中
					}				
				}
			}
		}
		
		return dataSet;
	}
	
		/**
		 * 选择下级组织
		 * @return 组织树的根节点列表
		 */
		public DataSet getSelectRoot() {
			// upstruId names the node that will receive new children. Its organ type and structure
			// type select the target rule list, whose targetRef codes are then compared with each
			// candidate child's organ type.
			String upStruId = (String) this.getParameter("upstruId");
			if (upStruId == null || upStruId.equals("")) {
				throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.026","选择下级成员时请先选择要增加下级的组织节点。"));
			}
			//获取上级组织节点
			StruView uporgan=struDao.getStruView(upStruId);
		
			//获得上级组织节点组织机构类型的组织机构树对象
			PubStruType type=(PubStruType)struTypeDao.get(uporgan.getStruType());
			//获取查询参数
			ParameterSet parameterSet = this.getParameterSet();
			//上一个组织节点的隶属ID,根节点的隶属ID为rootId
			String struId = (String) parameterSet.getParameter("struId");
			//上一个组织节点的结构类型,根节点时为空
			String struType = (String) parameterSet.getParameter("struType");
			// struId and struType describe the tree level being expanded, which is separate from
			// the upstruId node the rules come from.
			if (struId == null ||struId .equals("")) {
				throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.017","查询下级成员时缺少必要的运行参数。"));
			}
			//获得上级组织规则集合
			List ruleList=struRuleDomain.getTargetList(uporgan.getOrganType(), type);
			
			DataSet dataSet = new DataSet();
			StruView view = new StruView();
			view.setStruId(struId);
			view.setStruType(struType);
			//获得直接下级组织节点
			List list = struDomain.getDirectUnderling(view);
			String userId = GetBspInfo.getBspInfo(this.getRequest()).getUserId();
		
			// 根节点
			if (struId.equals("rootId") && struType.equals("00")) {
				List alllist = struDomain.getUserDataPermitNF(userId);
				for (int i = 0; i < alllist.size(); i++) {
					StruView node = (StruView) alllist.get(i);
					if(node.getStruType().equals(view.getStruType())) {
						dataSet.addRecord(node); //添加到结果集中
					}
				
				}
			} else { 
				//下级组织节点
				for (int i = 0; i < list.size(); i++){
					//获得下级组织--根据当前规则转型的节点集合list 类型StruView
					List listNoLeaf=getCheckRootByTypeList((StruView)list.get(i),ruleList);
					//获得过滤后的节点
					for(int j=0;j<listNoLeaf.size();j++){
						// Each child passes through getCheckRootByTypeList, which returns either
						// nothing or a one-element list holding the same, possibly modified,
						// child.
						dataSet.addRecord((StruView) listNoLeaf.get(j)); //添加到结果集中
					}
				}
			}
			return dataSet;
		}
	 
		
		/**
		 * 获取树的一个子结点，按照指定的过滤条件
		 * @param upStruNode 上级节点
		 * @param list 规则列表
		 * @return 过滤后的记录结果集
		 */
		private final List getCheckRootByTypeList(StruView upStruNode,
				List list) {
			// Rules are scanned in order and the loop stops at the first whose targetRef passes
			// isInclude. A child that no rule admits is dropped entirely rather than marked.
			List rootList=new ArrayList();
			for(int i=0;i<list.size();i++){
				PubStruRule rule=(PubStruRule)list.get(i);
				String orgType=rule.getTargetRef();
				if(isInclude(upStruNode,orgType)){
					// Together these two checks leave organId set only when the node's type starts
					// with "8" and the matched targetRef also starts with "8". For example, node
					// "81" with rule "8" keeps its id, while node "21" with rule "2" is blanked.
					if(!upStruNode.getOrganType().startsWith(orgType.substring(0, 1))){
						upStruNode.setOrganId("");
					}
					if(!upStruNode.getOrganType().startsWith("8")){
						upStruNode.setOrganId("");
					}
					
					// The caller's node object is modified and returned, not copied.
					rootList.add(upStruNode);
					break;
				}
			}
			return rootList;
		}
		
		private boolean isInclude(StruView upStruNode,String orgType){
			// Compares the first characters as integers. Node "23" with target "31" gives 2 <= 3,
			// so it is included; node "51" with target "3" is not. A non-digit first character
			// makes parseInt throw NumberFormatException.
			if(Integer.parseInt(upStruNode.getOrganType().substring(0, 1))<=Integer.parseInt(orgType.substring(0, 1))){
				return true;
			}else{
				return false;
			}
		}
		
		//查询部门下可以合并的父组织的根
		/**
		 * @return 组织树的根节点列表
		 */
		public DataSet getMergeRoot() {
			// srcStruId is the node to be merged; its organ type and structure type select the
			// source rules that decide which parent nodes may take it.
			String struTypeId = (String) this.getParameter("struTypeId");
			String srcStruId = (String) this.getParameter("srcStruId");
			
		
			//获取源组织节点
			StruView uporgan=struDao.getStruView(srcStruId);
			
			//获得源组织节点组织机构类型的组织机构树对象
			PubStruType struType=(PubStruType)struTypeDao.get(uporgan.getStruType());
			
			//获得源组织规则集合
			List ruleList=struRuleDomain.getSrcList(uporgan.getOrganType(), struType);
			// A null or empty source rule list means this node may not move under any other node.
			// The query then fails with a SystemException before any tree data is read.
			if(ruleList==null||ruleList.size()==0){
				throw new SystemException(Msg.getLocaleMsg("BSP.ORG.028","根据组织规则，当前组织节点不允许变更到其他类型的组织节点！"));
			}
			//获取查询参数
			ParameterSet parameterSet = this.getParameterSet();

			//上一个组织节点的隶属ID,根节点的隶属ID为rootId
			String struId = (String) parameterSet.getParameter("struId");
			//上一个组织节点的结构类型,根节点时为空
			String struType2 = (String) parameterSet.getParameter("struType");

			DataSet dataSet = new DataSet();
			StruView view = new StruView();
			view.setStruId(struId);
			view.setStruType(struType2);
			// Children are loaded before the root check, so for a root request this list is
			// fetched but the permission list is returned instead.
			List list = struDomain.getDirectUnderling(view);
			String userId = GetBspInfo.getBspInfo(this.getRequest()).getUserId();

			// 根节点
			if (struId.equals("rootId") && struType2.equals("00")) {
				List alllist = struDomain.getUserDataPermitNF(userId);
				for (int i = 0; i < alllist.size(); i++) {
					StruView node = (StruView) alllist.get(i);
					if(node.getStruType().equals(view.getStruType())) {
						dataSet.addRecord(node); //添加到结果集中
					}
				
				}
			} else { 
				//获取下级合并组织节点
				for (int i = 0; i < list.size(); i++){
					//获得下级合并组织--根据当前规则转型的节点集合list 类型StruView
					List listNoLeaf=getRatioRootByTypeList((StruView)list.get(i),ruleList);
					//获得过滤后的合并组织节点
					for(int j=0;j<listNoLeaf.size();j++){
						// Unlike the select path, every child is kept. getRatioRootByTypeList only
						// blanks the organId of children whose type is not among the rules.
						dataSet.addRecord((StruView) listNoLeaf.get(j)); //添加到结果集中
					}
				}
			}
			return dataSet;
		}
		
		
		
		
		/**
		 * 合并父组织隶属
		 * @param mergeStruNode 上级节点
		 * @param list 规则列表
		 * @return 过滤后的记录结果集
		 */
		public final List getRatioRootByTypeList(StruView mergeStruNode,
				List list) {
			List mergeRootList=new ArrayList(); 
			// Matching is exact on the whole organ-type string against each rule's srcRef: node
			// "21" matches srcRef "21" but not "2". A non-matching node still goes into the list
			// with organId blanked, so the returned list always has exactly one element.
			boolean flag=false;
			for(int i=0;i<list.size();i++){
				PubStruRule rule=(PubStruRule)list.get(i);
				String orgType=rule.getSrcRef();
				//判断合并父节点是否是符合的类型
				if(mergeStruNode.getOrganType().equals(orgType)){
					flag=true;
					break;
				}
			}
			//筛掉不合要求的节点
			if(flag==false){
				mergeStruNode.setOrganId("");
			}
			mergeRootList.add(mergeStruNode);
			return mergeRootList;
		}
	
		/**
		 * 获取组织节点树
		 * @return 组织树的根节点列表
		 */
		public DataSet getUnderling() {
			DataSet dataSet = new DataSet();
			//获取查询参数
			ParameterSet parameterSet = this.getParameterSet();
		
			//上一个组织节点的隶属ID,根节点的隶属ID为rootId
			String struId = (String) parameterSet.getParameter("struId");
			
		
			// At the root level, the record parameter converted to a StruView acts as the query
			// condition, as for candidate lists. Below the root, the stored StruView of struId is
			// used. struId must be non-null here.
			Record record = (Record) this.getParameter("record");
			StruView uporgan=new StruView();
			if(struId.equals("rootId")){//根节点
				//候选人列表查询时的查询条件
				uporgan = (StruView)record.toBean(StruView.class);
			}else{
				//获取树节点组织
				uporgan=struDao.getStruView(struId);
			}
			//查询子组织列表
			dataSet = struDao.getQueryUnderling(uporgan, parameterSet);
			// The DAO receives both the parent view and the full parameter set and builds the
			// child DataSet itself.
			return dataSet;
		}
		
		
		 
		 
		 /**
		  * 转换组织节点列表架构，添加其他信息
		  * @param strulist 组织节点列表
		  * @return 转换后的组织架构列表
		  */
		 public final List getStruListView(List strulist){
				// Converts each Stru in order through getStruView, so one missing organ aborts the
				// whole list with the BusinessException raised there.
				List listview=new ArrayList(strulist.size());
				for(int i=0;i<strulist.size();i++){
					StruView view=getStruView((Stru)strulist.get(i));
					listview.add(view);
				}
				return listview;
		}
		 
	
		
		 /**
		  * 获取带其他细节信息的组织节点对象
		  * @param stru 组织节点对象
		  * @return 返回带细节信息的组织节点对象
		  */
		public final StruView getStruView(Stru stru) {
			StruView view=new StruView();
			view.setStruId(stru.getStruId());
			view.setStruType(stru.getStruType());
			view.setInUseStru(stru.getInUse());
			view.setParentId(stru.getParentId());
			//组织信息
			Organ organ=organDao.getOrgan(stru.getOrganId());
			// Organ details come from a second lookup by organId. A missing organ is an error,
			// while a missing organ type only leaves the type fields unset.
			if(organ!=null){
				view.setOrganId(organ.getOrganId());
				view.setOrganCode(organ.getOrganCode());
				view.setOrganName(organ.getOrganName());
				view.setShortName(organ.getShortName());
				view.setInUseOrgan(organ.getInUse());
				OrganType organtype=(OrganType)organTypeDao.get(organ.getOrganType());
				if(organtype!=null){
					view.setOrganType(organtype.getOrganType());
					view.setOrganTypeName(organtype.getTypeName());
				}
			}else{
				throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.029","该组织在系统中不存在！"));
			}
			String struPath=stru.getStruPath();
			view.setStruLevel(stru.getStruLevel());
			view.setStruPath(struPath);
			view.setStruOrder(stru.getStruOrder());
			view.setIsLeaf(stru.getIsLeaf());
			return view;
		}
		 
		 /**
			 * 选择下级成员
			 * @return 组织树的根节点列表
			 */
			public DataSet getSelectStru() {
				// Lists the direct children of the given node with no rule or type filtering. No
				// data-permission root handling is applied here, even for rootId.
				DataSet dataSet = new DataSet();
				//获取查询参数
				ParameterSet parameterSet = this.getParameterSet();
				//上一个组织节点的隶属ID,根节点的隶属ID为rootId
				String struId = (String) parameterSet.getParameter("struId");
				//上一个组织节点的结构类型,根节点时为空
				String struType = (String) parameterSet.getParameter("struType");
				if (struId == null) {
					throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.024","缺少必要的运行参数"));
				}
				
				StruView view = new StruView();
				view.setStruId(struId);
				view.setStruType(struType);
				//获得直接下级组织节点
				List list = struDomain.getDirectUnderling(view);
				 for (int i = 0; i < list.size(); i++){
						dataSet.addRecord((StruView)list.get(i)); //添加到结果集中
				}
					return dataSet;
			}
			
			
		 

			/**
			 * 指定组织的节点类型
			 * @param choiceStruNode 上级节点
			 * @return 
			 */
			private final List getChoiceRootList(StruView choiceStruNode) {
				// Always returns a one-element list holding the same node. organId is blanked
				// unless the organ type starts with "8".
				List choiceRootList=new ArrayList(); 
				//判断这个节点是否是组织节点
				if(!choiceStruNode.getOrganType().startsWith("8")){
					choiceStruNode.setOrganId("");
				}
				choiceRootList.add(choiceStruNode);
				return choiceRootList;
			}
			
			
			/**
			 * 选择下级基础组织
			 * @return 组织树的根节点列表
			 */
			public DataSet getSelectBaseRoot() {
				// Takes the same inputs as getSelectRoot, but there is no special root branch and
				// children are never dropped, only marked.
				String upStruId = (String) this.getParameter("upstruId");
				if (upStruId == null || upStruId.equals("")) {
					throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.026","选择下级成员时请先选择要增加下级的组织节点。"));
				}
				//获取上级组织节点
				StruView uporgan =struDao.getStruView(upStruId);
				//获得上级组织节点组织机构类型的组织机构树对象
				PubStruType type=(PubStruType) struTypeDao.get(uporgan.getStruType());
				
				//获取查询参数
				ParameterSet parameterSet = this.getParameterSet();
				//上一个组织节点的隶属ID,根节点的隶属ID为rootId
				String struId = (String) parameterSet.getParameter("struId");
				//上一个组织节点的结构类型,根节点时为空
				String struType = (String) parameterSet.getParameter("struType");
				if (struId == null ||struId .equals("")) {
					throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.017","查询下级成员时缺少必要的运行参数。"));
				}
				//获得上级组织规则集合
				List ruleList=struRuleDomain.getTargetList(uporgan.getOrganType(), type);
				
				
				DataSet dataSet = new DataSet();
				StruView view = new StruView();
				view.setStruId(struId);
				view.setStruType(struType);
				//获得直接下级组织节点
				List list = struDomain.getDirectUnderling(view);
				 for (int i = 0; i < list.size(); i++){
					//获得下级组织节点--根据当前规则转型的节点集合list 类型StruView
					List listNoLeaf=getBaseCheckRootByTypeList((StruView)list.get(i),ruleList);
					//获得过筛选后的节点
					for(int j=0;j<listNoLeaf.size();j++){
						dataSet.addRecord((StruView)listNoLeaf.get(j)); //添加到结果集中
					}
				}
					return dataSet;
			}
			
			/**
			 * 选择下级基础组织根节点
			 * @param baseCheckStruNode 上级节点
			 * @param list 规则列表
			 * @return 
			 */
			private final List getBaseCheckRootByTypeList(StruView baseCheckStruNode,
					List list) {
				List checkRootList=new ArrayList(); 
				boolean flag=false;
				for(int i=0;i<list.size();i++){
					PubStruRule rule=(PubStruRule)list.get(i);
					String orgType=rule.getTargetRef();
					// startsWith(targetRef) treats the whole rule code as a prefix. targetRef "2"
					// admits "21" and "2", while "21" admits only types starting with "21". This
					// is looser than the exact match used for merge and differs from the
					// first-digit comparison in isInclude.
					if(baseCheckStruNode.getOrganType().startsWith(orgType)){
						flag=true;
						break;
					}
				}
				if(flag==false){
					baseCheckStruNode.setOrganId("");
				}
				checkRootList.add(baseCheckStruNode);
				return checkRootList;
			}
		
			/**
			 * 通用的根据规则查询组织树的根节点列表
			 * @return 组织树的根节点列表
			 */
			public DataSet getSelect() {
				DataSet dataSet = new DataSet();
				//获取查询参数
				ParameterSet parameterSet = this.getParameterSet();
				//上一个组织节点的隶属ID,根节点的隶属ID为rootId
				String struId = (String) parameterSet.getParameter("struId");
				//上一个组织节点的结构类型,根节点时为空
				String struType = (String) parameterSet.getParameter("struType");
				//用户id 用于数据权限判断
				String userId = (String)parameterSet.getParameter("userId");
				// Only struId is required. userId comes from the parameters here, not from the
				// security context, and decides whether root data permissions apply.
				if (struId == null) {
					throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.024","缺少必要的运行参数"));
				}
				StruView view = new StruView();
				view.setStruId(struId);
				view.setStruType(struType);
				
				// Children come from OrganAdapterUtil rather than directly from struDomain.
				List alllist = new ArrayList();
				
				// 获取当前结点的直接下级
				alllist = OrganAdapterUtil.getDirectUnderling(view);
				
				//如果是共享的机构树，就不跟根节点和用户信息
				if("BSP3".equalsIgnoreCase(BspConstants.bspShareAdapter)) {
					 //人员树后台转换
				}else {
					// This branch runs only when the share adapter is not BSP3; for BSP3 the
					// adapter's child list is used as is. A root request with a non-empty userId
					// switches to that user's data-permission nodes.
					List list = alllist;
					// 根节点
					if (struId.equals("rootId") && struType.equals("00") && userId != null && !userId.equals("")) {
						alllist = struDomain.getUserDataPermitNF(userId);
						// 数据权限结果为空时使用原直接下级列表
						if(alllist != null && alllist.size() == 0) {
							alllist = list;
							
						}
					}
				}
				
				
				
				
				// 获取显示结点的类型
				String showOrganType = (String) parameterSet.getParameter("showOrganType");
				// 获取可选结点的类型
				String choiceOrganType = (String) parameterSet.getParameter("choiceOrganType");
				// 获取结点类型的选择方式。0：按该部门下结点类型的模糊匹配；1：精确匹配。
				String isExact = (String) parameterSet.getParameter("isExact");
				
			
				// Missing, empty, the text "null" and "0" all normalise to "0", which means every
				// node is shown. format("0") then yields ["0"].
				if (showOrganType == null || showOrganType.equals("") || showOrganType.equals("null") || showOrganType.equals("0") ){
					showOrganType = "0";
				}
				// For example, showOrganType "10,2" becomes ["10", "2"], and each entry is
				// compared with node types below.
				List showList = format(showOrganType,",");

				List displayList = new ArrayList() ;
				for (int i = 0; i < alllist.size(); i++) {
					StruView node = (StruView) alllist.get(i);
					//1.设置哪些节点要显示
					if (showOrganType.equals("0")) { // 如果全部显示,那么showList中的元素就为0
						displayList.add(node);
					} else if(showOrganType.indexOf("6") == -1 && showOrganType.indexOf("8") != -1) {
						// This case applies when "8" appears in showOrganType but "6" does not;
						// indexOf searches anywhere, so "18" also triggers it. A "6"-type node is
						// replaced by all its direct children, which are added without further
						// type checks.
						if(node.getOrganType().substring(0 , 1).equals("6")) {
							List list1= OrganAdapterUtil.getDirectUnderling(node);
							displayList.addAll(list1);
						}else {
							// 其余节点按显示类型过滤
							for (int j = 0; j < showList.size(); j++) {
								String showtype = (String) showList.get(j);
								// isExact "1" compares whole type codes. Any other value compares
								// only first characters, so node "21" matches show type "2" or
								// "25". isExact must be present because equals is called on it.
								if (isExact.equals("1")) {//精确显示
									if (node.getOrganType().equals( showtype)) {
										displayList.add(node);
										break;
									}
								} else {//模糊显示
									if (node.getOrganType().substring(0 , 1).equals(showtype.substring(0 , 1))) {
										displayList.add(node);
										break;
									}
								}
							}
						}
						
					} else {
						for (int j = 0; j < showList.size(); j++) {
							String showtype = (String) showList.get(j);
							if (isExact.equals("1")) {//精确显示
								if (node.getOrganType().equals( showtype)) {
									displayList.add(node);
									break;
								}
							} else {//模糊显示
								if (node.getOrganType().substring(0 , 1).equals(showtype.substring(0 , 1))) {
									displayList.add(node);
									break;
								}
							}
						}
					}
				}
				//2.设置哪些节点可选
				if (choiceOrganType == null || choiceOrganType.equals("") || choiceOrganType.equals("null") || choiceOrganType.equals("0")){
					// The same normalisation as for show types applies. Choice "0" means every
					// displayed node stays selectable.
					choiceOrganType = "0";
				}
				List choiceList = format(choiceOrganType,",");
				for (int i = 0; i < displayList.size(); i++) {
					StruView node = (StruView) displayList.get(i);
					// Every displayed node is returned. When a choice list is given, non-matching
					// nodes keep their place but lose their organId.
					if (!choiceOrganType.equals("0")) {
						boolean selectable = false;
						for (int j = 0; j < choiceList.size(); j++) {
							String choicetype = (String) choiceList.get(j);
							if (isExact.equals("1")) {//精确选择
								if (node.getOrganType().equals( choicetype)) {
									selectable = true;
									break;
								}
							} else {//模糊选择
								// 先考虑节点的长度能否够得上选择的类型的设定
								if (node.getOrganType().length() >= choicetype.length() ) {
									// Fuzzy choice is a prefix test over the choice type's length:
									// choice "21" selects node "213" but not "2". The length check
									// above keeps substring within range.
									if (node.getOrganType().substring(0 , choicetype.length()).equals( choicetype)) {
										selectable = true;
										break;
									}
								}
							}
						}
						if (selectable == false) {
							node.setOrganId("");
						}

						dataSet.addRecord(node);
					} else { 
						//不需要对组织节点进行筛选
						dataSet.addRecord(node);
					}
				}
				return dataSet;
			}
			/**
			 * 将包含分隔符的字符串按照以分隔符分割的数组进行切割
			 * 
			 * @param temp
			 *            将要被切割的原字符串
			 * @param split
			 *            分隔符
			 * @return 返回的数组
			 */
			public List format(String temp , String split){
				// Walks the string with indexOf from position n, adding the text between
				// separators and then the remainder after the last one. For "1,2": m=1 adds "1"
				// and n=2, then no separator is found so "2" is added. A trailing separator yields
				// a final empty entry; null or "" gives an empty list.
				int m = 0;
				int n = 0;
				List list=new ArrayList();
				if(temp == null || temp.equals("")) {
					return list;				
				}
	
				while (true) {
					m = temp.indexOf(split, n);
					if (m == -1) {
						
						if(temp.length() != 0){//添加最后一个分隔符之后的部分
							list.add(temp.substring(n));
						}
						break;
					} else {
						 list.add( temp.substring(n, m));
						n = m + 1;
					}
				}
				return list;
			}
			
			public DataSet getSelectedPerson(){
				DataSet dataSet = new DataSet();
				String struIds = (String)this.getParameter("struIds");
				// struIds is a semicolon-separated list, and each id is resolved through
				// OrganAdapterUtil in order. String.split drops trailing empty parts, so a value
				// of only separators such as ";;" gives a zero-length array and an empty result.
				String temp[] = struIds.split(";");
				if(temp == null || temp.length ==0)
					return dataSet;
				for(int i = 0 ; i < temp.length ; i++){
					//查询得到StruView
					StruView view = OrganAdapterUtil.getStruView(temp[i]);
					dataSet.add(new Record(view));					
				}
				return dataSet;
			}
			
			/**
			 * 通用的根据规则查询所有员工
			 * @return 组织树的根节点列表
			 */
			public DataSet queryAllEmployee() {
				DataSet dataSet = new DataSet();
				// All selection is done by OrganAdapterUtil from the full parameter set. This
				// method only wraps each StruView in a Record.
				List list = OrganAdapterUtil.queryAllEmployee(this.getParameterSet());
				for(int i=0;i<list.size();i++){
					StruView view = (StruView) list.get(i);
					dataSet.add(new Record(view));
				}
				
				return dataSet;
			}

			/**
			 * 员工选择帮助：查询直接下级并设置可选节点
			 * @return 组织树的根节点列表
			 */
			public DataSet getSelectEmployeeHelp() {
				DataSet dataSet = new DataSet();
				//获取查询参数
				ParameterSet parameterSet = this.getParameterSet();
				//上一个组织节点的隶属ID,根节点的隶属ID为rootId
				String struId = (String) parameterSet.getParameter("struId");
				//上一个组织节点的结构类型,根节点时为空
				String struType = (String) parameterSet.getParameter("struType");
				//用户id 用于数据权限判断
				String userId = (String) parameterSet.getParameter("userId"); 
				if (struId == null) {
					throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.024","缺少必要的运行参数"));
				}
				StruView view = new StruView();
				view.setStruId(struId);
				view.setStruType(struType);
				List alllist = new ArrayList();
				// Children and the root data-permission substitution follow the same steps as in
				// getSelect, including the BSP3 exception and the fallback on an empty permission
				// list.
				alllist = OrganAdapterUtil.getDirectUnderling(view);
				
				//如果是共享的机构树，就不跟根节点和用户信息
				if("BSP3".equalsIgnoreCase(BspConstants.bspShareAdapter)) {
					 //人员树后台转换
				}else {
					List list = alllist;
					// 根节点
					if (struId.equals("rootId") && struType.equals("00") && userId != null && !userId.equals("")) {
						alllist = struDomain.getUserDataPermitNF(userId);
						// 数据权限结果为空时使用原直接下级列表
						if(alllist != null && alllist.size() == 0) {
							alllist = list;
							
						}
					}
				}
				
				// 获取可选结点的类型
				String choiceOrganType = (String) parameterSet.getParameter("choiceOrganType");
				// 获取是否显示岗位，默认显示岗位
				String showPost = (String) parameterSet.getParameter("showPost");
				// showPost defaults to "true". Only the exact value "false" flattens nodes; any
				// other value keeps the list unchanged.
				if(showPost == null || showPost.equals("") || showPost.equals("null")){
					showPost = "true";
				}
													 //存放根据是否显示岗位显示的节点信息
				List newList = new ArrayList();
				
				if(showPost.equals("false")){//不显示岗位
					for (int i = 0; i < alllist.size(); i++) {
						StruView node = (StruView) alllist.get(i);
						// A node whose type starts with "6" is replaced by its direct children, so
						// the list skips one level. For example, a "6"-type node with two children
						// adds those two instead of itself.
						if("6".equals(node.getOrganType().substring(0, 1))){//判断是否为岗位
							List postList = OrganAdapterUtil.getDirectUnderling(node);
							newList.addAll(postList);								
						}else{
							newList.add(node);
						}
					}
				}else{
					newList = alllist;
				}
				
				//设置哪些节点可选
				if (choiceOrganType == null || choiceOrganType.equals("") || choiceOrganType.equals("null") || choiceOrganType.equals("0")){
					choiceOrganType = "0";
				}
				List choiceList = format(choiceOrganType,",");
				
				for (int i = 0; i < newList.size(); i++) {
					StruView node = (StruView) newList.get(i);
					if (!choiceOrganType.equals("0")) {
						boolean selectable = false;
						for (int j = 0; j < choiceList.size(); j++) {
							String choicetype = (String) choiceList.get(j);
							// Choice here is always an exact match on the full type code, unlike
							// getSelect, which also offers prefix matching through isExact.
							if (node.getOrganType().equals( choicetype)) {
								selectable = true;
								break;
							}
						}
						if (selectable == false) {
							node.setOrganId("");
						}

						dataSet.addRecord(node);
					} else { 
						//不需要对组织节点进行筛选
						dataSet.addRecord(node);
					}
				}				
				return dataSet;
			}
			
		
			/**
			 * 基于EAI统一身份认证的用户角色边界查询
			 * @return 组织树的根节点列表
			 */
			public DataSet getEaiUserRoleTreeRoot() throws BusinessException {
				//获取查询参数
				ParameterSet parameterSet = this.getParameterSet();
				//上一个组织节点的隶属ID,根节点的隶属ID为rootId
				String struId = (String) parameterSet.getParameter("struId");
				//上一个组织节点的结构类型,根节点时为空
				String struType = (String) parameterSet.getParameter("struType");
				//isUseDataPermit true：按数据权限查 false：直接查询机构树
				Boolean isUseDataPermit = (Boolean) parameterSet.getParameter("isUseDataPermit");		
				if (struId == null) {
					throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.024","缺少必要的运行参数"));
				}
				DataSet dataSet = new DataSet();
				StruView struView = new StruView();
				struView.setStruId(struId);
				struView.setStruType(struType);
				//根节点
				String userId = GetBspInfo.getBspInfo().getUserId();
				// Root and child handling match the non-permission branch of getUserRoleTreeRoot.
				// The root gives children of the requested structure type; otherwise direct
				// children whose type starts with "1" or "2" are kept.
				if (struId.equals("rootId")) {
					List list =  struDomain.getSimpleDirectUnderling(struId);
					for (int i = 0; i < list.size(); i++) {
						StruView node = (StruView) list.get(i);
						if(node.getStruType().equals(struView.getStruType())) {
							dataSet.addRecord(node); //添加到结果集中
						}
						
					}
				} else { 
					List list = struDomain.getDirectUnderling(struView);
					for (int i = 0; i < list.size(); i++){
						StruView node = (StruView) list.get(i);
						String organType = node.getOrganType().substring(0,1);
						// 只保留组织类型以1或2开头的节点
						if(organType.equals("1")||organType.equals("2")) {
							dataSet.addRecord(node); //添加到结果集中
						}				
					}
				}
				
				
				return dataSet;
			}
			
			
			/**
			 * 查询组织节点，按deptId和cropId过滤
			 * @return
			 */
			public DataSet queryOrgans() {
				//获取查询参数
				ParameterSet parameterSet = this.getParameterSet();
				String deptId = (String) parameterSet.getParameter("deptId");
				String cropId =(String) parameterSet.getParameter("cropId");
				List<StruView> queryOrgans = struDomain.queryOrgans(parameterSet);
				DataSet dataSet = new DataSet();
				// Filtering happens in memory after struDomain.queryOrgans has run with the same
				// parameters. If both ids are given, both must match; one id filters on that field
				// alone; with neither, every row is returned. Empty strings count as absent.
				if(deptId!=null&&!"".equals(deptId)&&cropId!=null&&!"".equals(cropId)) {
					for (int i = 0; i < queryOrgans.size(); i++) {
						StruView view = queryOrgans.get(i);
						if(deptId.equals(view.getDeptId())&&cropId.equals(view.getCropId())){
							dataSet.add(new Record(view));
						}
					}
				}else if(deptId!=null&&!"".equals(deptId)&& (cropId==null||"".equals(cropId))){
					for (int i = 0; i < queryOrgans.size(); i++) {
						StruView view = queryOrgans.get(i);
						if(deptId.equals(view.getDeptId())){
							dataSet.add(new Record(view));
						}
					}
				}else if((deptId==null||"".equals(deptId))&& cropId!=null&&!"".equals(cropId)){
					for (int i = 0; i < queryOrgans.size(); i++) {
						StruView view = queryOrgans.get(i);
						if(cropId.equals(view.getCropId())){
							dataSet.add(new Record(view));
						}
					}
				}else {
					for (int i = 0; i < queryOrgans.size(); i++) {
						StruView view = queryOrgans.get(i);
						dataSet.add(new Record(view));
					}
				}
				return dataSet;
			}
}
