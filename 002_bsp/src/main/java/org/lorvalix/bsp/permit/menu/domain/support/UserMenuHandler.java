/*
 * Keeps per-user menu cache files in step with permission changes, acting only when the menu cache
 * flag equals "true". Each listener callback maps its change to the affected users. A user-role
 * change or proxy update rebuilds that user's file through IMenuManager and MenuUtil. Role,
 * operation, proxy-permission and user deletions remove files for the users they reach. Menu item
 * or type changes clear the whole cache directory. Every file failure is swallowed and written
 * only at debug level, so a callback never fails its caller over the cache.
 */
package org.lorvalix.bsp.permit.menu.domain.support;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.permit.menu.data.Menu;
import org.lorvalix.bsp.permit.menu.domain.IMenuItemListener;
import org.lorvalix.bsp.permit.menu.domain.IMenuManager;
import org.lorvalix.bsp.permit.menu.domain.IMenuTypeListener;
import org.lorvalix.bsp.permit.menu.util.MenuUtil;
import org.lorvalix.bsp.permit.pap.function.domain.IOperationListener;
import org.lorvalix.bsp.permit.pap.role.dao.IRoleDao;
import org.lorvalix.bsp.permit.pap.role.dao.IRoleOperationDao;
import org.lorvalix.bsp.permit.pap.role.dao.IRoleTargetDao;
import org.lorvalix.bsp.permit.pap.role.data.RoleOperation;
import org.lorvalix.bsp.permit.pap.role.domain.IRoleListener;
import org.lorvalix.bsp.permit.pap.user.domain.IRoleOfUserListener;
import org.lorvalix.bsp.permit.pap.user.domain.IUserListenter;
import org.lorvalix.bsp.permit.pap.userproxy.dao.IUserProxyDao;
import org.lorvalix.bsp.permit.pap.userproxy.domain.IProxyPermissionListener;
import org.lorvalix.bsp.permit.pap.userproxy.domain.IUserProxyListener;
import org.lorvalix.bsp.security.utils.SecurityConfig;
import org.lorvalix.bsp.util.BspConstants;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.sca.ScaComponentFactory;

