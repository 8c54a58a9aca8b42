/*
 * Maintains roles for permission administration: the role rows, the roles each role inherits, the
 * operations granted to a role, and the users assigned to it. insert and update run their checks
 * before any write: a duplicate id, an inheritance loop, or a conflict among the inherited roles
 * within the role's corporation, which getCorportationOfRole supplies. After the checks they write
 * the role, rewrite its inheritance rows, then grant and revoke operations. grantPermission and
 * deletePermission both turn the requested app, module, function, operation and user-defined codes
 * into operation codes through getRoleOperationList, using what the current user holds. update and
 * batchAuthorized refresh the role's menu cache on a background thread, and batchDeleteAuthorizeds
 * refreshes the menu cache of each removed user the same way.
 */
package org.lorvalix.bsp.permit.pap.role.domain.support;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.id.util.MaxValueUtil;
import org.lorvalix.bsp.organization.domain.IStruDomain;
import org.lorvalix.bsp.permit.Msg;
import org.lorvalix.bsp.permit.menu.domain.IMenuTypeDomain;
import org.lorvalix.bsp.permit.menu.domain.support.UserMenuHandler;
import org.lorvalix.bsp.permit.pap.confrole.dao.IConfRoleDao;
import org.lorvalix.bsp.permit.pap.confrole.domain.IConfRoleSet;
import org.lorvalix.bsp.permit.pap.function.dao.IModuleDao;
import org.lorvalix.bsp.permit.pap.function.dao.IOperationDao;
import org.lorvalix.bsp.permit.pap.role.dao.IInheritRoleDao;
import org.lorvalix.bsp.permit.pap.role.dao.IRoleDao;
import org.lorvalix.bsp.permit.pap.role.dao.IRoleOperationDao;
import org.lorvalix.bsp.permit.pap.role.dao.IRoleTargetDao;
import org.lorvalix.bsp.permit.pap.role.data.InheritRole;
import org.lorvalix.bsp.permit.pap.role.data.Role;
import org.lorvalix.bsp.permit.pap.role.data.RoleOperation;
import org.lorvalix.bsp.permit.pap.role.data.RoleTarget;
import org.lorvalix.bsp.permit.pap.role.domain.IRoleDomain;
import org.lorvalix.bsp.permit.pap.rolegroup.dao.IRoleGroupDao;
import org.lorvalix.bsp.permit.pap.rolegroup.data.RoleGroup;
import org.lorvalix.bsp.permit.pap.user.domain.IUserDomain;
import org.lorvalix.bsp.permit.pap.util.PermitUtil;
import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.bsp.share.organization.bean.StruView;
import org.lorvalix.bsp.share.permit.bean.RoleView;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.dao.KeyValue;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.sca.ScaComponentFactory;
import org.osoa.sca.annotations.Reference;

public class RoleDomainImpl implements IRoleDomain
{
	private IRoleDao			iroleDao;
	private IOperationDao operationDao;
	private IInheritRoleDao inheritRoleDao;
	private IRoleOperationDao  roleOperationDao;
	private IModuleDao moduleDao;
	private IUserDomain userDomain;
	private IMenuTypeDomain menuTypeDomain;
	private IRoleTargetDao roleTargetDao;
	private IConfRoleDao confRoleDao;
	/**
	 * Looked up by name from ScaComponentFactory when the object is built, not injected by a
	 * setter like the other fields. insert and update use it to check whether the inherited roles
	 * conflict with one another.
	 */
	private IConfRoleSet confRoleSetDomain = (IConfRoleSet) ScaComponentFactory.getService(IConfRoleSet.class, "ConfRoleSetDomain/ConfRoleSetDomain");
	
