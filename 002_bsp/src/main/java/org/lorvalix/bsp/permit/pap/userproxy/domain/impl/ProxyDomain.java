/*
 * Manages delegated permissions: a permission row, its item rows, and the user-to-user delegation
 * rows that point at that permission. Every collaborator arrives through an @Reference setter, and
 * all of them must be wired before any method runs. The Record-based add and update methods turn
 * requested app, module, function, operation and user-defined code lists into operation items.
 * They pass those lists, the session user's permit data, every module, and the session user's menu
 * items through PermitUtil.getOperation. Permission rows are written before their items. Removal
 * and the Record-based update refresh the creator's menu cache on a new background thread.
 */
package org.lorvalix.bsp.permit.pap.userproxy.domain.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.Msg;
import org.lorvalix.bsp.permit.menu.domain.IMenuTypeDomain;
import org.lorvalix.bsp.permit.menu.domain.support.UserMenuHandler;
import org.lorvalix.bsp.permit.pap.function.dao.IFunctionDao;
import org.lorvalix.bsp.permit.pap.function.dao.IModuleDao;
import org.lorvalix.bsp.permit.pap.user.domain.IUserDomain;
import org.lorvalix.bsp.permit.pap.userproxy.dao.IProxyPermissionDao;
import org.lorvalix.bsp.permit.pap.userproxy.dao.IProxyPermissionItemDao;
import org.lorvalix.bsp.permit.pap.userproxy.dao.IUserProxyDao;
import org.lorvalix.bsp.permit.pap.userproxy.data.ProxyPermission;
import org.lorvalix.bsp.permit.pap.userproxy.data.ProxyPermissionItem;
import org.lorvalix.bsp.permit.pap.userproxy.data.ProxyType;
import org.lorvalix.bsp.permit.pap.userproxy.data.UserProxy;
import org.lorvalix.bsp.permit.pap.userproxy.domain.IProxy;
import org.lorvalix.bsp.permit.pap.userproxy.domain.IProxyPermissionListener;
import org.lorvalix.bsp.permit.pap.util.PermitUtil;
import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.bsp.util.DateUtil;
import org.lorvalix.bsp.util.uuid.UUIDGenerator;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.dao.KeyValue;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.osoa.sca.annotations.Reference;

public class ProxyDomain implements IProxy {

	/**
	 * No field is initialized here, so any call made before the matching setter has run fails with
	 * a NullPointerException at the first DAO or domain access.
	 */
	private IUserProxyDao userProxyDao;
	private IProxyPermissionDao proxyPermissionDao;
	private IProxyPermissionItemDao proxyPermissionItemDao;
	private IFunctionDao funcDao;
	private IModuleDao moduleDao;
	private IUserDomain userDomain;
	private IMenuTypeDomain menuTypeDomain;

	public IUserDomain getUserDomain() {
		return this.userDomain;
	}

	@Reference
	public void setUserDomain(IUserDomain userDomain) {
		this.userDomain = userDomain;
	}

	public IMenuTypeDomain getMenuTypeDomain() {
		return this.menuTypeDomain;
	}

	@Reference
	public void setMenuTypeDomain(IMenuTypeDomain menuTypeDomain) {
		this.menuTypeDomain = menuTypeDomain;
	}

	public void addUserProxy(UserProxy p) {

	}

	public IUserProxyDao getUserProxyDao() {
		return userProxyDao;
	}

	public IProxyPermissionDao getProxyPermissionDao() {
		return proxyPermissionDao;
	}

	@Reference
	public void setProxyPermissionDao(IProxyPermissionDao proxyPermissionDao) {
		this.proxyPermissionDao = proxyPermissionDao;
	}
	@Reference
	public void setUserProxyDao(IUserProxyDao userProxyDao) {
		this.userProxyDao = userProxyDao;
	}

	/**
	 * Creators are read before anything is deleted, because their permission rows are gone
	 * afterwards; ids with no row are skipped. Items are removed before their permissions. One
	 * refresh thread starts per collected creator, so a creator who owns two of the removed
	 * permissions is refreshed twice.
	 */
	public void removeProxyPermission(String[] proxyPermissionId) {
		List<String> creators = new ArrayList<String>();
		for (String id : proxyPermissionId) {
			ProxyPermission proxyPermission = (ProxyPermission) proxyPermissionDao
					.get(id);
			if (proxyPermission != null)
				creators.add(proxyPermission.getProxyPermissionCreator());
		}
		proxyPermissionItemDao.deleteByProxyPermissionIds(proxyPermissionId);
		proxyPermissionDao.batchDelete(proxyPermissionId);
		for (String creator : creators) {
			updateUserMenuCache(creator);
		}
	}

