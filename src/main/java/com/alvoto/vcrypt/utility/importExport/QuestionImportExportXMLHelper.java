package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VAlvotoLocale;
import com.alvoto.vcrypt.bean.VCryptUserQuestion;
import com.alvoto.vcrypt.common.util.XMLParserFactory;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.kba.data.VCryptKbaUserQuestion;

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
 * This class is responsible for conversion of VCryptUserQuestion to xml and vice-versa
 * 
 */
public class QuestionImportExportXMLHelper {
    /**
     * Shared by every instance of this helper, so log output from all imports and exports lands
     * under the one class name.
     */
    static Logger logger = Logger
            .getLogger(QuestionImportExportXMLHelper.class);

    /**
     * Set by the SAX callback when the alvoto_question root starts; stays null until a root
     * element is parsed, so parseQuestionXml returns null for a document with no such root.
     */
    VCryptUserQuestion mVQuestion = null;

    /**
     * Holds the result of the last parse and is replaced on each new alvoto_question root; one
     * helper instance should not parse two streams at the same time.
     */
    VCryptKbaUserQuestion mVKbaQuestion = null;

    VAlvotoLocale mAlvotoLocale = null;

    /**
     * Only ever set to true by the parser and never reset, so one helper reused for a delete and
     * then a normal question still reports delete; use a new helper per question.
     */
    private boolean isCommandDelete = false;

    public boolean getCommandDelete() {
        return isCommandDelete;
    }

    /**
     * This method builds the XML for the passed in question and writes it
     * to the output stream
     * 
     * @param out
     *            output stream
     * @param kbaQuestion
     * @param deleteFlag
     * @throws AlvotoException
     */
    public void generateXML(OutputStream out, VCryptKbaUserQuestion kbaQuestion, boolean deleteFlag)
            throws AlvotoException {

        // parameter checks
        if (out == null) {
            // Checked up front so a missing stream fails at once instead of after the whole DOM
            // tree has been built.
            throw new AlvotoException("output stream null");
        }
        if (kbaQuestion == null) {
            throw new AlvotoException("Question passed is null");
        }

        // The KBA wrapper supplies category and locale, and the wrapped question supplies every
        // other field; a null inner question fails with a NullPointerException that the generic
        // catch below passes on to the caller.
        VCryptUserQuestion question = kbaQuestion.getQuestion();

        // other initializations
        UserDefEnum statusEnum = UserDefEnum.getEnum("alvoto.generic.status.enum");
        // The enum ids looked up here must match the ones the parser resolves with getElementById,
        // or exported files will not import again.
        UserDefEnum typeEnum = UserDefEnum.getEnum("alvoto.question.type.enum");
        try {
            DocumentBuilder builder = XMLParserFactory.createDOMParserInstance();
            Document doc = builder.newDocument();
            Element rootElement = doc.createElement("alvoto_question");
            doc.appendChild(rootElement);

            // ---------------------------
            // ID mandatory
            // ---------------------------
            // global id
            String globalId = question.getGlobalId();
            // This AlvotoException is passed on to the caller; the stream stays empty.
            if (globalId == null || globalId.trim().equals("")) {
                throw new AlvotoException("Global id cannot be null or empty string");
            }
            rootElement.setAttribute("global_id", globalId);
            if (deleteFlag) {
                // The attribute is written only for deletes; the parser treats an absent or other
                // value as not a delete.
                rootElement.setAttribute("command", "delete");
            }
            // ---------------------------
            // Attribute mandatory
            // ----------------------------

            // Status

            int status = question.getQuestionStatus();
            // An unknown status code gives a null element, and the question_status node is then
            // left out entirely rather than written empty.
            UserDefEnumElement statusElement = statusEnum.getElement(status);

            if (statusElement != null) {
                // Written as the enum id, a dot, then the element's string value, which is the
                // form getElementById is given on import.
                attachChildNode(doc, rootElement, "question_status", statusEnum.getEnumId()
                        + "." + statusElement.getStrValue());
            }

            // Type

            int type = question.getQuestionType();
            // As with status, an unmapped type code leaves out the question_type node.
            UserDefEnumElement typeElement = typeEnum.getElement(type);
            if (typeElement != null) {
                attachChildNode(doc, rootElement, "question_type", typeEnum.getEnumId() + "."
                        + typeElement.getStrValue());
            }
            // Null text fields are written as empty elements, so after a round trip they come back
            // as empty strings, not null.
            String categoryName = kbaQuestion.getCategoryName();
            if (categoryName == null) {
                categoryName = "";
            }
            attachChildNode(doc, rootElement, "question_category_name", categoryName);

            String localeGlobalId = kbaQuestion.getLocaleGlobalId();
            if (localeGlobalId == null) {
                localeGlobalId = "";
            }
            attachChildNode(doc, rootElement, "question_locale_global_id", localeGlobalId);

            String quest = question.getQuestion();
            if (quest == null) {
                quest = "";
            }
            attachChildNode(doc, rootElement, "question_question", quest);

            String help = question.getHelp();
            if (help == null) {
                help = "";
            }
            attachChildNode(doc, rootElement, "question_help", help);

            String errorText = question.getErrorText();
            if (errorText == null) {
                errorText = "";
            }
            attachChildNode(doc, rootElement, "question_error_text", errorText);

            String notes = question.getNotes();
            if (notes == null) {
                notes = "";
            }
            attachChildNode(doc, rootElement, "question_notes", notes);

            try {
                // Transformer failures are wrapped here and passed on to the caller.
                writeDocument(out, doc);
            } catch (TransformerConfigurationException e) {
                throw new AlvotoException(null, null, e);
            } catch (TransformerException e) {
                throw new AlvotoException(null, null, e);
            }
        } catch (ParserConfigurationException e) {
            // Parser configuration errors, the transformer errors and the validation errors
            // above reach the caller; every other failure is logged and passed on wrapped.
            throw new AlvotoException(null, null, e);
        } catch (AlvotoException e) {
            throw e;
        } catch (Exception e) {
            logger.error("generateXML", e);
            throw new AlvotoException(null, null, e);
        }

    }

