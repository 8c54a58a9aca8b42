/*
 * Builds a user's menu as a tree of Menu objects from the flat menu-item rows of one menu type.
 * Each public getMenu collects the user's function codes, from the security context or from
 * userDao, and passes them on with a menu type id. The menu type id is resolved through
 * imenuTypeDomain unless the caller gives one. process then optionally filters the rows by
 * permission, creates one Menu per menuId, and links children to parents by menuPath and parentId.
 * It hangs every self-parented row under a synthetic "root" node. Menu URLs are joined with the
 * application URI found in the records returned by appDao.
 */
package org.lorvalix.bsp.permit.menu.domain.support;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.permit.menu.data.Menu;
import org.lorvalix.bsp.permit.menu.domain.IMenuManager;
import org.lorvalix.bsp.permit.menu.domain.IMenuTypeDomain;
import org.lorvalix.bsp.permit.pap.function.dao.IAppDao;
import org.lorvalix.bsp.permit.pap.function.data.Operation;
import org.lorvalix.bsp.permit.pap.user.dao.IUserDao;
import org.lorvalix.bsp.permit.pap.user.domain.IUserDomain;
import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.bsp.security.utils.SecurityConfig;
import org.lorvalix.bsp.util.BspConstants;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.sca.ScaComponentFactory;
import org.osoa.sca.annotations.Reference;

/**
 * 菜单管理的业务实现类。
 */
public class DBMenuManagerSupport implements IMenuManager {

	private Log log = LogFactory.getLog(DBMenuManagerSupport.class);

	/**
	 * Read once when the class loads; process filters by permission only when this value equals
	 * "true", ignoring case.
	 */
	private static String ProductModel = SecurityConfig.getString("authorization.productModel");

	@Reference
	public void setAppDao(IAppDao appDao) {
		this.appDao = appDao;
	}

	public IAppDao getAppDao() {
		return appDao;
	}

	private IMenuTypeDomain imenuTypeDomain = null;

	private IUserDomain userDomain = (IUserDomain) ScaComponentFactory.getService(IUserDomain.class,
			"UserDomain/UserDomain");

	private IUserDao userDao = (IUserDao) ScaComponentFactory.getService(IUserDao.class, "UserDao/UserDao");

	private IAppDao appDao;

	public IMenuTypeDomain getImenuTypeDomain() {
		return imenuTypeDomain;
	}

	@Reference
	public void setImenuTypeDomain(IMenuTypeDomain imenuTypeDomain) {
		this.imenuTypeDomain = imenuTypeDomain;
	}

