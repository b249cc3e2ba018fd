/*
 * Stand-in for the XML parser's element class (oracle.xml.parser.v2), which cannot be had. It is
 * an org.w3c.dom.Element over an element of the JDK's DOM; every call goes to that element, and
 * elements it hands back (children, parents, search results) are XMLElements too.
 */
package oracle.xml.parser.v2;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;
import org.w3c.dom.UserDataHandler;

public class XMLElement implements Element {
    final Element node;

    XMLElement(Element node) {
        this.node = node;
    }

    /**
     * A JDK element as an XMLElement; other nodes are returned as they are.
     */
    static Node wrap(Node n) {
        if (n instanceof Element && !(n instanceof XMLElement)) {
            return new XMLElement((Element) n);
        }
        return n;
    }

    static Node unwrap(Node n) {
        return n instanceof XMLElement ? ((XMLElement) n).node : n;
    }

    static NodeList wrap(final NodeList list) {
        return new NodeList() {
            public Node item(int index) {
                return wrap(list.item(index));
            }

            public int getLength() {
                return list.getLength();
            }
        };
    }

    /**
     * Each lookup wraps the element anew, so one element can come back as two different objects,
     * where the real parser returns the same node object each time; equals and hashCode follow the
     * wrapped element, so such copies still compare equal, but == between them is false.
     */
    public boolean equals(Object other) {
        return other instanceof XMLElement && ((XMLElement) other).node.equals(node);
    }

    public int hashCode() {
        return node.hashCode();
    }

    public String toString() {
        return node.toString();
    }

    public boolean hasAttribute(String name) {
        return node.hasAttribute(name);
    }

    public boolean hasAttributeNS(String namespaceURI, String localName) throws DOMException {
        return node.hasAttributeNS(namespaceURI, localName);
    }

    public boolean hasAttributes() {
        return node.hasAttributes();
    }

    public boolean hasChildNodes() {
        return node.hasChildNodes();
    }

    public boolean isDefaultNamespace(String namespaceURI) {
        return node.isDefaultNamespace(namespaceURI);
    }

    public boolean isEqualNode(Node other) {
        return node.isEqualNode(unwrap(other));
    }

    public boolean isSameNode(Node other) {
        return node.isSameNode(unwrap(other));
    }

    public boolean isSupported(String feature, String version) {
        return node.isSupported(feature, version);
    }

    public Object getFeature(String feature, String version) {
        return node.getFeature(feature, version);
    }

    public Object getUserData(String key) {
        return node.getUserData(key);
    }

    public Object setUserData(String key, Object data, UserDataHandler handler) {
        return node.setUserData(key, data, handler);
    }

    public String getAttribute(String name) {
        return node.getAttribute(name);
    }

    public String getAttributeNS(String namespaceURI, String localName) throws DOMException {
        return node.getAttributeNS(namespaceURI, localName);
    }

    public String getBaseURI() {
        return node.getBaseURI();
    }

    public String getLocalName() {
        return node.getLocalName();
    }

    public String getNamespaceURI() {
        return node.getNamespaceURI();
    }

    public String getNodeName() {
        return node.getNodeName();
    }

    public String getNodeValue() throws DOMException {
        return node.getNodeValue();
    }

    public String getPrefix() {
        return node.getPrefix();
    }

    public String getTagName() {
        return node.getTagName();
    }

    public String getTextContent() throws DOMException {
        return node.getTextContent();
    }

    public String lookupNamespaceURI(String prefix) {
        return node.lookupNamespaceURI(prefix);
    }

    public String lookupPrefix(String namespaceURI) {
        return node.lookupPrefix(namespaceURI);
    }

    /**
     * Attributes come back as the JDK's own Attr objects, not as the real parser's attribute
     * class.
     */
    public Attr getAttributeNode(String name) {
        return node.getAttributeNode(name);
    }

