/*
 * Turns maps of bean-node trees into snapshot diff or data trees, with the metadata tree from
 * SnapshotXmlReader deciding which beans appear and in what order. For each top-level metadata
 * child, it looks up the map entry keyed by that child's bean class and builds one node per bean.
 * It then recurses, attaching bean children whose runtime class simple name equals a metadata
 * child's bean class. Beans whose class has no place in the metadata are left out. The diff path
 * and the data path run in parallel; diff nodes also copy the bean node's operation.
 */
package oracle.oaam.server.admin.snapshot.impl;

import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.xml.BeanDataNode;
import com.alvoto.vcrypt.xml.BeanNode;
import com.alvoto.vcrypt.xml.AlvotoBaseBeanXML;
import com.alvoto.vcrypt.xml.SnapshotUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.oaam.server.admin.snapshot.data.OARMSSDataNode;
import oracle.oaam.server.admin.snapshot.data.OARMSSDataTree;
import oracle.oaam.server.admin.snapshot.data.OARMSSDiffNode;
import oracle.oaam.server.admin.snapshot.data.OARMSSDiffTree;
import oracle.oaam.server.admin.snapshot.data.SSMetaDataNode;

/**
 * A helper class to transform beanNode (xml) data tree into OARMSSDataTree
 */
public class SnapshotTransformer {
    static Logger logger = Logger.getLogger(SnapshotTransformer.class);
    
    /**
     * Map keys must equal the bean class names of the metadata root's children; entries under any
     * other key are not placed in the tree. When no metadata tree is loaded, an empty diff tree
     * comes back instead of an exception.
     */
    public static OARMSSDiffTree transformIntoDiffTree( Map<String,List<BeanNode>> rootNodeBeanTreeMap) throws Exception {
        
        OARMSSDiffTree diffTree = new OARMSSDiffTree();
        SSMetaDataNode ssMetaDataTree = SnapshotXmlReader.getInstance().getSSMetaData();
        List<BeanNode> mergedBeanNodeList = new ArrayList<BeanNode>(); 
        
        Set<String> keyset = rootNodeBeanTreeMap.keySet();
        for (String key : keyset) {            
            List<BeanNode> beanNodes = rootNodeBeanTreeMap.get(key);
            // A null list under any key throws NullPointerException here, before the metadata is
            // checked.
            mergedBeanNodeList.addAll(beanNodes);
            
        }
        
        if (ssMetaDataTree == null) {
            return diffTree;
        }
        
        // Follows metadata file order, not map order, so the tree gets its groups in the order the
        // metadata lists them. If the root element had no child elements, getChildren returns null
        // and this loop throws NullPointerException.
        List<SSMetaDataNode> metaDataNodes = ssMetaDataTree.getChildren();
        for (SSMetaDataNode metaDataNode : metaDataNodes) {
            String key = metaDataNode.getBeanClass();
            
            List<BeanNode> beanNodes = rootNodeBeanTreeMap.get(key);
            if (beanNodes != null) {
                for (BeanNode beanNode : beanNodes) {
                    // top level ss-diff-nodes, one for each of the tree nodes
                    OARMSSDiffNode ssDiffNode = contructSSDiffNode(metaDataNode, beanNode);
                    // add children for this node recursively
                    addDiffNodeChildren(metaDataNode, beanNode, ssDiffNode);
                    // add the new node to ss-diff-tree
                    diffTree.addDiffNode(key, ssDiffNode);
                }
            }
        }
        return diffTree;
    }
    
    /**
     * Reads global id, name and name resource key through the handler SnapshotUtil picks for the
     * bean, casting each to String. Bean class and visibility come from the metadata node, not
     * from the bean, and the bean node's operation is copied onto the diff node.
     */
    public static OARMSSDiffNode contructSSDiffNode(SSMetaDataNode metaDataNode, BeanNode beanNode) throws Exception {
        Object bean = beanNode.getBean();
        AlvotoBaseBeanXML beanXML = SnapshotUtil.getBeanXML(bean);
        String globalId = (String)beanXML.getGlobalId(bean);
        String name = (String)beanXML.getName(bean);
        String nameRBKey = (String)beanXML.getNameRBKey(bean);
        OARMSSDiffNode ssDiffNode = new OARMSSDiffNode(name, nameRBKey, metaDataNode.getBeanClass(), globalId, metaDataNode.isVisible());
        ssDiffNode.setOperation(beanNode.getOperation());
        return ssDiffNode;
    }
    
    /**
     * Depth-first: for each metadata child in metadata order, every bean child whose class simple
     * name equals that child's bean class becomes a diff child and is expanded in turn. Example:
     * metadata Policy with children [Rule, Condition], and bean children Condition c1 then Rule
     * r1, yields children r1 then c1. Bean children matching no metadata child are skipped.
     */
    public static void addDiffNodeChildren(SSMetaDataNode metaDataNode, BeanNode beanNode, OARMSSDiffNode ssDiffNode) throws Exception {
        if (metaDataNode.hasChildren()) {
            List<SSMetaDataNode> metaDataNodeChildren = metaDataNode.getChildren();
            List<BeanNode> beanNodeChildren = beanNode.getChildren();   
            for (SSMetaDataNode metaDataNodeChild : metaDataNodeChildren) {
                String key = metaDataNodeChild.getBeanClass();
                
                for (BeanNode beanNodeChild : beanNodeChildren) {
                    // Compares against the simple class name, so a fully qualified name in the
                    // metadata file never matches any bean.
                    if (beanNodeChild.getBean().getClass().getSimpleName().equals(key)) {
                            OARMSSDiffNode ssDiffNodeChild = contructSSDiffNode(metaDataNodeChild, beanNodeChild);
                            ssDiffNode.addChild(ssDiffNodeChild);
                            addDiffNodeChildren(metaDataNodeChild, beanNodeChild, ssDiffNodeChild); 
                    }   
                }
            }
        }
    }
    
