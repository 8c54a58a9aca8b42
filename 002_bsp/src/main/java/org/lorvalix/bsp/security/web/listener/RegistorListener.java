/*
 * A servlet used for its init step: when the container initialises it, it reads class names from
 * BspConfig, creates each one by reflection and attaches the instances as listeners or dispatchers
 * to domain services looked up through ScaComponentFactory. Organisation and user listeners and
 * dispatchers are registered in every init, while the five EAI dispatchers are added only when the
 * isUseEAI security setting is "true". init also clears the online-user records, publishes an ACL
 * provider as a servlet-context attribute, may start a remote security monitor and stores the web
 * root's real path in BspConstants. service is empty.
 */
package org.lorvalix.bsp.security.web.listener;

import java.io.IOException;
import java.util.List;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.eai.pap.function.domain.IFunctionDispatcher;
import org.lorvalix.bsp.eai.pap.function.domain.IFunctionDomain;
import org.lorvalix.bsp.eai.pap.function.domain.IModuleDispatcher;
import org.lorvalix.bsp.eai.pap.function.domain.IModuleDomain;
import org.lorvalix.bsp.eai.pap.function.domain.IOperationDispatcher;
import org.lorvalix.bsp.eai.pap.function.domain.IOperationDomain;
import org.lorvalix.bsp.eai.pap.role.domain.IRoleDispatcher;
import org.lorvalix.bsp.eai.pap.role.domain.IRoleDomain;
import org.lorvalix.bsp.eai.pap.user.domain.IEaiUserDispatcher;
import org.lorvalix.bsp.organization.domain.IStruDispatcher;
import org.lorvalix.bsp.organization.domain.IStruDomain;
import org.lorvalix.bsp.organization.domain.OrganListener;
import org.lorvalix.bsp.permit.menu.domain.IGetMenuTypeByRule;
import org.lorvalix.bsp.permit.menu.domain.IMenuTypeDomain;
import org.lorvalix.bsp.permit.pap.user.domain.IUserDispatcher;
import org.lorvalix.bsp.permit.pap.user.domain.IUserDomain;
import org.lorvalix.bsp.permit.pap.user.domain.IUserListenter;
import org.lorvalix.bsp.permit.pap.user.domain.IUserRoleListener;
import org.lorvalix.bsp.permit.tag.permit.ACLProviderImpl;
import org.lorvalix.bsp.security.audit.online.domain.IOnline;
import org.lorvalix.bsp.security.utils.SecurityConfig;
import org.lorvalix.bsp.util.BspConfig;
import org.lorvalix.bsp.util.BspConstants;
import org.lorvalix.next.monitor.Monitor;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 注册监听器。完成对机构、用户监听器的注册。
 * 
 */
public class RegistorListener implements Servlet {

	private static Log log = LogFactory.getLog(RegistorListener.class);

	// 机构监听器
	private static final String STRU_LISTENER = "struListener";
	// 机构派发器
	private static final String STRU_DISPACHER = "struDispacher";
	// 用户派发器
	private static final String USER_DISPACHER = "userDispacher";
	// 用户监听器
	private static final String USER_LISTENER = "userListener";
	// 用户所属角色监听器
	private static final String USER_ROLE_LISTENER = "userRoleListener";
	// 角色派发器
	private static final String EAI_ROLE_DISPACHER = "eaiRoleDispacher";
	// 模块派发器
	private static final String EAI_MODULE_DISPACHER = "eaiModuleDispacher";
	// 功能点派发器
	private static final String EAI_FUNCTION_DISPACHER = "eaiFunctionDispacher";
	// 操作派发器
	private static final String EAI_OPERATION_DISPACHER = "eaiOperationDispacher";
	// EAI用户派发器
	private static final String EAI_USER_DISPACHER = "eaiUserDispacher";
	// 根据用户获取menuType
	private static final String MENU_TYPE_BY_RULE = "menuTypeByRule";
	/**
	 * Read once, when the servlet instance is created; init compares its trimmed value with
	 * "true".
	 */
	private String isUseEAI = SecurityConfig.getString("isUseEAI"); 
	/**
	 * Looked up during construction, before init runs, so deleteRedundancyOnlineData can use it.
	 */
	private IOnline onlineDomain=(IOnline)ScaComponentFactory.getService(IOnline.class, "pubOnline/pubOnline");
	/**
	 * 注册机构监听器
	 */
	@SuppressWarnings("unchecked")
	private void registorStruListener() {
		// Each list entry is a fully qualified class name, and an empty list registers nothing. A
		// name that cannot be instantiated aborts init through the RuntimeException thrown by
		// instance.
		List struList = BspConfig.getList(STRU_LISTENER);
		for (int i = 0; i < struList.size(); i++) {
			OrganListener struLi =(OrganListener) instance((String) struList.get(i));
			// The domain service is fetched again on every iteration, and each new listener is
			// added to it in list order.
			IStruDomain struDomain=(IStruDomain) ScaComponentFactory.getService(IStruDomain.class, "StruDomain/StruDomain");
			struDomain.addOrganListener(struLi);
		}
	}

