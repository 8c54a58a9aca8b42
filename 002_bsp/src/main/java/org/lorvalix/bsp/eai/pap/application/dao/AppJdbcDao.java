/*
 * Reads and writes PUB_APPS rows as App entities through the generic EntityDao. It also adds
 * joined queries that attach each application's top-level menu item. Join results come back with
 * upper-case column keys and are renamed to the App bean's camelCase keys, so commands can read
 * fields such as appCode.
 */
package org.lorvalix.bsp.eai.pap.application.dao;

import java.sql.Types;
import java.util.Map;

import org.lorvalix.bsp.eai.pap.application.data.App;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;

public class AppJdbcDao extends EntityDao<App> implements IAppDao{
	
	public AppJdbcDao() throws Exception{
		super();		
		// The data source must be set before afterPropertiesSet runs, which is why the steps come
		// in this order; any failure is thrown out of the constructor.
		this.setDataSource( DataSourceFactory.defaultFactory.getDataSource("dataSource"));
		afterPropertiesSet();
	}

	@Override
	public Class<App> getEntityClass() {
		return App.class;
	}

	/**
	 * The left join keeps apps that have no menu item, giving them a null MENU_ID. Only items with
	 * no module code and no function code match, so an app with two such items appears twice.
	 */
	private static final String queryWithMenuSql = "SELECT PUB_APPS.APP_CODE,APP_NAME,TRANSPORT,SERVER_HOST,PORT,CONTEXT,URI,PUB_APPS.SEQ,NOTE,MENU_ID "
			+ "FROM PUB_APPS LEFT JOIN PUB_MENU_ITEM " + "ON " + "PUB_MENU_ITEM.APP_CODE=PUB_APPS.APP_CODE AND "
			+ "PUB_MENU_ITEM.MODULE_CODE IS NULL AND " + "PUB_MENU_ITEM.FUNCTION_CODE IS NULL";

	@Override
	public DataSet queryWithMenu() {
		DataSet ds = executeDataset(queryWithMenuSql + " ORDER BY PUB_APPS.SEQ ASC", true);
		transformDataset(ds);
		return ds;
	}
	
	/**
	 * Renames keys in place on each record's data map, for example APP_CODE becomes appCode. A
	 * column absent from the row is stored under the new key as null, because remove returns null.
	 */
	private void transformDataset(DataSet ds){
		int count = ds.getCount();
		if(count<1){
			return;
		}
		Record rd = null;
		Map<String,Object> data = null;
		for(int i=0;i<count;i++){		
			rd = ds.getRecord(i);
			data = rd.getData();
			
			data.put("appCode", data.remove("APP_CODE"));
			data.put("appName",  data.remove("APP_NAME"));
			data.put("transport",  data.remove("TRANSPORT"));
			data.put("serverHost",  data.remove("SERVER_HOST"));
			data.put("port",  data.remove("PORT"));
			data.put("context",  data.remove("CONTEXT"));
			data.put("uri",  data.remove("URI"));
			data.put("seq",  data.remove("SEQ"));
			data.put("note",  data.remove("NOTE"));
			data.put("menuId",  data.remove("MENU_ID"));
		}
	}

	public DataSet queryWithMenu(String appCode) {

		// Runs the same join filtered to one code bound as VARCHAR, with no ordering.
		DataSet ds = executeDataset(queryWithMenuSql + " WHERE PUB_APPS.APP_CODE=? ",new int[]{Types.VARCHAR},new Object[] { appCode },true);
		transformDataset(ds);
		return ds;
	}

	private static final String queryWithMenuEqualSql = "SELECT PUB_APPS.APP_CODE,APP_NAME,TRANSPORT,SERVER_HOST,PORT,CONTEXT,URI,PUB_APPS.SEQ,NOTE,MENU_ID "
		+ "FROM PUB_APPS LEFT JOIN PUB_MENU_ITEM " + "ON " + "PUB_MENU_ITEM.APP_CODE=PUB_APPS.APP_CODE AND "
		+ "PUB_MENU_ITEM.MODULE_CODE IS NULL AND " + "PUB_MENU_ITEM.FUNCTION_CODE IS NULL " + "WHERE PUB_APPS.APP_CODE=? ";

	private static final String queryWithMenuInTreeSql = "SELECT PUB_APPS.APP_CODE,APP_NAME,TRANSPORT,SERVER_HOST,PORT,CONTEXT,URI,PUB_APPS.SEQ,NOTE,MENU_ID "
		+ "FROM PUB_APPS LEFT JOIN PUB_MENU_ITEM " + "ON " + "PUB_MENU_ITEM.APP_CODE=PUB_APPS.APP_CODE AND "+ "PUB_MENU_ITEM.MODULE_CODE IS NULL AND "
		+ "PUB_MENU_ITEM.FUNCTION_CODE IS NULL " + "ORDER BY PUB_APPS.SEQ ASC";

	public DataSet queryApp(){
		
		// Unlike the join queries, these rows keep the upper-case keys APP_CODE and APP_NAME,
		// because transformDataset is not applied.
		DataSet ds = executeDataset("SELECT APP_CODE, APP_NAME FROM PUB_APPS",true);
		return ds;
	}

}
