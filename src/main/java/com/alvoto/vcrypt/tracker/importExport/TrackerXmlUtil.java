/*
 * Turns a tracker model into an XML string and parses that XML back into a ModelImportData. The
 * model's profile, its rule instances with their parameter values, its override rows and its
 * linked groups all go through this. Export builds the text by hand in a StringBuffer, mostly
 * through VCryptCommonUtil.getXmlElement. Import walks a DOM tree from a parser that refuses DTDs
 * and matches each child element by name. Most element names come from the shared constants, so
 * changing one changes both the written and the accepted format. On export, the rule list must be
 * written before the overrides, because the override columns look up rules in a map that the rule
 * loop fills.
 */
package com.alvoto.vcrypt.tracker.importExport;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.DateUtil;
import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.bean.VProfileListMap;
import com.alvoto.vcrypt.bean.VRuleConditionMap;
import com.alvoto.vcrypt.bean.VRuleParam;
import com.alvoto.vcrypt.bean.VRuleParamValue;
import com.alvoto.vcrypt.bean.VRuleSetColumn;
import com.alvoto.vcrypt.bean.VValueList;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.tracker.rules.Model;
import com.alvoto.vcrypt.tracker.rules.RuleInstance;
import com.alvoto.vcrypt.tracker.rules.RuleParamValueCombo;
import com.alvoto.vcrypt.tracker.rules.RuleScoreRow;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stateless helper: every member is static, and the only shared objects are the logger and the
 * element-name constants.
 */
public class TrackerXmlUtil {
	static Logger logger = Logger.getLogger(TrackerXmlUtil.class);

	/**
	 * Name of the root element that getModelList looks for among the document's top-level nodes;
	 * export writes the "<Model" text literally instead of using this field.
	 */
	static String ROOT_NODE = "Model";

	/**
	 * Inside an Override, names the global id of another model's profile that the row runs,
	 * written only when the row has a model to run.
	 */
	static final String MODEL_GLOBAL_ID = "ModelGlobalId";

	// Used for Rule as well.
	static final String GLOBAL_ID = "GlobalId";

	static final String NAME = "Name";

	static final String TYPE = "Type";

	/**
	 * RunTime carries the profile type, not a time value; both sides map it to
	 * getProfileType/setProfileType.
	 */
	static final String RUNTIME = "RunTime";

	static final String RUNMODE = "RunMode";

	static final String WEIGHT = "Weight";

	static final String SCORING_ENGINE = "ScoringEngine";

	static final String STATUS = "Status";

	static final String NOTES = "Notes";

	static final String DESCRIPTION = "Description";

	static final String MAX = "Max";

	static final String LIST = "List";

	static final String VALUE = "Value";

	static final String NAME_RBKEY = "NameRBKey";

	static final String DESCRIPTION_RBKEY = "DescriptionRBKey";

	// Following used for Rule Element nodes..
	static final String RULE_GLOBAL_ID = "RuleGlobalId";

	/**
	 * Score appears both in a rule instance and in an override row.
	 */
	static final String SCORE = "Score";

	static final String ACTION_GROUP = "ActionGroup";

	static final String ALERT_GROUP = "AlertGroup";

	static final String EXCLUDE_USER_GROUP = "ExcludeUserGroup";

	static final String MIN = "Min";

	static final String RULE = "Rule";

	static final String ORDER = "Order";

	static final String RESULT_TYPE = "ResultType";

	/**
	 * Result holds the integer rule result of one override column.
	 */
	static final String RULE_RESULT = "Result";

	static final String OVERRIDE_LIST = "OverrideList";

	static final String OVERRIDE = "Override";
	
	/**
	 * Parameter-value child elements; each maps to one typed field of VRuleParamValue on both
	 * export and import.
	 */
	static final String BOOLEAN_VALUE = "boolValue";
	
	static final String INT_VALUE = "intValue";
	
	static final String STRING_VALUE = "strValue";
	
	static final String LONG_VALUE = "longValue";
	
	static final String DATE_VALUE = "dateValue";
	
	static final String VALUE_TYPE = "valueType";
	
	static final String PARAM_GLOBAL_ID = "paramGlobalId";
	
	static final String PARAM = "Param";
	
	static final String PARAM_LIST = "ParamList";

	
	/**
	 * Score-range wrappers; each holds one Min and one Max child with the rule instance's bounds
	 * for that dimension.
	 */
	private static final String DEVICE_SCORE = "DeviceScore";

	private static final String CITY_SCORE = "CityScore";

	private static final String STATE_SCORE = "StateScore";

	private static final String COUNTRY_SCORE = "CountryScore";

	private static final String LOCATION_SCORE = "LocationScore";

	/**
	 * Raw tag fragments, used where an element wraps nested elements and cannot be written with
	 * getXmlElement.
	 */
	private static final String XML_ELEM_STRT = "<";

