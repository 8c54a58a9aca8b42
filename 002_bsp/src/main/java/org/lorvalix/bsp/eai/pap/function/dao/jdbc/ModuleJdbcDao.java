/*
 * Reads and updates module rows in PUB_MODULES through the inherited EntityDao helpers, on the
 * data source named dataSource that the constructor sets. The three menu queries share one SELECT
 * that left-joins each module to its module-level menu item. Each passes its result through
 * transformDataSet, which renames the columns to camel-case keys and adds the parent module's
 * name. The other methods build SQL text by concatenation and pass every quoted value through
 * escapeSql first. getWhere produces the condition text that updateColums appends after its SET
 * list.
 */
package org.lorvalix.bsp.eai.pap.function.dao.jdbc;

import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.eai.pap.function.dao.IModuleDao;
import org.lorvalix.bsp.eai.pap.function.data.Module;
import org.lorvalix.bsp.organization.Msg;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;

public class ModuleJdbcDao extends EntityDao<Module> implements IModuleDao{
	/**
	 * The left join keeps modules that have no matching menu item, and MENU_ID is null for them.
	 * The FUNCTION_CODE test sits in the ON clause, so it filters which menu items join rather
	 * than dropping modules; only items with a null or empty FUNCTION_CODE count as module-level.
	 */
	private static final String queryWithMenuSql = "SELECT PUB_MODULES.MODULE_CODE,MODULE_NAME,"
			+ "PARENT_MODULE_CODE,IS_LEAF_MODULE,SEQ,PUB_MODULES.APP_CODE,MODULE_PATH,MODULE_PATH_NAME,"
			+ "MENU_ID FROM PUB_MODULES LEFT JOIN PUB_MENU_ITEM ON PUB_MENU_ITEM.MODULE_CODE=PUB_MODULES.MODULE_CODE AND (PUB_MENU_ITEM.FUNCTION_CODE IS NULL OR PUB_MENU_ITEM.FUNCTION_CODE='') ";
	private static final String queryWithMenuEqualSql = queryWithMenuSql + " WHERE PUB_MODULES.MODULE_CODE=?";
	private static final String queryWithMenuInTreeSql = queryWithMenuSql + " WHERE PUB_MODULES.APP_CODE=? AND PARENT_MODULE_CODE=? ORDER BY PUB_MODULES.SEQ ASC";
	private static final String queryWithMenuByParentModuleSql = queryWithMenuSql + " WHERE PARENT_MODULE_CODE=? ORDER BY PUB_MODULES.SEQ ASC";
	
	private String queryWithMenuInTreeSql2 = queryWithMenuSql + " WHERE PUB_MODULES.APP_CODE=? AND PARENT_MODULE_CODE=? AND PUB_MODULES.MODULE_CODE!=?";
	
	/**
	 * The data source must be set before afterPropertiesSet runs so that initialization sees it; a
	 * failed lookup surfaces as the declared Exception.
	 */
	public ModuleJdbcDao() throws Exception{
		setDataSource(DataSourceFactory.defaultFactory.getDataSource("dataSource"));
		afterPropertiesSet();
	}
		
	@Override
	public Class<Module> getEntityClass() {
		return Module.class;
	}

	private static final String getModuleSql="SELECT  MODULE_PATH,MODULE_PATH_NAME "
			+" FROM PUB_MODULES WHERE MODULE_CODE= ?";
	/**
	 * Returns {MODULE_PATH, MODULE_PATH_NAME} from the first matching row, or null when no module
	 * has the code.
	 */
	public String[] getBackInfo(String moduleCode) {
		String moduleName=null;
		//模块路径和模块路径名称数组 
		String info[] = new String[2];
		
		List list = this.executeQuery(getModuleSql, new int[]{Types.VARCHAR}, new Object[]{moduleCode});
		if(list != null && list.size() >= 1) {
			info[0] = (String)(((Map) list.get(0)).get("MODULE_PATH"));
			info[1] = (String)(((Map) list.get(0)).get("MODULE_PATH_NAME"));
		}else{
			return null;
		}
		return info;
	}
	

