/*
 * Maps one organization type row, keyed by organType, with a display name, a parent type code and
 * an in-use flag. Besides plain accessors, four predicates classify the type by comparing the
 * first character of its code with the constants in OrganGlobalParameter. Those predicates read
 * organType directly, so it must be set and non-empty before any of them is called.
 */
package org.lorvalix.bsp.share.organization.bean;

import java.io.Serializable;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.Rule;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 机构类型资源表
 *
 */
@Table(tableName = "PUB_ORGAN_TYPE", keyFields = {"organType"})
public class OrganType extends StatefulDatabean implements Serializable {

    /**
     * 机构类型编码
     */
    @Rule("require|number|length{10}")
    @Column(name = "ORGAN_TYPE")
    private String organType;

    /**
     * 机构类型名称
     */
    @Rule("require|length{60}")
    @Column(name = "TYPE_NAME")
    private String typeName;

    /**
     * 上级机构类型
     */
    @Column(name = "PARENT_TYPE")
    private String parentType;

    /**
     * 是否使用中
     */
    @Rule("require")
    @Column(name = "IN_USE")
    private String inUse;

    /**
     * 获取机构类型编码
     * 
     * @return 机构类型编码
     */
    public String getOrganType() {
        return organType;
    }

    /**
     * 设置机构类型编码
     * 
     * @param organType
     *            机构类型编码
     */
    public void setOrganType(String organType) {
        this.organType = organType;
    }

    /**
     * 获取机构类型名称
     * 
     * @return 机构类型名称
     */
    public String getTypeName() {
        return typeName;
    }

    /**
     * 设置机构类型名称
     * 
     * @param typeName
     *            机构类型名称
     */
    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * 获取上级机构类型
     * 
     * @return 上级机构类型
     */
    public String getParentType() {
        return parentType;
    }

    /**
     * 设置上级机构类型
     * 
     * @param parentType
     *            上级机构类型
     */
    public void setParentType(String parentType) {
        this.parentType = parentType;
    }

    /**
     * 获取是否使用中
     * 
     * @return 是否使用中
     */
    public String getInUse() {
        return inUse;
    }

    /**
     * 设置是否使用中
     * 
     * @param inUse
     *            是否使用中
     */
    public void setInUse(String inUse) {
        this.inUse = inUse;
    }

    // Lists the four fields in a bracketed form with a leading space; a null field prints as null.
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(" [ organType=" + organType);
        sb.append(", typeName=" + typeName);
        sb.append(", parentType=" + parentType);
        sb.append(", inUse=" + inUse);
        sb.append("]");
        return sb.toString();
    }
    
    // Only the first character counts: code 1 or 101 gives true, and 201 gives false. A null code
    // throws NullPointerException and an empty one throws StringIndexOutOfBoundsException.
    public boolean isLegalEntity(){
    	if(this.organType.substring(0,1).equals(OrganGlobalParameter.CORPORATION)){
    		return true;
    	}else{
    		return false;
    	}
    }
    
    // Applies the same first-character test against 2, so 2, 20 and 205 all count as departments.
    public boolean isDepartment(){
    	if(this.organType.substring(0,1).equals(OrganGlobalParameter.DEPARTMENT)){
    		return true;
    	}else{
    		return false;
    	}
    }
    
    // Applies the same test against 6, so a code starting with 60 is a post.
    public boolean isPost(){
    	if(this.organType.substring(0,1).equals(OrganGlobalParameter.POST)){
    		return true;
    	}else{
    		return false;
    	}
    }
    
    // Applies the same test against 8; the predicates are independent, and each code matches at
    // most one of them.
    public boolean isEmployee(){
    	if(this.organType.substring(0,1).equals(OrganGlobalParameter.EMPLOYEE)){
    		return true;
    	}else{
    		return false;
    	}
    }

}
