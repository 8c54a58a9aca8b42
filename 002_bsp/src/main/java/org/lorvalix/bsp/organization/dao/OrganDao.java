/*
 * Provides data access for the PUB_ORGAN table. It covers inserting an organ, soft-deleting it,
 * and several lookups that join PUB_STRU, PUB_STRU_EXT, PUB_ORGAN_TYPE and user/role tables. Fixed
 * queries are built as static SQL strings when the class loads. Each one runs through a nested
 * query object that an instance creates and compiles the first time its method is called, then
 * reuses. Queries that depend on their arguments are assembled per call and run through
 * executeQuery, whose rows come back as Maps keyed by column name. The constructor must have set
 * the data source first, because every query object is built from getDataSource().
 */
package org.lorvalix.bsp.organization.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.lorvalix.bsp.organization.Msg;
import org.lorvalix.bsp.organization.data.Organ;
import org.lorvalix.bsp.organization.data.Stru;
import org.lorvalix.bsp.organization.data.StruExt;
import org.lorvalix.bsp.share.organization.bean.OrganView;
import org.lorvalix.bsp.share.organization.bean.StruView;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.persistent.jdbc.core.SqlParameter;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;
import org.lorvalix.persistent.jdbc.object.MappingSqlQuery;
import org.lorvalix.persistent.jdbc.object.SqlUpdate;

public class OrganDao extends EntityDao<Organ> implements IPubOrganDao {

	/**
	 * Both DAOs are looked up by class name when an instance is created. findUnderling uses both,
	 * and getUnderlingEmployeeByOrganIdAndRoleId uses struDao.
	 */
	private StruExtDao struExtDao =(StruExtDao) DaoFactory.getDao("org.lorvalix.bsp.organization.dao.StruExtDao");
	private StruDao struDao=(StruDao) DaoFactory.getDao("org.lorvalix.bsp.organization.dao.StruDao");
	/*
	 * 组织基础表数据库操作
	 */
	// SQL相关方法
	private static final String isExistOrganCodeSql = getIsExistOrganCodeSql();
	/**
	 * These strings are filled once, when the class is initialised. The nested query classes read
	 * them in their constructors, and by then static initialisation has already run.
	 */
	private static final String insertSql = getInsertSql();
	private static final String deleteSql = getDeleteSql();
	private static final String detailSql = getDetailSql();
	private static final String listByOrganIdSql = getListByOrganIdSql();
	private static final String listByOrganTypeIdSql = getListByOrganTypeIdSql();
	private static final String employeeUnderlingOrganListSql = getEmployeeUnderlingOrganListSql();
	private static final String underlingSql = getUnderlingSql();
	
	// 这些对象在相应方法中首次使用时实例化
	private IsExistOrganCode isExistOrganCode = null;
	/**
	 * Each field stays null until its method first runs. It is then built on this instance's data
	 * source, compiled once and reused on later calls.
	 */
	private Inserter inserter = null;
	private Deleter deleter = null;
	private Detail finder = null;
	private ListByOrganId listByOrganId = null;
	private ListByOrganTypeId listByOrganTypeId = null;
	private EmployeeUnderlingOrganList employeeUnderlingOrganList = null;
	private Underling underling = null;

	/**
	 * Reports Organ as the entity type this DAO handles.
	 */
	public Class getEntityClass() {
		return Organ.class;
	}

	public OrganDao() throws Exception {
		// Sets the data source registered as "dataSource" before afterPropertiesSet runs. Every
		// lazily built query object later takes it through getDataSource(), and any failure here
		// propagates out of the constructor.
		setDataSource(DataSourceFactory.defaultFactory.getDataSource("dataSource"));
		afterPropertiesSet();
	}

	// 所有SQL结构体方法在此定义
	/**
	 * 根据组织编码判断数据是否已经存在
	 * @return
	 */
	public static String getIsExistOrganCodeSql() {
		// Selects every column, so that matching rows can pass through getOrgan, which reads the
		// six organ columns by name. Rows are matched whatever their IN_USE value.
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT * FROM ")
				.append("PUB_ORGAN")
				.append(" WHERE ")
				.append("ORGAN_CODE").append("=? ");
		return sql.toString();
	}

