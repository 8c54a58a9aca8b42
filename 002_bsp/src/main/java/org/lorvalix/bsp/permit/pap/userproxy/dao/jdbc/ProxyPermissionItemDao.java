/*
 * Reads and deletes rows of PUB_PROXY_PERMISSION_ITEM, where items of type '01' hold role ids and
 * items of type '02' hold operation codes for one proxy permission. Bulk deletes build an IN list
 * with one placeholder per value through addInSql and bind every value as VARCHAR through
 * varcharTypes, so both arrays must stay in the same order and length. Queries run through the
 * executeQuery of EntityDao and turn the returned row maps into ProxyPermissionItem beans or into
 * a map from function code to operation codes.
 */
package org.lorvalix.bsp.permit.pap.userproxy.dao.jdbc;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.pap.userproxy.dao.IProxyPermissionItemDao;
import org.lorvalix.bsp.permit.pap.userproxy.data.ProxyPermissionItem;
import org.lorvalix.bsp.util.RecordUtil;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.Record;

public class ProxyPermissionItemDao extends EntityDao<ProxyPermissionItem> implements IProxyPermissionItemDao{
	/**
	 * Ends at IN on purpose; addInSql appends the placeholder list.
	 */
	private static final String deleteByHostTableIdSql="DELETE FROM PUB_PROXY_PERMISSION_ITEM"
			+" WHERE PROXY_PERMISSION_ID IN";
	/**
	 * Limited to role items; the content column holds role ids here.
	 */
	private static final String deleteByRoleIdSql="DELETE FROM PUB_PROXY_PERMISSION_ITEM"
			+" WHERE ITEM_TYPE='01'"
			+" AND PROXY_PERMISSION_ITEM_CONTENT IN";
	/**
	 * Joins role items to PUB_ROLES for the role name; its two columns are the keys
	 * transformDataset renames.
	 */
	private static final String userRoleSql="SELECT PPI.PROXY_PERMISSION_ITEM_CONTENT"
				+",R.ROLE_NAME FROM "+
				"  PUB_PROXY_PERMISSION_ITEM PPI,PUB_ROLES R"
				+" WHERE PPI.ITEM_TYPE='01'"
				+" AND PPI.PROXY_PERMISSION_ITEM_CONTENT=R.ROLE_ID"
				+" AND PPI.PROXY_PERMISSION_ID=?";
	/**
	 * Joins operation items (type '02') to PUB_OPERATIONS on the operation code to get each one's
	 * function code.
	 */
	private static final String getOprFunOfProxy="SELECT O.FUNCTION_CODE,O.OPERATION_CODE"
		+" FROM PUB_OPERATIONS O ,PUB_PROXY_PERMISSION_ITEM PPI "
		+"WHERE PPI.PROXY_PERMISSION_ID=? AND PPI.ITEM_TYPE"
		+"='02' AND PPI.PROXY_PERMISSION_ITEM_CONTENT"
		+"=O.OPERATION_CODE";
	private static final String QUERY_PROXY_PERMISSION_ITEM="SELECT PROXY_PERMISSION_ITEM_ID"
	+",ITEM_TYPE,PROXY_PERMISSION_ITEM_CONTENT"
	+",PROXY_PERMISSION_ID,NOTE"
	+" FROM PUB_PROXY_PERMISSION_ITEM WHERE ITEM_TYPE='01'"
				+" AND PROXY_PERMISSION_ID=?";
	/**
	 * Binds item type first, then proxy permission id; deleteProxyPermitItem may append an IN
	 * clause after it.
	 */
	private static final String DELETE_SQL="DELETE FROM PUB_PROXY_PERMISSION_ITEM"
			+" WHERE ITEM_TYPE=? AND PROXY_PERMISSION_ID=? ";

	protected Class<ProxyPermissionItem> getEntityClass(){
		return ProxyPermissionItem.class;
	}
	
	public void deleteByProxyPermissionIds(String[] proxyPermissionIds){
		String sql=addInSql(deleteByHostTableIdSql, proxyPermissionIds);
		executeUpdate(sql, varcharTypes(proxyPermissionIds.length), proxyPermissionIds);
	}
	/**
	 * Three ids give "... IN (?,?,?)": each pass appends "?,", then the trailing comma is dropped.
	 */
	private String addInSql(String sql,String[] ids){
		StringBuilder sb=new StringBuilder(sql);
		sb.append(" (");
		for(int i=0,len=ids.length;i<len;i++){
			sb.append("?").append(",");
		}
		sb.deleteCharAt(sb.length()-1);
		sb.append(")");
		return sb.toString();
	}

	// 生成指定个数的VARCHAR参数类型
	private int[] varcharTypes(int count){
		int[] types=new int[count];
		Arrays.fill(types, Types.VARCHAR);
		return types;
	}
	
