package org.lorvalix.ws.description;
public class AxisModule extends AxisDescription { }
