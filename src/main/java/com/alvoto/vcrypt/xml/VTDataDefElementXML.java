/*
 * Converts VTDataDefElement beans to and from XML, and reconciles a bean loaded from storage with
 * one read from XML. toXML writes one child element per field plus the referenced VTDataDef's
 * global id, and toObject rebuilds a bean from the map of child-element texts.
 * compareForPortableAttributes and updatePortableAttributes check the same set of transferable
 * fields, and the update variant also copies each differing value into the stored bean.
 * updateAllReferenceIds maps global ids back to local numeric ids through the inherited lookup
 * helpers. The only shared state is the static logger.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.VTDataDef;
import com.alvoto.vcrypt.bean.VTDataDefElement;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <p>Use this file to convert VTDataDefElement Domain objects into XML and vice-versa</p>
 */ 
public class VTDataDefElementXML extends AlvotoBaseBeanXML{
	/**
	 * Shared by all instances; it records errors from toXML and toObject and, when debug is
	 * enabled, unresolved references in updateAllReferenceIds.
	 */
	static Logger logger = Logger.getLogger(VTDataDefElementXML.class);

	/**
	 * Converts VTDataDefElement objects to XML
	 *
	 * <br><br><pre>
	 * &lt;VTDataDefElement global_id='  '  &gt;
	 * 		&lt;createTime&gt;         &lt;/createTime&gt;
	 * 		&lt;updateTime&gt;         &lt;/updateTime&gt;
	 * 		&lt;dataDefElementId&gt;        &lt;/dataDefElementId&gt;
	 * 		&lt;globalId&gt;        &lt;/globalId&gt;
	 * 		&lt;defKey&gt;       &lt;/defKey&gt;
	 * 		&lt;name&gt;       &lt;/name&gt;
	 * 		&lt;nameRBKey&gt;       &lt;/nameRBKey&gt;
	 * 		&lt;description&gt;       &lt;/description&gt;
	 * 		&lt;descriptionRBKey&gt;       &lt;/descriptionRBKey&gt;
	 * 		&lt;dataDefId&gt;        &lt;/dataDefId&gt;
	 * 		&lt;_dataDefId_globalId&gt;        &lt;/_dataDefId_globalId&gt;
	 * 		&lt;dataRow&gt;       &lt;/dataRow&gt;
	 * 		&lt;dataColumn&gt;       &lt;/dataColumn&gt;
	 * 		&lt;isEncrypted&gt;       &lt;/isEncrypted&gt;
	 * 		&lt;dataType&gt;       &lt;/dataType&gt;
	 * 		&lt;dataFormat&gt;       &lt;/dataFormat&gt;
	 * 		&lt;status&gt;       &lt;/status&gt;
	 * 		&lt;isRequired&gt;       &lt;/isRequired&gt;
	 * 		&lt;nameGenScheme&gt;       &lt;/nameGenScheme&gt;
	 * 		&lt;nameGenParams&gt;       &lt;/nameGenParams&gt;
	 * 		&lt;isAutoCreated&gt;       &lt;/isAutoCreated&gt;
	 * 		&lt;notes&gt;     &lt;/notes&gt;
	 * &lt;/VTDataDefElement&gt;
	 * </pre>
	 * @param argDoc - org.w3c.dom.Document object into which element is to be added 
	 * @param parent - org.w3c.dom.Element under which bean element is to be added 
	 * @param arg - Bean Object to be converted 
	 */
	public void toXML(Document argDoc, Element parent, Object arg) throws Exception{
		// The cast is unchecked, so passing any other bean type throws ClassCastException before
		// anything is written.
		VTDataDefElement object = (VTDataDefElement)arg;
		String objectTag = "VTDataDefElement";
		String globalId = ((VTDataDefElement)object).getGlobalId();
		// Resolves the referenced VTDataDef's global id before touching the DOM, so a bad
		// reference can be detected while the parent is still unchanged.
		String dataDefId_ref_globalId = getGlobalIdForObject(VTDataDef.class, ((VTDataDefElement)object).getDataDefId());
		// A bean whose dataDefId is set but has no matching global id is logged with a stack trace
		// and skipped, so nothing at all is attached to the parent. A null dataDefId passes this
		// check and is written normally.
		if (((VTDataDefElement)object).getDataDefId() != null && dataDefId_ref_globalId == null) {
			logger.error("Reference object not found for class=VTDataDefElement, attribute=dataDefId, object=" + object, new Throwable().fillInStackTrace());
			return;
		}
		// The element is attached only after the reference check passes, which keeps half-written
		// elements out of the document.
		Element objectElement = XMLUtil.attachChildNode(argDoc, parent, objectTag);
		objectElement.setAttribute("global_id", globalId);
		// Times are written as epoch milliseconds, so a Date at 1500 ms becomes "1500". A null
		// time becomes an empty string, which toObject skips, so the field stays null after a
		// round trip.
		XMLUtil.attachChildNode(argDoc, objectElement, "createTime", ((VTDataDefElement)object).getCreateTime() == null ? "" : "" + ((VTDataDefElement)object).getCreateTime().getTime());
		XMLUtil.attachChildNode(argDoc, objectElement, "updateTime", ((VTDataDefElement)object).getUpdateTime() == null ? "" : "" + ((VTDataDefElement)object).getUpdateTime().getTime());
		XMLUtil.attachChildNode(argDoc, objectElement, "dataDefElementId", ((VTDataDefElement)object).getDataDefElementId());
		XMLUtil.attachChildNode(argDoc, objectElement, "globalId", ((VTDataDefElement)object).getGlobalId());
		XMLUtil.attachChildNode(argDoc, objectElement, "defKey", ((VTDataDefElement)object).getDefKey());
		XMLUtil.attachChildNode(argDoc, objectElement, "name", ((VTDataDefElement)object).getName());
		XMLUtil.attachChildNode(argDoc, objectElement, "nameRBKey", ((VTDataDefElement)object).getNameRBKey());
		XMLUtil.attachChildNode(argDoc, objectElement, "description", ((VTDataDefElement)object).getDescription());
		XMLUtil.attachChildNode(argDoc, objectElement, "descriptionRBKey", ((VTDataDefElement)object).getDescriptionRBKey());
		XMLUtil.attachChildNode(argDoc, objectElement, "dataDefId", ((VTDataDefElement)object).getDataDefId());
		// Writes the reference as a global id alongside the raw numeric id. On import,
		// updatePortableAttributes and updateAllReferenceIds resolve the local id from this value
		// and not from dataDefId.
		XMLUtil.attachChildNode(argDoc, objectElement, "_dataDefId_globalId", getGlobalIdForObject(VTDataDef.class, ((VTDataDefElement)object).getDataDefId()));
		// Non-string fields are turned into text by concatenation; for example, dataRow 3 is
		// written as "3". toObject parses them back with Integer.parseInt or new Boolean.
		XMLUtil.attachChildNode(argDoc, objectElement, "dataRow", "" + ((VTDataDefElement)object).getDataRow());
		XMLUtil.attachChildNode(argDoc, objectElement, "dataColumn", "" + ((VTDataDefElement)object).getDataColumn());
		XMLUtil.attachChildNode(argDoc, objectElement, "isEncrypted", "" + ((VTDataDefElement)object).getIsEncrypted());
		XMLUtil.attachChildNode(argDoc, objectElement, "dataType", "" + ((VTDataDefElement)object).getDataType());
		XMLUtil.attachChildNode(argDoc, objectElement, "dataFormat", ((VTDataDefElement)object).getDataFormat());
		XMLUtil.attachChildNode(argDoc, objectElement, "status", "" + ((VTDataDefElement)object).getStatus());
		XMLUtil.attachChildNode(argDoc, objectElement, "isRequired", "" + ((VTDataDefElement)object).getIsRequired());
		XMLUtil.attachChildNode(argDoc, objectElement, "nameGenScheme", "" + ((VTDataDefElement)object).getNameGenScheme());
		XMLUtil.attachChildNode(argDoc, objectElement, "nameGenParams", ((VTDataDefElement)object).getNameGenParams());
		XMLUtil.attachChildNode(argDoc, objectElement, "isAutoCreated", "" + ((VTDataDefElement)object).getIsAutoCreated());
		XMLUtil.attachChildNode(argDoc, objectElement, "notes", ((VTDataDefElement)object).getNotes());
	}

