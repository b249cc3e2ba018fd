/*
 * Converts a VCryptScoreAttributes bean to and from an XML element, and reconciles a bean read
 * from XML with one already held, passed as dbObj. toXML writes each field as a child element,
 * plus the referenced policy's global id. toObject rebuilds a bean from name/value strings, and
 * updateAllReferenceIds then replaces global ids with local numeric ids.
 * compareForPortableAttributes only reports differences, while updatePortableAttributes both
 * reports them and copies them into dbObj. The policy link is carried twice, as policyId and as
 * _policyId_globalId, and the update paths resolve the global id.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VCryptScoreAttributes;
import com.alvoto.vcrypt.bean.VCryptScoringPolicy;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VCryptScoreAttributesXML extends AlvotoBaseBeanXML 
{
	 static Logger logger = Logger.getLogger( VCryptScoreAttributesXML.class );

	public void toXML( Document doc, Element parentElement, Object beanObject ) throws Exception 
	 {
		VCryptScoreAttributes object  = ( VCryptScoreAttributes )beanObject;

		// Element name
		String objectTag = "VCryptScoreAttributes";

		// Id
		String globalId = object.getGlobalId();

		// Reference Ids
   		String policyId_ref_globalId = getGlobalIdForObject( VCryptScoringPolicy.class, object.getPolicyId() );
		// If policyId is set but its global id cannot be found, the export stops here. The error
		// is logged with the current stack trace, and no element is attached for this bean, so the
		// parent receives nothing for it.
		if( object.getPolicyId() != null && policyId_ref_globalId == null ) 
		{
		      logger.error( 

			      "Reference object not found for class=" + objectTag + 

			      ", attribute=policyId" + 

			      ", object=" + object , new Throwable().fillInStackTrace() );
	          return;
		}

		// The global id goes out both as the global_id attribute and as a globalId child below;
		// toObject reads the child from paramNVList.
		Element objectElement = XMLUtil.attachChildNode( doc, parentElement, objectTag );
		objectElement.setAttribute( "global_id", globalId );

		// Other attributes
		XMLUtil.attachChildNode( doc, objectElement, "attrId", object.getAttrId() );
		XMLUtil.attachChildNode( doc, objectElement, "globalId", object.getGlobalId() );
		// Primitive fields are turned into strings with "" +, so a zero is written as "0" and is
		// read back as 0, unlike an empty string, which toObject skips.
		XMLUtil.attachChildNode( doc, objectElement, "versionNumber", "" + object.getVersionNumber()  );
		XMLUtil.attachChildNode( doc, objectElement, "policyId", object.getPolicyId() );
		XMLUtil.attachChildNode( doc, objectElement, "_policyId_globalId", getGlobalIdForObject( VCryptScoringPolicy.class, object.getPolicyId() ) );
		XMLUtil.attachChildNode( doc, objectElement, "attrType", "" + object.getAttrType()  );
		XMLUtil.attachChildNode( doc, objectElement, "score", "" + object.getScore()  );
		XMLUtil.attachChildNode( doc, objectElement, "weight", "" + object.getWeight()  );
		XMLUtil.attachChildNode( doc, objectElement, "notes", object.getNotes() );
		// Dates go out as epoch milliseconds and a null date as an empty string. For example, new
		// Date(1000) is written as "1000" and toObject rebuilds new Date(1000), while an empty
		// string is skipped and leaves the date unset.
		XMLUtil.attachChildNode( doc, objectElement, "createTime", object.getCreateTime()==null ? "" : ( "" + object.getCreateTime().getTime() ));
		XMLUtil.attachChildNode( doc, objectElement, "updateTime", object.getUpdateTime()==null ? "" : ( "" + object.getUpdateTime().getTime() ));
		return;
	}

	public Object toObject( Map xmlAttrNVList, Map paramNVList ) throws Exception 
	{
		VCryptScoreAttributes object = new VCryptScoreAttributes();

		Iterator iter = paramNVList.keySet().iterator();

		while( iter.hasNext() ) 
		{
			String key = ( String ) iter.next();
			String value = ( String ) paramNVList.get( key );
			// Blank values are skipped, so those fields keep the bean's constructor defaults.
			// Other values are trimmed and keys match ignoring case, so key "SCORE" with value "
			// 42 " ends in setScore(42).
			if( value == null || value.trim().length() == 0 ) 
			{
				continue;
			}
			value = value.trim();

			if( key.equalsIgnoreCase( "attrId" ) ) 
			{
				// Text that is not a number in any numeric field throws NumberFormatException out
				// of toObject, and no bean is returned.
				object.setAttrId( new Long( value ));
			}
			else if( key.equalsIgnoreCase( "globalId" ) ) 
			{
				object.setGlobalId( value );
			}
			else if( key.equalsIgnoreCase( "versionNumber" ) ) 
			{
				object.setVersionNumber( Integer.parseInt(value));
			}
			else if( key.equalsIgnoreCase( "policyId" ) ) 
			{
				object.setPolicyId( new Long( value ));
			}
			else if( key.equalsIgnoreCase( "_policyId_globalId" ) ) 
			{
				object.set_policyId_globalId( value );
			}
			else if( key.equalsIgnoreCase( "attrType" ) ) 
			{
				object.setAttrType( Integer.parseInt(value));
			}
			else if( key.equalsIgnoreCase( "score" ) ) 
			{
				object.setScore( Integer.parseInt(value));
			}
			else if( key.equalsIgnoreCase( "weight" ) ) 
			{
				object.setWeight( Integer.parseInt(value));
			}
			else if( key.equalsIgnoreCase( "notes" ) ) 
			{
				object.setNotes( value );
			}
			else if( key.equalsIgnoreCase( "createTime" ) ) 
			{
				object.setCreateTime( new java.util.Date( Long.parseLong(value) ));
			}
			else if( key.equalsIgnoreCase( "updateTime" ) ) 
			{
				object.setUpdateTime( new java.util.Date( Long.parseLong(value) ));
			}
			else 
			{
				// Unrecognised keys are logged and skipped rather than failing the parse.
				logger.error( "Unknown element " + key + " for class VCryptScoreAttributes" );
			}
		}
		return object;
	}

	public BeanDiff compareForPortableAttributes( Object dbObj, Object xmlObj ) 
	{
		// Neither bean is changed here, and attrId, policyId and the two timestamps are not
		// compared.
		BeanDiff beanDiff = new BeanDiff( dbObj, xmlObj, "com.alvoto.vcrypt.xml.VCryptScoreAttributes");

		VCryptScoreAttributes obj1 = ( VCryptScoreAttributes ) dbObj ;
		VCryptScoreAttributes obj2 = ( VCryptScoreAttributes ) xmlObj ;

		// Other attributes
		if(  !compareObjects( obj1.getGlobalId(), obj2.getGlobalId() ))
		{
			beanDiff.addDiff( obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId" );
		}
		if( obj1.getVersionNumber() != obj2.getVersionNumber())
		{
			beanDiff.addDiff( ""  + obj1.getVersionNumber(), "" + obj2.getVersionNumber(), "com.alvoto.vcrypt.xml.versionNumber" );
		}
		if( obj1.getAttrType() != obj2.getAttrType())
		{
			beanDiff.addDiff( ""  + obj1.getAttrType(), "" + obj2.getAttrType(), "com.alvoto.vcrypt.xml.attrType" );
		}
		if( obj1.getScore() != obj2.getScore())
		{
			beanDiff.addDiff( ""  + obj1.getScore(), "" + obj2.getScore(), "com.alvoto.vcrypt.xml.score" );
		}
		if( obj1.getWeight() != obj2.getWeight())
		{
			beanDiff.addDiff( ""  + obj1.getWeight(), "" + obj2.getWeight(), "com.alvoto.vcrypt.xml.weight" );
		}
		if(  !compareObjects( obj1.getNotes(), obj2.getNotes() ))
		{
			beanDiff.addDiff( obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes" );
		}
		return beanDiff;
	}

	public BeanDiff updatePortableAttributes( Object dbObj, Object xmlObj ) throws Exception
	{
		// Runs the same field checks as compareForPortableAttributes, but also copies each
		// differing value from xmlObj into dbObj, so dbObj is modified in place.
		BeanDiff beanDiff = new BeanDiff( dbObj, xmlObj, "com.alvoto.vcrypt.xml.VCryptScoreAttributes");
		VCryptScoreAttributes obj1 = ( VCryptScoreAttributes ) dbObj ;
		VCryptScoreAttributes obj2 = ( VCryptScoreAttributes ) xmlObj ;

		if(  !compareObjects( obj1.getGlobalId(), obj2.getGlobalId() ))
		{
			beanDiff.addDiff( obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId" );
			obj1.setGlobalId( obj2.getGlobalId() );
		}
		if( obj1.getVersionNumber() != obj2.getVersionNumber())
		{
			beanDiff.addDiff( ""  + obj1.getVersionNumber(), "" + obj2.getVersionNumber(), "com.alvoto.vcrypt.xml.versionNumber" );
			obj1.setVersionNumber( obj2.getVersionNumber());
		}

		// Update foreign keys
		obj1.set_policyId_globalId( obj2.get_policyId_globalId() );
		// The policy global id is copied across unconditionally. dbObj's policyId is then set from
		// the id that global id resolves to, not from xmlObj's raw policyId, although the diff
		// entry shows the two raw policyIds.
		Long policyId_fromxml = getObjectIdByGlobalId( VCryptScoringPolicy.class, obj2.get_policyId_globalId() );
		if( !compareObjects( obj1.getPolicyId(), policyId_fromxml ))
		{
			beanDiff.addDiff( obj1.getPolicyId(), obj2.getPolicyId(), "com.alvoto.vcrypt.xml.policyId" );
			obj1.setPolicyId( policyId_fromxml );
		}

		if( obj1.getAttrType() != obj2.getAttrType())
		{
			beanDiff.addDiff( ""  + obj1.getAttrType(), "" + obj2.getAttrType(), "com.alvoto.vcrypt.xml.attrType" );
			obj1.setAttrType( obj2.getAttrType());
		}
		if( obj1.getScore() != obj2.getScore())
		{
			beanDiff.addDiff( ""  + obj1.getScore(), "" + obj2.getScore(), "com.alvoto.vcrypt.xml.score" );
			obj1.setScore( obj2.getScore());
		}
		if( obj1.getWeight() != obj2.getWeight())
		{
			beanDiff.addDiff( ""  + obj1.getWeight(), "" + obj2.getWeight(), "com.alvoto.vcrypt.xml.weight" );
			obj1.setWeight( obj2.getWeight());
		}
		if(  !compareObjects( obj1.getNotes(), obj2.getNotes() ))
		{
			beanDiff.addDiff( obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes" );
			obj1.setNotes( obj2.getNotes() );
		}
		return beanDiff;
	}

	public boolean updateAllReferenceIds( Object obj ) throws Exception
	{
		VCryptScoreAttributes beanObj = ( VCryptScoreAttributes ) obj;
		String refGlobalId = null;

		// The bean's own attrId is replaced by the id its global id resolves to before the
		// reference check, so that change remains even if the method later returns false.
		Long attrId_fromxml = getObjectIdByGlobalId( VCryptScoreAttributes.class, beanObj.getGlobalId() );
		if( !compareObjects( beanObj.getAttrId(), attrId_fromxml ))
		{
			beanObj.setAttrId( attrId_fromxml);
		}

		// Update reference ids
		refGlobalId = beanObj.get_policyId_globalId();
		Long policyId_fromxml = getObjectIdByGlobalId( VCryptScoringPolicy.class, refGlobalId );
		// false is returned only when a policy global id is present but resolves to null. policyId
		// is then left as it was.
		if(  refGlobalId  != null && policyId_fromxml == null )
		{
			if( logger.isDebugEnabled())
			{
				logger.debug( "Reference object not found. src=" + obj + ", referenceClass=" + "VCryptScoringPolicy" + ", referenceGlobalId=" + refGlobalId );
			}
			return false;
		}
		if(  !compareObjects( beanObj.getPolicyId(), policyId_fromxml ))
		{
			beanObj.setPolicyId( policyId_fromxml);
		}

		return true;
	}

	public boolean isHavingStatus()
	{
		return false;
	}
}