	public IConfRoleDao getConfRoleDao() {
		return confRoleDao;
	}
	@Reference
	public void setConfRoleDao(IConfRoleDao confRoleDao) {
		this.confRoleDao = confRoleDao;
	}
	public IRoleTargetDao getRoleTargetDao() {
		return roleTargetDao;
	}
	@Reference
	public void setRoleTargetDao(IRoleTargetDao roleTargetDao) {
		this.roleTargetDao = roleTargetDao;
	}
	public IMenuTypeDomain getMenuTypeDomain() {
		return menuTypeDomain;
	}
	@Reference
	public void setMenuTypeDomain(IMenuTypeDomain menuTypeDomain) {
		this.menuTypeDomain = menuTypeDomain;
	}

  
	public IUserDomain getUserDomain() {
		return userDomain;
	}
	@Reference
	public void setUserDomain(IUserDomain userDomain) {
		this.userDomain = userDomain;
	}
	public IModuleDao getModuleDao() {
		return moduleDao;
	}
	@Reference
	public void setModuleDao(IModuleDao moduleDao) {
		this.moduleDao = moduleDao;
	}
	public IRoleOperationDao getRoleOperationDao() {
		return roleOperationDao;
	}
	@Reference
	public void setRoleOperationDao(IRoleOperationDao roleOperationDao) {
		this.roleOperationDao = roleOperationDao;
	}
	public IOperationDao getOperationDao() {
		return operationDao;
	}
	@Reference
	public void setOperationDao(IOperationDao operationDao) {
		this.operationDao = operationDao;
	}
	public IRoleDao getIroleDao(){
		return iroleDao;
	}
    @Reference
	public void setIroleDao(IRoleDao iroleDao){
		this.iroleDao = iroleDao;
	}

    @Reference
    public void setInheritRoleDao(IInheritRoleDao inheritRoleDao){
       this.inheritRoleDao = inheritRoleDao;
    }

	/**
	 * Each id is checked before anything is deleted, so one blocked id stops the whole batch. An
	 * id is blocked if an inherit-role row names it as GRANTED_ROLE, meaning another role inherits
	 * it, or if any role-target row assigns it. The two ParameterSets are reused, and each pass
	 * overwrites the same key. The checks run only for a non-empty array, but the three deletes
	 * below are called in every case.
	 */
	public void deleteRoles(String[] roleIds) {
		ParameterSet ps = new ParameterSet();
		DataSet ds = new DataSet();
		ParameterSet ps2 = new ParameterSet();
		DataSet ds2 = new DataSet();
		if(roleIds!=null && roleIds.length>0){
			for(int i=0;i<roleIds.length;i++){
				 ps.setParameter("GRANTED_ROLE", roleIds[i]);
				 ds = inheritRoleDao.query(ps);
				 if(ds.getCount()>0) throw new SystemException(Msg.getLocaleMsg("BSP.PERMIT.011", "数据异常"),Msg.getLocaleMsg("BSP.PERMIT.018","该角色被其他角色继承，不允许删除！"));
				 ps2.setParameter("ROLE_ID", roleIds[i]);
				 ds2 = this.getRoleTargetDao().query(ps2);
				 if(ds2.getCount()>0) throw new SystemException(Msg.getLocaleMsg("BSP.PERMIT.011", "数据异常"),Msg.getLocaleMsg("BSP.PERMIT.019", "该角色已被授予用户，不允许删除！"));
			}
		}
		
		//先删除权限，再删除角色的相关约束，最后删除角色
		roleOperationDao.deleteByRoleId(roleIds);
		inheritRoleDao.delInheritRolesByRoleId(roleIds);
		iroleDao.batchDelete(roleIds);
	}
	
	public DataSet queryRole(ParameterSet ps)
	{   
		return iroleDao.query(ps);
	}

	/**
	 * Both fixed system roles are returned only when the current user id is SYSADMIN or
	 * SUPERADMIN, compared without regard to case. Any other user gets an empty DataSet. The role
	 * names come from locale messages.
	 */
	public DataSet querySysRole()
	{
		DataSet ds = new DataSet();
        String userId = GetBspInfo.getBspInfo().getUserId();
		String sysRoles[] = { "SUPERADMIN", "PUBLIC" };
		for (int i = 0; i < sysRoles.length; i++)
		{
			if (userId.equalsIgnoreCase("SYSADMIN")|| userId.equalsIgnoreCase("SUPERADMIN")) {
				Role role = new Role();
				role.setRoleId(sysRoles[i]);
				if (sysRoles[i].equals("SUPERADMIN"))
					role.setRoleName(Msg.getLocaleMsg("BSP.PERMIT.020", "超级管理员"));
				else
					role.setRoleName(Msg.getLocaleMsg("BSP.PERMIT.021", "系统公用角色"));
				ds.addRecord(role);
			}
		}
		return ds;
	}

