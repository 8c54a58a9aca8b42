/*
 * A static audit facade called on login success and failure, on logout, and on operation
 * authorization success and failure. Each entry point does up to two independent things, switched
 * by settings read once when the class loads. When audit.useNativeMonitor is "true" it fills a
 * SecurityLog and passes it to writeLog, which queues the database insert on the shared thread
 * pool. When audit.useRemoteMonitor is "true" it builds an AccessOperEvent or LoginEvent, adds
 * organization, function, module and operation-type names looked up through the static DAOs, and
 * hands the event to EventUtils.dispatch. User details come from the current BspInfo, except on
 * failed login, where the caller supplies them.
 */
package org.lorvalix.bsp.security.audit.auditlog;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.lorvalix.bsp.organization.dao.OrganDao;
import org.lorvalix.bsp.organization.data.Organ;
import org.lorvalix.bsp.permit.audit.data.SecurityLog;
import org.lorvalix.bsp.permit.pap.function.dao.IFunctionDao;
import org.lorvalix.bsp.permit.pap.function.dao.IModuleDao;
import org.lorvalix.bsp.permit.pap.function.dao.IOperationTypeDao;
import org.lorvalix.bsp.permit.pap.function.data.Function;
import org.lorvalix.bsp.permit.pap.function.data.Module;
import org.lorvalix.bsp.permit.pap.function.data.Operation;
import org.lorvalix.bsp.permit.pap.function.data.OperationType;
import org.lorvalix.bsp.security.Msg;
import org.lorvalix.bsp.security.audit.monitor.event.AccessOperEvent;
import org.lorvalix.bsp.security.audit.monitor.event.LogType;
import org.lorvalix.bsp.security.audit.monitor.event.LoginEvent;
import org.lorvalix.bsp.security.authen.rule.IpPolicy;
import org.lorvalix.bsp.security.context.BspInfo;
import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.bsp.security.utils.SecurityConfig;
import org.lorvalix.bsp.util.DateUtil;
import org.lorvalix.bsp.util.ThreadManager;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.event.EventUtils;

public class Proxy {
	/* 是否使用远程监控 */
	private static final String isUseRemote;
	/* 是否使用本地监控 */
	private static final String isUseNative;	
	
	/**
	 * The DAOs are resolved once at class load and shared by all callers. organDao is looked up by
	 * its interface name, the other three by JDBC implementation class names.
	 */
	private static OrganDao organDao = (OrganDao)DaoFactory.getDao(OrganDao.class.getName());
	
    private static IModuleDao moduleDao = (IModuleDao) DaoFactory.getDao("org.lorvalix.bsp.permit.pap.function.dao.jdbc.ModuleJdbcDao");
    
    private static IFunctionDao functionDao = (IFunctionDao) DaoFactory.getDao("org.lorvalix.bsp.permit.pap.function.dao.jdbc.FunctionJdbcDao");
    
    private static IOperationTypeDao operationTypeDao = (IOperationTypeDao) DaoFactory.getDao("org.lorvalix.bsp.permit.pap.function.dao.jdbc.OperationTypeJdbcDao");
	
	static{
		// 是否使用远程监控。"true"表示使用远程监控
		isUseRemote = SecurityConfig.getString("audit.useRemoteMonitor");
		
		// Both flags are read only here, so later configuration changes are not seen. A missing
		// key leaves null, which switches the channel off just as any value other than "true"
		// does.
		isUseNative = SecurityConfig.getString("audit.useNativeMonitor");
	}

