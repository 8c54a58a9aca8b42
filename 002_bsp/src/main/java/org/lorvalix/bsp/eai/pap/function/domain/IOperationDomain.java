package org.lorvalix.bsp.eai.pap.function.domain;

import java.util.List;

import org.lorvalix.bsp.eai.pap.function.data.Operation;
import org.lorvalix.bsp.eai.pap.function.data.Url;
import org.lorvalix.sca.transaction.Trans;

/**
 * 资源-操作相关服务接口定义
 * 
 */
public interface IOperationDomain {

    /**
     * 根据操作编码删除服务操作数据
     * 
     * @param operationCode
     *            操作编码
     */
    @Trans
    public void delete(String operationCode);

    /**
     * 更新操作数据并同步到菜单机构树上
     * 
     * @param operation
     *            更新的操作数据
     * @param urlList
     *            URL列表
     * @param menuId
     *            菜单编号
     * @param functionCode
     *            所属功能编码
     */
    @Trans
    public void updateWithMenu(Operation operation, List<Url> urlList, String menuId, String functionCode);

    /**
     * 删除操作同时删除菜单机构树上的操作
     * 
     * @param operationCode
     *            操作编码
     */
    @Trans
    public void deleteWithMenu(String operationCode);

    /**
     * 添加操作
     * 
     * @param operation
     *            要添加的操作数据
     * @param urlList
     *            URL列表
     * @param functionCode
     *            所属功能编码
     * 
     */
    @Trans
    public void addOperation(Operation operation, List<Url> urlList, String functionCode);

    /**
     * 将操作数据同步到菜单机构树上
     * 
     * @param operation
     *            添加操作数据
     * @param urlList
     *            URL列表
     * @param functionCode
     *            所属功能编码
     */
    @Trans
    public void addWithMenu(Operation operation, List<Url> urlList, String functionCode);

    /**
     * 更新操作数据
     * 
     * @param operation
     *            更新的操作数据
     * @param urlList
     *            URL列表
     * @param oldFunctionCode
     *            原所属功能编码
     */
    @Trans
    public void update(Operation operation, List<Url> urlList, String oldFunctionCode);
    
    /**
     * Moves an operation from oldFunctionCode to the function set on the operation, and updates
     * the menu tree to match.
     */
    @Trans
    public void moveOpeartionWithMenu(Operation operation, String oldFunctionCode);

    /**
     * 操作排序
     * 
     * @param operations
     *            排序的功能操作
     */
    public void sort(Operation[] operations);

    /**
     * 获得下级功能操作个数
     * 
     * @param operationCode
     *            功能操作代码
     * @return int 下级功能操作个数
     */
    public int getSubOrdinateCount(String operationCode);

    /**
     * 修改subordinate目录信息
     * @param oldFunctionCode 原功能编码
     * @param newFunctionCode 修改后功能编码
     */
    public void alterPath(String oldFunctionCode, String newFunctionCode);

    public void addOperationDispatcher(IOperationDispatcher operationDispatcher);
}
