/*
 * Represents one member of a group: the owning group id, the element's own id, a value of any
 * type, and optional user name and organization strings. String values are trimmed when set,
 * whichever constructor or setter is used. getAuditDataMap is the main output, and its content
 * depends on which fields are set and on the runtime type of the value. getTraceDataXml returns
 * null.
 */
package oracle.oaam.server.admin.common.data;

import com.alvoto.common.logger.Logger;

import java.io.Serializable;
import java.util.Date;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.trace.TraceData;

/**
 * This class represents a group element
 */
public class OARMGroupElement extends OARMBaseDTO implements Serializable, TraceData{
    
    static Logger logger = Logger.getLogger( OARMGroupElement.class );    

    protected Long   elementId; 
    
    protected Long   groupId;    
    
    protected Object value;
    
    protected String userName;
 
    protected String organizationID;
    
    
    /**
     * Constructor for OARMGroupElement.
     */
    public OARMGroupElement() {
    }
    /**
     * 
     * @param groupId group id
     * @param elementId element id
     * @param value element value
     */
    public OARMGroupElement(Long groupId,Long elementId,Object value){
        // Going through setValue applies the String trimming to the constructor argument as well.
        setGroupId(groupId);
        setElementId(elementId);
        setValue(value);
    }
    
    @Override
    public String getTraceDataXml() {
        return null;
    }
    
    
    public void setElementId(Long  elementId){
        this.elementId = elementId;
    }
    
    public Long getElementId(){
        return this.elementId;
    }     
    
    
    public void setGroupId(Long  newGroupId){
        groupId = newGroupId;
    }
    
    public Long getGroupId(){
        return this.groupId;
    }
    
    
    public void setValue(Object value){
        // Only String values are trimmed; for example, " 42 " is stored as "42". An Integer 42 or
        // any other object is stored unchanged.
        if(value != null && value instanceof String){
            String sValue = (String) value;
            this.value = sValue.trim();
        }else {
            this.value = value;
        }
    }
    
    public Object getValue(){        
        return this.value;
    }
    

    public AuditDataMap getAuditDataMap(){
        AuditDataMap auditMap = new AuditDataMap();       
            // groupId is required, because it is unboxed unconditionally. elementId, userName and
            // organizationID are added only when they are non-null.
            auditMap.addAuditableField( "groupId", groupId.longValue() );
            if( elementId != null ) {
                auditMap.addAuditableField( "elementId", elementId.longValue() );
            }
            // The value is audited by its runtime type: String, Integer, Long and Date become
            // fields, and an OARMBaseDTO becomes a child object. A null value, or any other type
            // such as a Double, adds no value entry.
            if( value instanceof String ) {
                auditMap.addAuditableField( "value", (String) value );
            } else if( value instanceof Integer ) {
                auditMap.addAuditableField( "value", ( (Integer) value ).intValue() );
            } else if( value instanceof Long ) {
                auditMap.addAuditableField( "value", ( (Long) value ).longValue() );
            } else if( value instanceof Date ) {
                auditMap.addAuditableField( "value", (Date) value );
            } else if( value instanceof OARMBaseDTO ) {
                auditMap.addAuditableChildObject("value", (OARMBaseDTO)value);
            }
            if (userName != null ) {
                auditMap.addAuditableField( "userName" , userName);
            }
            if (organizationID != null ) {
                auditMap.addAuditableField( "organizationID" , organizationID);
            }
        return auditMap;
    }
    
    public void setOrganizationID(String organizationID) {    
        this.organizationID = organizationID;
    }

    public String getOrganizationID() {
        return organizationID;
    }
    
    public void setUserName(String userName) {    
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
