package org.lorvalix.bsp.permit.pap.rolegroup.domain;

import java.util.List;

import org.lorvalix.bsp.permit.pap.rolegroup.data.RoleGroup;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.sca.transaction.Trans;

/**
 * 
 * <pre>
 * 作用:
 * 角色组管理业务接口
 * 
 * 文档名:
 * IRoleGroupDomain.java
 * </pre>
 */
public interface IRoleGroupDomain {
	/**
	 * 根据参数查询角色组信息
	 * 
	 * @param param
	 * @return
	 */
	public DataSet query(ParameterSet param);

	/**
	 * 查询角色组树信息
	 * 
	 * @param param
	 * @return
	 */
	public DataSet queryForTree(String param);

	/**
	 * 插入一条角色组信息
	 * 
	 * @param record
	 * @return
	 */
	public RoleGroup insert(Record record);

	/**
	 * 修改一条角色组信息
	 * 
	 * @param record
	 * @return
	 */
	public RoleGroup update(Record record);

	/**
	 * 删除节点
	 * 
	 * @param ids
	 */
	@Trans
	public void batchDelete(String[] ids);

	/**
	 * 删除验证
	 * 
	 * @param ids
	 * @return
	 */
	public List<String> validateDelete(String[] ids);

}
