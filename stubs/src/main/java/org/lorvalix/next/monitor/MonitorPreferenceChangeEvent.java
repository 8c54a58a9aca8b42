package org.lorvalix.next.monitor;
public class MonitorPreferenceChangeEvent extends org.lorvalix.next.event.Event { public java.util.Map getPreference(){return null;} }
