/*
 * Writes one VCryptQuestionAnswerHintMap to a small XML document and reads it back. The document
 * holds the map's global id, an optional delete command, the global ids of the linked question and
 * answer hint, and a version number. generateXML checks the ids and builds a DOM tree that
 * writeDocument serializes. parseQuestionAnswerHintMapXml uses an inner SAX callback that stores
 * its results in the outer fields. Callers read the question and answer-hint ids and the delete
 * flag through the getters after parsing returns. Tag and attribute names, including
 * "question_answer_hint_map_verion_num", must match exactly between the writer and the callback.
 */
package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VCryptQuestionAnswerHintMap;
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

public class QuestionAnswerMapImportExportXMLHelper {
    static Logger logger = Logger.getLogger(QuestionAnswerMapImportExportXMLHelper.class);
    /**
     * Created when the root element starts during a parse and returned by
     * parseQuestionAnswerHintMapXml. A fresh instance holds null until then.
     */
    VCryptQuestionAnswerHintMap mVCryptQuestionAnswerHintMap=null;
    private String questionGlobalId=null;
    private String answerHintGlobalId=null;
    /**
     * Reset on every parsed root element. It is true only when the command attribute is exactly
     * "delete".
     */
    private boolean isCommandDelete= false;
    
    public boolean getCommandDelete()
    {
    	return isCommandDelete;
    }
    
	/**
	 * The parse fills these ids from the child elements rather than storing them in the map
	 * object. The setters let them be set directly as well.
	 */
	public String getQuestionGlobalId() {
		return questionGlobalId;
	}
	public void setQuestionGlobalId(String questionGlobalId) {
		this.questionGlobalId = questionGlobalId;
	}
	public String getAnswerHintGlobalId() {
		return answerHintGlobalId;
	}
	public void setAnswerHintGlobalId(String answerHintGlobalId) {
		this.answerHintGlobalId = answerHintGlobalId;
	}
	
    /**
     * Null or blank global ids raise AlvotoExceptions, which escape the method, and nothing is
     * written.
     */
    public void generateXML(OutputStream out, VCryptQuestionAnswerHintMap questionAnswerHintMap, String ansHintGlobalId, String questGlobalId, boolean deleteFlag)
        throws AlvotoException {
        if (out == null) {
            throw new AlvotoException("output stream null");
        }

        // The map is checked before the document is built. The ids are checked while it is being
        // built, but all checks run before any output.
        if (questionAnswerHintMap == null) {
            throw new AlvotoException("questionAnswerHintMap passed is null");
        }
        try {

          DocumentBuilder builder
              = XMLParserFactory.createDOMParserInstance();

          Document doc = builder.newDocument();

          Element rootElement = doc.createElement("alvoto_question_answer_hint_map"); // root element
          doc.appendChild(rootElement);

         
		  String questAnsHintMapGlobalId = questionAnswerHintMap.getGlobalId();
		  if (questAnsHintMapGlobalId == null ||  questAnsHintMapGlobalId.trim().equals("")) {
				throw new AlvotoException("Question Answer Hint Map Global id cannot be null or empty string");
          }
		  // The global id goes into an attribute. On parse it is read back in startElement, not
		  // from a child element.
		  rootElement.setAttribute("global_id", questAnsHintMapGlobalId);
		  
		  // With the flag false the attribute is left out, and the parser treats a missing command
		  // as not delete.
		  if (deleteFlag)
		  {
			  rootElement.setAttribute("command", "delete");
		  }
          // add question global id element 
          
          if (questGlobalId == null ||  questGlobalId.trim().equals("")) {
              throw new AlvotoException("Question Global id cannot be null or empty string");
          }
          attachChildNode(doc, rootElement, "question_global_id", questGlobalId);

          if (ansHintGlobalId == null ||  ansHintGlobalId.trim().equals("")) {
              throw new AlvotoException("Answer Hint Global id cannot be null or empty string");
          }
          attachChildNode(doc, rootElement, "answer_hint_global_id", ansHintGlobalId);

          int versionNumber = questionAnswerHintMap.getVersionNumber();
          // The version is written in decimal, so 3 becomes "3". The parser reads it back with the
          // Integer constructor.
          attachChildNode(doc, rootElement, "question_answer_hint_map_verion_num",
                  new Integer(versionNumber).toString());
          
          try {
              writeDocument(out, doc);
          } catch (TransformerConfigurationException e) {
              throw new AlvotoException(null, null,e);
          } catch (TransformerException e) {
              throw new AlvotoException(null, null,e);
          }

        } catch(ParserConfigurationException e) {
            throw new AlvotoException(null, null,e);
        } catch (AlvotoException e) {
            // Validation errors are rethrown unchanged and unlogged. Any other exception is logged
            // and wrapped.
            throw e;
        } catch (Exception e) {
            logger.error("generateXML", e);
            throw new AlvotoException(null, null,e);
        }
        return;
    }
    
    

