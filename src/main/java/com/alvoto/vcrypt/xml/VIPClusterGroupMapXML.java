/*
 * Converts VIPClusterGroupMap beans, which pair a cluster group id with a cluster id, to and from
 * XML, and maps those pairs between local ids and global ids. toXML writes each reference both as
 * its local id and as the global id from getGlobalIdForObject. toObject keeps both forms exactly
 * as read. updateAllReferenceIds then turns the global ids back into ids from
 * getObjectIdByGlobalId, and updatePortableAttributes does the same while copying the results onto
 * a stored bean.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VIPCluster;
import com.alvoto.vcrypt.bean.VIPClusterGroup;
import com.alvoto.vcrypt.bean.VIPClusterGroupMap;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VIPClusterGroupMapXML extends AlvotoBaseBeanXML 
{
    static Logger logger = Logger.getLogger(VIPClusterGroupMapXML.class);
    
    public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception
    {
        VIPClusterGroupMap object = (VIPClusterGroupMap)beanObject;
        String objectTag = "VIPClusterGroupMap";
        String globalId = object.getGlobalId();
        Element objectElement = null;

        // --- START : Get reference_global_ids ---
        String clusterGroupId_ref_globalId = getGlobalIdForObject(VIPClusterGroup.class, object.getClusterGroupId());
        // A reference id that is set but has no global id causes the whole entry to be left out:
        // the error is logged with a stack trace and no element is attached. A null reference id
        // passes this check.
        if ((object.getClusterGroupId() != null) && (clusterGroupId_ref_globalId == null))
        {
            logger.error("Reference object not found for class=VIPClusterGroupMap, attribute=clusterGroupId, object="+object,
                new Throwable().fillInStackTrace());
            return;
        }

        // The cluster reference follows the same rule, and it is checked only after the group
        // reference passes, so a bad group reference returns before this lookup.
        String clusterId_ref_globalId = getGlobalIdForObject(VIPCluster.class, object.getClusterId());
        if ((object.getClusterId() != null) && (clusterId_ref_globalId == null))
        {
            logger.error("Reference object not found for class=VIPClusterGroupMap, attribute=clusterId, object="+object,
                new Throwable().fillInStackTrace());
            return;
        }

        // --- END : Get reference_global_ids ---
        
        objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
        // The element is created only after both references pass, so a skipped entry leaves no
        // partial element under parentElement.
        objectElement.setAttribute("global_id", globalId);
        XMLUtil.attachChildNode(doc, objectElement, "clusterGroupMapId", object.getClusterGroupMapId());
        XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());
        XMLUtil.attachChildNode(doc, objectElement, "clusterGroupId", object.getClusterGroupId());
        // Each reference is written twice, as its local id and as its global id, so toObject can
        // keep both and the reading side can resolve the global id to an id of its own.
        XMLUtil.attachChildNode(doc, objectElement, "_clusterGroupId_globalId", 
                getGlobalIdForObject(VIPClusterGroup.class, object.getClusterGroupId()));
        XMLUtil.attachChildNode(doc, objectElement, "clusterId", object.getClusterId());
        XMLUtil.attachChildNode(doc, objectElement, "_clusterId_globalId", 
                getGlobalIdForObject(VIPCluster.class, object.getClusterId()));

    }

    public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception
    {
        VIPClusterGroupMap object = new VIPClusterGroupMap();
        Iterator iter = paramNVList.keySet().iterator();
        while (iter.hasNext())
        {
            String key = (String)iter.next();
            String value = (String)paramNVList.get(key);
            // Blank values are skipped, and keys below match case-insensitively. A non-numeric id
            // throws NumberFormatException, and an unknown key is only logged.
            if ((value == null) || (value.trim().length() == 0)) 
            {
                continue;
            }
            
            value = value.trim();
            if (key.equalsIgnoreCase("clusterGroupMapId")) 
            {
                object.setClusterGroupMapId(new Long(value));
            }
            else if (key.equalsIgnoreCase("globalId")) 
            {
                object.setGlobalId(value);
            }
            else if (key.equalsIgnoreCase("clusterGroupId")) 
            {
                object.setClusterGroupId(new Long(value));
            }
            else if (key.equalsIgnoreCase("_clusterGroupId_globalId")) 
            {
                // The underscore keys fill the global-id fields that updateAllReferenceIds and
                // updatePortableAttributes later resolve; a bean returned here still holds its ids
                // exactly as written.
                object.set_clusterGroupId_globalId(value);
            }
            else if (key.equalsIgnoreCase("clusterId")) 
            {
                object.setClusterId(new Long(value));
            }
            else if (key.equalsIgnoreCase("_clusterId_globalId")) 
            {
                object.set_clusterId_globalId(value);
            }
            else
            {
                logger.error("Unknown element "+key+" for class VIPClusterGroupMap");
            }
        }//while
        return object;
    }
    
    public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj) 
    {
    	// Only globalId is compared here; the two reference ids are not checked by this method.
    	BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VIPClusterGroupMap");
        VIPClusterGroupMap obj1 = (VIPClusterGroupMap) dbObj;
        VIPClusterGroupMap obj2 = (VIPClusterGroupMap) xmlObj;
        
        if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
        	beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
        }
        
        return beanDiff;
    }

	public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception 
    {
        BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VIPClusterGroupMap");
        VIPClusterGroupMap obj1 = (VIPClusterGroupMap) dbObj;
        VIPClusterGroupMap obj2 = (VIPClusterGroupMap) xmlObj;
        
        if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
        	beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
			obj1.setGlobalId(obj2.getGlobalId());
        }

        //Compare and set reference ids
        obj1.set_clusterGroupId_globalId(obj2.get_clusterGroupId_globalId());
        // The stored bean's reference is compared with the id resolved from the XML bean's global
        // id, not with the XML bean's raw clusterGroupId, and on a mismatch the resolved id is
        // stored.
        Long clusterGroupId_fromxml = getObjectIdByGlobalId(VIPClusterGroup.class, obj2.get_clusterGroupId_globalId());
        if (!compareObjects(obj1.getClusterGroupId(), clusterGroupId_fromxml)) {
        	beanDiff.addDiff(obj1.getClusterGroupId(), obj2.getClusterGroupId(), "com.alvoto.vcrypt.xml.clusterGroupId");
			obj1.setClusterGroupId(clusterGroupId_fromxml);
        }


        //Compare and set reference ids
        obj1.set_clusterId_globalId(obj2.get_clusterId_globalId());
        // The cluster reference is handled the same way, after the group reference, and its global
        // id is copied onto the stored bean before the lookup.
        Long clusterId_fromxml = getObjectIdByGlobalId(VIPCluster.class, obj2.get_clusterId_globalId());
        if (!compareObjects(obj1.getClusterId(), clusterId_fromxml)) {
        	beanDiff.addDiff(obj1.getClusterId(), obj2.getClusterId(), "com.alvoto.vcrypt.xml.clusterId");
			obj1.setClusterId(clusterId_fromxml);
        }

    	return beanDiff;
	}
    
	//Change reference global ids to reference ids for the current vcrypt
	public boolean updateAllReferenceIds(Object obj) throws Exception
	{
        VIPClusterGroupMap beanObj = (VIPClusterGroupMap) obj;
        String refGlobalId = null;

        // The map's own id is replaced first. If a reference below is unresolved and false is
        // returned, clusterGroupMapId, and possibly clusterGroupId, has already been changed.
        Long clusterGroupMapId_fromxml = getObjectIdByGlobalId(VIPClusterGroupMap.class, beanObj.getGlobalId());
        if (!compareObjects(beanObj.getClusterGroupMapId(), clusterGroupMapId_fromxml)) beanObj.setClusterGroupMapId(clusterGroupMapId_fromxml);

        refGlobalId = beanObj.get_clusterGroupId_globalId();
        Long clusterGroupId_fromxml = getObjectIdByGlobalId(VIPClusterGroup.class, refGlobalId);
        // A reference counts as unresolved only when a global id was read but no id is found for
        // it. A null global id passes, and whatever getObjectIdByGlobalId returns for it is
        // stored.
        if ((refGlobalId != null) && (clusterGroupId_fromxml == null))
        {
    		//Skip this object, this reference is not resolved yet.
        	if (logger.isDebugEnabled())
        	{
        		logger.debug("Reference object not found. src="+obj+", referenceClass="+VIPClusterGroup.class.getSimpleName()+", referenceGlobalId="+refGlobalId);
        	}
        	return false;
        }
        if (!compareObjects(beanObj.getClusterGroupId(), clusterGroupId_fromxml)) beanObj.setClusterGroupId(clusterGroupId_fromxml);

        refGlobalId = beanObj.get_clusterId_globalId();
        Long clusterId_fromxml = getObjectIdByGlobalId(VIPCluster.class, refGlobalId);
        if ((refGlobalId != null) && (clusterId_fromxml == null))
        {
    		//Skip this object, this reference is not resolved yet.
        	if (logger.isDebugEnabled())
        	{
        		logger.debug("Reference object not found. src="+obj+", referenceClass="+VIPCluster.class.getSimpleName()+", referenceGlobalId="+refGlobalId);
        	}
        	return false;
        }
        if (!compareObjects(beanObj.getClusterId(), clusterId_fromxml)) beanObj.setClusterId(clusterId_fromxml);

		// True means each reference was either resolved or had no global id.
		return true;
	}}
