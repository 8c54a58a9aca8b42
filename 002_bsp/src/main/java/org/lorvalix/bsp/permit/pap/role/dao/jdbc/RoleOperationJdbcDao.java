/*
 * Deletes role-to-operation links in PUB_ROLE_OPERATION, either for a batch of role IDs or for one
 * operation code, always through bound VARCHAR parameters passed to the inherited executeUpdate.
 */
package org.lorvalix.bsp.permit.pap.role.dao.jdbc;

import java.sql.Types;

import org.lorvalix.bsp.permit.pap.role.dao.IRoleOperationDao;
import org.lorvalix.bsp.permit.pap.role.data.RoleOperation;
import org.lorvalix.next.dao.EntityDao;

/**
 * 对PUB_ROLE_OPERATION进行访问的数据库操作类
 */
public class RoleOperationJdbcDao extends EntityDao<RoleOperation> implements IRoleOperationDao
{
	private static final String deleteByOperationcodeSql = "DELETE FROM PUB_ROLE_OPERATION WHERE OPERATION_CODE=";
	protected Class<RoleOperation> getEntityClass()
	{
		return RoleOperation.class;
	}
	
	public void deleteByRoleId(String[] roleIds) {
		// Null or empty input skips the statement; three IDs yield "... WHERE ROLE_ID IN (?,?,?)",
		// with types and values filled at the same index.
		if(roleIds!=null && roleIds.length>0){
			int count = roleIds.length;
			
			int types[] = new int[count];
			Object[] values = new Object[count];
			
			StringBuffer sql = new StringBuffer("DELETE FROM PUB_ROLE_OPERATION ");
			sql.append(" WHERE ROLE_ID IN (");
			for(int i=0;i<count;i++){
				types[i] = Types.VARCHAR;
				if(i!=0)
					sql.append(",").append("?");
				else
					sql.append("?");
				values[i] = roleIds[i];
			}
			sql.append(")");
			executeUpdate(sql.toString(),types,values);
		}
	}

	public void deleteByOperationCode(String operationCode) {
		// The constant ends at "=", so the appended placeholder completes the condition.
		executeUpdate(deleteByOperationcodeSql + "?", new int[]{Types.VARCHAR}, new Object[]{operationCode});
		
	}
}
