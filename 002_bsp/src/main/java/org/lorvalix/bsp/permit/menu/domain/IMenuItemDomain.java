package org.lorvalix.bsp.permit.menu.domain;

import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.menu.data.MenuItem;
import org.lorvalix.bsp.permit.menu.data.MenuStru;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.sca.transaction.Trans;

/**
 * <h1>菜单树节点业务接口</h1>
 * <P>
 * 定义了对菜单树节点的业务操作。
 * </P>
 */
public interface IMenuItemDomain {

	/**
	 * 查询菜单树节点数据。
	 * 
	 * @param params
	 *            ParameterSet类查询条件请参见 <font color=red>（组件文档上好像没有ParamerSet）</font>
	 *            {@link org.lorvalix.next.data.ParameterSet}
	 * @return 菜单树节点数据
	 */
	public DataSet query(ParameterSet params);

	/**
	 * 添加菜单树节点的数据。
	 * 
	 * @param menuItem
	 *            菜单树节点详情
	 * @param menuStru
	 *            菜单组织结构详情
	 * @return 添加后的菜单组织结构
	 */
	@Trans
	public MenuStru insert(MenuItem menuItem, MenuStru menuStru);

	/**
	 * 更新菜单树节点的数据。
	 * 
	 * @param menuItem
	 *            菜单树节点详情
	 * @param isUpdatePermitAreaNode
	 * @return 更新后的菜单树节点
	 */
	@Trans
	public MenuItem update(MenuItem menuItem, boolean isUpdatePermitAreaNode);

	/**
	 * 查询菜单树节点的数据列表。
	 * @param params
	 *            ParameterSet类查询条件请参见 <font color=red>（组件文档上好像没有ParamerSet）</font>
	 *            {@link org.lorvalix.next.data.ParameterSet}
	 * @param menuTypeId
	 *            菜单类型id
	 * @return 查询出的菜单树节点数据列表
	 */
	public List<Map> getMenuItemDataSet(ParameterSet params, String menuTypeId);
	
	
	/**
	 * 通过菜单ID更新菜单树上的URL请求
	 * 
	 * @param menuId
	 *            菜单节点IDS
	 * @param requestAction
	 *            URL请求
	 * 
	 */
	@Trans
	public void updateRequestAction(String menuId, String requestAction);

	/**
	 * 通过菜单ID修改菜单的顺序值
	 * 
	 * @param menuId
	 *            菜单节点ID
	 * @param seq
	 *            菜单排序数值
	 */
	public void changeSEQ(String menuId, int seq);

	/**
	 * 通过菜单ID更新菜单名称
	 * 
	 * @param menuId
	 *            菜单节点ID
	 * @param menuName
	 *            菜单名称
	 */
	@Trans
	public void updateMenuName(String menuId, String menuName);
	
	/**
	 * 通过菜单path获取菜单的ID
	 * 
	 * @param menuPath
	 * 					需要查询的菜单的菜单路径	
	 * @param seq
	 * 					需要查询的菜单的排序值	
	 * 
	 * @return 需要查询的菜单的菜单GID
	 */
    public String getMenuId(String menuPath, int seq);
    
    /**
	 * 更新该菜单ID及子菜单的菜单路径
	 * 
	 * @param oldMenuItem
	 * 				修改前的MenuItem菜单对象
	 * @param menuItem
	 * 				MenuItem菜单对象
	 * 
	 */
    @Trans
    public void alterPath(MenuItem oldMenuItem, MenuItem menuItem);
    
    /**
	 * 更新菜单树节点数据
	 * 
	 * @param menuItem
	 * 				菜单树节点详情
	 * @param isUpdatePermitAreaNode
	 * @param appModuleUri
	 * @param appCode
	 * 
	 * @return 更新后的菜单树节点
	 */
	@Trans
	public MenuItem updateMenu(MenuItem menuItem, boolean isUpdatePermitAreaNode, String appModuleUri, String appCode);
	
	/**
	 * 根据菜单Id查询菜单信息列表
	 * @param menuId  菜单Id
	 * @return List<MenuInfo> 菜单信息列表
	 */
	public List queryDetailByMenuId(String menuId);
}
