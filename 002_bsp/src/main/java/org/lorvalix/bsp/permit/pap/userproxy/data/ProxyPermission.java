/*
 * Persistent bean for one proxy permission header, mapped to table PUB_PROXY_PERMISSION with
 * proxyPermissionId as its key. The items it grants are stored separately in ProxyPermissionItem
 * rows that carry the same id.
 */
package org.lorvalix.bsp.permit.pap.userproxy.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.Rule;
import org.lorvalix.next.data.StatefulDatabean;

@Table(tableName = "PUB_PROXY_PERMISSION", keyFields = {"proxyPermissionId" })
public class ProxyPermission extends StatefulDatabean {
	// Required key. ProxyDomain generates it with UUIDGenerator when it builds the permission
	// itself. In the Record-based paths the caller must set it, because every generated item is
	// bound to it.
	@Rule(value = "required")
	@Column(name = "PROXY_PERMISSION_ID")
    private String proxyPermissionId;
	
    @Column(name = "PROXY_PERMISSION_NAME")
    private String proxyPermissionName;
    
    // ProxyDomain overwrites this with the session user's id before insert, and the menu-cache
    // refresh uses it to choose which user to update.
    @Rule(value = "required")
	@Column(name = "PROXY_PERMISSION_CREATOR")
    private String proxyPermissionCreator;// 创建人即系统用户ID
    
    @Column(name = "NOTE")
    private String note;

	public String getProxyPermissionId() {
		return proxyPermissionId;
	}

	public void setProxyPermissionId(String proxyPermissionId) {
		this.proxyPermissionId = proxyPermissionId;
	}

	public String getProxyPermissionName() {
		return proxyPermissionName;
	}

	public void setProxyPermissionName(String proxyPermissionName) {
		this.proxyPermissionName = proxyPermissionName;
	}

	public String getProxyPermissionCreator() {
		return proxyPermissionCreator;
	}

	public void setProxyPermissionCreator(String proxyPermissionCreator) {
		this.proxyPermissionCreator = proxyPermissionCreator;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

}
