/*
 * Reads proxy permissions in two ways. The first gives the operations a permission grants, found
 * by joining its type '02' items to operations, functions and modules and kept once per operation
 * code. The second gives the permissions a given user created, with their column keys renamed to
 * camelCase. Plain CRUD comes from EntityDao, which learns the entity type through getEntityClass.
 */
package org.lorvalix.bsp.permit.pap.userproxy.dao.jdbc;

import java.sql.Types;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.pap.userproxy.dao.IProxyPermissionDao;
import org.lorvalix.bsp.permit.pap.userproxy.data.ProxyPermission;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.Record;

public class ProxyPermissionDao extends EntityDao<ProxyPermission> implements IProxyPermissionDao{
	
	protected Class<ProxyPermission> getEntityClass(){
		return ProxyPermission.class;
	}
	
/**
 * Item content is matched against OPERATION_CODE, so only type '02' items yield rows; the single
 * placeholder is the proxy permission id.
 */
private static final String QUERY_OPERATION_PROXY="SELECT"+
			" PUB_MODULES.APP_CODE,PUB_MODULES.MODULE_CODE,PUB_FUNCTIONS.FUNCTION_CODE,"
			+"PUB_OPERATIONS.OPERATION_CODE,PUB_OPERATIONS.OPERATION_NAME,PUB_OPERATIONS.FUNCTION_CODE"
			+",PUB_OPERATIONS.OPERATION_TYPE_CODE,PUB_OPERATIONS.IS_DEFAULT,PUB_OPERATIONS.SEQ"
			+" FROM PUB_PROXY_PERMISSION,PUB_PROXY_PERMISSION_ITEM,"
			+"PUB_OPERATIONS,PUB_FUNCTIONS,PUB_MODULES"
			+" WHERE PUB_PROXY_PERMISSION.PROXY_PERMISSION_ID=PUB_PROXY_PERMISSION_ITEM.PROXY_PERMISSION_ID"
    +" AND PUB_PROXY_PERMISSION_ITEM.ITEM_TYPE='02' AND "
    +"PUB_MODULES.MODULE_CODE=PUB_FUNCTIONS.MODULE_CODE"
    +" AND PUB_FUNCTIONS.FUNCTION_CODE=PUB_OPERATIONS.FUNCTION_CODE"
    +" AND PUB_OPERATIONS.OPERATION_CODE=PROXY_PERMISSION_ITEM_CONTENT"
    +" AND PUB_PROXY_PERMISSION.PROXY_PERMISSION_ID=?";
	private String queryPartProxySql="SELECT PROXY_PERMISSION_ID,PROXY_PERMISSION_NAME"
			+" FROM PUB_PROXY_PERMISSION WHERE PROXY_PERMISSION_CREATOR=?";
	
	/**
	 * Copies four columns into a Record under camelCase keys; the other selected columns, such as
	 * operation name and sequence, are dropped.
	 */
	private Record getRecordFromDBMapForUserPermition(Map map) {
		Record r = new Record();
		r.set("operationCode",map.get("OPERATION_CODE"));
		r.set("functionCode",map.get("FUNCTION_CODE"));
		r.set("moduleCode",map.get("MODULE_CODE"));
		r.set("appCode",map.get("APP_CODE"));
		return r;
	}
	
	public DataSet getUserProxyedOperations(String proxyPermissionId) {
		DataSet ds = new DataSet();
		List list = executeQuery(QUERY_OPERATION_PROXY, new int[]{Types.VARCHAR},new Object[]{proxyPermissionId});
		Record r=null;
		Map map=null;
		HashMap<String,String> tempMap=new HashMap<String, String>();
		// An operation reached through several joined rows appears once: the first row seen for
		// each operation code is kept, in query order, and tempMap serves only as a seen-set.
		for(Iterator it=list.iterator();it.hasNext();){
			map=(Map) it.next();
			r = getRecordFromDBMapForUserPermition(map);
			if(!tempMap.containsKey(r.get("operationCode"))){
				tempMap.put((String) r.get("operationCode"), (String) r.get("operationCode"));
				ds.add(r);
			}
		}
		return ds;
	}
	/**
	 * 双字段转化
	 * @param ds
	 * @param first
	 * @param last
	 */
	private void transformDataset(DataSet ds,int first,int last){
		Map map=null;
		Object param1=null,param2=null;
		Record record;
		// Renames keys in place for records first through last minus one, so callers pass 0 and
		// the record count to cover the whole set.
		for(int i=first;i<last;i++){
			record = ds.getRecord(i);
			map = record.getData();
			param1= map.remove("PROXY_PERMISSION_ID");
			map.put("proxyPermissionId", param1);
			param2= map.remove("PROXY_PERMISSION_NAME");
			map.put("proxyPermissionName", param2);
		}
	}
	/**
	 * 获取某个用户创建的代理权限
	 * @param userId
	 * @return
	 */
	public DataSet getUserCreatedProxyPermission(String userId){
		DataSet ds = executeDataset(queryPartProxySql, new int[]{Types.VARCHAR},new Object[]{userId}, true);
		transformDataset(ds, 0, ds.getCount());;
		return ds;
	}
}
