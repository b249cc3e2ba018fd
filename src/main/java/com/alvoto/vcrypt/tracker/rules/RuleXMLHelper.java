/*
 * Converts rules between bean form and XML text in two layouts. getRuleFileData turns a rule and
 * its conditions into rule-engine markup: a rule element with seven fixed parameter declarations,
 * one java:condition per condition, and a consequence that calls RuleProcessor.processRule.
 * exportRuleAsString writes a VRule's fields, its condition maps and their customized parameters
 * into a pretty-printed rule document, fetching the maps, conditions and parameters through the
 * given VRuleDataAccess. importRuleFromXML reads a document of that layout back into an
 * ImportedRule that holds ImportedVRuleConditionMap and ImportedVRuleParamCustom objects. main
 * runs the import against one file on disk.
 */
package com.alvoto.vcrypt.tracker.rules;

import com.alvoto.common.dom.Document;
import com.alvoto.common.dom.DocumentException;
import com.alvoto.common.dom.DocumentFactory;
import com.alvoto.common.dom.DocumentHelper;
import com.alvoto.common.dom.Element;
import com.alvoto.common.dom.OutputFormat;
import com.alvoto.common.dom.XMLWriter;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VParameter;
import com.alvoto.vcrypt.bean.VRule;
import com.alvoto.vcrypt.bean.VRuleCondition;
import com.alvoto.vcrypt.bean.VRuleConditionMap;
import com.alvoto.vcrypt.bean.VRuleParam;
import com.alvoto.vcrypt.bean.VRuleParamCustom;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.utility.importExport.ImportExportBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no state besides the logger and two name constants, so each call builds its own document
 * and an instance can be created for a single use, as main does.
 */
public class RuleXMLHelper {

    private static final Logger logger = Logger.getLogger(RuleXMLHelper.class);
    /**
     * Temporary element names for the condition and consequence. getRuleFileData builds elements
     * under these underscore names and then rewrites them to java:condition and java:consequence
     * in the serialized text, so the document tree itself never holds a prefixed name.
     */
    private final String JAVA_CONSEQUENCE = "java_consequence";
    private final String JAVA_CONDITION = "java_condition";

    /**
     * Returns XML contents as String.
     *
     * @param vRule
     * @return xml string for given rule file.
     * @throws Throwable
     */
    public String getRuleFileData(VRule vRule, List vRuleConditionList) throws Throwable {

        // Any exception inside is logged and rethrown, including the AlvotoException for a null
        // rule and a NullPointerException from a null condition list. fillInStackTrace refills the
        // same exception's stack trace from the catch block and returns it typed as Throwable,
        // which is why the method declares Throwable.
        try {
            if (vRule == null) {
                throw new AlvotoException("FIELD_VALUE_NULL_ERROR", new String[]{"VRule"});
            }

            Document doc = DocumentFactory.getInstance().createDocument();
            Element ruleElement = doc.addElement("rule");
            ruleElement.addAttribute("name", vRule.getRuleName());
            // Every generated rule gets the same fixed no-loop and salience attributes; the rule
            // name is the only value taken from vRule.
            ruleElement.addAttribute("no-loop", "true");
            ruleElement.addAttribute("salience", "100");

            // The seven parameter declarations come first, in the fixed order of
            // getAllParametersAsList. Each is a parameter element with an identifier attribute and
            // a class child holding the class name.
            List parameterList = getAllParametersAsList();
            for (Iterator it = parameterList.iterator(); it.hasNext();) {
                VParameter parameter = (VParameter) it.next();
                Element parameterElement = ruleElement.addElement("parameter");
                parameterElement.addAttribute("identifier", parameter.getIdentifier());
                Element classElement = parameterElement.addElement("class");
                classElement.setText(parameter.getClassName());
            }

            // One condition element per list entry, in list order, each holding that condition's
            // getConditionData text. For example, a list of two conditions yields two
            // java_condition elements after the parameters, and an empty list yields none.
            for (Iterator it = vRuleConditionList.iterator(); it.hasNext();) {
                VRuleCondition vRuleCondition = (VRuleCondition) it.next();
                String javaCondition = vRuleCondition.getConditionData();
                Element javaCondElement = ruleElement.addElement(JAVA_CONDITION);
                javaCondElement.addText(javaCondition);
            }

            Element javaConsElem = ruleElement.addElement(JAVA_CONSEQUENCE);
            // The consequence text is the same for every rule; its trackerSession matches the
            // identifier declared in getAllParametersAsList.
            javaConsElem.addText("RuleProcessor.processRule(ruleInstance, result, trackerSession);");

            String result = doc.asXML();
            // replaceAll takes a regex, but these names hold no special characters, so they match
            // literally. Every occurrence in the whole string is replaced, so
            // <java_condition>x</java_condition> becomes <java:condition>x</java:condition>, and
            // the same text inside condition data is rewritten too.
            result = result.replaceAll("java_condition", "java:condition");
            String returnXML = result.replaceAll("java_consequence", "java:consequence");
            // Removes the XML declaration so the result starts at the rule element. Only this
            // exact declaration text is matched, with its dots and question marks escaped; any
            // other declaration form stays in place.
            returnXML = returnXML.replaceAll("<\\?xml version=\"1\\.0\" encoding=\"UTF-8\"\\?>", "");

            return returnXML;
        } catch (Exception e) {
            logger.error("getRuleFileData threw Exception : ", e);
            throw e.fillInStackTrace();
        }
    }

