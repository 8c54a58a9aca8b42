/*
 * Maintains roles, their app-code extension rows and their operation grants, and can send each
 * change as XML to an optional dispatcher. Every write goes first to the role, role-extension and
 * role-operation DAOs. After that, if a dispatcher is registered and the app code is not "-1", a
 * task on the shared thread pool sends the matching message. Permission changes turn incoming code
 * lists into RoleOperation objects. They do so by checking the codes against the current user's
 * permissions, all modules and the menu items of that user's menu type. The injected module,
 * menu-type and user services must be set before any permission call.
 */
package org.lorvalix.bsp.eai.pap.role.domain.support;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.eai.pap.role.dao.IRoleDao;
import org.lorvalix.bsp.eai.pap.role.dao.IRoleExtDao;
import org.lorvalix.bsp.eai.pap.role.data.Role;
import org.lorvalix.bsp.eai.pap.role.data.RoleExt;
import org.lorvalix.bsp.eai.pap.role.domain.IRoleDispatcher;
import org.lorvalix.bsp.eai.pap.role.domain.IRoleDomain;
import org.lorvalix.bsp.eai.pap.user.domain.IUserDomain;
import org.lorvalix.bsp.organization.Msg;
import org.lorvalix.bsp.organization.dao.StruDao;
import org.lorvalix.bsp.permit.menu.domain.IMenuTypeDomain;
import org.lorvalix.bsp.permit.pap.function.dao.IModuleDao;
import org.lorvalix.bsp.permit.pap.role.dao.IRoleOperationDao;
import org.lorvalix.bsp.permit.pap.role.dao.IRoleTargetDao;
import org.lorvalix.bsp.permit.pap.role.data.RoleOperation;
import org.lorvalix.bsp.permit.pap.util.PermitUtil;
import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.bsp.util.ThreadManager;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.dao.KeyValue;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.sca.ScaComponentFactory;
import org.osoa.sca.annotations.Reference;

public class RoleDomainImpl implements IRoleDomain {
	
	/**
	 * The role and role-extension DAOs are looked up once from the SCA component registry when the
	 * instance is built. The role-target DAO is different: getRoleTargetDao fetches it again on
	 * each call.
	 */
	private IRoleDao roleDao = (IRoleDao) ScaComponentFactory.getService(
			IRoleDao.class, "EaiRoleDao/EaiRoleDao");
	
	private IRoleExtDao roleExtDao = (IRoleExtDao) ScaComponentFactory.getService(
			IRoleExtDao.class, "EaiRoleExtDao/EaiRoleExtDao");
	
	/**
	 * Used only by getRoleXml, to turn a role's relation id into the organization code placed in
	 * the message.
	 */
	private StruDao struDao = (StruDao) DaoFactory.getDao("org.lorvalix.bsp.organization.dao.StruDao");
	
	private IUserDomain userDomain;
	
	/**
	 * Stays null until addRoleDispatcher is called, and while it is null every write stays local
	 * and nothing is sent.
	 */
	private IRoleDispatcher roleDispatcher = null;
	
	/**
	 * Registers the dispatcher that receives role and permission XML; a later call replaces the
	 * earlier one.
	 */
	public void addRoleDispatcher(IRoleDispatcher roleDispatcher) {
		this.roleDispatcher = roleDispatcher;
	}
	
	private IModuleDao moduleDao;
	
	private IMenuTypeDomain menuTypeDomain;
	
	
	private IRoleOperationDao roleOperationDao = (IRoleOperationDao) ScaComponentFactory.getService(
			IRoleOperationDao.class, "RoleOperationJdbcDao/RoleOperationJdbcDao");
	
	public IMenuTypeDomain getMenuTypeDomain() {
		return menuTypeDomain;
	}

	@Reference
	public void setMenuTypeDomain(IMenuTypeDomain menuTypeDomain) {
		this.menuTypeDomain = menuTypeDomain;
	}
	
	public IModuleDao getModuleDao() {
		return moduleDao;
	}

	@Reference
	public void setModuleDao(IModuleDao moduleDao) {
		this.moduleDao = moduleDao;
	}
	
	/**
	 * Looked up from the registry each time; checkDelete calls this once per role id.
	 */
	public IRoleTargetDao getRoleTargetDao(){
		return (IRoleTargetDao) ScaComponentFactory.getService(
				IRoleTargetDao.class, "RoleTargetJdbcDao/RoleTargetJdbcDao");
	}

	public IUserDomain getUserDomain() {
		return userDomain;
	}

