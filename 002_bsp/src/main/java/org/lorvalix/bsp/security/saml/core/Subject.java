/*
 * Builds the saml:Subject element from an optional NameID and a list of subject confirmations. The
 * NameID is written first, then each confirmation in list order.
 */
package org.lorvalix.bsp.security.saml.core;

import java.util.ArrayList;
import java.util.List;

public class Subject {
	// 名称标识
	private NameID nameID;
	// 主题确认
	
	private List<SubjectConfirmation> subjectConfirmationList = new ArrayList<SubjectConfirmation>();

	public NameID getNameID() {
		return nameID;
	}

	public void setNameID(NameID nameID) {
		this.nameID = nameID;
	}

	public List<SubjectConfirmation> getSubjectConfirmationList() {
		return subjectConfirmationList;
	}

	public void setSubjectConfirmationList(
			List<SubjectConfirmation> subjectConfirmationList) {
		this.subjectConfirmationList = subjectConfirmationList;
	}

	public String toXmlString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<saml:Subject xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\">");
		if(nameID!=null){
			sb.append(nameID.toXmlString());
		}
		// Both a null list and an empty list write no confirmations. If nameID is also null, the
		// output is just the opening and closing Subject tags.
		if(subjectConfirmationList!=null){
			for(int i=0 ; i<subjectConfirmationList.size() ; i++ ){
				sb.append(subjectConfirmationList.get(i).toXmlString());
			}
		}
		
		sb.append("</saml:Subject>\n");
		return sb.toString();
	}
}
