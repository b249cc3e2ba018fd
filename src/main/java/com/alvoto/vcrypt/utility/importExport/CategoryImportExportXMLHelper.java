package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VQuestionCategory;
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

public class CategoryImportExportXMLHelper {
	static Logger logger = Logger.getLogger(CategoryImportExportXMLHelper.class);

	VQuestionCategory mVQuestionCategory = null;

	/**
	 * 
	 * @param out
	 * @param questionCategory
     * @throws AlvotoException if an argument is null or the parser cannot be configured
     */
	public void generateXML(OutputStream out, VQuestionCategory questionCategory) throws AlvotoException {
		// Get the system data access class
		VCryptDataAccessMgr dataAccessMgr = new VCryptDataAccessMgr();
		dataAccessMgr.getVCryptSystemDataAccess();

		if (out == null) {
			throw new AlvotoException("output stream null");
		}

		if (questionCategory == null) {
			throw new AlvotoException("Question category passed is null");
		}

		// Get the user def enums, so that we do not need to obtain them as and when required
		UserDefEnum statusEnum = UserDefEnum.getEnum("alvoto.generic.status.enum");
		UserDefEnum typeEnum = UserDefEnum.getEnum("alvoto.category.type.enum");

		try {

			DocumentBuilder builder = XMLParserFactory.createDOMParserInstance();
			Document doc = builder.newDocument();

			Element rootElement = doc.createElement("alvoto_category");
			doc.appendChild(rootElement);

			// Get the global id attribute
			String globalId = questionCategory.getGlobalId();

			if (globalId == null || globalId.trim().equals("")) {
				throw new AlvotoException("Global id cannot be null or empty string");
			}

			rootElement.setAttribute("global_id", globalId);

			// status
			int status = questionCategory.getCategoryStatus();
			// Status is written as enum id plus "." plus the element's string value. For example,
			// an enum id E and string value S give "E.S". On import, getElementById resolves that
			// combined id back to the int value. If the int has no enum element, the node is
			// omitted and the imported category keeps its default status.
			UserDefEnumElement statusElement = statusEnum.getElement(status);
			if (statusElement != null) {
				attachChildNode(doc, rootElement, "category_status", statusEnum.getEnumId() + "."
						+ statusElement.getStrValue());
			}

			// type
			int type = questionCategory.getCategoryType();
			// The type is encoded the same way as status, against the category type enum. An
			// unknown type int omits the element.
			UserDefEnumElement typeElement = typeEnum.getElement(type);
			if (typeElement != null) {
				attachChildNode(doc, rootElement, "category_type", typeEnum.getEnumId() + "." + typeElement.getStrValue());
			}
			
			//name
			String name = questionCategory.getName();
			if (name == null) {
				name = "";
			}
			attachChildNode(doc, rootElement, "question_category_name", name);
			
			//name rb key
			String nameRBKey = questionCategory.getNameRBKey();
			if (nameRBKey == null) {
				nameRBKey = "";
			}
			attachChildNode(doc, rootElement, "question_category_name_rbkey", nameRBKey);
			
			// description
			String description = questionCategory.getDescription();
			if (description == null) {
				description = "";
			}
			attachChildNode(doc, rootElement, "category_description", description);
			
			//notes
			String notes = questionCategory.getNotes();
			if (notes == null) {
				notes = "";
			}
			attachChildNode(doc, rootElement, "category_notes", notes);

			try {
				writeDocument(out, doc);
			} catch (TransformerConfigurationException e) {
				throw new AlvotoException(null, null, e);
			} catch (TransformerException e) {
				throw new AlvotoException(null, null, e);
			}

		} catch (AlvotoException e) {
			throw e;
		} catch (ParserConfigurationException e) {
			throw new AlvotoException(null, null, e);
		} catch (Exception e) {
			logger.error("generateXML", e);
			throw new AlvotoException(null, null, e);
		}
	}

	private void writeDocument(OutputStream out, Document doc) throws TransformerConfigurationException,
			TransformerException {
		TransformerFactory factory = TransformerFactory.newInstance();
		Transformer transformer = factory.newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty(OutputKeys.METHOD, "xml");

		DOMSource domSource = new DOMSource(doc);
		StreamResult sourceResult = new StreamResult(out);

		transformer.transform(domSource, sourceResult);
	}

	private void attachChildNode(Document doc, Node parentNode, String nodeName, String nodeValue) {
		Element childElement = doc.createElement(nodeName);
		parentNode.appendChild(childElement);
		// These are plain text nodes, not CDATA. The transformer escapes markup characters in
		// names or descriptions on output, and the parser unescapes them on input.
		childElement.appendChild(doc.createTextNode((nodeValue == null) ? "" : nodeValue));
	}

