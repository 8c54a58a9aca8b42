/*
 * Serves ajax requests for user administration and for the current user's password handling. Each
 * public method reads request parameters through getParameter, delegates to the user domain
 * service or to the global password-policy service, and reports results through setReturn. Both
 * services are looked up by name from ScaComponentFactory when the command is built. Methods that
 * act on the current user take its id from GetBspInfo, not from the request. The add and update
 * flows build a UserView from the posted record and attach its SSO mappings through setUserSso
 * before passing it, with the added and removed role records, to the domain.
 */
package org.lorvalix.bsp.eai.pap.user.cmd;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.bsp.eai.pap.user.data.UserSso;
import org.lorvalix.bsp.eai.pap.user.data.UserView;
import org.lorvalix.bsp.eai.pap.user.domain.IUserDomain;
import org.lorvalix.bsp.organization.Msg;
import org.lorvalix.bsp.permit.pap.user.domain.IGlobalPolicyDomain;
import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.bsp.util.BspConstants;
import org.lorvalix.bsp.util.DateUtil;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;
import org.lorvalix.sca.ScaComponentFactory;

public class UserCmd extends BaseAjaxCommand {
	private IUserDomain userDomain = (IUserDomain) ScaComponentFactory.getService(IUserDomain.class,
			"EaiUserDomain/EaiUserDomain");
	private IGlobalPolicyDomain globalPolicyDomain = (IGlobalPolicyDomain) ScaComponentFactory
			.getService(IGlobalPolicyDomain.class, "GlobalPolicyDomainImpl/GlobalPolicyDomainImpl");

	/**
	 * (传入参数：新密码,没有返回值) <br/> 修改当前用户密码
	 */
	public void updatePassword() {
		String userId = GetBspInfo.getBspInfo().getUserId();
		String newPasswd = (String) getParameter("newPasswd");
		// Policy validation runs before the store, so a password the policy rejects is never
		// written.
		globalPolicyDomain.validatePwd(newPasswd, userId);
		userDomain.updatePassword(userId, newPasswd);
	}

	/**
	 * (传入参数：原密码,新密码；返回结果result：校验通过返回 false,否则返回提示信息) <br/>
	 * 校验新密码是否与原密码相同，校验新密码的合法性
	 */
	public void checkNewPassword() {
		// The string "false" signals that the new password passed; any other value is a message
		// for the user.
		String message = "false";
		String userId = GetBspInfo.getBspInfo().getUserId();
		String oldPasswd = (String) getParameter("oldPasswd");
		String newPasswd = (String) getParameter("newPasswd");
		if (oldPasswd.equals(newPasswd)) {
			message = Msg.getLocaleMsg("BSP.EAI.009", "新密码和原来密码相同，请重新输入");
		}
		// A SystemException from the policy check replaces the earlier same-password message, so
		// the caller sees only the policy failure.
		try {
			globalPolicyDomain.validatePwd(newPasswd, userId);
		} catch (SystemException e1) {
			message = e1.getMessage();
		}
		setReturn("result", message);
	}

	/**
	 * (传入参数：原密码；返回结果notUserPwd：原密码不正确，返回 false,反之，返回true) <br/>
	 * 校验原密码是否正确
	 */
	public void check() {
		String notUserPwd = "true";
		String oldPasswd = (String) getParameter("oldPasswd");
		String userId = GetBspInfo.getBspInfo().getUserId();
		// Compares the encoded form of the typed password with the stored encoded password, so the
		// plain password is never compared directly.
		if (!userDomain.getBspEncoder().encodePassword(oldPasswd)
				.equals(userDomain.getUserBaseInfo(userId).getPassWord())) {
			notUserPwd = "false";
		}

		// The result is a string, "true" or "false", not a boolean.
		setReturn("notUserPwd", notUserPwd);
	}

	/**
	 * (传入参数：用户Record、用户对应应用映射record的数组、新增和删除的角色record; 没有返回值) <br/> 向系统添加用户信息
	 */

