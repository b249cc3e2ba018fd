/*
 * Converts VValueList beans to and from XML and reconciles an XML copy with the database copy,
 * using the list name as the global id. toXML writes a "VValueList" element whose global_id
 * attribute comes from the bean's globalId field, with one child per field; int types are written
 * as decimal strings and dates as epoch milliseconds. toObject parses these back. The compare and
 * update methods check nine fields, excluding listId and the timestamps. updateAllReferenceIds
 * swaps listId for the id resolved from the list name. canDelete blocks deleting a user-type list
 * while a user group of the same name exists.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.AlvotoBaseBean;
import com.alvoto.vcrypt.bean.VValueList;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VValueListXML extends AlvotoBaseBeanXML
{
    /**
     * Shared by all instances; toObject logs unrecognised keys through it.
     */
    static Logger logger = Logger.getLogger(VValueListXML.class);

    public VValueListXML() {}

    
    public void toXML( Document doc, Element parentElement, Object beanObject ) throws Exception
    {
        VValueList object = (VValueList) beanObject;
        String objectTag = "VValueList";
        
        // This is the bean's stored globalId field, used for both the attribute and the globalId
        // child; it is separate from getGlobalId(Object) below, which returns the list name.
        String globalId = object.getGlobalId();
        
        Element objectElement = XMLUtil.attachChildNode( doc, parentElement, objectTag );
        objectElement.setAttribute( "global_id", globalId );
           
        XMLUtil.attachChildNode( doc, objectElement, "listId", object.getListId() );
        XMLUtil.attachChildNode( doc, objectElement, "globalId", object.getGlobalId() );
        XMLUtil.attachChildNode( doc, objectElement, "createTime", (object.getCreateTime() == null ? "" : "" + object.getCreateTime().getTime()) );
        XMLUtil.attachChildNode( doc, objectElement, "updateTime", (object.getUpdateTime() == null ? "" : "" + object.getUpdateTime().getTime()) );
          

        XMLUtil.attachChildNode( doc, objectElement, "listName", object.getListName() ); 
        XMLUtil.attachChildNode( doc, objectElement, "listNameRBKey", object.getListNameRBKey() ); 
        XMLUtil.attachChildNode( doc, objectElement, "description", object.getDescription() ); 
        XMLUtil.attachChildNode( doc, objectElement, "descriptionRBKey", object.getDescriptionRBKey() ); 
        // The int fields are turned into strings with ""+, so a cacheType of 2 is written as "2"
        // and toObject reads it back with Integer.parseInt.
        XMLUtil.attachChildNode( doc, objectElement, "cacheType", ""+object.getCacheType() ); 
        XMLUtil.attachChildNode( doc, objectElement, "listType", ""+object.getListType() ); 
        XMLUtil.attachChildNode( doc, objectElement, "valueType", ""+object.getValueType() ); 
        XMLUtil.attachChildNode( doc, objectElement, "notes", object.getNotes() ); 
    }
    
    
    /**
     * Keys are matched without regard to case, and null or blank values are skipped after
     * trimming. A non-numeric listId, time or type value throws NumberFormatException from this
     * method, while an unknown key is only logged.
     */
    public Object toObject( Map xmlAttrNVList, Map paramNVList ) throws Exception
    {
        VValueList object = new VValueList();
        
        Iterator iter = paramNVList.keySet().iterator();
        while ( iter.hasNext() ) 
        {
            String key = (String) iter.next();
            String value = (String) paramNVList.get( key );
            if ( value == null || value.trim().length() == 0 )
                continue;
                
            value = value.trim();
            
            // Example: a key "LISTNAME" with value " codes " sets listName to "codes".
            if ( key.equalsIgnoreCase( "listId" ) )
                object.setListId( new Long(value) );
            else if ( key.equalsIgnoreCase( "globalId" ) )
                object.setGlobalId( value );
            else if ( key.equalsIgnoreCase( "createTime" ) )
                object.setCreateTime( new Date( Long.parseLong( value ) ) );
            else if ( key.equalsIgnoreCase( "updateTime" ) )
                object.setUpdateTime( new Date( Long.parseLong( value ) ) );
            else if ( key.equalsIgnoreCase( "listName" ) )
                object.setListName( value );
            else if ( key.equalsIgnoreCase( "listNameRBKey" ) )
                object.setListNameRBKey( value );
            else if ( key.equalsIgnoreCase( "description" ) )
                object.setDescription( value );
            else if ( key.equalsIgnoreCase( "descriptionRBKey" ) )
                object.setDescriptionRBKey( value );
            else if ( key.equalsIgnoreCase( "cacheType" ) )
                object.setCacheType( Integer.parseInt(value) );
            else if ( key.equalsIgnoreCase( "listType" ) )
                object.setListType( Integer.parseInt(value) );
            else if ( key.equalsIgnoreCase( "valueType" ) )
                object.setValueType( Integer.parseInt(value) );
            else if ( key.equalsIgnoreCase( "notes" ) )
                object.setNotes( value );
            else
                logger.error( "Unknown element " + key + " for class VValueList" );
        }
        
        return object;
    }    


    
    /**
     * Checks globalId, the name and description fields with their RB keys, the three type ints and
     * notes; listId and the timestamps are not compared. A BeanDiff is returned even when nothing
     * differs.
     */
    public BeanDiff compareForPortableAttributes( Object dbObj, Object xmlObj )
    {
        BeanDiff beanDiff = new BeanDiff( dbObj, xmlObj, "com.alvoto.vcrypt.xml.VValueList");
    
        VValueList obj1 = (VValueList) dbObj;
        VValueList obj2 = (VValueList) xmlObj;
  
        if ( !compareObjects( obj1.getGlobalId(), obj2.getGlobalId() ) )
           beanDiff.addDiff( obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId"); 
        if ( !compareObjects( obj1.getListName(), obj2.getListName() ) )
           beanDiff.addDiff( obj1.getListName(), obj2.getListName(), "com.alvoto.vcrypt.xml.listName"); 
        if ( !compareObjects( obj1.getListNameRBKey(), obj2.getListNameRBKey() ) )
           beanDiff.addDiff( obj1.getListNameRBKey(), obj2.getListNameRBKey(), "com.alvoto.vcrypt.xml.listNameRBKey"); 
        if ( !compareObjects( obj1.getDescription(), obj2.getDescription() ) )
           beanDiff.addDiff( obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description"); 
        if ( !compareObjects( obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey() ) )
           beanDiff.addDiff( obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey"); 
        // The primitive ints are compared with != and recorded as strings, so a listType of 1
        // against 3 adds the diff "1" to "3".
        if ( obj1.getCacheType() != obj2.getCacheType() ) 
           beanDiff.addDiff( "" + obj1.getCacheType(), "" + obj2.getCacheType(), "com.alvoto.vcrypt.xml.cacheType"); 
        if ( obj1.getListType() != obj2.getListType() ) 
           beanDiff.addDiff( "" + obj1.getListType(), "" + obj2.getListType(), "com.alvoto.vcrypt.xml.listType"); 
        if ( obj1.getValueType() != obj2.getValueType() ) 
           beanDiff.addDiff( "" + obj1.getValueType(), "" + obj2.getValueType(), "com.alvoto.vcrypt.xml.valueType"); 
        if ( !compareObjects( obj1.getNotes(), obj2.getNotes() ) )
           beanDiff.addDiff( obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes"); 

        return beanDiff;
    }
    
    
    /**
     * Copies each differing field from the XML bean onto dbObj.
     */
    public BeanDiff updatePortableAttributes( Object dbObj, Object xmlObj ) throws Exception
    {
        // Each diff below is added before the setter runs, so the entry keeps the old database
        // value alongside the XML value.
        BeanDiff beanDiff = new BeanDiff( dbObj, xmlObj, "com.alvoto.vcrypt.xml.VValueList");
    
        VValueList obj1 = (VValueList) dbObj;
        VValueList obj2 = (VValueList) xmlObj;
        
        if ( !compareObjects( obj1.getGlobalId(), obj2.getGlobalId() ) )
        {
           beanDiff.addDiff( obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId"); 
           obj1.setGlobalId( obj2.getGlobalId() );
        }
        if ( !compareObjects( obj1.getListName(), obj2.getListName() ) )
        {
           beanDiff.addDiff( obj1.getListName(), obj2.getListName(), "com.alvoto.vcrypt.xml.listName"); 
           obj1.setListName( obj2.getListName() );
        }
        if ( !compareObjects( obj1.getListNameRBKey(), obj2.getListNameRBKey() ) )
        {
           beanDiff.addDiff( obj1.getListNameRBKey(), obj2.getListNameRBKey(), "com.alvoto.vcrypt.xml.listNameRBKey"); 
           obj1.setListNameRBKey( obj2.getListNameRBKey() );
        }
        if ( !compareObjects( obj1.getDescription(), obj2.getDescription() ) )
        { 
           beanDiff.addDiff( obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description"); 
           obj1.setDescription( obj2.getDescription() );
        }
        if ( !compareObjects( obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey() ) )
        {
           beanDiff.addDiff( obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey"); 
           obj1.setDescriptionRBKey( obj2.getDescriptionRBKey() );
        }
        // cacheType, listType and valueType are ints, so they use != instead of compareObjects, as
        // in the compare method.
        if ( obj1.getCacheType() != obj2.getCacheType() ) 
        {
           beanDiff.addDiff( "" + obj1.getCacheType(), "" + obj2.getCacheType(), "com.alvoto.vcrypt.xml.cacheType"); 
           obj1.setCacheType( obj2.getCacheType() );
        }
        if ( obj1.getListType() != obj2.getListType() ) 
        { 
           beanDiff.addDiff( "" + obj1.getListType(), "" + obj2.getListType(), "com.alvoto.vcrypt.xml.listType"); 
           obj1.setListType( obj2.getListType() );
        }
        if ( obj1.getValueType() != obj2.getValueType() ) 
        { 
           beanDiff.addDiff( "" + obj1.getValueType(), "" + obj2.getValueType(), "com.alvoto.vcrypt.xml.valueType"); 
           obj1.setValueType( obj2.getValueType() );
        }
        if ( !compareObjects( obj1.getNotes(), obj2.getNotes() ) )
        {
           beanDiff.addDiff( obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes"); 
           obj1.setNotes( obj2.getNotes() );
        }
        return beanDiff;
    } 
    
    
    /**
     * Replaces the bean's listId with the id stored for the same global id, which getGlobalId
     * gives as the list name. The setter runs only when compareObjects finds the two ids
     * different, and the method returns true in every case.
     */
    public boolean updateAllReferenceIds( Object obj ) throws Exception
    {
        VValueList beanObj = (VValueList) obj;
 
        String refGlobalId = null;
        
        
        Long listId_fromxml = getObjectIdByGlobalId( VValueList.class, (String) getGlobalId( beanObj ) );
        if ( !compareObjects( beanObj.getListId(), listId_fromxml ) )
            beanObj.setListId( listId_fromxml );
            

        return true;
    }      
    
    
    /**
     * Value lists are reported as having no status.
     */
    public boolean isHavingStatus()
    {
        return false;
    }
    
    
    /**
     * The display name is the list name, and getNameRBKey below returns the matching
     * resource-bundle key.
     */
    public Object getName( Object obj ) throws Exception
    {
        VValueList beanObj = (VValueList) obj;
        return beanObj.getListName();
    }
    
    
    public Object getNameRBKey( Object obj ) throws Exception
    {
        VValueList beanObj = (VValueList) obj;
        return beanObj.getListNameRBKey();
    }   
    
    
    /**
     * Only a list whose listType equals the "vtusers" element of the "value.list.type.enum" enum
     * triggers a lookup. If a user group's external id equals the list name, the answer is false;
     * every other list type returns true without touching the database.
     */
    public boolean canDelete( Object obj ) throws AlvotoDBException
    {
        VValueList beanObj = (VValueList) obj;
        
        if ( beanObj.getListType() == UserDefEnum.getEnum( "value.list.type.enum" ).getElementValue( "vtusers" ) ) 
        {
            if ( dataAccessMgr.getVCryptTrackerDataAccess().getVTUserGroupByExtGroupId(beanObj.getListName()) != null )  
                return false;
        }
        
        return true;
    }
       
    
    /**
     * Maps a database id to its list name, the global id used in XML, or returns null when no list
     * has that id.
     */
    public String getGlobalIdForObject( Long id ) throws AlvotoDBException
    {
        VValueList vValueList = dataAccessMgr.getVCryptSystemDataAccess().getVValueList( id );
        if ( vValueList != null )
            return vValueList.getListName();
        return null;//the interpreter needs to take care of the null return
    }
 
    
    /**
     * The lookup is by list name, matching getGlobalId and getGlobalIdForObject.
     */
    public AlvotoBaseBean getObjectByGlobalId( String globalId ) throws AlvotoDBException
    {
        return dataAccessMgr.getVCryptSystemDataAccess().getVValueListByName( globalId );
    }
    
     
    /**
     * Takes the list name from the XML bean and delegates to the String overload above.
     */
    public Object getObjectByGlobalId( Object obj ) throws Exception
    {
        VValueList valueList = (VValueList) obj;
        return getObjectByGlobalId( valueList.getListName() );
    }
    
    
    /**
     * The list name, not the globalId field, acts as the global id used for lookups and reference
     * remapping.
     */
    public Object getGlobalId( Object obj ) throws Exception
    {
        VValueList valueList = (VValueList) obj;
        return valueList.getListName();
    }
    
    
}