	/**
	 * Returns only role items (type '01'); an empty list when the permission has none.
	 */
	public List<ProxyPermissionItem> queryProxyPermissionItem(String proxyPermissionId) {
		List<ProxyPermissionItem> items = new ArrayList<ProxyPermissionItem>();
		List<Map<String, Object>> result = this.executeQuery(QUERY_PROXY_PERMISSION_ITEM, new int[]{Types.VARCHAR},new Object[]{proxyPermissionId});
		for(Map<String, Object> row : result){
			ProxyPermissionItem item = (ProxyPermissionItem) RecordUtil.getInstance().getBeanFromDB(row, ProxyPermissionItem.class);
			items.add(item);
		}
		return items;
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
		// Covers indexes from first up to but not including last, renaming keys in the map each
		// record's getData returns.
		for(int i=first;i<last;i++){
			record = ds.getRecord(i);
			map = record.getData();
			// If a column is missing, remove returns null and null is stored under the new key.
			param1= map.remove("PROXY_PERMISSION_ITEM_CONTENT");
			map.put("roleId", param1);
			param2= map.remove("ROLE_NAME");
			map.put("roleName", param2);
		}
	}
	
	/**
	 * Removes matching role items across every proxy permission, not just one.
	 */
	public void deleteByRole(String[] roleIds){
		String sql=addInSql(deleteByRoleIdSql, roleIds);
		executeUpdate(sql, varcharTypes(roleIds.length), roleIds);
	}

	/**
	 * Groups operation codes by function code. Rows (F1,O1),(F2,O2),(F1,O3) give F1 place 0 and F2
	 * place 1, counts [2,1], and the result F1→[O1,O3], F2→[O2]; no rows returns null.
	 */
	public Map<String, String[]> getProxyedOpr2fun(String proxyPermissionId) {
    List list = executeQuery(getOprFunOfProxy, new int[]{Types.VARCHAR},new Object[]{proxyPermissionId});
    int size=list.size();if(list==null || size<1)return null;
    Map map2=null;String functionCode=null;String[] opers=null;
    // Holds each function's count so far, which is also the next free slot in its array.
    int[] placeArray = new int[size];
    // 每个功能对应placeArray中的一个下标
    Map<String, Integer> functionPlaces=new HashMap<String, Integer>();
    Map<String, String[]> proxyOpr=new HashMap<String, String[]>();
    for(int i=0;i<size;i++){
      map2=(Map) list.get(i);
        functionCode=(String) map2.get("FUNCTION_CODE");
        opers=proxyOpr.get(functionCode);
        if(opers==null){
          // Each function's array is sized to the full row count and cut to its own count after
          // the loop.
          opers=new String[size];
          proxyOpr.put(functionCode, opers);
          // Read before any new put, so places run 0, 1, 2 in order of first appearance.
          functionPlaces.put(functionCode, functionPlaces.size());
        }
        opers[placeArray[functionPlaces.get(functionCode)]++]=(String) map2.get("OPERATION_CODE");
    }
    // cut each function's array to its own count
    for(Map.Entry<String, Integer> place : functionPlaces.entrySet()){
        proxyOpr.put(place.getKey(), Arrays.copyOf(proxyOpr.get(place.getKey()), placeArray[place.getValue()]));
    }
    return proxyOpr;
	}
	
	/**
	 * 删除代理角色
	 * @param proxyPermissionId
	 */
	public void deleteProxyRole(String proxyPermissionId){
		// Binds "01", so only role items of the permission are deleted.
		String sql = new StringBuffer(DELETE_SQL).toString();
		executeUpdate(sql, new int[]{Types.VARCHAR,Types.VARCHAR}, new Object[]{"01",proxyPermissionId});
	}

	public void deleteProxyPermitItem(String itemType, String proxyPermissionId,String[] operationCodes) {
		StringBuffer sql = new StringBuffer(DELETE_SQL);
		// A null or empty code array deletes nothing.
		if (operationCodes != null && operationCodes.length > 0) {
			List<Object> params = new ArrayList<Object>();
			params.add(itemType);
			params.add(proxyPermissionId);
			for(int i = 0; i<operationCodes.length;i++){
				if(operationCodes[i]== null||operationCodes[i].equals("")){
					continue;
				}
				// Opens the IN clause once, at the first non-blank code.
				if(!sql.toString().contains("PROXY_PERMISSION_ITEM_CONTENT")){
					sql.append(" AND ").append("PROXY_PERMISSION_ITEM_CONTENT")
					.append(" IN (");
				}
				// 第一个编码前不加逗号
				if(params.size() == 2){
					sql.append("?");
				}else{
					sql.append(",?");
				}
				params.add(operationCodes[i]);
			}
			// The only "(" comes from the IN clause, so it is closed, and the delete run, only if at
			// least one code was added; if every code is blank, nothing is deleted.
			if(sql.toString().contains("(")){
				sql.append(")");
				this.executeUpdate(sql.toString(),varcharTypes(params.size()), params.toArray());
			}
		}
	}
}
