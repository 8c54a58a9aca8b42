/*
 * Keeps values in a two-level map, where an outer map goes from partition name to an inner map
 * from key to value. Only put creates partitions, and it does so under a lock on the outer map.
 * The read and remove methods look up the partition and return null or false when the partition or
 * the key is absent. Nothing ever deletes a partition, even after its last key is removed.
 */
package org.lorvalix.bsp.security.saml.util;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A partitioned, in-memory storage service.
 */
public class MapBasedStorageService{

    /** Store of data. */
    private Map store;

    /** Constructor. */
    public MapBasedStorageService() {
        // ConcurrentHashMap rejects null keys and null values, so a null partition, or a null
        // value passed to put, throws NullPointerException.
        store = new ConcurrentHashMap();
    }

    /**
     * Constructor.
     * 
     * @param backingStore the store to use for backing data
     */
    protected MapBasedStorageService(Map backingStore) {
        // Subclasses may supply another map; put still locks on it, and every value stored in it
        // must be a Map.
        store = backingStore;
    }

    public Iterator getPartitions() {

        Set partitions = store.keySet();
        if (partitions != null) {
            return partitions.iterator();
        }

        return null;
    }

    public Iterator getKeys(String partition) {

        Set keys = null;
        if (store.containsKey(partition)) {
            keys = ((Map) store.get(partition)).keySet();
        }

        if (keys != null) {
            return keys.iterator();
        }

        return null;
    }

    public boolean contains(String partition, Object key) {

        if (key == null) {
            return false;
        }

        if (store.containsKey(partition)) {
            Map partitionStore = (Map) store.get(partition);
            return partitionStore.containsKey(key);
        }
        return false;
    }

    public Object get(String partition, Object key) {

        if (key == null) {
            return null;
        }

        if (store.containsKey(partition)) {
            Map partitionStore = (Map) store.get(partition);
            return partitionStore.get(key);
        }

        return null;
    }

    public Object put(String partition, Object key, Object value) {

        if (key == null) {
            return null;
        }

        Map partitionStore;
        // The lookup and the insert share this lock, so two threads that both add the first key of
        // a partition end up with one shared inner map.
        synchronized (store) {
            partitionStore = (Map) store.get(partition);
            if (partitionStore == null) {
                partitionStore = new ConcurrentHashMap();
            }
            store.put(partition, partitionStore);
        }

        return partitionStore.put(key, value);
    }

    public Object remove(String partition, Object key) {

        if (key == null) {
            return null;
        }

        if (store.containsKey(partition)) {
            return ((Map) store.get(partition)).remove(key);
        }
        return null;
    }
}
