/*
 * Decides, reading the configuration anew on each call, whether a FilterInvocation needs a
 * privilege check. It returns false when authorization.productModel trims to "false", or when the
 * request URL or rebuilt request path starts with an entry of authorization.excludeTargets.
 * Otherwise it returns true.
 */
package org.lorvalix.bsp.security.author.intercept;

import org.lorvalix.bsp.security.author.intercept.web.FilterInvocation;
import org.lorvalix.bsp.security.utils.SecurityConfig;
import org.lorvalix.bsp.security.utils.UrlUtils;

/**
 * 安全对象权限定义资源默认实现，默认所有请求都加入权限控制。
 * 
 * 
 */
public class DefaultObjectDefintionSourceIml implements
		ObjectDefinitionSource {

	public boolean isCheckTargetsPrivliage(Object object) {
		String productModel=SecurityConfig.getString("authorization.productModel");
		// A value of " false " still disables checking, because it is trimmed; "TRUE" or an absent
		// key keeps checking on.
		if(productModel!=null && "false".equals(productModel.trim()))return false;//产品化模式不检查访问权限,如果为true或null,则必须检查
		
		FilterInvocation filterInvocation = (FilterInvocation) object;

		//检查用户的请求地址,如果是属于无须检查访问权限的地址则直接放行返回false
		//excludeTargets格式示例:   http://app.example:3000/bsp;http:/some_path/some_action.run*
		String excludeTargets=SecurityConfig.getString("authorization.excludeTargets");
		
		String requestUrl = filterInvocation.getRequestUrl();
		String requestPath = UrlUtils.buildRequestUrl(filterInvocation.getHttpRequest());
		// For example, "a;;b" splits into "a", "" and "b", and the empty entry is skipped below; a
		// trailing ";" yields no empty entry, since split drops trailing empty strings.
		String[] excludes=excludeTargets==null ? new String[0] : excludeTargets.split(";");
		for(int i=0;i<excludes.length;i++){
			// 空的排除项会匹配所有地址,需跳过
			if(excludes[i].length()>0 && (requestUrl.startsWith(excludes[i]) || requestPath.startsWith(excludes[i]))){
				return false;
			}
		}
		
		return true;
	}

}
