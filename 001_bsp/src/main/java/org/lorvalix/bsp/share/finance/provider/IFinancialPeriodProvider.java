/*
 * Declares lookups by organization id of usable financial years and current year-month data.
 */
package org.lorvalix.bsp.share.finance.provider;

import java.util.List;
import java.util.Map;

public interface IFinancialPeriodProvider {
	//根据单位id查询所有使用期间列表
	public List getAllFinancialYearList(String organId);
	//根据单位id查询当前年月信息
	public Map get(String organId);  
}
