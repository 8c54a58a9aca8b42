/*
 * Serves the Ajax requests for user administration: creating, updating and deleting employee
 * users, checking and changing passwords, and reporting facts about the logged-in user or a given
 * user. Each public method reads request values through getParameter or getParameterSet, delegates
 * to the domain services and DAOs held in fields, and sends results back through setReturn. The
 * add and update methods build a UserView from the "record" parameter and attach its granted roles
 * and data-permission rows. They then call the domain for the user, its role changes and its
 * extension data, in that order. The methods that write data are marked @Trans.
 */
package org.lorvalix.bsp.permit.pap.user.cmd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.organization.dao.IPubOrganDao;
import org.lorvalix.bsp.organization.data.Stru;
import org.lorvalix.bsp.organization.domain.IStruDomain;
import org.lorvalix.bsp.permit.Msg;
import org.lorvalix.bsp.permit.pap.datatype.dao.PubDataType;
import org.lorvalix.bsp.permit.pap.user.dao.IGlobalPolicyDao;
import org.lorvalix.bsp.permit.pap.user.dao.IUserDao;
import org.lorvalix.bsp.permit.pap.user.dao.IUserDataPermitDao;
import org.lorvalix.bsp.permit.pap.user.data.User;
import org.lorvalix.bsp.permit.pap.user.data.UserDataPermit;
import org.lorvalix.bsp.permit.pap.user.data.UserView;
import org.lorvalix.bsp.permit.pap.user.domain.IGlobalPolicyDomain;
import org.lorvalix.bsp.permit.pap.user.domain.IUserDomain;
import org.lorvalix.bsp.security.context.BspInfo;
import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.bsp.util.BspConstants;
import org.lorvalix.bsp.util.DateUtil;
import org.lorvalix.bsp.util.uuid.UUIDGenerator;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;
import org.lorvalix.sca.ScaComponentFactory;
import org.lorvalix.sca.transaction.Trans;

public class UserCmd extends BaseAjaxCommand {
	private IUserDomain userDomain = ScaComponentFactory.getService(IUserDomain.class,"UserDomain/UserDomain");
	private IGlobalPolicyDomain globalPolicyDomain = ScaComponentFactory.getService(IGlobalPolicyDomain.class,"GlobalPolicyDomainImpl/GlobalPolicyDomainImpl");
	private IGlobalPolicyDao globalPolicyDao = ScaComponentFactory.getService(IGlobalPolicyDao.class,"GlobalPolicyJdbcDao/GlobalPolicyJdbcDao");
	private IPubOrganDao organDao=	(IPubOrganDao)DaoFactory.getDao("org.lorvalix.bsp.organization.dao.OrganDao");
	private IStruDomain struDomain=ScaComponentFactory.getService(IStruDomain.class,"StruDomain/StruDomain");
	private IUserDataPermitDao userDataPermitDao=(IUserDataPermitDao)DaoFactory.getDao("org.lorvalix.bsp.permit.pap.user.dao.jdbc.UserDataPermitJdbcDao");
	private IUserDao userDao = (IUserDao)DaoFactory.getDao("org.lorvalix.bsp.permit.pap.user.dao.jdbc.UserJdbcDao");

	/**
	 * Read once when the class loads; it decides whether addEmployeeUser upper-cases the user id
	 * before looking for an existing user.
	 */
	private static boolean case_Sensitive=BspConstants.userId_Case_Sensitive;
	
	@SuppressWarnings("deprecation")
	private void setGrantedRoles(Record rd, UserView userView){
		// grantedRoles is a comma-separated id list, so "r1,r2" calls grantedRole("r1") and then
		// grantedRole("r2"); a null or empty value adds no roles.
		if(rd.get("grantedRoles") != null && !rd.get("grantedRoles").equals("")){
			String[] ghIds = rd.get("grantedRoles").toString().split(",");
			for(String ghId : ghIds){
				userView.grantedRole(ghId);
			}
		}		
	}

	public void updatePassword(){
		String userId = GetBspInfo.getBspInfo().getUserId();
		String newPasswd = (String)this.getParameter("newPasswd");
		// If the policy check throws, the password update is never reached.
		globalPolicyDomain.validatePwd(newPasswd, userId);
		userDomain.updatePassword(userId, newPasswd);
	}

