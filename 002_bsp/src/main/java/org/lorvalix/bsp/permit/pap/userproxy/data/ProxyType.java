/*
 * String codes shared by the proxy data: delegation scopes for UserProxy proxy types, and item
 * types for ProxyPermissionItem.itemType.
 */
package org.lorvalix.bsp.permit.pap.userproxy.data;

/**
 * 功能:<b>用户代理业务所对应的数据项一般都出现一系列极其类似的常量，此类统一的管理它们。</b>
 */
public class ProxyType {
	public final static String ALL_PROXY = "0";

	public final static String PART_PROXY = "1";

	public final static String INNER_PROXY = "2";

	public final static String PROXY_CONTENT_TYPE_ROLE = "01";

	public final static String PROXY_CONTENT_TYPE_OPERATION = "02";
}
