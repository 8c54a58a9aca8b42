/*
 * Lists the four Comparison values EXACT, MINIMUM, MAXIMUM and BETTER for a requested
 * authentication context.
 */
package org.lorvalix.bsp.security.saml.core;

/**
 * samlp:RequestedAuthnContext的Comparison取值
 */
public enum AuthnContextComparisonTypeEnumeration {
	EXACT, MINIMUM, MAXIMUM, BETTER
}
