package org.lorvalix.bsp.organization.domain;

import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.organization.data.Organ;
import org.lorvalix.bsp.organization.data.PubStruType;
import org.lorvalix.bsp.organization.data.Stru;
import org.lorvalix.bsp.share.organization.bean.Organization;
import org.lorvalix.bsp.share.organization.bean.StruView;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.upload.UploadFile;
import org.lorvalix.sca.transaction.Trans;

/**
 * 组织结构机构域层接口，为外部系统提供组织结构功能
 */
public interface IStruDomain {
	/** 取得某节点基本属性实体，不含underingView */
	public StruView getStruView(String struID);

	/**
	 * 得到机构信息通过struId和机构ID
	 * 
	 * @param organID
	 * @return
	 */
	public StruView getStruViewByOrgan(String organID, String struId);

	/** 向下取直接下属节点，得到的StruView中underinged为空，带直接下属 */
	public List getDirectUnderling(StruView organ);

	/** 向下取直接下属节点，得到的StruView中underinged为空，带直接下属 */
	public List getSimpleDirectUnderling(String struID);

	/**
	 * 更新节点信息
	 * 
	 */
	@Trans
	public void update(StruView stru);

	/** 得到某节点的父节点，如果是最高成员，就返回StruView本身 */
	public StruView getParent(String struID);

	/**
	 * 创建一个新节点
	 * 
	 */
	@Trans
	public String create(StruView newOrgan, StruView noteParent);

	/**
	 * 删除节点
	 * 
	 */
	@Trans
	public void delStru(StruView stru);

	/**
	 * Creates the root node of a new structure type; StruTypeDomain.createForStruType calls it and
	 * takes the returned node's struId as the type's root id.
	 */
	public Stru createForStruType(Stru stru, PubStruType pubStruType);

	/**
	 * Runs in a transaction, so a failure while adding the selected node rolls back every change
	 * the call made.
	 */
	@Trans
	public StruView addSelectStru(String targetId, String addId);

	// 调整子机构序号
	@Trans
	public int changeDirectUnderlingOrder(String organID, List orderList);

	// 合并
	@Trans
	public StruView mergeTo(String fromId, String targetId);

	/**
	 * 向上取最高节点
	 */
	public Stru getTopMember(String organID);

	/**
	 * 向下取下属成员
	 * 
	 * @param organID
	 *            String
	 * @param withEmp
	 *            boolean true：包含员工 false：不包含员工
	 * @return List StruView
	 */
	public List getUnderling(String organID, boolean withEmp);

	/**
	 * 添加时将取消父节点下现有子节点的关系
	 * 
	 * @param organID
	 * @param selectOrganID
	 */
	@Trans
	public void addSelectAndSub(String organID, String selectOrganID);

	/**
	 * 查询用户在数据操作权限内的组织结构
	 * 
	 * @param operId
	 *            操作员Id
	 * @return 返回员工在数据操作权限内的组织结构
	 */
	public List getUserDataPermitNF(String operId);

	/**
	 * 根据指定条件查询岗位/职务/员工信息 非翻页查询(支持模糊查询)
	 * 
	 * @param parameter
	 *            查询条件
	 * @return
	 */
	public List queryAllEmployee(ParameterSet parameter);

	/**
	 * 查询指定成员的父结构列表，按父最近排
	 * 
	 * @param struId
	 *            指定成员id
	 * @return struId的父结构
	 */
	public List getParentList(String struId);

	/**
	 * 向组织结构添加机构监听器,维护需要同组织结构同步的信息,比如同步IMS的用户信息,权限模型的用户信息。
	 * 
	 * @param listener
	 *            将添加的机构监听器
	 */
	public void addOrganListener(OrganListener listener);

	/**
	 * 动态添加合并步骤
	 * 
	 * @param dispatcher
	 */
	public void addStruDispacher(IStruDispatcher dispatcher);
	/**
     * 取该机构直接下属并过滤类型
     * @param struID 机构ID
     * @param organType 机构类型
     * @return 取该机构直接下属并过滤类型
     */
    public List<StruView> getDirectUnderlingByOrgantype(String struID,String organType);
    
	/**
	 * 添加扩展机构
	 * @param struView 机构视图
	 * @param params 参数
	 */
	public void addExtOrgan(StruView struView,ParameterSet params);
	
	/**
	 * 删除扩展机构
	 * @param struView 机构视图
	 * @param params 参数
	 */
	public void deleteExtOrgan(StruView struView,ParameterSet params);
	
	/**
	 * 更新扩展机构
	 */
	public void updateExtOrgan(StruView struView,ParameterSet params);
	