	/**
	 * 插入sql
	 * 
	 * @return
	 */
	public static String getInsertSql() {
		StringBuffer sql = new StringBuffer();
		// The column order here must stay in step with the six parameters declared in Inserter and
		// the value array built in Inserter.insert.
		sql.append("INSERT INTO ")
				.append("PUB_ORGAN").append(" (")
				.append("ORGAN_ID")
				.append(",").append("ORGAN_CODE").append(",").append("ORGAN_NAME")
				.append(",").append("SHORT_NAME")
				.append(",").append("ORGAN_TYPE")
				.append(",").append("IN_USE")
				.append(") VALUES(")
				.append("?").append(",").append("?").append(",").append("?")
				.append(",").append("?").append(",").append("?").append(",").append("?").append(")");
		return sql.toString();
	}

	/**
	 * 删除sql---实际上是更新状态“停用”为表示删除
	 * 
	 * @return
	 */
	public static String getDeleteSql() {
		StringBuffer sql = new StringBuffer();
		// Soft delete: the row is kept and IN_USE becomes '0'. Queries filtering on IN_USE='1'
		// then skip it, but the detail and code-existence queries do not filter, so they still
		// return it.
		sql.append("UPDATE PUB_ORGAN SET IN_USE='0' WHERE ORGAN_ID=?");

		return sql.toString();
	}


	/**
	 * 查询详情sql
	 * 
	 * @return
	 */
	public static String getDetailSql() {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT * ").append(" FROM ")
				.append("PUB_ORGAN")
				.append(" WHERE ").append("ORGAN_ID").append("=?");
		return sql.toString();
	}

	/**
	 * 查询组织基本信息sql
	 * 
	 * @return 组织基本信息List
	 */
	public static String getListByOrganIdSql() {
		StringBuffer sql = new StringBuffer();
		// Joins on ORGAN_ID, so an organ with several PUB_STRU rows of the given type appears once
		// per such row.
		sql.append("SELECT O.* FROM PUB_ORGAN O,PUB_STRU S WHERE ");
		sql.append("O.ORGAN_ID=? ");
		sql.append("AND S.STRU_TYPE=? ");
		sql.append("AND S.ORGAN_ID=O.ORGAN_ID ");
		return sql.toString();
	}

	/**
	 * 根据组织类型查询sql
	 * 
	 * @return 组织信息List
	 */
	public static String getListByOrganTypeIdSql() {
		StringBuffer sql = new StringBuffer();
		// Rows are returned only when both the organ and its organ type have IN_USE '1'.
		sql.append("SELECT O.* FROM PUB_ORGAN O,PUB_ORGAN_TYPE OT WHERE ");
		sql.append("O.ORGAN_TYPE=OT.ORGAN_TYPE ");
		sql.append("AND O.IN_USE='1' AND OT.IN_USE='1' ");
		sql.append("AND OT.ORGAN_TYPE=? ");
		return sql.toString();
	}

	/**
	 * 查询职员下属组织sql
	 * 
	 * @return 组织信息List
	 */
	public static String getEmployeeUnderlingOrganListSql() {
		StringBuffer sql = new StringBuffer();
		// DISTINCT over the organ columns collapses the repeats the three-way join would give when
		// one target id is linked to several structures of the same organ.
		sql.append("SELECT DISTINCT O.ORGAN_ID,O.ORGAN_CODE,O.ORGAN_NAME,O.ORGAN_TYPE,O.SHORT_NAME,O.IN_USE  FROM PUB_STRU S,PUB_ORGAN O,PUB_STRU_EXT SE ");
		sql.append("WHERE O.ORGAN_ID=S.ORGAN_ID AND SE.TARGET_ID=? ");
		sql.append("AND SE.TYPE='02' AND S.STRU_ID=SE.STRU_ID ");
		sql.append("AND S.STRU_TYPE='00' AND O.ORGAN_TYPE LIKE '8%' ");
		return sql.toString();
	}

	/**
	 * 获取下层组织sql
	 * 
	 * @return 组织信息List
	 */
	public static String getUnderlingSql() {
		StringBuffer sql = new StringBuffer();
		// STRU_ORDER is selected for Underling.mapRow. Ordering by STRU_PATH puts a path before
		// its extensions, e.g. "R#A" sorts before "R#A#B".
		sql.append("SELECT O.* ,S.STRU_ORDER FROM PUB_STRU S,PUB_ORGAN O,PUB_STRU_EXT SE ");
		sql.append("WHERE O.ORGAN_ID=S.ORGAN_ID AND S.STRU_ID=SE.STRU_ID ");
		sql.append("AND S.STRU_PATH LIKE ? AND SE.TARGET_ID LIKE ? ");
		sql.append("AND S.IN_USE='1' AND SE.TYPE='01' ");
		sql.append("ORDER BY S.STRU_PATH ");

		return sql.toString();
	}

