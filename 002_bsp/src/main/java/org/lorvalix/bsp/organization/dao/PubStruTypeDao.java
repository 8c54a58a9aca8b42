/*
 * Lists the structure types that are in use, each with the name of its root organisation, by
 * joining PUB_STRU_TYPE, PUB_STRU and PUB_ORGAN on the "dataSource" data source.
 * getAllWithRootName creates and compiles the parameterless AllWithRootName query on first call
 * and reuses it afterwards. getStruType turns each row into a StruTypeView.
 */
package org.lorvalix.bsp.organization.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.lorvalix.bsp.organization.Msg;
import org.lorvalix.bsp.organization.data.PubStruType;
import org.lorvalix.bsp.organization.data.StruTypeView;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;
import org.lorvalix.persistent.jdbc.object.MappingSqlQuery;

public class PubStruTypeDao extends EntityDao<PubStruType> implements IPubStruTypeDao {
	
	private static final String allWithRootNameSql = getAllWithRootNameSql();
	
	/**
	 * 获取使用中的结构类型及其根结点名称的查询语句
	 */
	public static String getAllWithRootNameSql() {
		StringBuffer sql = new StringBuffer();
		// Inner joins drop any type whose ROOT_ID has no PUB_STRU row, or whose root structure has
		// no organ row; only rows with IN_USE '1' remain, and the ROOT_NAME alias feeds
		// getStruType.
		sql.append("SELECT ST.*,O.ORGAN_NAME AS ROOT_NAME FROM PUB_STRU_TYPE ST,PUB_STRU S,PUB_ORGAN O WHERE ");
		sql.append("S.ORGAN_ID=O.ORGAN_ID ");
		sql.append("AND S.STRU_ID=ST.ROOT_ID ");
		sql.append("AND ST.IN_USE='1'");
		return sql.toString();
	}
	
	public PubStruTypeDao() throws Exception {
		setDataSource(DataSourceFactory.defaultFactory.getDataSource("dataSource"));
		afterPropertiesSet();
	}
	/**
	 * 获取实体类对象
	 */
	public Class getEntityClass() {
		return PubStruType.class;
	}
	
	/**
	 * 组织机构结构中的一条记录转换为实体类<code>StruTypeView</code>对象
	 * 
	 * @param rs <code>ResultSet</code>对象
	 * @return <code>StruTypeView</code>实体类对象
	 */
	protected static StruTypeView getStruType(ResultSet rs, boolean init) {
		StruTypeView obj = new StruTypeView();
		// Any failure while reading the columns, such as a missing column, is rethrown as a
		// BusinessException with a localised message.
		try {
			obj.setStruType(rs.getString("STRU_TYPE"));
			obj.setTypeName(rs.getString("TYPE_NAME"));
			obj.setRootId(rs.getString("ROOT_ID"));
			obj.setRootName(rs.getString("ROOT_NAME"));
			obj.setIsDefault(rs.getString("IS_DEFAULT"));
			obj.setInUse(rs.getString("IN_USE"));
			obj.setNote(rs.getString("NOTE"));
		} catch (Exception e) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.049", "组织结构类型数据转换出现错误，操作无法继续"));
		}
		return obj;
	}
	
	/**
	 * 获取所有的组织机构结构类型及根结点的结点名称,只查询使用的结构类型
	 */
	public List<StruTypeView> getAllWithRootName() {
		// The query is compiled once on the first call; later calls reuse the same object and its
		// execute takes no arguments.
		if (allWithRootName == null) {
			allWithRootName = new AllWithRootName(getDataSource());
			allWithRootName.compile();
		}
		return allWithRootName.execute();
	}

	protected static class AllWithRootName extends MappingSqlQuery{
		protected AllWithRootName(DataSource ds) {
			super(ds, allWithRootNameSql);
		}

		/**
		 * @throws SQLException
		 */
		protected Object mapRow(ResultSet rs, int rownum) throws SQLException {
			return getStruType(rs,false);
		}
	}

	private AllWithRootName allWithRootName = null;
	
}
