package org.lorvalix.bsp.permit.pap.user.domain;

import java.util.List;

import org.lorvalix.bsp.permit.pap.datatype.dao.PubDataType;
import org.lorvalix.bsp.permit.pap.function.data.Operation;
import org.lorvalix.bsp.permit.pap.role.data.Role;
import org.lorvalix.bsp.permit.pap.user.data.LoginUserInfo;
import org.lorvalix.bsp.permit.pap.user.data.User;
import org.lorvalix.bsp.permit.pap.user.data.UserDataPermit;
import org.lorvalix.bsp.permit.pap.user.data.UserView;
import org.lorvalix.bsp.security.encoding.BspEncoder;
import org.lorvalix.bsp.share.organization.bean.StruView;
import org.lorvalix.bsp.share.permit.bean.UserData;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.sca.transaction.Trans;

/**
 * 用户管理.
 * 
 */
public interface IUserDomain {

  /**
   * 方法说明：增加用户<br> 
   * @param user
   * @return user
   */
	@Trans
	public UserView addUser(UserView user);
	
	/**
	 * 方法说明：获取用户所赋有的角色<br>
	 * @param userId
	 * @return list
	 */
	public List<Role> getUserGrantedRoles(String userId) ;
	
	/**
	 * 方法说明：获取用户可以选择的角色<br>
	 * @param userId
	 * @return list
	 */
	public List<Role> getUserAbleRoles(String userId);
	
	/**
	 * 方法说明：获取所有角色（角色管理中的角色）<br>
	 * @return role list
	 */
	public List<Role> getUserAbleRoles() ;
	
	/**
	 * 方法说明：获取用户的有效权限<br>
	 * @param userId
	 * @return list
	 */
	public List<Operation> getUserPermission(String userId);
	
	/**
	 * 方法说明：获取单个用户权限信息<br>
	 * @param userId
	 * @return user info
	 */
	public LoginUserInfo getUserInfo(String userId);
	
	/**
	 * 方法说明：获取用户基本信息<br>
	 * @param userId
	 * @return
	 */
	public User getUserBaseInfo(String userId);

	/**
	 * 方法说明：获取用户所在的公司信息<br>
	 * @param user
	 * @return struview
	 */
	public StruView getUserCorporation(UserView user);
	
	/**
	 * 方法说明：根据用户id获取用户权限<br>
	 * @param userId
	 * @return dataset
	 */
	public DataSet getUserPermit(String userId);
	
	
	/**
	 * 方法说明：根据机构id查询下属人员<br>
	 * @param organId
	 * @return dataset
	 */
	public DataSet getUnderlingUserByOrgan(String organId);

	/**
	 * 方法说明：删除用户<br>
	 * @param userIds
	 */
	@Trans
	public void deleteUsers(String[] userIds);
	
	/**
	 * 方法说明：删除单个用户<br>
	 * @param userId
	 */
	@Trans
	public void deleteUser(String userId);

	/**
	 * 方法说明：查询非超级管理员的所有用户 <br>
	 * @return dataset
	 */
	public DataSet querySysUser();

	/**
	 * 方法说明：查询用户（分页）<br>
	 * @param params
	 * @return
	 */
	public DataSet queryUser(ParameterSet params);
	
	/**
	 * 方法说明：根据员工id获取用户信息<br>
	 * 
	 * @param params
	 *            tpUserId: 用户对应的系统用户信息
	 * 例：tpUserId, employeeId
	 */
	public DataSet getUser(ParameterSet params);
	

	/**
	 * 方法说明：修改用户状态<br>
	 * @param userId
	 * @param status
	 * @param description
	 */
	public void changeUserStatus(String userId, String status,String description);
	
    /**
     * Returns the User after the lock is applied, so callers can show the new state without
     * another query.
     */
    public User lockUserAccount(String userId);
	
	public User unLockUserAccount(String userId);
	
	public DataSet queryUserDataPermit(ParameterSet param);
	
	/**
	 * 方法说明：更新用户信息<br>
	 * @param userView
	 * @return
	 */
	
	public UserView updateUser(UserView userView);
	
