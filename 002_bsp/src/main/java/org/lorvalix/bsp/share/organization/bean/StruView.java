/*
 * Holds one row of an organization-structure view: a structure node joined with its organization
 * unit, position and superior-unit data, filled through @Column-mapped fields and plain setters.
 * Five getters (struId, struType, struPath, shortName, parentId) turn null into an empty string,
 * and the rest return the stored value. The department, corporation and principal getters load
 * lazily. When their field is null they call setSupuriorInfo, which asks the organization provider
 * for the superior units of struId and fills whichever of those six fields it finds. toString and
 * toXml read through these getters, so rendering an object can trigger that provider call.
 */
package org.lorvalix.bsp.share.organization.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.share.organization.OrganFactory;
import org.lorvalix.bsp.share.organization.provider.IOrganProvider;
import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Transient;
import org.lorvalix.next.upload.UploadFile;

public class StruView implements Serializable {
	
	/**
	 * Fixed serialization version; changing it stops previously serialized instances from being
	 * read back into this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * setSupuriorInfo passes this raw field to the provider, not getStruId(), so a null here
	 * reaches the provider as null rather than as an empty string.
	 */
	@Column(name = "STRU_ID")
	private String struId;
	/**
	 * 组织ID
	 */
	@Column(name = "ORGAN_ID")
	private String organId;
	/**
	 * 树类型（默认可以不设置。目前是：全树和实体树。）
	 */
	@Column(name = "STRU_TYPE")
	private String struType;
	/**
	 * 结构类型名称
	 */
	@Column(name = "STRU_TYPE_NAME")
	private String struTypeName;
	/**
	 * 父ID
	 */
	@Column(name = "PARENT_ID")
	private String parentId;
	/**
	 * 结构层次
	 */
	@Column(name = "STRU_LEVEL")
	private int struLevel;
	/**
	 * 组织单元路径
	 */
	@Column(name = "STRU_PATH")
	private String struPath;
	/**
	 * 同级间排列次序
	 */
	@Column(name = "STRU_ORDER")
	private int struOrder;
	/**
	 * 是否叶子节点
	 */
	@Column(name = "IS_LEAF")
	private String isLeaf;
	/**
	 * 组织单位编码
	 */
	@Column(name = "ORGAN_CODE")
	private String organCode;
	/**
	 * 组织单元名称
	 */
	@Column(name = "ORGAN_NAME")
	private String organName;
	/**
	 * 简称
	 */
	@Column(name = "SHORT_NAME")
	private String shortName;
	/**
	 * 组织类型
	 */
	@Column(name = "ORGAN_TYPE")
	private String organType;
	/**
	 * 组织类型名称
	 */
	@Column(name = "ORGAN_TYPE_NAME")
	private String organTypeName;
	/**
	 * 是否在使用
	 */
	@Column(name = "IN_USE")
	private String inUseStru;
	/**
	 * 组织单位是否在使用
	 */
	@Column(name = "IN_USE_ORGAN")
	private String inUseOrgan;
	
	/**
	 * 所属部门ID
	 */
	@Column(name = "DEPT_ID")
	private String deptId;
	
	/**
	 * 所属部门名称
	 */
	@Column(name = "DEPT_NAME")
	private String deptName;
	
	/**
	 * 所属企业ID
	 */
	@Column(name = "CROP_ID")
	private String cropId;
	
	/**
	 * 所属企业名称
	 */
	@Column(name = "CROP_NAME")
	private String cropName;
	
	/**
	 * 岗位或部门负责人ID
	 */
	@Column(name = "PRINCIPAL_ID")
	private String principalId;
	
	/**
	 * 岗位或部门负责人名称
	 */
	@Column(name = "PRINCIPAL_NAME")
	private String principalName;
	
	/**
	 * 岗位编码
	 */
	@Column(name = "POSITION_CODE")
	private String positionCode;
	/**
	 * 岗位名称
	 */
	@Column(name = "POSITION_NAME")
	private String positionName;
	
	/**
	 * 父岗位编码
	 */
	@Column(name = "P_POSITION_CODE")
	private String parentPosition;
	
	/**
	 * 结构编码
	 */
	@Column(name = "STRU_CODE")
	private String struCode;
	/**
	 * 岗位变动类型
	 */
	private int changPositionType=-1;
	
