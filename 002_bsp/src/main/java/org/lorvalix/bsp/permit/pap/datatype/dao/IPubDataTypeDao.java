/*
 * DAO contract for data types: base CRUD plus batch save of a list.
 */
package org.lorvalix.bsp.permit.pap.datatype.dao;

import java.util.List;

import org.lorvalix.next.dao.BaseCURD;

public interface IPubDataTypeDao extends BaseCURD<PubDataType> {
	public void save(List<PubDataType> dataTypes);
}
