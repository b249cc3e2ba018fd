/*
 * Converts one VCryptAnswerHint to and from an XML document rooted at alvoto_answer_hint.
 * generateXML builds a DOM with the global id, plus an optional command="delete", as root
 * attributes and one child element per field, then writes it indented through a Transformer.
 * parseAnswerHintXml runs a SAX parse whose inner handler fills the fields mVCryptAnswerHint and
 * isCommandDelete. The method returns the hint, and getCommandDelete exposes the flag, so the flag
 * must be read after a parse and before the next parse on the same helper. The scheme is written
 * as the enum id, a dot, and the element's string value, taken from
 * alvoto.question.answerHint.scheme.enum.
 */
package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VCryptAnswerHint;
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
 * This class is responsible for parsing the XML Files for import and generate
 * XML files for export for Answer Hint.
 */
public class AnswerHintImportExportXMLHelper
{

	static Logger logger = Logger
			.getLogger(AnswerHintImportExportXMLHelper.class);

	/**
	 * A member variable for storing the Answer Hint
	 */

	VCryptAnswerHint mVCryptAnswerHint = null;

	/**
	 * A member variable for storing the command attribute-delete or no value.
	 */
	private boolean isCommandDelete = false;

	/**
	 * Returns the 'Command' attribute of the Answer Hint.
	 */
	public boolean getCommandDelete ()
	{
		// Reflects only the most recent root element parsed. It is false before any parse and
		// after a root without command="delete".
		return isCommandDelete;
	}

	public void generateXML ( OutputStream out,
			VCryptAnswerHint answerHint,
			boolean deleteFlag ) throws AlvotoException
	{
		// Both arguments are checked before any DOM work, so a null fails fast with a descriptive
		// AlvotoException.
		if (out == null)
		{
			throw new AlvotoException("output stream null");
		}

		if (answerHint == null)
		{
			throw new AlvotoException("answerHint passed is null");
		}

		UserDefEnum schemeEnum = UserDefEnum
				.getEnum("alvoto.question.answerHint.scheme.enum");
		try
		{
			DocumentBuilder builder = XMLParserFactory
					.createDOMParserInstance();
			Document doc = builder.newDocument();

			// root node alvoto_answer_hint - one per doc
			Element rootElement = doc.createElement("alvoto_answer_hint");
			doc.appendChild(rootElement);

			// adding the global id
			String globalId = answerHint.getGlobalId();
			// A blank or whitespace-only global id is rejected. The exception is thrown inside the
			// try, and the generic catch logs it and rethrows it unchanged.
			if (globalId == null || globalId.trim().equals(""))
			{
				throw new AlvotoException(
						"Global id cannot be null or empty string");
			}

			rootElement.setAttribute("global_id", globalId);

			// checking for the delete command
			if (deleteFlag == true)
			{
				rootElement.setAttribute("command", "delete");
			}

			// adding the name
			String name = answerHint.getName();
			// Null text fields become empty strings, so each of these child elements is always
			// written. Name, description, their rbkeys and notes are trimmed; the script and java
			// class are written verbatim.
			if (name == null)
			{
				name = "";
			}
			attachChildNode(doc, rootElement, "answer_hint_name", name.trim());

			// adding the name rbkey
			String nameRBKey = answerHint.getNameRBKey();
			if (nameRBKey == null)
			{
				nameRBKey = "";
			}
			attachChildNode(doc, rootElement, "answer_hint_name_rbkey", nameRBKey.trim());

			// adding the description
			String desc = answerHint.getDescription();
			if (desc == null)
			{
				desc = "";
			}
			attachChildNode(doc, rootElement, "answer_hint_desc", desc.trim());

			// adding the description rbkey
			String descRBKey = answerHint.getDescriptionRBKey();
			if (descRBKey == null)
			{
				descRBKey = "";
			}
			attachChildNode(doc, rootElement, "answer_hint_desc_rbkey", descRBKey.trim());

			// adding the scheme
			int answerHintScheme = answerHint.getAnswerHintScheme();
			UserDefEnumElement schemeElement = schemeEnum.getElement(answerHintScheme);
			// A scheme value missing from the enum produces no answer_hint_scheme element. Parsing
			// that document back leaves the scheme unset.
			if (schemeElement != null)
			{
				attachChildNode(doc, rootElement, "answer_hint_scheme",
					schemeEnum.getEnumId() + "." + schemeElement.getStrValue());
			}

			// adding the answer_hint_script
			String answerHintScript = answerHint.getAnswerHintScript();
			if (answerHintScript == null)
			{
				answerHintScript = "";
			}
			attachChildNode(doc, rootElement, "answer_hint_script", answerHintScript);

			// adding the answer_hint_javaclass
			String javaClass = answerHint.getJavaClass();
			if (javaClass == null)
			{
				javaClass = "";
			}
			attachChildNode(doc, rootElement, "answer_hint_java_class", javaClass);
							
			// adding the notes
			String notes = answerHint.getNotes();
			if (notes == null)
			{
				notes = "";
			}
			attachChildNode(doc, rootElement, "answer_hint_notes", notes.trim());

			try
			{
				writeDocument(out, doc);
			}
			catch (TransformerConfigurationException e)
			{
				// Transformer failures are wrapped in AlvotoException. The outer catch then logs
				// these and passes them through as they are.
				throw new AlvotoException(null, null, e);
			}
			catch (TransformerException e)
			{
				throw new AlvotoException(null, null, e);
			}
		}
		catch (ParserConfigurationException e)
		{
			// A parser configuration failure is wrapped without logging. Any other exception is
			// logged; an AlvotoException is rethrown as is and everything else is wrapped.
			throw new AlvotoException(null, null, e);
		} catch (Exception e)
		{
			logger.error("generateXML", e);
			if (e instanceof AlvotoException)
			{
				throw (AlvotoException) e;
			}
			throw new AlvotoException(null, null, e);
		}
	}

