/*
 * Mutable SecurityContext whose equality and hash depend only on the authentication object; both
 * ignore the function code.
 */
package org.lorvalix.bsp.security.context;

/**
 * SecurityContext接口的基本实现，用于存储一个认证对象及功能编码。
 *
 */
public class SecurityContextImpl
  implements SecurityContext
{
  private static final long serialVersionUID = -8773554922739473080L;
  /** 认证信息 */
  private Object authentication;
  /** 安全上下文中的功能编码 */
  private String functionCode;
  
  public SecurityContextImpl() {}
  
  /**
   * Equal when both authentications are null or they are equal by equals; a null on one side alone
   * gives false, and an object of another class is never equal.
   */
  public boolean equals(Object obj)
  {
    if ((obj instanceof SecurityContextImpl))
    {
      SecurityContextImpl test = (SecurityContextImpl)obj;
      if ((getAuthentication() == null) && (test.getAuthentication() == null)) {
        return true;
      }
      if ((getAuthentication() != null) && (test.getAuthentication() != null) && 
        (getAuthentication().equals(test.getAuthentication()))) {
        return true;
      }
    }
    return false;
  }
  
  public Object getAuthentication()
  {
    return this.authentication;
  }
  
  /**
   * -1 stands for no authentication; otherwise this is the authentication's own hash, which the
   * session filter compares before and after the chain to decide whether to save.
   */
  public int hashCode()
  {
    if (this.authentication == null) {
      return -1;
    }
    return this.authentication.hashCode();
  }
  
  public void setAuthentication(Object authentication)
  {
    this.authentication = authentication;
  }
  
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append(super.toString());
    if (this.authentication == null) {
      sb.append(": Null authentication");
    } else {
      sb.append(": Authentication: ").append(this.authentication);
    }
    return sb.toString();
  }

  public String getFunctionCode()
  {
    return this.functionCode;
  }
  
  public void setFunctionCode(String functionCode)
  {
    this.functionCode = functionCode;
  }
}
