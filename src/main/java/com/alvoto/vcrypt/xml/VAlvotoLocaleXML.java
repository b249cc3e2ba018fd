/*
 * Converts VAlvotoLocale beans to XML elements and back, and lines up an imported bean with the
 * stored one. toXML writes every field as a child element. toObject rebuilds a bean from
 * element-name/text pairs. compareForPortableAttributes previews the field differences between a
 * stored bean and an imported one. updatePortableAttributes records the same differences and also
 * copies the imported values onto the stored bean. updateAllReferenceIds swaps the imported
 * localeId for the local id that the base class finds for the bean's global id.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VAlvotoLocale;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Maps VAlvotoLocale beans to and from XML elements and reconciles an imported bean with the
 * stored one, matching the two by global id.
 */
public class VAlvotoLocaleXML extends AlvotoBaseBeanXML {

    /**
     * One logger shared by all instances; toObject reports element names it does not recognise
     * through it.
     */
    static Logger logger = Logger.getLogger(VAlvotoLocaleXML.class);

    public VAlvotoLocaleXML() {
    }

    /**
     * Appends one VAlvotoLocale element under parentElement. The global id appears twice, as the
     * global_id attribute and as a globalId child. Every other property becomes a child element
     * with the property's name, and the whole bean is written, including localeId and the
     * timestamps.
     */
    public void toXML(Document doc, Element parentElement, Object beanObject)
        throws Exception {
        VAlvotoLocale object = (VAlvotoLocale)beanObject;
        String objectTag = "VAlvotoLocale";
 		String globalId = object.getGlobalId();
   
        Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
        objectElement.setAttribute("global_id", globalId);

           XMLUtil.attachChildNode(doc, objectElement, "localeId", object.getLocaleId());
           XMLUtil.attachChildNode(doc, objectElement, "versionNumber", ""+object.getVersionNumber());
           // Timestamps are written as epoch milliseconds: a Date 1000 ms after the epoch becomes
           // "1000". A null date becomes an empty element, which toObject skips, so the field
           // stays unset after a round trip.
           XMLUtil.attachChildNode(doc, objectElement, "createTime", object.getCreateTime()==null ? "":""+object.getCreateTime().getTime());
           XMLUtil.attachChildNode(doc, objectElement, "updateTime", object.getUpdateTime()==null ? "":""+object.getUpdateTime().getTime());
           XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());
           XMLUtil.attachChildNode(doc, objectElement, "name", object.getName());
           XMLUtil.attachChildNode(doc, objectElement, "nameRBKey", object.getNameRBKey());
           XMLUtil.attachChildNode(doc, objectElement, "language", object.getLanguage());
           XMLUtil.attachChildNode(doc, objectElement, "country", object.getCountry());
           XMLUtil.attachChildNode(doc, objectElement, "variant", object.getVariant());
           XMLUtil.attachChildNode(doc, objectElement, "localeKey", object.getLocaleKey());
           XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());

    }


	/**
	 * Builds a new bean from paramNVList, where each key is an element name and each value is its
	 * text. Keys are matched case-insensitively, so "LOCALEID" and "localeId" both set the id.
	 * Each key sets exactly one field, so the map's iteration order does not affect the result.
	 */
	public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception {
		VAlvotoLocale  object = new VAlvotoLocale();

		Iterator iter = paramNVList.keySet().iterator();
		while(iter.hasNext()){
			String key = (String) iter.next();
			String value = (String)paramNVList.get(key);
            // Null or blank values are skipped before any parsing. An empty element therefore
            // leaves the bean's default in place and never reaches new Long or Integer.parseInt.
            if(value==null||value.trim().length()==0){
                continue;
            }
            // Trimming lets element text with surrounding whitespace, such as " 42 ", parse to 42
            // instead of throwing.
            value = value.trim();

			if(key.equalsIgnoreCase("localeId")){
    			// Malformed numeric text throws NumberFormatException out of toObject, which
    			// aborts the whole bean rather than skipping only this field.
    			object.setLocaleId(new Long(value));
			}else if(key.equalsIgnoreCase("versionNumber")){
    			object.setVersionNumber(Integer.parseInt(value));
			}else if(key.equalsIgnoreCase("createTime")){
				object.setCreateTime(new Date(Long.parseLong(value)));
			}else if(key.equalsIgnoreCase("updateTime")){
				object.setUpdateTime(new Date(Long.parseLong(value)));
			}else if(key.equalsIgnoreCase("globalId")){
    			object.setGlobalId(value);
			}else if(key.equalsIgnoreCase("name")){
    			object.setName(value);
			}else if(key.equalsIgnoreCase("nameRBKey")){
    			object.setNameRBKey(value);
			}else if(key.equalsIgnoreCase("language")){
    			object.setLanguage(value);
			}else if(key.equalsIgnoreCase("country")){
    			object.setCountry(value);
			}else if(key.equalsIgnoreCase("variant")){
    			object.setVariant(value);
			}else if(key.equalsIgnoreCase("localeKey")){
    			object.setLocaleKey(value);
			}else if(key.equalsIgnoreCase("notes")){
    			object.setNotes(value);
			}else{
				// Unrecognised keys are logged and then ignored, so an extra element does not stop
				// the rest of the bean from loading.
				logger.error("Unknown element " + key + " for class VAlvotoLocale");
			}
		}
		return object;
	}

    /**
     * Leaves both beans unchanged and records each portable field where the stored bean (dbObj)
     * and the imported bean (xmlObj) differ, stored value first. localeId, createTime and
     * updateTime are never passed to addDiff, so differences in them do not show up here.
     */
    public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj){
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VAlvotoLocale");
		VAlvotoLocale obj1 = (VAlvotoLocale)dbObj;
		VAlvotoLocale obj2 = (VAlvotoLocale)xmlObj;

           // Version numbers are compared with != and turned into strings for the diff. For
           // example, stored 3 and imported 4 are recorded as "3" and "4".
           if(obj1.getVersionNumber() != obj2.getVersionNumber()){
            beanDiff.addDiff("" + obj1.getVersionNumber(), "" + obj2.getVersionNumber(), "com.alvoto.vcrypt.xml.versionNumber");
           }
           if(!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())){
            beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
           }
           if(!compareObjects(obj1.getName(), obj2.getName())){
            beanDiff.addDiff(obj1.getName(), obj2.getName(), "com.alvoto.vcrypt.xml.name");
           }
           if(!compareObjects(obj1.getNameRBKey(), obj2.getNameRBKey())){
            beanDiff.addDiff(obj1.getNameRBKey(), obj2.getNameRBKey(), "com.alvoto.vcrypt.xml.nameRBKey");
           }
           if(!compareObjects(obj1.getLanguage(), obj2.getLanguage())){
            beanDiff.addDiff(obj1.getLanguage(), obj2.getLanguage(), "com.alvoto.vcrypt.xml.language");
           }
           if(!compareObjects(obj1.getCountry(), obj2.getCountry())){
            beanDiff.addDiff(obj1.getCountry(), obj2.getCountry(), "com.alvoto.vcrypt.xml.country");
           }
           if(!compareObjects(obj1.getVariant(), obj2.getVariant())){
            beanDiff.addDiff(obj1.getVariant(), obj2.getVariant(), "com.alvoto.vcrypt.xml.variant");
           }
           if(!compareObjects(obj1.getLocaleKey(), obj2.getLocaleKey())){
            beanDiff.addDiff(obj1.getLocaleKey(), obj2.getLocaleKey(), "com.alvoto.vcrypt.xml.localeKey");
           }
           if(!compareObjects(obj1.getNotes(), obj2.getNotes())){
            beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
           }

        return beanDiff;
	}


    /**
     * Walks the same fields in the same order as compareForPortableAttributes, but also copies
     * each differing value from xmlObj onto dbObj. The returned diff describes what was
     * overwritten. Keep the two field lists identical, or the preview will not match what is
     * applied. localeId and the timestamps on dbObj are left alone.
     */
    public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception {
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VAlvotoLocale");
		VAlvotoLocale obj1 = (VAlvotoLocale)dbObj;
		VAlvotoLocale obj2 = (VAlvotoLocale)xmlObj;

           if(obj1.getVersionNumber() != obj2.getVersionNumber()){
           // addDiff runs before the setter, so the diff captures the stored value rather than the
           // one just copied over it.
           beanDiff.addDiff("" + obj1.getVersionNumber(), "" + obj2.getVersionNumber(), "com.alvoto.vcrypt.xml.versionNumber");
            obj1.setVersionNumber(obj2.getVersionNumber());
           }
           if(!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())){
           beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
            obj1.setGlobalId(obj2.getGlobalId());
           }
           if(!compareObjects(obj1.getName(), obj2.getName())){
           beanDiff.addDiff(obj1.getName(), obj2.getName(), "com.alvoto.vcrypt.xml.name");
            obj1.setName(obj2.getName());
           }
           if(!compareObjects(obj1.getNameRBKey(), obj2.getNameRBKey())){
           beanDiff.addDiff(obj1.getNameRBKey(), obj2.getNameRBKey(), "com.alvoto.vcrypt.xml.nameRBKey");
            obj1.setNameRBKey(obj2.getNameRBKey());
           }
           if(!compareObjects(obj1.getLanguage(), obj2.getLanguage())){
           beanDiff.addDiff(obj1.getLanguage(), obj2.getLanguage(), "com.alvoto.vcrypt.xml.language");
            obj1.setLanguage(obj2.getLanguage());
           }
           if(!compareObjects(obj1.getCountry(), obj2.getCountry())){
           beanDiff.addDiff(obj1.getCountry(), obj2.getCountry(), "com.alvoto.vcrypt.xml.country");
            obj1.setCountry(obj2.getCountry());
           }
           if(!compareObjects(obj1.getVariant(), obj2.getVariant())){
           beanDiff.addDiff(obj1.getVariant(), obj2.getVariant(), "com.alvoto.vcrypt.xml.variant");
            obj1.setVariant(obj2.getVariant());
           }
           if(!compareObjects(obj1.getLocaleKey(), obj2.getLocaleKey())){
           beanDiff.addDiff(obj1.getLocaleKey(), obj2.getLocaleKey(), "com.alvoto.vcrypt.xml.localeKey");
            obj1.setLocaleKey(obj2.getLocaleKey());
           }
           if(!compareObjects(obj1.getNotes(), obj2.getNotes())){
           beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
            obj1.setNotes(obj2.getNotes());
           }

        return beanDiff;
	}

    /**
     * Replaces the bean's localeId with the id that getObjectIdByGlobalId returns for its global
     * id. After this, an imported bean carries the local id rather than the one read from the XML.
     * The method always returns true.
     */
    public boolean updateAllReferenceIds(Object obj) throws Exception {
        VAlvotoLocale beanObj = (VAlvotoLocale)obj;
        // Resolve the local id from the global id
            String refGlobalId = null;
                  Long localeId_fromxml = getObjectIdByGlobalId(VAlvotoLocale.class, beanObj.getGlobalId());
                  if(!compareObjects(beanObj.getLocaleId(),
                               localeId_fromxml))
                  {
                        // The id is only written when compareObjects reports that the current
                        // value and the looked-up value differ.
                        beanObj.setLocaleId(localeId_fromxml);
                  }
  
        return true;
    }


   public boolean isHavingStatus(){
        return false;
    }


   /**
    * These accessors let callers that hold only an Object read a locale's name and nameRBKey; the
    * argument must be a VAlvotoLocale or the cast throws ClassCastException.
    */
   public  Object getName(Object obj) throws Exception {
        VAlvotoLocale beanObj = (VAlvotoLocale)obj;
        return beanObj.getName();
    }

   public  Object getNameRBKey(Object obj) throws Exception {
        VAlvotoLocale beanObj = (VAlvotoLocale)obj;
        return beanObj.getNameRBKey();
    }

}
