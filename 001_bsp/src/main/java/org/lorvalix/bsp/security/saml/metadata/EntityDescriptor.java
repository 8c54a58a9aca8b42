/*
 * Holds one metadata entity: its entity ID, an ID, and optional IdP and SP SSO descriptors.
 * IdpMetadata keys its map by getEntityID, and Metadata reads the IdP descriptor from it once,
 * when it is constructed.
 */
package org.lorvalix.bsp.security.saml.metadata;

public class EntityDescriptor {
	private String entityID;
	private String ID;
	private IDPSSODescriptor	idpSSODescriptor;
	private SPSSODescriptor spSSODescriptor;
	
	public String getEntityID()
	{
		return this.entityID;
	}
	
	public void setEntityID(String id){
		this.entityID = id;
	}

	public String getID()
	{
		return this.ID;
	}
	
	public void setID(String newID){
		this.ID = newID;
	}

	public IDPSSODescriptor getIDPSSODescriptor() {
		return idpSSODescriptor;
	}

	public void setIDPSSODescriptor(IDPSSODescriptor idpSSODescriptor) {
		this.idpSSODescriptor = idpSSODescriptor;
	}

	public SPSSODescriptor getSPSSODescriptor() {
		return spSSODescriptor;
	}

	public void setSPSSODescriptor(SPSSODescriptor spSSODescriptor) {
		this.spSSODescriptor = spSSODescriptor;
	}
}
