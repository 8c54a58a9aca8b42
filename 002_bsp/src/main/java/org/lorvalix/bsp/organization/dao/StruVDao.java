/*
 * Gives StruV entities the generic EntityDao operations, naming StruV as the handled entity class.
 */
package org.lorvalix.bsp.organization.dao;

import org.lorvalix.bsp.organization.data.StruV;
import org.lorvalix.next.dao.EntityDao;

public class StruVDao extends EntityDao<StruV> implements IStruVDao{
	
	 @Override
	 protected Class<StruV> getEntityClass() {
	     return StruV.class;
	 }
}
