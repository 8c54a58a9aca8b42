/*
 * Callback hook for the follow-up work after a menu item update.
 */
package org.lorvalix.bsp.permit.menu.domain;

/**
 * 更新MenuItem事件的监听接口。
 * 当MenuItem更新后，由此接口提供的方法完成后续的操作。
 */
public interface IMenuItemListener {
	public void updateMenuItem();
}
