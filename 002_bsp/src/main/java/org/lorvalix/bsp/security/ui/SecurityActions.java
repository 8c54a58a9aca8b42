/*
 * Reads the current thread's context class loader inside AccessController.doPrivileged, so that
 * under a security manager the check is made against this code's own permissions.
 */
package org.lorvalix.bsp.security.ui;

import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * 特权操作
 */
class SecurityActions {

	/**
	 * 获取当前线程的上下文类加载器
	 */
	static ClassLoader getContextClassLoader() {
		return AccessController.doPrivileged(new PrivilegedAction<ClassLoader>() {
			public ClassLoader run() {
				return Thread.currentThread().getContextClassLoader();
			}
		});
	}
}
