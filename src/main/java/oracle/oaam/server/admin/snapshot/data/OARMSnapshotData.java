/*
 * Carries a snapshot's id, creation time, name, description and two key strings, and builds an
 * audit map from them. Text fields are trimmed on the way in, both through the setters and through
 * the full constructor, which calls them.
 */
package oracle.oaam.server.admin.snapshot.data;

import java.io.Serializable;
import java.util.Date;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

public class OARMSnapshotData extends OARMBaseDTO implements Serializable, TraceData {

    private Long snapshotId;
    private String name;
    private String description;
    private Date createTime;
    private String nameRBKey;
    private String descRBKey;
    
    public OARMSnapshotData() {
    }

    public OARMSnapshotData(Long newSnapshotId, Date newCreateTime, String newName, String newDesc,
                            String newNameRBKey, String newDescRBKey) {
        // The id and time are stored directly; the four text values go through their setters so
        // they get the same trimming.
        snapshotId = newSnapshotId;
        createTime = newCreateTime;
        setName(newName);
        setDescription(newDesc);
        setNameRBKey(newNameRBKey);
        setDescRBKey(newDescRBKey);
    }
    
    
    public String getTraceDataXml() {
        return null;
    }

    public void setSnapshotId(Long snapshotId) {
        this.snapshotId = snapshotId;
    }

    public Long getSnapshotId() {
        return snapshotId;
    }

    public void setName(String newName) {
        // Null stays null; otherwise leading and trailing whitespace is removed, so " Daily " is
        // stored as "Daily".
        this.name = (newName == null?newName:newName.trim());
    }

    public String getName() {
        return name;
    }

    public void setDescription(String newDesc) {
        this.description = (newDesc == null?newDesc:newDesc.trim());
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
    
    public void setNameRBKey (String newNameRBKey) {
        this.nameRBKey = (newNameRBKey == null?newNameRBKey:newNameRBKey.trim());
    }

    public String getNameRBKey() {
        return nameRBKey;
    }

    public void setDescRBKey(String newDescRBKey) {
        this.descRBKey = (newDescRBKey == null?newDescRBKey:newDescRBKey.trim());
    }

    public String getDescRBKey() {
        return descRBKey;
    }
    
    public AuditDataMap getAuditDataMap()
    {
        AuditDataMap retValue = new AuditDataMap();
        // snapshotId must be set before auditing, because unboxing a null Long here throws
        // NullPointerException.
        retValue.addAuditableField("snapshotId",  getSnapshotId().longValue());
        // A null name or description is recorded as NULL_CONSTANT; the two key strings are not
        // audited.
        retValue.addAuditableField("name",  null == getName()?NULL_CONSTANT:getName());
        retValue.addAuditableField("description",  null == getDescription()?NULL_CONSTANT:getDescription());
        // createTime is passed on as is, even when it is null.
        retValue.addAuditableField("createTime",  getCreateTime());
        return retValue;
    }

}
