/*
 * Builds random hexadecimal identifiers of any requested length by joining dashless random UUIDs.
 */
package org.lorvalix.bsp.util.uuid;

import java.util.UUID;

/**
 * 唯一标识生成器
 */
public class UUIDGenerator {

	/**
	 * 生成指定长度的唯一标识（十六进制字符）
	 * 
	 * @param length 标识长度
	 * @return 唯一标识
	 */
	public Object getNextSeqId(int length) {
		StringBuffer sb = new StringBuffer();
		// Each UUID adds 32 characters, so a length of 40 takes two UUIDs (64 characters) and is
		// cut to 40.
		while (sb.length() < length) {
			sb.append(UUID.randomUUID().toString().replace("-", ""));
		}
		return sb.substring(0, length);
	}
}
