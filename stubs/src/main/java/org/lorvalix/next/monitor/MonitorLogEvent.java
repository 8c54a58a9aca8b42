package org.lorvalix.next.monitor;
public class MonitorLogEvent extends org.lorvalix.next.event.Event { public MonitorLogEvent(java.util.Map m){} }
