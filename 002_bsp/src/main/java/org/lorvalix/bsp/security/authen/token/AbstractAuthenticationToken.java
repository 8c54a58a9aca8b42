/*
 * Base class for authentication tokens that holds one details object beside the principal and
 * credentials supplied by subclasses; its toString prints only the details.
 */
package org.lorvalix.bsp.security.authen.token;

/**
 * 类<code>AbstractAuthenticationToken</code>是认证身份信息的抽象基类,<br>
 * 登录过程中的一些额外信息保存在Details成员变量中
 */
public abstract class AbstractAuthenticationToken implements AuthenticationToken {

	private static final long serialVersionUID = -1654920978513448292L;
	
	private Object details;
	
	public void setDetails(Object details) {
		this.details=details;
	}
	
	public Object getDetails() {
		return details;
	}

	public String toString() {
		StringBuffer sb=new StringBuffer();
		sb.append("Details: ").append(getDetails()).append("; ");
		return sb.toString();
	}
	
}
