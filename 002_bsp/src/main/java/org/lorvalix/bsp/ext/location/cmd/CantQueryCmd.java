/*
 * Answers administrative-division queries. execute returns the DAO query limited to in-use rows.
 * getSelectHelp loads the direct children of a given division code from the location service and
 * builds tree-node records. It keeps only children whose type is in showCantType, then clears
 * inuse on those whose type is not in choiceCantType. In both parameters, a blank value, "null" or
 * "0" turns that step off, and format splits their comma lists.
 */
package org.lorvalix.bsp.ext.location.cmd;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.bsp.ext.location.dao.ICantDao;
import org.lorvalix.bsp.ext.location.dao.impl.CantDao;
import org.lorvalix.bsp.ext.location.data.Cant;
import org.lorvalix.bsp.ext.location.domain.ILocation;
import org.lorvalix.bsp.id.Msg;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 行政区划查询。
 */
public class CantQueryCmd extends BaseQueryCommand {

	private ICantDao dao  = (ICantDao)DaoFactory.getDao(CantDao.class);
	private ILocation domain = (ILocation)ScaComponentFactory.getService(ILocation.class,"LocationDomain/LocationDomain");
	/**
	 * 执行查询操作方法
	 */
	public DataSet execute(){
		DataSet ds = null;
		ParameterSet ps = this.getParameterSet();
		// Sets IN_USE to "1" whatever the caller sent, so only in-use divisions are returned.
		ps.setParameter("IN_USE","1");
		ds = dao.query(ps);
		return ds;
	}
	
	/**
     * 获得选择帮助的树结构根据用户参数初始展开相应的树节点数据
     */
    public DataSet getSelectHelp(){
        DataSet ds = new DataSet();
        ParameterSet ps = getParameterSet();
		String cantCode=(String)ps.getParameter("cantCode");
		boolean isRoot=true;
		if(cantCode==null||"".equals(cantCode))//如果没有行政区划代码，不初始展开
			isRoot=true;
		else
			isRoot=false;
		// A missing cantCode is rejected rather than treated as the root, so expansion always
		// starts below a known division.
		if(isRoot)//判断是否是行政区划根节点
			throw new RuntimeException( Msg.getLocaleMsg("BSP.EXT.LOCATION.005", "缺少必要的运行参数")); 
		Cant cant=new Cant();
		cant.setCantCode(cantCode);
		//domain实现了在数据库里查找下属行政区划
		List<Cant> clist=new ArrayList<Cant>();
		List<Cant> list = domain.getDirectUnderling(cantCode);
		
		
		String ct=(String)ps.getParameter("showCantType");
        String tempCteck=(String)ps.getParameter("choiceCantType");
        //判断显示的树类型是否为空,或者为根节点时显示所有的树
        if(ct==null||ct.equals("")||ct.equals("null")||ct.equals("0")){
        	ct="0";  
        }
        // For example, showCantType "2,3" keeps children of type 2 or 3, while "0" keeps every
        // child.
        List<String> cantList=format(ct,",");
		List<Cant> tempList=new ArrayList<Cant>();
		for(int i=0;i<list.size();i++){
			Cant tempCant=list.get(i);
			if (!ct.equals("0")){
				for(int j=0;j<cantList.size();j++){
					String type=cantList.get(j);
					if (tempCant.getCantType().equals(type)){
						tempList.add(tempCant);
						break;
					}	
				}
			}else{
				tempList.add(tempCant);
			}
		}
        //判断选择的树类型是否为空,或者为根节点时显示所有的树
        if(tempCteck==null||tempCteck.equals("")||tempCteck.equals("null")||tempCteck.equals("0")){
        	tempCteck="0";
        }
        
        List<String> cantTypeList=format(tempCteck,",");
        
        for(int j=0;j<tempList.size();j++){
			Cant cant2=tempList.get(j);
			if (!tempCteck.equals("0")){
				boolean inuse=false;
				for(int k=0;k<cantTypeList.size();k++){
					String type=cantTypeList.get(k);
					if (cant2.getCantType().equals(type)){
						inuse=true;
						break;
					}
				
				}
				// Children outside the selectable types still appear but with inuse emptied; for
				// example, choiceCantType "3" leaves a type-2 child shown with blank inuse.
				if(!inuse){
					cant2.setInuse("");
				}
				ds.addRecord(cant2);
				
			}else{
				ds.addRecord(cant2);
			}

		}
			
		return ds;
		
    }
    /**
     * 按分隔符拆分字符串
     */
    @SuppressWarnings("unchecked")
	private List format(String string, String peroid) {
    	int start=0;
    	int end=0;
    	List list=new ArrayList();
    	if(string==null||string.equals("")){
    		string="";
    		return list;
    	}
    	while(end!=-1){
    		end=string.indexOf(peroid,start);
    		if (end==-1){
    			if(string.length()!=0){
    				list.add(string.substring(start));
    			}
    			break;
    		}
    		list.add(string.substring(start,end));
    		// Skips exactly one character, so the separator is treated as one character long; for
    		// example, "a,,b" gives ["a","","b"] and "a," gives ["a",""].
    		start=end+1;
    	}
		return list;
	}
    
}
