package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VPolicy;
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

/**
 * Class to export a policy to an XML file and to import it from one
 */
public class PolicyImportExportXMLHelper {

	/**
	 * Logger
	 */
	static Logger logger = Logger.getLogger(PolicyImportExportXMLHelper.class);

	/**
	 * The VPolicy
	 */
	VPolicy mVPolicy = null;

	/**
	 * @param out
	 * @param policy
	 * @throws AlvotoException
	 */
	public void generateXML(OutputStream out, VPolicy policy) throws AlvotoException {
		// The data access object is fetched before the null checks, so its construction errors
		// surface even when the arguments are bad.
		VCryptSystemDataAccess systemDataAccess = new VCryptDataAccessMgr().getVCryptSystemDataAccess();

		if (out == null) {
			throw new AlvotoException("output stream null");
		}

		if (policy == null) {
			throw new AlvotoException("policy passed is null");
		}

		try {
			DocumentBuilder builder = XMLParserFactory.createDOMParserInstance();
			Document doc = builder.newDocument();
			
			/*
			 * Create the root element 
			 */
			final Element rootElement = doc.createElement("alvoto_policy");
			
			/*
			 * Get the global Id of the policy
			 */
			String globalId = policy.getGlobalId();
			if (logger.isDebugEnabled()) {
				logger.debug("globalId : " + globalId);
			}

			// A blank global id is rejected because it is written as the root attribute and read
			// back as the policy's identity on import.
			if ((globalId == null) || globalId.trim().equals("")) {
				throw new AlvotoException("Global id cannot be null or empty string");
			}
			else {

				 // set the global id attribute on the root element
				rootElement.setAttribute("global_id", globalId);

			}
			
			/*
			 * Append the root element under the document
			 */
			doc.appendChild(rootElement);

			/*
			 * Get the policy status
			 */
			int status = policy.getStatus();
			// Status and scoring type are written as "enumId.strValue" so that import can resolve
			// them with getElementById rather than relying on numeric values.
			UserDefEnum statusEnum = UserDefEnum.getEnum("alvoto.generic.status.enum");
			UserDefEnum scoringEngineEnum = UserDefEnum.getEnum("vcrypt.scoring.engine.algorithm.enum");
			/*
			 * Attach a child element node with 'type' as the name
			 */
			Integer type = new Integer(policy.getPolicyType());
			attachChildNode(doc, rootElement, "policy_type", type.toString());

			/*
			 * attach the status info to the policy element
			 */
			UserDefEnumElement statusElement = statusEnum.getElement(status);
			if (statusElement != null) {
				// A status with no matching enum element is left out entirely, so the imported
				// policy keeps the default status of a new VPolicy.
				attachChildNode(doc, rootElement, "policy_status", statusEnum.getEnumId() + "." + statusElement.getStrValue());
			}
			
			/*
			 * attach the score info to the policy element
			 */
			attachChildNode(doc, rootElement, "policy_score", new Integer(policy.getScore()).toString());
			
			/*
			 * attach the weight to the policy element
			 */
			attachChildNode(doc, rootElement, "policy_weight", new Integer(policy.getWeight()).toString());

			/*
			 * attach the scoring type to the policy element
			 */
			 int scoringType = policy.getScoringType();
			 UserDefEnumElement scoringTypeEnumElement = scoringEngineEnum.getElement(scoringType);
			 // Unlike status, the scoring type has no null check, so an unknown scoring type value
			 // fails here with a NullPointerException.
			 attachChildNode(doc, rootElement, "policy_scoring_type", scoringEngineEnum.getEnumId()+"."+scoringTypeEnumElement.getStrValue());
			/*
			 * attach the filename to the policy element. If filename is not present, create an empty tag
			 */
			String filename = policy.getFileName();
			if(filename == null) {
				filename="";
			}
			attachChildNode(doc, rootElement, "policy_filename", filename);
			
			/*
			 *  attach the action list id  to the policy element. If not present, create an empty tag 
			 */
			Long actionListId = policy.getActionListId();
			// The list is looked up before the null check, so getVValueList receives a null id
			// whenever the policy has no action list.
			VValueList actionList = systemDataAccess.getVValueList(actionListId);
			if(actionListId==null) {
				
				attachChildNode(doc, rootElement, "policy_action_list", "");
			}
			else {
				// The list name is exported rather than the id, because ids differ between systems
				// and import resolves the list by name.
				attachChildNode(doc, rootElement, "policy_action_list", actionList.getListName());
			}
			
			/*
			 *  attach the alert list id  to the policy element. If not present, create an empty tag 
			 */
			Long alertListId = policy.getAlertListId();
			// This mirrors the action list handling: the lookup runs even when the alert list id
			// is null, and the name is exported instead of the id.
			VValueList alertList = systemDataAccess.getVValueList(alertListId);
			if(alertListId==null) {
				
				attachChildNode(doc, rootElement, "policy_alert_list", "");			
			}
			else {
				attachChildNode(doc, rootElement, "policy_alert_list", alertList.getListName());
			}
			
			/*
			 * attach the notes to the policy element. If not present, create an empty tag
			 */
			String notes = policy.getNotes();
			if(notes == null) {
				notes = "";
			}
			
			attachChildNode(doc, rootElement, "policy_notes", notes);
			
			try {
				/*
				 * write the document
				 */
				
				writeDocument(out, doc);

			} catch (TransformerConfigurationException e) {
				// Transformer failures are wrapped so that callers only need to handle
				// AlvotoException.
				throw new AlvotoException(null, null, e);
			} catch (TransformerException e) {
				throw new AlvotoException(null, null, e);
			}

		} catch (ParserConfigurationException e) {
			throw new AlvotoException(null, null, e);
		}

	}

