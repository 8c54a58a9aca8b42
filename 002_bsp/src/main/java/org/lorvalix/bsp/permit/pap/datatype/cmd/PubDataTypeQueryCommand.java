/*
 * Runs the data type list query: the request's parameter set goes straight to
 * PubDataTypeDao.query, and the result comes back with dataTypeCode as the record id.
 */
package org.lorvalix.bsp.permit.pap.datatype.cmd;

import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

/**
 * 数据类型查询命令类
 */
public class PubDataTypeQueryCommand extends BaseQueryCommand {

	public DataSet execute(){
		ParameterSet parameterSet = this.getParameterSet();
		//取dao
		EntityDao dao = (EntityDao)DaoFactory.getDao("org.lorvalix.bsp.permit.pap.datatype.dao.PubDataTypeDao");
		//调用dao方法执行查询
		DataSet returnDs= dao.query(parameterSet);
		// dataTypeCode is the same field the PUB_DATA_TYPE table declares as its key.
		returnDs.getMetaData().setIdProperty("dataTypeCode");
		//返回查询结果
		return returnDs;
	}
	
}