	/**
	 * 注册机构派发器
	 */
	@SuppressWarnings("unchecked")
	private void registorStruDispacher() {
		List desDispacherList = BspConfig.getList(STRU_DISPACHER);
		for (int i = 0; i < desDispacherList.size(); i++) {
			// Follows the same pattern as the organisation listeners: one new instance per
			// configured name, attached to the StruDomain service.
			IStruDispatcher struDes = (IStruDispatcher) instance((String) desDispacherList.get(i));
			IStruDomain struDomain=(IStruDomain) ScaComponentFactory.getService(IStruDomain.class, "StruDomain/StruDomain");
			struDomain.addStruDispacher(struDes);
		}
	}

	/**
	 * 注册用户派发器
	 */
	@SuppressWarnings("unchecked")
	private void registorUserDispacher() {
		List desDispacherList = BspConfig.getList(USER_DISPACHER);
		for (int i = 0; i < desDispacherList.size(); i++) {
			IUserDispatcher userDispatcher = (IUserDispatcher) instance((String) desDispacherList.get(i));
			// User dispatchers go to the UserDomain service, which also receives the user
			// listeners and user-role listeners registered later in init.
			IUserDomain userDomain=(IUserDomain) ScaComponentFactory.getService(IUserDomain.class, "UserDomain/UserDomain");
			userDomain.addUserDispatcher(userDispatcher);
		}
	}
	
	/**
	 * 注册EAI角色派发器
	 */
	private void registorEaiRoleDispacher() {
		String eaiRoleDispacher = BspConfig.getString(EAI_ROLE_DISPACHER);
		// The EAI keys each hold a single class name, not a list, so at most one role dispatcher
		// is registered; a null value skips registration.
		if (eaiRoleDispacher != null) {
			IRoleDispatcher roleDispatcher = (IRoleDispatcher) instance(eaiRoleDispacher);
			IRoleDomain roleDomain=(IRoleDomain) ScaComponentFactory.getService(IRoleDomain.class, "EaiRoleDomain/EaiRoleDomain");
			roleDomain.addRoleDispatcher(roleDispatcher);
		}
	}
	
	/**
	 * 注册EAI用户派发器
	 */
	private void registorEaiUserDispacher() {
		String eaiUserDispacher = BspConfig.getString(EAI_USER_DISPACHER);
		if (eaiUserDispacher != null) {
			IEaiUserDispatcher eaiUserDispatcher = (IEaiUserDispatcher) instance(eaiUserDispacher);
			// Uses the EAI package's IUserDomain, not the permit IUserDomain imported above, under
			// the EaiUserDomain service name.
			org.lorvalix.bsp.eai.pap.user.domain.IUserDomain eaiUserDomain=(org.lorvalix.bsp.eai.pap.user.domain.IUserDomain) ScaComponentFactory.getService(org.lorvalix.bsp.eai.pap.user.domain.IUserDomain.class, "EaiUserDomain/EaiUserDomain");
			eaiUserDomain.addUserDispatcher(eaiUserDispatcher);
		}
	}

	/**
	 * 注册EAI模块派发器
	 */
	private void registorEaiModuleDispacher() {
		String eaiModuleDispacher = BspConfig.getString(EAI_MODULE_DISPACHER);
		if (eaiModuleDispacher != null) {
			IModuleDispatcher moduleDispatcher = (IModuleDispatcher) instance(eaiModuleDispacher);
			IModuleDomain moduleDomain=(IModuleDomain) ScaComponentFactory.getService(IModuleDomain.class, "EaiModuleDomain/EaiModuleDomain");
			moduleDomain.addModuleDispatcher(moduleDispatcher);
		}
	}
	
	/**
	 * 注册EAI功能点派发器
	 */
	private void registorEaiFunctionDispacher() {
		String eaiFunctionDispacher = BspConfig.getString(EAI_FUNCTION_DISPACHER);
		if (eaiFunctionDispacher != null) {
			IFunctionDispatcher functionDispatcher = (IFunctionDispatcher) instance(eaiFunctionDispacher);
			IFunctionDomain functionDomain=(IFunctionDomain) ScaComponentFactory.getService(IFunctionDomain.class, "EaiFunctionDomain/EaiFunctionDomain");
			functionDomain.addFunctionDispatcher(functionDispatcher);
		}
	}
	
	/**
	 * 注册EAI操作派发器
	 */
	private void registorEaiOperationDispacher() {
		String eaiOperationDispacher = BspConfig.getString(EAI_OPERATION_DISPACHER);
		if (eaiOperationDispacher != null) {
			IOperationDispatcher operationDispatcher = (IOperationDispatcher) instance(eaiOperationDispacher);
			IOperationDomain operationDomain=(IOperationDomain) ScaComponentFactory.getService(IOperationDomain.class, "EaiOperationDomain/EaiOperationDomain");
			operationDomain.addOperationDispatcher(operationDispatcher);
		}
	}

