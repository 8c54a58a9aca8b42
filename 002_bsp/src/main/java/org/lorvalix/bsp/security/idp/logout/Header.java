/*
 * Empty public class in the logout package, with no fields or methods.
 */
package org.lorvalix.bsp.security.idp.logout;

public class Header {

}
