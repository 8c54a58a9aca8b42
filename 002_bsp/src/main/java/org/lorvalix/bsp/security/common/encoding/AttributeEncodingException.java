/*
 * Checked exception for attribute encoding failures, with constructors for no detail, a message, a
 * wrapped cause, or a message together with its cause.
 */
package org.lorvalix.bsp.security.common.encoding;

/**
 * 加解密异常
 *
 */
public class AttributeEncodingException extends Exception
{
  private static final long serialVersionUID = 2800655101020652155L;
  
  public AttributeEncodingException()
  {
  }
  
  public AttributeEncodingException(String message)
  {
    super(message);
  }
  
  public AttributeEncodingException(Exception ex)
  {
    super(ex);
  }
  
  public AttributeEncodingException(String message, Exception ex)
  {
    super(message, ex);
  }
}
