/*
 * Converts one policy set to and from XML. generateXML builds a DOM tree with an alvoto_policy_set
 * root that carries global_id and one child element per field. Status and scoring type are written
 * as enum text, and the action and alert list ids are written as list names found through the
 * system data access. The tree is then serialized with an indenting transformer. parsePolicySetXml
 * runs a SAX parse whose inner callback rebuilds the object: startElement creates it at the root
 * and resets the text buffer for each field element, and endElement turns the buffered text back
 * into enum values and list ids. The result travels through the mVPolicySet field, so parses on
 * one instance must not overlap.
 */
package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VPolicySet;
import com.alvoto.vcrypt.bean.VValueList;
import com.alvoto.vcrypt.common.util.XMLParserFactory;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;

public class PolicySetImportExportXMLHelper {

	static Logger logger = Logger.getLogger(PolicySetImportExportImpl.class);
	/**
	 * Holds the result of the last parse. The SAX callback fills it in, and parsePolicySetXml
	 * returns it. A document with no alvoto_policy_set root therefore returns the previous value,
	 * or null if nothing was parsed before. A shared instance cannot parse two streams at once.
	 */
	VPolicySet mVPolicySet = null ;
	
	public void generateXML(OutputStream out, VPolicySet policySet) throws AlvotoException 
	{
		// The data access is used only to turn the action and alert list ids into list names.
		VCryptSystemDataAccess systemDataAccess = new VCryptDataAccessMgr().getVCryptSystemDataAccess();
		if(out == null)
		{
			throw new AlvotoException("output stream null");
		}

		if(policySet == null)
		{
			throw new AlvotoException("policy set passed is null");
		}

		try 
		{
			DocumentBuilder builder = XMLParserFactory.createDOMParserInstance();
			// Create a new Document that will hold our XML data
			Document doc = builder.newDocument();

			// Create the root element node "alvoto_policy_set"
			Element rootElement = doc.createElement("alvoto_policy_set");
			UserDefEnum scoringEngineEnum = UserDefEnum.getEnum("vcrypt.scoring.engine.algorithm.enum");
			UserDefEnum statusEnum = UserDefEnum.getEnum("alvoto.generic.status.enum");
			UserDefEnumElement statusElement = null;
			UserDefEnumElement scoringTypeElement = null;

			doc.appendChild(rootElement);

			// A missing or blank global id fails the export before anything reaches out, because
			// writeDocument runs only after every child element is attached.
			String globalId = policySet.getGlobalId();
			if (globalId == null || globalId.trim().equals("")) {
				throw new AlvotoException("Global id cannot be null or empty string");
			}	
			rootElement.setAttribute("global_id", globalId);

			int status = policySet.getStatus();
			// When the numeric status has no enum element, the policy_set_status element is left
			// out entirely rather than written empty. Otherwise its text is the enum id, a dot,
			// then the element's string value.
			statusElement = statusEnum.getElement(status);
			if (statusElement != null) {
				attachChildNode(doc, rootElement, "policy_set_status", (statusEnum.getEnumId() +"." + statusElement.getStrValue()));
			}

			int scoringType = policySet.getScoringType();
			scoringTypeElement = scoringEngineEnum.getElement(scoringType);
			if (scoringTypeElement != null) {
				attachChildNode(doc, rootElement, "policy_set_scoring_type", (scoringEngineEnum.getEnumId() +"." + scoringTypeElement.getStrValue()));
			}

			// A null filename is written as an empty element, so this child is always present and
			// importing it sets an empty string.
			String filename = policySet.getFileName();
			if (filename == null) {
				filename = "";
			}
			attachChildNode(doc, rootElement, "policy_set_filename", filename);

			Long actionListId = policySet.getActionListId();
			// When no list is found for the id, an empty policy_set_action_list element is
			// written. The element is kept so the output keeps the same set of children either
			// way.
			VValueList actionList = systemDataAccess.getVValueList(actionListId);
			if (actionList == null) {
				attachChildNode(doc, rootElement, "policy_set_action_list", "");
			} else {
				attachChildNode(doc, rootElement, "policy_set_action_list", actionList.getListName());
			}

			Long alertListId = policySet.getAlertListId();
			VValueList alertList = systemDataAccess.getVValueList(alertListId);
			if (alertList == null) {
				attachChildNode(doc, rootElement, "policy_set_alert_list", "");
			} else {
				attachChildNode(doc, rootElement, "policy_set_alert_list", alertList.getListName());
			}

			String notes = policySet.getNotes();
			if (notes == null) {
				notes = "";
			}
			attachChildNode(doc, rootElement, "policy_set_notes", notes);
			
			// Transformer failures and parser configuration failures are both rethrown as
			// AlvotoException with the original exception as the cause.
			try
			{
				writeDocument(out, doc);
			}
			catch (TransformerConfigurationException e) 
			{
				throw new AlvotoException(null, null, e);
			}
			catch (TransformerException e) 
			{
				throw new AlvotoException(null, null, e);
			} 
		} 
		catch (ParserConfigurationException e) 
		{
			throw new AlvotoException(null, null, e);
		}	
	}