	/**
	 * Any failure while reading a column, including a missing column, is replaced by a
	 * BusinessException carrying the localized message BSP.ORG.042.
	 */
	protected static Organ getOrgan(ResultSet resultSet, boolean ignoreRowsFetched) {
		Organ organ = new Organ();
		try {
			organ.setOrganId(resultSet.getString("ORGAN_ID"));
			organ.setOrganCode(resultSet.getString("ORGAN_CODE"));
			organ.setOrganName(resultSet.getString("ORGAN_NAME"));
			organ.setShortName(resultSet.getString("SHORT_NAME"));
			organ.setOrganType(resultSet.getString("ORGAN_TYPE"));
			organ.setInUse(resultSet.getString("IN_USE"));

		} catch (Exception e) {
			throw new BusinessException(
					Msg.getLocaleMsg("BSP.ORG.042", "组织结构数据转换出现错误，操作无法继续"));
		}
		return organ;
	}

	/**
	 * 判断组织编码是否已经在数据库中存在
	 * @param organCode 组织编码
	 * @return 组织信息
	 */
	@SuppressWarnings("rawtypes")
	public List isExistOrganCode(String organCode) {
		// Returns a list of Organ, which is empty when no row has the code, so callers test for
		// emptiness. Inactive rows are included.
		if (isExistOrganCode == null) {
			isExistOrganCode = new IsExistOrganCode(getDataSource());
			isExistOrganCode.compile();
		}

		Object[] obj = new Object[] { organCode };
		return isExistOrganCode.execute(obj);
	}

	/**
	 * 创建组织的基础信息
	 * @param organ 组织基础信息
	 * @return Organ 组织基础信息
	 */
	public Organ insertOrgan(Organ organ) {
		// The caller must set the organ id, since it is bound as the first insert value. The
		// affected-row count is discarded, and the same object is handed back.
		if (inserter == null) {
			inserter = new Inserter(getDataSource());
			inserter.compile();
		}
		inserter.insert(organ);

		return organ;
	}

	/**
	 * 删除组织的基础信息 实际上是将状态设置为“停用”。
	 * @param organId 组织 id
	 */
	
	public void delOrgan(String organId) {
		// The update count is ignored, so an unknown id completes silently with no change.
		if (deleter == null) {
			deleter = new Deleter(getDataSource());
			deleter.compile();
		}
		deleter.delete(organId);
	}

	/**
	 * 查询指定组织的基本信息的字段,返回字段信息
	 * 
	 * @param organId
	 *            组织id
	 * @return Organ 组织信息
	 */
	public Organ getOrgan(String organId) {
		if (finder == null) {
			finder = new Detail(getDataSource());
			finder.compile();
		}
		return (Organ) finder.load(organId);
	}

	/**
	 * 查询指定组织的基本信息的字段
	 * 
	 * @param organId
	 *            组织ID
	 * @param struType
	 *            结构类型
	 * @return 返回组织信息列表
	 */
	@SuppressWarnings("rawtypes")
	public List getListByOrganId(String organId,String struType){
		// Arguments are bound in placeholder order: organ id first, then structure type.
		if (listByOrganId == null) {
			listByOrganId = new ListByOrganId(getDataSource());
			listByOrganId.compile();
		}
		
		return listByOrganId.execute(new Object[] { organId, struType });
	}

	/**
	 * 根据组织类型查询组织基本信息
	 * 
	 * @param organType
	 *            组织类型
	 * @return 返回组织信息列表
	 */
	@SuppressWarnings("rawtypes")
	public List getListByOrganTypeId(String organType) {
		if (listByOrganTypeId == null) {
			listByOrganTypeId = new ListByOrganTypeId(getDataSource());
			listByOrganTypeId.compile();
		}
		return listByOrganTypeId.execute(new Object[] { organType });
	}

