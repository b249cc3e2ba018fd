/*
 * Parses XML text into a Document and wraps any failure in DocumentException, including the
 * NullPointerException that null input raises while its reader or stream is being built. Each call
 * builds its own DOMParser, so no parser state carries over between calls. Both overloads install
 * the shared entity resolver before parsing.
 */
package com.alvoto.common.dom;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import oracle.xml.parser.v2.DOMParser;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class DocumentHelper {
    // Resolves every external entity to empty content so parsed text cannot pull in outside resources.
    private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
        public InputSource resolveEntity(String publicId, String systemId) {
            return new InputSource(new StringReader(""));
        }
    };

    public static Document parseText(String xml) throws DocumentException {
        try {
            DOMParser parser = new DOMParser();
            parser.setEntityResolver(NO_EXTERNAL_ENTITIES);
            parser.parse(new StringReader(xml));
            return new Document(parser.getDocument());
        } catch(Exception e) {
            throw new DocumentException(e);
        }
    }

    /**
     * The byte form leaves character decoding to the parser, which reads the encoding from the
     * bytes or the XML declaration; the String form takes text that is already decoded.
     */
    public static Document parseText(byte[] bytes) throws DocumentException {
        try {
            DOMParser parser = new DOMParser();
            parser.setEntityResolver(NO_EXTERNAL_ENTITIES);
            parser.parse(new ByteArrayInputStream(bytes));
            return new Document(parser.getDocument());
        } catch(Exception e) {
            throw new DocumentException(e);
        }
    }

}
