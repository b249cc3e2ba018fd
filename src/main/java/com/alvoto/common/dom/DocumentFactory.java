/*
 * Creates a new, empty Document on each call; getInstance also returns a new factory each time
 * rather than a shared one.
 */
package com.alvoto.common.dom;

import oracle.xml.parser.v2.XMLDocument;

public class DocumentFactory {
    public static DocumentFactory getInstance() {
        return new DocumentFactory();
    }
    
    public Document createDocument() throws Exception{
        return new Document(new XMLDocument());
    }
    
}
