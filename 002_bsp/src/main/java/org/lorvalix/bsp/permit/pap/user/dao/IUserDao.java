package org.lorvalix.bsp.permit.pap.user.dao;

import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.pap.function.data.Operation;
import org.lorvalix.bsp.permit.pap.role.data.Role;
import org.lorvalix.bsp.permit.pap.user.data.LoginUserInfo;
import org.lorvalix.bsp.permit.pap.user.data.User;
import org.lorvalix.bsp.permit.pap.user.data.UserView;
import org.lorvalix.bsp.share.permit.bean.RoleView;
import org.lorvalix.bsp.share.permit.bean.UserInfo;
import org.lorvalix.next.dao.BaseCURD;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;

/**
 * 用户DAO接口
 */
public interface IUserDao extends BaseCURD<User> {
	/**
	 * 查询用户拥有的某些菜单的操作权限(包括个人被授予的角色，以及角色链最顶层的角色拥有的权限)
	 * 
	 * @param userId 用户ID
	 * @param funcIds 授权码列表
	 * @return 操作权限
	 */
	List<Operation> getUserPermission(String userId, List<String> funcIds);

	/**
	 * 查询用户拥有的全部的操作权限(包括个人被授予的角色，以及角色链最顶层的角色拥有的权限)
	 * @param userId 用户ID
	 */
	List<Operation> getAllPermission(String userId);

	/**
	 *  查询用户的权限，包括具有可访问权限的操作的父级权限
	 * @param userId 用户ID
	 * @return 操作权限及父级权限
	 */
	DataSet getUserPermissionWithFuncInf(String userId);

	/**
	 * 查询用户详细信息，包括岗位和企业信息以及用户的角色名称
	 * @param userId 用户ID
	 */
	LoginUserInfo getUserInfo(String userId);

	/**
	 * Description:获取用户的基本信息
	 * @param userId 用户ID
	 */
	User getUserBaseInfo(String userId);
	
	/**
	 * Description:根据父机构ID获取下级组织机构的用户信息
	 */
	DataSet getUnderlingUserByOrgan(String organId);
	
	/**
	 * Description:获取用户被赋予的用户角色
	 * @param userId 用户ID
	 */
	List<Role> getUserGrantedRoles(String userId);

	/**
	 * Sets the user's status and stores the given modify date with it. The date is passed in as a
	 * string, not generated here.
	 */
	void changeUserStatus(String userId, String status, String modifyDate);

	DataSet detail(String userId);

	/**
	 * Overload that takes the edited view together with the user as it was before the edit.
	 */
	void updateUser(UserView userView, User orginalUser);
	
	List getUserDataPermitNF(String userId);
	
	/**
	 * Filters and paging come from the ParameterSet.
	 */
	DataSet queryUsers(ParameterSet parameter);
	/**
	 * 查询拥有"系统"角色的用户拥有的全部的操作权限(如不具有系统角色则使用getUserPermissionWithFuncInf(String userId))
	 * @param userId 用户ID
	 */
	DataSet getUserPermissionWithFuncInfBySysAdminUser(String userId);
	/**
	 * 获得当前用户赋予的角色为系统的角色
	 * @param userId 用户ID
	 */
	List<Role> getSysAdminUserRole(String userId);
	
	List getUserAndEmployeeInfo(String userId);
	/**
	 * 获取直接赋予的用户角色，且不包含日期的限制
	 * @param userId
	 * @return 用户角色
	 */
	List<Role> getUserRolePermissionNoInherit(String userId);
	/**
	 * Description:通过角色ID获取被继承的角色
	 * @param roleId
	 * @return 第一级角色
	 */
	List<Role> getInheritRolesByRoleId(String roleId);
	/**
	 * Description:通过安置机构id查询用户
	 * @param employeeOrganId
	 * @return
	 */
	List<UserInfo> getUsersbyEmployeeOrganId(String employeeOrganId);
	
	List<UserInfo> getUsersbyEmployeeStruId(String StruId);
	
	List<UserInfo> getAllUsersOfDepartment(String departmentId);
	
	/**
	 * Returns the roles assigned to the user as RoleView beans, not Role entities.
	 */
	List<RoleView> getAssignedRole(String userId);

	/**
	 * 根据角色ID和组织机构ID查询对应的有效用户
	 * @param roleId 角色ID
	 * @param organId 组织机构ID
	 */
	DataSet getUsersByRoleId(String roleId, String organId);
	
	/**
	 * Structure-id counterpart of getUsersbyEmployeeStruId, returning all users under that
	 * structure.
	 */
	List<UserInfo> getAllUsersByStruId(String stuId);

	/**
	 * Writes the password held in the User object to the row identified by userId.
	 */
	void updatePassword(User user, String userId);

	String queryUserNameByUserId(String guid);

	/**
	 * The second argument is an untyped list that is passed along with the query parameters.
	 */
	DataSet getUsers(ParameterSet paramete,List struViews);

	void updateUserName(String userId);
	/**
	 * 查询拥有"系统"角色的用户拥有的全部的操作权限
	 * @param userId 用户ID
	 * @param systemIds 授权码用逗号分隔
	 * @param funcIds 授权码用逗号分隔
	 */
	DataSet getUserPermissionWithFuncInfBySysAdminUser(String userId,
			String systemIds, String funcIds);
	/**
	 * 通过用户ID查询用户所在部门名称、公司名称
	 * @param userId 用户ID
	 */
	List getDeptNameAndCorpNameByUserId(String userId);
	
	/**
	 * 查询用户的权限，包括具有可访问权限的操作的父级权限
	 * @param userId 用户ID
	 * @param systemIds 授权码用逗号分隔
	 * @param funcIds 授权码用逗号分隔
	 * @return 操作权限
	 */
	DataSet getUserPermissionWithFuncInf(String userId, String systemIds,
			String funcIds);

	/**
	 * 查询用户被授予的角色，包括角色链上的角色
	 * @param userId 用户ID
	 */
	List<Map> getAssignedRolesWithInheritanceInfo(String userId);

	/**
	 * Overload that takes the user id, the new password and a User carrying the other fields to
	 * write.
	 */
	void updateUser(String userId, String password, User par);
	
	/**
	 * 通过用户名查询用户ID
	 * @param userName 用户名
	 */
	List queryUserIdByUserName(String userName);
}
