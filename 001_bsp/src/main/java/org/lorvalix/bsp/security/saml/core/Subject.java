/*
 * Models a SAML Subject with an optional NameID and a list of SubjectConfirmation entries. It
 * renders them inside a saml:Subject element, with the NameID first and then each confirmation in
 * list order.
 */
package org.lorvalix.bsp.security.saml.core;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统名称：一体化前台<br>
 * 模块名称：SSO应用框架组件<br>
 * 功能说明：SAML Subject<br>
 */
public class Subject
{

    private NameID nameID;
    /**
     * Starts empty, and getSubjectConfirmationList returns this same list, so callers can append
     * confirmations to it directly.
     */
    private List<SubjectConfirmation> subjectConfirmationList = new ArrayList<SubjectConfirmation>();

    public NameID getNameID()
    {
        return nameID;
    }

    public void setNameID(NameID nameID)
    {
        this.nameID = nameID;
    }

    public List<SubjectConfirmation> getSubjectConfirmationList()
    {
        return subjectConfirmationList;
    }

    public void setSubjectConfirmationList(List<SubjectConfirmation> subjectConfirmationList)
    {
        this.subjectConfirmationList = subjectConfirmationList;
    }

    public String toXmlString()
    {
        StringBuffer xml = new StringBuffer();
        xml.append("<saml:Subject xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\">");

        if (nameID != null) {
            xml.append(nameID.toXmlString());
        }

        // A list set to null is tolerated here and simply yields no confirmation elements, unlike
        // the assertion list in Response.
        if (subjectConfirmationList != null) {
            for (int i = 0; i < subjectConfirmationList.size(); i++) {
                xml.append(subjectConfirmationList.get(i).toXmlString());
            }
        }
        xml.append("</saml:Subject>\n");
        return xml.toString();
    }
}
