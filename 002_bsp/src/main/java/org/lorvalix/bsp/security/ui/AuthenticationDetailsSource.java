package org.lorvalix.bsp.security.ui;

/**
 * 认证细节接口
 * 
 */
public interface AuthenticationDetailsSource {
	
	/**
	 * 创建认证细节
	 * 
	 * @param context
	 * @return
	 */
	Object buildDetails(Object context);
}
