/*
 * Loads condition and parameter metadata from an XML file into a lazily created shared instance,
 * hands out copies of those conditions, and converts rules to and from a rule XML format.
 * generateXml builds a DOM document with the rule's fields, one param element per condition param,
 * and a rule element holding parameter declarations, each condition preceded by two comments
 * carrying its ids, and a fixed consequence. parseRuleXml reads that format back with a SAX
 * handler that also receives comments, so it can recover each condition's global and instance ids.
 * It starts each condition from a metadata copy, then at end of document copies the written param
 * details onto that condition's params. The parsed rule is kept in an instance field shared by all
 * calls, which is why parsing is synchronized on the instance.
 */
package com.alvoto.vcrypt.tracker.rules;

import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.FileUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VParameter;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.common.util.XMLParserFactory;
import com.alvoto.vcrypt.tracker.rules.data.RtaCondition;
import com.alvoto.vcrypt.tracker.rules.data.RtaRule;
import com.alvoto.vcrypt.tracker.rules.data.RtaRuleParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Helper class for rule authoring XML.
 */
public class RuleAuthoringXMLHelper {
    private static Logger logger = Logger.getLogger(RuleAuthoringXMLHelper.class);

    /**
     * Lazily created by getInstance; stays null until the first call succeeds, and a constructor
     * failure leaves it null so a later call retries.
     */
    private static RuleAuthoringXMLHelper ruleAuthoringHelper = null;

    /**
     * Guards creation of the shared instance so that concurrent first calls build only one helper.
     */
    private static Object lock = new Object();

    /**
     * Metadata parameters keyed by their identifier attribute, filled once while the metadata file
     * is parsed and read later when rule nodes are built and when conditions name a parameter.
     */
    private Map parametersMap = new HashMap();

    /**
     * Metadata conditions keyed by global_id, filled once at construction; callers only ever
     * receive clones of these entries.
     */
    private Map conditionsMap = new HashMap();

    /**
     * Result slot written by RulesXmlParserCallback when it meets the root element and returned by
     * parseRuleXml, so it holds the most recently parsed rule.
     */
    private RtaRule rule = null;

    /**
     * Fixed text written as the consequence of every generated rule, after all of its conditions.
     */
    private static final String CONSEQUENCE_CONDITION = "RuleProcessor.processRule(ruleInstance, result, trackerSession);";

    /**
     * Double-checked creation: the unlocked test skips the lock once the instance exists, and the
     * SAX and parser-configuration failures of the constructor are wrapped in AlvotoException,
     * while IOException passes through unchanged.
     */
    public static RuleAuthoringXMLHelper getInstance() throws AlvotoException, IOException {
        if (ruleAuthoringHelper == null) {
            synchronized (lock) {
                // Checked again under the lock because another thread may have created the
                // instance between the first test and acquiring the lock.
                if (ruleAuthoringHelper == null) {
                    try {
                        ruleAuthoringHelper = new RuleAuthoringXMLHelper();
                    } catch (SAXException e) {
                        throw new AlvotoException(null, null, e);
                    } catch (ParserConfigurationException e) {
                        throw new AlvotoException(null, null, e);
                    }
                }
            }
        }
        return ruleAuthoringHelper;
    }

    /**
     * Parses the metadata file through MetadataParserCallback, which fills parametersMap and
     * conditionsMap as a side effect; the file name comes from the rules.metadata.file setting and
     * falls back to rules-meta-data.xml.
     */
    private RuleAuthoringXMLHelper() throws SAXException, IOException, ParserConfigurationException {
        //get the sax parser instance
        SAXParser parser = XMLParserFactory.createSAXParserInstance();

        String rulesMetaDataFile = AlvotoConfig.get("rules.metadata.file", "rules-meta-data.xml");
        InputStream in = FileUtil.getInputStream(rulesMetaDataFile);

        // A missing file is only logged, so the helper is still created with empty maps and
        // getConditions then returns an empty array.
        if (in != null) {
            parser.parse(in, new MetadataParserCallback());
        } else {
            logger.error("Metadata xml file " + rulesMetaDataFile + " not found");
        }
    }

    /**
     * Looks up the metadata condition by global id and returns its clone rather than the stored
     * object, so the template in conditionsMap is not the object handed out.
     */
    public RtaCondition getCondition(String globalId) {
        RtaCondition conditionObject = (RtaCondition) conditionsMap.get(globalId);
        return (RtaCondition) conditionObject.clone();
    }

