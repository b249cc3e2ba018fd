package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.common.util.XMLParserFactory;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 * This class uses the DOM API of XML to build document. The Document is built using
 * various values present in Locale Map.
 *  Initially, the root node is created as OAAMQuestions and 
 * then locale subelements are added to this root element. To each 
 * locale subelement the locale attribute is set.
 * Further, each category for a specific locale is added as a subelement
 * and sub element is named 'Category'.To this 'Category' sub element
 *  two attributes are set named as name and global id
 * After this, each question for a given category and locale is 
 * added as a sub element with sub element name as 'Question'.
 * To this sub element only global id is set as an attribute.
 * 
 *
 * The structure is built in the following way:
 * <OAAMQuestions>
 * 
 * <Locale locale="English">
 *     <Category name='related to inheritence' global_id="sample_category1">
 *         <Question global_id="sample_question1">
 *              what is inheritence?
 *         </Question>
 *         <Question global_id="sample_question2">
 *              what is polymorphims?
 *         </Question>  
 *     </Category>
 *     
 *      <Category name='related to internal' global_id="sample_category2">
 *         <Question global_id="sample_question3">
 *              what is inheritence?
 *         </Question>
 *         <Question global_id="sample_question4">
 *              what is polymorphims?
 *         </Question>  
 *     </Category>
 * </Locale>
 * 
 * <Locale locale="Japanese">
 *
 * </Locale>
 * </OAAMQuestions>
 * 
 */
public class KbaQuestionsImportExportXMLHelper {
	
	static Logger logger = Logger.getLogger(KbaQuestionsImportExportXMLHelper.class);
	
	/**
	 * Expects locale key -> TreeMap of category name -> list of rows {localeKey, categoryName,
	 * categoryGlobalId, questionGlobalId, questionText}, as built by the export implementation.
	 */
	public void generateXML(OutputStream pOut, Map pLocaleMap) throws AlvotoException {
		 if(pOut==null) {
			 throw new AlvotoException("output stream null");
		 }
		 if(pLocaleMap==null) {
			 throw new AlvotoException("Question passed is null");
		 }
		 DocumentBuilder builder;
		 try {
			 builder = XMLParserFactory.createDOMParserInstance();
			 Document doc  =  builder.newDocument();
			 Element rootElement = doc.createElement("OAAMQuestions");
			 doc.appendChild(rootElement);
			 
			 Set lLocaleSet = pLocaleMap.keySet();
			 Iterator lLocaleIterator = lLocaleSet.iterator();
			 while(lLocaleIterator.hasNext()) {
				 Element localeElement = doc.createElement("Locale");
	    		 rootElement.appendChild(localeElement);
	    		 String localeKey = lLocaleIterator.next().toString();
	    		 localeElement.setAttribute("locale", localeKey);
	    		 
	    		 // Each value must be a TreeMap, otherwise the cast throws; that error is caught
	    		 // by the generic handler below, logged and rethrown.
	    		 TreeMap lCategoriesForLocale = (TreeMap)pLocaleMap.get(localeKey);
	    		 Set lCategorySet = lCategoriesForLocale.keySet();
	    		 Iterator lCategoryIterator = lCategorySet.iterator();
	    		 while(lCategoryIterator.hasNext()) {
	    			 String lCategory = lCategoryIterator.next().toString(); 
	    			 Element categoryElement = doc.createElement("Category");
	    			 localeElement.appendChild(categoryElement);
	    			 categoryElement.setAttribute("name",lCategory);
	    			 
	    			 List lQuestions = (List)lCategoriesForLocale.get(lCategory);
	    			 if(lQuestions!=null) {
	    				 Iterator lQuestionsIterator = lQuestions.iterator();
	    				 while(lQuestionsIterator.hasNext())  {
	    					 Object[] obj = (Object[])lQuestionsIterator.next();
	    					 // The category global_id is set from each row and overwritten each
	    					 // time; all rows in one list share the category, so the last row's
	    					 // value is what remains. A category with no questions gets no
	    					 // global_id.
	    					 categoryElement.setAttribute("global_id",obj[2].toString());
	    					 String questionGlobalId = obj[3].toString();
	    					 Element questionElement = doc.createElement("Question");
	    					 categoryElement.appendChild(questionElement);
	    					 questionElement.setAttribute("global_id",questionGlobalId);
	    					 String questionText = obj[4].toString();
	    					 // obj[4].toString() never returns null, so the empty-string fallback
	    					 // never applies; a null cell fails earlier on toString.
	    					 questionElement.appendChild(doc.createTextNode((questionText==null)?"":questionText)); 
	    				 }
	    			 }	
	    		 }
			 }
			 
			 try {
				writeDocument(pOut,doc);
			} catch (TransformerConfigurationException e) {
				throw new AlvotoException(null,null,e);
			} catch (TransformerException e) {
				throw new AlvotoException(null,null,e);
			} 
		 } catch (ParserConfigurationException e) {
			 throw new AlvotoException(null,null,e);
		 } catch (Exception e) {
			logger.error("generateXML",e);
			throw new AlvotoException(null,null,e);
		 }
	}

	
	
	/**
	 * Serializes the document as indented XML to the given stream.
	 * @param out
	 * @param doc
	 * @throws TransformerConfigurationException
	 * @throws TransformerException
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
        // The stream is not closed here, which leaves the caller's zip stream open for further
        // entries.
        transformer.transform(domSource, sourceResult);
   	 		 		 	 
    }
	
}
