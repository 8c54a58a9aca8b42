/*
 * Data bean mapped to PUB_MODULES and keyed by moduleCode. It is linked to PUB_APPS through
 * APP_CODE, so appName is read from the application row. The @Rule annotations require a code of
 * at most 30 characters and a name of at most 60, and run the custom checkSeq function plus an
 * integer check on seq. menuId is carried on the bean but has no column.
 */
package org.lorvalix.bsp.permit.pap.function.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.dao.Transient;
import org.lorvalix.next.data.Rule;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * The relation string joins on APP_CODE, which is the column behind moduleAppCode and the way
 * appName is reached.
 */
@Table(tableName = "PUB_MODULES", keyFields = "moduleCode", relations = "PUB_APPS.APP_CODE=PUB_MODULES.APP_CODE")
public class Module extends StatefulDatabean {

	@Rule("require|length{30}")
	@Column(name = "MODULE_CODE")
	private String moduleCode;

	@Rule("require|length{60}")
	@Column(name = "MODULE_NAME")
	private String moduleName;

	@Column(name = "PARENT_MODULE_CODE")
	private String parentModuleCode;

	@Column(name = "MODULE_PATH")
	private String modulePath;

	@Column(name = "MODULE_PATH_NAME")
	private String modulePathName;

	/**
	 * The flag is held as a String, not a boolean, so callers compare text values.
	 */
	@Column(name = "IS_LEAF_MODULE")
	private String isLeafModule;

	/**
	 * A primitive int, so a bean that is never set reports 0 rather than null.
	 */
	@Rule("custom{fn:checkSeq}|integer")
	@Column(name = "SEQ")
	private int seq;

	@Column(name = "APP_CODE")
	private String moduleAppCode;

	@Transient
	private String menuId;

	/**
	 * reference = true together with foreignTable marks this as a value taken from PUB_APPS
	 * through the relation.
	 */
	@Column(name = "APP_NAME", foreignTable = "PUB_APPS", reference = true)
	private String appName;

	public String getModuleCode() {
		return moduleCode;
	}

	public void setModuleCode(String moduleCode) {
		this.moduleCode = moduleCode;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getModulePath() {
		return modulePath;
	}

	public void setModulePath(String modulePath) {
		this.modulePath = modulePath;
	}

	public String getModulePathName() {
		return modulePathName;
	}

	public void setModulePathName(String modulePathName) {
		this.modulePathName = modulePathName;
	}

	public String getParentModuleCode() {
		return parentModuleCode;
	}

	public void setParentModuleCode(String parentModuleCode) {
		this.parentModuleCode = parentModuleCode;
	}

	public String getIsLeafModule() {
		return isLeafModule;
	}

	public void setIsLeafModule(String isLeafModule) {
		this.isLeafModule = isLeafModule;
	}

	public String getModuleAppCode() {
		return moduleAppCode;
	}

	public void setModuleAppCode(String moduleAppCode) {
		this.moduleAppCode = moduleAppCode;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

}
