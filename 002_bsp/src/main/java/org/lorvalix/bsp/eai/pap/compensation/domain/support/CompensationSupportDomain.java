/*
 * Default compensation service. Each method builds or identifies a Compensation entity, hands it
 * to the DAO injected through the @Reference setter, and turns the outcome into a localized
 * message instead of throwing. The DAO must be set before any method is called. Exceptions are
 * caught and logged only when debug is enabled, so callers learn of a failure from the returned
 * text alone.
 */
package org.lorvalix.bsp.eai.pap.compensation.domain.support;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.eai.pap.compensation.dao.ICompensationDao;
import org.lorvalix.bsp.eai.pap.compensation.data.Compensation;
import org.lorvalix.bsp.eai.pap.compensation.domain.ICompensationDomain;
import org.lorvalix.bsp.organization.Msg;
import org.lorvalix.bsp.util.DateUtil;
import org.lorvalix.bsp.util.uuid.UUIDGenerator;
import org.osoa.sca.annotations.Reference;

/**
 * Domain的默认实现类
 */
public class CompensationSupportDomain implements ICompensationDomain {

	private final Log logger = LogFactory.getLog(getClass());
	private ICompensationDao compensationDao;

	public ICompensationDao getCompensationDao() {
		return compensationDao;
	}

	/**
	 * 此处仅用Compensation
	 */
	@Reference
	public void setCompensationDao(ICompensationDao compensationDao) {
		this.compensationDao = compensationDao;
	}

	@Override
	public String delete(String id) {
		// Any exception from the DAO is caught here, so the method returns normally with the
		// failure message instead of propagating it.
		try {
			this.getCompensationDao().delete(id);
			return Msg.getLocaleMsg("BSP.EAI.001", "删除补偿成功");
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Deleting the compensation is failure" + e);
			}
			return Msg.getLocaleMsg("BSP.EAI.002", "删除补偿失败");
		}
	}

	@Override
	public String insert(String appCode, String webserviceAddress,
			String operation, String objectValue) {
		try {
			Compensation compensation = new Compensation();
			// Each new record gets a generated id from the UUID generator; the caller never
			// supplies one.
			compensation.setId((String)new UUIDGenerator().getNextSeqId(30));
			compensation.setAppCode(appCode);
			// Creation time is stamped from the server clock, not taken from the caller.
			compensation.setCreateTime(DateUtil.getCurrentDateTime());
			compensation.setWebserviceAddress(webserviceAddress);
			compensation.setObjectValue(objectValue);
			compensation.setOperation(operation);
			this.getCompensationDao().insert(compensation);
			return Msg.getLocaleMsg("BSP.EAI.003", "增加补偿成功");
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Creating the compensation is failure" + e);
			}
			return Msg.getLocaleMsg("BSP.EAI.004", "增加补偿失败");
		}
	}

	@Override
	public String update(String id, String appCode, String webserviceAddress,
			String operation, String objectValue) {
		try {
			Compensation compensation = new Compensation();
			compensation.setId(id);
			compensation.setAppCode(appCode);
			// An update also overwrites createTime with the current time, because the entity is
			// rebuilt from the arguments rather than loaded from storage.
			compensation.setCreateTime(DateUtil.getCurrentDateTime());
			compensation.setWebserviceAddress(webserviceAddress);
			compensation.setObjectValue(objectValue);
			compensation.setOperation(operation);
			this.getCompensationDao().update(compensation);
			return Msg.getLocaleMsg("BSP.EAI.005", "修改补偿成功");
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Updating the compensation is failure" + e);
			}
			return Msg.getLocaleMsg("BSP.EAI.006", "修改补偿失败");
		}
	}
}
