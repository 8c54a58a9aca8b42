package org.lorvalix.bsp.eai.pap.user.dao;

import java.util.List;

import org.lorvalix.bsp.eai.pap.role.data.Role;
import org.lorvalix.bsp.eai.pap.user.data.User;
import org.lorvalix.bsp.eai.pap.user.data.UserView;
import org.lorvalix.bsp.permit.pap.user.data.LoginUserInfo;
import org.lorvalix.next.dao.BaseCURD;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;

/**
 * 用户的数据存取方法。
 * @see org.lorvalix.bsp.eai.pap.user.data.User
 *
 */
public interface IUserDao extends BaseCURD<User> {
	/**
	 * 获取用户信息
	 * @param userId 用户id
	 * @return 用户信息
	 */
	LoginUserInfo getUserInfo(String userId);

	/**
	 * 获取系统管理员的用户信息
	 * @param userId 用户id
	 * @return 用户信息
	 */
    User getUserBaseInfo(String userId);
	/**
	 * 根据机构获得直接隶属于该机构的所有用户。
	 * @param organId 
	 *                机构代码。
	 * @return 该机构的直接隶属用户。
	 * 
	 */
	DataSet getUnderlingUserByOrgan(String organId);
	
	/**
	 * 改变用户的状态
	 * @param userId 用户编码
	 * @param stateFlag 用户状态
	 * @param updateUser 操作用户
	 */
	void changeUserStatus(String userId,String stateFlag,String updateUser);
	/**
	 * 查看用户详细信息
	 * @param userId 用户编码
	 * @return 用户详情数据
	 */
	DataSet detail(String userId);
	/**
	 * 更新用户基本信息和员工基本信息
	 * @param userView 用户和员工视图对象
	 * @param oldUser 旧的用户基本信息
	 */
	void updateUser(UserView userView,User oldUser);
	
	/***
	 * 重置用户密码。
	 * @param userId  用户编码
	 * @param password 加密后的新密码
	 */
	void updatePassword(String userId,String password);
	
	/**
	 * 查看用户详细信息 包括员工信息
	 * @param userId 用户编码
	 * @return 用户详情数据
	 */
	DataSet getUserAndEmployeeInfo(String userId);
	
	/**
	 * 
	 * <li>说明：加载系统管理员角色
	 * @param userId 用户编码
	 * @return List
	 */
	List<Role> getSysAdminUserRole(String userId);
    
   /**
	 * 显示用户已授权的角色
	 * @param userId 用户编码
	 * @return 显示用户已授权角色
	 */
	List<Role> getUserGrantedRoles(String userId);

	/**
	 * 获得用户权限（带有权限的层次关系）。
	 * 
	 * @param userId
	 *            用户id。
	 * @return 用户权限数据。
	 */
	DataSet getUserPermissionWithFuncInf(String userId);

	/**
	 * 根据系统管理员获得用户权限（带有权限的层次关系）。
	 * 
	 * @param userId
	 *            用户id。
	 * @param values
	 *            参数值数组。
	 * @return 用户权限数据。
	 */
	DataSet getUserPermissionWithFuncInfBySysAdminUser(String userId,List<String> values);

	/**
     * 根据系统管理员获得用户权限（带有权限的层次关系）。
     * 
     * @param userId 用户id。
     * @param sysCode 系统标识。
     * @param appCode 应用编码。
     * @return 用户权限数据。
     */
    DataSet getUserPermissionWithFuncInfBySysAdminUser(String userId,String sysCode,String appCode);

    /**
     * 获取用户信息。
     * @param param 参数信息。
	 * @return 用户信息。
	 */
	DataSet getUsers(ParameterSet param);
	
	/**
	 * 获取用户授权的角色信息。
	 * @param userId 用户id。
	 * @return 用户权限数据。
	 */
	DataSet queryRoleByUserId(String userId);
}
