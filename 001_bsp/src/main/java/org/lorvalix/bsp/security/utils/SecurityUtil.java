/*
 * Helpers for servlet requests and responses: deciding whether a caller is on a private network
 * from proxy headers, and redirecting in relative or absolute mode. The mode is decided once at
 * class load from the netaddr.external and netaddr.internal settings, and every sendRedirect call
 * passes it on to RedirectUtils.
 */
package org.lorvalix.bsp.security.utils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.util.StringUtil;

/**
 * 
 * security辅助调方法，操作与request，response相关
 */
public class SecurityUtil {
    private static Log log = LogFactory.getLog(SecurityUtil.class);

    private static final String INTERNAL_IP_10_EXPR = "^10\\..+";
    private static final String INTERNAL_IP_172_EXPR = "^172\\.(1[6-9]|2[0-9]|3[01])\\..+";
    private static final String INTERNAL_IP_192_EXPR = "^192\\.168\\..+";

    private static boolean useRelativeUrl = false;
    static {
        // Read once; later changes to either setting are not seen. The flag is true unless
        // StringUtil.isEmptyString reports both values empty.
        String external = SecurityConfig.getString("netaddr.external");
        String internal = SecurityConfig.getString("netaddr.internal");
        useRelativeUrl = !StringUtil.isEmptyString(external) || !StringUtil.isEmptyString(internal);
    }

    public static boolean isUseRelativeUrl() {
        return useRelativeUrl;
    }

    /**
     * 根据代理请求头中的客户端IP判断请求是否来自内网地址
     */
    public static boolean isInternalNetUrl(HttpServletRequest request) {
        String ip = request.getHeader("x-forwarded-for");
        if (log.isDebugEnabled()) {
            log.debug("Request Header x-forwarded-for: " + ip);
        }
        // Falls back header by header while the value is missing, empty or "unknown"; the remote
        // address is never consulted, so a request without these headers is treated as external.
        if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("Proxy-Client-IP");
            if (log.isDebugEnabled()) {
                log.debug("Request header[Proxy-Client-IP]: " + ip);
            }
        }
        if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("WL-Proxy-Client-IP");
            if (log.isDebugEnabled()) {
                log.debug("Request header[WL-Proxy-Client-IP]: " + ip);
            }
        }

        if (log.isDebugEnabled()) {
            log.debug("Final Header x-forwarded-for: " + ip);
        }

        boolean isInternal = false;
        if (!StringUtil.isEmptyString(ip)) {
            String[] ipArr = ip.split(",");
            
            if (ipArr[0].matches(INTERNAL_IP_10_EXPR) || ipArr[0].matches(INTERNAL_IP_172_EXPR)
                    || ipArr[0].matches(INTERNAL_IP_192_EXPR)) {
                isInternal = true;
            }
        }

        return isInternal;
    }
    
    /**
     * 跳转，配置了netaddr.external或netaddr.internal时使用相对地址跳转。
     * @param request
     * @param response
     * @param url
     *            绝对地址或相对地址
     * @throws IOException
     */
    public static void sendRedirect(HttpServletRequest request, HttpServletResponse response, String url)
            throws IOException {
        RedirectUtils.sendRedirect(request, response, url, isUseRelativeUrl());
    }

}
