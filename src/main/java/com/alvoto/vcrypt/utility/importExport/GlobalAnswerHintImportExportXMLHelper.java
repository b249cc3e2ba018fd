package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VCryptGlobalAnswerHint;
import com.alvoto.vcrypt.common.util.XMLParserFactory;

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
 * GlobalAnswerHintImportExportXMLHelper class which is utility for XML generate/parse function
 * 
 *
 */
public class GlobalAnswerHintImportExportXMLHelper {
	// logger
	static Logger logger = Logger.getLogger(GlobalAnswerHintImportExportXMLHelper.class);
	
	// VCryptGlobalAnswerHint object
	VCryptGlobalAnswerHint mVCryptGlobalAnswerHint =null;
	
	// flag to store whether it is a delete command or an update/insert command
	private boolean isCommandDelete = false;

	// variable for storing Answer Hint Global id temporarily
	private String answerHintGlobalId = null;

	
	/**
	 * Method to get whether it is a delete command or an update/insert command
	 * 
	 * @return A boolean value indicating whether it is a delete command or an update/insert command
	 */
	public boolean getCommandDelete() {
		// Only meaningful after parseGlobalAnswerHintXml; it reflects the "command" attribute of
		// the last parsed root element.
		return isCommandDelete;
	}
	
	/**
	 * Method to get the Answer Hint Global id
	 * 
	 * @return Answer Hint Global ID in a string format
	 */
	public String getAnswerHintGlobalId() {
		return answerHintGlobalId;
	}

	/**
	 * Method to set the Answer Hint Global id
	 * 
	 * @param ansHintGlobalId Answer Hint Global ID in a string format
	 */
	public void setAnswerHintGlobalId(String ansHintGlobalId) {
		answerHintGlobalId = ansHintGlobalId;
	}

	/**
	 * Method to generate XML out of VCryptGlobalAnswerHint and  AnswerHintGlobalId
	 * 
	 * @param pres <code>OutputStream</code> object having the generated xml
	 * @param pGlobalAnswerHint VCryptGlobalAnswerHint object
	 * @param pAnswerHintGlobalId Answer Hint Global ID in a String format
	 * 
	 * @throws AlvotoException throws <code>AlvotoException</code> object
	 */
	public void generateXML(OutputStream pres, VCryptGlobalAnswerHint pGlobalAnswerHint, String pAnswerHintGlobalId) throws AlvotoException {
		
		if (pres == null) {
			throw new AlvotoException("output stream null");
		}
		if (pGlobalAnswerHint == null) {
			throw new AlvotoException("globalAnswerHint passed is null");
		}
		
		//This object holds status enumeration
		UserDefEnum statusEnum = UserDefEnum.getEnum("alvoto.generic.status.enum");

		try {
			DocumentBuilder docBuilder = XMLParserFactory.createDOMParserInstance();
			Document xmdoc = docBuilder.newDocument();

			Element rootElement = xmdoc.createElement("alvoto_global_answer_hint");
			xmdoc.appendChild(rootElement);

			// Global id of the global answer hint object
			String ansHintGlobalId = pGlobalAnswerHint.getGlobalId();
			
			// Checked after the root element is created but before anything is written, so a blank
			// global id yields no output.
			if ((ansHintGlobalId == null) || ansHintGlobalId.trim().equals("")){
				throw new AlvotoException("Global Answer Hint, Global id cannot be null or empty string");
			}
			
			// set the attribute in the xml element
			rootElement.setAttribute("global_id", ansHintGlobalId);
			
			// Answer Hint Global id
			if ((pAnswerHintGlobalId == null) || pAnswerHintGlobalId.trim().equals("")){
				// A blank id is rejected even though attachChildNode would accept null as an empty
				// text node.
				throw new AlvotoException("Answer Hint Global id cannot be null or empty string");
			}
			attachChildNode(xmdoc, rootElement, "answer_hint_global_id", pAnswerHintGlobalId);
			
			//versionNumber
            int version_number = pGlobalAnswerHint.getVersionNumber();
            attachChildNode(xmdoc, rootElement, "global_answer_hint_verion_num", new Integer(version_number).toString());

            //global answer hint status
            int statusId = pGlobalAnswerHint.getStatus();
            //get the element associated with the status from the generic status enum
            UserDefEnumElement statusEnumElement = statusEnum.getElement(statusId);
            if (statusEnumElement != null){
                // Written as "enumId.strValue"; the parser resolves it with getElementById. A
                // status with no enum element omits this node entirely.
                attachChildNode(xmdoc, rootElement, "global_answer_hint_status", statusEnum.getEnumId()+"."+statusEnumElement.getStrValue());
            }
			
			//write the document
			try {
				writeDocument(pres, xmdoc);
			} catch (TransformerConfigurationException tce) {
				// Only ParserConfigurationException and the transformer exceptions are wrapped;
				// these and the blank-id AlvotoExceptions thrown above are passed on to the caller.
				throw new AlvotoException(null, null, tce);
			} catch (TransformerException te) {
				throw new AlvotoException(null, null, te);
			}
		} catch (ParserConfigurationException pce) {
			throw new AlvotoException(null, null, pce);
		} catch (AlvotoException ae) {
			throw ae;
		} catch (Exception e){
			// Swallows every other failure after logging, so the stream may be left empty or
			// partly written.
			logger.error("generateXML", e);
		}
	}
	
