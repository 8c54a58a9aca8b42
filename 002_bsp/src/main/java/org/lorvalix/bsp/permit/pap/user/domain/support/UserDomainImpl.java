/*
 * Manages user accounts for the permission system: it creates, updates and deletes user rows
 * together with their employee assignment, login policy, role grants, data permissions and proxy
 * records, and it answers role and permission queries. Collaborators come from two places: the DAO
 * setters marked @Reference, or lookups through DaoFactory and ScaComponentFactory when the
 * instance is built. Password prompt, expiry and lock times are taken from the global policy by
 * one shared helper. Deletes remove the dependent rows before the user row, and menu cache
 * refreshes run on separate threads. Registered listeners and dispatchers are held in instance
 * lists and called in the order they were added.
 */
package org.lorvalix.bsp.permit.pap.user.domain.support;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.id.util.MaxValueUtil;
import org.lorvalix.bsp.organization.dao.IPubOrganDao;
import org.lorvalix.bsp.organization.dao.StruDao;
import org.lorvalix.bsp.organization.data.Organ;
import org.lorvalix.bsp.organization.domain.IStruDomain;
import org.lorvalix.bsp.permit.Msg;
import org.lorvalix.bsp.permit.audit.dao.IPubAuditLogDao;
import org.lorvalix.bsp.permit.menu.domain.support.UserMenuHandler;
import org.lorvalix.bsp.permit.pap.confrole.domain.IConfRoleSet;
import org.lorvalix.bsp.permit.pap.datatype.dao.PubDataType;
import org.lorvalix.bsp.permit.pap.function.dao.IOperationDao;
import org.lorvalix.bsp.permit.pap.function.data.Operation;
import org.lorvalix.bsp.permit.pap.function.domain.IOperationDomain;
import org.lorvalix.bsp.permit.pap.role.dao.IRoleDao;
import org.lorvalix.bsp.permit.pap.role.dao.IRoleTargetDao;
import org.lorvalix.bsp.permit.pap.role.data.Role;
import org.lorvalix.bsp.permit.pap.role.data.RoleTarget;
import org.lorvalix.bsp.permit.pap.user.dao.IGlobalPolicyDao;
import org.lorvalix.bsp.permit.pap.user.dao.IUserDao;
import org.lorvalix.bsp.permit.pap.user.dao.IUserDataPermitDao;
import org.lorvalix.bsp.permit.pap.user.dao.IUserEmployeeDao;
import org.lorvalix.bsp.permit.pap.user.dao.IUserPolicyDao;
import org.lorvalix.bsp.permit.pap.user.data.GlobalPolicy;
import org.lorvalix.bsp.permit.pap.user.data.LoginUserInfo;
import org.lorvalix.bsp.permit.pap.user.data.User;
import org.lorvalix.bsp.permit.pap.user.data.UserDataPermit;
import org.lorvalix.bsp.permit.pap.user.data.UserEmployee;
import org.lorvalix.bsp.permit.pap.user.data.UserPolicy;
import org.lorvalix.bsp.permit.pap.user.data.UserView;
import org.lorvalix.bsp.permit.pap.user.domain.IGlobalPolicyDomain;
import org.lorvalix.bsp.permit.pap.user.domain.IUserDispatcher;
import org.lorvalix.bsp.permit.pap.user.domain.IUserDomain;
import org.lorvalix.bsp.permit.pap.user.domain.IUserListenter;
import org.lorvalix.bsp.permit.pap.user.domain.IUserRoleListener;
import org.lorvalix.bsp.permit.pap.userproxy.dao.IProxyPermissionDao;
import org.lorvalix.bsp.permit.pap.userproxy.dao.IUserProxyDao;
import org.lorvalix.bsp.permit.pap.userproxy.data.UserProxy;
import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.bsp.security.encoding.BspEncoder;
import org.lorvalix.bsp.share.organization.bean.StruView;
import org.lorvalix.bsp.share.permit.bean.UserData;
import org.lorvalix.bsp.util.BspConfig;
import org.lorvalix.bsp.util.BspConstants;
import org.lorvalix.bsp.util.DateUtil;
import org.lorvalix.bsp.util.GlobalUtil;
import org.lorvalix.bsp.util.ParamSetToMap;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.sca.ScaComponentFactory;
import org.osoa.sca.annotations.Reference;

/**
 * 用户管理领域模型实现
 * 
 */
public class UserDomainImpl implements IUserDomain {

	private IUserDao userDao;
	private IUserEmployeeDao userEmployeeDao;
	/**
	 * Dispatchers receive the view as XML plus the parameter map. createUserExt, updateUserExt and
	 * deleteUserExt call them after every IUserListenter in ext has run.
	 */
	private List<IUserDispatcher> list = new ArrayList<IUserDispatcher>();
	/**
	 * Plain user listeners. The *Ext methods call them before the dispatchers in list, and an
	 * exception from one stops the calls that follow.
	 */
	private List<IUserListenter> ext = new ArrayList<IUserListenter>();
	/**
	 * Notified by updateUserRole with the organ id of the user's structure and the role ids. They
	 * are only called when both of those are non-null.
	 */
	private List<IUserRoleListener> userRoleListeners=new ArrayList<IUserRoleListener>();
	/**
	 * Static, so it is read once when the class loads. When false, most methods upper-case user
	 * ids before lookups and writes. lockUserAccount, unLockUserAccount, validatePassword and
	 * queryUsers use GlobalUtil or BspConfig instead of this flag.
	 */
	private static boolean case_Sensitive = BspConstants.userId_Case_Sensitive;
	/**
	 * Looked up through DaoFactory when the instance is built, not injected. It maps structure ids
	 * and organ codes to organ and structure ids.
	 */
	private StruDao struDao = (StruDao) DaoFactory.getDao("org.lorvalix.bsp.organization.dao.StruDao");
	private IOperationDomain operationDomain = (IOperationDomain) ScaComponentFactory.getService(
			IOperationDomain.class, "OperationDomain/OperationDomain");
	/**
	 * Only used by getUser to turn corporation, department and position ids into organ names.
	 */
	private IPubOrganDao organDao = (IPubOrganDao)ScaComponentFactory.getService(IPubOrganDao.class,
					"OrganDao/OrganDao");
	//注入审计功能的dao接口
	private IPubAuditLogDao auditDao = (IPubAuditLogDao) DaoFactory.getDao("org.lorvalix.bsp.permit.audit.dao.PubAuditLogDao");
	
	/**
	 * updatePwd uses it to check a new password, and only when a global policy row exists.
	 */
	private IGlobalPolicyDomain globalPolicyDomain = (IGlobalPolicyDomain)ScaComponentFactory.getService(IGlobalPolicyDomain.class,"GlobalPolicyDomainImpl/GlobalPolicyDomainImpl");
	
	/**
	 * addUser and updateUser use it to reject role lists whose roles conflict within the given
	 * corporation.
	 */
	private IConfRoleSet confRoleSetDomain = (IConfRoleSet)ScaComponentFactory.getService(IConfRoleSet.class,"ConfRoleSetDomain/ConfRoleSetDomain");
		
	private IRoleDao roleDao;
	private IRoleTargetDao roleTargetDao;
	private IUserPolicyDao userPolicyDao;
	private BspEncoder bspEncoder;
	private IGlobalPolicyDao globalPolicyDao;
	private IProxyPermissionDao proxyPermissionDao;
	private IUserProxyDao userProxyDao;
	private IStruDomain struDomain;
	private IUserDataPermitDao userDataPermitDao;
	private IOperationDao operationDao;
	/**
	 * A second global policy DAO, looked up rather than injected. lockUserAccount reads from it,
	 * while setUserTimeInfo and updatePwd read the injected globalPolicyDao.
	 */
	private IGlobalPolicyDao GlobalPolicyJdbcDao = (IGlobalPolicyDao) ScaComponentFactory.getService(IGlobalPolicyDao.class,
	"GlobalPolicyJdbcDao/GlobalPolicyJdbcDao");

	@Reference
	public void setUserProxyDao(IUserProxyDao userProxyDao) {
		this.userProxyDao = userProxyDao;
	}

	public IProxyPermissionDao getProxyPermissionDao() {
		return proxyPermissionDao;
	}

	@Reference
	public void setProxyPermissionDao(IProxyPermissionDao proxyPermissionDao) {
		this.proxyPermissionDao = proxyPermissionDao;
	}
	
	public IGlobalPolicyDao getGlobalPolicyDao() {
		return globalPolicyDao;
	}

	@Reference
	public void setGlobalPolicyDao(IGlobalPolicyDao globalPolicyDao) {
		this.globalPolicyDao = globalPolicyDao;
	}
 
	public BspEncoder getBspEncoder() {
		return bspEncoder;
	}

	@Reference
	public void setBspEncoder(BspEncoder bspEncoder) {
		this.bspEncoder = bspEncoder;
	}	
	
	public IUserPolicyDao getUserPolicyDao() {
		return userPolicyDao;
	}

	@Reference
	public void setUserPolicyDao(IUserPolicyDao userPolicyDao) {
		this.userPolicyDao = userPolicyDao;
	}	
	
	public IRoleTargetDao getRoleTargetDao() {
		return roleTargetDao;
	}

	@Reference
	public void setRoleTargetDao(IRoleTargetDao roleTargetDao) {
		this.roleTargetDao = roleTargetDao;
	}

	public IOperationDao getOperationDao() {
		return operationDao;
	}
	
	@Reference
	public void setOperationDao(IOperationDao operationDao) {
		this.operationDao = operationDao;
	}

	@Reference
	public void setStruDomain(IStruDomain struDomain) {
		this.struDomain = struDomain;
	}

