/*
 * Maps one row of PUB_STRU_VERSION to a stateful bean with plain getters and setters, keyed by the
 * version field. The Column annotations bind each field to its column, and the Rule annotations
 * mark version, version date and end SCN as required, with end SCN also checked as a number.
 * PubStruVersionDao handles this type as its entity.
 */
package org.lorvalix.bsp.organization.dao;

import java.math.BigDecimal;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.Rule;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * The version value alone forms the key, so each version string stands for exactly one row.
 */
@Table(tableName = "PUB_STRU_VERSION", keyFields = "version")
public class PubStruVersion extends StatefulDatabean {
	
	@Rule("require")
	@Column(name = "VERSION")
	private String version;

	@Rule("require")
	@Column(name = "VERSION_DATE")
	private String versionDate;

	@Column(name = "VERSION_USER")
	private String versionUser;

	@Rule("require|number")
	@Column(name = "END_SCN")
	private BigDecimal endScn;

	@Column(name = "VERSION_NOTE")
	private String versionNote;

	/**
	 * 缺省构造函数
	 */
	public PubStruVersion() {
	}

	/**
	 * 获取组织机构结构版本号
	 * 
	 * @return 组织机构结构版本号
	 */
	public String getVersion() {
		return this.version;
	}

	/**
	 * 设置组织机构结构版本号
	 * 
	 * @param version 待设置的组织机构结构版本号
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * 获取版本生成日期
	 * 
	 * @return 版本生成日期
	 */
	public String getVersionDate() {
		return this.versionDate;
	}

	/**
	 * 设置版本生成日期
	 * 
	 * @param versionDate 待设置的版本生成日期
	 */
	public void setVersionDate(String versionDate) {
		this.versionDate = versionDate;
	}

	/**
	 * 获取版本生成人
	 * 
	 * @return 版本生成人
	 */
	public String getVersionUser() {
		return this.versionUser;
	}

	/**
	 * 设置版本生成人
	 * 
	 * @param versionUser 待设置的版本生成人
	 */
	public void setVersionUser(String versionUser) {
		this.versionUser = versionUser;
	}

	/**
	 * 获取版本生成时的当前scn
	 * 
	 * @return 版本生成时的当前scn
	 */
	public BigDecimal getEndScn() {
		return this.endScn;
	}

	/**
	 * 设置版本生成时的当前scn
	 * 
	 * @param endScn 待设置的版本生成时的当前scn
	 */
	public void setEndScn(BigDecimal endScn) {
		this.endScn = endScn;
	}

	/**
	 * 获取版本描述信息
	 * 
	 * @return 版本描述信息
	 */
	public String getVersionNote() {
		return this.versionNote;
	}

	/**
	 * 设置版本描述信息
	 * 
	 * @param versionNote 待设置的版本描述信息
	 */
	public void setVersionNote(String versionNote) {
		this.versionNote = versionNote;
	}
}
