/*
 * Looks up and deletes rows of PUB_USER_MAP, each pairing a user id with a mapped value under a
 * type id. queryUser returns the user ids whose rows match both the value and the type. delete
 * removes one user's rows of one type.
 */
package org.lorvalix.bsp.permit.pap.user.dao.jdbc;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.pap.user.dao.IUserMapDao;
import org.lorvalix.bsp.permit.pap.user.data.UserMap;
import org.lorvalix.next.dao.EntityDao;

/**
 * 用户数据权限DAO接口实现	
 */
public class UserMapJdbcDao extends EntityDao<UserMap> implements
		IUserMapDao {
	public UserMapJdbcDao() throws Exception {
		super();
		this.afterPropertiesSet();
	}

	@Override
	public Class getEntityClass() {
		return UserMap.class;
	}
	/**
	 * Description:通过用户id和类型id删除根据目标用户数据权限
	 * @param userId
	 * @param typeId
	 */
	public void delete(String userId, String typeId) {
		StringBuffer sb = new StringBuffer();
		sb.append("delete FROM PUB_USER_MAP where USER_ID=?");
		sb.append(" and TYPE_ID=?");
		// Both parameters are bound as VARCHAR; a user with no rows of that type leaves the table
		// unchanged.
		this.executeUpdate(sb.toString(), new int[] { Types.VARCHAR, Types.VARCHAR }, new Object[] { userId, typeId });
	}
	/**
	 * 查询目标用户域查询用户
	 */
	private static String queryUserByTarget = "SELECT USER_ID FROM PUB_USER_MAP WHERE MAP_VALUE=? AND TYPE_ID=?";
	/**
	 * User_id为Map值，map_value为目标用户信息，type_id为数据类型
	 */
	@Override
	public List<String> queryUser(String mapValue, String typeId) {
		List<String> users = new ArrayList<String>();
		int[] types = new int[] { Types.VARCHAR, Types.VARCHAR };
		List<Map<String, Object>> list = executeQuery(queryUserByTarget, types,
				new String[] { mapValue, typeId });
		Map<String, Object> tempMap;
		// Only USER_ID is copied out, in result order; no matches give an empty list, never null.
		for (int i = 0; i < list.size(); i++) {
			tempMap = list.get(i);
			users.add((String) tempMap.get("USER_ID"));
		}
		return users;
	}
}
