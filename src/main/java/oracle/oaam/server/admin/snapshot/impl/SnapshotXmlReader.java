/*
 * Loads SnapshotTree.xml once into an SSMetaDataNode tree kept in a static field that every
 * instance shares. The root node takes the root element's name, and each descendant element
 * becomes a node named by its tag, with visibility taken from its display attribute. Loading runs
 * in the private constructor, reached through getInstance. Because initDone is set only after a
 * successful load, a failed load is tried again on each later getInstance call, which builds a new
 * instance every time.
 */
package oracle.oaam.server.admin.snapshot.impl;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.FileUtil;
import com.alvoto.common.util.XMLUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import oracle.oaam.server.admin.snapshot.data.SSMetaDataNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SnapshotXmlReader {
    private static SSMetaDataNode ssMetaDataTree;
    static Logger logger = Logger.getLogger(SnapshotDataHelper.class);
    static boolean initDone = false;
    private static final String ssMetaDataFile = "SnapshotTree.xml";
    private static final String rootNodeName = "SnapshotTree";
    /**
     * Read by isVisible; only an attribute value of true, in any letter case, makes a node
     * visible.
     */
    private static final String visibleAttributeName = "display";

    private static SnapshotXmlReader snapshotXmlReaderInstance = null;

    private SnapshotXmlReader() {
        if (!initDone) {
            synchronized(SnapshotXmlReader.class) {
            if (!initDone) {
                InputStream in = null;
                try {
                    in = FileUtil.getInputStream(ssMetaDataFile);
                    // A missing file is only logged, and initDone stays false, so the next
                    // getInstance call tries to load again.
                    if(in == null){
                        logger.error("Failed to initialize, unable to locate snapshot meta data file" + 
                                     "=" + ssMetaDataFile);
                    } else {
                        Document doc = XMLUtil.createDOMParserInstance().parse(in);
                        Node rootNode = XMLUtil.getNodeByPath(doc, rootNodeName);
                        ssMetaDataTree = new SSMetaDataNode(rootNode.getNodeName());
                        addChildren(rootNode, ssMetaDataTree);
                        // Set only after the whole tree is built, so any exception thrown while
                        // parsing or building skips this line and leaves loading to be retried.
                        initDone = true;
                    }
                } catch (Throwable e) {
                    logger.error("Failed to intialize SnapshotXmlReader", e);
                } finally {
                    FileUtil.closeStream(in);
                }
            }
            }
        }
    }
    
    public static synchronized SnapshotXmlReader getInstance() {
        if (!initDone) {
            snapshotXmlReaderInstance = new SnapshotXmlReader();
        }
        return snapshotXmlReaderInstance;
    }

    /**
     * Mirrors the DOM recursively: each child element becomes a node named by its tag and is added
     * in document order, then its own child elements are added beneath it. Text and comment nodes
     * are filtered out by getChildren.
     */
    public void addChildren(Node parent, SSMetaDataNode ssParent) {
        List<Element> childElements = getChildren(parent);
        for (Element element : childElements) {
            String beanClass = element.getNodeName();
            boolean visible = isVisible(element);
            SSMetaDataNode ssMetaDataNode = new SSMetaDataNode(beanClass, visible);
            ssParent.addChild(ssMetaDataNode);
            addChildren(element, ssMetaDataNode);
        }
    }

    public List<Element> getChildren(Node node) {
        List<Element> result = new ArrayList<Element>();
        NodeList list = node.getChildNodes();
        int len = list.getLength();
        for(int i = 0; i < len; i++){
            Node child = list.item(i);
            if(child.getNodeType() == Node.ELEMENT_NODE){
                result.add((Element)child);
            }
        }
        return result;
    }
    
    public boolean isVisible(Element element) {
        String visibleString = element.getAttribute(visibleAttributeName).trim();
        // Boolean(String) is true only for "true" ignoring case, so "TRUE" is visible, while
        // "yes", "1" or a missing attribute mean hidden.
        Boolean result = new Boolean(visibleString);
        return result;
    }
    
    public SSMetaDataNode getSSMetaData() {
        return ssMetaDataTree;
    }
}
