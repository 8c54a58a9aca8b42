/*
 * Stand-in for the framework's ACLProvider (the maker's framework is not available).
 */
package org.lorvalix.next.web;

/**
 * Tells whether the logged-in user may use an operation; the program keeps its implementation in
 * the servlet context attribute "acl.provider".
 */
public interface ACLProvider {

	/**
	 * @return true if the logged-in user may use the operation code
	 */
	boolean check(String operationCode);
}
