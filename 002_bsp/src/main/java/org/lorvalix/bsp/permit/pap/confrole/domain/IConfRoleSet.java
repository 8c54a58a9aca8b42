/*
 * Service contract for role sets, which ConfRoleSetCommand reaches through the SCA factory. It
 * declares write operations that span the set and member tables, plus read-only conflict checks.
 */
package org.lorvalix.bsp.permit.pap.confrole.domain;

import java.util.List;

import org.lorvalix.bsp.permit.pap.confrole.dao.ConfRoleSet;
import org.lorvalix.bsp.permit.pap.role.data.Role;
import org.lorvalix.next.data.Record;
import org.lorvalix.sca.transaction.Trans;

/**
 * 不相容角色领域服务接口。
 * 
 */
public interface IConfRoleSet {
	@Trans
	public void delete(String[] setIds);

	@Trans
    public void save(Record confRoleSetRecord, Record[] confRoleRecords);
	
	public List<Role> getConflictRoles(ConfRoleSet confRoleSet);
	
	public boolean hasConfRole(List<Role> roles, String corporationId);
	
	public boolean hasConfRoleByIds(List<String> roleIds, String corporationId);
	
	public boolean hasConfRole(List<Role> roles, ConfRoleSet confRoleSet);
	
	public boolean hasConfRoleByIds(List<String> roleIds, ConfRoleSet confRoleSet);
	
	public List<ConfRoleSet> getConfRoleSetOfCorporation(String corporationId);
}
