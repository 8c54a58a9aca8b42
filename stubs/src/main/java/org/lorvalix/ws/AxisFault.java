package org.lorvalix.ws;
public class AxisFault extends java.rmi.RemoteException { public AxisFault(String m){super(m);} public AxisFault(String m, Throwable t){super(m,t);} }
