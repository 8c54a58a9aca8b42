/*
 * Computes a user's permissions from flat record collections. It checks a code against the user's
 * operation records, walks menu and module trees down to their leaves, and turns granted or
 * revoked tree ids into code lists on a role record. It then expands app, module, function,
 * direct-operation and user-defined grants into one list of operation codes. getOperation drives
 * that expansion by calling the grantPermissionBy* methods in turn, and each appends to the same
 * caller-owned list, so a code reached through two grants appears twice. The tree walks rescan the
 * whole collection at every non-leaf node, matching children by their parent id.
 */
package org.lorvalix.bsp.permit.pap.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.pap.role.data.RoleOperation;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;

/**
 * @ClassName: PermitUtil
 * @Description: 计算权限常用方法的工具类
 *
 */
public class PermitUtil {
	//应用授权类型
	public static final String TYPE_APP = "app";

	//应用模块授权类型
	public static final String TYPE_MODULE = "module";

	//应用功能授权类型
	public static final String TYPE_FUNCTION = "function";

	//应用操作授权类型
	public static final String TYPE_OPERATION = "operation";

	//自定义授权类型
	public static final String TYPE_USER_DEFINED = "userDefined";

	//应用授权码字段
	public static final String TYPE_APP_CODE = "appCode";

	//应用模块授权码字段
	public static final String TYPE_MODULE_CODE = "moduleCode";

	//应用功能授权码字段
	public static final String TYPE_FUNCTION_CODE = "functionCode";

	//应用操作授权码字段
	public static final String TYPE_OPERATION_CODE = "operationCode";

	//应用功能类型字段
	public static final String FUNCTION_TYPE = "proxy";

	/**
	 * 
	 * @Description:计算登录用户可看到的功能菜单
	 * @param menu 当前菜单项
	 * @param menus 该应用的所有菜单集合
	 * @param operations 当前用户拥有的所有权限操作集合
	 * @param leafMenus 计算出当前用户可看到的页面功能
	 */
	public static void getLeafMenuList(Map menu, List<Map> menus,
			DataSet operations, List<Map> leafMenus) {
		// A menu counts as a leaf only when isLeaf is the string "1". Leaves are collected only if
		// their function is permitted, and any other node recurses into its children. The "" +
		// prefix turns a missing functionCode into the text "null" before the lookup.
		if (menu.get("isLeaf") != null && menu.get("isLeaf").equals("1")) {
			if (isPermit("" + menu.get("functionCode"), TYPE_FUNCTION,
					operations)) {
				leafMenus.add(menu);
			}
		} else {
			for (Map m : menus) {
				// A child is any menu whose parentId equals this menuId. Menus that name
				// themselves as parent are skipped, so a self-referencing root does not recurse
				// into itself forever.
				if (m.get("parentId").equals(menu.get("menuId"))
						&& !m.get("parentId").equals(m.get("menuId"))) {
					getLeafMenuList(m, menus, operations, leafMenus);
				}

			}
		}
	}

