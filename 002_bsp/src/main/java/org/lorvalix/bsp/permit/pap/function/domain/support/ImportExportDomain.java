/*
 * Exports permission data (apps, modules, functions, operations and URLs) as SQL INSERT text, and
 * imports such text back from an uploaded zip. exportInfo picks the rows to export from a
 * "code;type" string, writes them through recordToSql (one row, read as a bean) or dataSetToSql
 * (joined rows, filtered by level and de-duplicated), and fills five parallel buffers in a fixed
 * table order. importInfo reads the entries app.txt to url.txt from a zip, splits each one into
 * statements with ImportExportUtil.splitSql and runs them through the matching DAO. Apps go first
 * and URLs last on both paths, and the five file names are the same on both.
 */
package org.lorvalix.bsp.permit.pap.function.domain.support;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.lorvalix.bsp.permit.pap.function.dao.IAppDao;
import org.lorvalix.bsp.permit.pap.function.dao.IFunctionDao;
import org.lorvalix.bsp.permit.pap.function.dao.IModuleDao;
import org.lorvalix.bsp.permit.pap.function.dao.IOperationDao;
import org.lorvalix.bsp.permit.pap.function.dao.IUrlDao;
import org.lorvalix.bsp.permit.pap.function.dao.jdbc.AppJdbcDao;
import org.lorvalix.bsp.permit.pap.function.dao.jdbc.FunctionJdbcDao;
import org.lorvalix.bsp.permit.pap.function.dao.jdbc.ModuleJdbcDao;
import org.lorvalix.bsp.permit.pap.function.dao.jdbc.OperationJdbcDao;
import org.lorvalix.bsp.permit.pap.function.dao.jdbc.UrlJdbcDao;
import org.lorvalix.bsp.permit.pap.function.data.App;
import org.lorvalix.bsp.permit.pap.function.data.Function;
import org.lorvalix.bsp.permit.pap.function.data.Module;
import org.lorvalix.bsp.permit.pap.function.data.Operation;
import org.lorvalix.bsp.permit.pap.function.data.Url;
import org.lorvalix.bsp.permit.pap.function.domain.IImportExportDomain;
import org.lorvalix.bsp.util.IImportExport;
import org.lorvalix.bsp.util.ImportExportUtil;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.upload.UploadFile;

/**
 * 导入导出处理
 * 
 */
public class ImportExportDomain implements IImportExportDomain, IImportExport {

	/** 应用DAO */
	private IAppDao appDao = (IAppDao) DaoFactory.getDao(AppJdbcDao.class);

	/** URL DAO */
	private IUrlDao urlDao = (IUrlDao) DaoFactory.getDao(UrlJdbcDao.class);

	/** 模块DAO */
	private IModuleDao moduleDao = (IModuleDao) DaoFactory.getDao(ModuleJdbcDao.class);

	/** 功能DAO */
	private IFunctionDao functionDao = (IFunctionDao) DaoFactory.getDao(FunctionJdbcDao.class);

	/** 操作DAO */
	private IOperationDao operationDao = (IOperationDao) DaoFactory.getDao(OperationJdbcDao.class);

