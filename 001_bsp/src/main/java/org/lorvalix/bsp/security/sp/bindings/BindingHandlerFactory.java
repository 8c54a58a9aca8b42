package org.lorvalix.bsp.security.sp.bindings;

/**
 * BindingHandler Factory.
 */
public interface BindingHandlerFactory {
	/**
	 * getBindingHandler.
	 * @param bindingHandlerName
	 * @return
	 */
	public BindingHandler getBindingHandler(String bindingHandlerName);
}
