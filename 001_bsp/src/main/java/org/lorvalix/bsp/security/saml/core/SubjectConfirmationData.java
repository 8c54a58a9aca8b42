/*
 * Holds the attribute values of a SAML SubjectConfirmationData element and writes them out as one
 * self-closed element.
 */
package org.lorvalix.bsp.security.saml.core;

/**
 * 系统名称：一体化前台<br>
 * 模块名称：SSO应用框架组件<br>
 * 功能说明：SAML SubjectConfirmationData<br>
 */
public class SubjectConfirmationData
{
    /**
     * Address
     */
    private String Address;

    private String InResponseTo;

    /**
     * NotOnOrAfter
     */
    private String NotOnOrAfter;

    /**
     * Recipient
     */
    private String Recipient;

    public String getInResponseTo()
    {
        return InResponseTo;
    }

    public void setInResponseTo(String inResponseTo)
    {
        InResponseTo = inResponseTo;
    }

    public String getAddress()
    {
        return Address;
    }

    public void setAddress(String address)
    {
        Address = address;
    }

    public String getNotOnOrAfter()
    {
        return NotOnOrAfter;
    }

    public void setNotOnOrAfter(String notOnOrAfter)
    {
        NotOnOrAfter = notOnOrAfter;
    }

    public String getRecipient()
    {
        return Recipient;
    }

    public void setRecipient(String recipient)
    {
        Recipient = recipient;
    }

    public String toXmlString()
    {
        StringBuffer xml = new StringBuffer();

        // Address, NotOnOrAfter and Recipient are written in that order whatever their values, so
        // a field never set appears as the text null, for example Address="null". NotOnOrAfter is
        // copied as given, so the caller must pass it already formatted as the timestamp text
        // wanted in the XML.
        xml.append("<saml:SubjectConfirmationData ");
        xml.append("Address=\"");
        xml.append(getAddress());
        xml.append("\" ");

        xml.append("NotOnOrAfter=\"");
        xml.append(getNotOnOrAfter());
        xml.append("\" ");

        xml.append("Recipient=\"");
        xml.append(getRecipient());
        xml.append("\"/>\n");
        return xml.toString();
    }
}