	/**
	 * 获取职员下属组织列表
	 * 
	 * @param employeeid
	 *            职员id
	 * @return 组织信息列表
	 */
	@SuppressWarnings("rawtypes")
	public List getEmployeeUnderlingOrganList(String employeeid) {
		// Passes the employee id as the single parameter, matched against PUB_STRU_EXT.TARGET_ID.
		if (employeeUnderlingOrganList == null) {
			employeeUnderlingOrganList = new EmployeeUnderlingOrganList(
					getDataSource());
			employeeUnderlingOrganList.compile();
		}
		return employeeUnderlingOrganList.execute(employeeid);
	}

	/**
	 * 获取组织的下级组织列表
	 * @param struId
	 * @param isAll true：不区分岗位职能下级，全部可见
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public List findUnderling(String struId,boolean isAll) {
		// An unknown struId yields an empty list and no query runs.
		Stru stru=struDao.get(struId);
		if(stru==null) return new ArrayList();	
		String struPath = stru.getStruPath();

		String postOrganId="";
		
		List organStruExt = struExtDao.getByStruIdAndType(struId, "01");
		// Throws if the struId has no type "01" extension and isAll is false, because get(0) is
		// called on the result without a size check.
		postOrganId = isAll ? "%" : ((StruExt) organStruExt.get(0)).getTargetId();
		if(isAll){
			postOrganId = "%";
		}
		
		if(underling == null){
			underling = new Underling(getDataSource());
			underling.compile();
		}
		// Selects descendants by path prefix. For struPath "R#A" the pattern "R#A#%" matches
		// "R#A#B" but not "R#A" itself. The second pattern is "%" when isAll is true, which allows
		// any type "01" target. Otherwise it is the target id of the structure's first type "01"
		// extension. Rows are the Maps built by Underling.mapRow.
		return underling.execute(new Object[]{struPath+"#%", postOrganId});
	}
	/**
	 * 根据组织IDs获取所有组织列表
	 * @param organIds 接收organIds集合
	 * @return
	 */
	public List<OrganView> batchQueryOrganByOrganIds(String[] organIds){
		// Builds one placeholder per id. For three ids the clause becomes "IN(?,?,?)" with three
		// VARCHAR types. Row order follows the database, not the input array, and ids with no row
		// are simply absent from the result.
		List<OrganView> organs=new ArrayList<OrganView>();
		if(organIds!=null&&organIds.length>0){
			StringBuffer sql = new StringBuffer();		
			sql.append("SELECT ORGAN_ID,ORGAN_CODE,ORGAN_NAME,SHORT_NAME,ORGAN_TYPE,IN_USE ").append(" FROM ")
			.append("PUB_ORGAN").append(" WHERE ").append("ORGAN_ID IN(");
			// A null or empty array returns an empty list without querying.
			int len=organIds.length;
			int[] types=new int[len];
			for (int i = 0; i < len; i++) {
				sql.append("?");
				types[i]=Types.VARCHAR;
				if(i<len-1){
					 sql.append(",");
				}
			}
			sql.append(")");
			
			// Each row is a Map keyed by column name, and each one is copied into an OrganView.
			List organList=executeQuery(sql.toString(), types, organIds);
			for (int i = 0; i < organList.size(); i++) {
				Map organMap=(Map) organList.get(i);
				OrganView organ=new OrganView();				
				organ.setOrganId((String) organMap.get("ORGAN_ID"));
				organ.setOrganCode((String) organMap.get("ORGAN_CODE"));
				organ.setOrganName((String) organMap.get("ORGAN_NAME"));
				organ.setShortName((String)organMap.get("SHORT_NAME"));				
				organ.setOrganType((String)organMap.get("ORGAN_TYPE"));
				organ.setInUse((String)organMap.get("IN_USE"));
				
				organs.add(organ);
			}		
		}
		return organs;
	}
	/**
	 * 根据组织Id获取其下有岗位或人员的组织（包括本身），去除重复组织
	 * @param organId 				组织Id
	 * @param roleId 				角色Id
	 * @param struType 				结构类型
	 * @param isCorporation 		true：组织为集团或公司 false：组织为部门或子公司
	 * @param includeOther 			false：仅保留所属公司为该组织的结果
	 * @return
	 */
	public List<OrganView> getUnderlingEmployeeByOrganIdAndRoleId(String organId,String roleId,String struType,boolean isCorporation, boolean includeOther){
		// Both ids are required; struType may be null or empty.
		if(organId==null||roleId==null){
			throw new SystemException(Msg.getLocaleMsg("BSP.ORG.043", "传递参数错误"));
		}
		StringBuffer sql=new StringBuffer();
		sql.append("SELECT DISTINCT O.ORGAN_ID,O.ORGAN_CODE,O.ORGAN_NAME,O.SHORT_NAME,O.ORGAN_TYPE,O.IN_USE,UE.CORPORATION_ID,");
		sql.append("UR.ROLE_ID, S.STRU_ID, S.STRU_TYPE, UE.EMPLOYEE_ID ");
		sql.append("FROM PUB_STRU S,pub_stru s1,PUB_ORGAN O,PUB_USER_EMPLOYEE UE,PUB_USER_ROLE UR ");
		sql.append("WHERE S.ORGAN_ID=S1.ORGAN_ID AND UE.USER_ID=UR.TARGET ");
		sql.append("AND S.ORGAN_ID=O.ORGAN_ID AND UE.EMPLOYEE_ID=S1.STRU_ID AND S.IN_USE='1' AND O.IN_USE='1' ");
		sql.append("AND UR.ROLE_ID=?");
		List<String> params=new ArrayList<String>();
		params.add(roleId);
		
		// An empty or null struType adds no structure-type filter.
		if(struType!=null&&!"".equals(struType)){
			sql.append(" AND S.STRU_TYPE=?");
			params.add(struType);
		}
		// In the corporation branch, the organ id is bound twice, so an employee must have both
		// CORPORATION_ID and DEPARTMENT_ID equal to it.
		if(isCorporation){
			sql.append(" AND UE.CORPORATION_ID=?");
			params.add(organId);
			sql.append(" AND UE.DEPARTMENT_ID=?");
			params.add(organId);
		}else{
			// ORs one path pattern per structure of the organ. For structures X and Y this adds "
			// AND ( S.STRU_PATH LIKE ? OR  S.STRU_PATH LIKE ?)" with "%X#%" and "%Y#%". If the
			// organ has no structures, no path filter is added.
			List list=struDao.getStruByOrganId(organId);
			if(list.size()>0){
				sql.append(" AND (");
				for(int i=0;i<list.size();i++){
					sql.append(" S.STRU_PATH LIKE ?");
					params.add("%"+((Stru)list.get(i)).getStruId()+"#%");
					if(i<list.size()-1){
						sql.append(" OR ");				
					}
				}
				sql.append(")");
			}
		}
		// Every parameter is bound as VARCHAR. The array length matches the placeholders appended
		// above because each append was paired with params.add.
		int[] paramTypes=new int[params.size()];
		for(int i=0;i<paramTypes.length;i++){
			paramTypes[i]=Types.VARCHAR;
		}
		List organList=executeQuery(sql.toString(), paramTypes, params.toArray(new String[params.size()]));
		Map record=null;
		OrganView organ=null;
		List<OrganView> organs=new ArrayList<OrganView>();
		String struId=null;
		List<String> oIds=new ArrayList<String>();
		// The DISTINCT row also carries role, structure and employee ids, so one organ can return
		// in many rows. oIds keeps only the first accepted row per ORGAN_ID.
		for(int i=0;i<organList.size();i++){
			record=(Map) organList.get(i);
			String oId=(String) record.get("ORGAN_ID");
			if(oId!=null && oIds.contains(oId)){
				continue;
			}else{
				organ=new OrganView();
				organ.setOrganId((String) record.get("ORGAN_ID"));
				organ.setOrganCode((String) record.get("ORGAN_CODE"));
				organ.setOrganName((String) record.get("ORGAN_NAME"));
				organ.setShortName((String) record.get("SHORT_NAME"));
				organ.setOrganType((String) record.get("ORGAN_TYPE"));
				organ.setInUse((String) record.get("IN_USE"));
				// Equivalent to isCorporation || includeOther: in that case every new organ is
				// accepted without further checks.
				if(isCorporation||(!isCorporation&&includeOther)){
					organs.add(organ);
					oIds.add(organ.getOrganId());
				}
				// Otherwise an organ is kept only when the row's structure view has cropId equal
				// to organId. A rejected organ is not added to oIds, so its later rows are tested
				// again with their own STRU_ID.
				if(!isCorporation&&!includeOther){
					struId=(String) record.get("STRU_ID");
					StruView struView = struDao.getStruView(struId);
					if(struView!=null){
						String cropId=struView.getCropId();
						if(cropId!=null&&cropId.equals(organId)){
							organs.add(organ);
							oIds.add(organ.getOrganId());
						}												
					}					
				}
			}
		}
		return organs;
	}
	
