/*
 * Stand-in for the framework's Event (the maker's framework is not available).
 */
package org.lorvalix.next.event;

/**
 * An event sent through EventUtils; its type is its class name unless the event says otherwise.
 */
public class Event {

	public String getEventType() {
		return getClass().getName();
	}
}