	/**
	 * The permission row is inserted first; a null item list leaves a permission with no items,
	 * while an empty list is still passed to batchInsert.
	 */
	public void addProxyPermission(ProxyPermission permit,
			List<ProxyPermissionItem> proxyPermissionItemList) {
		proxyPermissionDao.insert(permit);
		if (proxyPermissionItemList == null)
			return;
		proxyPermissionItemDao.batchInsert(proxyPermissionItemList);
	}

	/**
	 * 功能:<b>修改代理权限</b>
	 * 
	 * @param permit
	 * @param proxyPermissionItemList
	 * @param roleIds
	 */
	public void updateProxyPermission(ProxyPermission permit,
			List<ProxyPermissionItem> proxyPermissionItemList, String[] roleIds) {
		// Each of the three steps runs only when its argument is non-null, so callers can update
		// the header, replace role items, or add items independently. Items for the given role ids
		// are deleted before the new list is inserted. Unlike the Record-based overload, this
		// overload triggers no menu cache refresh.
		if (permit != null)
			proxyPermissionDao.update(permit);
		if (roleIds != null)
			proxyPermissionItemDao.deleteByRole(roleIds);
		if (proxyPermissionItemList != null)
			proxyPermissionItemDao.batchInsert(proxyPermissionItemList);
	}

	public IProxyPermissionItemDao getProxyPermissionItemDao() {
		return this.proxyPermissionItemDao;
	}

	@Reference
	public void setProxyPermissionItemDao(
			IProxyPermissionItemDao proxyPermissionItemDao) {
		this.proxyPermissionItemDao = proxyPermissionItemDao;
	}

	@SuppressWarnings("unused")
	public List<UserProxy> getProxyedUsers(String userId) {
		return null;
	}

	/**
	 * 获取代理权限对应的功能树数据，每次最多按200个代码分批查询
	 * 
	 * @param proxyPermissionId
	 * @return List:0 操作与功能的对应;1 功能与模块的对应;2 模块与应用的对应;
	 *         无代理权限条目时返回null
	 */
	@SuppressWarnings("unchecked")
	public Object getFunctionTreeOfProxy(String proxyPermissionId) {
		// 获取代理用户所有的权限实际内容
		Map opr2funcMap = this.proxyPermissionItemDao
				.getProxyedOpr2fun(proxyPermissionId);
		// Only a null map short-circuits; an empty map continues with zero keys and yields three
		// maps.
		if (opr2funcMap == null)
			return null;

		// 获取功能和对应模块
		String[] keys = (String[]) opr2funcMap.keySet().toArray(new String[0]);

		Map func2modulMap = null;
		// Up to 200 keys go to the DAO in one call; the comparison with 201 is what puts exactly
		// 200 on this path.
		if (keys.length < 201) {
			func2modulMap = this.funcDao.getModFuncMap(keys);
		} else {
			// Ceiling division into batches of 200: 450 keys give (450+199)/200 = 3 batches.
			int num = (keys.length + 199) / 200;
			func2modulMap = new HashMap();
			for (int i = 0; i < num; i++) {
				// The last batch takes only the remainder: with 450 keys, batch 2 has 450 - 400 =
				// 50 entries, after two full batches of 200.
				int size = Math.min(200, keys.length - 200 * i);
				String[] keyNew = new String[size];
				System.arraycopy(keys, 200 * i, keyNew, 0, size);
				// Batch results are merged into one map; if two batches return the same key, the
				// later batch's value replaces the earlier one.
				func2modulMap.putAll(funcDao.getModFuncMap(keyNew));
			}
		}

		// The keys of the map returned by getModFuncMap become the input codes for getAppModuMap,
		// and they go through the same 200-per-call batching.
		String[] modules = (String[]) func2modulMap.keySet().toArray(new String[0]);
		// 获取模块和对应应用代码
		Map modu2appMap = null;
		if (modules.length < 201) {
			modu2appMap = (Map) this.moduleDao.getAppModuMap(modules);
		} else {
			int num = (modules.length + 199) / 200;
			modu2appMap = new HashMap();
			for (int i = 0; i < num; i++) {
				int size = Math.min(200, modules.length - 200 * i);
				String[] modulesNew = new String[size];
				System.arraycopy(modules, 200 * i, modulesNew, 0, size);
				modu2appMap.putAll(moduleDao.getAppModuMap(modulesNew));
			}
		}
		// Order matters to callers: index 0 holds the operation-to-function map, index 1 the
		// function-to-module map, and index 2 the module-to-application map.
		List<Map> list = new ArrayList<Map>();

		list.add(opr2funcMap);
		list.add(func2modulMap);
		list.add(modu2appMap);
		return list;
	}