    /**
     * Clones every metadata condition into a new array; the order follows HashMap iteration, not
     * the order of the metadata file.
     */
    public RtaCondition[] getConditions() {
        Collection conditionCollection = conditionsMap.values();
        Iterator iterator = conditionCollection.iterator();

        List dupConditionsList = new ArrayList();
        while (iterator.hasNext()) {
            RtaCondition conditionObject = (RtaCondition) iterator.next();
            dupConditionsList.add(conditionObject.clone());
        }

        if (logger.isDebugEnabled()) {
            logger.debug("collection is " + conditionCollection);
        }
        return (RtaCondition[]) dupConditionsList.toArray(new RtaCondition[0]);
    }

    /**
     * Validates the rule, builds a DOM tree under an AlvotoRule root, and serializes it to the
     * stream; a condition array that is null or empty yields a document with no param or rule
     * elements. Parser and transformer failures are wrapped in AlvotoException.
     */
    public void generateXml(OutputStream out, RtaRule rule, RtaCondition conditions[]) throws AlvotoException {
        if (out == null) {
            throw new AlvotoException("output stream null");
        }

        if (rule == null) {
            throw new AlvotoException("rule passed is null");
        }

        try {
            // Step 1: get the DOM document builder
            DocumentBuilder builder = XMLParserFactory.createDOMParserInstance();

            Document doc = builder.newDocument();
            //creating the root node
            Element rootElement = doc.createElement("AlvotoRule");
            doc.appendChild(rootElement);

            String globalId = rule.getGlobalId();
            // Global id and name must be non-blank; blank means empty after trim, so a value of
            // only spaces is rejected as well.
            if (globalId == null || globalId.trim().equals("")) {
                throw new AlvotoException("Global id cannot be null or empty string");
            }
            rootElement.setAttribute("global_id", globalId);

            String name = rule.getRuleName();
            if (name == null || name.trim().equals("")) {
                throw new AlvotoException("name cannot be null or empty string");
            }
            attachChildNode(doc, rootElement, "name", name);

            String description = rule.getDescription();
            if (description != null) {
                attachChildNode(doc, rootElement, "description", description);
            }

            int ruleType = rule.getRuleType();
            // The numeric rule type is turned into its element id in the rule.type.enum
            // user-defined enum, and that id is what is written to the type element.
            String elementId = UserDefEnum.getElement("rule.type.enum", ruleType).getElementId();

            attachChildNode(doc, rootElement, "type", elementId);

            String notes = rule.getNotes();
            if (notes != null) {
                attachChildNode(doc, rootElement, "notes", notes);
            }

            // Conditions are optional; without them the document carries only the rule's own
            // fields.
            if (conditions != null && conditions.length != 0) {
                addConditions(doc, rootElement, conditions, name);
            }

            // Serialization happens only after the whole tree is built, so any validation
            // exception above leaves the stream untouched.
            writeDocument(out, doc);

        } catch (ParserConfigurationException e) {
            throw new AlvotoException(null, null, e);
        } catch (TransformerConfigurationException e) {
            throw new AlvotoException(null, null, e);
        } catch (TransformerException e) {
            throw new AlvotoException(null, null, e);
        }
    }

    /**
     * @param doc
     * @param rootElement
     * @param conditions
     * @param ruleName
     * @throws AlvotoException
     */
    private void addConditions(Document doc, Node rootElement, RtaCondition conditions[], String ruleName)
        throws AlvotoException {
        // Collection must run first: getParamsAndParameters assigns missing instance ids and param
        // ids, and both getRuleNode's comments and its placeholder replacement depend on those
        // values.
        Set parametersSet = new HashSet();
        List paramList = new ArrayList();
        getParamsAndParameters(conditions, parametersSet, paramList);

        //creating the rule note
        Element ruleNode = getRuleNode(doc, ruleName, conditions, parametersSet);

        // Params are appended to the root before the rule node is attached, so in the output every
        // param element precedes the rule element, which also puts the rule's own name before any
        // param name the parser reads.
        addParams(doc, rootElement, paramList);

        rootElement.appendChild(ruleNode);

        //creating the consequence node
        attachChildNode(doc, ruleNode, "java:consequence", CONSEQUENCE_CONDITION);
    }

