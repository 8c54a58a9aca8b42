/*
 * Picks the dictionary provider once, when the class is initialized, from the adapter setting in
 * BspConstants, and hands that same instance to every caller of getDictProvider.
 */
package org.lorvalix.bsp.share.dict;

import com.inspur.hsf.config.ServiceFactory;

import org.lorvalix.bsp.share.dict.provider.IDictProvider;
import org.lorvalix.bsp.util.BspConstants;
import org.lorvalix.sca.ScaComponentFactory;

public class DictionaryFactory {
    private static IDictProvider dictProvider = null;
    static{
        String flag = BspConstants.bspShareAdapter;
        // The setting is compared ignoring case; any value other than bsp5 or agent leaves the
        // provider null.
        if("bsp5".equalsIgnoreCase(flag)){
            dictProvider = (IDictProvider)ScaComponentFactory.getService(IDictProvider.class, 
                    "dictProvider/dictProvider");
        }else if("agent".equalsIgnoreCase(flag)){
            dictProvider = (IDictProvider)ServiceFactory.getService("bspDictProvider");
        }
    }
    public static IDictProvider getDictProvider(){
        return dictProvider;
    }
}
