/*
 * Keeps a security context per thread. getContext creates an empty one on first use, and
 * clearContext removes the binding.
 */
package org.lorvalix.bsp.security.context;

/**
 * 将安全上下文与当前线程绑定
 */
public class SecurityContextHolder {

	/**
	 * Because this is an InheritableThreadLocal, threads created afterward start with a reference
	 * to the parent thread's context.
	 */
	private static final ThreadLocal<SecurityContext> contextHolder = new InheritableThreadLocal<SecurityContext>();

	public static void clearContext() {
		contextHolder.remove();
	}

	/**
	 * 获取当前线程的安全上下文，没有时新建一个空的上下文
	 */
	public static SecurityContext getContext() {
		SecurityContext context = contextHolder.get();
		// A missing context is created and stored, so this method never returns null.
		if (context == null) {
			context = new SecurityContextImpl();
			contextHolder.set(context);
		}
		return context;
	}

	public static void setContext(SecurityContext context) {
		contextHolder.set(context);
	}
}