	@Reference
	public void setUserEmployeeDao(IUserEmployeeDao userEmployeeDao) {
		this.userEmployeeDao = userEmployeeDao;
	}
	
    @Reference
	public void setRoleDao(IRoleDao roleDao) {
		this.roleDao = roleDao;
	}
	
	public IRoleDao getRoleDao() {
		return roleDao;
	}

	@Reference
	public void setUserDataPermitDao(IUserDataPermitDao userDataPermitDao) {
		this.userDataPermitDao = userDataPermitDao;
	}
	
	/**
	 * Derives the time fields from the global policy, in minutes from now. For example, with life
	 * 43200 and grace 1440 the prompt time is now plus 30 days and the expiry is now plus 31 days.
	 * If no policy exists, nothing is set, not even pwdUptTime, so the caller's values stay.
	 */
	private void setUserTimeInfo(User user) {
		// 锁定时间， 过期时间，口令过期时间，口令提示时间由全局策略设置
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
		// Reads through the injected globalPolicyDao, so setGlobalPolicyDao must have run before
		// any add, update or password change.
		GlobalPolicy globalPolicy = this.getGlobalPolicyDao().query();
		if (globalPolicy == null) {
			// 没有全局策略配置则不设置
			return;
		}
		// 账号锁定
		GregorianCalendar calendar = new GregorianCalendar();
		// A lock time of zero or more gives lockTime = now plus that many minutes. For example, 30
		// at 10:00 gives 10:30 of today. A negative value leaves lockTime untouched.
		if (globalPolicy.getPwdLockTime() >= 0) {
			calendar.setTime(new Date());
			calendar.add(Calendar.MINUTE, globalPolicy.getPwdLockTime());
			user.setLockTime(dateformat.format(calendar.getTime()));
		}

		// 设置口令更新时间
		user.setPwdUptTime(DateUtil.getCurrentDateTime());

		// 设置口令过期时间，宽限时间为负数则口令永不过期
		if (globalPolicy.getPwdGraceTime() < 0) {
			// A negative grace time makes the expiry the far-future sentinel. When the life time
			// is not negative, the inner branch below is skipped, so this sentinel stays.
			user.setExpiredTime("99991231 23:59:59");
		}

		/**
		 * 口令提示时间 = 当前时间 + PWD_LIFE_TIME；
		 * 口令过期时间 = 当前时间 + PWD_LIFE_TIME + PWD_GRACE_TIME；
		 * PWD_LIFE_TIME为负数时两者均为99991231 23:59:59
		 */
		if (globalPolicy.getPwdLifeTime() < 0) {
			// A negative life time overrides everything else: both the prompt time and the expiry
			// become the sentinel, whatever the grace time is.
			user.setPwdTime("99991231 23:59:59"); // 口令提示时间
			user.setExpiredTime("99991231 23:59:59");
		} else {
			// 口令提示时间
			calendar.setTime(new Date());
			// The calendar is reset to now before the life time is added, so the lock-time offset
			// above does not carry into this sum.
			calendar.add(Calendar.MINUTE, globalPolicy.getPwdLifeTime());
			user.setPwdTime(dateformat.format(calendar.getTime()));

			if (globalPolicy.getPwdGraceTime() >= 0) {
				// Grace is added on top of the calendar, which already holds now plus life. So the
				// expiry is now + life + grace, never now + grace alone.
				calendar.add(Calendar.MINUTE, globalPolicy.getPwdGraceTime());
				// 口令过期时间
				user.setExpiredTime(dateformat.format(calendar.getTime()));
			}
		}
	}
	
	/**
	 * Fills a new User from the view. Blank account status, user type and isSys fall back to "11",
	 * "00" and "0". The password is encoded, and creation and policy times are stamped. The
	 * derived status, type and times are then copied back so the view returned by addUser shows
	 * what was stored.
	 */
	private void getUserInfoForAdd(UserView view, User user) {
		user.setUserId(view.getUserId());
		user.setUserName(view.getUserName());
		// Only the encoded form is put on the User. The raw password stays in the view.
		user.setPassWord(bspEncoder.encodePassword(view.getPassWord()));
		if(view.getAccountStatus()!=null && !view.getAccountStatus().equals("")){
			user.setAccountStatus(view.getAccountStatus());
		}
		else{
			user.setAccountStatus("11");
		}
		if(view.getUserTypeId()!=null && !view.getUserTypeId().equals("")){
			user.setUserTypeId(view.getUserTypeId());
		}
		else{
			user.setUserTypeId("00");
		}
		if(view.getIsSys()!=null && !view.getIsSys().equals("")){
			user.setIsSys(view.getIsSys());
		}
		else{
			user.setIsSys("0");
		}
		user.setCreateTime(DateUtil.getCurrentDateTime());
		// Runs after the creation time is set. It fills lockTime, pwdUptTime and pwdTime, which
		// are copied back just below. Without a global policy those three stay null in both
		// objects.
		setUserTimeInfo(user);
		//将计算得到的值回写入userView
		view.setAccountStatus(user.getAccountStatus());
		view.setUserTypeId(user.getUserTypeId());
		view.setCreateTime(user.getCreateTime());
		view.setLockTime(user.getLockTime());
		view.setPwdUptTime(user.getPwdUptTime());
		view.setPwdTime(user.getPwdTime());
	}
	
	//从UserView中取出UserEmployee对象
	private UserEmployee getEmployeeFromUserView(UserView view){
		
		UserEmployee employee = new UserEmployee();
		//传过来的是任职信息ID，所以要换成结构ID需要getStruView一下。
		String struId = view.getEmployeeId();
		if(view.getCorporationId()==null || view.getCorporationId().equals("") 
				|| view.getDepartmentId()==null || view.getDepartmentId().equals("")){
			StruView struView = struDomain.getStruView(struId);
			view.setCorporationId(struView.getCropId());
			view.setDepartmentId(struView.getDeptId());
			//使用结构ID
			view.setEmployeeId(struView.getStruId());
			employee.setUserId(view.getUserId());
			employee.setCorporationId(view.getCorporationId());
			employee.setDepartmentId(view.getDepartmentId());
			employee.setEmployeeId(view.getEmployeeId());
		}
		else{
			employee.setCorporationId(view.getCorporationId());
			employee.setDepartmentId(view.getDepartmentId());
			employee.setEmployeeId(struId);
			employee.setUserId(view.getUserId());
		}
		return employee;
	}
	
	/**
	 * Each call takes the next value of the "RULE_ID" sequence, so every RoleTarget built in this
	 * class gets its own rule id.
	 */
	private String getRoleTargetRuleId(){
		return MaxValueUtil.nextStringValue("RULE_ID");
	}
	
	/**
	 * Turns each granted role id into a RoleTarget with a fresh rule id, rule type "00" and the
	 * user id as target. A null or empty list gives an empty result, and a repeated role id gives
	 * two targets.
	 */
	private List<RoleTarget> getGrantedRolesList(UserView view){
		List<RoleTarget> list = new ArrayList<RoleTarget>();
		
		if(view.getGrantedRolesList()!=null && view.getGrantedRolesList().size()>0){
			for (String roleId : view.getGrantedRolesList()) {
				RoleTarget target = new RoleTarget();
				target.setRuleId(getRoleTargetRuleId());
				target.setRoleId(roleId);
				target.setRuleType("00");
				target.setTarget(view.getUserId());
				list.add(target);
			}
		}
		return list;
	}

	/**
	 * Builds the login policy with defaults: IP restriction "0" and an empty IP value when the
	 * view leaves them blank. maxSessionNumber is an int, so its string form is never null or
	 * empty, and the view's number, 0 included, is always the one copied.
	 */
	private UserPolicy getUserPolicy(UserView view){
		UserPolicy userPolicy = new UserPolicy();
		if(view.getIsUseIP()!=null && !view.getIsUseIP().equals("")){
			userPolicy.setIsUseIP(view.getIsUseIP());
		}
		else{
			userPolicy.setIsUseIP("0");
		}
		if(Integer.toString(view.getMaxSessionNumber())!=null && !Integer.toString(view.getMaxSessionNumber()).equals("")){
			userPolicy.setMaxSessionNumber(view.getMaxSessionNumber());
		}
		else{
			userPolicy.setMaxSessionNumber(1);
		}
		if(view.getIpPolicyValue()!=null && !view.getIpPolicyValue().equals("")){
			userPolicy.setIpPolicyValue(view.getIpPolicyValue());
		}
		else{
			userPolicy.setIpPolicyValue("");
		}
		userPolicy.setUserId(view.getUserId());
		return userPolicy;
	}
	
