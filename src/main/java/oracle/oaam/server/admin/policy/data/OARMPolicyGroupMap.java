package oracle.oaam.server.admin.policy.data;

import java.io.Serializable;
import java.util.Date;

import oracle.oaam.server.admin.trace.TraceData;

/**
 * One link row between a policy and a group, with its own id, version and status.
 */
public class OARMPolicyGroupMap implements Serializable,
                                           TraceData {
    /**
     * These status codes are the same numbers as OARMPolicy's STATUS_ACTIVE, STATUS_DISABLED and
     * STATUS_DELETED, but they are declared separately. Keep the two sets in step.
     */
    public static final int STATUS_ACTIVE       = 1;
    public static final int STATUS_DISABLED     = 2;
    public static final int STATUS_DELETED      = 3;

    protected Long mapId              = null;           // map id
    protected String  globalId               = null;           // global id
    protected Long     versionId               = null;           // version id
    /**
     * Intended to hold versionId and globalId combined into one string. No method shown reads or
     * writes it, so nothing keeps it in sync with those two fields.
     */
    protected String  _versionId_globalId    = null;           // versionId-globalId
    protected Date    createTime             = new Date();                          // creation time for record
    protected Date    updateTime             = new Date();                          // last update time for record
    protected Long     policyId                = null;          // parent policy global id for record
    protected Long     groupId                 = null;           // group global id
    /**
     * The range 1 to 3 is kept by convention only, because setStatus accepts any int.
     */
    protected int     status                = STATUS_ACTIVE;     // Linking of policy and group active status ([1] - active; [2] - disabled; [3] - deleted)
    protected String  notes                  = null;           // notes for record

    // constructor
    public OARMPolicyGroupMap() {
        super();
        // Repeats the field initializer, so new links always start as active.
        status = STATUS_ACTIVE;
    }

    /**
     * Access method for the mapId property.
     *
     * @param   mapId   the new value of the mapId property
     */
    public void setMapId(Long mapId) {
        this.mapId = mapId;
    }

    /**
     * Access method for the mapId property.
     *
     * @return   the current value of the mapId property
     */
    public Long getMapId() {
        return mapId;
    }

    /**
     * The primary key is the mapId. globalId and versionId are not part of it.
     */
    public Long getPKId() {
        return getMapId();
    }

    /**
     * Access method for the globalId property.
     *
     * @param   globalId   the new value of the globalId property
     */
    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    /**
     * Access method for the globalId property.
     *
     * @return   the current value of the globalId property
     */
    public String getGlobalId() {
        return globalId;
    }

    /**
     * Access method for the versionId property.
     *
     * @param   versionId   the new value of the versionId property
     */
    public void setVersionId(Long versionId) {
        this.versionId = versionId;
    }

    /**
     * Access method for the versionId property.
     *
     * @return   the current value of the versionId property
     */
    public Long getVersionId() {
        return versionId;
    }

    /**
     * Access method for the createTime property.
     *
     * @param   createTime   the new value of the createTime property
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * Access method for the createTime property.
     *
     * @return   the current value of the createTime property
     */
    public Date getCreateTime() {
        return createTime;
    }

    /**
     * Access method for the updateTime property.
     *
     * @param   updateTime   the new value of the updateTime property
     */
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Access method for the updateTime property.
     *
     * @return   the current value of the updateTime property
     */
    public Date getUpdateTime() {
        return updateTime;
    }

    /**
     * Access method for the policyId property.
     *
     * @param   profileId   the new value of the policyId property
     */
    public void setPolicyId(Long profileId) {
        this.policyId = profileId;
    }

    /**
     * Access method for the policyId property.
     *
     * @return   the current value of the policyId property
     */
    public Long getPolicyId() {
        return policyId;
    }

    /**
     * Access method for the groupId property.
     *
     * @param   listId   the new value of the groupId property
     */
    public void setGroupId(Long listId) {
        this.groupId = listId;
    }

    /**
     * Access method for the groupId property.
     *
     * @return   the current value of the groupId property
     */
    public Long getGroupId() {
        return groupId;
    }

    /**
     * Access method for the status property.
     *
     * @param   status   the new value of the status property
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Access method for the status property.
     *
     * @return   the current value of the status property
     */
    public int getStatus() {
        return status;
    }

    /**
     * Access method for the notes property.
     *
     * @param   notes   the new value of the notes property
     */
    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Access method for the notes property.
     *
     * @return   the current value of the notes property
     */
    public String getNotes() {
        return notes;
    }

    @Override
    public String getTraceDataXml() {
        return null;
    }

    // class print method
    @Override
    public String toString() {

        // build an information string
        String text = "";
        text += "mapId={" + mapId + "} ";
        text += "globalId={" + globalId + "} ";
        text += "versionId={" + versionId + "} ";
        text += "createTime={" + createTime + "} ";
        text += "updateTime={" + updateTime + "} ";
        text += "policyId={" + policyId + "} ";
        text += "groupId={" + groupId + "} ";
        text += "status={" + status + "} ";
        text += "notes={" + notes + "} ";

        return text;
    }
}
