/*
 * Checks a candidate password against the global password policy loaded from the policy DAO.
 * validatePwd delegates to validatePassword, which returns without any check when no policy is
 * stored, and otherwise runs minimum length, maximum length, uppercase, lowercase, digit and
 * special-character checks in that order. The first failing check throws a BusinessException with
 * a localized message, so later rules are not reported. The policy DAO arrives through its
 * @Reference setter and must be set before validation runs.
 */
package org.lorvalix.bsp.permit.pap.user.domain.support;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.lorvalix.bsp.permit.Msg;
import org.lorvalix.bsp.permit.pap.user.dao.IGlobalPolicyDao;
import org.lorvalix.bsp.permit.pap.user.dao.IPwdHistDao;
import org.lorvalix.bsp.permit.pap.user.data.GlobalPolicy;
import org.lorvalix.bsp.permit.pap.user.domain.IGlobalPolicyDomain;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.osoa.sca.annotations.Reference;

public class GlobalPolicyDomainImpl implements IGlobalPolicyDomain {

	/**
	 * Source of the policy, queried on every validation call, so a changed policy applies to the
	 * next check.
	 */
	private IGlobalPolicyDao globalPolicyDao;

	private IPwdHistDao pwdHistDao;

	public IPwdHistDao getPwdHistDao() {
		return pwdHistDao;
	}

	@Reference
	public void setPwdHistDao(IPwdHistDao pwdHistDao) {
		this.pwdHistDao = pwdHistDao;
	}

	public IGlobalPolicyDao getGlobalPolicyDao() {
		return globalPolicyDao;
	}

	@Reference
	public void setGlobalPolicyDao(IGlobalPolicyDao globalPolicyDao) {
		this.globalPolicyDao = globalPolicyDao;
	}

	
	/**
	 * 业务说明：密码最小长度验证<br>
	 * 
	 * @param password
	 * @param policy
	 */
	private void validatePwdMinLength(String password, GlobalPolicy policy) {
		// 密码最小长度校验
		if ((policy.getPwdMinLength() >= 0)
				&& (password.length() < policy.getPwdMinLength())) {
			// A negative minimum disables this check; with a minimum of 8, "abc12" (length 5)
			// throws here.
			throw new BusinessException(Msg.getLocaleMsg("BSP.PERMIT.035",
					"您输入的密码长度小于策略指定的最小长度!"));
		}
	}

	/**
	 * 业务说明：密码最大长度验证<br>
	 * 
	 * @param password
	 * @param policy
	 */
	private void validatePwdMaxLength(String password, GlobalPolicy policy) {
		// 密码最大长度校验
		if (policy.getPwdMaxLength() >= 0
				&& (password.length() > policy.getPwdMaxLength())) {
			// A negative maximum disables this check as well; a maximum of 0 rejects any nonempty
			// password.
			throw new BusinessException(Msg.getLocaleMsg("BSP.PERMIT.036",
					"您输入的密码长度大于策略指定的最大长度!"));
		}
	}

	/**
	 * 业务说明：是否需要大写字母校验<br>
	 * 
	 * @param password
	 * @param policy
	 */
	private void validateUPCase(String password, GlobalPolicy policy) {
		/*
		 * 是否需要大写字母验证
		 */
		if (policy.getIsUPCase() != null && policy.getIsUPCase().equals("1")) {
			// The rule is on only when the flag is exactly "1"; null or any other value skips it.
			// find() succeeds on an uppercase letter anywhere, so "abcD" passes and "abcd" throws.
			boolean isExist = false;
			Pattern reg = Pattern.compile("[A-Z]");
			Matcher matcher = reg.matcher(password);
			if (matcher.find()) {
				isExist = true;
			}
			if (!isExist) {
				throw new BusinessException(Msg.getLocaleMsg("BSP.PERMIT.037",
						"您输入的密码必须包含大写字母!"));
			}
		}

	}

	/**
	 * 业务说明：是否要求小写字母<br>
	 * 
	 * @param password
	 * @param policy
	 */
	private void validateLowerCase(String password, GlobalPolicy policy) {
		/*
		 * 是否需要小写字母验证
		 */
		if (policy.getIsLowerCase() != null
				&& policy.getIsLowerCase().equals("1")) {
			// Same scheme for ASCII lowercase letters: "ABC1" throws, "aBC1" passes.
			boolean isExist = false;
			Pattern reg = Pattern.compile("[a-z]");
			Matcher matcher = reg.matcher(password);
			if (matcher.find()) {
				isExist = true;
			}
			if (!isExist) {
				throw new BusinessException(Msg.getLocaleMsg("BSP.PERMIT.038",
						"您输入的密码必须包含小写字母!"));
			}
		}

	}

