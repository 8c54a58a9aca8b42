/*
 * Stand-in for the framework's EventListener (the maker's framework is not available).
 */
package org.lorvalix.next.event;
public interface EventListener { String[] getEventType(); void handle(Event e); }
