/*
 * Appends a Document's asXML text to a byte stream.
 */
package com.alvoto.common.dom;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class XMLWriter {
    ByteArrayOutputStream stream;

    public XMLWriter(ByteArrayOutputStream aStream, OutputFormat format) {
        stream = aStream;
    }

    public void write(Document doc) throws IOException {
        // getBytes uses the platform default charset, and repeated writes add to whatever the
        // stream already holds.
        byte[] xml = doc.asXML().getBytes();
        stream.write(xml, 0, xml.length);
    }
}
