package org.lorvalix.bsp.security.sp.service;

/**
 * SPDispatcherFilter的包装类.
 */
public class SpFilterWrapper extends SPDispatcherFilter {

}
