/*
 * Converts one scoring policy and its score attributes to and from XML. generateXML builds a DOM
 * tree rooted at alvoto_scoring_policy, loads the policy's score attributes from the database by
 * policy id, and serialises the tree with a Transformer. parseScoringPolicyXml runs a SAX handler,
 * an inner class, that writes into this helper's mVCryptScoringPolicy, mVCryptScoreAttributes and
 * scoreAttributes fields. Callers take the policy from the return value and the attributes from
 * getVCryptScoreAttributes after parsing. Enum-valued fields are written as enum id, a dot, then
 * the element's string value, and on parse the whole text is looked up with getElementById.
 */
package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VCryptScoreAttributes;
import com.alvoto.vcrypt.bean.VCryptScoringPolicy;
import com.alvoto.vcrypt.common.util.XMLParserFactory;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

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

public class ScoringPolicyImportExportXMLHelper
{
    static Logger logger = Logger.getLogger(ScoringPolicyImportExportXMLHelper.class);

    /**
     * Shared with the SAX handler: the policy being parsed and the score attribute currently being
     * filled.
     */
    VCryptScoringPolicy mVCryptScoringPolicy = null;
    VCryptScoreAttributes mVCryptScoreAttributes = null;
    /**
     * Collects the parsed attributes. It is replaced with a new list when a policy element starts
     * and this list is not empty.
     */
    private List scoreAttributes = new ArrayList();
    
    /**
     * Returns the live list, not a copy.
     */
    public List getVCryptScoreAttributes()
    {
        return this.scoreAttributes;
    }

    public ScoringPolicyImportExportXMLHelper()
    {
    }

    /**
     * Writes the policy and all its score attributes to out. A null stream, a null policy or a
     * blank global id is rejected. Other failures, including a blank attribute global id, are
     * logged and thrown as AlvotoException.
     */
    public void generateXML(OutputStream out, VCryptScoringPolicy scoringPolicy) throws AlvotoException
    {
        logger.debug("in generateXML of ScoringPolicyImportExportXMLHelper");
        // A new data-access manager is created on every call, before the argument checks run.
        VCryptSystemDataAccess systemDataAccess = new VCryptDataAccessMgr().getVCryptSystemDataAccess();
        if (out == null)
        {
            throw new AlvotoException("output stream null");
        }
        if (scoringPolicy == null)
        {
            throw new AlvotoException("Scoring Policy passed is null");
        }
        UserDefEnum typeEnum = UserDefEnum.getEnum("alvoto.scoring.policy.type.enum");
        try
        {
            DocumentBuilder builder = XMLParserFactory.createDOMParserInstance();
            Document doc = builder.newDocument();

            Element rootElement = doc.createElement("alvoto_scoring_policy");
            doc.appendChild(rootElement);
            String globalId = scoringPolicy.getGlobalId();
            // This throw happens inside the try, so the AlvotoException catch below logs it and
            // rethrows it unchanged.
            if ((globalId == null) || (globalId.trim().equals("")))
            {
                throw new AlvotoException("Global id cannot be null or empty string");
            }
            rootElement.setAttribute("global_id", globalId);

            int type = scoringPolicy.getPolicyType();
            // If the type has no enum element, the child is omitted, and a later parse leaves the
            // policy type at the bean's default.
            UserDefEnumElement typeElement = typeEnum.getElement(type);
            if (typeElement != null)
            {
                attachChildNode(doc, rootElement,"scoring_policy_type",(typeEnum.getEnumId() + "." + typeElement.getStrValue()));
            }

            int score = scoringPolicy.getMinFinalScore();
            // Int fields are written as decimal text and read back with new Integer when parsing.
            attachChildNode(doc, rootElement,"scoring_policy_min_final_score",(new Integer(score)).toString());

            int runTimeType = scoringPolicy.getRuntimeType();
            attachChildNode(doc, rootElement,"scoring_policy_run_time_type",(new Integer(runTimeType)).toString());

            int versionNumber = scoringPolicy.getVersionNumber();
            attachChildNode(doc, rootElement,"scoring_policy_version_num",(new Integer(versionNumber)).toString());

            String notes = scoringPolicy.getNotes();
            // Null notes are written as an empty element, so parsing gives back "" rather than
            // null.
            if (notes == null)
            {
                notes = "";
            }
            attachChildNode(doc, rootElement,"scoring_policy_notes",notes);
            Long policyId = scoringPolicy.getPolicyId();

            // Attributes are loaded from the database by policy id, not taken from the bean. Each
            // one becomes a scoring_policy_score_attr element after the policy's own children.
            List lScoreAttributes = systemDataAccess.getAllVCryptScoreAttributesForPolicyId(policyId);

            for (int i = 0; i < lScoreAttributes.size(); i++)
            {
                VCryptScoreAttributes lVCryptScoreAttributes = (VCryptScoreAttributes) lScoreAttributes.get(i);
                exportScoreAttributes(lVCryptScoreAttributes, rootElement, doc);
            }

            try
            {
                writeDocument(out, doc);
            }
            catch (TransformerConfigurationException e)
            {
                // Wrapped transformer errors are then caught by the AlvotoException clause below
                // and logged.
                throw new AlvotoException(null, null, e);
            }
            catch (TransformerException e)
            {
                throw new AlvotoException(null, null, e);
            }
        }
        catch (ParserConfigurationException dp)
        {
            // Parser configuration failures are wrapped without being logged, unlike the two
            // clauses after this one.
            throw new AlvotoException(null, null, dp);
        } catch (AlvotoException ae)
        {
            logger.error("generateXML", ae);
            throw ae;
        } catch (Exception e)
        {
            logger.error("generateXML", e);
            throw new AlvotoException(null, null, e);
        }
    }

