/*
 * Service contract for creating, changing and removing compensation records. Each method is marked
 * @Trans and returns a message string.
 */
package org.lorvalix.bsp.eai.pap.compensation.domain;

import org.lorvalix.sca.transaction.Trans;

/**
 * Domain 接口，exposed业务接口。
 */
public interface ICompensationDomain {	
	
	@Trans
	public String insert(String appCode,String webserviceAddress,
			String operation, String objectValue);	
	
	@Trans
	public String update(String id, String appCode,
			String webserviceAddress, String operation, String objectValue);

	@Trans
	public String delete(String id);

}