	/**
	 * Returns null when no active row has the id. If several match, the first row's code is used.
	 */
	public String getOrganCodeByOrganId(String organId) {
		String organCode = null;
		List organ = executeQuery("SELECT ORGAN_CODE FROM PUB_ORGAN WHERE ORGAN_ID=? AND IN_USE='1'",
				new int[] { Types.VARCHAR }, new String[] { organId });
		if(organ.size() > 0) {
			organCode = (String) ((Map) organ.get(0)).get("ORGAN_CODE");
		}
		return organCode;
	}
	
	/**
	 * Has no IN_USE filter and never sets inUse on the result. Returns null when no row matches,
	 * otherwise the first row.
	 */
	public Organ getOrganByOrganCode(String organCode) {
		List organs = executeQuery("SELECT ORGAN_ID,ORGAN_CODE,ORGAN_NAME,SHORT_NAME,ORGAN_TYPE FROM PUB_ORGAN WHERE ORGAN_CODE=?",
				new int[] { Types.VARCHAR }, new String[] { organCode });
		if(organs.size() > 0) {
			Map organ = (Map) organs.get(0);
			Organ o = new Organ();
			o.setOrganId((String) organ.get("ORGAN_ID"));
			o.setOrganCode((String) organ.get("ORGAN_CODE"));
			o.setOrganName((String) organ.get("ORGAN_NAME"));
			o.setShortName((String) organ.get("SHORT_NAME"));
			o.setOrganType((String) organ.get("ORGAN_TYPE"));
			return o;	
		}
		return null;
	}

