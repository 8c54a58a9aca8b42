/*
 * Wraps one parsed SAML assertion and gives read access to its subject name, audiences, validity
 * window, issuer and session index, plus a validation entry point. The fromResponse factory builds
 * the wrapper from the first assertion of a response, and each getter reads that single assertion
 * fixed at construction. Most getters return null or an empty list when an optional element is
 * absent instead of failing. validate checks the assertion's own structure first, then its version
 * and ID, and only then hands this wrapper to an optional, pluggable validator.
 */
package org.lorvalix.bsp.security.saml.model;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.bsp.security.saml.core.Assertion;
import org.lorvalix.bsp.security.saml.core.Audience;
import org.lorvalix.bsp.security.saml.core.AudienceRestriction;
import org.lorvalix.bsp.security.saml.core.AuthnStatement;
import org.lorvalix.bsp.security.saml.core.Issuer;
import org.lorvalix.bsp.security.saml.core.NameID;
import org.lorvalix.bsp.security.saml.core.Response;
import org.lorvalix.bsp.security.saml.core.Subject;
import org.lorvalix.bsp.security.saml.model.validate.AssertionValidator;

/**
 *
 * SAMLAssertion.java
 *
 * SAMLAssertion是返回的断言的包装类。其有Assertion类作为构造参数。
 * 
 * 
 */
public class SAMLAssertion {
    /**
     * 封装的org.lorvalix.bsp.security.saml.core.Assertion。
     */
    private Assertion assertion;

    /**
     * 获取Assertion的信息。
     * 
     * @return 封装的org.lorvalix.bsp.security.saml.core.Assertion
     */
    public Assertion getAssertion() {
        return assertion;
    }

    /**
     * SAMLAssertion的构造函数
     * 
     * @param assertion
     *            org.lorvalix.bsp.security.saml.core.Assertion的实例
     */
    public SAMLAssertion(Assertion assertion) {
        this.assertion = assertion;
    }

    /**
     * 通过org.lorvalix.bsp.security.saml.core.Response来生成SAMLAssertion的工厂方法。
     * 取Response中的第一个断言。
     * 
     * @param response
     *            org.lorvalix.bsp.security.saml.core.Response的实例。
     * @return SAMLAssertion实例。
     */
    public static SAMLAssertion fromResponse(Response response) {
        // An empty assertion list is rejected here. When there are several assertions, only the
        // first is wrapped and the rest are ignored.
        if (response.getAssertionList().isEmpty()) {
            throw new RuntimeException("Didn't get an assertion in ArtifactResponse");
        }
        Assertion assertion = response.getAssertionList().get(0);
        return new SAMLAssertion(assertion);
    }

    /**
     * 获取Assertion下的<br/>
     * 
     * <pre>
     *        &lt;saml2:Subject&gt;
     *             &lt;saml2:NameID&gt;******&lt;/saml2:NameID&gt;
     *        &lt;/saml2:Subject&gt;
     * </pre>
     * 
     * 的NameID的value值。
     * 
     * @return 如上的NameID的值。
     */
    public String getSubjectNameIDValue() {
        String retVal = null;
        // Both the Subject and its NameID are checked, so a missing level yields null instead of
        // an exception.
        if ((null != assertion.getSubject()) && (null != assertion.getSubject().getNameID())) {
            retVal = assertion.getSubject().getNameID().getValue();
        }
        return retVal;
    }

    /**
     * 获取Assertion下的一个Subject。
     * 
     * @return 断言中的Subject
     */
    public Subject getSubject() {
        return assertion.getSubject();
    }

    /**
     * 获取Assertion下的
     * 
     * <pre>
     *    &lt;saml2:Subject&gt;
     *            &lt;saml2:NameID&gt;******&lt;/saml2:NameID&gt;
     *    &lt;/saml2:Subject&gt;
     * </pre>
     * 
     * @see #getSubjectNameIDValue()
     * @return 断言中Subject的NameID
     */
    public NameID getSubjectNameID() {
        // Unlike getSubjectNameIDValue, the Subject is dereferenced without a check. Callers that
        // need null tolerance should use that method.
        return assertion.getSubject().getNameID();
    }
    
