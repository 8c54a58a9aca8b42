/*
 * Models a SAML StatusCode with a Value and an optional nested StatusCode, so codes can chain to
 * any depth and are rendered recursively.
 */
package org.lorvalix.bsp.security.saml.core;

/**
 * 系统名称：一体化前台<br>
 * 模块名称：SSO应用框架组件 <br>
 * 功能说明：SAML StatusCode<br>
 */
public class StatusCode
{
    private String Value;
    private StatusCode statusCode;

    public StatusCode getStatusCode()
    {
        return statusCode;
    }

    public void setStatusCode(StatusCode statusCode)
    {
        this.statusCode = statusCode;
    }

    public String getValue()
    {
        return Value;
    }

    public void setValue(String value)
    {
        Value = value;
    }

    public String toXmlString()
    {
        StringBuffer xml = new StringBuffer();
        xml.append("<samlp:StatusCode ");
        xml.append("Value=\"");
        xml.append(Value);
        xml.append("\" ");

        // Without a nested code the element closes itself. With one, a recursive call places the
        // nested element's XML inside, so a chain of two codes gives an outer open tag, the inner
        // self-closed tag, then the outer close tag. A null Value is written as the text null.
        if (statusCode == null) {
            xml.append("xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\" />\n");
        } else {
            xml.append("xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\">\n");
            xml.append(statusCode.toXmlString());
            xml.append("</samlp:StatusCode>\n");
        }
        return xml.toString();
    }
}
