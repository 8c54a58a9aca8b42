/*
 * Implements the platform's security facade by turning permission, user, role, single-sign-on and
 * token requests into calls on the shared domain and DAO objects reached through GetUser,
 * DaoFactory and GetBspInfo. The returned rows or entities are copied into view beans, arrays or
 * string maps. Permission checks gather the operations that match a URI or web-service operation
 * and grant access when any of their operation codes appears among a user's granted operations.
 * When no operation matches, settings read from SecurityConfig decide the outcome. Call tokens are
 * built by getUserCaptcha with getSignatureValue and split again by decodeToken, both using the
 * layout user id, expiration, signature.
 */
package org.lorvalix.bsp.share.permit.security.provider;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.eai.pap.user.data.UserSso;
import org.lorvalix.bsp.id.util.MaxValueUtil;
import org.lorvalix.bsp.permit.menu.dao.IMenuStruDao;
import org.lorvalix.bsp.permit.pap.function.dao.IModuleDao;
import org.lorvalix.bsp.permit.pap.function.data.App;
import org.lorvalix.bsp.permit.pap.function.data.Operation;
import org.lorvalix.bsp.permit.pap.role.data.Role;
import org.lorvalix.bsp.permit.pap.role.data.RoleTarget;
import org.lorvalix.bsp.permit.pap.user.data.LoginUserInfo;
import org.lorvalix.bsp.permit.pap.user.data.UserDataPermit;
import org.lorvalix.bsp.permit.pap.user.data.UserView;
import org.lorvalix.bsp.security.audit.online.data.Online;
import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.bsp.security.data.GetUser;
import org.lorvalix.bsp.security.encoding.BspPasswordEncoder;
import org.lorvalix.bsp.security.utils.SecurityConfig;
import org.lorvalix.bsp.share.organization.bean.OrganView;
import org.lorvalix.bsp.share.permit.bean.AppView;
import org.lorvalix.bsp.share.permit.bean.FunctionView;
import org.lorvalix.bsp.share.permit.bean.RoleView;
import org.lorvalix.bsp.share.permit.bean.UserDataPermitView;
import org.lorvalix.bsp.share.permit.bean.UserInfo;
import org.lorvalix.bsp.share.util.Constants;
import org.lorvalix.bsp.share.util.TokenVerificationUtil;
import org.lorvalix.bsp.util.BspConstants;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;

/**
 * Holds no instance fields, so each result depends only on the arguments and on what the shared
 * domain objects, DAOs and configuration return at call time.
 */
public class SecurityProviderImp implements ISecurityProvider
{
    /**
     * Web-service check: loads the user's login record, optionally verifies the password, then
     * hands the user's granted operations to isPermit together with the service URI and operation
     * code.
     */
    public boolean hasPermission(String userId, String userPW, String serviceURI, String operationCode)
    {
        LoginUserInfo loginUserInfo = null;
        
        // Any failure while loading the user is treated as a denial rather than passed on to the
        // caller.
        try
        {
            loginUserInfo = GetUser.getUserDomain().getUserInfo(userId);
        }
        catch(Exception e)
        {
            return false;
        }
        
        if(loginUserInfo == null)
        {
            return false;
        }
        
        //有userPW用于验证密码
        if (userPW != null
                && !BspPasswordEncoder.getBspEncoder().isPasswordValid(
                		loginUserInfo.getPassword(), userPW)) {
            return false;
            
        }
        
        // When userPW is null no password comparison happens, so the result rests only on the
        // granted operations below.
        List grantOperationList = loginUserInfo.getGrantFunctionAuthories();
        return isPermit(serviceURI, operationCode, grantOperationList);
    }
    