public class UserMenuHandler implements IRoleOfUserListener, IRoleListener, IUserListenter, IOperationListener,
		IUserProxyListener, IProxyPermissionListener, IMenuItemListener, IMenuTypeListener {

	private Log logger = LogFactory.getLog(this.getClass());
	private IMenuManager menuManager = (IMenuManager) ScaComponentFactory.getService(IMenuManager.class,"MenuManager/MenuManager");
	private IRoleTargetDao roleTargetDao = ScaComponentFactory.getService(IRoleTargetDao.class,"RoleTargetJdbcDao/RoleTargetJdbcDao");
	private IRoleDao roleDao = ScaComponentFactory.getService(IRoleDao.class,"RoleDao/RoleDao");
	private IUserProxyDao userProxyDao = ScaComponentFactory.getService(IUserProxyDao.class,"UserProxyDao/UserProxyDao");
	private MenuUtil menuUtil = new MenuUtil();
	private IRoleOperationDao roleOperationDao = ScaComponentFactory.getService(IRoleOperationDao.class, "RoleOperationJdbcDao/RoleOperationJdbcDao");
	/**
	 * Read once when the class loads, so a later change to BspConstants.MENU_CACHE_ENABLE has no
	 * effect here.
	 */
	private static String menuCacheEnable = BspConstants.MENU_CACHE_ENABLE;

	/*
	 * 用户角色更新后，重新将用户菜单数据写入文件中
	 */
	public void updateUserRole(String userId) {

		if (menuCacheEnable != null && "true".equals(menuCacheEnable)) {
			// 更新用户菜单数据缓存文件
			try {
				// Rebuilds in order: load the menu, turn it into script text, then overwrite
				// userId.js. A failure at any step skips the rest and leaves any older file in
				// place.
				Menu menu = menuManager.getMenu(userId);
				String menuJsObject = menuUtil.getMenuJson(menu, userId);
				menuUtil.writeJsonToFile(menuJsObject, userId);
			} catch (Exception e) {
				if (logger.isDebugEnabled()) {
					logger.debug("an error occur while update user's menu cache : user->" + userId);
				}
			}

			// 更新该用户代理的用户的菜单数据缓存文件
			DataSet ds = userProxyDao.queryUserProxy(userId);
			// Each row names a proxy of this user in its "proxyuserid" column. Those files are
			// deleted rather than rebuilt, so this user's role change doesn't recompute menus for
			// them.
			int length = ds.getCount();
			StringBuffer errorList = null;
			for (int i = 0; i < length; i++) {
				String proxy = (String) ds.getRecord(i).get("proxyuserid");
				try {
					// deleteMenuDataFile returns false when no file exists instead of throwing. So
					// errorList collects only ids whose deletion threw.
					menuUtil.deleteMenuDataFile(proxy);
				} catch (Exception e) {
					if (errorList == null)
						errorList = new StringBuffer();
					errorList.append(proxy + ",");
				}
			}

			// The failed ids are joined with a trailing comma, for example "a,b,", and logged once
			// after the loop.
			if (errorList != null && errorList.length() > 0 && logger.isDebugEnabled()) {
				logger.debug("an error occur while update user agent's menu cache: user->" + userId + ",agent->"
						+ errorList.toString());
			}
		}
	}

	/*
	 * 角色信息更新后，删除该角色所授予所有用户的菜单缓存文件
	 */
	public void updateRole(String roleId) {
		if (menuCacheEnable != null && "true".equals(menuCacheEnable)) {
			StringBuffer errorList = null;
			// Reused for each row of the role's user list, read from the "USER_ID" key.
			String user = "";
			List<Map> userInfo = roleTargetDao.getUserInfoByRoleId(roleId);
			for (Map map : userInfo) {
				user = (String) map.get("USER_ID");
				try {
					menuUtil.deleteMenuDataFile(user);
				} catch (Exception e) {
					if (errorList == null)
						errorList = new StringBuffer();
					errorList.append(user + ",");
				}
			}

			// This flag is compared with equalsIgnoreCase, so "TRUE" enables inheritance. The
			// cache flag is compared case-sensitively.
			String roleInheritance = SecurityConfig.getString("authorization.roleInheritance");
			// 是否启用了角色继承
			if (roleInheritance != null && "true".equalsIgnoreCase(roleInheritance)) {
				// 更新该角色下的所有子角色
				List<String> childRoleList = roleDao.getAllChildRoleId(roleId);
				for (String id : childRoleList) {
					// Each child goes through this whole method again. That deletes its users'
					// files and, with inheritance still on, descends to its own children. The role
					// hierarchy must not lead back to a role already in progress, or the recursion
					// never ends.
					updateRole(id);
				}
			}
			// Logged after the child roles are handled, so each recursion level logs only its own
			// failures.
			if (errorList != null && errorList.length() > 0 && logger.isDebugEnabled()) {
				logger.debug("when role update,an error occur while update user's menucache: role->" + roleId
						+ ",user->" + errorList.toString());
			}

		}
	}

	/**
	 * Creating a user does nothing to the cache.
	 */
	public void create(Map info) {

	}

	public void delete(String[] ids) {
		if (menuCacheEnable != null && "true".equals(menuCacheEnable)) {
			// Each deleted user's own file is removed first, then the files of every user in its
			// proxy list. A failure on the user's file does not stop the proxy cleanup.
			for (String userId : ids) {
				try {
					// 删除用户菜单缓存文件
					menuUtil.deleteMenuDataFile(userId);
				} catch (Exception e) {
					if (logger.isDebugEnabled()) {
						logger.debug("an error occur while delete user menu cache: user->" + userId);
					}
				}

				// 删除该用户所有代理的用户菜单缓存文件
				DataSet ds = userProxyDao.queryUserProxy(userId);
				int length = ds.getCount();
				StringBuffer errorList = null;
				for (int i = 0; i < length; i++) {
					String pusr = (String) ds.getRecord(i).get("proxyuserid");
					try {
						menuUtil.deleteMenuDataFile(pusr);
					} catch (Exception e) {
						if (errorList == null)
							errorList = new StringBuffer();
						errorList.append(pusr + ",");
					}
				}
				if (errorList != null && errorList.length() > 0 && logger.isDebugEnabled()) {
					logger.debug("an error occur while delete agent users menu cache: user->" + userId + ",agent user->"
							+ errorList.toString());
				}

			}
		}

	}

	/**
	 * Updating user info leaves the cache untouched.
	 */
	public void update(Map info) {

	}

	public void updateOperation(String operationCode) {
		if (menuCacheEnable != null && "true".equals(menuCacheEnable)) {
			ParameterSet ps = new ParameterSet();
			ps.setParameter("OPERATION_CODE@=", operationCode);
			// Selects the role-operation rows for operationCode. Each row's role goes through
			// updateRole, so a role listed in several rows is cleared several times.
			DataSet roleOperationSet = roleOperationDao.query(ps);
			RoleOperation roleOperation = null;
			int roleOperationCount = roleOperationSet.getCount();
			for (int i = 0; i < roleOperationCount; i++) {
				roleOperation = roleOperationSet.getRecord(i).toBean(RoleOperation.class);
				updateRole(roleOperation.getRoleId());
			}
		}

	}

	/**
	 * Rebuilds this proxy user's file directly instead of deleting it.
	 */
	public void updateProxy(String proxyUsrId) {
		if (menuCacheEnable != null && "true".equals(menuCacheEnable)) {
			// 更新该代理用户菜单缓存文件
			try {
				Menu menu = menuManager.getMenu(proxyUsrId);
				String menuJsObject = menuUtil.getMenuJson(menu, proxyUsrId);
				menuUtil.writeJsonToFile(menuJsObject, proxyUsrId);
			} catch (Exception e) {
				if (logger.isDebugEnabled()) {
					logger.debug("after agent user update,an error occur while update user menu cache:agent user->"
							+ proxyUsrId);
				}
			}
		}

	}

	public void updateProxyPermission(String userId) {
		if (menuCacheEnable != null && "true".equals(menuCacheEnable)) {
			StringBuffer errorList = null;
			// 更新该用户所有代理的用户的菜单缓存文件
			DataSet ds = userProxyDao.queryUserProxy(userId);
			int length = ds.getCount();

			for (int i = 0; i < length; i++) {
				// Only records whose proxytype is "1" are cleared. Other proxy records keep their
				// cached files.
				String proxyType = (String) ds.getRecord(i).get("proxytype");
				// 权限代理
				if ("1".equals(proxyType)) {
					String pusr = (String) ds.getRecord(i).get("proxyuserid");
					try {
						menuUtil.deleteMenuDataFile(pusr);
					} catch (Exception e) {
						if (errorList == null)
							errorList = new StringBuffer();
						errorList.append(pusr + ",");
					}
				}
			}
			if (errorList != null && errorList.length() > 0 && logger.isDebugEnabled()) {
				logger.debug("after user agent item updating,an error occur while update user menu cache:"
						+ "agent item user->" + userId + ",users->" + errorList.toString());
			}
		}

	}

	/**
	 * A menu item change can touch any user's menu, so every file in the cache directory is
	 * removed.
	 */
	public void updateMenuItem() {
		if (menuCacheEnable != null && "true".equals(menuCacheEnable)) {
			try {
				menuUtil.deleteFileOfDir();
			} catch (Exception e) {
				if (logger.isDebugEnabled()) {
					logger.debug("after menu item updating,an error occur while update user menu cache");
				}
			}
		}

	}

	/**
	 * Handled the same way as a menu item change.
	 */
	public void updateMenuType() {
		if (menuCacheEnable != null && "true".equals(menuCacheEnable)) {
			try {
				menuUtil.deleteFileOfDir();
			} catch (Exception e) {
				if (logger.isDebugEnabled()) {
					logger.debug("after menu type updating,an error occur while update user menu cache");
				}
			}
		}

	}

}
