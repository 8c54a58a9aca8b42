/*
 * Holds BSP settings that BspConfig reads into static fields the first time the class is used, so
 * a later change to the configuration is not picked up by these fields. Boolean flags compare
 * without regard to case. noChildrenSub, isAudit and userId_Case_Sensitive are true only for
 * "true" and are false when the key is absent. lockUser is true unless the value is "false". The
 * string fields keep the raw configured text.
 */
package org.lorvalix.bsp.util;

/**
 * 定义BSP的一些常量。
 */
public class BspConstants {
    /**
     * 用于控制左树右表，左树是否要显示没有子节点的节点
     */
    public static boolean noChildrenSub =
            (BspConfig.getString("org.lorvalix.bsp.tree.no_children_sub") == null ? false : BspConfig.getString("org.lorvalix.bsp.tree.no_children_sub").equalsIgnoreCase("true"));
    /**
     * 用户是否可以删除 ，true可以,false不可以
     */
    public static boolean lockUser =
            (BspConfig.getString("org.lorvalix.bsp.lock_user") == null ? true : !BspConfig.getString("org.lorvalix.bsp.lock_user").equalsIgnoreCase("false"));

    /**
     * Unlike the flags, this and the other string settings get no default and no parsing;
     * CONTEXT_REAL_PATH is not read from configuration here at all.
     */
    public static String buttonPosition = BspConfig.getString("org.lorvalix.help.treehelp.button.position");
    /**
     * 新的文件夹名称
     */
    public static String bsp_new_menu = "PUB_BSP_NEWMENU";
    /**
     * 用户注册帐号时，是否需要验证
     * true 需要验证 false 或消息验证
     */
    public static boolean isAudit =
            (BspConfig.getString("org.lorvalix.bsp.permit.is_audit") == null ? false : BspConfig.getString("org.lorvalix.bsp.permit.is_audit").equalsIgnoreCase("true"));
    /**
     * 交叉分配界面中选定区域最小列数常量
     */
    public static final String MatrixCol = "\u03c3";
    /**
     * 交叉分配界面中选定区域最小行数常量
     */
    public static final String MatrixRow = "\u03c4";

    /**
     * 登录用户是否区分大小.true为区分大小写，false不区分
     */
    public static final boolean userId_Case_Sensitive =
            (BspConfig.getString("bsp.userId_case_sensitive") == null ? false : BspConfig.getString("bsp.userId_case_sensitive").equalsIgnoreCase("true"));

    /** 设置BSP共享前缀
     */
    public static String bspShareAdapter = BspConfig.getString("org.lorvalix.bsp.bspShareAdapter");

    /**
     * 框架的工程发布到应用服务器上的路径
     */
    public static String CONTEXT_REAL_PATH;

    /** 是否使用菜单Cache. */
    public static String MENU_CACHE_ENABLE = BspConfig.getString("bsp.menucache.enable");

}
