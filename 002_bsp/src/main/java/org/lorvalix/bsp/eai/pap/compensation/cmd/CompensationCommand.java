/*
 * Ajax action that replays a recorded call: it takes the address, operation and payload from the
 * posted record and invokes that web service through the RPC client wrapper.
 */
package org.lorvalix.bsp.eai.pap.compensation.cmd;

import org.lorvalix.bsp.share.RPCServiceClientWapper;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;

public class CompensationCommand extends BaseAjaxCommand {

	/**
	 * 执行非正确调用
	 */
	public void compensation() {
		Record r = (Record) this.getParameterSet().get("record");
		RPCServiceClientWapper.invoke((String) r.get("webserviceAddress"),
				(String) r.get("operation"), (String) r.get("objectValue"));
	}

}
