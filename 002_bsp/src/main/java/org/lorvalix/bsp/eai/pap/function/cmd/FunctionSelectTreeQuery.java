/*
 * Tree-data query for picking business functions. It forwards the whole request parameter set to
 * the tree domain obtained from the SCA factory and returns the data set that domain builds.
 */
package org.lorvalix.bsp.eai.pap.function.cmd;

import org.lorvalix.bsp.eai.pap.function.domain.IFunctionSelectTreeDomain;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 业务功能树选择
 * 
 */
public class FunctionSelectTreeQuery extends BaseQueryCommand {
	private IFunctionSelectTreeDomain functionPermitTreeDomain = (IFunctionSelectTreeDomain) ScaComponentFactory
			.getService(IFunctionSelectTreeDomain.class,
					"EaiFunctionSelectTreeDomain/EaiFunctionSelectTreeDomain");

	@Override
	public DataSet execute() {
		return this.functionPermitTreeDomain.getTreeData(this
				.getParameterSet());
	}

}
