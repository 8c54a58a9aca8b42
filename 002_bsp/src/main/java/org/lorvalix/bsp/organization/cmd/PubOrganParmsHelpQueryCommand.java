/*
 * Answers help lookups for organization parameters by returning a DataSet of rows with SELCOL
 * (stored value) and DISPCOL (shown text). execute looks up a stored parameter type by name and
 * reads its data-source settings. execute1 takes the same settings straight from request
 * parameters, but only queries a table after finding a parameter type with exactly those settings.
 * Data source "2" queries a table through PubOrganParmsDao.queryHelp, and "1" builds rows from the
 * enum service. Any other value, including a missing one, gives an empty DataSet.
 */
package org.lorvalix.bsp.organization.cmd;

import java.util.HashMap;
import java.util.Map;

import org.lorvalix.bsp.organization.Msg;
import org.lorvalix.bsp.organization.dao.PubOrganParmsDao;
import org.lorvalix.bsp.organization.dao.PubOrganParmsTypeDao;
import org.lorvalix.bsp.organization.data.PubOrganParmsType;
import org.lorvalix.next.commons.nenum.EnumService;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.ScaComponentFactory;

public class PubOrganParmsHelpQueryCommand extends BaseQueryCommand {
	
	/**
	 * Looked up once in the constructor and shared by both execute methods.
	 */
	private PubOrganParmsTypeDao typeDao ;
	
	public PubOrganParmsHelpQueryCommand() {
		typeDao = (PubOrganParmsTypeDao) DaoFactory.getDao("org.lorvalix.bsp.organization.dao.PubOrganParmsTypeDao");
	}
	
	/**
	 * 获得参数的帮助信息
	 */
	public DataSet execute1() {
		String dataSource = (String) getParameter("dataSource");
		if( dataSource == null){
			// "0" matches neither branch below, so a missing data source ends in the manual-input
			// branch and returns an empty DataSet.
			dataSource = "0";
		}
		if( dataSource.equals("2") ){//表
			String tableName = (String) getParameter("tablename");
			if(tableName == null){
				// Returns null, not an empty DataSet, when no table name is supplied.
				return null;
			}
			String selCol = (String) getParameter("selcol");
			String dispCol = (String) getParameter("dispcol");
			// The leading space is added only to the condition passed to queryHelp; the filter map
			// below uses the raw parameter.
			String whereCondition = " " + (String) getParameter("whereCondition");
			Map<String, Object> source = new HashMap<String, Object>();//只查询参数类型中定义过的数据来源
			source.put("SOURCE_TABLE_NAME", tableName);
			source.put("SEL_COL", selCol);
			source.put("DISP_COL", dispCol);
			source.put("WHERE_CONDITION", getParameter("whereCondition"));
			// If no stored parameter type has this table, these columns and this condition, the
			// request gets an empty DataSet and the table is not read.
			if(typeDao.queryNoPage(source).isEmpty()){
				return new DataSet();
			}
			PubOrganParmsDao dao = (PubOrganParmsDao) DaoFactory.getDao("org.lorvalix.bsp.organization.dao.PubOrganParmsDao");
			return dao.queryHelp(tableName, selCol, dispCol,whereCondition);
		}else if( dataSource.equals("1")){//枚举
			String enumName = (String) getParameter("enumName");
			EnumService e=getEnumService();
			String[] keys = e.getValues(enumName);
			String[] values = e.getDescs(enumName);
			DataSet ds = new DataSet();
			Record record ;
			// Keys and descriptions are paired by index, so the description array must have at
			// least as many entries as the key array.
			for(int i = 0; i < keys.length; i++){
				record = new Record();
				record.set("SELCOL", keys[i]);
				record.set("DISPCOL", values[i]);
				ds.add(record);
			}
			return ds;
		}else{//手动输入
			return new DataSet();
		}
			
	}
	
	/**
	 * 获得参数的帮助信息
	 */
	public DataSet execute() {
		String parmTypeName = (String) getParameter("parmTypeName");
		// An unknown type name returns an empty DataSet rather than failing.
		PubOrganParmsType type = (PubOrganParmsType) typeDao.get(parmTypeName);
		if(type == null){
			return new DataSet();
		}
		String dataSource = type.getDataSource();
		if( dataSource == null){
			dataSource = "0";
		}
		if( dataSource.equals("2") ){//表
			
			String tableName = type.getSourceTableName();
			
			if(tableName == null){
				return null;
			}
			String selCol = type.getSelCol();
			String dispCol = type.getDispCol();
			String whereCondition = " " + type.getWhereCondition();
			PubOrganParmsDao dao = (PubOrganParmsDao) DaoFactory.getDao("org.lorvalix.bsp.organization.dao.PubOrganParmsDao");
			return dao.queryHelp(tableName, selCol, dispCol,whereCondition);
		}else if( dataSource.equals("1")){//枚举
			String enumName = type.getEnumName();
			EnumService e = getEnumService();
			String[] keys;
			String[] values;
			DataSet ds;
			try {
				keys = e.getValues(enumName);
				values = e.getDescs(enumName);
				ds = new DataSet();
				Record record ;
				for(int i = 0; i < keys.length; i++){
					record = new Record();
					record.set("SELCOL", keys[i]);
					record.set("DISPCOL", values[i]);
					ds.add(record);
				}
			} catch (Exception e1) {
				// Any failure while reading the enum or building rows becomes a SystemException
				// with message key BSP.ORG.008; execute1 has no such wrapping.
				throw new SystemException(Msg.getLocaleMsg("BSP.ORG.008","获取枚举值失败！"));
			}
			return ds;
		}else{//手动输入
			return new DataSet();
		}
			
	}
	
	
	
	public EnumService getEnumService(){
		// The service is looked up again on every call, by interface and registered name.
		return (EnumService) ScaComponentFactory.getService(EnumService.class,"Enum/EnumService");
	}
}
