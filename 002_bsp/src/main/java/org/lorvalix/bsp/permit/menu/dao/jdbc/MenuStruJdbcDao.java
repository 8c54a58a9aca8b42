/*
 * Reads and changes menu structure rows in PUB_MENU_STRU, mostly joined to PUB_MENU_ITEM on
 * MENU_ID, through the inherited EntityDao helpers executeDataset, executeUpdate, query and
 * batchUpdate. Each method builds its SQL text and binds every argument as VARCHAR. Result rows
 * come back with upper-case column keys. Most readers turn those keys into camelCase record keys,
 * either by copying into new Records (getRecord) or by renaming keys in place (transfromDataSet).
 * queryMenuStru relies on getSQL and getArgs walking the same ParameterSet keys with the same
 * test, so that placeholders and arguments line up.
 */
package org.lorvalix.bsp.permit.menu.dao.jdbc;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.lorvalix.bsp.permit.menu.dao.IMenuStruDao;
import org.lorvalix.bsp.permit.menu.data.MenuStru;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;

public class MenuStruJdbcDao extends EntityDao<MenuStru> implements IMenuStruDao {

    /**
     * Gate for any text spliced into SQL as a column or sort name: a letter or underscore, then
     * letters, digits, underscores or dots, so "PUB_MENU_STRU.SEQ" passes and "SEQ DESC" fails on
     * the space.
     */
    private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z_][A-Za-z0-9_.]*");

    @Override
    protected Class getEntityClass() {
        return MenuStru.class;
    }

    /**
     * Hands the caller's SQL and parameters straight to the inherited query, with no checks of its
     * own.
     */
    public DataSet queryWithSql(ParameterSet ps, String sql) {
        return query(ps, sql);
    }

    /**
     * Runs the same DELETE twice, once for each prefix. For menuPath "A#B" the first pass matches
     * "A#B" and "A#B#%". The second pass matches "%#A#B" and "%#A#B#%", so the node is also
     * removed where it sits deeper in a path. A null menuTypeId drops the type filter and deletes
     * across all types.
     */
    public void deleteMenuStru(String menuPath, String menuTypeId) {
        StringBuffer sql = new StringBuffer();
        sql.append("DELETE FROM PUB_MENU_STRU WHERE (MENU_PATH LIKE ? OR MENU_PATH LIKE ?)");
        // The clause is added once, so each branch below must pass exactly as many values as the
        // SQL has '?'.
        if (menuTypeId != null) {
            sql.append(" AND MENU_TYPE_ID=?");
        }
        // the path (or menu id) and what lies below it, from the top and at any depth
        for (String from : new String[]{"", "%#"}) {
            if (menuTypeId != null) {
                this.executeUpdate(sql.toString(), new int[]{Types.VARCHAR, Types.VARCHAR, Types.VARCHAR},
                        new Object[]{from + menuPath, from + menuPath + "#%", menuTypeId});
            } else {
                this.executeUpdate(sql.toString(), new int[]{Types.VARCHAR, Types.VARCHAR},
                        new Object[]{from + menuPath, from + menuPath + "#%"});
            }
        }
    }

    /**
     * Builds the joined SELECT used by queryMenuStru. A key such as "MENU_NAME@like" or
     * "MENU_ID@=" with an identifier column adds a placeholder condition on PUB_MENU_STRU. Keys
     * without '@', such as "sort" and "dir", split to one element and add no condition.
     */
    private String getSQL(ParameterSet ps, String sql) {
        StringBuffer SQL = new StringBuffer();
        SQL.append("SELECT PUB_MENU_STRU.*,PUB_MENU_ITEM.* FROM PUB_MENU_STRU,PUB_MENU_ITEM ");
        SQL.append("WHERE PUB_MENU_STRU.MENU_ID=PUB_MENU_ITEM.MENU_ID ");
        if (ps != null) {
            Set<String> keys = ps.keySet();
            for (String key : keys) {
                // keys have the form COLUMN@operator
                String[] info = key.split("@");
                // getArgs applies the same test over the same keySet, so the k-th '?' here matches
                // the k-th argument there.
                if (info.length > 1 && isIdentifier(info[0])) {
                    SQL.append(" AND PUB_MENU_STRU.").append(info[0]);
                    if (info[1].equalsIgnoreCase("like")) {
                        SQL.append(" LIKE ?");
                    }
                    if (info[1].equals("=")) {
                        SQL.append("=?");
                    }
                }
            }
        }
        // The extra fragment is appended as written; queryMenuStru binds values only for the
        // ParameterSet conditions, so the fragment gets no bound values.
        if (sql != null && !sql.equals("")) {
            SQL.append(" AND ").append(sql);
        }
        // sort must pass the identifier check, e.g. sort=SEQ with dir=" desc " gives " ORDER BY
        // SEQ desc". Any dir other than ASC or DESC is dropped, leaving only the column.
        if (ps!=null && ps.containsKey("sort") && isIdentifier(String.valueOf(ps.get("sort")))) {
            SQL.append(" ORDER BY ").append(ps.get("sort"));
            if(ps.containsKey("dir")){
                String dir = String.valueOf(ps.get("dir")).trim();
                if (dir.equalsIgnoreCase("ASC") || dir.equalsIgnoreCase("DESC")) {
                    SQL.append(" ").append(dir);
                }
            }
        }
        return SQL.toString();
    }

    /**
     * Produces the bound values in key order. A like value "Sys" becomes "%Sys%", a
     * contains-match. An '=' value is passed as its string form.
     */
    private Object[] getArgs(ParameterSet ps) {
        List<Object> args = new ArrayList<Object>();
        if (ps != null) {
            Set<String> keys = ps.keySet();
            for (String key : keys) {
                String[] info = key.split("@");
                if (info.length > 1 && isIdentifier(info[0])) {
                    if (info[1].equalsIgnoreCase("like")) {
                        args.add("%" + String.valueOf(ps.get(key)) + "%");
                    }
                    if (info[1].equals("=")) {
                        args.add(String.valueOf(ps.get(key)));
                    }
                }
            }
        }
        return args.toArray();
    }

    /**
     * Null counts as not an identifier, so a missing sort value is skipped.
     */
    private boolean isIdentifier(String name) {
        return name != null && IDENTIFIER.matcher(name).matches();
    }

    /**
     * Copies the listed columns into a new Record under camelCase keys. Columns not listed, such
     * as ICON, are not carried over. An IS_LEAF that is null or empty becomes "0".
     */
    private Record getRecord(Map map) {
        Record r = new Record();
        r.set("menuStruId", map.get("MENU_STRU_ID"));
        r.set("menuTypeId", map.get("MENU_TYPE_ID"));
        r.set("menuId", map.get("MENU_ID"));
        r.set("menuName", map.get("MENU_NAME"));
        r.set("menuPath", map.get("MENU_PATH"));
        r.set("pathName", map.get("PATH_NAME"));
        r.set("parentMenuId", map.get("PARENT_MENU_ID"));
        r.set("requestAction", map.get("REQUEST_ACTION"));
        r.set("target", map.get("TARGET"));
        r.set("functionCode", map.get("FUNCTION_CODE"));
        r.set("moduleCode", map.get("MODULE_CODE"));
        r.set("appCode", map.get("APP_CODE"));
        r.set("seq", map.get("SEQ"));
        if(map.get("IS_LEAF")==null || map.get("IS_LEAF").equals("")){
            r.set("isLeaf","0");
        }else{
            r.set("isLeaf", map.get("IS_LEAF"));
        }
        return r;
    }

    /**
     * Binds every argument as VARCHAR, with the types array sized from args. Each row is then
     * copied through getRecord into a fresh DataSet.
     */
    public DataSet queryMenuStru(ParameterSet ps, String sql) {
        DataSet DS = new DataSet();
        Object[] args = getArgs(ps);
        int[] types = new int[args.length];
        Arrays.fill(types, Types.VARCHAR);
        DataSet result = this.executeDataset(getSQL(ps, sql), types, args, true);
        for (int i = 0; i < result.getCount(); i++) {
            Record r = this.getRecord(result.getRecord(i).getData());
            DS.add(r);
        }
        return DS;
    }

    /**
     * seq is an int and is written directly into the SQL. Only rows of the menu id whose
     * MENU_TYPE_ID is '1' are renumbered.
     */
    public void changeSEQ(String menuId, int seq) {
        StringBuffer SQL=new StringBuffer();
        SQL.append("UPDATE PUB_MENU_STRU SET SEQ=");
        SQL.append(seq);
        SQL.append(" WHERE MENU_ID=? AND MENU_TYPE_ID='1'");
        this.executeUpdate(SQL.toString(), new int[]{Types.VARCHAR}, new Object[]{menuId});
    }

    /**
     * Sends the given statements through the inherited batchUpdate.
     */
    public void importSql(String[] sql) {
        this.batchUpdate(sql);
    }

    /**
     * menuStruId is compared with PARENT_MENU_ID, so it acts as the parent's menu id.
     */
    public DataSet getDirectUnderling(String menuStruId, String menuTypeId) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT S.MENU_STRU_ID,S.MENU_TYPE_ID,S.PARENT_MENU_ID,S.MENU_PATH,");
        sql.append("S.PATH_NAME,S.SEQ,M.MENU_ID,M.MENU_NAME,M.REQUEST_ACTION,M.TARGET,");
        sql.append("M.FUNCTION_CODE,M.MODULE_CODE,M.APP_CODE,M.IS_LEAF ");
        sql.append("FROM PUB_MENU_STRU S,PUB_MENU_ITEM M ");
        sql.append("WHERE S.MENU_ID=M.MENU_ID AND S.PARENT_MENU_ID=? AND S.MENU_TYPE_ID=?"); 

        int[] types = new int[]{Types.VARCHAR,Types.VARCHAR};
        // 调用父类方法
        DataSet dataSet = executeDataset(sql.toString(), types, new Object[]{menuStruId,menuTypeId},true);
        // 剔除父菜单
        for (int i = 0; i < dataSet.getCount(); i++) {
            String menuId = (String) dataSet.getRecord(i).get("MENU_ID");
            // A root row is its own parent (see getDirectUnderlingByRoot), so asking for a root's
            // children also returns the root. This drops it. It must run before transfromDataSet,
            // which renames the "MENU_ID" key read here.
            if (menuId != null && menuId.equals(menuStruId)) {
                dataSet.removeRecord(i);
            }
        }
        // 转换DataSet
        transfromDataSet(dataSet);
        return dataSet;
    }
    /**
     * 转换dataset
     * @param dataSet
     */
    private void transfromDataSet(DataSet dataSet){
        int count=dataSet.getCount();
        if(count<1){
            return;
        }
        Record r=null;
        for(int i=0;i<count;i++){
            r=dataSet.getRecord(i);
            Map map=r.getData();
            map.put("menuStruId", map.remove("MENU_STRU_ID"));
            map.put("menuTypeId",map.remove("MENU_TYPE_ID"));
            map.put("menuId",map.remove("MENU_ID"));
            map.put("parentMenuId",map.remove("PARENT_MENU_ID"));
            map.put("menuPath",map.remove("MENU_PATH"));
            map.put("pathName",map.remove("PATH_NAME") );
            map.put("seq",map.remove("SEQ"));
            map.put("menuName",map.remove("MENU_NAME"));
            map.put("requestAction",map.remove("REQUEST_ACTION"));
            map.put("target",map.remove("TARGET"));
            map.put("functionCode",map.remove("FUNCTION_CODE"));
            map.put("moduleCode",map.remove("MODULE_CODE"));
            map.put("appCode",map.remove("APP_CODE"));
            map.put("isLeaf",map.remove("IS_LEAF"));
            map.put("icon",map.remove("ICON"));
        }
    }
    /**
     * Returns the top-level menus of a type: the rows whose parent menu id equals their own menu
     * id.
     */
    public DataSet getDirectUnderlingByRoot( String menuTypeId) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT S.MENU_STRU_ID,S.MENU_TYPE_ID,M.MENU_ID,S.PARENT_MENU_ID,S.MENU_PATH,");
        sql.append("S.PATH_NAME,S.SEQ,M.MENU_NAME,M.REQUEST_ACTION,M.TARGET,M.FUNCTION_CODE,");
        sql.append("M.MODULE_CODE,M.APP_CODE,M.IS_LEAF ");
        sql.append("FROM PUB_MENU_STRU S,PUB_MENU_ITEM M ");
        sql.append("WHERE S.MENU_ID=M.MENU_ID AND S.PARENT_MENU_ID=S.MENU_ID AND S.MENU_TYPE_ID=?");
        DataSet dataSet = executeDataset(sql.toString(), new int[]{Types.VARCHAR}, new Object[]{menuTypeId}, true);
        //转换DataSet
        transfromDataSet(dataSet);
        return dataSet;
    }

    /**
     * Returns an empty Record rather than null when no row matches. If several rows match, it
     * returns the first.
     */
    public Record getMenu(String menuStruId) {
        Record menu=new Record();
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT S.MENU_STRU_ID,S.MENU_TYPE_ID,M.MENU_ID,S.PARENT_MENU_ID,S.MENU_PATH,");
        sql.append("S.PATH_NAME,S.SEQ,M.MENU_NAME,M.REQUEST_ACTION,M.TARGET,M.FUNCTION_CODE,");
        sql.append("M.MODULE_CODE,M.APP_CODE,M.IS_LEAF ");
        sql.append("FROM PUB_MENU_STRU S,PUB_MENU_ITEM M ");
        sql.append("WHERE S.MENU_ID=M.MENU_ID AND S.MENU_STRU_ID=?");
        DataSet dataSet = executeDataset(sql.toString(), new int[]{Types.VARCHAR}, new Object[]{menuStruId}, true);
        //转换DataSet
        transfromDataSet(dataSet);
        if(dataSet.getCount()>0){
            menu=dataSet.getRecord(0);
        }
        return menu;
    }

    /**
     * The join with PUB_MENU_TYPE means only types present in that table return rows.
     */
    public DataSet queryAllMenByMenuTypeId(String menuTypeId) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT S.MENU_STRU_ID,S.MENU_TYPE_ID,M.MENU_ID,S.PARENT_MENU_ID,S.MENU_PATH,");
        sql.append("S.PATH_NAME,S.SEQ,M.MENU_NAME,M.REQUEST_ACTION,M.TARGET,M.FUNCTION_CODE,");
        sql.append("M.MODULE_CODE,M.APP_CODE,M.IS_LEAF ");
        sql.append("FROM PUB_MENU_STRU S,PUB_MENU_ITEM M,PUB_MENU_TYPE T ");
        sql.append("WHERE S.MENU_ID=M.MENU_ID AND S.MENU_TYPE_ID=T.MENU_TYPE_ID AND T.MENU_TYPE_ID=?");
        DataSet dataSet = executeDataset(sql.toString(), new int[]{Types.VARCHAR}, new Object[]{menuTypeId}, true);
        //转换DataSet
        transfromDataSet(dataSet);
        return dataSet;
    }

    /**
     * Returns a row only when menuId is a root in that type. The keys stay upper-case because no
     * transform is applied.
     */
    public DataSet getLeafMenuUnderRootByMenuIdAndMenuTypeId(String menuId, String menuTypeId) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT MENU_STRU_ID,MENU_ID,MENU_TYPE_ID FROM PUB_MENU_STRU ");
        sql.append("WHERE MENU_ID=PARENT_MENU_ID AND MENU_TYPE_ID=?");
        sql.append(" AND MENU_ID=?");
        DataSet dataSet = executeDataset(sql.toString(), new int[]{Types.VARCHAR, Types.VARCHAR},
                new Object[]{menuTypeId, menuId}, true);
        return dataSet;
    }

    /**
     * Matches menuPath anywhere in the stored path, e.g. "B" hits "A#B#C". The keys are left
     * upper-case.
     */
    public DataSet queryMenu(String menuPath, String menuTypeId) {
        StringBuffer sql = new StringBuffer();
        sql.append(" SELECT S.MENU_STRU_ID,S.MENU_TYPE_ID,M.MENU_ID,S.PARENT_MENU_ID,S.MENU_PATH,");
        sql.append(" S.PATH_NAME,S.SEQ,M.MENU_NAME,M.REQUEST_ACTION,M.TARGET,M.FUNCTION_CODE,");
        sql.append(" M.MODULE_CODE,M.APP_CODE,M.IS_LEAF FROM PUB_MENU_STRU S,PUB_MENU_ITEM M ");
        sql.append(" WHERE S.MENU_ID=M.MENU_ID AND S.MENU_TYPE_ID=?");
        sql.append(" AND S.MENU_PATH LIKE ?");
        DataSet dataSet = executeDataset(sql.toString(), new int[]{Types.VARCHAR, Types.VARCHAR},
                new Object[]{menuTypeId, "%" + menuPath + "%"}, true);
        return dataSet;
    }

    @Override
    public DataSet getAllUnderlingPage(Record rec, int start, int limit) {
        DataSet dataSet = new DataSet();
        String menuStruId = (String) rec.get("menuStruId");
        String menuTypeId = (String) rec.get("menuTypeId");
        String menuPath = (String) rec.get("menuPath");
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT MENU_STRU_ID,MENU_TYPE_ID,M.MENU_ID,PARENT_MENU_ID,MENU_PATH,");
        sql.append("PATH_NAME,S.SEQ,MENU_NAME,REQUEST_ACTION,TARGET,FUNCTION_CODE,MODULE_CODE,");
        sql.append("APP_CODE,IS_LEAF,ICON ");
        sql.append("FROM PUB_MENU_STRU S,PUB_MENU_ITEM M WHERE S.MENU_ID=M.MENU_ID AND S.MENU_TYPE_ID=?");
        if (menuStruId != null && !"rootId".equals(menuStruId)) {
            sql.append("AND S.MENU_PATH LIKE ? ");
            int[] types = new int[] { Types.VARCHAR, Types.VARCHAR };
            dataSet = this
                    .executeDataset(sql.toString(), types, new String[] {
                            menuTypeId, menuPath + "%" }, start, limit, false);
        } else {
            int[] types = new int[] { Types.VARCHAR };
            dataSet = this.executeDataset(sql.toString(), types,
                    new String[] { menuTypeId }, start, limit, false);
        }
        // ICON is selected only in this query, so only here does the icon key carry a value.
        transfromDataSet(dataSet);
        return dataSet;
    }
}
