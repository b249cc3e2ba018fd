/*
 * XML parse errors built through two factories over private constructors, one for a named file and
 * one for a raw string, each with the parser message as the second argument.
 */
package com.alvoto.common.exception;

import com.alvoto.common.logger.Logger;

public class XmlException extends AlvotoException {

    static Logger logger = Logger.getLogger(XmlException.class);

    public static XmlException createXmlFileParseException(String fileName, String message) {
        return new XmlException("XML_FILE_PARSE_ERROR", new Object[]{fileName, message});
    }

    /**
     * The XML text itself, not a file name, is the first argument.
     */
    public static XmlException createXmlStringParseException(String xmlString, String message) {
        return new XmlException("XML_STRING_PARSE_ERROR", new Object[]{xmlString,message});
    }

    private XmlException(String errorId) {
        super(errorId);
    }

    private XmlException(String errorId, Object[] varArray) {
        super(errorId, varArray);
    }

    private XmlException(String errorId, Object[] varArray,
                             Exception cause){
        super(errorId, varArray);
    }

}
