/*
 * Models a SAML SubjectConfirmation whose Method defaults to the bearer confirmation method. It
 * renders the element with its optional SubjectConfirmationData nested inside.
 */
package org.lorvalix.bsp.security.saml.core;

/**
 * 系统名称：一体化前台<br>
 * 模块名称：SSO应用框架组件 <br>
 * 功能说明：SAML SubjectConfirmation<br>
 */
public class SubjectConfirmation
{

    private String Method;

    /**
     * Sets the bearer method so that a new confirmation can be rendered without calling setMethod;
     * setMethod replaces it.
     */
    public SubjectConfirmation() {
        Method = "urn:oasis:names:tc:SAML:2.0:cm:bearer";
    }

    private SubjectConfirmationData subjectConfirmationData;

    public String getMethod()
    {
        return Method;
    }

    public SubjectConfirmationData getSubjectConfirmationData()
    {
        return subjectConfirmationData;
    }

    public void setSubjectConfirmationData(SubjectConfirmationData subjectConfirmationData)
    {
        this.subjectConfirmationData = subjectConfirmationData;
    }

    public void setMethod(String method)
    {
        Method = method;
    }

    public String toXmlString()
    {
        StringBuffer xml = new StringBuffer();
        xml.append("<saml:SubjectConfirmation ");
        xml.append("Method=\"");
        xml.append(getMethod());
        xml.append("\">");

        // With no data set, the element is written as an empty open and close pair. No newline
        // follows the closing tag.
        if (subjectConfirmationData != null) {
            xml.append(subjectConfirmationData.toXmlString());
        }

        xml.append("</saml:SubjectConfirmation>");

        return xml.toString();
    }

}