	/**
	 * Intended for a lookup by primary key. Zero rows are returned unchanged, and more than one
	 * row throws. A single row gains an "inheritedRoles" field that holds its direct inherited
	 * role ids joined by commas. For example, direct roles A and B give "A,B", and no roles give
	 * "". Only the last id goes without a trailing comma, because of the i != size-1 check.
	 */
	public DataSet getRole(ParameterSet ps)
	{
		DataSet dataSet=iroleDao.query(ps);
		if (dataSet.getCount()>1)
		{
			throw new SystemException(Msg.getLocaleMsg("BSP.PERMIT.022", "根据主键获取到多个角色信息"));
		}else if (dataSet.getCount()==1){
			String inheritedRoles="";
			Record record=dataSet.getRecord(0);
			String roleId=(String) record.get("roleId");
			List<Role> roleList=this.getDirectInheritedRoles(roleId);
			StringBuffer sb=new StringBuffer();
			for(int i=0;i<roleList.size();i++){
				 sb.append(roleList.get(i).getRoleId());
				 if(i!=roleList.size()-1){
					 sb.append(",");
				 }
			}
			inheritedRoles=sb.toString();
			record.set("inheritedRoles", inheritedRoles);
		}
		return dataSet;
	}

	/**
	 * Reads the same comma format that getRole writes and drops empty pieces. For example, "A,,B"
	 * gives [A, B] and "" gives an empty list. Both insert and update use the result for their
	 * conflict and loop checks.
	 */
	private List<String> splitInheritedRoleIds(Record rc){
		String inheritedRoles=(String) rc.get("inheritedRoles");
		String[] inheritedRoleIds=inheritedRoles.split(",");
		List<String> arrList=new ArrayList<String>();
		for(int i=0;i<inheritedRoleIds.length;i++){
			if(!inheritedRoleIds[i].equals("")){
				arrList.add(inheritedRoleIds[i]);
			}
		}
		return arrList;
	}
	