    public Attr getAttributeNodeNS(String namespaceURI, String localName) throws DOMException {
        return node.getAttributeNodeNS(namespaceURI, localName);
    }

    public Attr removeAttributeNode(Attr oldAttr) throws DOMException {
        return node.removeAttributeNode(oldAttr);
    }

    public Attr setAttributeNode(Attr newAttr) throws DOMException {
        return node.setAttributeNode(newAttr);
    }

    public Attr setAttributeNodeNS(Attr newAttr) throws DOMException {
        return node.setAttributeNodeNS(newAttr);
    }

    /**
     * Gives the JDK's Document, not an XMLDocument as the real parser's owner document is, so a
     * cast to XMLDocument fails in this stub.
     */
    public Document getOwnerDocument() {
        return node.getOwnerDocument();
    }

    public NamedNodeMap getAttributes() {
        return node.getAttributes();
    }

    public Node appendChild(Node newChild) throws DOMException {
        return wrap(node.appendChild(unwrap(newChild)));
    }

    public Node cloneNode(boolean deep) {
        return wrap(node.cloneNode(deep));
    }

    public Node getFirstChild() {
        return wrap(node.getFirstChild());
    }

    public Node getLastChild() {
        return wrap(node.getLastChild());
    }

    public Node getNextSibling() {
        return wrap(node.getNextSibling());
    }

    public Node getParentNode() {
        return wrap(node.getParentNode());
    }

    public Node getPreviousSibling() {
        return wrap(node.getPreviousSibling());
    }

    public Node insertBefore(Node newChild, Node refChild) throws DOMException {
        return wrap(node.insertBefore(unwrap(newChild), unwrap(refChild)));
    }

    public Node removeChild(Node oldChild) throws DOMException {
        return wrap(node.removeChild(unwrap(oldChild)));
    }

    public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
        return wrap(node.replaceChild(unwrap(newChild), unwrap(oldChild)));
    }

    public NodeList getChildNodes() {
        return wrap(node.getChildNodes());
    }

    public NodeList getElementsByTagName(String name) {
        return wrap(node.getElementsByTagName(name));
    }

    public NodeList getElementsByTagNameNS(String namespaceURI, String localName) throws DOMException {
        return wrap(node.getElementsByTagNameNS(namespaceURI, localName));
    }

    public TypeInfo getSchemaTypeInfo() {
        return node.getSchemaTypeInfo();
    }

    public short compareDocumentPosition(Node other) throws DOMException {
        return node.compareDocumentPosition(unwrap(other));
    }

    public short getNodeType() {
        return node.getNodeType();
    }

    public void normalize() {
        node.normalize();
    }

    public void removeAttribute(String name) throws DOMException {
        node.removeAttribute(name);
    }

    public void removeAttributeNS(String namespaceURI, String localName) throws DOMException {
        node.removeAttributeNS(namespaceURI, localName);
    }

    public void setAttribute(String name, String value) throws DOMException {
        node.setAttribute(name, value);
    }

    public void setAttributeNS(String namespaceURI, String qualifiedName, String value) throws DOMException {
        node.setAttributeNS(namespaceURI, qualifiedName, value);
    }

    public void setIdAttribute(String name, boolean isId) throws DOMException {
        node.setIdAttribute(name, isId);
    }

    public void setIdAttributeNS(String namespaceURI, String localName, boolean isId) throws DOMException {
        node.setIdAttributeNS(namespaceURI, localName, isId);
    }

    public void setIdAttributeNode(Attr idAttr, boolean isId) throws DOMException {
        node.setIdAttributeNode(idAttr, isId);
    }

    public void setNodeValue(String nodeValue) throws DOMException {
        node.setNodeValue(nodeValue);
    }

    public void setPrefix(String prefix) throws DOMException {
        node.setPrefix(prefix);
    }

    public void setTextContent(String textContent) throws DOMException {
        node.setTextContent(textContent);
    }
}
