/*
 * A plain holder for one unit node of the organization export tree. It has no persistence
 * annotations. Nodes nest to any depth through the childs list, and parentCode names the unit
 * above.
 */
package org.lorvalix.bsp.organization.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织导出的单位节点，由 OrganSerializer 序列化。childs 一开始就是空列表，其元素是下级的
 * OrganJson。
 */
public class OrganJson
{
	private String organCode;
	private String organName;
	private String organType;
	private String shortName;
	// 上级单位编码
	private String parentCode;
	// 下级单位
	private List childs = new ArrayList();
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
	public String getOrganType()
	{
		return organType;
	}
	public void setOrganType(String organType)
	{
		this.organType = organType;
	}
	public String getShortName()
	{
		return shortName;
	}
	public void setShortName(String shortName)
	{
		this.shortName = shortName;
	}
	public String getParentCode()
	{
		return parentCode;
	}
	public void setParentCode(String parentCode)
	{
		this.parentCode = parentCode;
	}
	/**
	 * Returns the live list, not a copy, so child nodes are attached by appending to it.
	 */
	public List getChilds()
	{
		return childs;
	}
	/**
	 * Replaces the list outright. Passing null makes getChilds return null. The raw List type lets
	 * any element type in.
	 */
	public void setChilds(List childs)
	{
		this.childs = childs;
	}
}
