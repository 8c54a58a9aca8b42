package org.lorvalix.bsp.permit.menu.domain;

import org.lorvalix.bsp.permit.menu.data.MenuStru;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.upload.UploadFile;
import org.lorvalix.sca.transaction.Trans;

/**
 * <h1>菜单组织结构业务接口</h1>
 * <P>
 * 定义菜单组织结构的业务操作。
 * </P>
 * <p>
 * 本接口主要实现以下任务：
 * <ul>
 * 	<li>查询菜单组织结构的数据；</li>
 * 	<li>为菜单组织结构添加数据；</li>
 * 	<li>删除菜单组织结构的数据；</li>
 * 	<li>为某个菜单类型添加菜单组织结构数据；</li>
 *  <li>利用某个菜单类型为该菜单类型添加菜单树节点；</li>
 *  <li>通过菜单ID获取菜单及其下一级菜单的数据集合；</li>
 *  <li>通过菜单ID获取菜单的详细信息；</li>
 *  <li>改变菜单的顺序；</li>
 *  <li>获取某个根菜单的第一层子菜单数据集合；</li>
 *  <li>导入菜单的数据。</li>
 * </ul>
 * </P>
 */
public interface IMenuStruDomain {
	/**
	 * 查询菜单组织结构的数据
	 * 
	 * @param params
	 *            ParameterSet类查询条件请参见 <font color=red>（组件文档上好像没有ParamerSet）</font>
	 *            {@link org.lorvalix.next.data.ParameterSet}
	 * @return 菜单组织结构的数据集合
	 */
	public DataSet query(ParameterSet params);

	/**
	 * 查询菜单组织结构的数据，并且查询指定条件的菜单类型为所选的菜单类型。
	 * 
	 * @param params
	 *            ParameterSet类查询条件请参见 <font color=red>（组件文档上好像没有ParamerSet）</font>
	 *            {@link org.lorvalix.next.data.ParameterSet}
	 * @param menuTypeId
	 *            菜单类型ID
	 * @return 所选的菜单类型的菜单组织结构数据
	 */
	public DataSet query(ParameterSet params, String menuTypeId);
	
	/**
	 * 通过菜单ID和菜单类型ID所选的菜菜单类型获取菜单组织结构的数据。
	 * 
	 * @param params
	 *            ParameterSet类查询条件请参见 <font color=red>（组件文档上好像没有ParamerSet）</font>
	 *            {@link org.lorvalix.next.data.ParameterSet}
	 * @param id
	 *            菜单ID
	 * @return 所选的菜单类型的菜单组织结构数据
	 */
	public DataSet queryMenuStru(ParameterSet params, String id);

	/**
	 * 添加某个菜单类型的菜单组织结构数据
	 * 
	 * @param menuStru
	 *            MenuStru的菜单组织结构详情
	 * @return 添加后的菜单组织结构
	 */
	public MenuStru insert(MenuStru menuStru);

	/**
	 * 删除某个菜单数据
	 * 
	 * @param ids 
	 *            菜单ID
	 */
	@Trans
	public void deleteMenu(String ids);
	
	/**
	 * 删除某个菜单类型的菜单组织结构数据
	 * 
	 * @param items 
	 *            菜单组织结构
	 * @param menuTypeId 
	 * 					菜单类型ID
	 */
	@Trans
	public void deleteMenuStru(String items, String menuTypeId);

	
	/**
	 * 利用某个菜单类型来确定该菜单类型的数据间关系
	 * 
	 * @param from 
	 *            MenuStru的菜单组织结构
	 * @param to 
	 *            要用from确定的菜单组织结构
	 */
	@Trans
	public void selectFrom(MenuStru from, MenuStru to);
	
	/**
	 * 利用某个菜单类型为该菜单类型添加菜单树节点
	 * 
	 * @param from 
	 *            MenuStru的菜单组织结构
	 * @param to 
	 *            要依据from确定的菜单组织结构
	 */
	@Trans
	public void moveToMenu(MenuStru from, MenuStru to);
    
	
	/**
	 * 通过菜单ID获取菜单及其下一级菜单的数据集合
	 * 
	 * @param menuStru
	 * 					菜单组织结构
	 * @return DataSet 的返回值请参见  org.lorvalix.next.data.DataSet
	 */
	public DataSet getChildMenus(MenuStru menuStru);
	
	
	/**
	 * 通过菜单ID获取菜单的详细信息
	 * 
	 * @param id
	 * 					菜单ID
	 * 
	 * @return 菜单组织结构
	 */
	public MenuStru get(Object id);
	
	
	
	/**
	 * 改变某个菜单的顺序
	 * 
	 * @param	menuStru			MenuStru的菜单组织结构
	 * @param	flag				表明了向上移动还是向下移动的标志
	 */
	@Trans
	public void moveMenu(MenuStru menuStru, boolean flag);
	
	
	/**
	 * 获取某个根菜单的第一层子菜单数据集合
	 * 
	 * @param menuTypeId
	 * 					某个根菜单的ID
	 * 
	 * @return 第一层子菜单数据集合
	 */
	public DataSet getFirstLevelMenus(String menuTypeId);
	
	
	/**
	 * 将菜单记录转换为菜单信息的SQL
	 * 
	 * @param result
	 * 					菜单记录
	 * @param sql
	 * 					存储菜单信息的StringBuffer容器
	 */
	@Trans
	public void toMenuItemSql(Record result, StringBuffer sql);
	
	
	/**
	 * 导入菜单的数据
	 * 
	 * @param uploadFile
	 * 					导入的菜单数据文件
	 */
	@Trans
	public void importInfo(UploadFile uploadFile);
}
