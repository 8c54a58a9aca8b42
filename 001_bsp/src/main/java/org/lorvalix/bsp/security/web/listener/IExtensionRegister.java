/*
 * Names two extension registrar classes that are loaded by name at startup; each implementation is
 * handed the servlet context.
 */
package org.lorvalix.bsp.security.web.listener;

import javax.servlet.ServletContext;

/**
 * 默认属性注册接口
 * 实现该接口的注册类，会在应用系统初始化时自动注册
 */
public interface IExtensionRegister {
	String RUNTIME_EXTENSION = "org.lorvalix.bsp.extension.RuntimeExtensionRegister";
	String MGMT_EXTENSION = "org.lorvalix.bsp.extension.MgmtExtensionRegister";
	
	void registerExtension(ServletContext sc);
}
