/*
 * Declares a single validation hook that receives a whole SAML response.
 */
package org.lorvalix.bsp.security.saml.model.validate;

import org.lorvalix.bsp.security.saml.model.SAMLResponse;

public interface ResponseValidator {
	public void validate(SAMLResponse response);
}
