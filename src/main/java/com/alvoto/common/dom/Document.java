/*
 * Wraps an Oracle XMLDocument so callers can build, read back and serialize XML through the
 * package's own Element type. Every Element handed out shares the same underlying document, so
 * changes made through any of them show up in asXML output.
 */
package com.alvoto.common.dom;

import java.io.IOException;
import java.io.StringWriter;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

public class Document {
    XMLDocument doc;

    public Document(XMLDocument aDoc) {
        doc = aDoc;
    }

    public Element addElement(String aTag) {
        XMLElement w3cElement = (XMLElement) doc.createElement(aTag);
        // DOM allows a document only one element child, so this call creates the root element.
        doc.appendChild(w3cElement);
        return new Element(doc, w3cElement);

    }

    public String asXML() throws IOException {
        StringWriter writer = new StringWriter();
        // print serializes the whole tree into the StringWriter, whose buffer becomes the returned
        // string.
        doc.print(writer);
        return writer.toString();
    }

    /**
     * Returns null for an empty document; otherwise the document element, skipping any leading
     * DOCTYPE, comment or processing instruction.
     */
    public Element getRootElement() {
        XMLElement root = (XMLElement) doc.getDocumentElement();
        if(root == null) {
            return null;
        }
        return new Element(doc, root);
    }
}
