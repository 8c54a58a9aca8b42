package org.lorvalix.bsp.organization.domain;

import java.util.EventListener;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.share.organization.bean.OrganType;
import org.lorvalix.bsp.share.organization.bean.StruView;

/**
 * 
 * 机构监听器
 * 为外部程序提供维护同组织结构同步的信息的手段,比如同步IMS的用户信息,权限模型的用户信息.
 * 外部程序model层提供了对应的监听器的实现.
 * 
 */

public interface OrganListener extends EventListener {

	/**
	 * 删除机构时触发该方法
	 * @param organStruView 机构成员视图
	 * @param appendParam 附加参数Map
	 * @return String 成功:null; 失败:返回内容为已经在该删除的方法中处理过的机构ID.
	 */
	public String delete(StruView organStruView, Map appendParam);
	
	/**
	 * 修改机构时触发该方法
	 * @param organStruView 机构成员视图
	 * @param appendParam 附加参数Map
	 * @return String 成功:null; 失败:返回内容为已经在该修改的方法中处理过的机构ID.
	 */
	public String update(StruView organStruView, Map appendParam);
	
	/**
	 * 添加机构时触发该方法
	 * @param organStruView 机构成员视图
	 * @param appendParam 附加参数Map
	 * @return String 成功:null; 失败:返回内容为已经在该添加的方法中处理过的机构ID.
	 */
	public String add(StruView organStruView, Map appendParam);
	
	/**
	 * 移动机构时触发该方法
	 * @param organID 移动目标结构视角业务实体
	 * @param struID 移动目标结构视角
	 * @param organCode 
	 * @param organShortName 
	 * @param organTypeID 
	 * @param parentID 
	 * @param parentCode 
	 * @param parentShortName 
	 * @return String 成功:null; 失败:返回内容为已经在该移动的方法中处理过的机构ID.
	 */
	public String change
	(String organID,String struID,String organCode,String organShortName,
			String organTypeID,String parentID,String parentCode,
			String parentShortName);
	
	/**
	 * 合并机构时触发该方法
	 * 
	 * struView视角结构合并到views集合内各机构视角里边，而且struView真正合并到的结构是srcType机构类型在views集合中contains中的targetType机构类型机构视角里边
	 * @param views 被合并的机构所在位置的列表
	 * @param struView 会合并的视角
	 * @param srcType 被合并的机构的机构类型
	 * @param targetType 被合并的机构到达的位置的机构类型
	 */
	public void updateCropAndDept(List<StruView> views,StruView struView, OrganType srcType, OrganType targetType);
	
}
