/*
 * Serializable holder pairing a structure type code with its display name, with no table mapping
 * or validation rules.
 */
package org.lorvalix.bsp.share.organization.bean;

import java.io.Serializable;

/**
 * Class StruType
 */
public class StruTypeView implements Serializable {

    /**
     * 结构类型代码
     */
    private String struType;

    /**
     * 类型名称
     */
    private String typeName;

    public String getStruType() {
        return struType;
    }

    public void setStruType(String struType) {
        this.struType = struType;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Produces " [ struType=..., typeName=...]", printing null for unset fields.
     */
    public String toString() {
        StringBuffer str = new StringBuffer();
        str.append(" [ ");
        str.append("struType=" + struType);
        str.append(", typeName=" + typeName);
        str.append("]");

        return str.toString();
    }

}
