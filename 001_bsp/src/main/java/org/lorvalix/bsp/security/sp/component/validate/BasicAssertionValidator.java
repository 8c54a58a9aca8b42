/*
 * Base check for a SAML assertion received by the SP. It requires an issue instant, an issuer with
 * a value, a subject, a NameID and its value, and the SP entity ID among the audiences. It throws
 * on the first check that fails.
 */
package org.lorvalix.bsp.security.sp.component.validate;

import org.lorvalix.bsp.security.exception.support.NoIssueInstantException;
import org.lorvalix.bsp.security.exception.support.NoIssuerException;
import org.lorvalix.bsp.security.exception.support.NoSubjectException;
import org.lorvalix.bsp.security.exception.support.NoSubjectNameIDException;
import org.lorvalix.bsp.security.exception.support.NoSubjectNameIDValueException;
import org.lorvalix.bsp.security.saml.model.SAMLAssertion;
import org.lorvalix.bsp.security.saml.model.validate.AssertionValidator;

public abstract class BasicAssertionValidator implements AssertionValidator {

	public void validate(SAMLAssertion assertion, String sp_EntityID,
			String sp_ACURL) {
		// Order decides the report: an assertion that lacks both an issuer and a subject throws
		// NoIssuerException, never NoSubjectException.
		if(assertion.getIssueInstant()==null){
			throw new NoIssueInstantException("Assertion must contains IssueInstant");
		}
		if(assertion.getIssuer()==null||assertion.getIssuer().getValue()==null){
			throw new NoIssuerException("Assertion must contains Issuer");
		}
		if(assertion.getSubject()==null){
			throw new NoSubjectException("Assertion must contains Subject");
		}
		if(assertion.getSubjectNameID()==null){
			throw new NoSubjectNameIDException("Assertion must contains NameID");
		}
		if(assertion.getSubjectNameIDValue()==null){
			throw new NoSubjectNameIDValueException("Assertion must contains SubjectNameID");
		}
		// The audience collection must be non-null. The message joins the entity ID and the
		// audience list with no separator.
		if(!assertion.getAudience().contains(sp_EntityID)){
			throw new RuntimeException(sp_EntityID+"is not valid "+assertion.getAudience());
		}
	}

}
