/*
 * Converts VTUser beans to and from XML and reconciles a bean read from XML with the matching one
 * from the database. toXML writes a "VTUser" element that carries extUserId as an attribute and
 * has one child per field, with dates written as epoch-millisecond strings. toObject reverses this
 * from a name/value map, parsing those strings back into numbers and Dates.
 * compareForPortableAttributes and updatePortableAttributes check the same five fields; the update
 * also copies XML values onto the database bean. extUserId serves as the global id, and
 * getObjectByGlobalId uses it to fetch the stored user.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VTUser;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VTUserXML extends AlvotoBaseBeanXML
{
    /**
     * Shared by all instances; toObject uses it to report keys it does not recognise.
     */
    static Logger logger = Logger.getLogger(VTUserXML.class);

    public VTUserXML() {}

    
    public void toXML( Document doc, Element parentElement, Object beanObject ) throws Exception
    {
        VTUser object = (VTUser) beanObject;
        String objectTag = "VTUser";
        
        Element objectElement = XMLUtil.attachChildNode( doc, parentElement, objectTag );
        // extUserId is written both as an attribute of the element and again as a child element a
        // few lines below.
        objectElement.setAttribute( "extUserId", object.getExtUserId() );
           
        XMLUtil.attachChildNode( doc, objectElement, "localUserId", object.getLocalUserId() ); 
        XMLUtil.attachChildNode( doc, objectElement, "extUserId", object.getExtUserId() ); 
        XMLUtil.attachChildNode( doc, objectElement, "loginId", object.getLoginId() ); 
        XMLUtil.attachChildNode( doc, objectElement, "groupId", object.getGroupId() ); 
        XMLUtil.attachChildNode( doc, objectElement, "isValid", new Boolean(object.getIsValid()) );
        // A null time becomes an empty child element, which toObject skips, so the setter is never
        // called for it; a time of 1000 ms after the epoch is written as "1000".
        XMLUtil.attachChildNode( doc, objectElement, "createTime", (object.getCreateTime() == null ? "" : "" + object.getCreateTime().getTime()) );
        XMLUtil.attachChildNode( doc, objectElement, "updateTime", (object.getUpdateTime() == null ? "" : "" + object.getUpdateTime().getTime()) );
        XMLUtil.attachChildNode( doc, objectElement, "cache", object.getCache() ); 
        XMLUtil.attachChildNode( doc, objectElement, "notes", object.getNotes() ); 
    }
    
    
    /**
     * Builds the bean only from paramNVList, matching keys without regard to case. A non-numeric
     * id or time value throws NumberFormatException out of this method, while an unknown key is
     * only logged.
     */
    public Object toObject( Map xmlAttrNVList, Map paramNVList ) throws Exception
    {
        VTUser object = new VTUser();
        
        Iterator iter = paramNVList.keySet().iterator();
        while ( iter.hasNext() ) 
        {
            String key = (String) iter.next();
            String value = (String) paramNVList.get( key );
            // Null or whitespace-only values are skipped, so the bean keeps whatever the VTUser
            // constructor set for that field.
            if ( value == null || value.trim().length() == 0 )
                continue;
                
            // Trimmed before parsing, so " 42 " for groupId yields 42.
            value = value.trim();
            
            // For isValid, new Boolean(value) is true only for "true" in any case; "yes" or "1"
            // give false.
            if ( key.equalsIgnoreCase( "localUserId" ) )
                object.setLocalUserId( new Long(value) );
            else if ( key.equalsIgnoreCase( "extUserId" ) )
                object.setExtUserId( value );
            else if ( key.equalsIgnoreCase( "loginId" ) )
                object.setLoginId( value );
            else if ( key.equalsIgnoreCase( "groupId" ) )
                object.setGroupId( new Long( value ) );
            else if ( key.equalsIgnoreCase( "isValid" ) )
                object.setIsValid( new Boolean(value).booleanValue() );
            else if ( key.equalsIgnoreCase( "createTime" ) )
                object.setCreateTime( new Date( Long.parseLong( value ) ) );
            else if ( key.equalsIgnoreCase( "updateTime" ) )
                object.setUpdateTime( new Date( Long.parseLong( value ) ) );
            else if ( key.equalsIgnoreCase( "cache" ) )
                object.setCache( value );
            else if ( key.equalsIgnoreCase( "notes" ) )
                object.setNotes( value );
            else
                logger.error( "Unknown element " + key + " for class VTUser" );
        }
        
        return object;
    }    
    
    
    /**
     * Compares only extUserId, loginId, isValid, cache and notes; differences in localUserId,
     * groupId or the timestamps never show up. A BeanDiff is returned even when nothing differs,
     * and each entry is labelled "com.alvoto.vcrypt.xml." plus the field name.
     */
    public BeanDiff compareForPortableAttributes( Object dbObj, Object xmlObj )
    {
        BeanDiff beanDiff = new BeanDiff( dbObj, xmlObj, "com.alvoto.vcrypt.xml.VTUser");
    
        VTUser obj1 = (VTUser) dbObj;
        VTUser obj2 = (VTUser) xmlObj;
        
        if ( !compareObjects( obj1.getExtUserId(), obj2.getExtUserId() ) )
           beanDiff.addDiff( obj1.getExtUserId(), obj2.getExtUserId(), "com.alvoto.vcrypt.xml.extUserId"); 
        if ( !compareObjects( obj1.getLoginId(), obj2.getLoginId() ) )
           beanDiff.addDiff( obj1.getLoginId(), obj2.getLoginId(), "com.alvoto.vcrypt.xml.loginId"); 
        // The primitive isValid is boxed so the same compareObjects check can be used.
        if ( !compareObjects( new Boolean(obj1.getIsValid()), new Boolean(obj2.getIsValid()) ) )
           beanDiff.addDiff( new Boolean(obj1.getIsValid()), new Boolean(obj2.getIsValid()), "com.alvoto.vcrypt.xml.isValid"); 
        if ( !compareObjects( obj1.getCache(), obj2.getCache() ) )
           beanDiff.addDiff( obj1.getCache(), obj2.getCache(), "com.alvoto.vcrypt.xml.cache"); 
        if ( !compareObjects( obj1.getNotes(), obj2.getNotes() ) )
           beanDiff.addDiff( obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes"); 
        return beanDiff;
    } 
    
    
    /**
     * Copies each differing portable field from the XML bean onto the database bean, so dbObj is
     * changed.
     */
    public BeanDiff updatePortableAttributes( Object dbObj, Object xmlObj ) throws Exception
    {
        BeanDiff beanDiff = new BeanDiff( dbObj, xmlObj, "com.alvoto.vcrypt.xml.VTUser");
    
        VTUser obj1 = (VTUser) dbObj;
        VTUser obj2 = (VTUser) xmlObj;
        
        if ( !compareObjects( obj1.getExtUserId(), obj2.getExtUserId() ) )
        {
           // The diff is recorded before the setter runs, so it holds the old database value;
           // swapping the two lines would record the XML value twice.
           beanDiff.addDiff( obj1.getExtUserId(), obj2.getExtUserId(), "com.alvoto.vcrypt.xml.extUserId"); 
           obj1.setExtUserId( obj2.getExtUserId() );
        }
        if ( !compareObjects( obj1.getLoginId(), obj2.getLoginId() ) )
        {
           beanDiff.addDiff( obj1.getLoginId(), obj2.getLoginId(), "com.alvoto.vcrypt.xml.loginId"); 
           obj1.setLoginId( obj2.getLoginId() );
        }
        if ( !compareObjects( new Boolean(obj1.getIsValid()), new Boolean(obj2.getIsValid()) ) )
        {
           beanDiff.addDiff( new Boolean(obj1.getIsValid()), new Boolean(obj2.getIsValid()), "com.alvoto.vcrypt.xml.isValid"); 
           obj1.setIsValid( obj2.getIsValid() );
        }
        if ( !compareObjects( obj1.getCache(), obj2.getCache() ) )
        {
           beanDiff.addDiff( obj1.getCache(), obj2.getCache(), "com.alvoto.vcrypt.xml.cache"); 
           obj1.setCache( obj2.getCache() );
        }
        if ( !compareObjects( obj1.getNotes(), obj2.getNotes() ) )
        {
           beanDiff.addDiff( obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes"); 
           obj1.setNotes( obj2.getNotes() );
        }
        return beanDiff;
    } 
    
    
   /**
    * Users hold no reference ids to remap, so this always reports success.
    */
   public boolean updateAllReferenceIds( Object obj ) throws Exception
   {
       return true;
   }
   
   /**
    * extUserId is the cross-system key; getObjectByGlobalId looks users up by this same value.
    */
   public Object getGlobalId( Object obj ) throws Exception 
   {
       return ( (VTUser) obj).getExtUserId();
   }
   

    public Object getObjectByGlobalId( Object obj ) throws Exception
    {
        VTUser user = (VTUser) obj;

        // Whatever the lookup returns by extUserId is passed back unchanged.
        VTUser result = dataAccessMgr.getVCryptTrackerDataAccess().getVTUserByExtUserId( user.getExtUserId() );
        return result;
    }
   
   /**
    * Always reports that a user is not referenced elsewhere.
    */
   public boolean isStillReferenced( Object obj ) throws Exception
   {
        return false;
   }   

}
