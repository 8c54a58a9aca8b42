/*
 * Holds the RelayState parameter of a SAML request, read from either a POST or a Redirect request
 * and decoded when isCode is set. A missing or empty parameter gives a RelayState whose value is
 * null.
 */
package org.lorvalix.bsp.security.sp.component;

import javax.servlet.http.HttpServletRequest;

import org.lorvalix.bsp.security.utils.Base64;
import org.lorvalix.bsp.security.utils.SAMLUtil;

/**
 * The RelayState Class.
 */
public class RelayState {
	private final String relayState;

	public RelayState(String relayState) {
		this.relayState = relayState;
	}

	/**
	 * get RequestRelayParam.
	 * @param request
	 *            HttpServletRequest
	 * @return RelayState
	 */
	public static RelayState fromPostRequest(HttpServletRequest request,
			boolean isCode) {
		String relayState = request.getParameter("RelayState");
		// An absent and an empty parameter are treated alike, so getRelayState returns null rather
		// than an empty string, and no decoding is tried.
		if (relayState == null || relayState.equals("")) {
			return new RelayState(null);
		}
		if (isCode) {
			// POST values are plain Base64 and are turned into text with the platform default
			// charset.
			relayState = new String(Base64.decode(relayState));
		}
		return new RelayState(relayState);
	}

	/**
	 * Get the RelayState param.
	 * @param request
	 * @return RelayState
	 */
	public static RelayState fromRedirectRequest(HttpServletRequest request,
			boolean isCode) {
		String relayState = request.getParameter("RelayState");
		if (relayState == null || relayState.equals("")) {
			return new RelayState(null);
		}
		if (isCode) {
			// Redirect values go through SAMLUtil.decodeMessage instead of plain Base64.
			relayState = SAMLUtil.decodeMessage(relayState);
		}
		return new RelayState(relayState);
	}

	/**
	 * get relaysate.
	 * @return RelayState
	 */
	public String toString() {
		return "RelayState: " + relayState;
	}

	public String getRelayState() {
		return this.relayState;
	}
}
