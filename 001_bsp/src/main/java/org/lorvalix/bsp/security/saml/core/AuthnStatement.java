/*
 * Holds the timing, session and context of one authentication event and renders it as a
 * saml:AuthnStatement element. toXmlString writes the authentication instant, session index and
 * session end as attributes. It declares the assertion namespace on the element itself. It then
 * appends the subject locality and the authentication context, each through its own toXmlString,
 * when that part is non-null.
 */
package org.lorvalix.bsp.security.saml.core;

/**
 * saml:AuthnStatement
 */
public class AuthnStatement {
    private String AuthnInstant;
    private String SessionIndex;
    private String SessionNotOnOrAfter;
    private SubjectLocality SubjectLocality;
    private AuthnContext authnContext;

    public String getAuthnInstant() {
        return AuthnInstant;
    }

    public void setAuthnInstant(String value) {
        this.AuthnInstant = value;
    }

    public String getSessionIndex() {
        return SessionIndex;
    }

    public void setSessionIndex(String value) {
        this.SessionIndex = value;
    }

    public String getSessionNotOnOrAfter() {
        return SessionNotOnOrAfter;
    }

    public void setSessionNotOnOrAfter(String value) {
        this.SessionNotOnOrAfter = value;
    }

    public SubjectLocality getSubjectLocality() {
        return SubjectLocality;
    }

    public void setSubjectLocality(SubjectLocality value) {
        this.SubjectLocality = value;
    }

    public AuthnContext getAuthnContext() {
        return authnContext;
    }

    public void setAuthnContext(AuthnContext authnContext) {
        this.authnContext = authnContext;
    }

    public String toXmlString() {
        StringBuffer xml = new StringBuffer();
        xml.append("<saml:AuthnStatement ");
        // All three attributes are written unconditionally; an unset one appears as the text null
        // rather than being left out.
        xml.append("AuthnInstant=\"");
        xml.append(getAuthnInstant());
        xml.append("\" ");
        xml.append("SessionIndex=\"");
        xml.append(getSessionIndex());
        xml.append("\" ");
        xml.append("SessionNotOnOrAfter=\"");
        xml.append(getSessionNotOnOrAfter());
        xml.append("\" ");
        // Declaring the saml prefix here keeps the element namespace-complete even when it is
        // rendered outside an enclosing saml:Assertion.
        xml.append("xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\">\n");
        if (SubjectLocality != null) {
            xml.append(SubjectLocality.toXmlString());
        }
        if (authnContext != null) {
            xml.append(authnContext.toXmlString());
        }
        xml.append("</saml:AuthnStatement>");
        return xml.toString();
    }

}