	private static final String updateOrderSql="UPDATE PUB_MODULES SET SEQ=? WHERE MODULE_CODE=?";
	/**
	 * Only the seq key is applied, and it must be held as an Integer; when it is absent, no
	 * statement runs.
	 */
	public void update(Map<String, Object> map) {
		
		Integer seq=(Integer)map.get("seq");
		if(seq!=null){
			this.executeUpdate(updateOrderSql, new int[]{Types.INTEGER,Types.VARCHAR}, new Object[]{seq,(String)map.get("moduleCode")});
		}
	}
	
	private static final String moveModuleSql="UPDATE PUB_MODULES SET PARENT_MODULE=?,APP_ID=? WEHRE MODULE_CODE=?";

	public DataSet queryWithMenu(String moduleCode) {
		DataSet dataSet=executeDataset(queryWithMenuEqualSql, new int[]{Types.VARCHAR}, new Object[]{moduleCode}, true);
		transformDataSet(dataSet);
		return dataSet;
	}

	public DataSet queryWithMenuInTree(String appCode, String parentModuleCode) {
		DataSet dataSet=executeDataset(queryWithMenuInTreeSql, new int[]{Types.VARCHAR,Types.VARCHAR}, new Object[]{appCode,parentModuleCode}, true);
		transformDataSet(dataSet);
		return dataSet;
	}
	
	public DataSet queryWithMenuByParentModuleCode(String parentModuleCode){
		DataSet dataSet=executeDataset(queryWithMenuByParentModuleSql, new int[]{Types.VARCHAR}, new Object[]{parentModuleCode}, true);
		transformDataSet(dataSet);
		return dataSet;
	}
	/**
	 * Edits each record's data map in place. Example: parentModuleCode "-1" marks a top-level
	 * module, which gets parentModuleName "-1". Otherwise modulePathName "Root#Sales#Orders"
	 * splits on # into three parts, and parentModuleName becomes "Sales", the next-to-last part.
	 */
	private void transformDataSet(DataSet dataSet){
		Record record;
		Map<String,Object> data;
		int count = dataSet.getCount();
		// An empty result returns here because the do-while body would otherwise read record 0.
		if(count < 1) return;
		String path;
		String[] pathArr = null;
		int index=0;
		do{
			record=dataSet.getRecord(index);
			data = record.getData();
			data.put("moduleCode", data.remove("MODULE_CODE"));
			data.put("moduleName", data.remove("MODULE_NAME"));
			data.put("parentModuleCode", data.remove("PARENT_MODULE_CODE"));
			data.put("isLeafModule", data.remove("IS_LEAF_MODULE"));
			data.put("moduleAppCode", data.remove("APP_CODE"));
			data.put("modulePath", data.remove("MODULE_PATH"));
			data.put("modulePathName", data.remove("MODULE_PATH_NAME"));
			data.put("seq", data.remove("SEQ"));
			data.put("menuId", data.remove("MENU_ID"));
			//设置该模块父模块名称
			if("-1".equals((String)data.get("parentModuleCode"))){
				data.put("parentModuleName", "-1");				
			}else{
				path = (String)data.get("modulePathName");
				pathArr = path.split("#");
				data.put("parentModuleName", pathArr[pathArr.length-2]);
			}
		}while(++index < count);
	}
	
	/**
	 * Lists the children of parentModuleCode in appCode, leaving out filterMCode. Any includeLeaf
	 * other than exactly "y" adds a condition that drops leaf modules (IS_LEAF_MODULE '1'). ORDER
	 * BY is appended after that optional condition so it stays last.
	 */
	public DataSet queryWithMenuInTree2(String appCode, String parentModuleCode, String includeLeaf, String filterMCode) {
		String sql = queryWithMenuInTreeSql2;
		if(!"y".equals(includeLeaf))
			sql += " AND PUB_MODULES.IS_LEAF_MODULE != '1'";
		sql += " ORDER BY PUB_MODULES.SEQ ASC";
		DataSet dataSet=executeDataset(sql, new int[]{Types.VARCHAR,Types.VARCHAR,Types.VARCHAR}, new Object[]{appCode,parentModuleCode, filterMCode}, true);
		transformDataSet(dataSet);
		return dataSet;
	}

