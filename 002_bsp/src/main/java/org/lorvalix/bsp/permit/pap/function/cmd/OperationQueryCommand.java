/*
 * Query command that returns operation rows through the operation adapter, plus the current user's
 * operations paged from the request.
 */
package org.lorvalix.bsp.permit.pap.function.cmd;

import org.lorvalix.bsp.permit.pap.function.adapter.OperationAdapter;
import org.lorvalix.bsp.permit.pap.function.domain.IOperationDomain;
import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.ScaComponentFactory;

public class OperationQueryCommand extends BaseQueryCommand {

	private IOperationDomain operationDomain = ScaComponentFactory.getService(IOperationDomain.class,
	"OperationDomain/OperationDomain");

	public DataSet execute() {
		return OperationAdapter.query(getParameterSet());
	}

	/**
	 * 取得用户的功能权限
	 */
	public DataSet getFunctionAuthorities() {
		// The user id comes from the current security context, not from request parameters.
		String userId = GetBspInfo.getBspInfo().getUserId();
		ParameterSet parameterSet = this.getParameterSet();
		int pageSize = parameterSet.getPageLimit();
		// Paging start and limit are taken from the request's parameter set and passed to the
		// domain.
		return operationDomain.getOperationsByUserId(userId, parameterSet.getPageStart(), pageSize);
	}
}
