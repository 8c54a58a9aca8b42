/*
 * Resolves the logged-in user's BspInfo either from the session attribute "UserLoginInfo" or from
 * the authentication held by SecurityContextHolder, throwing a localized SystemException with key
 * BSP.SECURITY.021 when neither is present.
 */
package org.lorvalix.bsp.security.context.impl;

import javax.servlet.http.HttpServletRequest;

import org.lorvalix.bsp.security.Msg;
import org.lorvalix.bsp.security.authen.Authentication;
import org.lorvalix.bsp.security.context.BspInfo;
import org.lorvalix.bsp.security.context.IGetBspInfo;
import org.lorvalix.bsp.security.context.SecurityContextHolder;
import org.lorvalix.bsp.security.data.BuildBspInfo;
import org.lorvalix.next.core.SystemException;

/**
 * BSP5 BspInfo获取
 * 
 * 
 */
public class Bsp5GetBspInfo implements IGetBspInfo
{

  public BspInfo getBspInfo(HttpServletRequest request)
  {
    // Reads only the session, so a request whose session lacks the attribute fails even if a
    // security context exists.
    BspInfo bspInfo = (BspInfo)request.getSession().getAttribute("UserLoginInfo");
    if (bspInfo == null) {
      throw new SystemException(Msg.getLocaleMsg("BSP.SECURITY.021", "该用户没有登录或者会话超时，请登录后重新访问"));
    }
    return bspInfo;
  }
  
  public BspInfo getBspInfo()
  {
    Object authentication = SecurityContextHolder.getContext().getAuthentication();
    if (authentication == null) {
      throw new SystemException(Msg.getLocaleMsg("BSP.SECURITY.021", "该用户没有登录或者会话超时，请登录后重新访问"));
    }
    BspInfo bspInfo = null;
    // An Authentication is converted through BuildBspInfo; any other non-null value is cast
    // directly, so an object of a different type raises ClassCastException.
    if ((authentication instanceof Authentication)) {
      bspInfo = BuildBspInfo.getBspInfo((Authentication)authentication);
    } else {
      bspInfo = (BspInfo)authentication;
    }
    return bspInfo;
  }
  
  public String getFunctionCode()
  {
    return SecurityContextHolder.getContext().getFunctionCode();
  }
}
