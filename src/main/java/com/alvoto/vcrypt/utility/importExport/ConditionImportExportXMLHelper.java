/*
 * Converts rule conditions between Condition objects and an XML format. Import resets three
 * instance fields and runs a SAX parse whose inner handler writes into those same fields, so one
 * helper instance can handle only one parse at a time. The handler collects element text into a
 * buffer and, when each element ends, stores it on either the condition or the current parameter.
 * Which one it picks depends on whether a Params element has already started. Export builds a DOM
 * tree from a Condition and its parameters, prints it with indentation, and renames the
 * java_condition element in the resulting text to the java:condition name that the handler
 * matches.
 */
package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.dom.Document;
import com.alvoto.common.dom.DocumentFactory;
import com.alvoto.common.dom.Element;
import com.alvoto.common.dom.OutputFormat;
import com.alvoto.common.dom.XMLWriter;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VRuleCondition;
import com.alvoto.vcrypt.bean.VRuleParam;
import com.alvoto.vcrypt.tracker.rules.data.Condition;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;

public class ConditionImportExportXMLHelper {

	private static final Logger logger = Logger
			.getLogger(ConditionImportExportXMLHelper.class);

	/**
	 * Filled by the handler during a parse and replaced at the start of each unmarshal call.
	 */
	private VRuleCondition condition = new VRuleCondition();

	/**
	 * Receives one VRuleParam per Param element, in document order, as soon as each Param element
	 * starts.
	 */
	private List conditionParams = new ArrayList();

	/**
	 * Becomes true only when the Condition element carries a command attribute equal to "delete",
	 * compared without regard to case.
	 */
	private boolean toBeDeleted = false;

	public Condition unmarshalConditionXML(InputStream stream)
			throws Exception {
		try {
			if (logger.isDebugEnabled()) {
				logger
						.debug("unmarshalConditionXML(stream) : Now unmarshalling Condition XML");
			}

			// These resets are required because the handler writes into the shared fields. Without
			// them, the parameters and delete flag from an earlier stream would carry over into
			// the next result.
			condition = new VRuleCondition();
			conditionParams = new ArrayList();
			toBeDeleted = false;

			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Do not resolve external entities from imported XML
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			SAXParser parser = spf.newSAXParser();
			ConditionHandler handler = new ConditionHandler();

			XMLReader reader = parser.getXMLReader();

			// The handler is also registered as the reader's lexical handler, which
			// DefaultHandler2 allows because it implements that interface.
			reader.setProperty("http://xml.org/sax/properties/lexical-handler",
					handler);

			parser.parse(stream, handler);

		} catch (IOException ex) {
			logger.error("IOException in unmarshalConditionXML(Stream) : ", ex);
			throw ex;
		} catch (ParserConfigurationException ex) {
			logger.error("Error in configuring parser : ", ex);
			throw ex;

		} catch (SAXException ex) {
			logger.error("Exception while unmarshalling Condition XML : ", ex);
			throw ex;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Parsed Params are : " + conditionParams);
			logger.debug("Parsed Condition : " + condition);
		}

		return new Condition(condition, conditionParams, toBeDeleted);
	}

