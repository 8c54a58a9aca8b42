/*
 * Looks up the user service once, when the class loads, and hands that same instance to every
 * caller of the getter.
 */
package org.lorvalix.bsp.adapter;

import org.lorvalix.bsp.user.IUserService;
import org.lorvalix.sca.ScaComponentFactory;

public class ViewServiceFactory {
	private static IUserService userService = (IUserService) ScaComponentFactory.getService(IUserService.class,
			"userService/userService");

	public static IUserService getIUserService() {
		return userService;
	}

}
