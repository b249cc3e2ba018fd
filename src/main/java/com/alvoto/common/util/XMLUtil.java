package com.alvoto.common.util;

import com.alvoto.common.exception.XMLUtilException;
import com.alvoto.common.logger.Logger;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Static helpers for parsing XML into DOM documents, walking them by slash-separated paths and
 * serializing them back out. Most methods are synchronized on the class, so they run one at a time
 * across all threads.
 */
public class XMLUtil extends LiteXMLUtil {
	static Logger logger = Logger.getLogger(XMLUtil.class);

    static final String TOKEN_SEPERATOR="/";
	
	protected synchronized static Document getDocumentFromXMLFile( File filename) throws XMLUtilException {
		if( filename == null ) {
			throw new XMLUtilException("<getDocumentFromXMLFile> filename is null.");
		}
		try {
			// Any parse or I/O failure is rethrown as XMLUtilException carrying only the original
			// message; the cause is not kept.
			Document doc = (Document) createDOMParserInstance().parse(filename);
			return doc;
		} catch (Exception e) {
			throw new XMLUtilException(e.getMessage());
		}
	}

	public synchronized static Document getDocumentFromXMLFile(String pStrFilename) throws XMLUtilException {
		if( pStrFilename == null ) {
			throw new XMLUtilException("<getDocumentFromXMLFile> filename is null.");
		}
		try {
			// The path is resolved through FileUtil rather than opened as a plain file. The stream
			// is not closed here.
			InputStream lInputStream = FileUtil.getInputStream(pStrFilename);
			Document doc = (Document) createDOMParserInstance().parse(lInputStream);
			return doc;
		} catch (Exception e) {
			throw new XMLUtilException(e.getMessage());
		}
	}
    
    public synchronized static Document getDocumentFromString(String treeContent) throws XMLUtilException{
        if( treeContent == null ) {
			throw new XMLUtilException("<getDocumentFromXMLFile> treeContent is null.");
		}
        try{
            StringReader reader = new StringReader(treeContent);
            // Wrapping the reader in an InputSource parses the string as character data, so no
            // byte encoding is involved.
            Document document = createDOMParserInstance().parse(new InputSource(reader));
            return document;
         } catch (Exception e) {
			throw new XMLUtilException(e.getMessage());
		}
    }
    
	/**
	 * @return a non-validating DocumentBuilder whose entity resolver resolves every entity to an empty InputSource
	 * @throws ParserConfigurationException
	 */
	public static DocumentBuilder createDOMParserInstance() throws ParserConfigurationException {
		//	Create a factory for getting builders that can do DOM parsing
		DocumentBuilderFactory domParserFactory = DocumentBuilderFactory.newInstance();
		// A new factory and builder are created on every call, so callers never share builder
		// state.
		domParserFactory.setValidating(false);
		//	Do not fetch external entities
		domParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		domParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		
		//	Create a builder that does DOM parsing
		DocumentBuilder documentBuilder = domParserFactory.newDocumentBuilder();
		
		//	Replace the default EntityResolver with one that resolves
		//	every entity to an empty InputSource
		documentBuilder.setEntityResolver(new EntityResolver(){

			/**
			 * Returns an InputSource whose PublicId and SystemId are set to
			 * the empty String.
			 */
			public InputSource resolveEntity(java.lang.String publicId, java.lang.String systemId) {
				// Returning an InputSource with no stream or reader in place of the requested
				// entity keeps the parser from opening the system id itself.
				InputSource inputSource = new InputSource();
						inputSource.setSystemId("");
						inputSource.setPublicId("");
						return inputSource;
			}
		});
		
		return documentBuilder;
	}
	
	public synchronized static Node getNodeByPath( Node node, String treePath ) throws XMLUtilException {
		if( node == null ) {
			throw new XMLUtilException("<getNodeByPath> rootNode is null.");
		}
		if( treePath == null ) {
			throw new XMLUtilException("<getNodeByPath> treePath is null.");
		}
		// If a path segment has no matching child, null is returned. An empty path returns the
		// given node.
		Node tmpNode = node;
		// Split according to TOKEN_SEPERATOR ( "/" )
		StringTokenizer token = new StringTokenizer(treePath, TOKEN_SEPERATOR);
		while (token.hasMoreElements()) {
			String strTag = token.nextToken();
			// get list of child nodes for this node
			NodeList nodeList = tmpNode.getChildNodes();
			// find the one with the right name
			int len = nodeList.getLength();
			boolean found = false;
			for (int ii = 0; ii < len; ii++) {
				Node childNode = nodeList.item(ii);
				// we want the one with the right name
				if (childNode.getNodeName().equals(strTag)) {
					tmpNode = childNode;
					found = true;
					break;
				}
			}
			if (!found) {
				return null;
			}
		}
		// This is null only when a path segment was not found.
		return tmpNode;
	}

