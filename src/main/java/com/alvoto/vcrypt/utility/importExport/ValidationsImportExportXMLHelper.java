package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VCryptValidation;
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
 * Class which generates the validation xml file, given a validation object
 * and takes the validation xml file as input and populates a validation object
 */

public class ValidationsImportExportXMLHelper {

    static Logger logger = Logger.getLogger(ValidationsImportExportXMLHelper.class);

    /**
     * Both fields are set by parseValidationXml and are overwritten on every parse. One instance
     * should not run two parses at once.
     */
    VCryptValidation mVCryptValidation = null;
    /**
     * Written only by the parser callback. The generateXML parameter of the same name shadows this
     * field and never changes it.
     */
    private boolean isCommandDelete = false;

    /**
     *
     * @return true if command is delete. false otherwise
     */
    public boolean getCommandDelete() {
        // Reflects only the most recently parsed document. It is false before any parse.
        return isCommandDelete;
    }

    /**
     * Method to generate the xml string for a validation
     *
     * @param out - output stream which has to be populated with the generted xml
     * @param pValidation - the validation object
     * @param isCommandDelete - set to true if the generated xml should carry the
     * delete command attribute
     * @throws AlvotoException
     */
    public void generateXML(OutputStream out, VCryptValidation pValidation, boolean isCommandDelete) throws AlvotoException {

        if (out == null)
            throw new AlvotoException("output stream null");

        if (pValidation == null)
            throw new AlvotoException("validation passed is null");

        UserDefEnum schemeEnum = UserDefEnum.getEnum("alvoto.question.validation.scheme.enum");
        UserDefEnum scopeEnum = UserDefEnum.getEnum("alvoto.question.validation.scope.enum");


        try {
            // Create instance of DocumentBuilder
            DocumentBuilder builder = XMLParserFactory.createDOMParserInstance();

            // Create an empty Document object
            Document doc = builder.newDocument();
            Element rootElement = doc.createElement("alvoto_validation");
            doc.appendChild(rootElement);

            //Add the global id to the alvoto_validation tag as an attribute
            String globalId = pValidation.getGlobalId();
            // A blank or all-whitespace global id is refused before any child is written. It is
            // the only field with no empty default.
            if (globalId == null || globalId.trim().equals("")) {
                throw new AlvotoException("Global id cannot be null or empty string");
            }
            rootElement.setAttribute("global_id", globalId);
            if (isCommandDelete) {
                rootElement.setAttribute("command", "delete");
            }

            //add all the children to the root element
            String name = pValidation.getName();
            // Null fields are written as empty elements, so every child is always present. After a
            // round trip, a null field comes back as an empty string.
            if (name == null) name = "";
            attachChildNode(doc, rootElement, "validation_name", name);

            String nameRBkey = pValidation.getNameRBKey();
            if (nameRBkey == null) nameRBkey = "";
            attachChildNode(doc, rootElement, "validation_name_rbkey", nameRBkey);

            //set the validation scope as enum id.enum value
            //for example if it was scope simple, then enumId.Simple
            int validationScope = pValidation.getValidationScope();
            // Written as the enum id, a dot and the element's string value: enum id "x" with
            // element "Simple" gives "x.Simple". The reader passes this whole text to
            // getElementById, so the two formats must stay in step. An unknown scope number is
            // written as an empty element.
            UserDefEnumElement e = scopeEnum.getElement(validationScope);
            if (e != null)
                attachChildNode(doc, rootElement, "validation_scope",
                        scopeEnum.getEnumId() + "." + e.getStrValue());
            else
                attachChildNode(doc, rootElement, "validation_scope", "");

            //set the validation scheme as enum id.enum value
            //for example if it was scheme FULL, then enumId.FULL
            int validationScheme = pValidation.getValidationScheme();
            // Same enum id, dot and string value format as the scope, looked up in the scheme
            // enum.
            e = schemeEnum.getElement(validationScheme);
            if (e != null)
                attachChildNode(doc, rootElement, "validation_scheme",
                        schemeEnum.getEnumId() + "." + e.getStrValue());
            else
                attachChildNode(doc, rootElement, "validation_scheme", "");

            String help = pValidation.getHelp();
            if (help == null) help = "";
            attachChildNode(doc, rootElement, "validation_help", help);

            String errorText = pValidation.getErrorText();
            if (errorText == null) errorText = "";
            attachChildNode(doc, rootElement, "validation_error_text", errorText);

            String validationScript = pValidation.getValidationScript();
            if (validationScript == null) validationScript = "";
            attachChildNode(doc, rootElement, "validation_script", validationScript);

            String javaClass = pValidation.getJavaClass();
            if (javaClass == null) javaClass = "";
            attachChildNode(doc, rootElement, "validation_java_class", javaClass);

            String desc = pValidation.getDescription();
            if (desc == null) desc = "";
            attachChildNode(doc, rootElement, "validation_description", desc);

            String descRBkey = pValidation.getDescriptionRBKey();
            if (descRBkey == null) descRBkey = "";
            attachChildNode(doc, rootElement, "validation_description_rbkey", descRBkey);

            //once the dom has been built write it out to the stream
            try {
                // Transformer failures are wrapped here, separately from parser configuration
                // failures.
                writeDocument(out, doc);
            } catch (TransformerConfigurationException tce) {
                throw new AlvotoException(null, null, tce);
            } catch (TransformerException te) {
                throw new AlvotoException(null, null, te);
            }
        } catch (ParserConfigurationException pce) {
            throw new AlvotoException(null, null, pce);
        } catch (AlvotoException ae) {
            logger.error("generateXML", ae);
            throw ae;
        } catch (Exception e2) {
            logger.error("generateXML", e2);
        }
    }

