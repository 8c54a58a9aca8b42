/*
 * A Runnable that inserts one SecurityLog through the audit-log DAO when an executor runs it. Any
 * exception is caught and logged at error level, so nothing escapes to the pool.
 */
package org.lorvalix.bsp.security.audit.auditlog;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.permit.audit.dao.IPubAuditLogDao;
import org.lorvalix.bsp.permit.audit.dao.PubAuditLogDao;
import org.lorvalix.bsp.permit.audit.data.SecurityLog;
import org.lorvalix.next.dao.DaoFactory;

/**
 * 安全日志写入操作类
 */
public class SecurityLogThread implements Runnable,Serializable {

	private static final long serialVersionUID = 1L;
	private static Log log = LogFactory.getLog(SecurityLogThread.class);
	
	private SecurityLog securitylog;  
	
	public SecurityLogThread(SecurityLog securitylog){
		this.securitylog = securitylog;
	}
	
	public void run() {
        try {
            logSecurityLog(securitylog);
            // After a successful insert, the pool thread sleeps 2 seconds before finishing and
            // stays occupied meanwhile. The sleep is skipped when the insert throws.
            Thread.sleep(2000);
        } catch (Exception e) {
            log.error("write log error:"+ e);
        }
    }
	
	/**
	 * Inside this method the parameter named log hides the static logger field.
	 */
	public void logSecurityLog(SecurityLog log){
		// The DAO is looked up from DaoFactory on every call, by class object.
		IPubAuditLogDao dao = (IPubAuditLogDao)DaoFactory.getDao(PubAuditLogDao.class);
		dao.insert(log);
	}

}