	/**
	 * Returns null instead of throwing when anything fails, because the catch at the end logs and
	 * swallows every exception. That includes the null-condition check just below.
	 */
	public String marshalConditionXML(Condition condition)
			throws AlvotoException {
		String outputXML = null;
		try {

			if (condition == null) {
				throw new AlvotoException("condition is null.");
			}

			VRuleCondition ruleCondition = condition.getVRuleCondition();
			List params = condition.getVRuleParams();

			Document doc = DocumentFactory.getInstance().createDocument();
			// Every child element is written even when its value is null, which leaves it empty.
			// The element names match those the handler recognises on import.
			Element conditionElement = doc.addElement("Condition");
			conditionElement.addAttribute("global_id", ruleCondition
					.getGlobalId());
			if (condition.isToBeDeleted()) {
				// The handler reads this attribute back into the toBeDeleted flag.
				conditionElement.addAttribute("command", "delete");
			}
			Element elem = conditionElement.addElement("Name");
			elem.setText(ruleCondition.getConditionName());
			elem = conditionElement.addElement("NameRBKey");
			if (ruleCondition.getConditionNameRBKey() != null)
				elem.setText(ruleCondition.getConditionNameRBKey());
			elem = conditionElement.addElement("Description");
			if (ruleCondition.getDescription() != null)
				elem.setText(ruleCondition.getDescription());
			elem = conditionElement.addElement("DescriptionRBKey");
			if (ruleCondition.getDescriptionRBKey() != null)
				elem.setText(ruleCondition.getDescriptionRBKey());
			
			elem = conditionElement.addElement("version");
			if (ruleCondition.getMinCompatibleVersion() != null)
				elem.setText(ruleCondition.getMinCompatibleVersion());
			
			elem = conditionElement.addElement("ConditionType");
			// The type is written as the enum element's string value. On import the handler first
			// tries this text as an integer and then as an element name.
			UserDefEnumElement enumElement = UserDefEnum.getElement(
					"rule.type.enum", ruleCondition.getConditionType());

			if (enumElement != null) {
				String enumId = enumElement.getStrValue();
				if (!StringUtil.isEmpty(enumId))
					elem.setText(enumId);
			}

			elem = conditionElement.addElement("RuleCondition");
			// The underscore name keeps the element name free of a prefix while the tree is built.
			// The text replacement after writing turns it into java:condition.
			Element javaCond = elem.addElement("java_condition");
			if (ruleCondition.getConditionData() != null)
				javaCond.setText(ruleCondition.getConditionData());

			Element typeListElement = conditionElement.addElement("TypeList");
			// The handler matches Type elements but stores nothing from them, so this list has no
			// effect on import.
			List typeList = getTypesForParam();
			Iterator it = typeList.iterator();
			while (it.hasNext()) {
				String type = (String) it.next();
				elem = typeListElement.addElement("Type");
				elem.setText(type);
			}

			Element paramsElement = conditionElement.addElement("Params");
			Iterator it1 = params.iterator();
			while (it1.hasNext()) {
				Object object = (Object) it1.next();
				// Each entry of the parameter list must be a VRuleParam, or this cast throws and
				// the method returns null.
				VRuleParam param = (VRuleParam) object;
				Element paramElement = paramsElement.addElement("Param");
				paramElement.addAttribute("global_id", param.getGlobalId());
				elem = paramElement.addElement("Name");
				if (param.getParamName() != null)
					elem.setText(param.getParamName());
				elem = paramElement.addElement("NameRBKey");
				if (param.getParamNameRBKey() != null)
					elem.setText(param.getParamNameRBKey());
				elem = paramElement.addElement("Description");
				if (param.getDescription() != null)
					elem.setText(param.getDescription());
				elem = paramElement.addElement("DescriptionRBKey");
				if (param.getDescriptionRBKey() != null)
					elem.setText(param.getDescriptionRBKey());

				elem = paramElement.addElement("Label");
				if (param.getPromptLabel() != null)
					elem.setText(param.getPromptLabel());
				elem = paramElement.addElement("LabelRBKey");
				if (param.getPromptLabelRBKey() != null)
					elem.setText(param.getPromptLabelRBKey());
				elem = paramElement.addElement("Default");
				if (param.getDefaultValue() != null)
					elem.setText(param.getDefaultValue());
				elem = paramElement.addElement("JavaClass");
				if (param.getJavaClass() != null)
					elem.setText(param.getJavaClass());
				elem = paramElement.addElement("ValueType");
				// A value type of 0 is treated as unset and leaves the element empty. On import,
				// the handler splits non-empty text at its last dot into an enum id and an element
				// id.
				if (param.getValueType() != 0) {
					int elementId = param.getValueType();
					UserDefEnumElement element = UserDefEnum.getElement(
							"value.type.enum", elementId);

					if (element != null) {

						String elementIdStr = element.getElementId();
						elem.addText(elementIdStr);
					}
				}
				elem = paramElement.addElement("ValueSubType");
				if (param.getValueSubType() != null)
					elem.setText(param.getValueSubType());
				elem = paramElement.addElement("Validations");
				if (param.getValidations() != null)
					elem.setText(param.getValidations());
				elem = paramElement.addElement("Notes");
				if (param.getNotes() != null)
					elem.setText(param.getNotes());
				elem = paramElement.addElement("ParamOrder");
				// The order number is always written. The handler parses it back and substitutes 0
				// for text that is not a number.
				int order = param.getOrderNumber();
				elem.setText(order + "");

			}
			OutputFormat format = OutputFormat.createPrettyPrint();

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			XMLWriter writer = new XMLWriter(stream, format);

			writer.write(doc);
			// The replacement applies to the whole output, so any literal occurrence of
			// java_condition inside a text value is renamed as well.
			outputXML = stream.toString("UTF-8").replaceAll("java_condition",
					"java:condition");

		} catch (Exception ex) {
			logger.error(ex);
		}

		return outputXML;
	}