	/**
	 * 登录认证失败后写日志
	 * @param request
	 *            被代理的请求
	 * @param userId
	 *            用户标识
	 * @param userName
	 *            用户名
	 * @param corporationId
	 *            所属组织机构标识
	 * @param corporationName
	 *            所属组织机构名
	 * @param EventDiv
	 */
	public static void logAuthenticationFailed(HttpServletRequest request,
			String userId, String userName, String corporationId,
			String corporationName, String EventDiv) {
		// 写入安全日志
		if (isUseNative != null) {
			// The check ignores case, so "TRUE" or "True" also turns on local logging.
			if ("true".equalsIgnoreCase(isUseNative)) {
				
				SecurityLog lb  = new SecurityLog();
				// The record id is produced by getLogId below rather than by the database.
				lb.setLogId(getLogId());
				lb.setUserId(userId);
				lb.setUserName(userName);
				lb.setLoginIp(IpPolicy.getClientIP(request));
				// In this method the server field holds request.getServerName(), the host name the
				// client addressed.
				lb.setServerIp(request.getServerName());
				lb.setLogTime(DateUtil.getCurrentDateTime());
				// The event code is turned into a stored description through LogType before
				// writing.
				String logType = LogType.getDescription(EventDiv);
				lb.setLogType(logType);
				lb.setUrl(getRequestUrl(request));
				// Returns at once; the insert runs later on a pool thread, so any failure there
				// never reaches this caller.
				writeLog(lb);
			}
		}
		
		// 写入活动事件
		if (isUseRemote != null) {
			if ("true".equalsIgnoreCase(isUseRemote)) {
				AccessOperEvent e = new AccessOperEvent();
				e.setUserId(userId);
				e.setUserName(userName);
				e.setCorporationId(corporationId);
				e.setCorporationName(corporationName);
				// getSession() creates a session when none exists, so even a failed login event
				// carries a session id.
				HttpSession session = request.getSession();
				e.setSessionId(session.getId());
				e.setClient(IpPolicy.getClientIP(request));
				e.setServer(request.getServerName());
				e.setLoginTime(DateUtil.getCurDateString());
				e.setRequestId(Long.toString(Thread.currentThread().getId()));
				// Login events use the operation code "none" and a localized name taken from
				// message code BSP.SECURITY.001, with the given default text.
				e.setOperationCode("none");
				e.setOperationName(Msg.getLocaleMsg("BSP.SECURITY.001","登录"));
				e.setAccessUrl(getRequestUrl(request));
				e.setEventDiv(EventDiv);
				EventUtils.dispatch(e);
			}
		}
	}

	/**
	 * Records a logout. Every user field is read from the current BspInfo, which must therefore
	 * still be available when this runs.
	 */
	public static void logout(HttpServletRequest request,String EventDiv) {		
		BspInfo bspInfo = GetBspInfo.getBspInfo();
		// 将访问行为等安全相关日志写入数据库
		if (isUseNative != null) {
			if ("true".equalsIgnoreCase(isUseNative)) {
				SecurityLog lb  = new SecurityLog();
				lb.setLogId(getLogId());
				lb.setUserId(bspInfo.getUserId());
				lb.setUserName(bspInfo.getUserName());
				lb.setDepartmentId(bspInfo.getDepartmentOrganId());
				lb.setCorporationId(bspInfo.getCorporationOrganId());
				lb.setLoginIp(IpPolicy.getClientIP(request));
				// Here, and in both success methods, the server field is the local interface
				// address from getLocalAddr rather than the host name.
				lb.setServerIp(request.getLocalAddr());
				lb.setLogTime(DateUtil.getCurrentDateTime());
				String logType = LogType.getDescription(EventDiv);
				lb.setLogType(logType);
				lb.setUrl(getRequestUrl(request));
				writeLog(lb);
			}
		}
		
		
		// 写入活动事件
		if (isUseRemote != null) {
			if ("true".equalsIgnoreCase(isUseRemote)) {
				String departmentOrganId = bspInfo.getDepartmentOrganId();
				// A null organ id gives an empty name. A non-null id must exist in the organ
				// table, or getOrganNameByOrganId throws SystemException and no event is sent; an
				// empty-string id also throws.
				String departmentName = departmentOrganId==null? "":getOrganNameByOrganId(departmentOrganId);
				String corporationOrganId = bspInfo.getCorporationOrganId();
				String corporationName = corporationOrganId==null? "":getOrganNameByOrganId(corporationOrganId);
				LoginEvent e = new LoginEvent();
				e.setUserId(bspInfo.getUserId());
				e.setUserName(bspInfo.getUserName());
				e.setEventDiv(EventDiv);
				e.setClient(IpPolicy.getClientIP(request));
				e.setSessionId(request.getSession().getId());
				e.setServer(request.getServerName());
				e.setCert_id(bspInfo.getUserId());
				e.setOrganId(bspInfo.getEmployeeOrganId());
				e.setCorporationName(corporationName);
				e.setDepartmentName(departmentName);
				// Login time is derived from the session creation time, and logout time is the
				// current time.
				e.setLoginTime(DateUtil.format(request.getSession().getCreationTime()));
				e.setLogoutTime(DateUtil.getCurDateString());
				e.setRequestId(Long.toString(Thread.currentThread().getId()));
				e.setAccessUrl(getRequestUrl(request));
				EventUtils.dispatch(e);
			}
		}
	}

