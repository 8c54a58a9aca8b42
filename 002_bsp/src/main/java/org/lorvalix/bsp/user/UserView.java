/*
 * Subclass adding nothing but a serial version to the inherited user fields.
 */
package org.lorvalix.bsp.user;

/**
 * 用户视图，IUserService 的传输对象；属性全部来自 permit.pap.user.data.UserView。
 */
public class UserView extends org.lorvalix.bsp.permit.pap.user.data.UserView {

	private static final long serialVersionUID = 1L;
}