	private static final String XML_ELEM_CLOSE = ">";
	
	private static final String XML_ELEM_STRT_END = "</";
	
	/**
	 * Optional attribute on the root element; only the exact value "delete" marks the model for
	 * deletion on import.
	 */
	private static final String MODEL_COMMAND_ATTRIBUTE_NAME = "command";
	
	private static final String MODEL_DELETE_ATTRIBUTE_VALUE = "delete";
	
	/**
	 * Written for a parameter value only when that value has a rule condition map id, and read
	 * back as a condition map that carries just this global id.
	 */
	private static final String RULE_CONDN_MAP_GLOBAL_ID = "RuleConditionMapGlobalId";
	
	
	/**
	 * Plain export with no command attribute, so importing the result does not set the delete
	 * action.
	 */
	public static String getModelXml(Model model, List ruleInstanceList, List profileRuleMapList, TrackerExportUtil trackerExportUtil) throws AlvotoDBException {
		return getModelXml(model, ruleInstanceList, profileRuleMapList, trackerExportUtil, false);
	}

	/**
	 * Export needs the RuleInstance list for the model and its VProfileListMap group links. Group
	 * and list ids are resolved to list names through TrackerExportUtil's static getValueList.
	 * Parameter combos and models named by override rows are fetched through the trackerExportUtil
	 * instance passed in. The sections come out in a fixed order: profile fields, RuleList,
	 * OverrideList, GroupLinkList.
	 */
	public static String getModelXml(Model model, List ruleInstanceList, List profileRuleMapList, TrackerExportUtil trackerExportUtil, boolean isCommandDelete) throws AlvotoDBException {
		StringBuffer buffer;
		
		// With the command attribute, getModelList sees isDeleteAction true; the rest of the
		// document is identical in both cases.
		if(isCommandDelete) {
			// By Default, if command is not mentioned, default is import
			buffer = new StringBuffer("<Model " + MODEL_COMMAND_ATTRIBUTE_NAME + "=\"" + MODEL_DELETE_ATTRIBUTE_VALUE + "\" >");
		} else {
			buffer = new StringBuffer("<Model>");
		}
		
		VProfile profile = model.getProfile();
		buffer.append(VCryptCommonUtil.getXmlElement(GLOBAL_ID, profile.getGlobalId()));
		buffer.append(VCryptCommonUtil.getXmlElement(NAME, profile.getProfileName()));
		buffer.append(VCryptCommonUtil.getXmlElement(NAME_RBKEY, profile.getProfileNameRBKey()));
		buffer.append(VCryptCommonUtil.getXmlElement(TYPE, profile.getPolicyType()));
		buffer.append(VCryptCommonUtil.getXmlElement(RUNTIME, profile.getProfileType()));
		buffer.append(VCryptCommonUtil.getXmlElement(RUNMODE, profile.getRun_mode()));
		// Weight is taken from the model, not the profile; import stores it back with
		// profile.setWeight.
		buffer.append(VCryptCommonUtil.getXmlElement(WEIGHT, model.getWeight()));
		buffer.append(VCryptCommonUtil.getXmlElement(SCORING_ENGINE, model.getProfile().getScoringType()));
		buffer.append(VCryptCommonUtil.getXmlElement(STATUS, profile.getProfileStatus()));
		buffer.append(VCryptCommonUtil.getXmlElement(NOTES, profile.getNotes()));
		buffer.append(VCryptCommonUtil.getXmlElement(DESCRIPTION, profile.getDescription()));
		buffer.append(VCryptCommonUtil.getXmlElement(DESCRIPTION_RBKEY, profile.getDescriptionRBKey()));

		Iterator itr = ruleInstanceList.iterator();
		// Maps each rule instance id, as a decimal string, to its instance, so that override
		// columns further down can find their rule; for example, id 42 is stored under "42".
		Map ruleMap = new HashMap();
		buffer.append("<RuleList>");
		while (itr.hasNext()) {
			RuleInstance ri = (RuleInstance) itr.next();
			ruleMap.put(String.valueOf(ri.getRuleInstanceId()), ri);
			buffer.append("<Rule>");
			buffer.append(VCryptCommonUtil.getXmlElement(GLOBAL_ID, ri.getGlobalId()));
			buffer.append(VCryptCommonUtil.getXmlElement(RULE_GLOBAL_ID, ri.getRuleGlobalId()));
			buffer.append(VCryptCommonUtil.getXmlElement(NAME, ri.getRuleName()));
			buffer.append(VCryptCommonUtil.getXmlElement(NAME_RBKEY, ri.getRuleNameRBKey()));
			buffer.append(VCryptCommonUtil.getXmlElement(NOTES, ri.getNotes()));
			buffer.append(VCryptCommonUtil.getXmlElement(SCORE, ri.getScore()));
			buffer.append(VCryptCommonUtil.getXmlElement(WEIGHT, ri.getWeight()));
			buffer.append(VCryptCommonUtil.getXmlElement(STATUS, ri.getStatus()));
			// Each group is written as its value list's name, not its id; import keeps the name in
			// RuleInstanceImportData as the action, alert or exclude-user group.
			buffer.append(VCryptCommonUtil.getXmlElement(ACTION_GROUP, TrackerExportUtil.getValueList(ri.getActionListId()).getListName()));
			buffer.append(VCryptCommonUtil.getXmlElement(ALERT_GROUP, TrackerExportUtil.getValueList(ri.getAlertId()).getListName()));
			buffer.append(VCryptCommonUtil.getXmlElement(EXCLUDE_USER_GROUP, TrackerExportUtil.getValueList(ri.getExceptionUserGroupId()).getListName()));

			// Each range needs text in both Min and Max, because import reads them with
			// getFirstChild().getNodeValue() and no null check.
			buffer.append(XML_ELEM_STRT).append(DEVICE_SCORE).append(XML_ELEM_CLOSE);
			buffer.append(VCryptCommonUtil.getXmlElement(MIN, ri.getMinDeviceScore()));
			buffer.append(VCryptCommonUtil.getXmlElement(MAX, ri.getMaxDeviceScore()));
			buffer.append(XML_ELEM_STRT_END).append(DEVICE_SCORE).append(XML_ELEM_CLOSE);
			
			buffer.append(XML_ELEM_STRT).append(CITY_SCORE).append(XML_ELEM_CLOSE);
			buffer.append(VCryptCommonUtil.getXmlElement(MIN, ri.getMinCityScore()));
			buffer.append(VCryptCommonUtil.getXmlElement(MAX, ri.getMaxCityScore()));
			buffer.append(XML_ELEM_STRT_END).append(CITY_SCORE).append(XML_ELEM_CLOSE);

			buffer.append(XML_ELEM_STRT).append(STATE_SCORE).append(XML_ELEM_CLOSE);
			buffer.append(VCryptCommonUtil.getXmlElement(MIN, ri.getMinStateScore()));
			buffer.append(VCryptCommonUtil.getXmlElement(MAX, ri.getMaxStateScore()));
			buffer.append(XML_ELEM_STRT_END).append(STATE_SCORE).append(XML_ELEM_CLOSE);

			buffer.append(XML_ELEM_STRT).append(COUNTRY_SCORE).append(XML_ELEM_CLOSE);
			buffer.append(VCryptCommonUtil.getXmlElement(MIN, ri.getMinCountryScore()));
			buffer.append(VCryptCommonUtil.getXmlElement(MAX, ri.getMaxCountryScore()));
			buffer.append(XML_ELEM_STRT_END).append(COUNTRY_SCORE).append(XML_ELEM_CLOSE);

			buffer.append(XML_ELEM_STRT).append(LOCATION_SCORE).append(XML_ELEM_CLOSE);
			buffer.append(VCryptCommonUtil.getXmlElement(MIN, ri.getMinLocationScore()));
			buffer.append(VCryptCommonUtil.getXmlElement(MAX, ri.getMaxLocationScore()));
			buffer.append(XML_ELEM_STRT_END).append(LOCATION_SCORE).append(XML_ELEM_CLOSE);
			
			buffer.append(XML_ELEM_STRT).append(PARAM_LIST).append(XML_ELEM_CLOSE);
			// Parameter combos are loaded per rule instance, with the id boxed as a Long.
			List list = trackerExportUtil.getRuleParamValueComboList(new Long(ri.getRuleInstanceId()));
			Iterator paramItr = list.iterator();
			while (paramItr.hasNext()) {
				RuleParamValueCombo rpvCombo = (RuleParamValueCombo) paramItr.next();
				buffer.append(XML_ELEM_STRT).append(PARAM).append(XML_ELEM_CLOSE);
				buffer.append(VCryptCommonUtil.getXmlElement(GLOBAL_ID, rpvCombo.getRuleParam().getGlobalId()));
				// A List element appears only when the parameter value resolves to a value list;
				// on import its presence sets the value type to TrackerExportUtil.LIST_TYPE and
				// the string value to the list name.
				VValueList valueList = TrackerExportUtil.getRuleParamValueList(rpvCombo.getRuleParamValue());
				if (valueList != null) {
					buffer.append(VCryptCommonUtil.getXmlElement(LIST, valueList.getListName()));
				}
				buffer.append(VCryptCommonUtil.getXmlElement(PARAM_GLOBAL_ID, rpvCombo.getRuleParamValue().getGlobalId()));
				// The boolean is boxed and written as text; import turns it back with
				// Boolean.valueOf, which yields true only for "true" in any letter case.
				buffer.append(VCryptCommonUtil.getXmlElement(BOOLEAN_VALUE, Boolean.valueOf(rpvCombo.getRuleParamValue().getBooleanValue())));
				buffer.append(VCryptCommonUtil.getXmlElement(INT_VALUE, rpvCombo.getRuleParamValue().getIntValue()));
				buffer.append(VCryptCommonUtil.getXmlElement(LONG_VALUE, new Long(rpvCombo.getRuleParamValue().getLongValue())));
				buffer.append(VCryptCommonUtil.getXmlElement(STRING_VALUE, rpvCombo.getRuleParamValue().getStringValue()));
				// Import rebuilds this value with DateUtil.getDateFromStringNoTime, so the written
				// text must be in a form that method accepts.
				buffer.append(VCryptCommonUtil.getXmlElement(DATE_VALUE, rpvCombo.getRuleParamValue().getDateValue()));
				buffer.append(VCryptCommonUtil.getXmlElement(STATUS, rpvCombo.getRuleParamValue().getValueStatus()));
				buffer.append(VCryptCommonUtil.getXmlElement(VALUE_TYPE, rpvCombo.getRuleParamValue().getValueType()));
				buffer.append(VCryptCommonUtil.getXmlElement(NOTES, rpvCombo.getRuleParamValue().getNotes()));
				// The condition map's global id is read only after this null check on the value's
				// condition map id.
				if (rpvCombo.getRuleParamValue().getRuleConditionMapId() != null) {
					buffer.append(VCryptCommonUtil.getXmlElement(RULE_CONDN_MAP_GLOBAL_ID, rpvCombo.getRuleConditionMap().getGlobalId()));
				}
				buffer.append(XML_ELEM_STRT_END).append(PARAM).append(XML_ELEM_CLOSE);
			}
			buffer.append(XML_ELEM_STRT_END).append(PARAM_LIST).append(XML_ELEM_CLOSE);
			buffer.append("</Rule>");
		}
		buffer.append("</RuleList>");
		// The OverrideList element is always written, so a model without overrides produces an
		// empty OverrideList element.
		buffer.append(XML_ELEM_STRT).append(OVERRIDE_LIST).append(XML_ELEM_CLOSE);
		List ruleScoreRowList = model.getRuleScoreRowList();
		// A null or empty row list skips the loop and leaves OverrideList with no children.
		if (ruleScoreRowList != null && !ruleScoreRowList.isEmpty()) {
			itr = ruleScoreRowList.iterator();

			while (itr.hasNext()) {
				RuleScoreRow ruleScoreRow = (RuleScoreRow) itr.next();
				buffer.append(XML_ELEM_STRT).append(OVERRIDE).append(XML_ELEM_CLOSE);
				buffer.append(VCryptCommonUtil.getXmlElement(GLOBAL_ID, ruleScoreRow.getRuleSetRow().getGlobalId()));
				buffer.append(VCryptCommonUtil.getXmlElement(ACTION_GROUP, TrackerExportUtil.getValueList(ruleScoreRow.getActionListId()).getListName()));
				buffer.append(VCryptCommonUtil.getXmlElement(ALERT_GROUP, TrackerExportUtil.getValueList(ruleScoreRow.getAlertListId()).getListName()));

				// The model to run is stored as an id and exported as that model's profile global
				// id, so the reference can be matched on import through setModelToRunGlobalId.
				Long modelToRun = ruleScoreRow.getModelToRun();
				if (modelToRun != null) {
					String modelGlobalId = trackerExportUtil.getModel(modelToRun).getProfile().getGlobalId();
					buffer.append(VCryptCommonUtil.getXmlElement(MODEL_GLOBAL_ID, modelGlobalId));
				}
				buffer.append(VCryptCommonUtil.getXmlElement(SCORE, ruleScoreRow.getScore()));
				buffer.append(VCryptCommonUtil.getXmlElement(ORDER, ruleScoreRow.getRuleSetRow().getOrderNumber()));
				buffer.append(VCryptCommonUtil.getXmlElement(RESULT_TYPE, ruleScoreRow.getRuleSetRow().getResultType()));
				// Each rule set column becomes a nested Rule element. The column's profile rule
				// map id must match a rule instance id from ruleInstanceList, otherwise the lookup
				// in ruleMap returns null before its fields are read.
				Iterator ruleSetItr = ruleScoreRow.getRuleSetColumnList().iterator();
				while (ruleSetItr.hasNext()) {
					buffer.append("<Rule>");
					VRuleSetColumn ruleSetColumn = (VRuleSetColumn) ruleSetItr.next();
					RuleInstance ri = (RuleInstance) ruleMap.get(String.valueOf(ruleSetColumn.getProfileRuleMapId()));
					buffer.append(VCryptCommonUtil.getXmlElement(GLOBAL_ID, ruleSetColumn.getGlobalId()));
					// RuleGlobalId here holds the rule instance's GlobalId, the same value written
					// as GlobalId for that rule in RuleList, not its RuleGlobalId.
					buffer.append(VCryptCommonUtil.getXmlElement(RULE_GLOBAL_ID, ri.getGlobalId()));
					buffer.append(VCryptCommonUtil.getXmlElement(NAME, ri.getRuleName()));
					buffer.append(VCryptCommonUtil.getXmlElement(NAME_RBKEY, ri.getRuleNameRBKey()));
					buffer.append(VCryptCommonUtil.getXmlElement(RULE_RESULT, ruleSetColumn.getRuleResult()));

					buffer.append("</Rule>");
				}
				buffer.append("</").append(OVERRIDE).append(XML_ELEM_CLOSE);
			}
		}
		buffer.append("</").append(OVERRIDE_LIST).append(XML_ELEM_CLOSE);

		// One Group element per linked list, holding the list's name.
		buffer.append("<GroupLinkList>");
		itr = profileRuleMapList.iterator();

		while (itr.hasNext()) {
			Object obj = itr.next();
			VProfileListMap listMap = (VProfileListMap) obj;
			buffer.append(VCryptCommonUtil.getXmlElement("Group", TrackerExportUtil.getValueList(listMap.getListId()).getListName()));
		}
		buffer.append("</GroupLinkList>");
		buffer.append("</Model>");
		return buffer.toString();
	}

