/*
 * Stand-in for the web-service engine's AxisModule (the maker's framework is not available).
 */
package org.lorvalix.ws.description;

/**
 * A module deployed in the engine.
 */
public class AxisModule extends AxisDescription {
}
