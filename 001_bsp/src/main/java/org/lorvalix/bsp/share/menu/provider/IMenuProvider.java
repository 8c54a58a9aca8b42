package org.lorvalix.bsp.share.menu.provider;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Menu tree queries for a given system and user. Most methods return JSON strings, and two return
 * plain lists.
 */
public interface IMenuProvider{
    /**
     * A).提供带权限的菜单json串,根据权限菜单编号和父级菜单编号.
     * @param systemCode 系统编号
     * @param userId 用户编号
     * @param menuCodes 带权限的菜单编号
     * @return 菜单树json串
     * 
     * B).如果menuCodes传为null,获取全部菜单树.
     */	
	public String getNewMenuJson(String systemCode, String userId,
			Set<String> menuCodes);
	/**
	 * C).获取所有一级菜单
	 * @param systemCode
	 * @param userId
	 * @return
	 */
	public String getTopMenuString(String systemCode, String userId);
	/**
	 * D). 获取所有下一级菜单
	 * @param systemCode
	 * @param userId
	 * @param parentId
	 * @return
	 */
	public String getSubMenuString(String systemCode, String userId, String parentId);
	/**
	 * E).获取所有一级菜单（不带有权限信息）.
	 * @param systemCode
	 * @param userId
	 * @return
	 */
	public List<Map<String, String>> getTopMenuWithoutDataPermissionDetail(String systemCode, String userId);
	
	/**
	 * 获取所有下级菜单（不带有权限信息,只返回id）.
	 * @param systemCode
	 * @param userId
	 * @param menuId
	 * @return
	 */
	public List<String> getLeafMenuWithoutDataPermissionDetail(
			String systemCode, String userId, String menuId);
	
}
