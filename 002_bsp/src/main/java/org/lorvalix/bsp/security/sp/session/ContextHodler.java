/*
 * Holds one string per thread; get returns what the same thread last put.
 */
package org.lorvalix.bsp.security.sp.session;

public class ContextHodler {
    
	public static ThreadLocal<String> local = new ThreadLocal<String>();
	
	public static void put(String str){
		local.set(str);
	}
	
	public static String get(){
		return local.get();
	}
}
