/*
 * Decides whether the current user may reach a request URL. It looks up the operations matched to
 * the URL and allows access if the user holds any of their codes. If no operation matches, the
 * configured combining rule decides. Denial is signalled by throwing AccessDeniedException.
 */
package org.lorvalix.bsp.security.author;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.lorvalix.bsp.permit.pap.function.data.Operation;
import org.lorvalix.bsp.security.Msg;
import org.lorvalix.bsp.security.authen.Authentication;
import org.lorvalix.bsp.security.author.intercept.web.FilterInvocation;
import org.lorvalix.bsp.security.data.GetUser;
import org.lorvalix.bsp.security.exception.AccessDeniedException;
import org.lorvalix.bsp.security.utils.SecurityConfig;

/**
 * 访问决定：请求地址对应的操作中有一项授予了当前用户时允许访问；
 * 地址不对应任何操作时按authorization.rule_combining_algorithm决定(permit允许，否则拒绝)。
 */
public class AccessDecisionManagerImpl implements AccessDecisionManager {

	public void decide(Authentication authentication, Object object) throws AccessDeniedException {
		HttpServletRequest request = ((FilterInvocation) object).getHttpRequest();
		String pathInfo = request.getPathInfo();
		// The URL is the application-relative path. For example, servlet path "/command" plus path
		// info "/ajax/x" gives "/command/ajax/x".
		String url = request.getServletPath() + (pathInfo == null ? "" : pathInfo);

		List operations = GetUser.getOperationDomain().getSuitableOperations(url);
		// With no matching operation, access is allowed only when the setting equals "permit"
		// exactly. Any other value, or no value, falls through to the exception.
		if (operations.size() == 0) {
			if ("permit".equals(SecurityConfig.getString("authorization.rule_combining_algorithm"))) {
				return;
			}
		} else {
			List<String> granted = authentication.getLoginUser().getOperationCodeList();
			// One granted operation code is enough to return normally.
			for (int i = 0; i < operations.size(); i++) {
				if (granted.contains(((Operation) operations.get(i)).getOperationCode())) {
					return;
				}
			}
		}
		// This is reached when no matching operation is granted, or when unmatched URLs are not
		// permitted.
		throw new AccessDeniedException(Msg.getLocaleMsg("BSP.SECURITY.017", "您没有权限访问{0}",
				new String[] { url }));
	}

	public boolean supports(Class clazz) {
		return FilterInvocation.class.isAssignableFrom(clazz);
	}
}
