/*
 * Stand-in for the web-service engine's Handler (the maker's framework is not available).
 */
package org.lorvalix.ws.engine;

import org.lorvalix.ws.AxisFault;
import org.lorvalix.ws.context.MessageContext;
import org.lorvalix.ws.description.HandlerDescription;
import org.lorvalix.ws.description.Parameter;

/**
 * A step of a message flow: the engine calls invoke for each message that passes it.
 */
public interface Handler {

	void cleanup();

	void init(HandlerDescription handlerDesc);

	InvocationResponse invoke(MessageContext msgContext) throws AxisFault;

	void flowComplete(MessageContext msgContext);

	HandlerDescription getHandlerDesc();

	String getName();

	Parameter getParameter(String name);

	/**
	 * What the engine does after a handler; CONTINUE goes on with the flow.
	 */
	class InvocationResponse {
		public static final InvocationResponse CONTINUE = new InvocationResponse();

		private InvocationResponse() {
		}
	}
}