    private List getAllParametersAsList() {

        // Builds seven parameter beans, each a fresh VParameter. The capacity of 4 is only a
        // starting size, and the list grows to hold all seven. Their order here fixes the order of
        // the parameter elements in the generated rule.
        List returnList = new ArrayList(4);
        VParameter parameter = new VParameter();
        parameter.setClassName("VCryptTrackerSession");
        parameter.setIdentifier("trackerSession");
        returnList.add(parameter);

        parameter = new VParameter();
        parameter.setClassName("VCryptTrackerUser");
        parameter.setIdentifier("trackerUser");
        returnList.add(parameter);

        parameter = new VParameter();
        parameter.setClassName("VCryptTrackerDevice");
        parameter.setIdentifier("trackerDevice");
        returnList.add(parameter);

        parameter = new VParameter();
        parameter.setClassName("VCryptTrackerLocation");
        parameter.setIdentifier("trackerLocation");
        returnList.add(parameter);

        parameter = new VParameter();
        parameter.setClassName("VCryptTrackerTransaction");
        parameter.setIdentifier("trackerTransaction");
        returnList.add(parameter);

        parameter = new VParameter();
        parameter.setClassName("VCryptTrackerAutoLearning");
        parameter.setIdentifier("trackerAutoLearning");
        returnList.add(parameter);

        parameter = new VParameter();
        parameter.setClassName("DeviceData");
        parameter.setIdentifier("deviceData");
        returnList.add(parameter);

        return returnList;
    }