    /**
     * @param doc
     * @param ruleName
     * @param conditions
     * @param parametersSet
     * @return
     */
    private Element getRuleNode(Document doc, String ruleName, RtaCondition conditions[], Set parametersSet)
        throws AlvotoException {
        // The rule element takes the rule name as its name attribute, with no-loop and salience
        // always fixed at true and 100.
        Element ruleNode = doc.createElement("rule");
        ruleNode.setAttribute("name", ruleName);
        ruleNode.setAttribute("no-loop", "true");
        ruleNode.setAttribute("salience", "100");

        // The trackerSession metadata parameter is always declared; because the collection is a
        // HashSet, a condition that already lists it does not produce a second entry as far as
        // VParameter equality allows.
        parametersSet.add(parametersMap.get("trackerSession"));
        // Parameter declarations come out in HashSet iteration order, which need not match the
        // order the conditions listed them.
        Iterator iter = parametersSet.iterator();

        //adds all the parameters to the rule node
        while (iter.hasNext()) {
            VParameter parameter = (VParameter) iter.next();
            Element parameterTag = doc.createElement("parameter");
            ruleNode.appendChild(parameterTag);
            String identifierValue = parameter.getIdentifier();
            if (identifierValue == null) {
                throw new AlvotoException("null identifier value found for parameter");
            }
            parameterTag.setAttribute("identifier", identifierValue);

            String className = parameter.getClassName();

            attachChildNode(doc, parameterTag, "class", className);
        }

        for (int i = 0; i < conditions.length; i++) {
            RtaCondition condition = conditions[i];
            String conditionString = condition.getJavaCondition();
            // Placeholders are replaced using the params as updated by getParamsAndParameters, so
            // their metaConditionId is already set for params that came straight from metadata.
            String finalConditionString = getFinalConditionString(condition.getGlobalId(), conditionString, condition
                .getParamsList());

            String globalIdString = condition.getGlobalId();
            // The two comments placed before each java:condition are what parseRuleXml later
            // splits to find the condition's global id and instance id, so their text and order
            // must stay global_id first, then instance_id.
            addComment(doc, ruleNode, "global_id=" + globalIdString);

            String instanceId = condition.getInstanceId();
            addComment(doc, ruleNode, "instance_id=" + instanceId);

            attachChildNode(doc, ruleNode, "java:condition", finalConditionString);
        }

        return ruleNode;
    }

    /**
     * returns the conditions with all the parameters of the format
     * ${globalId_of_param} replaced by the variable name.
     *
     * @param conditionGlobalId
     * @param conditionString
     * @param paramsList
     * @return
     */
    private String getFinalConditionString(String conditionGlobalId, String conditionString, List paramsList) {
        // Replaces each ${id} placeholder with the param's name, one param at a time; for example,
        // with a param whose meta id is is_in_list and name isInList, the text
        // ${is_in_list}.booleanValue() becomes isInList.booleanValue().
        Iterator iterator = paramsList.iterator();

        //replace all occurrences of the parameter field in the
        // condition string with the field name
        while (iterator.hasNext()) {
            RtaRuleParam param = (RtaRuleParam) iterator.next();
            // A non-empty metaConditionId wins because, once a param has been given a generated
            // global id, the placeholder in the condition text still uses the original metadata id
            // now held in metaConditionId.
            String paramMetaId = StringUtil.isEmpty(param.getMetaConditionId()) ? param.getGlobalId() : param.getMetaConditionId();

            String paramName = param.getParamName();

            conditionString = conditionString.replaceAll("\\$\\{" + paramMetaId + "\\}", paramName);
        }

        return conditionString;
    }

    /**
     * @param doc
     * @param parentNode
     * @param globalIdString
     */
    private void addComment(Document doc, Element parentNode, String globalIdString) {
        Comment globalIdComment = doc.createComment(globalIdString);
        parentNode.appendChild(globalIdComment);
    }

    /**
     * Writes one param element per collected param, in collection order; the name must be present,
     * while any other null text field becomes an empty element through attachChildNode.
     */
    private void addParams(Document doc, Node rootNode, List paramList) throws AlvotoException {
        Iterator iter = paramList.iterator();

        while (iter.hasNext()) {
            RtaRuleParam param = (RtaRuleParam) iter.next();
            Element paramNode = doc.createElement("param");
            rootNode.appendChild(paramNode);

            //add global id as attribute
            paramNode.setAttribute("global_id", param.getGlobalId());
            // These three attributes tie the param to its condition instance and to its metadata
            // id, and RulesXmlParserCallback relies on them to match params back to conditions.
            paramNode.setAttribute("condition_instance_id", param.getConditionInstanceId());
            paramNode.setAttribute("param_meta_global_id", param.getMetaConditionId());

            String paramName = param.getParamName();

            if (paramName == null) {
                throw new AlvotoException("param name is null");
            }

            attachChildNode(doc, paramNode, "name", paramName);

            String labelText = param.getPromptLabel();

            attachChildNode(doc, paramNode, "label", labelText);

            int orderValue = param.getOrderNumber();
            attachChildNode(doc, paramNode, "order", orderValue + "");

            String javaClass = param.getJavaClass();
            attachChildNode(doc, paramNode, "javaclass", javaClass);

            int valueType = param.getValueType();
            // The value type is written as its element id in the value.type.enum user-defined enum
            // rather than as the stored number.
            String elementId = UserDefEnum.getElement("value.type.enum", valueType).getElementId();
            attachChildNode(doc, paramNode, "valuetype", elementId);

            String subType = param.getValueSubType();
            attachChildNode(doc, paramNode, "valuesubtype", subType);

            String defaultValue = param.getDefaultValue();
            attachChildNode(doc, paramNode, "default", defaultValue);

            String validationsValue = param.getValidations();
            attachChildNode(doc, paramNode, "validations", validationsValue);

            String notes = param.getNotes();
            attachChildNode(doc, paramNode, "notes", notes);
        }
    }

