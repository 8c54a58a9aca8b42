/*
 * Maps the same PUB_STRU_TYPE table and struType key as PubStruType and has the same column
 * fields, plus rootName, which has neither a Column nor a Rule annotation. rootName lets one bean
 * hold the root node's name next to its id. toString prints rootName right after rootId.
 */
package org.lorvalix.bsp.organization.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.Rule;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 视图组织机构树
 *
 */
@Table(tableName="PUB_STRU_TYPE",keyFields= {"struType"})
public class StruTypeView extends StatefulDatabean{
	
	@Rule("require|length{10}") @Column(name="STRU_TYPE") 
	private String struType;//类型id
	
	@Rule("require|length{60}")@Column(name="TYPE_NAME") 
	private String typeName;//类型名称
	
	@Rule("require|length{30}")@Column(name="ROOT_ID") 
	private String rootId;//根节点
	
	@Rule("require")@Column(name="IS_DEFAULT") 
	private String isDefault;//默认标识
	
	// This is the only field here that places Column before Rule, and Java gives annotation order
	// no meaning, so the field maps the same as the others.
	@Column(name="NOTE")
	@Rule("length{250}")
	private String note;//描述
	
	@Rule("require")@Column(name="IN_USE") 
	private String inUse;//使用状态
	//逻辑字段
	private String rootName;//根节点名称

	public String getStruType() {
		return struType;
	}
	public void setStruType(String struType) {
		this.struType = struType;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public String getRootId() {
		return rootId;
	}
	public void setRootId(String rootId) {
		this.rootId = rootId;
	}
	public String getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getInUse() {
		return inUse;
	}
	public void setInUse(String inUse) {
		this.inUse = inUse;
	}
	

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(" [ ");
		buffer.append("struType=" + struType);
		buffer.append(", typeName=" + typeName);
		buffer.append(", rootId=" + rootId);
		buffer.append(", rootName=" + rootName);
		buffer.append(", isDefault=" + isDefault);
		buffer.append(", inUse=" + inUse);
		buffer.append(", note=" + note);
		buffer.append("]");
		return buffer.toString();
	}
	// Only setRootName assigns rootName in this class, so it stays null until that setter is
	// called.
	public String getRootName() {
		return rootName;
	}
	public void setRootName(String rootName) {
		this.rootName = rootName;
	}
	
}
