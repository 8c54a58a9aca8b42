/*
 * Manages user accounts: it creates, updates, locks, unlocks and deletes users along with their
 * employee link, SSO rows, user policy and role bindings, and answers admin and permission
 * queries. Most collaborators come from the SCA component factory when the object is built; the
 * password encoder and the user DAO can also be injected through setters. Each write path persists
 * through the DAOs first. Only when a dispatcher has been registered through addUserDispatcher
 * does it then pass XML built by getXml or getUserRoleXml to that dispatcher on the shared thread
 * pool. The dispatcher, the global policy and the static case-sensitivity flag are shared by
 * several methods.
 */
package org.lorvalix.bsp.eai.pap.user.domain.support;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.lorvalix.bsp.eai.pap.function.dao.IOperationDao;
import org.lorvalix.bsp.eai.pap.role.dao.IRoleDao;
import org.lorvalix.bsp.eai.pap.role.data.Role;
import org.lorvalix.bsp.eai.pap.user.dao.IUserDao;
import org.lorvalix.bsp.eai.pap.user.dao.IUserSsoDao;
import org.lorvalix.bsp.eai.pap.user.data.User;
import org.lorvalix.bsp.eai.pap.user.data.UserView;
import org.lorvalix.bsp.eai.pap.user.domain.IEaiUserDispatcher;
import org.lorvalix.bsp.eai.pap.user.domain.IUserDomain;
import org.lorvalix.bsp.eai.pap.user.domain.IUserSsoDomain;
import org.lorvalix.bsp.id.util.MaxValueUtil;
import org.lorvalix.bsp.organization.Msg;
import org.lorvalix.bsp.organization.dao.StruDao;
import org.lorvalix.bsp.organization.domain.IStruDomain;
import org.lorvalix.bsp.permit.pap.function.domain.IOperationDomain;
import org.lorvalix.bsp.permit.pap.role.dao.IRoleTargetDao;
import org.lorvalix.bsp.permit.pap.role.data.RoleTarget;
import org.lorvalix.bsp.permit.pap.user.dao.IGlobalPolicyDao;
import org.lorvalix.bsp.permit.pap.user.dao.IUserEmployeeDao;
import org.lorvalix.bsp.permit.pap.user.dao.IUserPolicyDao;
import org.lorvalix.bsp.permit.pap.user.data.GlobalPolicy;
import org.lorvalix.bsp.permit.pap.user.data.UserEmployee;
import org.lorvalix.bsp.permit.pap.user.data.UserPolicy;
import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.bsp.security.encoding.BspEncoder;
import org.lorvalix.bsp.share.organization.bean.StruView;
import org.lorvalix.bsp.util.BspConfig;
import org.lorvalix.bsp.util.BspConstants;
import org.lorvalix.bsp.util.DateUtil;
import org.lorvalix.bsp.util.GlobalUtil;
import org.lorvalix.bsp.util.ThreadManager;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.sca.ScaComponentFactory;
import org.osoa.sca.annotations.Reference;

/**
 * 用户设置的domain接口实现类，实现针对用户及其项关信息的持久化操作。
 */
public class UserDomainImpl implements IUserDomain {
  /**
   * Holds the role-to-user binding rows; deleteUsers, updateUser and updateUserRole write to it,
   * and getUserRoleId reads from it to find which rule ids to delete.
   */
  private IRoleTargetDao roleTargetDao = (IRoleTargetDao) ScaComponentFactory
      .getService(IRoleTargetDao.class, "RoleTargetJdbcDao/RoleTargetJdbcDao");
  private IUserSsoDomain userSsoDomain = (IUserSsoDomain) ScaComponentFactory
      .getService(IUserSsoDomain.class, "EaiUserSsoDomain/EaiUserSsoDomain");
  private IOperationDao operationDao = (IOperationDao) ScaComponentFactory
      .getService(IOperationDao.class, "EaiOperationDao/EaiOperationDao");
  private IUserDao userDao = (IUserDao) ScaComponentFactory
      .getService(IUserDao.class, "EaiUserDao/EaiUserDao");
  private IUserEmployeeDao userEmployeeDao = (IUserEmployeeDao) ScaComponentFactory
      .getService(IUserEmployeeDao.class, "UserEmployeeDao/UserEmployeeDao");
  /**
   * Read once when the class loads. When it is false, addUser, getUser and changeUserStatus
   * upper-case the user id. lockUserAccount and unLockUserAccount go through GlobalUtil instead,
   * and queryUsers reads BspConfig on every call.
   */
  private static boolean case_Sensitive = BspConstants.userId_Case_Sensitive;
  private IUserSsoDao userSsoDao = (IUserSsoDao) ScaComponentFactory
      .getService(IUserSsoDao.class, "EaiUserSsoDao/EaiUserSsoDao");
  private IGlobalPolicyDao globalPolicyDao = (IGlobalPolicyDao) ScaComponentFactory
      .getService(IGlobalPolicyDao.class,
          "GlobalPolicyJdbcDao/GlobalPolicyJdbcDao");