	/**
	 * Writes an XML document to the output stream
	 * 
	 * @param out the output stream
	 * @param doc the xml document
	 * @throws TransformerConfigurationException
	 * @throws TransformerException
	 */
	private void writeDocument(OutputStream out, Document doc) throws TransformerConfigurationException, TransformerException {
		TransformerFactory factory = TransformerFactory.newInstance();
		Transformer transformer = factory.newTransformer();

		// Indenting adds whitespace between elements, but the parser only collects text between a
		// known element's start and end tags, so the whitespace does not reach field values.
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty(OutputKeys.METHOD, "xml");

		DOMSource domSource = new DOMSource(doc);
		StreamResult sourceResult = new StreamResult(out);
		transformer.transform(domSource, sourceResult);
	}

	/**
	 * Attaches a child node to the parent node with the given name and value
	 * @param doc The XMLDocument
	 * @param parentNode The parent node
	 * @param nodeName The node name
	 * @param nodeValue The node value
	 */
	private void attachChildNode(Document doc, Node parentNode, String nodeName,
			String nodeValue) {
		Element childElement = doc.createElement(nodeName);
		parentNode.appendChild(childElement);
		// A null value becomes an empty text node, so every child tag is always present in the
		// output, though possibly empty.
		childElement.appendChild(doc.createTextNode((nodeValue == null) ? "" : nodeValue));
	}
	
	/**
	 * @param inputStream
	 * @return
	 * @throws AlvotoException
	 * @throws IOException
	 */
	public VPolicy parsePolicyXml(InputStream inputStream) throws AlvotoException, IOException {

		try {
			
			if (logger.isDebugEnabled()) {
				logger.debug("inside parsepolicyxml");
			}
			/*
			 * Create a SAX parser instance
			 */
			SAXParser parser = XMLParserFactory.createSAXParserInstance();

			/*
			 * Create the call back instance
			 */
			PolicyXmlParserCallback policyXmlCallback = new PolicyXmlParserCallback();

			/*
			 * Get the reader to register the callback as lexical handler
			 */
			XMLReader reader = parser.getXMLReader();

			// do not resolve external entities
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// Turning off external entity resolution keeps the parser from fetching outside
			// content named in an imported file.
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			// The callback is also registered as a lexical handler, which DefaultHandler2 allows;
			// parse() by itself installs only the content handler.
			reader.setProperty("http://xml.org/sax/properties/lexical-handler", policyXmlCallback);

			// Parse the document with the callback
			parser.parse(inputStream, policyXmlCallback);
			
			if (logger.isDebugEnabled()) {
				logger.debug("before getting out of parsepolicyxml");
			}

		} catch (SAXException e) {
			throw new AlvotoException(null, null, e);
		} catch (ParserConfigurationException e) {
			throw new AlvotoException(null, null, e);
		}

		// This returns the policy built during parsing, or null if no alvoto_policy element was
		// seen. mVPolicy is an instance field, so a helper reused for a second parse keeps the
		// previous result until a new root element appears.
		return mVPolicy;
	}

	/**
	 * Class to handle parsing of policy xml file
	 */
	private class PolicyXmlParserCallback extends DefaultHandler2 {
		
		private VCryptSystemDataAccess systemDataAccess = null;
		private VCryptDataAccessMgr dataAccessMgr = null;
		
		/*
		 * Constructor
		 */
		public PolicyXmlParserCallback() throws AlvotoException{
			 // The manager is kept so that each list lookup can open and close its own session.
			 dataAccessMgr = new VCryptDataAccessMgr();
			 systemDataAccess = dataAccessMgr.getVCryptSystemDataAccess();
		}
		
		private StringBuffer characters = new StringBuffer();

		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			
			/*
			 * Creating VPolicy from the xml
			 */
			if ("alvoto_policy".equals(qName)) {
				
				/*
				 *  Create a new instance of VPolicy
				 */	
				
				mVPolicy = new VPolicy();
				/*
				 * Get the globalId
				 */
				String globalIdString = attributes.getValue("global_id");

				mVPolicy.setGlobalId(globalIdString);
			}

			else if ("policy_type".equals(qName) || "policy_status".equals(qName) 
					  || "policy_score".equals(qName) || "policy_weight".equals(qName) 
					  || "policy_scoring_type".equals(qName) || "policy_filename".equals(qName)
				      || "policy_action_list".equals(qName) || "policy_alert_list".equals(qName)
					  || "policy_notes".equals(qName)) {
				
				// The buffer is reset only at the start of known field tags, so text from
				// unrelated elements just accumulates until the next reset.
				characters = new StringBuffer();

			}
			
		}
		