	public void checkNewPassword(){
		// The client gets "false" when the new password passes, otherwise a message; a policy
		// failure message replaces the same-as-old message when both apply.
		String doubleCheck = "false";
		String userId = GetBspInfo.getBspInfo().getUserId();
		String oldPasswd = (String)this.getParameter("oldPasswd");
		String newPasswd = (String)this.getParameter("newPasswd");
		if(oldPasswd.equals(newPasswd)){
			doubleCheck = Msg.getLocaleMsg("BSP.PERMIT.027","新密码和原来密码相同，请重新输入");
		}
		try{
			globalPolicyDomain.validatePwd(newPasswd, userId);
		}catch(SystemException se){
			doubleCheck = se.getMessage();
		}
		this.setReturn("result", doubleCheck);
	}

	public void check(){
		String check="true";
		String oldpasswd =(String) this.getParameter("oldPasswd");
		String userId=GetBspInfo.getBspInfo().getUserId();
		// Sends "true" only when the encoded input equals the stored password of the logged-in
		// user, otherwise "false".
		if (!userDomain.getBspEncoder().encodePassword(oldpasswd).equals(userDomain.getUserBaseInfo(userId).getPassWord())) {
			check="false";
		}
		this.setReturn("notUserPwd", check);
	}
	
	@Trans
	public void addEmployeeUser() {
		
		Record rd = (Record) this.getParameter("record");
		
		UserView userView = (UserView) rd.toBean(UserView.class);
		ParameterSet parameterSet = new ParameterSet();
		String[] grantRoleIds = (String[])this.getParameter("changedRoleIds");
		User user = null;
		// The lookup id is upper-cased when ids are not case-sensitive, so "abc" and "ABC" count
		// as the same existing user.
		if(case_Sensitive){
			 user = (User) userDao.get(userView.getUserId());
		}else{
			 user = (User) userDao.get(userView.getUserId().toUpperCase());
		}
		
		if (null != user) {
			//已存在这个用户
			throw new SystemException(Msg.getLocaleMsg("BSP.PERMIT.028","用户已经存在"));

		} 
	
		// New users get type "00", and their password update time starts equal to the creation
		// time.
		userView.setUserTypeId("00");
		userView.setCreateTime(DateUtil.getCurrentDateTime());
		userView.setPwdUptTime(userView.getCreateTime());
		
		// Roles and data permits are attached before addUser so that they travel inside the view
		// passed to the domain.
		setGrantedRoles(rd, userView);
		setUserDataPermits(userView);
		
		userDomain.addUser(userView);
		Record[] addRcds=(Record[])this.getParameter("addRcds");
		Record[] delRcds=(Record[])this.getParameter("delRcds");
		// Role changes, including addRcds and delRcds, are applied only when changedRoleIds is
		// non-empty.
		if(grantRoleIds != null && grantRoleIds.length > 0){
			userDomain.updateUserRole(userView,addRcds,delRcds,grantRoleIds);
		}
 		// Extension data is created last, from the whole request parameter set.
 		userDomain.createUserExt(userView,this.getParameterSet());
	}

	@Trans
	public void delete() {
		String[] delIds=(String[])this.getParameter("delIds");
		//删除用户的同时清除用户拓展
		userDomain.deleteUserExt(delIds);
		userDomain.deleteUsers(delIds);
	}

	public void validateDelete(){
		String[] delIds=(String[])this.getParameter("delIds");
		this.setReturn("return", userDomain.validateDelete(delIds));
	}

	public void getUser() {
		ParameterSet ps = this.getParameterSet();
		this.setReturn("userDataset", userDomain.getUser(ps));
	}

	/**
	 * 验证密码正确性
	 */
	public void validatePwd() {
		String passwd = (String)this.getParameter("password");
		String userId = (String)this.getParameter("userId");
		globalPolicyDomain.validatePwd(passwd, userId);
	}
	
