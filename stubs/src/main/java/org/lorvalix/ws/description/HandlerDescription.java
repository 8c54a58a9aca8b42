package org.lorvalix.ws.description;
public class HandlerDescription { }