	private static final String getAppModuMapSql="SELECT APP_CODE,MODULE_PATH FROM PUB_MODULES WHERE MODULE_CODE IN";
	
	/*
	 * 获取模块之间的所属应用映射关系
	 */
	public Map<String, String[]> getAppModuMap(String[] moduCodes) {
		//##拼出要进行统计的模块
		List appMaps = this.executeQuery(wrapInSql(getAppModuMapSql,moduCodes));
		//##拼出应用与模块的所属关系
		int appMapsSize = appMaps.size();
		Map appModuMap = null;
		String[] moduPaths = null;
		// Groups MODULE_PATH values by APP_CODE. Each array is sized to the full row count, since
		// one app could own every row, and nnulls holds each app's next free slot. Example: rows
		// (A,p1), (B,p2), (A,p3) give A -> [p1,p3,null] and B -> [p2,null,null], so readers stop
		// at the first null.
		Map<String, Integer> nnulls=new HashMap<String, Integer>();
		
		appModuMap = new java.util.HashMap<String, String[]>();
		for(int i=0;i<appMapsSize;i++){
			Map map = (Map)appMaps.get(i);
			String appCode = (String)map.get("APP_CODE");
			//##是否已经有相关应用的统计结果
			moduPaths = (String[]) appModuMap.get(appCode);
			if(moduPaths == null){
				//##初始化模块数组
				moduPaths = new String[appMapsSize];//##最多的可能值为应用与模块相同数量
				appModuMap.put(appCode,moduPaths);
			}
			//##每个应用单独计数已放入的模块路径
			Integer used = nnulls.get(appCode);
			int pos = used == null ? 0 : used.intValue();
			moduPaths[pos] = (String)map.get("MODULE_PATH");
			nnulls.put(appCode, pos + 1);
		}
		
		return appModuMap;
	}

	
	/*
	 * 将一串字符转换成sql语句的in 语句
	 * 例如
	 * 传入17个3字母的字符
	 * 返回xxxx IN('AAA','BBB','CCC',..........,'QQQ')
	 */
	private String wrapInSql(String afterIn,String[] para) {
		// Appends ('v1','v2',...) after the prefix, escaping each value; deleteCharAt drops the
		// comma after the last value. Example: the prefix ending in IN with {"M1","M2"} gives
		// ...IN('M1','M2').
		StringBuilder sql = new StringBuilder(afterIn);
		int len = para.length;
		sql.append("(");
		for(int i=0;i<len;i++){
			sql.append("'").append(escapeSql(para[i])).append("'").append(",");
		}
		sql.deleteCharAt(sql.length()-1);
		sql.append(")");
		return sql.toString();
	}

	//##转义单引号，防止拼接SQL时注入
	private static String escapeSql(String value) {
		// Doubles each single quote so the value stays inside its quoted literal; for example, A'B
		// becomes A''B. String.valueOf turns null into the text null.
		return String.valueOf(value).replace("'", "''");
	}

	
	/**
	 * 批量更新功能
	 * 提供参数的灵活性
	 * 可以根据需要额外添加
	 * 数据库字段更新参数只能是字符串类型
	 */
	private static final String baseUpdateSql = "UPDATE PUB_MODULES SET";
	/**
	 * Throws BusinessException when the field and value counts differ. Field names go in as given,
	 * while values are quoted and escaped. Example: field {"MODULE_NAME"}, value {"A'B"} and where
	 * from getWhere("M1",0) give UPDATE PUB_MODULES SET MODULE_NAME='A''B' WHERE MODULE_CODE='M1'.
	 */
	public void updateColums(String[] field, String[] value, String where){
		int len = field.length;
		if(len != value.length){
			//##不能用断言，进行设定自己的业务异常
			throw new BusinessException(Msg.getLocaleMsg("BSP.EAI.007", "字段个数和字段值个数不匹配"));
		}
		//##默认指定原来的sql长度+后续的参数长度
		StringBuilder sql = new StringBuilder(baseUpdateSql.length()+len*20);
		sql.append(baseUpdateSql).append(" ");
		for(int i=0;i<len;i++){
			sql.append(field[i]).append("=");
			sql.append("'").append(escapeSql(value[i])).append("'");
			sql.append(",");
		}
		sql.deleteCharAt(sql.length()-1);//##删除最后一个逗号
		sql.append(where);
		this.executeUpdate(sql.toString());
	}

