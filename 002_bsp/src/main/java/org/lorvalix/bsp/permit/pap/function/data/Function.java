package org.lorvalix.bsp.permit.pap.function.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.dao.Transient;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * Bean for PUB_FUNCTIONS, keyed by functionCode. Each function belongs to one module.
 */
@Table(tableName = "PUB_FUNCTIONS", keyFields = "functionCode")
public class Function extends StatefulDatabean {

	@Column(name = "FUNCTION_CODE")
	private String functionCode;

	@Column(name = "FUNCTION_NAME")
	private String functionName;

	@Column(name = "MODULE_CODE")
	private String moduleCode;

	@Column(name = "SEQ")
	private int seq;

	/**
	 * Not persisted. The id of the function's menu item in PUB_MENU_ITEM, if it has one.
	 */
	@Transient
	private String menuId;

	public String getFunctionCode() {
		return functionCode;
	}

	public void setFunctionCode(String functionCode) {
		this.functionCode = functionCode;
	}

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public String getModuleCode() {
		return moduleCode;
	}

	public void setModuleCode(String moduleCode) {
		this.moduleCode = moduleCode;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

}
