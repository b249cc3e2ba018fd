package com.alvoto.vcrypt.xml;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VCountry;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 * VCountryXML class is the bean for XML import and export function.
 * It generates a <VCountry> object's XML document or regenerate a <VCountry>
 * object from loaded XML document.
 *
 */
public class VCountryXML extends AlvotoBaseBeanXML {

    static Logger logger = Logger.getLogger(VCountryXML.class);

    /**
     * This method accepts parameters and generate XML structure
     * underneath the parent element.
     * The newly generated XML structure is appended to the parent element.
     * 
     * @param doc DOM Document object
     * @param parentElement parent element for the XML structure
     * @param beanObject a <VCountry> object
     */
    public void toXML( Document doc, Element parentElement, Object beanObject ) throws Exception {
        // A ClassCastException is thrown here if the bean is not a VCountry, before anything is
        // attached to the parent element.
        VCountry object = (VCountry) beanObject;
        String objectTag = "VCountry";

        Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
        // The country code is written twice, as an attribute on the VCountry element and as a
        // child element; toObject reads only from paramNVList and ignores xmlAttrNVList, so the
        // attribute is not what rebuilds the bean.
        objectElement.setAttribute( "countryCode", object.getCountryCode() );

        XMLUtil.attachChildNode( doc, objectElement, "countryId", object.getCountryId() );
        XMLUtil.attachChildNode( doc, objectElement, "countryCode", object.getCountryCode() );
        XMLUtil.attachChildNode( doc, objectElement, "countryName", object.getCountryName() );
        // Times are written as epoch milliseconds, so toObject can rebuild them with
        // Long.parseLong; for example 1000 becomes "1000" and reads back as one second after the
        // epoch. A null time is written as an empty string, and toObject skips that, so the time
        // stays unset.
        XMLUtil.attachChildNode( doc, objectElement, "createTime", 
                                 (object.getCreateTime() == null ? "" : ("" + object.getCreateTime().getTime())) );
        XMLUtil.attachChildNode( doc, objectElement, "updateTime",
                                 (object.getUpdateTime() == null ? "" : ("" + object.getUpdateTime().getTime())) );
        XMLUtil.attachChildNode( doc, objectElement, "continent", object.getContinent() );
        XMLUtil.attachChildNode( doc, objectElement, "notes", object.getNotes() );
    }

    /**
     * This method accepts parameters and create VCountry Object 
     * from name-value list.
     * 
     * @param xmlAttrNVList a name-value list for data contained in all XML elements
     * @param paramNVList a name-value list for data contained in all parameter elements
     * @return <VCountry> Object
     */
    public Object toObject( Map xmlAttrNVList, Map paramNVList ) throws Exception {
        VCountry object = new VCountry();

        Iterator iter = paramNVList.keySet().iterator();
        while ( iter.hasNext() ) {
            String key = (String) iter.next();
            String value = (String) paramNVList.get(key);
            // Blank or whitespace-only values are skipped, so a field exported as "" comes back
            // with the bean's default value and not an empty string.
            if ( value == null || value.trim().length() == 0 )
                continue;
            value = value.trim();

            // Keys are matched without regard to case, so "COUNTRYID" and "countryId" set the same
            // field. A non-numeric id or time makes the parse throw NumberFormatException, which
            // ends the whole import of this object.
            if ( key.equalsIgnoreCase( "countryId" ) )
                object.setCountryId( new Long(value) );
            else if ( key.equalsIgnoreCase( "countryCode" ) )
                object.setCountryCode( value );
            else if ( key.equalsIgnoreCase( "countryName" ) )
                object.setCountryName( value );
            else if ( key.equalsIgnoreCase( "createTime" ) )
                object.setCreateTime( new Date(Long.parseLong(value)) );
            else if ( key.equalsIgnoreCase( "updateTime" ) )
                object.setUpdateTime( new Date(Long.parseLong(value)) );
            else if ( key.equalsIgnoreCase( "continent" ) )
                object.setContinent( value );
            else if ( key.equalsIgnoreCase( "notes" ) )
                object.setNotes( value );
            else
                logger.error( "Unknown element " + key + " for class VCountry" );
        }
        
        return object;
    }
    

