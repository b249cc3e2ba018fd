/*
 * Converts VDynamicActionRuntimeCriteria beans to and from XML and reconciles a bean read from XML
 * with one already stored. toXML writes one element with a child node per field, and for each of
 * the five VValueList references it adds a node holding the referenced list's global id next to
 * its local id. toObject rebuilds a bean from name/value pairs. updateAllReferenceIds then turns
 * the carried global ids back into local ids for this database. compareForPortableAttributes
 * reports field differences without changing anything, while updatePortableAttributes records them
 * and copies them onto the stored bean, so both of these and updateAllReferenceIds rely on
 * toObject having filled the _..._globalId fields first.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VDynamicActionRuntimeCriteria;
import com.alvoto.vcrypt.bean.VValueList;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds no per-instance state; the only field is the shared static logger, and the reference
 * lookups come from the inherited getGlobalIdForObject and getObjectIdByGlobalId.
 */
public class VDynamicActionRuntimeCriteriaXML extends AlvotoBaseBeanXML
{

	/**
	 * Shared by every instance; used for reference errors in toXML, unknown keys in toObject and
	 * not-found references in updateAllReferenceIds.
	 */
	static Logger logger = Logger
			.getLogger(VDynamicActionRuntimeCriteriaXML.class);

	/**
	 * Checks all five list references before attaching anything, so a bean with a broken reference
	 * is logged and skipped rather than written as a partial element under parentElement. The
	 * method returns normally in that case, so the caller gets no exception and only the log shows
	 * the omission.
	 */
	public void toXML(Document doc, Element parentElement, Object beanObject)
			throws Exception
	{
		VDynamicActionRuntimeCriteria object = (VDynamicActionRuntimeCriteria) beanObject;
		String objectTag = "VDynamicActionRuntimeCriteria";
		String globalId = object.getGlobalId();
		String runtimeListId_ref_globalId = getGlobalIdForObject(
				VValueList.class, object.getRuntimeListId());
		// A null id counts as "no reference" and passes. If runtimeListId is 42 but no VValueList
		// global id is found for 42, the error is logged with a stack trace and the method returns
		// before any node is created.
		if (object.getRuntimeListId() != null && runtimeListId_ref_globalId == null)
		{
			logger.error(
					"Reference object not found for class=VDynamicActionRuntimeCriteria, attribute=runtimeListId, object="
							+ object, new Throwable().fillInStackTrace());
			return;
		}
		String actionListId_ref_globalId = getGlobalIdForObject(
				VValueList.class, object.getActionListId());
		if (object.getActionListId() != null && actionListId_ref_globalId == null)
		{
			logger.error(
					"Reference object not found for class=VDynamicActionRuntimeCriteria, attribute=actionListId, object="
							+ object, new Throwable().fillInStackTrace());
			return;
		}
		String alertTypeListId_ref_globalId = getGlobalIdForObject(
				VValueList.class, object.getAlertTypeListId());
		if (object.getAlertTypeListId() != null && alertTypeListId_ref_globalId == null)
		{
			logger.error(
					"Reference object not found for class=VDynamicActionRuntimeCriteria, attribute=alertTypeListId, object="
							+ object, new Throwable().fillInStackTrace());
			return;
		}
		String statusListId_ref_globalId = getGlobalIdForObject(
				VValueList.class, object.getStatusListId());
		if (object.getStatusListId() != null && statusListId_ref_globalId == null)
		{
			logger.error(
					"Reference object not found for class=VDynamicActionRuntimeCriteria, attribute=statusListId, object="
							+ object, new Throwable().fillInStackTrace());
			return;
		}
		String trxDefListId_ref_globalId = getGlobalIdForObject(
				VValueList.class, object.getTrxDefListId());
		if (object.getTrxDefListId() != null && trxDefListId_ref_globalId == null)
		{
			logger.error(
					"Reference object not found for class=VDynamicActionRuntimeCriteria, attribute=trxDefListId, object="
							+ object, new Throwable().fillInStackTrace());
			return;
		}
		// Reached only after all five reference checks pass; the global_id attribute duplicates
		// the globalId child node written below.
		Element objectElement = XMLUtil.attachChildNode(doc, parentElement,
				objectTag);
		objectElement.setAttribute("global_id", globalId);
		// Times are written as epoch milliseconds, e.g. a date 1000 ms after the epoch becomes
		// "1000". A null time becomes an empty string, which toObject skips, so the field reads
		// back as unset.
		XMLUtil
				.attachChildNode(doc, objectElement, "createTime", object
						.getCreateTime() == null ? "" : ""
						+ object.getCreateTime().getTime());
		XMLUtil
				.attachChildNode(doc, objectElement, "updateTime", object
						.getUpdateTime() == null ? "" : ""
						+ object.getUpdateTime().getTime());
		XMLUtil.attachChildNode(doc, objectElement, "criteriaId", object
				.getCriteriaId());
		XMLUtil.attachChildNode(doc, objectElement, "globalId", object
				.getGlobalId());
		XMLUtil.attachChildNode(doc, objectElement, "name", object.getName());
		XMLUtil
				.attachChildNode(doc, objectElement, "nameRBKey", object
						.getNameRBKey());
		XMLUtil.attachChildNode(doc, objectElement, "description", object
				.getDescription());
		XMLUtil.attachChildNode(doc, objectElement, "descriptionRBKey", object
				.getDescriptionRBKey());
		// Concatenating with an empty string turns status into text, e.g. 3 becomes "3"; toObject
		// parses it back with Integer.parseInt.
		XMLUtil.attachChildNode(doc, objectElement, "status", ""
				+ object.getStatus());
		// Each reference is written twice: the local id, which only has meaning in the source
		// database, and the referenced list's global id, which the import side uses to find the
		// matching local id.
		XMLUtil.attachChildNode(doc, objectElement, "runtimeListId", object
				.getRuntimeListId());
		// Repeats the lookup already done in the checks above instead of reusing
		// runtimeListId_ref_globalId; the value is the same for an unchanged bean.
		XMLUtil.attachChildNode(doc, objectElement, "_runtimeListId_globalId",
				getGlobalIdForObject(VValueList.class, object
						.getRuntimeListId()));
		XMLUtil.attachChildNode(doc, objectElement, "finalActionToTrigger",
				object.getFinalActionToTrigger());
		XMLUtil.attachChildNode(doc, objectElement, "actionListId", object
				.getActionListId());
		XMLUtil.attachChildNode(doc, objectElement, "_actionListId_globalId",
				getGlobalIdForObject(VValueList.class, object
						.getActionListId()));
		XMLUtil.attachChildNode(doc, objectElement, "alertTypeListId", object
				.getAlertTypeListId());
		XMLUtil.attachChildNode(doc, objectElement,
				"_alertTypeListId_globalId", getGlobalIdForObject(
						VValueList.class, object.getAlertTypeListId()));
		XMLUtil.attachChildNode(doc, objectElement, "statusListId", object
				.getStatusListId());
		XMLUtil.attachChildNode(doc, objectElement, "_statusListId_globalId",
				getGlobalIdForObject(VValueList.class, object.getStatusListId()));
		XMLUtil.attachChildNode(doc, objectElement, "minScoreToTrigger", object
				.getMinScoreToTrigger());
		XMLUtil.attachChildNode(doc, objectElement, "maxScoreToTrigger", object
				.getMaxScoreToTrigger());
		XMLUtil.attachChildNode(doc, objectElement, "minAlertLevelToTrigger",
				object.getMinAlertLevelToTrigger());
		XMLUtil.attachChildNode(doc, objectElement, "maxAlertLevelToTrigger",
				object.getMaxAlertLevelToTrigger());
		XMLUtil.attachChildNode(doc, objectElement, "trxDefListId", object
				.getTrxDefListId());
		XMLUtil.attachChildNode(doc, objectElement, "_trxDefListId_globalId",
				getGlobalIdForObject(VValueList.class, object.getTrxDefListId()));
		XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());

	}

	/**
	 * Builds a bean from paramNVList only; keys are matched case-insensitively, and the first
	 * matching key wins through continue. Any field whose key is absent or whose value is blank
	 * keeps the new bean's default. A malformed number throws NumberFormatException out of this
	 * method, so one bad value fails the whole object rather than just that field.
	 */
	public Object toObject(Map xmlAttrNVList, Map paramNVList)
			throws Exception
	{
		VDynamicActionRuntimeCriteria object = new VDynamicActionRuntimeCriteria();
		Iterator iter = paramNVList.keySet().iterator();
		while (iter.hasNext())
		{
			String key = (String) iter.next();
			String value = (String) paramNVList.get(key);
			// Blank values are skipped before parsing, which is what makes the empty strings
			// written by toXML for null times and ids read back as unset instead of failing in
			// Long.parseLong.
			if (value == null || value.trim().length() == 0)
				continue;
			// Trimming happens after the blank check, so " 12 " is read as 12 and a value of only
			// spaces is skipped.
			value = value.trim();
			if (key.equalsIgnoreCase("createTime"))
			{
				// Reverses toXML's encoding: "1000" becomes a Date 1000 ms after the epoch.
				object.setCreateTime(new Date(Long.parseLong(value)));
				continue;
			}
			if (key.equalsIgnoreCase("updateTime"))
			{
				object.setUpdateTime(new Date(Long.parseLong(value)));
				continue;
			}
			if (key.equalsIgnoreCase("criteriaId"))
			{
				object.setCriteriaId(new Long(value));
				continue;
			}
			if (key.equalsIgnoreCase("globalId"))
			{
				object.setGlobalId(value);
				continue;
			}
			if (key.equalsIgnoreCase("name"))
			{
				object.setName(value);
				continue;
			}
			if (key.equalsIgnoreCase("nameRBKey"))
			{
				object.setNameRBKey(value);
				continue;
			}
			if (key.equalsIgnoreCase("description"))
			{
				object.setDescription(value);
				continue;
			}
			if (key.equalsIgnoreCase("descriptionRBKey"))
			{
				object.setDescriptionRBKey(value);
				continue;
			}
			if (key.equalsIgnoreCase("status"))
			{
				object.setStatus(Integer.parseInt(value));
				continue;
			}
			// The local id is taken as written, even though it came from the source database;
			// updateAllReferenceIds later replaces it with the id resolved from the matching
			// _globalId value.
			if (key.equalsIgnoreCase("runtimeListId"))
			{
				object.setRuntimeListId(new Long(value));
				continue;
			}
			// The carried global id is stored as a plain string here; it is resolved to a local id
			// only in updatePortableAttributes or updateAllReferenceIds.
			if (key.equalsIgnoreCase("_runtimeListId_globalId"))
			{
				object.set_runtimeListId_globalId(value);
				continue;
			}
			if (key.equalsIgnoreCase("finalActionToTrigger"))
			{
				object.setFinalActionToTrigger(new Integer(value));
				continue;
			}
			if (key.equalsIgnoreCase("actionListId"))
			{
				object.setActionListId(new Long(value));
				continue;
			}
			if (key.equalsIgnoreCase("_actionListId_globalId"))
			{
				object.set_actionListId_globalId(value);
				continue;
			}
			if (key.equalsIgnoreCase("alertTypeListId"))
			{
				object.setAlertTypeListId(new Long(value));
				continue;
			}
			if (key.equalsIgnoreCase("_alertTypeListId_globalId"))
			{
				object.set_alertTypeListId_globalId(value);
				continue;
			}
			if (key.equalsIgnoreCase("statusListId"))
			{
				object.setStatusListId(new Long(value));
				continue;
			}
			if (key.equalsIgnoreCase("_statusListId_globalId"))
			{
				object.set_statusListId_globalId(value);
				continue;
			}
			if (key.equalsIgnoreCase("minScoreToTrigger"))
			{
				object.setMinScoreToTrigger(new Integer(value));
				continue;
			}
			if (key.equalsIgnoreCase("maxScoreToTrigger"))
			{
				object.setMaxScoreToTrigger(new Integer(value));
				continue;
			}
			if (key.equalsIgnoreCase("minAlertLevelToTrigger"))
			{
				object.setMinAlertLevelToTrigger(new Integer(value));
				continue;
			}
			if (key.equalsIgnoreCase("maxAlertLevelToTrigger"))
			{
				object.setMaxAlertLevelToTrigger(new Integer(value));
				continue;
			}
			if (key.equalsIgnoreCase("trxDefListId"))
			{
				object.setTrxDefListId(new Long(value));
				continue;
			}
			if (key.equalsIgnoreCase("_trxDefListId_globalId"))
			{
				object.set_trxDefListId_globalId(value);
				continue;
			}
			if (key.equalsIgnoreCase("notes"))
			{
				object.setNotes(value);
				continue;
			}
			// Unrecognised keys are logged and ignored, so extra nodes in the XML do not stop the
			// import.
			logger.error("Unknown element " + key
					+ " for class VDynamicActionRuntimeCriteria");
		}

		return object;
	}

	/**
	 * Reports differences between the stored bean and the one read from XML without modifying
	 * either. Create and update times, criteriaId and the five list references are not compared
	 * here; only the fields below are. Each difference is added to the BeanDiff under a name of
	 * the form com.alvoto.vcrypt.xml.<field>.
	 */
	public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj)
	{
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj,
				"com.alvoto.vcrypt.xml.VDynamicActionRuntimeCriteria");
		VDynamicActionRuntimeCriteria obj1 = (VDynamicActionRuntimeCriteria) dbObj;
		VDynamicActionRuntimeCriteria obj2 = (VDynamicActionRuntimeCriteria) xmlObj;
		// globalId portable.
		if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId()))
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(),
					"com.alvoto.vcrypt.xml.globalId");

		// name portable.
		if (!compareObjects(obj1.getName(), obj2.getName()))
			beanDiff.addDiff(obj1.getName(), obj2.getName(),
					"com.alvoto.vcrypt.xml.name");

		// nameRBKey portable.
		if (!compareObjects(obj1.getNameRBKey(), obj2.getNameRBKey()))
			beanDiff.addDiff(obj1.getNameRBKey(), obj2.getNameRBKey(),
					"com.alvoto.vcrypt.xml.nameRBKey");

		// description portable.
		if (!compareObjects(obj1.getDescription(), obj2.getDescription()))
			beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(),
					"com.alvoto.vcrypt.xml.description");

		// descriptionRBKey portable.
		if (!compareObjects(obj1.getDescriptionRBKey(), obj2
				.getDescriptionRBKey()))
			beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2
					.getDescriptionRBKey(),
					"com.alvoto.vcrypt.xml.descriptionRBKey");

		// status portable.
		if (obj1.getStatus() != obj2.getStatus())
			beanDiff.addDiff("" + obj1.getStatus(), "" + obj2.getStatus(),
					"com.alvoto.vcrypt.xml.status");

		// finalActionToTrigger portable.
		if (!compareObjects(obj1.getFinalActionToTrigger(), obj2
				.getFinalActionToTrigger()))
			beanDiff.addDiff(obj1.getFinalActionToTrigger(), obj2
					.getFinalActionToTrigger(),
					"com.alvoto.vcrypt.xml.finalActionToTrigger");

		// minScoreToTrigger portable.
		if (!compareObjects(obj1.getMinScoreToTrigger(), obj2
				.getMinScoreToTrigger()))
			beanDiff.addDiff(obj1.getMinScoreToTrigger(), obj2
					.getMinScoreToTrigger(),
					"com.alvoto.vcrypt.xml.minScoreToTrigger");

		// maxScoreToTrigger portable.
		if (!compareObjects(obj1.getMaxScoreToTrigger(), obj2
				.getMaxScoreToTrigger()))
			beanDiff.addDiff(obj1.getMaxScoreToTrigger(), obj2
					.getMaxScoreToTrigger(),
					"com.alvoto.vcrypt.xml.maxScoreToTrigger");

		// minAlertLevelToTrigger portable.
		if (!compareObjects(obj1.getMinAlertLevelToTrigger(), obj2
				.getMinAlertLevelToTrigger()))
			beanDiff.addDiff(obj1.getMinAlertLevelToTrigger(), obj2
					.getMinAlertLevelToTrigger(),
					"com.alvoto.vcrypt.xml.minAlertLevelToTrigger");

		// maxAlertLevelToTrigger portable.
		if (!compareObjects(obj1.getMaxAlertLevelToTrigger(), obj2
				.getMaxAlertLevelToTrigger()))
			beanDiff.addDiff(obj1.getMaxAlertLevelToTrigger(), obj2
					.getMaxAlertLevelToTrigger(),
					"com.alvoto.vcrypt.xml.maxAlertLevelToTrigger");

		// notes portable.
		if (!compareObjects(obj1.getNotes(), obj2.getNotes()))
			beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(),
					"com.alvoto.vcrypt.xml.notes");

		// An empty BeanDiff means every compared field matched.
		return beanDiff;
	}

	/**
	 * Same field set as compareForPortableAttributes plus the five list references. Each differing
	 * field is added to the diff and then copied from xmlObj onto dbObj, so dbObj is changed in
	 * place and the returned diff lists what was overwritten. The diff entry is recorded before
	 * the setter call so it captures dbObj's old value.
	 */
	public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj)
			throws Exception
	{
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj,
				"com.alvoto.vcrypt.xml.VDynamicActionRuntimeCriteria");
		VDynamicActionRuntimeCriteria obj1 = (VDynamicActionRuntimeCriteria) dbObj;
		VDynamicActionRuntimeCriteria obj2 = (VDynamicActionRuntimeCriteria) xmlObj;
		// globalId portable.
		if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId()))
		{
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(),
					"com.alvoto.vcrypt.xml.globalId");
			obj1.setGlobalId(obj2.getGlobalId());
		}
		// name portable.
		if (!compareObjects(obj1.getName(), obj2.getName()))
		{
			beanDiff.addDiff(obj1.getName(), obj2.getName(),
					"com.alvoto.vcrypt.xml.name");
			obj1.setName(obj2.getName());
		}
		// nameRBKey portable.
		if (!compareObjects(obj1.getNameRBKey(), obj2.getNameRBKey()))
		{
			beanDiff.addDiff(obj1.getNameRBKey(), obj2.getNameRBKey(),
					"com.alvoto.vcrypt.xml.nameRBKey");
			obj1.setNameRBKey(obj2.getNameRBKey());
		}
		// description portable.
		if (!compareObjects(obj1.getDescription(), obj2.getDescription()))
		{
			beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(),
					"com.alvoto.vcrypt.xml.description");
			obj1.setDescription(obj2.getDescription());
		}
		// descriptionRBKey portable.
		if (!compareObjects(obj1.getDescriptionRBKey(), obj2
				.getDescriptionRBKey()))
		{
			beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2
					.getDescriptionRBKey(),
					"com.alvoto.vcrypt.xml.descriptionRBKey");
			obj1.setDescriptionRBKey(obj2.getDescriptionRBKey());
		}
		// status portable.
		if (obj1.getStatus() != obj2.getStatus())
		{
			beanDiff.addDiff("" + obj1.getStatus(), "" + obj2.getStatus(),
					"com.alvoto.vcrypt.xml.status");
			obj1.setStatus(obj2.getStatus());
		}
		// runtimeListId portable.
		obj1.set_runtimeListId_globalId(obj2.get_runtimeListId_globalId());
		// The carried global id is copied onto dbObj unconditionally before resolving, so dbObj
		// ends up with the XML's global id even when the local ids already match. The local id is
		// then looked up in this database: if the global id maps to 7 here and dbObj holds 5, a
		// diff is added and dbObj's id becomes 7.
		Long runtimeListId_fromxml = getObjectIdByGlobalId(VValueList.class,
				obj2.get_runtimeListId_globalId());
		if (!compareObjects(obj1.getRuntimeListId(), runtimeListId_fromxml))
		{
			beanDiff.addDiff(obj1.getRuntimeListId(), obj2.getRuntimeListId(),
					"com.alvoto.vcrypt.xml.runtimeListId");
			obj1.setRuntimeListId(runtimeListId_fromxml);
		}
		// finalActionToTrigger portable.
		if (!compareObjects(obj1.getFinalActionToTrigger(), obj2
				.getFinalActionToTrigger()))
		{
			beanDiff.addDiff(obj1.getFinalActionToTrigger(), obj2
					.getFinalActionToTrigger(),
					"com.alvoto.vcrypt.xml.finalActionToTrigger");
			// Plain values such as this one are copied directly, unlike the list references, which
			// always go through the global id lookup.
			obj1.setFinalActionToTrigger(obj2.getFinalActionToTrigger());
		}
		// actionListId portable.
		obj1.set_actionListId_globalId(obj2.get_actionListId_globalId());
		// Same reconciliation as runtimeListId: copy the global id, resolve it locally, and
		// overwrite the local id only when it differs.
		Long actionListId_fromxml = getObjectIdByGlobalId(VValueList.class,
				obj2.get_actionListId_globalId());
		if (!compareObjects(obj1.getActionListId(), actionListId_fromxml))
		{
			beanDiff.addDiff(obj1.getActionListId(), obj2.getActionListId(),
					"com.alvoto.vcrypt.xml.actionListId");
			obj1.setActionListId(actionListId_fromxml);
		}
		// alertTypeListId portable.
		obj1.set_alertTypeListId_globalId(obj2.get_alertTypeListId_globalId());
		// Same global id to local id reconciliation, applied to the alert type list.
		Long alertTypeListId_fromxml = getObjectIdByGlobalId(VValueList.class,
				obj2.get_alertTypeListId_globalId());
		if (!compareObjects(obj1.getAlertTypeListId(), alertTypeListId_fromxml))
		{
			beanDiff.addDiff(obj1.getAlertTypeListId(), obj2
					.getAlertTypeListId(),
					"com.alvoto.vcrypt.xml.alertTypeListId");
			obj1.setAlertTypeListId(alertTypeListId_fromxml);
		}
		// statusListId portable.
		obj1.set_statusListId_globalId(obj2.get_statusListId_globalId());
		// Same global id to local id reconciliation, applied to the status list.
		Long statusListId_fromxml = getObjectIdByGlobalId(VValueList.class,
				obj2.get_statusListId_globalId());
		if (!compareObjects(obj1.getStatusListId(), statusListId_fromxml))
		{
			beanDiff.addDiff(obj1.getStatusListId(), obj2.getStatusListId(),
					"com.alvoto.vcrypt.xml.statusListId");
			obj1.setStatusListId(statusListId_fromxml);
		}
		// minScoreToTrigger portable.
		if (!compareObjects(obj1.getMinScoreToTrigger(), obj2
				.getMinScoreToTrigger()))
		{
			beanDiff.addDiff(obj1.getMinScoreToTrigger(), obj2
					.getMinScoreToTrigger(),
					"com.alvoto.vcrypt.xml.minScoreToTrigger");
			obj1.setMinScoreToTrigger(obj2.getMinScoreToTrigger());
		}
		// maxScoreToTrigger portable.
		if (!compareObjects(obj1.getMaxScoreToTrigger(), obj2
				.getMaxScoreToTrigger()))
		{
			beanDiff.addDiff(obj1.getMaxScoreToTrigger(), obj2
					.getMaxScoreToTrigger(),
					"com.alvoto.vcrypt.xml.maxScoreToTrigger");
			obj1.setMaxScoreToTrigger(obj2.getMaxScoreToTrigger());
		}
		// minAlertLevelToTrigger portable.
		if (!compareObjects(obj1.getMinAlertLevelToTrigger(), obj2
				.getMinAlertLevelToTrigger()))
		{
			beanDiff.addDiff(obj1.getMinAlertLevelToTrigger(), obj2
					.getMinAlertLevelToTrigger(),
					"com.alvoto.vcrypt.xml.minAlertLevelToTrigger");
			obj1.setMinAlertLevelToTrigger(obj2.getMinAlertLevelToTrigger());
		}
		// maxAlertLevelToTrigger portable.
		if (!compareObjects(obj1.getMaxAlertLevelToTrigger(), obj2
				.getMaxAlertLevelToTrigger()))
		{
			beanDiff.addDiff(obj1.getMaxAlertLevelToTrigger(), obj2
					.getMaxAlertLevelToTrigger(),
					"com.alvoto.vcrypt.xml.maxAlertLevelToTrigger");
			obj1.setMaxAlertLevelToTrigger(obj2.getMaxAlertLevelToTrigger());
		}
		// trxDefListId portable.
		obj1.set_trxDefListId_globalId(obj2.get_trxDefListId_globalId());
		// Same global id to local id reconciliation, applied to the transaction definition list.
		Long trxDefListId_fromxml = getObjectIdByGlobalId(VValueList.class,
				obj2.get_trxDefListId_globalId());
		if (!compareObjects(obj1.getTrxDefListId(), trxDefListId_fromxml))
		{
			beanDiff.addDiff(obj1.getTrxDefListId(), obj2.getTrxDefListId(),
					"com.alvoto.vcrypt.xml.trxDefListId");
			obj1.setTrxDefListId(trxDefListId_fromxml);
		}
		// notes portable.
		if (!compareObjects(obj1.getNotes(), obj2.getNotes()))
		{
			beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(),
					"com.alvoto.vcrypt.xml.notes");
			obj1.setNotes(obj2.getNotes());
		}

		// The diff covers both the plain fields and any references whose resolved local id
		// changed.
		return beanDiff;
	}

	/**
	 * Rewrites the ids of a bean parsed from XML so they refer to rows in this database. First its
	 * own criteriaId is set from its global id, then each list reference is set from its carried
	 * global id. This runs in a fixed order and stops at the first unresolved reference, so fields
	 * handled before that point stay rewritten when false is returned.
	 */
	public boolean updateAllReferenceIds(Object obj) throws Exception
	{
		VDynamicActionRuntimeCriteria beanObj = (VDynamicActionRuntimeCriteria) obj;
		String refGlobalId = null;
		// The bean's own id is replaced by whatever the lookup returns for its global id, with no
		// not-found check, unlike the list references below.
		Long criteriaId_fromxml = getObjectIdByGlobalId(
				VDynamicActionRuntimeCriteria.class, beanObj.getGlobalId());
		if (!compareObjects(beanObj.getCriteriaId(), criteriaId_fromxml))
			beanObj.setCriteriaId(criteriaId_fromxml);
		refGlobalId = beanObj.get_runtimeListId_globalId();
		Long runtimeListId_fromxml = getObjectIdByGlobalId(VValueList.class,
				refGlobalId);
		// A null carried global id means "no reference" and does not fail; the id is then set to
		// the lookup result. If _runtimeListId_globalId is set but unknown here, the method logs
		// at debug level only and returns false, leaving criteriaId already updated.
		if (refGlobalId != null && runtimeListId_fromxml == null)
		{
			if (logger.isDebugEnabled())
				logger.debug("Reference object not found. src=" + obj + ", referenceClass=" + VValueList.class.getSimpleName() + ", referenceGlobalId=" + refGlobalId);
			return false;
		}
		if (!compareObjects(beanObj.getRuntimeListId(), runtimeListId_fromxml))
			beanObj.setRuntimeListId(runtimeListId_fromxml);
		refGlobalId = beanObj.get_actionListId_globalId();
		Long actionListId_fromxml = getObjectIdByGlobalId(VValueList.class,
				refGlobalId);
		// Same not-found rule as runtimeListId; runtimeListId has already been rewritten by the
		// time this can return false.
		if (refGlobalId != null && actionListId_fromxml == null)
		{
			if (logger.isDebugEnabled())
				logger.debug("Reference object not found. src=" + obj + ", referenceClass=" + VValueList.class.getSimpleName() + ", referenceGlobalId=" + refGlobalId);
			return false;
		}
		if (!compareObjects(beanObj.getActionListId(), actionListId_fromxml))
			beanObj.setActionListId(actionListId_fromxml);
		refGlobalId = beanObj.get_alertTypeListId_globalId();
		Long alertTypeListId_fromxml = getObjectIdByGlobalId(VValueList.class,
				refGlobalId);
		// Same not-found rule; the runtime and action list ids are already rewritten if this
		// fails.
		if (refGlobalId != null && alertTypeListId_fromxml == null)
		{
			if (logger.isDebugEnabled())
				logger.debug("Reference object not found. src=" + obj + ", referenceClass=" + VValueList.class.getSimpleName() + ", referenceGlobalId=" + refGlobalId);
			return false;
		}
		if (!compareObjects(beanObj.getAlertTypeListId(),
				alertTypeListId_fromxml))
			beanObj.setAlertTypeListId(alertTypeListId_fromxml);
		refGlobalId = beanObj.get_statusListId_globalId();
		Long statusListId_fromxml = getObjectIdByGlobalId(VValueList.class,
				refGlobalId);
		// Same not-found rule; three earlier references are already rewritten if this fails.
		if (refGlobalId != null && statusListId_fromxml == null)
		{
			if (logger.isDebugEnabled())
				logger.debug("Reference object not found. src=" + obj + ", referenceClass=" + VValueList.class.getSimpleName() + ", referenceGlobalId=" + refGlobalId);
			return false;
		}
		if (!compareObjects(beanObj.getStatusListId(), statusListId_fromxml))
			beanObj.setStatusListId(statusListId_fromxml);
		refGlobalId = beanObj.get_trxDefListId_globalId();
		Long trxDefListId_fromxml = getObjectIdByGlobalId(VValueList.class,
				refGlobalId);
		// Last reference checked; failing here still leaves the other four and criteriaId
		// rewritten.
		if (refGlobalId != null && trxDefListId_fromxml == null)
		{
			if (logger.isDebugEnabled())
				logger.debug("Reference object not found. src=" + obj + ", referenceClass=" + VValueList.class.getSimpleName() + ", referenceGlobalId=" + refGlobalId);
			return false;
		}
		if (!compareObjects(beanObj.getTrxDefListId(), trxDefListId_fromxml))
			beanObj.setTrxDefListId(trxDefListId_fromxml);
		// True means every reference with a carried global id was found in this database.
		return true;
	}
}
