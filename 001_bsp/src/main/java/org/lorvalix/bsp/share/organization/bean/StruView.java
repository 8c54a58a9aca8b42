/*
 * Describes one node of an organization structure: its identity and tree position, the
 * organization it points to, position codes, and its department, company and legal-person
 * superiors, with @Column naming the source column of each mapped field. The six superior getters
 * load on demand: a null field makes them call setSupuriorInfo, which asks the IOrganProvider from
 * OrganFactory for the node's superiors by struId and fills whichever pairs come back. toString
 * and toXml read through those getters, so printing or serializing can reach the provider. Some
 * getters turn null into an empty string, while the rest return null as stored.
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

/**
 * 机构与组织结构对应视图资源表
 *
 */
public class StruView implements Serializable {
	
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/**
     * 机构组织结构关系对象编号 
     */
    @Column(name = "STRU_ID")
    private String struId;

    /**
     * 机构ID
     */
    @Column(name = "ORGAN_ID")
    private String organId;

    /**
     * 结构类型
     */
    @Column(name = "STRU_TYPE")
    private String struType;
    
    /**
     * 结构类型名称
     */
    @Column(name = "STRU_TYPE_NAME")
    private String struTypeName;

    /**
     * 父结点ID
     */
    @Column(name = "PARENT_ID")
    private String parentId;

    /**
     * 层级
     */
    @Column(name = "STRU_LEVEL")
    private int struLevel;

    /**
     * 树路径
     */
    @Column(name = "STRU_PATH")
    private String struPath;

    /**
     * 顺序号
     */
    @Column(name = "STRU_ORDER")
    private int struOrder;

    /**
     * 是否是叶子
     */
    @Column(name = "IS_LEAF")
    private String isLeaf;
    
    /**
     * 机构编码
     */
    @Column(name = "ORGAN_CODE")
    private String organCode;

    /**
     * 机构名称
     */
    @Column(name = "ORGAN_NAME")
    private String organName;

    /**
     * 机构简称 
     */
    @Column(name = "SHORT_NAME")
    private String shortName;

    /**
     * 机构类型
     */
    @Column(name = "ORGAN_TYPE")
    private String organType;
    
    /**
     * 机构类型名称
     */
    @Column(name = "ORGAN_TYPE_NAME")
    private String organTypeName;

    /**
     * 是否使用中 
     */
    @Column(name = "IN_USE")
    private String inUseStru;
    
    /**
     * 是否使用中 
     */
    @Column(name = "IN_USE_ORGAN")
    private String inUseOrgan;
    
    /**
     * 上级部门编号
     */
    @Column(name = "DEPT_ID")
    private String deptId;
    
    /**
     * 上级部门名称
     */
    @Column(name = "DEPT_NAME")
    private String deptName;
    
    /**
     * 上级公司编号
     */
    @Column(name = "CROP_ID")
    private String cropId;
    
    /**
     * 上级公司名称
     */
    @Column(name = "CROP_NAME")
    private String cropName;
    
    /**
     * 上级法人编号
     */
    @Column(name = "PRINCIPAL_ID")
    private String principalId;
    
    /**
     * 上级法人名称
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
     * 对应的父岗位编码
     */
    @Column(name = "P_POSITION_CODE")
    private String parentPosition;
    
    /**
     * 编码 
     */
    @Column(name = "STRU_CODE")
    private String struCode;
    
    /**
     * 名称
     */
    @Column(name = "STRU_NAME")
    private String struName;

	/**
	 * Returns struName as stored; unlike getStruId it does not turn null into an empty string, and
	 * neither toString nor toXml includes it.
	 */
	public String getStruName() {
		return struName;
	}

	public void setStruName(String struName) {
		this.struName = struName;
	}
    
    /*
     * 机构类型视图中的岗位及其父部门特殊标识，默认-1
     */
    private int changPositionType = -1;
    
    private String newEmpId;
    
    /**
     * 附件对象
     */
    @Transient 
    private UploadFile uploadFile;

	/**
     * 获取新员工编号
     * @return 新员工编号
     */
    public String getNewEmpId() {
        return newEmpId;
    }
    
