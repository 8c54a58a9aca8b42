/*
 * Declares persistence for MenuStru entities on top of the shared CRUD contract. It adds queries
 * by menu type and menu id, direct and paged underling lookups, sequence changes and batch SQL
 * import.
 */
package org.lorvalix.bsp.permit.menu.dao;

import org.lorvalix.bsp.permit.menu.data.MenuStru;
import org.lorvalix.next.dao.BaseCURD;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;

/**
 * 菜单项结构的数据持久接口
 */
public interface IMenuStruDao extends BaseCURD<MenuStru> {

	public DataSet queryWithSql(ParameterSet set, String where);

	/**
	 * 功能描述:删除菜单结构
	 */
	public void deleteMenuStru(String menuPath, String menuTypeId);

	/**
	 * 功能描述:根据pset查询MenuStru
	 */
	public DataSet queryMenuStru(ParameterSet set, String where);

	/**
	 * The int parameter is the new sequence value for the structure entry named by chInsertId.
	 */
	public void changeSEQ(String chInsertId, int seq);

	public void importSql(String[] sql);
	
	public DataSet getDirectUnderling(String menuTypeId, String menuId);
	public DataSet getDirectUnderlingByRoot(String menuTypeId);
	public Record  getMenu(String menuId);
	public DataSet queryAllMenByMenuTypeId(String menuTypeId);
	public DataSet getLeafMenuUnderRootByMenuIdAndMenuTypeId(String menuId,String menuTypeId);
	public DataSet queryMenu(String menuId, String menuTypeId);
	public DataSet getAllUnderlingPage(Record queryParam,int start,int limit);

}
