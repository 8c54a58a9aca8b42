/*
 * Query commands behind the user administration screens. Each method reads the request's
 * ParameterSet, fetches DataSets through user, mapping and role services resolved by the SCA
 * factory, and returns them, sometimes filtered or with added display fields. queryUserByappUserId
 * resolves an application account to platform users and follows the user id case-sensitivity
 * setting. The two role methods combine the session's admin flag, its application code list and
 * the superadmin check to decide which roles are visible. They then split those roles into the
 * ones already assigned to a target and the ones still available.
 */
package org.lorvalix.bsp.eai.pap.user.cmd;

import java.util.List;

import org.lorvalix.bsp.eai.pap.role.dao.IRoleDao;
import org.lorvalix.bsp.eai.pap.role.domain.IRoleDomain;
import org.lorvalix.bsp.eai.pap.user.dao.IUserDao;
import org.lorvalix.bsp.eai.pap.user.dao.IUserSsoDao;
import org.lorvalix.bsp.eai.pap.user.domain.IUserDomain;
import org.lorvalix.bsp.permit.pap.role.dao.IRoleTargetDao;
import org.lorvalix.bsp.security.context.BspInfo;
import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.bsp.util.BspConfig;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.ScaComponentFactory;

public class UserQueryCommand extends BaseQueryCommand {
	private IUserDomain userDomain = (IUserDomain) ScaComponentFactory.getService(IUserDomain.class,
			"EaiUserDomain/EaiUserDomain");
	private IUserSsoDao userSsoDao= (IUserSsoDao) ScaComponentFactory.getService(IUserSsoDao.class,
			"EaiUserSsoDao/EaiUserSsoDao");
	private IUserDao userDao= (IUserDao) ScaComponentFactory.getService(IUserDao.class,
			"EaiUserDao/EaiUserDao");
	private IRoleDomain roleDomain = (IRoleDomain) ScaComponentFactory.getService(IRoleDomain.class,
			"EaiRoleDomain/EaiRoleDomain");
	private IRoleTargetDao roleTargetDao = (IRoleTargetDao) ScaComponentFactory.getService(IRoleTargetDao.class,
			"RoleTargetJdbcDao/RoleTargetJdbcDao");
	private IRoleDao roleDao = (IRoleDao) ScaComponentFactory.getService(IRoleDao.class, "EaiRoleDao/EaiRoleDao");

	public UserQueryCommand() {

	}

	public DataSet queryUserByOrgan() {
		ParameterSet parameterSet = getParameterSet();
		String nodeType = (String) parameterSet.get("nodeType");
		// Node type "isRoot" lists system users; any other value lists the users under the given
		// organ id.
		if (nodeType.equals("isRoot")) {
			return userDomain.querySysUser();
		}
		String organId = (String) parameterSet.get("organId");
		return userDomain.getUnderlingUserByOrgan(organId);
	}

	public DataSet queryUserByappUserId() {
		ParameterSet parameterSet = getParameterSet();
		DataSet result=new DataSet();
		String appUserId=(String)parameterSet.getParameter("APP_USER_ID");
		// A null or empty APP_USER_ID returns an empty DataSet without querying.
		if(appUserId!=null&&!"".equals(appUserId)){
			String userId_Case_Sensitive=BspConfig.getString("bsp.userId_case_sensitive");
			// The whole parameter set serves as the mapping query, so any other filters in the
			// request also apply.
			DataSet dataSet = userSsoDao.query(parameterSet);
			int count=dataSet.getCount();
			if(count>0){
				for(int i=0;i<count;i++){
					Record r=dataSet.getRecord(i);
					String userId=(String)r.get("userId");
					if(userId!=null&&!userId.equals("")){
						// Ids are upper-cased unless bsp.userId_case_sensitive is "true" in any
						// letter case; with the setting absent, "abc" becomes "ABC".
						if(userId_Case_Sensitive==null||!userId_Case_Sensitive.equalsIgnoreCase("true")){
							userId=userId.toUpperCase();
						}
					}
					DataSet userDs=userDao.getUserAndEmployeeInfo(userId);
					// Only the first row of each lookup is kept, and a mapping whose user is not
					// found adds nothing.
					if(userDs.getCount()>0){
						result.addRecord(userDs.getRecord(0));
					}
				}
			}else{
				// With no mapping found, the application account id itself is tried as a platform
				// user id.
				if(userId_Case_Sensitive==null||!userId_Case_Sensitive.equalsIgnoreCase("true")){
					appUserId=appUserId.toUpperCase();
				}
				result=userDao.getUserAndEmployeeInfo(appUserId);
			}
		}
		return result;
	}