    /**
     * This method compare portable attributes
     *   object attributes values, 
     *   object attributes locations (which table/which column), 
     *   mappings between this object and other objects. 
     * 
     * @param dbObj a <VCountry> lives in database
     * @param xmlObj a <VCountry> lives in xml file
     * @return BeanDiff describes all the differences
     */
    public BeanDiff compareForPortableAttributes( Object dbObj, Object xmlObj ) {

        BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VCountry");

        VCountry obj1 = (VCountry) dbObj;
        VCountry obj2 = (VCountry) xmlObj;

        // Only code, name, continent and notes are compared. The id and the create and update
        // times are not treated as portable, so they never show up as differences.
        if( !compareObjects( obj1.getCountryCode(), obj2.getCountryCode() ) ) {
            beanDiff.addDiff( obj1.getCountryCode(), obj2.getCountryCode(), "com.alvoto.vcrypt.xml.countryCode" );
        }

        if( !compareObjects( obj1.getCountryName(), obj2.getCountryName() ) ) {
            beanDiff.addDiff( obj1.getCountryName(), obj2.getCountryName(), "com.alvoto.vcrypt.xml.countryName" );
        }

        if( !compareObjects( obj1.getContinent(), obj2.getContinent() ) ) {
            beanDiff.addDiff( obj1.getContinent(), obj2.getContinent(), "com.alvoto.vcrypt.xml.continent" );
        }

        if( !compareObjects( obj1.getNotes(), obj2.getNotes() ) ) {
            beanDiff.addDiff( obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes" );
        }

        return beanDiff;
    }
    
    /**
     * This method update portable attributes values to DB
     *   object attributes values, 
     *   object attributes locations (table/column),
     *   mappings between this object and other objects. 
     * 
     * @param dbObj a <VCountry> lives in database
     * @param xmlObj a <VCountry> lives in xml file
     * @return BeanDiff describes all the differences
     */
    public BeanDiff updatePortableAttributes( Object dbObj, Object xmlObj ) throws Exception {

        BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VCountry");

        VCountry obj1 = (VCountry) dbObj;
        VCountry obj2 = (VCountry) xmlObj;

        if( !compareObjects( obj1.getCountryCode(), obj2.getCountryCode() ) ) {
            beanDiff.addDiff( obj1.getCountryCode(), obj2.getCountryCode(), "com.alvoto.vcrypt.xml.countryCode" );
            obj1.setCountryCode( obj2.getCountryCode() );
        }

        if( !compareObjects( obj1.getCountryName(), obj2.getCountryName() ) ) {
            beanDiff.addDiff( obj1.getCountryName(), obj2.getCountryName(), "com.alvoto.vcrypt.xml.countryName" );
            obj1.setCountryName(obj2.getCountryName());
        }

        if( !compareObjects( obj1.getContinent(), obj2.getContinent() ) ) {
            beanDiff.addDiff( obj1.getContinent(), obj2.getContinent(), "com.alvoto.vcrypt.xml.continent" );
            obj1.setContinent( obj2.getContinent() );
        }

        if( !compareObjects( obj1.getNotes(), obj2.getNotes() ) ) {
            beanDiff.addDiff( obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes" );
            obj1.setNotes( obj2.getNotes() );
        }

        return beanDiff;
    }

    /**
     * This method take a converted object then update its reference ids.
     * reference Id is an attribute that refer to an object from another class by the id.
     * The country id is looked up in the database by the country code
     * and replaces the id read from the XML.
     * 
     * @param obj a Alvoto bean object 
     * @return true 
     */
    public boolean updateAllReferenceIds( Object obj ) throws Exception {
        VCountry beanObj = (VCountry) obj;
        
        String refGlobalId = null;
        // The country id is resolved from the country code in the database, not taken from the id
        // carried in the XML, so ids stay consistent across databases with different keys.
        Long countryId_fromxml = null;
        try {
            countryId_fromxml = (Long)dataAccessMgr.getAttributeValue(VCountry.class, 
                "countryId", "countryCode", beanObj.getCountryCode());
        } catch ( AlvotoDBException e ) {
            // A database failure is only logged, so the lookup result stays null and the id below
            // is set to null.
            logger.error("Error getting object ", e);
        }
        // The id is overwritten whenever it differs from the looked-up value, including when that
        // value is null because no country has this code.
        if( !compareObjects( beanObj.getCountryId(), countryId_fromxml ) ) {
            beanObj.setCountryId(countryId_fromxml);
        }

        return true;
    }

    /**
     * This method get the globalId of the object
     * @param obj a Alvoto bean object
     * @exception Exception
     */
    public Object getGlobalId(Object obj) throws Exception {
        // The country code serves as the global id, so it must be unique per country for exports
        // and lookups to match.
        return ((VCountry)obj).getCountryCode();
    }
    
   
    /**
     * This method get the object by globalId
     * @param obj a Alvoto bean object                
     * @return object 
     * @exception Exception
     */
    public Object getObjectByGlobalId(Object obj) throws Exception {
        VCountry bObj = (VCountry)obj;
        VCountry bObjFromDB = dataAccessMgr.getVCryptLocationDataAccess().getVCountryByCode(bObj.getCountryCode());
        return bObjFromDB;
    }
    
    /**
     * This method checks if the xml object which is going to be deleted
     * is still referenced; countries are never reported as referenced.
     * @param obj Object to be checked for 
     * @return false
     */
    public boolean isStillReferenced(Object obj) throws Exception {
        // Always returns false, so a country is never kept back from deletion on account of
        // references.
        boolean isStillReferenced = false;
        return isStillReferenced;
    }
}
