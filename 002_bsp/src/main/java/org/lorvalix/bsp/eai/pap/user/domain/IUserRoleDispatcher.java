/*
 * Declares create and delete calls taking a role id and target id list.
 */
package org.lorvalix.bsp.eai.pap.user.domain;

import java.util.List;

public interface IUserRoleDispatcher {

    String create(String roleId, List<String> targetIds);

    String delete(String roleId, List<String> targetIds);
}
