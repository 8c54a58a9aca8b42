/*
 * Unchecked exception for denied access. It carries a message and an optional title.
 */
package org.lorvalix.bsp.security.exception;

/**
 * 访问被拒绝异常
 */
public class AccessDeniedException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * 错误标题，可为空
	 */
	private String tilte;

	public AccessDeniedException(String msg) {
		super(msg);
	}

	/**
	 * The title can be left null by using the one-argument constructor.
	 */
	public AccessDeniedException(String tilte, String msg) {
		super(msg);
		this.tilte = tilte;
	}

	public String getTilte() {
		return tilte;
	}
}
