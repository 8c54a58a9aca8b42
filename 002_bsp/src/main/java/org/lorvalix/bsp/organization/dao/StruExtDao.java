/*
 * Reads and writes PUB_STRU_EXT rows, which link a source and a target inside an organization
 * structure, on top of the generic EntityDao operations. Each SQL text is built once into a static
 * constant when the class loads. Each public method creates and compiles a matching SqlUpdate or
 * MappingSqlQuery on its first call, keeps it in an instance field and reuses it afterwards. Row
 * mappers turn result rows into StruExt objects, or into maps for the query that joins organ
 * names, and turn column read failures into a BusinessException.
 */
package org.lorvalix.bsp.organization.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.lorvalix.bsp.organization.Msg;
import org.lorvalix.bsp.organization.data.StruExt;
import org.lorvalix.bsp.share.organization.bean.StruView;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.persistent.jdbc.core.SqlParameter;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;
import org.lorvalix.persistent.jdbc.object.MappingSqlQuery;
import org.lorvalix.persistent.jdbc.object.SqlUpdate;

/**
 * 
 * StruExtensionDao dao，直接使用EntityDao父类的操作方法，这里只需要完成特有方法即可。
 */

public class StruExtDao extends EntityDao<StruExt> implements IStruExtDao {
	/**
	 * Tells the EntityDao base which entity type its inherited generic operations handle.
	 */
	@Override
	public Class getEntityClass() {
		return StruExt.class;
	}
	/**
	 * Binds the DAO to the data source registered as "dataSource" in the default factory.
	 * afterPropertiesSet is called only after setDataSource, so the base setup already sees the
	 * data source that every query object later takes from getDataSource().
	 */
	public StruExtDao() throws Exception {
		setDataSource(DataSourceFactory.defaultFactory.getDataSource("dataSource"));
		afterPropertiesSet();
	}
	
	/**
	 * Each query object below stays null until the first call of its public method, which builds
	 * and compiles it once for this DAO instance.
	 */
	private UpdateStruExt updateStruExt = null;

	private Inserter inserter = null;

	private Deleter deleter = null;

	private DetailExtension finderExtension = null;
	
	private FinderStruExtByTypeAndTargetId finderStruExtByTypeAndTargetId = null;
	
	private DelAllStruExtByStru delAllStruExtByStru = null;
	
	private FinderByStruIdAndType finderByStruIdAndType = null;
	
	private FinderWithOrganInfoByStruIdAndStruType finderWithOrganInfoByStruIdAndStruType = null;

	

	/**
	 * SQL texts are built once at class load by the static getters below. Each getter uses only
	 * literals, so the order of these declarations does not matter.
	 */
	private static final String updateStruExtSql = getUpdateStruExtSql();

	private static final String insertSql = getInsertSql();

	private static final String deleteSql = getDeleteSql();

	private static final String detailExtensionSql = getDetailExtensionSql();
	
	private static final String finderStruExtByTypeAndTargetIdSql = getFinderStruExtByTypeAndTargetIdSql();

	private static final String delAllStruExtByStruSql = getDelAllStruExtByStruSql();
	
	private static final String finderByStruIdAndTypeSql = getFinderByStruIdAndTypeSql();
	
	private static final String finderWithOrganInfoByStruIdAndStruTypeSql = getFinderWithOrganInfoByStruIdAndStruTypeSql();
	
	/**
	 * 获得根据组织结构ID查询扩展关系及目标机构名称的语句
	 * 
	 * @return String 返回根据组织结构ID查询扩展关系及目标机构名称的SQL语句
	 */
	public static String getFinderWithOrganInfoByStruIdAndStruTypeSql() {
		// Joins each extension row to PUB_ORGAN on TARGET_ID, so a row whose target has no organ
		// record is left out. Unlike the detail query, this one does not filter organs by IN_USE.
		StringBuffer stringBuff = new StringBuffer();
		stringBuff.append("SELECT A.SRC_ID,A.TARGET_ID,A.TYPE,B.ORGAN_NAME ");
		stringBuff.append("FROM PUB_STRU_EXT A,PUB_ORGAN B ");
		stringBuff.append("WHERE A.TARGET_ID=B.ORGAN_ID AND A.STRU_ID=?");
		return stringBuff.toString();
	}

