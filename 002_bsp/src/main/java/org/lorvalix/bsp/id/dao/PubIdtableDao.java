/*
 * Reads, updates and deletes rows of PUB_IDTABLE, where a row is found by ID_ID plus an optional
 * ORGAN_ID. A null or empty organ id consistently means the rows whose ORGAN_ID is NULL or an
 * empty string. Each read runs a query and copies the first returned column map into a new
 * PubIdtable, or returns null when nothing matches. Updates are routed by an idGlobal flag either
 * to an id-only statement for IS_GLOBAL='1' rows or to an organ-scoped statement for IS_GLOBAL='0'
 * rows.
 */
package org.lorvalix.bsp.id.dao;

import java.sql.Types;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.id.data.PubIdtable;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;

public class PubIdtableDao extends EntityDao<PubIdtable> implements
		IPubIdtableDao {
	/**
	 * The data source named "dataSource" is set before afterPropertiesSet runs, so that call sees
	 * it; the DAO is ready to use once construction returns.
	 */
	public PubIdtableDao() throws Exception {
		setDataSource(DataSourceFactory.defaultFactory
				.getDataSource("dataSource"));
		afterPropertiesSet();
	}

	public Class getEntityClass() {
		return PubIdtable.class;
	}

	/**
	 * A null or empty organId does not delete every row for idId, only the organ-less ones. For
	 * example, ("A", "") removes rows for A whose ORGAN_ID is NULL or '', and keeps A's rows that
	 * have an organ.
	 */
	public void deleteIdtable(String idId, String organId) {
		if ((organId != null) && (!"".equals(organId))) {
			executeUpdate("DELETE FROM PUB_IDTABLE WHERE ID_ID=? AND ORGAN_ID=?",
					new int[] { Types.VARCHAR, Types.VARCHAR }, new String[] { idId, organId });
		} else {
			executeUpdate(
					"DELETE FROM PUB_IDTABLE WHERE ID_ID=? AND (ORGAN_ID IS NULL OR ORGAN_ID='')",
					new int[] { Types.VARCHAR }, new String[] { idId });
		}
	}

	/**
	 * The query leaves out ID_LENGTH and ID_DATE, so those fields keep the entity's defaults. It
	 * returns null when there is no organ-less row, and it uses only the first row if several
	 * match.
	 */
	public PubIdtable getGlobalPubIdtable(String idId) {
		StringBuffer strb = new StringBuffer();
		strb
				.append("SELECT ID_ID,ID_VALUE,ID_NAME,ID_PREFIX,IS_PREFIX,ID_SUFFIX,IS_SUFFIX,IS_GLOBAL,ORGAN_ID,ID_TYPE ");
		strb.append("FROM PUB_IDTABLE WHERE ID_ID=? AND(ORGAN_ID='' OR ORGAN_ID IS NULL)");

		int[] params = { Types.VARCHAR };
		List result = executeQuery(strb.toString(), params,
				new String[] { idId });
		if (result.size() == 0)
			return null;
		Map map = (Map) result.get(0);
		PubIdtable entity = new PubIdtable();
		entity.setIdId(idId);
		// toString lets the parse accept a numeric or string column value; a NULL ID_VALUE throws
		// NullPointerException and non-numeric text throws NumberFormatException.
		entity.setIdValue(Integer.parseInt(map.get("ID_VALUE").toString()));
		entity.setIdName((String) map.get("ID_NAME"));
		entity.setIdPrefix((String) map.get("ID_PREFIX"));
		entity.setIsPrefix((String) map.get("IS_PREFIX"));
		entity.setIdSuffix((String) map.get("ID_SUFFIX"));
		entity.setIsSuffix((String) map.get("IS_SUFFIX"));
		entity.setIsGlobal((String) map.get("IS_GLOBAL"));
		entity.setOrganId((String) map.get("ORGAN_ID"));
		entity.setIdType((String) map.get("ID_TYPE"));
		return entity;
	}

	/**
	 * idGlobal "1" updates the global row by ID_ID alone and ignores whereOrganId. "0" updates
	 * only the non-global row whose ORGAN_ID equals whereOrganId. Any other value, including null,
	 * writes nothing. Both organId branches below run the same statements.
	 */
	public void updateIdtable(PubIdtable pubIdtable, String idGlobal,
			String whereOrganId) {
		// organId is the value written to the row, while whereOrganId selects the row, so an
		// update can move a row to another organ.
		String organId = pubIdtable.getOrganId();
		pubIdtable.getIsGlobal();
		pubIdtable.getIdId();

		if ((organId == null) || ("".equals(organId))) {
			if ("1".equals(idGlobal)) {
				updateIdtableById(pubIdtable);
			} else if ("0".equals(idGlobal))
				executeUpdate(
						"UPDATE PUB_IDTABLE SET ID_VALUE=? , ID_NAME=?  , ID_PREFIX=? , IS_PREFIX=? , ID_LENGTH=? , ID_SUFFIX=? , IS_SUFFIX=? , IS_GLOBAL=? ,ORGAN_ID=? ,ID_TYPE=? ,ID_DATE=? WHERE ID_ID=? AND ORGAN_ID=? AND IS_GLOBAL='0'",
						new int[] { Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.CHAR, Types.INTEGER, Types.VARCHAR, Types.CHAR, Types.CHAR, Types.VARCHAR, Types.CHAR, Types.CHAR, Types.VARCHAR,
								Types.VARCHAR },
						new Object[] { Integer.valueOf(pubIdtable.getIdValue()),
								pubIdtable.getIdName(),
								pubIdtable.getIdPrefix(),
								pubIdtable.getIsPrefix(),
								Integer.valueOf(pubIdtable.getIdLength()),
								pubIdtable.getIdSuffix(),
								pubIdtable.getIsSuffix(),
								pubIdtable.getIsGlobal(),
								pubIdtable.getOrganId(), pubIdtable.getIdType(),pubIdtable.getIdDate(),
								pubIdtable.getIdId(), whereOrganId });
		} else if (organId != null) {
			if ("1".equals(idGlobal)) {
				updateIdtableById(pubIdtable);
			} else if ("0".equals(idGlobal))
				executeUpdate(
						"UPDATE PUB_IDTABLE SET ID_VALUE=? , ID_NAME=?  , ID_PREFIX=? , IS_PREFIX=? , ID_LENGTH=? , ID_SUFFIX=? , IS_SUFFIX=? , IS_GLOBAL=? ,ORGAN_ID=? ,ID_TYPE=? ,ID_DATE=? WHERE ID_ID=? AND ORGAN_ID=? AND IS_GLOBAL='0'",
						new int[] { Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.CHAR, Types.INTEGER, Types.VARCHAR, Types.CHAR, Types.CHAR, Types.VARCHAR, Types.CHAR, Types.CHAR, Types.VARCHAR,
								Types.VARCHAR },
						new Object[] { Integer.valueOf(pubIdtable.getIdValue()),
								pubIdtable.getIdName(),
								pubIdtable.getIdPrefix(),
								pubIdtable.getIsPrefix(),
								Integer.valueOf(pubIdtable.getIdLength()),
								pubIdtable.getIdSuffix(),
								pubIdtable.getIsSuffix(),
								pubIdtable.getIsGlobal(),
								pubIdtable.getOrganId(), pubIdtable.getIdType(),pubIdtable.getIdDate(),
								pubIdtable.getIdId(), whereOrganId });
		}
	}

	/**
	 * This updates every IS_GLOBAL='1' row with this ID_ID, whatever its organ. The twelve type
	 * codes line up one-to-one with the twelve placeholders, ending with the ID_ID key.
	 */
	private void updateIdtableById(PubIdtable pubIdtable) {
		executeUpdate(
				"UPDATE PUB_IDTABLE SET ID_VALUE=? , ID_NAME=? , ID_PREFIX=? , IS_PREFIX=? , ID_LENGTH=? , ID_SUFFIX=? , IS_SUFFIX=? , IS_GLOBAL=? , ORGAN_ID=? ,ID_TYPE=? ,ID_DATE=? WHERE ID_ID=? AND IS_GLOBAL='1'",
				new int[] { Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.CHAR, Types.INTEGER, Types.VARCHAR, Types.CHAR, Types.CHAR, Types.VARCHAR, Types.CHAR, Types.CHAR, Types.VARCHAR }, new Object[] {
						Integer.valueOf(pubIdtable.getIdValue()),
						pubIdtable.getIdName(), pubIdtable.getIdPrefix(),
						pubIdtable.getIsPrefix(),
						Integer.valueOf(pubIdtable.getIdLength()),
						pubIdtable.getIdSuffix(), pubIdtable.getIsSuffix(),
						pubIdtable.getIsGlobal(), pubIdtable.getOrganId(),pubIdtable.getIdType(),pubIdtable.getIdDate(),
						pubIdtable.getIdId() });
	}

	/**
	 * A null or empty idId returns null without querying. Unlike getGlobalPubIdtable, this also
	 * reads ID_LENGTH and ID_DATE.
	 */
	public PubIdtable getPubIdtable(String idId, String organId) {
		PubIdtable pubIdtable = null;
		Map map;
		if ((idId == null) || ("".equals(idId)))
			return pubIdtable;

		StringBuffer strb = new StringBuffer();
		strb
				.append("SELECT ID_ID,ID_VALUE,ID_NAME,ID_PREFIX,IS_PREFIX,ID_LENGTH,ID_SUFFIX,IS_SUFFIX,IS_GLOBAL,ORGAN_ID,ID_TYPE,ID_DATE ");
		strb.append("FROM PUB_IDTABLE WHERE ID_ID=? ");

		int[] types;
		Object[] args;
		// The types and args arrays must grow together with the placeholders, giving one bind
		// value without an organ and two with one.
		if ((organId == null) || ("".equals(organId))) {
			strb.append("AND(ORGAN_ID='' OR ORGAN_ID IS NULL)");
			types = new int[] { Types.VARCHAR };
			args = new Object[] { idId };
		} else {
			strb.append("AND ORGAN_ID=?");
			types = new int[] { Types.VARCHAR, Types.VARCHAR };
			args = new Object[] { idId, organId };
		}

		List result = executeQuery(strb.toString(), types, args);

		// When several rows match, only the first map from the result list is used.
		if (result.size() > 0) {
			map = (Map) result.get(0);
			pubIdtable = new PubIdtable();
			pubIdtable.setIdId(idId);
			pubIdtable.setIdValue(Integer.parseInt(map.get(
					"ID_VALUE").toString()));
			pubIdtable.setIdName((String) map.get("ID_NAME"));
			pubIdtable.setIdPrefix((String) map.get("ID_PREFIX"));
			pubIdtable.setIsPrefix((String) map.get("IS_PREFIX"));
			// ID_LENGTH is parsed like ID_VALUE, so a NULL length throws instead of defaulting to
			// zero.
			pubIdtable.setIdLength(Integer.parseInt(map.get(
					"ID_LENGTH").toString()));
			pubIdtable.setIdSuffix((String) map.get("ID_SUFFIX"));
			pubIdtable.setIsSuffix((String) map.get("IS_SUFFIX"));
			pubIdtable.setIsGlobal((String) map.get("IS_GLOBAL"));
			pubIdtable.setOrganId((String) map.get("ORGAN_ID"));
			pubIdtable.setIdType((String) map.get("ID_TYPE"));
			pubIdtable.setIdDate((String) map.get("ID_DATE"));
		}

		return pubIdtable;
	}
}
