package org.lorvalix.ws.rpc.client;
public class RPCServiceClient { public RPCServiceClient() throws org.lorvalix.ws.AxisFault {} public org.lorvalix.ws.client.Options getOptions(){return null;}
 public Object[] invokeBlocking(javax.xml.namespace.QName op, Object[] args, Class[] returnTypes) throws org.lorvalix.ws.AxisFault {return null;} public void cleanupTransport() throws org.lorvalix.ws.AxisFault {} }
