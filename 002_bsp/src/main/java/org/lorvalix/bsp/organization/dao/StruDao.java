/*
 * Reads and writes organization structure rows in PUB_STRU together with the matching organ rows
 * in PUB_ORGAN, the type-name tables and the PUB_STRU_EXT extension rows. Results come back as
 * Stru beans, StruView or OrganView beans, raw row maps, or paged DataSets. The SQL text is built
 * once into static strings when the class loads. Some operations run through inner
 * MappingSqlQuery/SqlUpdate classes, which each DAO instance creates and compiles on first use and
 * then reuses. All other operations pass SQL, JDBC type codes and values to the inherited
 * executeQuery/executeDataset helpers. Subtree queries treat STRU_PATH as ids each preceded by
 * '#', so a node's path followed by "#%" matches everything below it; extension TYPE '00', '01'
 * and '02' feed a view's dept, crop and principal fields.
 */
package org.lorvalix.bsp.organization.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.lorvalix.bsp.organization.Msg;
import org.lorvalix.bsp.organization.data.Stru;
import org.lorvalix.bsp.organization.data.StruExt;
import org.lorvalix.bsp.share.organization.bean.OrganView;
import org.lorvalix.bsp.share.organization.bean.StruView;
import org.lorvalix.bsp.util.RecordUtil;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.persistent.jdbc.core.SqlParameter;
import org.lorvalix.persistent.jdbc.object.MappingSqlQuery;
import org.lorvalix.persistent.jdbc.object.SqlUpdate;

/**
 * 描述：组织机构结构数据库访问对象接口<hr>
 * 所在包：org.lorvalix.bsp.organization.dao <br>
 *【适用场合或注意事项】
 *     数据库访问接口中的方法都是取出/插入/更改/删除数据的时候查询参数和返回值<br>
 *  必须为默认的类型（不能是自己定义的数据对象类型），这个特性只是在本接口中生效，接口的调用外部<br>
 *  还是使用的领先开发框架中的分页查询参数对象和数据集对象。<br>
 */
public class StruDao extends EntityDao<Stru> implements IPubStruDao
{
	/**
	 * 组织机构结构详细信息取得语句，查询是只插叙PUB_STRU表的数据
	 */
	private static final String detailSql = getDetailSql();
	/**
	 * 组织机构结构详细信息取得语句，查询是组织机构结构的详细信息
	 */
	private static final String detailViewSql = getDetailViewSql();
	/**
	 * 通过组织机构ID取得组织机构结构信息视图信息
	 */
	private static final String detailViewByOrganSql = getDetailViewByOrganSql();
	/**
	 * 取得直属下级组织机构结构的信息
	 */
	private static final String directUnderlingSql = getDirectUnderlingSql();
	/**
	 * 取得直属下级组织机构及其所属单位、部门
	 */
	private static final String directUnderlingOrganSql = getDirectUnderlingOrganSql();
	/**
	 * 更新组织机构结构信息
	 */
	private static final String updateSql = getUpdateSql();
	/**
	 * 更新组织机构结构扩展信息
	 */
	private static final String updateStruExtSql = getUpdateStruExtSql();
	/**
	 * 查询指定管理单位的组织机构结构的sql语句
	 */
	private static final String findUnderlingSql = getFindUnderlingSql();
	/**
	 * 插入新的组织机构结构
	 */
	private static final String insertSql = getInsertSql();
	/**
	 * 通过组织机构信息ID取得组织结构的信息
	 */
	private static final String findStruByOrganIdSql = getFindStruByOrganIdSql();
	/**
	 * 删除指定的组织机构的结构
	 */
	private static final String deleteSql = getDeleteSql();
	/**
	 * 查询语句，查询组织机构
	 */
	private static final String underlingQuerySql = getUnderlingQuerySql();
	/**
	 * 通过组织机构信息ID查询组织机构
	 */
	private static final String listByOrganIdSql = getListByOrganIdSql();
	/**
	 * 查询下级组织机构结构sql<br>
	 * 通过唯一标识取出管理单位、部门，组织机构类型取出相应的下级组织机构结构的sql
	 */
	private static final String underlingByTypeSql = getUnderlingByTypeSql();
	/**
	 * 取得指定组织的最顶级成员的sql
	 */
	private static final String topMemberSql = getTopMemberSql();
	/**
	 * 通过组织机构信息ID和结构类型取得组织机构结构信息集合
	 */
	private static final String listByOrganIdStruTypeSql = getListByOrganIdStruTypeSql();
	/**
	 * 取得指定结构下的所有的员工
	 */
	private static final String queryAllUnderLingEmployeeByStruId = getAllUnderLingByStruIdSql();
	/**
	 * 取得所有的组织机构的详细信息
	 */
	private static final String queryAllOrganDetail = getAllOrganDetailSql();
	/**
	 * 根据组织类型  查询下级组织   信任成员单位  管理成员单位
	 */
	private static final String directUnderlingByOrgantype =
	"SELECT A.STRU_ID,A.ORGAN_ID,A.STRU_TYPE,A.STRU_PATH,B.ORGAN_CODE,B.ORGAN_ID,B.ORGAN_TYPE,B.ORGAN_NAME FROM PUB_STRU A,PUB_ORGAN B,PUB_STRU P WHERE A.ORGAN_ID=B.ORGAN_ID AND  B.ORGAN_TYPE LIKE ? AND A.PARENT_ID=P.ORGAN_ID  AND P.STRU_ID=? AND P.STRU_TYPE=A.STRU_TYPE AND A.IN_USE='1'";
	/**
	 * 取得以指定组织为委托人的员工结构
	 */
	private static final String getEmployeeUnderlingStruListSql=getEmployeeUnderlingStruListSql();
	/**
	 * 取得所有的下级组织机构，包括部门和管理单位
	 */
	private static final String getAllUnderling = getAllUnderlingSql();
	/**
	 * 组织机构模糊查询SQL
	 */
	private static final String getOrgansByOrganName =
		"SELECT O.ORGAN_TYPE, O.ORGAN_NAME, S.STRU_PATH " +
		" FROM PUB_STRU S, PUB_ORGAN O" +
		" WHERE S.ORGAN_ID = O.ORGAN_ID " +
		"  AND S.IN_USE = '1'" +
		" AND O.ORGAN_NAME LIKE ?" +
		" ORDER BY S.STRU_PATH";
	/**
	 * 判断指定组织是否有下级组织的sql
	 */
	public static final String isHasUnderlingSql = 
		"SELECT COUNT(1) AS NUM FROM PUB_STRU  WHERE " +
		"STRU_PATH LIKE ? " +
		" AND IN_USE='1' AND STRU_TYPE=?";
	/**
	 * 组织机构详细记录查询对象
	 */
	private Detail finder = null;
	/**
	 * 组织结构详细信息视图取得对象
	 */
	private DetailView finderView = null;
	/**
	 * 组织结构直属组织取得对象，一般是表示上下级的组织机构信息
	 */
	private DirectUnderling directUnderling = null;
	/**
	 * 修改组织机构结构信息的对象
	 */
	private Update updater = null;
	/**
	 * 修改组织机构结构扩展信息的对象
	 */
	private UpdateStruExt updateStruExt = null;
	/**
	 * 查询指定的组织机构的下级组织取得对象，该对象的一般是表示通过权限取得的
	 * 组织结构对象，一般不是直接的上下级。
	 */
	private FindUnderling findUnderling = null;
	/**
	 * 判断指定组织是否是存在下级组织的组织机构结构取得的对象
	 */
	private IsHasUnderling isHasUnderling = null;
	/**
	 * 插入组织机构结构的对象
	 */
	private Inserter inserter = null;
	/**
	 * 通过组织机构信息取得的组织机构结构集合
	 */
	private FindStruByOrganId findStruByOrganId = null;
	/**
	 * 删除组织机构结构的对象
	 */
	private Deleter deleter = null;
	/**
	 * 查询下级的组织机构的取得对象
	 */
	private UnderlingByType underlingByType = null;
	/**
	 * 取得最顶层的组织机构的对象
	 */
	private GetTopMember getTopMember = null;
	/**
	 * 根据组织机构的信息和结构类型查询扩展信息的取得对象
	 */
	private ListByOrganIdStruType listByOrganIdStruType = null;
	
	/****************************************
	 * 组织机构取得的sql
	 ****************************************/
	/**
	 * 查询下级组织机构信息，同时通过结构的类型来过滤
	 */
	private static final String directUnderlingByStruIdAndOrgantype =
	"SELECT A.STRU_ID,A.ORGAN_ID,A.STRU_TYPE,A.STRU_PATH,B.ORGAN_CODE,B.ORGAN_ID,B.ORGAN_TYPE,B.ORGAN_NAME FROM PUB_STRU A,PUB_ORGAN B WHERE A.ORGAN_ID=B.ORGAN_ID AND  B.ORGAN_TYPE LIKE ? AND A.PARENT_ID=? AND STRU_TYPE=? AND A.IN_USE='1'";
	//获取指定记录的直接委托人
	private static final String queryDirectPrincipals = "SELECT distinct B.ORGAN_ID,B.ORGAN_NAME,B.ORGAN_TYPE ,B.ORGAN_CODE,B.SHORT_NAME FROM PUB_STRU_EXT A ,PUB_ORGAN B" +
			" WHERE A.TYPE='02' AND A.SRC_ID=? AND A.TARGET_ID=B.ORGAN_ID AND B.IN_USE='1'";
	//取得指定记录的下属所有机构信息
	private static final String queryAllUnderLingOrganViewsByStruId = "SELECT D.ORGAN_ID,D.ORGAN_TYPE,D.ORGAN_NAME,D.ORGAN_CODE,D.SHORT_NAME,D.IN_USE FROM " +
	"PUB_STRU C,PUB_ORGAN D " +
	"WHERE C.ORGAN_ID=D.ORGAN_ID " +
	"AND C.STRU_PATH LIKE ? " +
	"AND D.ORGAN_TYPE LIKE ? AND D.IN_USE='1'";
	//取得通过员工OrganId获得所有部门的信息
	private static final String queryDepartmentOrganViewByEmployeeOrganId = "SELECT D.ORGAN_ID,D.ORGAN_TYPE,D.ORGAN_NAME,D.ORGAN_CODE,D.SHORT_NAME,D.IN_USE FROM PUB_ORGAN D,(SELECT C.TARGET_ID  FROM PUB_STRU_EXT C WHERE  C.SRC_ID =? AND C.TYPE=? AND C.STRU_TYPE=?)E WHERE D.ORGAN_ID=E.TARGET_ID";
	/**
	 * Reads the organ id, structure type and path of one structure without an IN_USE filter, so a
	 * structure that has been soft-deleted is still found;
	 * getSimpleStruViewOnlyIncludeStruPathAndType uses it.
	 */
	private static final String querySimpleStruView = "SELECT ORGAN_ID,STRU_TYPE,STRU_PATH FROM PUB_STRU WHERE STRU_ID=?";
	//根据组织机构的STRU_ID取得组织机构的ORGAN_ID
	private static final String queryOrganIdByStruId = "SELECT ORGAN_ID FROM PUB_STRU WHERE STRU_ID=?";
	//根据组织机构的STRU_ID取得组织机构的STRU_PATH
	private static final String queryStruPath = "SELECT STRU_PATH FROM PUB_STRU WHERE STRU_ID=? AND IN_USE='1'";
	
