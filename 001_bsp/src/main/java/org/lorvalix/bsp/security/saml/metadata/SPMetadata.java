/*
 * Gives access to one SP entity from MetadataManagerFactory's SP list through a lazily created
 * singleton, and looks up its assertion consumer and logout locations by binding. The constructor
 * takes the first entry of that list, so initMetadata must have run before the first getInstance
 * call; after that the chosen entity stays fixed.
 */
package org.lorvalix.bsp.security.saml.metadata;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class SPMetadata {
	private static final Logger log = Logger.getLogger(SPMetadata.class);
	
	private EntityDescriptor entityDescriptor;
	private SPSSODescriptor spSSODescriptor;
    private static SPMetadata spMetadata = null;
    
    public static SPMetadata getInstance() {
        if (spMetadata == null) {
            spMetadata = new SPMetadata();
        }
        return spMetadata;
    }
    
    
    public SPMetadata() {
    	log.debug("SPMetadata init start...");
    	
    	List<EntityDescriptor> spMetaDataList = MetadataManagerFactory.getSpMetaDataList();
    	// The break means at most one pass, taking the first SP entity; with an empty list both
    	// fields stay null and every getter below throws NullPointerException.
    	Iterator<EntityDescriptor> iterator = spMetaDataList.iterator();
    	while (iterator.hasNext()) {
    		EntityDescriptor entity = iterator.next();
    		entityDescriptor = entity;
    		spSSODescriptor = entityDescriptor.getSPSSODescriptor();
    		break;
		}
    	
    	log.debug("SPMetadata init end...");
    }
    
    /**
     * Gets the sp entityId
     * 
     * @return The sp entityID
     */
    public String getEntityID() {
        return entityDescriptor.getEntityID();
    }
    
    /**
     * AssertionConsumerService Location (sp server location)
     * 
     * @return AssertionConsumerService Location
     */
    public String getAssertionConsumerServiceLocation(String binding) {
    	String url = null;
    	List<AssertionConsumerService> list = spSSODescriptor.getAssertionConsumerServiceList();
    	for (AssertionConsumerService assertionConsumerServices : list) {
    		// Every match overwrites url, so the last service with that binding wins; no match
    		// gives null.
    		if(binding.equals(assertionConsumerServices.getBinding())){
    			url = assertionConsumerServices.getLocation();
    		}
    	}    	
    	return url;
    }
    
    /**
     * SingleLogoutService Url
     * 
     * @return SingleLogoutService Url
     */
    public String getSingleLogoutServiceLocation(String binding) {
    	String url = null;
    	List<SingleLogoutService> list = spSSODescriptor.getSingleLogoutServiceList();
    	for (SingleLogoutService singleLogoutService : list) {
    		// As above, the last logout service with a matching binding wins.
    		if(binding.equals(singleLogoutService.getBinding())){
    			// This returns Location, not ResponseLocation; the latter is an empty string when the
    			// metadata lacks that attribute.
    			url = singleLogoutService.getLocation();
    		}
    	}
    	return url;
    }
}
