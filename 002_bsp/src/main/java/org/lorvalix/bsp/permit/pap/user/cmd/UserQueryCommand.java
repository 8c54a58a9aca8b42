/*
 * Supplies the data sets for the user screens: users under an organization tree node, roles a
 * target user can still receive or already holds, data permits, and data-type object values. The
 * role methods compare the ids from roleTargetDao.getRoleByUserId with the roles
 * userDomain.getUserAbleRoles offers. Tree-driven queries take a nodeType parameter, which must be
 * present, and the value "isRoot" switches to system-level users.
 */
package org.lorvalix.bsp.permit.pap.user.cmd;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.bsp.permit.pap.datatype.dao.IPubDataTypeDao;
import org.lorvalix.bsp.permit.pap.datatype.dao.PubDataType;
import org.lorvalix.bsp.permit.pap.role.dao.IRoleTargetDao;
import org.lorvalix.bsp.permit.pap.role.data.Role;
import org.lorvalix.bsp.permit.pap.user.dao.IUserDao;
import org.lorvalix.bsp.permit.pap.user.domain.IUserDomain;
import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.ScaComponentFactory;

public class UserQueryCommand extends BaseQueryCommand{
	private IUserDomain userDomain=ScaComponentFactory.getService(IUserDomain.class,"UserDomain/UserDomain");
	private IUserDao userDao =(IUserDao)DaoFactory.getDao("org.lorvalix.bsp.permit.pap.user.dao.jdbc.UserJdbcDao");
	private IPubDataTypeDao pubDataTypeDao =(IPubDataTypeDao)DaoFactory.getDao("org.lorvalix.bsp.permit.pap.datatype.dao.PubDataTypeDao");
	private IRoleTargetDao roleTargetDao = (IRoleTargetDao)DaoFactory.getDao("org.lorvalix.bsp.permit.pap.role.dao.jdbc.RoleTargetJdbcDao");
	
	public DataSet queryUserByOrgan(){
		ParameterSet ps=this.getParameterSet();
		String nodeType = (String)ps.get("nodeType");
		// The root node lists system users. Any other node lists users under the given organId.
		if(nodeType.equals("isRoot")){//如果是获取根节点
			return userDomain.querySysUser();
		}else{//获取root节点以外的
			String organId=(String)ps.get("organId");
			return userDomain.getUnderlingUserByOrgan(organId);
		}
	}
	/**
	 * 获取可以被当前用户授权的角色集合
	 * @return
	 */
	public DataSet getUserAbleRoles(){
		String userId=(String)this.getParameterSet().getParameter("TARGET");
		boolean isAdmin = GetBspInfo.getBspInfo().isAdmin();
		DataSet buff=new DataSet();
		List<Role> ableRoles = userDomain.getUserAbleRoles();
		List<String> roles = roleTargetDao.getRoleByUserId(userId);
		String tmpRole = null;
		Role role = null;
		for(int i=0;i<roles.size();i++){
			tmpRole = roles.get(i);
			for(int j=0;j<ableRoles.size();j++){
				role = ableRoles.get(j);
				// A null held-role id matches nothing.
				if(tmpRole!=null&&role.getRoleId().equals(tmpRole)){
					ableRoles.remove(role);
				}
			}
		}
		buff.fromListBean(ableRoles);
		// Marks roleId as the record id, so the client can key rows by role.
		buff.getMetaData().setIdProperty("roleId");
		return buff;
	}
	
	
	/**
	 * 获取目标用户已被授予的角色集合
	 * @return
	 */
	public DataSet getUserAssignedRoles(){
		String userId=(String)this.getParameterSet().getParameter("TARGET");
		List<Role> ableRoles = userDomain.getUserAbleRoles();
		List<String> roles = roleTargetDao.getRoleByUserId(userId);
		List<Role> newRoles = new ArrayList<Role>();
		DataSet buff=new DataSet();
		String tmpRole = null;
		Role role = null;
		for(int i=0;i<roles.size();i++){
			tmpRole = roles.get(i);
			for(int j=0;j<ableRoles.size();j++){
				role = ableRoles.get(j);
				if(tmpRole!=null&&role.getRoleId().equals(tmpRole)){
					newRoles.add(role);
				}
			}
		}
		buff.fromListBean(newRoles);
		buff.getMetaData().setIdProperty("roleId");
		return buff;
	}
	
	public DataSet queryUserDataPermit(){
		ParameterSet ps=this.getParameterSet();
		return userDomain.queryUserDataPermit(ps);		
	}
	
	public DataSet queryUsers(){
		ParameterSet ps=this.getParameterSet();
		return userDomain.queryUsers(ps);
	}
	
	public DataSet getObjectValue(){
		// The dataType parameter is a code used to load the full data-type definition before
		// querying its values.
		String code=(String)this.getParameter("dataType");
		PubDataType pub=(PubDataType)pubDataTypeDao.get(code);
		ParameterSet ps=this.getParameterSet();
		return userDomain.getObjectValue(pub, ps);
	}
	/**
	 * 根据角色ID获取用户
	 */
	public DataSet getUserByRoleId(){
		ParameterSet ps=this.getParameterSet();
		String roleId=(String)ps.getParameter("roleId");
		String organId = (String)ps.getParameter("organId");
		// Uses the same root rule as queryUserByOrgan. At the root, organId is not used.
		String nodeType = (String)ps.get("nodeType");
		if(nodeType.equals("isRoot")){//如果是获取根节点
			return userDomain.getSysuerAssignedRoleId(roleId);
		}else{//获取root节点以外的
			return userDao.getUsersByRoleId(roleId, organId);
		}
	}
}
