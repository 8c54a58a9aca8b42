/*
 * Supplies tree data for function selection from a ParameterSet.
 */
package org.lorvalix.bsp.permit.pap.function.domain;

import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;

public interface IFunctionSelectTreeDomain {

	public DataSet getTreeData(ParameterSet pSet);
}