	@SuppressWarnings("deprecation")
	@Trans
	public void updateUser() {
		Record rd = (Record)this.getParameter("record");
		String oldPassWord = (String)this.getParameter("o_passWord");
		String oldEmployeeId = (String)this.getParameter("o_employeeId");
		String oldAccountStatus = (String)this.getParameter("o_accountStatus");
		UserView userView = (UserView) rd.toBean(UserView.class);
		
		String[] grantRoleIds = (String[])this.getParameter("changedRoleIds");
		setGrantedRoles(rd, userView);
		setUserDataPermits(userView);
		// The previous password, employee id and account status from the form go to the domain
		// along with the edited view.
		userView.setOldPassWord(oldPassWord);
		userView.setOldEmployeeId(oldEmployeeId);
		userView.setOldAccountStatus(oldAccountStatus);
 		userDomain.updateUser(userView);
		Record[] addRcds=(Record[])this.getParameter("addRcds");
		Record[] delRcds=(Record[])this.getParameter("delRcds");
		// As in addEmployeeUser, role records are ignored unless changedRoleIds has entries.
		if(grantRoleIds != null && grantRoleIds.length > 0){
			userDomain.updateUserRole(userView,addRcds,delRcds,grantRoleIds);
		}
			userDomain.updateUserExt(userView,this.getParameterSet());

	}
	
	/**
	 * 设置用户数据权限
	 * @param userView
	 */
	private void setUserDataPermits(UserView userView) {
		// Builds the full data-permission list for the view from the submitted rows plus any
		// default rows from struIds, organIds and organTypes. When there are no submitted rows and
		// no struIds, the view's list is left unset.
		Record[] rcds = (Record[])this.getParameter("userDataPermitRecords");
		String[] struIds=(String[])this.getParameter("struIds");
		String[] organIds=(String[])this.getParameter("organIds");
		String[] organTypes=(String[])this.getParameter("organTypes");
		boolean updateDef = false;
		if(struIds != null && struIds.length > 0){
			updateDef = true;
		}
		if(rcds == null && !updateDef){
			return;
		}
		List<UserDataPermit> udpList = new ArrayList<UserDataPermit>();
		UUIDGenerator uuid = new UUIDGenerator();
		if(rcds != null){
			for(int i = 0; i < rcds.length; i++){
				UserDataPermit udp = (UserDataPermit)rcds[i].toBean(UserDataPermit.class);
				// Reads the constant directly rather than the cached field; without case
				// sensitivity each row's user id is stored upper-case.
				if(!BspConstants.userId_Case_Sensitive) {
					udp.setUserId(udp.getUserId().toUpperCase());
				}
				// Rows in state 1 are treated as new. They are checked against stored permits for
				// this user and object value, which throws on a match, and they get a fresh id.
				// Rows in other states keep their own id.
				if(rcds[i].getState()==1){
					ParameterSet ps=new ParameterSet();
					ps.setParameter("USER_ID", userView.getUserId());
					ps.setParameter("OBJECT_VALUE",udp.getObjectValue()); 
					DataSet dataset=userDataPermitDao.query(ps);
					if(dataset.getCount()>0){
						throw new SystemException(Msg.getLocaleMsg("BSP.PERMIT.029","组织权限【{0}】在列表中已经存在", new Object[]{udp.getObjectName()}));
					}
					if(updateDef){
						for(int j=0;j<struIds.length;j++){
							if(udp.getStruId().equals(struIds[j])){
							}
						}
					}
					udp.setUserDataPermitId((String)uuid.getNextSeqId(30));
				}
				udpList.add(udp);
			}
		}
		// Default rows are appended after the submitted rows.
		if(updateDef){
			udpList.addAll(createDefaultUserDataPermit(struIds, organIds, organTypes, userView.getUserId(),uuid));
		}
		userView.setUserDataPermitList(udpList);
	}
	/**
	 * Builds one default permit row per structure id, taking the organ id and data type at the
	 * same index, so the three arrays must be aligned and at least as long as struIds. Entries
	 * after the first that repeat the first structure id are skipped. For struIds {A,B,A}, rows
	 * are made for indexes 0 and 1 only.
	 */
	private List<UserDataPermit> createDefaultUserDataPermit(String[] struIds,
			String[] organIds, String[] organTypes, String userId,UUIDGenerator uuid) {
		List<UserDataPermit> udpList=new ArrayList<UserDataPermit> ();
		for(int i=0;i<struIds.length;i++){
			if(i==0||!struIds[i].equals(struIds[0])){//跳过与第一个组织结构相同的项
				UserDataPermit udp=new UserDataPermit();
				// State 1 marks each default row as new, and the fixed start and end times give it
				// a validity window from 2000 to the year 9999.
				udp.setState(1);
				udp.setUserDataPermitId((String)uuid.getNextSeqId(30));
				udp.setUserId(userId);
				udp.setObjectValue(organIds[i]);
				udp.setDataTypeCode(organTypes[i]);
				udp.setIsDefault("1");
				
				udp.setStruId(struIds[i]);
				udp.setStruType("00");
				udp.setScopeType("0");
				udp.setStartTime("20000101 00:00:00");
				udp.setEndTime("99991231 23:59:59");
				udpList.add(udp);
			}
		}
		return udpList;
	}
	
