/*
 * Runs a pool of workers over one static queue shared by every instance. processRequest appends a
 * socket and wakes all waiting workers. Each worker's run loop takes the oldest socket while
 * holding the queue's lock, then serves it after releasing the lock, so several workers can serve
 * connections at once. A worker stops only when it is interrupted while waiting.
 */
package org.lorvalix.bsp.share.socket;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * SocketPoolServer的处理线程：接受的连接放入共享的连接池，空闲的处理线程取出连接，
 * 读一行请求（JSON），写回SocketServiceFactory给出的结果（一行），然后关闭连接。
 */
public class SocketConnectionHandler implements Runnable {

	private static Log log = LogFactory.getLog(SocketConnectionHandler.class);

	/** 等待处理的连接 */
	private static List<Socket> pool = new LinkedList<Socket>();

	/**
	 * 把连接放入连接池，唤醒等待的处理线程
	 * @param requestToHandle 接受的连接
	 */
	public static void processRequest(Socket requestToHandle) {
		synchronized (pool) {
			pool.add(requestToHandle);
			pool.notifyAll();
		}
	}

	public void run() {
		while (true) {
			Socket connection;
			synchronized (pool) {
				// The loop checks emptiness again after each wake-up because notifyAll wakes every
				// worker but only one of them gets each socket.
				while (pool.isEmpty()) {
					try {
						pool.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				connection = pool.remove(0);
			}
			handleConnection(connection);
		}
	}

	/**
	 * 处理一个连接：请求不是JSON或缺少字段时结果为null，写回"null"
	 * @param connection 连接
	 */
	private void handleConnection(Socket connection) {
		// Any failure is logged and the connection is still closed in finally, so a bad request
		// never keeps a worker or a socket busy.
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			PrintWriter out = new PrintWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
			String request = in.readLine();
			out.println(SocketServiceFactory.getServiceContent(request));
			out.flush();
		} catch (Exception e) {
			log.error("socket request failed", e);
		} finally {
			try {
				connection.close();
			} catch (Exception e) {
				log.debug(e.getMessage());
			}
		}
	}
}
