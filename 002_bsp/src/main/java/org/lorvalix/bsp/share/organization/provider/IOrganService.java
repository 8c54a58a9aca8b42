package org.lorvalix.bsp.share.organization.provider;

/**
 * 
 * @description 机构Servcie通用化接口，适配各种组织接口，包含加强版机构和StruView
 *  
 */
public interface IOrganService{
	
	/**
	 * 创建机构，适用于加强版机构信息，StruView
	 * @param 机构信息dataBean
	 * @return
	 */
	public String create(String data);
	
	/**
	 * 修改机构，适用于加强版机构信息
	 * @param 机构信息dataBean
	 * @return
	 */
	public String update(String data);
	
	/**
	 * 删除机构，适用于加强版机构信息
	 * @param 机构信息dataBean
	 * @return
	 */
	public String delete(String data);
	
	
}
