/*
 * Holds one row of PUB_STRU_RULE, keyed by ruleId, and links a source reference to a target
 * reference under a structure type. Column annotations map the fields to columns, every field
 * except ruleId carries a Rule string, and toString lists all fields in their declared order.
 */
package org.lorvalix.bsp.organization.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.Rule;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 机构关联
 */
@Table(tableName="PUB_STRU_RULE",keyFields= {"ruleId"})
public class PubStruRule extends StatefulDatabean{
	
	// Key field from keyFields, and the only field in this class without a Rule annotation.
	@Column(name="RULE_ID")
	private String ruleId;//关联id		
	
	@Rule("require|length{10}")
	@Column(name="STRU_TYPE")
	private String struType;//类型
	
	@Rule("require|length{10}")
	@Column(name="SRC_REF")
	private String srcRef;//源头
	
	// Required but given no length, whereas srcRef is limited to 10.
	@Rule("require") 
	@Column(name="TARGET_REF")
	private String targetRef;//目标
	
	@Rule("length{250}")
	@Column(name="RULE_NOTE")
	private String ruleNote;//关联描述

	public String getRuleId() {
		return ruleId;
	}
	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}
	/**
	 * @return the struType
	 */
	public String getStruType() {
		return struType;
	}
	/**
	 * @param struType the struType to set
	 */
	public void setStruType(String struType) {
		this.struType = struType;
	}
	public String getSrcRef() {
		return srcRef;
	}
	public void setSrcRef(String srcRef) {
		this.srcRef = srcRef;
	}
	public String getTargetRef() {
		return targetRef;
	}
	public void setTargetRef(String targetRef) {
		this.targetRef = targetRef;
	}
	public String getRuleNote() {
		return ruleNote;
	}
	public void setRuleNote(String ruleNote) {
		this.ruleNote = ruleNote;
	}
	

	@Override
	public String toString() {
		// Output reads " [ ruleId=..., struType=..., ..., ruleNote=...]", and string concatenation
		// prints any null field as the text null.
		StringBuffer buffer = new StringBuffer();
		buffer.append(" [ ");
		buffer.append("ruleId=" + ruleId);
		buffer.append(", struType=" + struType);
		buffer.append(", srcRef=" + srcRef);
		buffer.append(", targetRef=" + targetRef);
		buffer.append(", ruleNote=" + ruleNote);
		buffer.append("]");
		return buffer.toString();
	}
	
}
