/*
 * Maps VPolicy beans to and from XML elements and reconciles an imported bean with one already
 * stored. toXML writes one VPolicy element keyed by a global_id attribute. It carries the
 * referenced VRuleVersion both as its local id and as its global id. toObject rebuilds a bean from
 * the element's name/value pairs. compareForPortableAttributes and updatePortableAttributes diff
 * or merge the imported bean into the stored one. updateAllReferenceIds replaces the local ids
 * read back by toObject with the ids the inherited global-id lookups return.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VPolicy;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VPolicyXML
extends AlvotoBaseBeanXML
{
	static Logger logger = Logger.getLogger(VPolicyXML.class);

	public VPolicyXML()
	{
		super();
	}

	public void toXML(Document doc, Element parentElement, Object beanObject)
	throws Exception
	{
		VPolicy object = (VPolicy) beanObject;
		String objectTag = "VPolicy";
		String globalId  = object.getGlobalId();

		// Resolves the referenced rule version to its global id before anything is written. If
		// versionId is set but has no matching global id, the method logs and returns without
		// attaching any element, so the policy is left out of the document.
		String versionId_ref_globalId  = getGlobalIdForObject(com.alvoto.vcrypt.bean.VRuleVersion.class, object.getVersionId());
		if(object.getVersionId()!=null && versionId_ref_globalId==null)
		{
			logger.error("Reference object not found for class=VPolicy, attribute=versionId, object="+object, new Throwable().fillInStackTrace());
			return;
		}

		// The element name and the global_id attribute identify the bean. The child node names
		// below are the same keys toObject matches, so renaming one here needs the same change
		// there.
		Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
		objectElement.setAttribute("global_id", globalId);
		XMLUtil.attachChildNode(doc, objectElement, "policyId", object.getPolicyId());
		XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());
		XMLUtil.attachChildNode(doc, objectElement, "versionId", object.getVersionId());
		// Writes the same lookup under _versionId_globalId, which the import side reads back to
		// rebuild versionId as a local id.
		XMLUtil.attachChildNode(doc, objectElement, "_versionId_globalId", getGlobalIdForObject(com.alvoto.vcrypt.bean.VRuleVersion.class, object.getVersionId()));
		// Dates are written as epoch milliseconds, or as an empty string when null. A createTime
		// of 1000 ms becomes "1000", and an empty value is skipped by toObject, so a null date
		// stays null after a round trip.
		XMLUtil.attachChildNode(doc, objectElement, "createTime", (object.getCreateTime()==null ? "" : ""+object.getCreateTime().getTime()));
		XMLUtil.attachChildNode(doc, objectElement, "updateTime", (object.getUpdateTime()==null ? "" : ""+object.getUpdateTime().getTime()));
		XMLUtil.attachChildNode(doc, objectElement, "name", object.getName());
		XMLUtil.attachChildNode(doc, objectElement, "nameRBKey", object.getNameRBKey());
		XMLUtil.attachChildNode(doc, objectElement, "description", object.getDescription());
		XMLUtil.attachChildNode(doc, objectElement, "descriptionRBKey", object.getDescriptionRBKey());
		// Numeric fields are turned into text by string concatenation and parsed back with
		// Integer.parseInt in toObject.
		XMLUtil.attachChildNode(doc, objectElement, "policyType", ""+object.getPolicyType());
		XMLUtil.attachChildNode(doc, objectElement, "status", ""+object.getStatus());
		XMLUtil.attachChildNode(doc, objectElement, "score", ""+object.getScore());
		XMLUtil.attachChildNode(doc, objectElement, "weight", ""+object.getWeight());
		XMLUtil.attachChildNode(doc, objectElement, "scoringType", ""+object.getScoringType());
		XMLUtil.attachChildNode(doc, objectElement, "fileName", object.getFileName());
		XMLUtil.attachChildNode(doc, objectElement, "actionListId", object.getActionListId());
		XMLUtil.attachChildNode(doc, objectElement, "alertListId", object.getAlertListId());
		XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());
	}

	public Object toObject(Map xmlAttrNVList, Map paramNVList)
	throws Exception
	{
		// Starts from a fresh bean, so a key that is missing, or present with a blank value,
		// leaves that field at the bean's default.
		VPolicy object = new VPolicy();
		Iterator iter = paramNVList.keySet().iterator();
		while(iter.hasNext())
		{
			String key   = (String) iter.next();
			String value = (String) paramNVList.get(key);
			// Blank values are skipped before parsing, which keeps empty text such as a null date
			// away from Long.parseLong. Other values are trimmed, so " 42 " parses as 42.
			if(value==null || value.trim().length()==0)
			{
				continue;
			}
			value = value.trim();
			// Keys match case-insensitively. For a numeric key, text that is not a number throws
			// NumberFormatException, which leaves this method and aborts the whole bean.
			if (key.equalsIgnoreCase("policyId"))
			{
				// This policyId is the exporting side's local id, and updateAllReferenceIds
				// replaces it with the id found for globalId.
				object.setPolicyId(new Long(value));
			}
			else if (key.equalsIgnoreCase("globalId"))
			{
				object.setGlobalId(value);
			}
			else if (key.equalsIgnoreCase("versionId"))
			{
				object.setVersionId(new Long(value));
			}
			else if (key.equalsIgnoreCase("_versionId_globalId"))
			{
				object.set_versionId_globalId(value);
			}
			else if (key.equalsIgnoreCase("createTime"))
			{
				object.setCreateTime(new Date(Long.parseLong(value)));
			}
			else if (key.equalsIgnoreCase("updateTime"))
			{
				object.setUpdateTime(new Date(Long.parseLong(value)));
			}
			else if (key.equalsIgnoreCase("name"))
			{
				object.setName(value);
			}
			else if (key.equalsIgnoreCase("nameRBKey"))
			{
				object.setNameRBKey(value);
			}
			else if (key.equalsIgnoreCase("description"))
			{
				object.setDescription(value);
			}
			else if (key.equalsIgnoreCase("descriptionRBKey"))
			{
				object.setDescriptionRBKey(value);
			}
			else if (key.equalsIgnoreCase("policyType"))
			{
				object.setPolicyType(Integer.parseInt(value));
			}
			else if (key.equalsIgnoreCase("status"))
			{
				object.setStatus(Integer.parseInt(value));
			}
			else if (key.equalsIgnoreCase("score"))
			{
				object.setScore(Integer.parseInt(value));
			}
			else if (key.equalsIgnoreCase("weight"))
			{
				object.setWeight(Integer.parseInt(value));
			}
			else if (key.equalsIgnoreCase("scoringType"))
			{
				object.setScoringType(Integer.parseInt(value));
			}
			else if (key.equalsIgnoreCase("fileName"))
			{
				object.setFileName(value);
			}
			else if (key.equalsIgnoreCase("actionListId"))
			{
				object.setActionListId(new Long(value));
			}
			else if (key.equalsIgnoreCase("alertListId"))
			{
				object.setAlertListId(new Long(value));
			}
			else if (key.equalsIgnoreCase("notes"))
			{
				object.setNotes(value);
			}
			else
			{
				// Unknown keys are logged and ignored, so extra elements in the XML do not stop
				// the bean from being built.
				logger.error("Unknown element "+key + " for class VPolicy");
			}
		}
		return(object);
	}

	public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj)
	{
		// Only portable fields are compared. policyId, versionId, _versionId_globalId, createTime
		// and updateTime are left out, so local ids and timestamps never show up here. Each
		// difference records the stored value first and the imported value second, under a key
		// naming the field.
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VPolicy");

		VPolicy obj1 = (VPolicy) dbObj;
		VPolicy obj2 = (VPolicy) xmlObj;

		if(!compareObjects(obj1.getGlobalId(), obj2.getGlobalId()))
		{
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
		}
		if(!compareObjects(obj1.getName(), obj2.getName()))
		{
			beanDiff.addDiff(obj1.getName(), obj2.getName(), "com.alvoto.vcrypt.xml.name");
		}
		if(!compareObjects(obj1.getNameRBKey(), obj2.getNameRBKey()))
		{
			beanDiff.addDiff(obj1.getNameRBKey(), obj2.getNameRBKey(), "com.alvoto.vcrypt.xml.nameRBKey");
		}
		if(!compareObjects(obj1.getDescription(), obj2.getDescription()))
		{
			beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");
		}
		if(!compareObjects(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey()))
		{
			beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey");
		}
		// Integer-valued fields are compared directly with != and recorded as strings. For
		// example, a score of 5 against 7 is recorded as "5" and "7".
		if(obj1.getPolicyType()!=obj2.getPolicyType())
		{
			beanDiff.addDiff(""+obj1.getPolicyType(), ""+obj2.getPolicyType(), "com.alvoto.vcrypt.xml.policyType");
		}
		if(obj1.getStatus()!=obj2.getStatus())
		{
			beanDiff.addDiff(""+obj1.getStatus(), ""+obj2.getStatus(), "com.alvoto.vcrypt.xml.status");
		}
		if(obj1.getScore()!=obj2.getScore())
		{
			beanDiff.addDiff(""+obj1.getScore(), ""+obj2.getScore(), "com.alvoto.vcrypt.xml.score");
		}
		if(obj1.getWeight()!=obj2.getWeight())
		{
			beanDiff.addDiff(""+obj1.getWeight(), ""+obj2.getWeight(), "com.alvoto.vcrypt.xml.weight");
		}
		if(obj1.getScoringType()!=obj2.getScoringType())
		{
			beanDiff.addDiff(""+obj1.getScoringType(), ""+obj2.getScoringType(), "com.alvoto.vcrypt.xml.scoringType");
		}
		if(!compareObjects(obj1.getFileName(), obj2.getFileName()))
		{
			beanDiff.addDiff(obj1.getFileName(), obj2.getFileName(), "com.alvoto.vcrypt.xml.fileName");
		}
		if(!compareObjects(obj1.getActionListId(), obj2.getActionListId()))
		{
			beanDiff.addDiff(obj1.getActionListId(), obj2.getActionListId(), "com.alvoto.vcrypt.xml.actionListId");
		}
		if(!compareObjects(obj1.getAlertListId(), obj2.getAlertListId()))
		{
			beanDiff.addDiff(obj1.getAlertListId(), obj2.getAlertListId(), "com.alvoto.vcrypt.xml.alertListId");
		}
		if(!compareObjects(obj1.getNotes(), obj2.getNotes()))
		{
			beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
		}
		return(beanDiff);
	}

	/**
	 * Copies each portable attribute from the XML object into the database object and records a
	 * diff for every field that changed.
	 */
	public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj)
	throws Exception
	{
		// Each block records the diff before copying, so the diff keeps the stored value that is
		// being overwritten.
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VPolicy");

		VPolicy obj1 = (VPolicy) dbObj;
		VPolicy obj2 = (VPolicy) xmlObj;

		if(!compareObjects(obj1.getGlobalId(), obj2.getGlobalId()))
		{
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
			obj1.setGlobalId(obj2.getGlobalId());
		}
		// The reference global id is copied unconditionally, then resolved to this side's
		// VRuleVersion id. versionId is replaced by that resolved id, not by the imported bean's
		// own versionId.
		obj1.set_versionId_globalId(obj2.get_versionId_globalId());
		Long versionId_fromxml = getObjectIdByGlobalId(com.alvoto.vcrypt.bean.VRuleVersion.class, obj2.get_versionId_globalId());
		if(!compareObjects(obj1.getVersionId(), versionId_fromxml))
		{
			beanDiff.addDiff(obj1.getVersionId(), obj2.getVersionId(), "com.alvoto.vcrypt.xml.versionId");
			obj1.setVersionId(versionId_fromxml);
		}
		if(!compareObjects(obj1.getName(), obj2.getName()))
		{
			beanDiff.addDiff(obj1.getName(), obj2.getName(), "com.alvoto.vcrypt.xml.name");
			obj1.setName(obj2.getName());
		}
		if(!compareObjects(obj1.getNameRBKey(), obj2.getNameRBKey()))
		{
			beanDiff.addDiff(obj1.getNameRBKey(), obj2.getNameRBKey(), "com.alvoto.vcrypt.xml.nameRBKey");
			obj1.setNameRBKey(obj2.getNameRBKey());
		}
		if(!compareObjects(obj1.getDescription(), obj2.getDescription()))
		{
			beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");
			obj1.setDescription(obj2.getDescription());
		}
		if(!compareObjects(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey()))
		{
			beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey");
			obj1.setDescriptionRBKey(obj2.getDescriptionRBKey());
		}
		if(obj1.getPolicyType()!=obj2.getPolicyType())
		{
			beanDiff.addDiff(""+obj1.getPolicyType(), ""+obj2.getPolicyType(), "com.alvoto.vcrypt.xml.policyType");
			obj1.setPolicyType(obj2.getPolicyType());
		}
		if(obj1.getStatus()!=obj2.getStatus())
		{
			beanDiff.addDiff(""+obj1.getStatus(), ""+obj2.getStatus(), "com.alvoto.vcrypt.xml.status");
			obj1.setStatus(obj2.getStatus());
		}
		if(obj1.getScore()!=obj2.getScore())
		{
			beanDiff.addDiff(""+obj1.getScore(), ""+obj2.getScore(), "com.alvoto.vcrypt.xml.score");
			obj1.setScore(obj2.getScore());
		}
		if(obj1.getWeight()!=obj2.getWeight())
		{
			beanDiff.addDiff(""+obj1.getWeight(), ""+obj2.getWeight(), "com.alvoto.vcrypt.xml.weight");
			obj1.setWeight(obj2.getWeight());
		}
		if(obj1.getScoringType()!=obj2.getScoringType())
		{
			beanDiff.addDiff(""+obj1.getScoringType(), ""+obj2.getScoringType(), "com.alvoto.vcrypt.xml.scoringType");
			obj1.setScoringType(obj2.getScoringType());
		}
		if(!compareObjects(obj1.getFileName(), obj2.getFileName()))
		{
			beanDiff.addDiff(obj1.getFileName(), obj2.getFileName(), "com.alvoto.vcrypt.xml.fileName");
			obj1.setFileName(obj2.getFileName());
		}
		if(!compareObjects(obj1.getActionListId(), obj2.getActionListId()))
		{
			beanDiff.addDiff(obj1.getActionListId(), obj2.getActionListId(), "com.alvoto.vcrypt.xml.actionListId");
			obj1.setActionListId(obj2.getActionListId());
		}
		if(!compareObjects(obj1.getAlertListId(), obj2.getAlertListId()))
		{
			beanDiff.addDiff(obj1.getAlertListId(), obj2.getAlertListId(), "com.alvoto.vcrypt.xml.alertListId");
			obj1.setAlertListId(obj2.getAlertListId());
		}
		if(!compareObjects(obj1.getNotes(), obj2.getNotes()))
		{
			beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
			obj1.setNotes(obj2.getNotes());
		}
		return(beanDiff);
	}

	public boolean updateAllReferenceIds(Object obj)
	throws Exception
	{
		VPolicy beanObj = (VPolicy) obj;
		String refGlobalId = null;
		// Looks the policy up by its own globalId and adopts the local id the lookup returns.
		Long policyId_fromxml = getObjectIdByGlobalId(VPolicy.class, beanObj.getGlobalId());
		if(!compareObjects(beanObj.getPolicyId(), policyId_fromxml))
		{
			beanObj.setPolicyId(policyId_fromxml);
		}

		refGlobalId = beanObj.get_versionId_globalId();
		Long versionId_fromxml = getObjectIdByGlobalId(com.alvoto.vcrypt.bean.VRuleVersion.class, refGlobalId);
		// If a reference global id resolves to nothing, the method logs at debug level and returns
		// false. By then policyId has already been updated, and versionId keeps its previous
		// value. When no reference global id is carried, the check passes and versionId takes
		// whatever the lookup returns.
		if(refGlobalId!=null && versionId_fromxml==null)
		{
			if(logger.isDebugEnabled())
			{
				logger.debug("Reference object not found. src="+obj+", referenceClass="+"VRuleVersion"+", referenceGlobalId="+refGlobalId);
			}
			return(false);
		}
		if(!compareObjects(beanObj.getVersionId(), versionId_fromxml))
		{
			beanObj.setVersionId(versionId_fromxml);
		}
		// True means the rule-version reference on this bean was resolved.
		return(true);
	}

}