	/**
	 * Query object for getDirectUnderlingOrgan. It stays null until the first call to that method,
	 * which creates and compiles it; later calls on the same DAO reuse it.
	 */
	private DirectUnderlingOrgan directUnderlingOrgan = null;
	/**
	 * 取得组织数据库结构的类型
	 */
	public Class<Stru> getEntityClass()
	{
		// Stru is also the bean type that the Detail, FindUnderling and FindStruByOrganId queries
		// below build from each row through getStru.
		return Stru.class;
	}
	/**
	 * 取得以指定组织为委托人的员工结构的sql
	 * @return 员工结构查询的sql
	 */
	private static String getEmployeeUnderlingStruListSql() {
		// Finds the structures whose PUB_STRU_EXT row of TYPE '02' points at the given target,
		// joined back through STRU_ID. Only structure type '00' and organ types beginning with '8'
		// are kept. DISTINCT stops one structure from appearing once per matching extension row.
		// STRU_PATH is not in the column list, so views built from these rows have no path.
		StringBuffer str = new StringBuffer();
		str.append("SELECT DISTINCT S.STRU_ID,");
			str.append("                S.STRU_TYPE,");
			str.append("                S.PARENT_ID,");  
			str.append("                S.STRU_LEVEL,");
			str.append("                S.STRU_ORDER,");
			str.append("                S.IS_LEAF,");
			str.append("                S.IN_USE,");
			str.append("                O.ORGAN_ID,");
			str.append("                O.ORGAN_CODE,");
			str.append("                O.ORGAN_NAME,");
			str.append("                O.ORGAN_TYPE");
			str.append(" FROM PUB_STRU S, PUB_ORGAN O, PUB_STRU_EXT SE");
			str.append(" WHERE O.ORGAN_ID = S.ORGAN_ID");
			str.append("   AND SE.TARGET_ID = ?");
			str.append("   AND SE.TYPE = '02'");
			str.append("   AND S.STRU_ID = SE.STRU_ID");
			str.append("   AND S.STRU_TYPE = '00'");
			str.append("   AND O.ORGAN_TYPE LIKE '8%'");
		return str.toString();
	}
	/**
	 * 只取得PUB_STRU表中的数据
	 * @return 返回组织机构对象的详细信息的SQL
	 */
	public static String getDetailSql()
	{
		// Selects only the nine PUB_STRU columns that getStru reads by name. A row whose IN_USE is
		// '0', meaning soft-deleted by delStru, is not found by this statement.
		StringBuffer detail = new StringBuffer();
		detail.append("SELECT STRU_ID, ORGAN_ID, STRU_TYPE, PARENT_ID, STRU_LEVEL, STRU_PATH,");
		detail.append("STRU_ORDER, IS_LEAF, IN_USE  FROM PUB_STRU WHERE STRU_ID=? AND IN_USE='1'");
		return detail.toString();
	}
	/**
	 * 组织机构结构的详细信息取得
	 * @return 返回组织机构结构的详细信息记录的阿SQL
	 */
	public static String getDetailViewSql()
	{
		// The four-table inner join returns a structure only when its organ, its organ-type name
		// and its structure-type name all have rows. The structure's IN_USE and the organ's IN_USE
		// share a column name, so they are aliased IN_USE and IN_USE_ORGAN, which are the names
		// getStruView and the bean mapping read.
		StringBuffer detailView = new StringBuffer();
		detailView.append("SELECT S.STRU_ID,S.STRU_TYPE,S.PARENT_ID,");
		detailView.append("S.STRU_LEVEL,S.STRU_PATH,S.IS_LEAF,S.STRU_ORDER,");
		detailView.append("O.ORGAN_ID,O.ORGAN_CODE,O.ORGAN_NAME,O.SHORT_NAME,O.ORGAN_TYPE,S.IN_USE AS IN_USE,");
		detailView.append("O.IN_USE AS IN_USE_ORGAN,OT.TYPE_NAME AS ORGAN_TYPE_NAME,ST.TYPE_NAME AS STRU_TYPE_NAME ");
		detailView.append("FROM PUB_STRU S,PUB_ORGAN O,PUB_ORGAN_TYPE OT,PUB_STRU_TYPE ST ");
		detailView.append("WHERE S.STRU_ID=? AND S.ORGAN_ID=O.ORGAN_ID ");
		detailView.append("AND O.ORGAN_TYPE=OT.ORGAN_TYPE AND ST.STRU_TYPE=S.STRU_TYPE ");
		detailView.append("AND S.IN_USE='1'");
		return detailView.toString();
	}
	/**
	 * 通过组织机构信息取得组织机构的结构数据信息
	 * @return 返回组织机构的结构数据信息的sql
	 */
	public static String getDetailViewByOrganSql()
	{
		// Bind order is organ id, then structure type. Only organs whose type starts with '1' or
		// '2' match. getStruViewByOrgan requires exactly one row from this statement, so one
		// active structure per organ and structure type is expected.
		StringBuffer detailViewByOrgan = new StringBuffer();
		detailViewByOrgan.append("SELECT S.STRU_ID,S.STRU_TYPE,S.PARENT_ID,S.STRU_LEVEL,S.STRU_PATH,S.STRU_ORDER,S.IS_LEAF,S.IN_USE,");
		detailViewByOrgan.append("O.ORGAN_ID,O.ORGAN_CODE,O.ORGAN_NAME,O.SHORT_NAME,O.ORGAN_TYPE,");
		detailViewByOrgan.append("O.IN_USE AS IN_USE_ORGAN,OT.TYPE_NAME AS ORGAN_TYPE_NAME,ST.TYPE_NAME AS STRU_TYPE_NAME ");
		detailViewByOrgan.append("FROM PUB_STRU S,PUB_ORGAN O,PUB_ORGAN_TYPE OT,PUB_STRU_TYPE ST WHERE O.ORGAN_ID=? ");
		detailViewByOrgan.append("AND S.ORGAN_ID=O.ORGAN_ID AND O.ORGAN_TYPE=OT.ORGAN_TYPE ");
		detailViewByOrgan.append("AND ST.STRU_TYPE=S.STRU_TYPE AND S.IN_USE='1' AND S.STRU_TYPE=? AND ");
		detailViewByOrgan.append("(O.ORGAN_TYPE LIKE '1%' OR O.ORGAN_TYPE LIKE '2%')");
		return detailViewByOrgan.toString();
	}
	/**
	 * 取得本组织机构的直属下级sql语句
	 * @return 返回本组织机构的直属下级的sql语句
	 */
	public static String getDirectUnderlingSql()
	{
		// Binds parent organ id, path pattern and structure type. PARENT_ID holds an organ id, and
		// one organ can have several structure rows, so the STRU_PATH prefix keeps only the
		// children that sit under this particular structure. S.* supplies the structure's own
		// IN_USE column for getStruView; the organ flag arrives as IN_USE_ORGAN.
		StringBuffer directUnderling = new StringBuffer();
		directUnderling.append("SELECT S.* ,O.ORGAN_NAME,O.ORGAN_CODE,O.SHORT_NAME,O.ORGAN_TYPE,O.IN_USE AS IN_USE_ORGAN,OT.TYPE_NAME AS ORGAN_TYPE_NAME,ST.TYPE_NAME AS STRU_TYPE_NAME ");
		directUnderling.append("FROM PUB_STRU S,PUB_ORGAN O,PUB_ORGAN_TYPE OT,PUB_STRU_TYPE ST ");
		directUnderling.append("WHERE S.PARENT_ID=?  AND S.STRU_PATH LIKE ? AND S.IN_USE='1' ");
		directUnderling.append("AND S.STRU_TYPE=? ");
		directUnderling.append("AND O.ORGAN_TYPE=OT.ORGAN_TYPE AND ST.STRU_TYPE=S.STRU_TYPE ");
		directUnderling.append("AND S.ORGAN_ID=O.ORGAN_ID ORDER BY STRU_ORDER ");
		return directUnderling.toString();
	}
	/**
	 * 取得指定组织机构的下级组织机构本本身的信息
	 * @return 返回下级组织机构的信息
	 */
	private static String getDirectUnderlingOrganSql()
	{
		// PUB_STRU_EXT is joined twice: alias C with TYPE '01' supplies CORP_ID and alias D with
		// TYPE '00' supplies DEPT_ID. Because these are inner joins, a child missing either
		// extension row is not returned. A child with several rows of one type is returned once
		// for each combination.
		StringBuffer directUnderlingOrgan = new StringBuffer();
		directUnderlingOrgan.append("SELECT O.ORGAN_ID,O.ORGAN_CODE,O.ORGAN_NAME, ");
		directUnderlingOrgan.append("O.SHORT_NAME,O.ORGAN_TYPE ,C.TARGET_ID AS CORP_ID,D.TARGET_ID AS DEPT_ID ");
		directUnderlingOrgan.append("FROM PUB_STRU S ,PUB_ORGAN O, PUB_STRU_EXT C,PUB_STRU_EXT D WHERE ");
		directUnderlingOrgan.append("S.ORGAN_ID=O.ORGAN_ID ");
		directUnderlingOrgan.append("AND S.PARENT_ID = ? ");
		directUnderlingOrgan.append("AND O.IN_USE='1' AND S.STRU_TYPE='00' ");
		directUnderlingOrgan.append("AND S.IN_USE='1' ");
		directUnderlingOrgan.append("AND S.STRU_ID=C.STRU_ID ");
		directUnderlingOrgan.append("AND S.STRU_ID=D.STRU_ID ");
		directUnderlingOrgan.append("AND C.TYPE='01' ");
		directUnderlingOrgan.append("AND D.TYPE='00' ");
		directUnderlingOrgan.append("ORDER BY S.STRU_PATH ");
		return directUnderlingOrgan.toString();
	}
	/**
	 * 修改组织结构信息的SQL
	 * @return 返回修改组织结构信息的SQL
	 */
	public static String getUpdateSql()
	{
		// Nine placeholders with STRU_ID last for the WHERE clause. The same order is repeated in
		// Update's declareParameter calls and in the array built by Update.update, so all three
		// must change together.
		StringBuffer declareSqlStr = new StringBuffer();
		declareSqlStr.append("UPDATE PUB_STRU SET ");
		declareSqlStr.append("ORGAN_ID=?");
		declareSqlStr.append(" , ");
		declareSqlStr.append("STRU_TYPE=?");
		declareSqlStr.append(" , ");
		declareSqlStr.append("PARENT_ID=?");
		declareSqlStr.append(" , ");
		declareSqlStr.append("STRU_LEVEL=?");
		declareSqlStr.append(" , ");
		declareSqlStr.append("STRU_PATH=?");
		declareSqlStr.append(" , ");
		declareSqlStr.append("STRU_ORDER=?");
		declareSqlStr.append(" , ");
		declareSqlStr.append("IS_LEAF=?");
		declareSqlStr.append(" , ");
		declareSqlStr.append("IN_USE=?");
		declareSqlStr.append(" WHERE ");
		declareSqlStr.append("STRU_ID=?");
		return declareSqlStr.toString();	
	}
	/**
	 * 取得组织机构结构扩展表的修改信息的sql
	 * @return 返回组织机构结构扩展表的修改信息的sql
	 */
	public static String getUpdateStruExtSql()
	{
		// Six placeholders, ending with the extension row ID used in the WHERE clause. The order
		// matches UpdateStruExt's declared parameters and its update array.
		StringBuffer declareSqlStr = new StringBuffer();
		declareSqlStr.append("UPDATE PUB_STRU_EXT SET ");
		declareSqlStr.append("TYPE=?");
		declareSqlStr.append(" , ");
		declareSqlStr.append("SRC_ID=?");
		declareSqlStr.append(" , ");
		declareSqlStr.append("TARGET_ID=?");
		declareSqlStr.append(" , ");
		declareSqlStr.append("STRU_TYPE=?");
		declareSqlStr.append(" , ");
		declareSqlStr.append("STRU_ID=?");
		declareSqlStr.append(" WHERE ");
		declareSqlStr.append("ID=?");
		return declareSqlStr.toString();
	}
	/**
	 *   查询管理单位或部门级联类型的下级机构 
	 *   若级联类型为信任成员单位，则查出所有的部门结构及下级部门结构；
	 *若级联类型为管理成员单位，则查询出所有的管理单位结构及下级管理单位结构、部门结构；
	 *
	 * @return 返回指定组织机构的下属结构的SQL
	 */
	public static String getFindUnderlingSql()
	{
		StringBuffer declareSqlStr = new StringBuffer();
		// Binds a path pattern and a target pattern. With "%" as the second value, every structure
		// under the path that has a TYPE '01' extension row matches. With a concrete crop id, only
		// rows pointing at that crop match. A structure with several TYPE '01' rows appears once
		// per row.
		declareSqlStr.append("SELECT S.*,SE.* FROM PUB_STRU S,PUB_STRU_EXT SE WHERE ");
		declareSqlStr.append("S.STRU_ID=SE.STRU_ID AND S.STRU_PATH LIKE ? ");
		declareSqlStr.append("AND SE.TARGET_ID LIKE ? ");
		declareSqlStr.append("AND TYPE='01' AND S.IN_USE='1'");
		declareSqlStr.append(" ORDER BY S.STRU_PATH");
		return declareSqlStr.toString();	
	}
	/**
	 * 取得插入组织机构信息的SQL语句
	 * @return 返回组织机构信息的SQL语句
	 */
	public static String getInsertSql()
	{
		// The column list and the nine placeholders follow the same order that Inserter declares
		// its parameters and builds its value array, with STRU_ID first.
		StringBuffer declareSqlStr = new StringBuffer();
		declareSqlStr.append("INSERT INTO PUB_STRU (");
		declareSqlStr.append("STRU_ID");
		declareSqlStr.append(",");
		declareSqlStr.append("ORGAN_ID");
		declareSqlStr.append(",");
		declareSqlStr.append("STRU_TYPE");
		declareSqlStr.append(",");
		declareSqlStr.append("PARENT_ID");
		declareSqlStr.append(",");
		declareSqlStr.append("STRU_LEVEL");
		declareSqlStr.append(",");
		declareSqlStr.append("STRU_PATH");
		declareSqlStr.append(",");
		declareSqlStr.append("STRU_ORDER");
		declareSqlStr.append(",");
		declareSqlStr.append("IS_LEAF");
		declareSqlStr.append(",");
		declareSqlStr.append("IN_USE");
		declareSqlStr.append(") VALUES(");
		declareSqlStr.append("?");
		declareSqlStr.append(",");
		declareSqlStr.append("?");
		declareSqlStr.append(",");
		declareSqlStr.append("?");
		declareSqlStr.append(",");
		declareSqlStr.append("?");
		declareSqlStr.append(",");
		declareSqlStr.append("?");
		declareSqlStr.append(",");
		declareSqlStr.append("?");
		declareSqlStr.append(",");
		declareSqlStr.append("?");
		declareSqlStr.append(",");
		declareSqlStr.append("?");
		declareSqlStr.append(",");
		declareSqlStr.append("?");
		declareSqlStr.append(")");
		return declareSqlStr.toString();
	}
	/**
	 * 通过组织机构的ID取得组织机构的信息
	 * @return 返回组织机构的SQL
	 */
	public static String getFindStruByOrganIdSql()
	{
		// SELECT * returns every PUB_STRU column, and getStru reads nine of them by name. Only
		// active rows of the organ are returned, across all structure types.
		StringBuffer declareSqlStr = new StringBuffer();
		declareSqlStr.append("SELECT * FROM PUB_STRU WHERE ");
		declareSqlStr.append("ORGAN_ID=? AND IN_USE='1' ");
		return declareSqlStr.toString();	
	}
	/**
	 * 取得删除组织机构结构的SQL
	 * @return 返回删除组织机构结构的SQL
	 */
	public static String getDeleteSql()
	{
		// Deletion is a soft delete. The row stays in the table with IN_USE set to '0', which
		// hides it from each query here that filters on IN_USE='1'. Statements without that filter
		// still return it, for example getCompactStruView and getOrganIdByStruId.
		StringBuffer declareSqlStr = new StringBuffer();
		declareSqlStr.append("UPDATE PUB_STRU SET IN_USE='0' WHERE STRU_ID=?");
		return declareSqlStr.toString();	
	}
	/**
	 * 通过组织ID取得组织上的结构信息
	 * @return 通过组织ID取得的组织机构结构信息
	 */
	public static String getListByOrganIdSql()
	{
		// Same columns and joins as detailViewSql, keyed by organ id instead of structure id. It
		// therefore returns every active structure of that organ, one per structure type or
		// placement.
		StringBuffer listByOrganIdSql = new StringBuffer();
		listByOrganIdSql.append("SELECT S.STRU_ID,S.STRU_TYPE,S.PARENT_ID,");
		listByOrganIdSql.append("S.STRU_LEVEL,S.STRU_PATH,S.IS_LEAF,S.STRU_ORDER,");
		listByOrganIdSql.append("O.ORGAN_ID,O.ORGAN_CODE,O.ORGAN_NAME,O.SHORT_NAME,O.ORGAN_TYPE,S.IN_USE AS IN_USE,");
		listByOrganIdSql.append("O.IN_USE AS IN_USE_ORGAN,OT.TYPE_NAME AS ORGAN_TYPE_NAME,ST.TYPE_NAME AS STRU_TYPE_NAME ");
		listByOrganIdSql.append("FROM PUB_STRU S,PUB_ORGAN O,PUB_ORGAN_TYPE OT,PUB_STRU_TYPE ST ");
		listByOrganIdSql.append("WHERE O.ORGAN_ID=? AND S.ORGAN_ID=O.ORGAN_ID ");
		listByOrganIdSql.append("AND O.ORGAN_TYPE=OT.ORGAN_TYPE AND ST.STRU_TYPE=S.STRU_TYPE ");
		listByOrganIdSql.append("AND S.IN_USE='1'");
		return listByOrganIdSql.toString();
	}
	/**
	 * 唯一标识为一级管理单位或部门，员工ID时查询公司下级成员单位以及委托人信息
	 * 唯一标识为一级管理单位或部门，员工ID时查询公司下级成员单位
	 * 根据组织机构类型 类取出相应的下级机构
	 * @return 唯一标识为一级管理单位或部门，员工ID时查询公司下级成员单位以及委托人信息
	 */
	public static String getUnderlingByTypeSql()
	{
		// Binds a path pattern, an organ-type prefix pattern and a target pattern, in that order.
		// The result has one row per PUB_STRU_EXT row of each matching structure. The correlated
		// subquery adds the target organ's name as TARGET_NAME, and buildStruView or the paged
		// method later fold these rows into one view per structure.
		StringBuffer declareSqlStr = new StringBuffer();
		declareSqlStr.append("SELECT S.STRU_ID,S.STRU_TYPE,S.PARENT_ID,S.STRU_LEVEL,S.STRU_PATH,S.STRU_ORDER,");
		declareSqlStr.append("S.IS_LEAF,S.IN_USE, O.ORGAN_ID, O.ORGAN_CODE, O.ORGAN_NAME, O.SHORT_NAME, ");
		declareSqlStr.append("O.ORGAN_TYPE,O.IN_USE AS IN_USE_ORGAN,OT.TYPE_NAME AS ORGAN_TYPE_NAME,");
		declareSqlStr.append("ST.TYPE_NAME AS STRU_TYPE_NAME,SE.ID, SE.TYPE, SE.SRC_ID, SE.TARGET_ID,");
		declareSqlStr.append("(SELECT ORGAN_NAME FROM PUB_ORGAN WHERE ORGAN_ID=SE.TARGET_ID) AS TARGET_NAME ");
		declareSqlStr.append("FROM PUB_STRU S,PUB_ORGAN O,PUB_ORGAN_TYPE OT,PUB_STRU_TYPE ST,PUB_STRU_EXT SE ");
		declareSqlStr.append("WHERE S.STRU_ID=SE.STRU_ID AND S.STRU_PATH LIKE ? ");
		declareSqlStr.append("AND OT.ORGAN_TYPE LIKE ? ");
		//唯一标识为公司时查询级联类型为管理成员单位的；部门查询级联为信任成员单位
		declareSqlStr.append("AND SE.TARGET_ID LIKE ? ");
		declareSqlStr.append("AND S.IN_USE='1' ");
		declareSqlStr.append("AND S.ORGAN_ID=O.ORGAN_ID ");
		declareSqlStr.append("AND O.ORGAN_TYPE=OT.ORGAN_TYPE ");
		declareSqlStr.append("AND S.STRU_TYPE=ST.STRU_TYPE ");
		declareSqlStr.append("ORDER BY S.STRU_PATH");
		return declareSqlStr.toString();
	}
	/**
	 * 取得组织下面的最顶级的成员的SQL
	 * @return 返回组织下面的最顶级的成员的SQL
	 */
	public static String getTopMemberSql()
	{
		// Top members are active structures of the bound structure type whose PARENT_ID is
		// 'rootId' or '-1'. getTopMember passes its organType argument into this structure-type
		// slot.
		StringBuilder hql =new StringBuilder("SELECT S.STRU_ID,S.ORGAN_ID,S.STRU_TYPE,S.PARENT_ID,S.STRU_PATH,S.IS_LEAF,");
		hql.append("O.ORGAN_CODE,O.ORGAN_NAME,O.SHORT_NAME,O.ORGAN_TYPE,O.IN_USE AS IN_USE_ORGAN,OT.TYPE_NAME AS ORGAN_TYPE_NAME,");
		hql.append("ST.TYPE_NAME AS STRU_TYPE_NAME ");
		hql.append("FROM PUB_STRU S,PUB_ORGAN O,PUB_ORGAN_TYPE OT,PUB_STRU_TYPE ST ");
		hql.append("WHERE S.STRU_TYPE=? ");
		hql.append("AND S.PARENT_ID IN ('rootId','-1') "); 
		hql.append("AND S.ORGAN_ID=O.ORGAN_ID ");
		hql.append("AND O.ORGAN_TYPE=OT.ORGAN_TYPE AND ST.STRU_TYPE=S.STRU_TYPE ");
		hql.append("AND S.IN_USE='1' ");
		return hql.toString();
	}
	/**
	 * 通过组织机构信息和结构类型取得组织机构结构信息
	 */
	public static String getListByOrganIdStruTypeSql()
	{
		StringBuffer listByOrganIdStruTypeSql = new StringBuffer();
		
		// Bind order is organ id, then structure type. Results are sorted by STRU_ORDER so callers
		// receive the organ's structures in display order.
		listByOrganIdStruTypeSql.append("SELECT S.STRU_ID,S.STRU_TYPE,S.PARENT_ID,");
		listByOrganIdStruTypeSql.append("S.STRU_LEVEL,S.STRU_PATH,S.IS_LEAF,S.STRU_ORDER,");
		listByOrganIdStruTypeSql.append("O.ORGAN_ID,O.ORGAN_CODE,O.ORGAN_NAME,O.SHORT_NAME,O.ORGAN_TYPE,S.IN_USE AS IN_USE,");
		listByOrganIdStruTypeSql.append("O.IN_USE AS IN_USE_ORGAN,OT.TYPE_NAME AS ORGAN_TYPE_NAME,ST.TYPE_NAME AS STRU_TYPE_NAME ");
		listByOrganIdStruTypeSql.append("FROM PUB_STRU S,PUB_ORGAN O,PUB_ORGAN_TYPE OT,PUB_STRU_TYPE ST ");
		listByOrganIdStruTypeSql.append("WHERE O.ORGAN_ID=? AND ST.STRU_TYPE=? ");
		listByOrganIdStruTypeSql.append("AND S.ORGAN_ID=O.ORGAN_ID ");
		listByOrganIdStruTypeSql.append("AND O.ORGAN_TYPE=OT.ORGAN_TYPE AND ST.STRU_TYPE=S.STRU_TYPE ");
		listByOrganIdStruTypeSql.append("AND S.IN_USE='1' ORDER BY S.STRU_ORDER ");
		return listByOrganIdStruTypeSql.toString();
	}
	/**
	 * 取得指定结构下的所有的员工
	 * @return 取得指定结构下的所有的员工的sql
	 */
	public static String getAllUnderLingByStruIdSql()
	{
		// The structure type is fixed to '00' and no organ-type filter is applied, so every active
		// type-00 node whose path matches the caller's pattern comes back, whatever its organ
		// type. getAllUnderLingByStruId passes "%#" + id + "#%".
		StringBuffer hql= new StringBuffer();
		//下级员工
		hql.append("SELECT S.STRU_ID,S.STRU_TYPE,S.PARENT_ID,");
		hql.append("S.STRU_LEVEL,S.STRU_PATH,S.IS_LEAF,S.STRU_ORDER,");
		hql.append("O.ORGAN_ID,O.ORGAN_CODE,O.ORGAN_NAME,O.SHORT_NAME,O.ORGAN_TYPE,S.IN_USE AS IN_USE,");
		hql.append("O.IN_USE AS IN_USE_ORGAN,OT.TYPE_NAME AS ORGAN_TYPE_NAME,ST.TYPE_NAME AS STRU_TYPE_NAME ");
		hql.append("FROM PUB_STRU S,PUB_ORGAN O,PUB_ORGAN_TYPE OT,PUB_STRU_TYPE ST ");
		hql.append("WHERE ST.STRU_TYPE='00' ");
		hql.append("AND S.ORGAN_ID=O.ORGAN_ID ");
		hql.append("AND O.ORGAN_TYPE=OT.ORGAN_TYPE AND ST.STRU_TYPE=S.STRU_TYPE AND S.IN_USE='1' ");
		hql.append("AND S.STRU_PATH LIKE ?  ");
		return hql.toString();
	}
	/**
	 * 取得所有的组织机构的详细信息
	 * @return 类型为SQL
	 */
	public static String getAllOrganDetailSql()
	{
		// Takes no parameter and returns every active structure of type '00' with its organ and
		// type names.
		StringBuffer hql= new StringBuffer();
		//所有组织
		hql.append("SELECT S.STRU_ID,S.STRU_TYPE,S.PARENT_ID,");
		hql.append("S.STRU_LEVEL,S.STRU_PATH,S.IS_LEAF,S.STRU_ORDER,");
		hql.append("O.ORGAN_ID,O.ORGAN_CODE,O.ORGAN_NAME,O.SHORT_NAME,O.ORGAN_TYPE,S.IN_USE AS IN_USE,");
		hql.append("O.IN_USE AS IN_USE_ORGAN,OT.TYPE_NAME AS ORGAN_TYPE_NAME,ST.TYPE_NAME AS STRU_TYPE_NAME ");
		hql.append("FROM PUB_STRU S,PUB_ORGAN O,PUB_ORGAN_TYPE OT,PUB_STRU_TYPE ST ");
		hql.append("WHERE ST.STRU_TYPE='00' ");
		hql.append("AND S.ORGAN_ID=O.ORGAN_ID ");
		hql.append("AND O.ORGAN_TYPE=OT.ORGAN_TYPE AND ST.STRU_TYPE=S.STRU_TYPE AND S.IN_USE='1' ");
		return hql.toString();
	}
	
