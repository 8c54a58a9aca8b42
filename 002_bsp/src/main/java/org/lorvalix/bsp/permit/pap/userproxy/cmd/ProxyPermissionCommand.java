/*
 * Handles Ajax requests that add, update, remove and query proxy permissions, handing each one to
 * the IProxy domain service looked up once per command instance. add and update turn the
 * "proxyPermission" record into a bean and build its role items from the comma-separated
 * "proxyRole" parameter through getProxyRoleBeanList. Both put the bean and items into one Record,
 * let PermitUtil apply grant changes from the request parameters, and then pass the Record to the
 * domain. Afterwards they return the permission id and creator. The two queries return either the
 * function tree for a permission or the permissions a given user created, as a plain list.
 */
package org.lorvalix.bsp.permit.pap.userproxy.cmd;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.bsp.permit.Msg;
import org.lorvalix.bsp.permit.pap.userproxy.data.ProxyPermission;
import org.lorvalix.bsp.permit.pap.userproxy.data.ProxyPermissionItem;
import org.lorvalix.bsp.permit.pap.userproxy.domain.IProxy;
import org.lorvalix.bsp.permit.pap.util.PermitUtil;
import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.bsp.util.uuid.UUIDGenerator;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 委托权限后台命令类
 * 
 */
public class ProxyPermissionCommand extends BaseAjaxCommand {
	/**
	 * 基础中间层接口实现
	 */
	private IProxy domain = (IProxy) ScaComponentFactory
			.getService(IProxy.class, "ProxyDomain/ProxyDomain");

	/**
	 * 更新委托权限及角色
	 */

	public void update() {
		// Unlike add, no new id is generated here, so the id carried in the submitted record is
		// the one the role items below are linked to.
		Record re = (Record) this.getParameter("proxyPermission");
		// 获取委托权限项
		ProxyPermission proxyPermission = (ProxyPermission) re
				.toBean(ProxyPermission.class);
		// 获取委托角色
		String proxyRole = (String) this.getParameter("proxyRole");
		// Every item built here shares the permission id, which is how the domain ties the roles
		// to this permission.
		List<ProxyPermissionItem> roleInfo = getProxyRoleBeanList(
				proxyPermission.getProxyPermissionId(), proxyRole);
		// 已选资源
		Record roleRecord = new Record();
		roleRecord.set("proxyPermission", proxyPermission);
		roleRecord.set("proxyRole", roleInfo);
		// Grant additions and then grant removals are applied to the same record with the request
		// parameters before it is handed to the domain update.
		PermitUtil.grantPermission_add(roleRecord, this.getParameterSet());
		PermitUtil.grantPermission_delete(roleRecord, this.getParameterSet());
		this.domain.updateProxyPermission(roleRecord);
		this.setReturn("proxyPermissionId",
				proxyPermission.getProxyPermissionId());
		// The creator returned comes from the submitted record, whereas add returns the current
		// user's id.
		this.setReturn("proxyPermissionCreator",
				proxyPermission.getProxyPermissionCreator());

	}

	/**
	 * 删除委托权限
	 */

	public void remove() {

		String[] removeIds = (String[]) this.getParameter("removeIds");
		// An empty id array is rejected with BSP.PERMIT.048 before the domain is called, so
		// nothing is removed.
		if (removeIds.length < 1) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.PERMIT.048",
					"删除委托权限时，委托权限编号为空"));
		}
		this.domain.removeProxyPermission(removeIds);
	}

	/**
	 * 将逗号分隔的角色编号转换为委托权限项列表
	 */
	private List<ProxyPermissionItem> getProxyRoleBeanList(String id,String proxyRole){
		List<ProxyPermissionItem> roleInfo = new ArrayList<ProxyPermissionItem>();
		// A null role string yields an empty list; for example "r1,,r2" splits into three entries,
		// the empty middle one is skipped, and two items are produced.
		if (proxyRole != null) {
			String[] roleIds = proxyRole.split(",");
			String role = null;

			for (int i = 0; i < roleIds.length; i++) {
				role = roleIds[i];
				UUIDGenerator uuidgen = new UUIDGenerator();

				if (role != null && !role.equals("")) {
					ProxyPermissionItem item = new ProxyPermissionItem();
					// Each item is typed "01", linked to the given permission id, and given its
					// own id from getNextSeqId(30).
					item.setItemType("01");
					item.setProxyPermissionId(id);
					item
							.setProxyPermissionItemId((String) uuidgen
									.getNextSeqId(30));
					item.setProxyPermissionItemContent(role);
					roleInfo.add(item);
				}
			}
		}
		return roleInfo;
	}

	/**
	 * 增加委托权限
	 */



	public void add() {
		Record record = (Record) this.getParameter("proxyPermission");
		// A missing record stops the add with BSP.PERMIT.049 before any id is generated.
		if (record == null) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.PERMIT.049",
					"增加委托权限时，委托权限为空 "));
		}
		// 获取委托权限项
		ProxyPermission proxyPermission = (ProxyPermission) record
				.toBean(ProxyPermission.class);
		// 设置id
		UUIDGenerator uuidgen = new UUIDGenerator();
		// The id is set before the items are built so that every item references this new
		// permission.
		proxyPermission.setProxyPermissionId((String) uuidgen.getNextSeqId(30));
		// 获取委托角色
		String proxyRole = (String) this.getParameter("proxyRole");
		List<ProxyPermissionItem> roleInfo = getProxyRoleBeanList(
				proxyPermission.getProxyPermissionId(), proxyRole);
		Record roleRecord = new Record();
		roleRecord.set("proxyPermission", proxyPermission);
		// The items go under "roleProxyPermissionItem" here, while update stores them under
		// "proxyRole".
		roleRecord.set("roleProxyPermissionItem", roleInfo);
		// 加入授权过程
		PermitUtil.grantPermission_add(roleRecord, this.getParameterSet());
		this.domain.addProxyPermission(roleRecord);
		this.setReturn("proxyPermissionId",
				proxyPermission.getProxyPermissionId());
		// The creator reported back is the logged-in user from the security context, not a field
		// of the submitted record.
		this.setReturn("proxyPermissionCreator", GetBspInfo.getBspInfo()
				.getUserId());

	}

	/**
	 * 获取已经委托的权限树
	 */

	public void getProxyPermissionTree() {
		String permissionId = (String)this.getParameter("permissionId");
		// The permission id is passed through unchecked, and the domain result is cast to a List
		// for the response.
		List ds = (List)this.domain.getFunctionTreeOfProxy(permissionId);
		this.setReturn("funTree", ds);
	}

	/**
	 * 获取用户创建的委托权限
	 */

	public void getUserCreatedProxyPermission() {

		String userId = (String) this.getParameter("userId");
		// A null or empty user id throws BSP.PERMIT.050 instead of querying.
		if (userId != null && userId.length() >= 1) {
			DataSet ds = this.domain.getUserCreatedProxyPermission(userId);
			List li = new ArrayList();
			// Each DataSet record is copied into a plain list so the response carries an ordinary
			// list of records.
			for (int i = 0; i < ds.getCount(); i++) {
				li.add(ds.getRecord(i));
			}
			this.setReturn("returnData", li);
		} else {
			throw new BusinessException(Msg.getLocaleMsg("BSP.PERMIT.050",
					"在获取用户委托权限时用户编号为空"));
		}
	}

}
