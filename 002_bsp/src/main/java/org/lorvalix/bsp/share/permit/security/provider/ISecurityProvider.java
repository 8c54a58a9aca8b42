package org.lorvalix.bsp.share.permit.security.provider;

import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.share.organization.bean.OrganView;
import org.lorvalix.bsp.share.permit.bean.AppView;
import org.lorvalix.bsp.share.permit.bean.FunctionView;
import org.lorvalix.bsp.share.permit.bean.RoleView;
import org.lorvalix.bsp.share.permit.bean.UserDataPermitView;
import org.lorvalix.bsp.share.permit.bean.UserInfo;

/**
 * 权限服务提供者接口。
 * 
 */
public interface ISecurityProvider {
	/**
	 * 判断当前用户是否有访问某Url页面的权限。
	 *
	 * @param url 被判定的地址
	 * @return true表示有权限，false表示没有权限。
	 */
	public boolean hasPermission(String url);
	
	/**
	 * 判断用户是否拥有某功能的某操作权限
	 * @param userId
	 *        用户ID
	 * @param app
	 *        应用代码
	 * @param function
	 *        功能代码
	 * @param operation
	 *        操作代码
	 * @return true表示有权限，false表示没有权限。
	 */
	public boolean hasPermission(String userId, String app, String function, String operation);
	
	/**
	 * 判断用户是否有访问某Url页面的权限
	 * @param userId
	 *        用户ID
	 * @param url 被判定的地址
	 * @return true表示有权限，false表示没有权限。
	 */
	public boolean hasPermission(String userId, String url);
	
	/**
	 * 根据角色代码得到拥有该角色的所有用户的信息。
	 *
	 * @param code 角色代码。
	 * @return 拥有该角色的所有用户
	 */
	UserInfo[] getUserListOfRole(String code);
	
	/**
	 * 根据用户Id得到该用户的角色.
	 *
	 * @param userId 用户的Id
	 * @return 该用户拥有的角色
	 */
	RoleView[] getAssignedRole(String userId);
	
	/**
	 * 根据用户Id和角色Id为用户分配角色。
	 *
	 * @param userId 用户Id。
	 * @param roleId 角色ID。
	 */
	void assignUserToRole(String userId, String roleId);
	
	/**
	 * 根据用户Id和角色Id收回用户角色。
	 *
	 * @param userId 用户Id。
	 * @param roleId 角色ID。
	 */
	void withdrawPermission(String userId, String roleId);
	
	/**
	 * 获取当前在线的用户Id列表。
	 * @return 当前在线用户Id组成的列表<br>
	 */
	List<String> getOnlineUsers();
	
	/**
	 * 根据角色Id查询角色信息。
	 * @param id 角色Id。
	 * @return 角色的值对象
	 */
	RoleView getRoleByRoleId(String id);
	
	/**
	 * 根据结构Id查找该结构下的所有用户<br>
	 * @param struId
	 * @return
	 */
	public UserInfo[] getAllUsersByStruId(String struId);
	
	/**
	 * 判断用户是否拥有某角色。
	 *
	 * @param userId 用户ID。
	 * @param roleId 角色ID。
	 * @return true表示拥有，false表示不拥有。
	 */
	boolean isHasRole(String userId, String roleId);
	
	/**
	 * 获取某个部门或者结构的所有用户列表。<br>
	 * @param id 结构、部门Id
	 * @return 该部门或者结构的所有用户
	 */
	UserInfo[] getAllUsersOfDepartment(String id);
	
	/**
	 * 根据职位ID得到所有职位为当前职位ID的员工列表。
	 *
	 * @param positionId 职位ID。
	 * @return 当前职位ID拥有的所有员工
	 */
	OrganView[] getEmployeesWithRole(String positionId);
	
	/**
	 * 根据员工所属组织Id获取用户列表
	 * @param employeeOrganId
	 * @return 用户列表
	 */
	UserInfo[] getUsersbyEmployeeOrganId(String employeeOrganId);
	
	/**
	 * 根据员工所属结构Id获取用户列表
	 * @param employeeStruId
	 * @return 用户列表
	 */
	UserInfo[] getUsersbyEmployeeStruId(String employeeStruId);
	
	/**
	 * 获取已授权的角色
	 * @return 角色列表
	 */
	RoleView[] getAuthorizedRoles();
	
	/**
	 * 证书转换为用户信息
	 * @param certificate<br>
	 * @return
	 */
	public String[] getUserAccordingCertificate(String certificate);
	
	/**
	 * @Method: queryUserIdByUserName
	 * @Description:登录名转换为Id，如果登录名对应多个用户，则返回所有用户<br>
	 * @param userName
	 * @return
	 */
	public String[] queryUserIdByUserName(String userName);
	
	/**
	 * 根据模块代码获取所有功能信息
	 * @param modules 模块代码
	 * @param bLazy 是否立即加载，true为立即加载；false为懒加载
	 * @return
	 */
	public FunctionView[] queryAllFunctionByModuleCode(String[] modules, boolean bLazy);
	
	/**
	 * 查询系统中所有的用户 <br>
	 * @return UserInfo列表
	 */
	public UserInfo[] querySysUser();
	
	/**
	 * 查询所有角色
	 * @return RoleView列表
	 */
	public RoleView[] querySysRole();
	