	public IFunctionDao getFuncDao() {
		return this.funcDao;
	}

	@Reference
	public void setFuncDao(IFunctionDao funcDao) {
		this.funcDao = funcDao;
	}

	public IModuleDao getModuleDao() {
		return this.moduleDao;
	}

	@Reference
	public void setModuleDao(IModuleDao moduleDao) {
		this.moduleDao = moduleDao;
	}

	/**
	 * Reads the user id from the current security context, so results depend on the thread that
	 * calls them.
	 */
	private String getUseId() {
		return GetBspInfo.getBspInfo().getUserId();
	}

	private DataSet getUserPermitDataSet(String userId) {
		return getUserDomain().getUserPermit(userId);
	}

	private List<ProxyPermissionItem> getProxyPermissionItemList(
			String proxyPermissionId, List<String> appCodeList,
			List<String> moduleCodeList, List<String> functionCodeList,
			List<String> operationCodeList, List<String> userDefindCodeList) {

		// The permit data and the menu type both come from the session user, not from the
		// permission being edited.
		DataSet userPermitDataSet = getUserPermitDataSet(getUseId());
		/**
		 * 获取所有模块信息
		 */
		DataSet dataSet = getModuleDao().query(new ParameterSet());
		/**
		 * 获取当前用户所用菜单类型的菜单项
		 */
		String menuTypeId = getMenuTypeDomain().getUsedMenuTypeId(getUseId());
		List menuTypeItems = getMenuTypeDomain().getMenuItemsByMenuTypeId(
				menuTypeId);
		List<ProxyPermissionItem> proxyPermissionItemList = new ArrayList<ProxyPermissionItem>();
		List<String> operationCodeListFinal = new ArrayList<String>();
		Map<String, String> operationCodeFinalTemp = new HashMap<String, String>();
		UUIDGenerator uuidGenerator = new UUIDGenerator();
		// Results come back through operationCodeListFinal, which starts empty and is read only
		// after this call fills it.
		PermitUtil.getOperation(appCodeList, moduleCodeList, functionCodeList,
				operationCodeList, userDefindCodeList, userPermitDataSet,
				dataSet, menuTypeItems, operationCodeListFinal);

		for (String operationCode : operationCodeListFinal) {
			// Removes duplicate codes while keeping the first occurrence, so ["A","B","A"] yields
			// two items. Each item gets its own generated id and the operation item type.
			if (!operationCodeFinalTemp.containsKey(operationCode)) {
				ProxyPermissionItem item = new ProxyPermissionItem();
				item.setItemType(ProxyType.PROXY_CONTENT_TYPE_OPERATION);
				item.setProxyPermissionId(proxyPermissionId);
				item.setProxyPermissionItemContent(operationCode);
				item.setProxyPermissionItemId((String) uuidGenerator
						.getNextSeqId(30));
				proxyPermissionItemList.add(item);
				operationCodeFinalTemp.put(operationCode, operationCode);
			}
		}
		return proxyPermissionItemList;
	}

	/**
	 * 获取代理权限添加的条目信息
	 * 
	 * @param record
	 * @return
	 */
	private List<ProxyPermissionItem> getAddProxyPermissionItemList(
			Record record) {
		// Reads the add-side lists under fixed keys; the matching delete-side method reads the
		// same names with a "_delete" suffix.
		ProxyPermission proxyPermission = (ProxyPermission) record
				.get("proxyPermission");
		List<String> appCodeList = (List<String>) record.get("appCodeList");
		List<String> moduleCodeList = (List<String>) record
				.get("moduleCodeList");
		List<String> functionCodeList = (List<String>) record
				.get("functionCodeList");
		List<String> operationCodeList = (List<String>) record
				.get("operationCodeList");
		List<String> userDefindCodeList = (List<String>) record
				.get("userDefindCodeList");
		return getProxyPermissionItemList(proxyPermission
				.getProxyPermissionId(), appCodeList, moduleCodeList,
				functionCodeList, operationCodeList, userDefindCodeList);
	}

