/*
 * Fetches the menu provider once when the class initializes, selecting it by the case-insensitive
 * adapter setting, and returns that one instance from getMenuProvider.
 */
package org.lorvalix.bsp.share.menu;

import com.inspur.hsf.config.ServiceFactory;

import org.lorvalix.bsp.share.menu.provider.IMenuProvider;
import org.lorvalix.bsp.util.BspConstants;
import org.lorvalix.sca.ScaComponentFactory;

public class MenuFactory {
    private static IMenuProvider menuProvider;
    static{
        // bsp5 uses ScaComponentFactory and agent uses ServiceFactory; any other setting leaves
        // the provider null.
        if("bsp5".equalsIgnoreCase(BspConstants.bspShareAdapter)){
            menuProvider = (IMenuProvider)ScaComponentFactory.getService(IMenuProvider.class, 
                    "MenuProvider/MenuProvider");
        }else if("agent".equalsIgnoreCase(BspConstants.bspShareAdapter)){
        	menuProvider = (IMenuProvider)ServiceFactory.getService("bspMenuProvider");
        }
    }
    public static IMenuProvider getMenuProvider(){
        return menuProvider;
    }
}
