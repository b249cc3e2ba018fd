package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VAlvotoLocale;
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

public class AlvotoLocaleImportExportXMLHelper {
	static Logger logger = Logger.getLogger(AlvotoLocaleImportExportXMLHelper.class);

	VAlvotoLocale mVAlvotoLocale = null;

	/**
	 * Function to write xml to outputStream
	 * 
	 * @param out
	 * @param pVAlvotoLocale
     * @throws AlvotoException if an argument is null or the parser cannot be configured
     */
	public void generateXML(OutputStream out, VAlvotoLocale pVAlvotoLocale) throws AlvotoException {

		logger.debug("in generateXml() " + pVAlvotoLocale);

		if (out == null) {
			throw new AlvotoException("output stream null");
		}

		if (pVAlvotoLocale == null) {
			throw new AlvotoException("Alvoto Locale passed is null");
		}

		try {

			DocumentBuilder builder = XMLParserFactory.createDOMParserInstance();
			Document doc = builder.newDocument();

			// Element names written here must match those checked in the parser callback, or the
			// field is silently skipped on import.
			Element rootElement = doc.createElement("alvoto_locale");
			doc.appendChild(rootElement);

			// Get the global id attribute
			String globalId = pVAlvotoLocale.getGlobalId();

			// A global id is required, because it is the only attribute on the root and identifies
			// the locale on import.
			if (globalId == null || globalId.trim().equals("")) {
				throw new AlvotoException("Global id cannot be null or empty string");
			}

			rootElement.setAttribute("global_id", globalId);

			// Locale Name
			String lLocaleName = pVAlvotoLocale.getName();
			// Null fields are written as empty strings, so every child element is always present.
			// On import they come back as "" rather than null.
			if (lLocaleName == null) {
				lLocaleName = "";
			}
			attachChildNode(doc, rootElement, "alvoto_locale_name", lLocaleName);

			// Locale Name RBKey
			String lLocaleNameRBKey = pVAlvotoLocale.getNameRBKey();
			if (lLocaleNameRBKey == null) {
				lLocaleNameRBKey = "";
			}
			attachChildNode(doc, rootElement, "alvoto_locale_name_rbkey", lLocaleNameRBKey);
			
			//Locale Key
			String lLocaleKey = pVAlvotoLocale.getLocaleKey();
			if (lLocaleKey == null) {
				lLocaleKey = "";
			}
			attachChildNode(doc, rootElement, "alvoto_locale_key", lLocaleKey);

			//Language
			String lLanguage = pVAlvotoLocale.getLanguage();
			if (lLanguage == null) {
				lLanguage = "";
			}
			attachChildNode(doc, rootElement, "alvoto_locale_language", lLanguage);

			//Country
			String lCountry = pVAlvotoLocale.getCountry();
			if (lCountry == null) {
				lCountry = "";
			}
			attachChildNode(doc, rootElement, "alvoto_locale_country", lCountry);

			//Variant
			String lVariant = pVAlvotoLocale.getVariant();
			if (lVariant == null) {
				lVariant = "";
			}
			attachChildNode(doc, rootElement, "alvoto_locale_variant", lVariant);

			//version no.
			int lVersionNo= pVAlvotoLocale.getVersionNumber();
			// Written as a decimal string so the import side can parse it back with new Integer.
			attachChildNode(doc, rootElement, "alvoto_locale_version", (new Integer(lVersionNo)).toString());
			
			// notes
			String notes = pVAlvotoLocale.getNotes();
			if (notes == null) {
				notes = "";
			}
			attachChildNode(doc, rootElement, "alvoto_locale_notes", notes);

			try {
				writeDocument(out, doc);
			} catch (TransformerConfigurationException e) {
				throw new AlvotoException(null, null, e);
			} catch (TransformerException e) {
				throw new AlvotoException(null, null, e);
			}

		} catch (ParserConfigurationException e) {
			throw new AlvotoException(null, null, e);
		} catch (AlvotoException e) {
			throw e;
		} catch (Exception e) {
			logger.error("generateXML", e);
		}
	}

	private void writeDocument(OutputStream out, Document doc) throws TransformerConfigurationException,
			TransformerException {
		TransformerFactory factory = TransformerFactory.newInstance();
		Transformer transformer = factory.newTransformer();
		// Indenting adds whitespace text between elements. The parser ignores it because buffers
		// reset per field.
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty(OutputKeys.METHOD, "xml");

		DOMSource domSource = new DOMSource(doc);
		StreamResult sourceResult = new StreamResult(out);

		transformer.transform(domSource, sourceResult);
	}

