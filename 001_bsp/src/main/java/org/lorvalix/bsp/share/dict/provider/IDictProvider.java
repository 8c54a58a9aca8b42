package org.lorvalix.bsp.share.dict.provider;

import java.util.List;

import org.lorvalix.bsp.share.dict.bean.Dict;
import org.lorvalix.bsp.share.dict.bean.DictItem;

/**
 * Source of dictionary definitions and their items. The implementation is chosen by
 * DictionaryFactory.
 */
public interface IDictProvider{
	
    /**
     * 通过字典编号获取字典底下所有的二级编码,有父子关系
     * @param dictCode 字典编号
     * @return
     */
    public List<DictItem> getAllDictItems(String dictCode);

    /**
     * 根据字典的parentItemCode获取下级字典信息
     * @param dictCode 字典编码
     * @param parentItemCode 上级二级编码
     * @return
     */
    public List<DictItem> getDictItems(String dictCode, String parentItemCode);
    
    /**
     * queryAllDictItemByDictCode
     * @param dictCode
     * @return
     */
    public List<DictItem> queryAllDictItemByDictCode(String dictCode);

    /**
     * getAllDicts
     * @return
     */
    public List<Dict> getAllDicts();

    
}