	/**
	 * 从数据库中选择要导出的功能信息，生成SQL语句存储到输出流中
	 * 
	 * @param codeAndType
	 *            要导出对象的编码和类型，以";"分隔
	 * @param fileNames
	 *            存放五种信息对应的文件名
	 * @param streams
	 *            存放五种信息对应的输出流
	 *            如果codeAndType为空，则fileNames和streams不被填充
	 */
	public void exportInfo(String codeAndType, String[] fileNames, ByteArrayOutputStream[] streams) {
		// Each buffer gathers the INSERT text for one table. They reach the caller only through
		// the loop at the end, so an empty codeAndType returns with streams and fileNames left as
		// they were.
		ByteArrayOutputStream appStream = new ByteArrayOutputStream();
		ByteArrayOutputStream moduleStream = new ByteArrayOutputStream();
		ByteArrayOutputStream functionStream = new ByteArrayOutputStream();
		ByteArrayOutputStream operationStream = new ByteArrayOutputStream();
		ByteArrayOutputStream urlStream = new ByteArrayOutputStream();
		if (codeAndType == null || "".equals(codeAndType)) {
			return;
		} else {
			// The input is "code;type", for example "X;module" gives code X and type module.
			// Without a ';', str[1] throws ArrayIndexOutOfBoundsException.
			String[] str = codeAndType.split(";");
			String code = str[0];
			String type = str[1];
			if ("app".equals(type)) {
				// If no app is found, nothing is written, but the five empty buffers are still
				// handed out by the loop at the end.
				App app = (App) appDao.get(code);
				if (app != null) {
					ParameterSet ps = new ParameterSet();
					// An app whose code is "-1" selects everything: every app except itself, and
					// every module, function, operation and URL, each table in full.
					if ("-1".equals(app.getAppCode())) {
						// The same empty ParameterSet is passed to all five queries, so none of
						// them gets filter parameters from here.
						DataSet dataSetApps = appDao.query(ps);
						for (int i = 0; i < dataSetApps.getCount(); i++) {
							Record record = dataSetApps.getRecord(i);
							// The "-1" row is skipped here; recordToSql would also drop it, so it
							// never appears in app.txt.
							if ("-1".equals(record.get("appCode")))
								continue;
							recordToSql(record, "app", appStream, moduleStream, functionStream, operationStream, urlStream);
						}
						// These rows are written one by one through recordToSql, so unlike
						// dataSetToSql, nothing checks for a code that shows up twice.
						DataSet dataSetModules = moduleDao.query(ps);
						for (int i = 0; i < dataSetModules.getCount(); i++) {
							Record record = dataSetModules.getRecord(i);
							recordToSql(record, "module", appStream, moduleStream, functionStream, operationStream,
									urlStream);
						}
						DataSet dataSetFunctions = functionDao.query(ps);
						for (int i = 0; i < dataSetFunctions.getCount(); i++) {
							Record record = dataSetFunctions.getRecord(i);
							recordToSql(record, "function", appStream, moduleStream, functionStream, operationStream,
									urlStream);
						}
						DataSet dataSetOperations = operationDao.query(ps);
						for (int i = 0; i < dataSetOperations.getCount(); i++) {
							Record record = dataSetOperations.getRecord(i);
							recordToSql(record, "operation", appStream, moduleStream, functionStream, operationStream,
									urlStream);
						}
						DataSet dataSetUrls = urlDao.query(ps);
						for (int i = 0; i < dataSetUrls.getCount(); i++) {
							Record record = dataSetUrls.getRecord(i);
							recordToSql(record, "url", appStream, moduleStream, functionStream, operationStream, urlStream);
						}
					} else { // 分页导出应用下的数据
						// The chosen app's own INSERT is written before its children, which keeps
						// the parent first in app.txt.
						recordToSql(new Record(app), "app", appStream, moduleStream, functionStream, operationStream,
								urlStream);
						int i = 0;
						DataSet underlings = new DataSet();
						while (true) {
							// Pages are fetched with offset i*6000 and size 6000 (0, 6000, 12000,
							// ...). The loop stops at the first empty page, so 13000 rows take
							// three full calls plus one empty call.
							DataSet selectedInfo = appDao.getAllUnderlingPage(code, i++ * 6000, 6000);
							if (selectedInfo.getCount() == 0)
								break;
							for (int j = 0; j < selectedInfo.getCount(); j++)
								underlings.add(selectedInfo.getRecord(j));
						}
						// Level 4 writes modules, functions, operations and URLs from the
						// collected rows. The app itself was already written above.
						dataSetToSql(underlings, 4, appStream, moduleStream, functionStream, operationStream, urlStream);
					}
				}
			} else if ("module".equals(type)) {
				Module module = (Module) moduleDao.get(code);
				// The bean is wrapped as a Record so that recordToSql and getAllUnderling can take
				// it.
				Record rd = new Record(module);
				String isLeafModule = module.getIsLeafModule();
				DataSet dataSetModules = new DataSet();
				// A module flagged "1" is written alone. Any other flag value takes the else
				// branch, which also writes the modules that getModuleByModule returns.
				if ("1".equals(isLeafModule)) {
					recordToSql(rd, "module", appStream, moduleStream, functionStream, operationStream, urlStream);
					dataSetModules.add(rd);
				} else {
					dataSetModules = moduleDao.getModuleByModule(module);
					// The selected module is appended after the fetched rows. Its INSERT is
					// therefore written too, and it is part of the set passed to getAllUnderling.
					dataSetModules.add(rd);
					for (int i = 0; i < dataSetModules.getCount(); i++) {
						Record record = dataSetModules.getRecord(i);
						recordToSql(record, "module", appStream, moduleStream, functionStream, operationStream,
								urlStream);
					}
				}
				// Level 3 skips module INSERTs because every module in dataSetModules was already
				// written above. The rows only give functions, operations and URLs.
				DataSet selectedInfo = moduleDao.getAllUnderling(dataSetModules);
				dataSetToSql(selectedInfo, 3, appStream, moduleStream, functionStream, operationStream, urlStream);
			} else if ("function".equals(type)) {
				Record record = new Record(functionDao.get(code));
				recordToSql(record, "function", appStream, moduleStream, functionStream, operationStream, urlStream);
				// The function was written by recordToSql, so level 2 below emits only the
				// operations and URLs from the joined rows.
				DataSet selectedInfo = operationDao.queryOperationAndUrlByFunctionCode(code);
				if (selectedInfo.getCount() > 0)
					dataSetToSql(selectedInfo, 2, appStream, moduleStream, functionStream, operationStream, urlStream);
			} else if ("operation".equals(type)) {
				Record record = new Record(operationDao.get(code));
				recordToSql(record, "operation", appStream, moduleStream, functionStream, operationStream, urlStream);
				// Level 1 emits only URL rows, since the operation itself is already written.
				DataSet selectedInfo = urlDao.queryUrlByOperationCode(code);
				if (selectedInfo.getCount() > 0)
					dataSetToSql(selectedInfo, 1, appStream, moduleStream, functionStream, operationStream, urlStream);
			}
			// The output order is fixed: index 0 app, 1 module, 2 function, 3 operation, 4 url.
			// Both arrays need a length of at least 5. An unrecognised type still fills all five
			// slots with empty buffers.
			for (int i = 0; i < 5; i++) {
				if (i == 0) {
					streams[i] = appStream;
					fileNames[i] = "app.txt";
				} else if (i == 1) {
					streams[i] = moduleStream;
					fileNames[i] = "module.txt";
				} else if (i == 2) {
					streams[i] = functionStream;
					fileNames[i] = "function.txt";
				} else if (i == 3) {
					streams[i] = operationStream;
					fileNames[i] = "operation.txt";
				} else {
					streams[i] = urlStream;
					fileNames[i] = "url.txt";
				}
			}
		}
	}

