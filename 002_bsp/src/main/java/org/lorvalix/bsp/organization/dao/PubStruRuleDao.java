/*
 * Reads organisation structure rules from PUB_STRU_RULE. Three lookups (targets of a source,
 * sources of a target, and all rules touching an organ type) use MappingSqlQuery subclasses that
 * are created and compiled on first use, then cached in instance fields; all three map rows
 * through getStruRule. getStruTypeList builds a grouped query from a ParameterSet, then runs one
 * more query for each (structure type, source) pair and folds that pair's targets into a single
 * PubStruRule with comma-joined fields.
 */
package org.lorvalix.bsp.organization.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.lorvalix.bsp.organization.data.PubStruRule;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.persistent.jdbc.core.SqlParameter;
import org.lorvalix.persistent.jdbc.object.MappingSqlQuery;

public class PubStruRuleDao extends EntityDao<PubStruRule> implements IPubStruRuleDao {
	
	/**
	 * All three statements are built once at class load and passed to TargetList, SrcList and
	 * AllByOrganTypeList in turn.
	 */
	private static final String targetListSql = getTargetListSql();
	private static final String srcListSql = getSrcListSql();
	private static final String allByOrganTypeListSql = getAllByOrganTypeListSql();
	
	/**
	 * 获取实体类对象
	 */
	public Class getEntityClass() {
		return PubStruRule.class;
	}

	public static String getTargetListSql() {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT ");
		sql.append("RULE_ID");
		sql.append(",");
		sql.append("STRU_TYPE");
		sql.append(",");
		sql.append("SRC_REF");
		sql.append(",");
		sql.append("TARGET_REF");
		sql.append(",");
		sql.append("RULE_NOTE");
		sql.append(" FROM PUB_STRU_RULE WHERE ");
		// Placeholders bind source first, then type; the trailing space keeps ORDER BY apart, and
		// targets come back sorted by TARGET_REF.
		sql.append("SRC_REF=? AND STRU_TYPE=? ");
		sql.append("ORDER BY TARGET_REF");
		return sql.toString();
	}

	public static String getSrcListSql() {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT ");
		sql.append("RULE_ID");
		sql.append(",");
		sql.append("STRU_TYPE");
		sql.append(",");
		sql.append("SRC_REF");
		sql.append(",");
		sql.append("TARGET_REF");
		sql.append(",");
		sql.append("RULE_NOTE");
		sql.append(" FROM PUB_STRU_RULE WHERE ");
		// This statement has no ORDER BY, so sources come back in whatever order the database
		// returns them.
		sql.append("TARGET_REF=? AND STRU_TYPE=?");
		return sql.toString();
	}

	public static String getAllByOrganTypeListSql() {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT SR.* FROM PUB_STRU_RULE SR,PUB_ORGAN_TYPE OT ");
		// A rule matches when the given organ type is either its source or its target.
		sql.append("WHERE (SR.SRC_REF=OT.ORGAN_TYPE OR SR.TARGET_REF=OT.ORGAN_TYPE) ");
		sql.append("AND OT.ORGAN_TYPE=?");
		return sql.toString();
	}

	/**
	 * Shared row mapper for all three queries; it reads five columns by name, so each statement
	 * handed to it must return them, which SR.* does.
	 */
	public static PubStruRule getStruRule(ResultSet rs) throws SQLException {
		PubStruRule obj = new PubStruRule();
		obj.setRuleId(rs.getString("RULE_ID"));
		obj.setStruType(rs.getString("STRU_TYPE"));
		obj.setSrcRef(rs.getString("SRC_REF"));
		obj.setTargetRef(rs.getString("TARGET_REF"));
		obj.setRuleNote(rs.getString("RULE_NOTE"));
		return obj;
	}

