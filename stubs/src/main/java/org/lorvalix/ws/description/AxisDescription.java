package org.lorvalix.ws.description;
public abstract class AxisDescription { }
