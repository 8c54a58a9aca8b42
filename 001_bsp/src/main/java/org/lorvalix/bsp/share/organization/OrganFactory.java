/*
 * Selects the organization provider at class initialization from BspConstants.bspShareAdapter,
 * matched ignoring case. BSP3 and bsp5 each name a ScaComponentFactory component, agent asks
 * ServiceFactory for bspOrganProvider, and any other value leaves the provider null. StruView
 * reaches this factory for its superior-organization lookups.
 */
package org.lorvalix.bsp.share.organization;

import com.inspur.hsf.config.ServiceFactory;

import org.lorvalix.bsp.share.organization.provider.IOrganProvider;
import org.lorvalix.bsp.share.organization.provider.IOrganReceiver;
import org.lorvalix.bsp.util.BspConstants;
import org.lorvalix.sca.ScaComponentFactory;

public class OrganFactory {
    private static IOrganProvider organProvider;
    private static IOrganReceiver organReceiver;
    static{
        if("BSP3".equalsIgnoreCase(BspConstants.bspShareAdapter)){
            organProvider = (IOrganProvider)ScaComponentFactory.getService(IOrganProvider.class, 
                    "bsp3OrganProvider/bsp3OrganProvider");
        }else if("bsp5".equalsIgnoreCase(BspConstants.bspShareAdapter)){
            organProvider = (IOrganProvider)ScaComponentFactory.getService(IOrganProvider.class, 
                    "OrganProvider.OrganProvider");
        }else if("agent".equalsIgnoreCase(BspConstants.bspShareAdapter)){
        	organProvider = (IOrganProvider)ServiceFactory.getService("bspOrganProvider");
        }
    }
    /**
     * Returns the instance fixed at class load; every caller shares it.
     */
    public static IOrganProvider getIOrganProvider(){
        return organProvider;
    }
    public static IOrganReceiver getIOrganReceiver(){
        return organReceiver;
    }
}
