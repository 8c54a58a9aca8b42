package org.lorvalix.ws.description;
public class Parameter { public org.apache.axiom.om.OMElement getParameterElement(){return null;} }