    private void exportScoreAttributes(VCryptScoreAttributes scoreAttribute,Element rootElement, Document doc) throws AlvotoException
    {
        UserDefEnum typeEnum = UserDefEnum.getEnum("alvoto.scoring.scorer.type.enum");
        UserDefEnum weightEnum = UserDefEnum.getEnum("alvoto.scoring.scorer.default.threshold.enum");
        // The element is appended before the global id check; a blank id then aborts the whole
        // document.
        Element childElement = doc.createElement("scoring_policy_score_attr");
        rootElement.appendChild(childElement);
        String globalId = scoreAttribute.getGlobalId();
        
        if((globalId == null) || (globalId.trim().equals("")))
        {
            throw new AlvotoException("Global id cannot be null or empty string");
        }
        childElement.setAttribute("global_id", globalId);
        
        int type = scoreAttribute.getAttrType();
        UserDefEnumElement typeElement = typeEnum.getElement(type);
        if(typeElement != null)
        {
            attachChildNode(doc, childElement,"score_attribute_type",(typeEnum.getEnumId() + "." + typeElement.getStrValue()));
        }
        
        int score = scoreAttribute.getScore();
        attachChildNode(doc, childElement,"score_attribute_score",(new Integer(score)).toString());
        
        int versionNumber = scoreAttribute.getVersionNumber();
        attachChildNode(doc, childElement,"score_attribute_version_num",(new Integer(versionNumber)).toString());
        
        int weight = scoreAttribute.getWeight();
        // If the weight has no enum element, score_attribute_weight is omitted. Because the parser
        // adds an attribute to its list only when that element ends, such an attribute is not
        // collected on import.
        UserDefEnumElement weightElement = weightEnum.getElement(weight);
        if(weightElement != null)
        {
            attachChildNode(doc, childElement,"score_attribute_weight",(weightEnum.getEnumId() + "." + weightElement.getStrValue()));
        }

        String notes = scoreAttribute.getNotes();
        if(notes == null)
        {
            notes = "";
        }
        attachChildNode(doc, childElement,"score_attribute_notes",notes);
    }

