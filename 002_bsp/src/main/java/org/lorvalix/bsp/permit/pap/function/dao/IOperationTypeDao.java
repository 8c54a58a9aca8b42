/*
 * Declares operation-type data access using only the inherited BaseCURD<OperationType> methods.
 */
package org.lorvalix.bsp.permit.pap.function.dao;

import org.lorvalix.bsp.permit.pap.function.data.OperationType;
import org.lorvalix.next.dao.BaseCURD;

public interface IOperationTypeDao extends BaseCURD<OperationType> {
}
