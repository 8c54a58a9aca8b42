package org.lorvalix.next.event;
public class EventUtils { public static void dispatch(Event e){} public static void registerListener(EventListener l){} public static void removeListener(EventListener l){} }