	/**
	 * 获得修改组织结构扩展的语句
	 * 
	 * @return String 返回修改组织结构扩展的SQL语句
	 */
	public static String getUpdateStruExtSql() {
		// Placeholder order is TYPE, SRC_ID, TARGET_ID, STRU_TYPE, STRU_ID, then ID for the WHERE
		// clause. UpdateStruExt declares the types and binds the values in exactly this order.
		StringBuffer stringBuff = new StringBuffer();
		stringBuff.append("UPDATE PUB_STRU_EXT SET ");
		stringBuff.append("TYPE");
		stringBuff.append("=?");
		stringBuff.append(" , ");
		stringBuff.append("SRC_ID");
		stringBuff.append("=?");
		stringBuff.append(" , ");
		stringBuff.append("TARGET_ID");
		stringBuff.append("=?");
		stringBuff.append(" , ");
		stringBuff.append("STRU_TYPE");
		stringBuff.append("=?");
		stringBuff.append(" , ");
		stringBuff.append("STRU_ID");
		stringBuff.append("=?");
		stringBuff.append(" WHERE ");
		stringBuff.append("ID");
		stringBuff.append("=?");
		return stringBuff.toString();
	}

	/**
	 * 获得保存组织结构扩展的语句
	 * 
	 * @return String 返回保存组织结构扩展的SQL语句
	 */
	public static String getInsertSql() {
		// The column list and the six placeholders must stay in the same order as the values bound
		// by Inserter.insert, with ID first and STRU_ID last.
		StringBuffer stringBuff = new StringBuffer();
		stringBuff.append("INSERT INTO PUB_STRU_EXT (");
		stringBuff.append("ID");
		stringBuff.append(",");
		stringBuff.append("TYPE");
		stringBuff.append(",");
		stringBuff.append("SRC_ID");
		stringBuff.append(",");
		stringBuff.append("TARGET_ID");
		stringBuff.append(",");
		stringBuff.append("STRU_TYPE");
		stringBuff.append(",");
		stringBuff.append("STRU_ID");
		stringBuff.append(") VALUES(");
		stringBuff.append("?");
		stringBuff.append(",");
		stringBuff.append("?");
		stringBuff.append(",");
		stringBuff.append("?");
		stringBuff.append(",");
		stringBuff.append("?");
		stringBuff.append(",");
		stringBuff.append("?");
		stringBuff.append(",");
		stringBuff.append("?");
		stringBuff.append(")");
		return stringBuff.toString();
	}

	/**
	 * 获得删除组织结构扩展的语句
	 * 
	 * @return String 返回删除组织结构扩展的SQL语句
	 */
	public static String getDeleteSql() {
		StringBuffer stringBuff = new StringBuffer();
		stringBuff.append("DELETE FROM PUB_STRU_EXT WHERE ");
		stringBuff.append("ID");
		stringBuff.append("=?");
		return stringBuff.toString();
	}

	/**
	 * 获得详细信息的语句
	 * 
	 * @return String 返回组织机构分配的SQL语句
	 */
	public static String getDetailExtensionSql() {
		// TARGET_NAME is the alias that getStruExtension reads. Only organs with IN_USE='1' are
		// joined, so extensions pointing at organs not in use are not returned.
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT O.ORGAN_ID,O.ORGAN_NAME AS TARGET_NAME,SE.* ");
		sb.append("FROM PUB_ORGAN O,PUB_STRU_EXT SE ");
		sb.append("WHERE SE.STRU_ID=? ");
		sb.append("AND  SE.TARGET_ID=O.ORGAN_ID AND O.IN_USE='1'");
		return sb.toString();
	}
	
