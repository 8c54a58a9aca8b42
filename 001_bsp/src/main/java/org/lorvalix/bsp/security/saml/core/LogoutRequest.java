/*
 * Models a SAML 2.0 logout request that is either built through setters or filled from received
 * XML, and renders it back to samlp:LogoutRequest markup. The string constructor passes the XML
 * and the new object to SOAPRequestDecoder, which populates it. toXmlString then writes the
 * non-empty attributes, then Issuer, NameID and one SessionIndex element per list entry. Element
 * text goes through escapeXml.
 */
package org.lorvalix.bsp.security.saml.core;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.bsp.security.saml.util.SOAPRequestDecoder;
import org.lorvalix.bsp.security.utils.DatatypeHelper;

/**
 * samlp:LogoutRequest
 */
public class LogoutRequest extends Request {
    private String reason;
    private String notOnOrAfter;
    private String IssueInstant;
    /**
     * toXmlString reads issuer and Destination through the getters declared in this class, so
     * these two fields are what get written.
     */
    private Issuer issuer;
    private String Destination;
    private NameID nameID;

    public LogoutRequest() {

    }

    /**
     * Field initializers run before this body even when declared below it, so the decoder already
     * sees an empty session-index list here.
     */
    public LogoutRequest(String logoutRequestXML) {
        SOAPRequestDecoder.parseLogoutRequest(logoutRequestXML, this);
    }

    /**
     * The getter hands out this list itself, so entries added through it appear in the next
     * toXmlString output.
     */
    private List<SessionIndex> sessionIndexList = new ArrayList<SessionIndex>();

    public List<SessionIndex> getSessionIndexList() {
        return sessionIndexList;
    }

    public void setSessionIndexList(List<SessionIndex> sessionIndexList) {
        this.sessionIndexList = sessionIndexList;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getNotOnOrAfter() {
        return notOnOrAfter;
    }

    public void setNotOnOrAfter(String notOnOrAfter) {
        this.notOnOrAfter = notOnOrAfter;
    }

    public NameID getNameID() {
        return nameID;
    }

    public void setNameID(NameID nameID) {
        this.nameID = nameID;
    }

    public boolean validate(boolean checkTime) {
        return checkTime;
    }

    public String getIssueInstant() {
        return IssueInstant;
    }

    public void setIssueInstant(String value) {
        this.IssueInstant = value;
    }

    public String getDestination() {
        return Destination;
    }

    public void setDestination(String value) {
        this.Destination = value;
    }

    public Issuer getIssuer() {
        return issuer;
    }

    public void setIssuer(Issuer value) {
        this.issuer = value;
    }

    @Override
    public String toXmlString() {
        StringBuffer sb = new StringBuffer();
        sb.append("<samlp:LogoutRequest xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\" xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\" ");
        // Each attribute is written only when DatatypeHelper.isEmpty reports it non-empty. Every
        // written attribute except Destination ends with a space, and Destination comes last. With
        // only IssueInstant set, the tag ends IssueInstant="..." >.
        if (!DatatypeHelper.isEmpty(this.getReason()))
            sb.append("Reason=\"").append(this.getReason() + "\" ");
        if (!DatatypeHelper.isEmpty(this.getNotOnOrAfter()))
            sb.append("NotOnOrAfter=\"").append(this.getNotOnOrAfter() + "\" ");
        if (!DatatypeHelper.isEmpty(this.getIssueInstant()))
            sb.append("IssueInstant=\"").append(this.getIssueInstant() + "\" ");
        if (!DatatypeHelper.isEmpty(this.getDestination()))
            sb.append("Destination=\"").append(this.getDestination() + "\"");
        sb.append(">");
        // Element text is escaped, so a NameID value a<b is written as a&lt;b.
        if (getIssuer() != null)
            sb.append("<saml:Issuer>").append(escapeXml(this.getIssuer().getValue())).append("</saml:Issuer>");
        if (getNameID() != null)
            sb.append("<saml:NameID>").append(escapeXml(this.getNameID().getValue())).append("</saml:NameID>");
        // Writes one element per entry, in list order; an empty list adds nothing between NameID
        // and the closing tag.
        for (SessionIndex si : sessionIndexList)
            sb.append("<samlp:SessionIndex>").append(escapeXml(si.getSessionIndex())).append("</samlp:SessionIndex>");
        sb.append("</samlp:LogoutRequest>");
        return sb.toString();
    }

    /**
     * Walks the string one character at a time and replaces the five XML special characters with
     * entity references. String.valueOf turns a null value into the text null. For example, Tom &
     * 'Jo' becomes Tom &amp; &apos;Jo&apos;.
     */
    private static String escapeXml(Object value) {
        String s = String.valueOf(value);
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