	/**
	 * 将数据集转换成SQL语句,存储到相应的输出流
	 * 
	 * @param dataSet
	 *            要转换成SQL语句的数据集
	 * @param level
	 *            要转换的层级：大于3含模块，大于2含功能，大于1含操作，大于0含URL
	 * @param appStream
	 *            存储应用信息的流
	 * @param moduleStream
	 *            存储模块信息的流
	 * @param functionStream
	 *            存储功能信息的流
	 * @param operationStream
	 *            存储操作信息的流
	 * @param urlStream
	 *            存储URL信息的流
	 */
	public void dataSetToSql(DataSet dataSet, int level, ByteArrayOutputStream appStream,
			ByteArrayOutputStream moduleStream, ByteArrayOutputStream functionStream,
			ByteArrayOutputStream operationStream, ByteArrayOutputStream urlStream) {
		// These lists hold codes already written in this call only. A code that repeats across
		// joined rows gives one INSERT per table, and a second call starts with empty lists.
		List<String> modules = new ArrayList<String>();
		List<String> functions = new ArrayList<String>();
		List<String> operations = new ArrayList<String>();
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < dataSet.getCount(); i++) {
			Record record = dataSet.getRecord(i);
			// Column keys here are upper-case, so the DataSet passed in must carry joined rows
			// whose keys are spelled this way.
			String moduleCode = (String) record.get("MODULE_CODE");
			String functionCode = (String) record.get("FUNCTION_CODE");
			String operationCode = (String) record.get("OPERATION_CODE");
			String urlCode = (String) record.get("URL_CODE");
			// The levels are thresholds that stack. For example, level 3 fails this test but
			// passes the function, operation and URL tests, while level 1 passes only the URL
			// test.
			if (level > 3 && moduleCode != null && !modules.contains(moduleCode)) {
				StringBuffer strBuffer = new StringBuffer();
				strBuffer.append("INSERT INTO PUB_MODULES(");
				strBuffer.append("MODULE_CODE,MODULE_NAME,PARENT_MODULE_CODE,MODULE_PATH,");
				strBuffer.append("MODULE_PATH_NAME,IS_LEAF_MODULE,SEQ,APP_CODE)");
				strBuffer.append("VALUES(");
				strBuffer.append("'").append(sqlText(moduleCode)).append("',");
				strBuffer.append("'").append(sqlText(record.get("MODULE_NAME"))).append("',");
				strBuffer.append("'").append(sqlText(record.get("PARENT_MODULE_CODE"))).append("',");
				strBuffer.append("'").append(sqlText(record.get("MODULE_PATH"))).append("',");
				strBuffer.append("'").append(sqlText(record.get("MODULE_PATH_NAME"))).append("',");
				strBuffer.append("'").append(sqlText(record.get("IS_LEAF_MODULE"))).append("',");
				// The sequence value is parsed through toString. A null becomes 0, and text that
				// Integer.parseInt rejects, such as "2.0", throws NumberFormatException.
				if (record.get("MOD_SEQ") != null)
					strBuffer.append(Integer.parseInt(record.get("MOD_SEQ").toString())).append(",");
				else
					strBuffer.append(0).append(",");
				strBuffer.append("'").append(sqlText(record.get("APP_CODE"))).append("'");
				strBuffer.append(");\n");
				try {
					// getBytes uses the platform default charset, which is the same one
					// importInfo's InputStreamReader and toString use when the text is read back.
					moduleStream.write(strBuffer.toString().getBytes());
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The code is recorded only after the INSERT is written, so the next row with the
				// same module code skips this block.
				modules.add(moduleCode);
			}
			if (level > 2 && functionCode != null && !functions.contains(functionCode)) {
				StringBuffer strBuffer2 = new StringBuffer();
				strBuffer2.append("INSERT INTO PUB_FUNCTIONS(");
				strBuffer2.append("FUNCTION_CODE,FUNCTION_NAME,MODULE_CODE,SEQ)");
				strBuffer2.append("VALUES(");
				strBuffer2.append("'").append(sqlText(functionCode)).append("',");
				strBuffer2.append("'").append(sqlText(record.get("FUNCTION_NAME"))).append("',");
				// MODULE_CODE is not null-checked here. sqlText turns a missing value into an
				// empty quoted string.
				strBuffer2.append("'").append(sqlText(record.get("MODULE_CODE"))).append("',");
				if (record.get("FUN_SEQ") != null)
					strBuffer2.append(Integer.parseInt(record.get("FUN_SEQ").toString()));
				else
					strBuffer2.append(0);
				strBuffer2.append(");\n");
				try {
					functionStream.write(strBuffer2.toString().getBytes());
				} catch (IOException e) {
					e.printStackTrace();
				}
				functions.add(functionCode);
			}
			// An operation is written only when the row has an OPERATION_CODE. A row that stops at
			// a function level still adds its function above.
			if (level > 1 && operationCode != null && !operations.contains(operationCode)) {
				StringBuffer strBuffer3 = new StringBuffer();
				strBuffer3.append("INSERT INTO PUB_OPERATIONS(");
				strBuffer3.append("OPERATION_CODE,OPERATION_NAME,FUNCTION_CODE,");
				strBuffer3.append("OPERATION_TYPE_CODE,IS_DEFAULT,SEQ)");
				strBuffer3.append("VALUES(");
				strBuffer3.append("'").append(sqlText(operationCode)).append("',");
				strBuffer3.append("'").append(sqlText(record.get("OPERATION_NAME"))).append("',");
				// The FUNCTION_CODE column reuses functionCode, which the test above checked is
				// not null.
				strBuffer3.append("'").append(sqlText(functionCode)).append("',");
				strBuffer3.append("'").append(sqlText(record.get("OPERATION_TYPE_CODE"))).append("',");
				strBuffer3.append("'").append(sqlText(record.get("IS_DEFAULT"))).append("',");
				if (record.get("OPR_SEQ") != null)
					strBuffer3.append(Integer.parseInt(record.get("OPR_SEQ").toString()));
				else
					strBuffer3.append(0);
				strBuffer3.append(");\n");
				try {
					operationStream.write(strBuffer3.toString().getBytes());
				} catch (IOException e) {
					e.printStackTrace();
				}
				operations.add(operationCode);
			}
			// URLs are de-duplicated by URL_CODE alone, so two rows with the same code but
			// different operations produce one INSERT.
			if (level > 0 && urlCode != null && !urls.contains(urlCode)) {
				StringBuffer strBuffer4 = new StringBuffer();
				strBuffer4.append("INSERT INTO PUB_URLS(");
				strBuffer4.append("URL_CODE,URL_NAME,URL_CONTENT,OPERATION_CODE,FUNCTION_CODE,");
				strBuffer4.append("ACCESS_TYPE,NOTE,SEQ)");
				strBuffer4.append("VALUES(");
				strBuffer4.append("'").append(sqlText(record.get("URL_CODE"))).append("',");
				strBuffer4.append("'").append(sqlText(record.get("URL_NAME"))).append("',");
				strBuffer4.append("'").append(sqlText(record.get("URL_CONTENT"))).append("',");
				strBuffer4.append("'").append(sqlText(record.get("OPERATION_CODE"))).append("',");
				strBuffer4.append("'").append(sqlText(record.get("FUNCTION_CODE"))).append("',");
				strBuffer4.append("'").append(sqlText(record.get("ACCESS_TYPE"))).append("',");
				strBuffer4.append("'").append(sqlText(record.get("NOTE"))).append("',");
				if (record.get("URL_SEQ") != null)
					strBuffer4.append(Integer.parseInt(record.get("URL_SEQ").toString()));
				else
					strBuffer4.append(0);
				strBuffer4.append(");\n");
				try {
					urlStream.write(strBuffer4.toString().getBytes());
				} catch (IOException e) {
					e.printStackTrace();
				}
				urls.add(urlCode);
			}
		}
	}

