/*
 * Maps one row of PUB_ORGAN_TYPE, keyed by organType, with validation rules on the code, name and
 * in-use flag. The four is* methods classify a type only by the first character of its code,
 * comparing it with an OrganGlobalParameter constant. For example, codes "1000000000" and "1999"
 * fall into the same class.
 */
package org.lorvalix.bsp.share.organization.bean;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.Rule;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * Class Type组织机构类型
 * 
 *
 */
@Table(tableName = "PUB_ORGAN_TYPE", keyFields = "organType")
public class OrganType extends StatefulDatabean {

	/**
	 * 组织机构类型代码
	 */
	@Rule("require|number|length{10}")
	@Column(name = "ORGAN_TYPE")
	private String organType;
	
	/**
	 * 类型名称
	 */
	@Rule("require|length{60}")
    @Column(name = "TYPE_NAME")
	private String typeName;
	
	/**
	 * 上级节点类型
	 */
    @Column(name = "PARENT_TYPE")
	private String parentType;
	
	/**
	 * 是否启用
	 */
	@Rule("require")
    @Column(name = "IN_USE")
	private String inUse;

	public String getOrganType() {
		return organType;
	}

	public void setOrganType(String organType) {
		this.organType = organType;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getParentType() {
		return parentType;
	}

	public void setParentType(String parentType) {
		this.parentType = parentType;
	}

	public String getInUse() {
		return inUse;
	}

	public void setInUse(String inUse) {
		this.inUse = inUse;
	}
	
	/**
	 * Produces text like " [ organType=10, typeName=Dept, parentType=null, inUse=1]", where null
	 * fields print as "null".
	 */
	public String toString(){
		StringBuffer str = new StringBuffer();
		str.append(" [ ");
		str.append("organType=" + organType);
		str.append(", typeName=" + typeName);
		str.append(", parentType=" + parentType);
		str.append(", inUse=" + inUse);
		str.append("]");
		
		return str.toString();
	}
	
	/**
	 * 判断该组织机构类型是不是法定实体类型
	 * 
	 * @return boolean 是返回true;否则返回false.
	 */
	public boolean isLegalEntity(){
		// substring(0,1) throws StringIndexOutOfBoundsException for an empty code and
		// NullPointerException when organType is unset.
		if(organType.substring(0,1).equals(OrganGlobalParameter.CORPORATION))
			return true;
		return false;
	}
	
	/**
	 * 判断该组织机构是不是部门类型
	 * 
	 * @return boolean 是返回true;否则返回false.
	 */
	public boolean isDepartment(){
		// Uses the same first-character test as isLegalEntity; the result depends only on the
		// DEPARTMENT constant.
		if(organType.substring(0,1).equals(OrganGlobalParameter.DEPARTMENT))
			return true;
		return false;
	}
	
	/**
	 * 判断该组织机构是不是岗位类型
	 * 
	 * @return boolean 是返回true;否则返回false.
	 */
	public boolean isPost(){
		// Returns true only when the first character of the code equals the POST constant.
		if(organType.substring(0,1).equals(OrganGlobalParameter.POST))
			return true;
		return false;
	}
	
	/**
	 * 判断该组织机构是不是人员类型
	 * 
	 * @return boolean 是返回true;否则返回false.
	 */
	public boolean isEmployee(){
		// Codes that match none of the four constants make all four methods return false.
		if(organType.substring(0,1).equals(OrganGlobalParameter.EMPLOYEE))
			return true;
		return false;
	}
}