	/**
	 * Converts XML object to VTDataDefElement objects
	 * @param attrs Map of attribute key-value pairs obtained from the XML element 
	 * @param paramValuesMap Map of parameter key-value pairs obtained from the XML element 
	 */
	public Object toObject(Map attrs, Map paramValuesMap) throws Exception {
		// Starts from a fresh bean, so any field whose key is missing from the map, or whose value
		// is blank, keeps the bean's default value.
		VTDataDefElement object = new VTDataDefElement();
		Iterator iter = paramValuesMap.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			String value = (String) paramValuesMap.get(key);
			// Null or whitespace-only values are skipped, which matches the empty strings toXML
			// writes for null times. Other values are trimmed, so " 42 " is parsed as "42".
			if(value != null && value.trim().length() != 0){
				value = value.trim();
			}else{
				continue;
			}
			// Keys match case-insensitively, and each branch ends with continue, so each key
			// reaches at most one setter.
			if (key.equalsIgnoreCase("createTime")) {
				// A value that is not a number makes Long.parseLong throw NumberFormatException.
				// That exception propagates out and aborts the whole conversion.
				object.setCreateTime(new Date(Long.parseLong(value)));
				continue;
			}
			if (key.equalsIgnoreCase("updateTime")) {
				object.setUpdateTime(new Date(Long.parseLong(value)));
				continue;
			}
			if (key.equalsIgnoreCase("dataDefElementId")) {
				object.setDataDefElementId(new Long (value));
				continue;
			}
			if (key.equalsIgnoreCase("globalId")) {
				object.setGlobalId(value);
				continue;
			}
			if (key.equalsIgnoreCase("defKey")) {
				object.setDefKey(value);
				continue;
			}
			if (key.equalsIgnoreCase("name")) {
				object.setName(value);
				continue;
			}
			if (key.equalsIgnoreCase("nameRBKey")) {
				object.setNameRBKey(value);
				continue;
			}
			if (key.equalsIgnoreCase("description")) {
				object.setDescription(value);
				continue;
			}
			if (key.equalsIgnoreCase("descriptionRBKey")) {
				object.setDescriptionRBKey(value);
				continue;
			}
			if (key.equalsIgnoreCase("dataDefId")) {
				// Only the raw id from the XML is stored here; it is replaced with a locally
				// resolved id later by updateAllReferenceIds or updatePortableAttributes.
				object.setDataDefId(new Long (value));
				continue;
			}
			if (key.equalsIgnoreCase("_dataDefId_globalId")) {
				// Keeps the reference's global id on the bean so that later reference resolution
				// can look up the VTDataDef it points to.
				object.set_dataDefId_globalId(value);
				continue;
			}
			if (key.equalsIgnoreCase("dataRow")) {
				object.setDataRow(Integer.parseInt(value));
				continue;
			}
			if (key.equalsIgnoreCase("dataColumn")) {
				object.setDataColumn(Integer.parseInt(value));
				continue;
			}
			if (key.equalsIgnoreCase("isEncrypted")) {
				// new Boolean(value) is true only for "true" in any letter case; any other text,
				// such as "yes" or "1", gives false.
				object.setIsEncrypted(new Boolean (value));
				continue;
			}
			if (key.equalsIgnoreCase("dataType")) {
				object.setDataType(Integer.parseInt(value));
				continue;
			}
			if (key.equalsIgnoreCase("dataFormat")) {
				object.setDataFormat(value);
				continue;
			}
			if (key.equalsIgnoreCase("status")) {
				object.setStatus(Integer.parseInt(value));
				continue;
			}
			if (key.equalsIgnoreCase("isRequired")) {
				object.setIsRequired(new Boolean (value));
				continue;
			}
			if (key.equalsIgnoreCase("nameGenScheme")) {
				object.setNameGenScheme(Integer.parseInt(value));
				continue;
			}
			if (key.equalsIgnoreCase("nameGenParams")) {
				object.setNameGenParams(value);
				continue;
			}
			if (key.equalsIgnoreCase("isAutoCreated")) {
				object.setIsAutoCreated(new Boolean (value));
				continue;
			}
			if (key.equalsIgnoreCase("notes")) {
				object.setNotes(value);
				continue;
			}
			// Unrecognised keys are logged and ignored rather than thrown, so extra elements in
			// the XML do not stop the import.
			logger.error("Unknown element " + key + " for class VTDataDefElement");
		}
		return object;
	}

	/**
	 * Compares portable attributes of VTDataDefElement objects
	 * @param argDBObject Object typically obtained from the Persistence layer 
	 * @param argXMLObject Object typically obtained from the XML 
	 */
	public BeanDiff compareForPortableAttributes(Object argDBObject, Object argXMLObject){
		// Neither bean is modified. createTime, updateTime, dataDefElementId and the dataDef
		// reference are left out, so differences in those fields never produce a diff entry.
		BeanDiff beanDiff = new BeanDiff(argDBObject, argXMLObject, "com.alvoto.vcrypt.xml.VTDataDefElement");
		VTDataDefElement obj1 = (VTDataDefElement)argDBObject;
		VTDataDefElement obj2 = (VTDataDefElement)argXMLObject;
		// Object-valued fields go through the inherited compareObjects, while numeric and flag
		// fields use !=. Each mismatch is recorded with the stored value first, the XML value
		// second and a property key naming the field.
		if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())){
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(),  "com.alvoto.vcrypt.xml.globalId");
		}
		if (!compareObjects(obj1.getDefKey(), obj2.getDefKey())){
			beanDiff.addDiff(obj1.getDefKey(), obj2.getDefKey(),  "com.alvoto.vcrypt.xml.defKey");
		}
		if (!compareObjects(obj1.getName(), obj2.getName())){
			beanDiff.addDiff(obj1.getName(), obj2.getName(),  "com.alvoto.vcrypt.xml.name");
		}
		if (!compareObjects(obj1.getNameRBKey(), obj2.getNameRBKey())){
			beanDiff.addDiff(obj1.getNameRBKey(), obj2.getNameRBKey(),  "com.alvoto.vcrypt.xml.nameRBKey");
		}
		if (!compareObjects(obj1.getDescription(), obj2.getDescription())){
			beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(),  "com.alvoto.vcrypt.xml.description");
		}
		if (!compareObjects(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey())){
			beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey(),  "com.alvoto.vcrypt.xml.descriptionRBKey");
		}
		// Numeric values are recorded as text, so a dataRow of 2 stored and 5 in the XML is added
		// as the pair "2", "5".
		if (obj1.getDataRow() != obj2.getDataRow()){
			beanDiff.addDiff("" + obj1.getDataRow(), "" + obj2.getDataRow(), "com.alvoto.vcrypt.xml.dataRow");
		}
		if (obj1.getDataColumn() != obj2.getDataColumn()){
			beanDiff.addDiff("" + obj1.getDataColumn(), "" + obj2.getDataColumn(), "com.alvoto.vcrypt.xml.dataColumn");
		}
		if (obj1.getIsEncrypted() != obj2.getIsEncrypted()){
			beanDiff.addDiff("" + obj1.getIsEncrypted(), "" + obj2.getIsEncrypted(), "com.alvoto.vcrypt.xml.isEncrypted");
		}
		if (obj1.getDataType() != obj2.getDataType()){
			beanDiff.addDiff("" + obj1.getDataType(), "" + obj2.getDataType(), "com.alvoto.vcrypt.xml.dataType");
		}
		if (!compareObjects(obj1.getDataFormat(), obj2.getDataFormat())){
			beanDiff.addDiff(obj1.getDataFormat(), obj2.getDataFormat(),  "com.alvoto.vcrypt.xml.dataFormat");
		}
		if (obj1.getStatus() != obj2.getStatus()){
			beanDiff.addDiff("" + obj1.getStatus(), "" + obj2.getStatus(), "com.alvoto.vcrypt.xml.status");
		}
		if (obj1.getIsRequired() != obj2.getIsRequired()){
			beanDiff.addDiff("" + obj1.getIsRequired(), "" + obj2.getIsRequired(), "com.alvoto.vcrypt.xml.isRequired");
		}
		if (obj1.getNameGenScheme() != obj2.getNameGenScheme()){
			beanDiff.addDiff("" + obj1.getNameGenScheme(), "" + obj2.getNameGenScheme(), "com.alvoto.vcrypt.xml.nameGenScheme");
		}
		if (!compareObjects(obj1.getNameGenParams(), obj2.getNameGenParams())){
			beanDiff.addDiff(obj1.getNameGenParams(), obj2.getNameGenParams(),  "com.alvoto.vcrypt.xml.nameGenParams");
		}
		if (obj1.getIsAutoCreated() != obj2.getIsAutoCreated()){
			beanDiff.addDiff("" + obj1.getIsAutoCreated(), "" + obj2.getIsAutoCreated(), "com.alvoto.vcrypt.xml.isAutoCreated");
		}
		if (!compareObjects(obj1.getNotes(), obj2.getNotes())){
			beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(),  "com.alvoto.vcrypt.xml.notes");
		}
		return beanDiff;
	}

	/**
	 * Update portable attributes of VTDataDefElement object from a source object
	 * @param argDBObject Object typically obtained from the Persistence layer into which updates will be applied 
	 * @param argXMLObject Object typically obtained from the XML from where updates will be taken from 
	 */
	public BeanDiff updatePortableAttributes(Object argDBObject, Object argXMLObject) throws Exception{
		// Checks the same fields as compareForPortableAttributes and also the dataDef reference.
		// Every difference is recorded and then written into argDBObject, which is changed in
		// place, while argXMLObject is only read.
		BeanDiff beanDiff = new BeanDiff(argDBObject, argXMLObject, "com.alvoto.vcrypt.xml.VTDataDefElement");
		VTDataDefElement obj1 = (VTDataDefElement)argDBObject;
		VTDataDefElement obj2 = (VTDataDefElement)argXMLObject;
		if (!compareObjects(obj1.getGlobalId(), obj2.getGlobalId())){
			beanDiff.addDiff(obj1.getGlobalId(), obj2.getGlobalId(), "com.alvoto.vcrypt.xml.globalId");
			// Each setter runs after its addDiff call, so the diff still holds the stored value
			// from before the overwrite.
			obj1.setGlobalId(obj2.getGlobalId());
		}
		if (!compareObjects(obj1.getDefKey(), obj2.getDefKey())){
			beanDiff.addDiff(obj1.getDefKey(), obj2.getDefKey(), "com.alvoto.vcrypt.xml.defKey");
			obj1.setDefKey(obj2.getDefKey());
		}
		if (!compareObjects(obj1.getName(), obj2.getName())){
			beanDiff.addDiff(obj1.getName(), obj2.getName(), "com.alvoto.vcrypt.xml.name");
			obj1.setName(obj2.getName());
		}
		if (!compareObjects(obj1.getNameRBKey(), obj2.getNameRBKey())){
			beanDiff.addDiff(obj1.getNameRBKey(), obj2.getNameRBKey(), "com.alvoto.vcrypt.xml.nameRBKey");
			obj1.setNameRBKey(obj2.getNameRBKey());
		}
		if (!compareObjects(obj1.getDescription(), obj2.getDescription())){
			beanDiff.addDiff(obj1.getDescription(), obj2.getDescription(), "com.alvoto.vcrypt.xml.description");
			obj1.setDescription(obj2.getDescription());
		}
		if (!compareObjects(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey())){
			beanDiff.addDiff(obj1.getDescriptionRBKey(), obj2.getDescriptionRBKey(), "com.alvoto.vcrypt.xml.descriptionRBKey");
			obj1.setDescriptionRBKey(obj2.getDescriptionRBKey());
		}
		// The reference global id is copied unconditionally and never appears in the diff.
		obj1.set_dataDefId_globalId(obj2.get_dataDefId_globalId());
		// The local id is resolved from the XML bean's reference global id and not taken from its
		// raw dataDefId. The stored bean therefore receives the id that the lookup returns in this
		// store.
		Long dataDefId_fromxml = getObjectIdByGlobalId(VTDataDef.class,(String) obj2.get_dataDefId_globalId());
		if (!compareObjects(obj1.getDataDefId(), dataDefId_fromxml)){
			beanDiff.addDiff(obj1.getDataDefId(), obj2.getDataDefId(), "com.alvoto.vcrypt.xml.dataDefId");
			obj1.setDataDefId(dataDefId_fromxml);
		}
		// Primitive-style fields are compared with != and copied one by one; for example, a stored
		// status of 1 and an XML status of 2 produce the diff "1", "2" and set the stored status
		// to 2.
		if (obj1.getDataRow() != obj2.getDataRow()){
			beanDiff.addDiff("" + obj1.getDataRow(), "" + obj2.getDataRow(), "com.alvoto.vcrypt.xml.dataRow");
			obj1.setDataRow(obj2.getDataRow());
		}
		if (obj1.getDataColumn() != obj2.getDataColumn()){
			beanDiff.addDiff("" + obj1.getDataColumn(), "" + obj2.getDataColumn(), "com.alvoto.vcrypt.xml.dataColumn");
			obj1.setDataColumn(obj2.getDataColumn());
		}
		if (obj1.getIsEncrypted() != obj2.getIsEncrypted()){
			beanDiff.addDiff("" + obj1.getIsEncrypted(), "" + obj2.getIsEncrypted(), "com.alvoto.vcrypt.xml.isEncrypted");
			obj1.setIsEncrypted(obj2.getIsEncrypted());
		}
		if (obj1.getDataType() != obj2.getDataType()){
			beanDiff.addDiff("" + obj1.getDataType(), "" + obj2.getDataType(), "com.alvoto.vcrypt.xml.dataType");
			obj1.setDataType(obj2.getDataType());
		}
		if (!compareObjects(obj1.getDataFormat(), obj2.getDataFormat())){
			beanDiff.addDiff(obj1.getDataFormat(), obj2.getDataFormat(), "com.alvoto.vcrypt.xml.dataFormat");
			obj1.setDataFormat(obj2.getDataFormat());
		}
		if (obj1.getStatus() != obj2.getStatus()){
			beanDiff.addDiff("" + obj1.getStatus(), "" + obj2.getStatus(), "com.alvoto.vcrypt.xml.status");
			obj1.setStatus(obj2.getStatus());
		}
		if (obj1.getIsRequired() != obj2.getIsRequired()){
			beanDiff.addDiff("" + obj1.getIsRequired(), "" + obj2.getIsRequired(), "com.alvoto.vcrypt.xml.isRequired");
			obj1.setIsRequired(obj2.getIsRequired());
		}
		if (obj1.getNameGenScheme() != obj2.getNameGenScheme()){
			beanDiff.addDiff("" + obj1.getNameGenScheme(), "" + obj2.getNameGenScheme(), "com.alvoto.vcrypt.xml.nameGenScheme");
			obj1.setNameGenScheme(obj2.getNameGenScheme());
		}
		if (!compareObjects(obj1.getNameGenParams(), obj2.getNameGenParams())){
			beanDiff.addDiff(obj1.getNameGenParams(), obj2.getNameGenParams(), "com.alvoto.vcrypt.xml.nameGenParams");
			obj1.setNameGenParams(obj2.getNameGenParams());
		}
		if (obj1.getIsAutoCreated() != obj2.getIsAutoCreated()){
			beanDiff.addDiff("" + obj1.getIsAutoCreated(), "" + obj2.getIsAutoCreated(), "com.alvoto.vcrypt.xml.isAutoCreated");
			obj1.setIsAutoCreated(obj2.getIsAutoCreated());
		}
		if (!compareObjects(obj1.getNotes(), obj2.getNotes())){
			beanDiff.addDiff(obj1.getNotes(), obj2.getNotes(), "com.alvoto.vcrypt.xml.notes");
			obj1.setNotes(obj2.getNotes());
		}
		return beanDiff;
	}

	/**
	 * Update reference id's of an object based on global id
	 * @param argObject Bean Object 
	 */
	public boolean updateAllReferenceIds(Object argObject) throws Exception{
		VTDataDefElement beanObj = (VTDataDefElement)argObject;
		String refGlobalId = null;
		// The bean's own id is replaced by the id the lookup returns for its global id whenever
		// the two differ. This happens before the reference check, so it applies even if the
		// method then returns false.
		Long dataDefElementId_fromxml = getObjectIdByGlobalId(VTDataDefElement.class, beanObj.getGlobalId());
		if (!compareObjects(beanObj.getDataDefElementId(), dataDefElementId_fromxml)){
			beanObj.setDataDefElementId(dataDefElementId_fromxml);
		}
		// Reads the reference global id that toObject stored from the _dataDefId_globalId element.
		refGlobalId = beanObj.get_dataDefId_globalId();
		Long dataDefId_fromxml = getObjectIdByGlobalId(VTDataDef.class, refGlobalId);
		// If a reference global id is present but no local VTDataDef matches it, the method
		// returns false with dataDefId unchanged. The failure is logged only at debug level.
		if (refGlobalId != null && dataDefId_fromxml == null){
			if (logger.isDebugEnabled()){
				logger.debug("Reference object not found. src=" + argObject + ", referenceClass=" + "VTDataDef" + ", referenceGlobalId=" + refGlobalId);
			}
			return false;
		}
		// Reached when the reference resolved or when there was no reference global id. In either
		// case the lookup result is assigned only when it differs from the current value.
		if (!compareObjects(beanObj.getDataDefId(), dataDefId_fromxml)){
			beanObj.setDataDefId(dataDefId_fromxml);
		}
		// True means the own id and the dataDef reference have both been mapped to local ids.
		return true;
	}

	/**
	 * Get a readable name of this object
	 * @param argObject Bean Object 
	 */
	public Object getName(Object argObject) throws Exception {
		// The readable name is simply the bean's name field, with no formatting or fallback.
		VTDataDefElement beanObj = (VTDataDefElement)argObject;
		return beanObj.getName();
	}

	/**
	 * This method returns the nameRBKey element
	 * @param argObject argument of type Object
	 */
	public Object getNameRBKey(Object argObject) throws Exception {
		// Returns the bean's nameRBKey value as it is; the cast fails for any other bean type.
		VTDataDefElement beanObj = (VTDataDefElement)argObject;
		return beanObj.getNameRBKey();
	}

}