	/**
	 * Returns a new list holding the same four type names on every call.
	 */
	private List getTypesForParam() {
		List returnList = new ArrayList();
		returnList.add("user");
		returnList.add("device");
		returnList.add("location");
		returnList.add("session");
		return returnList;
	}

	/**
	 * SAX callbacks for one condition document. startElement opens a text buffer for recognised
	 * leaf elements and tracks the section being parsed. endElement copies the buffered text into
	 * the outer helper's condition or into the parameter most recently started.
	 */
	private class ConditionHandler extends DefaultHandler2 {

		/**
		 * Stays null until the first recognised element starts. Text from elements that do not
		 * open a buffer is appended to whatever buffer is still current.
		 */
		private StringBuffer characters = null;

		private VRuleParam param = null;

		/**
		 * Starts at 0, becomes CONDITION at the Condition element and PARAMS at the Params
		 * element, and is never set back. Every Name or Description element after the Params
		 * element therefore goes to a parameter.
		 */
		private int nearestAncestor = 0;

		private static final int CONDITION = 1;

		private static final int PARAMS = 2;

		public void characters(char[] ch, int start, int length)
				throws SAXException {

			// Each chunk is trimmed separately. SAX may split one value into several chunks, so a
			// value "a b" delivered as "a " and "b" is stored as "ab".
			String partialNodeValue = new String(ch, start, length);
			partialNodeValue = partialNodeValue.trim();
			if (characters != null) {
				characters.append(partialNodeValue);
			}

		}

