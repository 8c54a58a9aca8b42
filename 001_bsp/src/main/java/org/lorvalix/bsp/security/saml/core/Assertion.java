/*
 * Holds the parts of a SAML 2.0 assertion in settable fields and renders them as one XML string.
 * toXmlString writes the root element with its ID and IssueInstant attributes. It then appends the
 * issuer, subject, conditions and each authentication statement, in that fixed order, by calling
 * their own toXmlString, and skips any part left null. The statement list is shared by reference
 * through its getter and setter, so statements added to the returned list are rendered.
 */
package org.lorvalix.bsp.security.saml.core;

import java.util.ArrayList;
import java.util.List;

/**
 * saml:Assertion
 */
public class Assertion {
	private String ID;
	/**
	 * Default timestamp used until setIssueInstant replaces it; toXmlString writes it as-is into
	 * the IssueInstant attribute.
	 */
	private String IssueInstant = "2010-08-11T07:29:03.156Z";
	private String Version = "2.0";
	private Issuer issuer;
	private Subject Subject;
	private Conditions conditions;
	/**
	 * Starts empty so toXmlString can call isEmpty without a null check; setting it to null would
	 * make that call throw.
	 */
	private List<AuthnStatement> authnStatementList = new ArrayList<AuthnStatement>();
	
	public String getID() {
		return ID;
	}

	public Issuer getIssuer() {
		return issuer;
	}

	public void setIssuer(Issuer value) {
		this.issuer = value;
	}

	public Subject getSubject() {
		return Subject;
	}

	public void setSubject(Subject value) {
		this.Subject = value;
	}

	public Conditions getConditions() {
		return conditions;
	}

	public void setConditions(Conditions value) {
		this.conditions = value;
	}

	public List<AuthnStatement> getAuthnStatementList() {
		return authnStatementList;
	}

	public void setAuthnStatementList(List<AuthnStatement> authnStatementList) {
		this.authnStatementList = authnStatementList;
	}

	public void setID(String value) {
		this.ID = value;
	}

	public String getIssueInstant() {
		return IssueInstant;
	}

	public void setIssueInstant(String value) {
		this.IssueInstant = value;
	}

	public String getVersion() {
		return Version;
	}

	public void setVersion(String value) {
		this.Version = value;
	}
	
	public boolean validate(boolean checkTime) {
		return true;
	}
	
	public String toXmlString() {
		StringBuffer xml = new StringBuffer();
		xml.append("<saml:Assertion xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\" ");
		// If no ID was set, StringBuffer appends the text null here, so set the ID before
		// rendering.
		xml.append("ID=\"");xml.append(getID());xml.append("\" ");
		xml.append("IssueInstant=\"");xml.append(getIssueInstant());xml.append("\" ");
		xml.append("Version=\"");xml.append("2.0");xml.append("\">");
		if(issuer!=null) {						// saml:Issuer
			xml.append(issuer.toXmlString());
		}
		if(Subject!=null) {						// saml:Subject
			xml.append(Subject.toXmlString());
		}
		if(conditions!=null) {					// saml:Conditions
			xml.append(conditions.toXmlString());
		}
		// Statements are appended in list order; an empty list adds nothing between the other
		// parts and the closing tag.
		if(!authnStatementList.isEmpty()){		// saml:AuthnStatement
			for(int i=0;i<authnStatementList.size();i++){
				xml.append(authnStatementList.get(i).toXmlString());
			}
		}
		xml.append("</saml:Assertion>\n");
		return xml.toString();
	}
}
