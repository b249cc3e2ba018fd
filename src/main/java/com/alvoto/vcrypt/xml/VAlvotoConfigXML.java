/*
 * Converts VAlvotoConfig beans to XML child elements and back, compares an imported bean with a
 * stored one, merges it into the stored one, and writes or removes rows through AlvotoConfig by
 * name. On export toXML writes every field as text, with timestamps as epoch milliseconds. On
 * import toObject rebuilds a bean from the element name/value map. The compare and update methods
 * check the same set of fields, and the update method also copies the XML values onto the stored
 * bean. Lookups by global id go by the config name, while updateAllReferenceIds resolves configId
 * from the bean's globalId field.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.AlvotoBaseBean;
import com.alvoto.vcrypt.bean.VAlvotoConfig;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Maps VAlvotoConfig beans to and from XML elements for import and export. A config row is
 * identified by its name, not by its numeric configId, and writes go through AlvotoConfig rather
 * than direct persistence.
 */
public class VAlvotoConfigXML extends AlvotoBaseBeanXML {
	/**
	 * Shared by every instance; toObject uses it to report element names it does not recognise.
	 */
	static Logger logger = Logger.getLogger(VAlvotoConfigXML.class);

	@Override
    public void toXML(Document doc, Element parentElement, Object beanObject) throws Exception {
		// The cast fails with ClassCastException if the caller passes any other bean type.
		VAlvotoConfig object = (VAlvotoConfig)beanObject;

		String objectTag = "VAlvotoConfig";

		String globalId = object.getGlobalId();
        Element objectElement = XMLUtil.attachChildNode(doc, parentElement, objectTag);
		// The global id is written twice: as the global_id attribute here and again as the
		// globalId child element below.
		objectElement.setAttribute("global_id", globalId);

		XMLUtil.attachChildNode(doc, objectElement, "configId", object.getConfigId());
		XMLUtil.attachChildNode(doc, objectElement, "versionNumber", "" + object.getVersionNumber());
		// A null time becomes an empty element. toObject skips blank values, so it reads back as
		// null. A time of 1000 ms after the epoch is written as "1000" and read back as new
		// Date(1000).
		XMLUtil.attachChildNode(doc, objectElement, "createTime",
					object.getCreateTime() == null ? "" : "" + object.getCreateTime().getTime());
		XMLUtil.attachChildNode(doc, objectElement, "updateTime",
					object.getUpdateTime() == null ? "" : "" + object.getUpdateTime().getTime());

		XMLUtil.attachChildNode(doc, objectElement, "globalId", object.getGlobalId());
		XMLUtil.attachChildNode(doc, objectElement, "name", object.getName());
		XMLUtil.attachChildNode(doc, objectElement, "value", object.getValue());
		// Primitive numbers and booleans are turned into text by string concatenation, so
		// configType 3 is written as "3".
		XMLUtil.attachChildNode(doc, objectElement, "configType", "" + object.getConfigType());
		XMLUtil.attachChildNode(doc, objectElement, "isEncrypted", "" + object.getIsEncrypted());
		XMLUtil.attachChildNode(doc, objectElement, "description", object.getDescription());
		XMLUtil.attachChildNode(doc, objectElement, "notes", object.getNotes());
	}

