/*
 * Serves a user's menus as JSON strings or simple maps. Every method fetches the user's menu tree
 * from the menu manager and then trims it, clears its children or walks it, while systemCode is
 * never read. retain and withoutChildren change the fetched tree in place before toJson writes it.
 * toJson wraps the menus as the rows of a fixed ParameterSet-style envelope.
 */
package org.lorvalix.bsp.share.menu.provider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lorvalix.bsp.permit.menu.data.Menu;
import org.lorvalix.bsp.permit.menu.domain.IMenuManager;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 菜单服务的实现：菜单取自 MenuManager 为用户生成的菜单树（用户所用的菜单类型，按用户权限过滤），
 * json 串与 MenuServiceServlet 输出的相同。本程序每个用户只有一棵菜单树，systemCode 不参与查询。
 */
public class MenuProviderImpl implements IMenuProvider {

	/**
	 * Looked up once, when the instance is created, and then reused by every call.
	 */
	private IMenuManager menuManager = (IMenuManager) ScaComponentFactory.getService(IMenuManager.class,
			"MenuManager/MenuManager");

	public String getNewMenuJson(String systemCode, String userId, Set<String> menuCodes) {
		Menu menu = menuManager.getMenu(userId);
		// A null set keeps the whole tree. An empty set removes every top-level menu and gives an
		// empty rows list.
		if (menuCodes != null) {
			retain(menu, menuCodes);
		}
		// Only the root's children are written; the root itself is not part of the output.
		return toJson(menu.getChildren());
	}

	public String getTopMenuString(String systemCode, String userId) {
		return toJson(withoutChildren(menuManager.getMenu(userId).getChildren()));
	}

	public String getSubMenuString(String systemCode, String userId, String parentId) {
		Menu parent = find(menuManager.getMenu(userId), parentId);
		// An unknown parentId gives an empty rows list instead of an error.
		return toJson(withoutChildren(parent == null ? new ArrayList() : parent.getChildren()));
	}

	public List<Map<String, String>> getTopMenuWithoutDataPermissionDetail(String systemCode, String userId) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Object o : menuManager.getMenu(userId).getChildren()) {
			Menu menu = (Menu) o;
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", menu.getId());
			map.put("text", menu.getText());
			map.put("url", menu.getUrl());
			map.put("target", menu.getTarget());
			// isLeaf is written as the string "true" or "false".
			map.put("isLeaf", String.valueOf(menu.getIsLeaf()));
			list.add(map);
		}
		return list;
	}

	public List<String> getLeafMenuWithoutDataPermissionDetail(String systemCode, String userId, String menuId) {
		List<String> ids = new ArrayList<String>();
		// menuId must not be null, because find calls menuId.equals first.
		Menu menu = find(menuManager.getMenu(userId), menuId);
		if (menu != null) {
			addLeafIds(menu, ids);
		}
		return ids;
	}

	/**
	 * 只保留编号在menuCodes中的菜单（及其中的下级菜单）
	 */
	private static void retain(Menu menu, Set<String> menuCodes) {
		for (Iterator it = menu.getChildren().iterator(); it.hasNext();) {
			Menu child = (Menu) it.next();
			// Dropping a menu drops its whole subtree. For example, with codes {B} and B under A,
			// A is removed, so B is lost as well.
			if (menuCodes.contains(child.getId())) {
				retain(child, menuCodes);
			} else {
				it.remove();
			}
		}
	}

	/**
	 * 去掉下级菜单，只输出菜单本身；菜单树每次新建，不影响其它调用
	 */
	private static List withoutChildren(List menus) {
		// The same list is returned after its menus lose their children.
		for (Object o : menus) {
			((Menu) o).setChildren(null);
		}
		return menus;
	}

	private static Menu find(Menu menu, String menuId) {
		// Searches depth-first, starting with the root, and returns the first match in pre-order.
		if (menuId.equals(menu.getId())) {
			return menu;
		}
		for (Object o : menu.getChildren()) {
			Menu found = find((Menu) o, menuId);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void addLeafIds(Menu menu, List<String> ids) {
		for (Object o : menu.getChildren()) {
			Menu child = (Menu) o;
			// Leaf IDs are collected at every depth, and every child is searched further whether
			// it is a leaf or not.
			if (child.getIsLeaf()) {
				ids.add(child.getId());
			}
			addLeafIds(child, ids);
		}
	}

	private static String toJson(List menus) {
		// Menus are joined with commas inside rows. For example, two menus give ...rows:[m1,m2]}}}
		// with each menu written by its own toJson.
		StringBuffer sb = new StringBuffer("{javaClass:'org.lorvalix.next.data.ParameterSet',map:{menu:{rows:[");
		for (int i = 0; i < menus.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			((Menu) menus.get(i)).toJson(sb, null);
		}
		return sb.append("]}}}").toString();
	}
}