	/**
	 * 注册用户监听器
	 */
	@SuppressWarnings("unchecked")
	private void registorUserListener() {
		List struList = BspConfig.getList(USER_LISTENER);
		for (int i = 0; i < struList.size(); i++) {
			// Despite the variable names, these entries are user listeners, attached through
			// addUserListenter.
			IUserListenter struLi = (IUserListenter) instance((String) struList.get(i));
			IUserDomain userDomain=(IUserDomain) ScaComponentFactory.getService(IUserDomain.class, "UserDomain/UserDomain");
			userDomain.addUserListenter(struLi);
		}
	}
	
	/**
	 * 用户所属角色监听器
	 */
	@SuppressWarnings("unchecked")
	private void registorUserRoleListener() {
		List struList = BspConfig.getList(USER_ROLE_LISTENER);
		for (int i = 0; i < struList.size(); i++) {
			IUserRoleListener struLi = (IUserRoleListener) instance((String) struList.get(i));
			IUserDomain userDomain=(IUserDomain) ScaComponentFactory.getService(IUserDomain.class, "UserDomain/UserDomain");
			userDomain.addUserRoleListenter(struLi);
		}
	}
	

	/**
	 * 注册根据规则获取menuType的实现
	 */
	private void registorGetMenuTypeByRule() {
		String getMenuTypeByRuleClass = BspConfig.getString(MENU_TYPE_BY_RULE);
		// At most one menu-type rule implementation is registered, and only when the key has a
		// value.
		if(getMenuTypeByRuleClass != null){
			IGetMenuTypeByRule getMenuTypeByRule =(IGetMenuTypeByRule) instance(getMenuTypeByRuleClass);
			IMenuTypeDomain menuTypeDomainService = (IMenuTypeDomain) ScaComponentFactory.getService(IMenuTypeDomain.class, "MenuTypeDomain/MenuTypeDomain");
			menuTypeDomainService.addMenuTypeByRule(getMenuTypeByRule);
		}
	}

	/**
	 * 实例化对象的方法
	 */
	private Object instance(String className) {
		Object o = null;
		try {
			// The class needs a no-argument constructor the code can reach and must be visible to
			// this class's own class loader.
			o = RegistorListener.class.getClassLoader().loadClass(className).newInstance();
		} catch (Exception e) {
			if (log.isErrorEnabled()) {
				log.error("instance exception:" + e);
			}
			// Any load or construction failure is logged and rethrown unchecked. The exception
			// propagates out of init and stops the remaining registrations.
			throw new RuntimeException(e);
		}
		return o;
	}

	@Override
	public void destroy() {
	}

	@Override
	public ServletConfig getServletConfig() {
		// No config is kept, so this returns null even after init.
		return null;
	}

	@Override
	public String getServletInfo() {
		return null;
	}

	/**
	 * 注册配置的监听器
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		// The steps run in sequence, so an exception in any registration skips every later step,
		// including the ACL provider and the context path.
		registorStruListener();
		registorStruDispacher();
		registorUserDispacher();
		// Only the trimmed string "true" enables EAI: " true " passes, but "TRUE" does not.
		if (isUseEAI!=null && isUseEAI.trim().equals("true")) {
			registorEaiRoleDispacher();
			registorEaiUserDispacher();
			registorEaiModuleDispacher();
			registorEaiFunctionDispacher();
			registorEaiOperationDispacher();
		}
		registorUserListener();
		//删除pub_online表中的冗余数据
		deleteRedundancyOnlineData();
		aclProviderInit(config);
		registroSecurityMonitor();
		registorGetMenuTypeByRule();
		registorUserRoleListener();
		setServletContextPath(config);
		
	}
	private void aclProviderInit(ServletConfig config){
		ACLProviderImpl provider = new ACLProviderImpl();
		// Stored under the context attribute name acl.provider, where other components of the same
		// web application can read it.
		config.getServletContext().setAttribute("acl.provider", provider);
	}
	
	private void setServletContextPath(ServletConfig config) {
		// Overwrites a shared static field with the filesystem path of the web root. getRealPath
		// may return null when the application is not deployed as an expanded directory.
		BspConstants.CONTEXT_REAL_PATH = config.getServletContext().getRealPath("");
	}
	
	/**
	 * Requests are not handled here; the servlet is used for its init work.
	 */
	@Override
	public void service(ServletRequest request, ServletResponse response) throws ServletException, IOException {

	}

	/**
	 * 删除pub_online表中的冗余数据
	 */
	private void deleteRedundancyOnlineData(){	
		// A failed delete is logged without its exception and does not stop init.
		try {
			onlineDomain.deleteAll();
		} catch (Exception e) {
			log.error("delete pub_online failure!");
		}
	}
	
	private void registroSecurityMonitor() {
		String isUseRemoteMonitor = SecurityConfig.getString("audit.useRemoteMonitor");
		// Unlike isUseEAI, this value is not trimmed, so only exactly "true" starts the monitor.
		if (isUseRemoteMonitor != null && "true".equals(isUseRemoteMonitor)) {
			Monitor monitor = (Monitor) ScaComponentFactory.getService(Monitor.class, "securityMonitor/securityMonitor");
			// Started once per init; destroy does nothing, so it does not stop the monitor.
			monitor.start();
			System.out.println("SecurityMonitor started...");
		}
	}
}
