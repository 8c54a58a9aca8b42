/*
 * Serves sequence values and moves ID rules in and out of the system. Each next* call goes to an
 * IncrementDao per data source name, built on first use and kept in a static map shared by all
 * instances; every call here uses "dataSource". Export reads PUB_IDTABLE rows through
 * PubIdtableDao, copies them into IdtableJson beans and writes one JSON text into a byte stream,
 * which exportInfo names idtable.txt. Import reverses this: it pulls idtable.txt out of an
 * uploaded zip, parses the JSON, inserts rules that are absent and raises the counters of those
 * already present.
 */
package org.lorvalix.bsp.id.domain.support;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONObject;
import org.lorvalix.bsp.id.Msg;
import org.lorvalix.bsp.id.dao.IdTableSql;
import org.lorvalix.bsp.id.dao.IncrementDao;
import org.lorvalix.bsp.id.dao.PubIdtableDao;
import org.lorvalix.bsp.id.data.IdtableJson;
import org.lorvalix.bsp.id.data.PubIdtable;
import org.lorvalix.bsp.id.domain.IPubIdTableProvider;
import org.lorvalix.bsp.organization.dao.StruDao;
import org.lorvalix.bsp.share.id.provider.IIdProvider;
import org.lorvalix.bsp.util.IImportExport;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.json.JSONSerializer;
import org.lorvalix.next.json.ListSerializer;
import org.lorvalix.next.json.SerializerState;
import org.lorvalix.next.upload.UploadFile;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;

public class PubIdTableProviderImpl implements IPubIdTableProvider, IIdProvider, IImportExport{
	private Log logger = LogFactory.getLog(PubIdTableProviderImpl.class);
	
	/**
	 * Fetched from DaoFactory by class name when the instance is built; used for the full query,
	 * key lookups and batch writes.
	 */
	private PubIdtableDao dao = (PubIdtableDao) DaoFactory.getDao("org.lorvalix.bsp.id.dao.PubIdtableDao");
	/**
	 * Shared by every instance and keyed by data source name; once an entry exists, every later
	 * call with that name reuses it.
	 */
	private static final Map<String, IncrementDao> map = new HashMap<String, IncrementDao>();
	
	/**
	 * This and the other seven next* methods pass their arguments unchanged to the "dataSource"
	 * IncrementDao, so key, organ and step behaviour, and what happens for an unknown key, are
	 * decided there.
	 */
	public int nextIntValue(String key) {
		return getInCrementDao("dataSource").nextIntValue(key);
	}
	
	public int[] nextIntValues(String key, int step) {
		return getInCrementDao("dataSource").nextIntValues(key, step);
	}
	
	public long nextLongValue(String key) {
		return getInCrementDao("dataSource").nextLongValue(key);
	}
	
	public long[] nextLongValues(String key, int step) {
		return getInCrementDao("dataSource").nextLongValues(key, step);
	}
	
	public String nextStringValue(String key) {
		return getInCrementDao("dataSource").nextStringValue(key);
	}
	
	public String nextStringValueByOrganId(String key, String organId){
		return getInCrementDao("dataSource").nextStringValueByOrganId(key, organId);
	}
	
	public String[] nextStringValueByOrganIds(String key, String organId, int step){
		return getInCrementDao("dataSource").nextStringValueByOrganIds(key, organId, step);
	}
	
	public String[] nextStringValues(String key, int step) {
		return getInCrementDao("dataSource").nextStringValues(key, step);
	}
	
	/**
	 * The organ code is turned into the organ id of an organ in use, then drawn as by organ id.
	 */
	public String nextStringValueByOrganCode(String key, String organCode) {
		return nextStringValueByOrganId(key, getOrganId(organCode));
	}
	
	/**
	 * Batch form of the method above: the organ code is resolved once, then step values are drawn
	 * for that single organ id.
	 */
	public String[] nextStringValueByOrganCode(String key, String organCode, int step) {
		return nextStringValueByOrganIds(key, getOrganId(organCode), step);
	}
	