	//以下是Jdbc
	/**
	 * 取得组织机构的结构對象
	 * @param rs 查询结果集
	 * @return 组织机构结构对象
	 */
	protected static Stru getStru(ResultSet rs,boolean isList){
		// Reads the nine PUB_STRU columns by name; getInt yields 0 for a SQL NULL level or order.
		// Any failure, such as a column missing from the query, is turned into a BusinessException
		// carrying message key BSP.ORG.042. The isList flag is not read.
		Stru stru = new Stru();
		try{
			stru.setStruId(rs.getString("STRU_ID"));
			stru.setOrganId(rs.getString("ORGAN_ID"));
			stru.setParentId(rs.getString("PARENT_ID"));
			stru.setStruType(rs.getString("STRU_TYPE"));
			stru.setStruLevel(rs.getInt("STRU_LEVEL"));
			stru.setStruPath(rs.getString("STRU_PATH"));
			stru.setStruOrder(rs.getInt("STRU_ORDER"));
			stru.setIsLeaf(rs.getString("IS_LEAF"));
			stru.setInUse(rs.getString("IN_USE"));
			return stru;
		}catch(Exception ex){
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.042","组织结构数据转换出现错误，操作无法继续"));
		}
	}
	/**
	 * 组织机构结构視圖
	 * @param rs 查询结果集
	 * @return 组织机构结构视图
	 */
	protected static StruView getStruView(ResultSet rs,boolean isList){
		// Requires all sixteen columns, including the aliases IN_USE_ORGAN, ORGAN_TYPE_NAME and
		// STRU_TYPE_NAME. Only queries whose SELECT provides them may map rows through here. A
		// missing column becomes the same BSP.ORG.042 BusinessException as getStru.
		StruView struView = new StruView();
		try{
			struView.setStruId(rs.getString("STRU_ID"));
			struView.setOrganId(rs.getString("ORGAN_ID"));
			struView.setParentId(rs.getString("PARENT_ID"));
			struView.setStruType(rs.getString("STRU_TYPE"));
			struView.setStruLevel(rs.getInt("STRU_LEVEL"));
			struView.setStruPath(rs.getString("STRU_PATH"));
			struView.setStruOrder(rs.getInt("STRU_ORDER"));
			struView.setIsLeaf(rs.getString("IS_LEAF"));
			struView.setInUseStru(rs.getString("IN_USE"));
			struView.setOrganName(rs.getString("ORGAN_NAME"));
			struView.setOrganType(rs.getString("ORGAN_TYPE"));
			struView.setOrganCode(rs.getString("ORGAN_CODE"));
			struView.setShortName(rs.getString("SHORT_NAME"));
			struView.setOrganTypeName(rs.getString("ORGAN_TYPE_NAME"));
			struView.setStruTypeName(rs.getString("STRU_TYPE_NAME"));
			struView.setInUseOrgan(rs.getString("IN_USE_ORGAN"));
			return struView;
		}catch(Exception ex){
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.042","组织结构数据转换出现错误，操作无法继续"));
		}
	}
	/**
	 * 通过组织机构信息查询组织机构结构信息
	 * @param organId 组织机构的ID唯一标识
	 * @param struType  组织机构结构的类型
	 * @return 类型为org.lorvalix.bsp.share.organiztion.bean.StruView 
	 */
	public StruView getStruViewByOrgan(String organId, String struType){
		// Both bind values are VARCHAR. Zero rows and several rows are treated alike as an error
		// (BSP.ORG.051). A single row map is turned into a StruView by RecordUtil.getBeanFromDB.
		int[] paraType = new int[]{Types.VARCHAR,Types.VARCHAR};
		List seqList = executeQuery(detailViewByOrganSql,paraType,new String[]{organId,struType});
		int len = seqList.size();
		if(len!=1){
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.051","组织机构不存在或者组织机构相关数据冗余"));
		}
		return  ( StruView) RecordUtil.getInstance().getBeanFromDB ((Map)seqList.get(0), StruView.class);
	}
	
	/**
	 * 查询下级组织机构的基础SQL，查询条件由调用方拼接
	 */
	public static String getUnderlingQuerySql(){
		// Has no WHERE clause and ends in a space. getQueryUnderling appends the text starting
		// with "WHERE" directly after it.
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT S.STRU_ID,S.ORGAN_ID,S.STRU_TYPE,S.PARENT_ID,S.STRU_LEVEL,S.STRU_PATH,S.STRU_ORDER,S.IS_LEAF,S.IN_USE,");
		sql.append("O.ORGAN_CODE,O.ORGAN_NAME,O.SHORT_NAME,O.ORGAN_TYPE,O.IN_USE AS IN_USE_ORGAN,");
		sql.append("OT.TYPE_NAME AS ORGAN_TYPE_NAME,ST.TYPE_NAME AS STRU_TYPE_NAME ");
		sql.append("FROM PUB_STRU S,PUB_ORGAN O,PUB_ORGAN_TYPE OT,PUB_STRU_TYPE ST ");
		return sql.toString();
	}
	/**
	 * 取得指定结构类型下的所有下级组织机构及其扩展信息的SQL
	 */
	public static String getAllUnderlingSql1() {
		// Uses the same columns and extension join as underlingByTypeSql, but filters by structure
		// type instead of organ type and target. Its binds are path pattern, then structure type.
		StringBuffer hql = new StringBuffer();
		hql.append("SELECT S.STRU_ID,S.STRU_TYPE,S.PARENT_ID,S.STRU_LEVEL,S.STRU_PATH,S.STRU_ORDER,");
		hql.append("S.IS_LEAF,S.IN_USE, O.ORGAN_ID, O.ORGAN_CODE, O.ORGAN_NAME, O.SHORT_NAME, ");
		hql.append("O.ORGAN_TYPE,O.IN_USE AS IN_USE_ORGAN,OT.TYPE_NAME AS ORGAN_TYPE_NAME,");
		hql.append("ST.TYPE_NAME AS STRU_TYPE_NAME,SE.ID, SE.TYPE, SE.SRC_ID, SE.TARGET_ID,");
		hql.append("(SELECT ORGAN_NAME FROM PUB_ORGAN WHERE ORGAN_ID=SE.TARGET_ID) AS TARGET_NAME ");
		hql.append("FROM PUB_STRU S,PUB_ORGAN O,PUB_ORGAN_TYPE OT,PUB_STRU_TYPE ST,PUB_STRU_EXT SE ");
		hql.append("WHERE S.STRU_ID=SE.STRU_ID AND S.STRU_PATH LIKE ? ");
		hql.append("AND S.IN_USE='1' ");
		hql.append("AND S.ORGAN_ID=O.ORGAN_ID ");
		hql.append("AND O.ORGAN_TYPE=OT.ORGAN_TYPE ");
		hql.append("AND S.STRU_TYPE=ST.STRU_TYPE ");
		hql.append("AND S.STRU_TYPE=?");
		hql.append("ORDER BY S.STRU_PATH");
		return hql.toString();
	}
	