    /**
     * 设置新员工编号
     */
    public void setNewEmpId(String newEmpId) {
        this.newEmpId = newEmpId;
    }
    
    /**
     * 获取特殊标识
     * @return
     */
    public int getChangPositionType() {
        // Returns -1 until set, because of the field initializer.
        return changPositionType;
    }
    
    /**
     * 设置特殊标识
     * @param changPositionType
     */
    public void setChangPositionType(int changPositionType) {
        this.changPositionType = changPositionType;
    }
    
	/**
	 * 获取父岗位编码
	 * @return
	 */
	public String getParentPosition() {
		return parentPosition;
	}
	
    /**
     * 设置父岗位编码
     */
	public void setParentPosition(String parentPosition) {
		this.parentPosition = parentPosition;
	}
	
	/**
	 * 获取岗位编码
	 * @return
	 */
    public String getPositionCode() {
		return positionCode;
	}
    
	
    /**
     * 设置岗位编码
     */
	public void setPositionCode(String positionCode) {
		this.positionCode = positionCode;
	}
	
	/**
	 * 获取岗位名称
	 * @return
	 */
	public String getPositionName() {
		return positionName;
	}
	
	/**
	 * 设置岗位名称
	 */
	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}
	
	/**
	 * 获取UploadFile对象
	 * @return 附件对象
	 */
	public UploadFile getUploadFile() {
		return uploadFile;
	}

	/**
	 * 设置UploadFile对象
	 * @param uploadFile 附件对象
	 */
	public void setUploadFile(UploadFile uploadFile) {
		this.uploadFile = uploadFile;
	}
	
	/**
     * 获取机构组织结构关系对象编号 
     * @return 机构组织结构关系对象编号
     */
    public String getStruId() {
        // Null is returned as an empty string, so toString and toXml show an empty value rather
        // than null for an unset id.
        return struId==null?"":struId;
    }
    /**
     * 设置机构组织结构关系对象编号 
     * @param struId 机构组织结构关系对象编号
     */
    public void setStruId(String struId) {
        this.struId = struId;
    }

    /**
     * 获取结构类型
     * @return 结构类型
     */
    public String getStruType() {
        // Null becomes an empty string, as with getStruId.
        return struType==null?"":struType;
    }
    /**
     * 设置结构类型
     * @param struType 结构类型
     */
    public void setStruType(String struType) {
        this.struType = struType;
    } 
    
    /**
     * 获取层级
     * @return 层级
     */
    public int getStruLevel() {
        // The field is a primitive int, so an unset level reads as 0.
        return struLevel;
    }
    /**
     * 设置层级
     * @param struLevel 层级
     */
    public void setStruLevel(int struLevel) {
        this.struLevel = struLevel;
    }

    /**
     * 获取树路径
     * @return 树路径
     */
    public String getStruPath() {
        // Follows the same null-to-empty rule, so toXml writes an empty struPath element instead
        // of null.
        return struPath==null?"":struPath;
    }
    /**
     * 设置树路径
     * @param struPath 树路径
     */
    public void setStruPath(String struPath) {
        this.struPath = struPath;
    }
    
    /**
     * 获取顺序号
     * @return 顺序号
     */
    public int getStruOrder() {
        // Defaults to 0 when never set.
        return struOrder;
    }
    /**
     * 设置顺序号
     * @param struOrder 顺序号
     */
    public void setStruOrder(int struOrder) {
        this.struOrder = struOrder;
    }
    
    /**
     * 获取是否为叶子节点
     * @return 是否为叶子节点
     */
    public String getIsLeaf() {
        // There is no null default here: toXml writes the text null for an unset leaf flag,
        // because escapeXml passes null through and StringBuffer appends it as null.
        return isLeaf;
    }
    /**
     * 设置是否为叶子节点
     * @param isLeaf 是否为叶子节点
     */
    public void setIsLeaf(String isLeaf) {
        this.isLeaf = isLeaf;
    }
    
    /** 获取机构简称
	 * @return 机构简称
	 */
	public String getShortName() {
		// Null becomes an empty string here, unlike getOrganName and getOrganCode.
		return shortName == null?"":shortName;
	}
    
    /** 设置机构简称 
     * @param shortName 机构简称 
     */
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

    /** 获取机构编码
     * @return 机构编码
     */
    public String getOrganCode() {
        // Returns null when unset; toXml then emits the text null inside organCode.
        return organCode;
    }
    
    /** 获取机构ID
     * @return 机构ID
     */
    public String getOrganId() {
        return organId;
    }
    
    /** 获取机构名称
     * @return 机构名称
     */
    public String getOrganName() {
        return organName;
    }
    
    /** 获取机构类型
     * @return 机构类型
     */
    public String getOrganType() {
        return organType;
    }
   
    /** 设置机构编码
     * @param string 机构编码
     */
    public void setOrganCode(String string) {
        organCode = string;
    }
    /** 设置机构ID
     * @param string 机构ID
     */
    public void setOrganId(String string) {
        organId = string;
    }
    /** 设置机构名称
     * @param string 机构名称
     */
    public void setOrganName(String string) {
        organName = string;
    }
    /** 设置机构类型
     * @param string 机构类型
     */
    public void setOrganType(String string) {
        organType = string;
    }

    public static String getVERInfo(){
        return "$Date: 2005/03/28 09:34:39 $,$Author: devuser $,$Revision: 1.14 $";
    }

    /**
     * 获取父组织结构关系对象ID
     * @return 父组织结构关系对象ID
     */
    public String getParentId() {
        // Null becomes an empty string, both in the result and in the toString and toXml output.
        return parentId==null?"":parentId;
    }
    /**
     * 设置父组织结构关系对象ID
     * @param string 父组织结构关系对象ID 设置值。
     */
    public void setParentId(String string) {
        parentId = string;
    }
    
    /**
     * 获取机构是否使用中
     * @return 机构是否使用中
     */
    public String getInUseOrgan() {
        return inUseOrgan;
    }

    /**
     * 设置机构是否使用中
     * @param inUseOrgan 机构是否使用中
     */
    public void setInUseOrgan(String inUseOrgan) {
        this.inUseOrgan = inUseOrgan;
    }
    /**
     * 获取机构结构是否使用中
     * @return
     */
    public String getInUseStru() {
        // toXml writes inUseStru, not inUseOrgan, into its isUse element.
        return inUseStru;
    }
    
    /**
     * 设置机构结构是否使用中
     * @param inUseStru 机构是否使用中
     */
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
	 * Reads most fields through their getters, so the null-to-empty defaults apply, and each of
	 * the six superior getters may query the provider while its value is still null. struName,
	 * struCode and parentPosition are not printed.
	 */
	public String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append(" [ struId=" + getStruId());
        sb.append(", organId=" + getOrganId());
        sb.append(", struType=" + getStruType());
        sb.append(", parentId=" + getParentId());
        sb.append(", struLevel=" + getStruLevel());
        sb.append(", struPath=" + getStruPath());
        sb.append(", struOrder=" + getStruOrder());
        sb.append(", isLeaf=" + getIsLeaf());
        sb.append(", inUseStru=" + getInUseStru());        
        sb.append(", organCode=" + getOrganCode());
        sb.append(", organName=" + getOrganName());
        sb.append(", shortName=" + getShortName());
        sb.append(", organType=" + getOrganType());
        sb.append(", inUseOrgan=" + getInUseOrgan());
        sb.append(", struTypeName=" + getStruTypeName());
        sb.append(", organTypeName=" + getOrganTypeName());
        // From here on the superior getters run; if the provider returned no department entry,
        // getDeptId and getDeptName each trigger another full lookup.
        sb.append(", deptId=" + getDeptId());
        sb.append(", deptName=" + getDeptName());
        sb.append(", cropId=" + getCropId());
        sb.append(", cropName=" + getCropName());
        sb.append(", principalId=" + getPrincipalId());
        sb.append(", principalName=" + getPrincipalName());
        sb.append(", positionCode=" + getPositionCode());
        sb.append(", positionName=" + getPositionName());
        sb.append("]");
        return sb.toString();
    }

	public String getDeptId() {
		// This is a lazy load: a null department id triggers setSupuriorInfo, which also fills the
		// company and legal-person fields when the provider returns them. A value set through
		// setDeptId, even an empty string, skips the lookup.
		if(this.deptId == null){
			setSupuriorInfo();
		}
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptName() {
		// Uses the same null check, so a name already filled by an earlier getter call is returned
		// without another lookup.
		if(this.deptName == null){
			setSupuriorInfo();
		}
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getCropId() {
		// Company fields come from the entry typed 01 in the provider result.
		if(this.cropId == null){
			setSupuriorInfo();
		}
		return cropId;
	}

	public void setCropId(String cropId) {
		this.cropId = cropId;
	}

	public String getCropName() {
		if(this.cropName == null){
			setSupuriorInfo();
		}
		return cropName;
	}

	public void setCropName(String cropName) {
		this.cropName = cropName;
	}

	public String getPrincipalId() {
		// Legal-person fields come from the entry typed 02.
		if(this.principalId == null){
			setSupuriorInfo();
		}
		return principalId;
	}

	public void setPrincipalId(String principalId) {
		this.principalId = principalId;
	}

	public String getPrincipalName() {
		if(this.principalName == null){
			setSupuriorInfo();
		}
		return principalName;
	}

	public void setPrincipalName(String principalName) {
		this.principalName = principalName;
	}

	public String getStruCode() {
		return struCode;
	}

	public void setStruCode(String struCode) {
		this.struCode = struCode;
	}
	
	/**
	 * Builds one XML document with an organ root and one stru child, passing each value through
	 * escapeXml. Only a subset of fields is written: there is no level, order, short name,
	 * position or legal-person data. Department and company values come through the lazy getters,
	 * so this method may query the provider.
	 */
	public String toXml(){
		StringBuffer struViewXml = new StringBuffer();
		// The declaration names UTF-8, but the method returns a Java String and does no encoding
		// itself.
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
		// Each of these four getters may call setSupuriorInfo while its field is still null.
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
		// The isUse element carries the structure in-use flag, inUseStru.
		struViewXml.append("<isUse>");
		struViewXml.append(escapeXml(this.getInUseStru()));
		struViewXml.append("</isUse>");
		struViewXml.append("</stru>");
		struViewXml.append("</organ>");
		
		return struViewXml.toString();
	}
	
	/**
	 * 转义XML特殊字符，null原样返回
	 */
	private static String escapeXml(String value){
		// Null passes through unchanged, and the caller's StringBuffer then appends the four
		// characters null.
		if(value == null){
			return null;
		}
		// The ampersand is replaced first, because replacing it later would turn an already
		// produced &lt; into &amp;lt;. Example: a<b & 'c' becomes a&lt;b &amp; &apos;c&apos;.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	/**
	 * Asks the provider for the superiors of this node's raw struId and walks the returned list of
	 * maps, reading type, targetId and organName from each. Type 00 fills the department pair, 01
	 * the company pair and 02 the legal-person pair, and other types are ignored. Types absent
	 * from the list leave their fields null.
	 */
	private void setSupuriorInfo(){
		// Requires OrganFactory to hold a provider; with none configured this result is null and
		// the next call throws NullPointerException.
		IOrganProvider organProvider = OrganFactory.getIOrganProvider();
        // Uses the field directly rather than getStruId, so a null id is passed as null, not as an
        // empty string.
        List list = organProvider.getSuperiorOrganInfoByStruId(this.struId);
        Map map = null;
        // When several entries share a type, the last one wins, because each match overwrites the
        // pair.
        for(int i=0;i<list.size();i++){
        	map = (Map)list.get(i);
        	
        	// Example: an entry with type 00, targetId D7 and organName Sales sets deptId to D7
        	// and deptName to Sales.
        	if("00".equals(((String)map.get("type")))){
        		this.setDeptId((String)map.get("targetId"));
        		this.setDeptName((String)map.get("organName"));
        	}
        	if("01".equals(((String)map.get("type")))){
        		this.setCropId((String)map.get("targetId"));
        		this.setCropName((String)map.get("organName"));
        	}
        	if("02".equals(((String)map.get("type")))){
        		this.setPrincipalId((String)map.get("targetId"));
        		this.setPrincipalName((String)map.get("organName"));
        	}
        }
	}
}
