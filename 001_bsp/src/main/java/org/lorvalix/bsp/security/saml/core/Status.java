/*
 * Models a SAML Status element with an optional StatusCode and an optional StatusMessage. It
 * renders them as XML by placing whichever children are set inside a samlp:Status element.
 */
package org.lorvalix.bsp.security.saml.core;

/**
 * 系统名称：一体化前台<br>
 * 模块名称：SSO应用框架组件<br>
 * 功能说明：SAML Status<br>
 */
public class Status
{
    private StatusCode statusCode;
    private StatusMessage statusMessage;

    public StatusCode getStatusCode()
    {
        return statusCode;
    }

    public void setStatusCode(StatusCode statusCode)
    {
        this.statusCode = statusCode;
    }

    public StatusMessage getStatusMessage()
    {
        return statusMessage;
    }

    public void setStatusMessage(StatusMessage statusMessage)
    {
        this.statusMessage = statusMessage;
    }

    public String toXmlString()
    {
        StringBuffer xml = new StringBuffer();
        xml.append("<samlp:Status xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\">\n");

        // The code is written before the message. If neither is set, the result is an empty Status
        // element followed by a newline.
        if (statusCode != null) {
            xml.append(statusCode.toXmlString());
        }

        if (statusMessage != null) {
            xml.append(statusMessage.toXmlString());
        }

        xml.append("</samlp:Status>\n");
        return xml.toString();
    }
}
