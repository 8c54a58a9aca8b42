/*
 * Query bean joining a PUB_STRU tree node to its PUB_ORGAN row through the relation on ORGAN_ID.
 * The four organ fields name PUB_ORGAN as their foreign table, so their values come from the
 * joined organ rather than from PUB_STRU. Within the tree, parentId points to the node above,
 * struLevel gives the depth, and struOrder ranks siblings. struPath holds the unit path. The
 * node's own IN_USE column is mapped as inUseStru, which keeps it apart from the organ's flag.
 */
package org.lorvalix.bsp.organization.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 组织结构视图Databean，只用于查询。PUB_STRU 的结构节点连同 PUB_ORGAN 的组织信息，列与
 * share.organization.bean.StruView 相同；组织列经 ORGAN_ID 关联取自 PUB_ORGAN。
 */
@Table(tableName = "PUB_STRU", keyFields = { "struId" }, relations = { "PUB_ORGAN.ORGAN_ID=PUB_STRU.ORGAN_ID" })
public class StruV extends StatefulDatabean
{
	// 结构ID
	@Column(name = "STRU_ID")
	private String struId;
	// 组织ID
	@Column(name = "ORGAN_ID")
	private String organId;
	// 结构类型
	@Column(name = "STRU_TYPE")
	private String struType;
	// 父ID
	@Column(name = "PARENT_ID")
	private String parentId;
	// 结构层次
	@Column(name = "STRU_LEVEL")
	private int struLevel;
	// 组织单元路径
	@Column(name = "STRU_PATH")
	private String struPath;
	// 同级间排列次序
	@Column(name = "STRU_ORDER")
	private int struOrder;
	// 是否叶子节点
	@Column(name = "IS_LEAF")
	private String isLeaf;
	// 结构节点是否在用
	@Column(name = "IN_USE")
	private String inUseStru;
	// 组织编码
	@Column(name = "ORGAN_CODE", foreignTable = "PUB_ORGAN", reference = true)
	private String organCode;
	// 组织名称
	@Column(name = "ORGAN_NAME", foreignTable = "PUB_ORGAN", reference = true)
	private String organName;
	// 简称
	@Column(name = "SHORT_NAME", foreignTable = "PUB_ORGAN", reference = true)
	private String shortName;
	// 组织类型
	@Column(name = "ORGAN_TYPE", foreignTable = "PUB_ORGAN", reference = true)
	private String organType;
	public String getStruId()
	{
		return struId;
	}
	public void setStruId(String struId)
	{
		this.struId = struId;
	}
	// This is the PUB_STRU column that the relation matches against PUB_ORGAN.ORGAN_ID.
	public String getOrganId()
	{
		return organId;
	}
	public void setOrganId(String organId)
	{
		this.organId = organId;
	}
	public String getStruType()
	{
		return struType;
	}
	public void setStruType(String struType)
	{
		this.struType = struType;
	}
	// Siblings share a parentId and are ordered among themselves by struOrder.
	public String getParentId()
	{
		return parentId;
	}
	public void setParentId(String parentId)
	{
		this.parentId = parentId;
	}
	// struLevel is a primitive int, so a bean that was never loaded or set reports 0, not null.
	public int getStruLevel()
	{
		return struLevel;
	}
	public void setStruLevel(int struLevel)
	{
		this.struLevel = struLevel;
	}
	public String getStruPath()
	{
		return struPath;
	}
	public void setStruPath(String struPath)
	{
		this.struPath = struPath;
	}
	// Also a primitive int, so an unset order reads as 0 and sorts before any positive order.
	public int getStruOrder()
	{
		return struOrder;
	}
	public void setStruOrder(int struOrder)
	{
		this.struOrder = struOrder;
	}
	// The leaf flag is text, not a boolean, so checks compare string values.
	public String getIsLeaf()
	{
		return isLeaf;
	}
	public void setIsLeaf(String isLeaf)
	{
		this.isLeaf = isLeaf;
	}
	// The property is inUseStru, not inUse, so copying values by property name between StruV and
	// Organ will not carry this flag across.
	public String getInUseStru()
	{
		return inUseStru;
	}
	public void setInUseStru(String inUseStru)
	{
		this.inUseStru = inUseStru;
	}
	// Code, names and type all come from the joined PUB_ORGAN row, so two nodes with the same
	// ORGAN_ID show identical values here.
	public String getOrganCode()
	{
		return organCode;
	}
	public void setOrganCode(String organCode)
	{
		this.organCode = organCode;
	}
	public String getOrganName()
	{
		return organName;
	}
	public void setOrganName(String organName)
	{
		this.organName = organName;
	}
	public String getShortName()
	{
		return shortName;
	}
	public void setShortName(String shortName)
	{
		this.shortName = shortName;
	}
	public String getOrganType()
	{
		return organType;
	}
	public void setOrganType(String organType)
	{
		this.organType = organType;
	}
}
