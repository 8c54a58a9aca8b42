/*
 * One organization unit of PUB_ORGAN. organId is the key, and organCode is a separate business
 * code. organType tells units, departments, posts and employees apart by its first character. All
 * six fields are strings, including the in-use flag.
 */
package org.lorvalix.bsp.organization.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 组织单元Databean。Bean for PUB_ORGAN, keyed by organId; deleting an organ only sets IN_USE to
 * "0".
 */
@Table(tableName = "PUB_ORGAN", keyFields = { "organId" })
public class Organ extends StatefulDatabean
{
	// 组织ID
	@Column(name = "ORGAN_ID")
	private String organId;
	// 组织编码
	@Column(name = "ORGAN_CODE")
	private String organCode;
	// 组织名称
	@Column(name = "ORGAN_NAME")
	private String organName;
	// 简称
	@Column(name = "SHORT_NAME")
	private String shortName;
	// 组织类型，首位：1法人，2部门，6岗位，8人员
	@Column(name = "ORGAN_TYPE")
	private String organType;
	// 是否在用，"1"在用，"0"停用
	@Column(name = "IN_USE")
	private String inUse;
	// The export beans OrganJson and EmployeeJson carry organCode, not this id. Matching an export
	// node back to a row therefore goes through the code.
	public String getOrganId()
	{
		return organId;
	}
	public void setOrganId(String organId)
	{
		this.organId = organId;
	}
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
	// Only the first character is described as the kind, so longer values must be tested by their
	// leading character rather than by equality with a single digit.
	public String getOrganType()
	{
		return organType;
	}
	public void setOrganType(String organType)
	{
		this.organType = organType;
	}
	// getInUse with a capital U gives the bean property inUse, unlike inuse in Cant and Country.
	public String getInUse()
	{
		return inUse;
	}
	public void setInUse(String inUse)
	{
		this.inUse = inUse;
	}
}
