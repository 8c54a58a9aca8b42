/*
 * Callback contract: implementers receive a role id through updateRole.
 */
package org.lorvalix.bsp.permit.pap.role.domain;

public interface IRoleListener {

	public void updateRole(String roleId);
}
