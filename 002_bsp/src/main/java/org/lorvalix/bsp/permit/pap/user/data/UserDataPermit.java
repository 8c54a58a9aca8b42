package org.lorvalix.bsp.permit.pap.user.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.Rule;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 	用户授予的数据访问权限
 *	<br>
 *	Description:<br>
 *	描述		用户授予的数据访问权限实体类
 */
@Table(tableName = "PUB_USER_DATA_PERMIT", keyFields = { "userDataPermitId" })
public class UserDataPermit extends StatefulDatabean {

    /**
     * LabelValue:<br>
     * 说明：用户数据授权主键
     */
    @Column(name = "USER_DATA_PERMIT_ID")
    private String	userDataPermitId;

    /**
     * LabelValue:<br>
     * 说明：用户id
     */
    @Column(name = "USER_ID")
    private String				userId;

    /**
     * LabelValue:<br>
     * 说明：对象值
     */
    @Column(name = "OBJECT_VALUE")
    private String				objectValue;

    /**
     * LabelValue:<br>
     * 说明：对象名称
     */
    @Rule("require")
    @Column(name = "OBJECT_NAME")
    private String				objectName;

    /**
     * LabelValue:<br>
     * 说明：数据类型代码
     */
    @Rule("require")
    @Column(name = "DATA_TYPE_CODE")
    private String				dataTypeCode;

    /**
     * LabelValue:<br>
     * 说明：是否默认
     */
    @Column(name = "IS_DEFAULT")
    private String				isDefault;

    /**
     * LabelValue:<br>
     * 说明：组织结构id
     */
    @Column(name = "STRU_ID")
    private String				struId;

    /**
     * LabelValue:<br>
     * 说明：组织结构类型
     */
    @Column(name = "STRU_TYPE")
    private String	struType;
    
    /**
     * LabelValue:<br>
     * 说明：授权范围类型
     */
    @Column(name = "SCOPE_TYPE")
    private String				scopeType;
    
    /**
     * LabelValue:<br>
     * 说明：授权范围值
     */
    @Column(name = "SCOPE_VALUE")
    private String				scopeValue;
    
    /**
     * LabelValue:<br>
     * 说明：授权范围名称
     */
    @Column(name = "SCOPE_NAME")
    private String				scopeName;
    
    /**
     * LabelValue:<br>
     * 说明：开始时间
     */
    @Column(name = "START_TIME")
    private String			 	startTime;
    
    /**
     * LabelValue:<br>
     * 说明：结束时间
     */
    @Column(name = "END_TIME")
    private String				endTime;
    

    /**
     * @return Returns the userId.
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @param userId
     *            The userId to set.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * @return Returns the dataTypeCode.
     */
    public String getDataTypeCode() {
        return dataTypeCode;
    }

    /**
     * @param dataTypeCode
     *            The dataTypeCode to set.
     */
    public void setDataTypeCode(String dataTypeCode) {
        this.dataTypeCode = dataTypeCode;
    }

    /**
     * @return Returns the isDefault.
     */
    public String getIsDefault() {
        return isDefault;
    }

    /**
     * @param isDefault
     *            The isDefault to set.
     */
    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * @return Returns the struId.
     */
    public String getStruId() {
        return struId;
    }

    /**
     * @param struId
     *            The struId to set.
     */
    public void setStruId(String struId) {
        this.struId = struId;
    }

    /**
     * @return Returns the struType.
     */
    public String getStruType() {
        return struType;
    }

    /**
     * @param struType
     *            The struType to set.
     */
    public void setStruType(String struType) {
        this.struType = struType;
    }

    /**
     * 获取 用户数据授权主键
     */
	public String getUserDataPermitId() {
		return userDataPermitId;
	}

	/**
     * 设置 用户数据授权主键
     */
	public void setUserDataPermitId(String userDataPermitId) {
		this.userDataPermitId = userDataPermitId;
	}

	/**
	 * @return the objectValue
	 */
	public String getObjectValue() {
		return objectValue;
	}

	/**
	 * @param objectValue the objectValue to set
	 */
	public void setObjectValue(String objectValue) {
		this.objectValue = objectValue;
	}
	
	/**
	 * @return the scopeType
	 */
	public String getScopeType() {
		return scopeType;
	}

	/**
	 * @param scopeType the scopeType to set
	 */
	public void setScopeType(String scopeType) {
		this.scopeType = scopeType;
	}
	
	/**
	 * @return the scopeValue
	 */
	public String getScopeValue() {
		return scopeValue;
	}

	/**
	 * @param scopeValue the scopeValue to set
	 */
	public void setScopeValue(String scopeValue) {
		this.scopeValue = scopeValue;
	}

	/**
	 * @return the startTime
	 */
	public String getStartTime() {
		return startTime;
	}

	/**
	 * @param startTime the startTime to set
	 */
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/**
	 * @return the endTime
	 */
	public String getEndTime() {
		return endTime;
	}

	/**
	 * @param endTime the endTime to set
	 */
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	// Every field is concatenated in, and null fields print as "null".
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(" [ userDataPermitId=" + userDataPermitId);
		buffer.append(", userId=" + userId);
		buffer.append(", objectValue=" + objectValue);
		buffer.append(", objectName=" + objectName);
		buffer.append(", dataTypeCode=" + dataTypeCode);
		buffer.append(", isDefault=" + isDefault);
		buffer.append(", struId=" + struId);
		buffer.append(", struType=" + struType);
		buffer.append(", scopeType=" + scopeType);
		buffer.append(", scopeValue=" + scopeValue);
		buffer.append(", scopeName=" + scopeName);
		buffer.append(", startTime=" + startTime);
		buffer.append(", endTime=" + endTime);
		buffer.append("]");
		return buffer.toString();
	}

	/**
	 * @return the scopeName
	 */
	public String getScopeName() {
		return scopeName;
	}

	/**
	 * @param scopeName the scopeName to set
	 */
	public void setScopeName(String scopeName) {
		this.scopeName = scopeName;
	}

	/**
	 * @return the objectName
	 */
	public String getObjectName() {
		return objectName;
	}

	/**
	 * @param objectName the objectName to set
	 */
	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}
	
	
}
