package org.lorvalix.ws.client;
public class Options { public void setTo(org.lorvalix.ws.addressing.EndpointReference to){} public void setAction(String a){} public String getUserName(){return null;} public void setUserName(String u){} }
