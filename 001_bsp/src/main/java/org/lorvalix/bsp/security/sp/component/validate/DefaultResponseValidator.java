/*
 * Delegates straight to the base validator, so every response passes unchecked.
 */
package org.lorvalix.bsp.security.sp.component.validate;

import org.lorvalix.bsp.security.saml.model.SAMLResponse;

public class DefaultResponseValidator extends BasicResponseValidator {

	public void validate(SAMLResponse bspresponse) {
		super.validate(bspresponse);
	}
}