	/**
	 * Every check runs before the first write: the existing-id lookup, then the conflict check.
	 * The role row is then inserted, its inheritance rows are added, and finally operations are
	 * granted. Unlike update, no loop check or menu cache refresh is done here.
	 */
	public void insert(Record rc)
	{
		Role role = (Role) rc.toBean(Role.class);
		Role tempRole=iroleDao.get(role.getRoleId());
		if(tempRole!=null){
			throw new SystemException(Msg.getLocaleMsg("BSP.PERMIT.023","角色内码为{0}的角色已经存在",new Object[]{role.getRoleId()}));
		}
		
		
		List<String> inheritedRoleIds=splitInheritedRoleIds(rc);
	
		// The record keys are read exactly as the caller stores them, including
		// "userDefindCodeList". A key missing from the record reaches grantPermission as null.
		List<String> appCodes=(List<String>)rc.get("appCodeList");
		List<String> moduleCodes=(List<String>)rc.get("moduleCodeList");
		List<String> functionCodes=(List<String>)rc.get("functionCodeList");
		List<String> operationCodes=(List<String>)rc.get("operationCodeList");
		List<String> userDefinedCodes=(List<String>)rc.get("userDefindCodeList");
		
		//判断改角色继承的角色列表中的角色之间是否有冲突，如果有冲突抛出SystemException
		String corportationOfRole=this.getCorportationOfRole(role);
		boolean hasConflict=confRoleSetDomain.hasConfRoleByIds(inheritedRoleIds,corportationOfRole);
		if(hasConflict){
			throw new SystemException(Msg.getLocaleMsg("BSP.PERMIT.024", "该角色继承的角色之间有冲突，请修改此角色的继承角色列表。"));
		}
		List<InheritRole> lst=createInheritRoles(rc);
		iroleDao.insert(role);
		inheritRoleDao.batchInsert(lst);
		this.grantPermission(role.getRoleId(), appCodes, moduleCodes, functionCodes, operationCodes, userDefinedCodes);
	}
	
	
	/**
	 * Checks come first here too: an inheritance loop, then a conflict among the inherited roles.
	 * The role row is then updated.
	 */
	public void update(Record rc)
	{
		Role role = (Role) rc.toBean(Role.class);
		
		List<String> inheritedRoleIds=splitInheritedRoleIds(rc);
		String roleId=(String) rc.get("roleId");
		
		
		boolean hasInh=this.checkInheritance(roleId, inheritedRoleIds);
		if(hasInh){
			throw new SystemException(Msg.getLocaleMsg("BSP.PERMIT.025", "当前角色继承关系中存在循环继承。"));
		}
		String corportationOfRole=this.getCorportationOfRole(role);
		boolean hasConflict=confRoleSetDomain.hasConfRoleByIds(inheritedRoleIds,corportationOfRole);
		if(hasConflict){
			throw new SystemException(Msg.getLocaleMsg("BSP.PERMIT.024", "该角色继承的角色之间有冲突，请修改此角色的继承角色列表。"));
		}
		
		
		List<String> appCodes=(List<String>)rc.get("appCodeList");
		List<String> moduleCodes=(List<String>)rc.get("moduleCodeList");
		List<String> functionCodes=(List<String>)rc.get("functionCodeList");
		List<String> operationCodes=(List<String>)rc.get("operationCodeList");
		List<String> userDefinedCodes=(List<String>)rc.get("userDefindCodeList");
		
		List<String> appCodesDel=(List<String>)rc.get("appCodeList_delete");
		List<String> moduleCodesDel=(List<String>)rc.get("moduleCodeList_delete");
		List<String> functionCodesDel=(List<String>)rc.get("functionCodeList_delete");
		List<String> operationCodesDel=(List<String>)rc.get("operationCodeList_delete");
		List<String> userDefinedCodesDel=(List<String>)rc.get("userDefindCodeList_delete");
		
		List<InheritRole> lst=createInheritRoles(rc);
		
		// Inheritance is replaced, not merged: all of the role's inherit rows are deleted, then
		// the list from the record is inserted, so an empty "inheritedRoles" leaves the role
		// inheriting nothing.
		iroleDao.update(role);
		inheritRoleDao.delInheritRolesByRoleId(new String[]{role.getRoleId()});
		inheritRoleDao.batchInsert(lst);
		
		//权限授予和删除
		this.grantPermission(role.getRoleId(), appCodes, moduleCodes, functionCodes, operationCodes, userDefinedCodes);
		this.deletePermission(role.getRoleId(), appCodesDel,moduleCodesDel,functionCodesDel, operationCodesDel,userDefinedCodesDel);
		
		//更新菜单缓存文件(后台线程更新缓存文件)
		Runnable t = new UpdateMenuCacheFileThread(role.getRoleId());
		new Thread(t).start();		
	}
	
	public List<Role> getDirectInheritedRoles(String roleId)
	{
		return iroleDao.getDirectInheritedRoles(roleId);
	}

	public List<Role> getInheritedRoles(String roleId)
	{
		return iroleDao.getInheritedRoles(roleId);
	}
	