  private IUserPolicyDao userPolicyDao = (IUserPolicyDao) ScaComponentFactory
      .getService(IUserPolicyDao.class, "UserPolicyJdbcDao/UserPolicyJdbcDao");
  /**
   * Has no factory lookup, so it must be set through setBspEncoder before addUser, updateUser or
   * updatePassword run, because each of them calls encodePassword on it.
   */
  private BspEncoder bspEncoder;
  
  /**
   * 新增IStruDomain的引用
   */
  private IStruDomain struDomain = (IStruDomain) ScaComponentFactory
          .getService(IStruDomain.class, "StruDomain/StruDomain");
  IRoleDao roleDao = (IRoleDao) ScaComponentFactory.getService(IRoleDao.class,
      "EaiRoleDao/EaiRoleDao");
  /**
   * Used only by getXml, to turn an employee id into the organ code sent as EmployeeId.
   */
  private StruDao struDao = (StruDao) DaoFactory
      .getDao("org.lorvalix.bsp.organization.dao.StruDao");
  private IOperationDomain operationDomain = (IOperationDomain) ScaComponentFactory
      .getService(IOperationDomain.class,
          "OperationDomain/OperationDomain");
  // 第三方用户调配器
  private IEaiUserDispatcher userDispatcher = null;

  /**
   * Keeps a single dispatcher, so a later call replaces the earlier one. Passing null stops every
   * asynchronous notification in this class, because each one is guarded by a null check on this
   * field.
   */
  public void addUserDispatcher(IEaiUserDispatcher userDispatcher) {
    this.userDispatcher = userDispatcher;
  }
  
  /**
   * @return bspEncoder
   */
  public BspEncoder getBspEncoder() {
    return bspEncoder;
  }

  /**
   * @param bspEncoder
   *            要设置的 bspEncoder
   */
  @Reference
  public void setBspEncoder(BspEncoder bspEncoder) {
    this.bspEncoder = bspEncoder;
  }

  /**
   * 设置用户锁定时间及密码过期时间
   * 
   * @param user
   */
  private void setUserTimeInfo(User user) {
    // A new formatter is built on each call because SimpleDateFormat is not thread-safe and this
    // object is shared.
    SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
    GlobalPolicy globalPolicy = this.globalPolicyDao.query();
    // With no global policy the method returns before setting pwdUptTime, so the lock, password
    // and expiry times all stay as the caller left them.
    if (globalPolicy == null) {
      return;
    }
    GregorianCalendar cal = new GregorianCalendar();
    // 判断是否锁定
    if (globalPolicy.getPwdLockTime() >= 0) {
      cal.setTime(new Date());
      cal.add(Calendar.MINUTE, globalPolicy.getPwdLockTime());
      user.setLockTime(dateformat.format(cal.getTime()));
    }
    // 密码修改时间
    user.setPwdUptTime(DateUtil.getCurrentDateTime());
    // A negative grace time means the account never expires. This value stands unless the branch
    // below overwrites it.
    if (globalPolicy.getPwdGraceTime() < 0) {
      user.setExpiredTime("99991231 23:59:59");
    }
    // 密码过期时间
    if (globalPolicy.getPwdLifeTime() < 0) {
      user.setPwdTime("99991231 23:59:59");
      user.setExpiredTime("99991231 23:59:59");
    } else {
      cal.setTime(new Date());
      // Example: at 08:00 with a lifetime of 1440 and a grace of 60, pwdTime becomes 08:00 on the
      // next day and expiredTime 09:00 on that day. The grace minutes are added to the same
      // calendar, so expiry equals now plus lifetime plus grace.
      cal.add(Calendar.MINUTE, globalPolicy.getPwdLifeTime());
      user.setPwdTime(dateformat.format(cal.getTime()));
      if (globalPolicy.getPwdGraceTime() >= 0) {
        cal.add(Calendar.MINUTE, globalPolicy.getPwdGraceTime());
        user.setExpiredTime(dateformat.format(cal.getTime()));
      }
    }
  }

  /**
   * 添加用户
   * 
   * @param view
   * @param user
   */
  private void getUserInfoForAdd(UserView view, User user) {
    // Blank status, type and system flags fall back to "11", "00" and "0". Only the User receives
    // the encoded password; the view keeps the value the caller gave it.
    user.setUserId(view.getUserId());
    user.setUserName(view.getUserName());
    user.setPassWord(this.bspEncoder.encodePassword(view.getPassWord()));
    // 账户状态
    if ((view.getAccountStatus() == null)
        || (view.getAccountStatus().equals(""))) {
      user.setAccountStatus("11");
    } else {
      user.setAccountStatus(view.getAccountStatus());
    }
    // 用户类型
    if ((view.getUserTypeId() == null) || (view.getUserTypeId().equals(""))) {
      user.setUserTypeId("00");
    } else {
      user.setUserTypeId(view.getUserTypeId());
    }
    // 是否系统用户
    if ((view.getIsSys() == null) || (view.getIsSys().equals(""))) {
      user.setIsSys("0");
    } else {
      user.setIsSys(view.getIsSys());
    }
    // 创建时间
    user.setCreateTime(DateUtil.getCurrentDateTime());
    // 设置一些时间信息
    setUserTimeInfo(user);
    //将默认值设置到userview中，要在第三方单点调配器中去使用
    view.setAccountStatus(user.getAccountStatus());
    // Copies status, type, creation time, lock time, password update time and password time back
    // to the view so getXml can send them. isSys and expiredTime are not copied.
    view.setUserTypeId(user.getUserTypeId());
    view.setCreateTime(user.getCreateTime());
    view.setLockTime(user.getLockTime());
    view.setPwdUptTime(user.getPwdUptTime());
    view.setPwdTime(user.getPwdTime());

  }