	public void getObjectValue() {
		Record  rd = (Record) this.getParameter("dataTypeRecord");
		PubDataType pub=(PubDataType)rd.toBean(PubDataType.class);
		ParameterSet ps = this.getParameterSet();
		// The data type record and the remaining request parameters together select the value list
		// returned.
		this.setReturn("objectValueDataset", userDomain.getObjectValue(pub, ps));
	}

	public void queryUsers() {
		ParameterSet ps = this.getParameterSet();
		this.setReturn("userDataset", userDomain.queryUsers(ps));
	}
	
	/**
	 * 获取当前登录用户所在公司的名称id
	 */
	public void getCorpNameOfLoginUser(){
		// Replies are set only when the session has a corporation organ id; otherwise the client
		// gets neither organName nor struId.
		String loginId=GetBspInfo.getBspInfo().getCorporationOrganId();
		if(loginId != null && !loginId.equals("")){
			Stru stru=struDomain.getStruByOrganId(loginId);
			this.setReturn("organName", organDao.getOrgan(loginId).getOrganName());
			this.setReturn("struId", stru.getStruId());
		}
		
	}
	
	/**
	 * 获取当前登录用户信息
	 */
	public void getLoginUserInfo(){
		BspInfo bspInfo=GetBspInfo.getBspInfo();
		if(bspInfo != null){
			String userId=bspInfo.getUserId();
			String userName=bspInfo.getUserName();
			String employeeStruId=bspInfo.getEmployeeStruId();
			String employeeOrganId=bspInfo.getEmployeeOrganId();
			String departMentOrganId=bspInfo.getDepartmentOrganId();
			String corporationOrganId=bspInfo.getCorporationOrganId();
			// Replies with six semicolon-separated fields: user id, user name, employee structure
			// id, employee organ id, department organ id and corporation organ id. A null field is
			// appended as the text "null".
			StringBuffer sb=new StringBuffer();
			sb.append(userId).append(";").append(userName).append(";").append(employeeStruId).append(";");
			sb.append(employeeOrganId).append(";").append(departMentOrganId).append(";").append(corporationOrganId);
			this.setReturn("loginInfo", sb.toString());
		}
	}
	
	/**
	 * 根据用户id，取该用户对应部门名称和公司名称
	 */
	@SuppressWarnings("unchecked")
	public void getDeptNameAndCorpNameByUserId(){
		ParameterSet ps = this.getParameterSet();
		String userId = (String)ps.getParameter("userId");
		if(userId!=null&&!"".equals(userId)){
			List<Map<String,Object>> list  = userDao.getDeptNameAndCorpNameByUserId(userId);
			// Only the first row of the query result is used for the department and corporation
			// names.
			if(list.size()>0){
				Map<String,Object> map = (Map<String,Object>)list.get(0);
				this.setReturn("deptName", map.get("DEPT_NAME"));
				this.setReturn("corpName", map.get("CORP_NAME"));
			}
		}
	}
	
	/**
	 * 取用户是否是超级用户
	 */
	public void isSuperadmin(){
		ParameterSet ps = this.getParameterSet();
		String userId = (String)ps.getParameter("userId");
		
		// The answer is sent as the string "true" or "false", not as a boolean.
		if(userDomain.isSuperAdmin(userId)){
			this.setReturn("isSuperadmin", "true");
		}else{
			this.setReturn("isSuperadmin", "false");
		}
	}
}
