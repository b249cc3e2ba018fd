/*
 * Describes one entity value entry. Several Long ids link it to a list, an entity definition, a
 * mapping and an entity, and it also holds a key, a validity window, notes, timestamps and an
 * entity name. Attribute names and values sit in two parallel lists that are filled one item at a
 * time and paired by index. getAuditDataMap records the ids, key, validity dates, notes and
 * timestamps, but not the name or the attributes. toString renders the attribute pairs as text
 * prefixed by the entity name.
 */
package oracle.oaam.server.admin.common.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import oracle.oaam.audit.AuditDataMap;

public class OARMEntityValueElement extends OARMBaseDTO implements Serializable{

    protected Long   elementId;    
    
    protected Long   listId;    
    
    protected Long   entityDefId;    
    
    protected Long   entTrxMapId;    
    
    protected Long   entityId;    
    
    protected String   entityKey;    
    
    protected Date   validFrom;    
    
    protected Date   validTill;    
    
    protected String   notes;    
    
    protected Date   createTime = new Date();    
    
    /**
     * Kept in step with attributeValues: the i-th name belongs to the i-th value, so names and
     * values must be added in the same order.
     */
    protected List   attributeNames = new ArrayList();    
    
    protected List   attributeValues = new ArrayList();  
    
    protected String entityName;
    
    protected Date   updateTime = new Date(); 

    /**
     * Constructor for OARMEntityValueElement.
     */
    public OARMEntityValueElement() {
    }
    
    
    /**
     * All five Long ids are unboxed with longValue(). elementId, listId, entityDefId, entTrxMapId
     * and entityId must therefore be non-null before this is called, or a NullPointerException is
     * thrown. The String and Date fields are passed through as they are, even when null.
     */
    public AuditDataMap getAuditDataMap(){
        AuditDataMap auditMap = new AuditDataMap();       
            auditMap.addAuditableField( "elementId", elementId.longValue() );
       
            auditMap.addAuditableField( "listId", listId.longValue() );
       
            auditMap.addAuditableField( "entityDefId", entityDefId.longValue() );
       
            auditMap.addAuditableField( "entTrxMapId", entTrxMapId.longValue() );
       
            auditMap.addAuditableField( "entityId", entityId.longValue() );
       
            auditMap.addAuditableField( "entityKey", entityKey );
       
            auditMap.addAuditableField( "validFrom", validFrom );
       
            auditMap.addAuditableField( "validTill", validTill );
       
            auditMap.addAuditableField( "notes", notes );
       
            auditMap.addAuditableField( "createTime", createTime );
       
            auditMap.addAuditableField( "updateTime", updateTime );
       
        return auditMap;
    }  
    
    public void setElementId(Long  elementId){
        this.elementId = elementId;
    }
    
    public Long getElementId(){
        return this.elementId;
    } 
    
    
    public void setListId(Long  listId){
        this.listId = listId;
    }
    
    public Long getListId(){
        return this.listId;
    } 
    
    
    public void setEntityDefId(Long  entityDefId){
        this.entityDefId = entityDefId;
    }
    
    public Long getEntityDefId(){
        return this.entityDefId;
    } 
    
    
    public void setEntTrxMapId(Long  entTrxMapId){
        this.entTrxMapId = entTrxMapId;
    }
    
    public Long getEntTrxMapId(){
        return this.entTrxMapId;
    } 
    
    
    public void setEntityId(Long  entityId){
        this.entityId = entityId;
    }
    
    public Long getEntityId(){
        return this.entityId;
    } 
    
    
    public void setEntityKey(String  entityKey){
        this.entityKey = entityKey;
    }
    
    public String getEntityKey(){
        return this.entityKey;
    } 
    
    
    public void setValidFrom(Date  validFrom){
        this.validFrom = validFrom;
    }
    
    public Date getValidFrom(){
        return this.validFrom;
    } 
    
    
    public void setValidTill(Date  validTill){
        this.validTill = validTill;
    }
    
    public Date getValidTill(){
        return this.validTill;
    } 
    
    
    public void setNotes(String  notes){
        this.notes = notes;
    }
    
    public String getNotes(){
        return this.notes;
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
    
    
    public void addAttributeName( Object  attributeNames){
        this.attributeNames.add( attributeNames ) ;
    }
    
    /**
     * Returns the field's own list rather than a copy, so changes made through it change this
     * element and what toString prints. getAttributeValues behaves the same way.
     */
    public List getAttributeNames(){
        return this.attributeNames;
    } 
    
    
    public void addAttributeValue( Object  attributeValues){
        this.attributeValues.add( attributeValues ) ;
    }
    
    public List getAttributeValues(){
        return this.attributeValues;
    } 
    
    
    
    
    public void setEntityName( String  attributeValue ) {
        this.entityName = attributeValue;
    }
    
    
    public String getEntityName() {
        return entityName;
    }
    
    
    public String toString(){
           
        // Falls back to the bare entity name, which may be null, when either list is empty.
        if( attributeNames.isEmpty() || attributeValues.isEmpty()){
            return entityName;
        }
        
        StringBuffer output = new StringBuffer();
        
        String delimit1 = ".";        
        String delimit2 = " :: ";
        String delimit3 = " , ";
       
        String attributeName = "";       

        // The loop runs over the name list's size, so attributeValues needs at least that many
        // entries or get(i) throws, and every name must be a String because of the cast. For
        // entityName "addr", names [city, zip] and values [Paris, 75001], the result is "addr.city
        // :: Paris , addr.zip :: 75001".
        for (int i = 0; i < attributeNames.size(); i++){           
           attributeName = (String) attributeNames.get(i); 
            
           output.append(entityName);
           output.append(delimit1);
           output.append(attributeName);
           output.append(delimit2); 
           output.append(attributeValues.get(i));
            
           // The separator goes only between pairs, never after the last one.
           if(i < attributeNames.size() - 1){
               output.append(delimit3);
           }           
        }
       return output.toString();
       }


}
