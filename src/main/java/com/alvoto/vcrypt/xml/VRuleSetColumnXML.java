/*
 * Serializes VRuleSetColumn beans to a DOM element and back, and reconciles an imported bean with
 * a stored one. toXML writes each local reference id next to the global id of the VRuleVersion,
 * VRuleSetRow or VProfileRuleMap it points to. toObject rebuilds a bean from name/text pairs; that
 * bean still carries the source's local ids until updateAllReferenceIds re-resolves them from the
 * global ids. compareForPortableAttributes reports differences without changing anything, while
 * updatePortableAttributes records the same differences and also copies the XML values and
 * re-resolved reference ids onto the stored bean. All id translation goes through the base class
 * lookups getGlobalIdForObject and getObjectIdByGlobalId.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VProfileRuleMap;
import com.alvoto.vcrypt.bean.VRuleSetColumn;
import com.alvoto.vcrypt.bean.VRuleSetRow;
import com.alvoto.vcrypt.bean.VRuleVersion;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VRuleSetColumnXML extends AlvotoBaseBeanXML 
{
	/**
	 * One static logger shared by every instance, used for reference-resolution errors and for
	 * unknown XML keys.
	 */
	static Logger logger = Logger.getLogger(VRuleSetColumnXML.class);
	
    /**
     * Writes nothing at all if a non-null reference id has no global id; it logs with a stack
     * trace and returns normally, so the caller gets no exception and the parent gets no child.
     */
    public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception
    {
		VRuleSetColumn object = (VRuleSetColumn) beanObject;
		
		String objectTag = "VRuleSetColumn";
		
		String globalId = object.getGlobalId();
		
		// Check if the referenced global ids exist.
		String versionId_ref_globalId = getGlobalIdForObject(VRuleVersion.class, object.getVersionId());
		// A null versionId is allowed and simply yields a null global id; only an id that is set
		// but cannot be mapped aborts the export.
		if(object.getVersionId() != null && versionId_ref_globalId == null)
        {
		    logger.error("Reference object not found for class=VRuleSetColumn, attribute=versionId, object=" + object, new Throwable().fillInStackTrace());
        	return;
        }	
	
		String rowId_ref_globalId = getGlobalIdForObject(VRuleSetRow.class, object.getRowId());
		if(object.getRowId() != null && rowId_ref_globalId == null)
        {
		    logger.error("Reference object not found for class=VRuleSetColumn, attribute=rowId, object=" + object, new Throwable().fillInStackTrace());
        	return;
        }	
	
		String profileRuleMapId_ref_globalId = getGlobalIdForObject(VProfileRuleMap.class, object.getProfileRuleMapId());
		if(object.getProfileRuleMapId() != null && profileRuleMapId_ref_globalId == null)
        {
		    logger.error("Reference object not found for class=VRuleSetColumn, attribute=profileRuleMapId, object=" + object, new Throwable().fillInStackTrace());
        	return;
        }	
	
		// The element is attached only after all three reference checks pass, so a failed check
		// never leaves a half-written element in the document.
		Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
		
		// set global id as attribute of this object
		objectElement.setAttribute("global_id", globalId);
		
		// Save the attributes
		XMLUtil.attachChildNode(doc, objectElement, "columnId", object.getColumnId());
		XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());
		XMLUtil.attachChildNode(doc, objectElement, "versionId", object.getVersionId());
		// Each reference is written as a pair, the raw local id plus its global id; the importer
		// relies on the global id because local ids differ between databases.
		XMLUtil.attachChildNode(doc, objectElement, "_versionId_globalId", getGlobalIdForObject(VRuleVersion.class, object.getVersionId()));
		XMLUtil.attachChildNode(doc, objectElement, "rowId", object.getRowId());
		XMLUtil.attachChildNode(doc, objectElement, "_rowId_globalId", getGlobalIdForObject(VRuleSetRow.class, object.getRowId()));
		XMLUtil.attachChildNode(doc, objectElement, "profileRuleMapId", object.getProfileRuleMapId());
		XMLUtil.attachChildNode(doc, objectElement, "_profileRuleMapId_globalId", getGlobalIdForObject(VProfileRuleMap.class, object.getProfileRuleMapId()));
		// Dates are written as epoch milliseconds, for example a time of 1000 becomes "1000" and
		// toObject reads it back as new Date(1000); a null date becomes an empty string, which
		// toObject skips, so null stays null.
		XMLUtil.attachChildNode(doc, objectElement, "createTime", (object.getCreateTime() == null) ? "" : "" + object.getCreateTime().getTime());
		XMLUtil.attachChildNode(doc, objectElement, "updateTime", (object.getUpdateTime() == null) ? "" : "" + object.getUpdateTime().getTime());
		// The three scores are written as decimal text with no empty-string case, so they always
		// appear in the output.
		XMLUtil.attachChildNode(doc, objectElement, "ruleResult", "" + object.getRuleResult());
		XMLUtil.attachChildNode(doc, objectElement, "minScore", "" + object.getMinScore());
		XMLUtil.attachChildNode(doc, objectElement, "maxScore", "" + object.getMaxScore());
		return;
    }
    
    
    /**
     * Keys are matched case-insensitively, blank or whitespace-only values are skipped so those
     * fields keep their defaults, and unknown keys are only logged. A non-numeric id, time or
     * score makes new Long, Long.parseLong or Integer.parseInt throw, which aborts the whole
     * conversion.
     */
    public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception
    {
        // paramNVList are all parameter name (nodes) / values (text) dumped for this object
        
        VRuleSetColumn object = new VRuleSetColumn();
        
        String key = null;
        String value = null;
        
        for(Iterator iter = paramNVList.keySet().iterator(); iter.hasNext(); )
        {
            key = (String) iter.next();
            value = (String) paramNVList.get(key);

            // Trimming happens only after the blank check, so "  42 " is stored as 42 while "   "
            // leaves the field unset.
            if(value == null || value.trim().length() == 0) continue;
            
            value = value.trim();
            
            
            // Now set it to corresponding field of object.
            
            if(key.equalsIgnoreCase("columnId"))    object.setColumnId(new Long(value)); 
            else if(key.equalsIgnoreCase("globalId"))    object.setGlobalId(value); 
            else if(key.equalsIgnoreCase("versionId"))    object.setVersionId(new Long(value)); 
            else if(key.equalsIgnoreCase("_versionId_globalId"))    object.set_versionId_globalId(value); 
            else if(key.equalsIgnoreCase("rowId"))    object.setRowId(new Long(value)); 
            else if(key.equalsIgnoreCase("_rowId_globalId"))    object.set_rowId_globalId(value); 
            else if(key.equalsIgnoreCase("profileRuleMapId"))    object.setProfileRuleMapId(new Long(value)); 
            else if(key.equalsIgnoreCase("_profileRuleMapId_globalId"))    object.set_profileRuleMapId_globalId(value); 
            else if(key.equalsIgnoreCase("createTime"))    object.setCreateTime(new Date(Long.parseLong(value))); 
            else if(key.equalsIgnoreCase("updateTime"))    object.setUpdateTime(new Date(Long.parseLong(value))); 
            else if(key.equalsIgnoreCase("ruleResult"))    object.setRuleResult(Integer.parseInt(value)); 
            else if(key.equalsIgnoreCase("minScore"))    object.setMinScore(Integer.parseInt(value)); 
            else if(key.equalsIgnoreCase("maxScore"))    object.setMaxScore(Integer.parseInt(value)); 
            else logger.error("Unknown element " + key + " for class VRuleSetColumn");
        }
        
        
        return object;
    }
    
    
    
    
    /**
     * Only globalId, ruleResult, minScore and maxScore are compared; local ids, references and
     * timestamps are ignored because they are not portable between databases. Neither bean is
     * modified.
     */
    public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj)
    {
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VRuleSetColumn");
	
       	VRuleSetColumn dbColumn = (VRuleSetColumn) dbObj;
    	VRuleSetColumn xmlColumn = (VRuleSetColumn) xmlObj;
    	
		// check global id
	    if(!compareObjects(dbColumn.getGlobalId(), xmlColumn.getGlobalId()))
	    {
	    	beanDiff.addDiff(dbColumn.getGlobalId(), xmlColumn.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
	    }
	

	    // Scores are compared with != and recorded as text, so a minScore of 5 against 7 adds a
	    // diff of "5" versus "7".
	    if(dbColumn.getRuleResult() != xmlColumn.getRuleResult())
        {
            beanDiff.addDiff("" + dbColumn.getRuleResult(), "" + xmlColumn.getRuleResult(), "com.alvoto.vcrypt.xml.ruleResult");
        }
	    if(dbColumn.getMinScore() != xmlColumn.getMinScore())
        {
            beanDiff.addDiff("" + dbColumn.getMinScore(), "" + xmlColumn.getMinScore(), "com.alvoto.vcrypt.xml.minScore");
        }
	    if(dbColumn.getMaxScore() != xmlColumn.getMaxScore())
        {
            beanDiff.addDiff("" + dbColumn.getMaxScore(), "" + xmlColumn.getMaxScore(), "com.alvoto.vcrypt.xml.maxScore");
        }
	        return beanDiff;
    }


    /**
     * Does the same comparisons as compareForPortableAttributes and copies each differing value
     * from xmlColumn onto dbColumn. It also reconciles the three references, which the compare
     * method skips. columnId, createTime and updateTime are never changed here.
     */
    public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception 
    {
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VRuleSetColumn");
	
       	VRuleSetColumn dbColumn = (VRuleSetColumn) dbObj;
    	VRuleSetColumn xmlColumn = (VRuleSetColumn) xmlObj;
    	
		// update global id
	    if(!compareObjects(dbColumn.getGlobalId(), xmlColumn.getGlobalId()))
	    {
	    	beanDiff.addDiff(dbColumn.getGlobalId(), xmlColumn.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
			dbColumn.setGlobalId(xmlColumn.getGlobalId());
	    }
	
    	// update references 
        dbColumn.set_versionId_globalId(xmlColumn.get_versionId_globalId());
        Long versionId_fromxml =  getObjectIdByGlobalId(VRuleVersion.class, xmlColumn.get_versionId_globalId());
        if(!compareObjects(dbColumn.getVersionId(), versionId_fromxml))
        {
            // The diff records the old local id against the raw XML id.
            beanDiff.addDiff(dbColumn.getVersionId(), xmlColumn.getVersionId(), "com.alvoto.vcrypt.xml.versionId");
        dbColumn.setVersionId(versionId_fromxml);
        }
    
    	dbColumn.set_rowId_globalId(xmlColumn.get_rowId_globalId());
        Long rowId_fromxml =  getObjectIdByGlobalId(VRuleSetRow.class, xmlColumn.get_rowId_globalId());
        // The change test uses the id resolved from the global id, but the recorded diff shows
        // xmlColumn's raw rowId, as it does for the other two references.
        if(!compareObjects(dbColumn.getRowId(), rowId_fromxml))
        {
            beanDiff.addDiff(dbColumn.getRowId(), xmlColumn.getRowId(), "com.alvoto.vcrypt.xml.rowId");
        dbColumn.setRowId(rowId_fromxml);
        }
    
    	dbColumn.set_profileRuleMapId_globalId(xmlColumn.get_profileRuleMapId_globalId());
        Long profileRuleMapId_fromxml =  getObjectIdByGlobalId(VProfileRuleMap.class, xmlColumn.get_profileRuleMapId_globalId());
        if(!compareObjects(dbColumn.getProfileRuleMapId(), profileRuleMapId_fromxml))
        {
            beanDiff.addDiff(dbColumn.getProfileRuleMapId(), xmlColumn.getProfileRuleMapId(), "com.alvoto.vcrypt.xml.profileRuleMapId");
        dbColumn.setProfileRuleMapId(profileRuleMapId_fromxml);
        }
    

	    // Scalar fields are copied only when they differ, so an identical bean yields an empty
	    // diff and no setter calls.
	    if(dbColumn.getRuleResult() != xmlColumn.getRuleResult())
        {
            beanDiff.addDiff("" + dbColumn.getRuleResult(), "" + xmlColumn.getRuleResult(), "com.alvoto.vcrypt.xml.ruleResult");
        dbColumn.setRuleResult(xmlColumn.getRuleResult());
        }
	    if(dbColumn.getMinScore() != xmlColumn.getMinScore())
        {
            beanDiff.addDiff("" + dbColumn.getMinScore(), "" + xmlColumn.getMinScore(), "com.alvoto.vcrypt.xml.minScore");
        dbColumn.setMinScore(xmlColumn.getMinScore());
        }
	    if(dbColumn.getMaxScore() != xmlColumn.getMaxScore())
        {
            beanDiff.addDiff("" + dbColumn.getMaxScore(), "" + xmlColumn.getMaxScore(), "com.alvoto.vcrypt.xml.maxScore");
        dbColumn.setMaxScore(xmlColumn.getMaxScore());
        }
	        return beanDiff;
    }
        
    /**
     * Replaces the source-database ids on an imported bean with local ones. Returns false at the
     * first reference whose global id is set but unknown; fields handled before that point keep
     * their new values, so a false result leaves the bean partly updated. A null reference global
     * id is not treated as a failure.
     */
    public boolean updateAllReferenceIds(Object obj) throws Exception
    {
        VRuleSetColumn beanObj = (VRuleSetColumn) obj;
        
        String refGlobalId = null;
        
        // The column's own id is resolved from its global id with no failure check, so a column
        // not yet stored can get a null columnId while the method still returns true.
        Long columnId_fromxml =  getObjectIdByGlobalId(VRuleSetColumn.class, beanObj.getGlobalId());
        if(!compareObjects(beanObj.getColumnId(), columnId_fromxml))
        {
            beanObj.setColumnId(columnId_fromxml);
        }

        // get the reference (new) ids from global ids from db
        refGlobalId = beanObj.get_versionId_globalId();
        Long versionId_fromxml =  getObjectIdByGlobalId(VRuleVersion.class, refGlobalId);
        
        // Only a global id that is present but unresolved counts as missing; logging is at debug
        // level because the caller decides what a false result means.
        if(refGlobalId != null && versionId_fromxml == null) {
            if(logger.isDebugEnabled()) logger.debug("Reference object not found. src=" + obj + ", referenceClass=" + "VRuleVersion" + ", referenceGlobalId=" + refGlobalId);
            return false;
        }
        
        if(!compareObjects(beanObj.getVersionId(), versionId_fromxml))
        {
            beanObj.setVersionId(versionId_fromxml);
        }
        

        // get the reference (new) ids from global ids from db
        refGlobalId = beanObj.get_rowId_globalId();
        Long rowId_fromxml =  getObjectIdByGlobalId(VRuleSetRow.class, refGlobalId);
        
        if(refGlobalId != null && rowId_fromxml == null) {
            if(logger.isDebugEnabled()) logger.debug("Reference object not found. src=" + obj + ", referenceClass=" + "VRuleSetRow" + ", referenceGlobalId=" + refGlobalId);
            return false;
        }
        
        if(!compareObjects(beanObj.getRowId(), rowId_fromxml))
        {
            beanObj.setRowId(rowId_fromxml);
        }
        

        // get the reference (new) ids from global ids from db
        refGlobalId = beanObj.get_profileRuleMapId_globalId();
        Long profileRuleMapId_fromxml =  getObjectIdByGlobalId(VProfileRuleMap.class, refGlobalId);
        
        if(refGlobalId != null && profileRuleMapId_fromxml == null) {
            if(logger.isDebugEnabled()) logger.debug("Reference object not found. src=" + obj + ", referenceClass=" + "VProfileRuleMap" + ", referenceGlobalId=" + refGlobalId);
            return false;
        }
        
        if(!compareObjects(beanObj.getProfileRuleMapId(), profileRuleMapId_fromxml))
        {
            beanObj.setProfileRuleMapId(profileRuleMapId_fromxml);
        }
        

        return true;  
    }
    
	/**
	 * Always false: this bean type has no status that the import logic needs to handle.
	 */
	public boolean isHavingStatus() { return false; }
}