	private List<InheritRole> createInheritRoles(Record rc){
		String inheritedRoles=(String) rc.get("inheritedRoles");
		String[] inheritedRoleIds=inheritedRoles.split(",");
		String roleId=(String) rc.get("roleId");
		List<InheritRole> arrList=new ArrayList<InheritRole>();
		for(int i=0;i<inheritedRoleIds.length;i++){
			if(!inheritedRoleIds[i].equals("")){
				InheritRole ir=new InheritRole();
				ir.setRoleId(roleId);
				ir.setGrantedRole(inheritedRoleIds[i]);
				arrList.add(ir);
			}
		}
		return arrList;
	}
	/**
	 * Returns true as soon as one proposed inherited id appears in the ids that
	 * iroleDao.getAllChildRoleId returns for roleId. update treats that as a loop in the
	 * inheritance. An empty proposed list always gives false.
	 */
	public boolean checkInheritance(String roleId,
			List<String> inheritedRoleIds) {
		List<String> allChildRoleIds=iroleDao.getAllChildRoleId(roleId);
		for(int i=0;i<inheritedRoleIds.size();i++){
			if(allChildRoleIds.contains(inheritedRoleIds.get(i))){
				return true;
			}
		}
		return false;
	}
	/**
	 * True if any role in the list directly inherits at least one role. An empty list gives false.
	 */
	public boolean hasInheritance(List<Role> roles) {
		for(int i=0;i<roles.size();i++){
			List<String> childRoleIds=iroleDao.getDirectInheritedRoleIds(roles.get(i).getRoleId());
			if(childRoleIds.size()>0){
				return true;
			}
		}
		return false;
	}
	/**
	 * True only if some role in the list directly inherits another role from the same list. For
	 * example, with ids [A, B] where A inherits [B, C], A's excluded list is [B], and removeAll
	 * deletes B and returns true. If A inherited only C, nothing would be removed and the loop
	 * would go on. removeAll changes the list the DAO returned.
	 */
	public boolean hasInheritanceByIds(List<String> roleIds) {
		for(int i=0;i<roleIds.size();i++){
			List<String> childRoleIds=iroleDao.getDirectInheritedRoleIds(roleIds.get(i));
			List<String> excludedIds=new ArrayList<String>();
			excludedIds.addAll(roleIds);
			excludedIds.remove(roleIds.get(i));
			if(childRoleIds.size()>0 && childRoleIds.removeAll(excludedIds)){
				return true;
			}
		}
		return false;
	}

	
	/**
	 * Works out the corporation from the role group when the group id is set; an empty string or
	 * the literal text "null" counts as unset. With no group, a non-empty relationId is looked up
	 * as an organization node, and that node's corp id is returned, or null when the node is not
	 * found. With neither a group nor a relation, relationId itself is returned, which is null or
	 * "".
	 */
	public String getCorportationOfRole(Role role){
		String corporation=null;
		String roleGroupId=role.getRoleGroupId();
		String relationId=role.getRelationId();
		if(roleGroupId==null || roleGroupId.equals("") || roleGroupId.equals("null")){
			if(relationId!=null && !relationId.equals("")){
				IStruDomain struDomain=(IStruDomain) ScaComponentFactory.getService(IStruDomain.class,"StruDomain/StruDomain");
				StruView struView=struDomain.getStruView(relationId);
				if(struView==null){
					return null;
				}else{
					return struView.getCropId();
				}
			}else{
				return role.getRelationId();
			}
		}else{
			IRoleGroupDao roleGroupDao=(IRoleGroupDao) ScaComponentFactory.getService(IRoleGroupDao.class,"RoleGroupDao/RoleGroupDao");
			RoleGroup roleGroup=(RoleGroup) roleGroupDao.get(roleGroupId);
			return roleGroup.getCorporation();
		}
	}
	/**
	 * The id of the logged-in user from the security context. getRoleOperationList reads it twice,
	 * once for the permit set and once for the menu type.
	 */
	private String getUseId(){
		return GetBspInfo.getBspInfo().getUserId();
	}

	private DataSet getUserPermitDataSet(String userId){
		 return getUserDomain().getUserPermit(userId);
	}

	/**
	 * A null or empty roleId throws before any lookup. Each resolved operation becomes a composite
	 * key of (roleId, operationCode), and batchDelete is skipped when nothing resolves.
	 */
	public void deletePermission(String roleId, List<String> appCodes,
			List<String> moduleCodes, List<String> functionCodes, List<String> operationCodes,
			List<String> userDefinedCodes) {
		if (roleId != null && !roleId.equals("")) {
			List<RoleOperation> roleOperationList = getRoleOperationList(roleId,appCodes,
					moduleCodes,functionCodes,operationCodes, userDefinedCodes);
			Object[] deKeys = new Object[roleOperationList.size()];
			int i=0;
			for(RoleOperation ro:roleOperationList)
			{
				KeyValue keyValue = new KeyValue(new Object[]{ ro.getRoleId(), ro.getOperationCode() });
				deKeys[i++] = keyValue;
			}
			if(roleOperationList.size()>0)roleOperationDao.batchDelete(deKeys);
		}else{
			throw new SystemException("roleId is null!");
		}
	}
	
