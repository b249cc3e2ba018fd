package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VCryptAnswerHint;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 * VCryptAnswerHintXML class is the bean for XML import and export function.
 * It generates a <VCryptAnswerHint> object's XML document or regenerate a <VCryptAnswerHint>
 * object from loaded XML document.
 *
 */
public class VCryptAnswerHintXML extends AlvotoBaseBeanXML {

    static Logger logger = Logger.getLogger(VCryptAnswerHintXML.class);

    /**
     * This method accepts parameters and generate XML structure
     * underneath the parent element.
     * The newly generated XML structure is appended to the parent element.
     * 
     * @param doc DOM Document object
     * @param parentElement parent element for the XML structure
     * @param beanObject VCryptAnswerHint object
     */
    public void toXML( Document doc, Element parentElement, Object beanObject ) throws Exception {
        // A ClassCastException is thrown here if the bean is not a VCryptAnswerHint.
        VCryptAnswerHint object = (VCryptAnswerHint) beanObject;
        String objectTag = "VCryptAnswerHint";

        String globalId = object.getGlobalId();

        Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
        // The global id is written both as the "global_id" attribute and as a "globalId" child
        // element, and only the child element is read back in toObject.
        objectElement.setAttribute( "global_id", globalId );

        XMLUtil.attachChildNode( doc, objectElement, "answerHintId", object.getAnswerHintId() );
        XMLUtil.attachChildNode( doc, objectElement, "globalId", object.getGlobalId() );
        // The version number and answer hint scheme are primitive ints and are written with "" +
        // value, so they always produce a number. The other fields may be null.
        XMLUtil.attachChildNode( doc, objectElement, "versionNumber", "" + object.getVersionNumber() );
        XMLUtil.attachChildNode( doc, objectElement, "name", object.getName() );
        XMLUtil.attachChildNode( doc, objectElement, "nameRBKey", object.getNameRBKey() );
        XMLUtil.attachChildNode( doc, objectElement, "answerHintScheme", ("" + object.getAnswerHintScheme()) );
        XMLUtil.attachChildNode( doc, objectElement, "answerHintScript", object.getAnswerHintScript() );
        XMLUtil.attachChildNode( doc, objectElement, "javaClass", object.getJavaClass() );
        // Times are written as epoch milliseconds, with an empty string when null; toObject skips
        // the empty string, so a null time stays null after import.
        XMLUtil.attachChildNode( doc, objectElement, "createTime", (object.getCreateTime() == null ? "" : ("" + object.getCreateTime().getTime())) );
        XMLUtil.attachChildNode( doc, objectElement, "updateTime", (object.getUpdateTime() == null ? "" : ("" + object.getUpdateTime().getTime())) );
        XMLUtil.attachChildNode( doc, objectElement, "description", object.getDescription() );
        XMLUtil.attachChildNode( doc, objectElement, "descriptionRBKey", object.getDescriptionRBKey() );
        XMLUtil.attachChildNode( doc, objectElement, "notes", object.getNotes() );
    }

    /**
     * This method accepts parameters and create VCryptAnswerHint Object 
     * from name-value list.
     * 
     * @param xmlAttrNVList a name-value list for data contained in all XML elements
     * @param paramNVList a name-value list for data contained in all parameter elements
     * @return VCryptAnswerHint Object
     */
    public Object toObject( Map xmlAttrNVList, Map paramNVList ) throws Exception {
        VCryptAnswerHint object = new VCryptAnswerHint();

        Iterator iter = paramNVList.keySet().iterator();
        while ( iter.hasNext() ) {
            String key = (String) iter.next();
            String value = (String) paramNVList.get(key);
            // Blank values are skipped, so empty exported fields keep the new bean's defaults; for
            // the int fields that default comes from the VCryptAnswerHint class.
            if ( value == null || value.trim().length() == 0 )
                continue;
            value = value.trim();

            // Keys are matched without regard to case. Integer.parseInt and Long.parseLong throw
            // NumberFormatException on non-numeric text, which ends this object's import. An
            // unknown key is logged and ignored.
            if ( key.equalsIgnoreCase( "answerHintId" ) )
                object.setAnswerHintId( new Long(value) );
            else if ( key.equalsIgnoreCase( "globalId" ) )
                object.setGlobalId( value );
            else if ( key.equalsIgnoreCase( "versionNumber" ) )
                object.setVersionNumber( Integer.parseInt(value) );
            else if ( key.equalsIgnoreCase( "name" ) )
                object.setName( value );
            else if ( key.equalsIgnoreCase( "nameRBKey" ) )
                object.setNameRBKey( value );
            else if ( key.equalsIgnoreCase( "answerHintScheme" ) )
                object.setAnswerHintScheme( Integer.parseInt(value) );
            else if ( key.equalsIgnoreCase( "answerHintScript" ) )
                object.setAnswerHintScript( value );
            else if ( key.equalsIgnoreCase( "javaClass" ) )
                object.setJavaClass( value );
            else if ( key.equalsIgnoreCase( "createTime" ) )
                object.setCreateTime( new Date(Long.parseLong(value)) );
            else if ( key.equalsIgnoreCase( "updateTime" ) )
                object.setUpdateTime( new Date(Long.parseLong(value)) );
            else if ( key.equalsIgnoreCase( "description" ) )
                object.setDescription( value );
            else if ( key.equalsIgnoreCase( "descriptionRBKey" ) )
                object.setDescriptionRBKey( value );
            else if ( key.equalsIgnoreCase( "notes" ) )
                object.setNotes( value );
            else
                logger.error( "Unknown element " + key + " for class VCryptAnswerHint" );
        }
        
        return object;
    }
    

