package org.lorvalix.ws.engine;
import org.lorvalix.ws.context.MessageContext;
import org.lorvalix.ws.description.*;
public interface Handler { void cleanup(); void init(HandlerDescription d); InvocationResponse invoke(MessageContext m) throws org.lorvalix.ws.AxisFault; void flowComplete(MessageContext m);
 HandlerDescription getHandlerDesc(); String getName(); Parameter getParameter(String name);
 class InvocationResponse { public static final InvocationResponse CONTINUE = new InvocationResponse(); public static final InvocationResponse SUSPEND = new InvocationResponse(); public static final InvocationResponse ABORT = new InvocationResponse(); } }
