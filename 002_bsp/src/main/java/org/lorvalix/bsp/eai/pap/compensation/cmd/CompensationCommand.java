/*
 * Resends a saved remote call: the Ajax command takes an id from the request's record, loads the
 * stored compensation entry through the DAO and invokes its saved web service address and
 * operation with the saved argument object.
 */
package org.lorvalix.bsp.eai.pap.compensation.cmd;

import org.lorvalix.bsp.eai.pap.compensation.dao.ICompensationDao;
import org.lorvalix.bsp.eai.pap.compensation.data.Compensation;
import org.lorvalix.bsp.share.RPCServiceClientWapper;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;
import org.lorvalix.sca.ScaComponentFactory;

public class CompensationCommand extends BaseAjaxCommand {

	/**
	 * Looked up once per command instance from the SCA factory by interface and service name.
	 */
	private ICompensationDao compensationDao = (ICompensationDao) ScaComponentFactory
			.getService(ICompensationDao.class,
					"EaiCompensationDao/EaiCompensationDao");

	/**
	 * 执行非正确调用：按记录的补偿Id重发所保存的调用
	 */
	public void compensation() {
		// The request must carry a parameter named record holding the id.
		Record r = (Record) this.getParameterSet().get("record");
		Compensation c = compensationDao.get(r.get("id"));
		RPCServiceClientWapper.invoke(c.getWebserviceAddress(),
				c.getOperation(), c.getObjectValue());
	}

}