	/**
	 * 成员
	 */
	private String newEmpId;
	/**
	 * 结构名称
	 */
	private String struName;
	
	
	public String getStruName() {
		return struName;
	}

	public void setStruName(String struName) {
		this.struName = struName;
	}

	public String getNewEmpId() {
		return newEmpId;
	}

	public void setNewEmpId(String newEmpId) {
		this.newEmpId = newEmpId;
	}

	/**
	 * Returns -1 when setChangPositionType was never called, because the field is initialised to
	 * -1 rather than the int default of 0.
	 */
	public int getChangPositionType() {
		return changPositionType;
	}

	public void setChangPositionType(int changPositionType) {
		this.changPositionType = changPositionType;
	}

	public String getParentPosition() {
		return parentPosition;
	}

	public void setParentPosition(String parentPosition) {
		this.parentPosition = parentPosition;
	}

	public String getPositionCode() {
		return positionCode;
	}

	public void setPositionCode(String positionCode) {
		this.positionCode = positionCode;
	}

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	@Transient
	private UploadFile uploadFile;
	
	public UploadFile getUploadFile() {
		return uploadFile;
	}

	public void setUploadFile(UploadFile uploadFile) {
		this.uploadFile = uploadFile;
	}

	/**
	 * Null becomes "", so toString prints "struId=" and toXml writes an empty <struId/> content
	 * instead of the text "null" when the id is unset.
	 */
	public String getStruId() {
		return struId==null?"":struId;
	}

	public void setStruId(String struId) {
		this.struId = struId;
	}

	public String getStruType() {
		return struType==null?"":struType;
	}

	public void setStruType(String struType) {
		this.struType = struType;
	}

	public int getStruLevel() {
		return struLevel;
	}

	public void setStruLevel(int struLevel) {
		this.struLevel = struLevel;
	}

	public String getStruPath() {
		return struPath==null?"":struPath;
	}

	public void setStruPath(String struPath) {
		this.struPath = struPath;
	}

	public int getStruOrder() {
		return struOrder;
	}

	public void setStruOrder(int struOrder) {
		this.struOrder = struOrder;
	}

	/**
	 * No null guard here, unlike getStruId, so an unset flag prints as "null" in toString and
	 * toXml.
	 */
	public String getIsLeaf() {
		return isLeaf;
	}

	public void setIsLeaf(String isLeaf) {
		this.isLeaf = isLeaf;
	}

