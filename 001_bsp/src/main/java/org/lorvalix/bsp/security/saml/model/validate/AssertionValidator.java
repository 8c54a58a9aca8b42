package org.lorvalix.bsp.security.saml.model.validate;

import org.lorvalix.bsp.security.saml.model.SAMLAssertion;

/**
 * SAMLAssertion校验接口
 */
public interface AssertionValidator {
	/**
	 * @param assertion 待校验实例
	 * @param entityId bsp本身的实体ID
	 * @param recipient 接收该断言的URL
	 */
	public void validate(SAMLAssertion assertion, String entityId, String recipient);
}
