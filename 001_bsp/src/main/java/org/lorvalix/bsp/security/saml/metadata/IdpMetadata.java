/*
 * Loads the identity-provider entity descriptors supplied by MetadataManagerFactory once and keeps
 * each one, wrapped in a Metadata object, in a map keyed by its entity ID. The single instance is
 * built on the first getInstance call. After that it answers lookups by ID, with an option to
 * throw when the ID is unknown. It can also return one entry without an ID, and it reports whether
 * more than one provider is configured.
 */
package org.lorvalix.bsp.security.saml.metadata;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class IdpMetadata {

    private final static Logger log = Logger.getLogger(IdpMetadata.class);

    private Map<String, Metadata> metadata = new HashMap<String, Metadata>();

    private static IdpMetadata idpMetaData;

    private IdpMetadata() {

        log.debug("IdpMetadata initialization start....");
        List<EntityDescriptor> idpMetaDataList = MetadataManagerFactory.getIdpMetaDataList();
        Iterator<EntityDescriptor> iterator = idpMetaDataList.iterator();
        while (iterator.hasNext()) {
            EntityDescriptor entity = iterator.next();
            // If two descriptors share an entity ID, the later one replaces the earlier.
            metadata.put(entity.getEntityID(), new Metadata(entity));
        }
        log.debug("IdpMetadata initialization success....");
    }

    public static IdpMetadata getInstance() {
        if (idpMetaData == null) {
            idpMetaData = new IdpMetadata();
        }
        return idpMetaData;
    }

    public Metadata getMetadata(String entityID) {

        return metadata.get(entityID);

    }

    public Metadata validateEntityId(String entityId) {
        Metadata md = getMetadata(entityId);
        if (md == null) {
            throw new RuntimeException("entityID：" + entityId + " is not exsit.");
        }
        return md;
    }

    public Metadata getFirstMetadata() {
        // Takes the map's first key in iteration order, which need not be the list's order. An
        // empty map makes next() throw NoSuchElementException.
        return validateEntityId(this.getEntityIDs().iterator().next());
    }

    public Collection<String> getEntityIDs() {
        return this.metadata.keySet();
    }
    
    public boolean enableDiscovery(){
    	// True only when two or more providers are loaded; with one provider there is nothing to
    	// choose between.
    	return this.metadata.size() > 1;
    }

}