	@Reference
	public void setUserDomain(IUserDomain userDomain) {
		this.userDomain = userDomain;
	}

	/**
	 * 插入 同时保存角色及其扩展信息
	 */
	public void insert(final Role role) {
		// The role row is written first so the extension row, which only pairs the role id with
		// the app code, can refer to it.
		roleDao.insert(role);
		final RoleExt roleExt = new RoleExt();
		final String appCode = role.getAppCode();
		roleExt.setAppCode(role.getAppCode());
		roleExt.setRoleId(role.getRoleId());
		roleExtDao.insert(roleExt);
		//异步处理
		if(!appCode.equals("-1") && roleDispatcher!=null){
			final Runnable runnable = new Runnable() {
				public void run() {
					roleDispatcher.create(getRoleXml(role), appCode);
				}
			};
			// execute returns at once, so a failure inside the task never reaches the caller,
			// whose database writes have already been issued.
			ThreadManager.getThreadPool().getThreadPoolExecutor().execute(runnable);
		}
	}

	/**
	 * 更新 同时重建角色扩展信息
	 */
	public void update(final Role role) {
		roleDao.update(role);
		// The extension row is deleted and inserted again rather than updated, so it follows the
		// role's current app code.
		roleExtDao.delete(new String[]{role.getRoleId()});
		RoleExt roleExt = new RoleExt();
		roleExt.setRoleId(role.getRoleId());
		roleExt.setAppCode(role.getAppCode());
		roleExtDao.insert(roleExt);
		final String appCode = role.getAppCode();
		if(!appCode.equals("-1") && roleDispatcher!=null){
			final Runnable runnable = new Runnable() {
				public void run() {
					roleDispatcher.update(getRoleXml(role), appCode);
				}
			};
			ThreadManager.getThreadPool().getThreadPoolExecutor().execute(runnable);
		}
	}

	/**
	 * 批量删除 如果角色已被授予用户，不能删除角色
	 */
	public void delete(final String[] ids,final String[] appCodes) {
		// checkDelete either returns true or throws, so nothing is removed when any single id
		// still has role-target rows.
		boolean checkDelete = checkDelete(ids);
		if(checkDelete){
			//删除角色时同时删除授权表中的数据
			roleOperationDao.deleteByRoleId(ids);
			roleExtDao.delete(ids);
			roleDao.delete(ids);
			//异步处理
			if(roleDispatcher!=null){
				final Runnable runnable = new Runnable() {
					public void run() {
						for (int i=0;i<ids.length;i++) {
							if (!appCodes[i].equals("-1")) {
								roleDispatcher.delete(ids[i], appCodes[i]);
							}
						}
					}
				};
				ThreadManager.getThreadPool().getThreadPoolExecutor().execute(runnable);
			}
		}

	}

	/**
	 * 取单个
	 */
	public DataSet get(String id) {
		return roleDao.get(id);
	}
	
	/**
	 * Queries role targets with ROLE_ID equal to each id in turn and throws a BusinessException
	 * with a localized message on the first id that has any. An empty array runs no query and
	 * returns true.
	 */
	private boolean checkDelete(String[] ids){
		boolean result = true;
		for(int i = 0; i<ids.length;i++){
			ParameterSet para = new ParameterSet();
			para.put("ROLE_ID@=", ids[i]);
			DataSet ds = new DataSet();
			ds = getRoleTargetDao().query(para);
			if(ds.getCount()>0){
				throw new BusinessException(Msg.getLocaleMsg("BSP.EAI.008", "该角色已被授予用户，不允许删除！"));
			}
		}
		return result;
	}
	
