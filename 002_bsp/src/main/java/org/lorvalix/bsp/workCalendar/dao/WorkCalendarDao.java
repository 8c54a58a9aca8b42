/*
 * Reads and writes per-organ calendar rows in PUB_ORGAN_WORKDAY. Each row holds a solar date, an
 * organ id, a lunar date, a workday flag of '1' or '0', a week number and a note. Each public
 * method builds its compiled query or update object on first use, keeps it in a field, and reuses
 * it on later calls; all of them share the data source set in the constructor. Year operations
 * match dates with a "year%" LIKE pattern. Neighbour lookups use MIN/MAX subqueries strictly after
 * or before a date, and the N-th-workday lookups narrow an ordered list to a one-row page.
 */
package org.lorvalix.bsp.workCalendar.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.sql.DataSource;

import org.lorvalix.bsp.workCalendar.data.WorkCalendar;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.persistent.jdbc.core.SqlParameter;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;
import org.lorvalix.persistent.jdbc.object.MappingSqlQuery;
import org.lorvalix.persistent.jdbc.object.SqlUpdate;
import org.lorvalix.persistent.util.Page;
import org.lorvalix.persistent.util.RowSelection;

public class WorkCalendarDao extends EntityDao<WorkCalendar> implements
		IWorkCalendarDao {
	/**
	 * Tells the EntityDao base which entity type this DAO handles.
	 */
	@Override
	protected Class getEntityClass() {
		return WorkCalendar.class;
	}

	/**
	 * Fetches the data source registered as "dataSource" from the default factory, then runs
	 * afterPropertiesSet so that initialization happens with the data source already set and the
	 * DAO is usable straight after construction.
	 */
	public WorkCalendarDao() throws Exception {
		setDataSource((DataSource) DataSourceFactory.defaultFactory
				.getDataSource("dataSource"));
		afterPropertiesSet();
	}

	/**
	 * The first placeholder takes a LIKE pattern rather than a full date, so one call returns
	 * every date sharing a prefix for the organ; DetailOfYearOrgan binds the pattern first and the
	 * organ second.
	 */
	public static String getDetailOfYearOrganSql() {
		StringBuffer temp = new StringBuffer();
		temp.append("SELECT ");
		temp.append("SOLAR_DATE");
		temp.append(",");
		temp.append("ORGAN_ID");
		temp.append(",");
		temp.append("LUNAR_DATE");
		temp.append(",");
		temp.append("IS_WORKDAY");
		temp.append(",");
		temp.append("WEEK");
		temp.append(",");
		temp.append("NOTE");
		temp.append(" FROM PUB_ORGAN_WORKDAY WHERE ");
		temp.append("SOLAR_DATE LIKE ");
		temp.append("?");
		temp.append(" AND ");
		temp.append("ORGAN_ID=?");
		return temp.toString();
	}

	/**
	 * Uses the same two placeholders as the year select, so deleting and listing a year cover the
	 * same set of rows.
	 */
	public static String getDelOfYearOrganSql() {
		StringBuffer temp = new StringBuffer();
		temp.append("DELETE FROM PUB_ORGAN_WORKDAY WHERE ");
		temp.append("SOLAR_DATE LIKE ");
		temp.append("?");
		temp.append(" AND ");
		temp.append("ORGAN_ID=?");
		return temp.toString();
	}

	/**
	 * Built once at class load; the nested query classes read these constants, so the placeholder
	 * order in each SQL string must match the declareParameter order in the class that uses it.
	 */
	private static final String detailOfYearOrganSql = getDetailOfYearOrganSql();
	private static final String delOfYearOrganSql = getDelOfYearOrganSql();

	private static final String hasYearsSql = "SELECT SOLAR_DATE FROM PUB_ORGAN_WORKDAY WHERE ORGAN_ID=? ";
	/**
	 * Each query object stays null until the first call of its public method, which compiles it
	 * and stores it here.
	 */
	private HasYears hasYears = null;
	private DetailOfYearOrgan detailOfYearOrgan = null;
	private DelOfYearOrgan delOfYearOrgan = null;

	/**
	 * Exact-match lookup of one calendar row by solar date and organ id, bound in that order by
	 * WorkdayDetail.
	 */
	public static String getDetailSql() {
		StringBuffer temp = new StringBuffer();
		temp.append("SELECT ");
		temp.append("SOLAR_DATE");
		temp.append(",");
		temp.append("ORGAN_ID");
		temp.append(",");
		temp.append("LUNAR_DATE");
		temp.append(",");
		temp.append("IS_WORKDAY");
		temp.append(",");
		temp.append("WEEK");
		temp.append(",");
		temp.append("NOTE");
		temp.append(" FROM PUB_ORGAN_WORKDAY WHERE ");
		temp.append("SOLAR_DATE=?");
		temp.append(" AND ");
		temp.append("ORGAN_ID=?");
		return temp.toString();
	}

	/**
	 * Column order here fixes the order of both the parameter types declared in WorkdayInsert and
	 * the values passed in its insert method.
	 */
	public static String getInsertSql() {
		StringBuffer temp = new StringBuffer();
		temp.append("INSERT INTO PUB_ORGAN_WORKDAY (");
		temp.append("SOLAR_DATE");
		temp.append(",");
		temp.append("ORGAN_ID");
		temp.append(",");
		temp.append("LUNAR_DATE");
		temp.append(",");
		temp.append("IS_WORKDAY");
		temp.append(",");
		temp.append("WEEK");
		temp.append(",");
		temp.append("NOTE");
		temp.append(") VALUES(");
		temp.append("?");
		temp.append(",");
		temp.append("?");
		temp.append(",");
		temp.append("?");
		temp.append(",");
		temp.append("?");
		temp.append(",");
		temp.append("?");
		temp.append(",");
		temp.append("?");
		temp.append(")");
		return temp.toString();
	}

	private static final String detailSql = getDetailSql();
	private static final String insertSql = getInsertSql();
	/**
	 * BETWEEN is inclusive, so a workday on either end date is counted.
	 */
	private static final String countWorkDaySql = "SELECT COUNT(SOLAR_DATE) AS COUNT FROM PUB_ORGAN_WORKDAY WHERE IS_WORKDAY='1' AND ORGAN_ID=? AND SOLAR_DATE BETWEEN ? AND ?";
	/**
	 * The subquery picks the earliest date flagged '1' strictly after the given date for the
	 * organ, and the outer query fetches that row's full columns. The organ id appears in both,
	 * which is why it is bound twice. For example, if the given date is a Friday and the organ's
	 * next '1' row is the following Monday, Monday's row is returned.
	 */
	private static final String nextWorkDaySql = "SELECT SOLAR_DATE,ORGAN_ID,LUNAR_DATE,IS_WORKDAY,WEEK,NOTE FROM PUB_ORGAN_WORKDAY WHERE SOLAR_DATE IN (SELECT MIN(SOLAR_DATE) FROM PUB_ORGAN_WORKDAY WHERE ORGAN_ID=? AND IS_WORKDAY='1' AND SOLAR_DATE>?) AND ORGAN_ID=?";
	/**
	 * Same shape as the next-workday query but looks for the first date flagged '0'.
	 */
	private static final String nextNworkDaySql = "SELECT SOLAR_DATE,ORGAN_ID,LUNAR_DATE,IS_WORKDAY,WEEK,NOTE FROM PUB_ORGAN_WORKDAY WHERE SOLAR_DATE IN (SELECT MIN(SOLAR_DATE) FROM PUB_ORGAN_WORKDAY WHERE ORGAN_ID=? AND IS_WORKDAY='0' AND SOLAR_DATE>?) AND ORGAN_ID=?";
	/**
	 * Mirror of the next-workday query, using MAX and a strict "<" to find the latest workday
	 * before the date.
	 */
	private static final String preWorkDaySql = "SELECT SOLAR_DATE,ORGAN_ID,LUNAR_DATE,IS_WORKDAY,WEEK,NOTE FROM PUB_ORGAN_WORKDAY WHERE SOLAR_DATE IN (SELECT MAX(SOLAR_DATE) FROM PUB_ORGAN_WORKDAY WHERE ORGAN_ID=? AND IS_WORKDAY='1' AND SOLAR_DATE<?) AND ORGAN_ID=?";
	private static final String preNworkDaySql = "SELECT SOLAR_DATE,ORGAN_ID,LUNAR_DATE,IS_WORKDAY,WEEK,NOTE FROM PUB_ORGAN_WORKDAY WHERE SOLAR_DATE IN (SELECT MAX(SOLAR_DATE) FROM PUB_ORGAN_WORKDAY WHERE ORGAN_ID=? AND IS_WORKDAY='0' AND SOLAR_DATE<?) AND ORGAN_ID=?";
	/**
	 * Returns every row for the organ in the inclusive range. With no ORDER BY, row order is
	 * whatever the database yields.
	 */
	private static final String periodSql = "SELECT * FROM PUB_ORGAN_WORKDAY WHERE ORGAN_ID=? AND SOLAR_DATE BETWEEN ? AND ?";

	/**
	 * Uses ">=" so the given date itself is returned when it is flagged as a workday.
	 */
	private static final String nextWorkDayIncludeSelfSql = "SELECT SOLAR_DATE,ORGAN_ID,LUNAR_DATE,IS_WORKDAY,WEEK,NOTE FROM PUB_ORGAN_WORKDAY WHERE SOLAR_DATE IN (SELECT MIN(SOLAR_DATE) FROM PUB_ORGAN_WORKDAY WHERE ORGAN_ID=? AND IS_WORKDAY='1' AND SOLAR_DATE>=?) AND ORGAN_ID=?";
	/**
	 * Sorted ascending so that paging into this list picks the N-th workday after the date. Unlike
	 * the other lookups, the date is bound before the organ.
	 */
	private static final String workDayAfterNWorkDaySql="SELECT SOLAR_DATE,ORGAN_ID,LUNAR_DATE,IS_WORKDAY,WEEK,NOTE FROM PUB_ORGAN_WORKDAY WHERE IS_WORKDAY='1' AND SOLAR_DATE>? AND ORGAN_ID=? ORDER BY SOLAR_DATE";
	/**
	 * Sorted descending, so paging walks backward from the date.
	 */
	private static final String workDayBeforeNWorkDaySql="SELECT SOLAR_DATE,ORGAN_ID,LUNAR_DATE,IS_WORKDAY,WEEK,NOTE FROM PUB_ORGAN_WORKDAY WHERE IS_WORKDAY='1' AND SOLAR_DATE<? AND ORGAN_ID=? ORDER BY SOLAR_DATE DESC";

	private WorkdayDetail finder = null;
	private WorkdayInsert inserter = null;

	private CountWorkDay countWorkDay = null;
	private NextWorkDay nextWorkDay = null;
	private NextNworkDay nextNworkDay = null;
	private PreWorkDay preWorkDay = null;
	private PreNworkDay preNworkDay = null;
	private ListForPeriod listForPeriod = null;
	private NextWorkDayIncludeSelf nextWorkDayIncludeSelf = null;
	private WorkDayAfterNWorkDay workDayAfterNWorkDay = null;
	private WorkDayBeforeNWorkDay workDayBeforeNWorkDay = null;

	/**
	 * Every row's date is cut to its first four characters, and the TreeSet then removes
	 * duplicates and sorts them ascending. For example, rows dated in 2023, 2023 and 2024 give
	 * ["2023", "2024"]; an organ with no rows gives an empty list.
	 */
	public List getHasYears(String organId) {
		if (this.hasYears == null) {
			this.hasYears = new HasYears(this.getDataSource());
			this.hasYears.compile();
		}
		List temp = this.hasYears.execute(new Object[] { organId });
		TreeSet ts = new TreeSet();
		for (int i = 0; i < temp.size(); i++) {
			ts.add((String) temp.get(i));
		}
		return new ArrayList(ts);
	}

	/**
	 * Appends "%" so LIKE matches every date beginning with the given text. For example, "2024"
	 * becomes "2024%"; a longer prefix narrows the match the same way.
	 */
	public List getList(String year, String organId) {
		if (this.detailOfYearOrgan == null) {
			this.detailOfYearOrgan = new DetailOfYearOrgan(this.getDataSource());
			this.detailOfYearOrgan.compile();
		}
		StringBuffer temp = new StringBuffer();
		temp.append(year);
		temp.append("%");
		String finalYear = temp.toString();
		return this.detailOfYearOrgan
				.execute(new Object[] { finalYear, organId });
	}

	/**
	 * Takes organId before year, the reverse of getList. The count of deleted rows returned by the
	 * update is discarded.
	 */
	public void delList(String organId, String year) {
		if (this.delOfYearOrgan == null) {
			this.delOfYearOrgan = new DelOfYearOrgan(this.getDataSource());
			this.delOfYearOrgan.compile();
		}
		StringBuffer temp = new StringBuffer();
		temp.append(year);
		temp.append("%");
		String finalYear = temp.toString();
		this.delOfYearOrgan.delete(finalYear, organId);
	}

	/**
	 * Returns whatever single object findObject yields for the exact date and organ, cast to
	 * WorkCalendar.
	 */
	public WorkCalendar getWorkday(String solarDate, String organId) {
		if (this.finder == null) {
			this.finder = new WorkdayDetail(this.getDataSource());
			this.finder.compile();
		}
		return (WorkCalendar) this.finder.load(solarDate, organId);
	}

	/**
	 * Returns the same element that was passed in; nothing from the database is read back into it.
	 */
	public WorkCalendar insertWorkday(WorkCalendar element) {
		if (this.inserter == null) {
			this.inserter = new WorkdayInsert(this.getDataSource());
			this.inserter.compile();
		}
		this.inserter.insert(element);
		return element;
	}

	/**
	 * The COUNT value is mapped as a string and parsed here. For example, three '1' rows between
	 * the start and end dates, including any on the end dates themselves, give 3.
	 */
	public int getCountWorkDay(String organId, String startTime, String endTime) {
		if (this.countWorkDay == null) {
			this.countWorkDay = new CountWorkDay(this.getDataSource());
			this.countWorkDay.compile();
		}
		return Integer.parseInt((String) this.countWorkDay.load(organId,
				startTime, endTime));
	}

	/**
	 * Finds the first workday strictly after solarDate, so the date itself is never returned even
	 * if it is a workday; getNextWorkDayIncludeSelf covers that case.
	 */
	public WorkCalendar getNextWorkDay(String organId, String solarDate) {
		if (this.nextWorkDay == null) {
			this.nextWorkDay = new NextWorkDay(this.getDataSource());
			this.nextWorkDay.compile();
		}
		return (WorkCalendar) this.nextWorkDay.load(organId, solarDate);
	}

	/**
	 * Finds the next non-workday strictly after solarDate, that is, the next row flagged '0'.
	 */
	public WorkCalendar getNextNworkDay(String organId, String solarDate) {
		if (this.nextNworkDay == null) {
			this.nextNworkDay = new NextNworkDay(this.getDataSource());
			this.nextNworkDay.compile();
		}
		return (WorkCalendar) this.nextNworkDay.load(organId, solarDate);
	}

	/**
	 * Finds the latest workday strictly before solarDate.
	 */
	public WorkCalendar getPreWorkDay(String organId, String solarDate) {
		if (this.preWorkDay == null) {
			this.preWorkDay = new PreWorkDay(this.getDataSource());
			this.preWorkDay.compile();
		}
		return (WorkCalendar) this.preWorkDay.load(organId, solarDate);
	}

	/**
	 * Finds the latest row flagged '0' strictly before solarDate.
	 */
	public WorkCalendar getPreNworkDay(String organId, String solarDate) {
		if (this.preNworkDay == null) {
			this.preNworkDay = new PreNworkDay(this.getDataSource());
			this.preNworkDay.compile();
		}
		return (WorkCalendar) this.preNworkDay.load(organId, solarDate);
	}

	/**
	 * Binds organ, start and end in the order of periodSql's placeholders and returns every mapped
	 * row in the inclusive range.
	 */
	public List getListForPeriod(String organId, String startTime, String endTime) {
		if (this.listForPeriod == null) {
			this.listForPeriod = new ListForPeriod(this.getDataSource());
			this.listForPeriod.compile();
		}
		return this.listForPeriod.execute(new Object[] { organId, startTime,
				endTime });
	}

	/**
	 * Returns solarDate's own row when it is a workday, otherwise the next workday after it.
	 */
	public WorkCalendar getNextWorkDayIncludeSelf(String organId,
			String solarDate) {
		if (this.nextWorkDayIncludeSelf == null) {
			this.nextWorkDayIncludeSelf = new NextWorkDayIncludeSelf(this
					.getDataSource());
			this.nextWorkDayIncludeSelf.compile();
		}
		return (WorkCalendar) this.nextWorkDayIncludeSelf.load(organId,
				solarDate);
	}

	/**
	 * Requests a one-row page, placed by n, from the ascending list of workdays after solarDate;
	 * how n maps to a row position is defined by RowSelection. The first row of the page is
	 * returned, or null when the page is empty, for example when too few workdays are recorded
	 * after the date.
	 */
	public WorkCalendar getWorkDayAfterNWorkDay(String organId,
			String solarDate, int n) {
		if (this.workDayAfterNWorkDay == null) {
			this.workDayAfterNWorkDay = new WorkDayAfterNWorkDay(this
					.getDataSource());
			this.workDayAfterNWorkDay.compile();
		}
		RowSelection rowSelection = new RowSelection(n, 1);
		Page page = this.workDayAfterNWorkDay.get(rowSelection, solarDate,
				organId);
		if (page.getDatas().size() <= 0) {
			return null;
		} else {
			return (WorkCalendar) page.getDatas().get(0);
		}
	}

	/**
	 * Same paging as getWorkDayAfterNWorkDay, but over workdays before solarDate in descending
	 * order, so it counts backward from the date.
	 */
	public WorkCalendar getWorkDayBeforeNWorkDay(String organId,
			String solarDate, int n) {
		if (this.workDayBeforeNWorkDay == null) {
			this.workDayBeforeNWorkDay = new WorkDayBeforeNWorkDay(this
					.getDataSource());
			this.workDayBeforeNWorkDay.compile();
		}
		RowSelection rowSelection = new RowSelection(n, 1);
		Page page = this.workDayBeforeNWorkDay.get(rowSelection, solarDate,
				organId);
		if (page.getDatas().size() <= 0) {
			return null;
		} else {
			return (WorkCalendar) page.getDatas().get(0);
		}
	}

	/**
	 * Yields one four-character year string per row, duplicates included; getHasYears removes the
	 * duplicates afterwards.
	 */
	protected static class HasYears extends MappingSqlQuery {
		protected HasYears(DataSource dataSource) {
			super(dataSource, "SELECT SOLAR_DATE FROM PUB_ORGAN_WORKDAY WHERE ORGAN_ID=? ");
			// The one parameter is ORGAN_ID.
			declareParameter(new SqlParameter(Types.VARCHAR));
		}

		protected Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			// Throws if SOLAR_DATE is null or shorter than four characters.
			return rs.getString("SOLAR_DATE").substring(0, 4);
		}

		public String load(String organId) {
			return (String) findObject(new Object[] { organId });
		}
	}

	/**
	 * Binds the "year%" pattern as CHAR and the organ as VARCHAR, in the order
	 * of the LIKE and ORGAN_ID placeholders.
	 */
	protected static class DetailOfYearOrgan extends MappingSqlQuery {
		/**
		 * Uses the same parameter types as the year delete, so the LIKE pattern is bound
		 * identically in both.
		 */
		protected DetailOfYearOrgan(DataSource dataSource) {
			super(dataSource, detailOfYearOrganSql);
			declareParameter(new SqlParameter(Types.CHAR));
			declareParameter(new SqlParameter(Types.VARCHAR));
		}

		/**
		 * Reads all six columns by name into a new WorkCalendar. WEEK is read with getInt, so a
		 * SQL NULL week becomes 0.
		 */
		protected Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			WorkCalendar workdayEntry = new WorkCalendar();
			workdayEntry.setSolarDate(rs.getString("SOLAR_DATE"));
			workdayEntry.setOrganId(rs.getString("ORGAN_ID"));
			workdayEntry.setLunarDate(rs.getString("LUNAR_DATE"));
			workdayEntry.setIsWorkday(rs.getString("IS_WORKDAY"));
			workdayEntry.setWeek(rs.getInt("WEEK"));
			workdayEntry.setNote(rs.getString("NOTE"));
			return workdayEntry;
		}

		/**
		 * Passes year straight to the LIKE placeholder without the "%" that getList appends, and
		 * expects a single row from findObject instead of a list.
		 */
		public WorkCalendar load(String year, String organId) {
			return (WorkCalendar) findObject(new Object[] { year, organId });
		}
	}

	/**
	 * The update returns the number of rows removed for the year pattern and organ.
	 */
	protected static class DelOfYearOrgan extends SqlUpdate {
		protected DelOfYearOrgan(DataSource dataSource) {
			super(dataSource, delOfYearOrganSql);
			declareParameter(new SqlParameter(Types.CHAR));
			declareParameter(new SqlParameter(Types.VARCHAR));
		}

		public int delete(String year, String organId) {
			return update(new Object[] { year, organId });
		}
	}

	/**
	 * Parameter types follow detailSql: the solar date as CHAR, then the organ id as VARCHAR.
	 */
	protected static class WorkdayDetail extends MappingSqlQuery {
		protected WorkdayDetail(DataSource dataSource) {
			super(dataSource, detailSql);
			this.declareParameter(new SqlParameter(Types.CHAR));
			this.declareParameter(new SqlParameter(Types.VARCHAR));
		}

		/**
		 * Same six-column mapping as the year-detail query.
		 */
		protected Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			WorkCalendar workdayEntry = new WorkCalendar();
			workdayEntry.setSolarDate(rs.getString("SOLAR_DATE"));
			workdayEntry.setOrganId(rs.getString("ORGAN_ID"));
			workdayEntry.setLunarDate(rs.getString("LUNAR_DATE"));
			workdayEntry.setIsWorkday(rs.getString("IS_WORKDAY"));
			workdayEntry.setWeek(rs.getInt("WEEK"));
			workdayEntry.setNote(rs.getString("NOTE"));
			return workdayEntry;
		}

		public WorkCalendar load(String solarDate, String organId) {
			return (WorkCalendar) this.findObject(new Object[] { solarDate,
					organId });
		}
	}

	/**
	 * Types follow the insert column order: solar date, organ, lunar date, flag, week and note,
	 * with the week as INTEGER to match the boxed value passed by insert.
	 */
	protected static class WorkdayInsert extends SqlUpdate {
		protected WorkdayInsert(DataSource dataSource) {
			super(dataSource, insertSql);
			declareParameter(new SqlParameter(Types.CHAR));
			declareParameter(new SqlParameter(Types.VARCHAR));
			declareParameter(new SqlParameter(Types.CHAR));
			declareParameter(new SqlParameter(Types.CHAR));
			declareParameter(new SqlParameter(Types.INTEGER));
			declareParameter(new SqlParameter(Types.VARCHAR));
		}

		public int insert(WorkCalendar workdayEntry) {
			// The values must be given in the same order as the columns in insertSql. The week is
			// boxed to match the INTEGER parameter.
			return this.update(new Object[] { workdayEntry.getSolarDate(),
					workdayEntry.getOrganId(), workdayEntry.getLunarDate(),
					workdayEntry.getIsWorkday(),
					new Integer(workdayEntry.getWeek()),
					workdayEntry.getNote() });
		}
	}

	/**
	 * Binds the organ first and then the start and end dates, in countWorkDaySql's placeholder
	 * order.
	 */
	protected static class CountWorkDay extends MappingSqlQuery {
		protected CountWorkDay(DataSource dataSource) {
			super(dataSource, countWorkDaySql);
			declareParameter(new SqlParameter(Types.VARCHAR));
			declareParameter(new SqlParameter(Types.CHAR));
			declareParameter(new SqlParameter(Types.CHAR));
		}

		/**
		 * Reads the value through the alias COUNT given in the SQL, as a string that
		 * getCountWorkDay later parses.
		 */
		protected Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			return rs.getString("COUNT");
		}

		public String load(String organId, String startTime, String endTime) {
			return (String) findObject(new Object[] { organId, startTime,
					endTime });
		}
	}

	/**
	 * The three parameters are the organ for the subquery, the date, and the organ again for the
	 * outer filter.
	 */
	protected static class NextWorkDay extends MappingSqlQuery {
		protected NextWorkDay(DataSource dataSource) {
			super(dataSource, nextWorkDaySql);
			declareParameter(new SqlParameter(Types.VARCHAR));
			declareParameter(new SqlParameter(Types.CHAR));
			declareParameter(new SqlParameter(Types.VARCHAR));
		}

		protected Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			WorkCalendar workdayEntry = new WorkCalendar();
			workdayEntry.setSolarDate(rs.getString("SOLAR_DATE"));
			workdayEntry.setOrganId(rs.getString("ORGAN_ID"));
			workdayEntry.setLunarDate(rs.getString("LUNAR_DATE"));
			workdayEntry.setIsWorkday(rs.getString("IS_WORKDAY"));
			workdayEntry.setWeek(rs.getInt("WEEK"));
			workdayEntry.setNote(rs.getString("NOTE"));
			return workdayEntry;
		}

		/**
		 * Repeats organId in the third slot so callers pass it only once.
		 */
		public WorkCalendar load(String organId, String solarDate) {
			return (WorkCalendar) findObject(new Object[] { organId, solarDate,
					organId });
		}
	}

	/**
	 * Same parameters and mapping as NextWorkDay, run against the query for the next row flagged
	 * '0'.
	 */
	protected static class NextNworkDay extends MappingSqlQuery {
		protected NextNworkDay(DataSource dataSource) {
			super(dataSource, nextNworkDaySql);
			declareParameter(new SqlParameter(Types.VARCHAR));
			declareParameter(new SqlParameter(Types.CHAR));
			declareParameter(new SqlParameter(Types.VARCHAR));
		}

		protected Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			WorkCalendar workdayEntry = new WorkCalendar();
			workdayEntry.setSolarDate(rs.getString("SOLAR_DATE"));
			workdayEntry.setOrganId(rs.getString("ORGAN_ID"));
			workdayEntry.setLunarDate(rs.getString("LUNAR_DATE"));
			workdayEntry.setIsWorkday(rs.getString("IS_WORKDAY"));
			workdayEntry.setWeek(rs.getInt("WEEK"));
			workdayEntry.setNote(rs.getString("NOTE"));
			return workdayEntry;
		}

		/**
		 * Repeats organId so both the subquery and the outer filter are bound.
		 */
		public WorkCalendar load(String organId, String solarDate) {
			return (WorkCalendar) findObject(new Object[] { organId, solarDate,
					organId });
		}
	}

	/**
	 * Same layout as NextWorkDay, but the SQL uses MAX and "<" to look backward.
	 */
	protected static class PreWorkDay extends MappingSqlQuery {
		protected PreWorkDay(DataSource dataSource) {
			super(dataSource, preWorkDaySql);
			declareParameter(new SqlParameter(Types.VARCHAR));
			declareParameter(new SqlParameter(Types.CHAR));
			declareParameter(new SqlParameter(Types.VARCHAR));
		}

		protected Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			WorkCalendar workdayEntry = new WorkCalendar();
			workdayEntry.setSolarDate(rs.getString("SOLAR_DATE"));
			workdayEntry.setOrganId(rs.getString("ORGAN_ID"));
			workdayEntry.setLunarDate(rs.getString("LUNAR_DATE"));
			workdayEntry.setIsWorkday(rs.getString("IS_WORKDAY"));
			workdayEntry.setWeek(rs.getInt("WEEK"));
			workdayEntry.setNote(rs.getString("NOTE"));
			return workdayEntry;
		}

		/**
		 * Repeats organId so both the subquery and the outer filter are bound.
		 */
		public WorkCalendar load(String organId, String solarDate) {
			return (WorkCalendar) findObject(new Object[] { organId, solarDate,
					organId });
		}
	}

	/**
	 * Backward lookup for the latest row flagged '0' before the date.
	 */
	protected static class PreNworkDay extends MappingSqlQuery {
		protected PreNworkDay(DataSource dataSource) {
			super(dataSource, preNworkDaySql);
			declareParameter(new SqlParameter(Types.VARCHAR));
			declareParameter(new SqlParameter(Types.CHAR));
			declareParameter(new SqlParameter(Types.VARCHAR));
		}

		protected Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			WorkCalendar workdayEntry = new WorkCalendar();
			workdayEntry.setSolarDate(rs.getString("SOLAR_DATE"));
			workdayEntry.setOrganId(rs.getString("ORGAN_ID"));
			workdayEntry.setLunarDate(rs.getString("LUNAR_DATE"));
			workdayEntry.setIsWorkday(rs.getString("IS_WORKDAY"));
			workdayEntry.setWeek(rs.getInt("WEEK"));
			workdayEntry.setNote(rs.getString("NOTE"));
			return workdayEntry;
		}

		/**
		 * Repeats organId so both the subquery and the outer filter are bound.
		 */
		public WorkCalendar load(String organId, String solarDate) {
			return (WorkCalendar) findObject(new Object[] { organId, solarDate,
					organId });
		}
	}

	/**
	 * Has no load method; getListForPeriod calls execute directly with the organ and the two range
	 * dates.
	 */
	protected static class ListForPeriod extends MappingSqlQuery {
		protected ListForPeriod(DataSource dataSource) {
			super(dataSource, periodSql);
			declareParameter(new SqlParameter(Types.VARCHAR));
			declareParameter(new SqlParameter(Types.CHAR));
			declareParameter(new SqlParameter(Types.CHAR));
		}

		protected Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			WorkCalendar workdayEntry = new WorkCalendar();
			workdayEntry.setSolarDate(rs.getString("SOLAR_DATE"));
			workdayEntry.setOrganId(rs.getString("ORGAN_ID"));
			workdayEntry.setLunarDate(rs.getString("LUNAR_DATE"));
			workdayEntry.setIsWorkday(rs.getString("IS_WORKDAY"));
			workdayEntry.setWeek(rs.getInt("WEEK"));
			workdayEntry.setNote(rs.getString("NOTE"));
			return workdayEntry;
		}
	}

	/**
	 * Same three-parameter layout as NextWorkDay; only the ">=" in its SQL differs.
	 */
	protected static class NextWorkDayIncludeSelf extends MappingSqlQuery {
		protected NextWorkDayIncludeSelf(DataSource dataSource) {
			super(dataSource, nextWorkDayIncludeSelfSql);
			declareParameter(new SqlParameter(Types.VARCHAR));
			declareParameter(new SqlParameter(Types.CHAR));
			declareParameter(new SqlParameter(Types.VARCHAR));
		}

		protected Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			WorkCalendar workdayEntry = new WorkCalendar();
			workdayEntry.setSolarDate(rs.getString("SOLAR_DATE"));
			workdayEntry.setOrganId(rs.getString("ORGAN_ID"));
			workdayEntry.setLunarDate(rs.getString("LUNAR_DATE"));
			workdayEntry.setIsWorkday(rs.getString("IS_WORKDAY"));
			workdayEntry.setWeek(rs.getInt("WEEK"));
			workdayEntry.setNote(rs.getString("NOTE"));
			return workdayEntry;
		}

		/**
		 * Repeats organId so both the subquery and the outer filter are bound.
		 */
		public WorkCalendar load(String organId, String solarDate) {
			return (WorkCalendar) findObject(new Object[] { organId, solarDate,
					organId });
		}
	}
	/**
	 * 获取某一天起的第N个工作日
	 */
	protected static class WorkDayAfterNWorkDay extends MappingSqlQuery {
		/**
		 * Both parameters are VARCHAR, bound as date then organ, matching workDayAfterNWorkDaySql.
		 */
		protected WorkDayAfterNWorkDay(DataSource dataSource) {
			super(dataSource, workDayAfterNWorkDaySql);
			declareParameter(new SqlParameter(Types.VARCHAR));
			declareParameter(new SqlParameter(Types.VARCHAR));
		}

		protected Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			WorkCalendar workdayEntry = new WorkCalendar();
			workdayEntry.setSolarDate(rs.getString("SOLAR_DATE"));
			workdayEntry.setOrganId(rs.getString("ORGAN_ID"));
			workdayEntry.setLunarDate(rs.getString("LUNAR_DATE"));
			workdayEntry.setIsWorkday(rs.getString("IS_WORKDAY"));
			workdayEntry.setWeek(rs.getInt("WEEK"));
			workdayEntry.setNote(rs.getString("NOTE"));
			return workdayEntry;
		}

		/**
		 * executePage applies the row selection to the ordered result, and the caller takes the
		 * first row of the page.
		 */
		public Page get(RowSelection rowSelection, String solarDate,
				String organId) {
			return this.executePage(rowSelection, new Object[] { solarDate,
					organId });
		}
	}
	/**
	 * 获取某一天之前的第N个工作日
	 */
	protected static class WorkDayBeforeNWorkDay extends MappingSqlQuery {
		/**
		 * Binds date then organ as VARCHAR, like WorkDayAfterNWorkDay, over the descending query.
		 */
		protected WorkDayBeforeNWorkDay(DataSource dataSource) {
			super(dataSource, workDayBeforeNWorkDaySql);
			declareParameter(new SqlParameter(Types.VARCHAR));
			declareParameter(new SqlParameter(Types.VARCHAR));
		}
		protected Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			WorkCalendar workdayEntry = new WorkCalendar();
			workdayEntry.setSolarDate(rs.getString("SOLAR_DATE"));
			workdayEntry.setOrganId(rs.getString("ORGAN_ID"));
			workdayEntry.setLunarDate(rs.getString("LUNAR_DATE"));
			workdayEntry.setIsWorkday(rs.getString("IS_WORKDAY"));
			workdayEntry.setWeek(rs.getInt("WEEK"));
			workdayEntry.setNote(rs.getString("NOTE"));
			return workdayEntry;
		}
		/**
		 * Paging over the descending list means a larger selection reaches further into the past.
		 */
		public Page get(RowSelection rowSelection, String solarDate,
				String organId) {
			return this.executePage(rowSelection, new Object[] { solarDate,
					organId });
		}
	}
}
