/*
 * SPException subtype for a failure reading a metadata file. The underlying cause is kept.
 */
package org.lorvalix.bsp.security.exception.support;

import org.lorvalix.bsp.security.exception.SPException;

/**
 * 读取元数据文件失败异常
 */
@SuppressWarnings("serial")
public class GetMetadataFromFileErrorException extends SPException {

	public GetMetadataFromFileErrorException(String message, Throwable cause) {
		super(message, cause);
	}

}
