package org.lorvalix.bsp.permit.pap.function.dao;

import java.util.List;

import org.lorvalix.bsp.permit.pap.function.data.App;
import org.lorvalix.bsp.share.permit.bean.AppView;
import org.lorvalix.next.dao.BaseCURD;
import org.lorvalix.next.data.DataSet;

public interface IAppDao extends BaseCURD<App> {

	public void save(List<App> t);

	/**
	 * 查询应用信息 包含无菜单情况： 如果无菜单项menuId为null
	 * 
	 * @param appCode
	 * @return
	 */
	public DataSet queryWithMenu(String appCode);

	/**
	 * 查询应用信息 包含无菜单情况： 如果无菜单项menuId为null
	 * @return
	 */
	public DataSet queryWithMenu();
	/**
	 * Each string is run as a whole SQL statement in one batch, with no parameter binding.
	 */
	public void importSql(String[] insertsql);
	
	/**
	 * 查询所有应用的代码和名称
	 */
	public List<AppView> getAllApp();

	/**
	 * 根据应用代码查询URI
	 * @param appCode
	 * @return
	 */
	public String getURIByAppCode(String appCode);
	/**
	 * appCode is bound to the APP_CODE filter; startIndex and limit page the joined rows.
	 */
	public DataSet getAllUnderlingPage(String appCode, int startIndex,
			int limit);
}