	/**
	 * Description: 
	 * 取得本组织以及下面所有的组织机构<br>
	 * Return Type: String
	 */
	public static String getAllUnderlingSql(){
		// getAllUnderlingPage binds the caller's pattern unchanged, so the caller decides whether
		// "#%" or "%" is appended. Both the structure and the organ must be active. Rows come one
		// per extension row, sorted by STRU_ID.
		StringBuffer hql = new StringBuffer();
		hql.append("SELECT S.STRU_ID,S.STRU_TYPE,S.PARENT_ID,S.STRU_LEVEL,S.STRU_PATH,S.STRU_ORDER,");
		hql.append("S.IS_LEAF,S.IN_USE, O.ORGAN_ID, O.ORGAN_CODE, O.ORGAN_NAME, O.SHORT_NAME, ");
		hql.append("O.ORGAN_TYPE,O.IN_USE AS IN_USE_ORGAN,");
		hql.append("SE.ID,SE.TYPE,SE.SRC_ID,SE.TARGET_ID ");
		hql.append("FROM PUB_STRU S,PUB_ORGAN O,PUB_STRU_EXT SE ");
		hql.append("WHERE S.STRU_ID=SE.STRU_ID AND S.STRU_PATH LIKE ? ");
		hql.append("AND S.IN_USE='1' AND O.IN_USE='1' ");
		hql.append("AND S.ORGAN_ID=O.ORGAN_ID ORDER BY S.STRU_ID");
		return hql.toString();
	}
	
	/**
	 * 通过唯一标识取得组织机构结构信息的对象
	 * @param struId 组织结构的唯一标记
	 * @return 组织信息的对象
	 */
	public  Stru getStru(String struId)
	{
		// The Detail query is created and compiled on the first call only and then reused by this
		// DAO instance.
		if(finder == null)
		{
			finder = new Detail(getDataSource());
			finder.compile();
		}
		return (Stru)(finder.load(struId));
	}
	/**
	 * 取得直属下级的组织机构，包括管理单位，部门，组织机构
	 * @param view 需要取得直属下级的组织机构结构信息的组织机构的结构
	 * @return 返回组织结构的视图对象
	 */
	public  List getDirectUnderling(StruView view)
	{
		// Same create-once pattern as getStru. The DirectUnderling object holds the compiled
		// statement for all later calls.
		if(directUnderling == null)
		{
			directUnderling = new DirectUnderling(getDataSource());
			directUnderling.compile();
		}
		//取得组织信息
		Object[] organInf = new Object[3];
		//取得组织机构信息
		organInf[0] = view.getOrganId();
		//取得结构信息
		organInf[1] = view.getStruPath() + "#%";
		//取得结构类型
		organInf[2] = view.getStruType();
		// For a view with organ id "O1", path "#r#a" and type "00", the binds are ("O1", "#r#a#%",
		// "00"). These return the active type-00 children whose parent is O1 and whose path lies
		// under #r#a, sorted by STRU_ORDER.
		return (List) directUnderling.execute(organInf);
	}
	/**
	 * Null or empty struId raises a SystemException (BSP.ORG.052) before any query runs. If no
	 * active row exists, a SystemException (BSP.ORG.053) naming the id is raised. The method never
	 * returns null.
	 */
	public StruView getStruView(String struId) {
		if(struId==null||"".equals(struId)){
			throw new SystemException(Msg.getLocaleMsg("BSP.ORG.052","所传参数struId不能为空！"));
		}
		int[] paraType = new int[]{Types.VARCHAR};
		// detailViewSql matches on the primary key, so at most the first row matters; every row is
		// still converted before the first one is taken.
		List seqList = buildStruViewFromMap(executeQuery(detailViewSql,paraType,new String[]{struId}));
		if(seqList.size()>0){
			return (StruView)seqList.get(0);
		}
		throw new SystemException(Msg.getLocaleMsg("BSP.ORG.053","没有{0}对应的记录",new String[]{struId}));
	}
	/**
	 * 修改指定的组织机构的结构信息
	 * @param stru 修改的组织机构结构信息
	 */
	public void updateStru(Stru stru) {
		if(updater == null)
		{
			// The Update object is built and compiled on first use and then shared by later calls
			// on this DAO.
			updater = new Update(getDataSource());
			updater.compile();
		}
		// The affected-row count returned by Update.update is dropped. An unknown STRU_ID
		// therefore changes nothing and raises nothing.
		updater.update(stru);
	}
	/**
	 * 修改指定的组织机构级联扩展存储的表结构信息
	 * @param struExt 组织机构的扩展存储信息
	 */
	public void updateStruExt(StruExt struExt) {
		if(updateStruExt == null)
		{
			updateStruExt = new UpdateStruExt(getDataSource());
			// Created and compiled once per DAO instance, like the other lazily built statements.
			updateStruExt.compile();
		}
		updateStruExt.update(struExt);
	}
	
	/**
	 * 取得指定组织机构所属管理单位下的下级结构信息
	 * @param view 被取得下级的组织机构信息
	 * @param allCrops 是否取得所有管理单位的下级信息
	 * @return 返回下级结构信息
	 */
	public List getUnderling(StruView view,boolean allCrops)
	{
		if(findUnderling == null)
		{
			findUnderling = new FindUnderling(getDataSource());
			// FindUnderling is compiled once and reused. Its rows are mapped by getStru, so this
			// method returns Stru beans, not views.
			findUnderling.compile();
		}
		
		//取得管理单位的标志
		String cropId = view.getCropId();
		// A view without a crop id ends in a BusinessException (BSP.ORG.054) at the bottom of the
		// method. Otherwise allCrops widens the target filter to "%". Example: cropId "C1" with
		// allCrops false binds "C1"; with allCrops true it binds "%" and returns descendants
		// belonging to any crop.
		if(cropId!=null&&!cropId.equals("")){
			cropId = allCrops ? "%" : cropId;
			Object[] paramInfo = new Object[2];
			// Appending "#%" limits the match to strict descendants. A path of "#r#a" matches
			// "#r#a#b" but not "#r#a" itself.
			paramInfo[0] = view.getStruPath() + "#%";
			paramInfo[1] = cropId;
			return (List)findUnderling.execute(paramInfo);
		}
		/**
		 * 查询下级单位要求该组织结构必须有所属管理单位
		 */
		throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.054","该组织所属单位为空，请检查数据！"));
	}
	/**
	 * 判断指定组织结构是否存在下级
	 * @param view 组织机构结构视图
	 * @return 存在下级时返回true
	 */
	public boolean isHasUnderling(StruView view ){
		
		if(isHasUnderling == null)
		{
			// The count query object is compiled on first use and kept in the field.
			isHasUnderling = new IsHasUnderling(getDataSource());
			isHasUnderling.compile();
		}
		String struPath = view.getStruPath();
		String struType = view.getStruType();
		Object[] paramInfo = new Object[2];
		// The same "#%" suffix as in the other subtree lookups, so the node itself is never
		// counted. The structure type must match the view's own type.
		paramInfo[0] = struPath + "#%";
		paramInfo[1] = struType;
		List result = (List) isHasUnderling.execute(paramInfo);
		// COUNT returns exactly one row, so index 0 always exists. IsHasUnderling.mapRow stores
		// NUM as a string, which is why it is parsed here.
		Map map = (HashMap)(result.get(0));
		int num = Integer.parseInt((String)map.get("NUM"));
		if(num> 0){
			return true;
		}
		return false;
		
	}
	/**
	 * 通过组织机构结构的sql取得插入组织机构结构的结果
	 * @param stru 需要插入的组织机构结构信息
	 * @return stru 返回插入的结果信息
	 */
	public Stru insertStru(Stru stru) {
		if(inserter == null){
			inserter = new Inserter(getDataSource());
			// The Inserter object is compiled once and reused for later inserts.
			inserter.compile();
		}
		inserter.insert(stru);
		// No id is generated here. The caller must fill STRU_ID and the other fields before
		// calling, and the same bean comes back unchanged.
		return stru;
	}
	/**
	 * 通过组织机构的信息取得组织机构的结构信息
	 * @param organId 组织机构的信息唯一标记
	 * @return List 结构信息的集合
	 */
	public List getStruByOrganId(String organId){
		if(findStruByOrganId == null)
		{
			findStruByOrganId = new FindStruByOrganId(getDataSource());
			findStruByOrganId.compile();
		}
		// Returns Stru beans for every active structure of the organ, across all structure types,
		// mapped through getStru.
		return (List) findStruByOrganId.execute(new Object[]{organId});
	}
	/**
	 * 删除组织机构结构的
	 * @param struId 组织机构结构唯一标记
	 */
	public void delStru(String struId) {
		if(deleter == null)
		{
			deleter = new Deleter(getDataSource());
			deleter.compile();
		}
		// Marks the row inactive through deleteSql rather than removing it. Calling this twice on
		// the same id is harmless.
		deleter.delete(struId);
	}
	/**
	 * 查询下级组织机构
	 * @param view 组织机构的层次树信息
	 * @param pageQuery 查询的条件信息
	 * @return DataSet 返回查询的数据集合
	 */
	public DataSet getQueryUnderling(StruView view,ParameterSet pageQuery){
		// GetUnderlingQuery is created only to supply its base SQL through getSql. The rows
		// themselves are fetched by executeDataset, not through its mapRow. Each optional filter
		// adds its text and its value to args in the same order, so placeholders and values stay
		// aligned.
		GetUnderlingQuery query = new GetUnderlingQuery(getDataSource());
		String organTypeIdq = (String) pageQuery.getParameter("organTypeIdq");
		String organNameq = (String) pageQuery.getParameter("organNameq");
		String organCodeq = (String) pageQuery.getParameter("organCodeq");
		//组合查询条件拼成SQL
		StringBuffer sql = new StringBuffer(query.getSql());
		List<Object> args = new ArrayList<Object>();
		sql.append("WHERE O.ORGAN_ID=S.ORGAN_ID ");
		sql.append("AND O.ORGAN_TYPE=OT.ORGAN_TYPE AND ST.STRU_TYPE=S.STRU_TYPE ");
		sql.append("AND S.STRU_PATH LIKE ? ");
		// This path pattern is always the first bind value. Any filters appended below follow it
		// in the order organ type, code, name.
		args.add(view.getStruPath() + "#%");
		sql.append("AND S.IN_USE='1' ");
		if(organTypeIdq!=null&&!organTypeIdq.equals("")){
			sql.append("AND O.ORGAN_TYPE=? ");
			args.add(organTypeIdq);
		}
		if(organCodeq!=null&&!organCodeq.equals("")){
			sql.append("AND O.ORGAN_CODE LIKE ? ");
			// Code and name filters match anywhere in the value. For example, organCodeq "01"
			// becomes "%01%", while organTypeIdq is an exact match.
			args.add("%" + organCodeq + "%");
		}
		if(organNameq!=null&&!organNameq.equals("")){
			sql.append("AND O.ORGAN_NAME LIKE ? ");
			args.add("%" + organNameq + "%");
		}
		sql.append(" ORDER BY S.STRU_PATH ");
		int[] paraType = new int[args.size()];
		// Every appended filter is a string, so each slot is typed VARCHAR. The array length
		// equals the number of collected values: between one and four.
		Arrays.fill(paraType, Types.VARCHAR);
		// Paging uses the start and limit carried by the same ParameterSet that supplied the
		// filters.
		return this.executeDataset(sql.toString(), paraType, args.toArray(), pageQuery.getPageStart(), pageQuery.getPageLimit(), true);
	}
	/**
	 * 通过组织机构信息取得组织机构结构集合
	 */
	public List<StruView> getListByOrganId(String organId) {
		int[] paraType = new int[]{Types.VARCHAR};
		List seqList = executeQuery(listByOrganIdSql,paraType,new String[]{organId});
		// Each active structure of the organ becomes one StruView. No deduplication or extension
		// folding is done here.
		return buildStruViewFromMap(seqList);
	}
	/**
	 * 查询所属公司下，指定机构类型的下级机构信息
	 * @param organType 组织机构类型
	 * @return List 结构数据信息
	 */
	public List getUnderlingByOrganType(String struId,String organType,boolean allTypes)
	{
		//获取机构所在的级联类型
		StringBuffer corpSql = new StringBuffer();
		// Looks up the TYPE '01' extension row of the given structure to learn its crop id
		// (TARGET_ID) and its STRU_PATH. Only the first row is used.
		corpSql.append("SELECT S.STRU_ID, S.STRU_PATH,E.TARGET_ID");
		corpSql.append(" FROM PUB_STRU S ,PUB_STRU_EXT E");
		corpSql.append(" WHERE  S.STRU_ID=E.STRU_ID");
		corpSql.append(" AND E.TYPE='01'   AND S.STRU_ID=?");
		int[] paraType = new int[]{Types.VARCHAR};
		List list  = executeQuery(corpSql.toString(),paraType,new String[]{struId});
		// An unknown structure, or one without a TYPE '01' extension row, stops here with a
		// BusinessException (BSP.ORG.053).
		if(list.size()<=0){
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.053","没有{0}对应的记录",new String[]{struId}));
		}
		Map map = (Map) list.get(0);
		String cropId = (String) map.get("TARGET_ID");
		// cropId2 keeps the unchanged crop id, because cropId may be replaced by "%" below and the
		// parent filter further down still needs the real id.
		String cropId2 =  cropId;
		if(cropId!=null&&!cropId.equals("")){
			// Example: crop "C1", allTypes false. organType "2..." keeps "C1" and only rows
			// pointing at C1 match; organType "1..." or allTypes true binds "%" so every crop
			// matches. A missing crop id raises BSP.ORG.054.
			cropId = (allTypes || (!allTypes && organType.startsWith("1"))) ? "%" : cropId;
		}
		else{
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.054","该组织所属单位为空，请检查数据！"));
		}
		
		int[] paraType2 = new int[]{Types.VARCHAR,Types.VARCHAR,Types.VARCHAR};
		// Binds: the structure's path plus "#%", the organ-type prefix plus "%", and the crop
		// pattern. The trailing comma in the array initializer is legal Java and adds no element.
		List seqList = executeQuery(underlingByTypeSql,paraType2,new String[]{map.get("STRU_PATH")+"#%",organType+"%",cropId,});
		List newSeqList = new ArrayList();	
		
		//下级机构是管理单位的时候过滤部门
		if((!allTypes) && organType.startsWith("1")){
			for (int i = 0; i < seqList.size(); i++) {
				Map childMap = (Map) seqList.get(i);
				if(cropId2.equals(childMap.get("PARENT_ID"))){
					newSeqList.add(childMap);
				}
			}
			
			// buildStruView collapses the several extension rows of each structure into one view
			// and copies their dept, crop and principal targets onto it.
			return buildStruView(newSeqList);
		}
		else{
			return buildStruView(seqList);
		}
		
	}
	