    /**
     * This method compare portable attributes
     *   object attributes values, 
     *   object attributes locations (which table/which column), 
     *   mappings between this object and other objects. 
     * 
     * @param dbObj VCryptAnswerHint lives in database
     * @param xmlObj VCryptAnswerHint lives in xml file
     * @return BeanDiff describes all the differences
     */
    public BeanDiff compareForPortableAttributes( Object dbObj, Object xmlObj ) {

        BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VCryptAnswerHint");

        VCryptAnswerHint obj1 = (VCryptAnswerHint) dbObj;
        VCryptAnswerHint obj2 = (VCryptAnswerHint) xmlObj;

        // The id and the create and update times are not treated as portable, so they are left out
        // of the comparison.
        if( !compareObjects( obj1.getGlobalId(), obj2.getGlobalId() ) ) {
            beanDiff.addDiff( obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId" );
        }

        // The int fields are compared with != and turned into strings for the diff, because
        // compareObjects is only used for the object-typed fields.
        if( obj1.getVersionNumber() != obj2.getVersionNumber() ) {
            beanDiff.addDiff( "" + obj1.getVersionNumber(), "" + obj2.getVersionNumber(), "com.alvoto.vcrypt.xml.versionNumber" );
        }


        if( !compareObjects( obj1.getName(), obj2.getName() ) ) {
            beanDiff.addDiff( obj1.getName(), obj2.getName(), "com.alvoto.vcrypt.xml.name" );
        }

        if( !compareObjects( obj1.getNameRBKey(), obj2.getNameRBKey() ) ) {
            beanDiff.addDiff( obj1.getNameRBKey(), obj2.getNameRBKey(), "com.alvoto.vcrypt.xml.nameRBKey" );
        }

        if( obj1.getAnswerHintScheme() != obj2.getAnswerHintScheme() ) {
            beanDiff.addDiff( "" + obj1.getAnswerHintScheme(), "" + obj2.getAnswerHintScheme(), "com.alvoto.vcrypt.xml.answerHintScheme" );
        }

        if( !compareObjects( obj1.getAnswerHintScript(), obj2.getAnswerHintScript() ) ) {
            beanDiff.addDiff( obj1.getAnswerHintScript(), obj2.getAnswerHintScript(), "com.alvoto.vcrypt.xml.answerHintScript" );
        }

        if( !compareObjects( obj1.getJavaClass(), obj2.getJavaClass() ) ) {
            beanDiff.addDiff( obj1.getJavaClass(), obj2.getJavaClass(), "com.alvoto.vcrypt.xml.javaClass" );
        }

        if( !compareObjects( obj1.getDescription(), obj2.getDescription() ) ) {
            beanDiff.addDiff( obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description" );
        }

        if( !compareObjects( obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey() ) ) {
            beanDiff.addDiff( obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey" );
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
     * @param dbObj VCryptAnswerHint lives in database
     * @param xmlObj VCryptAnswerHint lives in xml file
     * @return BeanDiff describes all the differences
     */
    public BeanDiff updatePortableAttributes( Object dbObj, Object xmlObj ) throws Exception {

        BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VCryptAnswerHint");

        VCryptAnswerHint obj1 = (VCryptAnswerHint) dbObj;
        VCryptAnswerHint obj2 = (VCryptAnswerHint) xmlObj;

        if( !compareObjects( obj1.getGlobalId(), obj2.getGlobalId() ) ) {
            beanDiff.addDiff( obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId" );
            obj1.setGlobalId( obj2.getGlobalId() );
        }

        if( obj1.getVersionNumber() != obj2.getVersionNumber() ) {
            // The version number is copied from the XML with no check on which is newer, so an
            // older file can lower the stored version.
            beanDiff.addDiff( "" + obj1.getVersionNumber(), "" + obj2.getVersionNumber(), "com.alvoto.vcrypt.xml.versionNumber" );
            obj1.setVersionNumber( obj2.getVersionNumber() );
        }


        if( !compareObjects( obj1.getName(), obj2.getName() ) ) {
            beanDiff.addDiff( obj1.getName(), obj2.getName(), "com.alvoto.vcrypt.xml.name" );
            obj1.setName(obj2.getName());
        }

        if( !compareObjects( obj1.getNameRBKey(), obj2.getNameRBKey() ) ) {
            beanDiff.addDiff( obj1.getNameRBKey(), obj2.getNameRBKey(), "com.alvoto.vcrypt.xml.nameRBKey" );
            obj1.setNameRBKey( obj2.getNameRBKey() );
        }

        if( obj1.getAnswerHintScheme() != obj2.getAnswerHintScheme() ) {
            beanDiff.addDiff( "" + obj1.getAnswerHintScheme(), "" + obj2.getAnswerHintScheme(), "com.alvoto.vcrypt.xml.answerHintScheme" );
            obj1.setAnswerHintScheme( obj2.getAnswerHintScheme() );
        }

        if( !compareObjects( obj1.getAnswerHintScript(), obj2.getAnswerHintScript() ) ) {
            beanDiff.addDiff( obj1.getAnswerHintScript(), obj2.getAnswerHintScript(), "com.alvoto.vcrypt.xml.answerHintScript" );
            obj1.setAnswerHintScript( obj2.getAnswerHintScript() );
        }

        if( !compareObjects( obj1.getJavaClass(), obj2.getJavaClass() ) ) {
            beanDiff.addDiff( obj1.getJavaClass(), obj2.getJavaClass(), "com.alvoto.vcrypt.xml.javaClass" );
            obj1.setJavaClass( obj2.getJavaClass() );
        }

        if( !compareObjects( obj1.getDescription(), obj2.getDescription() ) ) {
            beanDiff.addDiff( obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description" );
            obj1.setDescription( obj2.getDescription() );
        }

        if( !compareObjects( obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey() ) ) {
            beanDiff.addDiff( obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey" );
            obj1.setDescriptionRBKey(obj2.getDescriptionRBKey());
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
     * The answer hint id is looked up by the global id
     * and replaces the id read from the XML.
     * 
     * @param obj a Alvoto bean object 
     * @return true 
     */
    public boolean updateAllReferenceIds( Object obj ) throws Exception {
        VCryptAnswerHint beanObj = (VCryptAnswerHint) obj;
        
        String refGlobalId = null;
        // The id is resolved through the global id, and the id exported in the XML is discarded.
        // When no match is found, whatever getObjectIdByGlobalId returns, which may be null,
        // replaces the id.
        Long answerHintId_fromxml = getObjectIdByGlobalId(VCryptAnswerHint.class, beanObj.getGlobalId());
        if( !compareObjects( beanObj.getAnswerHintId(), answerHintId_fromxml ) ) {
            beanObj.setAnswerHintId(answerHintId_fromxml);
        }
        return true;
    }

    /**
     * Always returns false.
     * @return a <code>boolean</code>  false.
     */
    public boolean isHavingStatus() {
        // Answer hints are reported as having no status field.
        return false;
    }


    /**
     * Returns the name of the AlvotoBean object.
     * @param obj 
     * @return object name
     */
    public Object getName( Object obj ) throws Exception {
		// This returns the display name so the base class can label this object, and it throws
		// ClassCastException for any other bean type.
		VCryptAnswerHint beanObj = (VCryptAnswerHint) obj;
		return beanObj.getName();	
	}
	
	/**
	 * Returns the nameRBKey of the AlvotoBean object.
	 * @param obj
	 */
	public Object getNameRBKey( Object obj ) throws Exception {
		VCryptAnswerHint beanObj = (VCryptAnswerHint) obj;
		return beanObj.getNameRBKey();
	}

}
