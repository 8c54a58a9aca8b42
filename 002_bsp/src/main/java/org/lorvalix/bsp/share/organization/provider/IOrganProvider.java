package org.lorvalix.bsp.share.organization.provider;

import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.share.organization.bean.OrganType;
import org.lorvalix.bsp.share.organization.bean.OrganView;
import org.lorvalix.bsp.share.organization.bean.PubOrganParms;
import org.lorvalix.bsp.share.organization.bean.StruTypeView;
import org.lorvalix.bsp.share.organization.bean.StruView;
import org.lorvalix.next.data.DataSet;

/**
 * Read-only queries over the organization structure. An organ is an entity, such as a unit,
 * department or employee, identified by organId. A stru is its position in the structure tree,
 * identified by struId, and one organ may hold several strus through part-time posts. Methods
 * taking organId answer for the organ across its positions. Methods taking struId answer for that
 * single tree node. Where organType is documented as nullable, null means every type. For
 * getDirectSuperior, null means the non part-time superiors one level up, while a given type also
 * includes part-time ones. Array results are indexed by position, with no guaranteed pairing to
 * input ids in the batch queries beyond what each method states. getOrganizationMap returns a flat
 * struId to StruView map in tree order, including the top node. With inUseOnly set, it omits nodes
 * whose organ or structure is disabled.
 */
public interface IOrganProvider {
	/**
	 * 依据机构ID返回机构实体
	 * @param organId 机构ID
	 * @return 机构实体
	 */
	public OrganView getOrganByOrganId(String organId);
	
	
	/**
	 *  依据机构ID 返回机构实体
	 * @param organId		机构ID
	 * @param struId  		当前用户所在 结构ID （以此来返回正确的机构角色，岗位角色）
	 * @return 机构实体
	 */
	public OrganView getOrganByOrganId(String organId,String struId);

	/**
	 * 依据机构ID查找此组织机构下的所有组织结构列表
	 * @param organId 机构ID
	 * @return 结构列表
	 */
	public StruView[] getListByOrganId(String organId);
	/**
	 * 返回所有的父结构
	 * 也可返回所有的父机构 (当逻辑为结构.isLeaf=0时) 
	 * @param organId 机构ID
	 * @return 结构视图数组
	 */
	public StruView[] getParentList(String organId);
	/** *************获取领导列表*************** */
	/**
		 * 获得机构人员的顶级机构列表
		 * （直属领导可能存在多个）
		 * @param organId 机构ID
		 * @return
	*/
	public OrganView[] getEmployeeUnderlingOrganList(String organId);
	/**
	 * 得到当前机构所属的组织机构
	 * @param organId    机构ID
	 * @return       返回组织机构结构视图
	 */
	public StruView getCorporation(String organId);
	/**
	 * 查出当前结构下的子结构
	 * @param organType  机构类型(1为部门,如为null,查所有下属子机构)
	 * @return 结构视图数组
	 */
	public StruView[] getUnderling(String organId,String organType,boolean loadEmployee);
	/**
	 * 分页查询下属机构
	 * @param pageIndex  当前页号
	 * @param pageSize   每页列表数
	 * @param organId    机构ID
	 * @param strCondition   模糊查询用，如果没有模糊查询，则为null.
	 * @return
	 */
	public DataSet getUnderlingPage(int pageIndex,int pageSize,String organId,String strCondition,boolean isStru);
	/**
	 * 查出当前组织机构的上级部门
	 * @param organId
	 * @return
	 */
	public OrganView[] getDepartmentOfEmployee(String organId);
	
	/**
	 * 获取指定机构下的所有人员的组织机构
	 * @param organId 机构ID
	 * @return OrganView
	 */
	public OrganView[] getCorporationOfEmployee(String organId);
	
	
	/***
	 * 获得人员的直属领导，多个直属领导返回一个，任意返回一个。
	 * @param organId 用户ID
	 * @return StruView
	 */
	public StruView getTopMember(String organId);
	
	
	/**
	 * 依据 机构 ID  返回指定机构类型的机构集合
	 * @param organType  描述某种机构类型
	 * @param organId  表示人员id
	 * @return
	 */
	public OrganView[] getUnderLingOrganListByOrganId(String organId,String organType);
	