	private void writeDocument ( OutputStream out, Document doc )
			throws TransformerConfigurationException, TransformerException
	{
		// A new factory and transformer are made on every call. INDENT=yes adds whitespace between
		// elements, which the parser below discards because it resets its buffer at each known
		// child element.
		TransformerFactory factory = TransformerFactory.newInstance();
		Transformer transformer = factory.newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty(OutputKeys.METHOD, "xml");

		DOMSource domSource = new DOMSource(doc);
		StreamResult sourceResult = new StreamResult(out);

		transformer.transform(domSource, sourceResult);
	}

	private void attachChildNode ( Document doc, Node parentNode,
			String nodeName, String nodeValue )
	{
		Element childElement = doc.createElement(nodeName);
		parentNode.appendChild(childElement);
		// A null value still gets an empty text node, so every child element has exactly one text
		// child.
		childElement.appendChild(doc.createTextNode(nodeValue == null ? "" : nodeValue));
	}

	public VCryptAnswerHint parseAnswerHintXml (
			InputStream inputStream )
			throws AlvotoException,
			IOException
	{
		try
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("inside parseAnswerHintXml");
			}
			// DefaultHandler2 also implements the SAX lexical handler interface, so the same
			// callback is registered for lexical events. It overrides none of those events and
			// keeps their no-op defaults.
			SAXParser parser = XMLParserFactory.createSAXParserInstance();

			AnswerHintXmlParserCallback answerHintXmlCallback = new AnswerHintXmlParserCallback();

			XMLReader reader = parser.getXMLReader();
			reader.setProperty(
					"http://xml.org/sax/properties/lexical-handler",
					answerHintXmlCallback);

