package org.lorvalix.ws.context;
public class MessageContext { public static MessageContext getCurrentMessageContext(){return null;} public static void setCurrentMessageContext(MessageContext m){}
 public org.apache.axiom.soap.SOAPEnvelope getEnvelope(){return null;} public org.lorvalix.ws.client.Options getOptions(){return null;}
 public org.lorvalix.ws.description.Parameter getParameter(String k){return null;} public boolean isServerSide(){return false;} public void setProperty(String k, Object v){}
 public org.lorvalix.ws.description.AxisService getAxisService(){return null;} }
