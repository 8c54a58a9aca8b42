/*
 * Holds one organization provider and one receiver as static components, chosen once at class
 * initialization. The two getters hand the same instances to every caller.
 */
package org.lorvalix.bsp.share.organization;

import org.lorvalix.bsp.share.organization.provider.IOrganProvider;
import org.lorvalix.bsp.share.organization.provider.IOrganReceiver;
import org.lorvalix.bsp.util.BspConstants;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * oRGAN工厂
 * 
 * 
 */
public class OrganFactory {

	/**
	 * 组织机构构件的提供接口，对外提供所有的组织机构杂务操作接口
	 */
    private static IOrganProvider organProvider = null;
    /**
     * 组织机构构件的接收接口，接收外部导入的组织机构资料
     */
    private static IOrganReceiver organReceiver = null;
	static {
	    // Because the constant is compared first, a null bspShareAdapter falls to the else branch.
	    // Only "BSP3", in any letter case, selects the local bsp3OrganProvider; any other value
	    // uses an optional remote service over a ws binding.
	    if("BSP3".equalsIgnoreCase(BspConstants.bspShareAdapter)){
    		//对接BSP3.x版本
    		organProvider = (IOrganProvider) ScaComponentFactory
        		.getService(IOrganProvider.class,"bsp3OrganProvider/bsp3OrganProvider");
    		
    	}else{
    		//组件引用
    		organProvider = (IOrganProvider) ScaComponentFactory
            .getOptRemoteService(IOrganProvider.class, "LSRR:OrganProvider.OrganProvider","binding.ws");
    	}
        // The receiver is looked up the same way whichever provider branch ran.
        organReceiver = (IOrganReceiver) ScaComponentFactory
                .getService(IOrganReceiver.class, "OrganReceive/OrganReceive");
    }

    /**
     * 提供外部取得IOrganProvider的途径
     * 
     * @return organProvider IOrganProvider
     */
    public static IOrganProvider getIOrganProvider() {
        return organProvider;
    }
    
    /**
     * 提供外部取得IOrganReceiver的途径
     * 
     * @return
     */
    public static IOrganReceiver getIOrganReceiver(){
        return organReceiver;
    }
}
