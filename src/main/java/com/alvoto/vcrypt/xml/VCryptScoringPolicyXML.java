/*
 * Converts a VCryptScoringPolicy bean to and from an XML element, and reconciles a bean read from
 * XML with one already held as dbObj. toXML writes every field as a child element, and toObject
 * rebuilds a bean from name/value strings. updateAllReferenceIds then replaces policyId with the
 * local id found for the bean's global id. compareForPortableAttributes only reports field
 * differences, while updatePortableAttributes also copies them into dbObj. A policy holds no
 * reference to another bean, so, unlike the score attributes mapping, the export never stops early
 * and the reference step always reports success.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VCryptScoringPolicy;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VCryptScoringPolicyXML extends AlvotoBaseBeanXML 
{
	 static Logger logger = Logger.getLogger( VCryptScoringPolicyXML.class );

	public void toXML( Document doc, Element parentElement, Object beanObject ) throws Exception 
	 {
		VCryptScoringPolicy object  = ( VCryptScoringPolicy )beanObject;

		// Element name
		String objectTag = "VCryptScoringPolicy";

		// Id
		String globalId = object.getGlobalId();

		// No reference check comes before this, so an element is always attached; the global id
		// goes out both as the global_id attribute and as a globalId child.
		Element objectElement = XMLUtil.attachChildNode( doc, parentElement, objectTag );
		objectElement.setAttribute( "global_id", globalId );

		// Other attributes
		XMLUtil.attachChildNode( doc, objectElement, "policyId", object.getPolicyId() );
		// Integer fields are turned into strings with "" +, so a zero is written as "0" and read
		// back as 0.
		XMLUtil.attachChildNode( doc, objectElement, "policyType", "" + object.getPolicyType()  );
		XMLUtil.attachChildNode( doc, objectElement, "runtimeType", "" + object.getRuntimeType()  );
		XMLUtil.attachChildNode( doc, objectElement, "globalId", object.getGlobalId() );
		XMLUtil.attachChildNode( doc, objectElement, "versionNumber", "" + object.getVersionNumber()  );
		XMLUtil.attachChildNode( doc, objectElement, "minFinalScore", "" + object.getMinFinalScore()  );
		XMLUtil.attachChildNode( doc, objectElement, "notes", object.getNotes() );
		// Dates are written as epoch milliseconds and a null date as an empty string. For example,
		// new Date(1000) becomes "1000" and is parsed back to new Date(1000), while the empty
		// string is skipped on input.
		XMLUtil.attachChildNode( doc, objectElement, "createTime", object.getCreateTime()==null ? "" : ( "" + object.getCreateTime().getTime() ));
		XMLUtil.attachChildNode( doc, objectElement, "updateTime", object.getUpdateTime()==null ? "" : ( "" + object.getUpdateTime().getTime() ));
		return;
	}

	public Object toObject( Map xmlAttrNVList, Map paramNVList ) throws Exception 
	{
		VCryptScoringPolicy object = new VCryptScoringPolicy();

		Iterator iter = paramNVList.keySet().iterator();

		while( iter.hasNext() ) 
		{
			String key = ( String ) iter.next();
			String value = ( String ) paramNVList.get( key );
			// Blank values are skipped and the bean keeps its defaults for those fields. Keys
			// match ignoring case and values are trimmed, so "MINFINALSCORE" with " 50 " ends in
			// setMinFinalScore(50).
			if( value == null || value.trim().length() == 0 ) 
			{
				continue;
			}
			value = value.trim();

			if( key.equalsIgnoreCase( "policyId" ) ) 
			{
				// Text that is not a number in any numeric field throws NumberFormatException, and
				// toObject returns no bean.
				object.setPolicyId( new Long( value ));
			}
			else if( key.equalsIgnoreCase( "policyType" ) ) 
			{
				object.setPolicyType( Integer.parseInt(value));
			}
			else if( key.equalsIgnoreCase( "runtimeType" ) ) 
			{
				object.setRuntimeType( Integer.parseInt(value));
			}
			else if( key.equalsIgnoreCase( "globalId" ) ) 
			{
				object.setGlobalId( value );
			}
			else if( key.equalsIgnoreCase( "versionNumber" ) ) 
			{
				object.setVersionNumber( Integer.parseInt(value));
			}
			else if( key.equalsIgnoreCase( "minFinalScore" ) ) 
			{
				object.setMinFinalScore( Integer.parseInt(value));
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
				// Unknown keys are logged and ignored, and parsing continues with the next key.
				logger.error( "Unknown element " + key + " for class VCryptScoringPolicy" );
			}
		}
		return object;
	}

	public BeanDiff compareForPortableAttributes( Object dbObj, Object xmlObj ) 
	{
		// Only reports differences and leaves both beans unchanged; policyId and the timestamps
		// are not compared.
		BeanDiff beanDiff = new BeanDiff( dbObj, xmlObj, "com.alvoto.vcrypt.xml.VCryptScoringPolicy");

		VCryptScoringPolicy obj1 = ( VCryptScoringPolicy ) dbObj ;
		VCryptScoringPolicy obj2 = ( VCryptScoringPolicy ) xmlObj ;

		// Other attributes
		if( obj1.getPolicyType() != obj2.getPolicyType())
		{
			beanDiff.addDiff( ""  + obj1.getPolicyType(), "" + obj2.getPolicyType(), "com.alvoto.vcrypt.xml.policyType" );
		}
		if( obj1.getRuntimeType() != obj2.getRuntimeType())
		{
			beanDiff.addDiff( ""  + obj1.getRuntimeType(), "" + obj2.getRuntimeType(), "com.alvoto.vcrypt.xml.runtimeType" );
		}
		if(  !compareObjects( obj1.getGlobalId(), obj2.getGlobalId() ))
		{
			beanDiff.addDiff( obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId" );
		}
		if( obj1.getVersionNumber() != obj2.getVersionNumber())
		{
			beanDiff.addDiff( ""  + obj1.getVersionNumber(), "" + obj2.getVersionNumber(), "com.alvoto.vcrypt.xml.versionNumber" );
		}
		if( obj1.getMinFinalScore() != obj2.getMinFinalScore())
		{
			beanDiff.addDiff( ""  + obj1.getMinFinalScore(), "" + obj2.getMinFinalScore(), "com.alvoto.vcrypt.xml.minFinalScore" );
		}
		if(  !compareObjects( obj1.getNotes(), obj2.getNotes() ))
		{
			beanDiff.addDiff( obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes" );
		}
		return beanDiff;
	}

	public BeanDiff updatePortableAttributes( Object dbObj, Object xmlObj ) throws Exception
	{
		// Same checks as compareForPortableAttributes, but each differing value is also copied
		// from xmlObj into dbObj, which is modified in place.
		BeanDiff beanDiff = new BeanDiff( dbObj, xmlObj, "com.alvoto.vcrypt.xml.VCryptScoringPolicy");
		VCryptScoringPolicy obj1 = ( VCryptScoringPolicy ) dbObj ;
		VCryptScoringPolicy obj2 = ( VCryptScoringPolicy ) xmlObj ;

		if( obj1.getPolicyType() != obj2.getPolicyType())
		{
			beanDiff.addDiff( ""  + obj1.getPolicyType(), "" + obj2.getPolicyType(), "com.alvoto.vcrypt.xml.policyType" );
			obj1.setPolicyType( obj2.getPolicyType());
		}
		if( obj1.getRuntimeType() != obj2.getRuntimeType())
		{
			beanDiff.addDiff( ""  + obj1.getRuntimeType(), "" + obj2.getRuntimeType(), "com.alvoto.vcrypt.xml.runtimeType" );
			obj1.setRuntimeType( obj2.getRuntimeType());
		}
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
		if( obj1.getMinFinalScore() != obj2.getMinFinalScore())
		{
			beanDiff.addDiff( ""  + obj1.getMinFinalScore(), "" + obj2.getMinFinalScore(), "com.alvoto.vcrypt.xml.minFinalScore" );
			obj1.setMinFinalScore( obj2.getMinFinalScore());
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
		VCryptScoringPolicy beanObj = ( VCryptScoringPolicy ) obj;
		String refGlobalId = null;

		// policyId is overwritten with the id looked up for the bean's own global id whenever
		// compareObjects finds them different. The method returns true whatever the lookup gives.
		Long policyId_fromxml = getObjectIdByGlobalId( VCryptScoringPolicy.class, beanObj.getGlobalId() );
		if( !compareObjects( beanObj.getPolicyId(), policyId_fromxml ))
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