   /**
	 * 根据机构id查询组织
	 * @param organId 机构id
	 * @return Stru
	 */
	public Stru getStruByOrganId(String organId); 
	
	/**
	 * 根据结构id查询它的父级机构id集合
	 * @param struId 组织id
	 * @return struId的父机构id集合（父最近排）
	 */
	public List<String> getAllParentOrganIdByStruId(String struId); 
	
	/**
	 * 根据机构id查询机构代码
	 * @param organId 机构id
	 * @return 机构代码
	 */
	public String getInitOrganCode(String organId);

	/**
	 * 机构分页查询
	 */
	public List<StruView> queryOrgans(ParameterSet parameterSet) ;
	/**
	 * 根据结构id和role取能够从事其工作的员工（只要直接连属的员工，不下穿）
	 * <p>
	 * 特别获取不了：(1)隐喻role(2)下级成员继承role，本身没有的情况下
	 * 
	 * @param struId
	 *            结构ID
	 * @param roleId
	 *            role代码
	 * @return 下属节点的信息列表（StruView的数组）
	 */
	public StruView[] getUnderlingEmployeeByStruIdAndRoleId(String struId,
			String roleId);

	/**
	 * 根据机构id取机构的层级信息
	 * @param organId 机构id
	 * @return 机构层级
	 */
	public String getOrganCodeByOrganId(String organId) ;
	

	/**
	 * 根据结构id查询那颗树上的机构机构
	 * @param struId 结构id
	 * @return 根成员的结构id
	 */
	public String getStruIdOfTopMember(String struId) ;
	


	/**
	 * 扩充为取下级机构seimpleStruView
	 * 
	 * @param struView
	 *            机构视图
	 * 
	 */
	public List getDirectUnderlingSimpleStruView(StruView struView);

	
	/**
	 * 根据所查询的结构，获取某一级的父结构
	 * @param struId
	 * 			所查询的结构id
	 * @param organTypeId
	 * 			所查询结构的父结构机构类型id
	 * @param level
	 * 			上级机构级别
	 * @return 上级结构
	 */
	public StruView getParentByLevelAndOrganType(String struId, String organTypeId,int level);
	
	/**
	 * 根据结构id返回结构下所有部门
	 * Map  key值为机构view, value为部门List
	 * @param struId 结构信息
	 * @param withEmp 是否显示职务标志
	 * @return Map
	 */
	public Map getOrganizationMap(String struId, boolean withEmp);

	
	/**
	 * 查询某机构的所有上级机构
	 * @param organId 下级机构/部门Id
	 * @param organType 所需查询的机构级别
	 * @return 某机构的上级机构
	 */
	@Trans
	public List<String> getSuperiorByOrganId (String organId,String organType);
	
	
	/**
   	 * 创建单个总部
   	 * 
   	 * @param organ
   	 *            Organ 机构实体
   	 * @param struId
   	 *            String 父结构ID
   	 * @return the new strucId
   	 */
   	@Trans
   	public String crtOrgan(Organ organ, String struId);

	/**
	 * 增量更新组织信息(创建和更新).
	 */
	@Trans
	public String updOrgan(Organ organ, String parentId, String parentCode);
	
	public String getOrganNameByOrganId(String organId);

	/**
	 * 新建机构
	 */
	@Trans
	public String crtOrgan(StruView struView, StruView parentStruView);

	/**
	 * 修改机构
	 */
	public void updOrgan(StruView struView);

	/**
	 * 删除机构
	 */
	@Trans
	public void delOrgan(StruView struView);

	/**
	 * 新建人员
	 */
	@Trans
	public String crtEmployee(StruView struView,StruView parentStruView);

	/**
	 * 修改人员
	 */
	@Trans
	public void updEmployee(StruView struView);

	/**
	 * 导入分派节点
	 */
	@Trans
	public void importStru(StruView struView, String userId, String ruleName);

	
	/**
	 * 批量创建机构
	 * @param list
	 * @return
	 */
	@Trans
	public String batchCrtOrgan(List<Organization> list);
	/**
	 * 基于内存中的组织结构，查询直接下级机构，并创建内存中的组织结构对象模型
	 * @param currentNodeView
	 * @param parameterSet 查询条件
	 * @return 创建好的组织结构对象模型
	 */
	public List<StruView> getDirectUnderling(StruView currentNodeView, ParameterSet parameterSet);
	
	
	
	/**
	 * 批量导入机构信息
	 * @param roUpload
	 */
	@Trans
	public void importInfo(UploadFile roUpload);

	
}