    private void writeDocument(OutputStream out, Document doc) throws TransformerConfigurationException, TransformerException
    {
        TransformerFactory factory = TransformerFactory.newInstance();
        Transformer transformer = factory.newTransformer();
        // Indentation affects only whitespace between elements. Leaf values stay plain text, so
        // the Integer parsing on import still sees digits only.
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty(OutputKeys.METHOD, "xml");
        DOMSource domSource = new DOMSource(doc);
        StreamResult sourceResult = new StreamResult(out);
        transformer.transform(domSource, sourceResult);
    }

    private void attachChildNode(Document doc, Node parentNode, String nodeName, String nodeValue)
    {
        Element childElement = doc.createElement(nodeName);
        parentNode.appendChild(childElement);
        // A null value becomes an empty text node, so every leaf element always has a text child.
        childElement.appendChild(doc.createTextNode(nodeValue == null ? "" : nodeValue));
    }

    /**
     * Parses one policy from the stream. Returns null if no alvoto_scoring_policy element
     * appears. Attributes are read afterwards via getVCryptScoreAttributes.
     */
    public VCryptScoringPolicy parseScoringPolicyXml(java.io.InputStream inputStream) throws AlvotoException, IOException
    {
        try
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("inside parsescoringPolicysXml");
            }

            SAXParser parser = XMLParserFactory.createSAXParserInstance();
            // The handler's constructor builds its own data-access manager and can throw
            // AlvotoException before parsing starts.
            scoringPolicyXmlParserCallback scoringPolicyXmlCallback = new scoringPolicyXmlParserCallback();

            XMLReader reader = parser.getXMLReader();
            // Registering the handler as lexical handler works because DefaultHandler2 implements
            // the SAX LexicalHandler interface.
            reader.setProperty("http://xml.org/sax/properties/lexical-handler", scoringPolicyXmlCallback);

            parser.parse(inputStream, scoringPolicyXmlCallback);

