/*
 * Holds an assertion's validity window and audience restrictions and renders them as a
 * saml:Conditions element. Both time bounds are written as attributes, and each restriction's own
 * XML follows as a child, in list order.
 */
package org.lorvalix.bsp.security.saml.core;

import java.util.ArrayList;
import java.util.List;

/**
 * saml:Conditions
 */
public class Conditions {
    private String NotBefore;
    private String NotOnOrAfter;
    /**
     * Starts empty and is shared by reference through the getter; passing null to the setter makes
     * toXmlString throw on its isEmpty call.
     */
    private List<AudienceRestriction> audienceRestrictionList = new ArrayList<AudienceRestriction>();

    public String getNotBefore() {
        return NotBefore;
    }

    public void setNotBefore(String value) {
        this.NotBefore = value;
    }

    public String getNotOnOrAfter() {
        return NotOnOrAfter;
    }

    public void setNotOnOrAfter(String value) {
        this.NotOnOrAfter = value;
    }

    public List<AudienceRestriction> getAudienceRestrictionList() {
        return audienceRestrictionList;
    }

    public void setAudienceRestrictionList(List<AudienceRestriction> restrictionList) {
        this.audienceRestrictionList = restrictionList;
    }

    public String toXmlString() {
        StringBuffer xml = new StringBuffer();
        xml.append("<saml:Conditions ");
        // Both bounds are always written; an unset bound appears as the text null, not as a
        // missing attribute.
        xml.append("NotBefore=\"");
        xml.append(getNotBefore());
        xml.append("\" ");
        xml.append("NotOnOrAfter=\"");
        xml.append(getNotOnOrAfter());
        xml.append("\" ");
        xml.append("xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\">");
        if (!audienceRestrictionList.isEmpty()) {
            for (int i = 0; i < audienceRestrictionList.size(); i++) {
                xml.append(audienceRestrictionList.get(i).toXmlString());
            }
        }
        xml.append("</saml:Conditions>");
        return xml.toString();
    }

}
