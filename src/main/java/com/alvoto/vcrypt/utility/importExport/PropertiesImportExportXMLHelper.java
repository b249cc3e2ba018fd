/*
 * Writes a Vector of AlvotoProperty objects as an XML document and parses such documents back with
 * SAX. generateXML builds a DOM tree with one AlvotoProperty element per entry, using
 * attachChildNode for each field and writeDocument to serialize it. The parser's inner callback
 * shares two outer fields, mAlvotoProperty and alvotoPropertiesList. A property_value tag creates
 * a new property, later tags fill it in, and property_notes adds it to the list. The element order
 * written by generateXML is therefore the order the parser depends on.
 */
package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoProperty;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.common.util.XMLParserFactory;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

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
 * Writes AlvotoProperty lists to XML and reads them back, keeping load type, config type,
 * encryption flag, description and notes.
 */
public class PropertiesImportExportXMLHelper {
    static Logger logger = Logger.getLogger(PropertiesImportExportXMLHelper.class);
    /**
     * Holds the property currently being filled during a parse. Only the callback assigns it, and
     * parseAlvotoPropertyXml returns whatever it holds at the end.
     */
    AlvotoProperty mAlvotoProperty=null;
    /**
     * This list will contain list of all Alvoto Properties parsed from XML
     */
    private List alvotoPropertiesList = new ArrayList();
    /**
     * get list of parsed alvoto properties
     * @return
     */
    public List getAlvotoPropertiesList() {
        // Returns the list object built by the latest parse. A new parse replaces the field with a
        // new list rather than clearing the old one.
        return alvotoPropertiesList;
    }

    /**
     * 
     * @param out
     * @param pAlvotoConfigList
     * @throws AlvotoException
     */
    public void generateXML(OutputStream out,
        Vector pAlvotoConfigList
        ) 
        throws AlvotoException {
        logger.debug("in generateXML of PropertiesImportExportXMLHelper");
        new VCryptDataAccessMgr().getVCryptSystemDataAccess();
        // Both enums are looked up once per call and reused for every entry. They translate each
        // property's integer load and config types into their written form.
        UserDefEnum loadTypeEnum = UserDefEnum.getEnum("alvoto.config.property.load.type.enum");
        UserDefEnum configTypeEnum = UserDefEnum.getEnum("alvoto.config.property.config.type.enum");
        
        // The null check runs after the enum lookups, so those lookups happen even when the stream
        // is null.
        if (out == null) {
            throw new AlvotoException("output stream null");
        }

        // A null or empty list writes nothing at all, not even an empty root element.
        if ((pAlvotoConfigList != null &&  pAlvotoConfigList.size() > 0)) 
        {
            try {

              DocumentBuilder builder
                  = XMLParserFactory.createDOMParserInstance();

              Document doc = builder.newDocument();

              Element rootElement = doc.createElement("AlvotoProperties"); 
              doc.appendChild(rootElement);

              // A null entry throws a AlvotoException, which is passed on to the caller. Any
              // half-built document is then never written.
              for (int i = 0; i < pAlvotoConfigList.size(); i++)
              {
                  AlvotoProperty lAlvotoProperty =  (AlvotoProperty) pAlvotoConfigList.get(i);
                  if (logger.isDebugEnabled()) {
                      logger.debug("generateXML : AlvotoProperty [" 
                      + lAlvotoProperty + "]");
                  }
                  if (lAlvotoProperty == null) {
                     throw new AlvotoException("Alvoto Config Property passed is null");
                  }
                  // Children are appended in the order name, value, load type, config type,
                  // encrypted, description, notes. The parser creates the object at property_value
                  // and adds it at property_notes, so this order matters.
                  Element propertyElement = doc.createElement("AlvotoProperty");
                  rootElement.appendChild(propertyElement);
                  String lName = lAlvotoProperty.getName();
                  attachChildNode(doc, propertyElement, "property_name",
                          lName);
  
                  String lValue = lAlvotoProperty.getValue();
                  // IN case value is character data then should be put in between to ignore xml parsing of value
                  attachChildNode(doc, propertyElement, "property_value",
                          lValue);
                            
                  int loadType = lAlvotoProperty.getLoadType();
                  // A code with no enum element yields null, and the tag is then left out. On
                  // import the property keeps its default load type.
                  UserDefEnumElement loadTypeElement = loadTypeEnum.getElement(loadType);
                  if (loadTypeElement != null) {
                      attachChildNode(doc, propertyElement, "property_load_type",
                          loadTypeEnum.getEnumId() + "." + loadTypeElement.getStrValue());
                  }

                  int lConfigType = lAlvotoProperty.getConfigType();
                  UserDefEnumElement lConfigTypeElement = configTypeEnum.getElement(lConfigType);
                  if (lConfigTypeElement != null) {
                      attachChildNode(doc, propertyElement, "property_config_type",
                          configTypeEnum.getEnumId() + "." + lConfigTypeElement.getStrValue());
                  }
                  
                  // Concatenation gives "true" or "false". On import the Boolean constructor
                  // treats anything other than a case-insensitive "true" as false.
                  String lEncValue = lAlvotoProperty.isEncrypted()+"";
                  attachChildNode(doc, propertyElement, "property_is_encrypted",
                          lEncValue);

                  String lDescription = lAlvotoProperty.getDescription();
                  // attachChildNode writes a null description or note as an empty CDATA section.
                  // Every entry therefore carries a property_notes tag, which is what adds it to
                  // the list on import.
                  attachChildNode(doc, propertyElement, "property_description",
                          lDescription);

                  String lNotes = lAlvotoProperty.getNotes();
                  attachChildNode(doc, propertyElement, "property_notes",
                          lNotes);
              }
              try {
                  // Serialization starts only after every entry has been added. A failure part way
                  // through the loop writes no output.
                  writeDocument(out, doc);
              } catch (TransformerConfigurationException e) {
                  throw new AlvotoException(null, null,e);
              } catch (TransformerException e) {
                  throw new AlvotoException(null, null,e);
              }

            } catch(ParserConfigurationException e) {
                throw new AlvotoException(null, null,e);
            } catch (AlvotoException e) {
                logger.error("Error while generating XML", e);
                throw e;
            } catch (Exception e) {
                logger.error("Error while generating XML", e);
                throw new AlvotoException(null, null,e);
            }

        }
        

        return;
    }
    
    

