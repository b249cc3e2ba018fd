/*
 * Serializes VTTrxDef beans to XML and back, and reconciles a bean read from XML against a stored
 * one. toXML writes one VTTrxDef element with a global_id attribute and one child per field,
 * writing the two timestamps as epoch-millisecond strings. toObject rebuilds a bean from a
 * name/value map keyed by those same child names. compareForPortableAttributes and
 * updatePortableAttributes walk the same seven portable fields, and the update variant also copies
 * each XML value onto the stored bean. updateAllReferenceIds replaces the trxDefId read from XML
 * with the id looked up by globalId.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VTTrxDef;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VTTrxDefXML extends AlvotoBaseBeanXML  {

    /**
     * Shared by all instances; toObject uses it only to report keys it does not recognise.
     */
    static Logger logger = Logger.getLogger(VTTrxDefXML.class);

    public void toXML(Document doc, Element parentElement,
                                  Object beanObject) throws Exception {
        VTTrxDef object = (VTTrxDef) beanObject;
        String objectTag = "VTTrxDef";
        String globalId = object.getGlobalId();
        Element objectElement = XMLUtil.attachChildNode(doc, parentElement,
                                  objectTag);
        // globalId is written twice: as this attribute and as the globalId child element below.
        objectElement.setAttribute("global_id", globalId);

        // A null timestamp is written as an empty string, which toObject skips, so the field keeps
        // the new bean's default after a round trip; otherwise getTime() gives milliseconds since
        // the epoch, so a date one second after the epoch is written as "1000".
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
        // status is turned into text by string concatenation, and toObject reads it back with
        // Integer.parseInt.
        XMLUtil.attachChildNode(doc, objectElement, "status",
                                "" + object.getStatus());
        XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());
    }


    /**
     * Builds a new bean from paramNVList, whose keys are the child names that toXML writes. Keys
     * are matched without regard to case, so "CREATETIME" also sets createTime. Each key is
     * handled on its own, so the map's iteration order does not affect the result.
     */
    public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception {
        VTTrxDef object = new VTTrxDef();


        Iterator iter = paramNVList.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String)iter.next();
            String value = (String)paramNVList.get(key);
            // Null or blank values are skipped, so the field keeps the bean's default; this is how
            // the empty timestamps written by toXML come back.
            if (value == null || value.trim().length() == 0)continue;
            value = value.trim();
            // Parse errors are not caught: a non-numeric createTime, updateTime, trxDefId or
            // status makes toObject throw NumberFormatException, and no bean is returned.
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
                // An unrecognised key is logged and otherwise ignored, so an extra element does
                // not stop the remaining fields from being filled.
                logger.error("Unknown element " + key +
                             " for class VTTrxDef");
            }
        }
        return object;
    }

    /**
     * Reports which portable fields differ between the stored bean and the one read from XML, and
     * changes neither bean; createTime, updateTime and trxDefId are not compared. Each difference
     * records the stored value first and the XML value second, under a key of the form
     * com.alvoto.vcrypt.xml.<field>.
     */
    public BeanDiff compareForPortableAttributes(Object dbObj,
                                                 Object xmlObj) {
       BeanDiff beanDiff =new BeanDiff(dbObj, xmlObj,
    		"com.alvoto.vcrypt.xml."+VTTrxDef.class.getSimpleName());

        VTTrxDef obj1 = (VTTrxDef)dbObj;
        VTTrxDef obj2 = (VTTrxDef)xmlObj;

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
        // status is compared with != rather than compareObjects, and both sides are turned into
        // strings for the diff, so values 1 and 0 are recorded as "1" and "0".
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
     * Runs the same field-by-field comparison as compareForPortableAttributes, but also copies
     * each differing field from the XML bean onto dbObj. After the call, dbObj holds the XML
     * values for all seven portable fields, while its timestamps and trxDefId are untouched. The
     * returned diff lists the changes that were applied.
     */
    public BeanDiff updatePortableAttributes(Object dbObj,
                                             Object xmlObj) throws Exception {
      BeanDiff beanDiff =new BeanDiff(dbObj, xmlObj,
  		"com.alvoto.vcrypt.xml."+VTTrxDef.class.getSimpleName());

      VTTrxDef obj1 = (VTTrxDef)dbObj;
      VTTrxDef obj2 = (VTTrxDef)xmlObj;
               
      if( ! compareObjects( obj1.getGlobalId(), obj2.getGlobalId())) {
        // addDiff runs before the setter so that the diff captures dbObj's old value; swapping the
        // two lines would record the new value on both sides.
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
     * Casts to VTTrxDef and returns its name; a bean of another type raises ClassCastException.
     */
    public Object getName(Object obj) throws  Exception {
    	VTTrxDef beanObj = (VTTrxDef)obj;

    	return beanObj.getName();
    }

    public Object getNameRBKey(Object obj) throws  Exception {
    	VTTrxDef beanObj = (VTTrxDef)obj;

    	return beanObj.getNameRBKey();
    }
      
    /**
     * Looks up an id with getObjectIdByGlobalId for VTTrxDef and this bean's globalId, and stores
     * it as trxDefId when compareObjects finds it differs from the value read from XML. Whatever
     * the lookup yields, the method returns true.
     */
    public boolean updateAllReferenceIds(Object obj) throws Exception {        
        VTTrxDef beanObj = (VTTrxDef)obj;
        
        String refGlobalId = null;
        
        Long trxDefId_fromxml = getObjectIdByGlobalId(VTTrxDef.class,
            				                             beanObj.getGlobalId());
        									   									   
        if(!compareObjects(beanObj.getTrxDefId(),trxDefId_fromxml)) 
            beanObj.setTrxDefId(trxDefId_fromxml);
        								   
           
        return true;
    }

}