    /**
     * @param conditions
     * @param parametersSet
     * @param paramList
     * @throws AlvotoException
     */
    private void getParamsAndParameters(RtaCondition conditions[], Set parametersSet, List paramList)
        throws AlvotoException {
        // Walks every condition, validating it and collecting both its declared parameters and its
        // params into the caller's collections; it also writes generated ids back onto the
        // caller's condition and param objects.
        int i = 0;
        for (; i < conditions.length; i++) {
            RtaCondition condition = conditions[i];
            String conditionGlobalId = condition.getGlobalId();
            String conditionInstanceId = condition.getInstanceId();

            // A condition without an instance id gets a fresh UID that is stored on the condition
            // itself, so generating the same condition again reuses that id.
            if (StringUtil.isEmpty(conditionInstanceId)) {
                conditionInstanceId = VCryptCommonUtil.generateUID(null);
                condition.setInstanceId(conditionInstanceId);
            }

            // The instance id is assigned before this check, so a condition with a null global id
            // is still given an instance id before the exception is thrown.
            if (conditionGlobalId == null) {
                throw new AlvotoException("null condition global id");
            }

            List parametersList = condition.getParametersList();
            List paramsList = condition.getParamsList();

            //add all the parameters present in all the conditions into the
            // set to remove the duplicates
            Iterator iter = parametersList.iterator();
            // Parameters go into the set so that a parameter shared by several conditions is
            // declared once in the rule node.
            while (iter.hasNext()) {
                VParameter parameter = (VParameter) iter.next();
                parametersSet.add(parameter);
            }

            iter = paramsList.iterator();
            //add all the parameters to the collection of parameters
            while (iter.hasNext()) {
                RtaRuleParam param = (RtaRuleParam) iter.next();
                String paramGlobalId = param.getGlobalId();
                String instanceId = param.getConditionInstanceId();
                String metaParamId = param.getMetaConditionId();
                // A param with neither an instance id nor a meta id is treated as fresh metadata:
                // its metadata id moves to metaConditionId, it gets a new UID global id, and it is
                // bound to this condition's instance. Params that already carry either id, such as
                // ones from a parsed rule, keep their ids.
                if (StringUtil.isEmpty(instanceId) && StringUtil.isEmpty(metaParamId)) {
                    param.setMetaConditionId(param.getGlobalId());
                    paramGlobalId = VCryptCommonUtil.generateUID(null);
                    param.setGlobalId(paramGlobalId);
                    param.setConditionInstanceId(conditionInstanceId);
                }

                // Every param is collected, including those of conditions sharing the same
                // metadata, so each condition instance gets its own param elements.
                paramList.add(param);
            }
        }
    }

    /**
     * @param out
     * @param doc
     * @throws TransformerConfigurationException
     * @throws TransformerException
     */
    private void writeDocument(OutputStream out, Document doc) throws TransformerConfigurationException,
        TransformerException {

        // A new factory and transformer are made on each call; INDENT asks for indented output,
        // and the transform writes the whole document to the given stream.
        TransformerFactory factory = TransformerFactory.newInstance();
        Transformer transformer = factory.newTransformer();

        //setting the indent to yes
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        //setting the output method to xml
        transformer.setOutputProperty(OutputKeys.METHOD, "xml");

        //create the source object from the DOM document
        DOMSource domSource = new DOMSource(doc);
        //create the stream result object from the output stream
        StreamResult sourceResult = new StreamResult(out);
        //the transformation happens here
        transformer.transform(domSource, sourceResult);
    }

    /**
     * @param doc
     * @param parentNode
     * @param nodeName
     * @param nodeValue
     */
    private void attachChildNode(Document doc, Node parentNode, String nodeName, String nodeValue) {
        //creating the element
        Element childElement = doc.createElement(nodeName);
        // A null value becomes an empty text node, so the child element is always written even
        // when the field is unset.
        parentNode.appendChild(childElement);
        //append the text node representing the values
        childElement.appendChild(doc.createTextNode((nodeValue == null) ? "" : nodeValue));
    }

