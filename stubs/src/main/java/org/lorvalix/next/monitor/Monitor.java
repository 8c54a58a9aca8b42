/*
 * Stand-in for the framework's Monitor (the maker's framework is not available).
 */
package org.lorvalix.next.monitor;
public interface Monitor { void start(); void stop(); }
