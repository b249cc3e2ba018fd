/*
 * Converts a question-to-validation link record to and from XML. generateXML builds a DOM tree
 * with an alvoto_question_validation_map root that carries the map's global id and an optional
 * delete command, adds children for the question id, the validation id and the version number, and
 * then serializes the tree through writeDocument. parseQuestionValidationMapXml runs a SAX pass
 * whose inner callback writes straight into this helper's fields: the map bean, the two ids and
 * the delete flag. The caller reads the ids through the getters after the parse returns. Because
 * that state lives on the helper, one instance should not parse two streams at once.
 */
package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VCryptQuestionValidationMap;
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

public class QuestionValidationMapImportExportXMLHelper {
    static Logger logger = Logger.getLogger(QuestionValidationMapImportExportXMLHelper.class);

    /**
     * Holds the map built by the last parse; it is replaced on each new root element and stays
     * null until a root is seen.
     */
    VCryptQuestionValidationMap mVCryptQuestionValidationMap = null;

    /**
     * Filled from the question_global_id element during a parse and never cleared before one, so a
     * stream without that element leaves the previous value in place.
     */
    private String questionGlobalId = null;

    private String validationGlobalId = null;
    
    /**
     * Rewritten at every root element during a parse: it is true only when the command attribute
     * equals "delete", and false otherwise, including when the attribute is missing.
     */
    private boolean isCommandDelete = false;

    public boolean getCommandDelete() {
        return isCommandDelete;
    }
    /**
     * @return Returns the questionGlobalId.
     */
    public String getQuestionGlobalId() {
        return questionGlobalId;
    }
    /**
     * @param questionGlobalId The questionGlobalId to set.
     */
    public void setQuestionGlobalId(String questionGlobalId) {
        this.questionGlobalId = questionGlobalId;
    }
    /**
     * @return Returns the validationGlobalId.
     */
    public String getValidationGlobalId() {
        return validationGlobalId;
    }
    /**
     * @param validationGlobalId The validationGlobalId to set.
     */
    public void setValidationGlobalId(String validationGlobalId) {
        this.validationGlobalId = validationGlobalId;
    }
    
    /**
     * The question and validation ids come from the parameters, not from the map bean. For map id
     * "M1", delete set and version 3, the output is a root with global_id="M1" and
     * command="delete", holding question_global_id, validation_global_id and
     * question_validation_map_version_num "3". The ids are checked in order: map, then question,
     * then validation. A whitespace-only id such as " " counts as empty.
     */
    public void generateXML(OutputStream out,
            VCryptQuestionValidationMap questionValidationMap, String valGlobalId,
            String questGlobalId, boolean deleteFlag)
            throws AlvotoException {

        // parameter checks
        if (out == null) {
            throw new AlvotoException("output stream null");
        }
        if (questionValidationMap == null) {
            throw new AlvotoException("questionValidationMap passed is null");
        }
        try {
            DocumentBuilder builder = XMLParserFactory.createDOMParserInstance();
            Document doc = builder.newDocument();
            Element rootElement = doc
                    .createElement("alvoto_question_validation_map");
            doc.appendChild(rootElement);

            // ---------------------------
            // ID mandatory
            // ---------------------------
            // global id
            String questValMapGlobalId = questionValidationMap.getGlobalId();
            // This and the two id checks below throw AlvotoException, which is passed on to the
            // caller.
            if (questValMapGlobalId == null 
                    || questValMapGlobalId.trim().equals("")) {
                throw new AlvotoException("Global id cannot be null or empty string");
            }
            rootElement.setAttribute("global_id",questValMapGlobalId);
            if (deleteFlag) {
                rootElement.setAttribute("command","delete");
            }
            // ---------------------------
            // Attribute mandatory
            // ----------------------------
            // question global id
            if (questGlobalId == null || questGlobalId.trim().equals("")) {
                throw new AlvotoException("Question Global id cannot be null or empty string");
            }
            attachChildNode(doc, rootElement,
                    "question_global_id", questGlobalId);

            // validation global id
            if (valGlobalId == null || valGlobalId.trim().equals("")) {
                throw new AlvotoException("Validation Global id cannot be null or empty string");
            }
            attachChildNode(doc, rootElement,
                    "validation_global_id", valGlobalId);
            
            // version number
            int versionNumber = questionValidationMap.getVersionNumber();
            // The version is written as decimal text, for example 3 becomes "3", and endElement
            // reads it back with new Integer.
            attachChildNode(doc, rootElement, "question_validation_map_version_num", 
                    new Integer(versionNumber).toString());
            
            // Nothing reaches out before this call, so an id check that fails leaves the stream
            // untouched.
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
            throw new AlvotoException(null, null, e);
        }

    }
    
