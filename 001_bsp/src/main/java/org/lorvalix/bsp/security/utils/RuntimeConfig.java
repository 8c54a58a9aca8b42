/*
 * Loads security.properties from the class path once, when the class is initialized, and exposes
 * it in three ways: typed public static fields, the raw Properties object read by getString, and a
 * flat copy in SecurityMap that getMap and getList filter by key prefix. The static block calls
 * initValue. initValue calls loadProperties, then reads each key named in ConfigItem through
 * Boolean.parseBoolean, parseLong or a plain lookup. All state is static and shared by every
 * caller, and the prefix lookups see only what initValue copied into SecurityMap.
 */
package org.lorvalix.bsp.security.utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.core.SystemException;

/**
 * 全局运行配置类
 * 
 */
public final class RuntimeConfig {
    /**
     * 定义日志输出器
     * */
    private static Log log = LogFactory.getLog(RuntimeConfig.class);

    /**
     * Resource name on the class path; loadProperties strips a leading slash, so
     * "/security.properties" would name the same resource.
     */
    private static final String LOCATION = "security.properties";

    /**
     * Set by initValue; getString reads from it, so it also answers keys that have no typed field.
     */
    private static Properties properties;

    /**
     * Set to true by the static block only after initValue returns; if initValue throws, class
     * initialization fails and no getter can run.
     */
    private static boolean hasLoad = false;

    /**
     * String fields below stay null when their key is absent from the file.
     */
    public static String Authen_MainPage;
    
    public static String Authen_phoneMainPage;

    public static String AUTHEN_LOGINPAGE_PROVIDER;

    public static String Authen_LoginFormPage;

    public static String Authen_phoneLoginFormPage;
    
    /**
     * Boolean fields use Boolean.parseBoolean: only "true" in any letter case gives true, and a
     * missing key or any other text gives false.
     */
    public static boolean Authen_IsSSO;

    public static boolean Author_ProductModel;

    public static String Author_ExcludeTargets;

    public static String Author_AccessDecisionVoter;

    public static String Author_Rule_Algorithm;

    public static boolean Author_RememberUpRequest;

    public static boolean Author_RoleInheritance;

    public static boolean Author_PartProxy;

    /**
     * Filled by parseLong, so it is -1 when session.maxInactiveInterval is absent.
     */
    public static long Session_MaxInactiveInterval;

    public static boolean Session_ControlCurrent;

    public static long Session_NumberLimit;

    public static boolean Session_ExceedLimitKickOut;

    public static String SECURITY_USERINFO_KEY = "UserLoginInfo";

    public static String SESSIONIDKEY = "BSPSessionId";

    public static String FORWARD_URL = "foword_url";

    public static String USER_LONGIN_FILED_COUNTER = "USER_LONGIN_FILED_COUNTER";

    public static boolean USE_EAI;

    public static long SSO_ASSERTION_DURATION;

    public static boolean NEED_OUTERNET_AUTHN;

    public static String EXTERNAL_NET_ADDR;

    public static String INTERNAL_NET_ADDR;

    public static String SESSION_CACHE_CLASS;

    public static String SESSION_CACHE_MEMCACHED;

    public static String CHECK_PERMIT_URL;

    public static boolean USE_NATIVE_MONITOR;
    public static boolean USE_REMOTE_MONITOR;
    
    /**
     * Like the other initialized constants here, this value is set in code and not read from the
     * properties file.
     */
    public static String PUBLIC_KEY_FILE = "public_key.dat";

    public static String ST_APP_CODE = "_OUT_ST";
    
    public static String ST_AUTHENTICATION_URL;
    
    public static String BSP_ASSERTION_CONSUMER_URL;
    
    public static String BSP_RELAY_STAT_URL;
    
    public static String BSP_BIND_PAGE;
    
    public static long LAM_HEADER_DURATION;
    
    public static String LOGIN_PROVIDER_CLASS;
    
    public static String ADDITION_SESSIONINFO_PROVIDER;
    
    /**
     * Must stay above the static block: static initializers run in textual order and initValue
     * puts into this map, so moving the block above it would hit a null map.
     */
    public static Map<String, String> SecurityMap = new HashMap<String, String>();

    static {
        // At class initialization hasLoad is still false, so initValue runs once per loading of
        // this class.
        if (!hasLoad) {
            initValue();
            hasLoad = true;
        }
    }

