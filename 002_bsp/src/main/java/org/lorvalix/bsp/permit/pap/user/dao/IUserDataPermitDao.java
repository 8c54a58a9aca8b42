package org.lorvalix.bsp.permit.pap.user.dao;

import java.util.Map;

import org.lorvalix.bsp.permit.pap.datatype.dao.PubDataType;
import org.lorvalix.bsp.permit.pap.user.data.UserDataPermit;
import org.lorvalix.next.dao.BaseCURD;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;

/**
 * Description:用户数据权限接口
 */
public interface IUserDataPermitDao extends BaseCURD<UserDataPermit> {
	/**
	 * 获取对象值，并返回选中字段的值
	 * @param object
	 *            数据对象类
	 * @param params
	 *            对象参数
	 * @return 对象值
	 */
	public DataSet getObjectValue(PubDataType object, ParameterSet params);
	/**
	 * 根据用户ID删除对应的数据源权限
	 * @param userIds 用户IDS
	 */
	public void deleteByUserIds(String[] userIds);
	
	/**
	 * 根据数据源编码数组，统计对应的使用情况
	 * @param dataTypeCodes 
	 * @return Map数据源编码为key,对应数量为value
	 */
	Map<String, Number> queryDataTypeCount(String[] dataTypeCodes);
}