    /**
     * Method to write out the dom passed to the stream
     *
     * @param out - stream to which the xml has to be written out
     * @param doc - the document object
     * @throws TransformerConfigurationException
     * @throws TransformerException
     */
    private void writeDocument(OutputStream out, Document doc) throws TransformerConfigurationException, TransformerException {
        // Use a Transformer for output
        TransformerFactory tFactory = TransformerFactory.newInstance();
        Transformer transformer = tFactory.newTransformer();

        // Set the output properties
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty(OutputKeys.METHOD, "xml");

        // Write out the document
        DOMSource source = new DOMSource(doc);
        // The stream is written to but not closed here, so the caller keeps ownership of it.
        StreamResult result = new StreamResult(out);
        transformer.transform(source, result);
    }

    /**
     * Creates a child node and attaches the passed value to it
     *
     * @param doc - the document object
     * @param parentNode - the parent node to which child tag has to be attached
     * @param childName - the name of the tag to be created
     * @param value - the value that has to be attached to the tag
     */
    private void attachChildNode(Document doc, Node parentNode,
                                 String childName, String value) {
        Element childElement = doc.createElement(childName);
        parentNode.appendChild(childElement);
        // An empty value still produces the element, with an empty text node.
        childElement.appendChild(doc.
                createTextNode(value == null ? "" : value));
    }

    /**
     * Method to parse the validation xml
     *
     * @param ins - the input stream from which the validtaion xml has to be read in
     * @throws IOException
     * @throws AlvotoException
     * @return the validation object created
     */
    public VCryptValidation parseValidationXml(InputStream ins)
            throws AlvotoException, IOException {

        if (logger.isDebugEnabled())
            logger.debug("inside parseValidationXml");
        try {
            //get the sax parser instance
            SAXParser parser = XMLParserFactory.createSAXParserInstance();

            // The callback is an inner class and writes straight into this helper's
            // mVCryptValidation and isCommandDelete fields.
            ValidationXmlParserCallback validationXmlCallback = new ValidationXmlParserCallback();

            XMLReader reader = parser.getXMLReader();
            // parse(ins, handler) sets only the content, DTD and error handlers. The lexical
            // handler (comments, CDATA bounds) must be set as a reader property on the same parser
            // before parsing.
            reader.setProperty("http://xml.org/sax/properties/lexical-handler",
                    validationXmlCallback);

            parser.parse(ins, validationXmlCallback);

            if (logger.isDebugEnabled())
                logger.debug("before getting out of parseValidtionXml");
        } catch (SAXException se) {
            throw new AlvotoException(null, null, se);
        } catch (ParserConfigurationException pce) {
            throw new AlvotoException(null, null, pce);
        }
        // Null if the document had no alvoto_validation element.
        return mVCryptValidation;
    }

    /**
     * The SAX parser callback handler class that has to be implemented in order
     * to process the xml
     */
    private class ValidationXmlParserCallback extends DefaultHandler2 {

        /**
         * Holds all character data since the last reset, not only the current element's text.
         */
        private StringBuffer characters = new StringBuffer();