	/**
	 * The requested codes are expanded against the calling user's own permit set, all modules, and
	 * the menu items of the menu type that user has in use. The resulting operations therefore
	 * depend on who makes the call. PermitUtil.getOperation fills temp. The map removes duplicates
	 * and keeps the order of first appearance, so temp [op1, op2, op1] gives two RoleOperations
	 * for roleId.
	 */
	private List<RoleOperation> getRoleOperationList(String roleId, List<String> appCodes,
			List<String> moduleCodes, List<String> functionCodes, List<String> operationCodes,
			List<String> userDefinedCodes) {
		DataSet authorizeDs=getUserPermitDataSet(getUseId());
		DataSet moduleDs=getModuleDao().query(new ParameterSet());
		String menuTypeId=getMenuTypeDomain().getUsedMenuTypeId(getUseId());
		List menuItemList=getMenuTypeDomain().getMenuItemsByMenuTypeId(menuTypeId);
		List<RoleOperation> lst=new ArrayList<RoleOperation>();
		List<String> temp=new ArrayList<String>();
		Map map=new HashMap();
		PermitUtil.getOperation(appCodes, moduleCodes, functionCodes, operationCodes, userDefinedCodes, authorizeDs, moduleDs, menuItemList, temp);
		for(String str:temp){
			if(!map.containsKey(str)){
				RoleOperation operation=new RoleOperation();
				operation.setOperationCode(str);
				operation.setRoleId(roleId);
				lst.add(operation);
				map.put(str, str);
			}
		}
		
		return lst;
	}
	/* 
	 * 对角色分配权限
	 * 
	 */
	public void grantPermission(String roleId, List<String> appCodes,
			List<String> moduleCodes,List<String> functionCodes, List<String> operationCodes,
			List<String> userDefinedCodes) {
		
		// Any existing rows for the same (roleId, operationCode) keys are deleted before the
		// insert, so granting an operation the role already holds leaves one row, not two. A null
		// or empty roleId throws.
		if (roleId != null && !roleId.equals("")) {
			List<RoleOperation> roleOperationList = getRoleOperationList(roleId, appCodes, moduleCodes,functionCodes,operationCodes,
					 userDefinedCodes);
			
			if(roleOperationList!=null && roleOperationList.size()>0){
				KeyValue[] keyValues = new KeyValue[roleOperationList.size()];
				for (int i=0;i<roleOperationList.size();i++) {
					RoleOperation operation = (RoleOperation) roleOperationList.get(i);
					KeyValue keyValue = new KeyValue(new Object[] {
							operation.getRoleId(), operation.getOperationCode() });
						keyValues[i] = keyValue;
				}
				this.roleOperationDao.batchDelete(keyValues);
			}
			if(roleOperationList.size()>0) this.roleOperationDao.batchInsert(roleOperationList);
		}else{
			throw new SystemException("roleId is null!");
		}
		
	}

	public DataSet getRoleByRoleGroup(String roleGroupId, String roleName) {
		return iroleDao.getRolesByRoleGroup(roleGroupId, roleName);
	}
	/**
	 * Matches RELATION_ID against the organization id and returns all matching roles without
	 * paging.
	 */
	public List<Role> getRoleByStruId(String struId) {
		Map params=new HashMap();
		params.put("RELATION_ID",struId);
		return iroleDao.queryNoPage(params);

	}
	/**
	 * A role is blocked from deletion if it is assigned to any target, if getAllChildRole finds
	 * any related role, or if it appears under PUB_ROLES.ROLE_ID in a conflict-role row. The
	 * ParameterSets are anonymous subclasses filled in their initializer blocks, so they capture
	 * roleId.
	 */
	private boolean isDelete(String roleId){
		ParameterSet ps=new ParameterSet(){{
			put("ROLE_ID",roleId);
		}};
		
		ParameterSet ps2=new ParameterSet(){{
			put("PUB_ROLES.ROLE_ID",roleId);
		}};
		
		if(this.getRoleTargetDao().query(ps).getCount()>0){
			return false;
		}else if(this.getIroleDao().getAllChildRole(roleId).size()>0){
			return false;
		}else if(this.getConfRoleDao().query(ps2).getCount()>0){
			return false;
		}else{
			return true;
		}
	}
	/**
	 * Returns the ids that isDelete blocks, in input order. An empty list means every id passed.
	 */
	public List<String> validateDelete(String[] roleIds){
		List<String> list=new ArrayList<String>();
		for(String roleId:roleIds){
			boolean flag=isDelete(roleId);
			if(!flag){
				list.add(roleId);
			}
		}
		return list;
	}
	
