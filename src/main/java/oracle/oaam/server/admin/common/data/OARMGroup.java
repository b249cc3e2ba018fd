/*
 * Holds one group definition: a Long id, a global id, a name and a description each with its own
 * key string, cache, group and value type codes, notes, and two timestamps. Every String setter
 * trims its input and keeps null as null, while the int and Date setters store values unchanged.
 * toString and getAuditDataMap cover the same twelve fields, and both label the group id as
 * listId. getTraceDataXml carries no field data at all.
 */
package oracle.oaam.server.admin.common.data;

import java.io.Serializable;
import java.util.Date;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.trace.TraceData;

public class OARMGroup extends OARMBaseDTO implements Serializable, TraceData{
   
    
    @Override
    public String getTraceDataXml() {
        
        // Returns the fixed text OARMGroup, so a trace shows only that a group was involved, not
        // which one.
        return "OARMGroup";
    }

    protected Long   groupId;    
    
    protected String   globalId;
    
    protected Date   createTime = new Date();    
    
    protected Date   updateTime = new Date();    
    
    protected String   groupName;    
    
    protected String  groupNameRBKey;
    
    protected String description;  
    
    protected String  descriptionRBKey;
    
    /**
     * Starts at 1 rather than the int default 0, whereas groupType and valueType start at 0.
     */
    protected  int  cacheType = 1;
    
    protected  int  groupType;    
    
    protected int  valueType;   
    
    protected String   notes;    
    
    
    /**
     * Default Constructor for OARMGroup.
     */
    public OARMGroup() {
    }
    
    
    
    public void setGroupId(Long  newGroupId){
        groupId = newGroupId;
    }
    
    public Long getGroupId(){
        return this.groupId;
    }
    
    public void setGlobalId(String globalId) {
        // Trimming here means " G1 " is stored as "G1", so getGlobalId never returns surrounding
        // spaces. The name, description, their key strings and the notes are trimmed the same way.
        this.globalId = (globalId == null) ? null : globalId.trim();
    }

    public String getGlobalId() {
        return globalId;
    }
    
    public void setCreateTime(Date  createTime){
        this.createTime = createTime;
    }
    
    public Date getCreateTime(){
        return this.createTime;
    } 
    
    
    public void setUpdateTime(Date  updateTime){
        this.updateTime = updateTime;
    }
    
    public Date getUpdateTime(){
        return this.updateTime;
    } 
    
    
    public void setGroupName(String  groupName){
        this.groupName = (groupName==null) ? null : groupName.trim();
    }
    
    public String getGroupName(){
        return this.groupName;
    } 
    
    public void setGroupNameRBKey( String groupNameRBKey ) {
        this.groupNameRBKey = (groupNameRBKey == null) ? null : groupNameRBKey.trim();
    }
    
    public String getGroupNameRBKey() {
        return groupNameRBKey;
    }
    
    
    public void setDescription(String  description){
        this.description = (description==null) ? null : description.trim();
    }
    
    public String getDescription(){
        return this.description;
    } 
    
    public void setDescriptionRBKey( String descriptionRBKey ) {
        this.descriptionRBKey = (descriptionRBKey == null) ? null : descriptionRBKey.trim();
    }
    
    public String getDescriptionRBKey() {
        return descriptionRBKey;
    }
    
    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }
    
    public int getCacheType() {
        return cacheType;
    }
    
    public void setGroupType( int listType ){
        this.groupType = listType;
    }
    
    public int getGroupType(){
        return this.groupType;
    } 
    
    
    public void setValueType( int valueType ){
        this.valueType = valueType;
    }
    
    public int getValueType(){
        return this.valueType;
    } 
    
    
    public void setNotes(String  notes){
        this.notes = (notes==null) ? null : notes.trim();
    }
    
    public String getNotes(){
        return this.notes;
    } 
    
    
    /**
     * Prints groupId under the label listId, matching the key used in getAuditDataMap, so anything
     * matching on these labels must look for listId.
     */
    public String toString(){
        String str = "";        
        str += "listId={"+groupId+"} ";   
        str += "globalId={"+globalId+"} ";
        str += "createTime={"+createTime+"} "; 
        str += "updateTime={"+updateTime+"} "; 
        str += "groupName={"+groupName+"} ";   
        str += "groupNameRBKey={"+groupNameRBKey+"} ";
        str += "description={"+description+"} "; 
        str += "descriptionRBKey={"+descriptionRBKey+"} ";
        str += "cacheType={"+cacheType+"} ";
        str += "groupType={"+groupType+"} "; 
        str += "valueType={"+valueType+"} "; 
        str += "notes={"+notes+"} ";  
        return str;
    }

    
    public AuditDataMap getAuditDataMap(){
        AuditDataMap auditMap = new AuditDataMap();       
            // groupId is unboxed with longValue(), so it must be set first or a
            // NullPointerException follows. Every other field, null or not, is added as it is, and
            // the three int codes are passed as primitives.
            auditMap.addAuditableField( "listId", groupId.longValue() ); 
            auditMap.addAuditableField( "globalId", globalId );
            auditMap.addAuditableField( "createTime", createTime );
            auditMap.addAuditableField( "updateTime", updateTime );
            auditMap.addAuditableField( "groupName", groupName );
            auditMap.addAuditableField( "groupNameRBKey", groupNameRBKey );
            auditMap.addAuditableField( "description", description );
            auditMap.addAuditableField( "descriptionRBKey", descriptionRBKey );
            auditMap.addAuditableField( "cacheType", cacheType ); 
            auditMap.addAuditableField( "groupType", groupType ); 
            auditMap.addAuditableField( "valueType", valueType ); 
            auditMap.addAuditableField( "notes", notes );
        return auditMap;
    } 

}