		public void endElement(String uri, String localName, String qName) throws SAXException {
				
			if ("policy_type".equals(qName)) {
				
				try {
					// This and the other setters assume the root element came first; a field tag
					// appearing before alvoto_policy causes a NullPointerException.
					mVPolicy.setPolicyType(new Integer(characters.toString()));
				}
				catch (NumberFormatException e) {
					// A non-numeric policy type is logged and skipped, so the bean keeps its
					// default value instead of the whole import failing.
					logger.warn("error parsing policy type:" + characters.toString(), e);
				}
				
			}
			
			else if ("policy_status".equals(qName)) {
				/*
				 *  set the policy status
				 */
				String policySetStatus = characters.toString();
				UserDefEnum statusEnum = UserDefEnum.getEnum("alvoto.generic.status.enum");
				UserDefEnumElement statusElement = statusEnum.getElementById(policySetStatus);
				// An id not present in the enum makes getElementById return a null element, and
				// this line then throws.
				mVPolicy.setStatus(statusElement.getValue());
			}

			else if ("policy_score".equals(qName)) {
				
				try {
					mVPolicy.setScore(new Integer(characters.toString()));
				}
				catch (NumberFormatException e) {
					logger.warn("error parsing score:" + characters.toString(), e);
				}
			}
			
			else if ("policy_weight".equals(qName)) {
				
				try {
					mVPolicy.setWeight(new Integer(characters.toString()));
				}
				catch (NumberFormatException e) {
					logger.warn("error parsing weight:" + characters.toString(), e);
				}
				
			}
			
			else if ("policy_scoring_type".equals(qName)) {
				
				String scoringEngineType = characters.toString();
				UserDefEnum scoringEngineEnum = UserDefEnum.getEnum("vcrypt.scoring.engine.algorithm.enum");
				UserDefEnumElement scoringEnumElement = scoringEngineEnum.getElementById(scoringEngineType);
				mVPolicy.setScoringType(scoringEnumElement.getValue());
			}

			else if ("policy_filename".equals(qName)) {
				
				// setFileName cannot throw NumberFormatException, so this catch never fires.
				try {
					mVPolicy.setFileName(characters.toString());
				}
				catch (NumberFormatException e) {
					logger.warn("error parsing filename:" + characters.toString(), e);
				}
				
			}
			else if ("policy_action_list".equals(qName)) {
				
				String listName = characters.toString();
				try {

					// Each list lookup runs in its own session, and the finally block always ends
					// that session, even when the lookup throws.
					dataAccessMgr.beginSession();
					VValueList actionList = systemDataAccess.getVValueListByName(listName);
					
					if(actionList != null) {
						
						int listType = actionList.getListType();
						UserDefEnum userDefEnum = UserDefEnum.getEnum("value.list.type.enum");
						int actionType = userDefEnum.getElementValue("actions");
						
						// A list that exists but has a different type is not linked, so the policy
						// is imported without an action list.
						if(listType == actionType) {
							mVPolicy.setActionListId(actionList.getListId());
						}
						else {
							logger.warn("List " + listName + " not of type action");
						}
					}
					else {
						logger.warn("List " + listName + " not found");
					}		
				}
				catch (Exception e) {
					logger.error(e, e);
					// Lookup failures are rethrown unchecked because endElement may only throw
					// SAXException; this aborts the parse.
					throw new RuntimeException(e);
				} finally {
					try {
						dataAccessMgr.endSession();
					} catch (Exception e) {
						logger.error(e, e);
					}	
				}	
			}
			else if ("policy_alert_list".equals(qName)) {
				String listName = characters.toString();
				try {

					dataAccessMgr.beginSession();
					VValueList alertList = systemDataAccess.getVValueListByName(listName);
					if(alertList != null) {
						
						int listType = alertList.getListType();
						UserDefEnum userDefEnum = UserDefEnum.getEnum("value.list.type.enum");
						int alertType = userDefEnum.getElementValue("alerts");
						
						// Only lists of the "alerts" type are accepted; a list of any other type
						// is logged and left unlinked.
						if(listType == alertType) {
							mVPolicy.setAlertListId(alertList.getListId());
						}
						else {
							logger.warn("List " + listName + " not of type alerts");
						}
					}
					else {
						logger.warn("List " + listName + " not found");
					}	
				}
				catch (Exception e) {
					logger.error(e, e);
					throw new RuntimeException(e);
				} finally {
					try {
						dataAccessMgr.endSession();
					} catch (Exception e) {
						logger.error(e, e);
					}	
				}
				
			}
			else if ("policy_notes".equals(qName)) {
				
				mVPolicy.setNotes(characters.toString());
			}
			
		}
		
		public void endDocument() {
		}

		public void characters(char[] buffer, int startIndex, int length)
				throws SAXException {
			// SAX may deliver one text node in several chunks, so the pieces are appended rather
			// than assigned.
			characters.append(new String(buffer, startIndex, length));
		}
	}
}
