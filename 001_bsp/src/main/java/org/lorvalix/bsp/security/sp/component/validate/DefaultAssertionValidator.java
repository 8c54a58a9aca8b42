/*
 * Runs the base assertion checks first, then requires exactly one AuthnStatement.
 */
package org.lorvalix.bsp.security.sp.component.validate;

import org.lorvalix.bsp.security.saml.core.Assertion;
import org.lorvalix.bsp.security.saml.model.SAMLAssertion;

public class DefaultAssertionValidator extends BasicAssertionValidator {
	public void validate(SAMLAssertion bspassertion,
			String sp_entityID, String sp_assertionConsumerURL) {
		super.validate(bspassertion, sp_entityID, sp_assertionConsumerURL);
		Assertion assertion=bspassertion.getAssertion();
		// Zero statements fail here, and so do two or more, each with a RuntimeException, but only
		// after the base checks have passed.
		if(assertion.getAuthnStatementList().size()!=1){
			throw new RuntimeException(
			"Assertion only contains a AuthnStatement");
		}
	}
}
