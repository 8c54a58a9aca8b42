package org.lorvalix.bsp.eai.pap.function.dao;

import java.util.List;

import org.lorvalix.bsp.eai.pap.function.data.Operation;
import org.lorvalix.next.dao.BaseCURD;
import org.lorvalix.next.data.DataSet;

/**
 * 操作表的操作接口
 */
public interface IOperationDao extends BaseCURD<Operation> {
	/**
	 * 保存操作到数据库
	 *
	 * @param records
	 */
	void save(List<Operation> records);

	/**
	 * 设置operations为非默认状态
	 *
	 * @param functionCode
	 */
	void clearDefault(String functionCode);
	
	/**
	 * 获取功能树中所有的操作（包括自定义和非自定义）
	 */	
	public DataSet getAllOperationWithFuncInf();

	/**
	 * 根据指定的列和相应的值更新数据库
	 *
	 * @param columns
	 * @param val
	 * @param where
	 */
	void updateColums(String[] columns, String[] val, String where);

	/**
	 * 更新操作的顺序,id值为OPERATION_CODE
	 *
	 * @param seq 顺序值
	 * @param updateId 操作编码
	 */
	void updateSeq(int seq, String updateId);
	
	/**
	 * 获取指定用户功能操作权限信息
	 * @return
	 */
	public DataSet getOperationsByUserId(String userId,int pageStart,int pageLimit);
	
	/**
	 * 根据操作编码查询应用编码
	 * @param operationCode 操作编码
	 * @return 应用编码
	 */
	public String getAppCodeByOperationCode(String operationCode);
	
	   /**
     * 查询功能下所有操作
     * @param parentFunctionCode 功能编码
     * @param parentModuleCode 功能组编码
     * @return 操作相关信息 
     */
    public DataSet getOperationWithFuncInf(String parentFunctionCode, String parentModuleCode, String isAddAcForm);
}
