/*
 * One link from a structure node, stored as a row of PUB_STRU_EXT. Each row points from a source
 * organ to a target organ, and type tells what kind of link it is. id alone is the key, and
 * struId, srcId and targetId are ordinary columns, so several rows may name the same node.
 * targetName is transient and is never written back.
 */
package org.lorvalix.bsp.organization.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.dao.Transient;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 组织结构扩展Databean。Bean for PUB_STRU_EXT, keyed by id: links a structure node to its
 * department ("00"), unit ("01") or principal post ("02").
 */
@Table(tableName = "PUB_STRU_EXT", keyFields = { "id" })
public class StruExt extends StatefulDatabean
{
	// 主键
	@Column(name = "ID")
	private String id;
	// 扩展类型："00"部门，"01"单位，"02"负责人岗位
	@Column(name = "TYPE")
	private String type;
	// 源组织ID
	@Column(name = "SRC_ID")
	private String srcId;
	// 目标组织ID
	@Column(name = "TARGET_ID")
	private String targetId;
	// 结构类型
	@Column(name = "STRU_TYPE")
	private String struType;
	// 所属结构节点ID
	@Column(name = "STRU_ID")
	private String struId;
	// 目标组织名称，只由查询带出（ORGAN_NAME AS TARGET_NAME），不是PUB_STRU_EXT的列
	@Transient
	private String targetName;
	// The only key field, so a new link needs its own id before it is saved.
	public String getId()
	{
		return id;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	// The type codes are two-character strings, so compare them with equals on the text: "01" and
	// "1" are different values.
	public String getType()
	{
		return type;
	}
	public void setType(String type)
	{
		this.type = type;
	}
	public String getSrcId()
	{
		return srcId;
	}
	public void setSrcId(String srcId)
	{
		this.srcId = srcId;
	}
	public String getTargetId()
	{
		return targetId;
	}
	public void setTargetId(String targetId)
	{
		this.targetId = targetId;
	}
	public String getStruType()
	{
		return struType;
	}
	public void setStruType(String struType)
	{
		this.struType = struType;
	}
	public String getStruId()
	{
		return struId;
	}
	public void setStruId(String struId)
	{
		this.struId = struId;
	}
	public String getTargetName()
	{
		return targetName;
	}
	public void setTargetName(String targetName)
	{
		this.targetName = targetName;
	}
}
