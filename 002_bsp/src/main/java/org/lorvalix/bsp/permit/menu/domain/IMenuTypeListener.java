/*
 * Callback hook for the follow-up work after a menu type update.
 */
package org.lorvalix.bsp.permit.menu.domain;

/**
 * 更新MenuType事件的监听接口。
 * 当MenuType更新后，由此接口提供的方法完成后续的操作。
 */
public interface IMenuTypeListener {
	public void updateMenuType();
}
