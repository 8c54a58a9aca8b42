/*
 * Bean for one row of PUB_ORGAN_PARMS, a named parameter value attached to an organization. The
 * pair organId and parmsName is the mapped key. The @Rule strings make the first three columns
 * required and cap their lengths at 30, 30 and 250, while note is optional.
 */
package org.lorvalix.bsp.share.organization.bean;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.Rule;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * Class PubOrganParms组织机构参数
 * 
 *
 */
@Table(tableName="PUB_ORGAN_PARMS",keyFields={"organId","parmsName"})
public class PubOrganParms extends StatefulDatabean {

	/**
	 * 组织机构ID
	 */
	@Rule("require|length{30}")
	@Column(name = "ORGAN_ID")
	private String organId;
	
	/**
	 * 参数名称
	 */
	@Rule("require|length{30}")
	@Column(name = "PARMS_NAME")
	private String parmsName;
	
	/**
	 * 参数值
	 */
	@Rule("require|length{250}")
	@Column(name = "PARMS_VALUE")
	private String parmsValue;
	
	/**
	 * 参数说明
	 */
    @Column(name = "NOTE")
	private String note;
	
	public String getOrganId() {
		return organId;
	}
	public void setOrganId(String organId) {
		this.organId = organId;
	}
	public String getParmsName() {
		return parmsName;
	}
	public void setParmsName(String parmsName) {
		this.parmsName = parmsName;
	}
	public String getParmsValue() {
		return parmsValue;
	}
	public void setParmsValue(String parmsValue) {
		this.parmsValue = parmsValue;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	
	// Produces " [ organId=..., parmsName=..., parmsValue=..., note=...]"; unset fields print as
	// null.
	public String toString(){
		StringBuffer str = new StringBuffer();
		str.append(" [ ");
		str.append("organId=" + organId);
		str.append(", parmsName=" + parmsName);
		str.append(", parmsValue=" + parmsValue);
		str.append(", note=" + note);
		str.append("]");
		
		return str.toString();
	}
}
