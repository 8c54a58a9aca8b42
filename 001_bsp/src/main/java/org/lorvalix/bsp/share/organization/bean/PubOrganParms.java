/*
 * Holds one organization parameter row: the owning organization id, the parameter name, its value
 * and an optional note. The @Table annotation names PUB_ORGAN_PARMS and marks organId and
 * parmsName together as key fields, and each column carries a @Rule string. The class itself only
 * stores and returns values; nothing in it applies those rules.
 */
package org.lorvalix.bsp.share.organization.bean;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.Rule;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 机构参数资源表
 *
 */
@Table(tableName = "PUB_ORGAN_PARMS", keyFields = {"organId", "parmsName"})
public class PubOrganParms extends StatefulDatabean {
    /**
     * 机构ID
     */
    @Rule("require|length{30}")
    @Column(name = "ORGAN_ID")
    private String organId;

    /**
     * 参数名称
     */
    @Rule("require|length{30}")
    @Column(name = "PARMS_NAME")
    private String parmsName;

    /**
     * 参数值
     */
    @Rule("require|length{250}")
    @Column(name = "PARMS_VALUE")
    private String parmsValue;

    /**
     * 参数说明
     */
    @Column(name = "NOTE")
    private String note;

    /**
     * 获取机构ID
     * 
     * @return 机构ID
     */
    public String getOrganId() {
        // Getters and setters pass values through unchanged, with no trimming and no null
        // defaults.
        return organId;
    }

    /**
     * 设置机构ID
     * 
     * @param organId
     *            机构ID
     */
    public void setOrganId(String organId) {
        this.organId = organId;
    }

    /**
     * 获取参数名称
     * 
     * @return 参数名称
     */
    public String getParmsName() {
        return parmsName;
    }

    /**
     * 设置参数名称
     * 
     * @param parmsName
     *            参数名称
     */
    public void setParmsName(String parmsName) {
        this.parmsName = parmsName;
    }

    /**
     * 获取参数值
     * 
     * @return 参数值
     */
    public String getParmsValue() {
        return parmsValue;
    }

    /**
     * 设置参数值
     * 
     * @param parmsValue
     *            参数值
     */
    public void setParmsValue(String parmsValue) {
        this.parmsValue = parmsValue;
    }

    /**
     * 获取参数说明
     * 
     * @return 参数说明
     */
    public String getNote() {
        return note;
    }

    /**
     * 设置参数说明
     * 
     * @param note
     *            参数说明
     */
    public void setNote(String note) {
        this.note = note;
    }

    // Builds a bracketed dump with a leading space and prints null fields as null; organId O1 and
    // parmsName P with the rest unset give " [ organId=O1, parmsName=P, parmsValue=null,
    // note=null]".
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(" [ organId=" + organId);
        sb.append(", parmsName=" + parmsName);
        sb.append(", parmsValue=" + parmsValue);
        sb.append(", note=" + note);
        sb.append("]");
        return sb.toString();
    }

}
