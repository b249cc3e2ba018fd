/*
 * Serializes VTTrxInputDef beans to and from XML, and merges the portable fields of an imported
 * bean into a stored one. toXML emits a VTTrxInputDef element with a global_id attribute and a
 * child per field, writing the timestamps as millisecond counts. toObject takes a map keyed by
 * those child names and fills a fresh bean. compareForPortableAttributes only reports differences
 * in seven fields, while updatePortableAttributes reports them and also overwrites the stored
 * bean. updateAllReferenceIds then resolves trxDefId from globalId via a lookup against
 * VTTrxInputDef.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VTTrxInputDef;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VTTrxInputDefXML extends AlvotoBaseBeanXML  {

    /**
     * Class-wide logger, written to only when toObject meets a key it has no branch for.
     */
    static Logger logger = Logger.getLogger(VTTrxInputDefXML.class);

    public void toXML(Document doc, Element parentElement,
                                  Object beanObject) throws Exception {
        VTTrxInputDef object = (VTTrxInputDef) beanObject;
        String objectTag = "VTTrxInputDef";
        String globalId = object.getGlobalId();
        Element objectElement = XMLUtil.attachChildNode(doc, parentElement,
                                  objectTag);
        // The global id goes both here as an attribute and into the globalId child element written
        // below.
        objectElement.setAttribute("global_id", globalId);

        // When createTime is null the element text is empty and toObject leaves the field unset;
        // otherwise the text is the epoch-millisecond count, so a time ten seconds after the epoch
        // becomes "10000".
        XMLUtil.attachChildNode(doc, objectElement, "createTime",
                                object.getCreateTime() == null ? "" :
                                "" + object.getCreateTime().getTime());
        XMLUtil.attachChildNode(doc, objectElement, "updateTime",
                                object.getUpdateTime() == null ? "" :
                                "" + object.getUpdateTime().getTime());
        XMLUtil.attachChildNode(doc, objectElement, "trxDefId",
                                object.getTrxDefId());
        XMLUtil.attachChildNode(doc, objectElement, "globalId",
                                object.getGlobalId());
        XMLUtil.attachChildNode(doc, objectElement, "name", object.getName());
        XMLUtil.attachChildNode(doc, objectElement, "nameRBKey",
                                object.getNameRBKey());
        XMLUtil.attachChildNode(doc, objectElement, "description",
                                object.getDescription());
        XMLUtil.attachChildNode(doc, objectElement, "descriptionRBKey",
                                object.getDescriptionRBKey());
        XMLUtil.attachChildNode(doc, objectElement, "trxDefKey",
                                object.getTrxDefKey());
        // Concatenating with "" turns status into decimal text, which matches the Integer.parseInt
        // in toObject.
        XMLUtil.attachChildNode(doc, objectElement, "status",
                                "" + object.getStatus());
        XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());
    }


    /**
     * Each entry of paramNVList is matched case-insensitively against the child names that toXML
     * writes, so "TrxDefKey" and "trxdefkey" both set trxDefKey. Entries are independent, so the
     * map's order does not matter.
     */
    public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception {
        VTTrxInputDef object = new VTTrxInputDef();


        Iterator iter = paramNVList.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String)iter.next();
            String value = (String)paramNVList.get(key);
            // Empty or null values are skipped before trimming, so surrounding whitespace never
            // reaches a setter, and a blank field keeps the new bean's default.
            if (value == null || value.trim().length() == 0)continue;
            value = value.trim();
            // Numeric conversions are not wrapped in a try block, so bad text in createTime,
            // updateTime, trxDefId or status ends the whole call with NumberFormatException.
            if (key.equalsIgnoreCase("createTime")) {
                object.setCreateTime(new Date(Long.parseLong(value)));
            } else if (key.equalsIgnoreCase("updateTime")) {
                object.setUpdateTime(new Date(Long.parseLong(value)));
            } else if (key.equalsIgnoreCase("trxDefId")) {
                object.setTrxDefId(new Long(value));
            } else if (key.equalsIgnoreCase("globalId")) {
                object.setGlobalId(value);
            } else if (key.equalsIgnoreCase("name")) {
                object.setName(value);
            } else if (key.equalsIgnoreCase("nameRBKey")) {
                object.setNameRBKey(value);
            } else if (key.equalsIgnoreCase("description")) {
                object.setDescription(value);
            } else if (key.equalsIgnoreCase("descriptionRBKey")) {
                object.setDescriptionRBKey(value);
            } else if (key.equalsIgnoreCase("trxDefKey")) {
                object.setTrxDefKey(value);
            } else if (key.equalsIgnoreCase("status")) {
                object.setStatus(Integer.parseInt(value));
            } else if (key.equalsIgnoreCase("notes")) {
                object.setNotes(value);
            } else {
                // Keys with no matching branch are logged at error level, and the loop moves on to
                // the next entry.
                logger.error("Unknown element " + key +
                             " for class VTTrxInputDef");
            }
        }
        return object;
    }

    /**
     * Builds a BeanDiff listing each of globalId, name, nameRBKey, description, descriptionRBKey,
     * trxDefKey, status and notes that differs, with the database value before the XML value;
     * neither bean is modified. Timestamps and trxDefId take no part.
     */
    public BeanDiff compareForPortableAttributes(Object dbObj,
                                                 Object xmlObj) {
       BeanDiff beanDiff =new BeanDiff(dbObj, xmlObj,
    		"com.alvoto.vcrypt.xml."+VTTrxInputDef.class.getSimpleName());

        VTTrxInputDef obj1 = (VTTrxInputDef)dbObj;
        VTTrxInputDef obj2 = (VTTrxInputDef)xmlObj;

        if( ! compareObjects( obj1.getGlobalId(), obj2.getGlobalId())) {
          beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(),
        		  "com.alvoto.vcrypt.xml.globalId");
        }
        if( ! compareObjects( obj1.getName(), obj2.getName())) {
          beanDiff.addDiff(obj1.getName(), obj2.getName(),
        		  "com.alvoto.vcrypt.xml.name");
        }
        if( ! compareObjects( obj1.getNameRBKey(), obj2.getNameRBKey())) {
          beanDiff.addDiff(obj1.getNameRBKey(), obj2.getNameRBKey(),
        		  "com.alvoto.vcrypt.xml.nameRBKey");
        }
        if( ! compareObjects( obj1.getDescription(), obj2.getDescription())) {
          beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(),
        		  "com.alvoto.vcrypt.xml.description");
        }
        if( ! compareObjects( obj1.getDescriptionRBKey(),
                              obj2.getDescriptionRBKey())) {
          beanDiff.addDiff(obj1.getDescriptionRBKey(),
                           obj2.getDescriptionRBKey(),
                           "com.alvoto.vcrypt.xml.descriptionRBKey");
        }
        if( ! compareObjects( obj1.getTrxDefKey(), obj2.getTrxDefKey())) {
          beanDiff.addDiff(obj1.getTrxDefKey(), obj2.getTrxDefKey(),
        		  "com.alvoto.vcrypt.xml.trxDefKey");
        }
        // status is checked with != instead of compareObjects, and both values are stringified
        // before being added, so 2 against 3 is stored as "2" and "3".
        if(obj1.getStatus() != obj2.getStatus()) {
          beanDiff.addDiff(""+obj1.getStatus(), ""+obj2.getStatus(),
        		  "com.alvoto.vcrypt.xml.status");
        }
        if( ! compareObjects( obj1.getNotes(), obj2.getNotes())) {
          beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(),
        		  "com.alvoto.vcrypt.xml.notes");
        }
        return beanDiff;
    }

    /**
     * For every portable field that differs, records the difference and then sets dbObj's field to
     * the XML bean's value. Fields outside the compared set, such as trxDefId and the timestamps,
     * are left as they were. The returned BeanDiff describes exactly what was overwritten.
     */
    public BeanDiff updatePortableAttributes(Object dbObj,
                                             Object xmlObj) throws Exception {
      BeanDiff beanDiff =new BeanDiff(dbObj, xmlObj,
  		"com.alvoto.vcrypt.xml."+VTTrxInputDef.class.getSimpleName());

      VTTrxInputDef obj1 = (VTTrxInputDef)dbObj;
      VTTrxInputDef obj2 = (VTTrxInputDef)xmlObj;
               
      if( ! compareObjects( obj1.getGlobalId(), obj2.getGlobalId())) {
        // The diff entry must be added before the setter runs, or the "old" side would already
        // hold the XML value.
        beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(),
      		  "com.alvoto.vcrypt.xml.globalId");
        
        obj1.setGlobalId( obj2.getGlobalId() );
      }
      if( ! compareObjects( obj1.getName(), obj2.getName())) {
        beanDiff.addDiff(obj1.getName(), obj2.getName(),
      		  "com.alvoto.vcrypt.xml.name");
        
        obj1.setName( obj2.getName() );
      }
      if( ! compareObjects( obj1.getNameRBKey(), obj2.getNameRBKey())) {
        beanDiff.addDiff(obj1.getNameRBKey(), obj2.getNameRBKey(),
      		  "com.alvoto.vcrypt.xml.nameRBKey");
        
        obj1.setNameRBKey( obj2.getNameRBKey() );
      }
      if( ! compareObjects( obj1.getDescription(), obj2.getDescription())) {
        beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(),
      		  "com.alvoto.vcrypt.xml.description");
        
        obj1.setDescription( obj2.getDescription() );
      }
      if( ! compareObjects( obj1.getDescriptionRBKey(),
                            obj2.getDescriptionRBKey())) {
        beanDiff.addDiff(obj1.getDescriptionRBKey(),
                         obj2.getDescriptionRBKey(),
                         "com.alvoto.vcrypt.xml.descriptionRBKey");
        
        obj1.setDescriptionRBKey( obj2.getDescriptionRBKey() );
      }
      if( ! compareObjects( obj1.getTrxDefKey(), obj2.getTrxDefKey())) {
        beanDiff.addDiff(obj1.getTrxDefKey(), obj2.getTrxDefKey(),
      		  "com.alvoto.vcrypt.xml.trxDefKey");
        
        obj1.setTrxDefKey( obj2.getTrxDefKey() );
      }
      if(obj1.getStatus() != obj2.getStatus()) {
        beanDiff.addDiff(""+obj1.getStatus(), ""+obj2.getStatus(),
      		  "com.alvoto.vcrypt.xml.status");
        
        obj1.setStatus( obj2.getStatus()  );
      }
      if( ! compareObjects( obj1.getNotes(), obj2.getNotes())) {
        beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(),
      		  "com.alvoto.vcrypt.xml.notes");
        
        obj1.setNotes( obj2.getNotes() );
      }
      
      return beanDiff;
    }
      
    /**
     * Fetches an id from getObjectIdByGlobalId using VTTrxInputDef and the bean's globalId, and
     * writes it into trxDefId only when compareObjects reports a mismatch with the current value.
     * The result is true on every path that returns normally.
     */
    public boolean updateAllReferenceIds(Object obj) throws Exception {        
        VTTrxInputDef beanObj = (VTTrxInputDef)obj;
        
        String refGlobalId = null;
        
        Long trxDefId_fromxml = getObjectIdByGlobalId(VTTrxInputDef.class,
            				                             beanObj.getGlobalId());
        									   									   
        if(!compareObjects(beanObj.getTrxDefId(),trxDefId_fromxml)) 
            beanObj.setTrxDefId(trxDefId_fromxml);
        								   
           
        return true;
    }

}
