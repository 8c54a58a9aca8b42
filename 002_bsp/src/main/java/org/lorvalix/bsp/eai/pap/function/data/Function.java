/*
 * Maps PUB_FUNCTIONS through the inherited function bean and adds toXml, which renders the code,
 * name and module code as a small XML document for sync calls.
 */
package org.lorvalix.bsp.eai.pap.function.data;

import org.lorvalix.next.dao.Table;

/**
 * 功能（应用集成），与权限管理的功能为同一张表PUB_FUNCTIONS，另提供同步用的XML
 */
@Table(tableName = "PUB_FUNCTIONS", keyFields = { "functionCode" })
public class Function extends org.lorvalix.bsp.permit.pap.function.data.Function {

	/**
	 * 供接口使用
	 * 
	 * @return 功能信息的XML字符串
	 */
	public String toXml() {
		StringBuffer xmlString = new StringBuffer();
		xmlString.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xmlString.append("<Function>");
		xmlString.append("<Code>");
		// Each value is escaped; a null value appears as the text null between its tags.
		xmlString.append(escapeXml(this.getFunctionCode()));
		xmlString.append("</Code>");
		xmlString.append("<Name>");
		xmlString.append(escapeXml(this.getFunctionName()));
		xmlString.append("</Name>");
		xmlString.append("<ModuleCode>");
		xmlString.append(escapeXml(this.getModuleCode()));
		xmlString.append("</ModuleCode>");
		xmlString.append("</Function>");
		return xmlString.toString();
	}

	// 转义XML特殊字符，null原样返回
	private static String escapeXml(String value) {
		// Null passes through unchanged.
		if (value == null) {
			return null;
		}
		// & is replaced first so the entities added by later replacements are not escaped again.
		// For example, a<b becomes a&lt;b, not a&amp;lt;b.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
}