	/**
	 * @param out
	 * @param doc
	 * @throws TransformerConfigurationException
	 * @throws TransformerException
	 */
	private void writeDocument(OutputStream out, Document doc)
	throws TransformerConfigurationException, TransformerException {
		// A transformer with no stylesheet copies the DOM as it is. INDENT only affects layout,
		// not content. out is not closed here, so the caller can go on writing to it.
		TransformerFactory factory = TransformerFactory.newInstance();
		Transformer transformer = factory.newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty(OutputKeys.METHOD, "xml");
		DOMSource domSource = new DOMSource(doc);
		StreamResult sourceResult = new StreamResult(out);
		transformer.transform(domSource, sourceResult);
	} 

	/**
	 * @param doc
	 * @param parentNode
	 * @param nodeName
	 * @param nodeValue
	 */
	private void attachChildNode(Document doc, Node parentNode, String nodeName, String nodeValue) {
		// A null value becomes an empty text node, so every child element has exactly one text
		// child.
		Element childElement = doc.createElement(nodeName);
		parentNode.appendChild(childElement);
		childElement.appendChild(doc.createTextNode(((nodeValue == null) ? "" : nodeValue)));
	}

	@SuppressWarnings("deprecation")
	public VPolicySet parsePolicySetXml(InputStream inputStream)
	throws AlvotoException, IOException
	{
		try 
		{						
			if (logger.isDebugEnabled()) {
				logger.debug("inside parsepolicysetxml");
			}
			SAXParser parser = XMLParserFactory.createSAXParserInstance();

			// Create a callback parser for the policy set
			PolicyXmlParserCallback policyXmlCallback = new PolicyXmlParserCallback();
			XMLReader reader = parser.getXMLReader();
			
			
			// DefaultHandler2 also implements the lexical handler interface. The callback
			// overrides none of those methods, so lexical events such as comments and CDATA bounds
			// reach no-op defaults.
			reader.setProperty("http://xml.org/sax/properties/lexical-handler",
					policyXmlCallback);

			// The callback is the content handler. Each recognized end tag writes straight into
			// mVPolicySet, so the object is complete when parse returns.
			parser.parse(inputStream, policyXmlCallback);
			if (logger.isDebugEnabled()) {
				logger.debug("before getting out of parsepolicyxml");
			}
		} 
		catch (SAXException e) 
		{
			throw new AlvotoException(null, null, e);
		} catch (ParserConfigurationException e)
		{
			throw new AlvotoException(null, null, e);
		}

		return mVPolicySet;
	}	

	//SAX Parse Callback handler to parse the policy set xml
	private class PolicyXmlParserCallback extends DefaultHandler2
	{
		private VCryptSystemDataAccess systemDataAccess = null; 
		private VCryptDataAccessMgr dataAccessMgr = null;
		
		/**
		 * The callback keeps its own data access manager, and a session is opened and closed
		 * around each list-name lookup in endElement.
		 */
		public PolicyXmlParserCallback()
		throws AlvotoException
		{
			dataAccessMgr = new VCryptDataAccessMgr();
			systemDataAccess = dataAccessMgr.getVCryptSystemDataAccess();
		}

		/**
		 * The buffer is replaced, not cleared, at the start of each field element. Text seen
		 * outside those elements builds up, but it is discarded at the next reset.
		 */
		private StringBuffer characters = new StringBuffer();		

		public void startElement(String uri, String localName, String qName, Attributes attributes)
		throws SAXException
		{			
			// Elements are matched on qName, so they must appear unprefixed, exactly as
			// generateXML names them.
			if("alvoto_policy_set".equals(qName)) 
			{
				mVPolicySet = new VPolicySet();
				// Get the global id 
				String globalIdString = attributes.getValue("global_id");
				mVPolicySet.setGlobalId(globalIdString);
			} else if ("policy_set_status".equals(qName) || 
					   "policy_set_scoring_type".equals(qName) ||
					   "policy_set_filename".equals(qName) ||
					   "policy_set_action_list".equals(qName) ||
					   "policy_set_alert_list".equals(qName) ||
					   "policy_set_notes".equals(qName)) 
			{
				characters = new StringBuffer();
			}			
		}
		
