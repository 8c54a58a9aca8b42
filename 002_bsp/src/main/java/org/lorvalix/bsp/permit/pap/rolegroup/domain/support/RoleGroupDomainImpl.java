/*
 * Manages role groups: it reads them, creates or edits a group with its scope rows, and checks and
 * carries out deletes. Scope rows come from a comma-separated useCorporation value, one row per
 * entry, stored through the scope DAO. Deleting pulls in the role DAO and role domain, so that a
 * group's roles are checked and removed before the group itself. All four collaborators are
 * injected through the @Reference setters and must be set before any business method runs.
 */
package org.lorvalix.bsp.permit.pap.rolegroup.domain.support;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.bsp.id.util.MaxValueUtil;
import org.lorvalix.bsp.organization.data.Organ;
import org.lorvalix.bsp.permit.Msg;
import org.lorvalix.bsp.permit.pap.role.dao.IRoleDao;
import org.lorvalix.bsp.permit.pap.role.domain.IRoleDomain;
import org.lorvalix.bsp.permit.pap.rolegroup.dao.IRoleGroupDao;
import org.lorvalix.bsp.permit.pap.rolegroup.dao.IRoleGroupScopeDao;
import org.lorvalix.bsp.permit.pap.rolegroup.data.RoleGroup;
import org.lorvalix.bsp.permit.pap.rolegroup.data.RoleGroupScope;
import org.lorvalix.bsp.permit.pap.rolegroup.domain.IRoleGroupDomain;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.osoa.sca.annotations.Reference;

/**
 * 
 * <pre>
 * 作用:
 * 角色组业务类
 * 
 * 文档名:
 * RoleGroupDomainImpl.java
 * </pre>
 */
public class RoleGroupDomainImpl implements IRoleGroupDomain {

	/**
	 * Reads and writes the role group rows, and also lists the organs in a group's scope for the
	 * detail view.
	 */
	private IRoleGroupDao roleGroupDao;

	/**
	 * Holds the scope rows that link a role group to scope values; insert, update and delete keep
	 * these rows in step with the group.
	 */
	private IRoleGroupScopeDao roleGroupScopeDao;

	/**
	 * Used only to find the role ids that belong to the groups being deleted.
	 */
	private IRoleDao roleDao;

	/**
	 * Checks whether roles may be deleted, and deletes them, during a group delete.
	 */
	private IRoleDomain roleDomain;

	public IRoleDomain getRoleDomain() {
		return roleDomain;
	}

	@Reference
	public void setRoleDomain(IRoleDomain roleDomain) {
		this.roleDomain = roleDomain;
	}

	public IRoleDao getRoleDao() {
		return roleDao;
	}

	@Reference
	public void setRoleDao(IRoleDao roleDao) {
		this.roleDao = roleDao;
	}

	public IRoleGroupScopeDao getRoleGroupScopeDao() {
		return roleGroupScopeDao;
	}

	@Reference
	public void setRoleGroupScopeDao(IRoleGroupScopeDao roleGroupScopeDao) {
		this.roleGroupScopeDao = roleGroupScopeDao;
	}

	public IRoleGroupDao getRoleGroupDao() {
		return roleGroupDao;
	}

	@Reference
	public void setRoleGroupDao(IRoleGroupDao roleGroupDao) {
		this.roleGroupDao = roleGroupDao;
	}

	/**
	 * The DAO query runs first, while param still holds the "method" key; that key is then removed
	 * from the caller's ParameterSet.
	 */
	public DataSet query(ParameterSet param) {
		IRoleGroupDao dao = this.getRoleGroupDao();
		DataSet result = getRoleGroupDao().queryCustom(param);
		String method = (String) param.remove("method");
		String roleGroupId = (String) param.get("ROLE_GROUP_ID");
		// Only a "detail" request that has a non-empty ROLE_GROUP_ID gets the extra organ-name
		// field, and it is put on the first record of the result.
		if (method != null && method.equals("detail") && roleGroupId != null
				&& !roleGroupId.equals("")) {
			Record rec = result.getRecord(0);
			List<Organ> organList = dao.getRoleGroupScopeOrgan(roleGroupId);
			StringBuffer sb = new StringBuffer();
			// Joins the organ names with commas and no trailing separator, so the names A and B
			// become "A,B", and an empty list gives "".
			for (int i = 0; i < organList.size(); i++) {
				if (i == 0) {
					sb.append(organList.get(i).getOrganName());
				} else {
					sb.append(",").append(organList.get(i).getOrganName());
				}
			}
			rec.set("useCorporationName", sb.toString());
		}
		return result;
	}

	public DataSet queryForTree(String param) {
		return getRoleGroupDao().queryForTree(param);
	}

	// 生成角色组ID
	private String getRoleGroupId() {
		// Takes the next value of the ROLE_GROUP_ID sequence kept by MaxValueUtil.
		return MaxValueUtil.nextStringValue("ROLE_GROUP_ID");
	}