	/**
	 * 功能:<b>添加代理权限</b>
	 * 
	 * @param record
	 */
	public void addProxyPermission(Record record) {
		ProxyPermission proxyPermission = (ProxyPermission) record
				.get("proxyPermission");
		// Any creator already on the record is overwritten with the session user.
		proxyPermission.setProxyPermissionCreator(getUseId());
		List<ProxyPermissionItem> proxyPermissionItemList = (List<ProxyPermissionItem>) record
				.get("roleProxyPermissionItem");
		// 添加代理权限
		proxyPermissionDao.insert(proxyPermission);
		// Operation items computed from the code lists are appended to the role items the caller
		// supplied, so the caller's list is modified in place. The combined list is inserted in
		// one batch, and the batch is skipped when it is empty.
		if (proxyPermissionItemList != null) {
			proxyPermissionItemList
					.addAll(getAddProxyPermissionItemList(record));
		} else {
			proxyPermissionItemList = getAddProxyPermissionItemList(record);
		}
		if (proxyPermissionItemList == null
				|| proxyPermissionItemList.size() <= 0) {
			return;
		}
		proxyPermissionItemDao.batchInsert(proxyPermissionItemList);
	}

	/**
	 * 部分委托：创建代理权限及其条目，并添加用户委托关系
	 * 
	 * @param userId
	 * @param proxyUserId
	 * @param proxyPermissionName
	 * @param proxyPermissionItemContents
	 */
	public void addProxyPermissionAndProxy(String userId, String proxyUserId,
			String proxyPermissionName, String[] proxyPermissionItemContents) {
		// Builds a new permission owned by the session user and adds one operation item per
		// supplied content string, with no duplicate removal. It then records a part-delegation
		// from userId to proxyUserId. A null content array throws when the loop reads its length.
		UUIDGenerator uuidGenerator = new UUIDGenerator();
		ProxyPermission proxyPermission = new ProxyPermission();
		proxyPermission.setProxyPermissionCreator(getUseId());
		proxyPermission.setProxyPermissionId((String) uuidGenerator
				.getNextSeqId(30));
		proxyPermission.setProxyPermissionName(proxyPermissionName);
		// 添加代理权限
		proxyPermissionDao.insert(proxyPermission);
		List<ProxyPermissionItem> proxyPermissionItemList = new ArrayList<ProxyPermissionItem>();
		ProxyPermissionItem proxyPermissionItem;
		for (int i = 0; i < proxyPermissionItemContents.length; i++) {
			proxyPermissionItem = new ProxyPermissionItem();
			proxyPermissionItem.setItemType(ProxyType.PROXY_CONTENT_TYPE_OPERATION);
			proxyPermissionItem
					.setProxyPermissionId(proxyPermission.getProxyPermissionId());
			proxyPermissionItem.setProxyPermissionItemContent(proxyPermissionItemContents[i]);
			proxyPermissionItem.setProxyPermissionItemId((String) uuidGenerator
					.getNextSeqId(30));
			proxyPermissionItemList.add(proxyPermissionItem);
		}
		proxyPermissionItemDao.batchInsert(proxyPermissionItemList);

		// 检查并插入用户委托关系
		Map queryproxy = new HashMap(4);
		queryproxy.put("USER_ID", userId);
		queryproxy.put("PROXY_USER_ID", proxyUserId);
		queryproxy.put("PROXY_TYPE", ProxyType.PART_PROXY);

		// Any existing PART_PROXY row for the same user pair causes an exception. This check runs
		// after the permission and its items have been inserted.
		if (userProxyDao.queryNoPage(queryproxy).size() > 0) {
			throw new SystemException(Msg.getLocaleMsg("BSP.PERMIT.055",
					"用户{0}与代理用户{1}的部分委托关系已经存在，不能重复添加!",
					new Object[] { userId, proxyUserId }));
		}

		UserProxy userProxy = new UserProxy();

		userProxy.setProxyPermissionId(proxyPermission.getProxyPermissionId());
		userProxy.setProxyType(ProxyType.PART_PROXY);
		userProxy.setProxyUserId(proxyUserId);
		userProxy.setUserId(userId);
		// The delegation starts at the current time and ends at the value returned by
		// DateUtil.getNextTowMonthDateTime.
		userProxy.setStartTime(DateUtil.getCurrentDateTime());
		userProxy.setEndTime(DateUtil.getNextTowMonthDateTime());
		userProxyDao.insert(userProxy);
	}

