package org.lorvalix.bsp.eai.pap.function.dao;

import java.util.List;

import org.lorvalix.bsp.eai.pap.function.data.Function;
import org.lorvalix.next.dao.BaseCURD;
import org.lorvalix.next.data.DataSet;

/**
 * 功能数据库操作对象
 *
 */
public interface IFunctionDao extends BaseCURD<Function> {
	/**
	 * 保存功能
	 * @param functions
	 */
	public void save(List<Function> functions);
	
	/**
	 * 按功能编码查询功能，并关联菜单
	 * @param functionCode 功能编码
	 * @return DataSet
	 */
	public DataSet queryWithMenu(String functionCode);
	
	/**
	 * 查询功能并关联菜单
	 * @param moduleCode 功能所属的功能组
	 * @return 返回一个DataSet，该DataSet的每一条记录都包含有以下信息：
	 *         FUNCTION_CODE:功能编码;FUNCTION_NAME:功能名称;MODULE_CODE:功能所属的功能组;SEQ:在功能组中所处的顺序;MENU_ID:对应的菜单ID	
	 */
	public DataSet queryWithMenuInTree(String moduleCode);
	
	/**
	 * 查询功能和所有的快捷菜单
	 * @param moduleCode
	 * @param functionCode
	 * @return
	 */
	public DataSet queryWithMenuTree2(String moduleCode, String functionCode);

	/**
	 * 根据指定的列和相应的值更新数据库
	 *
	 * @param columns  列
	 * @param values   列值
	 * @param where    条件
	 */
	public void updateColums(String[] columns, String[] values, String where);

	/**
	 * 更新功能的顺序,id值为FUNCTION_CODE
	 *
	 * @param seq seq值
	 * @param Id Id值，功能编码
	 */
	public void updateSeq(int seq, String Id);

	/**
	 * 通过功能编码查询应用编码
	 *
	 * @param functionCode
	 *            功能编码
	 * @return 应用编码
	 */
	public String getAppCodeByFunctionCode(String functionCode);
}