	/**
	 * Takes StruDao from DaoFactory on each call and returns its answer for the code without
	 * change.
	 */
	private String getOrganId(String organCode) {
		StruDao struDao = (StruDao) DaoFactory.getDao("org.lorvalix.bsp.organization.dao.StruDao");
		return struDao.getOrganIdByOrganCode(organCode);
	}
	
	/**
	 * Every PUB_IDTABLE row, keyed by column name, each value as text (null stays null).
	 */
	@SuppressWarnings("unchecked")
	public List<Map<String, String>> getAllIds() {
		List<Map<String, String>> ids = new ArrayList<Map<String, String>>();
		List<Map<String, Object>> rows = dao.executeQuery(IdTableSql.queryIdOfCorporation);
		for (Map<String, Object> row : rows) {
			Map<String, String> id = new HashMap<String, String>();
			for (Map.Entry<String, Object> column : row.entrySet()) {
				// A non-null value such as the number 5 becomes "5", while null is kept as null
				// rather than turned into "null".
				id.put(column.getKey(), column.getValue() == null ? null : column.getValue().toString());
			}
			ids.add(id);
		}
		return ids;
	}
	
	/**
	 * Builds an IncrementDao over the named DataSource only when the map has no entry for the
	 * name, then stores it, so the DataSource is looked up once per name.
	 */
	private IncrementDao getInCrementDao(String dbName) {
		IncrementDao inCrementDapImpl = map.get(dbName);
		if (inCrementDapImpl == null) {
			inCrementDapImpl = new IncrementDao(DataSourceFactory.defaultFactory.getDataSource(dbName));
			map.put(dbName, inCrementDapImpl);
		}
		return inCrementDapImpl;
	}
	
	/**
	 * 导出全部
	 * @param array
	 */
	@SuppressWarnings("unchecked")
	public void exportAll(ByteArrayOutputStream array) {
		// An empty ParameterSet gives dao.query no conditions, so every row it returns is
		// exported.
		ParameterSet params = new ParameterSet();
		DataSet dataSet = dao.query(params);
		List idtables = new ArrayList();
		for(int i=0; i<dataSet.getCount(); i++) {
			// Each record becomes a PubIdtable, and its twelve stored fields are copied into an
			// IdtableJson; the transient upload file is left out.
			PubIdtable pubIdtable = (PubIdtable)dataSet.getRecord(i).toBean(PubIdtable.class);
			IdtableJson idtableJson = new IdtableJson();
			idtableJson.setIdId(pubIdtable.getIdId());
			idtableJson.setIdValue(pubIdtable.getIdValue());
			idtableJson.setIdName(pubIdtable.getIdName());
			idtableJson.setIdPrefix(pubIdtable.getIdPrefix());
			idtableJson.setIsPrefix(pubIdtable.getIsPrefix());
			idtableJson.setIdLength(pubIdtable.getIdLength());
			idtableJson.setIsSuffix(pubIdtable.getIsSuffix());
			idtableJson.setIdSuffix(pubIdtable.getIdSuffix());
			idtableJson.setIsGlobal(pubIdtable.getIsGlobal());
			idtableJson.setOrganId(pubIdtable.getOrganId());
			idtableJson.setIdType(pubIdtable.getIdType());
			idtableJson.setIdDate(pubIdtable.getIdDate());
			idtables.add(idtableJson);
		}
		SerializerState serializerState = new SerializerState();
		ListSerializer listSerializer = new ListSerializer();
		JSONSerializer jsonSerializer = new JSONSerializer();
		jsonSerializer.registerDefaultSerializers();
		jsonSerializer.registerSerializer(listSerializer);
		// The ListSerializer marshals the whole list at once with a fresh state, and toString
		// gives the text written below.
		String json = listSerializer.marshall(serializerState, idtables).toString();
		try {
			// getBytes uses the platform default charset, and importInfo decodes with the default
			// as well, so both ends must share one charset for non-ASCII names to survive.
			array.write(json.getBytes());
		} catch (IOException e) {
			// ByteArrayOutputStream writes only to memory; the catch exists because
			// OutputStream.write(byte[]) declares IOException.
			e.printStackTrace();
		}
	}