	/**
	 * 
	 * @Description:权限判断
	 * @param currentCode 待判断的权限码
	 * @param type 权限类型
	 * @param operations 权限集合
	 * @return 是否有权限
	 */
	public static boolean isPermit(String currentCode, String type,
			DataSet operations) {
		// The permission type picks which column of the operation records is compared. A type
		// matching none of the four constants leaves criteria null.
		String criteria = null;
		if (type.equals(TYPE_APP)) {
			criteria = TYPE_APP_CODE;
		}
		if (type.equals(TYPE_MODULE)) {
			criteria = TYPE_MODULE_CODE;
		}
		if (type.equals(TYPE_FUNCTION)) {
			criteria = TYPE_FUNCTION_CODE;
		}
		if (type.equals(TYPE_OPERATION)) {
			criteria = TYPE_OPERATION_CODE;
		}
		// This is a linear scan that stops at the first record whose column equals currentCode, so
		// an empty operations set always yields false.
		for (int i = 0; i < operations.getCount(); i++) {
			if (currentCode.equals(operations.getRecord(i).get(criteria))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 
	 * @Description: 授权新增时的权限组合
	 * @param currentRole
	 * @param params
	 */
	public static void grantPermission_add(Record currentRole, ParameterSet params) {
		// Reads five record arrays by fixed parameter names; the spelling "userDefindRecords" must
		// match what the caller stores. A missing array becomes a null list rather than an empty
		// one, which the grantPermissionBy* methods treat as "no grant of this kind".
		Record[] records = null;
		records = (Record[]) params.getParameter("appRecords");
		Record[] appRecords = records;
		records = (Record[]) params.getParameter("moduleRecords");
		Record[] moduleRecords = records;
		records = (Record[]) params.getParameter("functionRecords");
		Record[] functionRecords = records;
		records = (Record[]) params.getParameter("operationRecords");
		Record[] operationRecords = records;
		records = (Record[]) params.getParameter("userDefindRecords");
		Record[] userdefindRecords = records;

		List<String> appCodeList = null;
		List<String> moduleCodeList = null;
		List<String> functionCodeList = null;
		List<String> operationCodeList = null;
		List<String> userDefindCodeList = null;

		// Each list holds the treeId of every selected node in array order. For example, app
		// records with treeIds a1 and a2 give appCodeList [a1, a2].
		if (appRecords != null) {
			appCodeList = new ArrayList<String>();
			for (Record appRecord : appRecords) {
				appCodeList.add((String) appRecord.get("treeId"));
			}
		}
		if (moduleRecords != null) {
			moduleCodeList = new ArrayList<String>();
			for (Record moduleRecord : moduleRecords) {
				moduleCodeList.add((String) moduleRecord.get("treeId"));
			}
		}
		if (functionRecords != null) {
			functionCodeList = new ArrayList<String>();
			for (Record functionRecord : functionRecords) {
				functionCodeList.add((String) functionRecord.get("treeId"));
			}
		}
		if (operationRecords != null) {
			operationCodeList = new ArrayList<String>();
			for (Record operationRecord : operationRecords) {
				operationCodeList.add((String) operationRecord.get("treeId"));
			}
		}
		if (userdefindRecords != null) {
			userDefindCodeList = new ArrayList<String>();
			for (Record userdefindRecord : userdefindRecords) {
				userDefindCodeList.add((String) userdefindRecord.get("treeId"));
			}
		}

		// Null lists are stored as they are, so readers of these role keys must allow for null.
		currentRole.set("appCodeList", appCodeList);
		currentRole.set("moduleCodeList", moduleCodeList);
		currentRole.set("functionCodeList", functionCodeList);
		currentRole.set("operationCodeList", operationCodeList);
		currentRole.set("userDefindCodeList", userDefindCodeList);
	}

	/**
	 * 
	 * @Description: 授权删除时的权限组合
	 * @param currentRole
	 * @param params
	 */
	public static void grantPermission_delete(Record currentRole,
			ParameterSet params) {
		// Same packing as grantPermission_add, but both the parameter names and the role keys
		// carry a _delete suffix. This lets granted and revoked code lists sit on the same role
		// record without overwriting each other.
		Record[] records = null;
		records = (Record[]) params.getParameter("appRecords_delete");
		Record[] appRecords = records;
		records = (Record[]) params.getParameter("moduleRecords_delete");
		Record[] moduleRecords = records;
		records = (Record[]) params.getParameter("functionRecords_delete");
		Record[] functionRecords = records;
		records = (Record[]) params.getParameter("operationRecords_delete");
		Record[] operationRecords = records;
		records = (Record[]) params.getParameter("userDefindRecords_delete");
		Record[] userdefindRecords = records;

		List<String> appCodeList = null;
		List<String> moduleCodeList = null;
		List<String> functionCodeList = null;
		List<String> operationCodeList = null;
		List<String> userDefindCodeList = null;

		if (appRecords != null) {
			appCodeList = new ArrayList<String>();
			for (Record appRecord : appRecords) {
				appCodeList.add((String) appRecord.get("treeId"));
			}
		}
		if (moduleRecords != null) {
			moduleCodeList = new ArrayList<String>();
			for (Record moduleRecord : moduleRecords) {
				moduleCodeList.add((String) moduleRecord.get("treeId"));
			}
		}
		if (functionRecords != null) {
			functionCodeList = new ArrayList<String>();
			for (Record functionRecord : functionRecords) {
				functionCodeList.add((String) functionRecord.get("treeId"));
			}
		}
		if (operationRecords != null) {
			operationCodeList = new ArrayList<String>();
			for (Record operationRecord : operationRecords) {
				operationCodeList.add((String) operationRecord.get("treeId"));
			}
		}
		if (userdefindRecords != null) {
			userDefindCodeList = new ArrayList<String>();
			for (Record userdefindRecord : userdefindRecords) {
				userDefindCodeList.add((String) userdefindRecord.get("treeId"));
			}
		}

		currentRole.set("appCodeList_delete", appCodeList);
		currentRole.set("moduleCodeList_delete", moduleCodeList);
		currentRole.set("functionCodeList_delete", functionCodeList);
		currentRole.set("operationCodeList_delete", operationCodeList);
		currentRole.set("userDefindCodeList_delete", userDefindCodeList);
	}

	/**
	 * 
	 * @Description: 根据TypeCode得到该TypeCode所对应的所有operationCode
	 * @param dataSet
	 * @param typeCode
	 * @param operationType
	 * @return 结果集
	 */
	public static List<String> getOperationListByTypeCode(DataSet dataSet,
			String typeCode, String operationType) {
		// Only the app, function and module types select a column. Any other type, including
		// TYPE_OPERATION, leaves the key unchanged.
		List<String> returnCodes = new ArrayList<String>();
		String operation = "";
		if (operationType.equals(TYPE_APP)) {
			operation = TYPE_APP_CODE;
		} else if (operationType.equals(TYPE_FUNCTION)) {
			operation = TYPE_FUNCTION_CODE;
		} else if (operationType.equals(TYPE_MODULE)) {
			operation = TYPE_MODULE_CODE;
		}

		Record data;
		for (int i = 0; i < dataSet.getCount(); i++) {
			data = dataSet.getRecord(i);
			// Collects the operationCode of every record whose selected column equals typeCode.
			// For example, records {moduleCode m1, operationCode op1} and {moduleCode m1,
			// operationCode op2} with typeCode m1 give [op1, op2].
			if (typeCode.equals(data.get(operation))) {
				returnCodes.add((String) data.get("operationCode"));
			}
		}

		return returnCodes;
	}

	/**
	 * 
	 * @Description: 得到实际生效的应用模块
	 * @param currentModule 当前模块
	 * @param dataSet 该应用模块集合
	 * @param leafDataSet 实际生效的应用模块集合
	 */
	public static void getLeafModule(Record currentModule, DataSet dataSet,
			DataSet leafDataSet) {
		// Modules with isLeafModule "1" are collected. Any other module recurses into each record
		// whose parentModuleCode equals its moduleCode, so a granted parent expands to all the
		// leaves beneath it.
		if (currentModule.get("isLeafModule") != null
				&& currentModule.get("isLeafModule").equals("1")) {
			leafDataSet.add(currentModule);
		} else {
			Record currentRecord;
			for (int i = 0; i < dataSet.getCount(); i++) {
				currentRecord = dataSet.getRecord(i);
				if (currentRecord.get("parentModuleCode") != null
						&& currentRecord.get("parentModuleCode").equals(
								currentModule.get("moduleCode"))) {
					getLeafModule(currentRecord, dataSet, leafDataSet);
				}
			}
		}
	}

	/**
	 * 
	 * @Description: 得到登录用户所拥有的应用授权下的操作code
	 * @param appCodeList
	 * @param dataSet
	 * @param operationCodeList
	 */
	public static void grantPermissionByApp(List<String> appCodeList,
			DataSet dataSet, List<String> operationCodeList) {
		// A null list means no app grants, and nothing is added.
		if (appCodeList != null) {
			for (String appCode : appCodeList) {
				operationCodeList.addAll(getOperationListByTypeCode(dataSet,
						appCode, TYPE_APP));
			}
		}
	}

	/**
	 * 
	 * @Description: 得到登录用户所拥有的应用模块授权下的操作码
	 * @param moduleCodeList
	 * @param privilegePo
	 * @param commonModuleDataSet
	 * @param operationCodeList
	 */
	public static void grantPermissionByModule(List<String> moduleCodeList,
			DataSet privilegePo, DataSet commonModuleDataSet,
			List<String> operationCodeList) {
		// Each granted module code is resolved to the first record with that moduleCode and then
		// expanded to its leaf modules. Codes with no matching record are skipped silently.
		if (moduleCodeList != null) {
			DataSet leafModuleDataSet = new DataSet();
			Record moduleRecord = null;
			for (String moduleCode : moduleCodeList) {
				moduleRecord = null;
				for (int i = 0; i < commonModuleDataSet.getCount(); i++) {
					Record record = commonModuleDataSet.getRecord(i);
					if (record.get("moduleCode") != null
							&& record.get("moduleCode").equals(moduleCode)) {
						moduleRecord = record;
						break;
					}
				}
				if (moduleRecord != null) {
					getLeafModule(moduleRecord, commonModuleDataSet,
							leafModuleDataSet);
				}
			}
			// Overlapping grants, such as a parent M together with its child M1, collect M1's
			// leaves twice. codeMap ensures that the operations of each leaf are added only once.
			Map<String, String> codeMap = new HashMap<String, String>();
			for (int i = 0; i < leafModuleDataSet.getCount(); i++) {
				String moduleCode = (String) leafModuleDataSet.getRecord(i).get(
						"moduleCode");
				if (codeMap.containsKey(moduleCode)) {
					// removeRecord(i) shifts later records down, so i steps back to visit the
					// record that takes its place.
					leafModuleDataSet.removeRecord(i);
					i--;
					continue;
				}
				// Only the leaf modules' own codes are looked up in privilegePo. A non-leaf module
				// code contributes operations solely through its leaves.
				operationCodeList.addAll(getOperationListByTypeCode(privilegePo,
						moduleCode, TYPE_MODULE));
				codeMap.put(moduleCode, moduleCode);
			}

		}
	}

	/**
	 * 
	 * @Description: 得到登录用户所拥有的应用功能授权下的操作码
	 * @param functionCodeList
	 * @param dataSet
	 * @param operationCodeList
	 */
	public static void grantPermissionByFunction(List<String> functionCodeList,
			DataSet dataSet, List<String> operationCodeList) {
		// A null list adds nothing; otherwise every function code adds all operations recorded
		// under it.
		if (functionCodeList != null) {
			for (String functionCode : functionCodeList) {
				operationCodeList.addAll(getOperationListByTypeCode(dataSet,
						functionCode, TYPE_FUNCTION));
			}
		}
	}

	/**
	 * 
	 * @Description: 得到登录用户所拥有的自定义授权下的操作码
	 * @param userdefindCodeList
	 * @param dataSet
	 * @param commonMenuDataSet
	 * @param operationCodeList
	 */
	public static List<RoleOperation> grantPermissionByUserDefind(
			List<String> userdefindCodeList, DataSet dataSet,
			List<Map> commonMenuDataSet, List<String> operationCodeList) {
		// A user-defined code is matched as a substring of each menu's menuPath. Code m10
		// therefore matches the path /m1/m10/ and also /m100/, and every such menu with a
		// non-empty functionCode contributes that function's operations. The method returns null
		// whatever the input.
		if (userdefindCodeList != null) {
			for (String userDefindCode : userdefindCodeList) {
				for (Map menuRecord : commonMenuDataSet) {
					String functionCode = (String) menuRecord.get("functionCode");
					String menuPath = (String) menuRecord.get("menuPath");
					if(functionCode!=null && !functionCode.equals("") && menuPath!=null && menuPath.indexOf(userDefindCode)!=-1){
						operationCodeList.addAll(getOperationListByTypeCode(
								dataSet, functionCode, TYPE_FUNCTION));
					}
				}
			}
		}
		return null;
	}

	/**
	 * 
	 * @Description:	 得到登录用户所拥有的应用操作授权码
	 * @param operationCodeList
	 * @param commonOperationCodeList
	 */
	public static void grantPermissionByOperation(List<String> operationCodeList,
			List<String> commonOperationCodeList) {
		// Directly granted operation codes are copied unchanged, and a null or empty list adds
		// nothing.
		if (operationCodeList != null && operationCodeList.size() > 0) {
			commonOperationCodeList.addAll(operationCodeList);
		}
	}

	/**
	 * 
	 * @Description:获得登录用户所有的应用操作编号
	 * @param appCodeList
	 * @param moduleCodeList
	 * @param functionCodeList
	 * @param operationCodeList
	 * @param userdefindCodeList
	 * @param privilegePo
	 * @param commonModuleDataSet
	 * @param commonMenuDataSet
	 * @param commonOperationCodeList
	 */
	public static void getOperation(List<String> appCodeList,
			List<String> moduleCodeList, List<String> functionCodeList,
			List<String> operationCodeList, List<String> userdefindCodeList,
			DataSet privilegePo, DataSet commonModuleDataSet,
			List<Map> commonMenuDataSet,
			List<String> commonOperationCodeList) {
		// The call order fixes the order of the result: app, then module, function, direct
		// operation and finally user-defined codes. privilegePo is the lookup table for every
		// expansion, and commonOperationCodeList must be non-null because every step appends to
		// it.
		grantPermissionByApp(appCodeList, privilegePo, commonOperationCodeList);
		grantPermissionByModule(moduleCodeList, privilegePo,
				commonModuleDataSet, commonOperationCodeList);
		grantPermissionByFunction(functionCodeList, privilegePo,
				commonOperationCodeList);
		grantPermissionByOperation(operationCodeList,
				commonOperationCodeList);
		grantPermissionByUserDefind(userdefindCodeList,
				privilegePo, commonMenuDataSet, commonOperationCodeList);
	}
}
