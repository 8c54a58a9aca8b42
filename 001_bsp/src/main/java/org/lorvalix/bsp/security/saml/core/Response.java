/*
 * Holds the fields of a SAML 2.0 protocol Response and turns them into one XML document string.
 * Callers fill it through the setters, or by adding to the list from getAssertionList, and then
 * call toXmlString. That method writes the root element with its attributes and then asks the
 * Issuer, each Assertion and the Status to write their own XML, nesting the results inside the
 * root element.
 */
package org.lorvalix.bsp.security.saml.core;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统名称：一体化前台<br>
 * 模块名称：套件层<br>
 * 功能说明：SAML Response类<br>
 */
public class Response
{
    /**
     * Field not serialized by toXmlString: Version (the literal "2.0" is written instead).
     */
    private String Destination;
    private String IssueInstant;
    private String Version = "2.0";
    private Status status;
    private Issuer issuer;
    private String ID;
    private String InResponseTo;

    /**
     * Starts empty and is never null unless setAssertionList is given null, in which case
     * toXmlString fails when it calls isEmpty.
     */
    private List<Assertion> assertionList = new ArrayList<Assertion>();


    public Status getStatus()
    {
        return status;
    }

    public void setStatus(Status status)
    {
        this.status = status;
    }

    public List<Assertion> getAssertionList()
    {
        // Returns the field itself, not a copy, so assertions added to this list appear in the
        // next toXmlString output.
        return assertionList;
    }

    public void setAssertionList(List<Assertion> assertionList)
    {
        this.assertionList = assertionList;
    }

    public String getDestination()
    {
        return Destination;
    }

    public String getIssueInstant()
    {
        return IssueInstant;
    }

    public String getVersion()
    {
        return Version;
    }

    public void setIssueInstant(String issueInstant)
    {
        IssueInstant = issueInstant;
    }

    public Issuer getIssuer()
    {
        return issuer;
    }

    public void setIssuer(Issuer issuer)
    {
        this.issuer = issuer;
    }

    /**
     * 将Response对象转换成XML字符串
     * 
     * @return Response节点
     */
    public String toXmlString()
    {
        // Values are appended without escaping, so a quote, ampersand or angle bracket in any
        // attribute produces malformed XML. A null Destination is left out; a null IssueInstant is
        // written as the text "null".
        StringBuffer xml = new StringBuffer();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xml.append("<samlp:Response ");
        xml.append("xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\" ");
        // Destination, ID and InResponseTo are optional: each attribute is written only when its
        // value is non-null.
        if (getDestination() != null) {
            xml.append("Destination=\"");
            xml.append(getDestination());
            xml.append("\" ");
        }
        if (getID() != null) {
            xml.append("ID=\"");
            xml.append(getID());
            xml.append("\" ");
        }
        if (getInResponseTo() != null) {
            xml.append("InResponseTo=\"");
            xml.append(getInResponseTo());
            xml.append("\" ");
        }
        xml.append("IssueInstant=\"");
        xml.append(getIssueInstant());
        xml.append("\" ");
        // Always writes 2.0 here; the Version field is not read.
        xml.append("Version=\"2.0\"");
        xml.append(">\n");

        // Child elements come out in a fixed order: Issuer first, then the assertions in list
        // order, then Status; a null Issuer or Status is left out.
        if (getIssuer() != null) {
            xml.append(getIssuer().toXmlString());
        }

        // The loop would add nothing for an empty list anyway, so this check changes no output.
        if (!assertionList.isEmpty()) {
            for (int i = 0; i < assertionList.size(); i++) {
                Assertion assertion = assertionList.get(i);
                xml.append(assertion.toXmlString());
            }
        }

        if (getStatus() != null) {
            xml.append(getStatus().toXmlString());
        }

        xml.append("</samlp:Response>");

        return xml.toString();
    }

    /**
     * @return the ID
     */
    public String getID()
    {
        return ID;
    }

    /**
     * @param id
     *            the ID to set
     */
    public void setID(String id)
    {
        ID = id;
    }

    public void setDestination(String destination)
    {
        Destination = destination;
    }

    public String getInResponseTo()
    {
        return InResponseTo;
    }

    public void setInResponseTo(String inResponseTo)
    {
        InResponseTo = inResponseTo;
    }

}