	/**
	 * Turns one record into a bean of the type named by type and writes a single INSERT to the
	 * matching buffer. A type other than the five handled writes nothing.
	 */
	private void recordToSql(Record record, String type, ByteArrayOutputStream appStream,
			ByteArrayOutputStream moduleStream, ByteArrayOutputStream functionStream,
			ByteArrayOutputStream operationStream, ByteArrayOutputStream urlStream) {
		if ("app".equals(type)) {
			StringBuffer strBuffer5 = new StringBuffer();
			App appOne = (App) record.toBean(App.class);
			// The "-1" app is never exported, whichever caller passes it.
			if ("-1".equals(appOne.getAppCode())) {
				return;
			} else {
				strBuffer5.append("INSERT INTO PUB_APPS(");
				strBuffer5.append("APP_CODE,APP_NAME,TRANSPORT,SERVER_HOST,");
				strBuffer5.append("PORT,CONTEXT,URI,SEQ,NOTE)");
				strBuffer5.append("VALUES(");
				strBuffer5.append("'").append(sqlText(appOne.getAppCode())).append("',");
				strBuffer5.append("'").append(sqlText(appOne.getAppName())).append("',");
				strBuffer5.append("'").append(sqlText(appOne.getTransport())).append("',");
				strBuffer5.append("'").append(sqlText(appOne.getServerHost())).append("',");
				strBuffer5.append("'").append(sqlText(appOne.getPort())).append("',");
				strBuffer5.append("'").append(sqlText(appOne.getContext())).append("',");
				strBuffer5.append("'").append(sqlText(appOne.getUri())).append("',");
				// Sequence values are added unquoted, as a number literal, unlike every text
				// column.
				strBuffer5.append(appOne.getSeq()).append(",");
				strBuffer5.append("'").append(sqlText(appOne.getNote())).append("'");
				strBuffer5.append(");\n");
				try {
					appStream.write(strBuffer5.toString().getBytes());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else if ("module".equals(type)) {
			StringBuffer strBuffer6 = new StringBuffer();
			// The APP_CODE column is filled from getModuleAppCode, the bean's name for the owning
			// app.
			Module moduleOne = (Module) record.toBean(Module.class);
			strBuffer6.append("INSERT INTO PUB_MODULES(");
			strBuffer6.append("MODULE_CODE,MODULE_NAME,PARENT_MODULE_CODE,MODULE_PATH,");
			strBuffer6.append("MODULE_PATH_NAME,IS_LEAF_MODULE,SEQ,APP_CODE)");
			strBuffer6.append("VALUES(");
			strBuffer6.append("'").append(sqlText(moduleOne.getModuleCode())).append("',");
			strBuffer6.append("'").append(sqlText(moduleOne.getModuleName())).append("',");
			strBuffer6.append("'").append(sqlText(moduleOne.getParentModuleCode())).append("',");
			strBuffer6.append("'").append(sqlText(moduleOne.getModulePath())).append("',");
			strBuffer6.append("'").append(sqlText(moduleOne.getModulePathName())).append("',");
			strBuffer6.append("'").append(sqlText(moduleOne.getIsLeafModule())).append("',");
			strBuffer6.append(moduleOne.getSeq()).append(",");
			strBuffer6.append("'").append(sqlText(moduleOne.getModuleAppCode())).append("'");
			strBuffer6.append(");\n");
			try {
				moduleStream.write(strBuffer6.toString().getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if ("function".equals(type)) {
			StringBuffer strBuffer4 = new StringBuffer();
			Function functionOne = (Function) record.toBean(Function.class);
			strBuffer4.append("INSERT INTO PUB_FUNCTIONS(");
			strBuffer4.append("FUNCTION_CODE,FUNCTION_NAME,MODULE_CODE,SEQ)");
			strBuffer4.append("VALUES(");
			strBuffer4.append("'").append(sqlText(functionOne.getFunctionCode())).append("',");
			strBuffer4.append("'").append(sqlText(functionOne.getFunctionName())).append("',");
			strBuffer4.append("'").append(sqlText(functionOne.getModuleCode())).append("',");
			strBuffer4.append(functionOne.getSeq());
			strBuffer4.append(");\n");
			try {
				functionStream.write(strBuffer4.toString().getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if ("operation".equals(type)) {
			StringBuffer strBuffer8 = new StringBuffer();
			Operation operationOne = (Operation) record.toBean(Operation.class);
			// The codes are read once and used for both the OPERATION_CODE and FUNCTION_CODE
			// columns.
			String operationCode = operationOne.getOperationCode();
			String functionCode = operationOne.getFunctionCode();
			strBuffer8.append("INSERT INTO PUB_OPERATIONS(");
			strBuffer8.append("OPERATION_CODE,OPERATION_NAME,FUNCTION_CODE,");
			strBuffer8.append("OPERATION_TYPE_CODE,IS_DEFAULT,SEQ)");
			strBuffer8.append("VALUES(");
			strBuffer8.append("'").append(sqlText(operationCode)).append("',");
			strBuffer8.append("'").append(sqlText(operationOne.getOperationName())).append("',");
			strBuffer8.append("'").append(sqlText(functionCode)).append("',");
			strBuffer8.append("'").append(sqlText(operationOne.getOperationTypeCode())).append("',");
			strBuffer8.append("'").append(sqlText(operationOne.getIsDefault())).append("',");
			strBuffer8.append(operationOne.getSeq());
			strBuffer8.append(");\n");
			try {
				operationStream.write(strBuffer8.toString().getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if ("url".equals(type)) {
			StringBuffer strBuffer9 = new StringBuffer();
			Url urlOne = (Url) record.toBean(Url.class);
			strBuffer9.append("INSERT INTO PUB_URLS(");
			strBuffer9.append("URL_CODE,URL_NAME,URL_CONTENT,OPERATION_CODE,FUNCTION_CODE,");
			strBuffer9.append("ACCESS_TYPE,NOTE,SEQ)");
			strBuffer9.append("VALUES(");
			strBuffer9.append("'").append(sqlText(urlOne.getUrlCode())).append("',");
			strBuffer9.append("'").append(sqlText(urlOne.getUrlName())).append("',");
			strBuffer9.append("'").append(sqlText(urlOne.getUrlContent())).append("',");
			strBuffer9.append("'").append(sqlText(urlOne.getOperationCode())).append("',");
			strBuffer9.append("'").append(sqlText(urlOne.getFunctionCode())).append("',");
			strBuffer9.append("'").append(sqlText(urlOne.getAccessType())).append("',");
			strBuffer9.append("'").append(sqlText(urlOne.getNote())).append("',");
			strBuffer9.append(urlOne.getSeq());
			strBuffer9.append(");\n");
			try {
				urlStream.write(strBuffer9.toString().getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Null becomes an empty string, so the column receives '' rather than SQL NULL. Each single
	 * quote is doubled to stay inside the literal, so it's becomes it''s.
	 */
	private static String sqlText(Object value) {
		return value == null ? "" : String.valueOf(value).replace("'", "''");
	}

	/**
	 * 根据上一层的信息获取下一层对象集合
	 * 
	 * @param record
	 *            上一层信息
	 * @param type
	 *            上一层信息的名字
	 * @param underlingTypes
	 *            用于记录下一层信息的名字
	 * @return 下一层对象集合
	 */
	private DataSet getDirectUnderling(Record record, String type, List<String> underlingTypes) {
		DataSet directUnderlingDataSet = new DataSet();

		if (type.equals("app")) {
			directUnderlingDataSet = moduleDao.getModuleByApp((String) record.get("appCode"));
			underlingTypes.add("module");
		}

		if (type.equals("module")) {
			String moduleCode = (String) record.get("moduleCode");
			if ("0".equals(record.get("isLeafModule"))) {
				directUnderlingDataSet = moduleDao.getDirectUnderling(moduleCode);
				underlingTypes.add("module");
			}
			if ("1".equals(record.get("isLeafModule"))) {
				directUnderlingDataSet = functionDao.getFunctionByModule(moduleCode);
				underlingTypes.add("function");
			}
		}

		if (type.equals("function")) {
			String functionCode = (String) record.get("functionCode");
			directUnderlingDataSet = operationDao.getOperationByFunctionCode(functionCode);
			underlingTypes.add("operation");
		}
		return directUnderlingDataSet;
	}

	/**
	 * 读取上传的压缩文件中的sql语句并插入数据库
	 * 
	 * @param file
	 *            包含app.txt、module.txt、function.txt、operation.txt、url.txt的压缩文件
	 */
	public void importInfo(UploadFile file) {
		// One buffer per table, filled from the zip entry with the same name that exportInfo
		// gives.
		ByteArrayOutputStream appStream = new ByteArrayOutputStream();
		ByteArrayOutputStream moduleStream = new ByteArrayOutputStream();
		ByteArrayOutputStream functionStream = new ByteArrayOutputStream();
		ByteArrayOutputStream operationStream = new ByteArrayOutputStream();
		ByteArrayOutputStream urlStream = new ByteArrayOutputStream();
		try {
			ZipInputStream zis = new ZipInputStream(file.getInputStream());
			ZipEntry zipEntry = null;
			// Entries are matched by exact name. Any other entry, or one in a sub-folder, is
			// skipped by closeEntry without being read.
			while ((zipEntry = zis.getNextEntry()) != null) {
				if (zipEntry.getName().equals("app.txt")) {
					BufferedReader br = new BufferedReader(new InputStreamReader(zis));
					String line = null;
					while ((line = br.readLine()) != null) {
						// readLine drops line breaks, so the lines are joined with no separator.
						// Each statement must still be recoverable by splitSql, since every
						// exported statement ends in ";\n".
						appStream.write(line.toString().getBytes());
					}
				}
				if (zipEntry.getName().equals("module.txt")) {
					BufferedReader br3 = new BufferedReader(new InputStreamReader(zis));
					String line3 = null;
					while ((line3 = br3.readLine()) != null) {
						moduleStream.write(line3.toString().getBytes());
					}
				}
				if (zipEntry.getName().equals("function.txt")) {
					BufferedReader br4 = new BufferedReader(new InputStreamReader(zis));
					String line4 = null;
					while ((line4 = br4.readLine()) != null) {
						functionStream.write(line4.toString().getBytes());
					}
				}
				if (zipEntry.getName().equals("operation.txt")) {
					BufferedReader br5 = new BufferedReader(new InputStreamReader(zis));
					String line5 = null;
					while ((line5 = br5.readLine()) != null) {
						operationStream.write(line5.toString().getBytes());
					}
				}
				if (zipEntry.getName().equals("url.txt")) {
					BufferedReader br6 = new BufferedReader(new InputStreamReader(zis));
					String line6 = null;
					while ((line6 = br6.readLine()) != null) {
						urlStream.write(line6.toString().getBytes());
					}
				}
				// closeEntry moves the stream to the next entry; the inner reader has already read
				// this entry to its end.
				zis.closeEntry();
			}
			zis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String appSql = appStream.toString();
		String moduleSql = moduleStream.toString();
		String functionSql = functionStream.toString();
		String operationSql = operationStream.toString();
		String urlSql = urlStream.toString();
		// Tables are imported in export order, apps first and URLs last. A missing or empty entry
		// leaves its table untouched.
		if (appSql != null && !"".equals(appSql)) {
			// Each buffer's text is split into separate statements before the DAO runs them as one
			// batch.
			String sqls[] = ImportExportUtil.splitSql(appSql);
			appDao.importSql(sqls);
		}
		if (moduleSql != null && !"".equals(moduleSql)) {
			String sqls[] = ImportExportUtil.splitSql(moduleSql);
			moduleDao.importSql(sqls);
		}
		if (functionSql != null && !"".equals(functionSql)) {
			String sqls[] = ImportExportUtil.splitSql(functionSql);
			functionDao.importSql(sqls);
		}
		if (operationSql != null && !"".equals(operationSql)) {
			String sqls[] = ImportExportUtil.splitSql(operationSql);
			operationDao.importSql(sqls);
		}
		if (urlSql != null && !"".equals(urlSql)) {
			String sqls[] = ImportExportUtil.splitSql(urlSql);
			urlDao.importSql(sqls);
		}
	}
}
