/*
 * Handles Ajax actions on coding-rule records: insert, update, delete, save with defaults, a
 * duplicate check, JSON export and file import. Most actions turn a request Record into a
 * PubIdtable bean and pass it to the DAO obtained from DaoFactory. Import instead hands the
 * uploaded file to the provider service looked up through ScaComponentFactory. Results go back
 * through setReturn keys such as added, jsonStr and msg; insert, update, delete and save set none.
 */
package org.lorvalix.bsp.id.cmd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.id.dao.PubIdtableDao;
import org.lorvalix.bsp.id.data.IdtableJson;
import org.lorvalix.bsp.id.data.PubIdtable;
import org.lorvalix.bsp.id.domain.IPubIdTableProvider;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.json.JSONSerializer;
import org.lorvalix.next.json.ListSerializer;
import org.lorvalix.next.json.SerializerState;
import org.lorvalix.next.upload.UploadFile;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * @see PubIdtable控制器类
 */
public class PubIdtableCommand extends BaseAjaxCommand {

	private Log log = LogFactory.getLog(PubIdtableCommand.class);

	/** PubIdtable DAO控制器 */
	private PubIdtableDao dao = (PubIdtableDao) DaoFactory.getDao("org.lorvalix.bsp.id.dao.PubIdtableDao");

	/**
	 * Looked up by interface and component/service name when the command is built; only importId
	 * uses it.
	 */
	private IPubIdTableProvider idtableDomain = (IPubIdTableProvider) ScaComponentFactory.getService(IPubIdTableProvider.class,
			"pubIdTableProvider/pubIdTableProvider");

	/**
	 * 新增编码规则
	 */
	public void insert() {
		Record record = (Record) this.getParameter("record");
		PubIdtable idtable = (PubIdtable) record.toBean(PubIdtable.class);
		String idType = idtable.getIdType();
		// Only a blank but non-null idType becomes 00; a null idType is inserted unchanged.
		if (idType != null && "".equals(idType.trim())) {
			idtable.setIdType("00");
		}
		dao.insert(idtable);
	}

	/**
	 * 更新编码规则
	 */
	public void update() {
		Record record = (Record) this.getParameter("record");
		PubIdtable idtable = (PubIdtable) record.toBean(PubIdtable.class);
		dao.update(idtable);
	}

	/**
	 * 删除编码规则
	 */
	public void delete() {
		String[] ids = (String[]) this.getParameter("delIds");
		// delIds is read as flat pairs of key then part, so [a, 1, b, 2] deletes two rules; the
		// array length must be even.
		for (int i = 0; i < ids.length; i += 2) {
			String idKey = ids[i];
			String idPart = ids[i + 1];
			dao.deleteIdtable(idKey, idPart);
		}
	}

	/**
	 * 保存编码规则
	 */
	public void save() {
		Record record = (Record) this.getParameter("record");
		String forupdateOrganId = (String) this.getParameter("forupdateOrganId");
		String forupdateIsGlobal = (String) this.getParameter("forupdateIsGlobal");
		PubIdtable idtable = (PubIdtable) record.toBean(PubIdtable.class);
		// Defaults are applied before branching, so both insert and update store them; state 1
		// inserts, state 3 updates, and any other state writes nothing.
		setFeild(idtable);
		if (idtable.getState() == 1) {
			dao.insert(idtable);
		} else if (idtable.getState() == 3) {
			// 按修改前的isGlobal和organId更新
			dao.updateIdtable(idtable, forupdateIsGlobal, forupdateOrganId);
		}

	}

	/**
	 * 给编码规则设置默认字段值
	 * 
	 * @param idtable
	 */
	public PubIdtable setFeild(PubIdtable idtable) {
		// A blank isGlobal defaults to 1 and also forces idType to 00, which in turn triggers the
		// idDate stamp below.
		if (idtable.getIsGlobal() == null || idtable.getIsGlobal().equals("")) {
			idtable.setIsGlobal("1");
			idtable.setIdType("00");
		}
		// Missing prefix and suffix flags default to 0.
		if (idtable.getIsPrefix() == null || idtable.getIsPrefix().equals("")) {
			idtable.setIsPrefix("0");
		}
		if (idtable.getIsSuffix() == null || idtable.getIsSuffix().equals("")) {
			idtable.setIsSuffix("0");
		}
		String idType = idtable.getIdType();
		// Whenever idType is non-blank, idDate is overwritten with the current day as an
		// eight-digit yyyyMMdd string, replacing any submitted value.
		if (idType != null && !"".equals(idType.trim())) {
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			String date = format.format(calendar.getTime());
			idtable.setIdDate(date);
		}
		return idtable;
	}

