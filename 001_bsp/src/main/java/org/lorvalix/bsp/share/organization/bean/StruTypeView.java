/*
 * Carries a structure type code and its name as a plain serializable pair, with no column mappings
 * and no logic beyond accessors and toString.
 */
package org.lorvalix.bsp.share.organization.bean;

import java.io.Serializable;

/**
 *
 * <p>Description: 机构结构类型视图资源表 <br>
 * 每个具体的组织可以使用不同的组织结构进行管理，
 * 组织结构类型归类到一个视图表中，以便系统能够快速访问 </p>
 * 
 *
 */
public class StruTypeView implements Serializable {
	/**
	 * 结构类型 
	 */
	private String struType;
	
	/**
	 * 类型名称
	 */
	private String typeName;

	/**
	 * @return 获取struType。
	 */
	public String getStruType() {
		return struType;
	}

	/**
	 * @param struType 要设置的struType。
	 */
	public void setStruType(String struType) {
		this.struType = struType;
	}

	/**
	 * @return 获取typeName。
	 */
	public String getTypeName() {
		return typeName;
	}

	/**
	 * @param typeName 要设置的typeName。
	 */
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	} 
	
    /**
     * Produces " [ struType=..., typeName=...]", with unset fields shown as null.
     */
    public String toString(){
        
        StringBuffer sb = new StringBuffer();
        
        sb.append(" [ struType=" + struType);
        sb.append(", typeName=" + typeName);
        sb.append("]");
        
        return sb.toString();
    }
}