	public RoleGroup insert(Record record) {
		RoleGroup roleGroup = (RoleGroup) record.toBean(RoleGroup.class);
		String roleGroupId = getRoleGroupId();
		roleGroup.setRoleGroupId(roleGroupId);
		// Writes the new id back into the caller's record, so the caller can read the id that was
		// given out.
		record.set("roleGroupId", roleGroupId);

		getRoleGroupDao().insert(roleGroup);

		RoleGroupScope scope = null;
		// A null or empty useCorporation adds no scope rows. A value of "01,02" adds two rows,
		// each with this group's id.
		if (record.get("useCorporation") != null
				&& !record.get("useCorporation").equals("")) {
			String useCorporation = (String) record.get("useCorporation");
			String[] corporations = useCorporation.split(",");
			List<RoleGroupScope> list = new ArrayList<RoleGroupScope>();
			for (String corporation : corporations) {
				scope = new RoleGroupScope();
				scope.setRoleGroupId(roleGroup.getRoleGroupId());
				scope.setScopeValue(corporation);
				list.add(scope);
			}
			getRoleGroupScopeDao().batchInsert(list);
		}

		return roleGroup;
	}

	public RoleGroup update(Record record) {
		RoleGroup roleGroup = (RoleGroup) record.toBean(RoleGroup.class);
		getRoleGroupDao().update(roleGroup);

		// All old scope rows are removed before the new ones are added, so an empty useCorporation
		// leaves the group with no scope at all.
		getRoleGroupScopeDao().deleteByRoleGroupId(roleGroup.getRoleGroupId());

		RoleGroupScope scope = null;
		if (record.get("useCorporation") != null
				&& !record.get("useCorporation").equals("")) {
			String useCorporation = (String) record.get("useCorporation");
			String[] corporations = useCorporation.split(",");
			List<RoleGroupScope> list = new ArrayList<RoleGroupScope>();
			for (String corporation : corporations) {
				scope = new RoleGroupScope();
				scope.setRoleGroupId(roleGroup.getRoleGroupId());
				scope.setScopeValue(corporation);
				list.add(scope);
			}
			getRoleGroupScopeDao().batchInsert(list);
		}

		return roleGroup;
	}

	/**
	 * Scope rows go first, then roles are checked and removed, then the groups; it runs in one
	 * transaction, so a role in use undoes the scope delete and leaves the group whole.
	 */
	public void batchDelete(String[] ids) {
		if (ids != null && ids.length > 0) {
			List<String> listTemp = new ArrayList<String>();
			// 查询范围表中已有的角色组id
			List<String> allRoleGroupId = getRoleGroupScopeDao()
					.getAllRoleGroupId();
			// Only ids that already have scope rows go into the scope delete; if none match, that
			// step is skipped.
			if (allRoleGroupId.size() != 0) {
				for (String id : ids) {
					if (allRoleGroupId.contains(id)) {
						listTemp.add(id);
					}
				}
			}
			if (listTemp.size() != 0) {// 删除范围表中这些角色组的记录
				String[] roleGroupId = new String[listTemp.size()];
				for (int j = 0; j < roleGroupId.length; j++) {
					roleGroupId[j] = listTemp.get(j);// 范围表中存在的角色组id
				}
				if (roleGroupId != null && roleGroupId.length != 0) {
					this.roleGroupScopeDao.batchDelete(roleGroupId);
				}
			}
			String[] roleIds = this.roleDao.getRolesByRoleGrup(ids);
			if (roleIds != null && roleIds.length != 0) {
				// If any role of these groups is reported as undeletable, the whole delete is
				// stopped before any role or group row is removed.
				List<String> unDeleteRoleList = roleDomain.validateDelete(roleIds);
				if (unDeleteRoleList.size() > 0) {
					throw new SystemException(
							Msg.getLocaleMsg("BSP.PERMIT.011", "数据异常"),
							Msg.getLocaleMsg("BSP.PERMIT.026", "该角色组的角色已被使用，不允许删除！"));
				}
				this.roleDomain.deleteRoles(roleIds);
			}
			// Groups are removed last, after their scope rows and roles are gone.
			roleGroupDao.batchDelete(ids);
		}
	}

	/**
	 * Returns the given ids that still have scope rows, in the order they were given; for null or
	 * empty input it returns an empty list.
	 */
	public List<String> validateDelete(String[] ids) {
		List<String> listTemp = new ArrayList<String>();
		if (ids != null && ids.length > 0) {
			// 查询范围表中已有的角色组id
			List<String> allRoleGroupId = getRoleGroupScopeDao()
					.getAllRoleGroupId();
			for (String id : ids) {
				if (allRoleGroupId.contains(id)) {
					listTemp.add(id);
				}
			}
		}
		return listTemp;
	}
}
