/*
 * Collects audiences and renders them inside one samlp:AudienceRestriction element, calling each
 * audience's own toXmlString in list order.
 */
package org.lorvalix.bsp.security.saml.core;

import java.util.ArrayList;
import java.util.List;

/**
 * samlp:AudienceRestriction
 *
 */
public class AudienceRestriction {
	/**
	 * Starts empty, so rendering with no audiences yields just the opening and closing tags.
	 */
	private List<Audience> audienceList=new ArrayList<Audience>();

	public List<Audience> getAudienceList() {
		return audienceList;
	}

	public void setAudienceList(List<Audience> audienceList) {
		this.audienceList = audienceList;
	}
	
	public String toXmlString() {
		StringBuffer xml = new StringBuffer();
		xml.append("<samlp:AudienceRestriction>\n");
		if(!audienceList.isEmpty()){	
			for(int i=0;i<audienceList.size();i++){
				xml.append(audienceList.get(i).toXmlString());				
			}
		}
		xml.append("</samlp:AudienceRestriction>\n");
		return xml.toString();
	}
}
