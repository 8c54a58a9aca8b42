/*
 * Reads the direct child organization types of a given type from PUB_ORGAN_TYPE. The SQL is built
 * once into a static string. getChildOrganTypesByOrganTypeId creates and compiles a
 * QueryChildOrganTypesByOrganTypeId on first call, keeps it in a field and reuses it. Each row is
 * mapped to an OrganType by getOrganType.
 */
package org.lorvalix.bsp.organization.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import javax.sql.DataSource;

import org.lorvalix.bsp.organization.Msg;
import org.lorvalix.bsp.share.organization.bean.OrganType;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.persistent.jdbc.core.SqlParameter;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;
import org.lorvalix.persistent.jdbc.object.MappingSqlQuery;

/**
 * 用于访问组织类型数据源的操作
 */
public class OrganTypeDao extends EntityDao<OrganType> implements IPubOrganTypeDao {

	/*
	 * 组织类型表数据库操作
	 */

	// SQL相关方法
	private static final String childOrganTypesByOrganTypeIdSql = getChildOrganTypesByOrganTypeIdSql();

	@SuppressWarnings("rawtypes")
	private QueryChildOrganTypesByOrganTypeId queryer = null;

	public OrganTypeDao() throws Exception {
		setDataSource(DataSourceFactory.defaultFactory.getDataSource("dataSource"));
		// The data source must be set before afterPropertiesSet and before the query object is
		// first built from getDataSource().
		afterPropertiesSet();
	}

	public Class getEntityClass() {
		return (OrganType.class);
	}

	// 所有SQL结构体方法在此定义

	/**
	 * 查询直接下层组织类型 sql
	 * 
	 * @return 组织类型List
	 */
	public static String getChildOrganTypesByOrganTypeIdSql() {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT ORGAN_TYPE,TYPE_NAME,PARENT_TYPE,IN_USE ");
		sql.append("FROM PUB_ORGAN_TYPE WHERE ");
		// Only in-use types are listed. A type whose parent is itself is excluded, so a
		// self-parented type never appears among its own children.
		sql.append("IN_USE='1' AND ORGAN_TYPE != PARENT_TYPE ");
		sql.append("AND PARENT_TYPE=? ");

		return sql.toString();
	}

	/**
	 * Mapping failures are rethrown as a BusinessException with message BSP.ORG.044, and the
	 * original exception is not kept.
	 */
	protected static OrganType getOrganType(ResultSet resultSet, boolean ignoreRowsFetched) {
		OrganType organType = new OrganType();

		try {
			organType.setOrganType(resultSet.getString("ORGAN_TYPE"));
			organType.setTypeName(resultSet.getString("TYPE_NAME"));
			organType.setParentType(resultSet.getString("PARENT_TYPE"));
			organType.setInUse(resultSet.getString("IN_USE"));
			

		} catch (Exception e) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.044", "组织类型数据转换出现错误，操作无法继续"));
		}

		return organType;
	}

	/**
	 * 获取本级下一层组织类型列表
	 * 
	 * @param parentType 组织类型ID
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<OrganType> getChildOrganTypesByOrganTypeId(String parentType) {
		
		 if(queryer == null){ 
		  queryer = new QueryChildOrganTypesByOrganTypeId(getDataSource());
		  queryer.compile();
		 }

		Object[] objects = new Object[] { parentType };
		// Returns one OrganType per child type; an empty list means the type has no in-use
		// children.
		return queryer.execute(objects);

	}

	protected static class QueryChildOrganTypesByOrganTypeId extends MappingSqlQuery {

		protected QueryChildOrganTypesByOrganTypeId(DataSource ds) {
			super(ds, childOrganTypesByOrganTypeIdSql);
			declareParameter(new SqlParameter(Types.VARCHAR));
		}

		protected Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			return getOrganType(rs, false);
		}
	}

}
