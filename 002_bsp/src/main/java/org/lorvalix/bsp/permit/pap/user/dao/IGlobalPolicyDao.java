package org.lorvalix.bsp.permit.pap.user.dao;

import org.lorvalix.bsp.permit.pap.user.data.GlobalPolicy;
import org.lorvalix.next.dao.BaseCURD;

/**
 * 全局策略DAO接口
 */
public interface IGlobalPolicyDao extends BaseCURD<GlobalPolicy>{

	/**
	 * 查询全局策略信息
	 */
	GlobalPolicy query();
	
	/**
	 * 更新全局策略
	 */
	GlobalPolicy update(GlobalPolicy gp);
	
	/**
	 * 添加对象
	 * @param policy
	 */
	public void add(GlobalPolicy policy);
	
}
