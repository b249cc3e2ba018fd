/*
 * Groups snapshot data nodes by type code in one map, so a snapshot's content can be read back per
 * kind of object. Callers fill it through addDataNode. Each typed getter looks up one fixed
 * SnapshotUtil root constant as its key. The tree also carries whatever OARMSnapshotInfo is set on
 * it; no method here fills that in.
 */
package oracle.oaam.server.admin.snapshot.data;

import com.alvoto.vcrypt.xml.SnapshotUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.oaam.server.admin.trace.TraceData;

public class OARMSSDataTree implements Serializable, TraceData {
    /**
     * Created with the object and never replaced, so every getter sees the same map.
     */
    private Map<String, List<OARMSSDataNode>> typeDataNodeMap = new HashMap<String, List<OARMSSDataNode>>();
    private OARMSnapshotInfo oarmSnapshotInfo;

    public OARMSSDataTree() {
    }
    
    public String getTraceDataXml() {
        return null;
    }

    public void addDataNode (String typeCode, OARMSSDataNode dataNode) {
        // The list for a type code is made on first use; later nodes with the same code are
        // appended to it in insertion order, and duplicates are kept.
        List<OARMSSDataNode> dataNodeList = typeDataNodeMap.get(typeCode);
        if (dataNodeList == null) {
            dataNodeList = new ArrayList<OARMSSDataNode>();
            typeDataNodeMap.put (typeCode, dataNodeList);
        }
        dataNodeList.add(dataNode);
    }

    /**
     * Returns null, not an empty list, when no node was added under the key; the other typed
     * getters behave the same way.
     */
    public List<OARMSSDataNode> getPolicies() {
        return typeDataNodeMap.get (SnapshotUtil.PROFILE_ROOT);
    }
    public List<OARMSSDataNode> getConditions() {
        return typeDataNodeMap.get (SnapshotUtil.CONDITION_ROOT);
    }
    public List<OARMSSDataNode> getGroups() {
        return typeDataNodeMap.get (SnapshotUtil.VALUELIST_ROOT);
    }

    public List<OARMSSDataNode> getTransactions() {
        return typeDataNodeMap.get (SnapshotUtil.TRAN_ROOT);
    }
    public List<OARMSSDataNode> getEntities() {
        return typeDataNodeMap.get (SnapshotUtil.ENTITY_ROOT);
    }
    public List<OARMSSDataNode> getQuestions() {
        return typeDataNodeMap.get (SnapshotUtil.QUESTION_ROOT);
    }
    public List<OARMSSDataNode> getValidations() {
        return typeDataNodeMap.get (SnapshotUtil.VALIDATION_ROOT);
    }
    public List<OARMSSDataNode> getAnswerHints() {
        return typeDataNodeMap.get (SnapshotUtil.ANSHINT_ROOT);
    }
    public List<OARMSSDataNode> getLocales() {
        return typeDataNodeMap.get (SnapshotUtil.LOCALE_ROOT);
    }

    public List<OARMSSDataNode> getCategories() {
        return typeDataNodeMap.get (SnapshotUtil.CATEGORY_ROOT);
    }

    public List<OARMSSDataNode> getPatterns() {
        return typeDataNodeMap.get (SnapshotUtil.PATTERN_ROOT);
    }
    public List<OARMSSDataNode> getDynamicActions() {
        return typeDataNodeMap.get (SnapshotUtil.DYNACTION_ROOT);
    }
    
    public List<OARMSSDataNode> getSchedulerTaskGroups() {
        return typeDataNodeMap.get (SnapshotUtil.SCHEDULER_ROOT);
    }
    
    /**
     * Hands out the live map, so changes made through it alter the tree.
     */
    public Map<String, List<OARMSSDataNode>> getTypeDataNodeMap() {
        return typeDataNodeMap;
    }

    public void setOarmSnapshotInfo(OARMSnapshotInfo oarmSnapshotInfo) {
        this.oarmSnapshotInfo = oarmSnapshotInfo;
    }

    public OARMSnapshotInfo getOarmSnapshotInfo() {
        return oarmSnapshotInfo;
    }
}
