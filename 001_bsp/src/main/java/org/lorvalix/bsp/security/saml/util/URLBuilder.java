/*
 * Keeps an editable copy of a URL's query parameters next to the OpenSAML builder that parsed the
 * URL. Callers change the list from getQueryParams, then buildURL copies it back into the builder
 * and renders the URL.
 */
package org.lorvalix.bsp.security.saml.util;

import java.util.ArrayList;
import java.util.List;

/**
 * URL构造器：解析给定的URL，可修改其查询参数后重新生成URL（参数值做URL编码）。解析与生成交由OpenSAML的URLBuilder完成。
 */
public class URLBuilder {

	/**
	 * Parses the base URL once and keeps its other parts for every buildURL call.
	 */
	private final org.opensaml.util.URLBuilder builder;

	/** 查询参数 */
	private final List<Pair<String, String>> queryParams = new ArrayList<Pair<String, String>>();

	/**
	 * 构造函数
	 * 
	 * @param baseURL
	 *            基础URL，其中已有的查询参数放入查询参数列表
	 */
	public URLBuilder(String baseURL) {
		builder = new org.opensaml.util.URLBuilder(baseURL);
		// Copies each parsed parameter into the local Pair type, so the list holds only this
		// package's Pair.
		for (org.opensaml.xml.util.Pair<String, String> param : builder.getQueryParams()) {
			queryParams.add(new Pair<String, String>(param.getFirst(), param.getSecond()));
		}
	}

	/**
	 * 获取查询参数列表，可直接增删
	 * 
	 * @return 查询参数列表
	 */
	public List<Pair<String, String>> getQueryParams() {
		// Returns the live list, so changes made to it show up in the next buildURL.
		return queryParams;
	}

	/**
	 * 按当前的查询参数生成URL
	 * 
	 * @return URL
	 */
	public String buildURL() {
		// Clearing first keeps the parameters parsed at construction from appearing twice. Each
		// call reflects the current list.
		builder.getQueryParams().clear();
		builder.getQueryParams().addAll(queryParams);
		return builder.buildURL();
	}
}
