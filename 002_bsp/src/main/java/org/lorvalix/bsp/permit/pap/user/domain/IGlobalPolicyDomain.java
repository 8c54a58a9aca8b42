package org.lorvalix.bsp.permit.pap.user.domain;

/**
 * Contract for checking a candidate password against the configured global password policy.
 */
public interface IGlobalPolicyDomain {
	
	
	/** 
	 * 业务说明：验证密码是否符合规则<br>
	 * @param password
	 * @param userId
	 */
	public void validatePwd(String password ,String userId);
	

}
