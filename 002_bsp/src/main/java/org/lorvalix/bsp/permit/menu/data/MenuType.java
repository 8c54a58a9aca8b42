/*
 * One menu type of PUB_MENU_TYPE. Its tree is held in MenuStru rows that carry the same
 * menuTypeId. The two flags are strings, with "1" meaning yes. uploadFile is transient and only
 * carries a file handed in with the bean.
 */
package org.lorvalix.bsp.permit.menu.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.dao.Transient;
import org.lorvalix.next.data.StatefulDatabean;
import org.lorvalix.next.upload.UploadFile;

/**
 * 菜单类型。Bean for PUB_MENU_TYPE, keyed by menuTypeId; exactly one type has IS_SYS_DEFAULT "1".
 */
@Table(tableName = "PUB_MENU_TYPE", keyFields = { "menuTypeId" })
public class MenuType extends StatefulDatabean {

	// 菜单类型ID
	@Column(name = "MENU_TYPE_ID")
	private String menuTypeId;

	// 菜单类型名称
	@Column(name = "MENU_TYPE_NAME")
	private String menuTypeName;

	// 是否系统菜单类型，"1"是
	@Column(name = "IS_SYS")
	private String isSys;

	// 是否默认系统菜单类型，"1"是
	@Column(name = "IS_SYS_DEFAULT")
	private String isSysDefault;

	// 导入的文件，不对应任何列
	@Transient
	private UploadFile uploadFile;

	public String getMenuTypeId() {
		return menuTypeId;
	}

	public void setMenuTypeId(String menuTypeId) {
		this.menuTypeId = menuTypeId;
	}

	public String getMenuTypeName() {
		return menuTypeName;
	}

	public void setMenuTypeName(String menuTypeName) {
		this.menuTypeName = menuTypeName;
	}

	public String getIsSys() {
		return isSys;
	}

	public void setIsSys(String isSys) {
		this.isSys = isSys;
	}

	// Compare as text with "1". Null, "0" or any other value means not the default.
	public String getIsSysDefault() {
		return isSysDefault;
	}

	public void setIsSysDefault(String isSysDefault) {
		this.isSysDefault = isSysDefault;
	}

	// It is not mapped to any column, so a bean read from the table has a null uploadFile until a
	// caller sets one.
	public UploadFile getUploadFile() {
		return uploadFile;
	}

	public void setUploadFile(UploadFile uploadFile) {
		this.uploadFile = uploadFile;
	}
}
