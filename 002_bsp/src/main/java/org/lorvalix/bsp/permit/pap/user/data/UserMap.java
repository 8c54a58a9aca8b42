package org.lorvalix.bsp.permit.pap.user.data;

import java.io.Serializable;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.Rule;

/**
 * 	用户映射
 */
@Table(tableName = "PUB_USER_MAP", keyFields = { "USER_ID", "typeId" })
public class UserMap implements Serializable {
   
	/**
     * LabelValue:<br>
     * 说明：用户id
     */
    @Rule("require")
    @Column(name = "USER_ID")
    private String userId;	

    /**
     * LabelValue:<br>
     * 说明：映射值
     */
    @Rule("require")
    @Column(name = "MAP_VALUE")
    private String mapValue;
    
    /**
     * LabelValue:<br>
     * 说明：映射类型id
     */
    @Rule("require")
    @Column(name = "TYPE_ID")
    private String typeId;
    
  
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
	 * @return the mapValue
	 */
	public String getMapValue() {
		return mapValue;
	}

	/**
	 * @param mapValue the mapValue to set
	 */
	public void setMapValue(String mapValue) {
		this.mapValue = mapValue;
	}

	/**
	 * @return the typeId
	 */
	public String getTypeId() {
		return typeId;
	}

	/**
	 * @param typeId the typeId to set
	 */
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	// Fields that were never set appear as "null".
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(" [ userId=" + userId);
		buffer.append(", mapValue=" + mapValue);
		buffer.append(", typeId=" + typeId);
		buffer.append("]");
		return buffer.toString();
	}
	
	
	// The $...$ placeholders stay literal unless version-control keyword expansion fills them in.
	public static String getVERInfo(){
		return "$Date$,$Author$,$Revision$";
	};
	
	
}