    /**
     * 配置项名称定义类
     */
    public static class ConfigItem {
        /** 主页地址 */
        public static String MAIN_PAGE = "authentication.mainPage";
        /** 移动页面主页地址 */
        public static String PHONE_MAIN_PAGE = "authentication.phoneMainPage";
        /** 登录表单页地址 */
        public static String LOGIN_FORM_PAGE = "authentication.loginFormPage";
        /** 登陆页面提供者配置 */
        public static String LOGINPAGE_PROVDER_CLAZZ = "authentication.loginPageProvider";
        /** 移动页面登录表单页地址 */
        public static String PHONE_LOGIN_FORM_PAGE = "authentication.phoneLoginFormPage";

        /** 凭证构造器的bean名称 */
        public static String BUILD_CREDENTIAL = "authentication.buildCredital";
        /** 认证提供者的bean名称 */
        public static String AUTHN_PROVIDER = "authentication.provider";
        
        /** 是否是SSO系统 */
        public static String IS_SSO = "authentication.isSSO";
        
        // //////////////////登录结束//////////////////

        /** 是否为产品化模式 */
        public static String IS_PRODUCT_MODE = "authorization.productModel";
        /** 排除的url资源 */
        public static String EXCLUDE_TARGETS = "authorization.excludeTargets";
        /** 受访群决定者 */
        public static String ACCESS_DECISION_VOTER = "authorization.accessDecisionVoter";
        /** 规则合并算法实现类 */
        public static String RULE_COMBINING_ALGORITHM = "authorization.rule_combining_algorithm";
        /** 是否记忆上个请求访问的url */
        public static String IS_REMEMBER_UPREQUEST = "authorization.rememberUpRequest";
        /** 角色是否允许继承 */
        public static String IS_ROLE_INHERITANCE = "authorization.roleInheritance";
        /** 角色权限是否允许被代 */
        public static String IS_PART_PROXY = "authorization.partProxy";

        // //////////////////会话开始//////////////////
        /** 最大会话超时时间 */
        public static String SESSION_MAX_INTERACTIVE_INTERVAL = "session.maxInactiveInterval";
        /** 是否允许控制相同用户会话 */
        public static String IS_CONTROL_SESSION = "session.controlCurrent";
        /** 会话数量限制 */
        public static String SESSION_LIMIT_NUMBER = "session.numberLimit";
        /** 是否踢出超过限制的会话 */
        public static String IS_KICKOUT_EXCEED_SESSION = "session.exceedLimitKickOut";
        // //////////////////会话结束//////////////////

        /** 是否EAI模式 */
        public static String IS_EAI_MODE = "isUseEAI";

        public static String SSO_ASSERTION_DURATION = "authentication.assertionDuration";
        public static String SSO_IS_OUTERNET_AUTHN = "authn.isNeedOuterNetAuthn";
        public static String NETADDR_EXTERNAL = "netaddr.external";
        public static String NETADDR_INTERNAL = "netaddr.internal";
        public static String SESSION_CACHE_CLAZZ = "session.cache.class";
        public static String SESSION_CACHE_MEMCACHED_SERVER = "session.cache.memcached";
        public static String CHECK_PERMIT_URL = "authorization.checkPermitUrl";
        public static String AUDIT_NATIVE = "audit.useNativeMonitor";
        public static String AUDIT_REMOTE = "audit.useRemoteMonitor";
        public static String SSO_OUTERNET_AUTHN_URL = "outnet.authentication.url";
        public static String SSO_IDP_ASSERTION_CONSUMER_URL = "authn.assertionconsumer.url";
        public static String SSO_AUTHN_RELAYSTATE = "authn.relaystate.url";
        public static String SSO_BINDPAGE = "authn.bindpage.url";
        public static String LAM_HEADER_DURATION = "lam.header.duration";
        
        /**
         * Unlike most keys it has no dotted prefix, so getMap and getList can never return it; it
         * is reachable through LOGIN_PROVIDER_CLASS or getString.
         */
        public static String LOGIN_PROVIDER_CLAZZ = "loginProviderClass";
        
        public static String ADDITIONAL_SESSION_PROVIDER_CLAZZ = "sessionInfoProviderClass";
        
    }

    /**
     * 获取配置项
     * 
     * @param key
     * @return 配置项值
     */
    public static String getString(String key) {
        // After the static block has finished hasLoad is true, so this goes straight to the
        // lookup, which gives the raw string or null for a missing key.
        if (!hasLoad) {
            loadProperties(LOCATION);
        }
        return properties.getProperty(key);
    }

