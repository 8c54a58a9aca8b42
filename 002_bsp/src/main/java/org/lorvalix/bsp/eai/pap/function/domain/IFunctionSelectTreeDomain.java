package org.lorvalix.bsp.eai.pap.function.domain;

import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;

/**
 * Supplies the data for the function selection tree.
 */
public interface IFunctionSelectTreeDomain {
	/**
	 * 获取选择功能树数据
	 * 
	 * @param parameterSet
	 *            查询条件
	 * @return 功能树数据
	 */
	DataSet getTreeData(ParameterSet parameterSet);
}