	/**
	 * 依据 organId 机构ID 查找此组织机构下的所有组织结构列表 
	 * 当 p表示叶子机构即p对象没有下级信息。
	 * @param organId   
	 * @param organType 
	 * @return StruView
	 */
	public StruView[] getListByOrganId(String organId,String organType);

	/**
	 * 依据机构ID返回父结构实体
	 * @param organId 机构ID
	 * @return 结构实体
	 */
	public StruView getParent(String organId);

	
	/**
	 * 根据结构ID返回结构信息
	 * @param struId
	 * @return
	 */
	public StruView getStruByStruId(String struId);

	
	/**
	 * 获取结构树中的下级直属机构
	 * @param struId 节点ID
	 * @param queryText 查询条件
	 * @return 下级结构视图数组
	 * */
	public StruView[] getDirectUnderling(String struId,String queryText);
	
	/**
	 * 取得单位的主要角色扩展信息。
	 * @param struId  	结构ID
	 * @param expType		扩展类型
	 * @return 该人员所属的机构角色,岗位角色
	 */
	public PubOrganParms get(String struId,String expType);
	
	/***
	 * 得到所有的机构类型
	 */
	public OrganType[] getAllOrganType();
	
	/***
	 * 得到登陆用户所在的部门名称
	 */
	public  String getLoginUserDepartName();

	//根据机构类型取下级机构
	/**
	 * @param organId 机构ID
	 * @param organType 机构类型
	 * @return StruView[]
	 */
	public StruView[] getDirectUnderlingByOrgantype(String organId,String organType);

	/**
	 * 获得所有直属的领导视图
	 * 
	 * @param organId 机构ID
	 * @return OrganView
	 */
	public OrganView[] getDirectPrincipalsOrganListByOrganId(String organId);

	/**
	 * 获得人员的所有下属，及下级信息
	 * @param organId  机构ID 
	 * @param struId  结构ID
	 * @param organType  机构类型
	 * @return
	 */
	public OrganView[] getUnderLingByOrganId(String organId,String struId,String organType);

	/**
	 * 得到机构人员的上级机构列表
	 * @param organId 机构ID
	 * @return OrganView
	 */
	public OrganView[] getEmployeePrincipalsOrganList(String organId);
	
	/**
	 * 返回系统中所有的员工列表
	 * @param onlyBeUsed 是否返回正在使用中的机构列表
	 * @return 组织机构列表
	 */
	public OrganView[] getAllEmployees(boolean onlyBeUsed);
	/**
	 * 得到所有顶级结构
	 * 
	 * @return
	 */
	public StruView[] getAllTop(String strOrganType);
	
	/**
	 * 根据机构类型id主键，加载机构实体
	 * @param organTypeId
	 * @return
	 */
	public OrganType getOrganTypeByOrganTypeId(String organTypeId);

	
	/**
	 * @param organTypeId 机构类型id
	 * @return  机构类型数组 
	 */
	public OrganType[] getChildOrganTypesByOrganTypeId(String organTypeId);
	

	/**
	 * 根据结构ID，得到所有的父级机构的id
	 * 
	 * @param struId
	 * @return
	 */
	public String[] getAllParentOrganIdByStruId(String struId);
	
	/**
	 * 根据结构ID和角色ID，得到所有下属所有的用户（包括岗位中的）
	 * 
	 * @param struId
	 * @param roleId
	 * @return
	 */
	public StruView[] getUnderlingEmployeeByStruIdAndRoleId(String struId,String roleId);
	
	/**
	 * 根据所传入的所有你需要的OrganId得到OrganView列表。
	 * @param organIds 组织结构ID数组
	 * @return OrganView
	 * @throws SystemException
	 */
	public OrganView[] batchQueryOrganByOrganIds(String[] organIds);
	