    /**
     * 根据前缀获取配置项
     * 
     * @param key
     * @return 配置项值
     */
    public static Map<String, String> getMap(String key) {
        if (!hasLoad) {
            initValue();
        }
        Map<String, String> map = new HashMap<String, String>();
        // A null or empty prefix yields an empty map rather than every entry.
        if (key == null || key.equals("")) {
            return map;
        }
        Iterator iter = SecurityMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String mapKey = (String) entry.getKey();
            Object mapValueOb = entry.getValue();
            // Values loaded from a properties file are strings; anything else would map to null
            // rather than raise a ClassCastException.
            String mapValue = (mapValueOb instanceof String) ? (String) mapValueOb : null;
            // The dot is part of the match, so prefix "session" takes "session.cache.class" but
            // not "sessionInfoProviderClass".
            if (mapKey.startsWith(key + ".")) {
                // Strips the prefix and its dot: with key "session", "session.cache.class" is
                // stored under "cache.class". The map is new on each call, so callers can change
                // it without touching SecurityMap.
                map.put(mapKey.substring(key.length() + 1), mapValue);
            }
        }

        return map;
    }

    /**
     * 根据前缀获取配置项
     * 
     * @param key
     * @return 配置项值
     */
    public static List<String> getList(String key) {
        if (!hasLoad) {
            initValue();
        }
        List<String> list = new ArrayList<String>();
        // A null or empty prefix yields an empty list.
        if (key == null || key.equals("")) {
            return list;
        }
        Iterator iter = SecurityMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String mapKey = (String) entry.getKey();
            Object mapValueOb = entry.getValue();
            String mapValue = (mapValueOb instanceof String) ? (String) mapValueOb : null;
            // Same dotted-prefix rule as getMap, but only values are kept; their order follows
            // HashMap iteration, not file or key order, and equal values appear once per matching
            // key.
            if (mapKey.startsWith(key + ".")) {
                list.add(mapValue);
            }
        }

        return list;
    }

    /**
     * 装载属性
     * 
     * @param location
     *            属性文件所在路径
     * @return Properties
     */
    private static Properties loadProperties(String location) {
        InputStream in = null;
        Properties prop = null;
        try {
            prop = new Properties();
            // ClassLoader.getResourceAsStream takes names without a leading slash, so one leading
            // "/" is removed: "/security.properties" becomes "security.properties".
            if (location.startsWith("/")) {
                location = location.substring(1);
            }
            // The resource is resolved through the class loader of SecurityConfig.
            ClassLoader ccl = SecurityConfig.class.getClassLoader();
            in = ccl.getResourceAsStream(location);
            // getResourceAsStream returns null for a missing resource; throwing
            // FileNotFoundException here routes that case into the same catch as a read error.
            if (in == null) {
                throw new FileNotFoundException(location);
            }

            prop.load(in);
        }
        catch (IOException e) {
            // The SystemException carries only the location in its message, so a missing file and
            // an unreadable one surface the same way.
            throw new SystemException("Load propeties error: " + location);
        }
        finally {
            // Runs whether loading succeeded or failed; a close failure is only logged, so it
            // never replaces the returned Properties or the SystemException.
            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException e) {
                    if (log.isErrorEnabled()) {
                        log.error(e.getMessage(), e);
                    }
                }
            }
        }

        return prop;
    }

    /**
     * Reads security.properties into properties, fills each typed field from its ConfigItem key,
     * and finally copies all entries into SecurityMap. It must run before any field is read, which
     * the static block ensures.
     */
    private static void initValue() {
        // 加载顶层的配置文件

        properties = loadProperties(LOCATION);

        Authen_MainPage = properties.getProperty(ConfigItem.MAIN_PAGE);
        Authen_phoneMainPage = properties.getProperty(ConfigItem.PHONE_MAIN_PAGE);
        Authen_LoginFormPage = properties.getProperty(ConfigItem.LOGIN_FORM_PAGE);
        Authen_phoneLoginFormPage = properties.getProperty(ConfigItem.PHONE_LOGIN_FORM_PAGE);
        
        Authen_IsSSO = Boolean.parseBoolean(properties.getProperty(ConfigItem.IS_SSO));

        Author_ProductModel = Boolean.parseBoolean(properties.getProperty(ConfigItem.IS_PRODUCT_MODE));
        Author_ExcludeTargets = properties.getProperty(ConfigItem.EXCLUDE_TARGETS);
        Author_AccessDecisionVoter = properties.getProperty(ConfigItem.ACCESS_DECISION_VOTER);
        Author_Rule_Algorithm = properties.getProperty(ConfigItem.RULE_COMBINING_ALGORITHM);
        Author_RememberUpRequest = Boolean.parseBoolean(properties
                .getProperty(ConfigItem.IS_REMEMBER_UPREQUEST));
        Author_RoleInheritance = Boolean
                .parseBoolean(properties.getProperty(ConfigItem.IS_ROLE_INHERITANCE));
        Author_PartProxy = Boolean.parseBoolean(properties.getProperty(ConfigItem.IS_PART_PROXY));
        // parseLong gives -1 for a missing key; a value that is not a plain integer throws
        // NumberFormatException, which inside the static block ends class initialization.
        Session_MaxInactiveInterval = parseLong(properties
                .getProperty(ConfigItem.SESSION_MAX_INTERACTIVE_INTERVAL));
        Session_ControlCurrent = Boolean.parseBoolean(properties
                .getProperty(ConfigItem.IS_CONTROL_SESSION));
        Session_NumberLimit = parseLong(properties.getProperty(ConfigItem.SESSION_LIMIT_NUMBER));
        Session_ExceedLimitKickOut = Boolean.parseBoolean(properties
                .getProperty(ConfigItem.IS_KICKOUT_EXCEED_SESSION));

        USE_EAI = Boolean.parseBoolean(properties.getProperty(ConfigItem.IS_EAI_MODE));

        // Same -1 rule: an absent authentication.assertionDuration leaves SSO_ASSERTION_DURATION
        // at -1.
        SSO_ASSERTION_DURATION = parseLong(properties.getProperty(ConfigItem.SSO_ASSERTION_DURATION));
        NEED_OUTERNET_AUTHN = Boolean.parseBoolean(properties.getProperty(ConfigItem.SSO_IS_OUTERNET_AUTHN));
        EXTERNAL_NET_ADDR = properties.getProperty(ConfigItem.NETADDR_EXTERNAL);
        INTERNAL_NET_ADDR = properties.getProperty(ConfigItem.NETADDR_INTERNAL);

        SESSION_CACHE_CLASS = properties.getProperty(ConfigItem.SESSION_CACHE_CLAZZ);
        SESSION_CACHE_MEMCACHED = properties.getProperty(ConfigItem.SESSION_CACHE_MEMCACHED_SERVER);
        CHECK_PERMIT_URL = properties.getProperty(ConfigItem.CHECK_PERMIT_URL);
        USE_NATIVE_MONITOR = Boolean.parseBoolean(properties.getProperty(ConfigItem.AUDIT_NATIVE));
        USE_REMOTE_MONITOR = Boolean.parseBoolean(properties.getProperty(ConfigItem.AUDIT_REMOTE));

        ST_AUTHENTICATION_URL = properties.getProperty(ConfigItem.SSO_OUTERNET_AUTHN_URL);
        BSP_ASSERTION_CONSUMER_URL = properties.getProperty(ConfigItem.SSO_IDP_ASSERTION_CONSUMER_URL);
        BSP_RELAY_STAT_URL = properties.getProperty(ConfigItem.SSO_AUTHN_RELAYSTATE);
        BSP_BIND_PAGE = properties.getProperty(ConfigItem.SSO_BINDPAGE);
        // Same -1 rule for lam.header.duration.
        LAM_HEADER_DURATION = parseLong(properties.getProperty(ConfigItem.LAM_HEADER_DURATION));
        
        LOGIN_PROVIDER_CLASS = properties.getProperty(ConfigItem.LOGIN_PROVIDER_CLAZZ);
        AUTHEN_LOGINPAGE_PROVIDER = properties.getProperty(ConfigItem.LOGINPAGE_PROVDER_CLAZZ);
        ADDITION_SESSIONINFO_PROVIDER = properties.getProperty(ConfigItem.ADDITIONAL_SESSION_PROVIDER_CLAZZ);

        // Copies every key, including ones with no typed field, so getMap and getList can find
        // them by prefix; put overwrites, so a second run replaces values instead of adding
        // entries.
        Enumeration enums = properties.propertyNames();
        while (enums.hasMoreElements()) {
            String item = (String) enums.nextElement();
            SecurityMap.put(item, properties.getProperty(item));
        }
    }

    /**
     * Returns -1 for null, so callers cannot tell a missing key from an explicit -1. "1800" gives
     * 1800, while " 1800" or "30m" throw NumberFormatException because Long.parseLong does not
     * trim or accept units.
     */
    private static long parseLong(String value) {
        long result = -1l;
        if (value != null) {
            result = Long.parseLong(value);
        }
        return result;
    }
}