	/**
	 * <pre>
	 * Function: 根据机构ID及机构对应的结构类型获取机构信息 
	 * </pre>
	 * 
	 * @param organId
	 *            机构ID
	 * @param struType
	 *            结构类型
	 * @return 机构信息
	 */
	public Map getOrganByOrganId(String organId, String struType) {
		// Returns null when nothing matches. Otherwise it returns a map of the first row under
		// camelCase keys, with struOrder passed through String.valueOf, so a null STRU_ORDER
		// becomes the text "null".
		List organs = executeQuery(
				"SELECT O.ORGAN_ID,ORGAN_CODE,ORGAN_NAME,SHORT_NAME,ORGAN_TYPE,O.IN_USE,S.STRU_ORDER FROM PUB_ORGAN O, PUB_STRU S WHERE O.ORGAN_ID = S.ORGAN_ID AND O.ORGAN_ID=? AND S.STRU_TYPE=?",
				new int[] { Types.VARCHAR, Types.VARCHAR }, new String[] { organId, struType });
		
		Map organ = null;
		Map organinfo = null;
		if (organs != null && organs.size() > 0) {
			organinfo = new HashMap();
			organ = (Map) organs.get(0);
			organinfo.put("organId", (String) organ.get("ORGAN_ID"));
			organinfo.put("organCode", (String) organ.get("ORGAN_CODE"));
			organinfo.put("organName", (String) organ.get("ORGAN_NAME"));
			organinfo.put("shortName", (String) organ.get("SHORT_NAME"));
			organinfo.put("organType", (String) organ.get("ORGAN_TYPE"));
			organinfo.put("inUse", (String) organ.get("IN_USE"));
			organinfo.put("struOrder", String.valueOf(organ.get("STRU_ORDER")));
		}
		
		return organinfo;
	}

	/**
	 * Declares one VARCHAR parameter, the organ code, and maps each row to an Organ through
	 * getOrgan.
	 */
	protected static class IsExistOrganCode extends MappingSqlQuery {

		protected IsExistOrganCode(DataSource ds) {
			super(ds, isExistOrganCodeSql);
			declareParameter(new SqlParameter(Types.VARCHAR));
		}

