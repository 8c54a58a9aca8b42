/*
 * Keeps one shared ThreadManager, created in the static initializer, and builds its
 * ThreadPoolExecutor lazily on the first call to getThreadPoolExecutor. Callers get the manager
 * through getThreadPool and then ask it for the executor, which is created under a lock on a
 * private monitor object.
 */
package org.lorvalix.bsp.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 后台任务管理类
 *
 */
public class ThreadManager {
	
	private static ThreadManager tm;
	
	private ThreadPoolExecutor tpe = null;
	
	private Object o = new Object();
	
	private int maximumPoolSize = 3;
	
	private int queueSize = 3;
	
	static {
		// 创建默认的线程池管理实例
		tm = new ThreadManager();
	}
	
	/**
	 * 获取线程池
	 */
	public ThreadPoolExecutor getThreadPoolExecutor() {
		if(tpe == null){
			synchronized (o) {
				// The null check is repeated inside the lock so a thread that waited for the lock
				// does not replace a pool another thread has just built.
				if(tpe == null){
					// One core thread runs tasks; extra threads up to maximumPoolSize (3 by
					// default) start only once the 3-slot queue is full and stop after 30 idle
					// seconds; when threads and queue are both full, the oldest queued task is
					// discarded to admit the new one.
					tpe = new ThreadPoolExecutor(1, maximumPoolSize, 30, TimeUnit.SECONDS, 
					        new ArrayBlockingQueue<Runnable>(queueSize), new ThreadPoolExecutor.DiscardOldestPolicy());
				}
				return tpe;
			}
		}else{
			return tpe;
		}
	}
	
	private ThreadManager(int maximumPoolSize, int queueSize) {
		super();
		this.maximumPoolSize = maximumPoolSize;
		this.queueSize = queueSize;
	}

	private ThreadManager() {
		super();
	}


	/**
	 * 获取线程池
	 */
	public static ThreadManager getThreadPool(){
		if(tm == null){
			return new ThreadManager();
		}
		else
			return tm;
	}
	
	/**
	 * 获取线程池
	 */
	public static ThreadManager getThreadPool(int maximumPoolSize, int queueSize){
		if(tm == null){
			return new ThreadManager(maximumPoolSize, queueSize);
		}
		else
			return tm;
	}
}
