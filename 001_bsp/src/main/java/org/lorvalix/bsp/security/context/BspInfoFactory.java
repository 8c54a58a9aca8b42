/*
 * Builds a user's security context: the user record is looked up by id through the security
 * provider, and its identity and organisation fields are copied into a new BspInfoImpl.
 */
package org.lorvalix.bsp.security.context;

import org.lorvalix.bsp.service.ProviderFactory;
import org.lorvalix.bsp.share.permit.bean.UserInfo;
import org.lorvalix.bsp.share.permit.security.provider.ISecurityProvider;

/**
 * 提供获取BspInfo对象的方法
 */
public class BspInfoFactory {
	/**
	 * Resolved once when the class loads and shared by every call.
	 */
	private static ISecurityProvider securityProvider = ProviderFactory.getSecurityProvider();
	
	/**
	 * 创建BspInfo的服务实例
	 * @param userId	用户ID
	 * @return
	 */
	static public org.lorvalix.bsp.service.BspInfo buildBspInfo(String userId){
		UserInfo userInfo = securityProvider.getUserInfo(userId);
		if( userInfo == null ){
			throw new RuntimeException("用户["+userId+"]不存在!");
		}
		// Operation codes, positions and structure type stay unset here; BspInfoImpl loads them on
		// demand.
		BspInfoImpl bspInfo = new BspInfoImpl();
		bspInfo.setUserId(userInfo.getUserId());
		bspInfo.setUserName(userInfo.getUserName());
		bspInfo.setEmployeeOrganId(userInfo.getEmployeeOrganId());
		bspInfo.setEmployeeStruId(userInfo.getEmployeeStruId());
		bspInfo.setCorporationId(userInfo.getCorporationOrganId());
		bspInfo.setDepartmentOrganId(userInfo.getDepartmentOrganId());
		return bspInfo;
	}

}
