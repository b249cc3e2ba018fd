/*
 * Pairs a session's user node log with its resolved location data and, when known, its tracker
 * node. The two-argument constructor leaves the tracker node null. setTrackerNode can fill it in
 * later and is the only setter.
 */
package oracle.oaam.server.admin.common.data;

import java.io.Serializable;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.trace.TraceData;

/**
 * Holds the user node log and location data of a session,
 * optionally with its tracker node.
 */
public class OARMSessionLocation extends OARMBaseDTO implements Serializable, TraceData {
    
    protected OARMTrackerUserNodeLog userNodeLog;
    
    protected OARMLocationData locationData; 
    
    protected OARMTrackerNode trackerNode ; 
    
    public OARMSessionLocation(OARMTrackerUserNodeLog aUserNodeLog, OARMLocationData aLocationData) {
            userNodeLog  = aUserNodeLog ;
            locationData = aLocationData ;
    }
    public OARMSessionLocation(OARMTrackerUserNodeLog aUserNodeLog, OARMLocationData aLocationData,OARMTrackerNode aTrackerNode) {
        userNodeLog  = aUserNodeLog ;
        locationData = aLocationData ;
        trackerNode = aTrackerNode ; 
}
   
    public OARMTrackerUserNodeLog getUserNodeLog() {
            return userNodeLog;
    }
    
    public OARMLocationData getLocationData() {
            return locationData;
    }
    
    public void setTrackerNode(OARMTrackerNode trackerNode) {
        this.trackerNode = trackerNode;
    }


    public OARMTrackerNode getTrackerNode() {
        return trackerNode;
    }
    
    public String getTraceDataXml(){
        // This class does not override toString, so the trace text is whatever the superclass
        // chain provides, not an XML element built from these fields.
        return  toString() ;
    }
    
    /**
     * Returns an empty audit data map.
     * 
     * @return a new, empty AuditDataMap 
     */
    public AuditDataMap getAuditDataMap(){
        // A new empty map is built on every call, so no field of this object is audited, and
        // changes to the returned map do not affect this object.
        AuditDataMap retValue = new AuditDataMap(); 
        
        return retValue ; 
    }

}
