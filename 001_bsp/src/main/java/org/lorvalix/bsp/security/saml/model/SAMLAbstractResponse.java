/*
 * Wraps a parsed SAML Response and checks it before it is used. validateResponse runs its checks
 * in a fixed order: InResponseTo, Destination, version, status code, then the time window of each
 * assertion's Conditions. The first failing check throws, so a response with both a wrong
 * destination and a wrong version reports only the destination.
 */
package org.lorvalix.bsp.security.saml.model;

import org.lorvalix.bsp.security.exception.support.ErrorVersionException;
import org.lorvalix.bsp.security.exception.support.NotPathDestinationException;
import org.lorvalix.bsp.security.saml.core.Assertion;
import org.lorvalix.bsp.security.saml.core.Conditions;
import org.lorvalix.bsp.security.saml.core.Response;
import org.lorvalix.bsp.security.saml.core.Status;
import org.lorvalix.bsp.security.saml.core.StatusCode;
import org.lorvalix.bsp.security.utils.DatatypeHelper;
import org.lorvalix.bsp.util.DateUtil;

/**
 * SAML响应包装类的基类，提供响应的基本校验。
 */
public abstract class SAMLAbstractResponse {
	/**
	 * 包装的 org.lorvalix.bsp.security.saml.core.Response。
	 */
	private final Response response;

	/**
	 * Stores the given Response itself; getStatus and validateResponse both read from this
	 * reference.
	 */
	protected SAMLAbstractResponse(Response response) {
		this.response = response;
	}

	/**
	 * 获取响应的状态。
	 * 
	 * @return 响应的Status
	 */
	public Status getStatus() {
		return response.getStatus();
	}

	/**
	 * 默认的校验方法：对应的请求、目的地、协议版本、响应状态和断言的有效时间。
	 * 
	 * @param requestId
	 *            期望的InResponseTo，为null时不校验
	 * @param expectedDestination
	 *            期望的目的地，响应没有Destination时不校验
	 * @param allowPassive
	 *            是否接受被动登录失败（NoPassive）的响应
	 */
	public void validateResponse(String requestId, String expectedDestination, boolean allowPassive) {
		// Skipped when requestId is null. Otherwise a response without InResponseTo also fails,
		// since equals(null) is false.
		if (requestId != null && !requestId.equals(response.getInResponseTo())) {
			throw new RuntimeException("Wrong InResponseTo. Expected " + requestId + ", was "
					+ response.getInResponseTo());
		}
		// A response without Destination passes. One that has a Destination fails when
		// expectedDestination is null.
		if (response.getDestination() != null && !response.getDestination().equals(expectedDestination)) {
			throw new NotPathDestinationException("Destination is not valid");
		}
		// The version must be exactly the string 2.0, so a missing version fails too.
		if (!"2.0".equals(response.getVersion())) {
			throw new ErrorVersionException();
		}
		StatusCode statusCode = response.getStatus().getStatusCode();
		// A non-Success top-level code is tolerated only when allowPassive is true and the nested
		// code is NoPassive. For example, Responder over NoPassive with allowPassive true goes on
		// to the assertion checks.
		if (!"urn:oasis:names:tc:SAML:2.0:status:Success".equals(statusCode.getValue())) {
			StatusCode second = statusCode.getStatusCode();
			if (!allowPassive || second == null
					|| !"urn:oasis:names:tc:SAML:2.0:status:NoPassive".equals(second.getValue())) {
				throw new RuntimeException("Response has wrong status: " + statusCode.getValue());
			}
		}
		for (Assertion assertion : response.getAssertionList()) {
			Conditions conditions = assertion.getConditions();
			// Assertions without Conditions are skipped, and a null or blank NotBefore or
			// NotOnOrAfter skips its own check.
			if (conditions == null) {
				continue;
			}
			// NotBefore fails only when compareDateTimeWithNow returns -1, while NotOnOrAfter
			// fails on any result other than -1.
			if (!DatatypeHelper.isEmpty(conditions.getNotBefore())
					&& DateUtil.compareDateTimeWithNow(conditions.getNotBefore()) == -1) {
				throw new RuntimeException("Assertion is not valid before " + conditions.getNotBefore());
			}
			if (!DatatypeHelper.isEmpty(conditions.getNotOnOrAfter())
					&& DateUtil.compareDateTimeWithNow(conditions.getNotOnOrAfter()) != -1) {
				throw new RuntimeException("Assertion expired at " + conditions.getNotOnOrAfter());
			}
		}
	}
}