	/**
	 * 设置角色权限
	 */
	@SuppressWarnings("unchecked")
	public void grantPermission(Record record) {
		// The Record carries ten code lists, five to grant and five ending in _delete to revoke,
		// plus roleId and appCode.
		List<String> appCodeList = (List<String>) record.get("appCodeList");
		List<String> moduleCodeList = (List<String>) record.get("moduleCodeList");
		List<String> functionCodeList = (List<String>) record.get("functionCodeList");
		List<String> operationCodeList = (List<String>) record.get("operationCodeList");
		List<String> userDefindCodeList = (List<String>) record.get("userDefindCodeList");
		List<String> appCodeList_delete = (List<String>) record.get("appCodeList_delete");
		List<String> moduleCodeList_delete = (List<String>) record.get("moduleCodeList_delete");
		List<String> functionCodeList_delete = (List<String>) record.get("functionCodeList_delete");
		List<String> operationCodeList_delete = (List<String>) record.get("operationCodeList_delete");
		List<String> userDefindCodeList_delete = (List<String>) record.get("userDefindCodeList_delete");
		String roleId = (String) record.get("roleId");
		String appCode = (String) record.get("appCode");
		
		// Grants run before revocations, so a code found in both a grant list and its delete list
		// ends up revoked.
		grantPermission(roleId,appCode,appCodeList, moduleCodeList, functionCodeList, operationCodeList,userDefindCodeList);
		deletePermission(roleId, appCode, appCodeList_delete, moduleCodeList_delete, functionCodeList_delete, operationCodeList_delete, userDefindCodeList_delete);

	}
	/**
	 * 授权
	 */
	private void grantPermission(final String roleId,final String appCode,final List<String> appCodeList, final List<String> moduleCodeList, 
			final List<String> functionCodeList, final List<String> operationCodeList,final List<String> userDefindCodeList){
		
		if (roleId == null || roleId.equals(""))
			throw new SystemException("roleId is null!");
		//获得角色对应的授权权限List
		final List<RoleOperation> roleOperationList = getRoleOperationList(roleId, appCodeList, moduleCodeList, functionCodeList, operationCodeList,userDefindCodeList);
		// Existing rows with the same role and operation codes are deleted first, so the batch
		// insert that follows does not duplicate them. For codes [A, B] the keys are (roleId, A)
		// and (roleId, B).
		KeyValue[] key = null;
		if(roleOperationList!=null&&roleOperationList.size()>0){
			key = new KeyValue[roleOperationList.size()];
			for(int i=0;i<roleOperationList.size();i++){
				RoleOperation targetObject = roleOperationList.get(i);
				key[i] = new KeyValue(new Object[]{targetObject.getRoleId(),targetObject.getOperationCode()});
			}
			roleOperationDao.batchDelete(key);
			//异步处理
			if(!appCode.equals("-1") && roleDispatcher!=null){
				final Runnable runnable = new Runnable() {
					public void run() {
						roleDispatcher.deletePermission(roleOperationListToXml(roleId,roleOperationList), appCode);
					}
				};
				ThreadManager.getThreadPool().getThreadPoolExecutor().execute(runnable);
			}
		}
		
		// getRoleOperationList always returns a list and never null, so this size check is enough;
		// an empty list writes and sends nothing.
		if(roleOperationList.size()>0){
			roleOperationDao.batchInsert(roleOperationList);
			//异步处理
			if(!appCode.equals("-1") && roleDispatcher!=null){
				final Runnable runnable = new Runnable() {
					public void run() {
						roleDispatcher.grantPermission(roleOperationListToXml(roleId,roleOperationList), appCode);
					}
				};
				ThreadManager.getThreadPool().getThreadPoolExecutor().execute(runnable);
			}
		}
		
		
	}
	
	/**
	 * 回收权限
	 */
	private void deletePermission(final String roleId,final String appCode,final List<String> appCodeList, final List<String> moduleCodeList, 
			final List<String> functionCodeList, final List<String> operationCodeList,final List<String> userDefindCodeList){
		if (roleId == null || roleId.equals(""))
			throw new SystemException("roleId is null!");
		
		// Keys are built even for an empty list, but the delete and the dispatch only happen when
		// at least one code resolved.
		final List<RoleOperation> roleOperationList = getRoleOperationList(roleId, appCodeList, moduleCodeList, functionCodeList, operationCodeList,userDefindCodeList);
		int i = 0;
		Object[] key = new Object[roleOperationList.size()];
		for(RoleOperation targetObject:roleOperationList){
			key[i] = new KeyValue(new Object[]{targetObject.getRoleId(),targetObject.getOperationCode()});
			i++;
		}
		
		if(roleOperationList.size()>0){
			roleOperationDao.batchDelete(key);
			//异步处理
			if(!appCode.equals("-1") && roleDispatcher!=null){
				final Runnable runnable = new Runnable() {
					public void run() {
						roleDispatcher.deletePermission(roleOperationListToXml(roleId,roleOperationList), appCode);
					}
				};
				ThreadManager.getThreadPool().getThreadPoolExecutor().execute(runnable);
			}
		}
	}
	