    /**
     * SAX handler that fills the metadata maps; it keeps the most recently started Parameter,
     * Condition and Param as current targets, and closing elements write their collected text onto
     * those targets.
     */
    private class MetadataParserCallback extends DefaultHandler {
        /**
         * Null until the first text-bearing element starts, so character data seen before then is
         * ignored; each such element starts a fresh buffer.
         */
        private StringBuffer characters = null;

        private VParameter parameter = null;

        private RtaCondition condition = null;

        private RtaRuleParam param = null;

        // Name and Label can be nested beneath different parent tags.
        // This is used to remember which parent tag was last seen.
        private int nearestAncestor = 0;

        // Possible values for nearestAncestor:
        private static final int CONDITION = 1;

        private static final int PARAMS = 2;

        public MetadataParserCallback() {
        }

        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // The parameter is registered under its identifier attribute when the element starts,
            // before its children fill in the class name.
            if ("Parameter".equalsIgnoreCase(qName)) {
                parameter = new VParameter();
                String identifier = attributes.getValue("identifier");
                parametersMap.put(identifier, parameter);
                parameter.setIdentifier(identifier);
            } else if ("Condition".equalsIgnoreCase(qName)) {
                // Starting a condition makes later Name and Label elements belong to it until a
                // Params element is met.
                nearestAncestor = CONDITION;
                condition = new RtaCondition();
                String globalId = attributes.getValue("global_id");
                if (logger.isDebugEnabled()) {
                    logger.debug("Value is " + globalId);
                }

                conditionsMap.put(globalId, condition);
                condition.setGlobalId(globalId);

            } else if ("Params".equalsIgnoreCase(qName)) {
                // nearestAncestor is not reset when Params or Condition ends, so Name and Label
                // keep going to the current param until the next Condition starts.
                nearestAncestor = PARAMS;
            } else if ("Param".equalsIgnoreCase(qName)) {
                param = new RtaRuleParam();
                String globalId = attributes.getValue("global_id");
                // A Param is appended to the condition most recently started, so Param elements
                // have to appear inside or after a Condition.
                List paramsList = condition.getParamsList();
                paramsList.add(param);
                param.setGlobalId(globalId);
            } else if (
                // If we meet any of these qNames then expect to receive character data until its endElement() is called
                "class".equalsIgnoreCase(qName)
                    || "Name".equalsIgnoreCase(qName)
                    || "Description".equalsIgnoreCase(qName)
                    || "Label".equalsIgnoreCase(qName)
                    || "java:condition".equalsIgnoreCase(qName)
                    || "Identifier".equalsIgnoreCase(qName) // Parameter/Identifier is reference to VParameter.identifier
                    || "JavaClass".equalsIgnoreCase(qName)
                    || "Default".equalsIgnoreCase(qName)
                    || "ValueType".equalsIgnoreCase(qName)
                    || "ValueSubType".equalsIgnoreCase(qName)
                    || "Validations".equalsIgnoreCase(qName)
                    || "Notes".equalsIgnoreCase(qName)) {
                // A new buffer here discards any text collected before, so each text element's
                // value is only the characters between its start and end tags.
                characters = new StringBuffer();
            }
        }

