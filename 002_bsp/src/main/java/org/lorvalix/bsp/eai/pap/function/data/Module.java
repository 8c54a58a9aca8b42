/*
 * Maps a row of PUB_MODULES, joined to PUB_APPS on APP_CODE and keyed by module code, onto a bean
 * that the persistence layer fills through the column annotations and validates through the rule
 * annotations. Code and name are required and length-limited, and seq must be an integer. Callers
 * move values through the plain accessors. toXml turns code, name, application code and parent
 * code into a standalone XML document for an interface.
 */
package org.lorvalix.bsp.eai.pap.function.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.dao.Transient;
import org.lorvalix.next.data.Rule;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 管理组件数据信息
 * 
 */
@Table(tableName = "PUB_MODULES", keyFields = { "moduleCode" }, relations = { "PUB_APPS.APP_CODE=PUB_MODULES.APP_CODE" })
public class Module extends StatefulDatabean {

    /**
     * 组件编码
     */
    @Rule("require|length{30}")
    @Column(name = "MODULE_CODE")
    private String moduleCode;

    /** * 组件名称 */
    @Rule("require|length{60}")
    @Column(name = "MODULE_NAME")
    private String moduleName;

    /** * 父组件编码 */
    @Column(name = "PARENT_MODULE_CODE")
    private String parentModuleCode;

    /** * 组件路径 */
    @Column(name = "MODULE_PATH")
    private String modulePath;

    /** * 组件树路径 */
    @Column(name = "MODULE_PATH_NAME")
    private String modulePathName;

    /** 是否为叶子节点 */
    @Column(name = "IS_LEAF_MODULE")
    private String isLeafModule;
    /**
     * 序号
     */
    @Rule("integer")
    @Column(name = "SEQ")
    private int seq;

    /** * 组件所属应用编码 */
    @Column(name = "APP_CODE")
    private String moduleAppCode;

    // Unlike every other field this one has no column mapping, so its value exists only on the
    // in-memory object.
    @Transient
    private String menuId;

    // Declared with a foreign table and as a reference, so its value comes from the joined
    // PUB_APPS row through the relation on the class.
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

    // The property name differs from its column, APP_CODE, which is also the join column to
    // PUB_APPS.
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

    // A primitive, so an unset sequence reads as 0 rather than null.
    public void setSeq(int seq) {
        this.seq = seq;
    }

    /**
     * 供接口使用
     * 
     * @return 组件信息的XML字符串
     */
    public String toXml() {
        // Values are XML-escaped; a null field is written as the text null.
        StringBuffer xmlString = new StringBuffer();
        xmlString.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        xmlString.append("<Component>");
        xmlString.append("<Code>");
        xmlString.append(escapeXml(this.getModuleCode()));
        xmlString.append("</Code>");
        xmlString.append("<Name>");
        // For example, a name of A&B<1 is written as <Name>A&amp;B&lt;1</Name>, keeping the
        // document well formed.
        xmlString.append(escapeXml(this.getModuleName()));
        xmlString.append("</Name>");
        // The application code is written under the tag SYS, not under a name matching the
        // property.
        xmlString.append("<SYS>");
        xmlString.append(escapeXml(this.getModuleAppCode()));
        xmlString.append("</SYS>");
        xmlString.append("<Parent>");
        xmlString.append(escapeXml(this.getParentModuleCode()));
        xmlString.append("</Parent>");
        xmlString.append("</Component>");
        return xmlString.toString();
    }

    // 转义XML特殊字符，null原样返回
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // The ampersand is replaced first; otherwise the ampersands inside the entities added by
        // later replacements would be escaped again, turning < into &amp;lt;.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