    /**
     * Uses a new identity Transformer per call with indentation on. The stream is left open.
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



    /**
     * Name, value, description and notes go into CDATA sections, so characters like < and &
     * survive as literal text. Other fields use text nodes, which the serializer escapes. A null
     * value becomes empty content.
     */
    private void attachChildNode(Document doc, Node parentNode, 
        String nodeName, String nodeValue) 
    {
        Element childElement = doc.createElement(nodeName);
        parentNode.appendChild(childElement);
        
        if(nodeName.equals("property_value") ||
           nodeName.equals("property_description") ||
           nodeName.equals("property_notes") ||
           nodeName.equals("property_name"))
        {
            childElement.appendChild(doc.createCDATASection((nodeValue == null) 
                    ?  "" : nodeValue));
        }
        else
        {
            childElement.appendChild(doc.createTextNode((nodeValue == null) 
                ?  "" : nodeValue));
        }
    }

    /**
     * Load a single Alvoto Property from inputStream , set it to
     * AlvotoProperties and return it
     * @param inputStream
     * @return
     * @throws AlvotoException
     * @throws IOException
     */
    public AlvotoProperty parseAlvotoPropertyXml(InputStream inputStream) 
        throws AlvotoException, IOException 
        {
        // The result is the last property parsed, while the full set ends up in
        // alvotoPropertiesList. With zero properties this returns whatever mAlvotoProperty held
        // before, possibly null.
        try 
        {
            if (logger.isDebugEnabled()) {
            	logger.debug("inside parseAlvotoPropertyXml");
            }
            // Parsing uses SAX rather than DOM. The callback builds each AlvotoProperty as the
            // tags stream past.
            SAXParser parser = XMLParserFactory.createSAXParserInstance();

            // Creating the callback goes to the data-access layer before parsing starts.
            AlvotoPropertyXmlParserCallback vAlvotoConfigXmlCallback 
                = new AlvotoPropertyXmlParserCallback();
            
            XMLReader reader = parser.getXMLReader();
            

            
            reader.setProperty("http://xml.org/sax/properties/lexical-handler", 
                    vAlvotoConfigXmlCallback);
            // property name, value, description and notes are written as
            // <![CDATA[ ]]> sections, so the callback is also registered as
            // lexical handler
            
            parser.parse(inputStream, vAlvotoConfigXmlCallback);

        } catch(SAXException e) {
            throw new AlvotoException(null, null,e);
        } catch(ParserConfigurationException e) {
            throw new AlvotoException(null, null,e);
        }
        return mAlvotoProperty;
    }


