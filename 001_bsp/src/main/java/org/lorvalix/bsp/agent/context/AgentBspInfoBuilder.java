/*
 * Builds a BspInfo for one user id by asking the security provider from ProviderFactory for the
 * user's details, the menu type in use and a permissions map. It copies each of these into a new
 * AgentBspInfoImpl.
 */
package org.lorvalix.bsp.agent.context;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.security.context.BspInfo;
import org.lorvalix.bsp.service.ProviderFactory;
import org.lorvalix.bsp.share.permit.bean.UserInfo;
import org.lorvalix.bsp.share.permit.security.provider.ISecurityProvider;

public class AgentBspInfoBuilder {

	public static BspInfo buildBspInfo(String userId) {
		AgentBspInfoImpl bspInfo = new AgentBspInfoImpl();
		ISecurityProvider securityProvider = ProviderFactory
				.getSecurityProvider();
		UserInfo userInfo = securityProvider.getUserInfo(userId);
		bspInfo.setUserId(userInfo.getUserId());
		bspInfo.setUserName(userInfo.getUserName());
		bspInfo.setEmployeeOrganId(userInfo.getEmployeeOrganId());
		bspInfo.setEmployeeStruId(userInfo.getEmployeeStruId());
		bspInfo.setCorporationId(userInfo.getCorporationOrganId());
		bspInfo.setDeptId(userInfo.getDepartmentOrganId());
		bspInfo.setAdmin(userInfo.isAdmin());
		String menuTypeId = securityProvider.getMenuTypeInUse(userId);
		bspInfo.setMenuTypeId(menuTypeId);
		Map<String, List<String>> permissions = securityProvider
				.getUserPermissions(userId);
		// The permissions map is read under the keys apps, functions and operations. A missing
		// functions or operations entry makes the HashSet constructor throw NullPointerException.
		bspInfo.setAppCodes(permissions.get("apps"));
		// Function and operation codes are copied into new HashSets, so duplicates collapse, while
		// the apps list is stored exactly as the provider returned it.
		bspInfo.setFunctionCodes(new HashSet<String>(permissions
				.get("functions")));
		bspInfo.setOperationCodes(new HashSet<String>(permissions
				.get("operations")));		
		return bspInfo;
	}
}
