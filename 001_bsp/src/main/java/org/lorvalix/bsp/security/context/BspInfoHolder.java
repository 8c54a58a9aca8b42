package org.lorvalix.bsp.security.context;

/**
 * <pre>
 * bspInfo获取的辅助类
 * 用于client在一次请求中单独获取bspInfo的辅助类.
 * 一次请求中，单独事先后，调用此包获取
 * </pre>
 * 
 */
public class BspInfoHolder {
	
	/**
	 * 以线程局方式存放bspInfo对象
	 */
	private static ThreadLocal<org.lorvalix.bsp.service.BspInfo> bspInfoHolder = new ThreadLocal<org.lorvalix.bsp.service.BspInfo>();
	
	/**
	 * 设置bspInfo
	 * 
	 * @param bspInfo
	 *            bspInfo对象
	 * @return void
	 */
	public static void setBspInfo(org.lorvalix.bsp.service.BspInfo bspInfo){
		// Bound to the current thread only; pooled request threads keep this value until
		// clearBspInfo is called.
		bspInfoHolder.set(bspInfo);
	}
	
	/**
	 * 获取bspInfo
	 * 
	 * @return bspInfo对象
	 */
	public static org.lorvalix.bsp.service.BspInfo getBspInfo(){
		return bspInfoHolder.get();
	}
	
	/**
	 * 清除本线程对bspInfo的引用，避免内存占用。
	 * @return void
	 */
	public static void clearBspInfo(){
		// Call at the end of each request so a reused thread does not hand this user's info to the
		// next request.
		bspInfoHolder.set(null);
	}

}
