/*
 * Maintains organisation trees stored in three kinds of rows. An organ row holds code, name and
 * type. A stru row places an organ in a tree by its parent's organ id and by a '#'-joined path of
 * stru ids that starts with "rootId". Ext rows typed "00", "01" or "02" link a node to its
 * department, unit and principal post. The create, attach, copy, move, retype and delete methods
 * check type rules through the rule domain, write all three row kinds, keep the parent's leaf flag
 * in step and then notify registered listeners or dispatchers. Read methods add ext data to the
 * views they return, and the rest turn subtrees into JSON records or into SQL text for export and
 * import.
 */
package org.lorvalix.bsp.organization.domain;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.id.util.MaxValueUtil;
import org.lorvalix.bsp.organization.Msg;
import org.lorvalix.bsp.organization.dao.IPubOrganDao;
import org.lorvalix.bsp.organization.dao.IPubOrganTypeDao;
import org.lorvalix.bsp.organization.dao.IPubStruDao;
import org.lorvalix.bsp.organization.dao.IPubStruTypeDao;
import org.lorvalix.bsp.organization.dao.IStruExtDao;
import org.lorvalix.bsp.organization.dao.StruDao;
import org.lorvalix.bsp.organization.data.EmployeeJson;
import org.lorvalix.bsp.organization.data.Organ;
import org.lorvalix.bsp.organization.data.OrganJson;
import org.lorvalix.bsp.organization.data.PubStruType;
import org.lorvalix.bsp.organization.data.Stru;
import org.lorvalix.bsp.organization.data.StruExt;
import org.lorvalix.bsp.organization.util.OrganUtil;
import org.lorvalix.bsp.permit.pap.user.domain.IUserDomain;
import org.lorvalix.bsp.share.organization.bean.OrganType;
import org.lorvalix.bsp.share.organization.bean.Organization;
import org.lorvalix.bsp.share.organization.bean.StruView;
import org.lorvalix.bsp.util.BspConfig;
import org.lorvalix.bsp.util.IImportExport;
import org.lorvalix.bsp.util.ParamSetToMap;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.upload.UploadFile;
import org.lorvalix.sca.ScaComponentFactory;
import org.osoa.sca.annotations.Reference;

/**
 * Implements both the structure-domain and the import/export interfaces. The listener and
 * dispatcher lists are mutable state held by the instance, so anything registered once is told
 * about every later change made through the same instance. Dispatchers receive the view's XML
 * after create, update, delStru and mergeTo; listeners are called from update, mergeTo and the
 * three *ExtOrgan methods.
 */
public class StruDomain implements IStruDomain, IImportExport {
	/**
	 * Used only for debug messages on the "fail" paths of the organ-based external create, batch
	 * create and update calls. Each message is guarded by isDebugEnabled, so the text is built
	 * only when debug logging is on.
	 */
	private static Log log = LogFactory.getLog(StruDomain.class);
	/**
	 * Observers told about type changes and moves (with old and new department and unit data) and
	 * about external add, update and delete events. They are called in the order they were
	 * registered.
	 */
	private List<OrganListener> organListeners = new ArrayList<OrganListener>();
	/**
	 * Receivers of the node's XML after create, update, delete and move; each gets the same toXml
	 * string built after all rows were written.
	 */
	private List<IStruDispatcher> struDispatcher =new ArrayList<IStruDispatcher>();
	/**
	 * Taken from the DAO factory in the field initialiser rather than injected, so it can be used
	 * as soon as the object exists. The DAOs below stay null until the container calls their
	 * setters.
	 */
	private IPubStruDao struDao = (IPubStruDao)DaoFactory.getDao(StruDao.class);
	private IPubOrganDao organDao;
	/**
	 * Rule checker called with a (parent organ type, child organ type, structure type) triple
	 * whenever a node is created under a parent, attached, moved, copied or retyped.
	 */
	private IStruRuleDomain struRuleDomain;
	private IPubOrganTypeDao organTypeDao;
	private IPubStruTypeDao pubStruTypeDao;
	/**
	 * Access to the ext rows that link a node to its department ("00"), unit ("01") and principal
	 * post ("02"). Most methods here rewrite these rows after changing the stru row.
	 */
	private IStruExtDao struExtDao;
	/**
	 * Looked up by interface and component name in the constructor; only getUserDataPermitNF uses
	 * it.
	 */
	private IUserDomain userDomain;
	
	
	/**
	 * Gap between sibling order numbers. A new child added after n siblings gets (n + 1) * 200, so
	 * with 2 siblings it gets 600, and a full reorder assigns 200, 400, 600 and so on by position.
	 */
	private static int ORDER_INCREMENT =  200;	//默认的2个成员间的排序增量
	
	/**
	 * Resolves the user domain from the SCA factory during construction, so the SCA runtime must
	 * be able to serve that component at the moment this object is created.
	 */
	public StruDomain(){
		userDomain=(IUserDomain)ScaComponentFactory.getService(IUserDomain.class, "UserDomain/UserDomain");
		
	}
	
	@Reference
	public void setOrganDao(IPubOrganDao organDao) {
		this.organDao = organDao;
	}
	@Reference
	public void setStruRuleDomain(IStruRuleDomain struRuleDomain) {
		this.struRuleDomain = struRuleDomain;
	}
	@Reference
	public void setOrganTypeDao(IPubOrganTypeDao organTypeDao) {
		this.organTypeDao = organTypeDao;
	}
	@Reference
	public void setPubStruTypeDao(IPubStruTypeDao pubStruTypeDao) {
		this.pubStruTypeDao = pubStruTypeDao;
	}
	@Reference
	public void setStruExtDao(IStruExtDao struExtDao) {
		this.struExtDao = struExtDao;
	}
	
	
	/**
	 * 根据组织结构成员ID获取部门、单位、主管岗等扩展信息
	 * @param struView
	 */
	private StruView setStruViewExtension(StruView struView) {
		// Loads every ext row of the node and copies each one onto the view by type: "00" fills
		// department id and name, "01" fills unit id and name, and "02" fills principal id and
		// name. Rows of other types are ignored. When two rows share a type, the later one in list
		// order wins. A null or empty list leaves the view unchanged, and the same object is
		// returned so callers can pass it straight on.
		List struExts = struExtDao.getStruExt(struView.getStruId());
		StruExt struExt = null;
		if(struExts!=null&&struExts.size()>0) {
			for(int i=0;i<struExts.size();i++){
				struExt = (StruExt)struExts.get(i);
				if(struExt.getType().equals("00")){ //部门
					struView.setDeptId(struExt.getTargetId());
					struView.setDeptName(struExt.getTargetName());
	    		}else if(struExt.getType().equals("01")){   //单位
					struView.setCropId(struExt.getTargetId());
					struView.setCropName(struExt.getTargetName());
	    		}else if(struExt.getType().equals("02")){  //主管岗
					struView.setPrincipalId(struExt.getTargetId());
					struView.setPrincipalName(struExt.getTargetName());
	    		}
			}
		}
		return struView;
	}
	
	/**
	 * 根据组织结构成员ID获取组织结构成员信息
	 * @param struId 根据组织结构成员ID进行查询的参数
	 * @return 返回StruView类的对象，封装了组织结构成员ID为struId的组织结构成员的信息。
	 */
	public StruView getStruView(String struId) {
		// The DAO view is passed through setStruViewExtension so department, unit and principal
		// are filled from the ext rows before it is returned. Callers such as mergeTo rely on
		// those fields to compare the moved node's unit and department with the target's.
		StruView struView = struDao.getStruView(struId);
		return setStruViewExtension(struView);
	}
	
	/**
	 * 给定一个组织机构ID和struId, 获取该组织机构ID在struId对应组织机构中下的组织机构成员信息.(组织机构可能在组织结构中多次出现)
	 * 
	 * @param organId
	 * 
	 * @param struId
	 * @return  struView 返回StruView类的对象，封装了在组织机构成员ID为struId所对应的组织结构成员下存在的组织机构成员ID为organId的组织结构成员的信息。
	 */
	public StruView getStruViewByOrgan(String organId, String struId) {
		//获取该结构成员的信息
		StruView struView = struDao.getStruViewByOrgan(organId, struId);
		//通过组织结构的id查找对应的节点扩展数据
		return setStruViewExtension(struView);
	}
	
	
	/**
	 * 给定一个组织结构成员，查询该组织机构成员下的下一级组织机构或人员.
	 * 
	 * @param struView 查询组织结构成员直属下一级成员的组织结构成员
	 * @return 返回List类型的值，存储了该组织结构下所有直属下一级组织机构或人员信息
	 */
	public List getDirectUnderling(StruView struView) {
		// "rootId" is not a stored node. The caller's view is patched so its organ id and path are
		// "rootId", matching how top nodes store "rootId" as parent id and as the start of their
		// path. The structure type is kept from the caller, so the caller must set it to choose
		// which structure's top nodes come back. The caller's object is changed in this case.
		if (struView.getStruId().equals("rootId")) { // 根结点的子节点
			struView.setOrganId("rootId");
			struView.setStruPath("rootId");
			struView.setStruType(struView.getStruType());
		} else { // struId不是根结点 : 利用struId加载StruPath属性以备使用
			// For a real node the caller's view is not modified. It is replaced by a slim DAO view
			// holding the path and type, so any other fields the caller filled in have no effect
			// on the query.
			struView = struDao.getSimpleStruViewOnlyIncludeStruPathAndType(struView.getStruId());
		}
		List list = new ArrayList();
		// Each child is given its ext data before being added. The returned list is always a new
		// list: empty, never null, when there are no children.
		List struViews = struDao.getDirectUnderling(struView); // 根据上面获得的属性获取下级组织单位列表
		if (struViews != null && struViews.size() > 0) {
			for (int i = 0; i < struViews.size(); i++) {
				list.add(this.setStruViewExtension((StruView) struViews.get(i)));
			}
		}
		return list;
	}
	
