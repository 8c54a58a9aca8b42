/*
 * Declares five role operations (create, update, delete, grant and delete permission), each taking
 * an object URN and app code and returning a String.
 */
package org.lorvalix.bsp.eai.pap.role.domain;

public interface IRoleDispatcher {
	
	public String create(String objUrn,String appCode);
	
	public String update(String objUrn,String appCode);
	
	public String delete(String objUrn,String appCode);
	
	public String grantPermission(String objUrn,String appCode);
	
	public String deletePermission(String objUrn,String appCode);

}