    /**
     * Same walk as transformIntoDiffTree, but over BeanDataNode trees, producing data nodes
     * without an operation and logging the input and result at debug level.
     */
    public static OARMSSDataTree transformIntoDataTree( Map<String,List<BeanDataNode>> rootNodeBeanTreeMap) throws Exception {
        final String funcName = "transformIntoDataTree(String, List<BeanDataNode>> rootNodeBeanTreeMap)";
        if (logger.isDebugEnabled())
        	logger.debug(funcName + ": Entering, rootNodeBeanTreeMap=" + rootNodeBeanTreeMap);
        
        OARMSSDataTree dataTree = new OARMSSDataTree();
        SSMetaDataNode ssMetaDataTree = SnapshotXmlReader.getInstance().getSSMetaData();
        List<BeanDataNode> mergedBeanNodeList = new ArrayList<BeanDataNode>(); 
        
        Set<String> keyset = rootNodeBeanTreeMap.keySet();
        for (String key : keyset) {            
            List<BeanDataNode> beanNodes = rootNodeBeanTreeMap.get(key);
            if (logger.isDebugEnabled()) {
            	logger.debug(funcName + ": keyset, key = " + key); 
            	logger.debug(funcName + ": keyset, beannodes = " + beanNodes);
            }
            mergedBeanNodeList.addAll(beanNodes);
            
        }
        
        if (ssMetaDataTree == null) {
            return dataTree;
        }
        
        List<SSMetaDataNode> metaDataNodes = ssMetaDataTree.getChildren();
        for (SSMetaDataNode metaDataNode : metaDataNodes) {
            String key = metaDataNode.getBeanClass();
            
            List<BeanDataNode> beanNodes = rootNodeBeanTreeMap.get(key);
            if (logger.isDebugEnabled()) {
            	logger.debug(funcName + ": metaDataNode, key = " + key);
            	logger.debug(funcName + ": metaDataNodes  = " + beanNodes); 
            }
            if (beanNodes != null) {
                for (BeanDataNode beanNode : beanNodes) {
                    // top level ss-data-nodes, one for each of the tree nodes
                    OARMSSDataNode ssDataNode = contructSSDataNode(metaDataNode, beanNode);
                    // add children for this node recursively
                    addDataNodeChildren(metaDataNode, beanNode, ssDataNode);
                    // add the new node to ss-data-tree
                    dataTree.addDataNode(key, ssDataNode);
                }
            }
        }
        
        if (logger.isDebugEnabled())
        	logger.debug(funcName + ": Exiting, return = " + dataTree);
        return dataTree;
    }    
    
    /**
     * Same lookup as contructSSDiffNode, except that no operation is set on the node.
     */
    public static OARMSSDataNode contructSSDataNode(SSMetaDataNode metaDataNode, BeanDataNode beanNode) throws Exception {
        Object bean = beanNode.getBean();
        AlvotoBaseBeanXML beanXML = SnapshotUtil.getBeanXML(bean);
        String globalId = (String)beanXML.getGlobalId(bean);
        String name = (String)beanXML.getName(bean);
        String nameRBKey = (String)beanXML.getNameRBKey(bean);
        OARMSSDataNode ssDataNode = new OARMSSDataNode(name, nameRBKey, metaDataNode.getBeanClass(), globalId, metaDataNode.isVisible());
        return ssDataNode;
    }
    
    /**
     * Same matching and depth-first order as addDiffNodeChildren, building data nodes instead of
     * diff nodes.
     */
    public static void addDataNodeChildren(SSMetaDataNode metaDataNode, BeanDataNode beanNode, OARMSSDataNode ssDataNode) throws Exception {
        if (metaDataNode.hasChildren()) {
            List<SSMetaDataNode> metaDataNodeChildren = metaDataNode.getChildren();
            List<BeanDataNode> beanNodeChildren = beanNode.getChildren();   
            for (SSMetaDataNode metaDataNodeChild : metaDataNodeChildren) {
                String key = metaDataNodeChild.getBeanClass();
                
                for (BeanDataNode beanNodeChild : beanNodeChildren) {
                    if (beanNodeChild.getBean().getClass().getSimpleName().equals(key)) {
                            OARMSSDataNode ssDataNodeChild = contructSSDataNode(metaDataNodeChild, beanNodeChild);
                            ssDataNode.addChild(ssDataNodeChild);
                            addDataNodeChildren(metaDataNodeChild, beanNodeChild, ssDataNodeChild); 
                    }   
                }
            }
        }
    }

}
