/*
 * Data access contract for App entities: generic CRUD from BaseCURD, plus bulk save and
 * menu-joined queries for all apps or for one code.
 */
package org.lorvalix.bsp.eai.pap.application.dao;

import java.util.List;

import org.lorvalix.bsp.eai.pap.application.data.App;
import org.lorvalix.next.dao.BaseCURD;
import org.lorvalix.next.data.DataSet;

public interface IAppDao extends BaseCURD<App> {

	void save(List<App> apps);

	DataSet queryWithMenu(String appCode);

	DataSet queryWithMenu();

}