    /**
     * This method writes the doc to the output stream (utility method)
     * 
     * @param out
     *            output stream
     * @param doc
     *            doc
     * @throws TransformerConfigurationException
     * @throws TransformerException
     */
    private void writeDocument(OutputStream out, Document doc)
            throws TransformerConfigurationException, TransformerException {

        // obtain and configure a transformer Transformer
        TransformerFactory factory = TransformerFactory.newInstance();
        Transformer transformer = factory.newTransformer();
        // Indenting adds whitespace between elements, and the parser only collects text inside
        // known child elements, so that whitespace never reaches any field.
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");

        transformer.setOutputProperty(OutputKeys.METHOD, "xml");

        // transform the Document into the output stream
        DOMSource domSource = new DOMSource(doc);
        StreamResult sourceResult = new StreamResult(out);
        transformer.transform(domSource, sourceResult);

    }

    /**
     * This method attaches children node to its parent Node.
     * 
     * @param doc
     * @param parentNode
     * @param nodeName
     * @param nodeValue
     */
    private void attachChildNode(Document doc, Node parentNode, String nodeName, String nodeValue) {
        // The element is appended before its text, so children come out in call order, which is
        // the order the parser sees them.
        Element childElement = doc.createElement(nodeName);
        parentNode.appendChild(childElement);
        // A null value becomes an empty text node, so every child element the caller asks for is
        // always present.
        childElement.appendChild(doc.createTextNode(nodeValue == null ? "" : nodeValue));
    }

    /**
     * Parse the Question XML that is passed in the input Stream.This method
     * parses the xml and returns a VCryptKbaUserQuestion object
     * 
     * @param inputStream
     * @return the parsed question
     * @throws AlvotoException
     * @throws IOException
     */
    public VCryptKbaUserQuestion parseQuestionXml(InputStream inputStream)
            throws AlvotoException, IOException {

        try {
            if (logger.isDebugEnabled()) {
                logger.debug("inside parseQuestionXml");
            }
            SAXParser parser = XMLParserFactory.createSAXParserInstance();
            QuestionXmlParserCallback questionXmlCallback = new QuestionXmlParserCallback();
            XMLReader reader = parser.getXMLReader();

            // Registering the handler as lexical handler gives it the CDATA and comment events of
            // DefaultHandler2; without this only content events arrive.
            reader.setProperty("http://xml.org/sax/properties/lexical-handler", questionXmlCallback);
            // Returns the fields gathered by the callback in mVKbaQuestion, which is null if the
            // stream had no alvoto_question root.
            parser.parse(inputStream, questionXmlCallback);
            if (logger.isDebugEnabled()) {
                logger.debug("before getting out of parseQuestionXml");
            }

        } catch (org.xml.sax.SAXException e) {
            throw new AlvotoException(null, null, e);
        } catch (javax.xml.parsers.ParserConfigurationException e) {
            throw new AlvotoException(null, null, e);
        }
        // If the stream holds more than one alvoto_question root, only the last one parsed is
        // returned.
        return mVKbaQuestion;

    }

    /**
     * This inner class extends DefaultHandler2 (allows callback when CDATA
     * section inside an XML stream is encountered) & implements callback
     * methods, this will allow us to insert data into VCryptQuestion object as
     * events occur
     * 
     * 
     */
    private class QuestionXmlParserCallback extends DefaultHandler2 {

        /**
         * handles to the system data access and its manager
         * 
         */
        private VCryptSystemDataAccess systemDataAccess = null;
        private VCryptDataAccessMgr dataAccessMgr = null;

        /**
         * The constructor opens data access handles that the callback never reads; any failure to
         * get them aborts the parse before it starts.
         */
        public QuestionXmlParserCallback() throws AlvotoException {
            dataAccessMgr = new VCryptDataAccessMgr();   
            systemDataAccess = dataAccessMgr.getVCryptSystemDataAccess();
        }

