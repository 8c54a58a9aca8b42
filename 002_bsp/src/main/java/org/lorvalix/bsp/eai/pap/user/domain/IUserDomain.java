package org.lorvalix.bsp.eai.pap.user.domain;

import java.util.List;

import org.lorvalix.bsp.eai.pap.role.data.Role;
import org.lorvalix.bsp.eai.pap.user.data.User;
import org.lorvalix.bsp.eai.pap.user.data.UserView;
import org.lorvalix.bsp.permit.pap.role.data.RoleTarget;
import org.lorvalix.bsp.security.encoding.BspEncoder;
import org.lorvalix.bsp.share.organization.bean.StruView;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.sca.transaction.Trans;

/**
 * 维护用户信息的接口。
 * 
 * @see org.lorvalix.bsp.eai.pap.user.data.User
 * @see org.lorvalix.bsp.eai.pap.user.data.UserView
 * @see org.lorvalix.bsp.eai.pap.user.dao.IUserDao
 */
public interface IUserDomain {

	/**
	 * The annotation sits before the Javadoc, so the doc comment is not attached to addUser for
	 * Javadoc tools; the transaction still applies.
	 */
	@Trans
	/**
	 * 新增用户。
	 * @param userView 用户。
	 * @param password 密码。
	 * @param records 新增加的所拥有角色列表。
	 * @param underlings 所下属的用户列表。
	 * @return 添加成功后的用户视图。
	 */
	UserView addUser(UserView userView,String password,Record[] records,
			Record[] underlings);
	
	/**
	 * 查询用户当前所拥有的角色列表。
	 * 
	 * @param userId 用户id。
	 * @return 角色列表。
	 */
	public List<Role> getUserGrantedRoles(String userId);
	
		
	
	/**
	 * 获得某员工的用户信息。
	 * 
	 * @param userId 员工Id。
	 * @return 返回对应的用户信息。
	 */
	public User getUserBaseInfo(String userId);
	
	/**
	 * 根据用户信息获得用户所属公司信息。
	 *
	 * @param user 获取的用户信息。
	 * @return struView 公司信息。
	 */
	public StruView getUserCorporation(UserView user);

	/**
	 * 根据机构获得直接隶属于该机构的所有用户。
	 * @param organId 机构代码。
	 * @return 该机构的直接隶属用户。
	 */
	public DataSet getUnderlingUserByOrgan(String organId);


	/**
	 * 删除用户信息。
	 * 
	 * @param ids 要删除用户数组。
	 */
	@Trans
	public void deleteUsers(String[] ids);

	/**
	 * 功能描述：删除一个用户
	 * @param usercode 要删除的用户
	 */
	@Trans
	public void deleteUser(String usercode);
	/**
	 * 获取系统管理员用户信息。
	 *
	 * @return 用户信息集合。
	 */
	public DataSet querySysUser();
	/**
	 * 获取用户信息。
	 * @param param 参数信息。
	 * @return 用户信息。
	 */
	public DataSet getUser(ParameterSet param);
	/**
	 * 用户状态切换，更改用户状态
	 * @param userId 用户编码
	 * @param statFlag 用户状态
	 * @param updateUserId 操作人userId
	 */
	public void changeUserStatus(String userId,String statFlag,String updateUserId);
	/**
	 * 锁定用户帐户
	 * @param userCode 用户编码
	 * @return 返回修改的用户数据
	 */
	public User lockUserAccount(String userCode);

	/**
	 * 解锁用户帐户
	 * @param userCode 用户编码
	 * @return 返回修改的用户数据
	 */
	public User unLockUserAccount(String userCode);
	/**
	 * 
	 * 修改用户。
	 * 
	 * @param userView 用户对象。
	 * @param password 密码。
	 * @param records 新增加的所拥有角色列表。
	 * @param underlings 所下属的用户列表。
	 * @return 返回用户视图。
	 */
	public UserView updateUser(UserView userView,String password,Record[] records,
			Record[] underlings);
	
	/**
	 * 获得用户信息加密机。
	 * @return  用户信息加密机。
	 */
	public BspEncoder getBspEncoder();
	
	/***
	 * 重置用户的密码。
	 * @param userId
	 *            用户编码
	 * @param password
	 *            新密码
	 */
	public void updatePassword(String userId,String password);
	
	/**
	 * 根据用户信息取得用户角色的对应关系表，用于编辑用户时供分配角色用。
	 * 
	 * @param userView 用户对象。
	 * @return 已授权用户角色列表。
	 */
	public List<RoleTarget> getGrantedRolesList(UserView userView);

	/**
	 * 验证用户是否是管理员角色
	 */
	public boolean isAdmin(String userId);
	/**
	 * 验证用户是否是超级管理员角色
	 */
	public boolean isSuperadmin(String userId);

	/**
	 * Adding and removing roles run in one transaction, so a failure in either step rolls back
	 * both.
	 */
	@Trans
	/**
	 * 对用户的角色进行维护
	 */
	public void updateUserRole(String userId,Record[] rolesAdd,Record[] rolesDelete);
	
	/**
	 * 添加用户信息分发器
	 */
	public void addUserDispatcher(IEaiUserDispatcher dispatcher);
	
	/**
	 * 获取用户权限。
	 * 
	 * @param userId
	 * @return
	 */
	public DataSet getUserPermit(String userId);

	/**
	 * 获取用户权限。
	 * 
	 * @param userId
	 * @param sysCode
	 * @param appCode
	 * @return
	 */
	public DataSet getUserPermit(String userId,String sysCode,String appCode);
	
}
