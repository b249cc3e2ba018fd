/*
 * Builds a new factory and JDK XML parser on each call, so no parser or factory is shared between
 * callers. The two methods set the same three features and differ mainly in the kind of parser
 * they return. Both turn namespace awareness off, so node names are read as written, prefix
 * included.
 */
package com.alvoto.vcrypt.common.util;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Hands out new parsers of the JDK's XML: a DOM builder and a SAX parser, both without
 * validation and with external entities and DTDs left unloaded.
 */
public class XMLParserFactory {

    private XMLParserFactory() {
    }

    public static DocumentBuilder createDOMParserInstance() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(false);
        factory.setValidating(false);
        // Entity reference nodes stay in the DOM tree instead of being replaced by their
        // replacement text.
        factory.setExpandEntityReferences(false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        return factory.newDocumentBuilder();
    }

    public static SAXParser createSAXParserInstance() throws ParserConfigurationException, SAXException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(false);
        factory.setValidating(false);
        // setFeature throws when the factory's parser doesn't recognise or support a feature,
        // which is why this method also declares SAXException.
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        return factory.newSAXParser();
    }
}
