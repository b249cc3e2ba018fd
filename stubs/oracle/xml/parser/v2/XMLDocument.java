/*
 * Stand-in for the XML parser's document class (oracle.xml.parser.v2), which cannot be had. It
 * holds a document of the JDK's DOM; elements come back as XMLElements, and print writes the
 * document as XML text.
 */
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class XMLDocument {
    private final Document document;

    /**
     * An empty document.
     */
    public XMLDocument() {
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException("No XML document builder", e);
        }
    }

    XMLDocument(Document document) {
        this.document = document;
    }

    public Element createElement(String tagName) {
        return (Element) XMLElement.wrap(document.createElement(tagName));
    }

    public Text createTextNode(String data) {
        return document.createTextNode(data);
    }

    public CDATASection createCDATASection(String data) {
        return document.createCDATASection(data);
    }

    public Node appendChild(Node newChild) {
        return XMLElement.wrap(document.appendChild(XMLElement.unwrap(newChild)));
    }

    /**
     * The first node under the document (the root element once there is one), or null.
     */
    public Node getFirstChild() {
        return XMLElement.wrap(document.getFirstChild());
    }

    /**
     * The root element, or null.
     */
    public Element getDocumentElement() {
        return (Element) XMLElement.wrap(document.getDocumentElement());
    }

    /**
     * Writes the document, with an XML declaration, to the writer.
     */
    public void print(Writer out) throws IOException {
        try {
            // the declaration without standalone="no", as callers (RuleXMLHelper) strip it
            document.setXmlStandalone(true);
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
        } catch (TransformerException e) {
            throw new IOException("Cannot write the XML document", e);
        }
        out.flush();
    }

    public String toString() {
        return document.toString();
    }
}
