/*
 * Adds a list of child data nodes to the common snapshot node so that snapshot content can form a
 * tree. It also folds those children into the audit map built by the parent class.
 */
package oracle.oaam.server.admin.snapshot.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

public class OARMSSDataNode extends OARMSSNode implements Serializable, TraceData {
    /**
     * Stays null until setChildren or the first addChild, and getChildren returns it as is, so
     * readers must allow for null.
     */
    private List<OARMSSDataNode> children;

    public OARMSSDataNode() {
    }

    public OARMSSDataNode(String thisName, String myNameRBKey, String thisObjectType, String thisGlobalId, boolean thisVisible) {
        super(thisName, myNameRBKey, thisObjectType, thisGlobalId, thisVisible);
    }

    public void setChildren (List<OARMSSDataNode> thisNode) {
        children = thisNode;
    }
    public List<OARMSSDataNode> getChildren () { return children; }
    public boolean hasChildren() {
        // A null list and an empty list both count as no children.
        if (children == null || children.size() <= 0) {
            return false;
        }
        return true;
    }
    public void addChild (OARMSSDataNode thisNode) {
        if (children == null) {
            children = new ArrayList<OARMSSDataNode>();
        }
        children.add(thisNode);
    }
    
    public String getTraceDataXml() {
        return null;
    }
    
    public AuditDataMap getAuditDataMap()
    {
        AuditDataMap retValue = super.getAuditDataMap();
        // Children go into a fresh list, so the audit always gets a "children" entry, which is
        // empty when there are none.
        ArrayList<OARMBaseDTO> nodeChildren = new ArrayList<OARMBaseDTO>();
        if (children != null) {
            nodeChildren.addAll(children);
        }
        retValue.addAuditableChildObjects("children", nodeChildren);
        return retValue;
    }

}
