/*
 * Maps one row of the PUB_STRU_TYPE table, a kind of organization tree identified by struType,
 * onto a stateful databean whose fields carry column names and validation rule strings.
 */
package org.lorvalix.bsp.organization.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.Rule;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 机构树类型
 */
@Table(tableName="PUB_STRU_TYPE",keyFields= {"struType"})
public class PubStruType extends StatefulDatabean{
	
	// Sole key field named in the table's keyFields, so each stored row needs a distinct value;
	// its rule requires a value and gives a length limit of 10.
	@Rule("require|length{10}") @Column(name="STRU_TYPE") 
	private String struType;//类型id
	
	@Rule("require|length{60}")@Column(name="TYPE_NAME") 
	private String typeName;//类型名称
	
	@Rule("require|length{30}")@Column(name="ROOT_ID") 
	private String rootId;//根节点
	
	// Required like inUse, but with no length rule attached.
	@Rule("require")@Column(name="IS_DEFAULT") 
	private String isDefault;//默认标识
	
	// Only field without "require", so it may be left empty.
	@Rule("length{250}")@Column(name="NOTE") 
	private String note;//描述
	
	@Rule("require")@Column(name="IN_USE") 
	private String inUse;//使用状态
	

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
		// Prints inUse before note, out of declaration order; null fields print as "null" through
		// string concatenation.
		StringBuffer buffer = new StringBuffer();
		buffer.append(" [ ");
		buffer.append("struType=" + struType);
		buffer.append(", typeName=" + typeName);
		buffer.append(", rootId=" + rootId);
		buffer.append(", isDefault=" + isDefault);
		buffer.append(", inUse=" + inUse);
		buffer.append(", note=" + note);
		buffer.append("]");
		return buffer.toString();
	}
	

}