	/**
	 * 获得通过目标ID及类型查询扩展项的语句
	 * 
	 * @return String 返回通过目标ID及类型查询扩展项的SQL语句
	 */
	public static String getFinderStruExtByTypeAndTargetIdSql() {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM PUB_STRU_EXT ");
		sb.append("WHERE TARGET_ID=?  AND TYPE=? ");
		return sb.toString();
	}
	
	/**
	 * 获得通过组织机构及类型查询取消分配语句
	 * 
	 * @return String 返回获得取消分配的SQL语句
	 */
	public static String getDelAllStruExtByStruSql() {
		StringBuffer sb = new StringBuffer();
		sb.append("DELETE FROM PUB_STRU_EXT ");
		// The same organ ID fills both of the first two placeholders, so every extension in the
		// structure where that organ is either source or target is removed. For example, organ O1
		// in structure S1 deletes the rows O1→O2 and O3→O1 of S1, but not the rows of other
		// structures.
		sb.append("WHERE (SRC_ID=?  OR TARGET_ID=? ) AND STRU_ID=? ");
		return sb.toString();
	}

	/**
	 * 获得通过组织结构ID及类别查询扩展项的语句
	 * 
	 * @return String 返回通过组织结构ID及类别查询扩展项的语句
	 */
	public static String getFinderByStruIdAndTypeSql() {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM PUB_STRU_EXT ");
		sb.append("WHERE STRU_ID=?  AND TYPE=? ");
		return sb.toString();
	}

	/**
	 * Maps a detail-query row, including TARGET_NAME, which only the aliased detail SQL supplies.
	 * Any failure while reading a column, such as a missing column, becomes a BusinessException
	 * with message key BSP.ORG.055.
	 */
	protected static StruExt getStruExtension(ResultSet rs, boolean isCreatePUB_ORGAN) {
		StruExt res = new StruExt();
		try {
			res.setId(rs.getString("ID"));
			res.setType(rs.getString("TYPE"));
			res.setSrcId(rs.getString("SRC_ID"));
			res.setTargetId(rs.getString("TARGET_ID"));
			res.setStruType(rs.getString("STRU_TYPE"));
			res.setStruId(rs.getString("STRU_ID"));
			res.setTargetName(rs.getString("TARGET_NAME"));
		} catch (Exception e) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.055", "组织结构扩展数据转换出现错误，操作无法继续"));
		}

