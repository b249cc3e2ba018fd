/*
 * Converts VAlertTemplate beans to XML elements and back for snapshot export and import, and
 * reconciles an imported bean with its database copy. toXML writes every field, plus the global id
 * of the referenced VValueList. toObject rebuilds a bean from element name and value pairs.
 * compareForPortableAttributes reports differences, updatePortableAttributes copies them onto the
 * database bean, and updateAllReferenceIds replaces numeric ids with ones looked up by global id
 * in the target database.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VAlertTemplate;
import com.alvoto.vcrypt.bean.VValueList;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VAlertTemplateXML extends AlvotoBaseBeanXML {
     static Logger logger = Logger.getLogger(VAlertTemplateXML.class);

    @Override
    public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception {
        VAlertTemplate object = (VAlertTemplate)beanObject;
        String objectTag = "VAlertTemplate";
        
        String globalId = object.getGlobalId();
        String listId_ref_globalId = getGlobalIdForObject(VValueList.class, object.getListId());
        if ((object.getListId()!=null) && (listId_ref_globalId==null)) {
            logger.error("Reference object not found for class=VAlertTemplate, attribute=listId, object="+object, new Throwable().fillInStackTrace());
            return;
        }
        
        // The global id is written both as the global_id attribute and as a globalId child. Times
        // are written as epoch milliseconds, or as an empty string when null, so a createTime 1000
        // ms after the epoch becomes "1000".
        Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
        objectElement.setAttribute("global_id", globalId);
        XMLUtil.attachChildNode(doc, objectElement, "templateId",  object.getTemplateId() );
        XMLUtil.attachChildNode(doc, objectElement, "listId",  object.getListId() );
        // The portable form of the list reference; toObject reads it back through
        // set_listId_globalId, and the import side resolves it to a local listId.
        XMLUtil.attachChildNode(doc, objectElement, "_listId_globalId",  getGlobalIdForObject(VValueList.class, object.getListId()) );
        XMLUtil.attachChildNode(doc, objectElement, "globalId",  object.getGlobalId() );
        XMLUtil.attachChildNode(doc, objectElement, "versionNumber",  object.getVersionNumber()+"" );
        XMLUtil.attachChildNode(doc, objectElement, "createTime",  object.getCreateTime()==null?"":object.getCreateTime().getTime()+"" );
        XMLUtil.attachChildNode(doc, objectElement, "updateTime",  object.getUpdateTime()==null?"":object.getUpdateTime().getTime()+"" );
        XMLUtil.attachChildNode(doc, objectElement, "alertType",  object.getAlertType()+"" );
        XMLUtil.attachChildNode(doc, objectElement, "alertLevel",  object.getAlertLevel()+"" );
        XMLUtil.attachChildNode(doc, objectElement, "alertMessage",  object.getAlertMessage() );
        XMLUtil.attachChildNode(doc, objectElement, "notes",  object.getNotes() );
        
    }

     // receives 2 parameters - attribute list and parameter name
    @Override
    public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception {
        VAlertTemplate object = new VAlertTemplate();
        
        String value;
        
        // Only paramNVList is read, and keys are matched to fields case-insensitively. For
        // example, "UpdateTime" with value " 1000 " is trimmed and becomes new Date(1000).
        Iterator iter = paramNVList.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String)iter.next();
            value = (String)paramNVList.get(key);
            // A blank or missing value leaves the field at the bean's default instead of failing
            // to parse.
            if ((value==null) || (value.trim().length()==0)) continue;   // ignore empty values
            value = value.trim();
            
            // A value that is not numeric for a numeric field throws NumberFormatException out of
            // toObject. An unknown key is only logged.
            if (key.equalsIgnoreCase("templateId")) object.setTemplateId(new Long(value));
            else if (key.equalsIgnoreCase("listId")) object.setListId(new Long(value));
            else if (key.equalsIgnoreCase("_listId_globalId")) object.set_listId_globalId( value );
            else if (key.equalsIgnoreCase("globalId")) object.setGlobalId( value );
            else if (key.equalsIgnoreCase("versionNumber")) object.setVersionNumber( Integer.parseInt(value) );
            else if (key.equalsIgnoreCase("createTime")) object.setCreateTime( new Date(Long.parseLong(value)) );
            else if (key.equalsIgnoreCase("updateTime")) object.setUpdateTime( new Date(Long.parseLong(value)) );
            else if (key.equalsIgnoreCase("alertType")) object.setAlertType( Integer.parseInt(value) );
            else if (key.equalsIgnoreCase("alertLevel")) object.setAlertLevel( Integer.parseInt(value) );
            else if (key.equalsIgnoreCase("alertMessage")) object.setAlertMessage( value );
            else if (key.equalsIgnoreCase("notes")) object.setNotes( value );
            else logger.error("Unknown element " + key+ " for class VAlertTemplate");
            
        }
        return object;
    }
       
    /**
     * Compares portable attributes only; reference ids such as listId are not compared.
     * @param dbObj  Database object
     * @param xmlObj  XML object (which came with the package)
     * @return the differences found
     */
    @Override
    public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj) {
        // templateId, listId, createTime and updateTime are not compared. Each differing field
        // adds one diff, with the database value first and the XML value second.
        BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VAlertTemplate");
        
        VAlertTemplate obj1 = (VAlertTemplate)dbObj;
        VAlertTemplate obj2 = (VAlertTemplate)xmlObj;

        if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
            beanDiff.addDiff( obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
        }
            
        // Numeric fields are compared with != and recorded as strings.
        if (obj1.getVersionNumber()!=obj2.getVersionNumber()) {
            beanDiff.addDiff(""+obj1.getVersionNumber(), ""+obj2.getVersionNumber(), "com.alvoto.vcrypt.xml.versionNumber");
        }
        
        if (obj1.getAlertType()!=obj2.getAlertType()) {
            beanDiff.addDiff(""+obj1.getAlertType(), ""+obj2.getAlertType(), "com.alvoto.vcrypt.xml.alertType");
        }
            
        if (obj1.getAlertLevel()!=obj2.getAlertLevel()) {
            beanDiff.addDiff(""+obj1.getAlertLevel(), ""+obj2.getAlertLevel(), "com.alvoto.vcrypt.xml.alertLevel");
        }
            
        if (!compareObjects(obj1.getAlertMessage(), obj2.getAlertMessage())) {
            beanDiff.addDiff(obj1.getAlertMessage(), obj2.getAlertMessage(), "com.alvoto.vcrypt.xml.alertMessage");
        }
            
        if (!compareObjects(obj1.getNotes(), obj2.getNotes())) {
            beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
        }
        
        return beanDiff;
    }    
    
    /**
     * update all attributes of the database object from the XML object, except the key
     */
    @Override
    public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception {
        // Mutates dbObj in place and returns a diff that records each field's database value
        // before the change together with the XML value.
        BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VAlertTemplate");

        VAlertTemplate obj1 = (VAlertTemplate)dbObj;
        VAlertTemplate obj2 = (VAlertTemplate)xmlObj;
        
        // update reference ids
        obj1.set_listId_globalId(obj2.get_listId_globalId());
        
        // update: listId. It will point to different listId (in case if the list has a new Id)
        Long listId_fromxml = getObjectIdByGlobalId( VValueList.class, obj2.get_listId_globalId());
        // The list id is resolved in the target database from the XML global id. With a database
        // listId of 5, an XML listId of 9 and a global id that resolves to 7, the diff records 5
        // and 9 and listId becomes 7.
        if (!compareObjects(obj1.getListId(), listId_fromxml)){
            beanDiff.addDiff(obj1.getListId(), obj2.getListId(), "com.alvoto.vcrypt.xml.listId");
            obj1.setListId(listId_fromxml);
        }

        // update the non-reference attributes
        if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
            // Unlike compareForPortableAttributes, this also overwrites the global id and version
            // number on the database bean.
            beanDiff.addDiff( obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
            obj1.setGlobalId(obj2.getGlobalId());
        }
            
        if (obj1.getVersionNumber()!=obj2.getVersionNumber()) {
            beanDiff.addDiff(""+obj1.getVersionNumber(), ""+obj2.getVersionNumber(), "com.alvoto.vcrypt.xml.versionNumber");
            obj1.setVersionNumber(obj2.getVersionNumber());
        }
        
        if (obj1.getAlertType()!=obj2.getAlertType()) {
            beanDiff.addDiff(""+obj1.getAlertType(), ""+obj2.getAlertType(), "com.alvoto.vcrypt.xml.alertType");
            obj1.setAlertType(obj2.getAlertType());
        }
            
        if (obj1.getAlertLevel()!=obj2.getAlertLevel()) {
            beanDiff.addDiff(""+obj1.getAlertLevel(), ""+obj2.getAlertLevel(), "com.alvoto.vcrypt.xml.alertLevel");
            obj1.setAlertLevel(obj2.getAlertLevel());
        }
            
        if (!compareObjects(obj1.getAlertMessage(), obj2.getAlertMessage())) {
            beanDiff.addDiff(obj1.getAlertMessage(), obj2.getAlertMessage(), "com.alvoto.vcrypt.xml.alertMessage");
            obj1.setAlertMessage(obj2.getAlertMessage());
        }
            
        if (!compareObjects(obj1.getNotes(), obj2.getNotes())) {
            beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
            obj1.setNotes(obj2.getNotes());
        }
        return beanDiff;
    }   
    
    /**
     * @return false if it could not update the ids because a referenced object was not found
     */
    @Override
    public boolean updateAllReferenceIds(Object obj) throws Exception {
        // Must run before the bean is saved. The bean's own templateId is replaced by whatever id
        // its global id resolves to in the target database.
        VAlertTemplate beanObj = (VAlertTemplate)obj;
        String refGlobalId = null;

        Long templateId_fromxml = getObjectIdByGlobalId( VAlertTemplate.class, beanObj.getGlobalId());
        if (!compareObjects(beanObj.getTemplateId(), templateId_fromxml)){
            beanObj.setTemplateId(templateId_fromxml);
        }
        
        // listId references VValueList
        refGlobalId = beanObj.get_listId_globalId();
        Long listId_fromxml = getObjectIdByGlobalId(VValueList.class, refGlobalId);
        // A list global id that is present but unresolved returns false before listId changes. By
        // then templateId has already been updated.
        if ((refGlobalId!=null) && (listId_fromxml==null)) {
            if (logger.isDebugEnabled()) logger.debug("Reference object not found. src="+obj+", referenceClass="+"VValueList"+
                    ", referenceGlobalId="+ refGlobalId);
            return false;
        }
        
        if (!compareObjects(beanObj.getListId(), listId_fromxml)){
            beanObj.setListId(listId_fromxml);
        }
        return true;
    }
    
    
    @Override
    public boolean isHavingStatus() {
        return false;
    }

    @Override
    public Object getName(Object obj) throws Exception {
        VAlertTemplate beanObj = (VAlertTemplate)obj;
        return beanObj.getAlertMessage();
    }
}
