/*
 * Collects diff nodes by type code for a comparison of two snapshots, together with the info for
 * the from and to snapshots and an ExportObjectsDiff object. Nodes are added per type through
 * addDiffNode and read back by typed getters keyed on SnapshotUtil root constants. checkAll sets
 * or clears the checked flag on every node of every type. The audit map records both snapshot
 * infos and only those diff nodes whose operation is not "nochange".
 */
package oracle.oaam.server.admin.snapshot.data;

import com.alvoto.vcrypt.xml.ExportObjectsDiff;
import com.alvoto.vcrypt.xml.SnapshotUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

public class OARMSSDiffTree extends OARMBaseDTO implements Serializable, TraceData {
    /**
     * Created with the object and never replaced, so the typed getters and getTypeDiffNodeMap all
     * see one live map.
     */
    private Map <String, List<OARMSSDiffNode>> typeDiffNodeMap = new HashMap<String, List<OARMSSDiffNode>>();
    private ExportObjectsDiff exportedObjectsDiff;
    private OARMSnapshotInfo fromSnapshotInfo;
    private OARMSnapshotInfo toSnapshotInfo;


    public OARMSSDiffTree() {
    }

    
    public String getTraceDataXml() {
        return null;
    }

    public void addDiffNode (String typeCode, OARMSSDiffNode diffNode) {
        // Works like the data tree: the list for a type is created on first use and appended to
        // afterwards, and duplicates are kept.
        List<OARMSSDiffNode> diffNodeList = typeDiffNodeMap.get(typeCode);
        if (diffNodeList == null) {
            diffNodeList = new ArrayList<OARMSSDiffNode>();
            typeDiffNodeMap.put (typeCode, diffNodeList);
        }
        diffNodeList.add(diffNode);
    }

    /**
     * Null when no node has been added under that key; each typed getter behaves this way.
     */
    public List<OARMSSDiffNode> getPolicies() {
        return typeDiffNodeMap.get (SnapshotUtil.PROFILE_ROOT);
    }
    public List<OARMSSDiffNode> getConditions() {
        return typeDiffNodeMap.get (SnapshotUtil.CONDITION_ROOT);
    }
    public List<OARMSSDiffNode> getGroups() {
        return typeDiffNodeMap.get (SnapshotUtil.VALUELIST_ROOT);
    }
    public List<OARMSSDiffNode> getTransactions() {
        return typeDiffNodeMap.get (SnapshotUtil.TRAN_ROOT);
    }
    public List<OARMSSDiffNode> getEntities() {
        return typeDiffNodeMap.get (SnapshotUtil.ENTITY_ROOT);
    }
    public List<OARMSSDiffNode> getQuestions() {
        return typeDiffNodeMap.get (SnapshotUtil.QUESTION_ROOT);
    }
    public List<OARMSSDiffNode> getValidations() {
        return typeDiffNodeMap.get (SnapshotUtil.VALIDATION_ROOT);
    }
    public List<OARMSSDiffNode> getAnswerHints() {
        return typeDiffNodeMap.get (SnapshotUtil.ANSHINT_ROOT);
    }
    public List<OARMSSDiffNode> getLocales() {
        return typeDiffNodeMap.get (SnapshotUtil.LOCALE_ROOT);
    }
    public List<OARMSSDiffNode> getCategories() {
        return typeDiffNodeMap.get (SnapshotUtil.CATEGORY_ROOT);
    }
    public List<OARMSSDiffNode> getPatterns() {
        return typeDiffNodeMap.get (SnapshotUtil.PATTERN_ROOT);
    }
    public List<OARMSSDiffNode> getDynamicActions() {
        return typeDiffNodeMap.get (SnapshotUtil.DYNACTION_ROOT);
    }
    public List<OARMSSDiffNode> getSchedulerTaskGroups() {
        return typeDiffNodeMap.get (SnapshotUtil.SCHEDULER_ROOT);
    }
    public Map<String, List<OARMSSDiffNode>> getTypeDiffNodeMap() {
        return typeDiffNodeMap;
    }

    public void setExportedObjectsDiff(ExportObjectsDiff expportedObjectsDiff) {
        this.exportedObjectsDiff = expportedObjectsDiff;
    }
    public ExportObjectsDiff getExportedObjectsDiff() {
        return exportedObjectsDiff;
    }
    
    public void setFromSnapshotInfo(OARMSnapshotInfo fromSnapshotInfo) {
        this.fromSnapshotInfo = fromSnapshotInfo;
    }

    public OARMSnapshotInfo getFromSnapshotInfo() {
        return fromSnapshotInfo;
    }

    public void setToSnapshotInfo(OARMSnapshotInfo toSnapshotInfo) {
        this.toSnapshotInfo = toSnapshotInfo;
    }

    public OARMSnapshotInfo getToSnapshotInfo() {
        return toSnapshotInfo;
    }

    public void checkAll (boolean check) {
        List<OARMSSDiffNode> eachNodeList;
        // Recurses into each node's subtree, so a single call covers every level, not just the top
        // nodes of each type.
        for (String eachType: typeDiffNodeMap.keySet()) {
            eachNodeList = typeDiffNodeMap.get(eachType);
            for (OARMSSDiffNode eachChild: eachNodeList) {
                eachChild.checkAll(check);
            }
        }
    }

    public AuditDataMap getAuditDataMap()
    {
        // Starts from an empty map rather than a parent map, and leaves the ExportObjectsDiff out
        // of the audit.
        AuditDataMap retValue = new AuditDataMap();
        // A missing snapshot info is still recorded, as the NULL_CONSTANT field, so the audit
        // always names both sides.
        if (null != fromSnapshotInfo) {
            retValue.addAuditableChildObject("fromSnapshotInfo", fromSnapshotInfo);
        } else {
            retValue.addAuditableField("fromSnapshotInfo", NULL_CONSTANT);
        }
        if (null != toSnapshotInfo) {
            retValue.addAuditableChildObject("toSnapshotInfo", toSnapshotInfo);
        } else {
            retValue.addAuditableField("toSnapshotInfo", NULL_CONSTANT);
        }
        if (null != typeDiffNodeMap) {
            List<OARMSSDiffNode> longList = null;
            List<OARMSSDiffNode> shortList = null;
            for (String key : typeDiffNodeMap.keySet()) {
                longList = typeDiffNodeMap.get(key);
                shortList = new ArrayList<OARMSSDiffNode>();
                if (!longList.isEmpty()) {
                    // Null entries are skipped. Every non-null node must have a non-null
                    // operation, because equalsIgnoreCase is called on it.
                    for (OARMSSDiffNode diffNode : longList) {
                        // Exclude diff nodes with "nochange" operation
                        if (null != diffNode && !diffNode.getOperation().equalsIgnoreCase("nochange")) {
                            shortList.add(diffNode);
                        }
                    }
                    
                    // A type whose nodes are all "nochange" leaves no entry at all. For one
                    // changed node plus nodes marked "nochange" and "NOCHANGE", only the changed
                    // node is audited under that key.
                    if (!shortList.isEmpty()) {
                        // The raw ArrayList cast holds because shortList was built as an ArrayList
                        // just above.
                        retValue.addAuditableChildObjects(key, (ArrayList)shortList);
                    }
                }
            }
        }
        
        return retValue;
    }

}
