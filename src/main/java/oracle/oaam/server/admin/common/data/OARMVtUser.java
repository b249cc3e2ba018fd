package oracle.oaam.server.admin.common.data;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.Serializable;
import java.util.Date;

import oracle.oaam.server.admin.trace.TraceData;

/**
 * Virtual user record; the two times default to the moment of construction.
 */
public class OARMVtUser implements Serializable, TraceData {

    protected Long localUserId;
    protected String extUserId;
    protected String loginId;
    protected Long groupId;
    protected boolean isValid = false;
    protected Date createTime = new Date();
    protected Date updateTime = new Date();
    protected Date firstLoginTime;
    protected String notes;
    protected String cache;

    /**
     * @return the localUserId
     */
    public Long getLocalUserId() {
        return localUserId;
    }

    /**
     * @param localUserId the localUserId to set
     */
    public void setLocalUserId(Long localUserId) {
        this.localUserId = localUserId;
    }

    /**
     * @return the extUserId
     */
    public String getExtUserId() {
        return extUserId;
    }

    /**
     * @param extUserId the extUserId to set
     */
    public void setExtUserId(String extUserId) {
        this.extUserId = extUserId == null ? null : extUserId.trim();
    }

    /**
     * @return the loginId
     */
    public String getLoginId() {
        return loginId;
    }

    /**
     * @param loginId the loginId to set
     */
    public void setLoginId(String loginId) {
        this.loginId = loginId == null ? null : loginId.trim();
    }

    /**
     * @return the groupId
     */
    public Long getGroupId() {
        return groupId;
    }

    /**
     * @param groupId the groupId to set
     */
    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    /**
     * @return the isValid
     */
    public boolean getIsValid() {
        return isValid;
    }

    /**
     * @param isValid the isValid to set
     */
    public void setIsValid(boolean isValid) {
        this.isValid = isValid;
    }

    /**
     * @return the firstLoginTime
     */
    public Date getFirstLoginTime() {
        return firstLoginTime;
    }

    /**
     * @param firstLoginTime the firstLoginTime to set
     */
    public void setFirstLoginTime(Date firstLoginTime) {
        this.firstLoginTime = firstLoginTime;
    }

    /**
     * @return the notes
     */
    public String getNotes() {
        return notes;
    }

    /**
     * @param notes the notes to set
     */
    public void setNotes(String notes) {
        this.notes = notes == null ? null : notes.trim();
    }

    /**
     * @return the cache
     */
    public String getCache() {
        return cache;
    }

    /**
     * @param cache the cache to set
     */
    public void setCache(String cache) {
        this.cache = cache == null ? null : cache.trim();
    }

    /**
     * @return the createTime
     */
    public Date getCreateTime() {
        return createTime;
    }

    /**
     * @param newTime the createTime to set; null is ignored
     */
    public void setCreateTime(Date newTime) {
        // A null value is ignored, so the create time never becomes null through this setter.
        if (newTime != null) {
            this.createTime = newTime;
        }
    }

    /**
     * @return the updateTime
     */
    public Date getUpdateTime() {
        return updateTime;
    }

    /**
     * @param updateTime the updateTime to set
     */
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Includes the notes and cache text in full.
     */
    public String toString() {
        String str = "";
        str += "localUserId={" + localUserId + "} ";
        str += "extUserId={" + extUserId + "} ";
        str += "loginId={" + loginId + "} ";
        str += "groupId={" + groupId + "} ";
        str += "isValid={" + isValid + "} ";
        str += "createTime={" + createTime + "} ";
        str += "updateTime={" + updateTime + "} ";
        str += "firstLoginTime={" + firstLoginTime + "} ";
        str += "notes={" + notes + "} ";
        str += "cache={" + cache + "} ";
        return str;
    }

    /**
     * Unlike toString, this writes every field, notes and cache included.
     */
    @Override
    public String getTraceDataXml() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(VCryptCommonUtil.getXmlElement("localUserId", localUserId));
        buffer.append(VCryptCommonUtil.getXmlElement("extUserId", extUserId));
        buffer.append(VCryptCommonUtil.getXmlElement("loginId", loginId));
        buffer.append(VCryptCommonUtil.getXmlElement("groupId", groupId));
        buffer.append(VCryptCommonUtil.getXmlElement("isValid", isValid));
        buffer.append(VCryptCommonUtil.getXmlElement("createTime", createTime));
        buffer.append(VCryptCommonUtil.getXmlElement("updateTime", updateTime));
        buffer.append(VCryptCommonUtil.getXmlElement("firstLoginTime", firstLoginTime));
        buffer.append(VCryptCommonUtil.getXmlElement("notes", notes));
        buffer.append(VCryptCommonUtil.getXmlElement("cache", cache));
        // The root element is named OARMUser, the same as in the OARMUser class, so the two cannot
        // be told apart by root name in trace output.
        return VCryptCommonUtil.getXmlElement("OARMUser", buffer).toString();
    }

}
