package org.lorvalix.bsp.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.share.permit.bean.UserInfo;
import org.lorvalix.bsp.share.permit.security.provider.ISecurityProvider;

/**
 * BSP安全框架组件相关api 需要注入bsp.jar
 */
public class SecurityProvider {

	/**
	 * ISecurityProvider接口类的实现
	 */
	private static ISecurityProvider securityProvider = ProviderFactory.getSecurityProvider();

	/**
	 * 根据应用系统代码查找URL地址
	 * 
	 * @param appCode
	 *            应用系统代码
	 * @return URL地址
	 */
	public static String getURIByAppCode(String appCode) {
		// 得到URL地址
		return securityProvider.getURIByAppCode(appCode);
	}

	/**
	 * 获取指定用户在应用的用户Id
	 * 
	 * @param empId
	 * @param appCode
	 * @return 该empId在appCode应用中对应的用户Id
	 */
	public static String getAppUserId(String empId, String appCode) {
		return securityProvider.getAppUserId(empId, appCode);
	}

	/**
	 * 获取指定用户在各应用的用户Id
	 * 
	 * @param empId
	 * @return 该empId在各应用中对应的用户Id
	 */
	public static Map<String, String> getAppUserIds(String empId) {
		return securityProvider.getAppUserIds(empId);
	}
	
	/**
	 * 获取指定用户是否有访问url权限
	 * 
	 * @param empId
	 * @param url
	 * @return 是否有访问该url的权限
	 */
	public static boolean hasPermission(String empId, String url){
		return securityProvider.hasPermission(empId, url);
	}
	
	/**
	 * 获取应用系统上下文信息
	 * @param appCode
	 * @return 上下文
	 */
	public static String getContextByAppCode(String appCode) {
		return securityProvider.getContextByAppCode(appCode);
	}
	
	/**
	 * 获取所有免授权的URL链接列表
	 * @return
	 */
	public static List<String> getNoAuthorizeList() {
		return securityProvider.getNoAuthorizeList();
	}
	
	/**
	 * 查询当前组织的下属用户信息
	 * @param organId
	 * @return
	 */
	public static List<Map<String,String>> getUnderlingUserByOrgan(String organId){
		return securityProvider.getUnderlingUserByOrgan(organId);
	}
	
	
	/**
	 * 根据已激活的organId，获取userId
	 * 
	 * 
	 * @param organId
	 * 
	 */
	public static List<String> getUserIdbyEmployeeOrganId(String organId) {
		// Always returns a list that is never null; it is empty when the provider returns null or
		// no users.
		List<String> list = new ArrayList<String>();
		
		UserInfo[] uses = securityProvider.getUsersbyEmployeeOrganId(organId);
		
		if( uses == null || uses.length<=0 ){
			return list;
		}
		for ( int  i= 0; i < uses.length ; i++) {
			list.add(uses[i].getUserId());
		}
		
		return list;
	}
	
	/**
	 * 根据用户编号获取用户基本属性
	 * 
	 * 
	 * @param userId
	 * 
	 */
	public static Map<String,String> getUserBaseAttr(String userId) {
		return securityProvider.getUserBaseAttr(userId);
	}
	
	/**
	 * 
	 * 获取用户调用口令
	 * 
	 * 
	 * @param userId 用户编号,now 调用口令操作时间，毫秒单位，validityDay 有效期  <br>
	 * @return 返回用户调用口令
	 */
	public static String getUserCaptcha(String userId, long now, int validityDay){
		// The time argument is in milliseconds and the validity period is in days; both are passed
		// through unchanged.
		return  securityProvider.getUserCaptcha(userId, now, validityDay);
	}
	
	/**
	 * 用户修改口令信息
	 * 
	 * (修改口令时使用。)<br>
	 * 
	 * 
	 * @param userId<br>
	 *            口令拥有者编号<br>
	 * 
	 * @param newPassword<br>
	 *            新的口令<br>
	 */
	public static void updateUserPassword(String userId, String newPassword){
		securityProvider.updatePassword(userId, newPassword);
	}
	
	/**
	 * 
	 * 根据用户id获取用户员工组织id。<br>
	 * 
	 * @param userId<br>
	 *            用户编号 <br>
	 * @return 返回员工组织id<br>
	 */
	public static String getEmployeeOrganId(String userId){
		return  securityProvider.getOrganIdByUserId(userId);
	}
	
	/**
	 * 获得自定义二级菜单下的所有功能资源信息
	 * 
	 * @param functionCode -- 自定义二级菜单代号
	 * @param menuType  菜单类型
	 * @return 自定义二级菜单下的所有功能资源信息
	 */
	public static List<Map<String, String>>  getMenuInfoByFunctionCode(String functionCode,String menuType){
		return securityProvider.getMenuInfoByFunctionCode(functionCode, menuType);
	}
	
	/**
	 * 根据单点登录token解析出来，获取登录员工ID
	 * @param token
	 * @return 解析成功返回用户id
	 */
	public static String decodeToken(String token){
		return securityProvider.decodeToken(token);
	}
	/**
	 * 根据sessionID获取用户ID
	 * @param jsessionId
	 * @return 登陆用户ID
	 */
	public static String getUserIdFromOnline(String jsessionId){
		return securityProvider.getUserIdFromOnline(jsessionId);
	}
	
}