	public void addEmployeeUser() {
		UserView view = (UserView) ((Record) getParameter("record")).toBean(UserView.class);
		//判定用户是否存在
		ParameterSet query = new ParameterSet();
		query.setParameter("USER_ID", view.getUserId());
		// A query on USER_ID alone that returns any row means the account id is taken, and adding
		// stops with a BusinessException.
		if (userDomain.getUser(query).getCount() > 0) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.EAI.010", "用户已经存在"));
		} else {
			view.setUserTypeId("00");
			view.setCreateTime(DateUtil.getCurrentDateTime());
			// A new user's password-change time starts equal to its creation time.
			view.setPwdUptTime(view.getCreateTime());
			// SSO mappings are attached before addUser so the domain receives them on the view.
			setUserSso(view);
			Record[] addRcds = (Record[]) getParameter("addRcds");

			Record[] delRcds = (Record[]) getParameter("delRcds");
			String userId = view.getUserId();

			userDomain.addUser(view, userId, addRcds, delRcds);
		}
	}

	/**
	 * (传入参数：需要删除用户的帐号；没有返回值) <br/> 通过用户帐号为条件对系统用户进行删除
	 */
	public void delete() {
		String delId = (String) getParameter("delId");
		userDomain.deleteUser(delId);
	}

	/**
	 * (传入参数：查询条件；返回结果userDataset) <br/> 按查询条件查询用户
	 */
	public void getUser() {
		ParameterSet parameterSet = this.getParameterSet();
		setReturn("userDataset", userDomain.getUser(parameterSet));
	}

	/**
	 * (传入参数：密码，用户帐号；没有返回值) <br/> 对输入密码进行合法性校验
	 */
	public void validatePwd() {

		String password = (String) getParameter("password");
		String userId = (String) getParameter("userId");
		globalPolicyDomain.validatePwd(password, userId);

	}

	/**
	 * 更新用户
	 */
	public void updateUser() {
		Record record = (Record) getParameter("record");
		String oldPassWord = (String) getParameter("o_passWord");
		String oldEmployeeId = (String) getParameter("o_employeeId");
		String oldAccountStatus = (String) getParameter("o_accountStatus");
		UserView view = (UserView) record.toBean(UserView.class);
		setUserSso(view);
		// The previous password, employee id and account status from the form travel on the view
		// beside the new values.
		view.setOldPassWord(oldPassWord);
		view.setOldEmployeeId(oldEmployeeId);
		view.setOldAccountStatus(oldAccountStatus);

		Record[] addRcds = (Record[]) getParameter("addRcds");

		Record[] delRcds = (Record[]) getParameter("delRcds");
		String userId = view.getUserId();

		userDomain.updateUser(view, userId, addRcds, delRcds);
	}

	/**
	 * (传入参数：用户对应应用映射record的数组；没有返回值) <br/> 对用户对应应用映射record进行逻辑控制和组装
	 *
	 * @param view
	 */
	private void setUserSso(UserView view) {
		Record[] appUserRecords = (Record[]) getParameter("appUserRecords");
		List userSsoList = new ArrayList();
		// With no appUserRecords parameter the view still gets an empty list, not null.
		if (appUserRecords != null) {
			for (int i = 0; i < appUserRecords.length; i++) {
				UserSso sso = (UserSso) appUserRecords[i].toBean(UserSso.class);
				// When user ids are not case sensitive, each mapped id is upper-cased, so "abc" is
				// stored as "ABC".
				if(!BspConstants.userId_Case_Sensitive){
					sso.setUserId(sso.getUserId().toUpperCase());
				}
				userSsoList.add(sso);
			}
		}
		view.setUserSsoList(userSsoList);
	}

	/**
	 * 设置关联角色
	 */
	private void setGrantedRoles(Record record, UserView view) {
		// Both null and "" skip role granting; otherwise "r1,r2" grants r1 and then r2.
		if (record.get("grantedRoles") != null && !record.get("grantedRoles").equals("")) {
			String[] roles = record.get("grantedRoles").toString().split(",");
			for (String role : roles) {
				view.grantedRole(role);
			}
		}
	}

	/**
	 * 用户直接设置权限
	 */
	public void updateUserRole() {
		Record[] addRcds = (Record[]) getParameter("addRcds");
		Record[] delRcds = (Record[]) getParameter("delRcds");
		String userId = (String) getParameter("userId");
		userDomain.updateUserRole(userId, addRcds, delRcds);
	}

	/**
	 * 判断当前用户是否为系统超级管理员
	 */
	public void isSuperadmin() {
		// Checks the logged-in user from the security context, not a user id sent in the request.
		String userId = GetBspInfo.getBspInfo().getUserId();
		setReturn("isSuperadmin", userDomain.isSuperadmin(userId));
	}
}
