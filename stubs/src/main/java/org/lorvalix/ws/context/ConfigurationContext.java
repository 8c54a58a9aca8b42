/*
 * Stand-in for the web-service engine's ConfigurationContext (the maker's framework is not available).
 */
package org.lorvalix.ws.context;

/**
 * The engine's run-time configuration, handed to a module when it starts and stops.
 */
public class ConfigurationContext {
}
