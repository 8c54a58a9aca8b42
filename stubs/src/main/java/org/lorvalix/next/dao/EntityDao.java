/*
 * Stand-in for the framework's EntityDao (the maker's framework is not available). It holds a
 * Spring JdbcTemplate, so it joins a transaction running on its data source.
 */
package org.lorvalix.next.dao;

import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.data.StatefulDatabean;
import org.lorvalix.persistent.jdbc.core.BatchUpdateData;
import org.lorvalix.persistent.jdbc.core.RowMapper;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;
import org.springframework.jdbc.core.ArgumentPreparedStatementSetter;
import org.springframework.jdbc.core.ArgumentTypePreparedStatementSetter;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.StatementCreatorUtils;
import org.springframework.jdbc.support.JdbcUtils;

/**
 * Reads and writes the entities of the class named by getEntityClass, with SQL made from its
 * &#64;Table, &#64;Column and &#64;Transient annotations (fields without &#64;Column are no
 * columns), and runs the SQL of its subclasses.
 * <p>
 * Query conditions are entries "COLUMN@op" or plain "COLUMN" (the column may be qualified by its table) with the
 * operators =, !=, like (the value is matched anywhere: %value%), in (a comma separated list)
 * and IS (value NULL or NOT NULL); an entry whose value is null or empty sets no condition.
 * "sort" (property or column) and "dir" (ASC or DESC) order the rows, "start" and "limit" page
 * them (a limit of 0 or less gives all rows).
 */
public abstract class EntityDao<T> implements BaseCURD<T> {
	private static final Log log = LogFactory.getLog(EntityDao.class);

	private static final Pattern COLUMN = Pattern.compile("([A-Za-z_][A-Za-z0-9_$#]*\\.)?[A-Za-z_][A-Za-z0-9_$#]*");
	private static final Pattern TABLE_OF_COLUMN = Pattern.compile("([A-Za-z_][A-Za-z0-9_$#]*)\\.[A-Za-z_]");
	private static final Map<Class, Mapping> mappings = new HashMap<Class, Mapping>();

	private DataSource dataSource;
	private JdbcTemplate jdbcTemplate;

	public EntityDao() {
	}

