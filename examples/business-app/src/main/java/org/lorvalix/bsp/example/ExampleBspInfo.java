/*
 * Provides the example application's BspInfo. The identity fields come from BspInfoImpl, and the
 * URL check is passed to SecurityProvider.hasPermission with the stored user id. Every other
 * BspInfo method throws UnsupportedOperationException, so code in this application can rely only
 * on the URL check.
 */
package org.lorvalix.bsp.example;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lorvalix.bsp.security.context.impl.BspInfoImpl;
import org.lorvalix.bsp.service.BspInfo;
import org.lorvalix.bsp.service.SecurityProvider;

/**
 * 示例应用会话中的当前用户：平台的登录用户信息（UserLoginInfo）兼作客户端的BspInfo。
 * URL是否授权问平台的安全服务；组织、岗位与数据权限本示例不用。
 */
public class ExampleBspInfo extends BspInfoImpl implements BspInfo {
	private static final long serialVersionUID = 1L;

	/**
	 * Nothing is cached: each call asks the provider again, using the user id that
	 * UserContextFilter copied in.
	 */
	public boolean hasPermissionByURL(String url) {
		return SecurityProvider.hasPermission(getUserId(), url);
	}

	/**
	 * The remaining methods all throw, so any caller that uses them fails at run time instead of
	 * getting empty data.
	 */
	public boolean hasPermissionByOperCode(String operCode) {
		throw new UnsupportedOperationException();
	}

	public List<String> getCorporationsOrganId() {
		throw new UnsupportedOperationException();
	}

	public Map<String, String> getPosition() {
		throw new UnsupportedOperationException();
	}

	public Set<String> getUserOrganDataPermit() {
		throw new UnsupportedOperationException();
	}

	public Set<String> getUserPositionDataPermit() {
		throw new UnsupportedOperationException();
	}

	public List<String> getCorporationOrganIdsByOrganType(String organType) {
		throw new UnsupportedOperationException();
	}

	public List<String> getCorporationOrganIds(String organId, String struType) {
		throw new UnsupportedOperationException();
	}

	public String getCorporationOrganIdByOrganType(String organType) {
		throw new UnsupportedOperationException();
	}

	public String getStruType() {
		throw new UnsupportedOperationException();
	}

	public List<String> getDepartmentsOrganId() {
		throw new UnsupportedOperationException();
	}

	public String getPositionCode(String positionId) {
		throw new UnsupportedOperationException();
	}
}
