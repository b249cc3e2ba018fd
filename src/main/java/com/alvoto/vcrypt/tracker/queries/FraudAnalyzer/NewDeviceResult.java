/*
 * Holds a node id with its creation time, both stored exactly as passed, nulls included, and read
 * back only through the two getters.
 */
package com.alvoto.vcrypt.tracker.queries.FraudAnalyzer;

import com.alvoto.common.logger.Logger;

import java.util.Date;

public class NewDeviceResult {
    static Logger logger = Logger.getLogger(NewDeviceResult.class);

    Long nodeId = null;
    Date createTime = null;
    
    public NewDeviceResult(Long nid, Date creationTime) {
        nodeId = nid;
        createTime = creationTime;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public Date getCreateTime() {
        return createTime;
    }

}
