package org.lorvalix.ws.description;
public class AxisService extends AxisDescription { public ClassLoader getClassLoader(){return null;} }