    /**
     * Every child element is written even when its value is empty, so import can read each tag
     * without a presence check. A null rule, or any error other than AlvotoDBException, is logged
     * and returns "".
     */
    public String exportRuleAsString(VRule vRule, VRuleDataAccess ruleDataAccess, boolean isCommandDelete)
            throws AlvotoDBException {
        // Stays "" when vRule is null or when a non-database exception is swallowed below.
        String returnXML = "";
        if (logger.isDebugEnabled()) {
            logger.debug("inside exportRule(VRule rule,OutputStream stream)");
        }
        if (vRule == null) {
            logger.error("exportRule(VRule ,OutputStream) : VRule is null");
        } else {
            try {

                String ruleName = vRule.getRuleName();
                String ruleNameRBKey = vRule.getRuleNameRBKey();
                String ruleGlobalId = vRule.getGlobalId();
                // Concatenating with "" turns the getter's value into text; for example, a version
                // of 3 becomes "3". The same form is used for type, status and the condition-map
                // numbers.
                String versionId = vRule.getVersionId() + "";
                String minCompatibleVersion = vRule.getMinCompatibleVersion();
                String maxCompatibleVersion = vRule.getMaxCompatibleVersion();
                String description = vRule.getDescription();
                String descriptionRBKey = vRule.getDescriptionRBKey();
                String ruleType = vRule.getRuleType() + "";
                String ruleStatus = vRule.getRuleStatus() + "";
                String ruleMetaData = vRule.getRuleMetaData();
                String ruleFileData = vRule.getRuleFileData();

                Document doc = DocumentFactory.getInstance().createDocument();

                Element ruleElement = doc.addElement("rule");
                if (isCommandDelete) {
                    ruleElement.addAttribute("command", "delete");
                }
                // These tag names must match the names importRuleFromXML reads; for example,
                // MinCompatVersion and MaxCompatVersion are read back under the same spelling.
                Element temp = ruleElement.addElement("Name");
                if (!StringUtil.isEmpty(ruleName)) {
                    temp.addText(ruleName);
                }

                temp = ruleElement.addElement("NameRBKey");
                if (!StringUtil.isEmpty(ruleNameRBKey)) {
                    temp.addText(ruleNameRBKey);
                }

                temp = ruleElement.addElement("GlobalId");
                if (!StringUtil.isEmpty(ruleGlobalId)) {
                    temp.addText(ruleGlobalId);
                }
                temp = ruleElement.addElement("VersionId");
                if (!StringUtil.isEmpty(versionId)) {
                    temp.addText(versionId);
                }
                temp = ruleElement.addElement("MinCompatVersion");
                if (!StringUtil.isEmpty(minCompatibleVersion)) {
                    temp.addText(minCompatibleVersion);
                }
                temp = ruleElement.addElement("MaxCompatVersion");
                if (!StringUtil.isEmpty(maxCompatibleVersion)) {
                    temp.addText(maxCompatibleVersion);
                }
                temp = ruleElement.addElement("Description");
                if (!StringUtil.isEmpty(description)) {
                    temp.addText(description);
                }
                temp = ruleElement.addElement("DescriptionRBKey");
                if (!StringUtil.isEmpty(descriptionRBKey)) {
                    temp.addText(descriptionRBKey);
                }
                temp = ruleElement.addElement("Type");
                if (!StringUtil.isEmpty(ruleType)) {
                    temp.addText(ruleType);
                }
                temp = ruleElement.addElement("Status");
                if (!StringUtil.isEmpty(ruleStatus)) {
                    temp.addText(ruleStatus);
                }
                temp = ruleElement.addElement("Metadata");
                if (!StringUtil.isEmpty(ruleMetaData)) {
                    // Metadata that already starts with a CDATA marker is added as plain text,
                    // since wrapping it again would put one CDATA section inside another, which
                    // XML does not allow. Otherwise it is wrapped in a new CDATA section, so
                    // markup characters in it need no escaping.
                    if (ruleMetaData.startsWith("<![CDATA")) {
                        temp.addText(ruleMetaData);
                    } else {
                        temp.addCDATA(ruleMetaData);
                    }
                }
                // File data is always wrapped in CDATA, so XML such as the output of
                // getRuleFileData is kept as character data rather than becoming child elements of
                // Filedata.
                temp = ruleElement.addElement("Filedata");
                if (!StringUtil.isEmpty(ruleFileData)) {
                    temp.addCDATA(ruleFileData);
                }
                Element conditionMapList = ruleElement.addElement("ConditionMapList");

                // Each condition map needs further lookups: one to fetch its condition for the
                // condition's global id, one for its customized parameters, and one per customized
                // parameter for the rule parameter's global id.
                List ruleConditionMaps = ruleDataAccess.getAllVRuleConditionMapsForRuleId(vRule.getRuleId());

                for (Iterator it = ruleConditionMaps.iterator(); it.hasNext();) {
                    VRuleConditionMap vRuleConditionMap = (VRuleConditionMap) it.next();
                    String mapGlobalId = vRuleConditionMap.getGlobalId();
                    String conditionGlobalId = ruleDataAccess.getVRuleCondition(vRuleConditionMap.getConditionId()).getGlobalId();
                    String isPrecondition = vRuleConditionMap.getIsPreCondition() + "";
                    String displayOrder = vRuleConditionMap.getDisplayOrder() + "";
                    String executionOrder = vRuleConditionMap.getExecutionOrder() + "";

                    Element conditionMap = conditionMapList.addElement("ConditionMap");

                    temp = conditionMap.addElement("GlobalId");

                    if (!StringUtil.isEmpty(mapGlobalId)) {
                        temp.addText(mapGlobalId);
                    }

                    temp = conditionMap.addElement("ConditionGlobalId");

                    if (!StringUtil.isEmpty(conditionGlobalId)) {
                        temp.addText(conditionGlobalId);
                    }

                    temp = conditionMap.addElement("IsPrecondition");
                    if (!StringUtil.isEmpty(isPrecondition)) {
                        temp.addText(isPrecondition);
                    }

                    temp = conditionMap.addElement("DisplayOrder");
                    if (!StringUtil.isEmpty(displayOrder)) {
                        temp.addText(displayOrder);
                    }

                    temp = conditionMap.addElement("ExecutionOrder");
                    if (!StringUtil.isEmpty(executionOrder)) {
                        temp.addText(executionOrder);
                    }
                    List customParamList = ruleDataAccess.getAllVRuleParamCustomsByRuleConditionMapId(vRuleConditionMap
                            .getMapId());
                    // CustomizedParamList is written whenever the lookup returns a list, even an
                    // empty one. Only a null result leaves it out, and on import a missing list
                    // means the map's parameter list is never set.
                    if (customParamList != null) {
                        Element customParamListElement = conditionMap.addElement("CustomizedParamList");
                        for (Iterator it1 = customParamList.iterator(); it1.hasNext();) {
                            VRuleParamCustom paramCustom = (VRuleParamCustom) it1.next();
                            VRuleParam ruleParam = ruleDataAccess.getVRuleParam(paramCustom.getRuleParamId());
                            Element paramElement = customParamListElement.addElement("CustomizedParam");
                            // The rule parameter is referenced by its global id, fetched through
                            // getVRuleParam, rather than by the id stored on the custom row.
                            paramElement.addElement("ParamGlobalId").addText(ruleParam.getGlobalId());
                            temp = paramElement.addElement("DefaultValue");
                            if (!StringUtil.isEmpty(paramCustom.getDefaultValue())) {
                                temp.addText(paramCustom.getDefaultValue());
                            }
                            temp = paramElement.addElement("Description");
                            if (!StringUtil.isEmpty(paramCustom.getDescription())) {
                                temp.addText(paramCustom.getDescription());
                            }
                            temp = paramElement.addElement("DescriptionRBKey");
                            if (!StringUtil.isEmpty(paramCustom.getDescriptionRBKey())) {
                                temp.addText(paramCustom.getDescriptionRBKey());
                            }
                            temp = paramElement.addElement("Name");
                            if (!StringUtil.isEmpty(paramCustom.getParamName())) {
                                temp.addText(paramCustom.getParamName());
                            }
                            temp = paramElement.addElement("ParamNameRBKey");
                            if (!StringUtil.isEmpty(paramCustom.getParamNameRBKey())) {
                                temp.addText(paramCustom.getParamNameRBKey());
                            }
                            temp = paramElement.addElement("PromptLabel");
                            if (!StringUtil.isEmpty(paramCustom.getPromptLabel())) {
                                temp.addText(paramCustom.getPromptLabel());
                            }
                            temp = paramElement.addElement("PromptLabelRBKey");
                            if (!StringUtil.isEmpty(paramCustom.getPromptLabelRBKey())) {
                                temp.addText(paramCustom.getPromptLabelRBKey());
                            }
                        }
                    }
                }

                // Pretty printing adds line breaks and indentation between elements. Import reads
                // each value with elementTextTrim, so this whitespace does not reach the imported
                // fields.
                OutputFormat format = OutputFormat.createPrettyPrint();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                XMLWriter writer = new XMLWriter(stream, format);
                writer.write(doc);
                // The bytes are decoded as UTF-8, the writer's encoding.
                returnXML = stream.toString("UTF-8");

            } catch (AlvotoDBException ex) {
                logger.error("exception in exportRule() : ", ex);
                throw ex;
            } catch (Exception ex) {
                logger.error("exception in exportRule() : ", ex);
            }
        }

        return returnXML;
    }

