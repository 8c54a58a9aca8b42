/*
 * Reads and writes application records in PUB_APPS through JDBC, using the generic EntityDao for
 * CRUD on App and adding hand-written queries. The menu queries left-join PUB_MENU_ITEM to pick up
 * each application's own menu entry, then transformDataset renames the upper-case column keys of
 * every row to camel-case names before the DataSet is returned. Other methods list code and name
 * pairs, look up one URI, run a batch of raw statements, and page through a flattened join of
 * modules, functions, operations and URLs for one application. The data source is fixed at
 * construction.
 */
package org.lorvalix.bsp.permit.pap.function.dao.jdbc;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.pap.function.dao.IAppDao;
import org.lorvalix.bsp.permit.pap.function.data.App;
import org.lorvalix.bsp.share.permit.bean.AppView;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;

public class AppJdbcDao extends EntityDao<App> implements IAppDao {
	/**
	 * 查询所有应用信息 包含无菜单情况：如果无菜单项menuId为null
	 */
	private static final String queryWithMenuSql = "SELECT PUB_APPS.APP_CODE,APP_NAME,TRANSPORT,SERVER_HOST,PORT,CONTEXT,URI,SEQ,NOTE,MENU_ID FROM PUB_APPS LEFT JOIN PUB_MENU_ITEM ON PUB_MENU_ITEM.APP_CODE=PUB_APPS.APP_CODE AND PUB_MENU_ITEM.MODULE_CODE IS NULL AND PUB_MENU_ITEM.FUNCTION_CODE IS NULL";

	/**
	 * 查询指定应用 包含无菜单情况：如果无菜单项menuId为null
	 */
	private static final String queryWithMenuEqualSql = "SELECT PUB_APPS.APP_CODE,APP_NAME,TRANSPORT,SERVER_HOST,PORT,CONTEXT,URI,SEQ,NOTE,MENU_ID FROM PUB_APPS LEFT JOIN PUB_MENU_ITEM ON PUB_MENU_ITEM.APP_CODE=PUB_APPS.APP_CODE AND PUB_MENU_ITEM.MODULE_CODE IS NULL AND PUB_MENU_ITEM.FUNCTION_CODE IS NULL WHERE PUB_APPS.APP_CODE=?";

	private static final String queryWithMenuInTreeSql = "SELECT PUB_APPS.APP_CODE,APP_NAME,TRANSPORT,SERVER_HOST,PORT,CONTEXT,URI,SEQ,NOTE,MENU_ID FROM PUB_APPS LEFT JOIN PUB_MENU_ITEM ON PUB_MENU_ITEM.APP_CODE=PUB_APPS.APP_CODE AND PUB_MENU_ITEM.MODULE_CODE IS NULL AND PUB_MENU_ITEM.FUNCTION_CODE IS NULL";

	/**
	 * The data source must be set before afterPropertiesSet runs; any failure from either call
	 * escapes the constructor.
	 */
	public AppJdbcDao() throws Exception{
		this.setDataSource(DataSourceFactory.defaultFactory.getDataSource("dataSource"));
		this.afterPropertiesSet();
	}

	/**
	 * Tells the generic EntityDao which entity type its CRUD methods handle.
	 */
	public Class<App> getEntityClass() {
		return App.class;
	}

	public DataSet queryWithMenu(String appCode) {
		// appCode is bound as a VARCHAR to the single placeholder in the WHERE clause.
		DataSet dataSet = this.executeDataset(
				queryWithMenuEqualSql,
				new int[] { java.sql.Types.VARCHAR }, 
				new Object[] { appCode }, true);
		transformDataset(dataSet);
		return dataSet;
	}

	public DataSet queryWithMenu() {
		DataSet dataSet = this.executeDataset(queryWithMenuSql, true);
		transformDataset(dataSet);
		return dataSet;
	}

	/**
	 * 将查询结果的列名转换为属性名
	 */
	private void transformDataset(DataSet dataSet) {
		// Returning early on an empty result matters because the do-while body runs once before
		// testing, and would otherwise call getRecord(0) on an empty set.
		int count = dataSet.getCount();
		if (count < 1)
			return;

		Map map = null;
		int i = 0;
		do {
			Record record = dataSet.getRecord(i);
			map = record.getData();
			// remove hands back the old value, which put stores under the new key; for example
			// APP_CODE "A1" becomes appCode "A1".
			map.put("appCode", map.remove("APP_CODE"));
			map.put("appName", map.remove("APP_NAME"));
			map.put("transport", map.remove("TRANSPORT"));
			map.put("serverHost", map.remove("SERVER_HOST"));
			map.put("port", map.remove("PORT"));
			map.put("context", map.remove("CONTEXT"));
			map.put("uri", map.remove("URI"));
			map.put("seq", map.remove("SEQ"));
			map.put("note", map.remove("NOTE"));
			map.put("menuId", map.remove("MENU_ID"));

			i++;
		} while (i < count);
	}

