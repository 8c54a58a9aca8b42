/*
 * Holds the optional validity window and audience restrictions of a SAML assertion and renders
 * them as one saml:Conditions element. toXmlString writes each time attribute only when it is set,
 * declares the saml namespace on the element itself, then appends each AudienceRestriction's own
 * XML in list order.
 */
package org.lorvalix.bsp.security.saml.core;

import java.util.ArrayList;
import java.util.List;

public class Conditions {
private String NotBefore;    //可选属性, 断言在此时间之前无效
private String NotOnOrAfter; //可选属性, 断言在此时间之后无效
/**
 * Starts as an empty list so toXmlString can call isEmpty without a null check; the setter must
 * not be given null.
 */
private List<AudienceRestriction> audienceRestrictionList = new ArrayList<AudienceRestriction>();

public String getNotBefore() {
	return NotBefore;
}
public void setNotBefore(String notBefore) {
	NotBefore = notBefore;
}
public String getNotOnOrAfter() {
	return NotOnOrAfter;
}
public void setNotOnOrAfter(String notOnOrAfter) {
	NotOnOrAfter = notOnOrAfter;
}
public List<AudienceRestriction> getAudienceRestrictionList() {
	return audienceRestrictionList;
}
public void setAudienceRestrictionList(
		List<AudienceRestriction> audienceRestrictionList) {
	this.audienceRestrictionList = audienceRestrictionList;
}

public String toXmlString() {
	StringBuffer sb = new StringBuffer();
	sb.append("<saml:Conditions ");
	// With both times unset the output opens as just <saml:Conditions xmlns:saml="...">; each set
	// time is copied between quotes exactly as stored.
	if(getNotBefore() != null){sb.append("NotBefore=\"");sb.append(getNotBefore());sb.append("\" ");}
	if(getNotOnOrAfter() != null){sb.append("NotOnOrAfter=\"");sb.append(getNotOnOrAfter());sb.append("\" ");}
	sb.append("xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\">");
	if(!audienceRestrictionList.isEmpty()){
		for(int i = 0 ; i < audienceRestrictionList.size() ;i++){
			sb.append(audienceRestrictionList.get(i).toXmlString());
		}
	}
	sb.append("</saml:Conditions>");
	return sb.toString();
	}
}
