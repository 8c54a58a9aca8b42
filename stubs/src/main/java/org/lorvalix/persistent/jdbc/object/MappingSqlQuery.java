/*
 * Stand-in for the framework's MappingSqlQuery (the maker's framework is not available): Spring's,
 * with paging.
 */
package org.lorvalix.persistent.jdbc.object;

import java.util.List;

import javax.sql.DataSource;

import org.lorvalix.persistent.util.Page;
import org.lorvalix.persistent.util.RowSelection;

/**
 * A compiled query whose rows are mapped to objects by mapRow. The execute methods return plain
 * lists, as the framework's did.
 */
public abstract class MappingSqlQuery extends org.springframework.jdbc.object.MappingSqlQuery<Object> {

	public MappingSqlQuery(DataSource ds, String sql) {
		super(ds, sql);
	}

	public List execute() {
		return super.execute();
	}

	public List execute(Object... params) {
		return super.execute(params);
	}

	public List execute(String p) {
		return super.execute(p);
	}

	/**
	 * Runs the query and returns the rows the selection picks.
	 */
	public Page executePage(RowSelection selection, Object[] params) {
		List rows = execute(params);
		int from = Math.min(selection.getFirstRow(), rows.size());
		int to = Math.min(from + selection.getMaxRows(), rows.size());
		return new Page(rows.subList(from, to));
	}
}
