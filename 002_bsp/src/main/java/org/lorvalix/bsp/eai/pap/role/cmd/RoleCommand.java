/*
 * Web command that turns AJAX request parameters into calls on the role domain service. insert and
 * update bind the "record" entry to a Role bean, and delete forwards the id and app-code arrays.
 * getRole returns one role's DataSet, and grantPermission gathers the resources to grant and
 * revoke into a single Record. Every method reads its input from the parameter set and leaves
 * persistence to the domain service resolved when the command is created.
 */
package org.lorvalix.bsp.eai.pap.role.cmd;

import org.lorvalix.bsp.eai.pap.role.dao.IRoleDao;
import org.lorvalix.bsp.eai.pap.role.data.Role;
import org.lorvalix.bsp.eai.pap.role.domain.IRoleDomain;
import org.lorvalix.bsp.permit.pap.util.PermitUtil;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 提供业务平台角色的增加、修改、删除、查询、角色授权等功能
 */
public class RoleCommand extends BaseAjaxCommand {
	//dao实例
	IRoleDao roleDao = (IRoleDao) ScaComponentFactory.getService(IRoleDao.class, "EaiRoleDao/EaiRoleDao");
	//domain实例
	IRoleDomain roleDomain = (IRoleDomain) ScaComponentFactory.getService(IRoleDomain.class, "EaiRoleDomain/EaiRoleDomain");

	public RoleCommand() {
		
	}
	
	/**
	 * 保存功能
	 */
	public void insert(){
		ParameterSet param = this.getParameterSet();
		Record record = (Record)param.get("record");
		// toBean copies the submitted record's fields onto Role properties, and update uses the
		// same binding.
		Role role = (Role)record.toBean(Role.class);
		roleDomain.insert(role);
		
	}
	
	/**
	 * 更新功能
	 */
	public void update(){
		
		
		ParameterSet param = this.getParameterSet();
		Record record = (Record)param.get("record");
		Role role = (Role)record.toBean(Role.class);
		this.roleDomain.update(role);
		
	}
	
	
	
	/**
	 * 删除功能
	 */
	public void delete(){
		ParameterSet param = this.getParameterSet();
		String[] ids = (String[])param.get("ids");
		String[] appCodes = (String[])param.get("appCodes");
		this.roleDomain.delete(ids,appCodes);
	}
	
	/**
	 * 获取角色信息
	 */
	public void getRole() {
		ParameterSet param = this.getParameterSet();
		// This key is the upper-case ROLE_ID, unlike the camelCase keys read in grantPermission;
		// the client receives the result under the name roleDataSet.
		String id = (String) param.get("ROLE_ID");
		this.setReturn("roleDataSet", roleDomain.get(id));
	}
	
	/**
	 * 角色权限授权
	 */
	public void grantPermission(){
		//创建Record对象，用于存放授权主体及授权、去权的资源
		Record record = new Record();
		ParameterSet param = this.getParameterSet(); //参数集合
		record.set("roleId", param.get("roleId"));
		record.set("appCode", param.get("appCode"));
		//授权的资源
		PermitUtil.grantPermission_add(record, param);
		//去权的资源
		PermitUtil.grantPermission_delete(record, param);
		// Runs only after both PermitUtil calls, because those calls fill the record with the
		// resources to add and to remove.
		roleDomain.grantPermission(record);
	}
}
