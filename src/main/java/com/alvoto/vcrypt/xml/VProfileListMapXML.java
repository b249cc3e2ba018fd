/*
 * Converts a VProfileListMap bean to and from XML and reconciles an imported copy with a stored
 * one. toXML writes each reference (rule version, profile, value list) both as a numeric id and as
 * a global id. toObject rebuilds a bean from name/value strings. updateAllReferenceIds and
 * updatePortableAttributes then use getObjectIdByGlobalId to turn those global ids back into local
 * numeric ids. The compare and update methods record every changed field in a BeanDiff, and only
 * the update methods write to the stored bean.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.bean.VProfileListMap;
import com.alvoto.vcrypt.bean.VRuleVersion;
import com.alvoto.vcrypt.bean.VValueList;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VProfileListMapXML extends AlvotoBaseBeanXML {
  static Logger logger=Logger.getLogger(VProfileListMapXML.class);
  public VProfileListMapXML(){
  }
  /**
   * Looks up the global ids of all three referenced objects first, and only then builds the
   * element, so a failed lookup leaves parentElement unchanged.
   */
  public void toXML(Document doc, Element parentElement, Object beanObject)
    throws java.lang.Exception{
        VProfileListMap object = (VProfileListMap)beanObject;
        String objectTag = "VProfileListMap";
        String globalId = object.getGlobalId(); 
  
        String versionId_ref_globalId=getGlobalIdForObject(VRuleVersion.class,
                                              object.getVersionId());
        // A null id counts as no reference and is allowed through; a non-null id with no global id
        // drops the whole bean after logging an error.
        if(object.getVersionId()!=null && versionId_ref_globalId==null){
          // The throwable is only used to put the caller's stack trace into the log entry; nothing
          // is thrown.
          logger.error("Reference object not found for class=VProfileListMap, attribute=versionId, object="+object,new Throwable().fillInStackTrace());
          return;
        }
        String profileId_ref_globalId=getGlobalIdForObject(VProfile.class,
                                              object.getProfileId());
        if(object.getProfileId()!=null && profileId_ref_globalId==null){
          logger.error("Reference object not found for class=VProfileListMap, attribute=profileId, object="+object,new Throwable().fillInStackTrace());
          return;
        }
        String listId_ref_globalId=getGlobalIdForObject(VValueList.class,
                                              object.getListId());
        if(object.getListId()!=null && listId_ref_globalId==null){
          logger.error("Reference object not found for class=VProfileListMap, attribute=listId, object="+object,new Throwable().fillInStackTrace());
          return;
        }
        
        // The element carries the global id both as the global_id attribute and as a globalId
        // child node.
        Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
        objectElement.setAttribute("global_id",globalId);
        XMLUtil.attachChildNode(doc, objectElement, "mapId", object.getMapId());
        XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());
        
        XMLUtil.attachChildNode(doc, objectElement, "versionId", object.getVersionId());
        // Writes the global id next to the numeric id so that the import side can match the
        // reference through getObjectIdByGlobalId instead of the numeric id.
        XMLUtil.attachChildNode(doc, objectElement, "_versionId_globalId",getGlobalIdForObject(VRuleVersion.class,object.getVersionId()));
        // Dates are written as epoch milliseconds, or as an empty string when null; for example, a
        // Date of 1000 ms becomes "1000", and toObject reads it back with Long.parseLong.
        XMLUtil.attachChildNode(doc, objectElement, "createTime", object.getCreateTime()==null?"":(""+object.getCreateTime().getTime()));
        XMLUtil.attachChildNode(doc, objectElement, "updateTime", object.getUpdateTime()==null?"":(""+object.getUpdateTime().getTime()));
        
        XMLUtil.attachChildNode(doc, objectElement, "profileId", object.getProfileId());
        XMLUtil.attachChildNode(doc, objectElement, "_profileId_globalId",getGlobalIdForObject(VProfile.class,object.getProfileId()));
        
        XMLUtil.attachChildNode(doc, objectElement, "listId", object.getListId());
        XMLUtil.attachChildNode(doc, objectElement, "_listId_globalId",getGlobalIdForObject(VValueList.class,object.getListId()));
        
        // Status is an int, so it is always written, even when it is 0.
        XMLUtil.attachChildNode(doc, objectElement, "status", ""+object.getStatus());
        XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());
    }
  /**
   * Keys are matched without regard to case, and values are trimmed. Malformed numbers make new
   * Long or parseLong throw NumberFormatException, which leaves the method without returning a
   * bean.
   */
  public Object toObject(Map xmlAttrNVList,Map paramNVList)
    throws java.lang.Exception{
        VProfileListMap object = new VProfileListMap();
        Iterator iter=paramNVList.keySet().iterator();
        while(iter.hasNext()){
          String key=(String)iter.next();
          String value=(String)paramNVList.get(key);
          // Null or blank values are skipped, so that field keeps the default set by the
          // VProfileListMap constructor.
          if(value==null || value.trim().length()==0) continue;
          value=value.trim();
          if(key.equalsIgnoreCase("mapId")){
            object.setMapId(new Long(value)); 
            continue;
          }
          if(key.equalsIgnoreCase("globalId")){
            object.setGlobalId(value); 
            continue;
          }
          if(key.equalsIgnoreCase("versionId")){
            object.setVersionId(new Long(value)); 
            continue;
          }
          if(key.equalsIgnoreCase("_versionId_globalId")){
            object.set_versionId_globalId(value); 
            continue;
          }
          if(key.equalsIgnoreCase("createTime")){
            object.setCreateTime(new java.util.Date(Long.parseLong(value))); 
            continue;
          }
          if(key.equalsIgnoreCase("updateTime")){
            object.setUpdateTime(new java.util.Date(Long.parseLong(value))); 
            continue;
          }
          if(key.equalsIgnoreCase("profileId")){
            object.setProfileId(new Long(value)); 
            continue;
          }
          if(key.equalsIgnoreCase("_profileId_globalId")){
            object.set_profileId_globalId(value); 
            continue;
          }
          if(key.equalsIgnoreCase("listId")){
            object.setListId(new Long(value)); 
            continue;
          }
          if(key.equalsIgnoreCase("_listId_globalId")){
            object.set_listId_globalId(value); 
            continue;
          }
          if(key.equalsIgnoreCase("status")){
            object.setStatus(Integer.parseInt(value));
            continue;
          }
          if(key.equalsIgnoreCase("notes")){
            object.setNotes(value); 
            continue;
          }
          
          // Unknown keys are only logged; the loop goes on, and the partly filled bean is still
          // returned.
          logger.error("Unknown element "+key+" for class VProfileListMap");
        }
        
        return object;
      }
    /**
     * Read-only check that compares only globalId, status and notes; references, ids and
     * timestamps are not compared here.
     */
    public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj){
        BeanDiff beanDiff=new BeanDiff(dbObj,xmlObj,"com.alvoto.vcrypt.xml.VProfileListMap");
        VProfileListMap obj1=(VProfileListMap)dbObj;
        VProfileListMap obj2=(VProfileListMap)xmlObj;
        if(!compareObjects(obj1.getGlobalId(),obj2.getGlobalId())){ 
          beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
        }
      // Status is a primitive int, so it is compared with != rather than compareObjects.
      if(obj1.getStatus()!=obj2.getStatus()){
        beanDiff.addDiff(""+obj1.getStatus(), ""+obj2.getStatus(), "com.alvoto.vcrypt.xml.status");
      }
        if(!compareObjects(obj1.getNotes(),obj2.getNotes())){
          beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
        }
      return beanDiff;
      
    }
    /**
     * Same fields as compareForPortableAttributes, but each difference is also copied into dbObj.
     * The three references are resolved from the XML copy's global ids to local ids.
     */
    public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj)
    throws java.lang.Exception{
        BeanDiff beanDiff=new BeanDiff(dbObj,xmlObj,"com.alvoto.vcrypt.xml.VProfileListMap");
        VProfileListMap obj1=(VProfileListMap)dbObj;
        VProfileListMap obj2=(VProfileListMap)xmlObj;
        if(!compareObjects(obj1.getGlobalId(),obj2.getGlobalId())){
          beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
          obj1.setGlobalId(obj2.getGlobalId());
        }
        
        // The reference global id is copied over on every call, even when it is null or the lookup
        // below finds nothing.
        obj1.set_versionId_globalId(obj2.get_versionId_globalId());
        // The resolved local id is compared with the stored bean's id, not with the XML copy's
        // numeric id. For example, if the stored versionId is 7 and the global id resolves to 7,
        // nothing changes; if it resolves to 9, versionId becomes 9. A global id that does not
        // resolve gives null, which then replaces the stored id.
        Long versionId_fromxml=getObjectIdByGlobalId(VRuleVersion.class,
                                            obj2.get_versionId_globalId());
        if(!compareObjects(obj1.getVersionId(),versionId_fromxml)){
		  beanDiff.addDiff(obj1.getVersionId(), obj2.getVersionId(), "com.alvoto.vcrypt.xml.versionId");
          obj1.setVersionId(versionId_fromxml); 
        }
        
        // Same resolve-and-compare steps as for the rule version, applied to the profile
        // reference.
        obj1.set_profileId_globalId(obj2.get_profileId_globalId());
        Long profileId_fromxml=getObjectIdByGlobalId(VProfile.class,
                                            obj2.get_profileId_globalId());
        if(!compareObjects(obj1.getProfileId(),profileId_fromxml)){
		  beanDiff.addDiff(obj1.getProfileId(), obj2.getProfileId(), "com.alvoto.vcrypt.xml.profileId");
          obj1.setProfileId(profileId_fromxml); 
        }
        
        // Same resolve-and-compare steps, applied to the value list reference.
        obj1.set_listId_globalId(obj2.get_listId_globalId());
        Long listId_fromxml=getObjectIdByGlobalId(VValueList.class,
                                            obj2.get_listId_globalId());
        if(!compareObjects(obj1.getListId(),listId_fromxml)){
		  beanDiff.addDiff(obj1.getListId(), obj2.getListId(), "com.alvoto.vcrypt.xml.listId");
          obj1.setListId(listId_fromxml); 
        }
      if(obj1.getStatus()!=obj2.getStatus()){
        beanDiff.addDiff(""+obj1.getStatus(), ""+obj2.getStatus(), "com.alvoto.vcrypt.xml.status");
        obj1.setStatus(obj2.getStatus());
      }
        if(!compareObjects(obj1.getNotes(),obj2.getNotes())){         
          beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
          obj1.setNotes(obj2.getNotes());
        }
      return beanDiff;
      
    }
    /**
     * Rewrites the bean's own mapId and its three reference ids to the local ids found by global
     * id. It returns false at the first reference that cannot be resolved, and true only when all
     * three resolve or are null. Fields set before a false return keep their new values.
     */
    public boolean updateAllReferenceIds(Object obj)
    throws java.lang.Exception{
        VProfileListMap beanObj=(VProfileListMap)obj;        
        String refGlobalId=null;
    
        // The bean's own id comes from its global id. When no stored VProfileListMap has that
        // global id, the lookup result replaces any mapId read from the XML.
        Long mapId_fromxml=getObjectIdByGlobalId(VProfileListMap.class,
                                            beanObj.getGlobalId());
        if(!compareObjects(beanObj.getMapId(), mapId_fromxml)){
          beanObj.setMapId(mapId_fromxml);
        }
           refGlobalId=beanObj.get_versionId_globalId();
      Long versionId_fromxml=getObjectIdByGlobalId(VRuleVersion.class,refGlobalId);
      // A null reference global id is taken as no reference and does not count as a failure; only
      // a non-null global id that resolves to nothing stops the method.
      if(refGlobalId!=null && versionId_fromxml==null){
        if(logger.isDebugEnabled()){ logger.debug("Reference object not found. src="+obj+
                     ", referenceClass="+"VRuleVersion"+", referenceGlobalId="+
                     refGlobalId);
        }
        // mapId may already have been changed at this point, so a caller that gets false holds a
        // partly updated bean.
        return false;
      }
        if(!compareObjects(beanObj.getVersionId(),versionId_fromxml)){
          beanObj.setVersionId(versionId_fromxml);
        }
           refGlobalId=beanObj.get_profileId_globalId();
      Long profileId_fromxml=getObjectIdByGlobalId(VProfile.class,refGlobalId);
      if(refGlobalId!=null && profileId_fromxml==null){
        if(logger.isDebugEnabled()){ logger.debug("Reference object not found. src="+obj+
                     ", referenceClass="+"VProfile"+", referenceGlobalId="+
                     refGlobalId);
        }
        // By now mapId and versionId may already have been rewritten.
        return false;
      }
        if(!compareObjects(beanObj.getProfileId(),profileId_fromxml)){
          beanObj.setProfileId(profileId_fromxml);
        }
           refGlobalId=beanObj.get_listId_globalId();
      Long listId_fromxml=getObjectIdByGlobalId(VValueList.class,refGlobalId);
      if(refGlobalId!=null && listId_fromxml==null){
        if(logger.isDebugEnabled()){ logger.debug("Reference object not found. src="+obj+
                     ", referenceClass="+"VValueList"+", referenceGlobalId="+
                     refGlobalId);
        }
        // By now mapId, versionId and profileId may already have been rewritten.
        return false;
      }
        if(!compareObjects(beanObj.getListId(),listId_fromxml)){
          beanObj.setListId(listId_fromxml);
        }    
        return true;
    }
  
  
}
