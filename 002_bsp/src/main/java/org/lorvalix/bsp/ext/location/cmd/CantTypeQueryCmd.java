/*
 * Returns the in-use administrative division types through CantTypeDao.
 */
package org.lorvalix.bsp.ext.location.cmd;

import org.lorvalix.bsp.ext.location.dao.ICantTypeDao;
import org.lorvalix.bsp.ext.location.dao.impl.CantTypeDao;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

/**
 * 行政区划类型。
 */

public class CantTypeQueryCmd extends BaseQueryCommand {

    private ICantTypeDao dao=(ICantTypeDao)DaoFactory.getDao(CantTypeDao.class);
    
    /**
     * 行政区划类型查询
     */
    public DataSet execute(){
        DataSet ds=null;
        // A fresh ParameterSet is built instead of reading the request's, so filters sent by the
        // page are ignored and only the in-use condition applies.
        ParameterSet ps=new ParameterSet();
        ps.setParameter("IN_USE@=","1");//只查询在用的行政区划类型，即在数据库中inuse为1
        ds=dao.query(ps);	
        return ds;	
    }
}