  /**
   * 获取用户对应的员工信息
   * 
   * @param view
   * @return
   */
  private UserEmployee getEmployeeFromUserView(UserView view) {
    // When both the corporation and department ids are filled in, they are used as given.
    // Otherwise the organisation record for the employee id fills in the corporation, department
    // and employee ids and writes them back into the view, which getXml later reads.
    UserEmployee employee = new UserEmployee();
    // 员工标识
    String struId = view.getEmployeeId();
    if ((view.getCorporationId() != null) && !(view.getCorporationId().equals(""))
        && (view.getDepartmentId() != null) && !(view.getDepartmentId().equals(""))) {
      employee.setCorporationId(view.getCorporationId());
      employee.setDepartmentId(view.getDepartmentId());
      employee.setEmployeeId(struId);
      employee.setUserId(view.getUserId());
    } else {
      // 根据员工标识获取所属单位和部门
      StruView struView = struDomain.getStruView(struId);
      view.setCorporationId(struView.getCropId());
      view.setDepartmentId(struView.getDeptId());
      view.setEmployeeId(struView.getStruId());
      employee.setUserId(view.getUserId());
      employee.setCorporationId(view.getCorporationId());
      employee.setDepartmentId(view.getDepartmentId());
      employee.setEmployeeId(view.getEmployeeId());
    }
    return employee;
  }

  private String getRoleTargetRuleId() {
    // Each call takes the next value of the "RULE_ID" sequence, so every RoleTarget gets its own
    // rule id.
    return MaxValueUtil.nextStringValue("RULE_ID");
  }

  /**
   * 用户策略信息
   * 
   * @param view
   * @return
   */
  private UserPolicy getUserPolicy(UserView view) {
    UserPolicy policy = new UserPolicy();
    // IP checking defaults to "0" when blank. A blank IP policy value is stored as an empty
    // string, so null never reaches the policy.
    if ((view.getIsUseIP() == null) || (view.getIsUseIP().equals(""))) {
      policy.setIsUseIP("0");
    } else {
      policy.setIsUseIP(view.getIsUseIP());
    }
    if ((Integer.toString(view.getMaxSessionNumber()) == null)
        || Integer.toString(view.getMaxSessionNumber()).equals("")) {
      policy.setMaxSessionNumber(1);
    } else {
      policy.setMaxSessionNumber(view.getMaxSessionNumber());
    }
    if ((view.getIpPolicyValue() == null) || (view.getIpPolicyValue().equals(""))) {
      policy.setIpPolicyValue("");
    } else {
      policy.setIpPolicyValue(view.getIpPolicyValue());
    }
    policy.setUserId(view.getUserId());
    return policy;
  }

  /**
   * 添加用户信息
   */
  public UserView addUser(final UserView userView, String checkUserId,
      Record[] addRcds, Record[] delRcds) {
    // The id is normalised before getUserInfoForAdd copies it, so the user, employee, policy and
    // role rows all share the upper-cased id.
    if (!case_Sensitive) {
      userView.setUserId(userView.getUserId().toUpperCase());
    }
    User user = new User();
    getUserInfoForAdd(userView, user);
    this.userDao.insert(user);
    // 部门不为空时保存员工信息
    String departmentId = userView.getDepartmentId();
    // An employee row is written only when a department id is given. Which corporation and
    // department it holds is decided by getEmployeeFromUserView.
    if ((departmentId != null) && !(departmentId.equals(""))) {
      if (departmentId.equalsIgnoreCase("departmentId")) {
        departmentId = "";
      }
      UserEmployee userEmployee = getEmployeeFromUserView(userView);
      this.userEmployeeDao.insert(userEmployee);
    }
    List userSsoList = userView.getUserSsoList();
    if ((userSsoList != null) && (userSsoList.size() > 0)) {
      // The SSO rows are saved before updateUserRole runs, so the role XML that updateUserRole
      // builds can resolve the SSO user id of each app.
      this.userSsoDao.save(userSsoList);
    }
    UserPolicy userPolicy = getUserPolicy(userView);
    // A policy row is inserted for every new user, filled with defaults when the view leaves the
    // fields blank.
    this.userPolicyDao.insert(userPolicy);
    if (((addRcds != null) && (addRcds.length > 0))
        || ((delRcds != null) && (delRcds.length > 0))) {
      // New users bind their roles to the view's own id. The checkUserId argument is not used
      // here.
      updateUserRole(userView.getUserId(), addRcds, delRcds);
    }
    // 如果有第三方单点调配器，则需要在保存完用户对应的数据之后调用添加用户的接口
    if (this.userDispatcher != null) {
      // The job runs on a pool thread after this method returns, so it reads the userView as it
      // stands then; changes the caller makes to the returned view can reach the XML sent to the
      // dispatcher. The applications come from the view's SSO list, not from PUB_USER_SSO, which
      // the pool thread may read before this transaction commits.
      Runnable job = new Runnable() {
        public void run() {
          UserDomainImpl.this.userDispatcher.createUser(UserDomainImpl.this
              .getXml(userView), userView.getUserSsoList());

        }
      };
      // execute returns at once, so an exception thrown by the dispatcher stays on the pool thread
      // and does not undo the rows already written.
      ThreadManager.getThreadPool().getThreadPoolExecutor().execute(job);
    }
    return userView;
  }

