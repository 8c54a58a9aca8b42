package org.lorvalix.bsp.organization.dao;

import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.organization.data.Stru;
import org.lorvalix.bsp.share.organization.bean.OrganView;
import org.lorvalix.bsp.share.organization.bean.StruView;
import org.lorvalix.next.dao.BaseCURD;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;

/**
 * DAO for structure nodes (结构). One organ can be bound to several nodes, so organ-id lookups
 * return lists.
 */
public interface IPubStruDao extends BaseCURD<Stru> {
    void save(List<Stru> struList);

    Stru getStru(String struId);

    /**直属下属*/
    List getDirectUnderling(StruView struView);

    /**
     * StruView is the read form of a node, joined with organ data, while Stru is the stored
     * entity.
     */
    StruView getStruView(String struId);

    /**
     * Resolves a single view from an organ id. Where an organ has several nodes, getListByOrganId
     * returns all of them.
     */
    StruView getStruViewByOrgan(String organId,String struType);

    void updateStru(Stru stru);

    /**下属*/
    List getUnderling(StruView struView, boolean allCrops);

    /**
     * Presence check, for callers that need only this instead of loading the underling list.
     */
    boolean isHasUnderling(StruView struView);

    /**
     * Returns the Stru as stored, so callers should use the returned object.
     */
    Stru insertStru(Stru stru);

    List getStruByOrganId(String organId);

    void delStru(String struId);

    /***
     * 查询下属信息流量查询
     *
     * @param parm 结构信息
     * @param ps 查询参数
     * @return DataSet 通用数据集对象
     */
    DataSet getQueryUnderling(StruView parm, ParameterSet ps);

    /***
     * 根据岗位ID查询结构信息,由于一个岗位可以绑定多个结构,该方法返回为列表
     *
     * @param struId
     * @return List&lt;StruView&gt;
     */
    List<StruView> getListByOrganId(String struId);

    /**
     * cascade selects all descendants instead of only direct children.
     */
    List getUnderlingByOrganType(String parentStruId,String organType,boolean cascade);

    /**
     * The two int arguments are the paging bounds. cascade has the same meaning as in
     * getUnderlingByOrganType.
     */
    DataSet getUnderlingByOrganTypePage(int pageStart,int pageLimit,String parentStruId,String organType,boolean cascade);

    /**
     * Returns an array, not a list; with isListReturn true it holds only the first root.
     */
    StruView[] getTopMember(String struId,boolean isListReturn);
    /**
     * Filters the node list of one organ down to a single structure type.
     */
    List getListByOrganIdStruType(String organId, String struType);

    List<StruView> getDirectUnderlingByOrgantype(String struId, String organType);

    List<OrganView> getDirectPrincipalsOrganListByOrganId(String organId);

    List<OrganView> getAllUnderLing(String organId, String struId);

    /**
     * 根据当前员工岗位查询所属结构，包括部门、公司和管理单位
     *
     * @param organId 岗位ID
     * @param struTypeId 结构类型
     * @param enterprisesId
     * @return
     */
    List<OrganView> getDepartmentsOrganViewByEmployeeOrganId(String organId, String struTypeId,
                                                     String enterprisesId);

    /**
     * allCades true takes only organ type '8'; false takes every type starting with '8'.
     */
    List<OrganView> getAllEmployees(boolean allCades);

    /***
     * 流量查询统一的查询实现
     *
     * @param ps
     * @return List
     */
    List queryAllEmployee(ParameterSet ps);

    /**
     * 获得结构信息，只有结构ID、岗位ID、名称、路径、详细路径信息
     *
     * @param struId
     * @return
     */
    StruView getSimpleStruViewOnlyIncludeStruPathAndType(String struId);

    /**
     * 根据结构节点id查询岗位ID
     *
     * @param struId
     * @return
     */
    String getOrganIdByStruId(String struId);

    /**
     * 查询上级路径中最近的一个部门,示例开发区管理办公室->办公室1
     *
     * @param struId
     * @return
     */
    String getParentStruPath(String struId);

    /**
     * 根据结构节点id查询岗位编码
     *
     * @param struId
     * @return
     */
    String getOrganCodeByStruId(String struId);

    /**
     * Returns only the codes of direct children, not whole views. The ByAllStruType variant below
     * ignores the structure type.
     */
    List<String> getOrganCodeOfDirectUnderling(StruView stru);

    /**
     * 查询下属员工，并且员工岗位具有指定角色
     *
     * @param struId 结构节点id
     * @param roleId 角色id
     * @return
     */
    StruView[] getUnderlingEmployeeByStruIdAndRoleId(String struId, String roleId);

    /**
     * 根据岗位ID查询岗位名称
     *
     * @param organId
     * @return
     */
    String getOrganNameByOrganId(String organId);

    /**
     * 根据岗位编码查询对应的结构信息，包括顶级结构，路径，结构层次。
     *
     * @param organCode
     * @return
     */
    StruView getStruViewByOrganCode(String organCode);

    /**
     * Checks for an existing code, such as before an insert.
     */
    boolean hasOrganCode(String code);
    /**
     * 查询直属下属岗位编码
     *
     * @param stru
     * @return
     */
    List<String> getOrganCodeOfDirectUnderlingByAllStruType(StruView stru);

    /**
     * 批量查询结构信息
     *
     * @param organIds 岗位id列表
     * @return
     */
    List<StruView> batchQueryStruViewByOrganId(String[] organIds);

    /**
     * Takes the stored Stru entity rather than a StruView, plus a struType filter.
     */
    List<StruView> getDirectUnderlingByStruIdAndOrgantype(Stru stru, String struType);
    /**
     * 查询指定结构节点下属的岗位
     *
     * @param parentStruId
     * @return
     */
    List<Map<String, String>> getDirectUnderlingOrgan(String parentStruId);

    /**
     * sql导入
     *
     * @param sql
     */
    void importSql(String[] sql);
    /**
     * Same parameters as getListByOrganIdStruType; both exist side by side.
     */
    List getListByOrganIdAndStruType(String organId,String struType);

    /**
     * 查询结构节点对应的岗位id集合
     *
     * @param struList
     * @return
     */
    List<String> getOrganIdsByStruIds(List<String> struList);

    /**
     * Returns only the id, for callers that need no full view.
     */
    String getOrganIdByOrganCode(String organCode);

    /**
     * Gives a single node id per code.
     */
    String getStruIdByOrganCode(String organCode);

    List getDirectUnderlingSimpleStruView(StruView parmStruview);

    /**
     * The ParameterSet carries the query and paging filters.
     */
    List<StruView> getAllOrgan(ParameterSet ps);

    /**
     * Overload of getDirectUnderling(StruView) that also takes query parameters.
     */
    List<StruView> getDirectUnderling(StruView parmStruview, ParameterSet ps);

    List getOrgansByOrganName(String parmOrganName);

    StruView getCompactStruView(String parmStruId);

    List getEmployeeUnderlingStruList(String parmStruId);

    List getAllStruListByOrganId(String parmOrganId);

    /**
     * The two int arguments are the paging bounds; the result is a DataSet page.
     */
    DataSet getAllUnderlingPage(String struPath, int pageStart, int pageLimit);
}