	/**
	 * Returns null both when no Model root is found and when parsing or any value conversion
	 * throws, so callers must check for null. Each Override, Rule and Param element creates its
	 * import object as soon as it is met, even if its children are empty.
	 */
	static ModelImportData getModelList(byte[] bytes) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Imported data is untrusted; refuse DTDs and entity expansion.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setXIncludeAware(false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// The parser reads the raw bytes itself, so the document's own XML declaration decides
			// the character encoding.
			Document document = builder.parse(new InputSource(new ByteArrayInputStream(bytes)));

			Node root = null;
			NodeList rootList = document.getChildNodes();

			// The document's top-level children can include comments or processing instructions as
			// well as the document element, so the root is found by name.
			for (int i = 0; i < rootList.getLength(); i++) {
				Node node = rootList.item(i);
				if (node.getNodeName().equals(ROOT_NODE)) {
					root = node;
					break;
				}
			}
			if (root == null) {
				logger.error("Invalid Xml data=" + bytes);
				return null;
			}

			NodeList nodeList = root.getChildNodes();
			Node deleteCommand;
			// Only the root's own attributes are read; a missing attribute leaves nodeValue null.
			NamedNodeMap attributeMap = root.getAttributes();
			String nodeValue=null;
			if(null != (deleteCommand = attributeMap.getNamedItem(MODEL_COMMAND_ATTRIBUTE_NAME))) {
				nodeValue = deleteCommand.getNodeValue();
			} 
			// Calling equals on the constant handles a null nodeValue, so a missing or different
			// command means a plain import.
			boolean isDeleteAction = MODEL_DELETE_ATTRIBUTE_VALUE.equals(nodeValue);
			List ruleScoreList = new ArrayList();
			List ruleInstanceList = new ArrayList();
			List groupLinkList = new ArrayList();
			
			VProfile profile = new VProfile();
			// Whitespace between elements appears as text nodes, which have no first child and are
			// skipped by the check below.
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				String nodeName = node.getNodeName();
				Node valueNode = node.getFirstChild();
				// An empty element is skipped as well, so an empty Notes or Description leaves
				// that profile field unset rather than setting it to an empty value.
				if (valueNode == null) {
					continue; // Nothing to parse.
				}
				if (nodeName.equals(NAME)) {
					profile.setProfileName(valueNode.getNodeValue());
				} else if (nodeName.equals(NAME_RBKEY)) {
					profile.setProfileNameRBKey(valueNode.getNodeValue());
				} else if (nodeName.equals(GLOBAL_ID)) {
					profile.setGlobalId(valueNode.getNodeValue());
				} else if (nodeName.equals(TYPE)) {
					// Numeric profile fields go through Integer.parseInt; non-numeric text throws,
					// and the catch at the end turns that into a null result for the whole import.
					profile.setPolicyType(Integer.parseInt(valueNode.getNodeValue()));
				} else if (nodeName.equals(RUNTIME)) {
					profile.setProfileType(Integer.parseInt(valueNode.getNodeValue()));
				} else if (nodeName.equals(RUNMODE)) {
					profile.setRun_mode(Integer.parseInt(valueNode.getNodeValue()));
				} else if (nodeName.equals(WEIGHT)) {
					profile.setWeight(Integer.parseInt(valueNode.getNodeValue()));
				} else if (nodeName.equals(SCORING_ENGINE)) {
					profile.setScoringType(Integer.parseInt(valueNode.getNodeValue()));
				} else if (nodeName.equals(STATUS)) {
					profile.setProfileStatus(Integer.parseInt(valueNode.getNodeValue()));
				} else if (nodeName.equals(NOTES)) {
					profile.setNotes(valueNode.getNodeValue());
				} else if (nodeName.equals(DESCRIPTION)) {
					profile.setDescription(valueNode.getNodeValue());
				} else if (nodeName.equals(DESCRIPTION_RBKEY)) {
					profile.setDescriptionRBKey(valueNode.getNodeValue());
				} else if (nodeName.equals("OverrideList")) {
					NodeList overrideList = node.getChildNodes();
					for (int j = 0; j < overrideList.getLength(); j++) {
						Node overrideNode = overrideList.item(j);
						// Only Override children count; text nodes and other names are ignored by
						// this name check.
						if (overrideNode.getNodeName().equals(OVERRIDE)) {
							RuleScoreImportData rsiData = new RuleScoreImportData();
							ruleScoreList.add(rsiData);
							NodeList modelList = overrideNode.getChildNodes();
							for (int k = 0; k < modelList.getLength(); k++) {
								Node modelNode = modelList.item(k);
								// childNode is null for an empty element; ResultType, Score, Order
								// and GlobalId use it without a check, so those elements must have
								// content.
								Node childNode = modelNode.getFirstChild();										
								if (modelNode.getNodeName().equals(ACTION_GROUP)) {
									if(childNode != null) {
										rsiData.setActionGroup(childNode.getNodeValue());
									}
								} else if (modelNode.getNodeName().equals(ALERT_GROUP)) {
									if(childNode != null) {
										rsiData.setAlertGroup(childNode.getNodeValue());	
									}
								} else if (modelNode.getNodeName().equals(RESULT_TYPE)) {
									rsiData.setResultType(Integer.parseInt(childNode.getNodeValue()));
								} else if (modelNode.getNodeName().equals(SCORE)) {
									rsiData.setScore(Integer.parseInt(childNode.getNodeValue()));
								} else if (modelNode.getNodeName().equals(MODEL_GLOBAL_ID)) {
									if(childNode != null){
										rsiData.setModelToRunGlobalId(childNode.getNodeValue());
									}
								} else if (modelNode.getNodeName().equals(ORDER)) {
									rsiData.setOrder(Integer.parseInt(childNode.getNodeValue()));
								} else if (modelNode.getNodeName().equals(GLOBAL_ID)) {
									rsiData.setGlobalId(childNode.getNodeValue());
								} else if (modelNode.getNodeName().equals(RULE)) {
									NodeList ruleList = modelNode.getChildNodes();
									RuleColumnImportData rciData = new RuleColumnImportData();
									rsiData.addColumn(rciData);
									for (int l = 0; l < ruleList.getLength(); l++) {
										Node ruleListElement = ruleList.item(l);
										Node valueElm = ruleListElement.getFirstChild();
										if (ruleListElement.getNodeName().equals(GLOBAL_ID)) {
											if(valueElm != null) {
												rciData.setGlobalId(valueElm.getNodeValue());
											}
										} else if(ruleListElement.getNodeName().equals(RULE_GLOBAL_ID)) {
											if(valueElm != null){
												rciData.setRuleGlobalId(valueElm.getNodeValue());
											}
										} else if (ruleListElement.getNodeName().equals(NAME)) {
											// Name and Result are read without a null check, so an
											// empty one throws and the whole import returns null.
											rciData.setRuleName(valueElm.getNodeValue());
										} else if (ruleListElement.getNodeName().equals(RULE_RESULT)) {
											rciData.setRuleResult(Integer.parseInt(valueElm.getNodeValue()));
										}

									}
								}

							}
						}
					}
				} else if (nodeName.equals("RuleList")) {
					NodeList ruleList = node.getChildNodes();
					for (int j = 0; j < ruleList.getLength(); j++) {
						Node ruleListNode = ruleList.item(j);
						if (ruleListNode.getNodeName().equals(RULE)) {

							RuleInstance ri = new RuleInstance();
							// Rule fields go straight onto the RuleInstance, while group names and
							// parameter combos are kept on the wrapping import data.
							RuleInstanceImportData riData = new RuleInstanceImportData(ri);
							ruleInstanceList.add(riData);
							NodeList ruleNodeList = ruleListNode.getChildNodes();

							for (int k = 0; k < ruleNodeList.getLength(); k++) {
								Node ruleNode = ruleNodeList.item(k);
								String ruleNodeElement = ruleNode.getNodeName();
								// This reuses the outer loop's valueNode variable; the outer
								// iteration does not read it again after its branch.
								valueNode = ruleNode.getFirstChild();
								if (ruleNodeElement.equals(GLOBAL_ID)) {
									if(valueNode!=null){
										ri.setGlobalId(valueNode.getNodeValue());
									}
								} else if (ruleNodeElement.equals(RULE_GLOBAL_ID)) {
									if(valueNode!=null){
										ri.setRuleGlobalId(valueNode.getNodeValue());
									}
								} else if (ruleNode.getNodeName().equals(NAME)) {
									if(valueNode!=null){
										ri.setRuleName(valueNode.getNodeValue());
									}
								} else if (ruleNode.getNodeName().equals(NAME_RBKEY)) {
									if(valueNode!=null){
										ri.setRuleNameRBKey(valueNode.getNodeValue());
									}
								} else if (ruleNode.getNodeName().equals(NOTES)) {
									if(valueNode!=null){
										ri.setNotes(valueNode.getNodeValue());
									}
								} else if (ruleNodeElement.equals(SCORE)) {
									// Score, Status and Weight must have text; the other rule
									// fields are optional.
									ri.setScore(Integer.parseInt(valueNode.getNodeValue()));
								} else if (ruleNodeElement.equals(STATUS)) {
									ri.setStatus(Integer.parseInt(valueNode.getNodeValue()));
								} else if (ruleNode.getNodeName().equals(WEIGHT)) {
									ri.setWeight(Integer.parseInt(valueNode.getNodeValue()));
								} else if (ruleNodeElement.equals(ACTION_GROUP)) {
									if(valueNode!=null){
										riData.setActionGroup(valueNode.getNodeValue());
									}
								} else if (ruleNode.getNodeName().equals(ALERT_GROUP)) {
									if(valueNode!=null){
										riData.setAlertGroup(valueNode.getNodeValue());
									}
								} else if (ruleNode.getNodeName().equals(EXCLUDE_USER_GROUP)) {
									if(valueNode!=null){
										riData.setExcludeUserGroup(valueNode.getNodeValue());
									}
								} else if (ruleNode.getNodeName().equals(DEVICE_SCORE)) {
									// Min and Max inside each score range are read without a null
									// check, so both must have content.
									NodeList list = ruleNode.getChildNodes();
									for (int l = 0; l < list.getLength(); l++) {
										Node deviceNode = list.item(l);
										if (deviceNode.getNodeName().equals(MIN)) {
											ri.setMinDeviceScore(Integer.parseInt(deviceNode.getFirstChild().getNodeValue()));
										} else if (deviceNode.getNodeName().equals(MAX)) {
											ri.setMaxDeviceScore(Integer.parseInt(deviceNode.getFirstChild().getNodeValue()));
										}
									}
								} else if (ruleNode.getNodeName().equals(CITY_SCORE)) {
									NodeList list = ruleNode.getChildNodes();
									for (int l = 0; l < list.getLength(); l++) {
										Node deviceNode = list.item(l);
										if (deviceNode.getNodeName().equals(MIN)) {
											ri.setMinCityScore(Integer.parseInt(deviceNode.getFirstChild().getNodeValue()));
										} else if (deviceNode.getNodeName().equals(MAX)) {
											ri.setMaxCityScore(Integer.parseInt(deviceNode.getFirstChild().getNodeValue()));
										}
									}
								} else if (ruleNode.getNodeName().equals(STATE_SCORE)) {
									NodeList list = ruleNode.getChildNodes();
									for (int l = 0; l < list.getLength(); l++) {
										Node deviceNode = list.item(l);
										if (deviceNode.getNodeName().equals(MIN)) {
											ri.setMinStateScore(Integer.parseInt(deviceNode.getFirstChild().getNodeValue()));
										} else if (deviceNode.getNodeName().equals(MAX)) {
											ri.setMaxStateScore(Integer.parseInt(deviceNode.getFirstChild().getNodeValue()));
										}
									}
								} else if (ruleNode.getNodeName().equals(COUNTRY_SCORE)) {
									NodeList list = ruleNode.getChildNodes();
									for (int l = 0; l < list.getLength(); l++) {
										Node deviceNode = list.item(l);
										if (deviceNode.getNodeName().equals(MIN)) {
											ri.setMinCountryScore(Integer.parseInt(deviceNode.getFirstChild().getNodeValue()));
										} else if (deviceNode.getNodeName().equals(MAX)) {
											ri.setMaxCountryScore(Integer.parseInt(deviceNode.getFirstChild().getNodeValue()));
										}
									}
								} else if (ruleNode.getNodeName().equals(LOCATION_SCORE)) {
									NodeList list = ruleNode.getChildNodes();
									for (int l = 0; l < list.getLength(); l++) {
										Node deviceNode = list.item(l);
										if (deviceNode.getNodeName().equals(MIN)) {
											ri.setMinLocationScore(Integer.parseInt(deviceNode.getFirstChild().getNodeValue()));
										} else if (deviceNode.getNodeName().equals(MAX)) {
											ri.setMaxLocationScore(Integer.parseInt(deviceNode.getFirstChild().getNodeValue()));
										}
									}
								} else if (ruleNode.getNodeName().equals(PARAM_LIST)) {
									NodeList list = ruleNode.getChildNodes();
									for (int l = 0; l < list.getLength(); l++) {
										Node paramNode = list.item(l);
										if (paramNode.getNodeName().equals(PARAM)) {
											NodeList param = paramNode.getChildNodes();
											// Fresh param and value objects are attached before
											// the children are read, so the setters below always
											// have targets.
											RuleParamValueCombo rpv = new RuleParamValueCombo();
											riData.addRuleParamValueCombo(rpv);
											rpv.setRuleParam(new VRuleParam());
											rpv.setRuleParamValue(new VRuleParamValue());
											for (int m = 0; m < param.getLength(); m++) {
												Node cNode = param.item(m);
												Node paramElmValue = cNode.getFirstChild();
												if (cNode.getNodeName().equals(GLOBAL_ID)) {
													// GlobalId here belongs to the rule parameter, while
													// paramGlobalId belongs to the parameter value;
													// GlobalId must have content.
													rpv.getRuleParam().setGlobalId(paramElmValue.getNodeValue());
												} else if (cNode.getNodeName().equals(PARAM_GLOBAL_ID)) {
													if(paramElmValue != null)
														rpv.getRuleParamValue().setGlobalId(paramElmValue.getNodeValue());
												} else if (cNode.getNodeName().equals(LIST)) {
													// Children are applied in document order, so a later
													// valueType or strValue element overwrites the type
													// and string value set here.
													rpv.getRuleParamValue().setValueType(TrackerExportUtil.LIST_TYPE);
													rpv.getRuleParamValue().setStringValue(paramElmValue.getNodeValue());
												} else if (cNode.getNodeName().equals(BOOLEAN_VALUE)) {
													if(paramElmValue != null)
														rpv.getRuleParamValue().setBooleanValue(Boolean.valueOf(paramElmValue.getNodeValue()));
												} else if (cNode.getNodeName().equals(INT_VALUE)) {
													if(paramElmValue != null)
														rpv.getRuleParamValue().setIntValue(Integer.parseInt(paramElmValue.getNodeValue()));
												} else if (cNode.getNodeName().equals(LONG_VALUE)) {
													if(paramElmValue != null)
														rpv.getRuleParamValue().setLongValue(Long.parseLong(paramElmValue.getNodeValue()));
												} else if (cNode.getNodeName().equals(STRING_VALUE)) {
													if(paramElmValue != null)
														rpv.getRuleParamValue().setStringValue(paramElmValue.getNodeValue());
												} else if (cNode.getNodeName().equals(DATE_VALUE)) {
													if(paramElmValue != null)
														rpv.getRuleParamValue().setDateValue(DateUtil.getDateFromStringNoTime(paramElmValue.getNodeValue()));
												} else if (cNode.getNodeName().equals(STATUS)) {
													// Status and valueType are parsed without a null
													// check and must have content.
													rpv.getRuleParamValue().setValueStatus(Integer.parseInt(paramElmValue.getNodeValue()));
												} else if (cNode.getNodeName().equals(VALUE_TYPE)) {
													rpv.getRuleParamValue().setValueType(Integer.parseInt(paramElmValue.getNodeValue()));
												} else if (cNode.getNodeName().equals(NOTES)) {
													if(paramElmValue != null)
														rpv.getRuleParamValue().setNotes(paramElmValue.getNodeValue());
												} else if (cNode.getNodeName().equals(RULE_CONDN_MAP_GLOBAL_ID)) {
													if(paramElmValue != null) {
														// The condition map is rebuilt from its global id
														// alone.
														VRuleConditionMap ruleCondMap = new VRuleConditionMap();
														ruleCondMap.setGlobalId(paramElmValue.getNodeValue());
														rpv.setRuleConditionMap(ruleCondMap);
													}
												}
												
												
											}
										}
									}
								}

							}
						}
					}
				} else if (nodeName.equals("GroupLinkList")) {
					// Each Group must have text; an empty one throws and the import returns null.
					NodeList groupLink = node.getChildNodes();
					for (int j = 0; j < groupLink.getLength(); j++) {
						Node group = groupLink.item(j);
						if (group.getNodeName().equals("Group")) {
							groupLinkList.add(group.getFirstChild().getNodeValue());
						}
					}
				} else {
					// Unknown root-level elements are logged and ignored, so extra elements do not
					// stop an import.
					logger.info("Unhandled Node =" + nodeName);
				}

			}
			// The delete flag travels with the parsed data, and the caller decides whether to
			// import or delete.
			return new ModelImportData(profile, ruleInstanceList, ruleScoreList, groupLinkList, isDeleteAction);
		} catch (Exception ex) {
			logger.error("Exception while parsing xml data=" + bytes, ex);
		}

		return null;
	}

}