    @Override
	public Object toObject(Map xmlAttrNVList, Map paramNVList) throws Exception {
		VAlvotoConfig object = new VAlvotoConfig();

		// Keys are matched case-insensitively. Each key is handled once, and the order of the map
		// does not matter.
		for (Iterator iter = paramNVList.keySet().iterator(); iter.hasNext();) {
			String key = (String)iter.next();
			String value = (String)paramNVList.get(key);
			// Blank or missing values leave the bean field at its default. Non-blank values are
			// trimmed before parsing, so " 42 " parses as 42.
			if (value == null || value.trim().length() == 0)
				continue;
			value = value.trim();

	        // Malformed numbers throw NumberFormatException out of toObject. For isEncrypted, new
	        // Boolean yields true only for "true" in any letter case, and every other text gives
	        // false.
	        if (key.equalsIgnoreCase("configId"))
	        	object.setConfigId(new Long(value));
	        else if (key.equalsIgnoreCase("versionNumber"))
	        	object.setVersionNumber(Integer.parseInt(value));
	        else if (key.equalsIgnoreCase("createTime"))
	        	object.setCreateTime(new java.util.Date(Long.parseLong(value)));
	        else if (key.equalsIgnoreCase("updateTime"))
	        	object.setUpdateTime(new java.util.Date(Long.parseLong(value)));
	        else if (key.equalsIgnoreCase("globalId"))
	        	object.setGlobalId(value);
	        else if (key.equalsIgnoreCase("name"))
	        	object.setName(value);
	        else if (key.equalsIgnoreCase("value"))
	        	object.setValue(value);
	        else if (key.equalsIgnoreCase("configType"))
	        	object.setConfigType(Integer.parseInt(value));
	        else if (key.equalsIgnoreCase("isEncrypted"))
	        	object.setIsEncrypted(new Boolean(value));
	        else if (key.equalsIgnoreCase("description"))
	        	object.setDescription(value);
	        else if (key.equalsIgnoreCase("notes"))
	        	object.setNotes(value);
	        else
				logger.error("Unknown element " + key + " for class VAlvotoConfig");
		}
		// Unknown keys are only logged, so a stray element does not stop the import.
		return object;
	}