	public String getShortName() {
		return shortName==null?"":shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getOrganCode() {
		return organCode;
	}

	public String getOrganId() {
		return organId;
	}

	public String getOrganName() {
		return organName;
	}

	public String getOrganType() {
		return organType;
	}

	public void setOrganCode(String organCode) {
		this.organCode = organCode;
	}

	public void setOrganId(String organId) {
		this.organId = organId;
	}

	public void setOrganName(String organName) {
		this.organName = organName;
	}

	public void setOrganType(String organType) {
		this.organType = organType;
	}

	/**
	 * Static and instance-independent; it returns the same constant string on every call.
	 */
	public static String getVERInfo() {
		return "$Date: 2005/03/28 09:34:39 $,$Author: devuser $,$Revision: 1.14 $";
	}

	public String getParentId() {
		return parentId==null?"":parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getInUseOrgan() {
		return inUseOrgan;
	}

	public void setInUseOrgan(String inUseOrgan) {
		this.inUseOrgan = inUseOrgan;
	}

	public String getInUseStru() {
		return inUseStru;
	}

	public void setInUseStru(String inUseStru) {
		this.inUseStru = inUseStru;
	}

	public String getStruTypeName() {
		return struTypeName;
	}

	public void setStruTypeName(String struTypeName) {
		this.struTypeName = struTypeName;
	}

	public String getOrganTypeName() {
		return organTypeName;
	}

	public void setOrganTypeName(String organTypeName) {
		this.organTypeName = organTypeName;
	}

	/**
	 * Fields are appended in a fixed order through the getters, so the blank-for-null getters show
	 * empty values and the lazy getters may query the provider. struCode, parentPosition,
	 * changPositionType, newEmpId, struName and uploadFile are not included.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(new StringBuilder(" [ struId=").append(this.getStruId())
				.toString());
		sb.append(new StringBuilder(", organId=").append(this.getOrganId())
				.toString());
		sb.append(new StringBuilder(", struType=").append(this.getStruType())
				.toString());
		sb.append(new StringBuilder(", parentId=").append(this.getParentId())
				.toString());
		sb.append(new StringBuilder(", struLevel=").append(this.getStruLevel())
				.toString());
		sb.append(new StringBuilder(", struPath=").append(this.getStruPath())
				.toString());
		sb.append(new StringBuilder(", struOrder=").append(this.getStruOrder())
				.toString());
		sb.append(new StringBuilder(", isLeaf=").append(this.getIsLeaf())
				.toString());
		sb.append(new StringBuilder(", inUseStru=").append(this.getInUseStru())
				.toString());
		sb.append(new StringBuilder(", organCode=").append(this.getOrganCode())
				.toString());
		sb.append(new StringBuilder(", organName=").append(this.getOrganName())
				.toString());
		sb.append(new StringBuilder(", shortName=").append(this.getShortName())
				.toString());
		sb.append(new StringBuilder(", organType=").append(this.getOrganType())
				.toString());
		sb.append(new StringBuilder(", inUseOrgan=").append(
				this.getInUseOrgan()).toString());
		sb.append(new StringBuilder(", struTypeName=").append(
				this.getStruTypeName()).toString());
		sb.append(new StringBuilder(", organTypeName=").append(
				this.getOrganTypeName()).toString());
		// From here on, the six superior-unit getters are called; the first one that finds its
		// field null runs setSupuriorInfo. So building this string for a log message can cost a
		// provider lookup.
		sb.append(new StringBuilder(", deptId=").append(
				this.getDeptId()).toString());
		sb.append(new StringBuilder(", deptName=").append(
				this.getDeptName()).toString());
		sb.append(new StringBuilder(", cropId=").append(
				this.getCropId()).toString());
		sb.append(new StringBuilder(", cropName=").append(
				this.getCropName()).toString());
		sb.append(new StringBuilder(", principalId=").append(
				this.getPrincipalId()).toString());
		sb.append(new StringBuilder(", principalName=").append(
				this.getPrincipalName()).toString());
		sb.append(new StringBuilder(", positionCode=").append(
				this.getPositionCode()).toString());
		sb.append(new StringBuilder(", positionName=").append(
				this.getPositionName()).toString());
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Lazy load: a null deptId triggers setSupuriorInfo, which also fills the corporation and
	 * principal fields when their entries are present. If the provider returns no entry of type
	 * "00", deptId stays null and every later call repeats the whole lookup.
	 */
	public String getDeptId() {
		if(deptId==null)
			setSupuriorInfo();
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	/**
	 * Shares the lookup with getDeptId: whichever of the two runs first fills both, as long as a
	 * type "00" entry is returned.
	 */
	public String getDeptName() {
		if(deptName==null)
			setSupuriorInfo();
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	/**
	 * Corporation fields are filled from the provider entry whose type is "01"; without one, each
	 * call looks up again.
	 */
	public String getCropId() {
		if(cropId==null)
			setSupuriorInfo();
		return cropId;
	}

	public void setCropId(String cropId) {
		this.cropId = cropId;
	}

	public String getCropName() {
		if(cropName == null)
			setSupuriorInfo();
		return cropName;
	}

	public void setCropName(String cropName) {
		this.cropName = cropName;
	}

	/**
	 * Principal fields come from the type "02" entry. They appear in toString but not in toXml.
	 */
	public String getPrincipalId() {
		if(principalId == null)
			setSupuriorInfo();
		return principalId;
	}

	public void setPrincipalId(String principalId) {
		this.principalId = principalId;
	}

	public String getPrincipalName() {
		if(principalName == null)
			setSupuriorInfo();
		return principalName;
	}

	public void setPrincipalName(String principalName) {
		this.principalName = principalName;
	}
	
	/**
	 * 获得结构编码
	 * @return
	 */
	public String getStruCode() {
		return struCode;
	}
	
	
	/**
	 * 设置结构编码
	 * @param struCode
	 */
	public void setStruCode(String struCode) {
		this.struCode = struCode;
	}

	/**
	 * 转换为XML
	 * @return
	 */
	public String toXml() {
		// Values are escaped. Null fields appear as the text "null".
		StringBuffer struViewXml = new StringBuffer();
		// The document is assembled as raw text in a fixed element order under <organ><stru>. Some
		// tag names differ from the fields: departmentId holds deptId, coporationId and
		// corporationName hold the crop fields, and isUse holds inUseStru. struLevel, struOrder
		// and the principal and position fields are not written.
		struViewXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		struViewXml.append("<organ>");
		struViewXml.append("<stru>");
		struViewXml.append("<struId>");
		struViewXml.append(escapeXml(this.getStruId()));
		struViewXml.append("</struId>");
		struViewXml.append("<organId>");
		struViewXml.append(escapeXml(this.getOrganId()));
		struViewXml.append("</organId>");
		struViewXml.append("<struType>");
		struViewXml.append(escapeXml(this.getStruType()));
		struViewXml.append("</struType>");
		struViewXml.append("<parentId>");
		struViewXml.append(escapeXml(this.getParentId()));
		struViewXml.append("</parentId>");
		struViewXml.append("<struPath>");
		struViewXml.append(escapeXml(this.getStruPath()));
		struViewXml.append("</struPath>");
		struViewXml.append("<organCode>");
		struViewXml.append(escapeXml(this.getOrganCode()));
		struViewXml.append("</organCode>");
		struViewXml.append("<organName>");
		struViewXml.append(escapeXml(this.getOrganName()));
		struViewXml.append("</organName>");
		struViewXml.append("<organType>");
		struViewXml.append(escapeXml(this.getOrganType()));
		struViewXml.append("</organType>");
		// Reading the department here may run the provider lookup; that same call can also fill
		// cropId, so the corporation getters below then return without a second lookup.
		struViewXml.append("<departmentId>");
		struViewXml.append(escapeXml(this.getDeptId()));
		struViewXml.append("</departmentId>");
		struViewXml.append("<departmentName>");
		struViewXml.append(escapeXml(this.getDeptName()));
		struViewXml.append("</departmentName>");
		struViewXml.append("<coporationId>");
		struViewXml.append(escapeXml(this.getCropId()));
		struViewXml.append("</coporationId>");
		struViewXml.append("<corporationName>");
		struViewXml.append(escapeXml(this.getCropName()));
		struViewXml.append("</corporationName>");
		struViewXml.append("<isLeaf>");
		struViewXml.append(escapeXml(this.getIsLeaf()));
		struViewXml.append("</isLeaf>");
		struViewXml.append("<isUse>");
		struViewXml.append(escapeXml(this.getInUseStru()));
		struViewXml.append("</isUse>");
		struViewXml.append("</stru>");
		struViewXml.append("</organ>");
		return struViewXml.toString();
	}
	
	/**
	 * Replaces "&" before "<" and ">" so the ampersands it inserts are not escaped twice. For
	 * example, "A<B&C" becomes "A<B&amp;C" after the first replace, then "A&lt;B&amp;C". Quotes
	 * are left as they are, which is enough for element text.
	 */
	private static String escapeXml(String value) {
		if (value == null)
			return null;
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * 获取上级单位信息
	 */
	private void setSupuriorInfo(){
		// A provider is fetched from the factory on each call, and this runs again every time one
		// of the six lazy fields is found null.
		IOrganProvider organProvider = OrganFactory.getIOrganProvider();
		// Each list element is read as a Map with the keys "type", "targetId" and "organName"; the
		// lookup key is the raw struId.
		List list = organProvider.getSuperiorOrganInfoByStruId(struId);
		Map map=null;
		// Every entry is checked against all three types. Type "00" fills the department, "01" the
		// corporation and "02" the principal, and any other type is ignored. When two entries
		// share a type, the later one wins: entries [{type 00, targetId D1}, {type 00, targetId
		// D2}] leave deptId as D2.
		for(int i = 0; i < list.size(); i++){
			map = (Map)list.get(i);
			// Calling equals on the literal keeps an entry with no "type" key from throwing; such
			// an entry simply matches none of the three cases.
			if("00".equals((String)map.get("type"))){
				// Goes through the setters rather than the fields, so the values land exactly
				// where the lazy getters check for null. A null targetId leaves deptId null, and
				// the next getter call looks up again.
				setDeptId((String)map.get("targetId"));
				setDeptName((String)map.get("organName"));
			}
			if("01".equals((String)map.get("type"))){
				setCropId((String)map.get("targetId"));
				setCropName((String)map.get("organName"));
			}
			if("02".equals((String)map.get("type"))){
				setPrincipalId((String)map.get("targetId"));
				setPrincipalName((String)map.get("organName"));
			}
		}
	}
}
