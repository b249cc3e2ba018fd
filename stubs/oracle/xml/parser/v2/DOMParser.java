/*
 * Stand-in for the XML parser's DOM parser (oracle.xml.parser.v2), which cannot be had. It parses
 * with the JDK's DocumentBuilder, using the entity resolver it is given, and hands the result out
 * as an XMLDocument.
 */
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DOMParser {
    private EntityResolver entityResolver;
    private XMLDocument document;

    public void setEntityResolver(EntityResolver entityResolver) {
        this.entityResolver = entityResolver;
    }

    public void parse(Reader in) throws SAXException, IOException {
        parse(new InputSource(in));
    }

    /**
     * The encoding is taken from the bytes (declaration or byte order mark).
     */
    public void parse(InputStream in) throws SAXException, IOException {
        parse(new InputSource(in));
    }

    private void parse(InputSource source) throws SAXException, IOException {
        DocumentBuilder builder;
        try {
            builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new SAXException("No XML document builder", e);
        }
        if (entityResolver != null) {
            builder.setEntityResolver(entityResolver);
        }
        // Errors come back as exceptions only, without the JDK's default print to stderr.
        builder.setErrorHandler(new DefaultHandler());
        document = new XMLDocument(builder.parse(source));
    }

    /**
     * The document of the last parse, or null before any.
     */
    public XMLDocument getDocument() {
        return document;
    }
}