	/**
	 * 业务说明：是否需要数字<br>
	 * 
	 * @param password
	 * @param policy
	 */
	private void validateNum(String password, GlobalPolicy policy) {
		/*
		 * 是否需要数字验证
		 */
		if (policy.getIsNum() != null && policy.getIsNum().equals("1")) {
			// A single digit 0-9 anywhere in the password satisfies the rule.
			boolean isExist = false;
			Pattern reg = Pattern.compile("[0-9]");
			Matcher matcher = reg.matcher(password);
			if (matcher.find()) {
				isExist = true;
			}
			if (!isExist) {
				throw new BusinessException(Msg.getLocaleMsg("BSP.PERMIT.039",
						"您输入的密码必须包含数字!"));
			}
		}

	}

	/**
	 * 业务说明：是否需要特殊字符<br>
	 * 
	 * @param password
	 * @param policy
	 */
	private void validateSperialChar(String password, GlobalPolicy policy) {
		/*
		 * 是否需要特殊字符验证
		 */
		if (policy.getIsSperialChar() != null
				&& policy.getIsSperialChar().equals("1")) {

			// The class holds ASCII punctuation plus full-width punctuation, so a password of only
			// letters and digits fails; characters outside the list, such as a space or
			// underscore, do not count.
			boolean isExist = false;
			Pattern reg = Pattern
					.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
			Matcher matcher = reg.matcher(password);
			if (matcher.find()) {
				isExist = true;
			}
			if (!isExist) {
				throw new BusinessException(Msg.getLocaleMsg("BSP.PERMIT.040",
						"您输入的密码必须包含特殊字符!"));
			}
		}

	}

	/**
	 * 业务说明：是否需要重复检查<br>
	 * 
	 * @param password
	 * @param userId
	 * @param policy
	 */
	private void validateRepeat(String password, String userId,
			GlobalPolicy policy) {
		final String strUserId = userId;
		DataSet temp = pwdHistDao.query(new ParameterSet() {
			{
				this.put("USER_ID", strUserId);
			}
		});
		// 注意：一般来说只有一条记录
		if (temp.getCount() == 1) {
			String pwdTemp = (String) temp.getRecord(0).get("password");

			/*
			 * 是否排除上次安全验证
			 */
			if ((policy.getIsPepeat() == null || !policy.getIsPepeat().equals(
					"1"))
					&& password.equals(pwdTemp)) {
				throw new BusinessException(Msg.getLocaleMsg("BSP.PERMIT.041",
						"您输入的密码不能与上一次的密码相同!"));
			}
		}

	}

	public static void main(String[] args) {
		Pattern reg = Pattern.compile("[A-Z]");
		Matcher matcher = reg.matcher("afgfgfgfgBcD");
		int i = 0;
		if (matcher.find()) {
			System.out.println(matcher.group());
			i++;
		}
		System.out.println(i);
	}

	/**
	 * 业务说明：密码信息校验，未配置全局策略时不校验<br>
	 * 
	 * @param password
	 * @param userId
	 */
	private void validatePassword(String password,  String userId) {
		GlobalPolicy policy = null;
			// A null policy means none is configured, and then every password is accepted.
			policy = globalPolicyDao.query();
		if (policy == null) {
			return;
		}
		// Length checks run before character-class checks, so a too-short password reports its
		// length even if it also lacks required characters.
		validatePwdMinLength(password, policy);// 密码最小长度校验
		validatePwdMaxLength(password, policy);// 密码最大长度校验
		validateUPCase(password, policy); // 是否需要大写字母验证
		validateLowerCase(password, policy); // 是否需要小写字母验证
		validateNum(password, policy); // 是否需要数字验证
		validateSperialChar(password, policy); // 是否需要特殊字符

	}

	/**
	 * The userId argument is not passed on; the result depends only on the password and the stored
	 * policy.
	 */
	public void validatePwd(String password, String userId) {
		this.validatePassword(password,null);
		
	}

}
