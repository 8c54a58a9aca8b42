/*
 * Removes role-inheritance rows from PUB_ROLE_PRIVS for a batch of role IDs. It builds one IN list
 * with a VARCHAR placeholder per ID and hands the SQL, plus parallel type and value arrays, to the
 * inherited executeUpdate.
 */
package org.lorvalix.bsp.permit.pap.role.dao.jdbc;

import java.sql.Types;

import org.lorvalix.bsp.permit.pap.role.dao.IInheritRoleDao;
import org.lorvalix.bsp.permit.pap.role.data.InheritRole;
import org.lorvalix.next.dao.EntityDao;

public class InheritRoleJdbcDao extends EntityDao<InheritRole> implements IInheritRoleDao{
	private static final String delInheritRoleByRoleIdSql = "DELETE FROM PUB_ROLE_PRIVS ";

	protected Class<InheritRole> getEntityClass() {
		return InheritRole.class;
	}

	public void delInheritRolesByRoleId(String[] roleIds) {
		// A null or empty array runs nothing, since "IN ()" would not be valid SQL.
		if(roleIds!=null && roleIds.length>0){
			int count = roleIds.length;
			
			int types[] = new int[count];
			Object[] values = new Object[count];
			
			StringBuffer sql = new StringBuffer(delInheritRoleByRoleIdSql);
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
}