	/**
	 * 转义SQL字符串常量中的单引号
	 */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 构造按结构类型和源类型分组的组织机构结构规则查询语句
	 * 
	 * @param parameterSet 查询条件及排序参数
	 * 
	 */
	private static String getQuerySql(ParameterSet parameterSet, DataSource ds) {
		StringBuffer where = new StringBuffer();
		String strutype = (String) parameterSet.get("STRU_TYPE");
		String srcref = (String) parameterSet.get("SRC_REF");
		String organref = (String) parameterSet.get("TARGET_REF");
		// tag turns 1 once a condition exists, so each later condition is prefixed with AND; e.g.
		// only SRC_REF "A" and TARGET_REF "B" give " SRC_REF ='A' AND TARGET_REF ='B'". Empty or
		// null values add nothing.
		int tag = 0;//代表whereSql语句中有无条件查询是否需要条件拼接"and"
		if (strutype != null && !strutype.equalsIgnoreCase("")) {
			where.append(" STRU_TYPE=").append("'").append(escapeSql(strutype)).append("'");
			tag = 1;
		}
		if (srcref != null && !srcref.equalsIgnoreCase("")) {
			if(tag == 1){
				where.append(" AND");
			}else{
				tag = 1;
			}
			where.append(" SRC_REF =").append("'").append(escapeSql(srcref)).append("'");
		}
		if (organref != null && !organref.equalsIgnoreCase("")) {
			if(tag == 1){
				where.append(" AND");
			}else{
				tag = 1;
			}
			where.append(" TARGET_REF =").append("'").append(escapeSql(organref)).append("'");
		}
		

		// 排序条件及过滤条件获取
		String sort = (String) parameterSet.remove("sort");
		String dir = (String) parameterSet.remove("dir");
		StringBuffer sortBuffer = new StringBuffer();

		// sort is used only if it looks like a column name (a letter or underscore, then letters,
		// digits, underscores or dots); dir is added only when it is asc or desc, ignoring case
		// and spaces; otherwise no ordering is added.
		if (null != sort && sort.matches("[A-Za-z_][A-Za-z0-9_.]*")) {
			sortBuffer.append(" order by ").append(sort);
			if (null != dir && (dir.trim().equalsIgnoreCase("asc") || dir.trim().equalsIgnoreCase("desc"))) {
				sortBuffer.append(" " + dir.trim());
			}
		}
		
		StringBuffer sql = new StringBuffer();
		// With no conditions the WHERE keyword is left out; grouping gives one row per (stru_type,
		// src_ref) pair.
		if(where.length()>0){
			sql.append("select stru_type,src_ref from pub_stru_rule ").append(" WHERE ").append(where).append(" group by  stru_type,src_ref ").append(sortBuffer);
		}else{
			sql.append("select stru_type,src_ref from pub_stru_rule ").append(" group by  stru_type,src_ref ").append(sortBuffer);
		}
		
		return sql.toString();
	}
	
	
	/**
	 * Each pair yields one PubStruRule: e.g. type T and source S with targets X and Y, named Nx
	 * and Ny, give TargetRef "X,Y", RuleNote "Nx,Ny" and RuleId "T:S:X,T:S:Y". One extra query
	 * runs per pair.
	 */
	public DataSet getStruTypeList(ParameterSet parameterSet) {
		ArrayList<PubStruRule> list = new ArrayList<PubStruRule>();
		HashMap<String,Object> typenamemap = new HashMap<String,Object>();
		List<Map<String,String>> retList = executeQuery(getQuerySql(parameterSet,getDataSource()));
		for(int i = 0;i < retList.size();i ++){
			String ruleid = "";
			String strutype1 = "";
			String targetref = "";
			String typename = "";
			
			String ruleid1 = "";
			StringBuffer sql = new StringBuffer("");
			PubStruRule struRule = new PubStruRule();
			HashMap<String,String> retColumnValues = (HashMap<String, String>) retList.get(i);
			String strutype = (String) retColumnValues.get("STRU_TYPE");
			String srcref = (String) retColumnValues.get("SRC_REF");
			
			// The inner join with pub_organ_type leaves out any target that has no organ type row.
			sql.append(" select target_ref,type_name " +
					"\tfrom pub_stru_rule t ," +
					"pub_organ_type a " +
					"\twhere a.organ_type=t.target_ref " +
					"   and t.stru_type='"+escapeSql(strutype)+"' and t.src_ref='"+escapeSql(srcref)+"'");
			
			struRule.setStruType(strutype);
			struRule.setSrcRef(srcref);
			List retList1 = executeQuery(sql.toString());			
			for(int j = 0;j <retList1.size();j ++){
				HashMap<String,String> TargetRefAndType = (HashMap<String, String>) retList1.get(j);
				targetref += (String)TargetRefAndType.get("TARGET_REF") +  ",";
				typename += (String) TargetRefAndType.get("TYPE_NAME") +  ",";	
				ruleid += strutype + ":" + srcref + ":"+(String)TargetRefAndType.get("TARGET_REF") +  ",";
			}
			// The trailing comma is cut from all three strings only when at least one target was
			// found; with none, all three stay empty.
			if(targetref.length()>0){
				targetref = targetref.substring(0, targetref.length()-1);
				typename = typename.substring(0, typename.length()-1);	
				ruleid = ruleid.substring(0, ruleid.length()-1);
			}
			
			struRule.setTargetRef(targetref);					
			struRule.setRuleNote(typename);	
			struRule.setRuleId(ruleid);
			Record record = new Record(struRule);
			list.add(struRule);
		}
		// TotalCount is the number of pairs returned, taken from the list size rather than from a
		// separate count query.
		DataSet out = new DataSet();
		out.getRecordSet().addAll(list);
		out.setTotalCount(list.size());			
		return out;
	}
	
