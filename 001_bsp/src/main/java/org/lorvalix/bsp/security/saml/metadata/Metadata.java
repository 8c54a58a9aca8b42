/*
 * Wraps one IdP entity descriptor and answers endpoint lookups by searching the IdP descriptor's
 * service lists for a given binding. The IdP descriptor is captured when the object is built, so
 * the entity must already carry it. The certificate getter is guarded by a validity flag, which
 * only classes in this package can change through setCertificateValid.
 */
package org.lorvalix.bsp.security.saml.metadata;

import java.security.cert.X509Certificate;

public class Metadata{
	 private EntityDescriptor entityDescriptor;
	    private IDPSSODescriptor idpSSODescriptor;
	    private X509Certificate certificate;
	    private boolean certificateValid = true;

	    /**
	     * Reads the IdP descriptor at once. A null entityDescriptor throws NullPointerException
	     * here, while a missing IdP descriptor only fails later, when a lookup walks its lists.
	     */
	    public Metadata(EntityDescriptor entityDescriptor) {
	    	this.entityDescriptor = entityDescriptor;
			this.idpSSODescriptor = entityDescriptor.getIDPSSODescriptor();
	    }

	    public String getEntityID() {
	    	return this.entityDescriptor.getEntityID();
	    }

	    public String getArtifactResolutionServiceLocation(String binding) throws IllegalArgumentException {
	            // Returns the location of the first entry whose binding is SOAP. If no entry has
	            // that binding, it throws IllegalArgumentException.
	            for (ArtifactResolutionService artifactResolutionService : idpSSODescriptor.getArtifactResolutionServiceList()) {
	                if ("urn:oasis:names:tc:SAML:2.0:bindings:SOAP".equals(artifactResolutionService.getBinding())) {
	                    return artifactResolutionService.getLocation();
	                }
	            }
	        throw new IllegalArgumentException();
	    }

	    public String getSingleSignonServiceLocation(String binding){
	    	String url = null;
	    	// The loop does not stop at a match, so if two services share the binding, the second
	    	// one's location is returned. The result is null when nothing matches, and a service
	    	// with a null binding throws NullPointerException.
	    	for(SingleSignOnService service : idpSSODescriptor.getSingleSignOnServiceList()){
	    		if(service.getBinding().equals(binding)){
	    			url = service.getLocation();
	    		}
	    	}
	    	return url;
	        
	    }
	    
	    public String getSingleLogoutServiceResponseLocation(String binding) {
                
	    	String url = null;
	    	// Uses the same rule that the last match wins, but returns the response location
	    	// instead of the plain location.
	    	for(SingleLogoutService singleLogoutService : idpSSODescriptor.getSingleLogoutServiceList()){
	    		if(singleLogoutService.getBinding().equals(binding)){
	    			url = singleLogoutService.getResponseLocation();
	    		}
	    	}
	    	return url;
	    }
	    
	    public String getSingleLogoutServiceLocation(String binding) {
            
	    	String url = null;
	    	for(SingleLogoutService singleLogoutService : idpSSODescriptor.getSingleLogoutServiceList()){
	    		if(singleLogoutService.getBinding().equals(binding)){
	    			url = singleLogoutService.getLocation();
	    		}
	    	}
	    	return url;
	    }

	    public X509Certificate getCertificate() {
	        // Throws IllegalArgumentException once setCertificateValid(false) has been called.
	        // Otherwise it returns the stored certificate, which may be null.
	        if (!this.certificateValid) {
	            throw new IllegalArgumentException();
	        }
	        return this.certificate;
	    }

	    void setCertificateValid(boolean valid) {
	        this.certificateValid = valid;
	    }


}