        /**
         * This is the buffer to which the string is read between the start and
         * end tags
         */
        private StringBuffer characters = new StringBuffer();

        /**
         * This function is called by the parser to furnish the parser with set
         * of attributes of an element.
         * 
         * @param uri -
         *            namespace uri of an element
         * @param localName -
         *            unprefixed tag name of an element
         * @param qName -
         *            tag name of an element
         * @param attributes -
         *            attributes of an element
         * @throws SAXException
         */
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {

            // The root element starts a fresh question pair; child elements that arrive before it
            // would hit a null mVQuestion in endElement.
            if ("alvoto_question".equals(qName)) {
                mVQuestion = new VCryptUserQuestion();
                mVKbaQuestion = new VCryptKbaUserQuestion();
                mVKbaQuestion.setQuestion(mVQuestion);
                // get global id from attribute & set the id
                String globalIdString = attributes.getValue("global_id");

                // Only the exact value "delete" sets the flag; any other value leaves it as it
                // was.
                if (attributes.getValue("command") != null
                        && attributes.getValue("command").equals("delete")) {
                    isCommandDelete = true;
                }
                mVQuestion.setGlobalId(globalIdString);
            } else if ("question_type".equals(qName) || "question_status".equals(qName)
                    || "question_question".equals(qName)
                    || "question_category_name".equals(qName)
                    || "question_help".equals(qName) || "question_error_text".equals(qName)
                    || "question_notes".equals(qName)
                    || "question_locale_global_id".equals(qName)) {

                // initialize a new empty string buffer to accumulate
                // character data
                characters = new StringBuffer();
            }

        }

        /**
         * This is called by the parser at the end of an element.
         * 
         * @param uri -
         *            namespace uri of an element
         * @param localName -
         *            unprefixed tag name of an element
         * @param qName -
         *            tag name of an element
         * @throws SAXException
         */

        public void endElement(String uri, String localName, String qName) throws SAXException {

            // An unknown id gives a null element; it is logged and the field is left unset.
            if ("question_type".equals(qName)) {
                try {
                    String questionType = characters.toString();
                    UserDefEnum typeEnum = UserDefEnum
                            .getEnum("alvoto.question.type.enum");
                    UserDefEnumElement typeEnumElement = typeEnum
                            .getElementById(questionType);

                    if (typeEnumElement != null) {
                        mVQuestion.setQuestionType(typeEnumElement.getValue());
                    } else {
                        logger.warn("error parsing question type: " + questionType);
                    }
                } catch (NumberFormatException e) {
                    logger.warn("error parsing question type: " + characters.toString(), e);
                }
            } else if ("question_status".equals(qName)) {
                try {
                    String questionStatus = characters.toString();
                    UserDefEnum statusEnum = UserDefEnum
                            .getEnum("alvoto.generic.status.enum");
                    UserDefEnumElement statusEnumElement = statusEnum
                            .getElementById(questionStatus);

                    if (statusEnumElement != null) {
                        mVQuestion.setQuestionStatus(statusEnumElement.getValue());
                    } else {
                        logger.warn("error parsing question status: " + questionStatus);
                    }
                } catch (NumberFormatException e) {
                    logger.warn("error parsing question status: " + characters.toString(), e);
                }
            } else if ("question_question".equals(qName)) {
                mVQuestion.setQuestion(characters.toString());
            } else if ("question_category_name".equals(qName)) {
                mVKbaQuestion.setCategoryName(characters.toString());
            } else if ("question_help".equals(qName)) {
                mVQuestion.setHelp(characters.toString());
            } else if ("question_error_text".equals(qName)) {
                mVQuestion.setErrorText(characters.toString());
            } else if ("question_notes".equals(qName)) {
                mVQuestion.setNotes(characters.toString());
            } else if ("question_locale_global_id".equals(qName)) {
                mVKbaQuestion.setLocaleGlobalId(characters.toString());
            }
            // Runs on every end tag; it sets again the same question object that was linked when
            // the root started.
            if (mVKbaQuestion != null && mVQuestion != null) {
                mVKbaQuestion.setQuestion(mVQuestion);
            }
        }

        /**
         * This will be called by the parser at the end of the XML document
         */
        public void endDocument() {

        }

        /**
         * This method implements parser callback mechanism. This will be called
         * by the parser for each run of character data present in an element. A
         * run of character data is typically a string of consecutive
         * characters. The boundaries are determined by the parser.
         * 
         * This method builds a string that contains several chunks of data from
         * the XML document, so it appends the new chunk to the existing
         * characters in the StringBuffer.
         * 
         * @param buffer -
         *            array of characters
         * @param startIndex -
         *            index
         * @param length -
         *            size
         * @throws SAXException
         */
        public void characters(char[] buffer, int startIndex, int length) throws SAXException {
            // The parser may split one text value across several calls, so chunks are appended and
            // read only at the end tag.
            characters.append(new String(buffer, startIndex, length));
        }

    }

}