	/**
	 * Adds a user in this order: role-conflict check, id case, user row, employee row, data
	 * permissions, login policy. The conflict check runs only when a corporation id is given, and
	 * it throws BSP.PERMIT.056. The granted roles are only checked here; this method writes no
	 * RoleTarget rows.
	 */
	public UserView addUser(UserView view) {
		List grantedRolesList = view.getGrantedRolesList();
		String corporationId = view.getCorporationId();
		if(corporationId!=null && !"".equals(corporationId) && confRoleSetDomain.hasConfRoleByIds(grantedRolesList,corporationId)){
			throw new SystemException(Msg.getLocaleMsg("BSP.PERMIT.056",
			"该用户被授权的角色之间有冲突，请修改此用户角色列表。"));
		}

		//判断配置项：大小写敏感。如果为false，则将用户ID转成大写存入数据库
		if (!case_Sensitive) {
			// The id is upper-cased on the view before the User is built, so the user, employee,
			// policy and returned view all carry the same id.
			view.setUserId(view.getUserId().toUpperCase());
		}		
		//把view转换成User对象
		User user = new User();
		getUserInfoForAdd(view, user);
		
		// The user row goes in first; the employee and policy rows that follow use its id.
		userDao.insert(user);
		
		String departmentId = view.getDepartmentId();
		if(departmentId!=null && !departmentId.equals("")){
			if(departmentId.equalsIgnoreCase("departmentId")){
				departmentId = "";
			}
			// The employee row is only written when a department id is present. Building it may
			// replace the view's corporation, department and employee ids with values from the
			// structure lookup.
			UserEmployee employee = getEmployeeFromUserView(view);
			userEmployeeDao.insert(employee);
		}
		
		//用户数据权限保存
		if(view.getUserDataPermitList()!=null && view.getUserDataPermitList().size()>0){
			// The data permission list is saved exactly as supplied. Its entries are not stamped
			// with this user's id here.
			userDataPermitDao.save(view.getUserDataPermitList());
		}
		
		UserPolicy userPolicy = getUserPolicy(view);
		userPolicyDao.insert(userPolicy);
		// Returns the same view object, now with the upper-cased id (when case-insensitive) and
		// the defaulted and derived fields written back.
		return view;
	}

	/**
	 * 内部用户代理
	 * @param userId:新建用户的用户ID
	 * @param employeeId：新建用户所对应的任职ID
	 */
	private List<UserProxy> createInnerUserProxy(String userId, String employeeId) {
		
		// Finds every user-employee row that shares the given employee id and makes one proxy of
		// type "2" from userId to each of those users, valid from 20000101 to the far-future
		// sentinel. An employee id with no rows gives an empty list.
		Map<String,String> map=new HashMap<String,String>();
		
		map.put("EMPLOYEE_ID", employeeId);
		List list = userEmployeeDao.queryNoPage(map);
		
		List<UserProxy> listUserProxys = new ArrayList<UserProxy>();
		for(int i=0;i<list.size();i++){
			UserProxy userProxy = new UserProxy();
			userProxy.setProxyType("2");
			userProxy.setUserId(userId);
			userProxy.setProxyUserId(((UserEmployee)list.get(i)).getUserId());
			userProxy.setStartTime("20000101 00:00:00");
			userProxy.setEndTime("99991231 23:59:59");
			
			listUserProxys.add(userProxy);
		}
		return listUserProxys;
	}
	
	/**
	 * 根据用户名查询该用户掌握的所有角色
	 */
	public List<Role> getUserGrantedRoles(String userId) {
		return userDao.getUserGrantedRoles(userId);
	}
	
	/**
	 * 获取用户有权限管理的角色
	 * @param userId 用户Id
	 */
	public List<Role> getUserAbleRoles(String userId){
		// Unions the roles the user can manage directly with those reachable through proxies, and
		// keeps the first occurrence of each role id. For example, [A,B] plus [B,C] gives [A,B,C].
		// A superadmin then gets every role, a user whose isSys is "1" gets the sysadmin role
		// list, and anyone else gets the merged list.
		List<Role> l = new ArrayList();
		Map m = new HashMap();
		List<Role> roleList1 = new ArrayList();
		List<Role> roleList = roleDao.getUserAbleRoles(userId);
		
		//增加用户权限获取时获取代理权限
		roleList.addAll(roleDao.getUserProxyAbleRoles(userId));
		
		// The map holds role ids already taken, so a role that arrives both directly and by proxy
		// appears once, in its first position.
		for (Role role:roleList) {
			if (!m.containsKey(role.getRoleId())) {
				roleList1.add(role);
				m.put(role.getRoleId(),role.getRoleId());
			}
		}
		//判断该用户是否拥有超级管理员的角色，有则列出所有角色
		if (isSuperAdmin(roleList1)) {
			//为超级管理员角色 ,拥有最高的权限
			Map param = new HashMap();
			l.addAll(roleDao.queryNoPage(param));
		}else if(isAdmin(userId)){
			// isAdmin reads the stored user row, so the admin test here follows the database isSys
			// flag. The no-argument overload below uses the session flag instead.
			l.addAll(userDao.getSysAdminUserRole(userId));
		}else {
			l.addAll(roleList1);
		}
		return l;
	}
	
	/**
	 * 获取当前登录用户有权限管理的角色
	 */
	public List<Role> getUserAbleRoles(){
		// Same merge and tiering as the overload above, but for the logged-in user from the
		// session context. The admin branch uses the session's isAdmin flag, not the user row.
		String userId = GetBspInfo.getBspInfo().getUserId();
		List<Role> l = new ArrayList();
		Map m = new HashMap();
		List<Role> roleList1 = new ArrayList();
		List<Role> roleList = roleDao.getUserAbleRoles(userId);
		
		//增加用户权限获取时获取代理权限
		roleList.addAll(roleDao.getUserProxyAbleRoles(userId));
		
		for (Role role:roleList) {
			if (!m.containsKey(role.getRoleId())) {
				roleList1.add(role);
				m.put(role.getRoleId(),role.getRoleId());
			}
		}
		//判断该用户是否拥有超级管理员的角色，有则列出所有角色
		if (isSuperAdmin(roleList1)) {
			//为超级管理员角色 ,拥有最高的权限
			Map param = new HashMap();
			l.addAll(roleDao.queryNoPage(param));
		}else if(GetBspInfo.getBspInfo().isAdmin()){
			l.addAll(userDao.getSysAdminUserRole(userId));
		}else {
			l.addAll(roleList1);
		}
		return l;
	}
	
	/**
	 * 查询出该用户的全部权限
	 */
	public List<Operation> getUserPermission(String userId) {
		if(!case_Sensitive){
			userId=userId.toUpperCase();
		}
		// A null app-code list is passed, unlike getUserInfo, which passes a list for the DAO to
		// fill.
		return userDao.getUserPermission(userId, null);
	}

	/**
	 * 返回登录用户的权限集合
	 */
	public LoginUserInfo getUserInfo(String userId) {
		if(!case_Sensitive){
			userId=userId.toUpperCase();
		}
		// An unknown user returns null at once, with no employee or permission data.
		LoginUserInfo userInfo = userDao.getUserInfo(userId);
		if(userInfo==null){
			return userInfo;
		}
		// Only type "00" users get employment data. The query result is a map keyed by column
		// name, and a null map leaves those fields unset.
		if("00".equals(userInfo.getUser_type_code())){
			Map rd = userEmployeeDao.query(userId);
			if(rd!=null){
				userInfo.setEmployeeId((String)rd.get("EMPLOYEE_ID"));
				userInfo.setCorporationId((String)rd.get("CORPORATION_ID"));
				userInfo.setDepartmentId((String)rd.get("DEPARTMENT_ID"));
				userInfo.setEmployeeOrganId((String)rd.get("ORGAN_ID"));
			}
		}		
		List<String> appCodeList = new ArrayList<String>();
		// appCodeList is passed in empty and is expected to be filled by the DAO as a side output
		// while it collects the operations.
		List<Operation> operationList = userDao.getUserPermission(userId,appCodeList); 
		// An empty app-code list is stored as null, not as an empty list, so callers test for
		// null.
		if(appCodeList.size()>0){
			userInfo.setAppcodeList(appCodeList);
		}else{
			userInfo.setAppcodeList(null);
		}
		userInfo.setGrantFunctionAuthories(operationList);
		return userInfo;
	}

	public IUserDao getUserDao() {
		return userDao;
	}

	@Reference
	public void setUserDao(IUserDao userDao) {
		this.userDao = userDao;
	}

	public User getUserBaseInfo(String userId) {
		return userDao.getUserBaseInfo(userId);
	}

	/**
	 * 获取该用户任职机构下的任职信息
	 */
	public StruView getUserCorporation(UserView view) {
		String corporationId = view.getCorporationId();
		// Looks up the structure entry of type "00" under the view's corporation organ.
		return struDomain.getStruViewByOrgan(corporationId, "00");
	}
	
	/**
	 * A user counts as admin only when the stored isSys equals "1". A missing user, or a null
	 * isSys, gives false. The id is used as given, without case conversion.
	 */
	private boolean isAdmin(String userId) {
		User user = (User) getUserDao().get(userId);
		if (user != null) {
			return (user.getIsSys() != null && user.getIsSys().equals("1"));
		} else {
			return false;
		}
	}
	
