/*
 * A plain holder for one employee node of the organization export. It has no persistence
 * annotations. Besides names, it carries the codes of the employee's unit, department and parent
 * organ. posts is the only field given a value at construction, so every other field is null until
 * set.
 */
package org.lorvalix.bsp.organization.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织导出的人员节点，由 EmployeeSerializer 序列化。posts 一开始就是空列表，其元素是岗位 Map
 * （postCodeId、postName、postDeptCode、postCorpCode）。
 */
public class EmployeeJson
{
	private String organCode;
	private String organName;
	private String shortName;
	// 所属单位编码
	private String corpCode;
	// 所属部门编码
	private String deptCode;
	// 上级组织编码
	private String parentCode;
	// 所任岗位
	private List posts = new ArrayList();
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
	public String getCorpCode()
	{
		return corpCode;
	}
	public void setCorpCode(String corpCode)
	{
		this.corpCode = corpCode;
	}
	public String getDeptCode()
	{
		return deptCode;
	}
	public void setDeptCode(String deptCode)
	{
		this.deptCode = deptCode;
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
	 * Returns the live list, not a copy, so posts are added by appending straight onto it.
	 */
	public List getPosts()
	{
		return posts;
	}
	/**
	 * Replaces the list outright. Passing null makes getPosts return null. The raw List type lets
	 * any element type in.
	 */
	public void setPosts(List posts)
	{
		this.posts = posts;
	}
}
