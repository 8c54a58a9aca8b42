/*
 * Static facade that forwards financial-year lookups to one IFinancialPeriodProvider, fetched from
 * ProviderFactory once when the class initializes.
 */
package org.lorvalix.bsp.service;

import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.share.finance.provider.IFinancialPeriodProvider;

/**
 * 获取财务年度信息的api
 */
public class FinancialYearProvider {
	/**
	 * IFinancialPeriodProvider接口类的实现
	 */
	private static IFinancialPeriodProvider financialPeriodProvider = ProviderFactory
			.getFinancialYearService();

	/**
	 * Returns the provider's map for this id unchanged, with no checks of its own.
	 */
	public static Map get(String id) {

		// 得到数据
		return financialPeriodProvider.get(id);
	}

	/**
	 * Passes organId straight to the shared provider.
	 */
	public static List<Map> getAllFinancialYearList(String organId) {
		return financialPeriodProvider.getAllFinancialYearList(organId);
	}

}
