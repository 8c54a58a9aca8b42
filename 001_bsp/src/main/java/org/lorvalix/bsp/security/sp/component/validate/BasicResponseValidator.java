/*
 * Base response validator whose validate accepts every SAMLResponse without checking it.
 */
package org.lorvalix.bsp.security.sp.component.validate;

import org.lorvalix.bsp.security.saml.model.SAMLResponse;
import org.lorvalix.bsp.security.saml.model.validate.ResponseValidator;

public abstract class BasicResponseValidator implements ResponseValidator {
	public void validate(SAMLResponse bspresponse) {
	}
}