		return res;
	}
	
	/**
	 * Same mapping as getStruExtension but without TARGET_NAME. It serves the SELECT * queries on
	 * PUB_STRU_EXT alone, which have no such column.
	 */
	protected static StruExt getStruExt(ResultSet rs, boolean isCreatePUB_ORGAN) {
		StruExt res = new StruExt();
		try {
			res.setId(rs.getString("ID"));
			res.setType(rs.getString("TYPE"));
			res.setSrcId(rs.getString("SRC_ID"));
			res.setTargetId(rs.getString("TARGET_ID"));
			res.setStruType(rs.getString("STRU_TYPE"));
			res.setStruId(rs.getString("STRU_ID"));
		} catch (Exception e) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.055", "组织结构扩展数据转换出现错误，操作无法继续"));
		}

		return res;
	}

	public StruExt updateStruExt(StruExt organ) {
			if (this.updateStruExt == null) {
				this.updateStruExt = new UpdateStruExt(getDataSource());
				this.updateStruExt.compile();
			}

			// The count of affected rows is discarded, and the same object that was passed in is
			// returned unchanged.
			updateStruExt.update(organ);

		return organ;
	}

	public StruExt insertStruExt(StruExt organ) {
			if (this.inserter == null) {
				this.inserter = new Inserter(getDataSource());
				this.inserter.compile();
			}

			// The caller must set the ID beforehand, because the insert binds it as given and
			// generates none. The object that was passed in is returned as is.
			inserter.insert(organ);

		return organ;
	}

	public void deleteStruExt(String key) {
			if (this.deleter == null) {
				this.deleter = new Deleter(getDataSource());
				this.deleter.compile();
			}

			// Deletes by the primary key ID. The count of deleted rows is not returned to the
			// caller.
			deleter.update(key);
	}

	public List getStruExt(String struId) {
			if (finderExtension == null) {
				finderExtension = new DetailExtension(getDataSource());
				finderExtension.compile();
			}
			// Returns a list of StruExt with target names, one for each extension of the structure
			// whose target organ is in use.
			return finderExtension.execute(new Object[] { struId });
	}
	
	public List getStruExtByTypeAndTargetId(String targetId, String type) {
			if (finderStruExtByTypeAndTargetId == null) {
				finderStruExtByTypeAndTargetId = new FinderStruExtByTypeAndTargetId(getDataSource());
				finderStruExtByTypeAndTargetId.compile();
			}
			// Arguments go in the order targetId, then type, to match the WHERE clause. Each row
			// becomes a StruExt without a target name.
			return finderStruExtByTypeAndTargetId.execute(new Object[] { targetId, type });
	}
	public void delAllStruExtByStru(StruView struView) {
			if (this.delAllStruExtByStru == null) {
				this.delAllStruExtByStru = new DelAllStruExtByStru(getDataSource());
				this.delAllStruExtByStru.compile();
			}

			// Passes the organ ID twice, once for each side of the OR condition in the delete SQL.
			delAllStruExtByStru.delete(struView.getOrganId(), struView.getOrganId(), struView.getStruId());
	}

	public List getByStruIdAndType(String struId, String type) {
			if ( finderByStruIdAndType == null ) {
				finderByStruIdAndType = new FinderByStruIdAndType( getDataSource() );
				finderByStruIdAndType.compile();
			}
			// Returns every extension row of the structure that has the given type, each mapped
			// without a target name.
			return finderByStruIdAndType.execute( new Object[] { struId, type } );
	}

	@Override
	public List getStruExtWithOrganInfoByStruId(String struId) {
		if ( finderWithOrganInfoByStruIdAndStruType == null ) {
			finderWithOrganInfoByStruIdAndStruType = new FinderWithOrganInfoByStruIdAndStruType( getDataSource() );
			finderWithOrganInfoByStruIdAndStruType.compile();
		}
		// Returns maps rather than StruExt objects; FinderWithOrganInfoByStruIdAndStruType.mapRow
		// builds them.
		return finderWithOrganInfoByStruIdAndStruType.execute( new Object[] { struId } );
		
	}

	protected static class UpdateStruExt extends SqlUpdate {
		protected UpdateStruExt(DataSource dataSource) {
			super(dataSource, updateStruExtSql);
			// The first type, CHAR, matches TYPE, which is the first placeholder in the update
			// SQL. The rest are VARCHAR.
			this.declareParameter(new SqlParameter(Types.CHAR));
			this.declareParameter(new SqlParameter(Types.VARCHAR));
			this.declareParameter(new SqlParameter(Types.VARCHAR));
			this.declareParameter(new SqlParameter(Types.VARCHAR));
			this.declareParameter(new SqlParameter(Types.VARCHAR));
			this.declareParameter(new SqlParameter(Types.VARCHAR));
		}

		public int update(StruExt or) {
			return super.update(new Object[] { or.getType(), or.getSrcId(), or.getTargetId(), or.getStruType(),
					or.getStruId(), or.getId() });
		}
	}

	protected static class Inserter extends SqlUpdate {
		protected Inserter(DataSource dataSource) {
			super(dataSource, insertSql);
			this.declareParameter(new SqlParameter(Types.VARCHAR));
			// CHAR sits in second place here because ID comes first in the insert, which puts TYPE
			// second.
			this.declareParameter(new SqlParameter(Types.CHAR));
			this.declareParameter(new SqlParameter(Types.VARCHAR));
			this.declareParameter(new SqlParameter(Types.VARCHAR));
			this.declareParameter(new SqlParameter(Types.VARCHAR));
			this.declareParameter(new SqlParameter(Types.VARCHAR));
		}

		public int insert(StruExt or) {
			return super.update(new Object[] { or.getId(), or.getType(), or.getSrcId(), or.getTargetId(),
					or.getStruType(), or.getStruId() });
		}
	}

	protected static class Deleter extends SqlUpdate {
		protected Deleter(DataSource dataSource) {
			super(dataSource, deleteSql);
			this.declareParameter(new SqlParameter(Types.VARCHAR));
		}

		public int update(String key) {
			return super.update(new Object[] { key });
		}
	}

	protected static class DetailExtension extends MappingSqlQuery {
		protected DetailExtension(DataSource dataSource) {
			super(dataSource, detailExtensionSql);
			declareParameter(new SqlParameter(Types.VARCHAR));//所属组织机构ID
		}

		/**
		 * Rows carry the TARGET_NAME alias, so this uses the mapper that reads it.
		 */
		protected Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			return getStruExtension(rs, false);
		}

		/**
		 * Runs the same detail query for one structure and expects a single StruExt as the result.
		 */
		public StruExt load(String struId) {
			return (StruExt) findObject(new Object[] { struId });
		}
	}
	
	protected static class FinderStruExtByTypeAndTargetId extends MappingSqlQuery {
		protected FinderStruExtByTypeAndTargetId(DataSource dataSource) {
			super(dataSource, finderStruExtByTypeAndTargetIdSql);
			declareParameter(new SqlParameter(Types.VARCHAR));// 目标ID
			declareParameter(new SqlParameter(Types.CHAR));// 类型
		}

		protected Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			return getStruExt(rs, false);
		}

		public StruExt load(String targetId,String type) {
			return (StruExt) findObject(new Object[] { targetId, type });
		}
	}

	protected static class DelAllStruExtByStru extends SqlUpdate {
		protected DelAllStruExtByStru(DataSource dataSource) {
			super(dataSource, delAllStruExtByStruSql);
			// Three VARCHAR parameters: source ID, target ID and structure ID, in the order that
			// delete binds them.
			this.declareParameter(new SqlParameter(Types.VARCHAR));
			this.declareParameter(new SqlParameter(Types.VARCHAR));
			this.declareParameter(new SqlParameter(Types.VARCHAR));
		}

		public int delete(String srcId, String targetId, String struId) {
			return super.update(new Object[] { srcId, targetId, struId });
		}
	}
	
	protected static class FinderByStruIdAndType extends MappingSqlQuery {
		protected FinderByStruIdAndType(DataSource dataSource) {
			super(dataSource, finderByStruIdAndTypeSql);
			declareParameter(new SqlParameter(Types.VARCHAR));// 机构树ID
			declareParameter(new SqlParameter(Types.CHAR));//类型 
		}
		
		protected Object mapRow(ResultSet rs, int arg1) throws SQLException {
			return getStruExt(rs, false);
		}

		public StruExt load(String struId ,String type ) {
			return (StruExt) findObject(new Object[] { struId ,type});
		}
	}
	
	/**
	 * 
	 * 查询组织结构下的扩展关系数据，同时关联出终点机构名称
	 * 
	 * 
	 */
	 protected static class FinderWithOrganInfoByStruIdAndStruType extends MappingSqlQuery  {
		
		 protected FinderWithOrganInfoByStruIdAndStruType(DataSource dataSource) {
			super(dataSource, finderWithOrganInfoByStruIdAndStruTypeSql);
			declareParameter(new SqlParameter(Types.VARCHAR));// 机构树ID
		}
		
		@Override
		protected Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			// Each row becomes a map with the keys srcId, targetId, type and organName, and
			// callers read these keys instead of StruExt getters.
			Map<String, String> map = new HashMap<String, String>();
			map.put("srcId", rs.getString("SRC_ID"));
			map.put("targetId", rs.getString("TARGET_ID"));
			map.put("type", rs.getString("TYPE"));
			map.put("organName", rs.getString("ORGAN_NAME"));
			return map;
		}

		public Map load(String struId ,String type ) {
			return (Map) findObject(new Object[] { struId });
		}
	}

}
