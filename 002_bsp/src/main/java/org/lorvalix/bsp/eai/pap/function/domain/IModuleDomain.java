package org.lorvalix.bsp.eai.pap.function.domain;

import org.lorvalix.bsp.eai.pap.function.data.Module;
import org.lorvalix.sca.transaction.Trans;

/**
 * 该接口提供管理组件对外的服务
 * 
 */
public interface IModuleDomain {

    /**
     * 增加管理组件同时增加组织机构
     * 
     * @param module
     *            增加的管理组件
     * @param menuId
     *            菜单编号
     */
    @Trans
    public void addWithMenu(Module module, String menuId);

    /**
     * 更新组件同时更新组织机构
     * 
     * @param module
     *            更改的管理组件对象
     */
    @Trans
    public void updateWithMenu(Module module);

    /**
     * 删除管理组件同时删除菜单机构
     * 
     * @param moduleCode
     *            删除管理组件编码
     */
    @Trans
    public void deleteWithMenu(String moduleCode);

    /**
     * 增加管理组件
     * 
     * @param module
     *            管理组件对象
     * @param subsysCode
     *            所属应用编码
     */
    @Trans
    public void addModule(Module module, String subsysCode);

    /**
     * 修改管理组件
     * 
     * @param module
     *            较修改的管理组件
     */
    @Trans
    public void updateModule(Module module);

    /**
     * 删除管理组件
     * 
     * @param moduleCode
     *            删除的组件编码
     */
    @Trans
    public void deleteModule(String moduleCode);

    /**
     * 管理组件排序
     * 
     * @param modules
     *            排序的管理组件
     */
    @Trans
    public void sort(Module[] modules);

    /**
     * 管理组件与组织机构排序
     * 
     * @param modules
     *            排序的管理组件
     */
    @Trans
    public void sortWithMenu(Module[] modules);

    /**
     * 获得管理组件下级组件个数
     * 
     * @param moduleCode
     *            组件代码
     * @param appCode
     *            应用编码
     * @return 管理组件下级组件个数
     */
    @Trans
    public int getSubordinateCount(String moduleCode, String appCode);

    /**
     * 修改subordinate目录信息
     * @param oldModulePath 原组件路径
     * @param newModulePath 修改后组件路径
     * @param oldModulePathName 原组件树路径
     * @param newModulePathName 修改后组件树路径
     * @param moduleCode 组件编码
     * @param moduleAppCode 组件所属应用编码
     */
    public void alterPath(String oldModulePath, String newModulePath,String oldModulePathName,String newModulePathName,String moduleCode,String moduleAppCode);
    
    public void addModuleDispatcher(IModuleDispatcher moduleDispatcher);
}