	/**
	 * 
	 * @param inputStream
	 * @return the parsed question category, or null if none was found
	 * @throws AlvotoException if parsing fails or the parser cannot be configured
	 * @throws IOException if reading the stream fails
	 */
	public VQuestionCategory parseCategoryXml(InputStream inputStream) throws AlvotoException, IOException {

		try {

			if (logger.isDebugEnabled()) {
				logger.debug("inside parseCategoryXml");
			}

			SAXParser parser = XMLParserFactory.createSAXParserInstance();

			// create the default handler
			CategoryXmlParserCallback categoryXmlCallback = new CategoryXmlParserCallback();

			//enable custom char data handling
			XMLReader reader = parser.getXMLReader();
			// With the callback as the lexical handler, CDATA sections in hand-edited files are
			// also passed to characters() and collected.
			reader.setProperty("http://xml.org/sax/properties/lexical-handler", categoryXmlCallback);

			parser.parse(inputStream, categoryXmlCallback);

			if (logger.isDebugEnabled()) {
				logger.debug("before getting out of parseCategoryXml");
			}

		} catch (SAXException e) {
			throw new AlvotoException(null, null, e);
		} catch (ParserConfigurationException e) {
			throw new AlvotoException(null, null, e);
		}

		// Null if no alvoto_category element was parsed. A reused helper instance returns the
		// previous parse's category in that case.
		return mVQuestionCategory;

	}

	private class CategoryXmlParserCallback extends DefaultHandler2 {

		private StringBuffer characters = new StringBuffer();
		private VCryptSystemDataAccess systemDataAccess = null;
		private VCryptDataAccessMgr dataAccessMgr = null;

		public CategoryXmlParserCallback() throws AlvotoException {
			dataAccessMgr = new VCryptDataAccessMgr();
			systemDataAccess = dataAccessMgr.getVCryptSystemDataAccess();
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			//when we get a new category tag, we create a new question category object
			//if the new category starts with a global id attribute, set it as well
			if ("alvoto_category".equals(qName)) {
				// The category object exists only after the alvoto_category element starts. Field
				// handlers in endElement assume it does.
				mVQuestionCategory = new VQuestionCategory();
				String globalIdString = attributes.getValue("global_id");
				mVQuestionCategory.setGlobalId(globalIdString);
			} else if ("category_status".equals(qName) || "category_type".equals(qName)
					|| "category_description".equals(qName)
					|| "question_category_name".equals(qName)
					|| "question_category_name_rbkey".equals(qName)
					|| "category_notes".equals(qName)) {
				//when the start of a specific information tag is encountered, we create a new
				//string buffer to hold the tags character data and set it to the question category
				characters = new StringBuffer();
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			//when the end of a specific information tag is encountered, we set the character
			//data aggregated from the characters call to the appropriate variable in the question
			//category representation
			if ("category_type".equals(qName)) {
				try {
					String categoryType = characters.toString();
					UserDefEnum typeEnum = UserDefEnum.getEnum("alvoto.category.type.enum");
					// The lookup key is the full "enumId.stringValue" text written by generateXML.
					// Whitespace around the element text changes the key.
					UserDefEnumElement typeEnumElement = typeEnum.getElementById(categoryType);
					// Stores the enum element's int value, reversing the string encoding used on
					// export.
					mVQuestionCategory.setCategoryType(typeEnumElement.getValue());
				} catch (NumberFormatException e) {
					logger.warn("error parsing category type: " + characters.toString(), e);
				}

			} else if ("category_status".equals(qName)) {
				try {
					String categoryStatus = characters.toString();
					UserDefEnum statusEnum = UserDefEnum.getEnum("alvoto.generic.status.enum");
					// Uses the same combined id scheme as category_type, against the status enum.
					UserDefEnumElement statusEnumElement = statusEnum.getElementById(categoryStatus);
					mVQuestionCategory.setCategoryStatus(statusEnumElement.getValue());
				} catch (NumberFormatException e) {
					logger.warn("error parsing category status: " + characters.toString(), e);
				}

			} else if ("category_description".equals(qName)) {
				mVQuestionCategory.setDescription(characters.toString());
			} else if ("question_category_name".equals(qName)) {
				mVQuestionCategory.setName(characters.toString());
			} else if ("question_category_name_rbkey".equals(qName)) {
				mVQuestionCategory.setNameRBKey(characters.toString());
			} else if ("category_notes".equals(qName)) {
				mVQuestionCategory.setNotes(characters.toString());
			}
		}

		@Override
		public void endDocument() {
		}

		@Override
		public void characters(char[] buffer, int startIndex, int length) throws SAXException {
			// SAX may split one element's text across several calls, so the pieces are appended,
			// not assigned.
			characters.append(new String(buffer, startIndex, length));
		}
	}

}