  public IUserDao getUserDao() {
    return this.userDao;
  }

  /**
   * @param userDao 要保存的的userDao
   */
  @Reference
  public void setUserDao(IUserDao userDao) {
    // Through the @Reference setter the container can replace the DAO looked up when the object
    // was built.
    this.userDao = userDao;
  }

  /**
   * 获取用户基本信息
   */
  @Override
  public User getUserBaseInfo(String userId) {
    return this.userDao.getUserBaseInfo(userId);
  }

  /**
   * 获取用户所属公司
   */
  @Override
  public StruView getUserCorporation(UserView user) {
    String deptId = user.getCorporationId();
    // The lookup is keyed by the view's corporation id together with the fixed code "00".
    return this.struDomain.getStruViewByOrgan(deptId, "00");
  }

  /**
   * 获取下级的用户
   */
  @Override
  public DataSet getUnderlingUserByOrgan(String organId) {
    return this.userDao.getUnderlingUserByOrgan(organId);
  }

  /**
   * 删除多个用户
   */
  @Override
  public void deleteUsers(String[] userIds) {
    // The employee, policy and role-binding rows are removed before the user row itself. An empty
    // array still causes four DAO calls.
    this.userEmployeeDao.batchDelete(userIds);
    this.userPolicyDao.batchDelete(userIds);
    this.roleTargetDao.deleteByUserIds(userIds);
    this.userDao.batchDelete(userIds);
  }

  /**
   * 删除用户
   */
  public void deleteUser(final String userId) {
    String[] userIds = { userId };
    // The id is passed on as given, without case normalisation. The dispatcher is told only after
    // the rows are gone.
    deleteUsers(userIds);
    if (userDispatcher != null) {
      Runnable job = new Runnable() {
        public void run() {
          userDispatcher.deleteUser(userId);
        }
      };
      ThreadManager.getThreadPool().getThreadPoolExecutor().execute(job);
    }
  }

  /**
   * 用户详细信息
   */
  public DataSet getUser(ParameterSet parameterSet) {
    String userId = (String) parameterSet.getParameter("USER_ID");
    if (!case_Sensitive) {
      // With case-insensitive ids, USER_ID must be present, because it is upper-cased here.
      userId = userId.toUpperCase();
    }
    DataSet uds = this.userDao.detail(userId);
    // More than one row for a key is rejected. No row returns the empty DataSet.
    if (uds.getCount() > 1) {
      throw new BusinessException(Msg.getLocaleMsg("BSP.EAI.013", "根据主键获取到多个用户信息"));
    } else if (uds.getCount() == 1) {
      Record record = uds.getRecord(0);
      String id = (String) record.get("userId");
      // Fills passwordConfirm with the stored password so that an edit form starts with both
      // fields equal.
      record.set("passwordConfirm", record.get("passWord"));
      record.set("accountStatus", (String) record.get("accountStatus"));
    }
    return uds;
  }

  /**
   * 修改用户状态
   */
  public void changeUserStatus(String userId, String opt, String accountStatus) {
    if (!case_Sensitive) {
      // Only the id is normalised; opt and accountStatus pass straight to the DAO.
      userId = userId.toUpperCase();
    }
    this.userDao.changeUserStatus(userId, opt, accountStatus);
  }

