/*
 * Manages user proxy (delegation) rows. Adds and updates go through the JDBC DAO, while deletes
 * and the ownership check go through the IProxy domain service. Any proxy type other than "0" is
 * stored as "1". After each add, update or delete, the affected proxy user's menu cache is rebuilt
 * on a new background thread. validataDelete returns the subset of the requested ids that the
 * current user has already delegated.
 */
package org.lorvalix.bsp.permit.pap.userproxy.cmd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.Msg;
import org.lorvalix.bsp.permit.menu.domain.support.UserMenuHandler;
import org.lorvalix.bsp.permit.pap.userproxy.dao.IUserProxyDao;
import org.lorvalix.bsp.permit.pap.userproxy.data.UserProxy;
import org.lorvalix.bsp.permit.pap.userproxy.domain.IProxy;
import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 用户委托增删改命令类
 * 
 */
public class UserProxyCommand extends BaseAjaxCommand {
	/**
	 * 基础中间层接口实现
	 */
	private IProxy domain;

	/**
	 * 用户委托数据访问接口实现
	 */
	private IUserProxyDao dao = (IUserProxyDao) DaoFactory
			.getDao("org.lorvalix.bsp.permit.pap.userproxy.dao.jdbc.UserProxyDao");

	/**
	 * 增加用户委托
	 */

	public void addUserProxy() {
		Record rcd = (Record) this.getParameter("rcd");
		UserProxy userProxy = (UserProxy) rcd.toBean(UserProxy.class);
		// Any proxy type other than "0" is normalized to "1" before the duplicate query and the
		// insert; for example "2" becomes "1".
		if (!userProxy.getProxyType().equals("0")) {
			userProxy.setProxyPermissionId(userProxy.getProxyPermissionId());
			userProxy.setProxyType("1");
		}
		// 查询待插入权限是否存在
		ParameterSet ps = new ParameterSet();
		ps.setParameter("USER_ID", userProxy.getUserId());
		ps.setParameter("PROXY_USER_ID", userProxy.getProxyUserId());
		ps.setParameter("PROXY_TYPE", userProxy.getProxyType());
		List listBean = this.dao.query(ps).toListBean(UserProxy.class);
		if (listBean.size() > 0) {
			UserProxy userProxyInfo = (UserProxy) listBean.get(0);
			if (userProxy.getUserId().equals(userProxyInfo.getUserId())
					&& userProxy.getProxyUserId().equals(
							userProxyInfo.getProxyUserId())
					&& userProxy.getProxyType().equals(
							userProxyInfo.getProxyType())) {
				throw new SystemException(Msg.getLocaleMsg("BSP.PERMIT.052",
						"该权限委托在列表中已经存在，不能重复增加"));
			}
		}
		this.dao.insert(userProxy);
		// The cache refresh runs only after the insert succeeds, and this request does not wait
		// for it.
		this.updateUserMenuCacheFile(userProxy.getProxyUserId());
	}

	/**
	 * 更新用户委托
	 */

	public void updateUserProxy() {
		Record rcd = (Record) this.getParameter("rcd");
		UserProxy userProxy = (UserProxy) rcd.toBean(UserProxy.class);
		// This is the same type normalization as in add, but no duplicate query runs before the
		// update.
		if (!userProxy.getProxyType().equals("0")) {
			userProxy.setProxyPermissionId(userProxy.getProxyPermissionId());
			userProxy.setProxyType("1");
		}
		this.dao.update(userProxy);
		this.updateUserMenuCacheFile(userProxy.getProxyUserId());
	}

	/**
	 * The domain is resolved in this constructor, while the DAO is resolved in its field
	 * initializer.
	 */
	public UserProxyCommand() {
		// 获取基础中间层接口实现
		this.domain = (IProxy) ScaComponentFactory.getService(IProxy.class,
				"ProxyDomain/ProxyDomain");
	}

	/**
	 * 当前用户已授予权限和已委托权限比较
	 * 
	 */

	public void validataDelete() {
		Map checkMap = new HashMap();
		List ids = new ArrayList();
		List obtainResult =new ArrayList();
		String[] proxyPermissionIds = (String[]) this.getParameter("ids");
		String userId = (String) GetBspInfo.getBspInfo().getUserId();
		String proxyPermissionId = null;
		
		// checkMap acts as a seen-set, so ids keeps each proxy permission id of the current user
		// once, in first-seen order.
		List items = this.domain.getProxyedPermission(userId);
		UserProxy userProxy = null;

		for (int i = 0; i < items.size(); i++) {
			userProxy = (UserProxy) items.get(i);
			if (!checkMap.containsKey(userProxy.getProxyPermissionId())) {
				ids.add(userProxy.getProxyPermissionId());
				checkMap.put(userProxy.getProxyPermissionId(), userProxy
						.getProxyPermissionId());
			}
		}
		// This intersects the held ids with the requested ids; for example, held {A,B} and
		// requested [B,C,B] give [B,B], because duplicate matches in the request are kept.
		for (Iterator it = ids.iterator(); it.hasNext();) {
			proxyPermissionId = (String) it.next();
			for (int j = 0; j < proxyPermissionIds.length; j++) {
				if (proxyPermissionIds[j].equals(proxyPermissionId)) {
					obtainResult.add(proxyPermissionIds[j]);
				}
			}
		}
		this.setReturn("return", obtainResult);
	}

	/**
	 * 更新用户菜单缓存文件
	 * 
	 * @param proxyUserId
	 *            被委托用户ID
	 */
	private void updateUserMenuCacheFile(final String proxyUserId) {
		// Each call starts a new thread that is never joined, so any exception thrown in the
		// handler stays on that thread and does not reach the request.
		new Thread(new Runnable() {
			public void run() {
				UserMenuHandler handler = new UserMenuHandler();
				handler.updateProxy(proxyUserId);
			}
		}).start();
	}

	/**
	 * 根据委托用户和权限类型删除权限委托（权限类型由总委托和特定委托）
	 */

	public void deleteUserProxy() {
		String[] proxyUserArray = (String[]) this
				.getParameter("proxyUserArray");
		String[] proxyTypeArray = (String[]) this
				.getParameter("proxyTypeArray");
		// After the domain delete, one cache-refresh thread is started for each entry in
		// proxyUserArray, including repeated ids.
		this.domain.deleteUserProxy(proxyUserArray, proxyTypeArray);
		for (String proxyUserId : proxyUserArray) {
			this.updateUserMenuCacheFile(proxyUserId);
		}
	}
}