	/**
	 * 根据用户现在用户名查询是否拥有超级管理员的角色
	 */
	public boolean isSuperAdmin(String userId) {
		// Checks the roles the user can manage (roleDao.getUserAbleRoles), not the roles granted
		// to them. isSuperadmin further down checks granted roles. Both match "superadmin"
		// ignoring case.
		List<Role> roles = roleDao.getUserAbleRoles(userId);
		boolean flag = false;
		for (Role role : roles) {
			if (role.getRoleId() != null
					&& role.getRoleId().equalsIgnoreCase("superadmin")) {
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	private boolean isSuperAdmin(List<Role> roleList) {
		// The same ignore-case "superadmin" test, applied to a list already loaded, so
		// getUserAbleRoles avoids a second query.
		boolean flag = false;
		for (Role role : roleList) {
			if (role.getRoleId() != null
					&& role.getRoleId().equalsIgnoreCase("superadmin")) {
				flag = true;
				break;
			}
		}
		return flag;
	}
	/**
	 *根据用户ID查询该用户的全部权限 
	 */
	public DataSet getUserPermit(String userId) {
		// A superadmin gets every operation, an admin (isSys "1") gets the sysadmin view, and any
		// other user gets only the permissions granted to them.
		DataSet ds;
		if (this.isSuperAdmin(userId)) {
			ds = this.getOperationDao().getAllOperationWithFuncInf();
		} else if(isAdmin(userId)){
			ds = this.getUserDao().getUserPermissionWithFuncInfBySysAdminUser(userId);
		} else{
			ds = this.getUserDao().getUserPermissionWithFuncInf(userId);
		}
		return ds;
	}

	public DataSet getUnderlingUserByOrgan(String organId) {
		return this.userDao.getUnderlingUserByOrgan(organId);
	}

	/**
	 * 批量删除用户和用户有关的信息
	 */
	public void deleteUsers(String[] userIds) {
		
		//userId为被删除用户
		userProxyDao.batchDeleteByUserId(userIds);	
		//proxyUserId为被删除用户所作的代理
		userProxyDao.batchDeleteByProxyUserId(userIds);
		
		// Proxy rows in both directions are already gone. Employee, policy, role grant and data
		// permission rows follow, and the user row is removed last. The ids are used as given,
		// with no case conversion.
		userEmployeeDao.batchDelete(userIds);
		userPolicyDao.batchDelete(userIds);
		roleTargetDao.deleteByUserIds(userIds);
		userDataPermitDao.deleteByUserIds(userIds);
		userDao.batchDelete(userIds);
		
		// The menu cache is cleared on a new thread, so this method returns before that work ends,
		// and the caller never sees a failure from it.
		new Thread(new UserMenuCacheFileDeleter(userIds)).start();
	}

	/**
	 * 在单独线程中删除用户菜单缓存
	 *
	 */
	private class UserMenuCacheFileDeleter implements Runnable{
		
		/**
		 * Holds the caller's array reference; the thread reads it when it runs.
		 */
		private String[] userIds;
		
		public UserMenuCacheFileDeleter(String[] userIds){
			this.userIds = userIds;
		}
		
		public void run() {
			new UserMenuHandler().delete(this.userIds);
		}
		
	}

	/**
	 * 根据用户名删除用户和用户有关的信息
	 */
	public void deleteUser(String userId) {
		String [] userIds = new String[]{userId};
		deleteUsers(userIds);
	}

	/**
	 * A user may be deleted only when no proxy permission rows name them as creator. A null or
	 * blank id counts as deletable.
	 */
	private boolean isDelete(final String userId){
		if(userId !=null && !userId.equals("")){
			DataSet ds = getProxyPermissionDao().query(new ParameterSet(){
				{
					put("PROXY_PERMISSION_CREATOR@=",userId);
				}
			});
			if(ds.getCount()>0){
				return false;
			}else{
				return true;
			}
		}else{
			return true;
		}
	}

	/**
	 * 验证删除操作的有效性
	 */
	public List<String> validateDelete(String[] userIds){
		// Returns the ids that fail the isDelete test, in input order; an id repeated in the input
		// appears once per occurrence. A null or empty array gives an empty list.
		List<String> unValidateUserIds = new ArrayList<String>();
		if(userIds!=null && userIds.length>0){
			for (String userId : userIds) {
				if(!isDelete(userId)){
					unValidateUserIds.add(userId);
				}
			}
		}
		return unValidateUserIds;
	}
	
	/**
	 * 获得系统用户列表
	 * @return DataSet
	 */
	public DataSet querySysUser() {
		// The test does not depend on the loop index. A caller whose id is SYSADMIN or SUPERADMIN,
		// ignoring case, gets two records with ids SUPERADMIN and PUBLIC, and everyone else gets
		// an empty set.
		DataSet result = new DataSet();
		String[] sysuser = { "SUPERADMIN", "PUBLIC" };
		String myUserid = GetBspInfo.getBspInfo().getUserId();
		for (int i = 0; i < sysuser.length; ++i) {
			if (myUserid.equalsIgnoreCase("SYSADMIN")
					|| myUserid.equalsIgnoreCase("SUPERADMIN")) {
				User user = new User();
				user.setUserId(sysuser[i]);
				result.addRecord(user);
			} 
		}
		return result;
	}	

	/**
	 * 查询所有普通用户
	 */
	public DataSet queryUser(ParameterSet parameterSet) {
		return userDao.query(parameterSet);
	}

	/**
	 * 查询一个用户的信息
	 * 
	 * @param parameterSet
	 * @return
	 */
	public DataSet getUser(ParameterSet parameterSet) {
		// USER_ID must be present, because toUpperCase is called on it when case-insensitive. A
		// missing user throws BSP.PERMIT.042. The result is a DataSet holding one record of form
		// fields.
		String userId = (String) parameterSet.getParameter("USER_ID");
		if (!case_Sensitive) {
			userId = userId.toUpperCase();
		}
		DataSet ds = new DataSet();
		// 获取一个用户的所有基本的信息
		User user = null;
		user = userDao.getUserBaseInfo(userId);
		if (user == null)
			throw new SystemException(Msg.getLocaleMsg("BSP.PERMIT.042", "不存在用户Id为{0}的信息",new Object[]{userId}));

		Record rd = new Record();
		rd.set("userId", user.getUserId());
		rd.set("userTypeCode", user.getUserTypeId());
		rd.set("userName", user.getUserName());
		rd.set("accountStatus", user.getAccountStatus());
		rd.set("isSys", user.getIsSys());
		// Both password fields carry the stored encoded value, so a form that shows them sends the
		// encoded value back.
		rd.set("passWord", user.getPassWord());
		rd.set("passwordConfirm", user.getPassWord());
		//设置用户的登录约束
		UserPolicy userPolicy = (UserPolicy) userPolicyDao.get(user.getUserId());
		if(userPolicy!=null){
			rd.set("isUseIP", userPolicy.getIsUseIP());
			rd.set("ipPolicyValue", userPolicy.getIpPolicyValue());
			rd.set("maxSessionNumber", userPolicy.getMaxSessionNumber());
		}
		UserEmployee userEmp = (UserEmployee) userEmployeeDao.get(user.getUserId());
		if(userEmp!=null){
			Organ orgnCro = organDao.getOrgan(userEmp.getCorporationId());
			Organ orgnDep = organDao.getOrgan(userEmp.getDepartmentId());
			if(orgnCro != null){
				rd.set("corporationId", orgnCro.getOrganId());
				rd.set("corporationName", orgnCro.getOrganName());
			}
			if(orgnDep != null){		
				rd.set("departmentId", orgnDep.getOrganId());
				rd.set("departmentName", orgnDep.getOrganName());
			}
			String stru = userEmp.getEmployeeId();
			rd.set("employeeId",stru);
			// A blank employee id gives an empty employeeName. Otherwise the structure's organ id
			// is looked up and that organ's name is used.
			if(stru==null ||"".equals(stru.trim())){
				rd.set("employeeName", "");
			}else{
				String struOrgnId = struDao.getStru(userEmp.getEmployeeId()).getOrganId();
				Organ orgnEmp = organDao.getOrgan(struOrgnId);
				rd.set("employeeName", orgnEmp.getOrganName());
			}
			
		}

		// The granted role ids are joined with commas. For example, [R1,R2,R3] gives "R1,R2,R3",
		// and no roles gives "".
		List<Role> grantedRoles = this.getUserGrantedRoles(user.getUserId());
		StringBuffer s = new StringBuffer();
		
		for (int index = 0; index < grantedRoles.size(); index++) {
			s.append(grantedRoles.get(index).getRoleId());
			
			// A comma is added after every id except the last, so there is no trailing separator.
			if(index!=grantedRoles.size()-1){
				s.append(",");
			}
		}
		rd.set("grantedRoles",s.toString());		
		ds.add(rd);
		return ds;
		
		
	}
	
	/**
	 * 查询用户具备的数据权限列表
	 */
	public DataSet queryUserDataPermit(ParameterSet parameterSet){
		return this.userDataPermitDao.query(parameterSet);
	}

	/**
	 * 用户列表中用户解锁开锁
	 * 
	 * @param userId
	 *            ,newStatus
	 */
	public void changeUserStatus(String userId, String newStatus,
			String oldStatus) {
		if (!case_Sensitive ) {
			userId = userId.toUpperCase();
		}
		// Both statuses go to the DAO, so it can act on the old status as well as the new one.
		userDao.changeUserStatus(userId, newStatus, oldStatus);
	}
	/**
	 * 用户管理页面中，限制用户账号。
	 * 根据全局口令策略中的锁定时间（分钟）设置用户锁定时间，锁定时间为负数时永久锁定。
	 * @param userId:需要限制的用户Id
	 * @return user；该Id所对应的user对象
	 */	
	public User lockUserAccount(String userId){
		
		//判断用户名是否为空，如果为空，则抛出异常提醒，
		//系统限制用户账号时，账号不能为空。		
		User user = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
		// A null id throws BSP.PERMIT.043 before any lookup. The id's case is then adjusted
		// through GlobalUtil rather than the static flag.
		if(userId==null){
			throw new SystemException(Msg.getLocaleMsg("BSP.PERMIT.043","锁定用户帐号传入的用户帐号是空值，请传入有效值。"));
		}
		String userIdNew= GlobalUtil.user_case_sensitive(userId);
		user=(User)getUserDao().get(userIdNew);
		if(user==null){
			throw new SystemException(Msg.getLocaleMsg("BSP.PERMIT.044","系统中不存在此用户。"));
		}
		//更改用户信息
		else{
			//根据系统管理中关于口令策略的全局变量来设置限制用户的时间
			user.setAccountStatus("10");
			// Reads the policy from the JDBC DAO. A missing policy is treated as lock time -1,
			// which means a permanent lock.
			GlobalPolicy gp=GlobalPolicyJdbcDao.query();
			// For example, lock time 30 at 10:00 gives lockTime 10:30, while 0 gives now and a
			// negative value gives the far-future sentinel.
			int lockTime = gp != null ? gp.getPwdLockTime() : -1;
			/**
			 * 锁定时间为负数时永久锁定
			 */	
			if(lockTime<0){	
				
				user.setLockTime("99991231 23:59:59");
			}else{
				GregorianCalendar calendar = new GregorianCalendar();
				calendar.setTime(new Date());
				calendar.add(Calendar.MINUTE, lockTime);
				user.setLockTime(sdf.format(calendar.getTime()));
			}
			// The account status "10" and the new lock time are written together; the DAO's update
			// result is returned.
			return (User) getUserDao().update(user);
		}	
	}
	
	/**
	 * 用户管理页面中，解除限制用户账号。
	 * @param userId:需要解除限制的用户Id
	 * @return user；该Id所对应的user对象
	 */	
	public User unLockUserAccount(String userId){
		//判断用户名是否为空，如果为空，则抛出异常提醒，
		//系统解除限制用户账号时，账号不能为空。		
		User user = null;
		if(userId==null){
			throw new SystemException(Msg.getLocaleMsg("BSP.PERMIT.045","对用户帐号解除锁定传入的用户帐号是空值，请传入有效值。"));
		}
		String userIdNew= GlobalUtil.user_case_sensitive(userId);
		user=(User)getUserDao().get(userIdNew);
		if(user==null){
			throw new SystemException(Msg.getLocaleMsg("BSP.PERMIT.044","系统中不存在此用户。"));
		}
		else{	
			// Unlocking sets the status to "11" and clears the lock time, whatever status the
			// account had before.
			user.setAccountStatus("11");
			user.setLockTime(null);
			return (User) getUserDao().update(user);
		}	
	}
	
	
	/**
	 * 重口令更新操作封装成方法
	 * @param view
	 * @param user
	 */
	private void getUserInfoForUpdate(UserView view, User user) {
		// Three exclusive branches. A changed password is compared in raw form with the view's
		// oldPassWord; if it differs, it is encoded and the times are recomputed, and the account
		// status is left unset on the User. Otherwise a given status is applied. Otherwise the
		// status becomes "11". isSys is defaulted the same way in every case.
		user.setUserId(view.getUserId());
		user.setUserName(view.getUserName());
		String password = view.getPassWord();
		// A null password never counts as a change, so the stored password is kept and the status
		// branches below are tried instead.
		if(password!=null && !password.equals(view.getOldPassWord()) ){
			user.setPassWord(bspEncoder.encodePassword(view.getPassWord()));
			//如果密码有更新，则更新密码更新时间
			user.setPwdUptTime(DateUtil.getCurrentDateTime());
			view.setPwdUptTime(user.getPwdUptTime());
			// Recomputes the prompt, expiry and lock times, and sets pwdUptTime again when a
			// global policy exists.
			setUserTimeInfo(user);
			
		}
		else if(view.getAccountStatus()!=null && !view.getAccountStatus().equals("")){
			String newAccountStatus = view.getAccountStatus();
			String oldAccountStatus = view.getOldAccountStatus();
			user.setAccountStatus(newAccountStatus);
			//如果账号从关闭状态修改为打开状态，刷新用户更新密码时间
			if(newAccountStatus!=null && oldAccountStatus!=null && "00".equals(oldAccountStatus) && "11".equals(newAccountStatus) ){
				// Only the change from "00" (closed) to "11" (open) restarts the password clock,
				// so a reopened account is not judged on its old password dates.
				user.setPwdUptTime(DateUtil.getCurrentDateTime());
				view.setPwdUptTime(user.getPwdUptTime());
				setUserTimeInfo(user);
			}
		}
		else{
			user.setAccountStatus("11");
		}
		if(view.getIsSys()!=null && !view.getIsSys().equals("")){
			user.setIsSys(view.getIsSys());
		}
		else{
			user.setIsSys("0");
		}
	}
	/**
	 * 对用户信息进行更新
	 * @param view:组件更新用户信息时要进行修改的用户信息
	 */
	public UserView updateUser(UserView view) {
		// Updates the user first, then its employee link, proxies, data permissions and policy.
		// The role-conflict check and its exception match addUser.
		List grantedRolesList = view.getGrantedRolesList();
		String corporationId = view.getCorporationId();
		if(corporationId!=null && !"".equals(corporationId) && confRoleSetDomain.hasConfRoleByIds(grantedRolesList,corporationId)){
			throw new SystemException(Msg.getLocaleMsg("BSP.PERMIT.056",
			"该用户被授权的角色之间有冲突，请修改此用户角色列表。"));
		}		
		
		User user = new User();
		this.getUserInfoForUpdate(view, user);
		
		//先更新用户信息，再更新对应关系
		this.userDao.updateUser(view, user);
		String employeeId=view.getEmployeeId();
		String olddeploees=view.getOldEmployeeId();
		if(employeeId!=null && !employeeId.equals("")){
			// The employee row and the inner proxies are rebuilt only when the employee id has
			// changed.
			if(!employeeId.equals(olddeploees)){
				UserEmployee employee = this.getEmployeeFromUserView(view);
				// The proxy list is built from the employee id before the employee row is written.
				List listUserProxy=createInnerUserProxy(user.getUserId(),employeeId);//内部代理用户信息，即和用户对应的员工相同的其他用户
				// If an old id existed, the row is updated in place. If not, any stale row is
				// deleted and a new one inserted. In both cases the type "2" proxies are replaced
				// by the list built above.
				if(olddeploees!=null&&!olddeploees.equals("")){
					userEmployeeDao.update(employee);//有则替换。
					userProxyDao.deleteUserProxy(view.getUserId(),"2");
					userProxyDao.batchInsert(listUserProxy);//代理用户
				}else{//没有任职信息时，要新增。
					userEmployeeDao.deleteUserEmployee(view.getUserId());
					userEmployeeDao.insert(employee);
					userProxyDao.deleteUserProxy(view.getUserId(),"2");
					userProxyDao.batchInsert(listUserProxy);//代理用户
				}
			}
		}		
		// A blank employee id keeps the existing employee row but stores "" as its employee id, so
		// the corporation and department remain.
		if(employeeId ==null || employeeId.equals("")){
			//如果员工信息Id为空，根据用户ID获取该用户原来的员工信息代理类对象
			UserEmployee em = (UserEmployee)userEmployeeDao.get(view.getUserId());
			if(em!=null){
				//当用户对应到任职信息不存在时，将原来的EmployeeId字段清空，存为空字符串''
				String userId=em.getUserId();
				em.setEmployeeId("");
				em.setCorporationId(em.getCorporationId());
				em.setDepartmentId(em.getDepartmentId());
				em.setUserId(userId);
				userEmployeeDao.update(em);
			}
		}
		
		//用户数据权限保存
		if(view.getUserDataPermitList()!=null && view.getUserDataPermitList().size()>0){
			userDataPermitDao.save(view.getUserDataPermitList());
		}
		
		UserPolicy userPolicy = getUserPolicy(view);
		// The policy is always updated, with the same defaults that getUserPolicy applies on add.
		userPolicyDao.update(userPolicy);
		
		return view;
	}

	/**
	 * 取得用户数据权限设置信息，不分页
	 */
	@SuppressWarnings("unchecked")
	public List getUserDataPermitNF(String userId) {
		return this.userDao.getUserDataPermitNF(userId);
	}
	/**
	 * 根据用户id、数据类型代码、适用范围类型查找用户数据权限
	 */
	public List<UserDataPermit> getUserDataPermitByDataTypeAndScopeType(String userId, String dataTypeCode, String scopeType){
		// A null or blank user id throws BSP.PERMIT.046. Only the non-blank filters are put in the
		// map, so blank data type or scope filters widen the query.
		if(userId==null || userId.equals("")){
			throw new SystemException(Msg.getLocaleMsg("BSP.PERMIT.046","传入的用户名不存在，不能获取相应的数据权限！"));
		}
		Map<String,String> map = new HashMap<String,String>();
		if(userId!=null &&!userId.equals("")){
			map.put("USER_ID", case_Sensitive ? userId : userId.toUpperCase());
		}
		if(dataTypeCode!=null && !dataTypeCode.equals("")){
			map.put("DATA_TYPE_CODE", dataTypeCode);
		}
		if(scopeType!=null && !scopeType.equals("")){
			map.put("SCOPE_TYPE", scopeType);
		}
		return this.userDataPermitDao.queryNoPage(map);
	}

	/**
	 * 根据某一数据类型，查询出具体的小类列表
	 * @param type
	 * @param param
	 * @return
	 */
	public DataSet getObjectValue(PubDataType type, ParameterSet param){
		return this.userDataPermitDao.getObjectValue(type, param);
	}
		

	//批量生成查询用户的具体信息列表，主要用户资源画面的结构显示
	public DataSet queryUsers(ParameterSet parameterSet) {
		// The logged-in user's data permissions are passed to the DAO to narrow the listed users.
		// The userId filter is upper-cased unless the "bsp.userId_case_sensitive" setting reads
		// "true", ignoring case.
		String userId=GetBspInfo.getBspInfo().getUserId();
		//获取用户ID的关键字，如果userId是空就不要放进去
		String userIdParam = (String)parameterSet.get("userId");
		
		if(userIdParam != null && !userIdParam.equals("")){
			String userIdCase = BspConfig.getString("bsp.userId_case_sensitive");
			//如果配置文件中没有配置大小写敏感，则把字符串变成大写，变成符合查询的数据
			if(userIdCase==null || !userIdCase.equalsIgnoreCase("true")){
				parameterSet.setParameter("userId", userIdParam.toUpperCase());
			}
		}
		//获取当前用户的数据权限
		List userDataPermitList = struDomain.getUserDataPermitNF(userId);
		DataSet userList = userDao.getUsers(parameterSet,userDataPermitList);
		return userList;
	}
	/**
	 * 增加用户处理的处理器
	 */
	public void addUserDispatcher(IUserDispatcher userDispatcher) {
		list.add(userDispatcher);
	}

	//判断指定用户是否有指定的某个角色，有则返回true。
	public boolean isHasRole(String userId, String roleId) {
		// Collects the user's direct roles plus, for each of them, the roles returned by
		// getInheritRolesByRoleId. For example, direct [A] with A inheriting [B,C] gives [A,B,C],
		// so "C" yields true. The match uses exact case.
		List<Role> roleList = userDao.getUserRolePermissionNoInherit(userId);
		List<String> list = new ArrayList<String>();
		//由于需要判断角色继承，所以获取所有角色，组成的roleId列表进行判断角色是否存在于授权的角色中
		for(int i=0;i<roleList.size();i++){
			Role role = roleList.get(i);
			list.add(role.getRoleId());
			/**
			 * 还需要获取所有的继承来的角色ID
			 */
			List<Role> rolelist = userDao.getInheritRolesByRoleId(role.getRoleId());
			for(int j=0;j<rolelist.size();j++){
				list.add(((Role)rolelist.get(j)).getRoleId());
			}
		}
		return list.contains(roleId);
	}

	/**
	 * 修改用户的密码
	 * @param userId
	 * @param password
	 */
	public void updatePassword(String userId,String password) {
		// A blank user id or password throws BusinessException BSP.PERMIT.047. Unlike updatePwd,
		// the new password is not checked against the global policy.
		if(userId==null || "".equals(userId)){
			throw new BusinessException(Msg.getLocaleMsg("BSP.PERMIT.047","传入的参数为空"));
		}else if(password==null || "".equals(password)){
			throw new BusinessException(Msg.getLocaleMsg("BSP.PERMIT.047","传入的参数为空"));
		}
		if (!case_Sensitive) {
			userId = userId.toUpperCase();
		}
		User user = (User)userDao.get(userId);
		if(user == null){
			throw new SystemException(Msg.getLocaleMsg("BSP.PERMIT.044","系统中不存在此用户。"));
		}
		// The time fields are recomputed on the loaded user before the DAO writes the encoded
		// password, so the new prompt and expiry times start from now.
		setUserTimeInfo(user);
		userDao.updatePassword(user,bspEncoder.encodePassword(password));
	}
	
	/**
	 * 增加用户监听事件
	 */
	public void addUserListenter(IUserListenter listenter) {
		ext.add(listenter);
	}
	
	/**
	 * 增加用户被授权角色监听事件
	 * @param listener 用户被授权角色监听接口
	 */
	public void addUserRoleListenter(IUserRoleListener listener){
		userRoleListeners.add(listener);
	}
	/**
	 * 创建用户监听事件
	 */
	public void createUserExt(UserView userView, ParameterSet parameterSet) {
		// Each listener call converts the parameter set to a map again. The ext listeners run
		// first, then each dispatcher also gets the view as XML.
		for (int i = 0; i < ext.size(); i++) {
			ext.get(i).create(ParamSetToMap.paramSetToMap(parameterSet));
		}
		for (int i = 0; i < list.size(); i++) {
			list.get(i).create(userView.toXml(), ParamSetToMap.paramSetToMap(parameterSet));
		}
	}

	public void deleteUserExt( String[] userIds) {
		// Deletion notifications pass only the ids; the ext listeners run before the dispatchers.
		for (int i = 0; i < ext.size(); i++) {
			ext.get(i).delete( userIds);
		}
		for (int i = 0; i < list.size(); i++) {
			list.get(i).delete( userIds);
		}
	}

	public void updateUserExt(UserView userView, ParameterSet parameterSet) {
		// Same order as creation: ext listeners with the map, then dispatchers with the XML and
		// the map.
		for (int i = 0; i < ext.size(); i++) {
			ext.get(i).update(ParamSetToMap.paramSetToMap(parameterSet));
		}
		for (int i = 0; i < list.size(); i++) {
			list.get(i).update(userView.toXml(), ParamSetToMap.paramSetToMap(parameterSet));
		}
	}

	public DataSet getSysuerAssignedRoleId(String roleId){
 		// Tests only the two fixed ids, SUPERADMIN and PUBLIC. Inherited roles count through
 		// isHasRole, and the stored user record is added for each id that holds roleId.
 		DataSet result = new DataSet(); 
		//是否拥有此角色 
		String[] sysuser = {"SUPERADMIN", "PUBLIC" };
		for (int i = 0; i < sysuser.length; ++i) {
			if (this.isHasRole(sysuser[i], roleId)) {
				User user = (User)this.userDao.get(sysuser[i]);
				result.addRecord(user);
			}
		}
		return result;
	}
	
	/**
	 * 验证密码是否正确
	 */
	public boolean validatePassword(String userId, String password) {
		// Encodes the candidate password and compares it with the stored encoded value. An unknown
		// user, or a null encoding, gives false. The encoder is looked up on each call instead of
		// using the injected field.
		User user = (User) userDao.get(GlobalUtil.user_case_sensitive(userId));
		if (user != null) {
			BspEncoder encode = (BspEncoder) ScaComponentFactory.getService(
					BspEncoder.class, "BspEncoder/BspEncoder");
			String encryPwd = encode.encodePassword(password);
			if (encryPwd != null && encryPwd.equals(user.getPassWord())) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 用户授权
	 * @param param
	 * @param grantRecords
	 * @param revokeRecords
	 * @param roleIds
	 */
	public void updateUserRole(UserView param, Record[] grantRecords,Record[] revokeRecords,String[] roleIds) {
		
		// Grants are inserted before revokes are deleted. Listeners are told only when both the
		// structure id and roleIds are non-null. The menu cache refresh is then started on its own
		// thread.
		String userId = param.getUserId();
		String struId = param.getEmployeeId();
		//授权
		if(grantRecords != null && grantRecords.length >0){
			List<RoleTarget> targetList = getRoleTargetList(userId,grantRecords);
			roleTargetDao.batchInsert(targetList);
		}
		//收权
		if(revokeRecords != null && revokeRecords.length >0){
			// Each revoked role's rule id is found from the (role, user) pair before the batch
			// delete.
			String[] ruleIds = getUserRoleId(userId,revokeRecords);
			roleTargetDao.batchDelete(ruleIds);
		}
		
		/*
		 * 通知角色授权的监听
		 */
		if(struId != null && roleIds != null){
			// The listeners receive the organ behind the user's structure, not the structure id
			// itself.
			String organId=struDao.getOrganIdByStruId(struId);
			for(int i=0;i<userRoleListeners.size();i++){
				userRoleListeners.get(i).updateUserRole(organId,roleIds);
			}
		}
		
		/*
		 * 更新缓存文件中用户的菜单信息
		 */
		updateUserCacheMenu(userId);
		
	}
	
	/**
	 * 获得需要回收的授权规则ID
	 * @param userId 用户id
	 * @param revokeRecords 待回收的角色记录数据集
	 */
	private String[] getUserRoleId(String userId,Record[] revokeRecords){
		// Produces one rule id per revoke record, in the same order. Each record is turned into a
		// Role only to read its roleId.
		String[] userRoleIds = null;
		int len = revokeRecords.length;
		userRoleIds = new String[len];
		for(int i = 0;i< len ;i++){
			Role role = (Role)revokeRecords[i].toBean(Role.class);
			String roleId = role.getRoleId();
			String ruleId = roleTargetDao.getRoleTarget(roleId, userId).getRuleId();
			userRoleIds[i] = ruleId;
		}
		return userRoleIds;
	}

	/**
	 * 根据选择的角色id生成角色授权关系表数据集
	 * @param userId 用户id
	 * @param grantRecords
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public List<RoleTarget> getRoleTargetList(String userId,Record[] grantRecords){
		// Reads the "roleId" field of each record and makes one RoleTarget for each, with a fresh
		// rule id and rule type "00". The same role appearing twice gives two targets.
		List<RoleTarget> roleTargetList = new ArrayList<RoleTarget>();
		String roleId = "";
		List<String> roleIdList = new ArrayList<String>();
		for(int i =0;i< grantRecords.length;i++){
			roleIdList.add((String)grantRecords[i].get("roleId"));
		}
		Iterator<String> it = roleIdList.iterator();
		while(it.hasNext()){
			roleId = (String) it.next();
			RoleTarget target = new RoleTarget();
			target.setRuleId(this.getRoleTargetRuleId());
			target.setRoleId(roleId);
			target.setRuleType("00");
			target.setTarget(userId);
			roleTargetList.add(target);
		}
		return roleTargetList;
	}
	
	/** 
	 * 判断该用户是否拥有超级管理员的角色
	 * @return boolean true   超级管理员角色
	 * @param userId 用户Id
	 */

	public boolean isSuperadmin(String userId){
		// Works from the roles granted to the user. isSuperAdmin(String) above works from the
		// roles the user can manage, so the two can disagree for the same user.
		List<Role> roles = this.getUserGrantedRoles(userId);
		boolean flag = false;
		for (Role role : roles) {
			String roleId = role.getRoleId();
			if (roleId != null && roleId.equalsIgnoreCase("superadmin")) {
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	/**
	 * 根据用户ID、功能分类ID、功能id查询出用户权限
	 */
	public DataSet getUserPermit(String userId, String categorieId,
			String functionId) {
		// The same three tiers as getUserPermit(userId), narrowed by function category and
		// function id. The superadmin tier reads from operationDomain instead of the operation
		// DAO.
		DataSet ds =new DataSet();
		if (this.isSuperadmin(userId)) {
			ds = this.operationDomain.getOperationWithFuncInf(categorieId, functionId);
		} else if(isAdmin(userId)){
			ds = this.getUserDao().getUserPermissionWithFuncInfBySysAdminUser(userId, categorieId, functionId);
		} else{
			ds = this.getUserDao().getUserPermissionWithFuncInf(userId, categorieId, functionId);
		}
		return ds;
	}
	
	/**
	 * 用户管理页面中，修改用户口令。
	 * @param userId:需要修改的用户的用户Id
	 * @param password:需要修改的用户口令密码
	 */	
	public String updatePwd(String userId,String password){
		// A blank id or password throws BSP.PERMIT.047, and an unknown user throws BSP.PERMIT.044.
		// The policy check runs only when a global policy exists, and it may throw. An exception
		// in the time update or the write returns "fail" instead of propagating.
		if(userId==null || "".equals(userId)){
			throw new BusinessException(Msg.getLocaleMsg("BSP.PERMIT.047","传入的参数为空"));
		}
		else if(password==null || "".equals(password)){
			throw new BusinessException(Msg.getLocaleMsg("BSP.PERMIT.047","传入的参数为空"));
		}else{
			/*
			 * 大小写不敏感时把userId变成大写进行存储。
			 */
			if (!case_Sensitive) {
				userId = userId.toUpperCase();
			}
			/*
			 * 更改密码时的检查
			 */
			if(globalPolicyDao.query() != null){
				globalPolicyDomain.validatePwd(password, userId);
			}
			User user = (User)userDao.get(userId);
			if(user != null){
				// Only the time recomputation and the password write are inside the try. Errors
				// from the earlier steps still propagate to the caller.
				try{
					setUserTimeInfo(user);
					userDao.updatePassword(user, bspEncoder.encodePassword(password));
				}catch(Exception e){
					return "fail";
				}
				return "success";
			}
			else{
				throw new SystemException(Msg.getLocaleMsg("BSP.PERMIT.044","系统中不存在此用户。"));
			}
		}
	}
	
	/**
	 * 新增用户
	 * @param userData
	 * */
	public String addUserForReceiver(UserData userData){
		
		// Creates a user from external UserData with fixed defaults. The name falls back to the
		// id. The password update time equals the creation time, and no global policy times are
		// applied. Organ codes are turned into ids through struDao. The result is "success", or
		// "fail" if any insert throws.
		User user = new User();
		UserPolicy policy = new UserPolicy();
		UserEmployee employee = new UserEmployee();
		
		String userId = userData.getUserId();
		String userName = userData.getUserName();
		
		if (!case_Sensitive) {
			userId = userId.toUpperCase();
		}
		user.setUserId(userId);//ID
		if(userName==null || "".equals(userName)){
			user.setUserName(userId);//name
		}else{
			user.setUserName(userName);
		}
		user.setPassWord(bspEncoder.encodePassword(userData.getPassword()));//PASSWD
		user.setAccountStatus("11");//账号状态
		user.setIsSys("0");//是否系统用户，'0'否，'1'是
		user.setUserTypeId("00");//用户类型（00：普通用户 01：应用系统用户 02 流程用户）
		user.setCreateTime(DateUtil.getCurrentDateTime());//创建时间
		user.setPwdUptTime(user.getCreateTime());//创建时间作为用户密码的更新时间
		
		employee.setUserId(userId);
		String employeeId=userData.getEmployeeCode();//任职ID
		String departmentId=userData.getDepartmentCode();//部门ID
		String corporationId=userData.getCorporationCode();//公司ID
		if(employeeId!=null && !"".equals(employeeId)){
			// The employee code is resolved to a structure id, while the department and
			// corporation codes are resolved to organ ids. A blank code leaves that field null.
			employee.setEmployeeId(struDao.getStruIdByOrganCode(employeeId));
		}
		if(departmentId!=null && !"".equals(departmentId)){
			employee.setDepartmentId(struDao.getOrganIdByOrganCode(departmentId));
		}
		if(corporationId!=null && !"".equals(corporationId)){
			employee.setCorporationId(struDao.getOrganIdByOrganCode(corporationId));
		}
		
		policy.setUserId(userId);//ID
		policy.setIsUseIP("0");//登录约束方式，0：不限制；1：允许列表；2：禁止列表
		policy.setMaxSessionNumber(1);//允许同时登录的会话次数
		
		try{
			// Inserts the user row, then the policy and employee rows. A failure in a later insert
			// still returns "fail" after the earlier inserts have run.
			userDao.insert(user);
			userPolicyDao.insert(policy);
			userEmployeeDao.insert(employee);
		}catch(Exception e){
			return "fail";
		}
		
		return "success";
	}
	
	/**
	 * 对用户信息进行更新
	 * @param userData
	 * */
	public String updateUserForReceiver(UserData userData){

		// Overwrites the user with the same fixed defaults as addUserForReceiver, including a
		// newly encoded password, status "11" and creation time now. Only the user and employee
		// rows are written; the policy row is not touched.
		User user = new User();
		String userId = userData.getUserId();
		String userName = userData.getUserName();
		
		if (!case_Sensitive) {
			userId = userId.toUpperCase();
		}
		user.setUserId(userId);//ID
		if(userName==null || "".equals(userName)){
			user.setUserName(userId);//name
		}else{
			user.setUserName(userName);
		}
		user.setPassWord(bspEncoder.encodePassword(userData.getPassword()));//PASSWD
		user.setAccountStatus("11");//账号状态
		user.setIsSys("0");//是否系统用户，'0'否，'1'是
		user.setUserTypeId("00");//用户类型（00：普通用户 01：应用系统用户 02 流程用户）
		user.setCreateTime(DateUtil.getCurrentDateTime());//创建时间
		user.setPwdUptTime(user.getCreateTime());
		
		UserEmployee employee = new UserEmployee();
		employee.setUserId(userId);
		String employeeId=userData.getEmployeeCode();//任职ID
		String departmentId=userData.getDepartmentCode();//部门ID
		String corporationId=userData.getCorporationCode();//公司ID
		if(employeeId!=null && !"".equals(employeeId)){
			employee.setEmployeeId(struDao.getStruIdByOrganCode(employeeId));
		}
		if(departmentId!=null && !"".equals(departmentId)){
			employee.setDepartmentId(struDao.getOrganIdByOrganCode(departmentId));
		}
		if(corporationId!=null && !"".equals(corporationId)){
			employee.setCorporationId(struDao.getOrganIdByOrganCode(corporationId));
		}
		
		try{
			userDao.update(user);
			userEmployeeDao.update(employee);
		}catch(Exception e){
			return "fail";
		}
		
		return "success";
	}
	
	/**
	 * 删除用户
	 * @param userId
	 * */
	public String deleteUserForReceiver(String userId){
		// A blank id gives "fail" without touching the store. The dependent rows, including the
		// audit log, go before the user row, and any exception gives "fail".
		if(userId==null || "".equals(userId)){
			return "fail";
		}else{
			if (!case_Sensitive) {
				userId = userId.toUpperCase();
			}
			String[] userIds = {userId};
			try{
				//注意有关联关系的表数据删除，否则会出错
				userEmployeeDao.delete(userId);
				userPolicyDao.delete(userId);
				//删除用户相关的审计信息，注意顺序
				auditDao.deleteAuditLogOfUserId(userId);
				userDataPermitDao.deleteByUserIds(userIds);
				userProxyDao.batchDeleteByUserId(userIds);
				userProxyDao.batchDeleteByProxyUserId(userIds);
				roleTargetDao.deleteByUserIds(userIds);
				userDao.delete(userId);
			}catch(Exception e){
				return "fail";
			}
			return "success";
		}
	}
	
	/**
	 * 更新用户缓存文件中用户的菜单信息
	 * @param userId 用户id
	 */
	private void updateUserCacheMenu(final String userId){		
		// The role change is applied to the user's cached menu on a new thread, so updateUserRole
		// returns without waiting and never sees a failure from it.
		new Thread(new Runnable() {			
			@Override
			public void run() {
				new UserMenuHandler().updateUserRole(userId);
			}
		}).start();
		
	}

	/**
	 * 给用户创建操作入口服务
	 */
	@Override
	public void create(org.lorvalix.bsp.user.UserView userView){
		// Inserts a user, its login policy and its role grants from the shared view type. There is
		// no conflict check and no employee row, and time fields come from setUserTimeInfo.
		String userId = userView.getUserId();
		User user = new User();
		if (!case_Sensitive) {
			userId = userId.toUpperCase();
		}
		user.setUserId(userId);//ID
		user.setUserName(userView.getUserName());//name
		user.setPassWord(bspEncoder.encodePassword(userView.getPassWord()));//PASSWD
		if(userView.getAccountStatus()!=null && !userView.getAccountStatus().equals("")){
			user.setAccountStatus(userView.getAccountStatus());//账号状态
		}else{
			user.setAccountStatus("11");//账号状态
		}
		if(userView.getUserTypeId()!=null && !userView.getUserTypeId().equals("")){
			user.setUserTypeId(userView.getUserTypeId());//用户类型（00：普通用户 01：应用系统用户 02 流程用户）
		}else{
			user.setUserTypeId("00");//用户类型（00：普通用户 01：应用系统用户 02 流程用户）
		}
		if(userView.getIsSys()!=null && !userView.getIsSys().equals("")){
			user.setIsSys(userView.getIsSys());//是否系统用户，'0'否，'1'是
		}else{
			user.setIsSys("0");//是否系统用户，'0'否，'1'是
		}
		user.setCreateTime(DateUtil.getCurrentDateTime());//创建时间
		setUserTimeInfo(user);
		userDao.insert(user);
		
		UserPolicy policy = new UserPolicy();
		if(userView.getIsUseIP()!=null && !userView.getIsUseIP().equals("")){
			policy.setIsUseIP(userView.getIsUseIP());//登录约束方式，0：不限制；1：允许列表；2：禁止列表
		}else{
			policy.setIsUseIP("0");//登录约束方式，0：不限制；1：允许列表；2：禁止列表
		}
		// The session count is an int, so the first branch always runs and the view's number, 0
		// included, is what gets stored.
		if(Integer.toString(userView.getMaxSessionNumber())!=null && !Integer.toString(userView.getMaxSessionNumber()).equals("")){
			policy.setMaxSessionNumber(userView.getMaxSessionNumber());//允许同时登录的会话次数
		}else{
			policy.setMaxSessionNumber(1);//允许同时登录的会话次数
		}
		if(userView.getIpPolicyValue()!=null && !userView.getIpPolicyValue().equals("")){
			policy.setIpPolicyValue(userView.getIpPolicyValue());//ip或网段
		}else{
			policy.setIpPolicyValue("");//ip或网段
		}
		policy.setUserId(userId);
		userPolicyDao.insert(policy);
		
		List grantedRolesList=userView.getGrantedRolesList();
		//新增与角色的授权关系
		if(grantedRolesList!=null && grantedRolesList.size()>0){
			List<RoleTarget> list= new ArrayList<RoleTarget>();
			for (Iterator iterator = grantedRolesList.iterator(); iterator.hasNext();) {
				String roleId=(String)iterator.next();
				RoleTarget tgt = new RoleTarget();
				tgt.setRuleId(this.getRoleTargetRuleId());
				tgt.setRoleId(roleId);
				tgt.setRuleType("00");
				tgt.setTarget(userId);
				list.add(tgt);
			}
			roleTargetDao.batchInsert(list);
		}
	}
	
	/**
	 * 给用户更新操作入口服务
	 */
	@Override
	public void update(org.lorvalix.bsp.user.UserView userView){
		User user = new User();
		String userId = userView.getUserId();
		if (!case_Sensitive) {
			userId = userId.toUpperCase();
		}
		
		user.setUserId(userId);//ID
		user.setUserName(userView.getUserName());//name
		
		// The stored row is loaded first; its password and status drive the change tests. An
		// unknown id throws BSP.PERMIT.044.
		User olduserinfo=(User)userDao.get(userId);
		if(olduserinfo==null){
			throw new SystemException(Msg.getLocaleMsg("BSP.PERMIT.044","系统中不存在此用户。"));
		}
		String oldpassword = olduserinfo.getPassWord(); //旧密码
		String oldAccountStatus = olduserinfo.getAccountStatus(); //旧账号状态
		// If the view's password equals the stored encoded value, it is kept. Otherwise the view's
		// value is encoded. So a view taken from getUserDetail, which carries the encoded
		// password, keeps the password unchanged.
		String newPassword = (userView.getPassWord()!=null && userView.getPassWord().equals(oldpassword))
				? oldpassword : bspEncoder.encodePassword(userView.getPassWord());
		if(newPassword!=null && !newPassword.equals(oldpassword) ){
			user.setPassWord(newPassword);
			//如果密码有更新，则更新密码更新时间
			user.setPwdUptTime(DateUtil.getCurrentDateTime());
			//重新设置策略中的时间信息
			setUserTimeInfo(user);
		}
		
		String newAccountStatus = userView.getAccountStatus();
		// A blank new status becomes "11". Only a change from "00" to "11" restarts the password
		// clock.
		if(newAccountStatus!=null && !newAccountStatus.equals("")){
			user.setAccountStatus(newAccountStatus);//账号状态
			
			//如果账号从关闭状态修改为打开状态，刷新用户更新密码时间
			if(newAccountStatus!=null && oldAccountStatus!=null && "00".equals(oldAccountStatus) && "11".equals(newAccountStatus) ){
				user.setPwdUptTime(DateUtil.getCurrentDateTime());
				//重新设置策略中的时间信息
				setUserTimeInfo(user);
			}
			
		}else{
			user.setAccountStatus("11");//账号状态
		}
		String isSys = userView.getIsSys();
		if(isSys!=null && !isSys.equals("")){
			user.setIsSys(userView.getIsSys());//是否系统用户，'0'否，'1'是
		}else{
			user.setIsSys("0");//是否系统用户，'0'否，'1'是
		}
		String userTypeId=userView.getUserTypeId();
		if(userTypeId!=null && !"".equals(userTypeId)){
			user.setUserTypeId(userTypeId);
		}else{
			user.setUserTypeId("00");//用户类型（00：普通用户 01：应用系统用户 02 流程用户）
		}
		
		//更新用户，同时传入旧密码和旧账号状态
		userDao.updateUser(oldpassword,oldAccountStatus,user);
		
		// Role grants are replaced as a whole: all existing rows for the user are deleted, then
		// the view's list is inserted. An empty or null list leaves the user with no roles.
		List srcgrantedRolesList=userView.getGrantedRolesList();
		//删除之前的角色授权关系
		roleTargetDao.deleteByUserIds(new String[]{userId});
		//新增与角色的授权关系
		if(srcgrantedRolesList!=null && srcgrantedRolesList.size()>0){
			List<RoleTarget> list= new ArrayList<RoleTarget>();
			for (Iterator iterator = srcgrantedRolesList.iterator(); iterator.hasNext();) {
				String roleId=(String)iterator.next();
				RoleTarget tgt = new RoleTarget();
				tgt.setRuleId(this.getRoleTargetRuleId());
				tgt.setRoleId(roleId);
				tgt.setRuleType("00");
				tgt.setTarget(userId);
				list.add(tgt);
			}
			roleTargetDao.batchInsert(list);
		}
		
		// Login policy values are defaulted the same way as in create and written with update.
		UserPolicy policy = new UserPolicy();
		String isUseIP = userView.getIsUseIP();
		String maxSessionNumber = Integer.toString(userView.getMaxSessionNumber());
		String ipPolicyValue = userView.getIpPolicyValue();
		if(isUseIP!=null && !isUseIP.equals("")){
			policy.setIsUseIP(userView.getIsUseIP());//登录约束方式，0：不限制；1：允许列表；2：禁止列表
		}else{
			policy.setIsUseIP("0");//登录约束方式，0：不限制；1：允许列表；2：禁止列表
		}
		if(maxSessionNumber!=null && !maxSessionNumber.equals("")){
			policy.setMaxSessionNumber(userView.getMaxSessionNumber());//允许同时登录的会话次数
		}else{
			policy.setMaxSessionNumber(1);//允许同时登录的会话次数
		}
		if(ipPolicyValue!=null && !ipPolicyValue.equals("")){
			policy.setIpPolicyValue(userView.getIpPolicyValue());//ip或网段
		}else{
			policy.setIpPolicyValue("");//ip或网段
		}
		policy.setUserId(userId);
		userPolicyDao.update(policy);
		
	}
	
	/**
	 * 给用户删除操作入口服务
	 */
	@Override
	public void delete(String userId){
		// Removes the same dependent rows as deleteUsers, in the same order. The id is not
		// case-converted here, and the menu cache is not cleared.
		String[] userIds = {userId};
		//注意有关联关系的表数据删除，否则会出错
		userProxyDao.batchDeleteByUserId(userIds);
		userProxyDao.batchDeleteByProxyUserId(userIds);
		userEmployeeDao.batchDelete(userIds);
		userPolicyDao.batchDelete(userIds);
		roleTargetDao.deleteByUserIds(userIds);
		userDataPermitDao.deleteByUserIds(userIds);
		userDao.batchDelete(userIds);
	}
	
	/**
	 * 根据userId查询用户详细信息
	 */
	@Override
	public org.lorvalix.bsp.user.UserView getUserDetail(String userId){
		// The user must exist, or BSP.PERMIT.042 is thrown. The policy fields are filled only when
		// a policy row exists, and the roles come from the granted list.
		User user = userDao.getUserBaseInfo(userId);
		if (user == null)
			throw new SystemException(Msg.getLocaleMsg("BSP.PERMIT.042", "不存在用户Id为{0}的信息",new Object[]{userId}));

		org.lorvalix.bsp.user.UserView userview = new org.lorvalix.bsp.user.UserView();
		userview.setUserId(userId);
		userview.setUserName(user.getUserName());
		userview.setUserTypeId(user.getUserTypeId());
		userview.setAccountStatus(user.getAccountStatus());
		userview.setIsSys(user.getIsSys());
		// The stored encoded password is returned, and update treats that exact value as
		// unchanged.
		userview.setPassWord(user.getPassWord());
		//设置用户的登录约束
		UserPolicy userPolicy = (UserPolicy) userPolicyDao.get(userId);
		if(userPolicy!=null){
			userview.setIsUseIP(userPolicy.getIsUseIP());
			userview.setIpPolicyValue(userPolicy.getIpPolicyValue());
			userview.setMaxSessionNumber(userPolicy.getMaxSessionNumber());
		}

		List<Role> grantedRoles = this.getUserGrantedRoles(user.getUserId());
		List<String> gList=new ArrayList<String>();
		for (int index = 0; index < grantedRoles.size(); index++) {
			gList.add(grantedRoles.get(index).getRoleId());
		}
		userview.setGrantedRolesList(gList);		
		return userview;
	}

}
