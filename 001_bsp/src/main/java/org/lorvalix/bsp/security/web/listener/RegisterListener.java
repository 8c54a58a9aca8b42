/*
 * On servlet context startup, tries two optional extension registrars in turn, runtime first and
 * then management, loading each by class name and passing it the servlet context. A missing class
 * is treated as normal and logged only at debug level. Instantiation or access failures are logged
 * as errors and that registrar is skipped. Each attempt has its own try block, so these failures
 * in the first do not prevent the second.
 */
package org.lorvalix.bsp.security.web.listener;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RegisterListener implements ServletContextListener {
	private static Log log = LogFactory.getLog(RegisterListener.class);
	
	public void contextDestroyed(ServletContextEvent context) {
	}

	public void contextInitialized(ServletContextEvent context) {
		if(log.isDebugEnabled())log.debug("BSP extension register init.....");
		register(context.getServletContext());
		if(log.isDebugEnabled())log.debug("BSP extension register end.....");
	} 
	
	public static void register(ServletContext sc) {
		/**
		 * 初始化资源运行时扩展
		 */
		try{
			Class rtClazz = Class.forName(IExtensionRegister.RUNTIME_EXTENSION);
			// newInstance needs an accessible no-argument constructor. A failed cast or an
			// exception thrown by registerExtension is not caught here and propagates out of
			// contextInitialized.
			IExtensionRegister runtimeRegister = (IExtensionRegister)rtClazz.newInstance();
			runtimeRegister.registerExtension(sc);
		}catch(ClassNotFoundException e){
			if(log.isDebugEnabled())log.debug("Cannot find runtime extension register class, this is in mgmt app");
		}catch(InstantiationException e){
			if(log.isErrorEnabled())log.error(e.getMessage(), e);
		}catch(IllegalAccessException e){
			if(log.isErrorEnabled())log.error(e.getMessage(), e);
		}
		
		/**
		 * 管理插件扩展
		 */
		try{
			Class mgmtClazz = Class.forName(IExtensionRegister.MGMT_EXTENSION);
			IExtensionRegister mgmtRegister = (IExtensionRegister)mgmtClazz.newInstance();
			mgmtRegister.registerExtension(sc);
		}catch(ClassNotFoundException e){
			if(log.isDebugEnabled())log.debug("Cannot find mgmt extension register class, this is in runtime app");
		}catch(InstantiationException e){
			if(log.isErrorEnabled())log.error(e.getMessage(), e);
		}catch(IllegalAccessException e){
			if(log.isErrorEnabled())log.error(e.getMessage(), e);
		}
	}
	
}
