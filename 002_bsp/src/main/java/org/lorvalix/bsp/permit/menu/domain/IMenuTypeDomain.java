package org.lorvalix.bsp.permit.menu.domain;

import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.menu.data.MenuType;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.upload.UploadFile;
import org.lorvalix.sca.transaction.Trans;

/**
 * <h1>菜单类型信息Domain接口</h1>
 * <P>
 * 定义对菜单类型信息的所有业务操作。
 * </P>
 * <p>
 * 本接口主要实现以下任务：
 * <ul>
 * 	<li>为不同的菜单类型添加数据；</li>
 * 	<li>获取不同的菜单类型的数据集；</li>
 * 	<li>删除不同的菜单类型的数据；</li>
 * 	<li>保存不同的菜单类型的列表；</li>
 *  <li>获取当前用户正使用的菜单类型的ID；</li>
 *  <li>通过菜单类型的ID查询该菜单类型的菜单树节点列表的内容；</li>
 *  <li>获取系统默认的菜单类型的ID；</li>
 *  <li>用PC端的菜单类型替换IPAD端的菜单类型；</li>
 *  <li>根据接口中方法的返回值来写自定义的判断逻辑；</li>
 *  <li>如果满足该逻辑，则系统根据该接口的实现类的全名称，在指定的位置查找该类；</li>
 *  <li>如果不存在该类则根据该接口的实现类的全名称插入到meutype表的menutype_cls字段，并创建对应的类；</li>
 *  <li>导入不同的菜单类型的数据。</li>
 * </ul>
 * </P>
 */
public interface IMenuTypeDomain {

	/**
	 * 添加菜单类型
	 * 
	 * @param menuType
	 *            菜单类型
	 * @return 添加的菜单类型的ID
	 */
	public String insert(MenuType menuType);

	/**
	 * 获取菜单类型数据集
	 * 
	 * @param params
	 *            查询参数。有关ParameterSet的具体使用请参见
	 *            org.lorvalix.next.data.ParameterSet
	 * @return 查询的菜单类型的数据集
	 */
	public DataSet query(ParameterSet params);

	/**
	 * 删除选定的菜单类型
	 * 
	 * @param ids
	 *            菜单类型的ID数组
	 */
	public void batchDelete(Object[] ids);

	/**
	 * 保存菜单类型信息
	 * 
	 * @param menuTypes
	 *            菜单类型列表
	 */
	public void save(List<MenuType> menuTypes);

	/**
	 * 获取当前用户正使用的菜单类型的ID。
	 * 
	 * @param userId
	 *            用户的ID
	 * @return 正在使用的菜单类型的ID
	 */
	public String getUsedMenuTypeId(String userId);

	/**
	 * 通过菜单类型的ID查询该菜单类型的菜单树节点列表的内容。
	 * 
	 * @param menuTypeId
	 *            菜单类型ID
	 * @return 菜单树节点列表内容。List<Map> 的返回值请参见 {@link java.util.List} 和
	 *         {@link java.util.Map}
	 */
	public List<Map> getMenuItemsByMenuTypeId(String menuTypeId);

	/**
	 * 获取系统默认的菜单类型的ID。
	 * 
	 * @return 系统默认的菜单类型ID
	 */
	public String getSysDefaultMenuTypeId();

	/**
	 * 用PC端的菜单类型替换IPAD端的菜单类型。
	 * 
	 * @param menuTypeId
	 *            PC端的菜单类型的ID
	 */
	public void appMenu(String menuTypeId);

	/**
	 * 根据接口中方法的返回值来写自定义的判断逻辑，如果满足该逻辑， 则系统根据该接口的实现类的全名称，
	 * 在指定的位置查找该类，该类是一个resource，只有一个返回值的方法，该方法是写入到menuType表的menutype_cls字段的内容。
	 * 如果不存在该类则根据该接口的实现类的全名称插入到meutype表的
	 * menutype_cls字段，并创建对应的类，不实现此属性将原有程序代码不必修改。
	 * 
	 * @param rule
	 *            实现规则的接口
	 */
	public void addMenuTypeByRule(IGetMenuTypeByRule rule);

	/**
	 * 导入菜单类型数据。
	 * 
	 * @param uploadFile
	 *            要导入的菜单类型的数据
	 */
	@Trans
	public void importInfo(UploadFile uploadFile);

}
