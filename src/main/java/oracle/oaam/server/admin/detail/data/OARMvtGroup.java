/*
 * A serializable holder for one user group shown with a user's details: internal and external
 * group ids, description, creation and update times, a user list id, an int status and notes.
 * Every field has a plain setter and getter with no checks, so each reference field stays null,
 * and status stays 0, until its setter is called. The class is a TraceData but adds nothing to
 * trace output.
 */
package oracle.oaam.server.admin.detail.data;

import java.io.Serializable;
import java.util.Date;

import oracle.oaam.server.admin.trace.TraceData;

/**
 * A user's group as the console shows it with the user's details (copied from VTUserGroup).
 */
public class OARMvtGroup
    implements Serializable, TraceData {
    protected Long localUserGroupId;
    protected String extUserGroupId;
    protected String description;
    protected Date createTime;
    protected Date updateTime;
    protected Long userListId;
    /**
     * The only primitive field, so it reads 0 when never set, while every other field reads null.
     */
    protected int status;
    protected String notes;

    /**
     * Leaves every field unset; values arrive only through the setters below.
     */
    public OARMvtGroup() {

    }

    /**
     * Trace output does not include the group.
     */
    public String getTraceDataXml() {
        // Returns null instead of toString(), unlike the sibling beans here, so none of the
        // group's fields reach the trace.
        return null;
    }

    public void setLocalUserGroupId(Long localUserGroupId) {
        this.localUserGroupId = localUserGroupId;
    }

    public Long getLocalUserGroupId() {
        return localUserGroupId;
    }

    public void setExtUserGroupId(String extUserGroupId) {
        this.extUserGroupId = extUserGroupId;
    }

    public String getExtUserGroupId() {
        return extUserGroupId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUserListId(Long userListId) {
        this.userListId = userListId;
    }

    public Long getUserListId() {
        return userListId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getNotes() {
        return notes;
    }
}