	/**
	 * 更新组织结构成员以及相应的组织单位、岗位或者人员的信息.
	 * 组织类型发生变化时，同步更新下级成员的单位信息，并通知监听者更新下属人员的部门、单位
	 * @param struView
	 */
	public void update(StruView struView) {
		// The stored rows are read before anything is written, so the comparisons below see the
		// old organ code and type rather than the incoming ones.
		Stru pubStru = struDao.getStru(struView.getStruId()); 
		// getParent returns null for a top node, whose path parent is "rootId". The parent is only
		// used inside the non-root type-change branch.
		StruView parent = getParent(struView.getStruId()); 
		//根据待更新的组织单元id（struView.getOrganId()）获取实体
		Organ pubOrgan = (Organ) organDao.get(struView.getOrganId());
		String organCode = pubOrgan.getOrganCode();

		
		// The duplicate check runs only when the stored code is non-empty and the incoming code
		// differs from it, so keeping the same code never trips on the node's own row. Example:
		// stored "0101", incoming "0102", and another organ already uses "0102", which gives
		// BSP.ORG.056.
		if (organCode != null && !"".equals(organCode)) {   //非空判断，防止唯一键值重复
			//organCode变化  && 本单位代码已经存在
			if (!organCode.equals(struView.getOrganCode()) && isExistOrganCode(struView.getOrganCode())) {
					throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.056",
							"要增加的组织代码与已有组织代码重复！"));
				
			}
		}
		
		//组织单位的类型是否已经修改
		boolean isOrganTypeUpdate= (pubOrgan.getOrganType().equals(struView.getOrganType()) ? false:true);  

        // 是否根节点（最高组织单位）
        boolean isRootStru = ("rootId".equals(pubStru.getParentId()) ? true : false);
        
        // isOrganTypeUpdate is true when the stored and incoming organ types differ. A top node,
        // one whose stored parent id is "rootId", may be edited but not retyped, so that
        // combination stops with BSP.ORG.057 before anything is written.
        if(isRootStru&&isOrganTypeUpdate){
        	throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.057",
					"不能修改最高组织单位的组织类型."));
        }
        
        // Both types stay null unless the type changed on a non-root node. The listener block
        // further down runs under exactly those two conditions, so it never receives nulls from
        // here.
        OrganType curOragnType = null;// 查询修改后的组织单位类型，以进行组织结构关系的校验
        OrganType oriOrganType = null; // 查询修改前的组织单位类型，以进行是否变化的判定
        
		//如果组织类型没有变化则不进行直属下级是否合法的校验以及该组织机构ID在相应组织机构映射表中的信息更新
        if(!isRootStru){    
            // Type-change path, in this order: check the new type against parent and children,
            // work out the node's new unit and department, move every underling's unit link from
            // the old unit to the new one, and only then confirm that both old and new types are
            // department or legal-entity types. The underling rewrites therefore happen before
            // those two checks can throw.
            if(isOrganTypeUpdate) {// 组织类型是否已经修改

                // Both types are loaded here. isLegalOrganTypeUpdate then throws through the rule
                // domain if the new type may not sit under the parent, or if any direct child's
                // type may not sit under the new type.
                curOragnType = (OrganType) organTypeDao.get(struView.getOrganType());
    			oriOrganType = (OrganType) organTypeDao.get(pubOrgan.getOrganType());
                
                // 检验与父节点及直属下级的关系是否合法
                isLegalOrganTypeUpdate(parent, struView, curOragnType);
                // 当前节点的旧的单位Id
                String oldCropId = null; 
            	// The node's current unit is the target of its "01" ext row. If several exist the
            	// last one wins. If none exists, oldCropId stays null, and changeCorp then throws
            	// BSP.ORG.060 when there are underlings.
            	List struExts = struExtDao.getStruExt(struView.getStruId());
            	StruExt struExt = null;
            	for(int i=0;i<struExts.size();i++){
            		struExt = (StruExt)struExts.get(i);
            		if(struExt.getType() != null && struExt.getType().equals("01")){  //单位
        				oldCropId = struExt.getTargetId(); //旧的单位id
            		}
            	}
            	// Seeding the view with the stored unit means that when neither transition below
            	// applies (both types non-legal), newCropId equals oldCropId and the underlings'
            	// unit links are rewritten to the same value.
            	struView.setCropId(oldCropId);
            	// 获取全部下级
            	List underlings = struDao.getUnderling(struView, false);
            	
                //获取父节点的扩展数据
                List struExtList2 = struExtDao.getStruExt(parent.getStruId()); 
                // 更新组织单位的单位、部门信息
                if(oriOrganType.isLegalEntity() && !curOragnType.isLegalEntity()){ // 法人 -> 非单位 
            		// A legal entity becoming a non-legal type takes its unit and department from
            		// the parent's ext rows. When the new type is a department, the department is
            		// the node itself, as worked out in setStruCropAndDept.
            		setStruCropAndDept(struExtList2,struView,parent, curOragnType);
            	}
                // 如果修改后的组织类型是单位, 那么该单位的单位、部门都是本单位
                if(!oriOrganType.isLegalEntity() && curOragnType.isLegalEntity()) { // 非法人 -> 单位
                    // A non-legal node turning into a legal entity becomes its own unit and its
                    // own department, so every underling that pointed at the old unit is repointed
                    // at this organ.
                    struView.setCropId(struView.getOrganId()); // 设置单位id
                    struView.setDeptId(struView.getOrganId()); // 设置部门id
                }
                
                // 更改相应下属节点的相应扩展表的单位信息
                String newCropId = struView.getCropId();
                // changeCorp is skipped for a null or empty underling list. This also avoids its
                // parameter check, which would throw when the old unit is missing even though
                // there is nothing to rewrite.
                if (null == underlings || underlings.size() == 0) {
                    // do nothing
                } else {
                    changeCorp(underlings, oldCropId, newCropId); // 直接改掉old的crop->new的crop即可
                }
                 
                //修改前必须是单位或部门
                if(oriOrganType.isDepartment() || oriOrganType.isLegalEntity()){
                	
                }else{                	
                	// Reached only when the old type is neither a department nor a legal entity;
                	// the empty branch above is the accepted case.
                	throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.058",
    				        "非单位、非部门不允许组织类型变更！"));
                }
                
                //修改后必须是单位或部门
                if(curOragnType.isDepartment() || curOragnType.isLegalEntity()){
                       
                }else{                	
					// The new type must likewise be a department or legal-entity type, otherwise
					// BSP.ORG.059 is thrown.
					throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.059",
                            "组织类型不允许变更为非单位、非部门类型！"));
                }
                                          
            }

        }//not root stru

        // 更新组织单位表和组织结构信息
        updateOrganAndStru(struView);
		
		// 组织类型发生变化时，通知监听者更新下属人员的部门、单位
		if(!isRootStru){ 
		    // Listeners are told only after updateOrganAndStru has written the rows. They receive
		    // the DAO's person ("8") nodes for this node, the updated view, and the old and new
		    // types, so they can recompute those people's department and unit.
		    if(isOrganTypeUpdate) {
		        String startStruId = struView.getStruId();
		        String queryType = "8"; // 人员
		        List empViews = struDao.getUnderlingByOrganType(startStruId, queryType, true); // 查询当前组织结构以及其下级人员结构节点的信息
		        for (int j = 0; j < organListeners.size(); j++) {
		            OrganListener organListener = (OrganListener) organListeners.get(j);
		            organListener.updateCropAndDept(empViews, struView, oriOrganType, curOragnType);
		        }
		     }
		}

		
		/**
		 * 通知所有的观察者更新完毕
		 */
		for (int i = 0; i < struDispatcher.size(); i++) {
			// Dispatchers receive the view's XML after every update that got this far, including
			// updates of top nodes and updates without a type change.
			struDispatcher.get(i).update(struView.toXml());
		}
	}
	
	/**
	 * 查询当前组织结构的父结点,并封装为StruView对象并返回。
	 * 
	 * @param struId 组织机构成员ID
	 * @return  返回当前组织结构成员的父结点信息, 若无则为null
	 */
	public StruView getParent(String struId) {
		// A null id, or an id with no stored row, yields null instead of an exception.
		if (null == struId) {
			return null;
		}
		Stru stru = struDao.getStru(struId); //根据id返回打包了查询信息的stru对象
		if (null == stru) {
			return null;
		}
		String struPath = stru.getStruPath(); // 获得该组织机构成员的全路径
		// The path is split on "#". For "rootId#1#4#6" the list is [rootId, 1, 4, 6]; the
		// second-to-last entry "4" is the parent, loaded below as a plain DAO view without ext
		// data.
		List list = getStruIdListByStruPath(struPath);	// 根据全路径获得的组织结构结点的list
		int size = list.size(); // 结点数
		// A path with one element or none has no parent entry, so null is returned.
		if (size <= 1) {
			return null;
		}
		String parentStruId = (String) list.get(size - 2);
		// A node directly under "rootId" has no real parent and also gets null. mergeTo skips the
		// old-parent leaf update in that case.
		if (!parentStruId.equals("rootId")) {
			return struDao.getStruView(parentStruId);
		}

		return null;
	}
	
	/**
	 * 根据全路径获得的全部组织结构id
	 * 
	 * @param struPath  全路径,如 rootId#1#4#6
	 * @return 全路径上的组织结构id列表
	 */
	private List getStruIdListByStruPath(String struPath) {
		// StringTokenizer drops empty tokens, so doubled or trailing "#" produce no empty ids. The
		// tokens keep path order, from the top of the structure down to the node.
		StringTokenizer st = new StringTokenizer(struPath, "#");
		List list = new ArrayList();
		while (st.hasMoreTokens()) {
			list.add(st.nextToken());
		}
		return list;
	}
	
	/**
	 * 替换相应下属成员的单位信息.（根据组织单位的单位类型的产生变化进行更新）
	 * @param list
	 *            该组织单位的所有下属成员组成的集合
	 * @param oldCropId
	 *            该组织单位的旧单位代码
	 * @param newCropId
	 *            该组织单位的新单位代码
	 */
	private final void changeCorp(List list, String oldCropId, String newCropId){
		// The list and both unit ids must be non-null, and both ids non-empty, otherwise
		// BSP.ORG.060 is thrown. The new unit must also exist as an organ, otherwise BSP.ORG.061.
		if (null != list && null != oldCropId && null != newCropId
				&& !oldCropId.equals("") && !newCropId.equals("")) {
			Stru stru = null;
			StruExt struExt = null;
			List struExtList = null;
			Organ newCropOrgan = (Organ) organDao.get(newCropId); // 检索单位
			if (newCropOrgan == null) {
				throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.061",
				"更改组织结构隶属单位时系统无法找到新的单位信息"));
			}
			for (int i = 0; i < list.size(); i++) {
				// Entries are cast to Stru, so the list must come from the DAO's getUnderling
				// rather than from a view query.
				stru = (Stru) list.get(i);
				struExtList = struExtDao.getStruExt(stru.getStruId());
				// For each underling, only its first "01" row that targets the old unit is
				// repointed, then the loop stops. Rows pointing at any other unit stay as they
				// are. Example: old "A", new "B": a person whose "01" row points to A now points
				// to B, while a sub-unit whose "01" row points to itself keeps it.
				for (int j = 0; j < struExtList.size(); j++) {
					struExt = (StruExt) struExtList.get(j);
					// 是单位且为旧单位
					if (struExt.getType() != null
							&& struExt.getType().equals("01")
							&& struExt.getTargetId() != null && struExt.getTargetId().equals(oldCropId)) {
					    struExt.setTargetId(newCropId);
					    struExtDao.updateStruExt(struExt);
						break;
					}
				}
			}
		} else {
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.060",
			"更改组织结构隶属单位时缺少必要的运行参数,操作无法继续"));
		}
	}
	
	/**
	 * 检验该组织单位更改类型后是否与其父节点及直接下级组织机构的类型满足组织机构关系.
	 * 
	 * @param parent
	 * @param curStruView
	 * @param curOragnType
	 * 
	 */
	private void isLegalOrganTypeUpdate(StruView parent, StruView curStruView, OrganType curOragnType) {	
		// The parent's organ type, the new organ type and the node's structure type are passed to
		// the rule domain as the (parent, child, structure) triple it checks.
		OrganType parentType = (OrganType) organTypeDao.get(parent.getOrganType());
		PubStruType struType = (PubStruType)pubStruTypeDao.get(curStruView.getStruType());
		struRuleDomain.checkIsLegal(parentType, curOragnType, struType);

		// 变更后的组织单元的直属子节点的组织单元类型都必须在当前组织单元的直属关系(针对struType)内
		List directUnderling = struDao.getDirectUnderling(curStruView);
		for (int i = 0; i < directUnderling.size(); i++) {
			StruView underlingView = (StruView) directUnderling.get(i);
			OrganType uderlingOrgantype = (OrganType) organTypeDao.get(underlingView.getOrganType());
			struRuleDomain.checkIsLegal(curOragnType, uderlingOrgantype, struType); // 直接下级的组织机构类型关系合法性
		}
	}
	
	
	/**
	 * 设定当前组织单位的单位以及所直属的部门.
	 *   
	 * @param struExtList2
	 *            该组织单位的上级组织单位的扩展数据（类型为00和01的扩展数据，即部门和单位）
	 * @param struView
	 *            操作后的组织机构StruView
	 * @param parentView 父节点的组织机构StruView
	 * @param newOrganType 修改后的组织类型
	 */

	private void setStruCropAndDept(List struExtList2, StruView struView,StruView parentView, OrganType newOrganType) {
    	// The parent's "00" and "01" targets are copied only when they are non-empty; a missing or
    	// empty parent row leaves the view's value as it was.
    	if(null != struExtList2 && struExtList2.size() > 0) {
    		StruExt struExt2 = null;
    		for (int j = 0; j < struExtList2.size(); j++) {
    			struExt2 = (StruExt) struExtList2.get(j);
    			//父节点部门
    			if (struExt2.getType().equals("00")) {  
    				if (null != struExt2.getTargetId() && !struExt2.getTargetId().equals("")) {
    					struView.setDeptId(struExt2.getTargetId());
    				}
    			}
    			// 父节点单位
    			if (struExt2.getType().equals("01")) {   
    				if (null != struExt2.getTargetId() && !struExt2.getTargetId().equals("")) {
    					struView.setCropId(struExt2.getTargetId());
    				}
    			}
    			
    		}
    	}
		// A department is its own department, so this overrides any department taken from the
		// parent.
		if(newOrganType.isDepartment()) {// 当前组织节点本身是部门
			struView.setDeptId(struView.getOrganId());
		}

		// The fallbacks use the parent's organ id and fire only while the view's value is still
		// null or empty. In update the unit was seeded with the stored unit, so that stored value
		// survives when the parent has no usable "01" row.
		if (null == struView.getCropId() || struView.getCropId().equals("")) { // 若父节点所属单位不存在
			struView.setCropId(parentView.getOrganId());
		}
		if (null == struView.getDeptId() || struView.getDeptId().equals("")) { // 若父节点所属部门不存在
			struView.setDeptId(parentView.getOrganId());
		}
	}
	
	
	/**
	 * 更新组织单位表、组织结构表和岗位单位部门扩展表相应的组织单位、岗位或者人员的信息.
	 * @param struView
	 * 
	 */

	private void updateOrganAndStru(StruView struView) {
    	
    	//update table pub_Organ
    	Organ organ=new Organ();
    	// The Organ is built only from the view, not merged with the stored row, so every column,
    	// including in-use, is written from whatever the view holds. update and updOrgan call this
    	// in every case, root or not, retyped or not.
    	organ.setOrganId(struView.getOrganId());
    	organ.setOrganCode(struView.getOrganCode());
    	organ.setOrganName(struView.getOrganName());
    	organ.setShortName(struView.getShortName());
    	organ.setOrganType(struView.getOrganType());
		organ.setInUse(struView.getInUseOrgan());
		organDao.update(organ);
		
		//update table pub_stru 
		Stru stru=new Stru();
		// The same holds for the stru row: path, level, order and leaf flag come from the view, so
		// callers must pass a full view loaded from storage rather than a partial one.
		stru.setStruId(struView.getStruId());
		stru.setOrganId(struView.getOrganId());
		stru.setParentId(struView.getParentId());
		stru.setStruType(struView.getStruType());
		stru.setStruPath(struView.getStruPath());
		stru.setStruLevel(struView.getStruLevel());
		stru.setStruOrder(struView.getStruOrder());
		stru.setIsLeaf(struView.getIsLeaf());
		stru.setInUse(struView.getInUseStru());
		struDao.updateStru(stru);
		
    	/**
		 * 单位表、部门表、主管岗表中的信息进行修改
		 */
    	List struExtList = struExtDao.getStruExt(struView.getStruId());
		// Existing ext rows are changed in place: "02" is repointed or removed, and "00" and "01"
		// are repointed when the view has a non-empty value. isHaveFlat records whether a "02" row
		// exists, so a new principal row is inserted only when there was none.
		StruExt struExt = null;
		//是否已有主管岗的标志
		boolean isHaveFlat = false;
		
        if (null != struExtList && struExtList.size() > 0) {
            for (int j = 0; j < struExtList.size(); j++) {                
        		struExt = (StruExt)struExtList.get(j);
        		if(struExt.getType().equals("02")){
        			isHaveFlat = true;
        			// 指定主管岗
            	    if(null !=struView.getPrincipalId() && !struView.getPrincipalId().equals("")) {	
            	        // The principal row's target is changed only when it differs from the
            	        // requested principal.
            	        if(!struExt.getTargetId().equals(struView.getPrincipalId())) {
            	            struExt.setTargetId(struView.getPrincipalId());
            	        }
            	    }else{
            	        //删除
            	        struExtDao.deleteStruExt(struExt.getId());
            	    }
        		}
        		// 是部门信息，且输入合格
    			if(struExt.getType().equals("00")) {
    				if(null !=struView.getDeptId() && !"".equals(struView.getDeptId())){
    					struExt.setTargetId(struView.getDeptId());
    				}
        		}
        		// 是单位信息，且输入合格
    			if(struExt.getType().equals("01")) {
    				if(null !=struView.getCropId() && !"".equals(struView.getCropId())){
    					struExt.setTargetId(struView.getCropId());
    				}
        		}
    			
        		struExtDao.updateStruExt(struExt);
            }

            // A requested principal with no existing "02" row gets a new row with a fresh id.
            // Department and unit rows are only updated in this method, never created.
            if (!isHaveFlat && null !=struView.getPrincipalId() && !struView.getPrincipalId().equals("") ) {	
                StruExt newStruExt = new StruExt();
                newStruExt.setId(getStruExtId());
                newStruExt.setType("02");
                newStruExt.setSrcId(struView.getOrganId());
                newStruExt.setTargetId(struView.getPrincipalId());
                newStruExt.setStruType(struView.getStruType());
                newStruExt.setStruId(struView.getStruId());
                struExtDao.insertStruExt(newStruExt);
            }
            
        }else {
            // A node with no ext rows at all gains only a principal row, and only when one is
            // requested. Its id comes from the same "STRU_EXT_ID" sequence that getStruExtId uses.
            if (null !=struView.getPrincipalId() && !struView.getPrincipalId().equals("")) {
                StruExt newStruExt = new StruExt();
                newStruExt.setId(MaxValueUtil.nextStringValue("STRU_EXT_ID"));
                newStruExt.setType("02");
                newStruExt.setSrcId(struView.getOrganId());
                newStruExt.setTargetId(struView.getPrincipalId());
                newStruExt.setStruType(struView.getStruType());
                newStruExt.setStruId(struView.getStruId());
                struExtDao.insertStruExt(newStruExt);
            }
        }  
	}
	
	/** 
	 * 组织结构成员相关的新增操作共用此方法.
	 * 
	 * @param struView 被增加的组织结构
	 * @param parentStruView 被增加的组织结构的父组织结构
	 * @return 新增的组织结构成员id
	 */
	public String create(StruView struView, StruView parentStruView) {
		//岗位下只允许有一个成员
		if(parentStruView.getOrganType().substring(0,1).equals("6")){
			// The one-member-per-post rule applies only when the parent's type starts with "6" and
			// the "check_post" setting equals "true" in any letter case. Here any existing child
			// of the post blocks the insert, whatever its type.
			String checkPost=BspConfig.getString("org.lorvalix.bsp.organization.check_post");
			if(checkPost != null && checkPost.equalsIgnoreCase("true")){
				List list=getDirectUnderling(parentStruView);
				if(list!=null && list.size()>0){
					throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.062", "一个岗位下面只允许有一个在岗员工！"));
				}
			}
		}
		
		//入机构表
		Organ pubOrgan = new Organ();
		//未指定机构ID时由系统生成
		if(null != struView.getOrganId() && !struView.getOrganId().equals("")) {
		    // An organ id supplied by the caller is kept; otherwise the next "ORGAN_ID" sequence
		    // value is used.
		    pubOrgan.setOrganId(struView.getOrganId());
		} else {
		    pubOrgan.setOrganId(getOrganId());
		}
		
		pubOrgan.setOrganCode(struView.getOrganCode());
		pubOrgan.setOrganName(struView.getOrganName());
		pubOrgan.setShortName(struView.getShortName());
		pubOrgan.setOrganType(struView.getOrganType());
		pubOrgan.setInUse(struView.getInUseOrgan());

		// Unlike update, the check also runs for a null or empty code, so whether such a code is
		// accepted depends on what isExistOrganCode returns for it.
		if (isExistOrganCode(pubOrgan.getOrganCode()) ) {  //防止唯一键值重复
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.056",
					"要增加的组织代码与已有组织代码重复！"));
		}
		// The organ row is inserted before the stru checks below, so a BSP.ORG.064 from
		// checkIsHasSameOrgan is thrown after this insert.
		organDao.insertOrgan(pubOrgan);  //新建组织单位

		//入组织结构关系表
		Stru pubStru = new Stru();
		if(null != struView.getStruId() && !struView.getStruId().equals("")) {
			pubStru.setStruId(struView.getStruId());
		} else {
			pubStru.setStruId(getStruId());
		}

		pubStru.setOrganId(pubOrgan.getOrganId());
		// The new node inherits the parent's structure type. Its parent id is the parent's organ
		// id, not its stru id: parentId links by organ, while the path links by stru ids.
		pubStru.setStruType(parentStruView.getStruType());
		pubStru.setParentId(parentStruView.getOrganId());
		// Level is one below the parent: a parent at level 2 gives a child at level 3.
		pubStru.setStruLevel(parentStruView.getStruLevel()+1); // 父节点的层次+1
		
		// The path is the parent's path plus "#" and the new stru id: parent "rootId#1#4" with new
		// id "9" gives "rootId#1#4#9".
		StringBuffer strumPath = new StringBuffer(parentStruView.getStruPath()); // 父节点的全路径 + 本struId
		strumPath.append("#");
		strumPath.append(pubStru.getStruId());
		pubStru.setStruPath(strumPath.toString());
		
		// Order is computed before the insert, so the new node is not counted yet: with 3 existing
		// children it gets (3 + 1) * 200 = 800.
		pubStru.setStruOrder(getStruOrder(parentStruView));
		// A new node has no children, so it starts as a leaf; the parent's own flag is updated
		// after the insert.
		pubStru.setIsLeaf("1");
		
		pubStru.setInUse(struView.getInUseStru());
		// The same organ may appear only once among a parent's direct children. This matters most
		// when the caller supplied an existing organ id.
		checkIsHasSameOrgan(parentStruView, pubOrgan); //同级的重复校验
		
		// Inserted before changeStruLeafState runs, so isHasUnderling already sees the new child
		// and turns a leaf parent into a non-leaf.
		struDao.insertStru(pubStru);//建组织结构表
        /**
		 * 更改父节点的isLeaf
		 */
		changeStruLeafState(parentStruView);	// 若父节点原本为叶子，则为非叶子
		
		/**
		 * 在单位表、部门表、主管岗表中保存新增的组织机构成员.
		 */
		saveStruExt(struView, pubStru, pubOrgan, parentStruView);
		
		//将刚才操作成功的struView值赋回来
		translateToStruView(pubStru, struView);
		
		/**
		 * 通知所有的观察者插入完毕
		 */
		for (int i = 0; i < struDispatcher.size(); i++) {
			// By now struView holds the generated ids and path, plus the department, unit and
			// principal written by saveStruExt, so dispatchers see the stored state.
			struDispatcher.get(i).create(struView.toXml());
		}
		
		// Returns the caller's stru id when one was supplied, otherwise the generated one.
		return pubStru.getStruId();
	}
	
	/**
	 * 将刚才操作成功的Stru数据转换为StruView
	 * @param stru
	 * @param struView
	 */
	private void translateToStruView(Stru stru, StruView struView){
		// Copies the generated ids, path, parent, type, leaf and in-use flags back onto the
		// caller's view. Level and order are not copied and keep whatever the caller had.
		struView.setStruId(stru.getStruId());
    	struView.setOrganId(stru.getOrganId());
    	struView.setStruPath(stru.getStruPath());
    	struView.setParentId(stru.getParentId());
    	struView.setInUseStru(stru.getInUse());
    	struView.setStruType(stru.getStruType());
    	struView.setIsLeaf(stru.getIsLeaf());
	}
		
	/**
	 * 获取组织结构Id.
	 * @return
	 */
	public String getStruId(){
		// Each call draws a new value from the "STRU_ID" sequence through MaxValueUtil.
		return MaxValueUtil.nextStringValue("STRU_ID");
	}
	/**
	 * 获取组织单位Id.
	 * @return
	 */
	public String getOrganId(){
		// Each call draws a new value from the "ORGAN_ID" sequence.
		return MaxValueUtil.nextStringValue("ORGAN_ID");
	}
	/**
	 * 获取组织结构扩展数据Id.
	 * @return
	 */
	public String getStruExtId(){
		// Each call draws a new value from the "STRU_EXT_ID" sequence. Ext inserts in this class
		// take their ids from here or from that sequence directly.
		return MaxValueUtil.nextStringValue("STRU_EXT_ID");
	}
	
	
	/**
	 * 设置组织顺序号
	 * 
	 * @param parentStruView 当前组织机构的父结点的StruView对象
	 * @return 当前组织机构在父结点下的顺序号
	 */
	private int getStruOrder(StruView parentStruView) {
		// Counts the direct children through getDirectUnderling, which also loads their ext rows,
		// and returns (count + 1) * 200. No children gives 200; four children give 1000.
		return (getDirectUnderling(parentStruView).size() + 1) * ORDER_INCREMENT;
	}
	
	/**
	 * 验证由parentView、pubOrgan构成的组织机构成员在组织结构中是否已经存在
	 * 
	 * @param parentView
	 * @param pubOrgan
	 */
	public void checkIsHasSameOrgan(StruView parentView, Organ pubOrgan) {
		// Compares the organ ids of the parent's direct children with the candidate organ and
		// throws BSP.ORG.064 on a match. Going through getDirectUnderling lets "rootId" work as
		// the parent.
		List list = getDirectUnderling(parentView);	// parent的直属下级结构成员
		int length = list.size();
		StruView struView = null;
		for (int i = 0; i < length; i++) {
			struView = (StruView) list.get(i);
			if (struView.getOrganId().equals(pubOrgan.getOrganId())) {  // 同一个organId
				throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.064",
						"待增加的组织单元在组织结构中已经存在."));
			}
		}
	}

	
	/**
	 * 根据parentStruView是否有下属,更改parentStruView的叶子属性
	 * 原始parentStruView是叶子结点，现在有插入了，则非叶子；反之，则相反.
	 * @param parentStruView
	 */
	private void changeStruLeafState(StruView parentStruView) {
		// Recomputes the parent's leaf flag from whether it now has children: "1" with children
		// becomes "0", and "0" without children becomes "1". A flag that already matches causes no
		// write.
		boolean hasUnderling = isHasUnderling(parentStruView); // 是否有下属
		if (hasUnderling && parentStruView.getIsLeaf().equals("1")) { // 原始是叶子，但又有下属了，则非叶子
			parentStruView.setIsLeaf("0");

			// updateStru takes a whole row, so every column is copied from the view. The view must
			// therefore hold the stored path, level, order and in-use values; its own leaf flag is
			// also changed.
			Stru pubStru = new Stru();
			pubStru.setStruId(parentStruView.getStruId());
			pubStru.setOrganId(parentStruView.getOrganId());
			pubStru.setStruType(parentStruView.getStruType());
			pubStru.setParentId(parentStruView.getParentId());
			pubStru.setStruPath(parentStruView.getStruPath());
			pubStru.setStruLevel(parentStruView.getStruLevel());
			pubStru.setStruOrder(parentStruView.getStruOrder());
		
			pubStru.setIsLeaf(parentStruView.getIsLeaf());
			pubStru.setInUse(parentStruView.getInUseStru());	
			struDao.updateStru(pubStru);
		}
		
		if (!hasUnderling && parentStruView.getIsLeaf().equals("0")) { // 原始非叶子，但又没有下属了，则为叶子
			parentStruView.setIsLeaf("1");
			Stru pubStru = new Stru();
			pubStru.setStruId(parentStruView.getStruId());
			pubStru.setOrganId(parentStruView.getOrganId());
			pubStru.setStruType(parentStruView.getStruType());
			pubStru.setParentId(parentStruView.getParentId());
			pubStru.setStruPath(parentStruView.getStruPath());
			pubStru.setStruLevel(parentStruView.getStruLevel());
			pubStru.setStruOrder(parentStruView.getStruOrder());
		
			pubStru.setIsLeaf(parentStruView.getIsLeaf());
			pubStru.setInUse(parentStruView.getInUseStru());
			struDao.updateStru(pubStru);
		}
	}
	
	/**
	 * 是否拥有下属
	 * 
	 * @param parentStruView
	 * @return
	 */
	public boolean isHasUnderling(StruView parentStruView) {
		// Delegates to the DAO. delStru uses it to refuse deleting a node that still has children,
		// and changeStruLeafState uses it to set leaf flags.
		return struDao.isHasUnderling(parentStruView);
	}
	 
	
	/**
	 * 判断组织代码是否存在。
	 * 
	 * @param organCode  组织代码
	 * @return  true 存在; false 不存在
	 */
	public boolean isExistOrganCode(String organCode) {
		// A null or empty result means the code is free; any row at all means it is taken.
		List organList = organDao.isExistOrganCode(organCode);
		if (null != organList && organList.size() > 0)
        {
            return true;
        }else {
            return false;
        }
	}
	
	/**
	 * 在结构单位、部门结构关系表中插入数据.
	 * 
	 * @param struView
	 *            被增加的组织结构信息
	 * @param pubStru
	 *            组织结构成员信息
	 * @param pubOrgan
	 *            组织单位信息
	 * @param parentView
	 *            父组织结构信息
	 */

	private void saveStruExt(StruView struView, Stru pubStru, Organ pubOrgan, StruView parentView) {
	    // The ext rows depend on the new node's organ type. Departments and legal entities point
	    // "00" at themselves; every other type inherits department and unit from parentView.
	    OrganType organType = (OrganType) organTypeDao.get(struView.getOrganType());
		
		StruExt struExt = null;
        // 部门
        if (organType.isDepartment()) {
            struExt = new StruExt();
            // One StruExt object is reused for every insert in a branch. Each insert first gets a
            // fresh id and the new type and target.
            struExt.setId(getStruExtId());
            struExt.setType("00");
            struExt.setSrcId(pubOrgan.getOrganId());
            struExt.setTargetId(pubOrgan.getOrganId());  /* 部门的部门ID = 自己 */
            struExt.setStruType(pubStru.getStruType());
            struExt.setStruId(pubStru.getStruId());
            // NOTE: 部门
            struView.setDeptId(pubOrgan.getOrganId());
            struView.setDeptName(pubOrgan.getOrganName());
            struExtDao.insertStruExt(struExt);

            struExt.setId(getStruExtId());
            struExt.setType("01");
            struExt.setSrcId(pubOrgan.getOrganId());
            // 父节点单位
            if(null != parentView.getCropId() && !parentView.getCropId().equals("")){
            	struExt.setTargetId(parentView.getCropId());
            	struView.setCropId(parentView.getCropId());  /* 部门的  单位Id = 父节点的单位Id */
            	struView.setCropName(parentView.getCropName());
            }
            else{
            	struExt.setTargetId(pubOrgan.getOrganId()); 
             	/* 部门  单位Id = 部门自己的Id(部门) */
            	struView.setCropId(pubOrgan.getOrganId());
            	struView.setCropName(pubOrgan.getOrganName());
            }
            struExt.setStruType(pubStru.getStruType());
            struExt.setStruId(pubStru.getStruId());
            struExtDao.insertStruExt(struExt);

            // The principal row is written only when the caller chose a principal; the view
            // already carries that id and name.
            if (struView.getPrincipalId() != null && !struView.getPrincipalId().equals("")) { //用户输入的主管岗
                struExt.setId(getStruExtId());
                struExt.setType("02");
                struExt.setSrcId(pubOrgan.getOrganId());
                struExt.setTargetId(struView.getPrincipalId());
                struExt.setStruType(pubStru.getStruType());
                struExt.setStruId(pubStru.getStruId());
                // NOTE: 主管岗
                struView.setPrincipalId(struView.getPrincipalId());
                struView.setPrincipalName(struView.getPrincipalName());

                struExtDao.insertStruExt(struExt);
            }
            
        }
        
        // 法人实体
        if (organType.isLegalEntity()) {
            // A legal entity is its own department and its own unit, so both its rows target its
            // organ id.
            struExt = new StruExt();
            struExt.setId(getStruExtId());
            struExt.setType("00");
            struExt.setSrcId(pubOrgan.getOrganId());
            struExt.setTargetId(pubOrgan.getOrganId()); /* 单位的部门Id = 自己 */
            struExt.setStruType(pubStru.getStruType());
            struExt.setStruId(pubStru.getStruId());
            // NOTE: 部门
            struView.setDeptId(pubOrgan.getOrganId());
            struView.setDeptName(pubOrgan.getOrganName());
            struExtDao.insertStruExt(struExt);

            struExt.setId(getStruExtId());
            struExt.setType("01");
            struExt.setSrcId(pubOrgan.getOrganId());
            struExt.setTargetId(pubOrgan.getOrganId());/* 单位 单位Id = 自己 */
            struExt.setStruType(pubStru.getStruType());
            struExt.setStruId(pubStru.getStruId());
            // NOTE: 单位
            struView.setCropId(pubOrgan.getOrganId());
            struView.setCropName(pubOrgan.getOrganName());
            struExtDao.insertStruExt(struExt);

            if (struView.getPrincipalId() != null && !struView.getPrincipalId().equals("")) {
                struExt.setId(getStruExtId());
                struExt.setType("02");
                struExt.setSrcId(pubOrgan.getOrganId());
                struExt.setTargetId(struView.getPrincipalId());
                struExt.setStruType(pubStru.getStruType());
                struExt.setStruId(pubStru.getStruId());

                struView.setPrincipalId(struView.getPrincipalId());
                struView.setPrincipalName(struView.getPrincipalName());

                struExtDao.insertStruExt(struExt);
            }
        }
        
        // 既非单位也非部门：部门、单位取父节点的
        if (!organType.isLegalEntity() && !organType.isDepartment()) {
            // Any other type, such as a post or a person, points both rows at the parent view's
            // department and unit. parentView must therefore carry those values, as views returned
            // by getStruView do.
            struExt = new StruExt();
            struExt.setId(getStruExtId());
            struExt.setType("00");
            struExt.setSrcId(pubOrgan.getOrganId());
            // 部门Id
            struExt.setTargetId(parentView.getDeptId());
            struExt.setStruType(pubStru.getStruType());
            struExt.setStruId(pubStru.getStruId());
            // NOTE: 部门
            struView.setDeptId(parentView.getDeptId());
            struView.setDeptName(parentView.getDeptName());

            struExtDao.insertStruExt(struExt);
            
            struExt.setId(getStruExtId());
            struExt.setType("01");
            struExt.setSrcId(pubOrgan.getOrganId());
            struExt.setTargetId(parentView.getCropId());
            struExt.setStruType(pubStru.getStruType());
            struExt.setStruId(pubStru.getStruId());
            // NOTE: 单位
            struView.setCropId(parentView.getCropId());
            struView.setCropName(parentView.getCropName());

            struExtDao.insertStruExt(struExt);

            if (struView.getPrincipalId() != null && !struView.getPrincipalId().equals("")) {
                struExt.setId(getStruExtId());
                struExt.setType("02");
                struExt.setSrcId(pubOrgan.getOrganId());
                struExt.setTargetId(struView.getPrincipalId());
                struExt.setStruType(pubStru.getStruType());
                struExt.setStruId(pubStru.getStruId());

                struView.setPrincipalId(struView.getPrincipalId());
                struView.setPrincipalName(struView.getPrincipalName());

                struExtDao.insertStruExt(struExt);
            }
        }
	}

	
	/**
	 * 删除单点信息，并对组织结构映射表进行更新.
	 * 
	 * @param struView
	 *            被删除的组织结构信息
	 */
	public void delStru(StruView struView) {
		
		// The node must exist; a missing row gives BSP.ORG.065 before anything is deleted.
		Stru pubStru = struDao.getStru(struView.getStruId());
		if(null == pubStru){
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.065",
					"删除组织操作出现错误，可能原因是待删除组织在系统中不存在或数据库无法正常连接。"));
		}
		
		// Top nodes, whose parent id is "rootId", can never be deleted through this method.
		if (pubStru.getParentId() != null && pubStru.getParentId().equals("rootId")) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.066",
					"组织结构根结点不允许删除！"));
		}
		
		// 判断当前组织结构成员是否含有下级成员.
		if(isHasUnderling(struView) ){
			// Children must be removed first. The check is made with the caller's view, before the
			// principal check and the ext-row delete.
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.067",
					"当前组织结构成员包含下级成员,在删除该成员前请先删除其下级成员."));
		}
		
		// 检查被删除的是否主管岗,若是，报错
		isPrincipal(struView);

		/**
		 * 删除组织结构扩展表中相应的信息（部门、单位、主管岗）
		 */
		delStruExt(struView);
		
		// An organ may be placed under several parents. With more than one placement only this
		// stru row is removed; with exactly one, both the stru row and the organ row go. Example:
		// an organ under two departments keeps its organ row after the first of its nodes is
		// deleted.
		List struList=struDao.getStruByOrganId(struView.getOrganId());
		if(struList!=null&&struList.size()>0){
			if(struList.size()>1){
				//同时删除组织结构表
				struDao.delStru(struView.getStruId());
			}else{
				//同时删除组织结构表和组织单位表
				struDao.delStru(struView.getStruId());
				organDao.delOrgan(struView.getOrganId());			
			}
		}else{
			// No placement at all for the organ gives BSP.ORG.068; by then the node's ext rows
			// have already been deleted.
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.068",
					"删除组织操作出现错误，可能原因是待删除组织在系统中不存在!"));
		}
		
		
		/**
		 * 通知所有的观察者删除完毕
		 */
		for (int i = 0; i < struDispatcher.size(); i++) {
			// Dispatchers are told only after the rows are gone.
			struDispatcher.get(i).delete(struView.toXml());
		}
	}
	
	/**
	 * 是否主管岗 若是，报错.
	 * 
	 * @param struView
	 *            被判断的组织结构
	 */
	private void isPrincipal(StruView struView){
		// Looks for "02" rows whose target is this organ, that is, nodes that name it as their
		// principal post. Any such row stops the delete, so those nodes must get another principal
		// first.
		List list = struExtDao.getStruExtByTypeAndTargetId(struView.getOrganId(), "02");
		if (null != list && list.size() > 0)
        {
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.069",
					"要删除的组织是其他组织的管理岗/负责人，请重新指定管理岗/负责人！"));
        }
	}
	
	/**
	 * 删除组织结构扩展表中相应的信息（部门、单位、主管岗）.
	 * 
	 * @param struView
	 *            被删除的组织结构
	 */
	private void delStruExt(StruView struView) {
		// Removes every ext row of the node in one DAO call, whatever its type, before the stru
		// row is deleted.
		struExtDao.delAllStruExtByStru(struView);
	}
	
	/**
	 * 给新添加的组织结构类型的根节点赋值。
	 * 供struTypeDomain调用。
	 * 
	 * @param pubStru    组织结构的Stru类型
	 * @param pubStruType    待新加的组织结构结点的PubStruType类型
	 * @return    标志被成功添加的组织结构成员的Stru类型
	 */
	public Stru createForStruType(Stru pubStru,PubStruType pubStruType) {
		
		// Creates the top node of a structure type: parent "rootId", level 1, path "rootId#" plus
		// the id, order 200, leaf and in use. No organ row is written here, only the stru row and
		// two ext rows.
		if(null == pubStru){
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.070",
			"在组织结构中添加新组织成员时传入的参数为空,操作无法继续."));
		}
		Stru stru = new Stru();
        String p_struId = pubStru.getStruId();
        // A stru id given on pubStru is kept; otherwise a new one is drawn. The returned Stru is a
        // new object, not pubStru.
        if(null == p_struId || p_struId.equals("")) {
            p_struId = getStruId();
        }
		//未指定时id自动生成
		stru.setStruId(p_struId);
		//单位id
		stru.setOrganId(pubStru.getOrganId());
		//组织结构类型
		stru.setStruType(pubStruType.getStruType());
		//父节点id
		stru.setParentId("rootId");
		//级别
		stru.setStruLevel(1);
		//组织全路径
		StringBuffer strumPath=new StringBuffer();
		strumPath.append("rootId");
		strumPath.append("#");
		strumPath.append(p_struId);
		stru.setStruPath(strumPath.toString());
		//isLeaf
		stru.setIsLeaf("1");
		//排序顺序
		stru.setStruOrder(ORDER_INCREMENT);
		//是否可用
		stru.setInUse("1");
		//保存到组织结构表中
		struDao.insertStru(stru);
		//将扩展数据保存到表中
		StruExt struExt = new StruExt();
		// The top organ is its own department ("00") and its own unit ("01"). Later children
		// inherit these through their parent's ext data.
		struExt.setId(getStruExtId());
        struExt.setType("00");
        struExt.setSrcId(stru.getOrganId());
        struExt.setTargetId(stru.getOrganId());
        struExt.setStruId(stru.getStruId());
        struExt.setStruType(stru.getStruType());
        struExtDao.insertStruExt(struExt);
        
        struExt.setId(getStruExtId());
        struExt.setType("01");
        struExt.setSrcId(stru.getOrganId());
        struExt.setTargetId(stru.getOrganId());
        struExt.setStruId(stru.getStruId());
        struExt.setStruType(stru.getStruType());
        struExtDao.insertStruExt(struExt);
        
    	return stru;
	}
	
	/**
	 * 将已有的组织单元添加到指定组织结构成员下.
	 * 
	 * @param organId 待添加的组织单元id
	 * @param parentStruId 父组织结构成员id
	 * @return 新增的组织结构成员
	 */
	public StruView addSelectStru(String organId, String parentStruId) {
		// Attaches an existing organ under a parent, after checking three things: the organ is not
		// already on the parent's path, a post does not already hold a person, and a legal entity
		// is not already placed in this structure type.
		StruView parentView = getStruView(parentStruId);
		PubStruType pubStruType = (PubStruType) pubStruTypeDao.get(parentView.getStruType());
		// 组织机构不能成为自身下级的下级
		checkIsHasLoopInStruType(getStruIdListByStruPath(parentView.getStruPath()), organId);
		Organ organ = organDao.getOrgan(organId);
		//岗位下只允许有一个人员
		String checkPost = BspConfig.getString("org.lorvalix.bsp.organization.check_post");
		// Here only existing children whose type starts with "8" count, so a post may still take
		// children of other types.
		if (checkPost != null && checkPost.equalsIgnoreCase("true") && parentView.getOrganType().startsWith("6")) {
			List list = getDirectUnderling(parentView);
			for (int i = 0; i < list.size(); i++) {
				if (((StruView) list.get(i)).getOrganType().startsWith("8")) {
					throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.062", "一个岗位下面只允许有一个在岗员工！"));
				}
			}
		}
		// Any existing placement of the organ in this structure type blocks a legal entity, which
		// may have only one parent. Other types may be placed several times.
		List list = organDao.getListByOrganId(organId, pubStruType.getStruType());
		OrganType organType = (OrganType) organTypeDao.get(organ.getOrganType());
		if (list != null && list.size() >= 1 && organType.isLegalEntity()) { // 单位实体只能有一个上级
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.072",
					"同一单位实体在组织结构里面只能有一个上级."));
		}
		Stru pubStru = new Stru();
		// A new stru id is always generated here. Level, path, order, leaf flag and ext rows are
		// filled in by createForAdd.
		pubStru.setStruId(getStruId());
		pubStru.setOrganId(organ.getOrganId());
		pubStru.setStruType(parentView.getStruType());
		pubStru.setParentId(parentView.getOrganId());
		return createForAdd(parentView, pubStru);
	}
	
	/**
	 * 检测organId对应的组织机构是否已在全路径struIdList上，防止组织机构成为自身下级的下级.
	 * 
	 * @param struIdList 全路径上的组织结构id列表
	 * @param organId 待检测的组织机构id
	 */
	private void checkIsHasLoopInStruType(List struIdList, String organId) {
		// Missing arguments give BSP.ORG.073; an empty path list means there is nothing to check.
		if (null == struIdList || null == organId || organId.equals("")) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.073", "检测组织机构成员上下级合法性时缺少必要的参数"));
		}
		if (struIdList.size() == 0) {
			return;
		}
		String curStruId = null;
		for (int i = 0; i < struIdList.size(); i++) {
			curStruId = (String) struIdList.get(i);
			// "rootId" has no stored row and is skipped. Every other id on the path is loaded to
			// read its organ id.
			if (!curStruId.equals("rootId") && struDao.getStru(curStruId).getOrganId().equals(organId)) {
				throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.074",
						"当前操作无法继续，组织机构不能成为自身的下级组织的下级。"));
			}
		}
	}
	
	/**
	 * 在parentView下新增组织结构成员pubStru，返回新增的struview.
	 * 
	 * @param parentView 父组织结构成员
	 * @param pubStru 待新增的组织结构成员
	 * @return
	 */
	public StruView createForAdd(StruView parentView, Stru pubStru) {
		// Attaches an already built Stru under parentView in this order: duplicate and rule
		// checks, then the derived fields, the insert, the ext rows and finally the parent's leaf
		// flag.
		PubStruType pubStruType = (PubStruType) pubStruTypeDao.get(parentView.getStruType());
		if (null != pubStru && null != parentView) {
			Organ organ = organDao.getOrgan(pubStru.getOrganId());
			checkIsHasSameOrgan(parentView, pubStru);
			OrganType parentOrganType = (OrganType) organTypeDao.get(parentView.getOrganType());
			OrganType organType = (OrganType) organTypeDao.get(organ.getOrganType());
			//检验两个成员之间的关系是否合法
			struRuleDomain.checkIsLegal(parentOrganType, organType, pubStruType);
			// A new node is a leaf at parent level + 1, with path = parent path + "#" + its id,
			// the next order slot, and in use.
			pubStru.setIsLeaf("1");
			pubStru.setStruLevel(parentView.getStruLevel() + 1);
			StringBuffer strumPath = new StringBuffer(parentView.getStruPath());
			strumPath.append("#");
			strumPath.append(pubStru.getStruId());
			pubStru.setStruPath(strumPath.toString());
			pubStru.setStruOrder(getStruOrder(parentView));
			pubStru.setInUse("1");
			struDao.insertStru(pubStru);
			// Ext rows are written after the stru insert and before the leaf update, in the same
			// order as create.
			createStruExt(organType, pubStru, parentView);
			changeStruLeafState(parentView);
			// Returns a freshly loaded view, so the caller gets the stored values plus the new ext
			// data.
			return getStruView(pubStru.getStruId());
		} else {
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.070",
			"在组织结构中添加新组织成员时传入的参数为空,操作无法继续."));
		}
	}
	
	/**
	 * 写入新增组织结构成员的部门、单位扩展数据.
	 * 
	 * @param organType 新增成员的组织类型
	 * @param pubStru 新增的组织结构成员
	 * @param parentView 父组织结构成员
	 */
	private void createStruExt(OrganType organType, Stru pubStru, StruView parentView) {
		// Unlike saveStruExt, the branches are exclusive, with legal entity tested first, and no
		// principal row is written. A department takes the parent's unit with no fallback to
		// itself.
		StruExt struExt = new StruExt();
		if (organType.isLegalEntity()) {
			struExt.setId(getStruExtId());
			struExt.setType("00");
			struExt.setSrcId(pubStru.getOrganId());
			struExt.setTargetId(pubStru.getOrganId());
			struExt.setStruId(pubStru.getStruId());
			struExt.setStruType(pubStru.getStruType());
			struExtDao.insertStruExt(struExt);

			struExt.setId(getStruExtId());
			struExt.setType("01");
			struExt.setSrcId(pubStru.getOrganId());
			struExt.setTargetId(pubStru.getOrganId());
			struExt.setStruId(pubStru.getStruId());
			struExt.setStruType(pubStru.getStruType());
			struExtDao.insertStruExt(struExt);
		} else if (organType.isDepartment()) {
			struExt.setId(getStruExtId());
			struExt.setType("00");
			struExt.setSrcId(pubStru.getOrganId());
			struExt.setTargetId(pubStru.getOrganId());
			struExt.setStruId(pubStru.getStruId());
			struExt.setStruType(pubStru.getStruType());
			struExtDao.insertStruExt(struExt);

			struExt.setId(getStruExtId());
			struExt.setType("01");
			struExt.setSrcId(pubStru.getOrganId());
			struExt.setTargetId(parentView.getCropId());
			struExt.setStruId(pubStru.getStruId());
			struExt.setStruType(pubStru.getStruType());
			struExtDao.insertStruExt(struExt);
		} else {
			struExt.setId(getStruExtId());
			struExt.setType("00");
			struExt.setSrcId(pubStru.getOrganId());
			struExt.setTargetId(parentView.getDeptId());
			struExt.setStruId(pubStru.getStruId());
			struExt.setStruType(pubStru.getStruType());
			struExtDao.insertStruExt(struExt);

			struExt.setId(getStruExtId());
			struExt.setType("01");
			struExt.setSrcId(pubStru.getOrganId());
			struExt.setTargetId(parentView.getCropId());
			struExt.setStruId(pubStru.getStruId());
			struExt.setStruType(pubStru.getStruType());
			struExtDao.insertStruExt(struExt);
		}
	}
	
	/**
	 * 通过struId查找相对下级组织机构信息
	 * 
	 * @param struId   待查找下级组织机构的组织机构id
	 * @return    组织机构id为struId直属下级的组织机构的列表
	 */
	public List getSimpleDirectUnderling(String struId) {			
		StruView struView;
		// For "rootId" a pseudo view is built with structure type "00", unlike getDirectUnderling,
		// which keeps the caller's type. Children are returned without ext data.
		if (struId.equals("rootId")) { 
			struView = new StruView();		
			struView.setOrganId(struId);
			struView.setStruPath(struId);
			struView.setStruType("00");
		}
		else {
			struView = struDao.getStruView(struId);
		}		
		return struDao.getDirectUnderling(struView);
	}	
	
	
	/**
	 * 修改组织结构直属下级的排序号码.
	 * 
	 * @param struId
	 *            要排序的组织结点成员的id
	 * @param curSubStruIds
	 *            按要求新的排序号后的组织结点成员的id
	 * @return 被修改的组织结点成员的个数
	 */
	public int changeDirectUnderlingOrder(String struId, List curSubStruIds) {
		/**
		 * 调用此方法需要传入的组织机构Id的个数应该与实际从数据库中获得的个数相等
		 */
		int size = getSimpleDirectUnderling(struId).size();		
		int changedSize = 0;
		// The caller must pass exactly as many ids as the node has direct children, otherwise
		// BSP.ORG.077. Only the count is compared, not the ids themselves.
		if (null == curSubStruIds || curSubStruIds.size() != size) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.077",
					"成员排序缺少必要的运行参数，操作无法继续。"));
		}

		int curSize = curSubStruIds.size();

		String curStruId = null;
		int curOrder = 0;
		Stru pubStru = null;
		for (int i = 0; i < curSize; i++) {
			curStruId = (String) curSubStruIds.get(i);
			pubStru = struDao.getStru(curStruId);   
			// 新的顺序 = (i + 1) * 200
			curOrder = ORDER_INCREMENT * (i + 1);
			// Only rows whose order actually changes are written and counted. Example: stored
			// 3=200, 5=400, 7=600 and the new list [7, 3, 5] give 7→200, 3→400 and 5→600, all
			// changed, so 3 is returned; the unchanged list [3, 5, 7] returns 0.
			if (curOrder != pubStru.getStruOrder()) {
				pubStru.setStruOrder(curOrder); // 修改
				struDao.updateStru(pubStru); // 更新
				changedSize++;
			}
		}
		return changedSize;
	}
	
	
	
	/**
	 * 将组织结构成员连同其下级移动到新的父结点下.
	 * 
	 * @param struId 待移动的组织结构成员id
	 * @param curParentId 新的父结点id
	 * @return 新的父结点的StruView
	 */
	
	public StruView mergeTo(String struId, String curParentId) {
		// The moved node is loaded with its ext data, because its current unit and department are
		// compared with the target's further down.
		StruView curStruView = (StruView) getStruView(struId);  // 先获取当前组织结构成员_移动结点
		if ( null == curStruView ) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.078",
					"组织合并出现操作错误，可能原因是待合并组织在系统中不存在或数据库无法正常连接。"));
		} 
	
		StruView parentStruView = getStruView(curParentId);  // 根据新的父结点id，获取父结点的StruView对象
		
		// 组织结构最高成员不允许移动
		if (isTopMember(struId)) { 
			// The node registered as the root of its structure type cannot be moved.
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.079","最高组织单元不能成为组织结构中任何成员的下级!"));
		}
		String newParentStruPath = parentStruView.getStruPath(); // 目标结点的全路径
		String stru_path = curStruView.getStruPath(); // 待移动的组织结构结点的全路径
			    
		// These are the stru ids on the target's path. Neither the moved organ nor any organ below
		// it may appear on them.
		List struIdList = getStruIdListByStruPath(newParentStruPath); // 目标结点全路径上的组织结构id
			    		
		// 检测待移动成员是否在目标结点的全路径上
		checkIsHasLoopInStruType(struIdList, curStruView.getOrganId());
		
		// The subtree is read before anything changes, because its old paths are needed to rewrite
		// them later.
		List underlingList = getUnderling(struId, true); // 待移动的组织结构的下属结构成员
		// The old parent is captured before the move so its leaf flag can be recomputed
		// afterwards.
		StruView oldParentView = getParent(struId); // 移动前的父结点
		checkIsHasSameMember(struIdList, underlingList);  // 检测待移动成员的下属是否在目标结点的全路径上
			    
		// 若目标节点是源结点自身或者以下，则不能进行移动
		if (newParentStruPath.startsWith(stru_path)) {
			// A target whose path starts with the node's own path is the node itself or one of its
			// descendants. Example: node "rootId#1#4" and target "rootId#1#4#6" are refused with
			// BSP.ORG.080.
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.080","不能将上级组织机构并入下级组织机构"));
		}
		
		// When a person ("8") moves under a post ("6") while "check_post" is "true", the post must
		// not already hold a person.
		if(curStruView.getOrganType().startsWith("8") ) { //待移动的是人员
			String checkPost=BspConfig.getString("org.lorvalix.bsp.organization.check_post");
			if(checkPost != null && checkPost.equalsIgnoreCase("true")) {
				if(parentStruView.getOrganType().startsWith("6") ) { // 目标结点是岗位
				    List list = getDirectUnderling(parentStruView);
				    for(int i=0;i<list.size();i++){
				        if(((StruView)list.get(i)).getOrganType().startsWith("8")){ // 目标岗位下已有人员
				            throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.062", "一个岗位下面只允许有一个在岗员工！"));
				        } 
				    }
				}
			}		
		}
		
		//要合并的组织单元在组织结构中已经存在 
		checkIsHasSameOrgan(parentStruView , organDao.getOrgan(curStruView.getOrganId()));
	
		// check is or not legal parent   
		OrganType parentStudyOrganType = (OrganType) organTypeDao.get(parentStruView.getOrganType()); //父节点的机构类型
		OrganType curStudyOrganType = (OrganType) organTypeDao.get(curStruView.getOrganType());  //当前的机构类型
		PubStruType pubStruType = (PubStruType) pubStruTypeDao.get(parentStruView.getStruType()); //父节点的结构类型
		// The (target type, node type) pair must be allowed by the rule domain for the target's
		// structure type; before this, the target must not already have this organ as a direct
		// child.
		struRuleDomain.checkIsLegal(parentStudyOrganType, curStudyOrganType, pubStruType); //校验两者间的合法性
		
		// 层次相应修改 stru_level, 移动之后的结点层次 = 目标结点层次 + 1
		int subLevel = curStruView.getStruLevel() - (parentStruView.getStruLevel() + 1); //层次差 : 原始节点层次 - (目标节点层次 + 1)
		// Level is lowered by subLevel. Example: a node at level 4 moved under a target at level 1
		// gets subLevel 4 - 2 = 2 and ends at level 2; every subtree node later shifts by the same
		// 2. Order then becomes 9999, which sorts after siblings with lower numbers.
		curStruView.setStruLevel(curStruView.getStruLevel() - subLevel);
		// 顺序: 放到新父结点的末尾
		curStruView.setStruOrder(9999);
		String oldStruPath = curStruView.getStruPath();
		String newStruPath = parentStruView.getStruPath() + "#" + curStruView.getStruId(); // 父节点路径+"#"+自身的struId
		// With struPath equal to oldStruPath, the whole old path is the prefix, so the result is
		// simply the new path. Example: "rootId#1#4" moved under "rootId#9" becomes "rootId#9#4".
		newStruPath = changeStruPath(curStruView.getStruPath(), oldStruPath, newStruPath); // 获得更新后的全路径
	    curStruView.setStruPath(newStruPath); // 更新了struPath
	    
		// Parent ids are organ ids, as in create.
		curStruView.setParentId(parentStruView.getOrganId());	// 更新parentId
		
		// 是否需要更新相应的单位、部门等外键信息
		boolean isChange = false;
		// oldCorpId holds the target's unit id, which the node inherits when it is not a legal
		// entity.
		String oldCorpId = parentStruView.getCropId(); // 目标节点的单位id
		String curCorpId = curStruView.getCropId(); // 当前结点的单位id
		String curDeptId = curStruView.getDeptId(); // 当前结点的部门id
		
		// Listeners are called before any row is written. They receive the node's current type,
		// department and unit, and the target's id, type, department and unit.
		for (int i = 0; i < organListeners.size(); i++) {
		    OrganListener organListener = (OrganListener) organListeners.get(i);
		    organListener.change(struId, curStruView.getOrganType(), curStruView.getDeptId(), curStruView.getCropId()
		            , curParentId, parentStruView.getOrganType(),parentStruView.getDeptId(), parentStruView.getCropId());
		}
		
		// A legal entity keeps its own unit. Any other node whose unit differs from the target's
		// switches to it, and the same flag later repoints the whole subtree. curCorpId must be
		// non-null here.
		if (!curStudyOrganType.isLegalEntity() && !curCorpId.equals(oldCorpId)) {	// 非单位且所属单位变化
			isChange = true;
		}
		
		if(isChange){
		    curStruView.setCropId(parentStruView.getCropId());
		}
		
		// Only nodes that are neither departments nor legal entities take the target's department;
		// a department keeps itself.
		if ((!curStudyOrganType.isDepartment()) && (! curStudyOrganType.isLegalEntity())) {
		    curStruView.setDeptId(parentStruView.getDeptId());
		}
		
		
		// 更新当前结点
		Stru pubStru = new Stru();
		// The moved node's stru row is rewritten with its new level, order, path and parent.
		pubStru.setStruId(curStruView.getStruId());
		pubStru.setOrganId(curStruView.getOrganId());
		pubStru.setStruType(curStruView.getStruType());
		pubStru.setParentId(curStruView.getParentId());
		pubStru.setStruPath(curStruView.getStruPath());
		pubStru.setStruLevel(curStruView.getStruLevel());
		pubStru.setStruOrder(curStruView.getStruOrder());
	
		pubStru.setIsLeaf(curStruView.getIsLeaf());
		pubStru.setInUse(curStruView.getInUseStru());	
		struDao.updateStru(pubStru); 
		
		// 当前结点的单位更新
		if (!curCorpId.equals(curStruView.getCropId())) {
			// When the unit changed, all of the node's "01" rows are deleted and one new row with
			// a fresh id is inserted.
			StruExt struExt = new StruExt();
			struExt.setId(getStruExtId());
			struExt.setType("01");  //新建的扩展数据中设置新的单位id
			struExt.setSrcId(curStruView.getOrganId());
			struExt.setTargetId(curStruView.getCropId());
			struExt.setStruId(curStruView.getStruId());
			struExt.setStruType(curStruView.getStruType());
			List list = struExtDao.getByStruIdAndType(curStruView.getStruId(), "01"); //根据struId、type获取扩展数据
			
			for (int i = 0; i < list.size(); i++) {
				StruExt t = (StruExt) list.get(i);
				struExtDao.deleteStruExt(t.getId()); //删除旧单位id的扩展数据
			}
			struExtDao.insertStruExt(struExt);
		} 
		
		// 部门同上
		if (!curDeptId.equals(curStruView.getDeptId())) {
			// The department row is replaced in the same way when the department changed.
			StruExt struExt = new StruExt();
			struExt.setId(getStruExtId());
			struExt.setType("00");
			struExt.setSrcId(curStruView.getOrganId());
			struExt.setTargetId(curStruView.getDeptId());
			struExt.setStruId(curStruView.getStruId());
			struExt.setStruType(curStruView.getStruType());
			List list = struExtDao.getByStruIdAndType(curStruView.getStruId(), "00"); //部门的扩展信息
			
			for (int i = 0; i < list.size(); i++) {
				StruExt t = (StruExt) list.get(i);
				struExtDao.deleteStruExt(t.getId());
			}
			//NOTE: 部门
			struExtDao.insertStruExt(struExt);
		} 
		
		// Runs after the node's row was updated, so the target already counts the node as a child.
		changeStruLeafState(parentStruView); // 若新的父结点原始是叶子，则非叶子
			              
		// 更改下属的层次、全路径以及单位、部门
		int underlingSize = underlingList.size(); // 待移动组织结构的下级结构数
		// Every node below gets the same level shift and path-prefix rewrite. Its unit row is
		// replaced when the moved node's unit changed.
		for (int i = 0; i < underlingSize; i++) {
			Stru underlingStru = (Stru) underlingList.get(i); 
			underlingStru.setStruLevel(underlingStru.getStruLevel() - subLevel); // 层次
			
			// 修改struPath, 原始的各个子路径，oldStruPath查找，并替换为新Path
			String subStruPath = underlingStru.getStruPath();

			// Example: old prefix "rootId#1#4", new "rootId#9#4": a child at "rootId#1#4#6"
			// becomes "rootId#9#4#6".
			underlingStru.setStruPath(changeStruPath(subStruPath, oldStruPath, newStruPath));
			
			struDao.updateStru(underlingStru);
			
			// 各成员结构中的单位id更改 
			if (isChange) { // 单位有变化
				StruExt struExt = new StruExt();
				struExt.setId(getStruExtId());
				struExt.setType("01");
				struExt.setSrcId(underlingStru.getOrganId());
				struExt.setTargetId(curStruView.getCropId());
				struExt.setStruId(underlingStru.getStruId());
				struExt.setStruType(curStruView.getStruType());
				List list = struExtDao.getByStruIdAndType(underlingStru.getStruId(), "01");
				for (int j = 0; j < list.size(); j++) {
					StruExt t = (StruExt) list.get(j);
					struExtDao.deleteStruExt(t.getId());
				}
				struExtDao.insertStruExt(struExt);
			} 
			
			// 各成员结构中的部门id更改
			if (!curStudyOrganType.isDepartment() && ! curStudyOrganType.isLegalEntity()) {
				StruExt struExt = new StruExt();
				struExt.setId(getStruExtId());
				struExt.setType("00");
				struExt.setSrcId(underlingStru.getOrganId());
				struExt.setTargetId(curStruView.getDeptId());
				struExt.setStruId(underlingStru.getStruId());
				struExt.setStruType(curStruView.getStruType());
				List list = struExtDao.getByStruIdAndType(underlingStru.getStruId(), "00");

				for (int j = 0; j < list.size(); j++) {
					StruExt t = (StruExt) list.get(j);
					struExtDao.deleteStruExt(t.getId());
				}

				struExtDao.insertStruExt(struExt);
			} 
		}
		/**
		 * 更新当前结点父结点的叶子属性
		 */
		if (null != oldParentView) {
			// A top node's old parent is null, so there is nothing to update for it.
			changeStruLeafState(oldParentView); //若是移动之后没有下属, 则转为叶子了
		}
		
		/**
		 * 通知所有的观察者更新完毕
		 */
		for (int i = 0; i < struDispatcher.size(); i++) {
			struDispatcher.get(i).mergerTo(curStruView.toXml());
		}
		// The target's view is returned, not the moved node's.
		return parentStruView;
	}
	
	/**
	 * 判断当前组织结构是否是组织结构的最高结点.
	 * 
	 * @param struId 待判断的组织结构成员的id
	 * @return true标志是组织结构最高结点、false标志不是组织结构最高结点
	 */
	 private boolean isTopMember(String struId) {
		// A node is top when it is the root id registered on its structure type's record.
		String struType = struDao.getStru(struId).getStruType();
		if (getTopMember(struType).getStruId().equals(struId)) {
			return true;
		} else {
			return false;
		}
	 }
	 
	 /**
	   * 根据组织结构类型获取该组织结构的根結点
	   *
	   * @param struType 组织机构的结构类型
	   * @return Stru 标志组织机构根结点的Stru类型
	 
	   */
	 public Stru getTopMember(String struType) {
	    // Loads the structure type record, then the stru row of its root id.
	    PubStruType pubStruType = (PubStruType) pubStruTypeDao.get(struType);
	    return struDao.getStru(pubStruType.getRootId());
	 }
	 
	 /**
	  * 查找某组织结构成员的下级成员
	  * 
	  * @param struId
	  *            待查处下级机构成员的id
	  * @param flag
	  *            查询参数
	  * @return 查询的下级机构成员List	  
	  */
	 public List getUnderling(String struId, boolean flag) {
	 	// The flag is passed straight to the DAO; mergeTo and updOrgan call this with true.
	 	StruView struView = getStruView(struId);
		return struDao.getUnderling(struView, flag);
	 }
	 
	 /**
	  * 校验organListList中各成员的组织机构是否出现在struIdList代表的全路径上
	  * 
	  * @param struIdList
	  *            目标结点全路径上的组织结构id
	  * @param organListList
	  *            待移动成员的下级成员
	  * @throws BusinessException
	  *             
	  */
	 private void checkIsHasSameMember(List struIdList, List organListList) {
		 // Each underling's organ is checked against the target path with the same rule as the
		 // moved node. Null lists give BSP.ORG.073, and empty lists pass.
		 if(null == struIdList || null == organListList){
			 throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.073", "检测组织机构成员上下级合法性时缺少必要的参数"));
		 }
		 if(struIdList.size() == 0 || organListList.size() == 0){
			 return;
		 }
		for (int i = 0; i < organListList.size(); i++) {
			Stru stru = (Stru) organListList.get(i);
			//检测两个成员之间的关系
			checkIsHasLoopInStruType(struIdList, stru.getOrganId());
		}
	}
	 
	 /**
	  * 更改结构路径
	  * 
	  * @param struPath
	  *            组织机构的完整路径
	  * @param oldOrganPath
	  *            待替换的组织机构路径
	  * @param newOrganPath
	  *            新组织机构路径
	  * @return  改变后的组织结构路径
	  */
	public String changeStruPath(String struPath, String oldOrganPath, String newOrganPath) {
		// Replaces a leading oldOrganPath with newOrganPath; a path that does not start with it is
		// returned unchanged. Example: "rootId#1#4#6#8" with old "rootId#1#4" and new "rootId#9#4"
		// gives "rootId#9#4#6#8". struPath must be at least as long as oldOrganPath, otherwise
		// substring throws StringIndexOutOfBoundsException.
		if (oldOrganPath == null || newOrganPath == null || oldOrganPath.equals("")) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.082",
					"调用changeStruPath参数传递错误"));
		}
		StringBuffer newPubStruPath = new StringBuffer(newOrganPath);
		int startIndex = oldOrganPath.length();
		String stringBuffer = struPath.substring(0, startIndex);
		if (stringBuffer.equals(oldOrganPath)) {
			newPubStruPath.append(struPath.substring(startIndex, struPath.length()));
			return newPubStruPath.toString();
		} else {
			return struPath;
		}

	}	
	
	  
	/**
	 * 将选定的组织结构成员连同其全部下级添加到指定的组织结构成员下
	 * 
	 * @param curStudyStruPath
	 *            待添加的组织结构成员id
	 * @param curStudyUnitPapth
	 *            目标父组织结构成员id
	 */
	public void addSelectAndSub(String curStudyStruPath, String curStudyUnitPapth) {
		// Both arguments go to getStruView, so they are stru ids: the first is the top of the
		// subtree to copy, the second the target parent. Only the subtree's top organ is checked
		// against the target's path.
		StruView parentStudyUnitView = (StruView) getStruView(curStudyUnitPapth); // 目标父节点
        StruView curStudyStruView = (StruView) getStruView(curStudyStruPath); // 待添加子树的根节点
        
		PubStruType pubStruType = (PubStruType) pubStruTypeDao.get(parentStudyUnitView.getStruType()); 
		
		// 检查添加的组织机构是否会成为自身下级的下级
		checkIsHasLoopInStruType(getStruIdListByStruPath(parentStudyUnitView.getStruPath()), curStudyStruView.getOrganId());
		
		Organ p_pubOrganOld = organDao.getOrgan(curStudyStruView.getOrganId());   // 待添加的organ
		//岗位下只允许有一个人员
		String checkPost=BspConfig.getString("org.lorvalix.bsp.organization.check_post");
		// Same post rule as addSelectStru: any existing child starting with "8" blocks.
		if(checkPost != null && checkPost.equalsIgnoreCase("true") && parentStudyUnitView.getOrganType().startsWith("6")){
			List listCurrent=getDirectUnderling(parentStudyUnitView);
			for(int i=0;i<listCurrent.size();i++){
				if(((StruView)listCurrent.get(i)).getOrganType().startsWith("8")){
					throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.062", "一个岗位下面只允许有一个在岗员工！"));
				}
			}
		}
		
		//要添加的组织单元在组织结构中已经存在		
		List list = organDao.getListByOrganId(curStudyStruView.getOrganId(), pubStruType.getStruType());
		OrganType p_organType = (OrganType) organTypeDao.get(p_pubOrganOld.getOrganType());
		
		if (list != null && list.size() >= 1 && p_organType.isLegalEntity() ) { // 单位实体只能有一个上级
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.072",
					"同一单位实体在组织结构里面只能有一个上级."));
		}
		
		// The subtree is copied, not moved: the source nodes stay where they are, and the copies
		// reuse the same organ rows.
		createForSelectAndSub(parentStudyUnitView, curStudyStruView);
	}
	
	/**
	 * 将struView及其全部下级复制到parentView下
	 * 
	 * @param parentView
	 * @param struView
	 */
	private void createForSelectAndSub(StruView parentView, StruView struView) {
		// Copies struView and every node below it under parentView with new stru ids. Original and
		// copy share organ rows.
		PubStruType pubStruType = (PubStruType) pubStruTypeDao.get(parentView.getStruType());
		if (null != struView && null != parentView) {
			Organ organ = organDao.getOrgan(struView.getOrganId());
			checkIsHasSameOrgan(parentView, organ);// 是否已在父节点下存在
			// This is the parent's organ type, used as the parent side of the rule check.
			OrganType studyOrganType = (OrganType) organTypeDao.get(parentView.getOrganType());
			// The copy loop looks up each node's new parent path in a map filled while copying, so
			// this list must return every node after its parent. Otherwise the lookup returns null
			// and the StringBuffer constructor throws NullPointerException.
			List list = struDao.getUnderling(struView, true); // 查询出要新添加的组织结构的下级结构成员
			OrganType organType = (OrganType) organTypeDao.get(struView.getOrganType());
	
			//检验两个成员之间的关系是否合法		
			struRuleDomain.checkIsLegal(studyOrganType, organType, pubStruType);
	
			// 以parentView作为父结点的直属结点
			Stru pubStru = new Stru();
			// The top copy keeps the source's leaf flag, since its children are copied too.
			pubStru.setStruId(getStruId()); //该组织结构生成新id
			pubStru.setOrganId(struView.getOrganId());
			pubStru.setStruType(parentView.getStruType());
			pubStru.setParentId(parentView.getOrganId());
			pubStru.setIsLeaf(struView.getIsLeaf());
			pubStru.setStruLevel(parentView.getStruLevel()+1);
			StringBuffer strumPath = new StringBuffer(parentView.getStruPath());
			strumPath.append("#");
			strumPath.append(pubStru.getStruId());
			pubStru.setStruPath(strumPath.toString()); // 新的全路径
			pubStru.setStruOrder(getStruOrder(parentView));
			pubStru.setInUse("1");
			struDao.insertStru(pubStru);
	
			//写入组织机构关系扩展表中的部门、单位
			StruView newTopStruView = createSelectStruExt(struView, pubStru, parentView);
			
			//复制下级组织结构成员
			Stru tmpStru;
			// newTopStruView was written with its ext rows and reloaded, so its path, level,
			// department and unit drive the copies below.
			String oldStruPath = struView.getStruPath();
			String parentNewStruPath = newTopStruView.getStruPath();
			// Maps each source path to its copy's path. Example: source top "rootId#1#4" copied as
			// "rootId#2#30"; child "rootId#1#4#6" finds its parent "rootId#1#4" in the map,
			// becomes "rootId#2#30#31", and that mapping is then stored for its own children.
			Map newStruPaths = new HashMap(); // 原全路径 -> 新全路径
			newStruPaths.put(oldStruPath, parentNewStruPath);
			
			for (int i = 0; i < list.size(); i++) {
				Stru stru = (Stru) list.get(i);
				tmpStru = new Stru();
				tmpStru.setStruId(getStruId()); //新的
				tmpStru.setOrganId(stru.getOrganId());
				tmpStru.setStruType(newTopStruView.getStruType());
				// The parent id is an organ id. Since the copies reuse the same organs, the
				// original parent id still names the right parent.
				tmpStru.setParentId(stru.getParentId());
				String oldParentPath = stru.getStruPath().substring(0, stru.getStruPath().lastIndexOf("#"));
				parentNewStruPath = (String) newStruPaths.get(oldParentPath);
				
				StringBuffer stringBuffer = new StringBuffer(parentNewStruPath);
				stringBuffer.append("#");
				stringBuffer.append(tmpStru.getStruId());
				parentNewStruPath = stringBuffer.toString( );
				newStruPaths.put(stru.getStruPath(), parentNewStruPath);
				
				tmpStru.setStruPath(parentNewStruPath);  // 设置新的全路径
				/**
				 *修改结构层次,计算新结构的层次=原结构层次+层次差
				 *层次差为新建结构根节点的层次-原结构根节点的层次
				 */
				int levelGap = newTopStruView.getStruLevel() - struView.getStruLevel();
				tmpStru.setStruLevel(stru.getStruLevel() + levelGap);  // 新的层次
				// Sibling order, leaf flag and in-use flag are kept from the source.
				tmpStru.setStruOrder(stru.getStruOrder());
				tmpStru.setIsLeaf(stru.getIsLeaf());
				tmpStru.setInUse(stru.getInUse());
				
				struDao.insertStru(tmpStru);

				// The ext rule follows the type of the source top node, not of each child. If it
				// starts with neither "1" nor "2", every copy points at the new top's department
				// and unit.
				if (!struView.getOrganType().startsWith("1") && !struView.getOrganType().startsWith("2")) {
					StruExt struExt = new StruExt();
					struExt.setId(getStruExtId());
					struExt.setType("00");
					struExt.setSrcId(tmpStru.getOrganId());
					struExt.setTargetId(newTopStruView.getDeptId());
					struExt.setStruId(tmpStru.getStruId());
					struExt.setStruType(tmpStru.getStruType());
					struExtDao.insertStruExt(struExt);
					
					struExt.setId(getStruExtId());
					struExt.setType("01");
					struExt.setSrcId(tmpStru.getOrganId());
					struExt.setTargetId(newTopStruView.getCropId());
					struExt.setStruId(tmpStru.getStruId());
					struExt.setStruType(tmpStru.getStruType());
					struExtDao.insertStruExt(struExt);
				}
					
				// Under a top whose type starts with "2", each source "00" row is copied as is
				// with a new id, and each "01" row is copied but retargeted at the new top's unit.
				if (struView.getOrganType().startsWith("2")) {
					List srtuExtList = struExtDao.getStruExt(stru.getStruId());
					StruExt struExt = null;
					for (int k = 0; k < srtuExtList.size(); k++) {
						struExt = (StruExt) srtuExtList.get(k);
						if (struExt.getType().equals("00")) {
							struExt.setId(getStruExtId());
							struExt.setStruId(tmpStru.getStruId());
							struExt.setStruType(tmpStru.getStruType());
							struExtDao.insertStruExt(struExt);
						}

						if (struExt.getType().equals("01")) {
							struExt.setId(getStruExtId());
							struExt.setStruId(tmpStru.getStruId());
							struExt.setStruType(tmpStru.getStruType());
							struExt.setTargetId(newTopStruView.getCropId());

							struExtDao.insertStruExt(struExt);
						}
					}
				}
				// Under a top whose type starts with "1", all of the source node's ext rows are
				// copied unchanged apart from the id and stru link.
				if (struView.getOrganType().startsWith("1")) {  //法人
					List srtuExtList = struExtDao.getStruExt(stru.getStruId());
					StruExt struExt = null;
					for (int k = 0; k < srtuExtList.size(); k++) {
						struExt = (StruExt) srtuExtList.get(k);
						struExt.setId(getStruExtId());
						struExt.setStruId(tmpStru.getStruId());
						struExt.setStruType(tmpStru.getStruType());
						struExtDao.insertStruExt(struExt);
					}
				}
			}
			
			//检查一下父节点组织机构的leaf属性是否需要更改
			if (null !=parentView.getIsLeaf() && parentView.getIsLeaf().equals("1")) {
				Stru pubStru2 = new Stru();
				pubStru2.setStruId(parentView.getStruId());
				pubStru2.setOrganId(parentView.getOrganId());
				pubStru2.setStruType(parentView.getStruType());
				pubStru2.setParentId(parentView.getParentId());
				pubStru2.setStruLevel(parentView.getStruLevel());
				pubStru2.setStruOrder(parentView.getStruOrder());
				pubStru2.setStruPath(parentView.getStruPath());
				pubStru2.setIsLeaf("0");
				pubStru2.setInUse(parentView.getInUseStru());			
				
				struDao.updateStru(pubStru2);
			}
		}else {
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.070",
			"在组织结构中添加新组织成员时传入的参数为空,操作无法继续."));
		}
	}

	
	/**
	 * 验证由parentView、pubStru构成的组织机构成员在组织结构中是否已经存在
	 * 
	 * @param parentView
	 * @param pubStru
	 * @throws BusinessException
	 */

	public void checkIsHasSameOrgan(StruView parentView, Stru pubStru)
			throws BusinessException {
		// Checks the DAO's children of the given view directly, so parentView needs its stored
		// path and type; "rootId" is not treated specially here.
		List list = struDao.getDirectUnderling(parentView);
		int length = list.size();
		StruView struView = null;

		for (int i = 0; i < length; i++) {
			struView = (StruView) list.get(i);
			if (struView.getOrganId().equals(pubStru.getOrganId())) {
				throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.064",
				"待增加的组织单元在组织结构中已经存在."));
			}

		}
	}
	
	
	/**
	 * 写入组织机构关系表,返回新增的struview
	 * 
	 * @param challengerStruView
	 * @param creatorStru
	 * @param parentStruView
	 * @return
	 */

	private StruView createSelectStruExt(StruView challengerStruView,Stru  creatorStru,StruView parentStruView) {
		//写入组织机构关系扩展表中
		OrganType struOrganType = (OrganType) organTypeDao.get(challengerStruView.getOrganType());
		// Same three cases as createStruExt, keyed by the source view's organ type. It then
		// reloads the new node so the caller gets its department and unit.
		StruExt tmpStruExt = new StruExt();
		
		if (struOrganType.isLegalEntity()) {
			tmpStruExt.setId(getStruExtId());
			tmpStruExt.setType("00");
			tmpStruExt.setSrcId(creatorStru.getOrganId());
			tmpStruExt.setTargetId(creatorStru.getOrganId());
			tmpStruExt.setStruId(creatorStru.getStruId());
			tmpStruExt.setStruType(creatorStru.getStruType());
			struExtDao.insertStruExt(tmpStruExt);

			tmpStruExt.setId(getStruExtId());
			tmpStruExt.setType("01");
			tmpStruExt.setSrcId(creatorStru.getOrganId());
			tmpStruExt.setTargetId(creatorStru.getOrganId());
			tmpStruExt.setStruId(creatorStru.getStruId());
			tmpStruExt.setStruType(creatorStru.getStruType());
			struExtDao.insertStruExt(tmpStruExt);
			

		} else if (struOrganType.isDepartment()) {
			tmpStruExt.setId(getStruExtId());
			tmpStruExt.setType("00");
			tmpStruExt.setSrcId(creatorStru.getOrganId());
			tmpStruExt.setTargetId(creatorStru.getOrganId());
			tmpStruExt.setStruId(creatorStru.getStruId());
			tmpStruExt.setStruType(creatorStru.getStruType());
			struExtDao.insertStruExt(tmpStruExt);

			tmpStruExt.setId(getStruExtId());
			tmpStruExt.setType("01"); // 00部门, 01单位
			tmpStruExt.setSrcId(creatorStru.getOrganId());
			tmpStruExt.setTargetId(parentStruView.getCropId());
			tmpStruExt.setStruId(creatorStru.getStruId());
			tmpStruExt.setStruType(creatorStru.getStruType());
			struExtDao.insertStruExt(tmpStruExt);
			
		} else {
			tmpStruExt.setId(getStruExtId());
			tmpStruExt.setType("00");
			tmpStruExt.setSrcId(creatorStru.getOrganId());
			tmpStruExt.setTargetId(parentStruView.getDeptId());
			tmpStruExt.setStruId(creatorStru.getStruId());
			tmpStruExt.setStruType(creatorStru.getStruType());
			struExtDao.insertStruExt(tmpStruExt);
			
			tmpStruExt.setId(getStruExtId());
			tmpStruExt.setType("01");
			tmpStruExt.setSrcId(creatorStru.getOrganId());
			tmpStruExt.setTargetId(parentStruView.getCropId());
			tmpStruExt.setStruId(creatorStru.getStruId());
			tmpStruExt.setStruType(creatorStru.getStruType());
			struExtDao.insertStruExt(tmpStruExt);
		}
		
		return getStruView(creatorStru.getStruId());
	}
	  
	/**
	  * 查询某用户权限范围内的机构列表.
	  * @param userId         用户id
	  * @return List           查询出的用户数据权限范围内的机构列表 
	  */
	public List getUserDataPermitNF(String userId) {
		// Gets the user's permitted nodes from the user domain and keeps only the outermost ones,
		// then adds ext data to each.
		List struViews = userDomain.getUserDataPermitNF(userId);
		//如果有一个以上组织单位，去掉路径处于其他成员之下的成员
		if( null != struViews && struViews.size() > 1) {
			int i = 0, j = 0;
		    StruView struViewI = null, struViewJ = null;
			boolean isRemoved = false;
			for(i=0; i<struViews.size(); i++) {
				struViewI = (StruView) struViews.get(i);
				isRemoved = false;
				for(j=0; j<struViews.size(); j++) {
					struViewJ = (StruView) struViews.get(j);
					// Entry J is dropped when its path starts with entry I's path plus "#"; the
					// "#" stops "rootId#1" from matching "rootId#12". Example: "rootId#1",
					// "rootId#1#4" and "rootId#2" leave "rootId#1" and "rootId#2".
					if( struViewJ.getStruPath().startsWith(struViewI.getStruPath() + "#") 
						    && struViewJ.getStruId() != struViewI.getStruId() ) {
						struViews.remove(j);
						// j steps back after a removal so the element that slid into that slot is
						// also checked.
						j--;
						isRemoved = true;
					}
				}
				
				// After any removal the outer index also steps back, because removals at positions
				// before i shift the current element down.
				if(isRemoved) {
					i--;
				}
			}
		}
		
		//处理单位、部门、主管岗
		for(int i=0;i<struViews.size();i++) {
			// Each kept view gets its ext data in place; the user domain's list itself is
			// returned.
			StruView struView = (StruView) struViews.get(i);
			struView = setStruViewExtension(struView);
		}
		
		return struViews;
	}
	
	/**
	 * 获取一个组织机构成员的所有上级组织结构成员
	 * @param struId 组织机构成员id
	 * @return List 上级组织结构成员列表
	 */
	public List getParentList(String struId) {
		List parentList = new ArrayList(); //父结点的list
	    // The DAO returns the parent's path; null, or a path with no tokens, gives an empty list.
	    String struPath = struDao.getParentStruPath(struId); //父节点的全路径
	    if(null == struPath) {
	        return parentList;
	    }
	    List list = getStruIdListByStruPath(struPath); //按全路径返回的父节点相关的结构list
	    int size = list.size();  //父节点的个数
	    if(size == 0) {
	        return parentList;
	    }
		String parentStruId = null;
	        
		// The list runs from the top down and skips "rootId". Example: "rootId#1#4" gives the
		// views of 1 and 4, without ext data.
		for (int i = 0; i < size; i++) { // 根据查询到的父结点数目循环
			parentStruId = (String) list.get(i);
			if (!parentStruId.equals("rootId")) { // 非根
			    parentList.add(struDao.getStruView(parentStruId));
			}
		}
		return parentList; // 返回父结点的list
	}

	
	/**
	 * Appends a listener; listeners are called in the order they were added.
	 */
	public synchronized  void addOrganListener(OrganListener organListener) {
		this.organListeners.add(organListener);
	}
	
	/**
	 * Appends a dispatcher; dispatchers are called in the order they were added.
	 */
	public synchronized  void addStruDispacher(IStruDispatcher struDispatcher) {
		this.struDispatcher.add(struDispatcher);
	}
	
	/**
	 * 查询当前组织节点的的直接下级结点.
	 * 
	 * @param curStruId
	 *            组织节点的id
	 * @param organType
	 *            对应的组织类型
	 * @return  组织机构下级筛选结果，得到的Struview的列表
	 */
	public List<StruView> getDirectUnderlingByOrgantype(String curStruId, String organType) {
		// Same as getDirectUnderling, but the DAO filters by organ type; each result gets its ext
		// data.
		List struViews = struDao.getDirectUnderlingByOrgantype(curStruId,organType);
		List list = new ArrayList();
		if(struViews!=null && struViews.size()>0){
			for (int i = 0; i < struViews.size(); i++) { // 根据下级结构node的数目遍历
    			list.add(this.setStruViewExtension((StruView)struViews.get(i)));
    		}
		}
		return list;
	}
	
	
	/**
	 * 组织机构的增加事件通知监听者
	 * 
	 * @param struView
	 * @param paramSet 执行业务参数列表中的执行参数
	 * 
	 */
	public void addExtOrgan(StruView struView,ParameterSet paramSet) {
		// Each listener receives its own map converted from paramSet inside the loop.
		for (int i = 0; i < organListeners.size(); i++) {
			OrganListener organListener = (OrganListener) organListeners.get(i);
			organListener.add(struView, ParamSetToMap.paramSetToMap(paramSet));
		}
	}
	
	/**
	 * 组织机构的删除事件通知监听者
	 * 
	 * @param struView
	 * @param paramSet 执行业务参数列表中的执行参数
	 * 
	 */
	public void deleteExtOrgan(StruView struView, ParameterSet paramSet) {
		// Same pattern as addExtOrgan, for deletes.
		for (int i = 0; i < organListeners.size(); i++) {
			OrganListener organListener = (OrganListener) organListeners.get(i);
			organListener.delete(struView, ParamSetToMap.paramSetToMap(paramSet));
		}
	}
	
	/**
	 * 组织机构修改事件通知监听者
	 * 
	 * @param struView
	 * @param paramSet 执行业务参数列表中的执行参数
	 * 
	 */
	public void updateExtOrgan(StruView struView, ParameterSet paramSet) {
		// Same pattern as addExtOrgan, for updates.
		for (int i = 0; i < organListeners.size(); i++) {
			OrganListener organListener = (OrganListener) organListeners.get(i);
			organListener.update(struView, ParamSetToMap.paramSetToMap(paramSet));
		}
	}

	public Stru getStruByOrganId(String organId) {
		// Returns the organ's first placement; an organ with no placement makes get(0) throw
		// IndexOutOfBoundsException.
		return (Stru)struDao.getStruByOrganId(organId).get(0);
	}
	
	/**
	 * 获得指定组织机构成员的上级组织机构ID
	 * 
	 * @param struId
	 *            组织机构成员id
	 * @return 上级组织机构Id列表 List
	 */
	public List<String> getAllParentOrganIdByStruId(String struId) {
		List parentOrganIdList = new ArrayList(); // 父结点的list
		// Works like getParentList but returns organ ids instead of views, top first, skipping
		// "rootId".
		String struPath = struDao.getParentStruPath(struId); // 父节点的全路径
		if (null == struPath) {
			return parentOrganIdList;
		}
		List struIdList = getStruIdListByStruPath(struPath); // 按全路径返回的父节点相关的结构list
		String parentStruId = null;

		for (int i = 0; i < struIdList.size(); i++) { // 父结点数
			parentStruId = (String) struIdList.get(i);
			if (!parentStruId.equals("rootId")) { // 非根
				parentOrganIdList.add(struDao.getOrganIdByStruId(parentStruId));
			}
		}
		return parentOrganIdList; // 返回父结点的list
	}
	
	/**
	 * 根据组织机构id获取组织机构名称.
	 * 
	 * @param organId 组织机构Id
	 * 
	 * @return 组织机构名称
	 */
	public String getOrganNameByOrganId(String organId) {
		// Casts the DAO result to String.
		return (String) struDao.getOrganNameByOrganId(organId);
	}
	
	
	  /**
     * 自动生成组织机构编码.
     * 
     * @param struId  组织结构成员Id
     * @return  组织机构的自动生成的编码   code
     */
    public String getInitOrganCode(String struId){    
    	// Builds the next child code suffix: one more than the largest numeric suffix among the
    	// node's children whose codes start with the node's code, left-padded with zeros to two
    	// digits. Example: node code "01" with children "0101", "0103" and "01AB" gives suffixes
    	// 1, 3 and 0, so "04" is returned; a result of 100 stays "100".
    	int orderNum = 2; //组织编码长度
    	String organCode = struDao.getOrganCodeByStruId(struId);                   //获取组织编码
    	StruView curStruView =  (StruView) struDao.getStruView(struId);            //获取组织结构
    	List organs = struDao.getOrganCodeOfDirectUnderling(curStruView);          //获取组织编码集合
    	int num = getMaxCode(organs,organCode);                                    //获取最大num
    	StringBuffer str = new StringBuffer();
    	str.append(num);                                                           //追加
    	// The returned text is only the suffix, without the parent code in front.
    	int length = orderNum - str.length();                                      //计算长度差异
    	if(length > 0){                                                            //当长度差异大于0时
    		for(int i=0;i<length;i++){                                             //循环操作
    			str.insert(0, 0);                                                  //前补0
    		}
    	}
    	return str.toString();
    }
    
    /**
     * 获取最大代码值，以防重复生成.
     * 
     * @param organCodeList  组织机构代码列表
     * @param initParentTreeNodeId  父结点的组织代码
     * @return 返回最大代码+1
     */

    private int getMaxCode(List organCodeList,String initParentTreeNodeId){
    	// Codes that do not start with the parent code are ignored; with no matching codes the
    	// result is 1.
    	int maxCode = 0;                                                               //最大代码
    	int tempCode = 0;                                                              //临时代码
    	String organCode = null;                                                       //组织机构代码
        for(int i = 0; i < organCodeList.size(); i++){
    		organCode = (String)organCodeList.get(i);                                  //获取组织机构代码
    		if(organCode.startsWith(initParentTreeNodeId)){                            //若组织结构代码以父结点的代码开始
    			// The part after the parent code is parsed, so "0112" under "01" counts as 12.
    			organCode = organCode.substring(initParentTreeNodeId.length());        //根据长度截取
    			tempCode = getCompareCode(organCode);                                  //转换为int
    			if(tempCode > maxCode){                                                //大于最大代码，将临时代码赋值给最大代码
    				maxCode = tempCode;
    			}
    		}
    	}
        maxCode = maxCode + 1;
    	return maxCode;
    }
    
    
    /**
     * getMaxCode中调用的方法.
     * 
     * @param code  代码号
     * @return 代码对应的整数，无法转换时为0
     */
    private int getCompareCode(String code){
    	// Any text that is not a plain integer, including an empty suffix, counts as 0 and so
    	// never raises the maximum.
    	int tempCode = 0;
    	try
		{
    		tempCode = Integer.parseInt(code);
		} catch (NumberFormatException e)
		{
			tempCode = 0; 
		}
    	return tempCode;
    }
	
	
	/**
	 * 查询某机构的下属某角色权限内的人员
	 * 
	 * @param curStruId
	 *            组织结构Id
	 * @param roleId
	 *            角色Id
	 * @return 系统用户列表  StruView[]
	 */
	public StruView[] getUnderlingEmployeeByStruIdAndRoleId(String curStruId, String roleId) {
		// Casts the DAO result to an array of views.
		return (StruView[])struDao.getUnderlingEmployeeByStruIdAndRoleId( curStruId,roleId );
	}
	
	/**
	 * 外部读取类的组织机构操作.
	 * 
	 * @param struView
	 *            外部数据信息
	 * @param parentStruView
	 *            父节点组织结构
	 * @return 新增的组织结构成员id
	 */
	public String crtOrgan(StruView struView, StruView parentStruView) {
		// Creates an organ and its node from external data. It follows the same steps as create,
		// but without the post rule and without telling the dispatchers.
		Organ pubOrgan=new Organ();
		//指定了机构ID时使用指定值
		if(struView.getOrganId() != null && !struView.getOrganId().equals("")) {
			pubOrgan.setOrganId(struView.getOrganId());
		}else {
			pubOrgan.setOrganId(getOrganId());
		}
		pubOrgan.setOrganCode(struView.getOrganCode());
		pubOrgan.setOrganName(struView.getOrganName());
		pubOrgan.setShortName(struView.getShortName());
		pubOrgan.setOrganType(struView.getOrganType());
		pubOrgan.setInUse(struView.getInUseOrgan());
		
		// Duplicate codes are rejected before any insert.
		if(isExistOrganCode(pubOrgan.getOrganCode())) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.056", "要增加的组织代码与已有组织代码重复！"));
		}
		
		organDao.insertOrgan(pubOrgan);
		
		//入组织结构关系表
		Stru pubStru = new Stru();
		//未指定时id自动生成
		if(struView.getStruId() != null && !struView.getStruId().equals("")) {
			pubStru.setStruId(struView.getStruId());
		}else {
			pubStru.setStruId(getStruId());
		}
		//pubOrgan的id
		pubStru.setOrganId(pubOrgan.getOrganId());
		pubStru.setStruType(parentStruView.getStruType());
		pubStru.setParentId(parentStruView.getOrganId());
		pubStru.setStruLevel(parentStruView.getStruLevel()+1); // 层次 父节点+1
		StringBuffer strumPath=new StringBuffer(parentStruView.getStruPath());
		strumPath.append("#");
		strumPath.append(pubStru.getStruId());
		pubStru.setStruPath(strumPath.toString());
		//获取排序的顺序
		pubStru.setStruOrder(getStruOrder(parentStruView));
		pubStru.setIsLeaf("1");
		pubStru.setInUse(struView.getInUseStru());
		// The duplicate-organ check runs after the organ row is inserted and before the stru row.
		checkIsHasSameOrgan(parentStruView, pubOrgan);
		struDao.insertStru(pubStru);
		
		//更改父节点的叶子属性
		changeStruLeafState(parentStruView);
		
		//在单位、部门、主管岗表中插入数据
		saveStruExt(struView, pubStru, pubOrgan, parentStruView);
		
		//将成功的值返回出来
		translateToStruView(pubStru, struView);
		return pubStru.getStruId();
	}
	
	/**
	 * 外部读取数据更新组织机构操作
	 * 
	 * @param challengerStructView
	 * 
	 */
	public void updOrgan(StruView challengerStructView) {
		// Same retype logic as update, but without the code uniqueness check and without notifying
		// listeners or dispatchers. The new-type check here reports BSP.ORG.087.
		Stru creatorStru =  struDao.getStru(challengerStructView.getStruId()); // 要修改的组织结构
		StruView parentView = getParent(challengerStructView.getStruId()); // 该组织机构的父节点.
		Organ creatorOrgan=(Organ)organDao.get(challengerStructView.getOrganId());
		//组织机构类型是否被修改
		boolean isOrganTypeUpdate= (creatorOrgan.getOrganType().equals(challengerStructView.getOrganType()) ? false:true);  
		
		boolean isRootStru = ("rootId".equals(creatorStru.getParentId()) ? true : false);
        if(isRootStru&&isOrganTypeUpdate){
        	throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.057", "不能修改最高组织单位的组织类型."));
        }
        if(!isRootStru){    
            if(isOrganTypeUpdate) {// 组织类型是否已经修改
            	OrganType curOragnType = (OrganType) organTypeDao.get(challengerStructView.getOrganType()); // 修改后的组织单位类型
            	OrganType oriOrganType = (OrganType) organTypeDao.get(creatorOrgan.getOrganType()); // 修改前的组织单位类型
                isLegalOrganTypeUpdate(parentView,challengerStructView,curOragnType); // 父子节点是否合法
                // 当前节点的旧的单位Id
                String oldCropId = null;
                StruExt struExt = null;
            	List struExtList = struExtDao.getStruExt(challengerStructView.getStruId());
            	for(int i=0;i<struExtList.size();i++){
            		struExt = (StruExt) struExtList.get(i);
            		if(struExt.getType() != null && struExt.getType().equals("01")){  //单位
        				oldCropId = struExt.getTargetId();//旧的单位
            		}
            	}
            	challengerStructView.setCropId(oldCropId);
            	List underlings = struDao.getUnderling(challengerStructView, false); // 所有下级
            	
                List parentStruExtList = struExtDao.getStruExt(parentView.getStruId());   //父节点的扩展数据
                // 更新组织单位的单位、部门信息
                if(oriOrganType.isLegalEntity() && !curOragnType.isLegalEntity()){ // 法人 -> 非单位
                	setStruCropAndDept(parentStruExtList,challengerStructView,parentView,curOragnType);
            	}
                if(!oriOrganType.isLegalEntity() && curOragnType.isLegalEntity()) { // 非法人 -> 单位
                    challengerStructView.setCropId(challengerStructView.getOrganId());
                    challengerStructView.setDeptId(challengerStructView.getOrganId());
                }
                
                // 更改相应下属节点的相应扩展表的单位信息
                String newCropId = challengerStructView.getCropId();
                if (null == underlings || underlings.size() == 0) {
                    // do nothing
                } else {
                    changeCorp(underlings, oldCropId, newCropId);
                }
                 
                //修改前必须是单位或部门
                if( !oriOrganType.isDepartment() && !oriOrganType.isLegalEntity() ){
                	throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.058", "非单位、非部门不允许组织类型变更！"));
                }
                
                //修改后必须是单位或部门
                if( !curOragnType.isDepartment() && !curOragnType.isLegalEntity() ){
                	throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.087", "组织类型不允许变更为非单位、非部门类型！"));
                }
                                          
            }

        }//not root stru

        // 更新组织单位表和组织结构信息
        updateOrganAndStru(challengerStructView);
	}
	
	/**
     * 外部读取数据删除组织机构操作
     * 
     * @param challengerStructView
     * 
     */
	public void delOrgan(StruView challengerStructView) {
		// Unlike delStru, there are no checks for existence, top position or children before the
		// deletes.
		struDao.getStru(challengerStructView.getStruId());
		
		// 检查被删除的是否主管岗,若是，报错
		isPrincipal(challengerStructView);

		/**
		 * 删除组织结构扩展表中相应的信息（部门、单位、主管岗）
		 */
		delStruExt(challengerStructView);
		
		// Same last-placement rule as delStru: the organ row is removed only together with its
		// only placement.
		List struList=struDao.getStruByOrganId(challengerStructView.getOrganId());
		if(struList!=null&&struList.size()>0){
			if(struList.size()>1){
				//同时删除组织结构表
				struDao.delStru(challengerStructView.getStruId());
			}else{
				//同时删除组织结构表和组织单位表
				struDao.delStru(challengerStructView.getStruId());
				organDao.delOrgan(challengerStructView.getOrganId());			
			}
		}else{
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.068", "删除组织操作出现错误，可能原因是待删除组织在系统中不存在!"));
		}
		
	}
	
	/**
	 * 外部读取数据新增人员.
	 * 
	 * @param struView
	 * @param parentStruView
	 * @return 新增的组织结构成员id
	 */
	public String crtEmployee(StruView struView,StruView parentStruView) {
		// Creates a person node. The organ type is forced to "8" and in-use to "1" whatever the
		// view holds, and no short name is set.
		Organ pubOrgan=new Organ();
		//未指定机构ID时由系统生成
		if(struView.getOrganId() != null && !struView.getOrganId().equals("")) {
			pubOrgan.setOrganId(struView.getOrganId());
		}else {
	        pubOrgan.setOrganId(getOrganId());
		}
		pubOrgan.setOrganCode(struView.getOrganCode());
		pubOrgan.setOrganName(struView.getOrganName());		
		pubOrgan.setOrganType("8");
		pubOrgan.setInUse("1");
		
		// Duplicate codes are rejected before any insert.
		if(isExistOrganCode(pubOrgan.getOrganCode())) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.056", "要增加的组织代码与已有组织代码重复！"));
		}
		
		organDao.insertOrgan(pubOrgan);
		
		//入组织结构关系表
		Stru pubStru = new Stru();
		//未指定时id自动生成
		if(struView.getStruId() != null && !struView.getStruId().equals("")) {
			pubStru.setStruId(struView.getStruId());
		}else {
			pubStru.setStruId(getStruId());
		}
		pubStru.setOrganId(pubOrgan.getOrganId());
		pubStru.setStruType(parentStruView.getStruType());
		pubStru.setParentId(parentStruView.getOrganId());
		pubStru.setStruLevel(parentStruView.getStruLevel()+1); // 层次 父节点+1
		StringBuffer strumPath=new StringBuffer(parentStruView.getStruPath());
		strumPath.append("#");
		strumPath.append(pubStru.getStruId());
		pubStru.setStruPath(strumPath.toString());
		//获取排序的顺序
		pubStru.setStruOrder(getStruOrder(parentStruView));
		pubStru.setIsLeaf("1");
		// The node is always in use, regardless of the view's flag.
		pubStru.setInUse("1");
		checkIsHasSameOrgan(parentStruView, pubOrgan);
		struDao.insertStru(pubStru);
		
		//更改父节点的叶子属性
		changeStruLeafState(parentStruView);
		
		//在单位、部门、主管岗表中插入数据
		saveStruExt(struView, pubStru, pubOrgan, parentStruView);
		
		//将成功的值返回出来
		translateToStruView(pubStru, struView);
		
		return pubStru.getStruId();
	}
	
	/**
	 * 外部读取数据更新人员操作
	 * 
	 * @param struView
	 * 
	 */
	public void updEmployee(StruView struView) {
		struDao.getStru(struView.getStruId());
		getParent(struView.getStruId()); 
		organDao.get(struView.getOrganId());

        // The organ and stru rows are written entirely from the view, as in updateOrganAndStru.
        Organ organ=new Organ();
		organ.setOrganId(struView.getOrganId());
		organ.setOrganCode(struView.getOrganCode());
		organ.setOrganName(struView.getOrganName());
		organ.setShortName(struView.getShortName());
		organ.setOrganType(struView.getOrganType());
		organ.setInUse(struView.getInUseOrgan());
		organDao.update(organ);
		
		
        Stru stru=new Stru();
        stru.setStruId(struView.getStruId());
        stru.setOrganId(struView.getOrganId());
        stru.setParentId(struView.getParentId());
		stru.setStruType(struView.getStruType());
		stru.setStruPath(struView.getStruPath());
		stru.setStruLevel(struView.getStruLevel());
		stru.setStruOrder(struView.getStruOrder());
		stru.setIsLeaf(struView.getIsLeaf());
		stru.setInUse(struView.getInUseStru());
		struDao.updateStru(stru);
        
        /**
		 * 主管岗表中的信息进行修改
		 */
    	List struExtList = struExtDao.getStruExt(struView.getStruId());
		StruExt struExt = null;
		//是否已有主管岗的标志
		boolean isHaveFlat = false;
		
        // Only the principal row is maintained. It is repointed and written when its target
        // changes, or deleted when no principal is given. Department and unit rows are not
        // touched.
        if (null != struExtList && struExtList.size() > 0) {
            for (int j = 0; j < struExtList.size(); j++) {                
        		struExt = (StruExt)struExtList.get(j);
        		if(struExt.getType().equals("02")){
        			isHaveFlat = true;
                    if(null !=struView.getPrincipalId() && !struView.getPrincipalId().equals("")) {	
                        if(!struExt.getTargetId().equals(struView.getPrincipalId())) {
                            struExt.setTargetId(struView.getPrincipalId());
                            struExtDao.updateStruExt(struExt);
                        }
                    }else{
                        //删除
                        struExtDao.deleteStruExt(struExt.getId());
                    }
        		}         		
            }

            // A requested principal with no existing "02" row gets a new row with a fresh id.
            if (!isHaveFlat && null !=struView.getPrincipalId() && !struView.getPrincipalId().equals("") ) {	
                StruExt newStruExt = new StruExt();
                newStruExt.setId(getStruExtId());
                newStruExt.setType("02");
                newStruExt.setSrcId(struView.getOrganId());
                newStruExt.setTargetId(struView.getPrincipalId());
                newStruExt.setStruType(struView.getStruType());
                newStruExt.setStruId(struView.getStruId());
                struExtDao.insertStruExt(newStruExt);
            }
            
        }else {
            // With no ext rows at all, only a principal row can be created.
            if (null !=struView.getPrincipalId() && !struView.getPrincipalId().equals("")) {
                StruExt newStruExt = new StruExt();
                newStruExt.setId(MaxValueUtil.nextStringValue("STRU_EXT_ID"));
                newStruExt.setType("02");
                newStruExt.setSrcId(struView.getOrganId());
                newStruExt.setTargetId(struView.getPrincipalId());
                newStruExt.setStruType(struView.getStruType());
                newStruExt.setStruId(struView.getStruId());
                struExtDao.insertStruExt(newStruExt);
            }
        }  
	}


	/**
	 * 将单位相关信息写入OrganJson
	 */
	private OrganJson struToJson(String parentCode, Map<String, String> struMap, List<EmployeeJson> employeeJsonList) {
		// Builds one JSON node per organ from its map, with the parent's code, and recurses into
		// children whose type starts with "1" or "2". Post and person children are not nested but
		// appended to the shared employeeJsonList.
		OrganJson organJson = new OrganJson();
		organJson.setOrganCode((String) struMap.get("organCode"));
		organJson.setOrganName((String) struMap.get("organName"));
		organJson.setOrganType((String) struMap.get("organType"));
		organJson.setShortName((String) struMap.get("shortName"));
		organJson.setParentCode(parentCode);
		// A null short name is replaced by "", so the JSON always carries the field.
		if (null == organJson.getShortName()) {
			organJson.setShortName("");
		}
		// Children are looked up by the current organ's id.
		List organList = struDao.getDirectUnderlingOrgan((String) struMap.get("organId"));
		if (null != organList && organList.size() > 0) {
			for (int i = 0; i < organList.size(); i++) {
				Map organMap = (Map) organList.get(i);
				String organType = (String) organMap.get("organType");
				// The child's type prefix decides: "1" and "2" become nested nodes with this
				// organ's code as their parent, "6" yields employee entries from a second query,
				// and "8" yields one employee entry.
				if (organType.startsWith("1") || organType.startsWith("2")) {
					// 法人和部门
					organJson.getChilds().add(
							struToJson((String) struMap.get("organCode"), organMap, employeeJsonList));
				} else if (organType.startsWith("6")) {
					// 岗位
					List empList = struDao.getDirectUnderlingOrgan((String) struMap.get("organId"));
					for (int j = 0; j < empList.size(); j++) {
						employeeJsonList.add(employeeToJson(struMap, (Map) empList.get(j)));
					}
				} else if (organType.startsWith("8")) {
					// 人员
					employeeJsonList.add(employeeToJson((Map) null, struMap));
				}
			}
		}
		return organJson;
	}
	
	/**
	 * 将员工岗位相关信息写入EmployeeJson
	 */
	private EmployeeJson employeeToJson(StruView view, Map<String, String> organMap) {
        // Builds an employee entry from a view. Unit and department codes are read from the organ
        // rows of the view's unit and department ids, so both ids must resolve to stored organs.
        EmployeeJson employeeJson = new EmployeeJson();
        employeeJson.setOrganCode((String) organMap.get("organCode"));
        employeeJson.setOrganName((String) organMap.get("organName"));
        String corpId=view.getCropId();
        Organ organ=(Organ)organDao.get( corpId);
        String corpCode=organ.getOrganCode();
        employeeJson.setCorpCode(corpCode);
        employeeJson.setShortName((String) organMap.get("shortName"));
        String dept=view.getDeptId();
        Organ organ2=(Organ)organDao.get(dept);
        String deptCode=organ2.getOrganCode();
        employeeJson.setDeptCode(deptCode);
        employeeJson.setParentCode(view.getOrganCode());
        // When the view is a post ("6"), a post map with its code, name and department and unit
        // codes is added.
        if (view.getOrganType().startsWith("6")) {
            Map postMap = new HashMap();
            postMap.put("postCodeId", view.getOrganCode());
            postMap.put("postName", view.getOrganName());
            postMap.put("postDeptCode", deptCode);
            postMap.put("postCorpCode", corpCode);
            employeeJson.getPosts().add(postMap);
        }
        return employeeJson;
    }

    private EmployeeJson employeeToJson(Map postMap, Map<String, String> organMap) {
        // Builds an employee entry from organ maps. Post data is added only when postMap is
        // non-null and its "organType" starts with "6"; its "corpId" and "deptId" are then used to
        // look up the codes.
        EmployeeJson employeeJson = new EmployeeJson();
        employeeJson.setOrganCode((String) organMap.get("organCode"));
        employeeJson.setOrganName((String) organMap.get("organName"));
        employeeJson.setShortName((String) organMap.get("shortName"));
        if (null != postMap && ((String) postMap.get("organType")).startsWith("6")) {
            String corpId = (String) postMap.get("corpId");
            String dept = (String) postMap.get("deptId");
            Organ organ=(Organ)organDao.get( corpId);
            String corpCode=organ.getOrganCode();
            Organ organ2=(Organ)organDao.get(dept);
            String deptCode=organ2.getOrganCode();
            employeeJson.setCorpCode(corpCode);
            employeeJson.setDeptCode(deptCode);
            Map posts = new HashMap();
            posts.put("postCodeId", (String) postMap.get("organCode"));
            posts.put("postName", (String) postMap.get("organName"));
            posts.put("postDeptCode", deptCode);
            posts.put("postCorpCode", corpCode);

            employeeJson.getPosts().add(posts);
        }
        return employeeJson;
    }
	
	//------------------------------导入导出-----------------------------------------------
    public void importStru(StruView struView,String keepIds,String importSqlPath)  {
        // The three file names are appended to importSqlPath by plain concatenation, so it must
        // already end with a separator. A missing file gives BSP.ORG.096, 097 or 098 before
        // anything is read.
        File f = new File(importSqlPath+"PUB_ORGAN.sql");
        if(!f.exists())
            throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.096","没有找到PUB_ORGAN.sql文件"));
        f = new File(importSqlPath+"PUB_STRU.sql");
        if (!f.exists())
            throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.097","没有找到PUB_STRU.sql文件"));
        f = new File(importSqlPath+"PUB_STRU_EXT.sql");
        if (!f.exists())
            throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.098","没有找到PUB_STRU_EXT.sql文件"));
        
        String organSQL = null;
        String struSQL = null;
        String struExtSQL = null;
        try {
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(importSqlPath+"PUB_ORGAN.sql"));
            // The buffer is sized from available() and filled by one read; the bytes are decoded
            // with the platform default charset.
            byte b[] = new byte[bis.available()]; // 创建合适文件大小的数组
            bis.read(b);// 读取文件中的内容到b[]数组
            organSQL = new String(b);
            bis.close();
            bis = new BufferedInputStream(new FileInputStream(importSqlPath+"PUB_STRU.sql"));
            b = new byte[bis.available()]; //  创建合适文件大小的数组
            bis.read(b); //  读取文件中的内容到b[]数组
            struSQL = new String(b);
            bis.close();
            bis = new BufferedInputStream(new FileInputStream(importSqlPath+"PUB_STRU_EXT.sql"));
            b = new byte[bis.available()]; //  创建合适文件大小的数组
            bis.read(b); //  读取文件中的内容到b[]数组
            struExtSQL = new String(b);
          
            bis.close();
        } catch (FileNotFoundException e1) {
            // Read errors are only printed. If the organ file was not read, organSQL stays null
            // and the import below is skipped.
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    	//导入
		if(organSQL!=null){
	        try{
	            // Each line is handed to the DAO as one statement: organs first, then stru rows,
	            // then ext rows. Any failure is reported as BSP.ORG.100.
	            String[] strs = organSQL.split("\n");
	            String[] strus = struSQL.split("\n");
	            String[] strusExt = struExtSQL.split("\n");
	            struDao.importSql(strs);
	            struDao.importSql(strus);
	            struDao.importSql(strusExt);
	        }catch(Exception e){
	        	throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.100","导入失败!"));
	        }
		}
    }
    
    /***
	  * 解析json的organ信息
	 * @param organMap 
	 * @param struList 
	 * @param struExtList 
	  * @param organJson
	  * @param pStruView 父节点
	  */
	private void parseOrganJson(Map<String, Organ> organMap, List<Stru> struList, List<StruExt> struExtList, OrganJson organJson , StruView pStruView ) {
		// Recursively turns a JSON organ tree into in-memory organ, stru and ext records collected
		// in the given map and lists; nothing is written to the database here. An organ code
		// already stored gives BSP.ORG.099 with the code in the message.
		String organCode = organJson.getOrganCode();
		if (struDao.hasOrganCode(organCode)) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.099", "organCode为{0}的记录已经存在", new String[] { organCode }));
		}
		Organ organ = new Organ();
		Stru struInfo = new Stru();
		StruExt struExtdept = new StruExt();
		StruExt struExtcrop = new StruExt();
		organ.setOrganId(getOrganId());
		organ.setOrganCode(organCode);
		organ.setOrganName(organJson.getOrganName());
		organ.setShortName(organJson.getShortName());
		organ.setOrganType(organJson.getOrganType());		
		organ.setInUse("1");
		
		struInfo.setStruId(getStruId());
		struInfo.setOrganId(organ.getOrganId());
		
		String parentId = null;
		String struPath = null;
		// Without a parent view, the JSON parent code decides: "rootId" makes a top node,
		// otherwise the parent is looked up by organ code and must exist (BSP.ORG.101). Children
		// get the view built below as their parent.
		if(pStruView == null) {
			parentId = organJson.getParentCode();
			if (parentId.equals("rootId")) {
				struPath = "rootId" + "#" + struInfo.getStruId();
			} else {
				pStruView = struDao.getStruViewByOrganCode(parentId);
				if (null == pStruView) {
					throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.101", "父节点不存在"));
				} else {
					parentId = pStruView.getOrganId();
				}
				struPath = pStruView.getStruPath() + "#" + struInfo.getStruId();
			}
		}else {
			parentId = pStruView.getOrganId();
			struPath = pStruView.getStruPath() + "#" + struInfo.getStruId();
		}
		struInfo.setParentId(parentId);
		
		// Imported nodes always get level 0, order 200 and structure type "00"; the leaf flag
		// follows whether the JSON node has children.
		struInfo.setStruLevel(0);
		struInfo.setStruOrder(ORDER_INCREMENT);
		struInfo.setStruType("00");
		if (organJson.getChilds().size() > 0) {
			struInfo.setIsLeaf("0");
		} else {
			struInfo.setIsLeaf("1");
		}
		struInfo.setInUse("1");
		
		
		struInfo.setStruPath(struPath);
		// 添加扩展表数据
		
		struExtdept.setId(getStruExtId());
		struExtdept.setSrcId(organ.getOrganId());
		struExtdept.setType("00");
		struExtdept.setStruId(struInfo.getStruId());
		struExtdept.setStruType("00");
		
		struExtcrop.setId(getStruExtId());
		struExtcrop.setSrcId(organ.getOrganId());
		struExtcrop.setType("01");
		struExtcrop.setStruId(struInfo.getStruId());
		struExtcrop.setStruType("00");
				
		// Ext targets follow the type prefix: "1" points both rows at itself, "2" points
		// department at itself and unit at the parent's unit, and "6" and "8" take both from the
		// parent. Other prefixes leave the targets unset.
		if (organ.getOrganType().startsWith("1")) {// 法人
			struExtdept.setTargetId(organ.getOrganId());
			struExtcrop.setTargetId(organ.getOrganId());
		}
		if (organ.getOrganType().startsWith("2")) {
			struExtdept.setTargetId(organ.getOrganId());
			struExtcrop.setTargetId(pStruView.getCropId());
		}
		if (organ.getOrganType().startsWith("6") || organ.getOrganType().startsWith("8")) { // 岗位、人员
			struExtdept.setTargetId(pStruView.getDeptId());
			struExtcrop.setTargetId(pStruView.getCropId());
		}
		
		// The organ is keyed by its code in organMap, and its records are appended to the lists in
		// tree order, parents before children.
		organMap.put(organ.getOrganCode(), organ);
		struList.add(struInfo);
		struExtList.add(struExtdept);
		struExtList.add(struExtcrop);
		
		
		// This view carries the new node's id, path, department and unit, so its children resolve
		// against the in-memory data rather than the database.
		StruView struView = new StruView();
		struView.setStruId(struInfo.getStruId());
		struView.setOrganId(organ.getOrganId());
		struView.setOrganCode(organ.getOrganCode());
		struView.setOrganName(organ.getOrganName());
		struView.setShortName(organ.getShortName());
		struView.setOrganType(organ.getOrganType());
		struView.setInUseStru("1");
		struView.setInUseOrgan("1");
		struView.setParentId(parentId);
		struView.setStruLevel(0);
		struView.setStruOrder(ORDER_INCREMENT);
		struView.setStruType("00");	
		struView.setStruPath(struPath);
		struView.setCropId(struExtcrop.getTargetId());
		struView.setDeptId(struExtdept.getTargetId());

		
		List childs = organJson.getChilds();
		if (childs.size() > 0) {
			for (int i = 0; i < childs.size(); i++) {
				parseOrganJson(organMap, struList, struExtList,(OrganJson) childs.get(i), struView);
			}
		} 
	}
	
	
	/***
	  * 解析json的人员岗位信息
	  * @param employeeList
	  */

	private void parseEmployee(Map<String, Organ> organMap, List<Organ> organList, List<Stru> struList, List<StruExt> struExtList,
	        List<EmployeeJson> employeeList , StruView pStruView ) {
		// Turns employee JSON entries into in-memory person organs, stru rows and ext rows.
		int size = employeeList.size();
		EmployeeJson employee = null;

		for (int i = 0; i < size; i++) {
			employee = (EmployeeJson) employeeList.get(i);

			Organ organ = new Organ();
			String organCode = employee.getOrganCode();
			organ.setOrganId(getOrganId());
			organ.setOrganCode(organCode);
			organ.setOrganName(employee.getOrganName());
			organ.setShortName(employee.getShortName());
			organ.setOrganType("8");
			organ.setInUse("1");
			
			List posts = employee.getPosts();
			// An employee with no posts is placed directly under the parent. Department and unit
			// are looked up by the codes in the JSON, and both codes must resolve, since
			// getOrganId is called on each lookup result.
			if (null == posts || posts.size() <= 0) {
				// 没有岗位的人员直接挂在父节点下
				Stru struInfo = new Stru();
				StruExt struExtdept = new StruExt();
				StruExt struExtcrop = new StruExt();

				struInfo.setStruId(getStruId());
				struInfo.setOrganId(organ.getOrganId());
				
				String parentId = null;
				String struPath = null;
				// Parent resolution follows parseOrganJson: "rootId", a code looked up in the
				// database, or the given parent view.
				if(pStruView == null) {
					parentId = employee.getParentCode();
					if (parentId.equals("rootId")) {
						struPath = "rootId" + "#" + struInfo.getStruId();
					} else {
						pStruView = struDao.getStruViewByOrganCode(parentId);
						if (null == pStruView) {
							throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.101", "父节点不存在"));
						} else {
							parentId = pStruView.getOrganId();
						}
						struPath = pStruView.getStruPath() + "#" + struInfo.getStruId();
					}
				}
				else {
					parentId = pStruView.getOrganId();
					struPath = pStruView.getStruPath() + "#" + struInfo.getStruId();
				}
				struInfo.setParentId(parentId);					
				struInfo.setStruLevel(0);
				struInfo.setStruOrder(ORDER_INCREMENT);
				struInfo.setStruType("00");
				struInfo.setIsLeaf("1");
				
				struInfo.setInUse("1");
				
				struInfo.setStruPath(struPath);
				// 添加扩展表数据
				
				struExtdept.setId(getStruExtId());
				struExtdept.setSrcId(organ.getOrganId());
				struExtdept.setType("00");
				struExtdept.setStruId(struInfo.getStruId());
				struExtdept.setStruType("00");
				String deptCodeId = employee.getDeptCode();
				struExtdept.setTargetId(struDao.getStruViewByOrganCode(deptCodeId).getOrganId());
				
				struExtcrop.setId(getStruExtId());
				struExtcrop.setSrcId(organ.getOrganId());
				struExtcrop.setType("01");
				struExtcrop.setStruId(struInfo.getStruId());
				struExtcrop.setStruType("00");
				String corpCodeId = employee.getCorpCode();
				struExtcrop.setTargetId(struDao.getStruViewByOrganCode(corpCodeId).getOrganId());
				
				struList.add(struInfo);
				struExtList.add(struExtdept);
				struExtList.add(struExtcrop);
				
			} else {
				for (int j = 0; j < posts.size(); j++) {
					Map postMap = (Map) posts.get(j);
					String postCodeId = (String) postMap.get("postCodeId");
					if (struDao.hasOrganCode(organCode)) {
						pStruView = struDao.getStruViewByOrganCode(postCodeId); // 岗位
					} else if (organMap.get(postCodeId) != null) {
						Organ organPost = new Organ();
						organPost.setOrganId(getOrganId());
						organPost.setOrganCode((String) postMap.get("postCodeId"));
						organPost.setOrganName((String) postMap.get("organName"));
						organPost.setOrganType("6");
						organPost.setInUse("1");						
						String deptCodeId = (String) postMap.get("deptCode");
						String corpCodeId = (String) postMap.get("corpCode");

						String deptTargetId = null; // 岗位所在部门
						String cropTargetId = null; // 岗位所在单位
						String parentId = null; // 岗位的父节点
						String struPath = null; // 岗位节点的全路径
						
						Stru struPost = new Stru();
						struPost.setStruId(getStruId());
						// 部门作为岗位的父节点
						if (struDao.hasOrganCode(deptCodeId)) {
							StruView deptView = struDao.getStruViewByOrganCode(deptCodeId);
							deptTargetId = deptView.getOrganId();
							parentId = deptView.getOrganId();
							struPath = deptView.getStruPath() + "#" + struPost.getStruId();
						}
						if (struDao.hasOrganCode(corpCodeId)) {
							deptTargetId = struDao.getStruViewByOrganCode(deptCodeId).getOrganId();
						}
						struPost.setOrganId(organPost.getOrganId());
						struPost.setParentId(parentId);
						struPost.setStruLevel(0);
						struPost.setStruOrder(ORDER_INCREMENT);
						struPost.setStruType("00");
						struPost.setStruPath(struPath);		
						struPost.setIsLeaf("0");
						struPost.setInUse("1");
					
						// 添加扩展表数据
						StruExt struExtdept = new StruExt();
						struExtdept.setId(getStruExtId());
						struExtdept.setSrcId(organPost.getOrganId());
						struExtdept.setStruId(struPost.getStruId());
						struExtdept.setType("00");
						struExtdept.setTargetId(deptTargetId);
						struExtdept.setStruType("00");
						
						StruExt struExtcrop = new StruExt();
						struExtcrop.setId(getStruExtId());
						struExtcrop.setSrcId(organPost.getOrganId());
						struExtcrop.setStruId(struPost.getStruId());
						struExtcrop.setType("01");
						struExtcrop.setTargetId(cropTargetId);
						struExtcrop.setStruType("00");
						
						organList.add(organPost);
						struList.add(struPost);
						struExtList.add(struExtdept);
						struExtList.add(struExtcrop);
					}
					
					Stru stru = new Stru();
					StruExt struExtdept = new StruExt();
					StruExt struExtcrop = new StruExt();
					stru.setStruId(getStruId());
					stru.setOrganId(organ.getOrganId());

					String parentId = null;
					String struPath = null;
					
					stru.setParentId(parentId);					
					stru.setStruLevel(0);
					stru.setStruOrder(ORDER_INCREMENT);
					stru.setStruType("00");
					stru.setIsLeaf("1");
					
					stru.setInUse("1");
					
					stru.setStruPath(struPath);
					// 添加扩展表数据
					
					struExtdept.setId(getStruExtId());
					struExtdept.setSrcId(organ.getOrganId());
					struExtdept.setType("00");
					struExtdept.setStruId(stru.getStruId());
					struExtdept.setStruType("00");
					String deptCodeId = employee.getDeptCode();
					struExtdept.setTargetId(null);
					
					struExtcrop.setId(getStruExtId());
					struExtcrop.setSrcId(organ.getOrganId());
					struExtcrop.setType("01");
					struExtcrop.setStruId(stru.getStruId());
					struExtcrop.setStruType("00");
					String corpCodeId = employee.getCorpCode();
					struExtcrop.setTargetId(null);
					struList.add(stru);
					struExtList.add(struExtdept);
					struExtList.add(struExtcrop);

				}
			}
		}
	}
	
	/**
	 * 返回当前组织机构在各组织结构中的所有上级组织机构ID
	 * 
	 * @param organId 待分析的组织机构ID
	 * @param extType 结构类型
	 * @return 上级组织机构ID列表
	 */
	public List<String> getSuperiorByOrganId(String organId, String extType) {
		// Collects every ancestor of every placement of the organ in the given structure type,
		// excluding "rootId" and the placement itself, then maps those ids to organ ids in one DAO
		// call. Example: placements "rootId#1#4" and "rootId#2#7" give ancestors 1 and 2.
		List struList= struDao.getListByOrganIdAndStruType(organId,extType);
		List structIdList = new ArrayList();
		List organIdList = new ArrayList(); // 父结点的list
		Stru struObj = null; // stru表的对象
		String struPath = null; // 全路径
		String[] struPathId = null; // 全路径结点的id
		String subStruPathId = null; // 每个全路径的结点id
		for (int i = 0; i < struList.size(); i++) {
			struObj = (Stru) struList.get(i);
			struPath = struObj.getStruPath(); 
			struPathId = struPath.split("#"); 
			for (int j = 0; j < struPathId.length; j++) {
				subStruPathId = struPathId[j];
				if (null != subStruPathId && !subStruPathId.equals("rootId")                            
						&& !subStruPathId.equals(struObj.getStruId())) {
					// An ancestor shared by several placements is listed only once.
					if (!structIdList.contains(subStruPathId)) {
						structIdList.add(subStruPathId);
					}
				}
			}
		}
		
		// With no ancestors the DAO is not called and an empty list is returned.
		if (structIdList.size() > 0) {
			organIdList = struDao.getOrganIdsByStruIds(structIdList);
		}
		return organIdList;
	}

	/*
	 * 查询全部员工
	 */
	public List queryAllEmployee(ParameterSet paramSet) {
		return struDao.queryAllEmployee(paramSet);
	}

    public String getOrganCodeByOrganId(String organId)        
    {     
        String organCode = null;
        // A null or empty organ id returns null without a DAO call.
        if(organId != null && !"".equals(organId)){
        	organCode = organDao.getOrganCodeByOrganId(organId);
        } 
        return organCode;
    }
	
	
	 /**
     * 根据组织类型Id获取组织结构Id
     * 
     * @param struType
     *            组织类型Id
     * @return String
     *             组织结构Id
     */

    public String getStruIdOfTopMember(String struType)
    {
    	return null;
    }
    
    /**
     * 查询组织结构成员的直属下级的简单信息
     * @param struView 
     * @return  直属下级列表
     */
    public List getDirectUnderlingSimpleStruView(StruView struView){
    	// Same root handling as getSimpleDirectUnderling; a view with a null stru id is passed to
    	// the DAO unchanged.
    	String curStruId = struView.getStruId();
    	if (null != curStruId) {
    		if (curStruId.equals("rootId")) { // 以根结点作为父结点查询
    			struView.setOrganId(curStruId);
    			struView.setStruPath(curStruId);
    			struView.setStruType("00"); 
    		} else {
    			struView = struDao.getSimpleStruViewOnlyIncludeStruPathAndType(curStruId);
    		}
    	}
        return struDao.getDirectUnderlingSimpleStruView(struView);
    }
	  
    
    
    /**
     * 外部调用新增组织结构.
     * @param organ
     * @param parentCode 
     */
    public String crtOrgan(Organ organ, String parentCode){
    	
    	//校验代码是否重复
    	String organCode = organ.getOrganCode();
    	// External create that reports "fail" or "success" instead of throwing. An existing code
    	// or an unknown parent code stops it before any write.
    	if(organCode != null && !"".equals(organCode)&&organDao.getOrganByOrganCode(organCode)!=null){
    		if (log.isDebugEnabled()) {
    			log.debug("The organization already exists，code is:"+organ.getOrganCode());
    		}
    		return "fail";
    	}
    	//校验上级机构代码是否存在
    	Organ parentOrgan = organDao.getOrganByOrganCode(parentCode);
    	if(parentOrgan==null){
    		if (log.isDebugEnabled()) {
    			log.debug("The superior organization hasn't exists，code is"+parentCode);
    		}
    		return "fail";
    	}
    	
    	//新增组织单位表(pub_organ)
    	String organId=getOrganId();
    	String struId=getStruId();
    	organ.setOrganId(organId);
    	//新建组织机构关系
    	Stru stru = new Stru();
    	stru.setOrganId(organId);
    	stru.setStruId(struId);
    	//设置id,type
    	List organList = struDao.getStruByOrganId(parentOrgan.getOrganId());
    	Stru pubStruNode = null;
    	// The parent's first placement is used, so a parent placed several times always receives
    	// the new node under the first one returned. When it has none, parent, type, level and
    	// path stay unset.
    	if(organList.size()>0){
    		pubStruNode=(Stru)organList.get(0);
        	stru.setParentId(parentOrgan.getOrganId());
    		stru.setStruType(pubStruNode.getStruType());
    		//设置层级
    		stru.setStruLevel(pubStruNode.getStruLevel()+1); //父节点的结构等级 + 1
    		//设置全路径
    		stru.setStruPath(pubStruNode.getStruPath()+"#"+stru.getStruId());
    		//更新父节点叶子属性
    		if("1".equals(pubStruNode.getIsLeaf())){
    			// The parent's leaf flag is written at once, before the organ and stru inserts in
    			// the try below.
    			pubStruNode.setIsLeaf("0");
    			struDao.updateStru(pubStruNode);
    		}
    	}
    	// The node is always in use and a leaf, and its order is fixed at 1 rather than derived
    	// from its siblings.
    	stru.setInUse("1");
    	stru.setIsLeaf("1");
    	//设置排序
    	stru.setStruOrder(1);
    	
    	// Any exception from the inserts turns into "fail"; nothing is rethrown.
    	try{
    		organDao.insert(organ);
    		struDao.insert(stru);
    		
    		List<Organ> organs = new ArrayList<Organ>();
    		List<Stru> struList = new ArrayList<Stru>();
    		List<Stru> parentStruList = new ArrayList<Stru>();
    		
    		organs.add(organ);
    		struList.add(stru);
    		parentStruList.add(pubStruNode);
    		// The batch helper is reused with single-element lists for this one node.
    		insertStruExt(organs,struList,parentStruList);
    	}catch(Exception e){
    		return "fail";
    	}
    	
    	return "success";
    }
    
    /**
	 * 为新增的组织机构在组织结构扩展表中批量插入部门、单位数据.
	 * 
	 * @param orgs 新增的组织单位
	 * @param pubStruList 新增组织单位对应的组织结构节点
	 * @param parentPubStruList 对应的父组织结构节点
	 */

	public void insertStruExt(List<Organ> orgs, List<Stru> pubStruList , List<Stru> parentPubStruList) {
		
		// Builds the "00" and "01" rows for new nodes and writes them in one batch. The three
		// lists are matched by index, so they must have the same length and order.
		StruExt struExt = null;
		List<StruExt> list = new ArrayList<StruExt>();
		for(int k=0;k<orgs.size();k++){
			Organ organ = orgs.get(k);
			//获取新增的实体、结构节点及其父节点
			Stru stru = pubStruList.get(k);
			Stru parentStru = parentPubStruList.get(k);
			String organType1 = organ.getOrganType();
		    String parentStruId = (String) parentStru.getStruId();
			//确定上级组织的部门
			String parentDeptId=null;
			//确定上级组织的单位
			String parentCropId=null;
			// 单位
			
			List struExtList = struExtDao.getByStruIdAndType(parentStruId,"01");
			// The parent's unit and department come from its first "01" and "00" rows and stay
			// null when it has none.
			if(struExtList.size()>0){
				parentCropId=((StruExt)struExtList.get(0)).getTargetId();
			}
			//部门
			List deptExtList = struExtDao.getByStruIdAndType(parentStruId,"00");
			if(deptExtList.size()>0){
				parentDeptId=((StruExt)deptExtList.get(0)).getTargetId();
			}
			
			
			// Type prefix "2": department is the node itself and unit is the parent's unit. Prefix
			// "1": both are the node itself. Any other prefix: both are inherited from the parent.
			if (organType1.startsWith("2")) {
		    	struExt = new StruExt();
		        struExt.setId(getStruExtId());
		        struExt.setType("00");
		        struExt.setSrcId(organ.getOrganId());
		        struExt.setTargetId(organ.getOrganId());
		        // This row takes its structure type from the parent node and the others from the
		        // new node; the callers copy the type from the parent, so the values agree.
		        struExt.setStruType(parentStru.getStruType());
		        struExt.setStruId(stru.getStruId());
		        list.add(struExt);
		        
		        struExt = new StruExt();
		        struExt.setId(getStruExtId());
		        struExt.setType("01");
		        struExt.setSrcId(organ.getOrganId());
		        struExt.setTargetId(parentCropId);
		        
		        struExt.setStruType(stru.getStruType());
		        struExt.setStruId(stru.getStruId());
		        list.add(struExt);
		    }
			
			if (organType1.startsWith("1")) { // 法人 
		    	struExt = new StruExt();
		        struExt.setId(getStruExtId());
		        struExt.setType("00");
		        struExt.setSrcId(organ.getOrganId());
		        struExt.setTargetId(organ.getOrganId());
		        struExt.setStruType(stru.getStruType());
		        struExt.setStruId(stru.getStruId());
		        list.add(struExt);
		        
		        struExt = new StruExt();
		        struExt.setId(getStruExtId());
		        struExt.setType("01");
		        struExt.setSrcId(organ.getOrganId());
		        struExt.setTargetId(organ.getOrganId());
		        struExt.setStruType(stru.getStruType());
		        struExt.setStruId(stru.getStruId());
		        list.add(struExt);
		    }
			
			if (!organType1.startsWith("1") && !organType1.startsWith("2")) {
		    	struExt = new StruExt();
		        struExt.setId(getStruExtId());
		        struExt.setType("00");
		        struExt.setSrcId(organ.getOrganId());
		        struExt.setTargetId(parentDeptId);
		        struExt.setStruType(stru.getStruType());
		        struExt.setStruId(stru.getStruId());
		        list.add(struExt);
		        
		        struExt = new StruExt();
		        struExt.setId(getStruExtId());
		        struExt.setType("01");
		        struExt.setSrcId(organ.getOrganId());
		        struExt.setTargetId(parentCropId);
		        struExt.setStruType(stru.getStruType());
		        struExt.setStruId(stru.getStruId());
		        list.add(struExt);
			}
		}
		// One batch insert, skipped when nothing was built.
		if (list.size() > 0) {
			struExtDao.batchInsert(list);
		}

	}
    
	/**
	 * 外部调用修改组织结构.
	 * 
	 * @param organ
	 * @param parentCode
	 * @param originalParentCode
	 * @return
	 */
	public String updOrgan(Organ organ, String parentCode,String originalParentCode) {
		// External update by organ code. The organ row is rewritten, and when the parent code
		// differs from the original, the node and its subtree are moved as in mergeTo, but without
		// its loop, post, duplicate and rule checks and without notifying anyone. A failed step
		// returns "fail".
		String organCode = organ.getOrganCode();
		String curStruId = struDao.getStruIdByOrganCode(organCode);
		StruView curStruView = getStruView(curStruId);
		
		//失败信息
		if (curStruView== null) {
			if (log.isDebugEnabled()) {
				log.debug("The organization to be modified does not exist,organCode is:"+organCode);
			}
			return "fail";
		}
		//更新pub_organ相关的信息
		organ.setOrganId(curStruView.getOrganId());
		try{
			// The stored organ id was put on the incoming organ, so this update targets the
			// existing row.
			organDao.update(organ); 
		}catch(Exception e){
			return "fail";
		}
		
		
		//若修改后的父节点与原来的一致，则不需要进行下面的操作
		if(parentCode.equals(originalParentCode)){
			
		}
		//若不一致，则需要进行移动该节点的操作，覆盖原有的父节点关系
		else{
			// The move runs only when parentCode differs from originalParentCode as strings; the
			// new parent is found by organ code.
			StruView parentStruView = getStruView(struDao.getStruIdByOrganCode(parentCode));	//更改后的父节点
			OrganType curStudyOrganType = (OrganType) organTypeDao.get(curStruView.getOrganType());  //当前的机构类型
			
			// 子节点的下级组织结构节点的变化：层级、全路径
			List underlingList = getUnderling(curStruId, true);
			StruView oldParentView = getParent(curStruId); // 移动前的父结点
			// 层次相应修改 stru_level, 移动之后的结点层次 = 目标结点层次 + 1
			int subLevel = curStruView.getStruLevel() - (parentStruView.getStruLevel() + 1); //层次差 : 原始节点层次 - (目标节点层次 + 1)
			curStruView.setStruLevel(curStruView.getStruLevel() - subLevel);
			// 顺序: 放到新父结点的末尾
			curStruView.setStruOrder(9999);
			String oldStruPath = curStruView.getStruPath();
			String newStruPath = parentStruView.getStruPath() + "#" + curStruView.getStruId(); // 父节点路径+"#"+自身的struId
			newStruPath = changeStruPath(curStruView.getStruPath(), oldStruPath, newStruPath); // 获得更新后的全路径
		    curStruView.setStruPath(newStruPath); // 更新了struPath
		    
			curStruView.setParentId(parentStruView.getOrganId());	// 更新parentId
			// oldCorpId holds the new parent's unit, which a non-legal node inherits.
			String oldCorpId = parentStruView.getCropId(); // 目标节点的单位id
			String curCorpId = curStruView.getCropId(); // 当前结点的单位id
			String curDeptId = curStruView.getDeptId(); // 当前结点的部门id
			
			boolean changeCrop = false;
			boolean changeDept = false;
			// changeCrop and changeDept follow the same rules as mergeTo and are reused for every
			// node in the subtree.
			if (!curStudyOrganType.isLegalEntity() && !curCorpId.equals(oldCorpId)) {	// 非单位且所属单位变化
				changeCrop=true;
			}
			if(changeCrop) {   //需要修改当前组织的单位id
			    curStruView.setCropId(parentStruView.getCropId());
			}
			if(!curStudyOrganType.isDepartment() && !curStudyOrganType.isLegalEntity()){
				//设置当前的部门跟父节点的部门一致
				changeDept=true;
			}
			if(changeDept){
				curStruView.setDeptId(parentStruView.getDeptId());
			}
			
			//更新stru结构的基本信息、全路径
			Stru pubStru = new Stru();
			pubStru.setStruId(curStruView.getStruId());
			pubStru.setOrganId(curStruView.getOrganId());
			pubStru.setStruType(curStruView.getStruType());
			pubStru.setParentId(curStruView.getParentId());
			pubStru.setStruPath(curStruView.getStruPath());
			pubStru.setStruLevel(curStruView.getStruLevel());
			pubStru.setStruOrder(curStruView.getStruOrder());
		
			pubStru.setIsLeaf(curStruView.getIsLeaf());
			pubStru.setInUse(curStruView.getInUseStru());
			try{
				struDao.updateStru(pubStru); 
			}catch(Exception e){
				return "fail";
			}
			
			//被移动节点的单位变化时，更新单位扩展数据
			if(!curCorpId.equals(curStruView.getCropId())) {
				// The unit row is replaced (all "01" rows deleted, one inserted) only when the
				// unit really changed.
				StruExt struExt = new StruExt();
				struExt.setId(getStruExtId());
				struExt.setType("01");
				struExt.setSrcId(curStruView.getOrganId());
				struExt.setTargetId(curStruView.getCropId());
				struExt.setStruId(curStruView.getStruId());
				struExt.setStruType(curStruView.getStruType());
				List list = struExtDao.getByStruIdAndType(curStruView.getStruId(), "01");
				
				try{
					for (int i = 0; i < list.size(); i++) {
						StruExt t = (StruExt) list.get(i);
						struExtDao.deleteStruExt(t.getId());  //先删除该组织的原所在的单位
					}
					struExtDao.insertStruExt(struExt);
				}catch(Exception e){
					return "fail";
				}
			} 
			
			//被移动节点的部门变化时，更新部门扩展数据
			if(!curDeptId.equals(curStruView.getDeptId())) {
				StruExt struExt = new StruExt();
				struExt.setId(getStruExtId());
				struExt.setType("00");
				struExt.setSrcId(curStruView.getOrganId());
				struExt.setTargetId(curStruView.getDeptId());
				struExt.setStruId(curStruView.getStruId());
				struExt.setStruType(curStruView.getStruType());
				List list = struExtDao.getByStruIdAndType(curStruView.getStruId(), "00");
				
				try{
					for (int i = 0; i < list.size(); i++) {
						StruExt t = (StruExt) list.get(i);
						struExtDao.deleteStruExt(t.getId());
					}
					struExtDao.insertStruExt(struExt);
				}catch(Exception e){
					return "fail";
				}
			} 
			
			// The new parent's leaf flag is recomputed after the node's row was written.
			changeStruLeafState(parentStruView); // 若新的父结点原始是叶子，则非叶子
			
			// 更改下属的层次、全路径以及单位、部门
			for (int i = 0, underlingSize = underlingList.size(); i < underlingSize; i++) { 
				// Subtree nodes get the same level shift and path rewrite as the moved node, then
				// new unit and department rows under the same conditions.
				Stru underlingStru = (Stru) underlingList.get(i); 
				underlingStru.setStruLevel(underlingStru.getStruLevel() - subLevel); // 层次

				// 修改struPath, 原始的各个子路径，oldStruPath查找，并替换为新Path
				String subStruPath = underlingStru.getStruPath();

				underlingStru.setStruPath(changeStruPath(subStruPath, oldStruPath, newStruPath));
				
				struDao.updateStru(underlingStru);
				
				if(changeCrop) {
				    // 各成员结构中的单位id更改
					StruExt struExt = new StruExt();
						struExt.setId(getStruExtId());
						struExt.setType("01");
						struExt.setSrcId(underlingStru.getOrganId());
						//  下属结点与更改的结点一致单位
						struExt.setTargetId(curStruView.getCropId());
						struExt.setStruId(underlingStru.getStruId());
						struExt.setStruType(curStruView.getStruType());
						List list = struExtDao.getByStruIdAndType(underlingStru.getStruId(), "01");
						try{
							for (int j = 0; j < list.size(); j++) {
							    StruExt t = (StruExt) list.get(j);
							    struExtDao.deleteStruExt(t.getId());
							}
							struExtDao.insertStruExt(struExt);
						}catch(Exception e){
							return "fail";
						}
				} 
				
				if (!curStudyOrganType.isDepartment() && !curStudyOrganType.isLegalEntity()) {
					// 各成员结构中的部门id更改
					StruExt struExt = new StruExt();
						struExt.setId(getStruExtId());
						struExt.setType("00");
						struExt.setSrcId(underlingStru.getOrganId());
						struExt.setTargetId(curStruView.getDeptId());
						struExt.setStruId(underlingStru.getStruId());
						struExt.setStruType(curStruView.getStruType());
						List list = struExtDao.getByStruIdAndType(underlingStru.getStruId(), "00");
						try{
							for (int j = 0; j < list.size(); j++) {
								StruExt t = (StruExt) list.get(j);
								struExtDao.deleteStruExt(t.getId());
							}
							struExtDao.insertStruExt(struExt);
						}catch(Exception e){
							return "fail";
						}
				} 
				
			}
			
			/**
			 * 更新当前结点父结点的叶子属性
			 */
			try{
				// The old parent may turn back into a leaf once the node has left.
				if (null != oldParentView) {
					changeStruLeafState(oldParentView); //若是移动之后没有下属, 则转为叶子了
				}
			}catch(Exception e){
				return "fail";
			}
			
		}
		return "success";
	}
	
	
	  /**
		 * 批量增加组织机构.
		 * @param list 组织机构类
		 * @return 返回状态
		 */
		public String batchCrtOrgan(List<Organization> list) {
			// Validates and prepares every item first, then inserts organs, stru rows and ext rows
			// in three batches. The first invalid item returns "fail" before any organ is
			// inserted.
			List<Organ> organs = new ArrayList<Organ>();
			List<Stru> struList = new ArrayList<Stru>();
			List<Stru> parentStruList = new ArrayList<Stru>();
			for (int i = 0; i < list.size(); i++) {
				Organization organization = (Organization) list.get(i);
				Organ organ = OrganUtil.getOrgan(organization);
				String parentCode = OrganUtil.getParentCode(organization);

		    	String organCode = organ.getOrganCode();
		    	if(organCode != null && !"".equals(organCode)&&organDao.getOrganByOrganCode(organCode)!=null){
		    		if (log.isDebugEnabled()) {
		    			log.debug("The organization already exists，code is:"+organ.getOrganCode());
		    		}
		    		return "fail";
		    	}
		    	//校验上级机构代码是否存在
		    	Organ parentOrgan = organDao.getOrganByOrganCode(parentCode);
		    	// Parents are looked up only in the database, and this batch's organs are inserted
		    	// after the loop, so each item's parent must already be stored rather than created
		    	// in the same batch.
		    	if(parentOrgan==null){
		    		if (log.isDebugEnabled()) {
		    			log.debug("The superior organization hasn't exists，code is"+parentCode);
		    		}
		    		return "fail";
		    	}
		    	
		    	//新增组织单位表(pub_organ)
		    	String organId=getOrganId();
		    	String struId=getStruId();
		    	organ.setOrganId(organId);
		    	organs.add(organ);
		    	//新建组织机构关系
		    	Stru stru = new Stru();
		    	stru.setOrganId(organId);
		    	stru.setStruId(struId);
		    	//设置id,type
		    	List organList = struDao.getStruByOrganId(parentOrgan.getOrganId());
		    	// As in the single create, the parent's first placement is used and its leaf flag
		    	// is written straight away.
		    	if(organList.size()>0){
		    		Stru pubStruNode=(Stru)organList.get(0);
		    		parentStruList.add(pubStruNode);
		        	stru.setParentId(parentOrgan.getOrganId());
		    		stru.setStruType(pubStruNode.getStruType());
		    		//设置层级
		    		stru.setStruLevel(pubStruNode.getStruLevel()+1); //父节点的结构等级 + 1
		    		//设置全路径
		    		stru.setStruPath(pubStruNode.getStruPath()+"#"+stru.getStruId());
		    		//更新父节点叶子属性
		    		if("1".equals(pubStruNode.getIsLeaf())){
		    			pubStruNode.setIsLeaf("0");
		    			struDao.updateStru(pubStruNode);
		    		}
		    	}
		    	stru.setInUse("1");
		    	stru.setIsLeaf("1");
		    	//设置排序
		    	stru.setStruOrder(1);
		    	
		    	struList.add(stru);
			}

			// Any exception in the batch inserts returns "fail".
			try{
	    		organDao.batchInsert(organs);
	    		struDao.batchInsert(struList);
	    		
	    		insertStruExt(organs,struList,parentStruList);
	    	}catch(Exception e){
	    		return "fail";
	    	}
	    	
	    	return "success";
		}
		
		public List<StruView> queryOrgans(ParameterSet organ) {
                // Passes the parameter set to the DAO unchanged.
                return struDao.getAllOrgan(organ);
		}
        /*
         * (non-Javadoc)
         * @see org.lorvalix.bsp.organization.domain.IStruDomain#getDirectUnderling(org.lorvalix.bsp.share.organization.bean.StruView, org.lorvalix.next.data.ParameterSet)
         */
        public List<StruView> getDirectUnderling(StruView struView, ParameterSet ps) {
            // Same as getDirectUnderling(StruView), with the parameter set passed on to the DAO.
            if (struView.getStruId().equals("rootId")) { // 根结点的子节点
                struView.setOrganId("rootId");
                struView.setStruPath("rootId");
                struView.setStruType(struView.getStruType());
            } else { // struId不是根结点 : 利用struId加载StruPath属性以备使用
                struView = struDao.getSimpleStruViewOnlyIncludeStruPathAndType(struView.getStruId());
            }
            List list = new ArrayList();
            List struViews = struDao.getDirectUnderling(struView, ps); // 根据上面获得的属性获取下级组织单位列表
            if (struViews != null && struViews.size() > 0) {
                for (int i = 0; i < struViews.size(); i++) {
                    list.add(this.setStruViewExtension((StruView) struViews.get(i)));
                }
            }
            return list;
        }
        
        /* (non-Javadoc)
         * @see org.lorvalix.bsp.organization.domain.IStruDomain#getOrganizationMap(java.lang.String, boolean)
         */
        public Map getOrganizationMap(String struId, boolean isContainEmployee) {
            // Builds a nested map for one node: STRUID, ORGANID, ORGANNAME, ORGANTYPE, EMPNUM
            // (size of the DAO's "8" list for this node and flag) and CHILDREN, which holds the
            // same map built recursively for each child.
            Map viewMap = new HashMap();
            StruView struView = struDao.getCompactStruView(struId);  //根
            viewMap.put("STRUID", struView.getStruId());
            viewMap.put("ORGANID", struView.getOrganId());
            viewMap.put("ORGANNAME", struView.getOrganName());
            viewMap.put("ORGANTYPE", struView.getOrganType());
            //当前结点下级人员的总个数
            viewMap.put("EMPNUM", struDao.getUnderlingByOrganType(struId, "8", isContainEmployee).size());
            List childrenList = new ArrayList();
            // 获取当前机构的下级组织机构
            List listSon = new ArrayList();
            // Children with type prefix "2" are always included; prefix "1" children are added
            // after them only when isContainEmployee is true.
            List organUnderlings = struDao.getUnderlingByOrganType(struId, "2", false);
            if(null != organUnderlings && organUnderlings.size() > 0) {
                listSon.addAll(organUnderlings);
            }
            if(isContainEmployee) {
                List departmentUnderlings = struDao.getUnderlingByOrganType(struId, "1", false); 
                if(null != departmentUnderlings && departmentUnderlings.size() > 0) {
                    listSon.addAll(departmentUnderlings);
                }
            }
            
            //遍历下级机构递归构建树形结构
            for(int i=0; i<listSon.size(); i++) {
                StruView viewSub = (StruView)listSon.get(i);
                // One recursion per child, each running its own DAO queries, so the work grows
                // with the size of the subtree.
                childrenList.add(getOrganizationMap(viewSub.getStruId(), isContainEmployee));
            }
            viewMap.put("CHILDREN", childrenList);
            
            return viewMap;  
        }

        /*
         * (non-Javadoc)
         * @see org.lorvalix.bsp.organization.domain.IStruDomain#getParentByLevelAndOrganType(java.lang.String, java.lang.String, int)
         */
        public StruView getParentByLevelAndOrganType(String struId, String organType, int level) {
            // Walks the node's path from the top, including the node itself, and collects the
            // nodes whose organ type starts with organType. It returns the level-th match
            // (1-based) as a full view, or null when there are fewer matches.
            StruView thisStruView = struDao.getCompactStruView(struId);
            List struViewList = new ArrayList();
            if( null != thisStruView) {
                String[] strumPaths = thisStruView.getStruPath().split("#");
                StruView findView = null;
                for(int i=0; i<strumPaths.length; i++) {
                    // The "rootId" token is looked up too; a null result is skipped.
                    findView = struDao.getCompactStruView(strumPaths[i]);
                    if(null != findView && findView.getOrganType().startsWith(organType)) {
                        struViewList.add(findView);
                    }
                }
            }
            // Example: path "rootId#1#4#6" where 4 and 6 start with "2", with organType "2" and
            // level 2, gives node 6. Level must be at least 1, since 0 would ask for index -1.
            if(struViewList.size() >= level) {
                StruView struView = (StruView)struViewList.get(level-1);
                return struDao.getStruView(struView.getStruId());
            } else {
                return null;
            }
        }

        private String escapeSql(Object value) {
            // Doubles single quotes so text can sit inside a quoted SQL literal: "O'Neil" becomes
            // "O''Neil". A null value becomes the text "null".
            return String.valueOf(value).replace("'", "''");
        }

        /* (non-Javadoc)
         * @see org.lorvalix.bsp.util.IImportExport#exportInfo(java.lang.String, java.lang.String[], java.io.ByteArrayOutputStream[])
         */
        public void exportInfo(String keepIds, String[] fileNames, ByteArrayOutputStream[] baos) {
            // Writes INSERT statements for the chosen subtree into three in-memory streams and
            // hands them back as organ.txt, stru.txt and stru_ext.txt.
            ByteArrayOutputStream struOrganStream = new ByteArrayOutputStream();
            ByteArrayOutputStream struStream = new ByteArrayOutputStream();
            ByteArrayOutputStream struExtStream = new ByteArrayOutputStream();
            DataSet ds = null;
            List createdStruIds = new ArrayList();
            List createdOrganIds = new ArrayList();
            // The query offset uses the literal 6000, not pageSize, so the two must be changed
            // together.
            int pageSize = 6000;
            int pageIndex = 0;  
            String struPath = "";
            String subtreePath = null;
            // For a real node the LIKE pattern is its path plus "%", which also matches other
            // paths sharing that prefix, so the loop filters again. "rootId" exports every path
            // under "rootId#".
            if(!"rootId".equals(keepIds)) {
                Stru struObj = struDao.getStru(keepIds);
                struPath = struObj.getStruPath();
                subtreePath = struPath;
                struPath = struPath + "%";
            }else {
                struPath = keepIds + "#%";
            }
            // Pages are read until one comes back empty.
            while(true) {
                ds = struDao.getAllUnderlingPage(struPath, pageIndex*6000, pageSize);
                // 如果没有要导出的数据,则退出此循环
                if (ds.getCount() == 0)
                    break;
                
                    for (int j = 0; j < ds.getCount(); j++) {
                        Record rcd = ds.getRecord(j);
                        String recPath = (String) rcd.get("STRU_PATH");
                        // Keeps only the node itself and paths under its path plus "#". Example:
                        // when exporting "rootId#1", the pattern "rootId#1%" also matches
                        // "rootId#12#5", which is skipped here.
                        if (subtreePath != null && !subtreePath.equals(recPath)
                                && !String.valueOf(recPath).startsWith(subtreePath + "#")) {
                            continue;
                        }

                        String struId = (String) rcd.get("STRU_ID");
                        String organId = (String) rcd.get("ORGAN_ID");
                        String struType = (String) rcd.get("STRU_TYPE");

                        // Result rows repeat a node once for each of its ext rows, so stru and
                        // organ statements are written once per id, while an ext statement is
                        // written for every row.
                        if (!createdStruIds.contains(struId)) {
                            StringBuffer sql = new StringBuffer();
                            sql.append("INSERT INTO PUB_STRU(");
                            sql.append("STRU_ID,ORGAN_ID,STRU_TYPE,PARENT_ID,");
                            sql.append("STRU_LEVEL,STRU_PATH,STRU_ORDER,IS_LEAF,IN_USE)");
                            sql.append("VALUES(");
                            sql.append("'").append(struId).append("',"); // STRU_ID
                            sql.append("'").append(organId).append("',"); // ORGAN_ID
                            sql.append("'").append(struType).append("',"); // STRU_TYPE
                            sql.append("'").append((String) rcd.get("PARENT_ID")).append("',");// PARENT_ID
                            // Level and order are written as unquoted numbers; every other value
                            // is quoted.
                            sql.append(Integer.parseInt(rcd.get("STRU_LEVEL").toString())).append(",");// STRU_LEVEL
                            sql.append("'").append((String) rcd.get("STRU_PATH")).append("',");// STRU_PATH :
                            sql.append(Integer.parseInt(rcd.get("STRU_ORDER").toString())).append(",");// STRU_ORDER
                            sql.append("'").append((String) rcd.get("IS_LEAF")).append("',");// IS_LEAF :
                            sql.append("'").append((String) rcd.get("IN_USE")).append("'");// IN_USE :
                            sql.append(");").append("\n");
                            
                            try {
                                // getBytes uses the platform default charset, as the import side
                                // does when decoding.
                                struStream.write(sql.toString().getBytes());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            
                            createdStruIds.add(struId);

                        }

                        if (!createdOrganIds.contains(organId)) {
                            StringBuffer sql = new StringBuffer();
                            sql.append("INSERT INTO PUB_ORGAN (ORGAN_ID,");
                            sql.append("ORGAN_CODE, ORGAN_NAME, SHORT_NAME, ORGAN_TYPE, IN_USE)");
                            sql.append("VALUES (");
                            // Only code, name and short name go through escapeSql; ids, type and
                            // flags are written as they are.
                            sql.append("'").append(organId).append("',")// ORGAN_ID
                                    .append("'").append(escapeSql(rcd.get("ORGAN_CODE"))).append("',")// ORGAN_CODE
                                    .append("'").append(escapeSql(rcd.get("ORGAN_NAME"))).append("',")// ORGAN_NAME
                                    .append("'").append(escapeSql(rcd.get("SHORT_NAME"))).append("',")// SHORT_NAME :
                                    .append("'").append((String) rcd.get("ORGAN_TYPE")).append("',")// ORGAN_TYPE :
                                    .append("'").append((String) rcd.get("IN_USE")).append("'");// IN_USE :
                            sql.append(");").append("\n");
                            
                            try {
                                struOrganStream.write(sql.toString().getBytes());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            
                            createdOrganIds.add(organId);
                        }

                        StringBuffer sql = new StringBuffer();
                        sql.append("INSERT INTO PUB_STRU_EXT(");
                        sql.append("ID,TYPE,SRC_ID, TARGET_ID,STRU_TYPE,STRU_ID)");
                        sql.append("VALUES(");
                        sql.append("'").append(rcd.get("ID")).append("',")// ID
                                .append("'").append(rcd.get("TYPE")).append("',")// TYPE
                                .append("'").append(rcd.get("SRC_ID")).append("',")// SRC_ID :
                                .append("'").append(rcd.get("TARGET_ID")).append("',")// TARGET_ID :
                                .append("'").append(struType).append("',")// STRU_TYPE :
                                .append("'").append(struId).append("'");// STRU_ID :
                        sql.append(");");
                        sql.append("\n");
                        
                        try {
                            struExtStream.write(sql.toString().getBytes());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    pageIndex++;  
            }

            // The caller's arrays need room for at least three entries: slot 0 holds organs, 1
            // stru rows and 2 ext rows, the same order the import applies them.
            for (int i=0;i<3;i++) {
                if (i ==0 ) {
                    baos[i] = struOrganStream;
                    fileNames[i] = "organ.txt";
                }else if (i == 1){
                    baos[i] = struStream;
                    fileNames[i] = "stru.txt";
                } else{
                    baos[i] = struExtStream;
                    fileNames[i] = "stru_ext.txt";
                    
                }
            }

        }

        /*
         * (non-Javadoc)
         * @see org.lorvalix.bsp.util.IImportExport#importInfo(java.lang.String)
         */
        public void importInfo(String exportSqlPath) {
            // Reads the three entries of the zip at exportSqlPath into separate buffers, then runs
            // them as SQL: organs first, stru rows next, ext rows last.
            ByteArrayOutputStream struOrganStream = new ByteArrayOutputStream();
            ByteArrayOutputStream struStream = new ByteArrayOutputStream();
            ByteArrayOutputStream struExtStream = new ByteArrayOutputStream();
            ZipInputStream zin;
            try {
                zin = new ZipInputStream(new FileInputStream(exportSqlPath));
                ZipEntry entry = null;
                while ((entry = zin.getNextEntry()) != null) {
                    if (entry.getName().equals("organ.txt")) {
                        // The reader is not closed, because closing it would close the zip stream
                        // that the following entries are read from.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(zin));
                        String tempString = null;
                        while ((tempString = reader.readLine()) != null) {
                            // Lines are joined without their line breaks, so statements are
                            // separated later only by ";".
                            struOrganStream.write(tempString.toString().getBytes());
                        }
                    }
                    if (entry.getName().equals("stru.txt")) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(zin));
                        String tempString = null;
                        while ((tempString = reader.readLine()) != null) {
                            struStream.write(tempString.toString().getBytes());
                        }
                    }
                    if (entry.getName().equals("stru_ext.txt")) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(zin));
                        String tempString = null;
                        while ((tempString = reader.readLine()) != null) {
                            struExtStream.write(tempString.toString().getBytes());
                        }
                    }
                    zin.closeEntry();
                }
                zin.close();
            } catch (FileNotFoundException e) {
                // Errors are only printed; whatever had been read before is still imported below.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            String struOrganSQL = struOrganStream.toString();
            String struSQL = struStream.toString();
            String struExtSQL = struExtStream.toString();
            if(struOrganSQL !=null && !"".equals(struOrganSQL)) {
                // Each ";"-separated piece goes to the DAO as one statement, including the text
                // after the last ";".
                String[] strs = struOrganSQL.split(";");
                struDao.importSql(strs);
            }
            if(struSQL !=null && !"".equals(struSQL)) {
                String[] strs = struSQL.split(";");
                struDao.importSql(strs);
            }
            if(struExtSQL !=null && !"".equals(struExtSQL)) {
                String[] strs = struExtSQL.split(";");
                struDao.importSql(strs);
            }
        }
        /*
         * (non-Javadoc)
         * @see org.lorvalix.bsp.util.IImportExport#importInfo(org.lorvalix.next.upload.UploadFile)
         */
        public void importInfo(UploadFile file) {
        	// Same as importInfo(String), but reads the zip from the uploaded file's stream.
        	ByteArrayOutputStream struOrganStream = new ByteArrayOutputStream();
            ByteArrayOutputStream struStream = new ByteArrayOutputStream();
            ByteArrayOutputStream struExtStream = new ByteArrayOutputStream();
            ZipInputStream zin;
            try {
                zin = new ZipInputStream(file.getInputStream());
                ZipEntry entry = null;
                while ((entry = zin.getNextEntry()) != null) {
                	
                    if (entry.getName().equals("organ.txt")) {
                        // As above, the reader is left open so the zip stream stays usable for the
                        // next entries.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(zin));
                        String tempString = null;
                        while ((tempString = reader.readLine()) != null) {
                            struOrganStream.write(tempString.toString().getBytes());
                        }
                    }
                    if (entry.getName().equals("stru.txt")) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(zin));
                        String tempString = null;
                        while ((tempString = reader.readLine()) != null) {
                            struStream.write(tempString.toString().getBytes());
                        }
                    }
                    if (entry.getName().equals("stru_ext.txt")) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(zin));
                        String tempString = null;
                        while ((tempString = reader.readLine()) != null) {
                            struExtStream.write(tempString.toString().getBytes());
                        }
                    }
                    zin.closeEntry();
                }
                zin.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            String struOrganSQL = struOrganStream.toString();
            String struSQL = struStream.toString();
            String struExtSQL = struExtStream.toString();
            if(struOrganSQL !=null && !"".equals(struOrganSQL)) {
                String[] strs = struOrganSQL.split(";");
                struDao.importSql(strs);
            }
            if(struSQL !=null && !"".equals(struSQL)) {
                String[] strs = struSQL.split(";");
                struDao.importSql(strs);
            }
            if(struExtSQL !=null && !"".equals(struExtSQL)) {
                String[] strs = struExtSQL.split(";");
                struDao.importSql(strs);
            }
        }
}