	public List getTargetList(String srcRef, String type) {
		// Built and compiled on the first call, then reused; the arguments bind source first, then
		// structure type.
		if (targetList == null) {
			targetList = new TargetList(getDataSource());
			targetList.compile();
		}
		return targetList.execute(new Object[] { srcRef, type });
	}

	public List getSrcList(String targetRef, String type) {
		// Same lazy setup as getTargetList; here the target binds first, then the type.
		if (srcList == null) {
			srcList = new SrcList(getDataSource());
			srcList.compile();
		}
		return srcList.execute(new Object[] { targetRef, type });
	}

	public List getByType(String organType) {
		// Created on first use; the single organ type argument fills the one placeholder of
		// allByOrganTypeListSql.
		if (allByOrganTypeList == null) {
			allByOrganTypeList = new AllByOrganTypeList(getDataSource());
			allByOrganTypeList.compile();
		}
		return allByOrganTypeList.execute(new Object[] { organType });
	}

	protected static class TargetList extends MappingSqlQuery {
		protected TargetList(DataSource ds) {
			super(ds, targetListSql);
			declareParameter(new SqlParameter(java.sql.Types.VARCHAR));
			declareParameter(new SqlParameter(java.sql.Types.VARCHAR));
		}

		/**
		 * @throws SQLException
		 */
		protected Object mapRow(ResultSet rs, int rownum) throws SQLException {
			return getStruRule(rs);
		}
	}

	/**
	 * Null until getTargetList first runs; srcList and allByOrganTypeList below follow the same
	 * pattern with their own getters.
	 */
	private TargetList targetList = null;

	protected static class SrcList extends MappingSqlQuery {
		protected SrcList(DataSource ds) {
			super(ds, srcListSql);
			declareParameter(new SqlParameter(java.sql.Types.VARCHAR));
			declareParameter(new SqlParameter(java.sql.Types.VARCHAR));
		}

		/**
		 * @throws SQLException
		 */
		protected Object mapRow(ResultSet rs, int rownum) throws SQLException {
			return getStruRule(rs);
		}
	}

	private SrcList srcList = null;

	protected static class AllByOrganTypeList extends MappingSqlQuery {
		protected AllByOrganTypeList(DataSource ds) {
			super(ds, allByOrganTypeListSql);
			declareParameter(new SqlParameter(java.sql.Types.VARCHAR));
		}

		/**
		 * @throws SQLException
		 */
		protected Object mapRow(ResultSet rs, int rownum) throws SQLException {
			return getStruRule(rs);
		}
	}

	private AllByOrganTypeList allByOrganTypeList = null;

}