	/**
	 * 登录认证成功后写日志
	 * @param request
	 *            被代理的请求
	 * @param EventDiv
	 */
	public static void logAuthenticationOk(HttpServletRequest request,
			String EventDiv) {
		// Unlike the authorization methods, BspInfo is fetched before either flag is checked.
		BspInfo bspInfo = GetBspInfo.getBspInfo();
	
		// 将安全事件写入数据库
		if (isUseNative != null) {
			if ("true".equalsIgnoreCase(isUseNative)) {                                        
				SecurityLog lb  = new SecurityLog();
				lb.setLogId(getLogId());
				lb.setUserId(bspInfo.getUserId());
				lb.setUserName(bspInfo.getUserName());
				lb.setCorporationId(bspInfo.getCorporationOrganId());
				lb.setDepartmentId(bspInfo.getDepartmentOrganId());
				lb.setLogTime(DateUtil.getCurrentDateTime());
				String logType = LogType.getDescription(EventDiv);
				lb.setLogType(logType);
				lb.setLoginIp(IpPolicy.getClientIP(request));
				lb.setServerIp(request.getLocalAddr());
				lb.setUrl(getRequestUrl(request));
				writeLog(lb);
			}
		}
		// 写入活动事件
		if (isUseRemote != null) {
			if ("true".equalsIgnoreCase(isUseRemote)) {
				String departmentOrganId = bspInfo.getDepartmentOrganId();
				String departmentName = departmentOrganId==null?"":getOrganNameByOrganId(departmentOrganId);
				String corporationOrganId = bspInfo.getCorporationOrganId();
				String corporationName = corporationOrganId==null?"":getOrganNameByOrganId(corporationOrganId);
				AccessOperEvent e = new AccessOperEvent();
				e.setUserId(bspInfo.getUserId());
				e.setUserName(bspInfo.getUserName());
				e.setOrganId(bspInfo.getEmployeeOrganId());
				e.setCorporationId(corporationOrganId);
				e.setCorporationName(corporationName);
				e.setDepartmentName(departmentName);
				HttpSession session = request.getSession();
				e.setSessionId(session.getId());
				e.setClient(IpPolicy.getClientIP(request));
				e.setServer(request.getServerName());
				e.setRequestId(Long.toString(Thread.currentThread().getId()));
				e.setOperationCode("none");
				e.setOperationName(Msg.getLocaleMsg("BSP.SECURITY.001","登录"));
				// The access URL is the fixed path "/j_security_check/", not taken from the
				// request.
				e.setAccessUrl("/j_security_check/");
				e.setEventDiv(EventDiv);
				e.setLoginTime(DateUtil.getCurDateString());
				EventUtils.dispatch(e);
			}
		}
	}

