/*
 * Returns the current user's BspInfo, taken either from BspInfoHolder or from the session
 * attribute "BspInfo", and throws a RuntimeException when none is present.
 */
package org.lorvalix.bsp.service;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

import org.lorvalix.bsp.security.context.BspInfoHolder;

public class GetBspInfo implements Serializable{
	
	public static BspInfo getBspInfo() {
		BspInfo bspInfo = BspInfoHolder.getBspInfo();
		if (bspInfo != null && bspInfo instanceof BspInfo) {
			return bspInfo;
		} else {
			throw new RuntimeException("该用户没有登录或者会话超时，请登录后重新访问!");

		}
	}
	
	public static BspInfo getBspInfo(HttpServletRequest request) {
		// getSession() creates a session if the request has none, so a new session yields null
		// here and the exception below.
		BspInfo bspInfo = (BspInfo) request.getSession().getAttribute("BspInfo");
		if (bspInfo != null && bspInfo instanceof BspInfo) {
			return bspInfo;
		} else {
			throw new RuntimeException("该用户没有登录或者会话超时，请登录后重新访问!");

		}
	}
}
