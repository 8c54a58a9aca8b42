/*
 * Static lookups for the user, role, operation, proxy and online-session services. Most getters
 * ask ScaComponentFactory for a component by interface and a "Name/Name" service name. The app,
 * online and user-mapping getters instead ask DaoFactory for a JDBC DAO class. Nothing is cached
 * here, so every call repeats the lookup.
 */
package org.lorvalix.bsp.security.data;

import org.lorvalix.bsp.eai.pap.user.domain.IUserSsoDomain;
import org.lorvalix.bsp.permit.pap.function.dao.IAppDao;
import org.lorvalix.bsp.permit.pap.function.dao.jdbc.AppJdbcDao;
import org.lorvalix.bsp.permit.pap.function.domain.IOperationDomain;
import org.lorvalix.bsp.permit.pap.role.dao.IRoleDao;
import org.lorvalix.bsp.permit.pap.role.dao.IRoleTargetDao;
import org.lorvalix.bsp.permit.pap.role.domain.IRoleDomain;
import org.lorvalix.bsp.permit.pap.user.dao.IUserDao;
import org.lorvalix.bsp.permit.pap.user.dao.IUserEmployeeDao;
import org.lorvalix.bsp.permit.pap.user.dao.IUserMapDao;
import org.lorvalix.bsp.permit.pap.user.dao.jdbc.UserMapJdbcDao;
import org.lorvalix.bsp.permit.pap.user.domain.IUserDomain;
import org.lorvalix.bsp.permit.pap.userproxy.dao.IUserProxyDao;
import org.lorvalix.bsp.permit.pap.userproxy.domain.IProxy;
import org.lorvalix.bsp.security.audit.online.dao.IOnlineDao;
import org.lorvalix.bsp.security.audit.online.dao.jdbc.OnlineJdbcDao;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 获取用户、角色、权限相关的服务组件和数据访问对象
 */
public class GetUser {

	public static IUserDomain getUserDomain() {
		// Each lookup pairs an interface with a component name. The two must agree, or the cast
		// fails at run time.
		return (IUserDomain) ScaComponentFactory.getService(IUserDomain.class, "UserDomain/UserDomain");
	}

	public static IUserDao getUserDao() {
		return (IUserDao) ScaComponentFactory.getService(IUserDao.class, "UserDao/UserDao");
	}

	public static IUserEmployeeDao getUserEmployeeDao() {
		return (IUserEmployeeDao) ScaComponentFactory.getService(IUserEmployeeDao.class,
				"UserEmployeeDao/UserEmployeeDao");
	}

	public static IRoleDao getRoleDao() {
		return (IRoleDao) ScaComponentFactory.getService(IRoleDao.class, "RoleDao/RoleDao");
	}

	public static IRoleDomain getRoleDomain() {
		return (IRoleDomain) ScaComponentFactory.getService(IRoleDomain.class, "RoleDomain/RoleDomain");
	}

	public static IRoleTargetDao getRoleTargetDao() {
		// Unlike its neighbours, this service name uses the JDBC class name "RoleTargetJdbcDao".
		return (IRoleTargetDao) ScaComponentFactory.getService(IRoleTargetDao.class,
				"RoleTargetJdbcDao/RoleTargetJdbcDao");
	}

	public static IOperationDomain getOperationDomain() {
		// AccessDecisionManagerImpl calls this on every access check to find the operations that
		// match a URL.
		return (IOperationDomain) ScaComponentFactory.getService(IOperationDomain.class,
				"OperationDomain/OperationDomain");
	}

	public static IProxy getProxyDomain() {
		return (IProxy) ScaComponentFactory.getService(IProxy.class, "ProxyDomain/ProxyDomain");
	}

	public static IUserProxyDao getUserProxyDao() {
		return (IUserProxyDao) ScaComponentFactory.getService(IUserProxyDao.class, "UserProxyDao/UserProxyDao");
	}

	public static IUserSsoDomain getUserSsoDomain() {
		// The component is named with an "Eai" prefix and comes from the eai package, not permit.
		return (IUserSsoDomain) ScaComponentFactory.getService(IUserSsoDomain.class,
				"EaiUserSsoDomain/EaiUserSsoDomain");
	}

	public static IAppDao getAppDao() {
		// The lookup is by implementation class, and the result is cast to the interface.
		return (IAppDao) DaoFactory.getDao(AppJdbcDao.class);
	}

	public static IOnlineDao getOnlineDao() {
		return (IOnlineDao) DaoFactory.getDao(OnlineJdbcDao.class);
	}

	/**
	 * 用户映射（如证书与用户的对应关系）的数据访问对象
	 */
	public static IUserMapDao getUserMapping() {
		// This returns the user-mapping DAO, looked up through DaoFactory like the two getters
		// above.
		return (IUserMapDao) DaoFactory.getDao(UserMapJdbcDao.class);
	}
}