  /**
   * 锁定用户账户
   */
  public User lockUserAccount(String userId) {
    SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
    // A null id or an unknown user is rejected with a BusinessException before anything is
    // written.
    if (userId == null) {
      throw new BusinessException(Msg.getLocaleMsg("BSP.EAI.014",
          "锁定用户帐号传入的用户帐号是空值，请传入有效值。"));
    }
    userId = GlobalUtil.user_case_sensitive(userId);
    User user = (User) getUserDao().get(userId);
    if (user == null) {
      throw new BusinessException(Msg.getLocaleMsg("BSP.EAI.015", "系统中不存在此用户。"));
    }
    // 账号状态 锁定
    user.setAccountStatus("10");
    // 用户锁定时间
    GlobalPolicy globalPolicy = this.globalPolicyDao.query();
    // With no global policy the lock lasts 0 minutes, so lockTime is now. A negative lock time
    // locks until the far-future stamp. For example, 15 minutes at 14:00 gives "... 14:15:00".
    int pwdLockTime = 0;
    if (globalPolicy != null) {
      pwdLockTime = globalPolicy.getPwdLockTime();
    }
    if (pwdLockTime < 0) {
      user.setLockTime("99991231 23:59:59");
    } else {
      GregorianCalendar cal = new GregorianCalendar();
      cal.setTime(new Date());
      cal.add(Calendar.MINUTE, pwdLockTime);
      user.setLockTime(dateformat.format(cal.getTime()));
    }
    // Returns what the DAO's update returns, not the local user object.
    return (User) getUserDao().update(user);
  }

  /**
   * 解锁用户账户
   */
  public User unLockUserAccount(String userId) {
    if (userId == null) {
      throw new BusinessException(Msg.getLocaleMsg("BSP.EAI.016",
          "对用户帐号解除锁定传入的用户帐号是空值，请传入有效值。"));
    }
    // 判断用户id是否区分大小写
    userId = GlobalUtil.user_case_sensitive(userId);
    // The same id checks as lockUserAccount apply. Unlocking then sets status "11" and clears
    // lockTime.
    User user = (User) getUserDao().get(userId);
    if (user == null) {
      throw new BusinessException(Msg.getLocaleMsg("BSP.EAI.015", "系统中不存在此用户。"));
    }
    // 账号状态正常
    user.setAccountStatus("11");
    // 锁定时间清空
    user.setLockTime(null);
    return (User) getUserDao().update(user);
  }

  /**
   * 更新用户
   * 
   * @param view
   * @param user
   */
  private void getUserInfoForUpdate(UserView view, User user) {
    user.setUserId(view.getUserId());
    user.setUserName(view.getUserName());
    // 判断密码是否改变
    String passWord = view.getPassWord();
    // The password counts as unchanged when it is null or equal to the old password in the view.
    // Only then is the account status set on the User; when the password changes, the status is
    // left unset.
    if (passWord == null || passWord.equals(view.getOldPassWord())) {
      // 账户状态不为空时才修改
      if ((view.getAccountStatus() == null) || (view.getAccountStatus().equals(""))) {
        user.setAccountStatus("11");
      } else {
        String accountStatus = view.getAccountStatus();
        String oldAccountStatus = view.getOldAccountStatus();
        user.setAccountStatus(accountStatus);
        if (accountStatus != null && oldAccountStatus != null) {
          // Only a move from "00" to "11" restarts the password clock. Other status changes keep
          // the existing times.
          if ("00".equals(oldAccountStatus) && "11".equals(accountStatus)) {
            // 密码修改时间
            user.setPwdUptTime(DateUtil.getCurrentDateTime());
            view.setPwdUptTime(user.getPwdUptTime());
            // 设置一些时间信息
            setUserTimeInfo(user);
          }
        }
      }
    } else {
      // 密码更新
      user.setPassWord(this.bspEncoder.encodePassword(view.getPassWord()));
      // 密码修改时间
      user.setPwdUptTime(DateUtil.getCurrentDateTime());
      //将不用缓存可以取到的密码修改时间重新设置
      view.setPwdUptTime(user.getPwdUptTime());
      // 设置一些时间信息
      setUserTimeInfo(user);
    }

    // 是否系统用户
    if ((view.getIsSys() == null) || (view.getIsSys().equals(""))) {
      user.setIsSys("0");
    } else {
      user.setIsSys(view.getIsSys());
    }
  }