	private void attachChildNode(Document doc, Node parentNode, String nodeName, String nodeValue) {
		Element childElement = doc.createElement(nodeName);
		parentNode.appendChild(childElement);
		// The string fields go into CDATA sections, so values containing markup characters
		// round-trip as written. The version number is numeric and stays a plain text node. A new
		// string field needs its name added here to get the same treatment.
		if(nodeName.equals("alvoto_locale_name") || nodeName.equals("alvoto_locale_name_rbkey") || nodeName.equals("alvoto_locale_key") || nodeName.equals("alvoto_locale_language") 
			|| nodeName.equals("alvoto_locale_country") || nodeName.equals("alvoto_locale_variant") || nodeName.equals("alvoto_locale_notes")) {
			childElement.appendChild(doc.createCDATASection((nodeValue == null) ? "" : nodeValue));
		} else {
			childElement.appendChild(doc.createTextNode((nodeValue == null) ? "" : nodeValue));
		}
	}


	public VAlvotoLocale parseAlvotoLocaleXml(InputStream inputStream) throws AlvotoException, IOException {

		try {

			if (logger.isDebugEnabled()) {
				logger.debug("inside parseAlvotoLocaleXml");
			}

			SAXParser parser = XMLParserFactory.createSAXParserInstance();

			// create the default handler
			AlvotoLocaleXmlParserCallback alvotoLocaleXmlCallback = new AlvotoLocaleXmlParserCallback();

			//enable custom char data handling
			XMLReader reader = parser.getXMLReader();
			// Registering the callback as the lexical handler lets DefaultHandler2 receive CDATA
			// boundary events. The CDATA text itself still arrives through characters(), so CDATA
			// fields are collected like plain text.
			reader.setProperty("http://xml.org/sax/properties/lexical-handler",
					alvotoLocaleXmlCallback);

			parser.parse(inputStream, alvotoLocaleXmlCallback);

			if (logger.isDebugEnabled()) {
				logger.debug("before getting out of parseAlvotoLocaleXml");
			}

		} catch (SAXException e) {
			throw new AlvotoException(null, null, e);
		} catch (ParserConfigurationException e) {
			throw new AlvotoException(null, null, e);
		}

		// This is instance state set by the callback. It is null if the document has no
		// alvoto_locale element. On a reused helper, it still holds the result of an earlier
		// parse.
		return mVAlvotoLocale;

	}

	private class AlvotoLocaleXmlParserCallback extends DefaultHandler2 {

		private StringBuffer characters = new StringBuffer();

		public AlvotoLocaleXmlParserCallback() throws AlvotoException {
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			//when we get a new locale tag, we create a new locale object
			//if the new locale starts with a global id attribute, set it as well
			if ("alvoto_locale".equals(qName)) {
				// Only the element named alvoto_locale creates the locale object. Field setters
				// in endElement rely on that element having been seen first.
				mVAlvotoLocale = new VAlvotoLocale();
				String lGlobalId = attributes.getValue("global_id");
				mVAlvotoLocale.setGlobalId(lGlobalId);
			} else if ("alvoto_locale_name".equals(qName) 
					|| "alvoto_locale_name_rbkey".equals(qName)
					|| "alvoto_locale_language".equals(qName)
					|| "alvoto_locale_country".equals(qName)
					|| "alvoto_locale_notes".equals(qName)
					|| "alvoto_locale_key".equals(qName)					
					|| "alvoto_locale_variant".equals(qName)					
					|| "alvoto_locale_version".equals(qName)) {
				//when the start of a specific information tag is encountered, we create a new
				//string buffer to hold the tags character data and set it to the locale
				characters = new StringBuffer();
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			//when the end of a specific information tag is encountered, we set the character
			//data aggregated from the characters call to the appropriate variable in the locale
			//representation
			if ("alvoto_locale_name".equals(qName)) {
				mVAlvotoLocale.setName(characters.toString());
			}  else if ("alvoto_locale_name_rbkey".equals(qName)) {
				mVAlvotoLocale.setNameRBKey(characters.toString());
			}  else if ("alvoto_locale_language".equals(qName)) {
				mVAlvotoLocale.setLanguage((characters.toString()));
			} else if ("alvoto_locale_country".equals(qName)) {
				mVAlvotoLocale.setCountry(characters.toString());
			} else if ("alvoto_locale_notes".equals(qName)) {
				mVAlvotoLocale.setNotes(characters.toString());
			} else if ("alvoto_locale_key".equals(qName)) {
				mVAlvotoLocale.setLocaleKey(characters.toString());
			} else if ("alvoto_locale_variant".equals(qName)) {
				mVAlvotoLocale.setVariant(characters.toString());
			} else if ("alvoto_locale_version".equals(qName)) {
				// The version text must be a plain integer such as "3". Surrounding whitespace or
				// an empty element makes new Integer throw NumberFormatException.
				mVAlvotoLocale.setVersionNumber(new Integer(characters.toString()));
			}
		}

		@Override
		public void endDocument() {
		}

		@Override
		public void characters(char[] buffer, int startIndex, int length) throws SAXException {
			// SAX may deliver one element's text in several chunks, so they are appended until
			// endElement.
			characters.append(new String(buffer, startIndex, length));
		}
	}
}
