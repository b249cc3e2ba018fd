/*
 * Wraps one DOM element together with its owning document so callers can add children, attributes
 * and text, and look up descendants by tag. Lookups return new wrappers around the same nodes, so
 * edits made through them change the shared tree. The lookup methods element, elements and
 * elementTextTrim return null or an empty list instead of throwing when the wrapped node is null,
 * nothing matches, or the DOM call throws NullPointerException. The building methods call the
 * wrapped node directly. Debug messages are built only when debug logging is enabled.
 */
package com.alvoto.common.dom;

import com.alvoto.common.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.NodeList;

public class Element {
    static final Logger LOGGER = Logger.getLogger(Element.class);
    /**
     * The owning document; new nodes must be created by it before they can be appended here.
     */
    XMLDocument doc;
    XMLElement element;

    public Element(XMLDocument doc, XMLElement anElement) {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("Element(" + doc + ", " + anElement + ")");
        }
        // A null node is logged with a new Throwable to record the caller's stack, but the wrapper
        // is still built.
        if(anElement == null) {
            LOGGER.warn("Null Element", new Throwable());
        }
        this.doc = doc;
        element = anElement;
    }

    public void addAttribute(String attrName, String attrValue) {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("Element.addAttribute(" + attrName + ", " + attrValue +
                ")");
        }
        element.setAttribute(attrName, attrValue);
    }

    public Element addElement(String aTag) {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("Element.addElement(" + aTag + ")");
        }
        // The child goes after any existing children, and its wrapper is returned so calls can
        // chain to build nested content.
        XMLElement w3cElement = (XMLElement) doc.createElement(aTag);
        element.appendChild(w3cElement);
        return new Element(doc, w3cElement);
    }

    public void setText(String data) {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("Element.setText(" + data + ")");
        }
        // setTextContent removes all existing children, including nested elements, and leaves a
        // single text node.
        element.setTextContent(data);
    }

    public void addText(String data) {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("Element.addText(" + data + ")");
        }
        // The text node is appended after existing content, so setText("a") followed by
        // addText("b") gives the text "ab".
        element.appendChild(doc.createTextNode(data));
    }

    public void addCDATA(String data) {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("Element.addCDATA(" + data + ")");
        }
        element.appendChild(doc.createCDATASection(data));
    }

    public String attributeValue(String attrName) {
        // Under DOM rules an absent attribute yields an empty string, not null.
        return element.getAttribute(attrName);
    }

    public String elementTextTrim(String tag) {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("Element.elementTextTrim(" + tag + ")");
        }
        // This local shadows the field, so element.element below is the found child's node.
        Element element = element(tag);
        if(element == null) {
            if(LOGGER.isDebugEnabled()) {
                LOGGER.debug("Element.elementTextTrim returning null because no element for tag");
            }

            return null;
        }
        try {

            // getTextContent joins the text of all descendants, so <name> <b>Bo</b>b </name> gives
            // " Bob ", which trims to "Bob".
            String text = element.element.getTextContent();
            if(text == null) {
                if(LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Element.elementTextTrim returning null becaus element for tag contains null text");
                }

                return null;
            } else {
                return text.trim();

            }
        } catch(NullPointerException npe) {
            if(LOGGER.isDebugEnabled()) {
                LOGGER.debug("Element.elementTextTrim returning null because element for tag threw an exception");
            }
            LOGGER.error("NPE Tag=" + tag, npe);
            return null;
        }
    }

    public Element element(String tag) {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("Element.element(" + tag + ")");
        }
        if(element == null) {
            if(LOGGER.isDebugEnabled()) {
                LOGGER.debug("Element.element returning null because element is null");
            }
            return null;
        }
        try {

            // getElementsByTagName searches all descendants in document order, not just direct
            // children; for <a><b><c/></b><c/></a>, element("c") on a returns the c nested inside
            // b.
            NodeList nodeList = element.getElementsByTagName(tag);
            XMLElement item = (XMLElement) nodeList.item(0);
            if(item == null) {
                if(LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Element.element returning null because element.getElementsByTagName got empty node list");
                }
                return null;
            }
            return new Element(doc, item);
        } catch(NullPointerException npe) {
            if(LOGGER.isDebugEnabled()) {
                LOGGER.debug("Element.element returning null because element.getElementsByTagName threw NPE");
            }
            LOGGER.error("element NPE Tag=" + tag, npe);
            return null;
        }
    }

    public List elements(String tag) {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("Element.elements(" + tag + ")");
        }
        if(element == null) {
            if(LOGGER.isDebugEnabled()) {
                LOGGER.debug("Element.elements returning null because element is null");
            }
            // The empty list returned here cannot be modified, unlike the ArrayList built below.
            return Collections.EMPTY_LIST;
        }

        try {
            NodeList nodeList = element.getElementsByTagName(tag);
            ArrayList result = new ArrayList(nodeList.getLength());
            for(int i = 0; i < nodeList.getLength(); i++) {
                result.add(new Element(doc, (XMLElement) nodeList.item(i)));
            }
            return result;
        } catch(NullPointerException npe) {
            if(LOGGER.isDebugEnabled()) {
                LOGGER.debug("Element.elements returning null because element.getElementsByTagName threw NPE");
            }
            LOGGER.error("elements NPE Tag=" + tag, npe);
            return Collections.EMPTY_LIST;
        }
    }

}