  /**
   * 更新用户信息
   */
  public UserView updateUser(final UserView userView, String checkUserId,
      Record[] addRcds, Record[] delRcds) {
    // Unlike addUser, this method does not normalise the user id's case.
    User user = new User();
    getUserInfoForUpdate(userView, user);
    this.userDao.updateUser(userView, user);
    // 保存员工信息
    String corporationId = userView.getEmployeeId();
    String oldCorporationId = userView.getOldEmployeeId();
    // 员工标识改变
    if (corporationId != null && !corporationId.equals("")
            && !corporationId.equals(oldCorporationId)) {
      UserEmployee userEmployee = getEmployeeFromUserView(userView);
      if (oldCorporationId != null && !oldCorporationId.equals("")) {
        this.userEmployeeDao.update(userEmployee);
      } else {
        this.userEmployeeDao.deleteUserEmployee(userView.getUserId());
        this.userEmployeeDao.insert(userEmployee);
      }
    }

    // A blank employee id keeps the existing row but clears its employee id, leaving the
    // corporation and department as they were.
    if (corporationId == null || corporationId.equals("")) {
      UserEmployee userEmployee = (UserEmployee) this.userEmployeeDao.get(userView.getUserId());
      if (userEmployee != null) {
        String userEmployeeId = userEmployee.getUserId();
        userEmployee.setEmployeeId("");
        userEmployee.setCorporationId(userEmployee.getCorporationId());
        userEmployee.setDepartmentId(userEmployee.getDepartmentId());
        userEmployee.setUserId(userEmployeeId);
        this.userEmployeeDao.update(userEmployee);
      }
    }

    /*
     * 添加用户单点信息 当用户信息中存在单点信息时，保存单点信息
     */
    List userSsoList = userView.getUserSsoList();
    if ((userSsoList != null) && (userSsoList.size() > 0)) {
      this.userSsoDao.save(userView.getUserSsoList());
    }

    UserPolicy userPolicy = getUserPolicy(userView);
    // Unlike addUser, the policy row is updated, not inserted.
    this.userPolicyDao.update(userPolicy);

    // The app code list is captured now, before the job is queued, and the job later uses this
    // same list.
    final List<String> appCodeList = GetBspInfo.getBspInfo().getAppcodeList();
    if ((addRcds != null) && (addRcds.length > 0)) {
      // Role bindings on this path use checkUserId, not the view's id.
      List<RoleTarget> roleTargetList = getRoleTargetList(checkUserId, addRcds);
      this.roleTargetDao.batchInsert(roleTargetList);
    }
    if ((delRcds != null) && (delRcds.length > 0)) {
      // Rule ids are looked up before the delete, because getUserRoleId reads the bindings that
      // batchDelete removes.
      final String[] ruleIds = getUserRoleId(checkUserId, delRcds);
      this.roleTargetDao.batchDelete(ruleIds);
    }
    if (userDispatcher != null) {
      // The role XML is built inside the job, so the SSO lookups it makes run on the pool thread.
      // The grant is sent first, then the revoke, then the user update.
      Runnable job = new Runnable() {
        public void run() {
          if ((addRcds != null) && (addRcds.length > 0)) {
            userDispatcher.grantedRole(getUserRoleXml(checkUserId, appCodeList,
                addRcds), appCodeList);
          }
          if ((delRcds != null) && (delRcds.length > 0)) {
            userDispatcher.revokedRole(getUserRoleXml(checkUserId, appCodeList,
                delRcds), appCodeList);
          }
          userDispatcher.updateUser(getXml(userView));
        }
      };
      ThreadManager.getThreadPool().getThreadPoolExecutor().execute(job);
    }
    return userView;
  }

  /**
   * 修改密码
   */
  public void updatePassword(String userId, String passWord) {
    // Only the encoded password is written. The lock and expiry times are not recalculated, and
    // the id is not normalised.
    this.userDao.updatePassword(userId, bspEncoder.encodePassword(passWord));
  }

  /**
   * 获取系统管理员用户
   */
  public DataSet querySysUser() {
    DataSet ds = new DataSet();
    String currentUserId = GetBspInfo.getBspInfo().getUserId();
    // The result holds a single SUPERADMIN record only when the current user is SYSADMIN or
    // SUPERADMIN, compared ignoring case. For anyone else it is empty.
    if ((currentUserId != null)
            && ((currentUserId.equalsIgnoreCase("SYSADMIN")
                    || currentUserId.equalsIgnoreCase("SUPERADMIN")))) {
      User user = new User();
      user.setUserId("SUPERADMIN");
      ds.addRecord(user);
    }
    return ds;
  }
  /**
   * 授权角色列表
   */
  @Override
  public List<RoleTarget> getGrantedRolesList(UserView user) {
    // Nothing is saved here. The caller gets one binding per role id, each with a fresh rule id,
    // so a role id listed twice yields two bindings.
    List<RoleTarget> rtList = new ArrayList<RoleTarget>();
    if ((user.getGrantedRolesList() != null)
        && (user.getGrantedRolesList().size() > 0)) {
      for (String roleId : user.getGrantedRolesList()) {
        RoleTarget roleTarget = new RoleTarget();
        roleTarget.setRuleId(getRoleTargetRuleId());
        roleTarget.setRoleId(roleId);
        roleTarget.setRuleType("00");
        roleTarget.setTarget(user.getUserId());
        rtList.add(roleTarget);
      }
    }
    return rtList;
  }

  @Override
  public boolean isAdmin(String userId) {
    // Returns true only when the user exists and isSys is exactly "1". The id is used as given.
    User u = (User) getUserDao().get(userId);
    if (u != null) {
      if (u.getIsSys() == null || !u.getIsSys().equals("1")) {
        return false;
      } else {
        return true;
      }
    }
    return false;
  }

  /**
   * @param userId
   */
  @SuppressWarnings("unchecked")
  @Override
  public List<Role> getUserGrantedRoles(String userId) {
    return this.userDao.getUserGrantedRoles(userId);
  }

  
  /**
   * 判断是否是超级管理员
   */
  @Override
  @SuppressWarnings("unchecked")
  public boolean isSuperadmin(String userId) {
    // Returns true when any granted role id equals "superadmin" ignoring case; a user with no
    // roles gets false.
    List<Role> grantedRoles = getUserGrantedRoles(userId);
    for (Role role : grantedRoles) {
      String roleId = role.getRoleId();
      if ((roleId != null) && (roleId.equalsIgnoreCase("superadmin"))) {
        return true;
      }
    }
    return false;
  }