		public void endElement(String uri, String localName, String qName)
				throws SAXException {

			if ("Name".equalsIgnoreCase(qName)) {

				// When no Condition element has been seen, the ancestor is 0 and the text is
				// dropped.
				switch (nearestAncestor) {
				case CONDITION:
					condition.setConditionName(characters.toString());
					break;

				case PARAMS:
					param.setParamName(characters.toString());
					break;
				}
			} else if ("NameRBKey".equalsIgnoreCase(qName)) {
				switch (nearestAncestor) {
				case CONDITION:
					condition.setConditionNameRBKey(characters.toString());
					break;

				case PARAMS:
					param.setParamNameRBKey(characters.toString());
					break;

				}
			} else if ("Description".equalsIgnoreCase(qName)) {
				switch (nearestAncestor) {
				case CONDITION:
					condition.setDescription(characters.toString());
					break;

				case PARAMS:
					param.setDescription(characters.toString());
					break;
				}
			} else if ("DescriptionRBKey".equalsIgnoreCase(qName)) {
				switch (nearestAncestor) {
				case CONDITION:
					condition.setDescriptionRBKey(characters.toString());
					break;

				case PARAMS:
					param.setDescriptionRBKey(characters.toString());
					break;
				}
			}

			else if ("Label".equalsIgnoreCase(qName)) {

				// Label, Default, JavaClass and the fields below them exist only on parameters, so
				// they always go to the current param.
				param.setPromptLabel(characters.toString());
			} else if ("LabelRBKey".equalsIgnoreCase(qName)) {
				param.setPromptLabelRBKey(characters.toString());
			} else if ("Default".equalsIgnoreCase(qName)) {

				param.setDefaultValue(characters.toString());
			} else if ("JavaClass".equalsIgnoreCase(qName)) {

				param.setJavaClass(characters.toString());
			} else if ("ValueType".equalsIgnoreCase(qName)) {

				String valueTypeEnum = characters.toString();
				if (valueTypeEnum != null
						&& (!valueTypeEnum.trim().equalsIgnoreCase(""))) {
					// The text is split at the last dot. For example, "x.y.z" gives the enum id
					// "x.y" and the element id "z", which are then resolved to an integer value.
					// Blank text leaves the value type unchanged.
					String enumId = valueTypeEnum.substring(0, valueTypeEnum
							.lastIndexOf('.'));
					String elementId = valueTypeEnum
							.substring(valueTypeEnum.lastIndexOf('.') + 1);
					int elementValue = UserDefEnum.getElementValue(enumId,
							elementId);
					if (logger.isDebugEnabled()) {
						logger.debug("Enum Id is "
								+ enumId + " Element id is " + elementId
								+ " Value is " + elementValue);
					}

					param.setValueType(elementValue);

				}
			} else if ("ValueSubType".equalsIgnoreCase(qName)) {
				param.setValueSubType(characters.toString());
			} else if ("Validations".equalsIgnoreCase(qName)) {
				param.setValidations(characters.toString());
			} else if ("Notes".equalsIgnoreCase(qName)) {
				param.setNotes(characters.toString());
			} else if ("Params".equalsIgnoreCase(qName)) {

			} else if ("java:condition".equalsIgnoreCase(qName)) {
				condition.setConditionData(characters.toString());
			} else if ("version".equalsIgnoreCase(qName)) {
				condition.setMinCompatibleVersion(characters.toString());
			} else if ("OAAM_Server".equalsIgnoreCase(qName)) {

			} else if ("Type".equalsIgnoreCase(qName)) {

			} else if ("ParamOrder".equalsIgnoreCase(qName)) {
				// Text that is not a number leaves the order at 0, and the warning logs the
				// element name rather than the text.
				int order = 0;
				try {
					order = Integer.parseInt(characters.toString());
				} catch (NumberFormatException nex) {
					logger
							.warn("Invalid order number found in condition XML : "
									+ qName);
				}
				param.setOrderNumber(order);

			} else if ("ConditionType".equalsIgnoreCase(qName)) {
				// Resolution order: the text is first tried as an integer, which must exist in
				// rule.type.enum or becomes -1. Text that is not an integer is looked up as an
				// element name. Blank text or a result of -1 falls back to the value of "user".
				// For example, "42" with no such enum element ends up as the user type.
				int conditionType = -1;

				try {
					conditionType = Integer.parseInt(characters.toString());
					UserDefEnumElement elem = UserDefEnum.getElement(
							"rule.type.enum", conditionType);
					if (elem == null) {
						conditionType = -1;
					}
				} catch (NumberFormatException ex) {
					if ((characters != null)
							&& (!StringUtil.isEmpty(characters.toString()))) {
						conditionType = UserDefEnum.getElementValue(
								"rule.type.enum", characters
										.toString());
					}
				}

				if (conditionType == -1) {
					logger
							.warn("Invalid Condition Type found in condition XML : "
									+ characters.toString());
					logger.info("Setting the condition type to user");
					conditionType = UserDefEnum.getElementValue(
							"rule.type.enum",
							"user");
				}
				condition.setConditionType(conditionType);
			}
		}

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {

			// The delete flag is only ever set to true here and is cleared solely by the reset in
			// unmarshalConditionXML.
			if ("Condition".equalsIgnoreCase(qName)) {
				nearestAncestor = CONDITION;
				String globalId = attributes.getValue("global_id");
				String toBeDel = attributes.getValue("command");

				if (!StringUtil.isEmpty(toBeDel)) {
					if (toBeDel.equalsIgnoreCase("delete")) {
						ConditionImportExportXMLHelper.this.toBeDeleted = true;
					}
				}

				condition.setGlobalId(globalId);
				if (logger.isDebugEnabled()) {
					logger.debug("Condition global id is :" + condition.getGlobalId()); 
				}
			}

			else if ("Params".equalsIgnoreCase(qName))

			{
				nearestAncestor = PARAMS;
			}

			else if ("Param".equalsIgnoreCase(qName)) {
				// The param is added to the list at once, so the field elements that follow update
				// the object already in the list.
				param = new VRuleParam();
				String globalId = attributes.getValue("global_id");
				param.setGlobalId(globalId);
				conditionParams.add(param);

			} else if ("class".equalsIgnoreCase(qName)
					|| "Name".equalsIgnoreCase(qName)
					|| "Description".equalsIgnoreCase(qName)
					|| "Label".equalsIgnoreCase(qName)
					|| "java:condition".equalsIgnoreCase(qName)
					|| "ConditionType".equalsIgnoreCase(qName)
					|| "Identifier".equalsIgnoreCase(qName)
					|| "JavaClass".equalsIgnoreCase(qName)
					|| "Default".equalsIgnoreCase(qName)
					|| "ValueType".equalsIgnoreCase(qName)
					|| "ValueSubType".equalsIgnoreCase(qName)
					|| "Validations".equalsIgnoreCase(qName)
					|| "Notes".equalsIgnoreCase(qName)
					|| "version".equalsIgnoreCase(qName)
					|| "NameRBKey".equalsIgnoreCase(qName)
					|| "DescriptionRBKey".equalsIgnoreCase(qName)
					|| "version".equalsIgnoreCase(qName)
					|| "Type".equalsIgnoreCase(qName)
					|| "LabelRBKey".equalsIgnoreCase(qName)
					|| "ParamOrder".equalsIgnoreCase(qName)
					|| "OAAM_Server".equalsIgnoreCase(qName)) {
				// Each listed element starts with an empty buffer. Condition, Params, Param,
				// RuleCondition and TypeList are not listed, so their whitespace text is trimmed
				// away into the previous buffer. class and Identifier get a buffer but have no
				// branch in endElement.
				characters = new StringBuffer();
			}
		}

	}
}