	/**
	 * 操作权限认证成功后写日志
	 * @param request
	 *            被代理的请求
	 * @param operation
	 *            操作权限
	 */
	public static void logAuthorizationOk(HttpServletRequest request,
			Operation operation, String EventDiv) {
		
		if (isUseNative != null) {
			if ("true".equalsIgnoreCase(isUseNative)) {
				// BspInfo is fetched only inside each enabled branch, so with both channels off
				// the security context is never touched.
				BspInfo bspInfo = GetBspInfo.getBspInfo();
				SecurityLog lb  = new SecurityLog();
				lb.setLogId(getLogId());
				lb.setUserId(bspInfo.getUserId());
				lb.setUserName(bspInfo.getUserName());
				lb.setCorporationId(bspInfo.getCorporationOrganId());
				lb.setDepartmentId(bspInfo.getDepartmentOrganId());
				lb.setOperationCode(operation.getOperationCode());
				lb.setLogTime(DateUtil.getCurrentDateTime());
				lb.setLoginIp(IpPolicy.getClientIP(request));
				lb.setServerIp(request.getLocalAddr());
				String logType = LogType.getDescription(EventDiv);
				lb.setLogType(logType);
				lb.setUrl(getRequestUrl(request));
				writeLog(lb);
			}
		}
		// 写入活动事件
		if (isUseRemote != null) {
			if ("true".equalsIgnoreCase(isUseRemote)) {
				BspInfo bspInfo = GetBspInfo.getBspInfo();
				String departmentOrganId = bspInfo.getDepartmentOrganId();
				String departmentName = departmentOrganId==null? "":getOrganNameByOrganId(departmentOrganId);
				String corporationOrganId = bspInfo.getCorporationOrganId();
				String corporationName = corporationOrganId==null? "":getOrganNameByOrganId(corporationOrganId);
				
				String functionCode = operation.getFunctionCode();
				// The names form a chain: the operation's function code gives the Function, its
				// module code gives the Module, and the Module supplies both module and
				// application names.
				Function f = (Function) functionDao.get(functionCode);

				String functionName = f.getFunctionName();

				String moduleCode = f.getModuleCode();

				Module m = (Module) moduleDao.get(moduleCode);

				String moduleName = m.getModuleName();

				String appName = m.getAppName();
				
				AccessOperEvent e = new AccessOperEvent();
				e.setUserId(bspInfo.getUserId());
				e.setUserName(bspInfo.getUserName());
				e.setCorporationId(corporationOrganId);
				e.setCorporationName(corporationName);
				e.setDepartmentName(departmentName);
				// Login time is taken from the creation time of the current session.
				e.setLoginTime(DateUtil.format(request.getSession().getCreationTime()));
				e.setOrganId(bspInfo.getEmployeeOrganId());
				HttpSession session = request.getSession();
				e.setSessionId(session.getId());
				e.setClient(IpPolicy.getClientIP(request));
				e.setServer(request.getServerName());
				e.setRequestId(Long.toString(Thread.currentThread().getId()));
				e.setAppName(appName);
				e.setModuleName(moduleName);
				e.setFunctionName(functionName);
				e.setOperationCode(operation.getOperationCode());
				e.setOperationName(operation.getOperationName());
				
				String operationTypeCode = operation.getOperationTypeCode();

				// The operation type name defaults to "". It is looked up only for a non-empty
				// code and stays "" when the DAO returns null.
				String operationType = "";

				if(operationTypeCode!=null&&!"".equals(operationTypeCode)){
					OperationType op = (OperationType) operationTypeDao.get(operationTypeCode);
					if(op!=null){
						operationType =op.getOperationTypeName();
					}
				}
				e.setOperationType(operationType);
				e.setAccessUrl(getRequestUrl(request));
				e.setEventDiv(EventDiv);
				EventUtils.dispatch(e);
			}
		}
	}