	/**
	 * @return the class of the entities, annotated with &#64;Table
	 */
	protected abstract Class getEntityClass();

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
		this.jdbcTemplate = null;
	}

	/**
	 * @return the data source set, else the one named "dataSource"
	 */
	public DataSource getDataSource() {
		if (dataSource == null)
			dataSource = DataSourceFactory.defaultFactory.getDataSource("dataSource");
		return dataSource;
	}

	public void afterPropertiesSet() throws Exception {
		jdbcTemplate = new JdbcTemplate(getDataSource());
	}

	private JdbcTemplate jdbc() {
		if (jdbcTemplate == null)
			jdbcTemplate = new JdbcTemplate(getDataSource());
		return jdbcTemplate;
	}

	// ---------------------------------------------------------------- entities

	/**
	 * @param id the key value, or a KeyValue of a composite key
	 * @return the entity, or null when there is none
	 */
	public T get(Object id) {
		Mapping m = mapping();
		Object[] key = keyValues(id);
		StringBuffer sql = new StringBuffer(m.select);
		List<Object> args = new ArrayList<Object>();
		for (int i = 0; i < m.keys.size(); i++) {
			sql.append(i == 0 && m.relations.length() == 0 ? " WHERE " : " AND ");
			sql.append(m.keys.get(i).qualified()).append("=?");
			args.add(key[i]);
		}
		List<T> list = beans(sql.toString(), args.toArray());
		return list.isEmpty() ? null : list.get(0);
	}

	public List<T> getAll() {
		return beans(mapping().select, new Object[0]);
	}

	public void insert(T entity) {
		jdbc().update(mapping().insert, insertValues(entity));
	}

	/**
	 * Writes every column of the entity, nulls too, to its row. Here and in the deletes a null key
	 * value finds the row whose key column is null (PUB_IDTABLE's global rules have no ORGAN_ID).
	 */
	public T update(T entity) {
		jdbc().update(mapping().update, updateValues(entity));
		return entity;
	}

	public void delete(String id) {
		jdbc().update(mapping().delete, keyValues(id));
	}

	public void delete(KeyValue key) {
		jdbc().update(mapping().delete, keyValues(key));
	}

	public void batchInsert(List<T> entities) {
		List<Object[]> rows = new ArrayList<Object[]>();
		for (T entity : entities)
			rows.add(insertValues(entity));
		jdbc().batchUpdate(mapping().insert, rows);
	}

	public void batchUpdate(List<T> entities) {
		List<Object[]> rows = new ArrayList<Object[]>();
		for (T entity : entities)
			rows.add(updateValues(entity));
		jdbc().batchUpdate(mapping().update, rows);
	}

	public void batchDelete(String[] ids) {
		deleteAll(ids);
	}

	/**
	 * @param ids key values, or KeyValues of a composite key
	 */
	public void batchDelete(Object[] ids) {
		deleteAll(ids);
	}

	public void batchDelete(KeyValue[] ids) {
		deleteAll(ids);
	}

	private void deleteAll(Object[] ids) {
		List<Object[]> rows = new ArrayList<Object[]>();
		for (Object id : ids)
			rows.add(keyValues(id));
		jdbc().batchUpdate(mapping().delete, rows);
	}

	/**
	 * Inserts the entities of state 1, updates those of state 3 and deletes those of state 2.
	 */
	public void save(List<T> entities) {
		for (T entity : entities) {
			int state = ((StatefulDatabean) entity).getState();
			if (state == 1)
				insert(entity);
			else if (state == 3)
				update(entity);
			else if (state == 2)
				jdbc().update(mapping().delete, mapping().values(entity, mapping().keys));
		}
	}

	/**
	 * @return the rows the conditions of ps select, as records keyed by property name
	 */
	public DataSet query(ParameterSet ps) {
		return query(ps, null);
	}

	/**
	 * @param where a further condition of the query, possibly ending with an ORDER BY
	 */
	public DataSet query(ParameterSet ps, String where) {
		final Mapping m = mapping();
		StringBuffer sql = new StringBuffer(m.select);
		List<Object> args = new ArrayList<Object>();
		List<String> conditions = conditions(ps, m.columns, args);
		if (where != null && where.trim().length() > 0)
			conditions.add(where);
		appendConditions(sql, m.relations.length() > 0, conditions);
		if (ps != null && (where == null || where.toUpperCase().indexOf("ORDER BY") < 0))
			appendOrder(sql, m, ps);
		int start = ps == null ? 0 : ps.getPageStart();
		int limit = ps == null ? 0 : ps.getPageLimit();
		return dataset(sql.toString(), null, args.toArray(), start, limit, true,
				new org.springframework.jdbc.core.RowMapper<Record>() {
					public Record mapRow(ResultSet rs, int rowNum) throws SQLException {
						return m.record(rs);
					}
				});
	}

	/**
	 * @param conditions column names (equal to the value) or "COLUMN@op" entries
	 * @return all entities the conditions select
	 */
	public List<T> queryNoPage(Map conditions) {
		Mapping m = mapping();
		StringBuffer sql = new StringBuffer(m.select);
		List<Object> args = new ArrayList<Object>();
		appendConditions(sql, m.relations.length() > 0, conditions(conditions, null, args));
		return beans(sql.toString(), args.toArray());
	}

	// ---------------------------------------------------------------- SQL of the subclasses

	/**
	 * @return the rows as maps keyed by upper-case column name
	 */
	public List executeQuery(String sql) {
		return executeQuery(sql, null, null);
	}

	/**
	 * @param types the java.sql.Types of the values
	 * @return the rows as maps keyed by upper-case column name
	 */
	public List executeQuery(String sql, int[] types, Object[] values) {
		log.debug(sql);
		return jdbc().query(sql, setter(types, values), RowMapper.UPPER_COLUMNNAME);
	}

	public int executeUpdate(String sql) {
		log.debug(sql);
		return jdbc().update(sql);
	}

	public int executeUpdate(String sql, int[] types, Object[] values) {
		log.debug(sql);
		return jdbc().update(sql, setter(types, values));
	}

	public int[] batchUpdate(String[] sqls) {
		return jdbc().batchUpdate(sqls);
	}

	/**
	 * Runs the statement once for each row of data.
	 */
	public int[] batchUpdate(String sql, final int[] types, final BatchUpdateData data) {
		log.debug(sql);
		return jdbc().batchUpdate(sql, new BatchPreparedStatementSetter() {
			public void setValues(PreparedStatement ps, int i) throws SQLException {
				Object[] row = data.getRow(i);
				for (int j = 0; j < row.length; j++)
					StatementCreatorUtils.setParameterValue(ps, j + 1, types[j], row[j]);
			}

			public int getBatchSize() {
				return data.getRowNum();
			}
		});
	}

	/**
	 * @param count whether the data set gets the total count of the rows (for paged grids)
	 * @return the rows as records keyed by upper-case column name
	 */
	public DataSet executeDataset(String sql, boolean count) {
		return executeDataset(sql, null, null, 0, 0, count);
	}

	public DataSet executeDataset(String sql, int start, int limit, boolean count) {
		return executeDataset(sql, null, null, start, limit, count);
	}

	public DataSet executeDataset(String sql, int[] types, Object[] values, boolean count) {
		return executeDataset(sql, types, values, 0, 0, count);
	}

	/**
	 * @param start the first row (0 based)
	 * @param limit the most rows; 0 or less gives all rows from the first
	 * @param count whether the data set gets the total count of the rows (for paged grids)
	 * @return the rows as records keyed by upper-case column name
	 */
	public DataSet executeDataset(String sql, int[] types, Object[] values, int start, int limit, boolean count) {
		return dataset(sql, types, values, start, limit, count, new org.springframework.jdbc.core.RowMapper<Record>() {
			public Record mapRow(ResultSet rs, int rowNum) throws SQLException {
				Record record = new Record();
				record.getData().putAll((Map) RowMapper.UPPER_COLUMNNAME.mapRow(rs, rowNum));
				return record;
			}
		});
	}

	// ---------------------------------------------------------------- helpers

	private DataSet dataset(String sql, int[] types, Object[] values, final int start, final int limit,
			final boolean count, final org.springframework.jdbc.core.RowMapper<Record> mapper) {
		log.debug(sql);
		final DataSet ds = new DataSet();
		final boolean paged = limit > 0;
		final PreparedStatementSetter setter = setter(types, values);
		jdbc().query(con -> {
			PreparedStatement ps = con.prepareStatement(sql);
			if (paged && !count)
				ps.setMaxRows(start + limit);
			return ps;
		}, setter, rs -> {
			int row = 0;
			while (rs.next()) {
				if (!paged || row >= start && row < start + limit)
					ds.add(mapper.mapRow(rs, row));
				row++;
			}
			if (paged && count)
				ds.setTotalCount(row);
			return null;
		});
		return ds;
	}

	private static PreparedStatementSetter setter(int[] types, Object[] values) {
		if (values == null)
			return null;
		return types == null ? new ArgumentPreparedStatementSetter(values)
				: new ArgumentTypePreparedStatementSetter(values, types);
	}

	private List<T> beans(String sql, Object[] args) {
		log.debug(sql);
		final Mapping m = mapping();
		return jdbc().query(sql, new ArgumentPreparedStatementSetter(args), new org.springframework.jdbc.core.RowMapper<T>() {
			public T mapRow(ResultSet rs, int rowNum) throws SQLException {
				return (T) m.record(rs).toBean(m.entityClass);
			}
		});
	}

	private Object[] insertValues(T entity) {
		return mapping().values(entity, mapping().written);
	}

	private Object[] updateValues(T entity) {
		Mapping m = mapping();
		List<Prop> props = new ArrayList<Prop>(m.written);
		props.removeAll(m.keys);
		props.addAll(m.keys);
		return m.values(entity, props);
	}

	private static Object[] keyValues(Object id) {
		return id instanceof KeyValue ? ((KeyValue) id).values : new Object[] { id };
	}

	/**
	 * Reads the conditions of the entries "COLUMN@op" and of the plain entries "COLUMN" (equal to
	 * the value), these of the given columns (in any case) only when columns are given.
	 */
	private List<String> conditions(Map map, Set<String> columns, List<Object> args) {
		List<String> conditions = new ArrayList<String>();
		if (map == null)
			return conditions;
		for (Object k : map.keySet()) {
			String key = String.valueOf(k);
			Object value = map.get(k);
			int at = key.indexOf('@');
			if (at < 0 && columns != null && !columns.contains(key.substring(key.lastIndexOf('.') + 1).toUpperCase()) || value == null || "".equals(value))
				continue;
			String column = at < 0 ? key : key.substring(0, at);
			String op = at < 0 ? "=" : key.substring(at + 1).trim();
			if (!COLUMN.matcher(column).matches())
				continue;
			// a column of the entity goes with its table, as entities over joined tables need
			Prop prop = column.indexOf('.') < 0 ? mapping().byColumn.get(column.toUpperCase()) : null;
			if (prop != null)
				column = prop.qualified();
			if ("=".equals(op) || "!=".equals(op)) {
				conditions.add(column + ("=".equals(op) ? "=?" : "<>?"));
				args.add(value);
			} else if ("like".equalsIgnoreCase(op)) {
				conditions.add(column + " LIKE ?");
				args.add("%" + value + "%");
			} else if ("in".equalsIgnoreCase(op)) {
				StringBuffer in = new StringBuffer(column).append(" IN (");
				String[] items = String.valueOf(value).split(",");
				for (int i = 0; i < items.length; i++) {
					in.append(i == 0 ? "?" : ",?");
					args.add(items[i]);
				}
				conditions.add(in.append(")").toString());
			} else if ("is".equalsIgnoreCase(op)) {
				String v = String.valueOf(value).trim().toUpperCase();
				if ("NULL".equals(v) || "NOT NULL".equals(v))
					conditions.add(column + " IS " + v);
			} else {
				log.warn("unknown query operator in " + key);
			}
		}
		return conditions;
	}

	private static void appendConditions(StringBuffer sql, boolean hasWhere, List<String> conditions) {
		for (String condition : conditions) {
			sql.append(hasWhere ? " AND " : " WHERE ").append(condition);
			hasWhere = true;
		}
	}

	private static void appendOrder(StringBuffer sql, Mapping m, ParameterSet ps) {
		Object sort = ps.get("sort");
		if (sort == null || "".equals(sort))
			return;
		String column = String.valueOf(sort);
		Prop prop = m.byProperty.get(column);
		if (prop != null)
			column = prop.qualified();
		else if (!COLUMN.matcher(column).matches())
			return;
		sql.append(" ORDER BY ").append(column);
		String dir = ps.get("dir") == null ? "" : String.valueOf(ps.get("dir")).trim();
		if ("ASC".equalsIgnoreCase(dir) || "DESC".equalsIgnoreCase(dir))
			sql.append(" ").append(dir.toUpperCase());
	}

	private Mapping mapping() {
		Class c = getEntityClass();
		synchronized (mappings) {
			Mapping m = mappings.get(c);
			if (m == null) {
				m = new Mapping(c);
				mappings.put(c, m);
			}
			return m;
		}
	}

	/**
	 * A mapped field.
	 */
	private static class Prop {
		Field field;
		String column;
		String table;

		String qualified() {
			return table + "." + column;
		}
	}

	/**
	 * The SQL of an entity class.
	 */
	private static class Mapping {
		final Class entityClass;
		final List<Prop> props = new ArrayList<Prop>();
		final List<Prop> written = new ArrayList<Prop>();
		final List<Prop> keys = new ArrayList<Prop>();
		final Map<String, Prop> byProperty = new HashMap<String, Prop>();
		final Map<String, Prop> byColumn = new HashMap<String, Prop>();
		final Set<String> columns = new HashSet<String>();
		final String relations;
		final String select;
		final String insert;
		final String update;
		final String delete;

		Mapping(Class c) {
			entityClass = c;
			Table table = (Table) c.getAnnotation(Table.class);
			if (table == null)
				throw new IllegalStateException(c.getName() + " has no @Table");
			String name = table.tableName();
			List<Class> classes = new ArrayList<Class>();
			for (Class k = c; k != null && k != Object.class; k = k.getSuperclass())
				classes.add(0, k);
			for (Class k : classes) {
				for (Field f : k.getDeclaredFields()) {
					Column col = f.getAnnotation(Column.class);
					if (col == null || f.isAnnotationPresent(Transient.class))
						continue;
					f.setAccessible(true);
					Prop p = new Prop();
					p.field = f;
					p.column = col.name();
					p.table = col.reference() && col.foreignTable().length() > 0 ? col.foreignTable() : name;
					props.add(p);
					byProperty.put(f.getName(), p);
					if (!byColumn.containsKey(p.column.toUpperCase()))
						byColumn.put(p.column.toUpperCase(), p);
					columns.add(p.column.toUpperCase());
					if (!col.reference())
						written.add(p);
				}
			}
			for (String k : table.keyFields()) {
				Prop key = byProperty.get(k);
				for (int i = 0; key == null && i < written.size(); i++)
					if (written.get(i).column.equalsIgnoreCase(k))
						key = written.get(i);
				if (key == null)
					throw new IllegalStateException("no key field " + k + " in " + c.getName());
				keys.add(key);
			}

			Set<String> tables = new LinkedHashSet<String>();
			tables.add(name);
			for (Prop p : props)
				tables.add(p.table);
			StringBuffer rel = new StringBuffer();
			for (String r : table.relations()) {
				Matcher tm = TABLE_OF_COLUMN.matcher(r);
				while (tm.find())
					tables.add(tm.group(1));
				rel.append(rel.length() == 0 ? " WHERE " : " AND ").append(r);
			}
			relations = rel.toString();

			StringBuffer sql = new StringBuffer("SELECT ");
			for (int i = 0; i < props.size(); i++)
				sql.append(i == 0 ? "" : ",").append(props.get(i).qualified());
			sql.append(" FROM ");
			int i = 0;
			for (String t : tables)
				sql.append(i++ == 0 ? "" : ",").append(t);
			select = sql.append(relations).toString();

			StringBuffer cols = new StringBuffer();
			StringBuffer marks = new StringBuffer();
			for (Prop p : written) {
				cols.append(cols.length() == 0 ? "" : ",").append(p.column);
				marks.append(marks.length() == 0 ? "?" : ",?");
			}
			insert = "INSERT INTO " + name + " (" + cols + ") VALUES (" + marks + ")";

			StringBuffer where = new StringBuffer();
			for (Prop p : keys)
				where.append(where.length() == 0 ? " WHERE " : " AND ").append(p.column).append(" IS NOT DISTINCT FROM ?");
			StringBuffer set = new StringBuffer();
			for (Prop p : written)
				if (!keys.contains(p))
					set.append(set.length() == 0 ? "" : ",").append(p.column).append("=?");
			update = "UPDATE " + name + " SET " + set + where;
			delete = "DELETE FROM " + name + where;
		}

		/**
		 * @return the row selected by the select statement as a record keyed by property name
		 */
		Record record(ResultSet rs) throws SQLException {
			Record record = new Record();
			for (int i = 0; i < props.size(); i++) {
				Field f = props.get(i).field;
				record.set(f.getName(), Record.convert(JdbcUtils.getResultSetValue(rs, i + 1), f.getType()));
			}
			return record;
		}

		Object[] values(Object entity, List<Prop> of) {
			Object[] values = new Object[of.size()];
			try {
				for (int i = 0; i < values.length; i++)
					values[i] = of.get(i).field.get(entity);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			return values;
		}
	}
}