    @Override
    public BeanDiff compareForPortableAttributes(Object dbObj, Object xmlObj) {
		// configId, createTime and updateTime are not compared. Beans that differ only in these
		// fields produce an empty diff.
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VAlvotoConfig");
		VAlvotoConfig obj1 = (VAlvotoConfig)dbObj;
		VAlvotoConfig obj2 = (VAlvotoConfig)xmlObj;

        // Primitive fields are compared with != and object fields with compareObjects. Each
        // difference is recorded as stored value first, XML value second.
        if (obj1.getVersionNumber() != obj2.getVersionNumber())
        	beanDiff.addDiff("" + obj1.getVersionNumber(), "" + obj2.getVersionNumber(), "com.alvoto.vcrypt.xml.versionNumber");

        if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId()))
        	beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");

        if (!compareObjects(obj1.getName(), obj2.getName()))
        	beanDiff.addDiff(obj1.getName(), obj2.getName(), "com.alvoto.vcrypt.xml.name");

        if (!compareObjects(obj1.getValue(), obj2.getValue()))
        	beanDiff.addDiff(obj1.getValue(), obj2.getValue(), "com.alvoto.vcrypt.xml.value");

        if (obj1.getConfigType() != obj2.getConfigType())
        	beanDiff.addDiff("" + obj1.getConfigType(), "" + obj2.getConfigType(), "com.alvoto.vcrypt.xml.configType");

        if (obj1.getIsEncrypted() != obj2.getIsEncrypted())
        	beanDiff.addDiff("" + obj1.getIsEncrypted(), "" + obj2.getIsEncrypted(), "com.alvoto.vcrypt.xml.isEncrypted");

        if (!compareObjects(obj1.getDescription(), obj2.getDescription()))
        	beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");

        if (!compareObjects(obj1.getNotes(), obj2.getNotes()))
        	beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");

		// Neither bean is changed here; the diff is only a report.
		return beanDiff;
    }

    @Override
	public BeanDiff updatePortableAttributes(Object dbObj, Object xmlObj) throws Exception {
		// Works on the same fields as compareForPortableAttributes, but it also overwrites the
		// stored bean, which the caller then persists.
		BeanDiff beanDiff = new BeanDiff(dbObj, xmlObj, "com.alvoto.vcrypt.xml.VAlvotoConfig");
		VAlvotoConfig obj1 = (VAlvotoConfig)dbObj;
		VAlvotoConfig obj2 = (VAlvotoConfig)xmlObj;

        // The diff is recorded before the setter runs, so the old stored value is still available
        // to it. For example, versionNumber 2 stored and 3 in the XML records ("2", "3") and then
        // sets 3.
        if (obj1.getVersionNumber() != obj2.getVersionNumber()) {
        	beanDiff.addDiff("" + obj1.getVersionNumber(), "" + obj2.getVersionNumber(), "com.alvoto.vcrypt.xml.versionNumber");
        	obj1.setVersionNumber(obj2.getVersionNumber());
        }

        if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())) {
        	beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
        	obj1.setGlobalId(obj2.getGlobalId());
        }

        if (!compareObjects(obj1.getName(), obj2.getName())) {
        	beanDiff.addDiff(obj1.getName(), obj2.getName(), "com.alvoto.vcrypt.xml.name");
        	obj1.setName(obj2.getName());
        }

        if (!compareObjects(obj1.getValue(), obj2.getValue())) {
        	beanDiff.addDiff(obj1.getValue(), obj2.getValue(), "com.alvoto.vcrypt.xml.value");
        	obj1.setValue(obj2.getValue());
        }

        if (obj1.getConfigType() != obj2.getConfigType()) {
        	beanDiff.addDiff("" + obj1.getConfigType(), "" + obj2.getConfigType(), "com.alvoto.vcrypt.xml.configType");
        	obj1.setConfigType(obj2.getConfigType());
        }

        if (obj1.getIsEncrypted() != obj2.getIsEncrypted()) {
        	beanDiff.addDiff("" + obj1.getIsEncrypted(), "" + obj2.getIsEncrypted(), "com.alvoto.vcrypt.xml.isEncrypted");
        	obj1.setIsEncrypted(obj2.getIsEncrypted());
        }

        if (!compareObjects(obj1.getDescription(), obj2.getDescription())) {
        	beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");
        	obj1.setDescription(obj2.getDescription());
        }

        if (!compareObjects(obj1.getNotes(), obj2.getNotes())) {
        	beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
        	obj1.setNotes(obj2.getNotes());
        }

		return beanDiff;
    }

    @Override
    public boolean updateAllReferenceIds(Object obj) throws Exception {
    	// The local configId is looked up by the bean's globalId field. Whenever it differs from
    	// the configId carried in the XML, it replaces it, so an id from another system is not
    	// kept.
    	VAlvotoConfig beanObj = (VAlvotoConfig)obj;
		String refGlobalId = null;
        Long configId_fromxml = getObjectIdByGlobalId(VAlvotoConfig.class, beanObj.getGlobalId());
        if (!compareObjects(beanObj.getConfigId(), configId_fromxml))
        	beanObj.setConfigId(configId_fromxml);
        // Always returns true, so a config bean never reports an unresolved reference.
        return true;
    }

	@Override
	public boolean isHavingStatus() {
		return false;
	}

    @Override
	public Object createObject(Object obj) throws Exception {
		VAlvotoConfig prop = (VAlvotoConfig) obj;
		// Create and update both store through AlvotoConfig.setProperty, then re-read the row by
		// name. The returned object is what was persisted, not the bean passed in.
		AlvotoConfig.setProperty(prop.getName(), prop.getValue());
		return dataAccessMgr.getVCryptSystemDataAccess().getVAlvotoConfigByName(prop.getName());
	}

    @Override
	public Object updateObject(Object obj) throws Exception {
		// An update is the same operation as a create: AlvotoConfig.setProperty keyed by name,
		// followed by a fresh read by name.
		VAlvotoConfig prop = (VAlvotoConfig) obj;

		AlvotoConfig.setProperty(prop.getName(), prop.getValue());

		return dataAccessMgr.getVCryptSystemDataAccess().getVAlvotoConfigByName(prop.getName());
	}

    @Override
	public void deleteObject(Object obj) throws Exception {
		VAlvotoConfig prop = (VAlvotoConfig) obj;
		// Deletion goes by name alone; the other fields of the bean are not used.
		AlvotoConfig.removeProperty(prop.getName());
	}

    @Override
    public AlvotoBaseBean getObjectByGlobalId(String globalId) throws AlvotoDBException {
		// The parameter is treated as a config name, which matches getGlobalId returning the name.
		return dataAccessMgr.getVCryptSystemDataAccess().getVAlvotoConfigByName(globalId);
    }

    // The config name serves as the global id
    @Override
	public Object getGlobalId(Object obj) throws Exception {
		return ((VAlvotoConfig) obj).getName();
	}

    @Override
	public Object getObjectByGlobalId(Object obj) throws Exception {
		// Looks up the stored row with the same name as the given bean. Ids and globalId fields
		// play no part.
		VAlvotoConfig prop = (VAlvotoConfig) obj;
		return getObjectByGlobalId(prop.getName());
	}
}
