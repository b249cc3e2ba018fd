/*
 * Pairs a node id with a count handed to AbstractCountResult; the two constructors differ only in
 * whether the count is declared Integer or Number.
 */
package com.alvoto.vcrypt.tracker.queries.FraudAnalyzer;

import com.alvoto.common.logger.Logger;

public class NodeCountResult extends AbstractCountResult {
    static Logger logger = Logger.getLogger(NodeCountResult.class);

    Long nodeId = null;
    
    public NodeCountResult(Long nid, Integer cnt) {
        super(cnt);
        nodeId = nid;
    }
    public NodeCountResult(Long nid, Number cnt) {
        super(cnt);
        nodeId = nid;
    }

    public Long getNodeId() {
        return nodeId;
    }
}
