/*
 * Reads and deletes PUB_URLS data through the EntityDao base, which is bound to Url and to the
 * data source named "dataSource". The delete methods build SQL text directly and pass each code
 * through escapeSql first. The two lookups bind a single VARCHAR parameter into a LIKE query.
 * getSuitableOperations turns each row into an Operation, while
 * getSuitableOperationsWithWebservice returns the raw row maps, which pair operation codes with
 * application URIs.
 */
package org.lorvalix.bsp.eai.pap.function.dao.jdbc;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.eai.pap.function.dao.IUrlDao;
import org.lorvalix.bsp.eai.pap.function.data.Operation;
import org.lorvalix.bsp.eai.pap.function.data.Url;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;

/**
 * URL DAO的Jdbc实现类
 * 
 */
public class UrlJdbcDao extends EntityDao<Url> implements IUrlDao {

    /**
     * 通过URL获取操作
     */
    private static String queryOperationByUrl = "SELECT A.OPERATION_CODE,A.OPERATION_NAME ,A.FUNCTION_CODE FROM PUB_OPERATIONS A,"
            + "PUB_URLS B " + "WHERE A.OPERATION_CODE=B.OPERATION_CODE " + "AND URL_CONTENT LIKE ? ";
    /**
     * 根据URI查询操作及应用信息
     */
    private static String queryOperationAndAppByWebservice = "SELECT A.OPERATION_CODE,D.URI FROM PUB_URLS A,PUB_FUNCTIONS B,"
            + "PUB_MODULES C,PUB_APPS D " + "WHERE A.FUNCTION_CODE=B.FUNCTION_CODE " + "AND B.MODULE_CODE =C.MODULE_CODE " + "AND C.APP_CODE =D.APP_CODE "
            + "AND A.ACCESS_TYPE='webservice' " + "AND  A.URL_CONTENT like ?";

    /**
     * The data source is set before afterPropertiesSet is called, so the base class initialises
     * with it already in place; any failure propagates out of the constructor.
     */
    public UrlJdbcDao() throws Exception {
        this.setDataSource(DataSourceFactory.defaultFactory.getDataSource("dataSource"));
        this.afterPropertiesSet();
    }

    /**
     * Tells the EntityDao base which entity type this DAO maps.
     */
    @SuppressWarnings("unchecked")
    public Class getEntityClass() {
        return Url.class;
    }

    /**
     * 根据操作编码删除URL
     * 
     * @param operationCode
     *            操作编码
     */
    public void deleteByPubOperations(String operationCode) {
        // Doubling quotes keeps a code such as O'X inside the literal, so the SQL becomes
        // OPERATION_CODE='O''X'.
        executeUpdate("DELETE FROM PUB_URLS WHERE OPERATION_CODE='" + escapeSql(operationCode) + "'");
    }

    /**
     * 批量删除操作下的URL
     * 
     * @param operationCodes
     *            操作编码
     */
    public void batchDeleteByPubOperations(String[] operationCodes) {
        // Each code gets its own DELETE, run in array order as soon as it is built. An empty array
        // runs nothing.
        String[] sqls = new String[operationCodes.length];
        for (int i = 0; i < operationCodes.length; i++) {
            sqls[i] = "DELETE FROM PUB_URLS WHERE OPERATION_CODE='" + escapeSql(operationCodes[i]) + "'";
            executeUpdate(sqls[i]);
        }
    }

    /**
     * 转义SQL字符串字面量中的单引号
     */
    private static String escapeSql(String value) {
        // Doubles every single quote, so ab'c becomes ab''c; a null value comes back as null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 根据URL获取支持的操作
     * 
     * @param urlContent
     *            URL
     * @return 支持此URL的操作信息
     */
    @SuppressWarnings("unchecked")
    public List getSuitableOperations(String urlContent) {
        int[] sqlTypes = new int[] { Types.VARCHAR };
        // The value is bound exactly as given, so the caller decides the LIKE wildcards; without %
        // it matches only that exact text.
        List list = executeQuery(queryOperationByUrl, sqlTypes, new Object[] { urlContent });
        List list2 = new ArrayList();
        Operation operation = null;
        // Each row map is keyed by column name; only code, name and function code are copied, so
        // other Operation fields keep their defaults (seq 0, the rest null). No rows gives an
        // empty list.
        for (Map map : (List<Map>) list) {
            operation = new Operation();
            operation.setOperationCode((String) map.get("OPERATION_CODE"));
            operation.setOperationName((String) map.get("OPERATION_NAME"));
            operation.setFunctionCode((String) map.get("FUNCTION_CODE"));
            list2.add(operation);
        }
        return list2;
    }

    /**
     * 根据URI查询操作及所属应用信息
     * 
     * @param urlName
     *            URI
     * @return 操作编码及所属应用的URI
     */
    @SuppressWarnings("unchecked")
    public List getSuitableOperationsWithWebservice(String urlName) {
        int[] sqlTypes = new int[] { Types.VARCHAR };
        // Wraps the input in % on both sides for a substring match: "order" becomes "%order%".
        StringBuffer sb = new StringBuffer("%");
        sb.append(urlName).append("%");
        List list = executeQuery(queryOperationAndAppByWebservice, sqlTypes, new Object[] { sb.toString() });
        return list;
    }
}
