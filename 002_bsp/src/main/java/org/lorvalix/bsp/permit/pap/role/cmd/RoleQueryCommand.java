/*
 * Query command supplying role lists: filtered role queries, role tree node queries, the roles the
 * logged-in user may use (whole or paged), roles of a role group, and users authorized for a role.
 * The current user's id comes from GetBspInfo. getUserAbleRoles turns Role beans from IUserDomain
 * into records and may narrow them by name through filterDataSet.
 */
package org.lorvalix.bsp.permit.pap.role.cmd;

import java.util.List;

import org.lorvalix.bsp.permit.pap.role.data.Role;
import org.lorvalix.bsp.permit.pap.role.domain.IRoleDomain;
import org.lorvalix.bsp.permit.pap.user.domain.IUserDomain;
import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.bsp.security.data.GetUser;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * @ClassName RoleQueryCommand
 * @Desription 角色查询类
 *
 */
public class RoleQueryCommand extends BaseQueryCommand {

	IRoleDomain roleDomain = (IRoleDomain)ScaComponentFactory.getService(IRoleDomain.class,"RoleDomain/RoleDomain");
	IUserDomain userDomain = (IUserDomain)ScaComponentFactory.getService(IUserDomain.class,"UserDomain/UserDomain");

	/**
	 * 
	 * @Title 查询角色
	 * @return DataSet
	 */
	public DataSet queryRole(){
		ParameterSet params = this.getParameterSet();
		return roleDomain.queryRole(params);
	}

	/**
	 * 
	 * @Title 查询角色(所有-需要设置节点类型)
	 * @return DataSet
	 */
	public DataSet execute(){
		ParameterSet parameterSet = this.getParameterSet();
		String nodeType = (String)parameterSet.get("nodeType");
		// Root nodes return the system roles and ignore all other parameters. Structure nodes drop
		// the role group filter and role group nodes drop the relation filter, so each queries by
		// its own key.
		if(nodeType.equals("isRoot")){
			return this.roleDomain.querySysRole();//根节点
		} else if(nodeType.equals("struRecord")){//机构节点
			parameterSet.remove("ROLE_GROUP_ID@=");
		} else if(nodeType.equals("roleGroupRecord")){//班子节点
			parameterSet.remove("RELATION_ID@=");
		}
		// nodeType is removed so it does not reach queryRole as a filter.
		parameterSet.remove("nodeType");
		return this.roleDomain.queryRole(parameterSet);
	}
	/**
	 * (查询当前用户有权限的角色（直属于他的角色，下属机构集团下的角色）)
	 */
	public DataSet getUserAbleRoles(){
		String userId=GetBspInfo.getBspInfo().getUserId();
		List list=this.userDomain.getUserAbleRoles(userId);
		
		DataSet ds=new DataSet();
		for(int i = 0 ; i < list.size() ; i++) {
			Record r = new Record();
			Role roleBean = (Role)list.get(i);
			r.set("roleId", roleBean.getRoleId());
			r.set("roleName", roleBean.getRoleName());
			ds.add(r);
		}
		// Makes roleId the id property of the built data set.
		ds.getMetaData().setIdProperty("roleId");
		
		String partRoleName = (String)this.getParameter("partRoleName@like");
		// Only a non-empty partRoleName@like value narrows the list.
		if(partRoleName != null && partRoleName.length() > 0)filterDataSet(ds, partRoleName);
		return ds;
	}
	
	/**
	 * (分页查询当前用户有权限的角色)
	 */
	public DataSet getUserAbleRolesPage(){
		String userId=GetBspInfo.getBspInfo().getUserId();
		ParameterSet parameterSet = this.getParameterSet();
		DataSet ds=roleDomain.getRolesByUserId(userId,parameterSet.getPageStart(),parameterSet.getPageLimit());
		return ds;
	}
	
	/**
	 * 根据班子ID获取拥有的角色
	 */
	public DataSet getRoleByRoleGroup() {
		String roleGroupId = (String)this.getParameter("roleGroupId");
		String roleName = (String)this.getParameter("roleName");
		return roleDomain.getRoleByRoleGroup(roleGroupId, roleName);
	}
	
	private void filterDataSet(DataSet ds , String partRoleName) {
		int count = ds.getCount();
		if(count < 1) return;
		Record[] tempRecords = new Record[count];
		// A first pass marks the records to drop and a second removes them, so the data set is not
		// changed while it is being indexed. For example, the filter adm keeps Sys admin but drops
		// Guest and any record without a name.
		for(int i = 0 ; i < count ; i++) {
			Record r = ds.getRecord(i);
			String roleName = (String)r.get("roleName");
			if(roleName == null) {
				tempRecords[i] = r;
				continue;
			}
			if(!roleName.contains(partRoleName)) {
				tempRecords[i] = r;
				continue;
			}
		}
		
		for(int i = 0 ; i < count ; i++) {
			if(tempRecords[i] != null) {
				ds.removeRecord(tempRecords[i]);
			}
		}
	}
	
	/*
	 * 查询当前角色下被授权的用户列表
	 */
	public DataSet getUserListOfRole() {
		String roleId = (String)this.getParameterSet().get("roleId");
		DataSet ds=GetUser.getRoleTargetDao().getUsersByRoleId(roleId);
		return ds;
	}
}
