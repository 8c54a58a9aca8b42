/*
 * Contract for starting authentication on a request that needs it: implementations get the
 * triggering AuthenticationException and decide the response.
 */
package org.lorvalix.bsp.security.ui;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.lorvalix.bsp.security.exception.AuthenticationException;

/**
 * 入口定义接口
 * 
 */
public interface AuthenticationEntryPoint{

	void commence(ServletRequest request, ServletResponse response, AuthenticationException authException) throws IOException,ServletException;

}