	/**
	 * 验证密码是否正确
	 * @param userId :用户Id
	 * @param password : 密码
	 * @return true 通过<br>
	 * 		   false 不通过
	 */
	public boolean validatePassword(String userId, String password);
	
	
	RoleView[] getAllRolesDataBeanOfCorporation(String corporationId, boolean bAll);
	
	/**
	 * 注册用户
	 * @param userId
	 * @param userCode
	 * @param userName
	 * @param affiliation
	 */
	void externalRegisteUser(String userId, String userCode, String userName, String affiliation);

	/**
	 * 根据角色离职情况接收移动平台的移交和代理信息
	 * 
	 * @Method: addProxyPermissionAndProxy
	 */
	void addProxyPermissionAndProxy(String roleId, String agentUserId, String endDate, String[] removeFunctions);
	
	
	/**
	 * 撤销退休职位的代理和柔性设置
	 * @param empUserId 用户Id
	 * @param destionationUrl 目标地址
	 * @param positionId 职位Id
	 */
	void deleteUserProxyAndPermission(String empUserId, String destionationUrl, String positionId);
	
	/**
	 * 应用管理，获取所有应用
	 * @return
	 */
	AppView[] getAllApp();
	
	/**
	 * 查询数据访问权限
	 * @param userId 用户标识
	 * @param appId 应用标识
	 * @return UserDataPermit列表
	 */
	public UserDataPermitView[] getUserDataPermit(String userId, String appId);
	
	/**
	 * 获取URI
	 * @param appId 应用编号
	 * @return URI
	 */
	public String getURIByAppCode(String appId);
	
	/**
	 * 获取用户
	 * @param appCode 应用代码
	 * @param apUserid 映射的应用用户Id
	 * @return 用户Id
	 */
	public String getUserIdByAppCodeAndMappingUserId(String appCode,String apUserid);
	
	/**
	 * 取得用户信息
	 * @param userId 用户标识
	 * @return 用户信息
	 */
	public UserInfo getUserInfo(String userId);
	
	/**
	 * 根据结构ID和角色名称获取角色信息
	 * @param struId
	 * @param roleName
	 * @return
	 */
	RoleView[] getRoleListByStruIdAndRoleName(String struId, String roleName);
	/**
	 * 修改用户的密码
	 * @param userId :用户标识
	 * @param password : 密码
	 * @return 修改结果
	 */
	public String updatePassword(String userId, String password);
	
	/**
	 * 根据用户ID得到该用户被分配和继承的角色。
	 * @param userId 用户ID。
	 * @return 被分配和继承的角色
	 */
	RoleView[] getAssignedRolesWithInheritedRoles(String userId);
	
	/**
	 * 获取委托给该被代理人的用户列表<br>
	 * @param userId
	 * @return 用户列表
	 */
	UserInfo[] getBeAgentUsers(String userId);

	/**
	 * 获取所有免授权的URL链接列表
	 * @return 免授权的URL列表
	 */
	public List<String> getNoAuthorizeList();
	
	/**
	 * 获取指定用户在应用的用户Id
	 * @param userId 用户Id
	 * @param appCode 应用代码
	 * @return 该用户在应用中对应的用户Id
	 */
	public String getAppUserId(String userId, String appCode);
	
	/**
	 * 获取指定用户在各应用的用户Id
	 * @param userId 用户Id
	 * @return 应用代码与该用户在该应用中的用户Id
	 */
	public Map<String, String> getAppUserIds(String userId);
	
	/**
	 * 获取应用系统上下文信息
	 * @param appCode 应用代码
	 * @return 上下文
	 */
	public String getContextByAppCode(String appCode);
	
	/**
	 * 查询当前组织的下属用户信息
	 * @param organId 组织Id
	 * @return 用户信息列表
	 */
	public List<Map<String, String>> getUnderlingUserByOrgan(String organId);
	
	/**
	 * 根据用户编号获取用户基本属性
	 * @param userId 用户编号
	 * @return 用户基本属性
	 */
	public Map<String, String> getUserBaseAttr(String userId);
	
	/**
	 * 获取用户调用口令
	 * @param userId 用户编号
	 * @param now 调用口令操作时间，毫秒单位
	 * @param validityDay 有效期（天）
	 * @return 用户调用口令
	 */
	public String getUserCaptcha(String userId, long now, int validityDay);
	
	/**
	 * 根据用户id获取用户员工组织id
	 * @param userId 用户编号
	 * @return 员工组织id
	 */
	public String getOrganIdByUserId(String userId);
	
	/**
	 * 获得自定义二级菜单下的所有功能资源信息
	 * @param functionCode 自定义二级菜单代号
	 * @param menuType 菜单类型
	 * @return 功能资源信息列表
	 */
	public List<Map<String, String>> getMenuInfoByFunctionCode(String functionCode, String menuType);
	
	/**
	 * 根据单点登录token解析出来，获取登录员工ID
	 * @param token 令牌
	 * @return 解析成功返回用户id，否则返回null
	 */
	public String decodeToken(String token);
	
	/**
	 * 根据sessionID获取用户ID
	 * @param sessionId 在线会话标识
	 * @return 登录用户ID，不在线时返回null
	 */
	public String getUserIdFromOnline(String sessionId);

}
