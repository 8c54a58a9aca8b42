/*
 * Persistent bean for one entry of a proxy permission, mapped to table PUB_PROXY_PERMISSION_ITEM.
 * Each row belongs to one ProxyPermission through proxyPermissionId. How
 * proxyPermissionItemContent is read depends on itemType: ProxyDomain writes the ProxyType role or
 * operation codes there, and it filters or deletes items by that type.
 */
package org.lorvalix.bsp.permit.pap.userproxy.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.Rule;
import org.lorvalix.next.data.StatefulDatabean;

@Table(tableName = "PUB_PROXY_PERMISSION_ITEM", keyFields = {"proxyPermissionItemId" })
public class ProxyPermissionItem extends StatefulDatabean {
	@Rule(value = "required")
	@Column(name = "PROXY_PERMISSION_ITEM_ID")
    private String proxyPermissionItemId;
	
	// Holds ProxyType.PROXY_CONTENT_TYPE_ROLE or PROXY_CONTENT_TYPE_OPERATION. getProxyRole
	// compares it with equals, so it must be non-null.
	@Rule(value = "required")
	@Column(name = "ITEM_TYPE")
    private String itemType;// 项类型(01:角色;02：权限实际内容)
	
	@Rule(value = "required")
	@Column(name = "PROXY_PERMISSION_ITEM_CONTENT")
    private String proxyPermissionItemContent;
	
	// Foreign id of the owning header. Items are deleted in bulk by this value before their header
	// is removed.
	@Rule(value = "required")
	@Column(name = "PROXY_PERMISSION_ID")
    private String proxyPermissionId;
    
    @Column(name = "NOTE")
    private String note;

	public String getProxyPermissionItemId() {
		return proxyPermissionItemId;
	}

	public void setProxyPermissionItemId(String proxyPermissionItemId) {
		this.proxyPermissionItemId = proxyPermissionItemId;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getProxyPermissionItemContent() {
		return proxyPermissionItemContent;
	}

	public void setProxyPermissionItemContent(String proxyPermissionItemContent) {
		this.proxyPermissionItemContent = proxyPermissionItemContent;
	}

	public String getProxyPermissionId() {
		return proxyPermissionId;
	}

	public void setProxyPermissionId(String proxyPermissionId) {
		this.proxyPermissionId = proxyPermissionId;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

}