	/**
	 * Returns a raw List; callers cast each element themselves.
	 */
	public List getUserDataPermitNF(String userId);
	
	/**
	 * The first argument is passed through as the user id; the other two narrow by data type and
	 * scope type.
	 */
	public List<UserDataPermit> getUserDataPermitByDataTypeAndScopeType(String userId,String dataTypeId ,String scopetypeId);
	
	/**
	 * 方法说明：根据dataType值然后查询pub_object值<br>
	 * @param dataType
	 * @param params
	 * @return
	 */
	public DataSet getObjectValue(PubDataType dataType, ParameterSet params);
	
	/**
	 * 方法说明：查询用户<br>
	 * @param params
	 * @return
	 */
	public DataSet queryUsers(ParameterSet params);

	/**
	 * 方法说明：删除用户前进行的业务校验<br>
	 * @param ids
	 * @return
	 */
	public List<String> validateDelete(String[] ids);

	/**
	 * 添加用户监听者
	 * @param dispatcher
	 */
	public void addUserDispatcher(IUserDispatcher dispatcher);
	
	/**
	 * True only when the given role is assigned to the given user.
	 */
	public boolean isHasRole(String userId,String roleId);

	/**
	 * 方法说明：获取密码编码器<br>
	 * @return
	 */
	public BspEncoder getBspEncoder();

	/**
	 * 方法说明：更新系统用户密码<br>
	 * @param password
	 * @param userId
	 */
	public void updatePassword(String password, String userId) ;
	/**
	 * 添加 用户事件监听者
	 * @param userListenter
	 */
	public void addUserListenter(IUserListenter userListenter);
	
	/**
	 * Hooks for extra user data; the ParameterSet carries the fields beyond those in UserView.
	 */
	public void createUserExt(UserView userview, ParameterSet parameterSet);
	public void updateUserExt(UserView userview, ParameterSet parameterSet);
	public void deleteUserExt(String[] userIds);
	
	/**
	 * 添加分配角色后回调监听
	 * @param userRoleListenter
	 */
	public void addUserRoleListenter(IUserRoleListener userRoleListenter);

	/**
	 * 方法说明：获取系统用户已分配的角色id<br>
	 * @param userId
	 * @return
	 */
	public DataSet getSysuerAssignedRoleId(String userId);
	
	/**
	 * 方法说明：校验用户密码<br>
	 * @param password
	 * @param userId
	 */
	public boolean validatePassword(String password, String userId);
	
	/**
	 * Runs in one transaction so that added and deleted role links commit together or not at all.
	 */
	@Trans
	public void updateUserRole(UserView user,Record[] rs,
			Record[] adds, String[] deleteRoleIds);
	
	/**
	 * Narrower form of getUserPermit limited to one system and one function type.
	 */
	public DataSet getUserPermit(String userId,String sysId, String functionTypeId);

	public boolean isSuperAdmin(String userId);
	
	/**
	 * @param loginName
	 * @param newPassword
	 * @return
	 */
	@Trans
	public String updatePwd(String loginName, String newPassword);
	
	/** 
	 * 业务说明：新增用户接口，提供给接收用户变更数据的接受者<br>
	 */
	@Trans
	public String addUserForReceiver(UserData userData);
	/** 
	 * 业务说明：更新用户接口，提供给接收用户变更数据的接受者<br>
	 */
	@Trans
	public String updateUserForReceiver(UserData userData);
	/** 
	 * 业务说明：删除用户，接收者调用<br>
	 */
	@Trans
	public String deleteUserForReceiver(String userId);
	
	/**
	 * 方法说明：创建用户<br>
	 * @param userView
	 */
	@Trans
	public void create(org.lorvalix.bsp.user.UserView userView);
	
	/**
	 * 方法说明：更新用户信息<br>
	 * @param userView
	 */
	@Trans
	public void update(org.lorvalix.bsp.user.UserView userView);
	
	/**
	 * 方法说明：删除用户<br>
	 * @param userId
	 */
	@Trans
	public void delete(String userId);
	
	/**
	 * 方法说明：根据用户ID获取用户信息
	 * @param userId
	 * @return
	 */
	public org.lorvalix.bsp.user.UserView getUserDetail(String userId);
}