	/**
	 * 查询所属公司下，指定机构类型的下级机构信息（导入机构用）<br>
	 * @param struId 组织机构唯一标识
	 * @param pageStart 开始位置
	 * @param pageLimit 每页记录数
	 * @param organType 组织机构类型
	 * @return DataSet 结构数据信息
	 */
	public DataSet getUnderlingByOrganTypePage(int pageStart,int pageLimit,String struId,String organType,boolean allTypes)
	{
		//获取机构所在的级联类型
		StringBuffer corpSql = new StringBuffer();
		corpSql.append("SELECT S.STRU_ID, S.STRU_PATH,E.TARGET_ID");
		corpSql.append(" FROM PUB_STRU S ,PUB_STRU_EXT E");
		corpSql.append(" WHERE  S.STRU_ID=E.STRU_ID");
		corpSql.append(" AND E.TYPE='01'   AND S.STRU_ID=?");
		int[] paraType = new int[]{Types.VARCHAR};
		// Same crop lookup as getUnderlingByOrganType. A structure without a TYPE '01' extension
		// row raises a SystemException here instead of a BusinessException.
		List list  = executeQuery(corpSql.toString(),paraType,new String[]{struId});
		if(list.size()<=0){
			throw new SystemException(Msg.getLocaleMsg("BSP.ORG.053","没有{0}对应的记录",new String[]{struId}));
		}
		Map map = (Map) list.get(0);
		String cropId = (String) map.get("TARGET_ID");
		if(cropId!=null&&!cropId.equals("")){
			// Unlike the non-paged variant, an organ type starting with "1" does not widen the
			// filter. Only allTypes switches the crop pattern to "%".
			cropId = allTypes ? "%" : cropId;
		}
		else{
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.054","该组织所属单位为空，请检查数据！"));
		}
		int[] paraType2 = new int[]{Types.VARCHAR,Types.VARCHAR,Types.VARCHAR};
		// All joined rows are read here, one per extension row of each structure. They are folded
		// into one record per structure below, and the page is then taken over those structures,
		// so every structure on a page carries all of its extension rows.
		List dst = executeQuery(underlingByTypeSql,paraType2,new String[]{map.get("STRU_PATH")+"#%",organType+"%",cropId,});
		
		/**
		 * 取得本组织机构的相关的数据
		 */
		DataSet reDst = new DataSet();
		List structure = new ArrayList();
		for (int i = 0; i < dst.size(); i++) {
			Map record = (Map) dst.get(i);
			StruView stru = new StruView();
			stru.setOrganId((String) record.get("ORGAN_ID"));
			stru.setStruId((String) record.get("STRU_ID"));
			stru.setOrganCode((String) record.get("ORGAN_CODE"));
			stru.setOrganName((String) record.get("ORGAN_NAME"));
			stru.setOrganType((String) record.get("ORGAN_TYPE"));
			stru.setStruType((String) record.get("STRU_TYPE"));
			stru.setParentId((String) record.get("PARENT_ID"));
			stru.setInUseOrgan((String) record.get("IN_USE_ORGAN"));
			stru.setInUseStru((String) record.get("IN_USE"));
			stru.setIsLeaf((String) record.get("IS_LEAF"));
			stru.setStruPath((String) record.get("STRU_PATH"));
			// structure holds the STRU_IDs already emitted, so each structure yields one Record,
			// in first-seen query order. contains is a linear scan, which makes this pass
			// quadratic in row count.
			if(!structure.contains(stru.getStruId())){
				reDst.add(new Record(stru));
				structure.add(stru.getStruId());
			}
		}
		// Second pass: every raw row, one per extension row, is matched to its structure's Record.
		// Its target id and name are written to dept, crop or principal according to TYPE.
		for (int j = 0; j < dst.size(); j++) {
			Map recordSec = (Map) dst.get(j);
			String struId2 = (String) recordSec.get("STRU_ID");
			String organId2 = (String) recordSec.get("ORGAN_ID");
			String organCode2 = (String) recordSec.get("ORGAN_CODE");
			String organName2 = (String) recordSec.get("ORGAN_NAME");
			String struType2 = (String) recordSec.get("STRU_TYPE");
			String type2 = (String) recordSec.get("TYPE");
			String targetId2 = (String) recordSec.get("TARGET_ID");
			String targetName2 = (String) recordSec.get("TARGET_NAME");
			for (int i = 0; i < reDst.getCount(); i++) {
				Record record2 = reDst.getRecord(i);
				// The Record was built from a StruView, so its keys are bean property names such
				// as "struId", not column names.
				if(struId2.equals(record2.get("struId"))){
					if(type2.equals("00")){
						record2.set("deptId", targetId2);
						record2.set("deptName", targetName2);
					}
					if(type2.equals("01")){
						record2.set("cropId", targetId2);
						record2.set("cropName", targetName2);
					}
					if(type2.equals("02")){
						record2.set("principalId", targetId2);
						record2.set("principalName", targetName2);
					}
					// reDst holds one Record per STRU_ID, so the search can stop at the first
					// match.
					break;
				}
			}
		}
		DataSet pageDst = new DataSet();
		// Pages over structures, not raw rows. With 35 structures, pageStart 20 and pageLimit 10,
		// records 20 to 29 are copied. A pageLimit of 0 or less copies everything from pageStart
		// to the end.
		for (int i = pageStart; i < reDst.getCount() && (pageLimit <= 0 || i < pageStart + pageLimit); i++) {
			pageDst.add(reDst.getRecord(i));
		}
		// The total is the number of distinct structures, so the page size and the total count use
		// the same unit.
		pageDst.setTotalCount(reDst.getCount());
		return pageDst;
	}
	/**
	 * 取得指定结构类型的最顶层组织机构
	 * @param organType 结构类型
	 * @param isListReturn 为true时只返回第一个
	 * @return 最顶层组织机构，没有时返回null
	 */
	public StruView[] getTopMember(String organType,boolean isListReturn) {
		// Returns null when no top member exists; callers must check for null rather than for an
		// empty array.
		StruView[] structViews = null;
		List seqs = null;
		int[] paraType = new int[]{Types.VARCHAR};
		seqs =  executeQuery(topMemberSql,paraType,
				new String[]{organType});
		if(seqs!=null&&seqs.size()>0){
			List list = buildStruViewFromMap(seqs);
			int itsSize = list.size();
			if(itsSize>0){
				// A true isListReturn yields a one-element array holding the first match. False
				// yields all matches in query order.
				if(isListReturn){
					structViews = new StruView[] {(StruView)list.get(0)};
				}
				else{
					structViews = (StruView[])list.toArray(new StruView[list.size()]);
				}
			}
		}
		return structViews;
	}
	/**
	 * 通过组织机构ID和结构类型取得组织机构结构信息
	 */
	public List getListByOrganIdStruType(String organId, String struType) {
		int[] paraType = new int[]{Types.VARCHAR,Types.VARCHAR};
		// Each active structure of the organ with the given type becomes one view, in STRU_ORDER
		// order.
		List seqList = executeQuery(listByOrganIdStruTypeSql,paraType,new String[]{organId,struType});
		return buildStruViewFromMap(seqList);
	}
	
	/**
	 * 取得多条组织机构记录信息
	 * @param rs 查询结果
	 * @return 按结构去重并附带扩展信息的视图集合
	 */
	private List buildStruView(List<Map> rs){
		// Expects rows carrying STRU_ID, TYPE, TARGET_ID and TARGET_NAME, as underlingByTypeSql
		// produces. The first pass keeps one bean per STRU_ID in first-seen order. The second pass
		// folds every row's extension target into that bean.
		List seqList = new ArrayList();
		StruView str = null;
		String struId =  null;
		List structure = new ArrayList();
		for (Map map : rs) {
			str = (StruView) RecordUtil.getInstance().getBeanFromDB(map, StruView.class);
			struId = (String) map.get("STRU_ID");
			// The first row of each structure decides its bean. Later rows for the same STRU_ID
			// contribute only through the folding loop below.
			if(!structure.contains(struId)){
				seqList.add(str);
				structure.add(struId);
			}
		}
		//组织结构好情况下
		int reSize = rs.size();
		int seqSize = seqList.size();
		// Each unique view is compared against every row, so the cost grows with unique views
		// times rows. A later row of the same TYPE overwrites an earlier one.
		for (int j = 0; j < seqSize; j++) {
			StruView seqView = (StruView) seqList.get(j);
			for (int i = 0; i < reSize; i++) {
				Map map = rs.get(i);
				struId =  (String) map.get("STRU_ID");
				String type2 = (String) map.get("TYPE");
				String targetId2 = (String) map.get("TARGET_ID");
				String targetName2 = (String) map.get("TARGET_NAME");
				// TYPE '00' fills the department, '01' the crop and '02' the principal. A row with
				// any other TYPE value is ignored.
				if(struId.equals(seqView.getStruId())){
					if(type2.equals("00")){
						seqView.setDeptId(targetId2);
						seqView.setDeptName(targetName2);
					}
					if(type2.equals("01")){
						seqView.setCropId(targetId2);
						seqView.setCropName(targetName2);
					}
					if(type2.equals("02")){
						seqView.setPrincipalId(targetId2);
						seqView.setPrincipalName(targetName2);
					}
				}
			}
		}
		return seqList;
	}
	
    /**
     * Query for getDirectUnderling whose three declared VARCHAR parameters follow the placeholder
     * order in directUnderlingSql; each row becomes a StruView through getStruView.
     */
    protected static class DirectUnderling extends MappingSqlQuery
    {
        protected DirectUnderling(DataSource ds)
        {
            super(ds,directUnderlingSql);
            //组织机构ID
            declareParameter(new SqlParameter(Types.VARCHAR));
            //结构路径
            declareParameter(new SqlParameter(Types.VARCHAR));
            //结构类型
            declareParameter(new SqlParameter(Types.VARCHAR));
         }

        /**
         * directUnderlingSql supplies every column getStruView reads, including the aliased type
         * names.
         */
        protected Object mapRow(ResultSet rs,int rowNum) throws SQLException {
            return getStruView(rs,false);
                
        }
        
    }
	
	
	/**
	 * Single-parameter query over detailViewSql; load returns one StruView mapped by getStruView
	 * for the given structure id.
	 */
	protected static class DetailView extends MappingSqlQuery {

	 protected DetailView(DataSource ds) {
		super(ds, detailViewSql);
		declareParameter(new SqlParameter(Types.VARCHAR));
	}
	
	protected Object mapRow(ResultSet rs, int rowNum) throws SQLException {
		
		return (StruView) getStruView(rs,false) ;
	} 
	
	public StruView load(String struId) {

		// findObject expects at most one row, which the primary-key lookup in detailViewSql
		// ensures.
		return (StruView) findObject(new Object[]{struId});
		
	}
	
	}
	
	/**
	 * Single-parameter query over detailSql whose load method returns the Stru of an active
	 * structure id.
	 */
	protected static class Detail extends MappingSqlQuery {

	 protected Detail(DataSource ds) {
		super(ds, detailSql);
		declareParameter(new SqlParameter(Types.VARCHAR));
	}
	
	protected Object mapRow(ResultSet rs, int rowNum) throws SQLException {
		
		return  getStru(rs,false);
	} 
	
	public Stru load(String struId) {

		// Used by getStru(String); the row is mapped by the static getStru(ResultSet, boolean).
		return (Stru) findObject(new Object[]{struId});
		
	}
	
	}
	
    /**
     * Statement behind updateStru, binding nine parameters in the order of updateSql with STRU_ID
     * last.
     */
    protected static class Update extends SqlUpdate
    {
    	protected Update(DataSource ds)
        {
            super(ds,updateSql);
            //组织机构ID
            declareParameter(new SqlParameter(Types.VARCHAR));
            //结构类型
            declareParameter(new SqlParameter(Types.VARCHAR));
            //上级机构ID
            declareParameter(new SqlParameter(Types.VARCHAR));            
            //结构级别
            declareParameter(new SqlParameter(Types.INTEGER));
            //结构路径
            declareParameter(new SqlParameter(Types.VARCHAR));
            //机构排序
            declareParameter(new SqlParameter(Types.INTEGER));
            //是否叶子结点
            declareParameter(new SqlParameter(Types.CHAR));
            //是否启用
            declareParameter(new SqlParameter(Types.CHAR));
            //组织结构ID
            declareParameter(new SqlParameter(Types.VARCHAR)); 
        }
        
        public int update(Stru vo)
        {
        	// Level and order are boxed as Integer to match the two INTEGER parameters. IS_LEAF
        	// and IN_USE go as CHAR values.
        	Object[] obj = new Object[]{
        			vo.getOrganId(),
        			vo.getStruType(),
        			vo.getParentId(),
        			new Integer(vo.getStruLevel()),
        			vo.getStruPath(),
        			new Integer(vo.getStruOrder()),
        			vo.getIsLeaf(),
        			vo.getInUse(),
        			vo.getStruId()
        	};
        	// Returns the number of rows the UPDATE touched, normally 1 for an existing STRU_ID
        	// and 0 otherwise.
        	return update(obj);
        }
    }
    /**
     * 修改组织机构结构扩展信息
     */
    protected static class UpdateStruExt extends SqlUpdate
    {
    	/**
    	 * The six declared types follow updateStruExtSql, with TYPE as CHAR and the rest VARCHAR.
    	 */
    	protected UpdateStruExt(DataSource ds)
        {
            super(ds,updateStruExtSql);
            //管理单位/部门
            declareParameter(new SqlParameter(Types.CHAR));
            //信任原/委托人
            declareParameter(new SqlParameter(Types.VARCHAR));
            //信任目标/信任成员单位
            declareParameter(new SqlParameter(Types.VARCHAR));            
            //结构类型
            declareParameter(new SqlParameter(Types.VARCHAR));
            //结构ID
            declareParameter(new SqlParameter(Types.VARCHAR));
            //扩展信息ID
            declareParameter(new SqlParameter(Types.VARCHAR));
        }
        
