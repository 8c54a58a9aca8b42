/*
 * Five role events (create, update, delete, grant and delete permission), each taking an objUrn
 * and a tran and returning a String.
 */
package org.lorvalix.bsp.eai.pap.role.domain;

public interface IRoleDispatcher {
	
	public String create(String objUrn,String tran);
	
	public String update(String objUrn,String tran);
	
	public String delete(String objUrn,String tran);
	
	public String grantPermission(String objUrn,String tran);
	
	public String deletePermission(String objUrn,String tran);

}