			// The parse drives the callback, which fills the helper's fields. SAX and parser
			// configuration errors are wrapped in AlvotoException, while an IOException passes
			// through.
			parser.parse(inputStream, answerHintXmlCallback);
			if (logger.isDebugEnabled())
			{
				logger.debug("before getting out of parseaAnswerHintXml");
			}
		}
		catch (SAXException e)
		{
			throw new AlvotoException(null, null, e);
		}
		catch (ParserConfigurationException e)
		{
			throw new AlvotoException(null, null, e);
		}

		logger.info("mVCryptAnswerHint="+mVCryptAnswerHint);
		// Returns the hint field, which is assigned only when a root element is seen. The field is
		// not cleared at the start of a call.
		return mVCryptAnswerHint;
	}

	private class AnswerHintXmlParserCallback extends DefaultHandler2
	{

		/**
		 * Collects the text of the child element currently being read. It is replaced at the start
		 * of each recognized child, so text from earlier elements does not leak in.
		 */
		private StringBuffer characters = new StringBuffer();

		public void startElement ( String uri, String localName,
				String qName, Attributes attributes ) throws SAXException
		{

			// Each root element creates a fresh bean, replacing any earlier one. The command match
			// is exact and case-sensitive, and a missing or different command resets the delete
			// flag to false.
			if ("alvoto_answer_hint".equals(qName))
			{
				mVCryptAnswerHint = new VCryptAnswerHint();

				String globalIdString = attributes.getValue("global_id");

				mVCryptAnswerHint.setGlobalId(globalIdString);

				if (attributes.getValue("command") != null
						&& attributes.getValue("command").equals("delete"))
				{
					isCommandDelete = true;

				}
				else
				{
					isCommandDelete = false;
				}
			}
			else if ("answer_hint_name".equals(qName)
					|| "answer_hint_scheme".equals(qName)
					|| "answer_hint_script".equals(qName)
					|| "answer_hint_name_rbkey".equals(qName)
					|| "answer_hint_desc".equals(qName)
					|| "answer_hint_desc_rbkey".equals(qName)
					|| "answer_hint_notes".equals(qName)
					|| "answer_hint_java_class".equals(qName))
			{
				// Only the listed child names reset the buffer. Text inside any other element is
				// appended to whatever the buffer already holds.
				characters = new StringBuffer();
			}
		}

		public void endElement ( String uri, String localName, String qName )
				throws SAXException
		{

			// These setters use the bean created at the root, so the root must open before any
			// child element. The name is stored untrimmed, unlike the description, rbkeys and
			// notes below.
			if ("answer_hint_name".equals(qName))
			{
				String answerHintName = characters.toString();
				mVCryptAnswerHint.setName(answerHintName);
			}
			else if ("answer_hint_scheme".equals(qName))
			{
				try
				{
					// the scheme is stored as "<enum id>.<element id>"
					String answerHintScheme = characters.toString();
					
					UserDefEnum answerHintSchemeEnum = UserDefEnum
							.getEnum("alvoto.question.answerHint.scheme.enum");

					// An unknown scheme id yields null here; it is logged and the scheme is
					// left unset.
					UserDefEnumElement ansHintEnumElement = answerHintSchemeEnum
							.getElementById(answerHintScheme);
					if (ansHintEnumElement != null)
					{
						mVCryptAnswerHint.setAnswerHintScheme(ansHintEnumElement
								.getValue());
					}
					else
					{
						logger.warn("unknown answer hint scheme: " + answerHintScheme);
					}
				}

				catch (NumberFormatException e)
				{
					logger.warn("error parsing answer hint scheme: "+ characters.toString(), e);
				}
			}
			else if ("answer_hint_script".equals(qName))
			{
				// The script and java class are stored exactly as read, whitespace included,
				// matching how generateXML writes them untrimmed.
				mVCryptAnswerHint.setAnswerHintScript(characters.toString());
			}
			else if ("answer_hint_java_class".equals(qName))
			{
				mVCryptAnswerHint.setJavaClass(characters.toString());
			}
			else if ("answer_hint_name_rbkey".equals(qName))
			{
				String nameRBKey = characters.toString();
				if ( nameRBKey != null )
				{
					nameRBKey = nameRBKey.trim();
				}
				mVCryptAnswerHint.setNameRBKey(nameRBKey);
			}
			else if ("answer_hint_desc".equals(qName))
			{
				String desc = characters.toString();
				if ( desc != null )
				{
					desc = desc.trim();
				}
				mVCryptAnswerHint.setDescription(desc);
			}
			else if ("answer_hint_desc_rbkey".equals(qName))
			{
				String descRBKey = characters.toString();
				if ( descRBKey != null )
				{
					descRBKey = descRBKey.trim();
				}
				mVCryptAnswerHint.setDescriptionRBKey(descRBKey);
			}
			else if ("answer_hint_notes".equals(qName))
			{
				String notes = characters.toString();
				if ( notes != null )
				{
					notes = notes.trim();
				}
				mVCryptAnswerHint.setNotes(notes);
			}
		}

		/**
		 * Nothing happens at the end of the document; the results stay in the helper's fields for
		 * parseAnswerHintXml to return.
		 */
		public void endDocument ()
		{

		}

		public void characters ( char ch[], int start, int length )
				throws SAXException
		{
			// A SAX parser may deliver one element's text across several calls, so each chunk is
			// appended rather than assigned.
			characters.append(new String(ch, start, length));
		}
	}

}