	/**
	 * Method used by <code>generateXML</code> function to write out the generated document 
	 * to the <code>OutputStream</code> object
	 * 
	 * @param pres <code>OutputStream</code> object having the generated xml
	 * @param pDoc Document object
	 * 
	 * @throws TransformerConfigurationException throws <code>TransformerConfigurationException</code> object
	 * @throws TransformerException throws <code>TransformerException</code> object
	 */
	private void writeDocument(OutputStream pres, Document pDoc)
			throws TransformerConfigurationException, TransformerException {
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer = transformerFactory.newTransformer();
		// Indented output; the parser below ignores whitespace outside the three text elements
		// because the buffer is reset at each of their starts.
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty(OutputKeys.METHOD, "xml");
		DOMSource source = new DOMSource(pDoc);
		StreamResult result = new StreamResult(pres);
		transformer.transform(source, result);
	}

	/**
	 * Method used by <code>generateXML</code> function to write the subelements
	 * to the document
	 * 
	 * @param pXmdoc XML document object
	 * @param pParent Parent node
	 * @param pNodeName Node name
	 * @param pNodeValue Node value
	 */
	private void  attachChildNode(Document pXmdoc, Node pParent, String pNodeName, String pNodeValue) {
		Element element = pXmdoc.createElement(pNodeName);
		pParent.appendChild(element);
		element.appendChild(pXmdoc.createTextNode(pNodeValue==null?"":pNodeValue));
	}
	
	/**
	 * Method to parse the serialized XML Document from InputStream object.
	 *  
	 * @param pin InputStream object
	 * @return<code>VCryptGlobalAnswerHint</code> object reconstructed from the document
	 * @throws AlvotoException throws <code>AlvotoException</code> object
	 * @throws IOException throws <code>IOException</code> object
	 */
	public VCryptGlobalAnswerHint parseGlobalAnswerHintXml(InputStream pin)
	throws AlvotoException, IOException {
		try {
			if (logger.isDebugEnabled()) logger.debug("inside parseGlobalAnswerHintXml");
			SAXParser parser = XMLParserFactory.createSAXParserInstance();
			GlobalAnsHintXmlParserCallback parserCallback = new GlobalAnsHintXmlParserCallback();
			XMLReader reader = parser.getXMLReader();
			// Registers the callback as lexical handler too, which DefaultHandler2 supports.
			reader.setProperty("http://xml.org/sax/properties/lexical-handler", parserCallback);
			parser.parse(pin, parserCallback);
			if (logger.isDebugEnabled()) logger.debug("before getting out of parseGlobalAnswerHintXml");
		} catch (SAXException saxe) {
			throw new AlvotoException(null, null, saxe);
		} catch (ParserConfigurationException pce) {
			throw new AlvotoException(null, null, pce);
		}
		// Null if the document has no alvoto_global_answer_hint root element.
		return mVCryptGlobalAnswerHint;
	}
	
	/**
	 * <code>GlobalAnsHintXmlParserCallback</code> will be invoked by SAXParser
	 * 
	 * 
	 */
	private class GlobalAnsHintXmlParserCallback extends DefaultHandler2 {
		
		// StringBuffer collecting the text content of the current element
		private StringBuffer characters = new StringBuffer();
		
		/* (non-Javadoc)
		 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
		 */
		public void startElement(String namespaceURI, String localName, String qName, Attributes attributes) throws SAXException {
			// Resets the delete flag on every root element, so only a "command" value of exactly
			// "delete" marks a delete.
			if ("alvoto_global_answer_hint".equals(qName)) {
				mVCryptGlobalAnswerHint = new VCryptGlobalAnswerHint();
				String globalIdStr = attributes.getValue("global_id");
				mVCryptGlobalAnswerHint.setGlobalId(globalIdStr);

				/* Before inserting we should check command type to make sure it's an update
				 * or added record. It could be delete however...	
				 */
				if (attributes.getValue("command") != null && attributes.getValue("command").equals("delete")){
					isCommandDelete = true;
				}else {
					isCommandDelete =  false;
				}
			}
			else if ("answer_hint_global_id".equals(qName) ||
						"global_answer_hint_verion_num".equals(qName)||
						"global_answer_hint_status".equals(qName) )
			{
				// Buffer is cleared only at these three elements, so their text never includes
				// earlier content.
				characters =  new StringBuffer();
			}
		}
		
		/* (non-Javadoc)
		 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
		 */
		public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
			if ("answer_hint_global_id".equals(qName)) {
				setAnswerHintGlobalId(characters.toString());
			}
			else if ("global_answer_hint_verion_num".equals(qName)) {
				try {
					// An empty or non-numeric value is logged and the version left unchanged.
					mVCryptGlobalAnswerHint.setVersionNumber(new Integer(characters.toString()));
				} catch (NumberFormatException nfe) {
					logger.warn("error parsing version number: "+characters.toString(), nfe);	
				}
	       	} 
			else if ("global_answer_hint_status".equals(qName)) {
				try {
					String browserStatus = characters.toString();
					// Get the generic status enum that contains all the possible values
					// of global answer hint status 
		            UserDefEnum statusEnum = UserDefEnum.getEnum("alvoto.generic.status.enum");
		            // find the Enum element associated with this status id string
		            UserDefEnumElement statusEnumElement = statusEnum.getElementById(browserStatus);
		            // set the associated value in the DB bean
		            if (statusEnumElement != null) {
						mVCryptGlobalAnswerHint.setStatus(statusEnumElement.getValue());
		            } else {
		            	logger.warn("error parsing global answer hint status: "+browserStatus);
		            }
				} catch (NumberFormatException nfe) {
					logger.warn("error parsing global answer hint status: "+characters.toString(), nfe);	
				}
			}
		}
		
		/* (non-Javadoc)
		 * @see org.xml.sax.helpers.DefaultHandler#endDocument()
		 */
		public void endDocument() { }
		
		/* (non-Javadoc)
		 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
		 */
		public void characters(char[] ch, int start, int length) throws SAXException {
			characters.append(new String(ch, start, length));
		}
	}
}