	/**
	 * 复制菜单对象及其所有子菜单。
	 * 
	 * @param menu
	 *            要复制的菜单
	 * @return 复制出的菜单
	 */
	public Menu cloneMenu(Menu menu) {
		Menu copy = new Menu();
		copy.setArrow(menu.getArrow());
		copy.setBackgroundColor(menu.getBackgroundColor());
		copy.setBackgroundImage(menu.getBackgroundImage());
		copy.setBorderColor(menu.getBorderColor());
		copy.setDisplay(menu.isDisplay());
		copy.setEnabled(menu.isEnabled());
		copy.setIcon(menu.getIcon());
		copy.setIsLeaf(menu.getIsLeaf());
		copy.setId(menu.getId());
		copy.setKey(menu.getKey());
		copy.setLink(menu.getLink());
		copy.setNoBorderColor(menu.isNoBorderColor());
		copy.setOverColor(menu.getOverColor());
		copy.setRadioGroup(menu.getRadioGroup());
		copy.setSelected(menu.isSelected());
		copy.setStyle(menu.getStyle());
		copy.setTarget(menu.getTarget());
		copy.setText(menu.getText());
		copy.setTextOverColor(menu.getTextOverColor());
		copy.setTitle(menu.getTitle());
		copy.setType(menu.getType());
		copy.setUrl(menu.getUrl());
		copy.setWidth(menu.getWidth());
		copy.setOther1(menu.getOther1());
		copy.setOther2(menu.getOther2());
		copy.setOther3(menu.getOther3());
		copy.setOther4(menu.getOther4());
		copy.setOther5(menu.getOther5());
		// Options are copied entry by entry and children are cloned recursively, so the copy has
		// its own child Menu objects; the id is copied unchanged, so the clone and the original
		// share ids.
		Map options = menu.getOptions();
		if (options != null && !options.isEmpty()) {
			for (String key : (Set<String>) options.keySet()) {
				copy.addOption(key, (String) options.get(key));
			}
		}
		List children = menu.getChildren();
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				copy.addChildren(cloneMenu((Menu) children.get(i)));
			}
		}
		return copy;
	}

	/**
	 * Returns "" when requestAction is null or empty; an appCode of null, "" or "-1" means a local
	 * menu and the request is used alone.
	 */
	private String getAppMenuUrl(Map item, DataSet appDs) {
		// 拼成访问路径返回
		// 菜单访问路径=应用的URI+"/"+子菜单请求
		String requestAction = (String) item.get("requestAction");
		// The leading slash is removed so the join below yields a single slash, e.g. uri "/app1/"
		// and request "/user/list.do" give "/app1/user/list.do"; a local menu gets "user/list.do"
		// with no leading slash.
		if (requestAction != null && requestAction.startsWith("/")) {
			requestAction = requestAction.substring(1);
		}
		StringBuffer sb = new StringBuffer();
		if (requestAction != null && !"".equals(requestAction)) {
			if (item.get("appCode") != null && !item.get("appCode").equals("-1") && !item.get("appCode").equals("")) {
				String appCode = (String) item.get("appCode");
				String uri = null;
				for (int i = 0; i < appDs.getCount(); i++) {
					if (appCode.equals(appDs.getRecord(i).get("appCode"))) {
						uri = (String) appDs.getRecord(i).get("uri");
						break;
					}
				}
				// A trailing slash is cut so the join makes exactly one "/". uri stays null when
				// no record in appDs matches appCode, and then the request is used as is.
				if (uri == null) {
					sb.append(requestAction);
				} else {
					if (uri.endsWith("/")) {
						uri = uri.substring(0, uri.length() - 1);
					}

					sb.append(uri).append("/").append(requestAction);
				}
			} else {
				// 本地应用，直接组装
				sb.append(requestAction);
			}
		}

		return sb.toString();
	}

	/**
	 * Only leaf rows with a non-empty functionCode are checked against the granted codes; non-leaf
	 * rows always pass here and are pruned later in process if no permitted leaf lies beneath
	 * them.
	 */
	private boolean isMenuPermit(Map item, List<String> authoritys) {
		if (item.get("isLeaf") != null && item.get("isLeaf").equals("1")) {
			String functionCode = (String) item.get("functionCode");
			if (functionCode == null || functionCode.equals("")) {
				return true;
			} else if (authoritys.contains(functionCode)) {
				return true;
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * The first row seen for a menuId wins and later rows with the same menuId are ignored;
	 * menuName fills both title and text, and the one computed URL fills both url and link.
	 */
	private void buildMenu(Map item, Map<String, Menu> map, DataSet appDs) {
		String path = (String) item.get("menuId");
		if (map.containsKey(path)) {
			return;
		}
		Menu m = new Menu();
		m.setId(path);
		m.setTitle((String) item.get("menuName"));
		m.setText((String) item.get("menuName"));
		m.setTarget((String) item.get("target"));

		m.setIcon((String) item.get("icon"));
		// 设置URL
		String url = this.getAppMenuUrl(item, appDs);
		m.setUrl(url);
		m.setLink(url);
		if (item.get("isLeaf") != null && "1".equals(item.get("isLeaf"))) {
			m.setIsLeaf(true);
		} else {
			m.setIsLeaf(false);
		}
		map.put(path, m);
	}

	/**
	 * 取得指定item的父节点。
	 * 
	 * @param item
	 * @param list
	 * @return 父节点；item为根节点时返回item本身
	 */
	private Map getParentChild(Map item, List<Map> list) {
		Map parent = null;
		if (item.get("parentId").equals(item.get("menuId"))) {
			return item;
		}
		String menuPath = ((String) item.get("menuPath"));
		int pos = menuPath.indexOf("#");
		if (pos < 0) {
			return null;
		}
		menuPath = menuPath.substring(0, menuPath.lastIndexOf("#"));
		for (int i = 0; i < list.size(); i++) {
			Map temp = list.get(i);
			if (menuPath.equals(temp.get("menuPath").toString().trim())) {
				// 旧数据做过删除时路径可能对应不上parentId，因此同时比较menuId
				if (temp.get("menuId").equals(item.get("parentId"))) {
					parent = temp;
					break;
				}
			}
		}
		return parent;
	}

	/**
	 * Nothing happens for a root row or when no parent was found; the child is attached only if
	 * the parent's Menu was built, i.e. the parent row survived filtering.
	 */
	private void relation(Map item, Map parent, Map menuMap) {
		String path = (String) item.get("menuId");
		String parentId = (String) item.get("parentId");
		if (path.equals(parentId)) {
			return;
		} else {
			if (parent == null) {
				return;
			}
			Menu m = (Menu) menuMap.get(path);
			Menu parentMenu = (Menu) menuMap.get((String) parent.get("menuId"));
			if (parentMenu != null) {
				parentMenu.addChildren(m);
			}
		}
	}

	private Menu process(List<Map> dataSet, List<String> authoritys) {
		// 根据详细情况进行处理
		Map<String, Menu> menuMap = new HashMap<String, Menu>();
		Menu root = new Menu();
		root.setId("root");
		// The application records are queried once per call and shared by every buildMenu call for
		// URL joining.
		DataSet appDs = appDao.query(new ParameterSet());
		List<Menu> result = new ArrayList<Menu>();
		// 仅在产品模式下按权限过滤菜单，否则不作过滤
		List<Map> dataSetAuth = new ArrayList<Map>();
		List<Map> ds = new ArrayList<Map>();
		if (ProductModel != null && ProductModel.equalsIgnoreCase("true")) {
			for (int i = 0; i < dataSet.size(); i++) {
				Map temp = dataSet.get(i);
				if (this.isMenuPermit(temp, authoritys)) {
					dataSetAuth.add(temp);
				}
			}

			// A non-leaf row is kept only if getLeaf finds some leaf below it among the permitted
			// rows, so folders whose leaves were all filtered out disappear.
			for (int i = 0; i < dataSetAuth.size(); i++) {
				Map temp = dataSetAuth.get(i);
				String menuId = (String) temp.get("menuId");
				if (temp.get("isLeaf") != null && temp.get("isLeaf").equals("1")) {
					ds.add(temp);
				} else {
					if (getLeaf(menuId, dataSetAuth) != null) {
						ds.add(temp);
					}
				}
			}
		} else {
			// Without product mode the caller's list is used directly and nothing is filtered.
			ds = dataSet;
		}
		int n = ds.size();
		// 先创建所有菜单menu对象并放进menuMap，建立父子关系时不能保证父节点已经放进Map
		for (int i = 0; i < n; i++) {
			Map temp = ds.get(i);
			this.buildMenu(temp, menuMap, appDs);
		}
		// 通过寻找tree中每个node的上父节点，形成menu的父子对应关系
		for (int i = 0; i < n; i++) {
			Map temp = ds.get(i);
			Map parent = getParentChild(temp, ds);
			relation(temp, parent, menuMap);
		}
		// 根节点可能存在多个，统一挂到root下
		for (int i = 0; i < n; i++) {
			Map temp = ds.get(i);
			String parentId = (String) temp.get("parentId");
			String menuId = (String) temp.get("menuId");
			Menu menu = menuMap.get(menuId);
			if (parentId.equals(menuId)) {
				result.add(menu);
			}
		}
		for (Menu res : result) {
			root.addChildren(res);
		}
		return root;

	}

	/**
	 * 递归程序获取一个父节点下的一个leaf子节点。 如果指定节点的子节点中存在一个leaf节点则返回 否则继续遍历子节点，如果子节点中存在一个leaf节点则返回
	 * 否则继续遍历。 直到ds中不存在子节点，则返回null.
	 * 
	 * @param parentId
	 *            根节点
	 * @param ds
	 *            节点的数据表
	 * @return 一个leaf子节点
	 */
	private Map getLeaf(String parentId, List ds) {
		Map leaf = null;
		List<Map> temps = new ArrayList<Map>();
		for (int i = 0; i < ds.size(); i++) {
			Map temp = (Map) ds.get(i);
			String ppid = (String) temp.get("parentId");
			String menuId = (String) temp.get("menuId");
			String isLeaf = (String) temp.get("isLeaf");
			// Skipping the row whose menuId equals parentId keeps a root, whose parentId equals
			// its own menuId, from being taken as its own child.
			if (parentId.equals(menuId)) {
				continue;
			}
			if (parentId.equals(ppid)) {
				if (isLeaf != null && isLeaf.equals("1")) {
					return temp;
				}
				temps.add(temp);
			}
		}
		if (!temps.isEmpty()) {
			for (int i = 0; i < temps.size(); i++) {
				leaf = getLeaf((String) ((Map) temps.get(i)).get("menuId"), ds);
				if (leaf != null) {
					return leaf;
				}
			}
		}
		return leaf;
	}

	/**
	 * 获取系统定制的菜单信息
	 * 
	 * @return 菜单信息
	 */
	public Menu getMenu() {
		List<Operation> operations = GetBspInfo.getBspInfo().getFunctionAuthorities();
		List<String> functionCodes = new ArrayList<String>();
		for (Operation operation : operations) {
			functionCodes.add(operation.getFunctionCode());
		}
		return this.getMenu(GetBspInfo.getBspInfo().getUserId(), functionCodes);
	}

	/**
	 * imenuTypeDomain decides which menu type applies to this user; the XML is built only when
	 * debug logging is on, since toXML walks the whole tree.
	 */
	private Menu getMenu(String userId, List<String> functionCodes) {
		String menuTypeId = imenuTypeDomain.getUsedMenuTypeId(userId);
		List<Map> menuItems = null;
		menuItems = imenuTypeDomain.getMenuItemsByMenuTypeId(menuTypeId);
		Menu menu = null;
		menu = this.process(menuItems, functionCodes);
		if (log.isDebugEnabled()) {
			String xml = menu.toXML();
			log.debug(xml);
		}
		return menu;

	}

	/**
	 * Same as the two-argument form, but the caller's menuTypeId is used instead of the one
	 * resolved for the user.
	 */
	private Menu getMenu(String userId, List<String> functionCodes, String menuTypeId) {
		List<Map> menuItems = null;
		menuItems = imenuTypeDomain.getMenuItemsByMenuTypeId(menuTypeId);
		Menu menu = null;
		menu = this.process(menuItems, functionCodes);
		if (log.isDebugEnabled()) {
			String xml = menu.toXML();
			log.debug(xml);
		}
		return menu;

	}

	/**
	 * 首先在当前用户的menuTypeId中查找userId是否存在，如果有对应关系则使用该菜单, 否则判断userId是否具有其所在组织类型的menuTypeId,
	 * 具有则使用组织类型菜单否则使用默认菜单type
	 * 
	 * @param userId
	 *            用户ID
	 * @return 菜单信息
	 */
	public Menu getMenu(String userId) {

		// When user ids are not case sensitive, the id is uppercased before both the permission
		// lookup and the menu type resolution.
		if (!BspConstants.userId_Case_Sensitive) {
			userId = userId.toUpperCase();
		}
		// Every granted operation contributes its function code; process compares leaf rows
		// against these codes.
		List<Operation> operations = userDao.getUserPermission(userId, null);
		List<String> functionCodes = new ArrayList<String>();
		for (Operation operation : operations) {
			functionCodes.add(operation.getFunctionCode());
		}
		return this.getMenu(userId, functionCodes);
	}

	/**
	 * 根据指定的菜单类型来获取相应的菜单信息
	 * 
	 * @param userId
	 *            用户ID
	 * @param menuTypeId
	 *            菜单类型ID
	 * @return 菜单信息
	 */
	public Menu getMenu(String userId, String menuTypeId) {

		// The same uppercasing as in getMenu(userId) applies here; the given menuTypeId is left
		// unchanged.
		if (!BspConstants.userId_Case_Sensitive) {
			userId = userId.toUpperCase();
		}

		List<Operation> operations = userDao.getUserPermission(userId, null);
		List<String> functionCodes = new ArrayList<String>();
		for (Operation operation : operations) {
			functionCodes.add(operation.getFunctionCode());
		}
		return this.getMenu(userId, functionCodes, menuTypeId);
	}

}