    /**
     * Reads the whole stream into a byte array before parsing; main closes its stream in finally
     * after this returns.
     */
    public ImportedRule importRuleFromXML(InputStream inStr) throws AlvotoException {
        if (logger.isDebugEnabled()) {
            logger.debug("importRuleFromXML(String) parsing XML : " + inStr);
        }
        return importRuleFromXML(ImportExportBase.readStreamToBytes(inStr));
    }

    private ImportedRule importRuleFromXML(byte[] bytes) throws AlvotoException {
        if (logger.isDebugEnabled()) {
            logger.debug("importRuleFromXML(byte[]) parsing XML : " + bytes);
        }
        try {
            // A malformed document raises DocumentException, which is turned into an
            // AlvotoException below.
            Document document = DocumentHelper.parseText(bytes);
            ImportedRule importedRule = new ImportedRule();

            Element ruleElement = document.getRootElement();

            // Only the exact attribute value "delete" marks the rule for deletion. Because the
            // constant is compared first, a null value just compares false.
            String toBeDel = ruleElement.attributeValue("command");

            if ("delete".equals(toBeDel)) {
                importedRule.setToBeDeleted(true);
            }
            String temp;
            // Each rule field is copied as trimmed text. Status, Type and VersionId stay strings
            // here, with no numeric parsing in this method.
            importedRule.setDescription(ruleElement.elementTextTrim("Description"));
            importedRule.setDescriptionRBKey(ruleElement.elementTextTrim("DescriptionRBKey"));
            importedRule.setFiledata(ruleElement.elementTextTrim("Filedata"));
            importedRule.setGlobalId(ruleElement.elementTextTrim("GlobalId"));
            importedRule.setMaxCompatVersion(ruleElement.elementTextTrim("MaxCompatVersion"));
            importedRule.setMetadata(ruleElement.elementTextTrim("Metadata"));
            importedRule.setMinCompatVersion(ruleElement.elementTextTrim("MinCompatVersion"));
            importedRule.setName(ruleElement.elementTextTrim("Name"));
            importedRule.setNameRBKey(ruleElement.elementTextTrim("NameRBKey"));
            importedRule.setStatus(ruleElement.elementTextTrim("Status"));
            importedRule.setType(ruleElement.elementTextTrim("Type"));
            importedRule.setVersionId(ruleElement.elementTextTrim("VersionId"));

            // ConditionMap children are visited in document order, so the imported list keeps the
            // order in which the maps appear in the XML.
            Element conditionMapListElement = ruleElement.element("ConditionMapList");

            List conditionMapList = conditionMapListElement.elements("ConditionMap");

            List importedConditionMapList = new ArrayList();

            Element conditionMapElement;
            for (Iterator it = conditionMapList.iterator(); it.hasNext();) {

                ImportedVRuleConditionMap importedRuleCondMap = new ImportedVRuleConditionMap();

                conditionMapElement = (Element) it.next();

                // ConditionGlobalId and GlobalId go to separate fields: the first is the condition
                // being referenced and the second is the map itself, matching how
                // exportRuleAsString writes them.
                temp = conditionMapElement.elementTextTrim("ConditionGlobalId");

                importedRuleCondMap.setConditionGlobalId(temp);

                logger.info("importRuleFromXML(): setting conditionGlobalId  = " + temp);

                temp = conditionMapElement.elementTextTrim("GlobalId");

                importedRuleCondMap.setConditionMapGlobalId(temp);

                temp = conditionMapElement.elementTextTrim("IsPrecondition");

                importedRuleCondMap.setIsPrecondition(temp);

                temp = conditionMapElement.elementTextTrim("DisplayOrder");

                importedRuleCondMap.setDisplayOrder(temp);

                temp = conditionMapElement.elementTextTrim("ExecutionOrder");

                importedRuleCondMap.setExecutionOrder(temp);

                logger.info("importRuleFromXML(): importedRuleCondMap = " + importedRuleCondMap);

                // A fresh list is made for each map, so the parameters of one map never carry over
                // into the next.
                List importedParamCustomList = new ArrayList();

                Element paramCustomListElement = conditionMapElement.element("CustomizedParamList");

                if (paramCustomListElement != null) {
                    List customisedParamElements = paramCustomListElement.elements("CustomizedParam");

                    for (Iterator it1 = customisedParamElements.iterator(); it1.hasNext();) {
                        Element customParamElement = (Element) it1.next();

                        ImportedVRuleParamCustom importedParamCustom = new ImportedVRuleParamCustom();

                        importedParamCustom.setConditionMapGlobalId(customParamElement.elementTextTrim("ConditionMapGlobalId"));
                        importedParamCustom.setDefaultValue(customParamElement.elementTextTrim("DefaultValue"));
                        importedParamCustom.setDescription(customParamElement.elementTextTrim("Description"));
                        importedParamCustom.setDescriptionRBKey(customParamElement.elementTextTrim("DescriptionRBKey"));
                        // PromptLabel and PromptLabelRBKey go into the label fields and Name goes
                        // into paramName, mirroring the tag names exportRuleAsString uses for
                        // these values.
                        importedParamCustom.setLabel(customParamElement.elementTextTrim("PromptLabel"));
                        importedParamCustom.setLabelRBKey(customParamElement.elementTextTrim("PromptLabelRBKey"));
                        importedParamCustom.setParamGlobalId(customParamElement.elementTextTrim("ParamGlobalId"));
                        importedParamCustom.setParamName(customParamElement.elementTextTrim("Name"));
                        importedParamCustom.setParamNameRBKey(customParamElement.elementTextTrim("ParamNameRBKey"));

                        importedParamCustomList.add(importedParamCustom);
                    }

                    importedRuleCondMap.setCustomParamList(importedParamCustomList);
                }

                importedConditionMapList.add(importedRuleCondMap);

            }

            importedRule.setImportedVRuleConditionMapList(importedConditionMapList);

            return importedRule;

        } catch (DocumentException ex) {
            logger.error("importRuleFromXML Xml=" + bytes, ex);
            // The whole input, decoded with the platform default charset, goes into the error
            // message arguments.
            throw new AlvotoException("XML_STRING_PARSE_ERROR", new String[]{new String(bytes)}, ex);
        }

    }

    /**
     * Checks the import path by hand: parses one rule file if it exists and logs the result. The
     * logged result is null when parsing failed, since importedrule keeps its initial value.
     */
    public static void main(String[] args) {
        File file = new File("/home/sample/Desktop/rules/1_rule_109_r2.xml");
        if (file.exists()) {
            FileInputStream stream = null;
            try {
                // A FileNotFoundException from this constructor is an IOException and is caught
                // below.
                stream = new FileInputStream(file);
                ImportedRule importedrule = null;
                try {
                    importedrule = (new RuleXMLHelper()).importRuleFromXML(stream);
                } catch (AlvotoException ex) {
                    logger.error("Exception while parsing rule XML : ", ex);
                }
                logger.info("Rule Imported : " + importedrule);
            } catch (IOException ex) {
                logger.error("Exception while testing import of Rule : ", ex);
            } finally {
                // The stream is closed in finally whether or not the import succeeded; a failing
                // close is only logged.
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException ex) {
                    logger.error("Exception while testing import of Rule : ", ex);
                }
            }
        } else {
            logger.info("File not found : " + file.getAbsolutePath());
        }
    }
}
