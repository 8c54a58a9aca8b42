/*
 * Ajax commands for administrative division types: saving converts each submitted Record to a
 * CantType bean and hands the whole list to CantTypeDao.save, removal passes the id array to
 * batchDelete, and the reference check replies with an empty JSON array every time.
 */
package org.lorvalix.bsp.ext.location.cmd;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.bsp.ext.location.dao.ICantTypeDao;
import org.lorvalix.bsp.ext.location.dao.impl.CantTypeDao;
import org.lorvalix.bsp.ext.location.data.CantType;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;

/**
 * 行政区划类型。
 */

public class CantTypeCmd extends BaseAjaxCommand {

    private ICantTypeDao dao=(ICantTypeDao)DaoFactory.getDao(CantTypeDao.class);
    
    /**
     * 检查是否被引用
     */
    public void checkReferenced(){
        String[] ids=(String[])getParameter("ids");
        String jsonResult = "[]";
        setReturn("errI", jsonResult);
        return;
    }
    
    /**
     * 保存行政区划类型
     */
    @SuppressWarnings({ "unchecked", "unchecked" })
	public void saveCantType(){
        Record[] rcds=(Record[])getParameter("rcds");
        List cantTypes=new ArrayList();
        // rcds must not be null; unlike CantCmd.saveCant, no state or duplicate-code check happens
        // before saving.
        for(Record r:rcds){
            cantTypes.add(r.toBean(CantType.class));
        }
        dao.save(cantTypes);//将记录保存到数据库
    }
    
    /**
     * 删除行政区划类型
     */
    @SuppressWarnings("unchecked")
	public void removeCantType(){
        String[] ids=(String[])getParameter("ids");
        dao.batchDelete(ids);//以数组的形式批量删除
    }
}
