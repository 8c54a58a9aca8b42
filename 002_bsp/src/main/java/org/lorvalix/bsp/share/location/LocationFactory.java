package org.lorvalix.bsp.share.location;

import java.util.List;

import org.lorvalix.bsp.ext.location.domain.ILocation;
import org.lorvalix.bsp.share.location.bean.CantView;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 提供外部获取LocationDomain接口
 * 
 * 
 */
public class LocationFactory {

    private static ILocation locationDomain = null;
    static {
        locationDomain = (ILocation) ScaComponentFactory.getService(ILocation.class,
                "LocationDomain/LocationDomain");
    }

    /**
     * 根据节点编码获取节点信息
     * 
     * @param cantCode
     *            节点编码
     * 
     * @return CantView 节点信息
     */
    public static CantView getCantByCantCode(String cantCode) {
        return locationDomain.getCantByCantCode(cantCode);
    }

    /**
     * 根据节点编码获取该节点的上级节点
     * 
     * @param cantCode
     *            节点编码
     * @param cantType
     *            要获取的节点类型
     * 
     * @return CantView 上级节点信息
     */
    public static CantView getUpperCantByCantCodeAndCantType(String cantCode, String cantType) {
        return locationDomain.getUpperCantByCantCodeAndCantType(cantCode, cantType);
    }

    /**
     * 获取该节点下的所有下级节点，或仅仅是直接下级节点
     * 
     * @param CantCode
     *            节点需要要获取下级节点的节点编码
     * 
     * @param isFull
     *            是否是获取所有下级节点，true:获取所有下级，false:仅仅是获取直接下级
     * 
     * @return CantView 下级节点信息
     */
    public static List<CantView> getUnderlingCantByCantCode(String CantCode, boolean isFull) {
        return locationDomain.getUnderlingCantByCantCode(CantCode, isFull);
    }
}
