package org.lorvalix.ws.addressing;
public class EndpointReference { public EndpointReference(String address){} }
