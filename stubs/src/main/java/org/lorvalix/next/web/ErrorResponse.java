/*
 * Stand-in for the framework's ErrorResponse (the maker's framework is not available).
 */
package org.lorvalix.next.web;

import org.json.JSONObject;

/**
 * The reply to an ajax request that failed:
 * {"errorClass":"..","errorMessage":"..","errorTitle":".."} (the title only when one is set).
 */
public class ErrorResponse {
	private final String errorClass;
	private final String errorMessage;
	private String errorTitle;

	public ErrorResponse(String errorClass, String errorMessage) {
		this.errorClass = errorClass;
		this.errorMessage = errorMessage;
	}

	public void setErrorTitle(String errorTitle) {
		this.errorTitle = errorTitle;
	}

	public String toJsonString() {
		JSONObject json = new JSONObject();
		json.put("errorClass", errorClass);
		json.put("errorMessage", errorMessage == null ? JSONObject.NULL : errorMessage);
		if (errorTitle != null)
			json.put("errorTitle", errorTitle);
		return json.toString();
	}
}