    /**
     * Text for each leaf element is collected in a buffer that is reset when the element starts
     * and read when it ends. Results are written straight into the outer instance's fields.
     */
    private class AlvotoPropertyXmlParserCallback extends DefaultHandler2 {
        private VCryptSystemDataAccess systemDataAccess = null;
        private VCryptDataAccessMgr dataAccessMgr = null;
        /**
         * The name is held here until the matching property_value closes, because only then is the
         * AlvotoProperty created.
         */
        private String lPropertyName=null, lPropertyValue=null;
        public AlvotoPropertyXmlParserCallback() throws AlvotoException {
            // Each parse calls into the data-access layer here. If that fails, a AlvotoException
            // is thrown before parsing starts.
            dataAccessMgr = new VCryptDataAccessMgr();
            systemDataAccess = dataAccessMgr.getVCryptSystemDataAccess();
        }

        /**
         * use this string buffer to get the character data in between tags
         */
        private StringBuffer characters = new StringBuffer();

        public void startElement(String uri, String localName,
            String qName, Attributes attributes)
        throws SAXException
        {
            if ("AlvotoProperties".equals(qName))
            {
            	// A new list object is assigned rather than clearing the old one. A list returned
            	// to a caller before this parse keeps its earlier contents.
            	if (alvotoPropertiesList.size() != 0) {
            	    // reset this list to be empty
            	    alvotoPropertiesList = new ArrayList();
            	}
            }
            else if ("property_name".equals(qName) ||
                    "property_value".equals(qName) ||
                    "property_config_type".equals(qName) ||
                    "property_description".equals(qName) ||
                    "property_is_encrypted".equals(qName) ||
                    "property_load_type".equals(qName) ||
                    "property_notes".equals(qName)) 
            {       
                // The buffer is renewed at every known leaf element. Whitespace between elements
                // collects in the old buffer and is thrown away here.
                characters = new StringBuffer();
            }
        }

        public void endElement(String uri, String localName,
            String qName)
        throws SAXException
        {
            if ("property_load_type".equals(qName))
            {
                
                try {
                    String loadType = characters.toString();
                    // The whole "enumId.strValue" string written by generateXML is looked up, and
                    // the element's integer value is stored. The catch covers only
                    // NumberFormatException; any other failure here ends the parse.
                    UserDefEnum typeEnum 
                    = UserDefEnum.getEnum("alvoto.config.property.load.type.enum");
                    UserDefEnumElement typeEnumElement 
                        = typeEnum.getElementById(loadType);
                    mAlvotoProperty.setLoadType(typeEnumElement.getValue());
                    
                } catch (NumberFormatException e) {
                    logger.warn(
                        "error parsing alvoto config property load type: " +
                        characters.toString() , e );
                }
            } 
            else if ("property_name".equals(qName)) 
            {
                    // Reading a name does not create a property by itself; it waits for the value.
                    lPropertyName = characters.toString();
            }
            else if ("property_value".equals(qName)) 
            {
                // getting new value is a signal to create a new AlvotoProperty
                lPropertyValue = characters.toString();
                // Each property_value starts a new object. Load type, config type, encrypted,
                // description and notes that follow apply to it.
                mAlvotoProperty =  new AlvotoProperty(lPropertyName, lPropertyValue);
            }
            else if ("property_description".equals(qName)) 
            {
                mAlvotoProperty.setDescription( characters.toString());
            }
            else if ("property_notes".equals(qName)) 
            {
                // Notes close the record. A property whose element has no property_notes tag is
                // never added to the list, although it is still returned as the last property.
                mAlvotoProperty.setNotes( characters.toString());
                // add this element
                alvotoPropertiesList.add(mAlvotoProperty);
            }
           
            else if ("property_config_type".equals(qName)) 
            {
                try {
                    String configType = characters.toString();
                    UserDefEnum typeEnum 
                    = UserDefEnum.getEnum("alvoto.config.property.config.type.enum");
                    // The config type uses the same "enumId.strValue" lookup as the load type.
                    UserDefEnumElement typeEnumElement 
                        = typeEnum.getElementById(configType);
                    // set the config type value
                    mAlvotoProperty.setConfigType(typeEnumElement.getValue());

                } catch (NumberFormatException e) {
                    logger.warn(
                        "error parsing property config type: " +
                        characters.toString() , e );
                }
            } 
            else if ("property_is_encrypted".equals(qName)) 
            {
                // The Boolean constructor gives true only for case-insensitive "true". "yes" or an
                // empty value gives false.
                mAlvotoProperty.setEncrypted(new Boolean(characters.toString()) );
            }
        }
        
        /**
         * Nothing to finish at the end of the document. The results are already in the outer
         * fields.
         */
        public void endDocument() {
        }
        
        /**
         * SAX may deliver one element's text in several pieces, and CDATA text arrives through
         * this method as well. Appending keeps every piece.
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