	/**
	 * 根据所传入的所有你需要的OrganId得到StruView列表。
	 * @param organIds 组织结构ID数组
	 * @return StruView[]
	 * @throws SystemException
	 */
	public StruView[] batchQueryStruViewByOrganId(String[] organIds);
	
	/***
	 * 得到组织机构的上级
	 * @param currentStruId 当前结构ID
	 * @param currentOrganId 当前机构ID
	 * @return String的数组
	 */
	public String[] getSuperiorByOrganId(String currentOrganId,String currentStruId);
	
	/**
	 * 根据结构ID和资源ID得到所有下级用户ID
	 * @param currentStruId 结构ID
	 * @param resourceId 资源ID
	 * @param replaceStruId 替换结构ID
	 * @param isAllPost  是否获取所有即：包括兼职岗位 
	 * @param isAllLevel 是否包含下属机构
	 * @return
	 */
	public OrganView[] getUnderlingEmployeeByOrganIdAndRoleId(String currentStruId,String resourceId,String replaceStruId,boolean isAllPost,boolean isAllLevel);
	
	/**
	 * 返回直属的Stru视图，不加载权限信息
	 * @param struId
	 * @return
	 */
	public StruView[] getDirectUnderlingSimpleStruView(String struId);
	
	/**
	 * 根据传入的struId查询机构某类型的上级,遍历到顶结束
	 * 
	 * @param struId 结构ID
	 * @param organId 沙盘模型中的机构id
	 * @param organType 目标机构类型，如果为null，则默认为，所有比传入节点高一级的非兼职机构。如果指定organType，则将类型的包括兼职。
	 * @return	结构数组
	 */
	public StruView[] getDirectSuperior(String struId,String organId,String organType);

	/**
	 * 判断当前结构下是否允许添加子节点
	 * @param struId 当前结构ID
	 * @return boolean
	 */
	public boolean isAddChildable(String struId);
	
	/**
	 * 判断当前结构是否有下属结点
	 * @param struId 当前结构ID
	 * @return
	 */
	public boolean isHasUnderling(String struId);
	/**
	 *将结构树中的数据加载到map中，不构建数的关系，结构数据按照在结构沙盘中的排序返回，包括顶级机构
	 * @param struId  需要加载结构树中的结构ID
	 * @param inUseOnly  是否只加载启用状态的机构（true省略机构或组织机构被禁用的机构和职位节点，false加载结构树中所有的数据）
	 * @return Map <struId,struView> 结构Map
	 */
	
	public Map getOrganizationMap(String struId,boolean inUseOnly);

	/**
	 * 根据结构ID，逻辑，机构类型，取得上级机构
	 * @param innerStruId
	 * @param innerLogic
	 * @param innerLevel
	 * @return
	 */
	public StruView getParentByLevelAndOrganType(String innerStruId,
			String innerLogic, int innerLevel);
	
	/**
	 * 依据机构ID返回机构管理中的的精简型机构实体,由于不做性能优良，不加载沙盘信息，用于结构树快速解析
	 * @param organId 机构ID
	 * @return 结构实体
	 */
	public StruView getCompactStruView(String organId);
	
	 /**
	  * 获得机构人员的所有所属结构(如果是兼岗兼职，则返回所有直线结构)
	  * @param organId 机构ID
	  * */
	public StruView[] getEmployeeUnderlingStruList(String organId);
	
	/**
	 * 根据 用户ID得到上级机构，上级机构(不含部门)和上级岗位。
	 * @param organId
	 * @return StruView数组
	 */
	public StruView[] getAllStruListByOrganId(String organId);
	
	/**
	 * 根据单位结构查询上级机构，上级机构岗位（兼岗兼职）和部门信息
	 * 部门信息为单条，上级机构可能多条，上级机构岗位可能多条
	 * @param struId 结构ID
	 * @return 上级机构信息列表
	 * */
	public List getSuperiorOrganInfoByStruId(String struId);
	
	/**
	 * 得到所有的结构类型
	 * @return StruTypeView[]
	 **/
	public StruTypeView[] getAllStruType();
}
