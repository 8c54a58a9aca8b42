/*
 * Handles Ajax requests that create, change and delete role groups, and that check which of them
 * may be deleted. Each method reads its input from the request parameters, hands it to the role
 * group domain service, and puts any result in the response.
 */
package org.lorvalix.bsp.permit.pap.rolegroup.cmd;

import org.lorvalix.bsp.permit.pap.rolegroup.domain.IRoleGroupDomain;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 角色组Command
 * 
 */
public class RoleGroupCmd  extends BaseAjaxCommand{

	/**
	 * Looked up once per command instance from the component factory by interface and service
	 * name; every method below delegates to it.
	 */
	private IRoleGroupDomain iRoleGroupDomain = (IRoleGroupDomain) ScaComponentFactory.getService(IRoleGroupDomain.class,
			"RoleGroupDomain/RoleGroupDomain");
	
	/**
	 * 保存角色组
	 */
	public void insert(){
		Record record = (Record)this.getParameter("records");
		iRoleGroupDomain.insert(record);
		// The same record object passed to the domain is returned, so the client gets it in
		// whatever state the domain call leaves it.
		this.setReturn("retRecord", record);
	}
	
	
	
	/**
	 * 修改角色组
	 */
	public void update(){
		Record record = (Record)this.getParameter("records");
		iRoleGroupDomain.update(record);
		this.setReturn("retRecord", record);
	}
	
	
	
	/**
	 * 删除角色组
	 */
	public void delete(){
		String[] sets = (String[]) this.getParameter("ids");
		iRoleGroupDomain.batchDelete(sets);
	}
	
	
	
	/**
	 * 删除前校验角色组
	 */
	public void validateDelete(){
		String[] sets = (String[]) this.getParameter("ids");
		// The messages the domain returns are joined with commas into one string; two messages A
		// and B become "A,B".
		String return_msg = String.join(",", iRoleGroupDomain.validateDelete(sets));
		this.setReturn("return", return_msg);
	}
	
	
}
