package org.lorvalix.bsp.eai.pap.function.dao;

import java.util.List;

import org.lorvalix.bsp.eai.pap.function.data.Module;
import org.lorvalix.next.dao.BaseCURD;
import org.lorvalix.next.data.DataSet;

/**
 * 功能分组表操作Dao接口
 *
 */
public interface IModuleDao extends BaseCURD<Module> {
	/**
	 * 保存功能组
	 * @param modules
	 */
	public void save(List<Module> modules);

	/**
	 * 更新模块的顺序
	 *
	 * @param seq
	 * @param updateId
	 */
	public void updateSeq(int seq, String updateId);

	/**
	 * 获得模块的应用编码、父模块编码和所在功能树路径
	 *
	 * @param moduleCode
	 *            模块编码
	 * @return 应用编码、父模块编码和功能树路径
	 */
	public String[] getBackInfo(String moduleCode);

	/**
	 * 查询功能组，并关联树节点表菜单数据
	 * @param moduleCode 唯一条件
	 * @return DataSet
	 */
	public DataSet queryWithMenu(String moduleCode);

	/**
	 * 查询功能组，并关联树节点表菜单数据
	 * @param applicationCode 功能组所属的应用
	 * @param parentModuleCode 功能组的父功能组编码
	 * @return 返回一个DataSet
	 */
	public DataSet queryWithMenuInTree(String applicationCode, String parentModuleCode);

	/**
	 * 查询功能组，并关联树节点表菜单数据
	 *
	 * @param parentModuleCode
	 *            父功能组的编码
	 * @return 返回一个DataSet
	 */
	public DataSet queryWithMenuByParentModuleCode(String parentModuleCode);

	/**
	 * 查询功能组，并关联树节点表菜单数据
	 * @param applicationCode 功能组所属的应用
	 * @param parentModuleCode 功能组的父功能组编码
	 * @param moduleCode 唯一条件
	 * @return 返回一个DataSet
	 */
	public DataSet queryWithMenuInTree2(String applicationCode, String parentModuleCode, String parentModuleCode2, String moduleCode);
	
	/**
	 * 执行指定的查询SQL
	 * @param sql
	 * @return
	 */
	public DataSet queryWithSql(String sql);
	
	/**
	 * Returns the path of the given module within the function tree.
	 */
	public String getModulePathByModuleCode(String moduleCode);
	
}
