/*
 * Serializable holder for one authentication object of any type plus a function code; the session
 * filter stores implementations in the HTTP session.
 */
package org.lorvalix.bsp.security.context;

import java.io.Serializable;

/**
 * 安全上下文接口声明了一个SecurityContext相关属性的方法。
 * 要获得当前用户的安全信息，调用SecurityContextHolder的getContext方法,
 * 调用该方法返回的SecurityContext要继承SecurityContext。
 *
 */
public abstract interface SecurityContext extends Serializable
{
  public abstract Object getAuthentication();
  
  public abstract void setAuthentication(Object authentication);
  
  public void setFunctionCode(String functionCode);

  public String getFunctionCode();
}