		protected Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			return getOrgan(rs, false);
		}
	}

	protected static class Inserter extends SqlUpdate {

		protected Inserter(DataSource ds) {
			super(ds, insertSql);
			declareParameter(new SqlParameter(Types.VARCHAR));//组织ID
			declareParameter(new SqlParameter(Types.VARCHAR));//组织编码
			declareParameter(new SqlParameter(Types.VARCHAR));//组织名称
			declareParameter(new SqlParameter(Types.VARCHAR));//组织简写
			declareParameter(new SqlParameter(Types.VARCHAR));//组织类型
			// IN_USE is bound as CHAR, unlike the other five VARCHAR values.
			declareParameter(new SqlParameter(Types.CHAR));//当前状态IN_USE
		}

		public int insert(Organ organ) {
			// The array order must match the column list in insertSql. The affected-row count is
			// returned.
			return this.update(new Object[] {
					organ.getOrganId(),
					organ.getOrganCode(),
					organ.getOrganName(),
					organ.getShortName(),
					organ.getOrganType(),
					organ.getInUse()//状态
					});
		}
	}

	protected static class Deleter extends SqlUpdate {

		protected Deleter(DataSource ds) {
			super(ds, deleteSql);
			declareParameter(new SqlParameter(Types.VARCHAR));// organId
		}

		/**
		 * Returns the number of rows updated, which is 0 for an unknown id.
		 */
		public int delete(String organId) {
			return this.update(new Object[] { organId });
		}
	}

	// 组织基本信息接口
	protected static class Detail extends MappingSqlQuery {
		protected Detail(DataSource ds) {
			super(ds, detailSql);
			declareParameter(new SqlParameter(Types.VARCHAR));
		}

		protected Object mapRow(ResultSet rs, int rowIndex) throws SQLException {
			return getOrgan(rs, false);
		}

		/**
		 * Returns the single Organ that findObject produces for the id.
		 */
		public Organ load(String organId) {
			return (Organ) findObject(new Object[] { organId });
		}
	}

	protected static class ListByOrganId extends MappingSqlQuery {
		protected ListByOrganId(DataSource ds) {
			super(ds, listByOrganIdSql);
			declareParameter(new SqlParameter(Types.VARCHAR));
			declareParameter(new SqlParameter(Types.VARCHAR));
		}

		protected Object mapRow(ResultSet rs, int rowIndex) throws SQLException {
			return getOrgan(rs, false);
		}
	}

	protected static class ListByOrganTypeId extends MappingSqlQuery {
		protected ListByOrganTypeId(DataSource ds) {
			super(ds, listByOrganTypeIdSql);
			declareParameter(new SqlParameter(Types.VARCHAR));
		}

		protected Object mapRow(ResultSet rs, int rowIndex) throws SQLException {
			return getOrgan(rs, false);
		}
	}

	protected static class EmployeeUnderlingOrganList extends
			MappingSqlQuery {
		protected EmployeeUnderlingOrganList(DataSource ds) {
			super(ds, employeeUnderlingOrganListSql);
			declareParameter(new SqlParameter(Types.VARCHAR));
		}

		protected Object mapRow(ResultSet rs, int rowIndex) throws SQLException {
			return getOrgan(rs, false);
		}
	}
	
	/**
	 * Maps rows into HashMaps with camelCase keys instead of Organ objects, because the extra
	 * STRU_ORDER column is returned as well.
	 */
	protected static class Underling extends MappingSqlQuery{
		protected Underling(DataSource ds) {
			super(ds, underlingSql);
			declareParameter(new SqlParameter(Types.VARCHAR));
			declareParameter(new SqlParameter(Types.VARCHAR));
		}

		protected Object mapRow(ResultSet rs, int rowIndex) throws SQLException {
			Map organ = new HashMap();
			
			organ.put("organId", rs.getString("ORGAN_ID"));
			organ.put("organCode", rs.getString("ORGAN_CODE"));
			organ.put("organName", rs.getString("ORGAN_NAME"));			
			organ.put("shortName", rs.getString("SHORT_NAME"));			
			organ.put("organType", rs.getString("ORGAN_TYPE"));
			organ.put("inUse", rs.getString("IN_USE"));
			// getInt gives an Integer here, with 0 for an SQL NULL order, unlike
			// getOrganByOrganId, which stores the order as a String.
			organ.put("struOrder", rs.getInt("STRU_ORDER"));
			return organ;
		}
	}
}
