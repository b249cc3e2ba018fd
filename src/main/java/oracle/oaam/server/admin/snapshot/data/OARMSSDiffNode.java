/*
 * Extends the common snapshot node with a child list, an operation label and a checked flag,
 * forming a tree of differences between snapshots. checkAll pushes one flag value down the whole
 * subtree. The audit map adds the operation, the flag and the children to the parent class's
 * fields.
 */
package oracle.oaam.server.admin.snapshot.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

public class OARMSSDiffNode extends OARMSSNode implements Serializable, TraceData {
    /**
     * Null until setChildren or the first addChild, so getChildren may return null.
     */
    private List<OARMSSDiffNode> children;
    /**
     * Free text; the diff tree's audit treats the value "nochange", in any letter case, as marking
     * an unchanged node.
     */
    private String operation;
    private boolean checked;

    public OARMSSDiffNode() {
    }

    public OARMSSDiffNode(String name, String nameRBKey, String objectType, String globalId, boolean visible) {
        super(name, nameRBKey, objectType, globalId, visible);
    }

    public void setChildren (List<OARMSSDiffNode> thisNode) {
        children = thisNode;
    }
    public boolean hasChildren() {
        if (children == null || children.size() <= 0) {
            return false;
        }
        return true;
    }
    public void addChild (OARMSSDiffNode thisNode) {
        if (children == null) {
            children = new ArrayList<OARMSSDiffNode>();
        }
        children.add(thisNode);
    }
    public List<OARMSSDiffNode> getChildren () { return children; }

    public void setOperation (String thisOp) {
        operation = thisOp;
    }
    public String getOperation () { return operation; }

    public void setChecked (boolean check) { checked = check; }
    public boolean isChecked () { return checked; }

    /**
     * Sets this node first, then recurses depth-first. For a root with two children that each hold
     * one child, five nodes end up with the same flag.
     */
    public void checkAll (boolean check) {
        setChecked (check);
        if (children == null) { return; }
        for (OARMSSDiffNode eachChild: children) {
            eachChild.checkAll (check);
        }
    }

    public String getTraceDataXml() {
        return null;
    }
    
    public AuditDataMap getAuditDataMap()
    {
        AuditDataMap retValue = super.getAuditDataMap();
        retValue.addAuditableField("operation", operation);
        retValue.addAuditableField("checked", checked);
        ArrayList<OARMBaseDTO> nodeChildren = new ArrayList<OARMBaseDTO>();
        if (children != null) {
            nodeChildren.addAll(children);
        }
        retValue.addAuditableChildObjects("children", nodeChildren);
        return retValue;
    }

}