  /**
   * 更新用户角色
   */
  public void updateUserRole(String checkUserId, Record[] addRcds,
      Record[] delRcds) {
    // Additions are handled before removals. The dispatcher is called only when both the app code
    // list and the dispatcher are present.
    final List<String> appCodeList = GetBspInfo.getBspInfo().getAppcodeList();
    if ((addRcds != null) && (addRcds.length > 0)) {
      List<RoleTarget> roleTargetList = getRoleTargetList(checkUserId, addRcds);
      this.roleTargetDao.batchInsert(roleTargetList);
      // The dispatcher is skipped when no app codes are known, because the role XML is built per
      // app code. It is built here, where a new user's SSO rows (addUser) are already visible.
      if ((appCodeList != null) && (userDispatcher != null)) {
        final String userRoleXml = getUserRoleXml(checkUserId, appCodeList, addRcds);
        Runnable job = new Runnable() {
          public void run() {
            userDispatcher.grantedRole(userRoleXml, appCodeList);
          }

        };
        ThreadManager.getThreadPool().getThreadPoolExecutor()
            .execute(job);
      }
    }
    if ((delRcds != null) && (delRcds.length > 0)) {
      // Rule ids must be read before batchDelete removes the bindings. The revoke XML, in
      // contrast, is built on the pool thread, because it needs only the records and the SSO ids,
      // not the deleted rows.
      final String[] ruleIds = getUserRoleId(checkUserId, delRcds);
      this.roleTargetDao.batchDelete(ruleIds);
      if ((appCodeList != null) && (userDispatcher != null)) {
        // 角色和用户解除关联后的操作
        Runnable job = new Runnable() {
          public void run() {
            userDispatcher.revokedRole(getUserRoleXml(checkUserId,
                appCodeList, delRcds), appCodeList);
          }

        };
        ThreadManager.getThreadPool().getThreadPoolExecutor()
            .execute(job);
      }
    }
  }
  /**
   * 获取用户的角色的xml
   * 
   * @param userId
   * @param appCodeList
   * @param rds
   * @return
   */
  private String getUserRoleXml(String userId, List<String> appCodeList,
      Record[] rds) {
    // Removes the first "-1" entry from the list it is given, so the same list passed to the
    // dispatcher afterwards no longer contains it.
    if ((appCodeList != null) && appCodeList.contains("-1")) {
      appCodeList.remove("-1");
    }
    StringBuffer sb = new StringBuffer();
    sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    sb.append("<UserRole>");
    sb.append("<UserID>");
    sb.append(escapeXml(userId));
    sb.append("</UserID>");
    // Example: apps [A, B] with records (r1, A), (r2, A) and (r3, C) give SYS A holding r1 and r2,
    // SYS B with empty Roles, and r3 dropped because no app matches it. Records with a null
    // appCode are always skipped.
    for (int i = 0; i < appCodeList.size(); i++) {
      String appCode = appCodeList.get(i);
      String ssoUserId = this.userSsoDomain.getAppUserIdByUserIdAndAppCode(
          userId, appCode);
      sb.append("<SYS  ID=");
      sb.append('"');
      sb.append(escapeXml(appCode));
      sb.append('"');
      sb.append(">");
      sb.append("<SSOUserID>");
      sb.append(escapeXml(ssoUserId));
      sb.append("</SSOUserID>");
      sb.append("<Roles>");
      for (int j = 0; j < rds.length; j++) {
        Record record = rds[j];
        String rappCode = (String) record.get("appCode");
        if ((rappCode != null) && (appCode.equals(rappCode))) {
          String roleId = (String) record.get("roleId");
          sb.append("<Role>");
          sb.append(escapeXml(roleId));
          sb.append("</Role>");
        }
      }
      sb.append("</Roles>");
      sb.append("</SYS>");
    }
    sb.append("</UserRole>");
    return sb.toString();
  }

