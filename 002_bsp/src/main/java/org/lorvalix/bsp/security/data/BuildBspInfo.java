/*
 * Copies the logged-in user's identity, organisation ids, admin flag and grants from an
 * Authentication into a new BspInfoImpl.
 */
package org.lorvalix.bsp.security.data;

import org.lorvalix.bsp.permit.pap.user.data.LoginUserInfo;
import org.lorvalix.bsp.security.authen.Authentication;
import org.lorvalix.bsp.security.context.BspInfo;
import org.lorvalix.bsp.security.context.impl.BspInfoImpl;

/**
 * 由认证结果构造当前登录用户信息
 */
public class BuildBspInfo {

	public static BspInfo getBspInfo(Authentication authentication) {
		LoginUserInfo user = authentication.getLoginUser();
		BspInfoImpl bspInfo = new BspInfoImpl();
		bspInfo.setUserId(user.getUserId());
		bspInfo.setUserName(user.getUserName());
		// The names differ between the two types. departmentId goes to departmentOrganId,
		// corporationId to corporationOrganId, and employeeId to employeeStruId.
		bspInfo.setDepartmentOrganId(user.getDepartmentId());
		bspInfo.setCorporationOrganId(user.getCorporationId());
		bspInfo.setEmployeeStruId(user.getEmployeeId());
		bspInfo.setEmployeeOrganId(user.getEmployeeOrganId());
		bspInfo.setAdmin(user.isAdmin());
		// The function authorities and app codes are passed as the user object returns them.
		bspInfo.setFunctionAuthorities(user.getGrantFunctionAuthories());
		bspInfo.setAppcodeList(user.getAppcodeList());
		return bspInfo;
	}
}