		public void endElement(String uri, String localName, String qName)
		throws SAXException
		{				
			// Each branch reads the text gathered since the matching startElement reset the
			// buffer.
			if("policy_set_status".equals(qName)) {
				try {
					String policySetStatus = characters.toString();
					UserDefEnum statusEnum = UserDefEnum.getEnum("alvoto.generic.status.enum");
					
					// The element is looked up by the buffered text. Only NumberFormatException is
					// caught and logged, which leaves the status unset; any other exception
					// propagates out of endElement and ends the parse.
					UserDefEnumElement statusElement = statusEnum.getElementById(policySetStatus);
							
					mVPolicySet.setStatus((int) statusElement.getValue());
				} catch (NumberFormatException e) {
					logger.warn("error parsing status: " + characters.toString(), e);
				}
			} else if("policy_set_scoring_type".equals(qName)) {
				try {
					String scoringEngineType = characters.toString();
					UserDefEnum scoringEngineEnum = UserDefEnum.getEnum("vcrypt.scoring.engine.algorithm.enum");
					
					UserDefEnumElement scoringEnumElement = scoringEngineEnum.getElementById(scoringEngineType);
							
					mVPolicySet.setScoringType((int) scoringEnumElement.getValue());
				} catch (NumberFormatException e) {
					logger.warn("error parsing scoring type: " + characters.toString(), e);
				}
			} else if("policy_set_filename".equals(qName)) {
				// Stored as read, so an empty element gives an empty filename rather than null.
				mVPolicySet.setFileName(characters.toString());
			} else if("policy_set_action_list".equals(qName)) { 
				String listName = characters.toString();
				// endSession sits in finally, so the session closes even when the lookup throws. A
				// failure to close is only logged, so it cannot hide the original exception.
				try {
					dataAccessMgr.beginSession();
					
					VValueList actionList = (VValueList) systemDataAccess.getVValueListByName(listName);
					
					if (actionList != null) {
						
						int listType = actionList.getListType();
						// A list that exists but has a type other than "actions" leaves the action
						// list id unset and only logs a warning, so the import goes on.
						int actionType = UserDefEnum.getEnum("value.list.type.enum").getElementValue("actions");
						
						if (listType == actionType) {
							mVPolicySet.setActionListId(actionList.getListId());
						} else {
							logger.warn("List " + listName +" not of type action");
						}
					} else {
						logger.warn("List " + listName +" not found");
					}
				} catch (Exception e) {
					logger.error(e,e);
					// Any lookup failure stops the whole parse. The exception is wrapped
					// unchecked, so it passes through the SAX parser rather than being turned into
					// a AlvotoException.
					throw new RuntimeException(e);
				} finally {
					try {
						dataAccessMgr.endSession();
					} catch (Exception e) {
						logger.error(e,e);
					}
				}
				
			} else if("policy_set_alert_list".equals(qName)) { 
				// Mirrors the action list branch, but checks for the "alerts" list type and sets
				// the alert list id.
				String listName = characters.toString();
				try {
					dataAccessMgr.beginSession();
					
					VValueList alertList = (VValueList) systemDataAccess.getVValueListByName(listName);
					
					if (alertList != null) {
						
						int listType = alertList.getListType();
						int alertType = UserDefEnum.getEnum("value.list.type.enum").getElementValue("alerts");
						
						if (listType == alertType) {
							mVPolicySet.setAlertListId(alertList.getListId());
						} else {
							logger.warn("List " + listName +" not of type alerts");
						}
					} else {
						logger.warn("List " + listName +" not found");
					}
				} catch (Exception e) {
					logger.error(e,e);
					throw new RuntimeException(e);
				} finally {
					try {
						dataAccessMgr.endSession();
					} catch (Exception e) {
						logger.error(e,e);
					}
				}
				
			} else if("policy_set_notes".equals(qName)) {
				mVPolicySet.setNotes(characters.toString());
			} 

		}

		/**
		 * Nothing is left to finish here, because each field is stored when its own end tag
		 * arrives.
		 */
		public void endDocument()
		{
		}

		//Collects the text content of the current element
		public void characters(char[] buffer, int startIndex, int length) throws SAXException
		{
			// A parser may deliver one element's text in several calls, so each chunk is appended
			// rather than replacing what came before.
			characters.append(new String(buffer,startIndex,length));
		}
	}
}