    /**
     * Identity transform with indentation into the caller's stream, which stays open.
     */
    private void writeDocument(OutputStream out, Document doc) 
        throws TransformerConfigurationException, TransformerException
    {
        TransformerFactory factory = TransformerFactory.newInstance();
        Transformer transformer = factory.newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT,"yes");
        transformer.setOutputProperty(OutputKeys.METHOD,"xml");
        DOMSource domSource = new DOMSource(doc);
        
        StreamResult sourceResult = new StreamResult(out);
        transformer.transform(domSource,sourceResult);
    }

    private void attachChildNode(Document doc, Node parentNode, 
        String nodeName, String nodeValue) 
    {
        Element childElement = doc.createElement(nodeName);
        parentNode.appendChild(childElement);
        // All values here are plain text nodes, so the serializer escapes markup characters. A
        // null becomes an empty element.
        childElement.appendChild(doc.createTextNode((nodeValue == null) 
                ?  "" : nodeValue));
    }

    public VCryptQuestionAnswerHintMap parseQuestionAnswerHintMapXml(InputStream inputStream) 
        throws AlvotoException, IOException 
        {
        try 
        {
            if (logger.isDebugEnabled()) {
            	logger.debug("inside parseQuestionAnswerHintMapXml");
            }
            SAXParser parser = XMLParserFactory.createSAXParserInstance();

            QuestAnsHintMapXmlParserCallback questAnsHintMapXmlCallback 
                = new QuestAnsHintMapXmlParserCallback();
            XMLReader reader = parser.getXMLReader();
            
            
            // The callback is also registered as lexical handler. Text still reaches it through
            // the characters method.
            reader.setProperty("http://xml.org/sax/properties/lexical-handler", 
                    questAnsHintMapXmlCallback);
            
            parser.parse(inputStream, questAnsHintMapXmlCallback);
            if (logger.isDebugEnabled()) {
            	logger.debug("before getting out of parseQuestionAnswerHintMapXml");
            }
        } catch(SAXException e) {
            throw new AlvotoException(null, null,e);
        } catch(ParserConfigurationException e) {
            throw new AlvotoException(null, null,e);
        }
        // If the input has no root element of this name, the field keeps its value from an earlier
        // parse, or null on a fresh instance.
        return mVCryptQuestionAnswerHintMap;
    }


    private class QuestAnsHintMapXmlParserCallback extends DefaultHandler2 {
        
        /**
         * use this string buffer to get the character data in between tags
         */
        private StringBuffer characters = new StringBuffer();

        public void startElement(String uri, String localName,
            String qName, Attributes attributes)
        throws SAXException
        {
            if ("alvoto_question_answer_hint_map".equals(qName))
            {
            	// Each root element starts a new map. A second root in the same stream would
            	// replace the first.
            	mVCryptQuestionAnswerHintMap = new VCryptQuestionAnswerHintMap();
                String globalIdString = attributes.getValue("global_id"); 
                mVCryptQuestionAnswerHintMap.setGlobalId(globalIdString);
                // Only the exact value "delete" sets the flag. Any other value or a missing
                // attribute clears it.
                if ((attributes.getValue("command") != null) && (attributes.getValue("command").equals("delete")))
                		{
                			isCommandDelete = true;
                		}
                	    else
                	    {
                	    	isCommandDelete = false;
                	    }
            }
            else if ("question_global_id".equals(qName) ||
                    "answer_hint_global_id".equals(qName) || 
                    "question_answer_hint_map_verion_num".equals(qName)) 
            {       
                // The buffer is reset only for these three leaves. Text outside them builds up but
                // is discarded at the next reset.
                characters = new StringBuffer();
            }
        }

        public void endElement(String uri, String localName,
            String qName)
        throws SAXException
        {
            if ("question_global_id".equals(qName)) 
            {
                // The ids go into the outer fields, not into the map object.
                setQuestionGlobalId(characters.toString());
            } else if ("answer_hint_global_id".equals(qName)) {
                setAnswerHintGlobalId(characters.toString());
            }
            else if ("question_answer_hint_map_verion_num".equals(qName)) 
            {
                try {
                    // Non-numeric text such as "v2" is logged and skipped, and parsing continues.
                    // The version keeps whatever value the new map started with.
                    mVCryptQuestionAnswerHintMap.setVersionNumber(new Integer(characters.toString() ));
                } catch (NumberFormatException e) {
                    logger.warn(
                        "error parsing version number : " +
                        characters.toString() , e );
                }
            } 
        }
        
        /**
         * Nothing to finish at the end of the document. The results are already in the outer
         * fields.
         */
        public void endDocument() {
        }
        
        /**
         * Text for one element may arrive in several calls, so each piece is appended.
         */
        public void characters(char[] buffer, int startIndex,
                           int length)
        throws SAXException
        {
            // append the value inside characters variable
            characters.append(new String(buffer,startIndex,length));            
        }
    }

    
}