	public synchronized static Vector getNamedNodesByPath( Node node, String childName ) throws XMLUtilException {
		if( node == null ) {
			throw new XMLUtilException("<getNamedNodesByPath>(Node) Node is null.");
		}
		if( childName == null ) {
			throw new XMLUtilException("<getNamedNodesByPath>(Node) childName is null.");
		}
		Vector set = new Vector();
		NodeList list = node.getChildNodes();
		if (list == null || list.getLength() == 0) {
			return set;
		}

		int len = list.getLength();
		for (int i = 0; i < len; i++) {
			Node child = list.item(i);
			// Only element children are matched; text, comments and deeper descendants are
			// skipped. The result keeps document order and is empty, not null, when nothing
			// matches.
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				if (((Element) child).getTagName().equals(childName)) {
					set.add(child);
				}
			}
		} // for (int i = 0; i < len; i++)
		return set;
	}
	
	public synchronized static void printNode(Node node ) {
		try {
			//Normalize the subtree, then print it
			node.normalize();
			// normalize() changes the caller's tree by merging adjacent text nodes before it is
			// printed.
			writeToOutputStream(node, System.out);
		} catch( Exception ex ) {
	    	logger.error("printNode node="+node,ex);
		}
	}
	
	public synchronized static void writeToOutputStream(Node aNode, OutputStream output) throws XMLUtilException {
		try {
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer trans = tFactory.newTransformer();
			// Using the specific JAXP / XSLT classes.. all else being generic.
			DOMSource source = new DOMSource(aNode);
			StreamResult result = new StreamResult( output );
			// A default Transformer is an identity copy, so the node is written unchanged with no
			// indentation.
			trans.transform( source, result );
		} catch (Exception ex) {
	    	throw new XMLUtilException(ex.getMessage());
		}
	}

	public synchronized static void writeToOutputStream(Node aNode, Writer output) throws XMLUtilException {
		try {
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer trans = tFactory.newTransformer();
			// Using the specific JAXP / XSLT classes.. all else being generic.
			DOMSource source = new DOMSource(aNode);
			StreamResult result = new StreamResult( output );
			trans.transform( source, result );
		} catch (Exception ex) {
	    	throw new XMLUtilException(ex.getMessage());
		}
	}

	public synchronized static String getNodeAttributeValue(Node rootNode, String nodePath, String attrName ) throws XMLUtilException {
		
		// The cast fails if the path resolves to a non-element node, and that error is not wrapped
		// in XMLUtilException. A missing attribute gives an empty string, which trim leaves empty.
		Element element = (Element) getNodeByPath(rootNode, nodePath);
		return (element.getAttribute(attrName)).trim();
		
    }

	public synchronized static String getNodeValue(Node rootNode, String treePath ) throws XMLUtilException {
		
		Node node = getNodeByPath(rootNode, treePath);
		// getNodeByPath returns null when a path segment is not found.
		if( node != null ) {
			return getNodeValue(node);
		} else {
			return null;
		}
    }
    
	public synchronized static String getNodeValue(Node node) throws XMLUtilException {
		if( node == null ) {
			throw new XMLUtilException("<getNodeValue> node is null");
		}
		String value = "";
   		if( node.hasChildNodes() ) {
			// Only the first child is read. Text split by a comment or child element is cut short,
			// and an element-first child gives "" because its node value is null.
			value = node.getFirstChild().getNodeValue();
			if( value != null ) {
				return value.trim();
			}
   		}
   		return value;
		
    }	

	public static Element attachChildNode(Document doc, Node parentNode, String nodeName){

	    Element childElement = doc.createElement(nodeName);
	    parentNode.appendChild(childElement);
	    return childElement;
	}	
	
	/**
	 * If the nodeValue is null or size = 0, node value will not be set.
	 */
	public static Element attachChildNode(Document doc, Node parentNode, String nodeName, Object nodeValue ) {
		  //create sub element
	   	  Element childElement = doc.createElement(nodeName);
	   	  //add element to parent
	   	  parentNode.appendChild( childElement );
		  // The length check runs on the untrimmed text, so a value of only spaces still adds an
		  // empty text node.
		  if( nodeValue != null  && nodeValue.toString().length() > 0 ) {
			//add value to element
			childElement.appendChild( doc.createTextNode(nodeValue.toString().trim()) );
		  }
		  return childElement;
	}
	
	
		/**
		 * Transforms the Document Object to XML Representation in String
		 * @param doc
		 * @return
		 * @throws Exception
		 */
		public static String documentToString(Document doc) throws Exception {
	
			TransformerFactory tFactory = TransformerFactory.newInstance();
	        Transformer transformer = tFactory.newTransformer();
	
	        // INDENT adds whitespace to the output, so the result can differ from the input text
	        // when it is parsed again.
	        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
	        transformer.setOutputProperty(OutputKeys.METHOD, "xml");
	
	        DOMSource source = new DOMSource(doc);
			StringWriter sw = new StringWriter();
	    	StreamResult result = new StreamResult(sw);
		
	        transformer.transform(source, result);
	        return( sw.toString() );
		}

		public static void documentToOutStream(Document doc, OutputStream out)
		    throws Exception
		{
		  TransformerFactory factory = TransformerFactory.newInstance();
		  Transformer transformer = factory.newTransformer();
	
		  transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		  transformer.setOutputProperty(OutputKeys.METHOD, "xml");
		  DOMSource domSource = new DOMSource(doc);
		  StreamResult sourceResult = new StreamResult(out);
		  transformer.transform(domSource, sourceResult);
		}

	
}
