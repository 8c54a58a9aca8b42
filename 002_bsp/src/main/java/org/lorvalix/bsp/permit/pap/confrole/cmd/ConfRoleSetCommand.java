/*
 * Ajax entry points for deleting and saving role sets. Each reads its request parameters and
 * passes them straight to the role-set service, which is looked up by name from the SCA component
 * factory.
 */
package org.lorvalix.bsp.permit.pap.confrole.cmd;

import org.lorvalix.bsp.permit.pap.confrole.domain.IConfRoleSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 角色集维护。
 */
public class ConfRoleSetCommand extends BaseAjaxCommand {
	// 角色集service
	IConfRoleSet confRoleSetDomain = ScaComponentFactory.getService(
			IConfRoleSet.class, "ConfRoleSetDomain/ConfRoleSetDomain");

	/**
	 * 角色集的删除方法
	 */
	public void delete() {

		String[] ids = getParameter("ids");

		confRoleSetDomain.delete(ids);
	}

	/**
	 * 角色集的保存方法
	 */
	public void save() {
		// 从前台得到数据
		Record confRoleSet = getParameter("confRoleSet");
		// The member rows may be null or empty; the service then stores no members.
		Record[] confRoleS = getParameter("confRoleS");
		// 调用service的方法
		confRoleSetDomain.save(confRoleSet, confRoleS);
	}
}
