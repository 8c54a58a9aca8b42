/*
 * Stand-in for the web-service engine's HandlerDescription (the maker's framework is not available).
 */
package org.lorvalix.ws.description;

/**
 * The deployment entry of a handler, handed to the handler's init.
 */
public class HandlerDescription {
}
