/*
 * Plain data holder for a SAML attribute: a name, an optional friendly name, a name format and a
 * list of values, all read and written through accessors, with no XML rendering of its own.
 */
package org.lorvalix.bsp.security.saml.core;

import java.util.ArrayList;
import java.util.List;

public class Attribute {
    private String FriendlyName;
    private String Name;
    /**
     * Defaults to the URI name format, so callers set it only when they need a different format.
     */
    private String NameFormat = "urn:oasis:names:tc:SAML:2.0:attrname-format:uri";
    /**
     * Starts empty and is returned by reference, so values added to the getter's list stay on this
     * attribute.
     */
    private List<AttributeValue> attributeValueList = new ArrayList<AttributeValue>();

    public String getFriendlyName() {
        return FriendlyName;
    }

    public void setFriendlyName(String value) {
        this.FriendlyName = value;
    }

    public String getName() {
        return Name;
    }

    public void setName(String value) {
        this.Name = value;
    }

    public String getNameFormat() {
        return NameFormat;
    }

    public void setNameFormat(String value) {
        this.NameFormat = value;
    }

    public List<AttributeValue> getAttributeValueList() {
        return attributeValueList;
    }

    public void setAttributeValueList(List<AttributeValue> attributeValueList) {
        this.attributeValueList = attributeValueList;
    }

}
