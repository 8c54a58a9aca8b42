/*
 * Serializable, read-only view of the logged-in user: identifiers for the user, department,
 * corporation and employee post, an admin flag, a display name, permitted operations and
 * application codes.
 */
package org.lorvalix.bsp.security.context;

import java.io.Serializable;
import java.util.List;

import org.lorvalix.bsp.permit.pap.function.data.Operation;

/**
  * 当前登陆用户信息。根据认证信息
  * 动态生成的当前登陆用户信息
  *
  */

public abstract interface BspInfo extends Serializable
{
  public abstract String getUserId();
  
  public abstract String getDepartmentOrganId();
  
  public abstract String getCorporationOrganId();
  
  public abstract String getEmployeeStruId();
  
  public abstract String getEmployeeOrganId();
  
  public abstract boolean isAdmin();
  
  public abstract String getUserName();
  
  public abstract List<Operation> getFunctionAuthorities();
  
  public abstract List<String> getAppcodeList();
}
