/*
 * Declares a contract for turning a BaseAttribute into an encoded value of a chosen type, under a
 * settable attribute name.
 */
package org.lorvalix.bsp.security.common.encoding;

import org.lorvalix.bsp.security.common.BaseAttribute;

public abstract interface AttributeEncoder<EncodedType>
{
  public abstract String getAttributeName();
  
  public abstract void setAttributeName(String attributeName);
  
  public abstract EncodedType encode(BaseAttribute attribute)
    throws AttributeEncodingException;
}
