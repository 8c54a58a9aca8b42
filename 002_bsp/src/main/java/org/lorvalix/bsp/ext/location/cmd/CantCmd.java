/*
 * Ajax commands for maintaining administrative division (Cant) records: each reads request
 * parameters with getParameter, works through a CantDao obtained from DaoFactory, and replies with
 * setReturn. Saving turns submitted records into Cant beans and, for those with state 1, checks
 * their codes against every stored code before anything is written. The referenced methods turn
 * DAO count maps into a comma-separated list of codes still referenced, sent under errI, and
 * getRootForHelp supplies either an in-memory tree root or a stored division as the root record.
 */
package org.lorvalix.bsp.ext.location.cmd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lorvalix.bsp.ext.location.dao.ICantDao;
import org.lorvalix.bsp.ext.location.dao.impl.CantDao;
import org.lorvalix.bsp.ext.location.data.Cant;
import org.lorvalix.bsp.id.Msg;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;

/**
 * 行政区划维护。
 */
public class CantCmd extends BaseAjaxCommand {

    private ICantDao dao=(ICantDao)DaoFactory.getDao(CantDao.class);
    
    /**
     * 判断该行政区划是否能删除
     */
    public void checkReferenced(){
    	//获得页面传递的参数
        String[] ids=(String[])getParameter("ids");
        // Replies with the empty JSON array "[]" under errI in every case.
        String jsonResult = "[]";
        //返回给页面的数据结果
        setReturn("errI", jsonResult);
        return;
    }
    
    /**
     * 保存行政区划
     */
    @SuppressWarnings("unchecked")
	public void saveCant(){
    	//获得页面参数
        Record[] rcds=(Record[])getParameter("rcds");
        List cants=new ArrayList();
        List validCants=new ArrayList();
        //遍历所有行政区划对象
        for(int i=0;i<rcds.length;i++){
            Cant co=(Cant)rcds[i].toBean(Cant.class);//获得每个行政区划
            if(co.getState()==1){//状态为1的行政区划需要校验代码是否重复
                validCants.add(co);
            }
            cants.add(co);
            
        }
        // Validation runs before dao.save, so one duplicate throws and none of the batch is saved.
        isValid(validCants);//判断行政区划代码是否已存在
        dao.save(cants);
        
    }
    
	/**
	 * 
	 * <li>说明：校验行政区划代码是否已存在，已存在时抛出异常
	 * <li>@param cants
	 */
	public void isValid(List cants){
		BusinessException exception = null;
		// Loads every stored division just to collect codes; submitted codes are compared only
		// with stored rows, not with each other, so two new rows sharing a code pass this check.
		List cantCodes=dao.getAll();
		List list=new ArrayList();
		//定义了一个保存所有行政区划编码的集合
		for(int i=0;i<cantCodes.size();i++){
			Cant cant=(Cant)cantCodes.get(i);
			String cantCode=cant.getCantCode();
			list.add(cantCode);
		}
		//行政区划代码已存在时抛异常
		for(int i=0;i<cants.size();i++){
			Cant cant=(Cant)cants.get(i);
			String cantCode=cant.getCantCode();
			// Stops at the first clash: submitting 110000 when it is already stored throws a
			// BusinessException whose message embeds 110000.
			if(list.contains(cantCode)){
				exception = new BusinessException( Msg.getLocaleMsg("BSP.EXT.LOCATION.001", "要增加的行政区划代码") +cantCode+ Msg.getLocaleMsg("BSP.EXT.LOCATION.002", "已存在，请重新输入！"));
				throw exception;
			}
		}
	}	
    
    /**
     * 删除行政区划
     */
    @SuppressWarnings("unchecked")
	public void removeCant(){
        String[] ids=(String[])getParameter("ids");
        dao.batchDelete(ids);
    }
    
    /**
     * 查询国家的引用情况
     */
    @SuppressWarnings("unchecked")
	public void referencedCountry(){
        String[] ids=(String[])getParameter("ids");
        Map map=dao.referencedCountry(ids);
        // A null map means nothing to report and errI stays unset; otherwise errI gets the ids
        // whose count is positive.
        if(map==null){
            return;
        }else{
            setReturn("errI",makeReferenced(map));
        }
    }
    
    /**
     * 查询行政区划类型的引用情况
     */
    @SuppressWarnings("unchecked")
	public void referencedCantType(){
        String[] ids=(String[])getParameter("ids");
        Map map=dao.referencedCantType(ids);
        // Same null handling and errI reply as referencedCountry, using the counts from
        // referencedCantType.
        if(map==null){
            return;
        }else{
            setReturn("errI",makeReferenced(map));
        }
    }
    
    /**
     * 查询上级行政区划编码的引用情况
     */
    @SuppressWarnings("unchecked")
	public void referencedSuperCode(){
        String[] ids=(String[])getParameter("ids");
        Map map=dao.referencedSupercodeCant(ids);
        // Same null handling and errI reply as referencedCountry, using the counts from
        // referencedSupercodeCant.
        if(map==null){
            return;
        }else{
            setReturn("errI",makeReferenced(map));
        }
    }
    
    /**
     * 将引用数大于0的编码拼成以逗号分隔的字符串
     * @param map
     * @return
     */
    private String makeReferenced(Map<String, Number> map) {
		// For {"11"=2, "12"=0, "13"=1} the loop appends "11," and "13,", then the trailing comma
		// is dropped, giving "11,13" in the map's key order; no positive count gives the empty
		// string, and a null count throws NullPointerException.
		StringBuilder sb=new StringBuilder();
    	Set<String> keys=map.keySet();
    	for(String key:keys){
    		if(map.get(key).intValue()>0)
    			sb.append(key).append(",");
    	}
    	if(sb.length()>0)
    		sb.deleteCharAt(sb.length()-1);
		return sb.toString();
	}
    
    /**
     * 获得选择帮助树在加载树第一节点时的行政区划根节点
     */
    public void getRootForHelp(){
    	String rootId=(String)getParameterSet().getParameter("rootId");
        // Null, empty and the literal text "null" all count as no root and become the sentinel
        // rootId.
        if(rootId==null||rootId.equals("")||rootId.equals("null")){
            rootId="rootId";
        }
        Cant cant = new Cant();
        //判断根节点是否为全国
        if (rootId.equals("rootId")){
        	cant.setCantCode("rootId");
        	cant.setCantName( Msg.getLocaleMsg("BSP.EXT.LOCATION.003", "行政区划树"));
        	cant.setShortName( Msg.getLocaleMsg("BSP.EXT.LOCATION.004", "根节点"));
        	cant.setCantType("0");
        	cant.setCountryCode("CN");
        	cant.setInuse("");
        	cant.setSuperCode("-1");
        }
        else{
        	//如果不是全国，就获得根节点
        	 cant = (Cant)dao.get(rootId);
        }
        // The bean is copied into a Record and returned to the page as rootRecord.
        Record record  = new Record();
        record.fromBean(cant);
        //返回给页面的数据结果
        setReturn("rootRecord",record);
    }
    
}