        public void endElement(String uri, String localName, String qName) throws SAXException {
            if ("class".equalsIgnoreCase(qName)) {
                parameter.setClassName(characters.toString());
            } else if ("Name".equalsIgnoreCase(qName)) {
                // The same Name tag means a condition name or a param name depending on which of
                // Condition or Params was started last.
                switch (nearestAncestor) {
                case CONDITION:
                    condition.setConditionName(characters.toString());
                    break;
                case PARAMS:
                    param.setParamName(characters.toString());
                    break;
                default: // unexpected case
                    ; // do nothing
                }
            } else if ("Description".equalsIgnoreCase(qName)) {
                // Description is always stored on the current condition, whatever element encloses
                // it.
                condition.setDescription(characters.toString());
            } else if ("Label".equalsIgnoreCase(qName)) {
                switch (nearestAncestor) {
                case CONDITION:
                    condition.setConditionLabel(characters.toString());
                    break;
                case PARAMS:
                    param.setPromptLabel(characters.toString());
                    break;
                default: // unexpected case
                    ; // do nothing
                }
            } else if ("Default".equalsIgnoreCase(qName)) {
                param.setDefaultValue(characters.toString());
            } else if ("JavaClass".equalsIgnoreCase(qName)) {
                param.setJavaClass(characters.toString());
            } else if ("ValueType".equalsIgnoreCase(qName)) {
                String valueTypeEnum = characters.toString();
                if (valueTypeEnum != null && !valueTypeEnum.trim().equals("")) {
                    // The text is split at its last dot into enum id and element id, then resolved
                    // to a number; for x.y.z the enum id is x.y and the element id is z. Blank
                    // text leaves the value type unset.
                    String enumId = valueTypeEnum.substring(0, valueTypeEnum.lastIndexOf("."));
                    String elementId = valueTypeEnum.substring(valueTypeEnum.lastIndexOf(".") + 1);
                    int elementValue = UserDefEnum.getElementValue(enumId, elementId);

                    if (logger.isDebugEnabled()) {
                        logger.debug("Enum Id is " + enumId + " Element id is " + elementId + " Value is " + elementValue);
                    }

                    param.setValueType(elementValue);
                }
            } else if ("ValueSubType".equalsIgnoreCase(qName)) {
                param.setValueSubType(characters.toString());

            } else if ("Validations".equalsIgnoreCase(qName)) {
                param.setValidations(characters.toString());

            } else if ("Notes".equalsIgnoreCase(qName)) {
                param.setNotes(characters.toString());
            } else if ("Identifier".equalsIgnoreCase(qName)) {
                String parameterIdentifier = characters.toString();
                // The identifier is resolved against parameters already parsed, so a Parameter
                // must appear in the file before any condition that refers to it; unknown
                // identifiers are only logged.
                VParameter parameter = (VParameter) parametersMap.get(parameterIdentifier);

                if (logger.isDebugEnabled()) {
                    logger.debug("Parameter is " + parameter);
                }

                if (parameter != null) {
                    condition.getParametersList().add(parameter);
                } else {
                    logger.warn("Parameter " + parameterIdentifier + " not found");
                }
            } else if ("Parameters".equalsIgnoreCase(qName)) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Parameters are " + parametersMap);
                }
            } else if ("Params".equalsIgnoreCase(qName)) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Params list is " + condition.getParamsList());
                }
            } else if ("Param".equalsIgnoreCase(qName)) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Param is " + param + "\n\n\n");
                }
            } else if ("Conditions".equalsIgnoreCase(qName)) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Conditions are " + conditionsMap);
                }
            } else if ("java:condition".equalsIgnoreCase(qName)) {
                condition.setJavaCondition(characters.toString());
            }
        }

        /**
         * characters can be called multiple times. So append to buffer when called.
         */
        public void characters(char[] chars, int start, int length) throws SAXException {
            String partialNodeValue = new String(chars, start, length);
            // Text outside any tracked element arrives before the first buffer exists and is
            // dropped here.
            if (characters != null) {
                characters.append(partialNodeValue);
            }
        }
    }

    /**
     * Parses a rule written by generateXml. The result is stored in the shared instance's rule
     * field, so calls are serialized on the instance.
     */
    public synchronized RtaRule parseRuleXml(InputStream inputStream) throws AlvotoException, IOException {
        // A new parser and callback are made on each call; only the rule field is shared between
        // calls.
        try {
            SAXParser parser = XMLParserFactory.createSAXParserInstance();
            RulesXmlParserCallback rulesXmlCallback = new RulesXmlParserCallback();
            XMLReader reader = parser.getXMLReader();
            // Registering the callback as lexical handler is what makes comment() receive the
            // global_id and instance_id comments; without it no condition could be identified.
            reader.setProperty("http://xml.org/sax/properties/lexical-handler", rulesXmlCallback);
            parser.parse(inputStream, rulesXmlCallback);
        } catch (SAXException e) {
            throw new AlvotoException(null, null, e);
        } catch (ParserConfigurationException e) {
            throw new AlvotoException(null, null, e);
        }
        // Returns whatever the callback stored in the shared field, which is the rule from this
        // stream's root element.
        return rule;
    }

    /**
     * SAX handler for the format written by generateXml; it builds the rule, clones a metadata
     * condition for each java:condition, and records param elements by condition instance id so
     * they can be merged into conditions once the document ends.
     */
    private class RulesXmlParserCallback extends DefaultHandler2 {

        /**
         * Characters are always appended, so the buffer also gathers whitespace between tags;
         * starting a text element replaces it so that element's value is clean.
         */
        private StringBuffer characters = new StringBuffer();

        /**
         * Collects comment text until processComments consumes it at the next java:condition.
         */
        private StringBuffer comment = new StringBuffer();

        private int nearestAncestor = 0;

        /**
         * Maps a condition instance id to the list of param elements written for that instance.
         */
        private HashMap paramNameMap = new HashMap();

        private String conditionGlobalId = null;

        private RtaRuleParam ruleParam = null;

        private RtaCondition condition = null;

        // Possible values for nearestAncestor:
        private static final int BHAROSARULE = 1;

        private static final int PARAM = 2;

        // to store the instance_id and global_id retrieved from the comments
        private String lastGlobalId = null;

        private String lastConditionInstanceId = null;

        public RulesXmlParserCallback() {
        }

        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            if ("AlvotoRule".equalsIgnoreCase(qName)) {
                // A new rule replaces any earlier one in the shared field, and later name elements
                // apply to it until the first param starts.
                rule = new RtaRule();
                String globalIdString = attributes.getValue("global_id");
                rule.setGlobalId(globalIdString);
                nearestAncestor = BHAROSARULE;
            } else if ("name".equalsIgnoreCase(qName)
                || "description".equalsIgnoreCase(qName)
                || "type".equalsIgnoreCase(qName)
                || "notes".equalsIgnoreCase(qName)
                || "label".equalsIgnoreCase(qName)
                || "default".equalsIgnoreCase(qName)
                || "order".equalsIgnoreCase(qName)) {
                characters = new StringBuffer();
            } else if ("java:condition".equalsIgnoreCase(qName)) {
                // The comments just before this element give the metadata id and instance id; the
                // condition is rebuilt from a metadata clone, so its params start out with
                // metadata global ids.
                processComments();
                condition = getCondition(lastGlobalId);
                condition.setInstanceId(lastConditionInstanceId);
                if (condition != null) {
                    rule.getConditions().add(condition);
                }
                characters = new StringBuffer();
            } else if ("param".equalsIgnoreCase(qName)) {
                nearestAncestor = PARAM;
                String paramGlobalId = attributes.getValue("global_id");
                String paramConditionId = attributes.getValue("condition_instance_id");
                String paramMetaId = attributes.getValue("param_meta_global_id");
                ruleParam = new RtaRuleParam();
                ruleParam.setGlobalId(paramGlobalId);
                ruleParam.setConditionInstanceId(paramConditionId);
                ruleParam.setMetaConditionId(paramMetaId);

                // Params are grouped by the condition instance they were written for, creating the
                // list when the first param for that instance appears.
                List paramsList = (List) paramNameMap.get(paramConditionId);

                if (paramsList == null) {
                    paramsList = new ArrayList();
                    paramsList.add(ruleParam);
                    paramNameMap.put(paramConditionId, paramsList);
                } else {
                    ((List) paramNameMap.get(paramConditionId)).add(ruleParam);
                }
            }
        }

        /**
         * Splits the concatenated comment text at instance_id and keeps what follows each equals
         * sign; for global_id=cond_a followed by instance_id=abc the text is
         * global_id=cond_ainstance_id=abc, giving global id cond_a and instance id abc.
         */
        private void processComments() {
            String commentString = comment.toString();
            //global_id=update_details
            //instance_id=0fd9d5f93580d3ad61894b4a4a63cb51
            int index = commentString.indexOf("instance_id");
            String instanceIdString = commentString.substring(index);
            String globalIdString = commentString.substring(0, index);
            lastGlobalId = globalIdString.substring(globalIdString.indexOf('=') + 1);
            lastConditionInstanceId = instanceIdString.substring(instanceIdString.indexOf('=') + 1);
            // Clearing the buffer makes the next condition read only its own two comments.
            comment = new StringBuffer();
        }

        public void endElement(String uri, String localName, String qName) throws SAXException {

            // name belongs to the rule until the first param element starts and to the current
            // param after that.
            if ("name".equalsIgnoreCase(qName)) {
                switch (nearestAncestor) {
                case BHAROSARULE:
                    rule.setRuleName(characters.toString());
                    break;
                case PARAM:
                    ruleParam.setParamName(characters.toString());
                    break;
                default: // unexpected case
                    ; // do nothing
                }
            } else if ("description".equalsIgnoreCase(qName)) {
                rule.setDescription(characters.toString());
            } else if ("type".equalsIgnoreCase(qName)) {
                String valueTypeEnum = characters.toString();

                // The type text is split at its last dot into enum id and element id, then
                // resolved to its numeric value in that enum.
                String enumId = valueTypeEnum.substring(0, valueTypeEnum.lastIndexOf("."));
                String elementId = valueTypeEnum.substring(valueTypeEnum.lastIndexOf(".") + 1);

                int elementValue = UserDefEnum.getElementValue(enumId, elementId);

                if (logger.isDebugEnabled()) {
                    logger.debug("Element value is " + elementValue);
                }
                rule.setRuleType(elementValue);
            } else if ("notes".equalsIgnoreCase(qName) && nearestAncestor == BHAROSARULE) {
                rule.setNotes(characters.toString());
            } else if ("label".equalsIgnoreCase(qName)) {
                ruleParam.setPromptLabel(characters.toString());
            } else if ("default".equalsIgnoreCase(qName)) {
                ruleParam.setDefaultValue(characters.toString());
            } else if ("order".equalsIgnoreCase(qName)) {
                // The order text is parsed as a decimal integer.
                ruleParam.setOrderNumber(new Integer(characters.toString()));
            } else if ("java:condition".equalsIgnoreCase(qName)) {
                condition.setJavaCondition(characters.toString());
            }
        }

        public void endDocument() {
            // Merging waits for the end of the document because every param element has then been
            // read.
            populateRule();
        }

        public void characters(char[] buffer, int startIndex, int length) throws SAXException {
            characters.append(new String(buffer, startIndex, length));
        }

        /**
         * Receives comments through the lexical handler; their text accumulates until
         * processComments reads it.
         */
        public void comment(char[] buffer, int startIndex, int length) throws SAXException {
            comment.append(new String(buffer, startIndex, length));
        }

        /**
         * Copies the param details read from the param nodes into the params of each condition of the rule.
         */
        private void populateRule() {
            // For each condition, each metadata param is matched to the param element written for
            // the same condition instance, and the written ids, name, label, order and default
            // replace the metadata values.
            Iterator iter = rule.getConditions().iterator();
            while (iter.hasNext()) {
                RtaCondition condition = (RtaCondition) iter.next();
                String conditionInstanceId = condition.getInstanceId();
                List paramsList = condition.getParamsList();
                Iterator paramsIter = paramsList.iterator();

                while (paramsIter.hasNext()) {
                    RtaRuleParam ruleParam = (RtaRuleParam) paramsIter.next();
                    String paramGlobalId = ruleParam.getGlobalId();
                    RtaRuleParam mappedParam = getMappedParam(conditionInstanceId, paramGlobalId);

                    ruleParam.setGlobalId(mappedParam.getGlobalId());
                    ruleParam.setConditionInstanceId(mappedParam.getConditionInstanceId());
                    ruleParam.setMetaConditionId(mappedParam.getMetaConditionId());
                    ruleParam.setParamName(mappedParam.getParamName());
                    ruleParam.setPromptLabel(mappedParam.getPromptLabel());
                    ruleParam.setOrderNumber(mappedParam.getOrderNumber());
                    ruleParam.setDefaultValue(mappedParam.getDefaultValue());
                }
            }
        }

        /**
         * @param conditionInstanceId
         * @param paramGlobalId
         */
        private RtaRuleParam getMappedParam(String conditionInstanceId, String paramGlobalId) {
            // A match needs the written param's metaConditionId to equal the metadata param's
            // global id and its instance id to equal the condition's instance id.
            List paramsList = (List) paramNameMap.get(conditionInstanceId);
            Iterator iter = paramsList.iterator();
            RtaRuleParam ruleParam = null;
            while (iter.hasNext()) {
                Object obj = iter.next();
                ruleParam = (RtaRuleParam) obj;
                if (paramGlobalId.equals(ruleParam.getMetaConditionId())
                    && conditionInstanceId.equals(ruleParam.getConditionInstanceId())) {
                    break;
                }
            }
            return ruleParam;
        }

    }

    /**
     * @param args
     */
    public static void main(String args[]) throws Exception {
        // Builds a sample rule with one condition, one param and one declared parameter, and
        // writes its XML to standard output.
        RuleAuthoringXMLHelper helper = getInstance();
        helper.getConditions();
        RtaRule rule = new RtaRule();
        rule.setGlobalId("user_in_list");
        rule.setRuleName("USER: in list");
        rule.setDescription("If the user is in the given group.");
        rule.setRuleType(4);
        RtaCondition cond1 = new RtaCondition();
        cond1.setGlobalId("cond_id1");
        cond1
            .setJavaCondition("(!isInList.booleanValue() && !trackerUser.isInList(listId)) ||(isInList.booleanValue() && trackerUser.isInList(listId))");
        List paramsList = new ArrayList();
        cond1.setParamsList(paramsList);
        List parametersList = new ArrayList();
        cond1.setParametersList(parametersList);
        RtaRuleParam param1 = new RtaRuleParam();
        paramsList.add(param1);
        param1.setGlobalId("is_in_list");
        param1.setParamName("isInList");
        param1.setPromptLabel("is in List");
        param1.setJavaClass("java.lang.Integer");
        param1.setValueType(4);

        VParameter par1 = new VParameter();
        parametersList.add(par1);
        par1.setIdentifier("trackerSession");
        par1.setClassName("VCryptTrackerSession");

        // The sample param has no instance or meta id, so generation gives it a new global id and
        // moves is_in_list to its meta id.
        helper.generateXml(System.out, rule, new RtaCondition[] { cond1 });
        File file = new File("/home/sampleuser/Desktop/test_rule.xml");

        InputStream in = new FileInputStream(file);
    }
}
