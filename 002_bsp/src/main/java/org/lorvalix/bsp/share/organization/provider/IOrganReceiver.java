package org.lorvalix.bsp.share.organization.provider;

import java.util.List;

import org.lorvalix.bsp.share.organization.bean.Organization;

/**
 * 本接口主要用来处理来自司法的组织机构信息
 * */

public interface IOrganReceiver {
	/**
	 * 本方法是用来处理首次的组织机构信息，此信息主要以 xml文件形式传递
	 * 
	 * @param organ
	 *            此参数主要是用来装载组织机构信息比如:机构编码、机构名称
	 *            、机构描述、父机构编码、机构类型（0：单位，1：部门 ）等 。
	 * @return 返回的是错误代码，0=》成功 xxx=》xxx不同阶段的错误
	 * 
	 * */
	public String crtOrgan(String organ);

	/**
	 * 本方法是用来处理需要更新的组织机构信息，此信息主要以 xml文件形式传递
	 * 
	 * @param organ
	 *            此参数主要是用来装载组织机构信息比如:机构编码、机构名称
	 *            、机构描述、父机构编码、机构类型（0：单位，1：部门 ）等 。
	 * @return 返回的是错误代码，0=》成功 xxx=》xxx不同阶段的错误
	 * 
	 * */
	public String updOrgan(String organ);

	/**
	 * 本方法是用来删除需要的组织结构信息
	 * 
	 * @param organCodes
	 *            用米删除带删除组织的主键集
	 * 
	 * */
	public String delOrgan(String organCodes);

	/**
	 * 本方法是用来处理首次的组织机构信息，此信息主要以 组织信息对象传递
	 * 
	 * @param orgInfo
	 *            此参数主要是用来装载组织机构信息比如:机构编码、机构名称
	 *            、机构描述、父机构编码、机构类型（0：单位，1：部门 ）等 。
	 * @return 返回的是错误代码，0=》成功 xxx=》xxx不同阶段的错误
	 * 
	 * */
	public String crtOrgan(Organization orgInfo);

	/**
	 * 本方法是用来处理需要更新的组织机构信息，此信息主要以 组织信息对象传递
	 * 
	 * @param orgInfo
	 *            此参数主要是用来装载组织机构信息比如:机构编码、机构名称
	 *            、机构描述、父机构编码、机构类型（0：单位，1：部门 ）等 。
	 * @return 返回的是错误代码，0=》成功 xxx=》xxx不同阶段的错误
	 * 
	 * */
	public String updOrgan(Organization orgInfo);

	/**
	 * 批量创建组织机构信息
	 * 
	 * @param list:组织机构信息列表	 
	 * @return 成功返回"0",失败返回"1"或"1"
	 */
	public String batchCrtOrgan(List<Organization> list);
}
