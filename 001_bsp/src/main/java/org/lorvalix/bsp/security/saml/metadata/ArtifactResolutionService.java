/*
 * Holds one artifact resolution endpoint read from IdP metadata: its binding, location, index and
 * default flag.
 */
package org.lorvalix.bsp.security.saml.metadata;

public class ArtifactResolutionService {
	
	private String Binding;
	private String Location;
	private String index;
	private boolean isDefault;

	

	/**
	 * The binding defaults to HTTP-Artifact. Metadata only selects entries whose binding is SOAP,
	 * so an entry is found there only after setBinding sets that binding.
	 */
	public ArtifactResolutionService()
	{
		Binding = "urn:oasis:names:tc:SAML:2.0:bindings:HTTP-Artifact";
	}

	public String getBinding()
	{
		return Binding;
	}

	public String getLocation()
	{
		return Location;
	}

	public void setLocation(String location)
	{
		Location = location;
	}

	public String getIndex()
	{
		return index;
	}

	public void setIndex(String index)
	{
		this.index = index;
	}

	public boolean isDefault()
	{
		return this.isDefault;
	}

	public void setIsDefault(boolean isDefault)
	{
		this.isDefault = isDefault;
	}

	public void setBinding(String binding)
	{
		Binding = binding;
	}
    
}