	/**
	 * Mirrors getAddProxyPermissionItemList but reads the "_delete" keys. Its codes go through the
	 * same PermitUtil filtering, so only codes that survive that filtering are later deleted.
	 */
	private List<ProxyPermissionItem> getDeleteProxyPermissionItemList(
			Record record) {
		ProxyPermission proxyPermission = (ProxyPermission) record
				.get("proxyPermission");
		List<String> appCodeList = (List<String>) record
		.get("appCodeList_delete");
		List<String> moduleCodeList = (List<String>) record
				.get("moduleCodeList_delete");
		List<String> functionCodeList = (List<String>) record
				.get("functionCodeList_delete");
		List<String> operationCodeList = (List<String>) record
				.get("operationCodeList_delete");
		List<String> userDefindCodeList = (List<String>) record
				.get("userDefindCodeList_delete");
		return getProxyPermissionItemList(proxyPermission
				.getProxyPermissionId(), appCodeList, moduleCodeList,
				functionCodeList, operationCodeList, userDefindCodeList);

	}

	/**
	 * Only the item contents are used; the ids generated for these throwaway items are discarded.
	 * Deletion is limited to operation-type items of this permission whose content matches one of
	 * the codes.
	 */
	private void deleteProxyPermission(Record record) {
		ProxyPermission proxyPermission = (ProxyPermission) record
				.get("proxyPermission");
		List<ProxyPermissionItem> proxyPermissionItemList = getDeleteProxyPermissionItemList(record);
		String proxyPerssionId = proxyPermission.getProxyPermissionId();
		String[] operationCodes = new String[proxyPermissionItemList.size()];
		for (int i = 0; i < proxyPermissionItemList.size(); i++) {
			operationCodes[i] = proxyPermissionItemList.get(i)
					.getProxyPermissionItemContent();
		}
		proxyPermissionItemDao.deleteProxyPermitItem(
				ProxyType.PROXY_CONTENT_TYPE_OPERATION, proxyPerssionId,
				operationCodes);
	}

	/**
	 * service updateProxyPermission
	 * 
	 * @param record
	 */
	public void updateProxyPermission(Record record) {
		// Applies the update in a fixed order: header, then all role items removed, then operation
		// items from the delete lists removed, then role items from "proxyRole" reinserted, then
		// new operation items added. The menu cache refresh comes last. The creator used for that
		// refresh is read from the supplied record, not from the stored row.
		ProxyPermission proxyPermission = (ProxyPermission) record
				.get("proxyPermission");
		List<ProxyPermissionItem> proxyRoleList = (List<ProxyPermissionItem>) record
				.get("proxyRole");
		if (proxyPermission != null) {
			proxyPermissionDao.update(proxyPermission);
		}
		proxyPermissionItemDao.deleteProxyRole(proxyPermission
				.getProxyPermissionId());

		deleteProxyPermission(record);
		if (proxyRoleList != null && proxyRoleList.size() > 0) {
			proxyPermissionItemDao.batchInsert(proxyRoleList);
		}

		List<ProxyPermissionItem> proxyPermissionItemListRole = getAddProxyPermissionItemList(record);
		if (proxyPermissionItemListRole != null)
			proxyPermissionItemDao.batchInsert(proxyPermissionItemListRole);
		updateUserMenuCache(proxyPermission.getProxyPermissionCreator());
	}

