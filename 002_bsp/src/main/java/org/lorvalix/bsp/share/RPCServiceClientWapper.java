package org.lorvalix.bsp.share;

import javax.xml.namespace.QName;

import org.lorvalix.ws.AxisFault;
import org.lorvalix.ws.addressing.EndpointReference;
import org.lorvalix.ws.client.Options;
import org.lorvalix.ws.rpc.client.RPCServiceClient;

public class RPCServiceClientWapper {
	/**
     * Invoke RPC service.
     * @param address
     * @param operation
     * @param argument 
     * @return The result of the operation, or a failure message.
     */
	public static String invoke(String address, String operation, String argument) {
		RPCServiceClient serviceClient = null;
		
		try{
	        // Create a service client
	        serviceClient = new RPCServiceClient();

	        Options options = serviceClient.getOptions();

	        // Create a endpoint reference to target service
	        EndpointReference endPointReference = new EndpointReference(address);
	        options.setTo(endPointReference);
	        options.setAction(operation);
	        
	        // Prepare the argument for invoking operation
	        Object args[] = new Object[] { argument };
	        // This is the return type of the invoking operation
	        Class[] returnTypes = new Class[] { String.class };	 
	        // Specify operation name
	        QName opWithRequestName = new QName("http://lorvalix.ws",operation);
	        // Invoke operation and get result
	        Object[] response = serviceClient.invokeBlocking(opWithRequestName, args, returnTypes);
	       
	        return (String)response[0];
	        
		}catch(AxisFault e){
			e.printStackTrace();
		}finally{
			if(serviceClient != null){
				try {
					serviceClient.cleanupTransport();
				} catch (AxisFault e) {
					e.printStackTrace();
				}
			}
		}

		return Msg.getLocaleMsg("BSP.SHARE.023","同步失败");
	}
}
