/*
 * Exception for errors while parsing the SP configuration. It holds no state of its own, and each
 * constructor forwards its arguments to the matching SPException constructor.
 */
package org.lorvalix.bsp.security.exception.support;

import org.lorvalix.bsp.security.exception.SPException;

@SuppressWarnings("serial")
/**
 * SP解析配置文件异常
 *
 */
public class SPConfigException extends SPException {

	public SPConfigException() {
		super();
	}

	public SPConfigException(String message, Throwable cause) {
		super(message, cause);
	}

	public SPConfigException(String message) {
		super(message);
	}

	public SPConfigException(Throwable cause) {
		super(cause);
	}

}
