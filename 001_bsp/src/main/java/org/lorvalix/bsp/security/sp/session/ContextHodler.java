/*
 * Keeps one session id string per thread in a static ThreadLocal: put stores it for the current
 * thread and get reads it back.
 */
package org.lorvalix.bsp.security.sp.session;

public class ContextHodler {
	public static ThreadLocal<String> local = new ThreadLocal<String>();
	
	public static void put(String sessionId){
		local.set(sessionId);
	}
	
	public static String get(){
		// Returns null on any thread where put has not been called yet.
		return local.get();
	}

}