  /**
   * Replaces the five XML special characters with entities, so "a&b" becomes "a&amp;b". A null
   * value stays null, and appending it to a StringBuffer writes the text "null".
   */
  private static String escapeXml(String value) {
    if (value == null) {
      return null;
    }
    StringBuilder out = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '&': out.append("&amp;"); break;
        case '<': out.append("&lt;"); break;
        case '>': out.append("&gt;"); break;
        case '"': out.append("&quot;"); break;
        case '\'': out.append("&apos;"); break;
        default: out.append(c);
      }
    }
    return out.toString();
  }
  public List<RoleTarget> getRoleTargetList(String userId, Record[] roleArray) {
    List<RoleTarget> targetList = new ArrayList<RoleTarget>();
    List<String> roleIdList = new ArrayList<String>();
    // Works in two passes: the first collects the role ids and the second builds one binding per
    // id with a fresh rule id and rule type "00". A null array throws, so callers check for one
    // first.
    for (int i = 0; i < roleArray.length; i++) {
      Record r = roleArray[i];
      roleIdList.add((String) r.get("roleId"));
    }
    for (String roleId : roleIdList) {
      RoleTarget target = new RoleTarget();
      target.setRuleId(getRoleTargetRuleId());
      target.setRoleId(roleId);
      target.setRuleType("00");
      target.setTarget(userId);
      targetList.add(target);
    }
    return targetList;
  }
  public String[] getUserRoleId(String userId, Record[] roleArray) {
    // The result keeps the input order and length. Each record is turned into a Role, and the rule
    // id of the existing binding for that role and user is read from it.
    String[] ruleIdArray = new String[roleArray.length];
    for (int i = 0; i < ruleIdArray.length; i++) {
      Role r = (Role) roleArray[i].toBean(Role.class);
      ruleIdArray[i] = roleTargetDao.getRoleTarget(r.getRoleId(), userId)
          .getRuleId();
    }
    return ruleIdArray;
  }

  /**
   * 获取用户的权限
   * 
   * @param userId
   * @return permit
   */
  public DataSet getUserPermit(String userId) {
    DataSet permit = new DataSet();
    List<String> appCodeList = GetBspInfo.getBspInfo().getAppcodeList();
    // 人员的几种权限情况——SUPERADMIN，ADMIN，普通用户
    if (isSuperadmin(userId)) {
      permit = this.operationDao.getAllOperationWithFuncInf();
    } else if (isAdmin(userId)) {
      permit = this.userDao.getUserPermissionWithFuncInfBySysAdminUser(userId,
          appCodeList);
    }
    return permit;
  }
  /**
   * 获取用户的xml信息
   * 
   * @param view
   * @return 用户信息的xml字符串
   */
  public String getXml(UserView view) {
    String deptId = view.getDepartmentId();
    String corpId = view.getCorporationId();
    // 工号为员工标识对应的组织编码
    String loginNo = this.struDao.getOrganCodeByStruId(view.getEmployeeId());
    StringBuffer sb = new StringBuffer();
    sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    sb.append("<User>");
    sb.append("<UserID>");
    sb.append(escapeXml(view.getUserId()));
    sb.append("</UserID>");
    sb.append("<UserName>");
    sb.append(escapeXml(view.getUserName()));
    sb.append("</UserName>");
    sb.append("<UserType>");
    sb.append(escapeXml(view.getUserTypeId()));
    sb.append("</UserType>");
    sb.append("<Certificate>");
    // Carries the password field as the view holds it at the moment getXml runs.
    sb.append(escapeXml(view.getPassWord()));
    sb.append("</Certificate>");
    sb.append("<AccountStatus>");
    sb.append(escapeXml(view.getAccountStatus()));
    sb.append("</AccountStatus>");
    sb.append("<EmployeeId>");
    sb.append(escapeXml(loginNo));
    sb.append("</EmployeeId>");
    sb.append("<DepartmentId>");
    sb.append(escapeXml(deptId));
    sb.append("</DepartmentId>");
    sb.append("<DepartmentName>");
    // The department and corporation names need an extra lookup each time the XML is built.
    sb.append(escapeXml(this.struDomain.getOrganNameByOrganId(deptId)));
    sb.append("</DepartmentName>");
    sb.append("<CoporationId>");
    sb.append(escapeXml(corpId));
    sb.append("</CoporationId>");
    sb.append("<CorporationName>");
    sb.append(escapeXml(this.struDomain.getOrganNameByOrganId(corpId)));
    sb.append("</CorporationName>");
    sb.append("</User>");
    return sb.toString();
  }
  
  public DataSet queryUsers(ParameterSet parameterSet) {
    String userId = (String) parameterSet.get("userId");
    String userName = (String) parameterSet.get("userName");
    // 员工标识
    String employeeId = (String) parameterSet.get("employeeId");
    // 部门标识
    String dept = (String) parameterSet.get("dept");
    DataSet userDatas = (DataSet) null;
    // 查询条件userId,数据库中保持全大写，查询时候去掉大小写限制
    if ((userId != null) && (!(userId.equals(""))) ) {
      String userSensitive = BspConfig.getString("bsp.userId_case_sensitive");
      if ( userSensitive == null
            || !(userSensitive.equalsIgnoreCase("true"))) {
        parameterSet.setParameter("userId", userId.toUpperCase());
      }
    }
    userDatas = this.userDao.getUsers(parameterSet);
    return userDatas;
  }
  
  /**
   * 返回登录用户的按功能导航查看的权限信息
   */
  public DataSet getUserPermit(String userId, String classCode, String name) {
    // 判断登录用户是否为超级管理员或系统管理员
    DataSet permit = new DataSet();
    // Works like the single-argument getUserPermit, but the results are filtered by classCode and
    // name.
    if (this.isSuperadmin(userId)) {
      permit = this.operationDomain.getOperationWithFuncInf(classCode, name);
    } else if (this.isAdmin(userId)) {
      permit = this.userDao.getUserPermissionWithFuncInfBySysAdminUser(userId,
          classCode, name);
    }
    return permit;
  }
}
