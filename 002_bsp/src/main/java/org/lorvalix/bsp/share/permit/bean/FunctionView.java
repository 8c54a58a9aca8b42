/*
 * Serializable bean that carries one function's code, name and the code of the module it belongs
 * to. Every field is read and written only through its getter and setter, and the class does no
 * checking of its own.
 */
package org.lorvalix.bsp.share.permit.bean;

import java.io.Serializable;

/**
 * 功能视图
 */
public class FunctionView implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 功能编码
	 */
	private String functionCode;

	/**
	 * 功能名称
	 */
	private String functionName;

	/**
	 * 所属模块编码
	 */
	private String moduleCode;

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
}
