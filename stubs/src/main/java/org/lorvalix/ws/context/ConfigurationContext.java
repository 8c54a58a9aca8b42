package org.lorvalix.ws.context;
public class ConfigurationContext { }