	public void importSql(String[] insertsql) {
		// The statements are passed to batchUpdate unchanged.
		this.batchUpdate(insertsql);
	}

	
	/**
	 * 查询所有应用
	 */
	public List<AppView> getAllApp(){
		List<AppView> list = new ArrayList<AppView>();
		StringBuffer sql = new StringBuffer();
		// With no WHERE or ORDER BY every application is returned, in whatever order the database
		// yields.
		sql.append("SELECT APP_CODE,APP_NAME FROM PUB_APPS ");
		DataSet dataSet =  this.executeDataset(sql.toString(),true);
		// An empty table yields an empty list rather than null.
		for(int i =0;i<dataSet.getCount();i++){
			AppView app =  new AppView();
			Record record =   dataSet.getRecord(i);
			app.setAppCode((String) record.get("APP_CODE"));
			app.setAppName((String) record.get("APP_NAME"));
			list.add(app);
		}
		return list;
	}
	
	
	/**
	 * 获取URI
	 */
	public String getURIByAppCode(String appCode){
		String uri = null;
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT URI FROM PUB_APPS WHERE APP_CODE=?");
		DataSet dataSet =  this.executeDataset(sql.toString(),
				new int[] { Types.VARCHAR },
				new Object[] { appCode }, true);
		// Returns null when no row matches; if several match, only the first row's URI is used.
		if(dataSet.getCount()>0){
			uri = (String) dataSet.getRecord(0).get("URI");
		}
		return uri;
	}
	
	/**
	 * 分页查询指定应用下的模块、功能、操作及URL
	 */
	public DataSet getAllUnderlingPage(String appCode, int startIndex, int limit) {
		// Builds one flat row per module, function, operation and URL combination; because every
		// join is a LEFT JOIN, a module with no functions still appears once with null function,
		// operation and URL columns. For example, a module with two functions of three operations
		// each, and no URLs, yields six rows.
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT B.OPERATION_CODE,B.OPERATION_NAME,B.OPERATION_TYPE_CODE,B.IS_DEFAULT,B.OPR_SEQ,B.MODULE_CODE,");
		sql.append("B.MODULE_NAME,B.PARENT_MODULE_CODE,B.IS_LEAF_MODULE,B.APP_CODE,B.MODULE_PATH,B.MODULE_PATH_NAME,");
		sql.append("B.MOD_SEQ,B.FUNCTION_CODE,B.FUNCTION_NAME,B.FUN_SEQ,U.URL_CODE,U.URL_NAME,U.URL_CONTENT,U.ACCESS_TYPE,U.NOTE,U.URL_SEQ ");
		sql.append("FROM (SELECT A.MODULE_CODE,A.MODULE_NAME,A.PARENT_MODULE_CODE,A.IS_LEAF_MODULE,A.APP_CODE,A.MODULE_PATH,A.MODULE_PATH_NAME,");
		sql.append("A.MOD_SEQ,A.FUNCTION_CODE,A.FUNCTION_NAME,A.FUN_SEQ,OPERATION_CODE,OPERATION_NAME,OPERATION_TYPE_CODE,IS_DEFAULT,OPR_SEQ FROM ");
		/**
		 * from module left join function
		 */
		sql.append("(SELECT M.MODULE_CODE,M.MODULE_NAME,PARENT_MODULE_CODE,IS_LEAF_MODULE,APP_CODE,MODULE_PATH,MODULE_PATH_NAME,MOD_SEQ,");
		sql.append("FUNCTION_CODE,FUNCTION_NAME,FUN_SEQ FROM (SELECT MODULE_CODE,MODULE_NAME,PARENT_MODULE_CODE,");
		// Each table's SEQ is aliased (MOD_SEQ, FUN_SEQ, OPR_SEQ, URL_SEQ) so the four order
		// columns stay distinct in the flattened result.
		sql.append("IS_LEAF_MODULE,APP_CODE,MODULE_PATH,MODULE_PATH_NAME,SEQ AS MOD_SEQ FROM PUB_MODULES)M ");
		sql.append(" LEFT JOIN (SELECT FUNCTION_CODE,FUNCTION_NAME,MODULE_CODE,SEQ AS FUN_SEQ FROM PUB_FUNCTIONS)F  ");
		/**
		 * from function left join operation
		 */
		sql.append("ON M.MODULE_CODE=F.MODULE_CODE)A LEFT JOIN ");
		sql.append("(SELECT OPERATION_CODE,OPERATION_NAME,FUNCTION_CODE,OPERATION_TYPE_CODE,IS_DEFAULT,SEQ AS OPR_SEQ FROM PUB_OPERATIONS)O ");
		/**
		 * from operation left join url
		 */
		sql.append("ON A.FUNCTION_CODE=O.FUNCTION_CODE)B LEFT JOIN ");
		// URLs join to operations by OPERATION_CODE only; the selected FUNCTION_CODE takes no part
		// in the match.
		sql.append("(SELECT URL_CODE,URL_NAME,URL_CONTENT,OPERATION_CODE,FUNCTION_CODE,ACCESS_TYPE,NOTE,SEQ AS URL_SEQ FROM PUB_URLS)U ");
		// The application filter applies to the module's APP_CODE after all joins, so only modules
		// of that application and what hangs under them are returned.
		sql.append("ON B.OPERATION_CODE=U.OPERATION_CODE WHERE B.APP_CODE=? ");
		return this.executeDataset(sql.toString(), new int[]{ Types.VARCHAR},
				new String[]{ appCode}, startIndex, limit, false);
	}

}