            if (logger.isDebugEnabled())
            {
                logger.debug("before getting out of parsescoringPolicysXml");
            }

        }
        catch (SAXException se)
        {
            throw new AlvotoException(null, null, se);
        }
        catch (ParserConfigurationException pc)
        {
            throw new AlvotoException(null, null, pc);
        }
        
        // The field is set only when a root element starts, so on a new helper a stream without
        // one gives null.
        return mVCryptScoringPolicy;
    }
    
    private class scoringPolicyXmlParserCallback extends DefaultHandler2
    {
        private VCryptSystemDataAccess systemDataAccess = null;

        private VCryptDataAccessMgr dataAccessMgr = null;

        public scoringPolicyXmlParserCallback() throws AlvotoException
        {
            dataAccessMgr = new VCryptDataAccessMgr();
            systemDataAccess = dataAccessMgr.getVCryptSystemDataAccess();
        }


        /**
         * Cleared at the start of each known leaf element. Text outside those elements may build
         * up here but is never read.
         */
        private StringBuffer characters = new StringBuffer();

        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
        {
            if ("alvoto_scoring_policy".equals(qName))
            {
                mVCryptScoringPolicy = new VCryptScoringPolicy();
                String globalIdString = attributes.getValue("global_id");
                mVCryptScoringPolicy.setGlobalId(globalIdString);
                // Earlier attributes are dropped when a new policy begins, so the list holds only
                // this policy's attributes.
                if(scoreAttributes.size()!= 0)
                {
                    scoreAttributes = new ArrayList();
                }
            }
            else if ("scoring_policy_score_attr".equals(qName))
            {
                mVCryptScoreAttributes = new VCryptScoreAttributes();
                String globalId = attributes.getValue("global_id");
                mVCryptScoreAttributes.setGlobalId(globalId);
            }
            else if ("scoring_policy_type".equals(qName) || "scoring_policy_min_final_score".equals(qName) || "scoring_policy_notes".equals(qName)
                     || "scoring_policy_run_time_type".equals(qName) || "scoring_policy_version_num".equals(qName) || "score_attribute_type".equals(qName)
                     || "score_attribute_weight".equals(qName) || "score_attribute_version_num".equals(qName) || "score_attribute_score".equals(qName) 
                     || "score_attribute_notes".equals(qName))
            {
                characters = new StringBuffer();
            }
        }

        public void endElement(String uri, String localName, String qName) throws SAXException
        {
            // Dispatches on the element name; names not listed here are ignored.
            if ("scoring_policy_type".equals(qName))
            {
                try
                {
                    String policyType = characters.toString();
                    UserDefEnum typeEnum = UserDefEnum.getEnum("alvoto.scoring.policy.type.enum");
                    UserDefEnumElement typeEnumElement = typeEnum.getElementById(policyType);
                    mVCryptScoringPolicy.setPolicyType(typeEnumElement.getValue());
                }
                catch (NumberFormatException e)
                {
                    logger.warn("error parsing score attribute type: " + characters.toString(), e);
                }
            }
            else if ("scoring_policy_version_num".equals(qName))
            {
                // Non-numeric text throws NumberFormatException, which is not a SAXException and
                // leaves parseScoringPolicyXml unwrapped.
                mVCryptScoringPolicy.setVersionNumber(new Integer(characters.toString()));
            }
            else if ("scoring_policy_min_final_score".equals(qName))
            {
                String score = characters.toString();
                mVCryptScoringPolicy.setMinFinalScore(new Integer(score));
            }
            else if ("scoring_policy_notes".equals(qName))
            {
                mVCryptScoringPolicy.setNotes(characters.toString());
            }
            else if ("scoring_policy_run_time_type".equals(qName))
            {
                mVCryptScoringPolicy.setRuntimeType(new Integer(characters.toString()));
            }
            else if ("score_attribute_type".equals(qName))
            {
                try
                {
                    String attrType = characters.toString();
                    UserDefEnum typeEnum = UserDefEnum.getEnum("alvoto.scoring.scorer.type.enum");
                    UserDefEnumElement typeEnumElement = typeEnum.getElementById(attrType);
                    mVCryptScoreAttributes.setAttrType(typeEnumElement.getValue());

                } catch (NumberFormatException e)
                {
                    logger.warn("error parsing score attribute type: " + characters.toString(), e);
                }
            }
            else if ("score_attribute_version_num".equals(qName))
            {
                mVCryptScoreAttributes.setVersionNumber(new Integer(characters.toString()));
            }
            else if ("score_attribute_weight".equals(qName))
            {
                try
                {
                    String weight = characters.toString();
                    UserDefEnum weightEnum = UserDefEnum.getEnum("alvoto.scoring.scorer.default.threshold.enum");
                    UserDefEnumElement weightEnumElement = weightEnum.getElementById(weight);
                    mVCryptScoreAttributes.setWeight(weightEnumElement.getValue());
                    // This is the only place an attribute is added to the list, so an attribute
                    // element without score_attribute_weight is dropped.
                    scoreAttributes.add(mVCryptScoreAttributes);
                }
                catch (NumberFormatException e)
                {
                    logger.warn("error parsing weight: " + characters.toString(), e);
                }
            }
            else if ("score_attribute_score".equals(qName))
            {
                // The parsed Integer is unboxed to int; text that is not a number throws as for
                // the other numeric fields.
                int score = new Integer(characters.toString());
                mVCryptScoreAttributes.setScore(score);
            }
            else if ("score_attribute_notes".equals(qName))
            {
                mVCryptScoreAttributes.setNotes(characters.toString());
            }
        }

        public void endDocument()
        {

        }

        public void characters(char buffer[], int startIndex, int length) throws SAXException
        {
            // SAX may deliver one text value over several calls; appending joins the pieces before
            // endElement reads them.
            characters.append(new String(buffer, startIndex, length));
        }
    }
}
