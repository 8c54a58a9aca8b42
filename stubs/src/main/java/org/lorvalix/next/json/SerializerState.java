/*
 * Stand-in for the framework's SerializerState (the maker's framework is not available).
 */
package org.lorvalix.next.json;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * The state of one marshalling: the objects being marshalled, so that a circular reference is
 * reported instead of looping.
 */
public class SerializerState {
	private final Set<Object> current = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

	public SerializerState() {
	}

	/**
	 * Marks the object as being marshalled.
	 * 
	 * @throws MarshallException if it is already, i.e. it refers to itself
	 */
	void enter(Object o) {
		if (!current.add(o))
			throw new MarshallException("circular reference in " + o.getClass().getName());
	}

	void leave(Object o) {
		current.remove(o);
	}
}
