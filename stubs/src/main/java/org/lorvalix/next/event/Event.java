package org.lorvalix.next.event;
public class Event { public String getEventType(){return null;} }