        public int update(StruExt vo)
        {
        	// The array order must stay in step with the declared parameters: type, source,
        	// target, structure type, structure id, then the row ID for the WHERE clause.
        	Object[] obj = new Object[]{
        			vo.getType(),
        			vo.getSrcId(),
        			vo.getTargetId(),
        			vo.getStruType(),
        			vo.getStruId(),
        			vo.getId()
        	};
        	return update(obj);
        }
    }
    /**
     * 取得组织机构的下级机构的查询对象，为了简便可以在只是
     * 通过角色或者级委托人和通过级联关系都可以获得的组织机构中使用。
     */
    protected static class FindUnderling extends MappingSqlQuery
    {
        /**
         * Binds path pattern and crop pattern for findUnderlingSql; rows are mapped to Stru by
         * getStru.
         */
        protected FindUnderling(DataSource ds)
        {
            super(ds,findUnderlingSql);
            //结构中的STRU_PATH
            declareParameter(new SqlParameter(Types.VARCHAR));
            //级联单位ID
            declareParameter(new SqlParameter(Types.VARCHAR));
         }

        protected Object mapRow(ResultSet rs,int rowNum) throws SQLException {
            // getStru reads only the PUB_STRU columns; the extension columns selected by SE.* are
            // not mapped.
            return getStru(rs,false);   
        }
    }
    
    protected static class IsHasUnderling extends MappingSqlQuery{

