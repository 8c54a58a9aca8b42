package org.lorvalix.bsp.share.organization.bean;

import java.io.Serializable;

/**
 * PubOrgan项目范围内的全局常量， 全局参数管理。 不可以用在以下情况： 1、组建之间参数传递。 2、生成XML,该处需正常属性定义。
 *
 */
public class OrganGlobalParameter implements Serializable {
    /**
     * 默认机构类型 值"00"
     */
    public final static String DEFAULT_TYPE = "00";
    /**
     * 所有机构类型 值"0"
     */
    public final static String ALL_TYPE = "0";
    /**
     * 法人 值"1"
     */
    public final static String CORPORATION = "1";
    /**
     * 部门 值"2"
     */
    public final static String DEPARTMENT = "2";
    /**
     * 库房 值"4"
     */
    public final static String WAREHOUSE = "4";
    /**
     * 岗位 值"6"
     */
    public final static String POST = "6";
    /**
     * 员工 值"8"
     */
    public final static String EMPLOYEE = "8";
}
