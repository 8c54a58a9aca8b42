/*
 * Looks up the security provider and the user receiver once, in a static initializer when the
 * class loads, and hands out those same instances through two static getters. The adapter setting
 * only chooses how the provider is found; the user receiver lookup is the same either way.
 */
package org.lorvalix.bsp.share.permit.security;

import org.lorvalix.bsp.share.permit.security.provider.ISecurityProvider;
import org.lorvalix.bsp.share.permit.security.provider.IUserReceiver;
import org.lorvalix.bsp.util.BspConstants;
import org.lorvalix.sca.ScaComponentFactory;

/** 安全Service工厂，获取所有的接口实例 
 * @see ISecurityProvider
 * @see IUserReceiver*/
public class SecurityFactory {

    /** 安全远程接口 */
    private static ISecurityProvider securityProvider;
    /** 用户接口 */
    private static IUserReceiver userReceiver;
    static{
        // Case is ignored, so "bsp3" also picks the local component; any other value, null
        // included, takes the remote branch.
        if("BSP3".equalsIgnoreCase(BspConstants.bspShareAdapter)){
            securityProvider = (ISecurityProvider) ScaComponentFactory
                    .getService(ISecurityProvider.class,
                            "bsp3SecurityProvider/bsp3SecurityProvider");
        }else{
            securityProvider = (ISecurityProvider)ScaComponentFactory.getOptRemoteService(ISecurityProvider.class, "LSRR:securityProvider.securityProvider", "binding.ws");
        }
      
        userReceiver=(IUserReceiver) ScaComponentFactory
         .getService(IUserReceiver.class,
                 "userReceiver/userReceiver");
    }

    /** 获取安全机制提供接口。
     *
     * @return ISecurityProvider
     */
    public static ISecurityProvider getISecurityProvider() {
        // Returns whatever the class-load lookup produced, with no fresh lookup per call.
        return securityProvider;
    }
    
    /**获取用户接受对象
     *
     *
     * @return IUserReceiver
     */
    public static IUserReceiver getIUserReceiver() {
        return userReceiver;
    }

}