        /**
         * Receive notification of the start of an element.
         *
         * @param uri The Namespace URI, or the empty string if the
         *        element has no Namespace URI or if Namespace
         *        processing is not being performed.
         * @param localName The local name (without prefix), or the
         *        empty string if Namespace processing is not being
         *        performed.
         * @param qName The qualified name (with prefix), or the
         *        empty string if qualified names are not available.
         * @param attributes The attributes attached to the element.  If
         *        there are no attributes, it shall be an empty
         *        Attributes object.
         * @throws org.xml.sax.SAXException Any SAX exception, possibly
         *            wrapping another exception.
         * @see org.xml.sax.ContentHandler#startElement
         */
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            if ("alvoto_validation".equals(qName)) {
                // A fresh object is made for each root element. Field elements must appear inside
                // it, or endElement has no object to fill.
                mVCryptValidation = new VCryptValidation();
                String globalIdString = attributes.getValue("global_id");
                mVCryptValidation.setGlobalId(globalIdString);
                // Only the exact, case-sensitive value "delete" sets the flag. A missing or other
                // value clears it, including a value left over from an earlier parse.
                if (attributes.getValue("command") != null &&
                        attributes.getValue("command").equals("delete")) {
                    isCommandDelete = true;
                } else
                    isCommandDelete = false;
            } else if ("validation_name".equals(qName) ||
                    "validation_name_rbkey".equals(qName) ||
                    "validation_description".equals(qName) ||
                    "validation_description_rbkey".equals(qName) ||
                    "validation_scope".equals(qName) ||
                    "validation_scheme".equals(qName) ||
                    "validation_help".equals(qName) ||
                    "validation_script".equals(qName) ||
                    "validation_error_text".equals(qName) ||
                    "validation_java_class".equals(qName)) {
                // The buffer is reset only at the start of a known field. Indentation and other
                // text between elements is dropped, because each field element holds only text.
                characters = new StringBuffer();
            }
        }

        public void endDocument() {

        }


        /**
         * Callback method for finding end of element.
         *
         * @param uri Namespace URI of the element whose tag has ended.
         * @param localName Local name of the tag found. This is the tag
         * name if the parser is not namespace aware.
         * @param qName Qualified name of the tag
         * @throws org.xml.sax.SAXException any SAX exception, possibly
         * wrapping another exception.
         */
        public void endElement(String uri, String localName, String qName) throws SAXException {
            // The name, help, error text, script and java class are stored verbatim, keeping
            // surrounding whitespace. The rbkeys and description are trimmed.
            if ("validation_name".equals(qName)) {
                String validationName = characters.toString();
                mVCryptValidation.setName(validationName);
            } else if ("validation_name_rbkey".equals(qName)) {
                String validationNameRBKey = characters != null ? characters.toString() : null;
                if (validationNameRBKey != null) validationNameRBKey = validationNameRBKey.trim();
                mVCryptValidation.setNameRBKey(validationNameRBKey);
            } else if ("validation_description".equals(qName)) {
                String description = characters != null ? characters.toString() : null;
                if (description != null) description = description.trim();
                mVCryptValidation.setDescription(description);
            } else if ("validation_description_rbkey".equals(qName)) {
                String descriptionRBKey = characters != null ? characters.toString() : null;
                if (descriptionRBKey != null) descriptionRBKey = descriptionRBKey.trim();
                mVCryptValidation.setDescriptionRBKey(descriptionRBKey);
            } else if ("validation_scope".equals(qName)) {
                // Only a NumberFormatException is caught. It is logged, and the scope keeps the
                // value the new object was created with.
                try {
                    String validationScope = characters.toString();

                    UserDefEnum validationScopeEnum = UserDefEnum.getEnum("alvoto.question.validation.scope.enum");
                    UserDefEnumElement valScopeEnumElement = validationScopeEnum.getElementById(validationScope);
                    if (valScopeEnumElement != null)
                        mVCryptValidation.setValidationScope(valScopeEnumElement.getValue());
                } catch (NumberFormatException e) {
                    logger.warn("error parsing validation scope: " + characters.toString(), e);
                }
            } else if ("validation_scheme".equals(qName)) {
                // Same handling as the scope. On NumberFormatException the scheme keeps its
                // initial value.
                try {
                    String validationScheme = characters.toString();
                    UserDefEnum validationSchemeEnum = UserDefEnum.getEnum("alvoto.question.validation.scheme.enum");
                    UserDefEnumElement valSchemeEnumElement = validationSchemeEnum.getElementById(validationScheme);
                    if (valSchemeEnumElement != null)
                        mVCryptValidation.setValidationScheme(valSchemeEnumElement.getValue());
                } catch (NumberFormatException e) {
                    logger.warn("error parsing validation scheme: " + characters.toString(), e);
                }
            } else if ("validation_help".equals(qName)) {
                mVCryptValidation.setHelp(characters.toString());
            } else if ("validation_error_text".equals(qName)) {
                mVCryptValidation.setErrorText(characters.toString());
            } else if ("validation_script".equals(qName)) {
                mVCryptValidation.setValidationScript(characters.toString());
            } else if ("validation_java_class".equals(qName)) {
                mVCryptValidation.setJavaClass(characters.toString());
            }
        }


        /**
         * Callback method for the characters in the xml
         *
         * @param ch The characters.
         * @param start The start position in the character array.
         * @param length The number of characters to use from the
         * character array.
         * @throws org.xml.sax.SAXException  any SAX exception, possibly
         * wrapping another exception.
         */
        public void characters(char[] ch, int start, int length) throws SAXException {
            // SAX may deliver one text node in several chunks, so the chunks are appended rather
            // than replaced.
            characters.append(new String(ch, start, length));
        }
    }
}
