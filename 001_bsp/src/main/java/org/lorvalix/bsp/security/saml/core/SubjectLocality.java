/*
 * Holds an address and renders it as a self-closed saml:SubjectLocality element; a null address is
 * written as the text null.
 */
package org.lorvalix.bsp.security.saml.core;

/**
 * 系统名称：一体化前台<br>
 * 模块名称：SSO应用框架组件<br>
 * 功能说明：SAML Subject Locality<br>
 */
public class SubjectLocality
{
    private String Address;

    public String getAddress()
    {
        return Address;
    }

    public void setAddress(String address)
    {
        Address = address;
    }

    public String toXmlString()
    {
        StringBuffer xml = new StringBuffer();
        xml.append("<saml:SubjectLocality ");
        xml.append("Address=\"");
        xml.append(Address);
        xml.append("\"/>\n");
        return xml.toString();
    }
}
