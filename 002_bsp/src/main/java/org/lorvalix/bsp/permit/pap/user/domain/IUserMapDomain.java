/*
 * Stores and looks up user mapping records through a transactional batch save and delete, a
 * filtered query and per-user lookups.
 */
package org.lorvalix.bsp.permit.pap.user.domain;

import java.util.List;

import org.lorvalix.bsp.permit.pap.user.data.UserMap;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.sca.transaction.Trans;

public interface IUserMapDomain {

	@Trans
	public void save(List<UserMap> inserted, List<UserMap> updated);
	
	@Trans
	public void delete(String[] userMaps);
	
	public DataSet query(ParameterSet filter);
	
	/**
	 * The implementation in UserMapDomainImpl reads the first argument as USER_ID and the second
	 * as TYPE_ID.
	 */
	public List query(String orgId,String userId);
	
	public List<String> queryUser(String userId,String typeId);
	
}
