/*
 * Holds one node of a structure tree as a row of PUB_STRU, keyed by struId. Each node ties an
 * organId to a struType and records its parentId, its level, its path, its order among siblings, a
 * leaf flag and an in-use flag. Column annotations map the fields to columns. Every String field
 * except isLeaf and inUse is marked require, and the two int fields carry a number rule. toString
 * writes every field on one bracketed line.
 */
package org.lorvalix.bsp.organization.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.Rule;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 机构结构节点信息Databean
 * 
 */
@Table(tableName = "PUB_STRU", keyFields = { "struId" })
public class Stru extends StatefulDatabean
{

	@Rule("require") @Column(name="STRU_ID") 
	private String struId;
	@Rule("require") @Column(name="ORGAN_ID") 
	private String organId;
	@Rule("require") @Column(name="STRU_TYPE") 
	private String struType;
	@Rule("require") @Column(name="PARENT_ID") 
	private String parentId;
	// struLevel and struOrder are primitive ints, so a bean whose setters were never called holds
	// 0 rather than null.
	@Rule("number") @Column(name = "STRU_LEVEL")
	private int struLevel;
	@Rule("require") @Column(name = "STRU_PATH")
	private String struPath;
	@Rule("number") @Column(name = "STRU_ORDER")
	private int struOrder;
	// isLeaf and inUse have a Column annotation but no Rule.
	@Column(name = "IS_LEAF")
	private String isLeaf;
	@Column(name = "IN_USE")
	private String inUse;
	public String getStruId()
	{
		return struId;
	}
	public void setStruId(String struId)
	{
		this.struId = struId;
	}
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
	public String getParentId()
	{
		return parentId;
	}
	public void setParentId(String parentId)
	{
		this.parentId = parentId;
	}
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
	public int getStruOrder()
	{
		return struOrder;
	}
	public void setStruOrder(int struOrder)
	{
		this.struOrder = struOrder;
	}
	public String getIsLeaf()
	{
		return isLeaf;
	}
	public void setIsLeaf(String isLeaf)
	{
		this.isLeaf = isLeaf;
	}
	public String getInUse()
	{
		return inUse;
	}
	public void setInUse(String inUse)
	{
		this.inUse = inUse;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// The int fields are joined as decimal text, so a level that was never set prints as
		// struLevel=0.
		StringBuffer buffer = new StringBuffer();
		buffer.append(" [ ");
		buffer.append("struId=" + struId);
		buffer.append(", organId=" + organId);
		buffer.append(", struType=" + struType);
		buffer.append(", parentId=" + parentId);
		buffer.append(", struLevel=" + struLevel);
		buffer.append(", struPath=" + struPath);
		buffer.append(", struOrder=" + struOrder);
		buffer.append(", isLeaf=" + isLeaf);
		buffer.append(", inUse=" + inUse);
		buffer.append("]");
		return buffer.toString();
	}
	
}
