package org.lorvalix.bsp.security.saml.util;

/**
 * 二元组，如URL的查询参数名和值
 * 
 * @param <T1>
 *            第一个元素的类型
 * @param <T2>
 *            第二个元素的类型
 */
public class Pair<T1, T2> extends org.opensaml.xml.util.Pair<T1, T2> {

	public Pair(T1 first, T2 second) {
		super(first, second);
	}
}