	/**
	 * 拼出模块编码的WHERE条件
	 * 输入0为='',输入1为!='',输入2则变成like ''
	 * 其它情况返回空串
	 */
	private static final String wherePrefix = " WHERE MODULE_CODE";
	/**
	 * The leading space lets the result follow the SET list directly. Type 2 puts the value as-is
	 * into a LIKE pattern, so the caller supplies any % wildcards. Any other type yields an empty
	 * string, which adds no condition.
	 */
	public String getWhere(String where, int type) {
		switch (type) {
			case 0:
				return wherePrefix +"="+"'"+escapeSql(where)+"'";
			case 1:
				return wherePrefix +"!="+"'"+escapeSql(where)+"'";
			case 2:
				return wherePrefix +" like "+"'"+escapeSql(where)+"'";
			default:
				return "";
		}
	}

	/**
	 * Runs the same statement as update, but always, with seq passed as a primitive.
	 */
	public void updateSeq(int seq, String moduCode) {
		this.executeUpdate(updateOrderSql, new int[]{Types.INTEGER,Types.VARCHAR}, new Object[]{seq,moduCode});
		return;
	}

	@SuppressWarnings("unchecked")
	public List queryAllFunctionByModuleCode(String[] modules,
			Boolean queryByPath) {
		// When queryByPath is false, modules are picked by exact MODULE_CODE. When it is true, a
		// subquery picks modules whose MODULE_PATH contains any given value, and the final delete
		// removes the trailing OR. queryByPath is unboxed, so a null Boolean throws
		// NullPointerException. Example by path with {"M1","M2"}: ...IN(SELECT MODULE_CODE FROM
		// PUB_MODULES WHERE MODULE_PATH LIKE '%M1%' OR MODULE_PATH LIKE '%M2%' ).
		StringBuilder sql = new StringBuilder(queryAllFunctionSql);
		if(!queryByPath){
			sql.append(" WHERE MODULE_CODE IN(");
			int len = modules.length;
			for(int i=0;i<len;i++){
				sql.append("'").append(escapeSql(modules[i])).append("'").append(",");
			}
			sql.deleteCharAt(sql.length()-1);
			sql.append(")");
		}else{
			sql.append(" WHERE MODULE_CODE IN(");
			sql.append("SELECT MODULE_CODE FROM PUB_MODULES WHERE ");//##拼出模块的的条件路径
			int len = modules.length;
			for(int i=0;i<len;i++){
				sql.append((String)(" MODULE_PATH ")).append("LIKE ").append("'")
				.append("%").append(escapeSql(modules[i])).append("%").append("' ").append("OR ");
			}
			sql.delete(sql.length()-3, sql.length());
			sql.append(")");
		}
		return executeQuery(sql.toString());
	}
	
	/**
	 * Runs the caller's SQL text as given through the inherited query, with a null first argument.
	 */
	public DataSet queryWithSql(String sql) {
		return this.query(null, sql);
	}

	private static final String queryAllFunctionSql = "SELECT FUNCTION_CODE,FUNCTION_NAME,MODULE_CODE FROM PUB_FUNCTIONS ";
	
	/**
	 * Returns the first row's MODULE_PATH, or null when no row matches.
	 */
	public String getModulePathByModuleCode(String moduCode){
		List list = this.executeQuery("SELECT MODULE_PATH FROM PUB_MODULES WHERE MODULE_CODE=?",
				new int[]{Types.VARCHAR}, new Object[]{moduCode});
		String  path = null;
		if(list.size() > 0 ) {
			path = (String)((Map) list.get(0)).get("MODULE_PATH");
		}
		
		return path;
	}
	
}