	/**
	 * 操作权限认证失败后写日志
	 * @param request
	 *            被代理的请求
	 * @param operation
	 *            操作权限
	 * @param EventDiv
	 */
	public static void logAuthorizationFailed(HttpServletRequest request,
			Operation operation, String EventDiv) {
		// 将操作失败的安全事件写入数据库
		if (isUseNative != null) {
			if ("true".equalsIgnoreCase(isUseNative)) {
				BspInfo bspInfo = GetBspInfo.getBspInfo();
				SecurityLog lb  = new SecurityLog();
				lb.setLogId(getLogId());
				lb.setUserId(bspInfo.getUserId());
				lb.setUserName(bspInfo.getUserName());
				lb.setCorporationId(bspInfo.getCorporationOrganId());
				lb.setDepartmentId(bspInfo.getDepartmentOrganId());
				lb.setOperationCode(operation.getOperationCode());
				lb.setLogTime(DateUtil.getCurrentDateTime());
				lb.setLoginIp(IpPolicy.getClientIP(request));
				// Like the failed-login case, this uses getServerName for the server field.
				lb.setServerIp(request.getServerName());
				String logType = LogType.getDescription(EventDiv);
				lb.setLogType(logType);
				lb.setUrl(getRequestUrl(request));
				writeLog(lb);
			}
		}
		// 写入活动事件
		if (isUseRemote != null) {
			if ("true".equalsIgnoreCase(isUseRemote)) {
				
		
				BspInfo bspInfo = GetBspInfo.getBspInfo();
				String departmentOrganId = bspInfo.getDepartmentOrganId();
				String departmentName = departmentOrganId==null?"":getOrganNameByOrganId(departmentOrganId);
				String corporationOrganId = bspInfo.getCorporationOrganId();
				String corporationName = corporationOrganId==null?"":getOrganNameByOrganId(corporationOrganId);
				
				// Builds the same function and module lookup chain as logAuthorizationOk, with
				// identical event fields.
				String functionCode = operation.getFunctionCode();

				Function f = (Function) functionDao.get(functionCode);

				String functionName = f.getFunctionName();

				String moduleCode = f.getModuleCode();

				Module m = (Module) moduleDao.get(moduleCode);

				String moduleName = m.getModuleName();

				String appName = m.getAppName();
				
				AccessOperEvent e = new AccessOperEvent();
				e.setUserId(bspInfo.getUserId());
				e.setUserName(bspInfo.getUserName());
				e.setCorporationId(corporationOrganId);
				e.setCorporationName(corporationName);
				e.setDepartmentName(departmentName);
				e.setLoginTime(DateUtil.format(request.getSession().getCreationTime()));
				e.setOrganId(bspInfo.getEmployeeOrganId());
				HttpSession session = request.getSession();
				e.setSessionId(session.getId());
				e.setClient(IpPolicy.getClientIP(request));
				e.setServer(request.getServerName());
				e.setRequestId(Long.toString(Thread.currentThread().getId()));
				e.setAppName(appName);
				e.setModuleName(moduleName);
				e.setFunctionName(functionName);
				e.setOperationCode(operation.getOperationCode());
				e.setOperationName(operation.getOperationName());
				
				String operationTypeCode = operation.getOperationTypeCode();

				String operationType = "";

				if(operationTypeCode!=null&&!"".equals(operationTypeCode)){
					OperationType op = (OperationType) operationTypeDao.get(operationTypeCode);
					if(op!=null){
						operationType =op.getOperationTypeName();
					}
				}
				e.setOperationType(operationType);
				e.setAccessUrl(getRequestUrl(request));
				e.setEventDiv(EventDiv);
				EventUtils.dispatch(e);
			}
		}

	}
	
	
	/**
	 * Queues the task on the shared executor from ThreadManager and returns without waiting for
	 * the insert.
	 */
	public static void writeLog(final SecurityLog log) {
		ThreadManager.getThreadPool().getThreadPoolExecutor().execute(new SecurityLogThread(log)); 
	}
	/**
	 * 得到数据库中主键 缺点:logId不能保证唯一
	 * @return String
	 */
	private static String getLogId() {
		// Builds 30 decimal digits, each being Math.random()*10 truncated to 0–9. Because the
		// result is a string, leading zeros are kept, e.g. "0472…" stays 30 characters long.
		StringBuffer logId = new StringBuffer();
		for (int i = 0; i < 30; i++) {
			logId.append((int) (Math.random() * 10));
		}
		return logId.toString();
	}
	
	/**
	 * 获取请求路径（去掉开头的字符），带查询串
	 * @param request
	 * @return 请求路径
	 */
	private static String getRequestUrl(HttpServletRequest request) {
		// Joins servlet path, optional path info and, when the query string is non-blank, "?" plus
		// the query, then drops the first character. Example: servlet path "/app.do", no path
		// info, query "id=5" gives "app.do?id=5".
		String pathInfo = request.getPathInfo();
		String queryString = request.getQueryString();
		String uri = request.getServletPath()
				+ (pathInfo == null ? "" : pathInfo)
				+ ((queryString == null || queryString.trim().equals("")) ? ""
						: "?" + queryString);

		// Precondition: the joined path is non-empty, since substring(1) on an empty string throws
		// StringIndexOutOfBoundsException.
		return uri.substring(1);
	}
	
	/**
	 * 通过organId获取机构名称（组织机关、单位的组织机构码是数据的主键，具有唯一性
	 * 通过该编码来查找对应的组织机关、单位的名称）
	 * @param organId 组织机构码
	 * @return 组织机构名称
	 */
	public static String getOrganNameByOrganId(final String organId){
		// A null or empty id throws SystemException with localized title and detail. Callers in
		// this class handle null themselves but pass empty strings through to this check.
		if (organId == null||organId.equals("")) {
			throw new SystemException(Msg.getLocaleMsg("BSP.SHARE.004","数据错误"),
					Msg.getLocaleMsg("BSP.SHARE.005","传递的参数不能为空！"));
		}
		// An id that is not in the organ table also throws, with the id passed as message
		// parameter {0}.
		Organ o = (Organ) organDao.get(organId);
		if (o == null) {
			throw new SystemException(Msg.getLocaleMsg("BSP.SHARE.004","数据错误"),Msg.getLocaleMsg("BSP.SHARE.006","系统中不存在组织内码为{0}的数据！",
					new Object[] { organId }));
		}
		return o.getOrganName();
	}
}