    /**
     * 判断用户是否有用户访问webservice的权限
     *
     * @param serviceURI Webservice URI
     * @param operationCode Webservice operation code
     * @param grantOperationList 用户具有的操作
     * @return boolean 是否授权
     */
    private boolean isPermit(String serviceURI, String operationCode, List grantOperationList)
    {
    	//从wsdl获取的serviceURI格式：/webservices/services/xxx
    	int index = serviceURI.indexOf("/services/") + 1;
    	// indexOf returns -1 when "/services/" is absent, so index becomes 0 and the URI is
    	// rejected; otherwise index points just past the slash that starts "/services/".
    	if(index == 0)
    	{
    		return false;
    	}
    	// Example: for "/webservices/services/Foo", indexOf gives 12 and index 13, so uri is
    	// "services/Foo" and operationwsURI becomes "services/Foo/" followed by the operation
    	// code.
    	String uri = serviceURI.substring(index);
    	String operationwsURI = uri + "/" + operationCode;
        List operationList = GetUser.getOperationDomain().getSuitableOperationsWithWebservice(operationwsURI);
        boolean isPermit = false;
        
        // An empty operation list leaves isPermit false, so a web-service operation with no
        // configured match is denied.
        for(int i = 0; i < operationList.size(); i ++)
        {
            Map map = (Map)operationList.get(i);
            String compareOperationCode = (String)map.get("OPERATION_CODE");
            String dbURI = (String)map.get("URI");
            for(int j = 0; j < grantOperationList.size(); j ++)
            {
                // A row counts only if its code is granted and its URI column equals the part
                // before "/services/", which is "/webservices" in the example above; the break
                // leaves only the inner loop, so the outer loop keeps scanning though the result
                // can no longer change.
                if(compareOperationCode.equals(((Operation)grantOperationList.get(j)).getOperationCode()) &&
                		serviceURI.substring(0, index -1).equals(dbURI))
                {
                    isPermit = true;
                    break;
                }
            }
        }
        
        if(isPermit)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 根据角色ID获取用户基本信息（用户ID、用户名称）列表，含组织部门名称。
     * @param roleId 角色ID
     * @return 用户基本信息（UserInfo[]）
     */
	@SuppressWarnings("unchecked")
	public UserInfo[] getUserListOfRole(String roleId) {
		// Copies each row's TARGET, USER_NAME, ORGAN_ID, ORGAN_NAME and STRU_ID into a UserInfo;
		// an empty result yields null rather than an empty array, so callers must check for null.
		List list = GetUser.getRoleTargetDao().getUserInfoByRoleId(roleId);
		if(list.size() > 0){
			UserInfo[] userInfo = new UserInfo[list.size()];
			for(int i=0; i<list.size(); i++){
				Map map = (Map) list.get(i);
				UserInfo user = new UserInfo();
				user.setUserId((String)map.get("TARGET"));
				user.setUserName((String)map.get("USER_NAME"));
				user.setEmployeeOrganId((String)map.get("ORGAN_ID"));
				user.setEmployeeOrganName((String)map.get("ORGAN_NAME"));
				user.setEmployeeStruId((String)map.get("STRU_ID"));
				userInfo[i] = user;
			}
			return userInfo;
		}else{
			return null;
		}
	}
  
    /**
     * 根据公司ID获取公司下所有角色信息
     * @param corporationId 公司ID
     * @param flag true表包含下级公司的角色或角色组，false表不包含下级公司的角色或角色组
     * @return 角色ID和角色名称（RoleView[]列表）
     */
	@SuppressWarnings("unchecked")
	public RoleView[] getAllRolesDataBeanOfCorporation(String corporationId,boolean flag) {
		List list = GetUser.getRoleDao().getRoleDataBeanWithCorporation(corporationId,flag);
		List groupList = GetUser.getRoleDao().getRoleOfRoleGroupWithCorporation(corporationId,flag);
		int length=list.size();
		int length1=groupList.size();
		// Direct roles fill the front of the array and roles reached through role groups follow;
		// for example 3 direct roles and 2 group roles give 5 entries with the group roles at
		// indexes 3 and 4. Nothing removes duplicates, so a role found both ways appears twice.
		RoleView[] roles = new RoleView[length+length1];
		for(int i=0;i<length;i++){
			Map map = (Map) list.get(i);
			RoleView role = new RoleView();
			role.setRoleId((String)map.get("ROLE_ID"));
			role.setRoleName((String)map.get("ROLE_NAME"));
			roles[i] = role;
		}
		for(int i=0;i<length1;i++){
			Map map = (Map) groupList.get(i);
			RoleView role = new RoleView();
			role.setRoleId((String)map.get("ROLE_ID"));
			role.setRoleName((String)map.get("ROLE_NAME"));
			roles[length+i]=role;
		}
		return roles;
	}

	/**
	 * 获得用户信息
	 * @param userId 用户ID
	 * @return 用户信息(UserInfo)
	 */
	@SuppressWarnings("unchecked")
	public UserInfo getUserInfo(String userId) {
		// With case-insensitive user ids the id is upper-cased before lookup, so "admin" and
		// "ADMIN" find the same row.
		if(!BspConstants.userId_Case_Sensitive){
			userId = userId.toUpperCase();
		}
		List<Map> list = GetUser.getUserDao().getUserAndEmployeeInfo(userId);
		if(list==null||list.size()==0)
			return null;		
		// 设置用户基本属性
		UserInfo userInfo = new UserInfo();
		// Only the first row is used when the query returns several.
		Map map = list.get(0);
		userInfo.setUserId((String)map.get("USER_ID"));
		userInfo.setEmployeeOrganId((String)map.get("ORGAN_ID"));
		userInfo.setEmployeeOrganName((String)map.get("USER_NAME"));
		userInfo.setUserName((String)map.get("USER_NAME"));
		userInfo.setEmployeeStruId((String)map.get("EMPLOYEE_ID"));
		return userInfo;
	}

	/**
	 *获得用户的限制数据
	 * @param userId 用户ID
	 * @param datatype 数据类型
	 * @return 用户的限制数据(UserDataPermitView[])
	 */
	@SuppressWarnings("unchecked")
	public UserDataPermitView[] getUserDataPermit(String userId, String datatype) {
		List user=GetUser.getUserDomain().getUserDataPermitByDataTypeAndScopeType(userId, datatype,null);
		// Each UserDataPermit is reduced to the requested user id, its object value and its data
		// type code; no rows give an empty array.
		UserDataPermitView[] permits = new UserDataPermitView[user.size()];
		for(int i=0;i<user.size();i++){
			UserDataPermit permit = (UserDataPermit)user.get(i);
			UserDataPermitView per = new UserDataPermitView();
			per.setUserId(userId);
			per.setObjectValue(permit.getObjectValue());
			per.setDataTypeCode(permit.getDataTypeCode());
			permits[i]=per;
		}
		return permits;
	}

	/**
	 * 判断用户是否具备某个角色
	 * @param userId 用户ID
	 * @param roleId 角色ID
	 * @return 是否拥有(boolean)
	 */
	public boolean isHasRole(String userId, String roleId) {
		return GetUser.getUserDomain().isHasRole(userId, roleId);
	}

	/**
	 * 根据部门ID获取员工基本信息
	 * @param departmentId 部门ID
	 * @return 用户信息(UserInfo[])
	 */
	public UserInfo[] getUsersbyEmployeeOrganId(String departmentId) {
		List temp = GetUser.getUserDao().getUsersbyEmployeeOrganId(departmentId);
		// The DAO list must already hold UserInfo objects, or toArray throws ArrayStoreException.
		return (UserInfo[])temp.toArray(new UserInfo[temp.size()]);
	}

	/**
	 * 判断用户是否拥有某个访问数据的权限
	 * @param uri 需要判定的URI
	 * @return 是否有权限
	 */
	public boolean hasPermission(String uri) {
	
		// When authorization.productModel is "false" every URI is allowed without consulting any
		// grants.
		if(SecurityConfig.getString("authorization.productModel").equals("false"))
			return true;
		// Grants come from the current GetBspInfo context rather than from a user id argument, so
		// this overload checks whoever that context describes.
		List grantOperationList = GetBspInfo.getBspInfo().getFunctionAuthorities();
		List operationList = GetUser.getOperationDomain().getSuitableOperations(uri);
		String combiningAlgorithm = SecurityConfig.getString("authorization.rule_combining_algorithm");

		boolean isPermit = false;
		// Any shared operation code grants access; when no operation is registered for the URI,
		// authorization.rule_combining_algorithm decides, and only the value "permit" allows
		// access.
		if(operationList.size() > 0)
		{
			for(int i = 0; i < operationList.size(); i ++)
			{
				Operation operation = (Operation)operationList.get(i);

				for(int j = 0; j < grantOperationList.size(); j ++)
				{
					Operation compareOperation = (Operation)grantOperationList.get(j);

					if(operation.getOperationCode().equals(compareOperation.getOperationCode()))
					{
						isPermit = true;
						break;
					}
				}
			}
		}
		else
		{
			if(combiningAlgorithm.equals("permit"))
			{
				isPermit = true;
			}
			else
			{
				isPermit = false;
			}
		}

		if(isPermit)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * 获取当前用户工作岗位所拥有的角色信息
	 * @return 角色信息(RoleView[]列表)
	 */
	public RoleView[] getAuthorizedRoles() {
		// Roles are those the user domain reports as usable for the user id of the current BspInfo
		// context, copied as id and name only.
		String userId = GetBspInfo.getBspInfo().getUserId();
		List temp = GetUser.getUserDomain().getUserAbleRoles(userId);
		int length=temp.size();
		RoleView[] roleViews=new RoleView[length];
		for(int i=0;i<length;i++){
			RoleView r=new RoleView();
			Role role=(Role)temp.get(i);
			r.setRoleId(role.getRoleId());
			r.setRoleName(role.getRoleName());
			roleViews[i]=r;
		}
			return roleViews;
	} 

	/**
	 * 根据部门ID获取岗位基本信息
	 * @param organId 部门ID
	 * @return 用户信息（UserInfo[] 列表）
	 */
	public UserInfo[] getUsersbyEmployeeStruId(String organId) {
		List temp = GetUser.getUserDao().getUsersbyEmployeeStruId(organId);
		// As above, the DAO list must hold UserInfo objects for the array copy to succeed.
		return (UserInfo[])temp.toArray(new UserInfo[temp.size()]);
	}

	/**
	 * 根据部门ID获取用户的基本信息
	 * @param organId 部门ID
	 * @return 用户信息（UserInfo[])
	 */
	public UserInfo[] getAllUsersOfDepartment(String organId) {
		List temp=GetUser.getUserDao().getAllUsersOfDepartment(organId);
		return (UserInfo[])temp.toArray(new UserInfo[temp.size()]);
	}
	
	/**
	 * 根据角色ID获取角色信息
	 * @param roleId 角色ID
	 * @return 角色信息（RoleView）
	 */
	public RoleView getRoleByRoleId(String roleId){
		Role role = GetUser.getRoleDao().getRoleByRoleId(roleId);
		RoleView roleView = new RoleView();
		// The view takes the id from the argument and only the name from the stored Role.
		roleView.setRoleId(roleId);
		roleView.setRoleName(role.getRoleName());
		return roleView;
	}

	/**
	 * 根据用户ID获取已分配的角色信息
	 * @param userId 用户ID
	 * @return 角色信息 （RoleView[]）
	 */
	public RoleView[] getAssignedRole(String userId) {
		List temp=GetUser.getUserDao().getAssignedRole(userId);
		// The DAO list must hold RoleView objects for the array copy to succeed.
		return (RoleView[])temp.toArray(new RoleView[temp.size()]);
	}

	/**
	 * 根据用户ID给用户授权角色
	 * @param userId 用户ID
	 * @param roleId 角色ID
	 */
	public void assignUserToRole(String userId, String roleId) {
		// Builds the role-target record: the user id becomes the target, the rule type is fixed to
		// "00", and a fresh RULE_ID comes from MaxValueUtil before the row is inserted.
		RoleTarget r=new RoleTarget();
		r.setRoleId(roleId);
		r.setRuleType("00");
		r.setRuleId(MaxValueUtil.nextStringValue("RULE_ID"));
		r.setTarget(userId);
		GetUser.getRoleTargetDao().insert(r);
	}

	/**
	 * 根据用户ID撤销角色的授权
	 * @param userId 用户ID
	 * @param roleId 角色ID
	 */
	public void withdrawPermission(String userId, String roleId) {
		GetUser.getRoleTargetDao().withdrawPermission(userId, roleId);
	}

	/**
	 * <p>获得当前登录的所有用户
	 * @return 用户列表
	 */
    public List<String> getOnlineUsers(){
    	return GetUser.getOnlineDao().getOnlineUsers();
    }
    
	/**
	 * <p>获取当前机构下的所有用户
	 * @param struId:组织机构ID
	 */
	public UserInfo[] getAllUsersByStruId(String struId) {
		List temp=GetUser.getUserDao().getAllUsersByStruId(struId);
		return (UserInfo[])temp.toArray(new UserInfo[temp.size()]);
	}
	/**
	 * 
	 * <p>根据角色ID获取该角色下的组织机构下的具有该角色的岗位
	 * @param roleId 角色ID
	 * @return 组织信息（OrganView[]）
	 */
	public OrganView[] getEmployeesWithRole(String roleId) {
		return GetUser.getUserEmployeeDao().getEmployeesWithRole(roleId);
	}
	
	/**
	 * <p>根据证书获取用户
	 * @param certInfo,证书信息
	 * @return 用户id
	 */
	public String[] getUserAccordingCertificate(String certInfo){
		// The second argument "00" is passed to the mapping query as is; matching entries come
		// back as a String array, empty when none match.
		List temp=GetUser.getUserMapping().queryUser(certInfo, "00");
		return (String[])temp.toArray(new String[temp.size()]);
	}
	
	/**
	 * <p>根据userName获得userId
	 * @param userName,用户名
	 * @return userId,用户id
	 */
	public String[] queryUserIdByUserName(String userName){
		// Returns null for no matches, otherwise the USER_ID column of each row in query order.
		List list = GetUser.getUserDao().queryUserIdByUserName(userName);
		if(list==null||list.isEmpty()){
			return null;
		}else{
			String[] userIds = new String[list.size()];
			for(int i=0;i<list.size();i++){
				Map map = (Map) list.get(i);
				userIds[i] = (String) map.get("USER_ID");
			}
			return userIds;
		}
	}
	
	/**
	 * <p>据模块代码获取功能
	 * @param moduleCodes,模块代码
	 * @param rcFlag，是否是RC？RC标识。
	 * @return 功能。
	 */
	public FunctionView[] queryAllFunctionByModuleCode(String[] moduleCodes,
			boolean rcFlag) {
		// The DAO is looked up by its implementation class name on each call.
		IModuleDao moduleDao = (IModuleDao) DaoFactory.getDao("org.lorvalix.bsp.permit.pap.function.dao.jdbc.ModuleJdbcDao");
		List list = moduleDao.queryAllFunctionByModuleCode(moduleCodes, rcFlag);
		FunctionView[] func = new FunctionView[list.size()];
		int i=0;
		for(Iterator it = list.iterator();it.hasNext();){
			Map map = (Map) it.next();
			FunctionView fv = new FunctionView();
			fv.setFunctionCode((String) map.get("FUNCTION_CODE"));
			fv.setFunctionName((String) map.get("FUNCTION_NAME"));
			fv.setModuleCode((String) map.get("MODULE_CODE"));
			// func is sized from list.size(), and the iterator fills it in list order with
			// FUNCTION_CODE, FUNCTION_NAME and MODULE_CODE.
			func[i++]=fv;
		}
		return func;
	}
	
	/**
	 * <p>获取系统内置用户
	 * @return UserInfo[]
	 */
	public UserInfo[] querySysUser() {
		// The two built-in ids are fixed here and each name is read separately, so the array has
		// exactly two entries in this order even if a name lookup returns null.
		String[] userId = {"SUPERADMIN","PUBLIC"};
		UserInfo[] userInfos = new UserInfo[userId.length];		
		for(int i=0;i<userId.length;i++){
			String user_Id = userId[i];
			UserInfo userInfo = new UserInfo();
			String userName = GetUser.getUserDao().queryUserNameByUserId(user_Id);
			userInfo.setUserId(user_Id);
			userInfo.setUserName(userName);
			userInfos[i] = userInfo;
		}
		return userInfos;
	}
	
	/**
	 * <p>获取系统内置角色
	 * @return RoleView[]
	 */
	public RoleView[] querySysRole() {
		// Uses the same two fixed ids as querySysUser, with names taken from the stored roles.
		String[] roleId = {"SUPERADMIN","PUBLIC"};
		RoleView[] roleViews = new RoleView[roleId.length];		
		for(int i=0;i<roleId.length;i++){
			String role_Id = roleId[i];
			RoleView roleView = new RoleView();
			roleView.setRoleId(role_Id);
			roleView.setRoleName((GetUser.getRoleDao().getRoleByRoleId(role_Id)).getRoleName());
			roleViews[i] = roleView;
		}
		return roleViews;
	}

	/**
	 * <p>验证密码
	 * @param userId 用户id
	 * @param password 密码
	 * @return true-用户名密码匹配；false-用户名密码不匹配(boolean)
	 */
	public boolean validatePassword(String userId, String password) {
		return GetUser.getUserDomain().validatePassword(userId, password);
	}

	/**
	 * <p>外部注册用户
	 * @param userId 用户id
	 * @param userName 用户名
	 * @param passWord 密码
	 * @param userTypeId 用户类型        
	 */
	public void externalRegisteUser(String userId, String userName,
			String passWord, String userTypeId) {
		// Only id, name, password and type are set; anything else about the new user is left to
		// addUser.
		UserView userView = new UserView();
		userView.setUserId(userId);
		userView.setUserName(userName);
		userView.setPassWord(passWord);
		userView.setUserTypeId(userTypeId);
		GetUser.getUserDomain().addUser(userView);
	}

	/**
	 * <p>添加代理权限代理
	 * @param sourceUserId 源用户id
	 * @param targetUserId 目标用户id
	 * @param proxyTimeCode 代理时间类型
	 * @param operationCode[] 代理权限
	 */
	public void addProxyPermissionAndProxy(String sourceUserId,
			String targetUserId, String proxyTimeCode, String[] operationCode) {
		GetUser.getProxyDomain().addProxyPermissionAndProxy(sourceUserId, targetUserId, proxyTimeCode, operationCode);
	}

	/**
	 * <p>删除用户代理关系以及相关权限
	 * @param sourceUserId 源用户id
	 * @param targetUserId 目标用户id
	 * @param proxyTimeCode  代理时间类型
	 */
	public void deleteUserProxyAndPermission(String sourceUserId,
			String targetUserId, String proxyTimeCode) {
		GetUser.getProxyDomain().deleteUserProxyAndPermission(sourceUserId, targetUserId, proxyTimeCode);
	}

	/**
	 * <p>获取所有应用系统
	 * @return 应用系统数组(AppView[])
	 */
	public AppView[] getAllApp() {
		List<AppView> list = GetUser.getAppDao().getAllApp();
		return list.toArray(new AppView[list.size()]);
	}

	/**
	 * <p>根据应用Id获取应用系统Uri
	 * @param appCode 应用系统id
	 * @return uri
	 */
	public String getURIByAppCode(String appCode) {
	    String result = null;
	    // A null or empty appCode returns null without querying the DAO.
	    if(appCode!=null&&!"".equals(appCode)) {
	    	result = GetUser.getAppDao().getURIByAppCode(appCode);
	    }
		return result;
	}

	/**
	 * 根据userId和appCode获取本地用户id
	 * @param userId 用户id
	 * @param appCode 应用系统id
	 * @return 本地用户id
	 */
    public String getUserIdByAppCodeAndMappingUserId(String userId,String appCode){
    	// Maps an application's user id back to the platform id; without a mapping the given id is
    	// returned unchanged, so the result is null only when userId is.
    	String localUserId=GetUser.getUserSsoDomain().getUserIdByAppUserIdAndAppCode(userId, appCode);
    	if(localUserId!=null){
    		return localUserId;
    	}else{
    		return userId;
    	}
    }
    
    @SuppressWarnings("unchecked")
	public RoleView[] getRoleListByStruIdAndRoleName(String organId, String roleName){
    	// The role domain must return RoleView objects for the array copy to succeed.
    	List list = GetUser.getRoleDomain().getRoleListByStruIdAndRoleName(organId, roleName);
    	return (RoleView[]) list.toArray(new RoleView[list.size()]);
    }
    
    /**
	 * 用户修改密码
	 * @param userId 用户id
	 * @param newPwd 新密码
	 * @return 修改结果
	 */
	public String updatePassword(String userId, String newPwd) {
		return GetUser.getUserDomain().updatePwd(userId, newPwd);
	}
	
	/**
	 * <p>判断当前用户是否有权限访问URI
	 * @param userId 用户id
	 * @param uri 需要判定的URI
	 * @return 是否授权(boolean)
	 */
	@SuppressWarnings("unchecked")
	public boolean hasPermission(String userId, String uri) {
		// Starts as false, so a null or empty uri denies access without any lookup.
		boolean hasPermisson = false;
		if(uri!=null&&!"".equals(uri)){
			// Unlike hasPermission(String), grants are read from the stored permissions of the
			// given userId; the null second argument is passed to the DAO unchanged.
			List userOperationList = GetUser.getUserDao().getUserPermission(userId, null);		
			List uriOperationList = GetUser.getOperationDomain().getSuitableOperations(uri);
			// Matching and the fallback to authorization.rule_combining_algorithm follow
			// hasPermission(String), but there is no productModel bypass in this overload.
			if(uriOperationList.size()>0){
				for(int i=0;i<uriOperationList.size();i++){
					Operation senseOperation = (Operation)uriOperationList.get(i);
					for(int j=0;j<userOperationList.size();j++){
						Operation operation = (Operation)userOperationList.get(j);
						//当前用户具有权限
						if(senseOperation.getOperationCode().equals(operation.getOperationCode())){
							hasPermisson = true;
							break;
						}
					}
				}
			}else{
				if(SecurityConfig.getString("authorization.rule_combining_algorithm").equals("permit"))
				{
					hasPermisson = true;
				}
				else
				{
					hasPermisson = false;
				}				
			}
		}
		return hasPermisson;
	}
	
	/**
	 * 获取用户拥有的角色，以及用户角色组包含的角色
	 * @param userId 用户Id
	 * @return roleViews 用户角色及用户角色组包含的角色数组
	 */
	@SuppressWarnings("unchecked")
	public RoleView[] getAssignedRolesWithInheritedRoles(String userId) {
		// Each row pairs a directly assigned role with an optional GRANTED_ROLE column.
		List list = GetUser.getUserDao().getAssignedRolesWithInheritanceInfo(userId);
		List rsList = new ArrayList();
		RoleView role;
		Role role1;		
		if(list != null)
		{
			Map map = null;
			for(Iterator it = list.iterator();it.hasNext();){
				map = (Map)it.next();
				role = new RoleView();
				role.setRoleId((String)map.get("ROLE_ID"));
				role.setRoleName((String)map.get("ROLE_NAME"));
				// Duplicates are skipped with List.contains, so this depends on how RoleView
				// defines equals; if equal ids compare equal, rows (R1, granted R2) and (R1,
				// granted R3) give R1, R2, R3.
				if(!rsList.contains(role)){
					rsList.add(role);
				}
				// GRANTED_ROLE counts only when it is non-null, non-empty and not the literal text
				// "null"; the role is then reloaded to take its stored id and name.
				if(map.get("GRANTED_ROLE")!=null&&!"".equals((String)map.get("GRANTED_ROLE"))&&!"null".equals((String)map.get("GRANTED_ROLE"))){
					role1 = GetUser.getRoleDao().getRoleByRoleId((String)map.get("GRANTED_ROLE"));
					role = new RoleView();
					role.setRoleId(role1.getRoleId());
					role.setRoleName(role1.getRoleName());
					if(!rsList.contains(role)){
						rsList.add(role);
					}
				}				
			}
		}
		RoleView[] roleViews = new RoleView[rsList.size()];
		for(int i=0;i<rsList.size();i++){
			roleViews[i] = (RoleView)rsList.get(i);
		}
		return roleViews;		
	}

	/**
	 * <p> 查询代理给当前用户的授权人（UserInfo）
	 * @param agentUserId 用户Id
	 * @return 用户信息数组
	 */
	@SuppressWarnings("unchecked")
	public UserInfo[] getBeAgentUsers(String agentUserId) {
		List list = GetUser.getUserProxyDao().queryBeAgentUsers(agentUserId);
		// Starts as an empty array, so a null DAO result gives no entries rather than null.
		UserInfo[] userInfo = {};
		if(list!=null){
			Map map = null;
			userInfo = new UserInfo[list.size()];
			for(int i=0;i<list.size();i++){
				map = (Map)list.get(i);			
				userInfo[i]=new UserInfo();
				userInfo[i].setUserId((String)map.get("USER_ID"));
				userInfo[i].setUserName((String)map.get("USER_NAME"));
				userInfo[i].setEmployeeStruId((String)map.get("EMPLOYEE_ID"));
			}				
		}
		return userInfo;
	}

	/**
	 * 获取免授权的URL列表，即authorization.excludeTargets中以分号分隔的地址
	 * @return URL列表
	 */
	public List<String> getNoAuthorizeList() {
		List<String> list = new ArrayList<String>();
		String excludeTargets = SecurityConfig.getString("authorization.excludeTargets");
		// split drops trailing empty pieces but keeps leading and inner ones, so "a;;b;" yields
		// "a", "", "b" and the empty piece is filtered below; a missing setting gives an empty
		// list.
		String[] excludes = excludeTargets == null ? new String[0] : excludeTargets.split(";");
		for (int i = 0; i < excludes.length; i++) {
			// 空的排除项会匹配所有地址,需跳过
			if (excludes[i].length() > 0) {
				list.add(excludes[i]);
			}
		}
		return list;
	}

	/**
	 * 根据单点登录映射获取用户在应用中的用户id，没有映射时即为平台用户id
	 * @param userId 用户id
	 * @param appCode 应用代码
	 * @return 应用用户id
	 */
	public String getAppUserId(String userId, String appCode) {
		// Opposite direction of getUserIdByAppCodeAndMappingUserId: platform id to application id,
		// falling back to the platform id when no mapping exists.
		String appUserId = GetUser.getUserSsoDomain().getAppUserIdByUserIdAndAppCode(userId, appCode);
		return appUserId != null ? appUserId : userId;
	}

	/**
	 * 获取用户在各应用中映射的用户id
	 * @param userId 用户id
	 * @return 应用代码到应用用户id
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> getAppUserIds(String userId) {
		Map<String, String> appUserIds = new HashMap<String, String>();
		List<UserSso> list = GetUser.getUserSsoDomain().query(userId, null);
		// Each mapping is keyed by its app code, so a later mapping with the same code replaces an
		// earlier one.
		for (UserSso userSso : list) {
			appUserIds.put(userSso.getAppCode(), userSso.getAppUserId());
		}
		return appUserIds;
	}

	/**
	 * 根据应用代码获取应用上下文
	 * @param appCode 应用代码
	 * @return 上下文，应用不存在时为null
	 */
	public String getContextByAppCode(String appCode) {
		App app = GetUser.getAppDao().get(appCode);
		return app == null ? null : app.getContext();
	}

	/**
	 * 获取部门下的用户
	 * @param organId 部门组织id
	 * @return 用户信息列表
	 */
	public List<Map<String, String>> getUnderlingUserByOrgan(String organId) {
		DataSet ds = GetUser.getUserDao().getUnderlingUserByOrgan(organId);
		List<Map<String, String>> users = new ArrayList<Map<String, String>>();
		// Each DataSet record's data map is converted with toStringMap, keeping record order.
		for (int i = 0; i < ds.getCount(); i++) {
			users.add(toStringMap(ds.getRecord(i).getData()));
		}
		return users;
	}

	/**
	 * 获取用户及其员工信息（USER_ID、USER_NAME、EMPLOYEE_ID、DEPARTMENT_ID、CORPORATION_ID、ORGAN_ID）
	 * @param userId 用户id
	 * @return 用户基本属性，用户不存在时为null
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> getUserBaseAttr(String userId) {
		// Same case handling and first-row choice as getUserInfo, but every column is returned as
		// text instead of a few copied fields.
		if(!BspConstants.userId_Case_Sensitive){
			userId = userId.toUpperCase();
		}
		List<Map> list = GetUser.getUserDao().getUserAndEmployeeInfo(userId);
		if (list == null || list.size() == 0)
			return null;
		return toStringMap(list.get(0));
	}

	/**
	 * 签发用户调用口令：用户id、过期时间与签名值以逗号连接，签名同令牌（私钥private_key.dat）
	 * @param userId 用户id
	 * @param now 签发时间，毫秒
	 * @param validityDay 有效天数
	 * @return 调用口令
	 */
	public String getUserCaptcha(String userId, long now, int validityDay) {
		// The 24L literal makes the whole product long, so large day counts do not overflow int;
		// validityDay 2 adds 172800000 ms to now. The parts are joined by commas in the order
		// decodeToken splits them.
		String expirationTime = Long.toString(now + validityDay * 24L * 60 * 60 * 1000);
		return userId + "," + expirationTime + "," + getSignatureValue(userId, expirationTime);
	}

	/**
	 * 根据员工用户id获取员工组织id
	 * @param userId 用户id
	 * @return 员工组织id
	 */
	public String getOrganIdByUserId(String userId) {
		// Reuses getUserInfo, so the same case handling and first-row rule apply; an unknown user
		// gives null.
		UserInfo userInfo = getUserInfo(userId);
		return userInfo == null ? null : userInfo.getEmployeeOrganId();
	}

	/**
	 * 获取菜单类型中自定义菜单下挂有功能的菜单项
	 * @param functionCode 自定义菜单的菜单id
	 * @param menuType 菜单类型id
	 * @return 菜单项（MENU_ID、MENU_NAME、REQUEST_ACTION、FUNCTION_CODE……）
	 */
	public List<Map<String, String>> getMenuInfoByFunctionCode(String functionCode, String menuType) {
		IMenuStruDao menuStruDao = (IMenuStruDao) DaoFactory.getDao("org.lorvalix.bsp.permit.menu.dao.jdbc.MenuStruJdbcDao");
		DataSet ds = menuStruDao.queryMenu(functionCode, menuType);
		List<Map<String, String>> menus = new ArrayList<Map<String, String>>();
		for (int i = 0; i < ds.getCount(); i++) {
			// Rows whose FUNCTION_CODE is null or empty are skipped, so only menu items bound to a
			// function are returned.
			Object code = ds.getRecord(i).get("FUNCTION_CODE");
			if (code != null && !"".equals(code)) {
				menus.add(toStringMap(ds.getRecord(i).getData()));
			}
		}
		return menus;
	}

	/**
	 * 解析调用口令（用户id,过期时间,签名值），以公钥public_key.dat验证
	 * @param token 调用口令
	 * @return 有效时为用户id，否则为null
	 */
	public String decodeToken(String token) {
		// Splits from the right: the last comma ends the expiration and the comma before it ends
		// the user id, so a user id containing commas stays whole; "a,b,123,ABC" gives "a,b",
		// "123" and "ABC". Fewer than two commas returns null, otherwise the result of
		// TokenVerificationUtil.verifyToken is returned as is.
		int signature = token.lastIndexOf(',');
		int expiration = signature < 0 ? -1 : token.lastIndexOf(',', signature - 1);
		if (expiration < 0)
			return null;
		return TokenVerificationUtil.verifyToken(token.substring(0, expiration),
				token.substring(expiration + 1, signature), token.substring(signature + 1));
	}

	/**
	 * 根据在线会话标识获取在线用户id
	 * @param sessionId 会话标识
	 * @return 用户id，不在线时为null
	 */
	public String getUserIdFromOnline(String sessionId) {
		// Gives null when no online record exists for the session identifier.
		Online online = GetUser.getOnlineDao().get(sessionId);
		return online == null ? null : online.getUserId();
	}

	/**
	 * Copies a row into a String map: keys go through String.valueOf, and null values stay null
	 * instead of becoming the text "null" that String.valueOf would produce for them.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, String> toStringMap(Map row) {
		Map<String, String> map = new HashMap<String, String>();
		for (Iterator it = row.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			map.put(String.valueOf(entry.getKey()), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
		}
		return map;
	}

	/**
	 * MD5(userId+expirationTime)的DSA签名，大写十六进制，私钥取自类路径下的private_key.dat
	 */
	private String getSignatureValue(String userId, String expirationTime) {
		try {
			// What gets signed is the digest of userId followed by expirationTime, encoded with
			// the platform default charset, not the raw text; the digest algorithm name comes from
			// Constants.DIGEST_METHOD.
			byte[] dataDigest = MessageDigest.getInstance(Constants.DIGEST_METHOD).digest(
					(userId + expirationTime).getBytes());
			// The private key is read as a serialized Java object through the context class loader
			// on every call; a missing resource or an object of the wrong type ends in the
			// RuntimeException below.
			InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("private_key.dat");
			ObjectInputStream objectInputStream = new ObjectInputStream(in);
			PrivateKey privateKey = (PrivateKey) objectInputStream.readObject();
			objectInputStream.close();
			Signature dsa = Signature.getInstance("DSA");
			dsa.initSign(privateKey);
			dsa.update(dataDigest);
			byte[] result = dsa.sign();
			StringBuffer hex = new StringBuffer();
			for (int i = 0; i < result.length; i++) {
				// Masking with 0xFF turns signed bytes into 0 to 255, and single digits get a
				// leading zero, so each byte gives two characters: byte 10 becomes "0a" and byte
				// -1 becomes "ff", later upper-cased to "0A" and "FF".
				String b = Integer.toHexString(result[i] & 0xFF);
				hex.append(b.length() == 1 ? "0" + b : b);
			}
			return hex.toString().toUpperCase();
		} catch (Exception e) {
			// Any checked or runtime failure during signing is wrapped, so getUserCaptcha throws
			// instead of returning a partial token.
			throw new RuntimeException("cannot sign with private_key.dat: " + e, e);
		}
	}
}
