package org.lorvalix.bsp.security.authen.token;

/**
 * 用户传入的用户名密码等信息都保存在这里
 *
 */
public interface AuthenticationToken{
	
	/**
	 * 该方法返回的是和principal想对应的用户口令或证书
	 * 
	 * @return
	 */
	public Object getCredentials();
	
	/**
	 * 返回的是主体,比如用户名或者证书申请人
	 */
	public Object getPrincipal();
	
	/**
	 * 存储一些和此认证过程相关的信息
	 */
	public Object getDetails();
	
}