    /**
     * Creates a fresh transformer on each call and asks for indented XML output. Nothing here
     * closes out, so the caller still owns the stream.
     */
    private void writeDocument(OutputStream out, Document doc)
            throws TransformerConfigurationException, TransformerException {

        // obtain and configure a transformer Transformer
        TransformerFactory factory = TransformerFactory.newInstance();
        Transformer transformer = factory.newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");

        transformer.setOutputProperty(OutputKeys.METHOD, "xml");

        // transform the Document into the output stream
        DOMSource domSource = new DOMSource(doc);
        StreamResult sourceResult = new StreamResult(out);
        transformer.transform(domSource, sourceResult);

    }
    
    /**
     * A null value becomes an empty text node, so the child element is still written.
     */
    private void attachChildNode(Document doc, Node parentNode,
            String nodeName, String nodeValue) {
        Element childElement = doc.createElement(nodeName);
        parentNode.appendChild(childElement);
        childElement.appendChild(doc.createTextNode(
                nodeValue == null ? "" : nodeValue));
    }

    /**
     * Creates a new callback on each call. SAX and parser-configuration errors are wrapped in
     * AlvotoException, while read failures surface as IOException.
     */
    public VCryptQuestionValidationMap parseQuestionValidationMapXml(
            InputStream inputStream)
            throws AlvotoException, IOException {

        try {
            if (logger.isDebugEnabled()) {
                logger.debug("inside parseQuestionValidationMapXml");
            }
            SAXParser parser = XMLParserFactory.createSAXParserInstance();
            QuestValMapXmlParserCallback questionValidationMapXmlCallback =
                new QuestValMapXmlParserCallback();
            XMLReader reader = parser.getXMLReader();

            // Registering the callback as the lexical handler lets the parser send it
            // DefaultHandler2's lexical events. Those are not overridden, so CDATA text still
            // arrives through characters.
            reader.setProperty("http://xml.org/sax/properties/lexical-handler",
                    questionValidationMapXmlCallback);
            parser.parse(inputStream, questionValidationMapXmlCallback);
            if (logger.isDebugEnabled()) {
                logger.debug("before getting out of parseQuestionValidationMapXml");
            }

        } catch (org.xml.sax.SAXException e) {
            throw new AlvotoException(null, null, e);
        } catch (javax.xml.parsers.ParserConfigurationException e) {
            throw new AlvotoException(null, null, e);
        }
        // Null if no alvoto_question_validation_map root was found; the ids are read separately
        // through the getters.
        return mVCryptQuestionValidationMap;

    }
    
    /**
     * Writes parsed values directly into the enclosing helper's fields instead of keeping its own
     * result.
     */
    private class QuestValMapXmlParserCallback extends DefaultHandler2 {

        /**
         * This is the buffer to which the string is read between the start and
         * end tags
         */
        private StringBuffer characters = new StringBuffer();

        /**
         * A root element starts a new map and sets the delete flag. Each of the three known child
         * elements resets the buffer, so every value holds only the text of its own element. Other
         * elements leave the buffer as it is.
         */
        public void startElement(String uri, String localName, String qName,
                Attributes attributes) throws SAXException {

            if ("alvoto_question_validation_map".equals(qName)) {
                mVCryptQuestionValidationMap = new VCryptQuestionValidationMap();
                // get global id from attribute & set the id
                String globalIdString = attributes.getValue("global_id");
                mVCryptQuestionValidationMap.setGlobalId(globalIdString);
                if (attributes.getValue("command") != null
                        && attributes.getValue("command").equals("delete")) {
                    isCommandDelete = true;
                } else {
                    isCommandDelete = false;
                }
            } else if ("question_global_id".equals(qName)
                    || "validation_global_id".equals(qName)
                    || "question_validation_map_version_num".equals(qName)) {

                // initialize a new empty string buffer to accumulate
                // character data
                characters = new StringBuffer();
            } 

        }

        /**
         * The ids are stored through the helper's setters. The version text is parsed as an
         * Integer: "3" gives 3, while "3.0" or "abc" throws NumberFormatException, which is
         * logged, and the map's version is left unset.
         */
        public void endElement(String uri, String localName, String qName)
                throws SAXException {

            if ("question_global_id".equals(qName)) {
                setQuestionGlobalId(characters.toString());
            } else if ("validation_global_id".equals(qName)) {
                setValidationGlobalId(characters.toString());
            } else if ("question_validation_map_version_num".equals(qName)) {
                try {
                    mVCryptQuestionValidationMap.setVersionNumber(
                            new Integer(characters.toString()));
                } catch (NumberFormatException e) {
                    logger.warn("error parsing version number : " +
                            characters.toString(), e);
                }
            } 
        }

        public void endDocument() {

        }

        /**
         * Appends each chunk because the parser may split one text run across several calls; the
         * reset in startElement keeps values separate.
         */
        public void characters(char[] buffer, int startIndex, int length)
                throws SAXException {
            characters.append(new String(buffer, startIndex, length));
        }

    }

}