	/**
	 * 检查编号是否重复
	 */
	public void checkAdd() {
		ParameterSet para = this.getParameterSet();
		String organId = (String) para.getParameter("organId");
		// A non-blank organId queries with is_Global 0, otherwise 1; the other request parameters
		// filter the same query.
		if (organId != null && !"".equals(organId.trim())) {
			para.setParameter("is_Global", "0");
		} else {
			para.setParameter("is_Global", "1");
		}
		DataSet result = dao.query(para);
		// added is set only when a match exists; with no match the client gets no added key at
		// all.
		if (result.getCount() > 0) {
			this.setReturn("added", "true");
		}
	}

	/**
	 * 按选择导出编码规则
	 */
	public void exportId() {
		ParameterSet parameterSet = this.getParameterSet();
		Record[] ids = (Record[]) parameterSet.getParameter("records");
		String path = (String) parameterSet.getParameter("path");
		List listIdtable = new ArrayList();
		// Each selected record is copied field by field into an IdtableJson, so only these twelve
		// fields are exported.
		for (int i = 0; i < ids.length; i++) {
			PubIdtable idtable = (PubIdtable) ids[i].toBean(PubIdtable.class);
			IdtableJson idJson = new IdtableJson();
			idJson.setIdId(idtable.getIdId());
			idJson.setIdValue(idtable.getIdValue());
			idJson.setIdName(idtable.getIdName());
			idJson.setIdPrefix(idtable.getIdPrefix());
			idJson.setIsPrefix(idtable.getIsPrefix());
			idJson.setIdLength(idtable.getIdLength());
			idJson.setIsSuffix(idtable.getIsSuffix());
			idJson.setIdSuffix(idtable.getIdSuffix());
			idJson.setIsGlobal(idtable.getIsGlobal());
			idJson.setOrganId(idtable.getOrganId());
			idJson.setIdType(idtable.getIdType());
			idJson.setIdDate(idtable.getIdDate());
			listIdtable.add(idJson);
		}
		SerializerState serializerState = new SerializerState();
		ListSerializer listSerializer = new ListSerializer();
		JSONSerializer jSONSerializer = new JSONSerializer();
		jSONSerializer.registerDefaultSerializers();
		jSONSerializer.registerSerializer(listSerializer);
		// The list serializer turns the IdtableJson list into the JSON text returned as jsonStr.
		String jsonStr = listSerializer.marshall(serializerState, listIdtable).toString();
		this.setReturn("jsonStr", jsonStr);
	}

	/**
	 * 导出全部編號規則
	 */
	public void exportAll() {
		ParameterSet parameterSet = this.getParameterSet();
		String path = (String) parameterSet.getParameter("path");
		ParameterSet query = new ParameterSet();
		// An empty ParameterSet adds no filter, so every stored rule is exported in the same
		// twelve-field form as exportId.
		DataSet ds = dao.query(query);
		List listIdtable = new ArrayList();
		for (int i = 0; i < ds.getCount(); i++) {
			PubIdtable idtable = (PubIdtable) ds.getRecord(i).toBean(PubIdtable.class);
			IdtableJson idJson = new IdtableJson();
			idJson.setIdId(idtable.getIdId());
			idJson.setIdValue(idtable.getIdValue());
			idJson.setIdName(idtable.getIdName());
			idJson.setIdPrefix(idtable.getIdPrefix());
			idJson.setIsPrefix(idtable.getIsPrefix());
			idJson.setIdLength(idtable.getIdLength());
			idJson.setIsSuffix(idtable.getIsSuffix());
			idJson.setIdSuffix(idtable.getIdSuffix());
			idJson.setIsGlobal(idtable.getIsGlobal());
			idJson.setOrganId(idtable.getOrganId());
			idJson.setIdType(idtable.getIdType());
			idJson.setIdDate(idtable.getIdDate());
			listIdtable.add(idJson);
		}
		SerializerState serializerState = new SerializerState();
		ListSerializer listSerializer = new ListSerializer();
		JSONSerializer jSONSerializer = new JSONSerializer();
		jSONSerializer.registerDefaultSerializers();
		jSONSerializer.registerSerializer(listSerializer);
		String jsonStr = listSerializer.marshall(serializerState, listIdtable).toString();
		this.setReturn("jsonStr", jsonStr);
	}

	/**
	 * 导入编码规则
	 */
	public void importId() {
		Record record = (Record) this.getParameter("record");
		PubIdtable idtable = (PubIdtable) record.toBean(PubIdtable.class);
		// The uploaded file comes inside the bean as its uploadFile property.
		UploadFile uploadFile = idtable.getUploadFile();
		try {
			idtableDomain.importInfo(uploadFile);
			this.setReturn("msg", "success");
		} catch (Exception e) {
			log.debug(e);
			this.setReturn("msg", "fail");
		}
	}

}