		/**
		 * Two VARCHAR parameters: path pattern, then structure type, matching isHasUnderlingSql.
		 */
		protected IsHasUnderling(DataSource ds) {
			super(ds, isHasUnderlingSql);
			declareParameter(new SqlParameter(Types.VARCHAR));
			declareParameter(new SqlParameter(Types.VARCHAR));
		}
		@Override
		protected Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			HashMap map = new HashMap();
			// The count is kept as a string in a HashMap under "NUM", which isHasUnderling casts
			// and parses.
			map.put("NUM", rs.getString("NUM"));
			return map;
		}
    	
    }
    
    protected static class Inserter extends SqlUpdate
    {
	
	/**
	 * The nine declared types follow insertSql's column order, with INTEGER for level and order
	 * and CHAR for the two flags.
	 */
	protected Inserter(DataSource ds) {
        super(ds, insertSql);

        // 结构ID
        declareParameter(new SqlParameter(Types.VARCHAR));
        // 组织机构ID
        declareParameter(new SqlParameter(Types.VARCHAR));
        // 结构类型
        declareParameter(new SqlParameter(Types.VARCHAR));
        // 父Id
        declareParameter(new SqlParameter(Types.VARCHAR));
        // 结构级别
        declareParameter(new SqlParameter(Types.INTEGER));
        // 结构路径
        declareParameter(new SqlParameter(Types.VARCHAR));
        // 排序
        declareParameter(new SqlParameter(Types.INTEGER));
        // 是否叶子节点
        declareParameter(new SqlParameter(Types.CHAR));
        // 是否可用
        declareParameter(new SqlParameter(Types.CHAR));
        }

	public int insert(Stru stru) {
        // The int level and order are autoboxed into the Object array, matching the INTEGER
        // parameters.
        Object[] obj = new Object[] { 
                stru.getStruId(),
                stru.getOrganId(),
                stru.getStruType(), 
                stru.getParentId(),
                stru.getStruLevel(),
                stru.getStruPath(), 
                stru.getStruOrder(), 
                stru.getIsLeaf(),
                stru.getInUse()
                };
        return update(obj);
        }
	}
    
    /**
     * 通过组织机构信息取得该对象的机构结构信息
     */
    protected static class FindStruByOrganId extends MappingSqlQuery
    {
        protected FindStruByOrganId(DataSource ds)
        {
            // One VARCHAR parameter, the organ id; rows are mapped to Stru through getStru.
            super(ds,findStruByOrganIdSql);
            //组织机构的ID
            declareParameter(new SqlParameter(Types.VARCHAR));
         }

        protected Object mapRow(ResultSet rs,int rowNum) throws SQLException {
            return getStru(rs,false);   
        }
    }
    /**
     * 组织机构删除
     */
    protected static class Deleter extends SqlUpdate
    {
    	protected Deleter(DataSource ds)
        {
            // One VARCHAR parameter, the STRU_ID of deleteSql's WHERE clause.
            super(ds,deleteSql);
            //组织机构ID
            declareParameter(new SqlParameter(Types.VARCHAR));
        }
        
        public int delete(String struId)
        {
        	// Returns the number of rows marked inactive.
        	return update(new Object[]{struId});
        }
    }
    /**
     * 组织机构查询
     */
	protected static class GetUnderlingQuery extends MappingSqlQuery{

		/**
		 * No parameters are declared, because the base SQL has no placeholders. getQueryUnderling
		 * appends its own conditions and binds them through executeDataset.
		 */
		protected GetUnderlingQuery(DataSource ds) {
			super(ds, underlingQuerySql);
		}
		
		@Override
		protected Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			return getStruView(rs,false);
		}
		
	}
	
	/**
	 * 组织结果查询
	 **/
	 protected static class UnderlingByType extends MappingSqlQuery
	    {
	        protected UnderlingByType(DataSource ds)
	        {
	            // Three VARCHAR parameters in underlingByTypeSql's order: path pattern, organ-type
	            // pattern, target pattern.
	            super(ds,underlingByTypeSql);
	            //结构路径
	            declareParameter(new SqlParameter(Types.VARCHAR));
	            //组织类型
	            declareParameter(new SqlParameter(Types.VARCHAR));
	            //级联单位ID
	            declareParameter(new SqlParameter(Types.VARCHAR));
	         }

	        protected Object mapRow(ResultSet rs,int rowNum) throws SQLException {
	            // getStruView maps only the structure and organ columns; the extension columns in
	            // each row are not read here.
	            return getStruView(rs,false);
	                
	        }
	        
	        
	    }
	 /*****************************************
	  * 取得最顶级的成员的信息
	  ******************************************/
	  protected static class GetTopMember extends MappingSqlQuery
	    {
		    /**
		     * findObject expects at most one row for the given type, while topMemberSql can match
		     * several top members.
		     */
		    public StruView find(String orName){
		    	return (StruView)findObject(new Object[]{orName});
		    }
	        protected GetTopMember(DataSource ds)
	        { 
	            super(ds,topMemberSql);
	            //组织类型
	            declareParameter(new SqlParameter(Types.VARCHAR));
	         }

	        protected Object mapRow(ResultSet rs,int rowNum) throws SQLException {
	        	
	            return getStruView(rs,false);
	                
	        }
	        
	        
	    }
	  
	  protected static class ListByOrganIdStruType extends MappingSqlQuery{

		protected ListByOrganIdStruType(DataSource ds) {
			// Two VARCHAR parameters for listByOrganIdStruTypeSql: organ id, then structure type.
			super(ds, listByOrganIdStruTypeSql);
			//组织机构ID
            declareParameter(new SqlParameter(Types.VARCHAR));
            //结构类型
            declareParameter(new SqlParameter(Types.VARCHAR));
		}

		@Override
		protected Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			return getStruView(rs, false);
		}
		  
	  }

	/**
	 * 取得组织机构信息
	 */
	@Override
	public  List<StruView> getDirectUnderlingByOrgantype(String struId,String organtype) {
		// Binds the organ-type prefix first and the parent's STRU_ID second. The self-join through
		// alias P returns children whose PARENT_ID equals the organ of structure struId and whose
		// structure type equals P's. Only ids, code, name, organ type and structure type are
		// filled on each view.
		int[] paraType = new int[]{Types.VARCHAR,Types.VARCHAR};
		List list = executeQuery(directUnderlingByOrgantype,paraType,new String[]{organtype+"%",struId});
		List underlings = new ArrayList();
		for(int i=0;i<list.size();i++){
			Map map = (Map) list.get(i);
			String organId = (String) map.get("ORGAN_ID");
			String organCode = (String) map.get("ORGAN_CODE");
			String organName = (String) map.get("ORGAN_NAME");
			String struType = (String) map.get("STRU_TYPE");
			String childOrganType = (String) map.get("ORGAN_TYPE");
			StruView se = new StruView();
			se.setOrganId(organId);
			se.setStruId((String) map.get("STRU_ID"));
			se.setOrganCode((String) organCode);
			se.setOrganName((String) organName);
			se.setOrganType((String)childOrganType);
			se.setStruType(struType);
			underlings.add(se);
		}
		return underlings;
	}

	@Override
	public List<StruView> getDirectUnderlingByStruIdAndOrgantype(Stru stru,
			String organType) {
		int[] paraType = new int[]{Types.VARCHAR,Types.VARCHAR,Types.VARCHAR};
		// Bind order: organ-type prefix, the parent's organ id, then its structure type. Example:
		// type "2" becomes "2%", matching every organ type that begins with 2 among that organ's
		// active children.
		List list = executeQuery(directUnderlingByStruIdAndOrgantype,paraType,new String[]{organType+"%",stru.getOrganId(),stru.getStruType()});
		List underlings = new ArrayList();
		for(int i=0;i<list.size();i++){
			Map map = (Map) list.get(i); 
			String organId = (String) map.get("ORGAN_ID");
			String organCode = (String) map.get("ORGAN_CODE");
			String organName = (String) map.get("ORGAN_NAME");
			String struType = (String) map.get("STRU_TYPE");
			String childOrganType = (String) map.get("ORGAN_TYPE");
			StruView se = new StruView();
			se.setOrganId(organId);
			se.setStruId((String) map.get("STRU_ID"));
			se.setOrganCode((String) organCode);
			se.setOrganName((String) organName);
			se.setOrganType((String)childOrganType);
			se.setStruType(struType);
			underlings.add(se);
		}
		return underlings;
	}
	/**
	 * 取得指定记录的直接委托人信息
	 */
	@Override
	public List<OrganView> getDirectPrincipalsOrganListByOrganId(String organId) {
		int[] paraType = new int[]{Types.VARCHAR};
		// Collects the distinct active organs that TYPE '02' extension rows with SRC_ID equal to
		// organId point to. An organ without such rows yields an empty list.
		List seqs = executeQuery(queryDirectPrincipals,paraType,new String[]{organId});
		List<OrganView> organViews = new ArrayList();
		for(int i=0;i<seqs.size();i++){
			Map map = (Map) seqs.get(i);
			OrganView se = new OrganView();
			se.setOrganId((String) map.get("ORGAN_ID"));
			se.setOrganName((String) map.get("ORGAN_NAME"));
			se.setOrganType((String)map.get("ORGAN_TYPE"));
			se.setShortName((String)map.get("SHORT_NAME"));
			se.setOrganCode((String)map.get("ORGAN_CODE"));
			organViews.add(se);
		}
		return organViews;
	}
	/**
	 * 取得下级机构
	 */
	@Override
	public List<OrganView> getAllUnderLing(String struId, String organType) {
		int[] paraType = new int[]{Types.VARCHAR,Types.VARCHAR};
		// "%#s1#%" matches any path containing "#s1#", which means strict descendants of structure
		// s1. A path ending in "#s1" has no following '#' and does not match. The organ-type
		// argument becomes a prefix pattern.
		List seqs = executeQuery(queryAllUnderLingOrganViewsByStruId,paraType,new String[]{"%#"+struId+"#%",organType+"%",});
		List<OrganView> organViews = new ArrayList();
		for(int i=0;i<seqs.size();i++){
			Map map = (Map) seqs.get(i);
			OrganView se = new OrganView();
			se.setOrganId((String) map.get("ORGAN_ID"));
			se.setOrganName((String) map.get("ORGAN_NAME"));
			se.setOrganType((String)map.get("ORGAN_TYPE"));
			se.setShortName((String)map.get("SHORT_NAME"));
			se.setOrganCode((String)map.get("ORGAN_CODE"));
			se.setInUse((String) map.get("IN_USE"));
			organViews.add(se);
		}
		return organViews;
	}
	/**
	 * 根据ID取得所有的级联机和委托人信息
	 */
	@Override
	public List<OrganView> getDepartmentsOrganViewByEmployeeOrganId(
			String employeeOrganId, String organtype, String struType) {
		int[] paraType = new int[]{Types.VARCHAR,Types.VARCHAR,Types.VARCHAR};
		// The subquery picks extension targets by source id, extension TYPE and structure type.
		// The organtype argument is bound to C.TYPE, so it must hold an extension type code, not
		// an organ type.
		List seqs = executeQuery(queryDepartmentOrganViewByEmployeeOrganId,paraType,new String[]{employeeOrganId,organtype,struType});
		List<OrganView> organViews = new ArrayList();
		for(int i=0;i<seqs.size();i++){
			Map map = (Map) seqs.get(i);
			OrganView se = new OrganView();
			se.setOrganId((String) map.get("ORGAN_ID"));
			se.setOrganName((String) map.get("ORGAN_NAME"));
			se.setOrganType((String)map.get("ORGAN_TYPE"));
			se.setShortName((String)map.get("SHORT_NAME"));
			se.setOrganCode((String)map.get("ORGAN_CODE"));
			se.setInUse((String) map.get("IN_USE"));
			organViews.add(se);
		}
		return organViews;
	}
	/**
	 * 取得所有在用的员工，allCades为true时只取组织类型为8的员工
	 */
	@Override
	public List<OrganView> getAllEmployees(boolean allCades) {
		// allCades true selects organs whose type is exactly '8'; false selects every type
		// starting with '8'. Only active organs are returned and no structure row is required.
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT ORGAN_ID,ORGAN_NAME,ORGAN_TYPE,ORGAN_CODE FROM PUB_ORGAN WHERE IN_USE= '1' AND ORGAN_TYPE");
		if(allCades){
			sql.append("='8'");
		}
		else{
			sql.append(" LIKE '8%'");
		}
		List seqs = executeQuery(sql.toString());
		List<OrganView> organViews = new ArrayList();
		for(int i=0;i<seqs.size();i++){
			Map map = (Map) seqs.get(i);
			OrganView se = new OrganView();
			se.setOrganId((String) map.get("ORGAN_ID"));
			se.setOrganName((String) map.get("ORGAN_NAME"));
			se.setOrganType((String)map.get("ORGAN_TYPE"));
			se.setShortName((String)map.get("SHORT_NAME"));
			se.setOrganCode((String)map.get("ORGAN_CODE"));
			organViews.add(se);
		}
		return organViews;
	
	}
	/**
	 * 模糊查询查询所有的员工
	 */
	@Override
	public List queryAllEmployee(ParameterSet params) {
		// The name filter appears in two separate checks, one adding the placeholder and one
		// binding the value. Both conditions must stay identical, or the SQL and its arguments
		// fall out of step.
		StringBuffer sql = new StringBuffer();
		String organNmae =  (String) params.getParameter("ORGAN_NAME");
		sql.append("SELECT S.STRU_ID,S.STRU_TYPE,S.PARENT_ID,");
		sql.append("S.STRU_LEVEL,S.STRU_PATH,S.IS_LEAF,S.STRU_ORDER,");
		sql.append("O.ORGAN_ID,O.ORGAN_CODE,O.ORGAN_NAME,O.SHORT_NAME,O.ORGAN_TYPE,S.IN_USE AS IN_USE,");
		sql.append("O.IN_USE AS IN_USE_ORGAN,OT.TYPE_NAME AS ORGAN_TYPE_NAME,ST.TYPE_NAME AS STRU_TYPE_NAME ");
		sql.append("FROM PUB_STRU S,PUB_ORGAN O,PUB_ORGAN_TYPE OT,PUB_STRU_TYPE ST ");
		sql.append("WHERE ST.STRU_TYPE='00' AND O.ORGAN_TYPE LIKE '8%' ");
		sql.append("AND S.ORGAN_ID=O.ORGAN_ID ");
		sql.append("AND O.ORGAN_TYPE=OT.ORGAN_TYPE AND ST.STRU_TYPE=S.STRU_TYPE ");
		if(organNmae!=null&&!"".equals(organNmae)){
			sql.append("AND O.ORGAN_NAME LIKE ? ");
		}
		sql.append("AND S.IN_USE='1' ORDER BY S.STRU_ORDER ");
		
		String sqlStr = sql.toString();
		List seqs = null;
		if(organNmae!=null&&!"".equals(organNmae)){
			// This name match is a prefix match (name + "%"), unlike the contains match that other
			// searches here use.
			seqs = executeQuery(sqlStr,new int[]{Types.VARCHAR},new String[]{organNmae+"%"});
		}
		else{
			seqs = executeQuery(sqlStr);
		} 
		return buildStruViewFromMap(seqs);
	}
	public List getAllUnderLingByStruId(String struId) {
		int[] paraType = new int[]{Types.VARCHAR};
		// "%#" + struId + "#%" selects the active type-00 descendants of the structure, excluding
		// the structure itself.
		List seqList = executeQuery(queryAllUnderLingEmployeeByStruId,paraType,new String[]{"%#"+struId+"#%"});
		return buildStruViewFromMap(seqList);
	}
	public List<StruView> queryAllOrganDetail() {
		// Runs without parameters and returns one view per active type-00 structure.
		List seqList = executeQuery(queryAllOrganDetail);
		return buildStruViewFromMap(seqList);
	}
	/**
	 * One bean per row, in query order, with no deduplication and no extension folding. An empty
	 * input gives an empty list.
	 */
	private List<StruView> buildStruViewFromMap(List<Map> seqList){
		List<StruView> beanList = new ArrayList<StruView>();
		StruView str = null;
		String struId =  null;
		for (Map map : seqList) {
			str = (StruView) RecordUtil.getInstance().getBeanFromDB(map, StruView.class);
			beanList.add(str);
		}
		return beanList;
	}
	@Override
	public StruView getSimpleStruViewOnlyIncludeStruPathAndType(String struId) {
		// No IN_USE filter applies. The loop leaves the last row's values in the view. With no
		// row, an empty StruView is returned, whose struId is also unset because it is only
		// written inside the loop.
		int[] paraType = new int[]{Types.VARCHAR};
		List seqs = executeQuery(querySimpleStruView,paraType,new String[]{struId});
		StruView str = new StruView();
		for (Map map : (List<Map>)seqs) {
			str.setStruId(struId);
			str.setOrganId((String) map.get("ORGAN_ID"));
			str.setStruPath((String) map.get("STRU_PATH"));
			str.setStruType((String) map.get("STRU_TYPE"));
		}
		return str;
	}
	@Override
	public String getOrganIdByStruId(String struId) {
		int[] paraType = new int[]{Types.VARCHAR};
		// The first row's ORGAN_ID is returned, or null when the id is unknown; inactive
		// structures are included.
		List list = executeQuery(queryOrganIdByStruId,paraType,new String[]{struId});
		if(list.size()==0){
			return null;
		}
		else{
			return (String) ((Map) list.get(0)).get("ORGAN_ID");
		}
	}
	@Override
	public String getParentStruPath(String struId) {
		int[] paraType = new int[]{Types.VARCHAR};
		// queryStruPath requires an active row. Null is returned when the structure is inactive or
		// unknown.
		List list = executeQuery(queryStruPath,paraType,new String[]{struId});
		if(list.size()==0){
			return null;
		}
		else{
			String struPath =  (String) ((Map) list.get(0)).get("STRU_PATH");
			// Cuts the path just before "#" plus the structure's own id. For "#r#a#b" with struId
			// "b" the result is "#r#a". The path must contain "#"+struId for indexOf to find a
			// position.
			return struPath.substring(0, struPath.indexOf("#"+struId));
		}
	}
	@Override
	public String getOrganCodeByStruId(String struId) {
		// The join has no IN_USE filter. If several structures match, the first row's code is
		// returned; null is returned when none match.
		List list = executeQuery("SELECT ORGAN_CODE FROM PUB_STRU S,PUB_ORGAN O WHERE S.ORGAN_ID=O.ORGAN_ID AND S.STRU_ID=?",new int[]{Types.VARCHAR},new String[]{struId});
		if(list.size()==0){
			return null;
		}
		else{
			return (String) ((Map) list.get(0)).get("ORGAN_CODE");
		}
	}
	@Override
	public List<String> getOrganCodeOfDirectUnderling(StruView struView) {
		// Same parent and path test as getDirectUnderling but without a structure-type condition,
		// so active children of every type under this structure are listed, ordered by STRU_ORDER.
		List<String> organCodes = new ArrayList<String>();
		String organId = struView.getOrganId();
		String struPath = struView.getStruPath();
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT O.ORGAN_CODE FROM PUB_STRU S,PUB_ORGAN O ");
		sql.append("WHERE S.PARENT_ID=?  AND S.STRU_PATH LIKE ? AND S.IN_USE='1' ");
		sql.append("AND S.ORGAN_ID=O.ORGAN_ID ORDER BY STRU_ORDER ");
		int[] paraType = new int[]{Types.VARCHAR,Types.VARCHAR};
		List list = executeQuery(sql.toString(),paraType,new String[]{organId,struPath+"#%"});
		if(list!=null&&list.size()>0){
			for (Map map : (List<Map>)list) {
				organCodes.add((String) map.get("ORGAN_CODE"));
			}
		}
		return organCodes;
	}
	@Override
	public StruView[] getUnderlingEmployeeByStruIdAndRoleId(String struId,
			String roleId) {
		// Finds structures of employees whose user holds the role, where the employee's structure
		// id is also its STRU_ID. Both aliases SR and SS join to the same structure row, so SS.*
		// returns that row with the organ name.
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT DISTINCT SS.*,O.ORGAN_NAME ");
		sql.append("FROM PUB_ROLES R,PUB_USER_ROLE UR,PUB_USER_EMPLOYEE E,PUB_STRU SR ,PUB_STRU SS,PUB_ORGAN O ");
		sql.append("WHERE R.ROLE_ID=UR.ROLE_ID ");
		sql.append("AND UR.TARGET=E.USER_ID ");
		sql.append("AND E.EMPLOYEE_ID=SR.STRU_ID ");
		sql.append("AND SR.STRU_PATH LIKE ? ");
		sql.append("AND E.EMPLOYEE_ID=SS.STRU_ID ");
		sql.append("AND SS.ORGAN_ID=O.ORGAN_ID ");
		sql.append("AND R.ROLE_ID=?");
		
		int[] paraType = new int[]{Types.VARCHAR,Types.VARCHAR};
		// "%#s1%" matches every path containing "#s1", which covers the structure s1 itself as
		// well as those below it.
		Object[] paramValue = new Object[]{"%#"+struId+"%",roleId};
		List rs = executeQuery(sql.toString(),paraType,paramValue);
		// The array is sized to the row count, so it is empty rather than null when nothing
		// matches.
		StruView[] struView =  new StruView[rs.size()];
		for (int i=0;i<rs.size();i++) {
			Map map =  (Map) rs.get(i);
			struView[i] = (StruView)RecordUtil.getInstance().getBeanFromDB(map, StruView.class);
		}
		return struView;
	}
	@Override
	public String getOrganNameByOrganId(String organId) {
		StringBuffer sql = new StringBuffer();
		// Looks the name up by id regardless of IN_USE. Null is returned when no organ has the id.
		sql.append("SELECT ORGAN_NAME FROM PUB_ORGAN WHERE ORGAN_ID=? ");
		
		int[] paraType = new int[]{Types.VARCHAR};
		Object[] paramValue = new Object[]{organId};
		List rs = executeQuery(sql.toString(),paraType,paramValue);
		String organName = null;
		if (rs.size() > 0) {
			Map map =  (Map) rs.get(0);
			organName = (String) map.get("ORGAN_NAME");
		}
		return organName;
	}
	public StruView getStruViewByOrganCode(String organCode) {
				// Looks up the organ's active type-00 structure by organ code. If several match,
				// the first is returned; none raises a SystemException (BSP.ORG.053) naming the
				// code.
				StringBuffer hql = new StringBuffer();
				hql.append("SELECT S.STRU_ID,S.STRU_TYPE,S.PARENT_ID,");
				hql.append("S.STRU_LEVEL,S.STRU_PATH,S.IS_LEAF,S.STRU_ORDER,");
				hql.append("O.ORGAN_ID,O.ORGAN_CODE,O.ORGAN_NAME,O.SHORT_NAME,O.ORGAN_TYPE,S.IN_USE AS IN_USE,");
				hql.append("O.IN_USE AS IN_USE_ORGAN,OT.TYPE_NAME AS ORGAN_TYPE_NAME,ST.TYPE_NAME AS STRU_TYPE_NAME ");
				hql.append("FROM PUB_STRU S,PUB_ORGAN O,PUB_ORGAN_TYPE OT,PUB_STRU_TYPE ST ");
				hql.append("WHERE O.ORGAN_CODE=? AND S.ORGAN_ID=O.ORGAN_ID AND S.STRU_TYPE='00' ");
				hql.append("AND O.ORGAN_TYPE=OT.ORGAN_TYPE AND ST.STRU_TYPE=S.STRU_TYPE ");
				hql.append("AND S.IN_USE='1'");
				int[] paraType = new int[]{Types.VARCHAR};
				List reStruList = executeQuery(hql.toString(),paraType,new String[]{organCode});
				List structureList = buildStruViewFromMap(reStruList);
				/**
				 * 如果查询结果大于0 则返回第一条结果
				 * 如果没有查询结果  则抛出异常
				 */
				if (structureList != null && structureList.size() > 0) {
					return (StruView) structureList.get(0);
				}
				else
				{
					throw new SystemException(Msg.getLocaleMsg("BSP.ORG.053","没有{0}对应的记录",new String[]{organCode}));
				}
	}
	public boolean hasOrganCode(String organCode) {
		// Only active organs count, so a code used only by inactive organs returns false.
		StringBuffer sbf = new StringBuffer();
		sbf.append("SELECT ORGAN_CODE FROM PUB_ORGAN WHERE ORGAN_CODE=? AND IN_USE='1'");
		int[] paraType = new int[]{Types.VARCHAR};
		List list = executeQuery(sbf.toString(),paraType,new String[]{organCode});
		if(list.size()>0){
			return true;
		}
		else{
			return false;	
		}
	}
	@Override
	public List<String> getOrganCodeOfDirectUnderlingByAllStruType(StruView struView) {
		// Unlike getOrganCodeOfDirectUnderling there is no path condition. Every active structure
		// whose PARENT_ID is this organ is included, in any branch or structure type.
		List<String> organCodes = new ArrayList<String>();
		String organId = struView.getOrganId();
		String struPath = struView.getStruPath();
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT O.ORGAN_CODE FROM PUB_STRU S,PUB_ORGAN O ");
		sql.append("WHERE S.PARENT_ID=? AND S.IN_USE='1' ");
		sql.append("AND S.ORGAN_ID=O.ORGAN_ID ORDER BY STRU_ORDER ");
		int[] paraType = new int[]{Types.VARCHAR};
		List list = executeQuery(sql.toString(),paraType,new String[]{organId});
		if(list!=null&&list.size()>0){
			for (Map map : (List<Map>)list) {
				organCodes.add((String) map.get("ORGAN_CODE"));
			}
		}
		return organCodes;
	}
	/**
	 * 批量取的组织机构的信息
	 */
	@Override
	public List<StruView> batchQueryStruViewByOrganId(String[] organIds) {
		List<StruView> list = new ArrayList<StruView>();
		
		// A null or empty array returns an empty list without running a query, which also avoids
		// an "IN()" with no values.
		if(organIds!=null&&organIds.length>0){
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT S.STRU_ID,S.STRU_TYPE,S.PARENT_ID,S.STRU_PATH,O.ORGAN_ID,O.ORGAN_CODE,O.ORGAN_NAME,O.ORGAN_TYPE,");
			sql.append("OT.TYPE_NAME AS ORGAN_TYPE_NAME,ST.TYPE_NAME AS STRU_TYPE_NAME ");
			sql.append("FROM PUB_STRU S,PUB_ORGAN O,PUB_ORGAN_TYPE OT,PUB_STRU_TYPE ST ");
			sql.append("WHERE S.ORGAN_ID=O.ORGAN_ID ");
			sql.append("AND O.ORGAN_TYPE=OT.ORGAN_TYPE AND ST.STRU_TYPE=S.STRU_TYPE ");
			sql.append("AND S.IN_USE='1' AND O.ORGAN_ID IN(");
			int length = organIds.length;
			int[] paraType = new int[length];
			// Emits one placeholder per id with commas between them. Three ids give "IN(?,?,?)",
			// and the types array gets three VARCHAR entries.
			for (int i = 0; i < length; i++) {
				sql.append("?");
				paraType[i] = Types.VARCHAR;
				if(i<length-1){
					sql.append(",");
				}
			}
			sql.append(")");
			List seqList = executeQuery(sql.toString(),paraType,organIds);
			list = buildStruViewFromMap(seqList);
		}
		return list;
	}

	/**
	 * 取得直属下级机构信息
	 */
	@Override
	public List<Map<String, String>> getDirectUnderlingOrgan(String parentId) {
		if(directUnderlingOrgan==null){
			directUnderlingOrgan = new DirectUnderlingOrgan(getDataSource());
			// Created and compiled on first call, then reused.
			directUnderlingOrgan.compile();
		}

		// Each element is the HashMap built by DirectUnderlingOrgan.mapRow, keyed with camel-case
		// names.
		return directUnderlingOrgan.execute(new Object[]{parentId});
		
	}
	private static class DirectUnderlingOrgan extends MappingSqlQuery
    {
        /**
         * One VARCHAR parameter, the parent organ id bound to S.PARENT_ID.
         */
        protected DirectUnderlingOrgan(DataSource ds)
        {
            super(ds,directUnderlingOrganSql);
            //组织机构ID
            declareParameter(new SqlParameter(Types.VARCHAR));
         }
        protected Object mapRow(ResultSet rs,int rowNum) throws SQLException {
        	// Maps each row to camel-case keys. CORP_ID and DEPT_ID come from the two extension
        	// joins in directUnderlingOrganSql.
        	Map map = new HashMap();
        	map.put("organId", rs.getString("ORGAN_ID"));
        	map.put("organCode", rs.getString("ORGAN_CODE"));
        	map.put("organName", rs.getString("ORGAN_NAME"));
        	map.put("shortName", rs.getString("SHORT_NAME"));
        	map.put("organType", rs.getString("ORGAN_TYPE"));
        	map.put("corpId", rs.getString("CORP_ID"));
        	map.put("deptId", rs.getString("DEPT_ID"));
        	return map;
        }
    }
	@Override
	public void importSql(String[] sqls) {
		// Each string is handed as given to the inherited batchUpdate; no binding or checking is
		// done here.
		batchUpdate(sqls);
	}
	@Override
	public List getListByOrganIdAndStruType(String organId, String struType){
		// A null organId runs no query and returns an empty list. A null struType searches all
		// structure types. The extra condition is appended to the fixed SQL only on the path that
		// also binds its value.
		List structures = new ArrayList();
		List result = new ArrayList();
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT STRU_ID,ORGAN_ID,STRU_TYPE,PARENT_ID,STRU_LEVEL,STRU_PATH,STRU_ORDER,");
		sql.append("IS_LEAF,IN_USE FROM PUB_STRU WHERE ");
		sql.append("ORGAN_ID=? AND IN_USE='1' ");
		if(organId!=null){
			int[] paraType = null;
			if(struType!=null){
				sql.append("AND STRU_TYPE=?");
				paraType = new int[]{Types.VARCHAR,Types.VARCHAR};
				structures = executeQuery(sql.toString(),paraType,new String[]{organId,struType});
			}
			else{
				paraType = new int[]{Types.VARCHAR};
				structures = executeQuery(sql.toString(),paraType,new String[]{organId});
			}
		}
		for (Object obj : structures) {
			Map map = (Map) obj;
			Stru stru = new Stru();
			stru.setStruId((String) map.get("STRU_ID"));
			stru.setOrganId((String) map.get("ORGAN_ID"));
			stru.setParentId((String) map.get("PARENT_ID"));
			stru.setStruType((String) map.get("STRU_TYPE"));
			// Level and order are converted through toString and parseInt, so a numeric or a
			// string column value both work.
			stru.setStruLevel(Integer.parseInt(map.get("STRU_LEVEL").toString()));
			stru.setStruPath((String) map.get("STRU_PATH"));
			stru.setStruOrder(Integer.parseInt(map.get("STRU_ORDER").toString()));
			stru.setIsLeaf((String) map.get("IS_LEAF"));
			stru.setInUse((String) map.get("IN_USE"));
			result.add(stru);
		}
		return result;
	}
	@Override
	public List<String> getOrganIdsByStruIds(List<String> struIds) {
		List<String> organIds = new ArrayList<String>();
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT DISTINCT ORGAN_ID FROM PUB_STRU WHERE STRU_ID IN(");
		// Appends "?," for each id, and deleteCharAt then drops the last comma. Two ids give
		// "IN(?,?)".
		for(String struId:struIds){
			sql.append("?,");
		}
		sql.deleteCharAt(sql.length()-1);
		sql.append(")");
		int[] paraType = new int[struIds.size()];
		Arrays.fill(paraType, Types.VARCHAR);
		// The list's elements are the bind values, in the same order as the placeholders.
		List list = executeQuery(sql.toString(),paraType,struIds.toArray());
		for(Map map:(List<Map>)list){
			organIds.add((String) map.get("ORGAN_ID"));
		}
		return organIds;
	}
	
	@Override
	public String getOrganIdByOrganCode(String organCode) {
		String organId = null;
		// Returns the id of the first active organ with the code, or null when none is active.
		List list = executeQuery("SELECT ORGAN_ID FROM PUB_ORGAN WHERE ORGAN_CODE=? AND IN_USE='1'",new int[]{Types.VARCHAR},new String[]{organCode});
		if(list.size()>0){
			organId = (String) ((Map) list.get(0)).get("ORGAN_ID");
		}
		return organId;
	}
	@Override
	public String getStruIdByOrganCode(String organCode) {
		String struId = null;
		// Only type-00 structures are considered, without an IN_USE filter; the first match is
		// returned, or null.
		List list = executeQuery("SELECT STRU_ID FROM PUB_STRU S,PUB_ORGAN O WHERE S.ORGAN_ID=O.ORGAN_ID AND O.ORGAN_CODE=? AND S.STRU_TYPE='00'",new int[]{Types.VARCHAR},new String[]{organCode});
		if(list.size()>0){
			struId = (String) ((Map) list.get(0)).get("STRU_ID");
		}
		return struId;
	}
	@Override
	public List getDirectUnderlingSimpleStruView(StruView struView) {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT S.STRU_ID,S.ORGAN_ID,S.IS_LEAF,O.ORGAN_NAME,O.ORGAN_CODE,O.ORGAN_TYPE ");
		sql.append("FROM PUB_STRU S,PUB_ORGAN O WHERE S.ORGAN_ID=O.ORGAN_ID AND S.PARENT_ID=? ");
		sql.append("AND S.STRU_PATH LIKE ? AND S.STRU_TYPE=? AND S.IN_USE='1' AND O.IN_USE='1'");
		String organId = struView.getOrganId();
		String struPath = struView.getStruPath();
		String struType = struView.getStruType();
		int[] paramType = new int[]{Types.VARCHAR,Types.VARCHAR,Types.VARCHAR};
		// Binds organ id, path plus "#%" and structure type. These are the same three conditions
		// as getDirectUnderling, with both the structure and the organ required active.
		List list = executeQuery(sql.toString(),paramType,new Object[]{organId,struPath+"#%",struType});
		List result = new ArrayList();
		for(Object obj:list){
			Map map = (Map) obj;
			// Only id, organ fields and IS_LEAF are set on each view; path, type and order stay
			// empty.
			StruView stru = new StruView();
			stru.setStruId((String) map.get("STRU_ID"));
			stru.setOrganId((String) map.get("ORGAN_ID"));
			stru.setOrganCode((String) map.get("ORGAN_CODE"));
			stru.setOrganName((String) map.get("ORGAN_NAME"));
			stru.setOrganType((String) map.get("ORGAN_TYPE"));
			stru.setIsLeaf((String) map.get("IS_LEAF"));
			result.add(stru);
		}
		return result;
	}
	@Override
	public List<StruView> getAllOrgan(ParameterSet params) {
		// The code filter is exact and the name filter matches anywhere. The organType parameter
		// is read but adds no condition.
		String organCode = (String) params.getParameter("organCode");
		String organName = (String) params.getParameter("organName");
		String organType = (String) params.getParameter("organType");
		StringBuffer sql = new StringBuffer();
		List<Object> args = new ArrayList<Object>();
		sql.append("SELECT S.STRU_ID,S.STRU_TYPE,S.PARENT_ID,");
		sql.append("S.STRU_LEVEL,S.STRU_PATH,S.IS_LEAF,S.STRU_ORDER,");
		sql.append("O.ORGAN_ID,O.ORGAN_CODE,O.ORGAN_NAME,O.SHORT_NAME,O.ORGAN_TYPE,S.IN_USE AS IN_USE,");
		sql.append("O.IN_USE AS IN_USE_ORGAN,OT.TYPE_NAME AS ORGAN_TYPE_NAME,ST.TYPE_NAME AS STRU_TYPE_NAME ");
		sql.append("FROM PUB_STRU S,PUB_ORGAN O,PUB_ORGAN_TYPE OT,PUB_STRU_TYPE ST ");
		sql.append("WHERE  S.ORGAN_ID=O.ORGAN_ID ");
		sql.append("AND O.ORGAN_TYPE=OT.ORGAN_TYPE AND ST.STRU_TYPE=S.STRU_TYPE ");
		sql.append("AND S.IN_USE='1' ");
		if(organCode!=null&&!"".equals(organCode)){
			sql.append(" AND O.ORGAN_CODE =?");
			args.add(organCode);
		}
		if(organName!=null&&!"".equals(organName)){
			sql.append(" AND O.ORGAN_NAME LIKE ?");
			args.add("%" + organName + "%");
		}
		List list;
		// With no filters the query runs without parameters and returns every active structure
		// with its organ and type names.
		if(args.isEmpty()){
			list = executeQuery(sql.toString());
		}
		else{
			int[] paraType = new int[args.size()];
			Arrays.fill(paraType, Types.VARCHAR);
			list = executeQuery(sql.toString(),paraType,args.toArray());
		}
		return buildStruViewFromMap(list);
	}
	/*
	 * 查询组织结构视图
	 */
	@Override
	public List<StruView> getDirectUnderling(StruView struView,
			ParameterSet params) {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT S.STRU_ID,S.STRU_TYPE,S.PARENT_ID,");
		sql.append("S.STRU_LEVEL,S.STRU_PATH,S.IS_LEAF,S.STRU_ORDER,");
		sql.append("O.ORGAN_ID,O.ORGAN_CODE,O.ORGAN_NAME,O.SHORT_NAME,O.ORGAN_TYPE,S.IN_USE AS IN_USE,");
		sql.append("O.IN_USE AS IN_USE_ORGAN,OT.TYPE_NAME AS ORGAN_TYPE_NAME,ST.TYPE_NAME AS STRU_TYPE_NAME ");
		sql.append("FROM PUB_STRU S,PUB_ORGAN O,PUB_ORGAN_TYPE OT,PUB_STRU_TYPE ST ");
		sql.append("WHERE  S.ORGAN_ID=O.ORGAN_ID ");
		sql.append("AND O.ORGAN_TYPE=OT.ORGAN_TYPE AND ST.STRU_TYPE=S.STRU_TYPE ");
		sql.append("AND S.IN_USE='1' ");
		// These three placeholders are always bound first, as organ id, path plus "#%" and
		// structure type. The optional code and name filters append their values after them.
		sql.append("AND S.PARENT_ID=?  AND S.STRU_PATH LIKE ?  AND S.STRU_TYPE=? ");
		String organCode = (String) params.getParameter("organCode");
		String organName = (String) params.getParameter("organName");
		String organId = struView.getOrganId();
		
		String struPath = struView.getStruPath();
		String struType = struView.getStruType();
		List<Object> args = new ArrayList<Object>();
		args.add(organId);
		args.add(struPath+"#%");
		args.add(struType);
		if(organCode!=null&&!"".equals(organCode)){
			sql.append("AND O.ORGAN_CODE LIKE ? ");
			// Code and name both match anywhere: organCode "01" becomes "%01%".
			args.add("%" + organCode + "%");
		}
		if(organName!=null&&!"".equals(organName)){
			sql.append("AND O.ORGAN_NAME LIKE ? ");
			args.add("%" + organName + "%");
		}
		sql.append(" ORDER BY STRU_ORDER ");
		int[] paraType = new int[args.size()];
		Arrays.fill(paraType, Types.VARCHAR);
		List list = executeQuery(sql.toString(),paraType,args.toArray());
		return buildStruViewFromMap(list);
	}
	@Override
	public List getOrgansByOrganName(String name) {
		// Returns raw row maps of organ type, name and path, ordered by path, for every active
		// structure whose organ name contains the text.
		return executeQuery(getOrgansByOrganName,new int[]{Types.VARCHAR},
				new String[]{"%"+name+"%"});
	}
	@Override
	public StruView getCompactStruView(String struId) {
		List paramList;
		StringBuffer sbsqlLog;
		int[] paramTypes=new int[1];
		sbsqlLog = new StringBuffer();
		sbsqlLog.append(" SELECT S.STRU_ID, S.STRU_TYPE, S.PARENT_ID, S.STRU_PATH, S.IN_USE, O.ORGAN_ID, O.ORGAN_CODE, O.ORGAN_NAME, O.ORGAN_TYPE ")
				.append(" FROM PUB_STRU S ,PUB_ORGAN O WHERE S.ORGAN_ID=O.ORGAN_ID AND S.STRU_ID=?");
		paramTypes[0]=Types.VARCHAR;
		// No IN_USE filter applies, so soft-deleted structures are also returned.
		paramList=executeQuery(sbsqlLog.toString(), paramTypes, new String[]{struId});
		Map map;
		StruView sv;
		// Only the first row is used. Null, not an exception, signals an unknown id.
		if (paramList != null && paramList.size() > 0)
		{
			map = (Map) paramList.get(0);
			sv = new StruView();
			sv.setStruId((String) map.get("STRU_ID"));
			sv.setStruType((String) map.get("STRU_TYPE"));
			sv.setParentId((String) map.get("PARENT_ID"));
			sv.setStruPath((String) map.get("STRU_PATH"));
			sv.setInUseStru((String) map.get("IN_USE"));
			sv.setOrganId((String) map.get("ORGAN_ID"));
			sv.setOrganCode((String) map.get("ORGAN_CODE"));
			sv.setOrganName((String) map.get("ORGAN_NAME"));
			sv.setOrganType((String) map.get("ORGAN_TYPE"));
			return sv;
		} else
		{
			return null;
		}
	}
	@Override
	public List getEmployeeUnderlingStruList(String targetId) {
		// Rows come from getEmployeeUnderlingStruListSql and are converted one bean per row.
		return buildStruViewFromMap(executeQuery(getEmployeeUnderlingStruListSql,new int[]{Types.VARCHAR},new String[]{targetId}));
	}
	@Override
	public List getAllStruListByOrganId(String organId) {
		StringBuffer sql = new StringBuffer();
		// Returns every structure of the organ, with no IN_USE or type filter, including
		// soft-deleted rows. STRU_PATH is not selected.
		sql.append("SELECT S.STRU_ID,")
				.append("       S.STRU_TYPE,")
				.append("       S.PARENT_ID,")
				.append("       S.STRU_LEVEL,")
				.append("       S.STRU_ORDER,")
				.append("       S.IS_LEAF,")
				.append("       S.IN_USE,")
				.append("       O.ORGAN_ID,")
				.append("       O.ORGAN_CODE,")
				.append("       O.ORGAN_NAME,")
				.append("       O.ORGAN_TYPE")
				.append("  FROM PUB_STRU S, PUB_ORGAN O")
				.append(" WHERE S.ORGAN_ID = O.ORGAN_ID")
				.append("   AND O.ORGAN_ID = ?");
		return buildStruViewFromMap(executeQuery(sql.toString(), new int[]{Types.VARCHAR}, new String[]{organId}));
	}
	/**
	 * 取得所有的下级组织机构，包括部门和管理单位
	 * 然后进行分页查询
	 */
	@Override
	public DataSet getAllUnderlingPage(String struPath, int pageStart,
			int pageLimit) {
		// The caller's struPath is bound unchanged as the LIKE pattern, so it must already carry
		// its wildcard, for example "#r#a#%" for the strict subtree.
		int[] paraType = new int[]{Types.VARCHAR};
		return executeDataset(getAllUnderling,paraType,new String[]{struPath},pageStart, pageLimit, false);
	}
}