	/**
	 * 功能:<b>根据代理权限ID 获取代理角色</b>
	 * 
	 * @param proxyPermissionId
	 * @return
	 */
	public DataSet getProxyRole(String proxyPermissionId) {
		// Concatenates the contents of role-type items in DAO order, separated by commas; roles R1
		// and R2 give "R1,R2". With no role items the result is still one record whose proxyRole
		// is an empty string.
		DataSet dataSet = new DataSet();
		List<ProxyPermissionItem> proxyPermissionItemList = proxyPermissionItemDao
				.queryProxyPermissionItem(proxyPermissionId);
		StringBuffer sb = new StringBuffer();
		for (ProxyPermissionItem proxyPermissionItem : proxyPermissionItemList) {
			if (proxyPermissionItem.getItemType().equals(
					ProxyType.PROXY_CONTENT_TYPE_ROLE)) {
				if (sb.length() == 0) {
					sb.append(proxyPermissionItem
							.getProxyPermissionItemContent());
				} else {
					sb.append(",").append(
							proxyPermissionItem.getProxyPermissionItemContent());
				}
			}
		}
		Record record = new Record();
		record.set("proxyRole", sb.toString());
		dataSet.add(record);
		return dataSet;
	}

	/**
	 * 获取某用户创建的所有代理权限对象
	 * @param userId 系统用户ID
	 * @return DataSet 某用户创建的所有代理权限对象
	 */
	public DataSet getUserCreatedProxyPermission(String userId) {
		return (DataSet) getProxyPermissionDao().getUserCreatedProxyPermission(userId);
	}
	
	/**
	 * 获取某用户被授予代理权限的列表
	 * @param userId: 用户Id：实际上指被代理人ID 
	 * @return
	 */
	public List<UserProxy> getProxyedPermission(String userId) {
		return userProxyDao.getProxyedPermission(userId);
	}
	public DataSet queryUserProxy() {
		// Each returned row is stamped with the session user's id under the key "userid".
		String userId = GetBspInfo.getBspInfo().getUserId();
		DataSet dataSet = (DataSet) userProxyDao.queryUserProxy(userId);
		int count = dataSet.getCount();
		Record record = null;
		for (int i = 0; i < count; i++) {
			record = dataSet.getRecord(i);
			record.set("userid", userId);
		}
		return dataSet;
	}

	public void deleteUserProxy(String[] proxyUserIds, String[] proxyPermissionIds) {
		// The two arrays are paired by index, so proxyPermissionIds must be at least as long as
		// proxyUserIds or an index exception is thrown. Every delete is scoped to the session
		// user.
		String userId = GetBspInfo.getBspInfo().getUserId();
		if(proxyUserIds== null || proxyPermissionIds == null)return;
		for(int i=0; i<proxyUserIds.length; i++){
			userProxyDao.deleteUserProxy(userId, proxyUserIds[i], proxyPermissionIds[i]);
		}
	}
	
	/**
	 * 删除用户的委托及其代理权限
	 * @param userId
	 * @param proxyUserId
	 * @param proxyType
	 */
	public void deleteUserProxyAndPermission(String userId, String proxyUserId, String proxyType) {
		// The key components are in the order user, type, proxy user. A missing delegation makes
		// this a no-op. The permission id is read before the delegation row is deleted; then the
		// permission's items and the permission itself are removed, with no cache refresh.
		KeyValue key = new KeyValue(new Object[]{userId, proxyType, proxyUserId});
		UserProxy proxy = (UserProxy)userProxyDao.get(key);
		if(proxy == null)return;
		String proxyPermissionId = proxy.getProxyPermissionId();
		userProxyDao.deleteUserProxy(userId, proxyUserId, proxyType);
		proxyPermissionItemDao.deleteByProxyPermissionIds(new String[]{proxyPermissionId});
		proxyPermissionDao.delete(proxyPermissionId);
	}
	/**
	 * Each call starts a new unmanaged thread and returns at once, so the menu cache may still be
	 * stale when the caller continues. Exceptions thrown inside the thread never reach the caller.
	 */
	private void updateUserMenuCache(final String userId) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				IProxyPermissionListener listener = new UserMenuHandler();
				listener.updateProxyPermission(userId);
			}
		});
		t.start();

	}

	/**
	 * Unlike updateUserMenuCache, it looks up each permission's creator inside the thread, so
	 * those reads run after the caller has returned and see whatever rows exist at that time.
	 */
	private void updateUserMenuCacheWithProxyPermissionId(
			final String[] proxyPermissionIds) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				IProxyPermissionListener listener = new UserMenuHandler();
				for (String id : proxyPermissionIds) {
					ProxyPermission proxyPermission = (ProxyPermission) proxyPermissionDao
							.get(id);
					listener.updateProxyPermission(proxyPermission
							.getProxyPermissionCreator());
				}

			}
		});
		t.start();

	}
}
