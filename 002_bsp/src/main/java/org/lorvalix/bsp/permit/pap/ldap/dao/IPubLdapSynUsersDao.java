/*
 * DAO contract for the staging table: generic CRUD plus a single-user lookup.
 */
package org.lorvalix.bsp.permit.pap.ldap.dao;

import org.lorvalix.bsp.permit.pap.ldap.data.PubLdapSynUser;
import org.lorvalix.next.dao.BaseCURD;

public interface IPubLdapSynUsersDao extends BaseCURD<PubLdapSynUser>{
		public PubLdapSynUser getUserInfo(String userId);
}
