package org.lorvalix.next.monitor;
public class TempPreference { public static java.util.Map getTemp(){return null;} }
