/*
 * Carries a username, password and an extra randomCode string for login against a database; all
 * three are fixed at construction, and getName returns the same value as getPrincipal.
 */
package org.lorvalix.bsp.security.authen.token;

/**
 * 类<code>UsernamePasswordAuthenticationToken</code>是<code>AbstractAuthenticationToken</code>的子类,
 * 用于在数据库常规认证过程中保存用户身份信息.
 */
public class UsernamePasswordAuthenticationToken extends
		AbstractAuthenticationToken{
	
	private String credentials;
	private String principal;
	private String randomCode;
	
	/**
	 * Argument order is principal, credentials, randomCode; none of them is checked for null.
	 */
	public UsernamePasswordAuthenticationToken(String principal, String credentials,String randomCode) {
		this.principal = principal;
		this.credentials = credentials;
		this.randomCode=randomCode;
	}
	
	public String getCredentials() {
		return credentials;
	}

	public String getPrincipal() {
		return principal;
	}
	
	public String getRandomCode(){
		return randomCode;
	}

	/**
	 * Details from the base class are left out of this text.
	 */
	public String toString(){
		StringBuffer sb=new StringBuffer();
		sb.append("username=").append(getPrincipal());
		sb.append(",pwd=").append(getCredentials());
		sb.append(",randomCode=").append(getRandomCode());
		return sb.toString();
	}
	
	/**
	 * 返回用户名
	 */
	public String getName(){
		return principal;
	}
	
}
