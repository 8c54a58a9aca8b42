package org.lorvalix.bsp.security.sp.service.process;

import java.io.IOException;

import javax.servlet.ServletException;

import org.lorvalix.bsp.security.sp.service.RequestContext;

/**
 * Handler的抽象方法
 */
public abstract interface ServiceHandler {
     /**
      * 进行 具体的操作
      * @param context
      * @throws ServletException
      * @throws IOException
      */
	public abstract void processRequest(RequestContext context)throws ServletException, IOException,Exception;

	/**
	 * 登陆Handler必须返回true
	 * @return
	 */
	boolean mustLogin();
}