	/**
	 * 导出选择的内容
	 * @param pk
	 * @param array
	 */
	@SuppressWarnings("unchecked")
	public void exportSelected(String pk, ByteArrayOutputStream array) {
		// A null or empty pk writes nothing, so the stream stays empty rather than holding an
		// empty JSON list.
		if (pk != null && !"".equals(pk)) {
			// pk is a flat semicolon list of pairs, organ id first and then id id:
			// "O1;SEQ_A;O2;SEQ_B" yields lookups (SEQ_A, O1) and (SEQ_B, O2), so the number of
			// parts must be even.
			String[] record = pk.split(";");
			List idtables = new ArrayList();
			for(int i=0; i<record.length; i+=2) {
				PubIdtable pubIdtable = dao.getPubIdtable(record[i + 1], record[i]);
				// Pairs with no matching row are skipped, so the exported list can be shorter than
				// the pairs given.
				if (pubIdtable != null) {
					IdtableJson idtableJson = new IdtableJson();
					idtableJson.setIdId(pubIdtable.getIdId());
					idtableJson.setIdValue(pubIdtable.getIdValue());
					idtableJson.setIdName(pubIdtable.getIdName());
					idtableJson.setIdPrefix(pubIdtable.getIdPrefix());
					idtableJson.setIsPrefix(pubIdtable.getIsPrefix());
					idtableJson.setIdLength(pubIdtable.getIdLength());
					idtableJson.setIsSuffix(pubIdtable.getIsSuffix());
					idtableJson.setIdSuffix(pubIdtable.getIdSuffix());
					idtableJson.setIsGlobal(pubIdtable.getIsGlobal());
					idtableJson.setOrganId(pubIdtable.getOrganId());
					idtableJson.setIdType(pubIdtable.getIdType());
					idtableJson.setIdDate(pubIdtable.getIdDate());
					idtables.add(idtableJson);
				}
			}
			SerializerState serializerState = new SerializerState();
			ListSerializer listSerializer = new ListSerializer();
			JSONSerializer jsonSerializer = new JSONSerializer();
			jsonSerializer.registerDefaultSerializers();
			jsonSerializer.registerSerializer(listSerializer);
			String json = listSerializer.marshall(serializerState, idtables).toString();
			try {
				array.write(json.getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 解析IdtableJson成PubIdtable
	 * @param insert 插入对象
	 * @param update 修改对象
	 * @param idtables 解析后的list对象
	 */
	private void parseIdtableJson(List<PubIdtable> insert, List<PubIdtable> update, List idtables) {
		IdtableJson idtableJson;
		for(int i=0; i<idtables.size(); i++) {
			idtableJson = (IdtableJson)idtables.get(i);
			String idId = idtableJson.getIdId();
			String organId = idtableJson.getOrganId();
			// Entries are matched on the same composite key as PUB_IDTABLE; lookups go to the
			// database and not to the insert list, so two file entries with one new key both end
			// up in insert.
			PubIdtable pubIdtable = dao.getPubIdtable(idId, organId);
			// A missing rule is copied in full from the file, including its current idValue.
			if (pubIdtable == null) {
				PubIdtable post = new PubIdtable();
				post.setIdId(idtableJson.getIdId());
				post.setIdValue(idtableJson.getIdValue());
				post.setIdName(idtableJson.getIdName());
				post.setIdPrefix(idtableJson.getIdPrefix());
				post.setIsPrefix(idtableJson.getIsPrefix());
				post.setIdLength(idtableJson.getIdLength());
				post.setIsSuffix(idtableJson.getIsSuffix());
				post.setIdSuffix(idtableJson.getIdSuffix());
				post.setIsGlobal(idtableJson.getIsGlobal());
				post.setOrganId(idtableJson.getOrganId());
				post.setIdType(idtableJson.getIdType());
				post.setIdDate(idtableJson.getIdDate());
				insert.add(post);
			} else {
				int idValue = idtableJson.getIdValue();
				// For an existing row only idValue can change, and only upward: stored 10 with
				// file 7 leaves the row alone, stored 10 with file 15 queues it with 15; the name,
				// prefix and other fields in the file are ignored.
				if (pubIdtable.getIdValue() < idValue) {
					pubIdtable.setIdValue(idValue);
					update.add(pubIdtable);
				}
			}
		}
	}

	@Override
	public void exportInfo(String param, String[] fileName,
			ByteArrayOutputStream[] fileDatas) {
		// A null param exports every row; any other value is taken as the pk pair list that
		// exportSelected reads.
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		if (param == null) {
			exportAll(file);
		} else {
			exportSelected(param, file);
		}
		// Only slot 0 of each array is filled, so callers must pass arrays of length at least one;
		// the name matches the entry importInfo looks for.
		fileName[0] = "idtable.txt";
		fileDatas[0] = file;
		
	}

	@SuppressWarnings("unchecked")
	public void importInfo(UploadFile uploadFile) {
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		try {
			// The upload is read as a zip; only entries named exactly idtable.txt are read, and
			// closeEntry moves past the rest.
			ZipInputStream zipInputStream = new ZipInputStream(uploadFile.getInputStream());
			ZipEntry entry;
			while((entry = zipInputStream.getNextEntry()) != null) {
				if (entry.getName().equals("idtable.txt")) {
					InputStreamReader inputStreamReader = new InputStreamReader(zipInputStream);
					BufferedReader reader = new BufferedReader(inputStreamReader);
					String text = null;
					// readLine drops line breaks and the lines are joined with nothing between
					// them, which keeps JSON valid because its line breaks lie only between
					// tokens; several idtable.txt entries would run together.
					while((text = reader.readLine()) != null) {
						file.write(text.toString().getBytes());
					}
				}
				zipInputStream.closeEntry();
			}
			zipInputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String json = file.toString();
		// A zip with no idtable.txt, or an empty one, leaves the text empty, and the table is not
		// touched.
		if (json != null && !"".equals(json)) {
			List idtables = null;
			idtables = new ArrayList();
			try {
				SerializerState serializeState = new SerializerState();
				// The text must be a JSON object, as the ListSerializer wrote it on export; a bare
				// JSON array is rejected here.
				JSONObject jsonObject = new JSONObject(json);
				ListSerializer listSerializer = new ListSerializer();
				JSONSerializer jsonSerializer = new JSONSerializer();
				jsonSerializer.registerDefaultSerializers();;
				jsonSerializer.registerSerializer(listSerializer);
				// parseIdtableJson later casts each element to IdtableJson, so the file must
				// describe objects the serializer rebuilds as that class.
				idtables = (List)listSerializer.unmarshall(serializeState, List.class, jsonObject);
			} catch (Exception e) {
				// A parse failure is logged only at debug level and then rethrown as a
				// SystemException with localized messages, before any row is written.
				if (logger.isDebugEnabled()) {
					logger.debug(e);
				}
				throw new SystemException(Msg.getLocaleMsg("BSP.ID.001","数据异常"),
						Msg.getLocaleMsg("BSP.ID.002", "json字符串解析出错！"));
			}
			List<PubIdtable> insert = new ArrayList<PubIdtable>();
			List<PubIdtable> update = new ArrayList<PubIdtable>();
			parseIdtableJson(insert, update, idtables);
			// Inserts run before updates, and an empty list skips its DAO call entirely.
			if (insert.size() > 0) {
				dao.batchInsert(insert);
			}
			if (update.size() > 0) {
				dao.batchUpdate(update);
			}
		}
	}
}