    /**
     * 获取Assertion下的
     * <pre>
     * 	&lt;saml2:AudienceRestriction&gt;
     *		&lt;saml2:Audience&gt;******&lt;/saml2:Audience&gt;
     *	&lt;/saml2:AudienceRestriction&gt;
     * </pre>
     * 下的Audience的值。并且会在取值时循环AudienceRestriction和Audience类型的值。
     * @return Audience列表
     */
    public List<String> getAudience() {
        List<String> retList = new ArrayList<String>();
        // A missing Conditions element gives an empty list, never null.
        if (assertion.getConditions() == null) {
            return retList;
        }
        // Flattens every restriction in document order and keeps duplicates. For example,
        // restrictions holding [A] and [B, C] give [A, B, C].
        for (AudienceRestriction audienceRestriction : assertion.getConditions()
                .getAudienceRestrictionList()) {
            for (Audience audience : audienceRestriction.getAudienceList()) {
                retList.add(audience.getValue());
            }
        }
        return retList;
    }

    /**
     * 获取NotOnOrAfter的时间。
     * @return 断言中的NotOnOrAfter的时间。 为空(null)时说明没有限制
     */
    public String getNotOnOrAfter() {
        // A null result means no upper limit. The time is returned as the raw string, unparsed.
        if (assertion.getConditions() == null) {
            return null;
        }

        return assertion.getConditions().getNotOnOrAfter();
    }

    /**
     * 获取NotBefore的时间。
     * @return 断言中的NotBefore时间， 为空时说明没有限制
     */
    public String getNotBefore() {
        // A null result means no lower limit. The value is the unparsed string from Conditions.
        if (assertion.getConditions() == null) {
            return null;
        }

        return assertion.getConditions().getNotBefore();
    }

    /**
     * 获取IssueInstant时间。
     * @return 断言中的IssueInstant时间。
     */
    public String getIssueInstant() {
        return assertion.getIssueInstant();
    }
    
    /**
     * 获取断言颁发者。
     * @return 返回断言中的颁发者。 
     */
    public Issuer getIssuer() {
        return assertion.getIssuer();
    }

    /**
     * 获取断言颁发者的字符串值。
     * @return 返回断言中的颁发者的字符串值。
     */
    public String getIssuerValue() {
        String ret = null;
        if (assertion.getIssuer() != null)
            ret = assertion.getIssuer().getValue();
        return ret;
    }

    /**
     * 校验断言。可自行设定校验函数 。
     * 校验断言的版本号和ID，再交由校验器做进一步校验。
     * @param assertionValidator 校验器来实现不同SP对Assertion中特定属性的控制。
     * @param spEntityId Assertion 指定的请求的SPID
     * @param spAssertionConsumerURL Assertion的 ConsumerServerURL
     * @param validateDescendants 是否应该校验下级元素
     */
    public void validate(AssertionValidator assertionValidator, String spEntityId,
            String spAssertionConsumerURL, boolean validateDescendants) {
        assertion.validate(validateDescendants);

        // Comparing from the literal side means a null version fails this check rather than
        // throwing a NullPointerException. Only exactly "2.0" passes.
        if (!"2.0".equals(assertion.getVersion()))
            throw new RuntimeException("Assertion version number:" + assertion.getVersion());

        // The ID must be present before custom validation runs.
        if (assertion.getID() == null)
            throw new RuntimeException("Assertion's id is null.");

        // The custom validator is optional, and without it only the checks above apply. It
        // receives this wrapper, so it can use getAudience, getNotBefore and the other getters
        // together with the SP values.
        if (assertionValidator != null) {
            assertionValidator.validate(this, spEntityId, spAssertionConsumerURL);
        }
    }

    /**
     * 验证SSO状态。
     */
    public void validateState() {
        assertion.getAuthnStatementList();

    }

    /**
     * 获取断言中第一个验证语句的SessionIndex值。
     * @return 返回SessionIndex值
     */
    public String getSessionIndex() {
        String retValue = null;
        // Only the first authentication statement is read. An empty list or a null first element
        // gives null.
        if (assertion.getAuthnStatementList().size() > 0) {
            AuthnStatement authnStatement = assertion.getAuthnStatementList().get(0);
            if (null != authnStatement) {
                retValue = authnStatement.getSessionIndex();
                return retValue;
            }
        }
        return null;
    }

    /**
     * 获取断言的XML字符串，目前返回null。
     * 
     */
    public String toXmlString() {
        return null;
    }
}
