/*
 * Static facade that forwards every BspInfo and function-code lookup to a single IGetBspInfo
 * service, which is chosen when the class loads.
 */
package org.lorvalix.bsp.security.context;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

import org.lorvalix.bsp.util.BspConstants;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * BspInfo转换工具类 
 * 
 * 
 */
public class GetBspInfo implements Serializable
{
  public static IGetBspInfo getBspInfo;
  private static final long serialVersionUID = 4408926212855885164L;
  
  /**
   * The adapter setting is read only here: the BSP3 service is used when
   * BspConstants.bspShareAdapter equals "BSP3" in any case, and the BSP5 service otherwise.
   */
  static
  {
    if ("BSP3".equalsIgnoreCase(BspConstants.bspShareAdapter)) {
      getBspInfo = 
        (IGetBspInfo)ScaComponentFactory.getService(IGetBspInfo.class, "bsp3GetBspInfo/bsp3GetBspInfo");
    } else {
      getBspInfo = 
        (IGetBspInfo)ScaComponentFactory.getService(IGetBspInfo.class, "bsp5GetBspInfo/bsp5GetBspInfo");
    }
  }
  
  public static BspInfo getBspInfo(HttpServletRequest request)
  {
    return getBspInfo.getBspInfo(request);
  }
  
  public static BspInfo getBspInfo()
  {
    return getBspInfo.getBspInfo();
  }
  
  public static String getFunctionCode()
  {
    return getBspInfo.getFunctionCode();
  }
}
