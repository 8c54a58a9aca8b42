package org.lorvalix.bsp.eai.pap.function.domain;

import org.lorvalix.bsp.eai.pap.function.data.Function;
import org.lorvalix.sca.transaction.Trans;

/**
 * 提供功能管理对外服务
 * 
 */
public interface IFunctionDomain {

	/**
	 * 将功能数据同步到菜单机构树上
	 * 
	 * @param function
	 *            添加功能数据
	 */
	@Trans
	public void addWithMenu(Function function);

	/**
	 * 更新菜单机构上的功能
	 * 
	 * @param function
	 *            要更改的功能数据
	 */
	@Trans
	public void updateWithMenu(Function function);

	/**
	 * 删除菜单机构上的功能
	 * 
	 * @param functionCode
	 *            要删除的功能编码
	 */
	@Trans
	public void deleteWithMenu(String functionCode);

	/**
	 * 功能与菜单机构的排序 从机构移动到功能 从功能移到机构 在功能或菜单上移动
	 * 
	 * @param functions
	 *            排序的功能数据
	 */
	@Trans
	public void sortWithMenu(Function[] functions);

	/**
	 * 排序
	 * 
	 * @param functions
	 *            要排序的功能
	 */
	@Trans
	public void sort(Function[] functions);
	/**
	 * 添加功能
	 * 
	 * @param function
	 *            要添加的功能数据
	 */
	@Trans
	public void addFunction(Function function);

	/**
	 * 修改功能
	 * 
	 * @param function
	 *            要修改的功能数据
	 */
	@Trans
	public void updateFunction(Function function);

	/**
	 * 删除功能
	 * 
	 * @param functionCode
	 *            要删除的功能编码
	 */
	@Trans
	public void deleteFunction(String functionCode);

	/**
	 * 获得下级功能个数
	 * 
	 * @param functionCode
	 *            功能代码
	 * @return int 下级功能个数
	 */
	@Trans
	public int getSubordinateCount(String functionCode);

	/**
	 * 修改subordinate目录信息
	 * @param oldModulePath 原组件路径
	 * @param newModulePath 修改后组件路径
	 * @param oldModulePathName 原组件树路径
	 * @param newModulePathName 修改后组件树路径
	 * @param moduleAppCode 组件所属应用编码
	 */
	@Trans
	public void alterPath(String oldModulePath, String newModulePath,String oldModulePathName,String newModulePathName,String moduleAppCode);
	
	public void addFunctionDispatcher(IFunctionDispatcher functionDispatcher);
}