	public DataSet getUserAbleRoles() {
		ParameterSet parameterSet = this.getParameterSet();
		String target = (String) parameterSet.getParameter("TARGET");
		DataSet assignedRoles = this.roleTargetDao.query(parameterSet);
		BspInfo ui = GetBspInfo.getBspInfo();
		String userId = ui.getUserId();
		boolean isAdmin = ui.isAdmin();
		// Sessions that are not admin get an empty DataSet.
		if (!isAdmin) {
			return new DataSet();
		} else {
			DataSet roles = null;
			List appCodeList = ui.getAppcodeList();
			List appCodeListCopy = appCodeList;
			if (appCodeList != null && appCodeList.size() > 0) {

				// Superadmins see every role; other admins see the roles of their own application
				// codes once "-1" is taken out of the list.
				if (this.userDomain.isSuperadmin(userId)) {
					roles = this.roleDao.getRoles();
				} else {
					//将平台中的应用取出
					if (appCodeListCopy.contains("-1")) {
						appCodeListCopy.remove("-1");
					}
					roles = this.roleDomain.getRolesByAppCode(appCodeListCopy);
				}
				// Removes every role already assigned to the target from the candidates. The inner
				// loop runs backwards so that removeRecord never shifts rows not yet visited, and
				// count3 is lowered to match. Example: with R2 assigned, candidates R1, R2, R3
				// leave R1 and R3.
				int count2 = assignedRoles.getCount();
				int count3 = roles.getCount();
				if (count2 > 0 && count3 > 0) {
					for (int i = 0; i < count2; ++i) {
						Record record = assignedRoles.getRecord(i);
						String roleId = (String) record.get("roleId");

						for (int m = count3 - 1; m >= 0; --m) {
							Record r = roles.getRecord(m);
							if (roleId != null && roleId.equals((String) r.get("roleId"))) {
								roles.removeRecord(r);
								--count3;
							}
						}
					}
				}

				for (int i = 0; i < roles.getCount(); ++i) {

					Record record = roles.getRecord(i);
					String app = (String) record.get("appName");
					String roleName = (String) record.get("roleName");
					// The display label is the role name followed by the application name in
					// brackets, e.g. "Clerk[HR]".
					record.set("roleInfo", roleName + "[" + app + "]");
				}
				return roles;
			} else {
				return new DataSet();
			}
		}
	}

	public DataSet getUserAssignedRoles() {
		DataSet roles = new DataSet();
		ParameterSet parameterSet = this.getParameterSet();
		String target = (String) parameterSet.getParameter("TARGET");
		// Assigned roles carry their id under ROLE_ID, while candidate roles use roleId.
		DataSet assignedRoles = this.userDao.queryRoleByUserId(target);
		BspInfo ui = GetBspInfo.getBspInfo();
		String userId = ui.getUserId();
		List appCodeList = ui.getAppcodeList();
		if (appCodeList != null && appCodeList.size() > 0) {
			// The role list for the session's application codes is built first, then replaced with
			// all roles when the user is a superadmin.
			DataSet roles2 = this.roleDomain.getRolesByAppCode(appCodeList);
			if (this.userDomain.isSuperadmin(userId)) {
				roles2 = this.roleDao.getRoles();
			}
			int count2 = assignedRoles.getCount();
			int count3 = roles2.getCount();
			// No assignments, or no visible roles, yields an empty DataSet.
			if (count2 <= 0 || count3 <= 0) {
				return roles;
			} else {
				for (int i = 0; i < count2; ++i) {
					Record record = assignedRoles.getRecord(i);
					String roleId = (String) record.get("ROLE_ID");

					// Every visible role gets its roleInfo label on each pass, but only roles
					// whose roleId equals an assigned ROLE_ID are added. An assigned role outside
					// the visible set is left out.
					for (int j = 0; j < count3; ++j) {
						Record r = roles2.getRecord(j);
						String app = (String) r.get("appName");
						String rn = (String) r.get("roleName");
						r.set("roleInfo", rn + "[" + app + "]");
						if (roleId != null && roleId.equals((String) r.get("roleId"))) {
							roles.add(r);
						}
					}
				}
				return roles;
			}
		} else {
			return roles;
		}
	}

	public DataSet getUser() {
		ParameterSet ps = getParameterSet();
		return userDao.query(ps);
	}

}
