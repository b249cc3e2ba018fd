/*
 * Turns the XML text of one rule, given as a string or read from a file, into a VRule bean plus a
 * list of VRuleParam beans, and flags whether the root asks for a delete. Each constructor parses
 * at once, so a built instance is already filled, and callers read the results through the
 * getters. The root's attributes are read before its children, because a nested rule element looks
 * up any stored rule by the global id taken from those attributes. Param elements are only
 * collected during that pass and are built after the rule itself has passed validation. Any
 * failure in parsing, lookup or validation surfaces as an XmlException.
 */
package com.alvoto.vcrypt.tracker.rules;

import com.alvoto.common.exception.XmlException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.FileUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VRule;
import com.alvoto.vcrypt.bean.VRuleParam;
import com.alvoto.vcrypt.common.util.XMLParserFactory;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.importExport.BeanValidator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class RuleXml{

    static Logger logger = Logger.getLogger(RuleXml.class); 

    public static final String ROOT_NODE_NAME = "AlvotoRule";
    /**
     * Stays null until parsing reaches the root element; since a failed parse throws from the
     * constructor, callers of a built instance see it set.
     */
    VRule vRule = null;
    /**
     * Filled in the document order of the param elements, and only with params that passed
     * validation.
     */
    ArrayList paramList = new ArrayList(); // array of VRuleParam
    /**
     * Gets one Object[] entry per nested rule element that has content, pairing the stored rule
     * file data with the incoming data for later use by callers.
     */
    ArrayList ruleFDataList = new ArrayList();
	/**
	 * Set only when the root's command attribute is exactly the lowercase text delete; the
	 * attribute name itself is matched without regard to case.
	 */
	boolean isCommandDelete=false;

    public RuleXml(String xmlStr) throws XmlException  {
        parseXML(xmlStr);
    }
    
    public RuleXml(File file) throws XmlException {
    	if (logger.isDebugEnabled()) {
    		logger.debug("Loading file = " + file.getAbsolutePath());
    	}
    	String xmlStr;
        try {
            // An IOException from reading is logged and rethrown as a file parse exception. Parse
            // errors never reach this catch, because parseXML already wraps them as XmlException.
            xmlStr = FileUtil.readTextFile(file);
            parseXML(xmlStr);
        } catch (IOException ex) {
            logger.error("Exception while parsing rule xml file=" + file.getAbsolutePath(), ex);
            throw XmlException.createXmlFileParseException(file.getAbsolutePath(), ex.toString());
        }        
    }

    private void parseXML(String xmlStr) throws XmlException {
        StringReader reader = new StringReader(xmlStr);
        InputSource source = new InputSource(reader);
        
        try {
        	// parse doc
            DocumentBuilder builder = XMLParserFactory.createDOMParserInstance();
            Document document = builder.parse(source);
        
            // get root node
            Node root = null;
            // Only the document's direct children are scanned, and the match ignores case, so a
            // root written as alvotorule is also accepted.
            NodeList rootList = document.getChildNodes();
            for (int i=0; i < rootList.getLength(); i++) {
                Node node = rootList.item(i);
                if (node.getNodeName().equalsIgnoreCase(ROOT_NODE_NAME)) {
                	root = node;
                    break;
                }
            }
            if (root == null) {
                // A plain Exception is enough here, since the catch at the end of the method wraps
                // it into an XmlException that carries the whole input text.
                throw new Exception("Invalid rule file. The root element should be rule");
            }
        
            // parse rule
            ArrayList paramNodeList = new ArrayList(); // array of param nodes, need to parse after rule
            vRule = new VRule();
            // Keeps the serialized root, children included, as the rule's metadata; extractXML
            // returns null when serializing fails.
            vRule.setRuleMetaData(extractXML(ROOT_NODE_NAME, root));
            // parse global id, command
            NamedNodeMap rootAttributes = root.getAttributes();
            for (int i=0;i<rootAttributes.getLength();i++) {
            	Node node = rootAttributes.item(i);
            	if (node.getNodeName().equalsIgnoreCase("global_id")) {
            		vRule.setGlobalId(node.getNodeValue());
            	}
            	else if (node.getNodeName().equalsIgnoreCase("command")) {
            		if ("delete".equals(node.getNodeValue())) {
            			isCommandDelete=true;
            		}
            	}
            }
            // parse children
            NodeList nodeList = root.getChildNodes();
            for (int i=0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                String nodeName = node.getNodeName();
                // A child with no content, such as an empty name element, has no first child and
                // is skipped entirely, so its setter is never called.
                Node valueNode = node.getFirstChild(); // in case no value
                if (valueNode != null) {
                    if (nodeName.equalsIgnoreCase("name")) {
                        vRule.setRuleName(valueNode.getNodeValue());
                    }
                    else if (nodeName.equalsIgnoreCase("description")) {
                        vRule.setDescription(valueNode.getNodeValue());
                    }
                    else if (nodeName.equalsIgnoreCase("type")) {
                        String ruleTypeStr = valueNode.getNodeValue();
                        // Maps the type text to its value in the rule.type.enum definition, so the
                        // bean stores that value rather than the raw text.
                        vRule.setRuleType(UserDefEnum.getElementValue("rule.type.enum", ruleTypeStr));
                    }
                    else if (nodeName.equalsIgnoreCase("rule")) {
                    	String dupRuleFileData = extractXML(nodeName, node);
                    	// check if the update is for existing rule
                    	VRule temp = new VCryptDataAccessMgr().getVRuleDataAccess().getVRuleByGlobalId(vRule.getGlobalId());
                    	String originalRFData = "";
                    	// With no stored rule under that id, the first array slot stays the empty
                    	// string, so the pair reads as having nothing on the old side.
                    	if(temp != null)   
                    		originalRFData = temp.getRuleFileData();
                    	// The array holds, in order: stored rule file data, incoming rule file
                    	// data, a localized label, and an object type read from configuration that
                    	// defaults to 7.
                    	Object[] templateRule = {originalRFData, dupRuleFileData, 
                    			AlvotoConfig.getLocalized("oaam.generic.rule"), 
                    			new Integer(AlvotoConfig.getInt("imported.objectType.enum.ruleTemplate", 7))};
                    	ruleFDataList.add(templateRule);
                    	vRule.setRuleFileData(dupRuleFileData);
                    }
                    else if (nodeName.equalsIgnoreCase("notes")) {
                        vRule.setNotes(valueNode.getNodeValue());
                    }
                    else if (nodeName.equalsIgnoreCase("param")) {
                        paramNodeList.add(node);
                    }
                    else { 
                        // Names starting with # are the parser's text and comment nodes, such as
                        // whitespace between elements; only real unknown elements are logged, and
                        // they do not stop the parse.
                        if (!nodeName.startsWith("#"))
                            logger.error("Invalid element name <" + nodeName +"> in rule " + vRule.getRuleName() + " in xml " + xmlStr);
                    }
                }
            }
        
            // check if rule is valid, throw exception if not
            BeanValidator.validate(vRule);
        
            // parse rule params
            String errStr = " ruleName=" + vRule.getRuleName() + " xml=" + xmlStr;
            Iterator iter = paramNodeList.iterator();
            while (iter.hasNext()) {
                Node paramNode = (Node) iter.next();
                VRuleParam newVRuleParam = constructVRuleParam(paramNode, errStr);
            
                // check if param is valid, throw exception if not
                BeanValidator.validate(newVRuleParam);
            
                // add param to list
                paramList.add(newVRuleParam);
            } // while
        }
        catch (Exception ex) {
            logger.error("Exception while parsing rule xml=" + xmlStr, ex);
            throw XmlException.createXmlStringParseException(xmlStr, ex.toString());
        }
    }
    
    /**
     * Serializes a DOM node with a default Transformer and returns the text from the first
     * occurrence of the opening tag onward. Everything before that tag is dropped, so any XML
     * declaration the transformer writes ahead of the element is removed. For example, if the
     * output is <?xml ...?><AlvotoRule ...>, the result starts at <AlvotoRule. Any failure is
     * logged and returns null rather than throwing.
     */
    private String extractXML(String nodeName, Node node) {
    	try {
	    	Transformer xformer = TransformerFactory.newInstance().newTransformer();
	    	StringWriter strStream = new StringWriter();
	    	Source source = new DOMSource(node);
	    	Result result = new StreamResult(strStream);
	    	xformer.transform(source, result);
	    	String xmlStr = strStream.toString();
	    	if (StringUtil.isEmpty(xmlStr)) { 
	    		logger.error("Node " + nodeName + " is empty");
	    		return null;
	    	}
	    	// The search is case sensitive and finds the first match, so it depends on the element
	    	// being written with the same spelling as nodeName.
	    	int nodeStartIndex = xmlStr.indexOf("<" + nodeName);
	    	if (nodeStartIndex < 0) {
	    		logger.error("Node name " + nodeName + " not found in " + xmlStr);
	    		return null;
	    	}
	    	
	    	return xmlStr.substring(nodeStartIndex);
    	}
    	catch(TransformerConfigurationException e) {
    		logger.error("extractXML", e);
    		return null;
    	}
    	catch(TransformerException e) {
    		logger.error("extractXML", e);
    		return null;
    	}
    }

    /**
     * 
     * @param root
     * @param errStr - Used for error message in case of validation errors 
     */
    VRuleParam constructVRuleParam(Node root, String errStr) {
        // Reads the param's global_id attribute, then its child elements in document order; a
        // repeated element overwrites the earlier value.
        VRuleParam ruleParam = new VRuleParam();
        
        NamedNodeMap rootAttributes = root.getAttributes();
        for (int i=0;i<rootAttributes.getLength();i++) {
        	Node node = rootAttributes.item(i);
        	if (node.getNodeName().equalsIgnoreCase("global_id")) {
        		ruleParam.setGlobalId(node.getNodeValue());
        	}
        }                   
        
        NodeList nodeList = root.getChildNodes();
        for (int i=0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            String nodeName = node.getNodeName();
            Node valueNode = node.getFirstChild(); // in case no value
            if (valueNode != null) {
                if (nodeName.equalsIgnoreCase("name")) {
                    ruleParam.setParamName(valueNode.getNodeValue());
                }
                else if (nodeName.equalsIgnoreCase("label")) {
                    ruleParam.setPromptLabel(valueNode.getNodeValue());
                }
                else if (nodeName.equalsIgnoreCase("description")) {
                    ruleParam.setDescription(valueNode.getNodeValue());
                }
                else if (nodeName.equalsIgnoreCase("order")) {
                    // Resets the order to 0 first, so a non-numeric value leaves 0 instead of an
                    // earlier value. For example, a text of 3 surrounded by spaces becomes 3 after
                    // the trim, while abc is logged and stays 0.
                    ruleParam.setOrderNumber(0);
                    String orderStr = valueNode.getNodeValue();
                    if (!StringUtil.isEmpty(orderStr)) {
                        try {
                            ruleParam.setOrderNumber(new Integer(orderStr.trim()));
                        }
                        catch (Exception ex) {
                            logger.error("Invalid order number = " + orderStr + " in param " 
                                    + ruleParam.getParamName() + " " + errStr);                        
                        }
                    }
                }
                else if (nodeName.equalsIgnoreCase("javaclass")) {
                    ruleParam.setJavaClass(valueNode.getNodeValue());
                }
                else if (nodeName.equalsIgnoreCase("valuetype")) {
                    String valueTypeStr = valueNode.getNodeValue();
                    // Looks up the text in the value.type.enum definition, just as the rule type
                    // is mapped in parseXML.
                    ruleParam.setValueType(UserDefEnum.getElementValue("value.type.enum", valueTypeStr));
                }
                else if (nodeName.equalsIgnoreCase("valuesubtype")) {
                    ruleParam.setValueSubType(valueNode.getNodeValue());
                }
                else if (nodeName.equalsIgnoreCase("validations")) {
                    ruleParam.setValidations(valueNode.getNodeValue());
                }
                else if (nodeName.equalsIgnoreCase("default")) {
                    ruleParam.setDefaultValue(valueNode.getNodeValue());
                }
                else if (nodeName.equalsIgnoreCase("notes")) {
                    ruleParam.setNotes(valueNode.getNodeValue());
                }
                else { 
                    if (!nodeName.startsWith("#")) // skip special nodes such as #text and #comment
                    	logger.error("Invalid element name <" + nodeName +"> in param " + ruleParam.getParamName() + " " + errStr);
                }
            }
        }
        
        return ruleParam;
    }   
 
 
    
    /**
     * 
     * @return Returns the vRule.
     */
    public VRule getRule() {
        return vRule;
    }
    /**
     * 
     * @return Returns the paramList.
     */
    public ArrayList getParamList() {
        // Returns the live list, not a copy, so changes made by callers change this object's
        // state.
        return paramList;
    }
    
    public ArrayList getRuleFDataList() {
    	// Each element is the four-slot Object[] built in parseXML, one per nested rule element.
    	return ruleFDataList;
    }
    
    public boolean getIsCommandDelete() {
    	return isCommandDelete;
    }
    
    public String toString() {
        String str = vRule == null ? "null" : vRule.toString();
        Iterator iter = paramList.iterator();
        // Params are numbered from 0 in list order, after the rule's own text.
        int i = 0;
        while (iter.hasNext()) {
            VRuleParam ruleParam = (VRuleParam)iter.next();
            str += "\nParam: " + i + "\n";
            str += ruleParam.toString();
            i++;
        }
        return str;
    }   
   
}
