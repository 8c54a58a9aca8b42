/*
 * Maps one PUB_OPERATIONS row keyed by operationCode: its name, owning function code, type code,
 * default flag and sequence. Validation rules apply to code, name, type code and seq. A list of
 * Url objects rides along without a column, so callers can hand an operation and its URLs around
 * together. UrlJdbcDao.getSuitableOperations builds these objects with only code, name and
 * function code filled in.
 */
package org.lorvalix.bsp.eai.pap.function.data;

import java.io.Serializable;
import java.util.List;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.dao.Transient;
import org.lorvalix.next.data.Rule;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 操作数据信息
 * 
 */
@Table(tableName = "PUB_OPERATIONS", keyFields = { "operationCode" })
public class Operation extends StatefulDatabean implements Serializable {

    /**
     * 操作编码
     */
    @Rule("require|length{30}")
    @Column(name = "OPERATION_CODE")
    private String operationCode;

    /**
     * 操作名称
     */
    @Rule("require|length{60}")
    @Column(name = "OPERATION_NAME")
    private String operationName;

    /**
     * 所属功能编码
     */
    @Column(name = "FUNCTION_CODE")
    private String functionCode;

    /**
     * 操作类型编码
     */
    @Rule("require")
    @Column(name = "OPERATION_TYPE_CODE")
    private String operationTypeCode;

    /**
     * 是否默认: 是、否，如果是默认操作，则不需要进行权限分配与认定
     */
    @Column(name = "IS_DEFAULT")
    private String isDefault;
    /**
     * 序号
     */
    @Rule("integer")
    @Column(name = "SEQ")
    private int seq;

    // Has no @Column, unlike the persisted fields, so the URL list is held only in memory with the
    // operation.
    @Transient
    private List<Url> urlList;

    public List<Url> getUrlList() {
        return urlList;
    }

    public void setUrlList(List<Url> urlList) {
        this.urlList = urlList;
    }

    public String getOperationCode() {
        return operationCode;
    }

    public void setOperationCode(String operationCode) {
        this.operationCode = operationCode;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public String getFunctionCode() {
        return functionCode;
    }

    public void setFunctionCode(String functionCode) {
        this.functionCode = functionCode;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    // This is a primitive int, so it reads 0 when no sequence was set.
    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getOperationTypeCode() {
        return operationTypeCode;
    }

    public void setOperationTypeCode(String operationTypeCode) {
        this.operationTypeCode = operationTypeCode;
    }

}