	/**
	 * 取得角色权限对象列表
	 */
	private List<RoleOperation> getRoleOperationList(String roleId, List<String> appCodeList, List<String> moduleCodeList, List<String> functionCodeList, List<String> operationCodeList,List<String> userDefindCodeList){
		// The inputs are the current user's own permissions, every module, and the menu items of
		// the menu type that user has in use. PermitUtil.getOperation collects operation codes
		// into pojoArray from these inputs together with the requested lists.
		RoleOperation targetObject;
		List<RoleOperation> roleOperationList = new ArrayList<RoleOperation>();
		//当前用户的权限
		String userId = GetBspInfo.getBspInfo().getUserId();
		DataSet userPermission = getUserPermitDataSet(userId);
		//全部模块及当前用户所用菜单类型下的菜单项
		DataSet modules = getModuleDao().query(new ParameterSet());
		String menuId = getMenuTypeDomain().getUsedMenuTypeId(userId);
		List<Map> menuItemRecord = getMenuTypeDomain().getMenuItemsByMenuTypeId(menuId);
		
		List<String> pojoArray = new ArrayList<String>();
		
		// pojoMap serves only as a seen-set, and first occurrences keep their order. So pojoArray
		// [A, B, A] yields RoleOperations for A and B, each tagged with roleId.
		Map<String,String> pojoMap = new HashMap<String,String>();
		PermitUtil.getOperation(appCodeList,moduleCodeList,functionCodeList,operationCodeList,userDefindCodeList,userPermission,modules,menuItemRecord,pojoArray);
		//去掉重复的
		for (String pojo : pojoArray) {
			if(!pojoMap.containsKey(pojo)){
				targetObject = new RoleOperation();
				targetObject.setOperationCode(pojo);
				targetObject.setRoleId(roleId);
				roleOperationList.add(targetObject);
				pojoMap.put(pojo,pojo);
			}
		}
		return roleOperationList;
	}
	
	/**
	 * 获得用户权限的DataSet
	 */
	private DataSet getUserPermitDataSet(String userId){
		return getUserDomain().getUserPermit(userId);
	}
	
	public DataSet getRolesByAppCode(List<String> appCodes){
		return roleDao.getRolesByAppCode(appCodes);
	}
	
	
	/**
     * 参数
     * roleId:角色ID
     * roleOperationList：角色对象集合
     * 
     *应用下发报文：
     *   <?xml version="1.0" encoding="UTF-8"?>
     *       <RolePermission> 
     *          <RoleID>xxxxxxx</RoleID>
     *          <Permissions>
     *              <OperationID></OperationID> 
     *              <OperationID></OperationID> 
     *           </Permissions> 
     *       </RolePermission>
     */
	private String roleOperationListToXml(String roleId, List<RoleOperation> roleOperationList){
		// Builds the RolePermission message shown above by string appends, escaping the role id
		// and each operation code. An empty list gives an empty Permissions element.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<RolePermission>");
		
		sb.append("<RoleID>");
		sb.append(escapeXml(roleId));
		sb.append("</RoleID>");
		sb.append("<Permissions>");
		for(RoleOperation data : roleOperationList){
			sb.append("<OperationID>");
			sb.append(escapeXml(data.getOperationCode()));
			sb.append("</OperationID>");
		}
		sb.append("</Permissions>");
		sb.append("</RolePermission>");
		return sb.toString();
	}

	/**
     *应用下发报文roleXml
     *      <?xml version="1.0" encoding="UTF-8"?>
     *            <Role> 
     *                  <SYS>sys</SYS>
     *                  <RoleID></RoleID> 
     *                  <RoleName></RoleName> 
     *                  <Organization>orgs</Organization>
     *                  <Description></Description> 
     *            </Role> 
	 * */

	public String getRoleXml(Role role) {
		// Every text value is escaped before it goes between tags, so a role name such as R&D
		// arrives as R&amp;D.
		String organCode = struDao.getOrganCodeByStruId(role.getRelationId());
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<Role>");

		sb.append("<SYS>");
		sb.append(escapeXml(role.getAppCode()));
		sb.append("</SYS>");
		
		sb.append("<RoleID>");
		sb.append(escapeXml(role.getRoleId()));
		sb.append("</RoleID>");
		
		sb.append("<RoleName>");
		sb.append(escapeXml(role.getRoleName()));
		sb.append("</RoleName>");
		
		sb.append("<Organization>");
		sb.append(escapeXml(organCode));
		sb.append("</Organization>");
		
		sb.append("<Description>");
		sb.append(escapeXml(role.getDiscription()));
		sb.append("</Description>");
		
		sb.append("</Role>");
		return sb.toString();
	}

	/**
	 * The ampersand is replaced first so the entities added by the later replacements are not
	 * escaped again; for example a<b&c becomes a&lt;b&amp;c. A null input is returned as null.
	 */
	private static String escapeXml(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
}