	public DataSet getRolesByUserId(String userId, int pageNo,int pageSize) {
		return iroleDao.getRolesByUserId(userId, pageNo, pageSize);
	}
	
	/**
	 * Users already assigned to roleId, as found by getRoleTargetDao().getRoleTarget, are skipped.
	 * Each new assignment gets the next value of the RULE_ID sequence and rule type "00", and
	 * takes the user id as its target. All new rows are inserted in one batch before the role's
	 * menu cache refresh starts on a separate thread.
	 */
	public void batchAuthorized(String roleId,Record[] rcs){
		List<RoleTarget> lst=new ArrayList<RoleTarget>();
		for(Record rc:rcs){
			String userId=(String)rc.get("userId");
			if(this.getRoleTargetDao().getRoleTarget(roleId,userId)==null){
				RoleTarget roleTarget=new RoleTarget();
				roleTarget.setRuleId(MaxValueUtil.nextStringValue("RULE_ID"));
				roleTarget.setRoleId(roleId);
				roleTarget.setRuleType("00");
				roleTarget.setTarget(userId);
				lst.add(roleTarget);
			}
		}
		this.getRoleTargetDao().batchInsert(lst);
		//更新菜单缓存文件(后台线程更新缓存文件)
		new Thread(new UpdateMenuCacheFileThread(roleId)).start();
	}
	/**
	 * Removes one user's assignment to the role. Unlike the batch version, no menu cache refresh
	 * follows.
	 */
	public void deleteAuthorizeds(String roleId,String userId){
		this.getRoleTargetDao().deleteByRoleIdAndUserId(roleId, userId);
	}
	/**
	 * ruleIds is sized to userIds. A user with no assignment leaves null at that position, and the
	 * array is passed to batchDelete as it is. A null userIds does nothing.
	 */
	public void batchDeleteAuthorizeds(String roleId, String[] userIds){
		List<String> lst=new ArrayList<String>();
		if(userIds!=null){
			String[] ruleIds=new String[userIds.length];
			for(int i=0;i<userIds.length;i++){
				String userId=userIds[i];
				RoleTarget roleTarget=this.getRoleTargetDao().getRoleTarget(roleId, userId);
				if(roleTarget!=null){
					ruleIds[i]=roleTarget.getRuleId();
				}
			}
			this.getRoleTargetDao().batchDelete(ruleIds);
			//更新被取消授权用户的菜单缓存文件(后台线程更新缓存文件)
			new Thread(new Runnable() {
				public void run() {
					for(String userId:userIds){
						new UserMenuHandler().updateUserRole(userId);
					}
				}
			}).start();
		}
	}
	/**
	 * Returns an empty list without querying when both filters are null. Otherwise each result map
	 * is copied into a RoleView, with the ORGAN_NAME column used as the relation name.
	 */
	public List<RoleView> getRoleListByStruIdAndRoleName(String struId,String roleName){
		List<RoleView> roleList=new ArrayList<RoleView>();
		if(struId==null && roleName==null){
			return roleList;
		}
		List<Map> list=this.iroleDao.getRoleListByStruIdAndRoleName(struId, roleName);
		for(Map map:list){
			RoleView roleView=new RoleView();
			roleView.setRoleId((String)map.get("ROLE_ID"));
			roleView.setRoleName((String)map.get("ROLE_NAME"));
			roleView.setRelationName((String)map.get("ORGAN_NAME"));
			roleList.add(roleView);
		}
		return roleList;
	}
	
	/**
	 * 多线程更新菜单缓存文件
	 */
	private class UpdateMenuCacheFileThread implements Runnable{
		private String roleId;
		public UpdateMenuCacheFileThread(String roleId){
			this.roleId=roleId;
		}
	    /**
	     * Builds a new UserMenuHandler on each run and refreshes the menu data for the one role id
	     * it was given.
	     */
	    public void run(){
	    		// 更新菜单缓存文件
	    		UserMenuHandler um = new UserMenuHandler();
	    		um.updateRole(roleId);
	    }
	}
}
