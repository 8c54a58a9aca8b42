/*
 * Chooses the ID provider once, at class initialization: ScaComponentFactory for bsp5 and the
 * ServiceFactory name bspIdProvider for agent, both compared without regard to case.
 */
package org.lorvalix.bsp.share.id;

import com.inspur.hsf.config.ServiceFactory;

import org.lorvalix.bsp.share.id.provider.IIdProvider;
import org.lorvalix.bsp.util.BspConstants;
import org.lorvalix.sca.ScaComponentFactory;

public class IdFactory {
    private static IIdProvider idProvider;
    static{
        String flag = BspConstants.bspShareAdapter;
        if("bsp5".equalsIgnoreCase(flag)){
            idProvider = (IIdProvider)ScaComponentFactory.getService(IIdProvider.class, 
                    "IdProvider/IdProvider");
        }else if("agent".equalsIgnoreCase(flag)){
            idProvider = (IIdProvider)ServiceFactory.getService("bspIdProvider");
        }
    }
    /**
     * Shared by all callers; null when the adapter setting is neither value.
     */
    public static IIdProvider getIdProvider(){
        return idProvider;
    }
}
