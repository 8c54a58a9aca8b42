package org.lorvalix.bsp.security.saml.util;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A map based storage service.
 * 
 * This implementation is backed by a {@link ConcurrentHashMap} which is a thread-safe in-memory data structure.
 * Data is partitioned: each partition name maps to its own map of keys to values.
 */
public class MapBasedStorageService
{

    /** Map used to store the data. */
    private Map store;

    /** Constructor. */
    public MapBasedStorageService()
    {
    	// Partitions live in a thread-safe map; each partition holds its own key/value map.
    	store = new ConcurrentHashMap();
    }
    
    /**
     * Constructor taking an existing Map as storage mechanism.
     * @param storeMap the existing Map to be used
     */
    protected MapBasedStorageService(Map storeMap) {
    	// The supplied map is used as given; put() stores inner maps in it as ConcurrentHashMap.
    	store = storeMap;
    }
    
    public Iterator getPartitions() {
    	
        Set keys = store.keySet();
        if (keys != null)
            {
            return keys.iterator();
        }
        
        // Returns null instead of an empty iterator when the key set is null.
        return null;
    }

    public Iterator getKeys(String partition) {
    	if (store.containsKey(partition)) {
    		Set keys = ((Map) store.get(partition)).keySet();
    		
    		if (keys != null) {
    			return keys.iterator();
    		}
    	}
    	// An unknown partition yields null, not an empty iterator.
    	return null;
    }

    public boolean contains(String partition, Object key) {
    	
    	// Null keys are treated as absent, since ConcurrentHashMap rejects them.
    	if (key == null) {
          return false;
    	}
    	
        if (store.containsKey(partition)) {
        	Map map = (Map) store.get(partition);
        	return map.containsKey(key);
        }
        return false;
    }

    public Object get(String partition, Object key)
    {
    	if (key == null) {
    		return null;
    	}
    	
        if (store.containsKey(partition)) {
        	Map map = (Map) store.get(partition);
        	return map.get(key);
        }
        return null;
    }

    public Object put(String partition, Object key, Object value) {
    	
    	if (key == null) {
    		return null;
    	}
    	
    	Map map;
    	
    	// Lookup and creation of a partition's map happen under one lock, so two concurrent puts
    	// to a new partition share a single inner map.
    	synchronized (store) {
    		map = (Map) store.get(partition);
    		if (map == null) {
    			map = new ConcurrentHashMap();
    		}
        	store.put(partition, map);
    	}
    	
    	// The value is put outside the lock; the inner ConcurrentHashMap handles its own
    	// concurrency. Returns the previous value or null.
    	return map.put(key, value);
    }
    
    public Object remove(String partition, Object key) {
    	
    	if (key == null) {
    		return null;
    	}
    	
        // Removing from an unknown partition returns null and creates nothing.
        if (store.containsKey(partition)) {
        	Map map = (Map) store.get(partition);
        	return map.remove(key);
        }
        return null;
    }
}
