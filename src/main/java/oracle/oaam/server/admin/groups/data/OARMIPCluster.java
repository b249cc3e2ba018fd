package oracle.oaam.server.admin.groups.data;

import java.io.Serializable;
import java.util.Date;

import oracle.oaam.server.admin.trace.TraceData;

/**
 * This class represents an IP cluster record.
 *
 ***********************************************************************/
public class OARMIPCluster implements Serializable,TraceData {

    protected Long clusterId;

    /**
     * Default Constructor.
     * <p>
     *
     ***********************************************************************/
    public OARMIPCluster() {
    }

    /**
     * Trace data in xml format; always null for this class.
     * <p>
     * @return null.
     *
     ***********************************************************************/

    public String getTraceDataXml() {
        return null;
    }

    /**
     * Constructor.
     * <p>
     * @param clusterId - Record unique id. 
     * @param label Cluster Label.
     * @param fromIPAddr from IPAddr for this IPCluster.
     * @param toIPAddr to IPAddr for this IPCluster.
     * @param description - Description for this IPCluster.
     *
     ***********************************************************************/
    public OARMIPCluster(Long clusterId, String label,
                         String fromIPAddr, String toIPAddr,
                         String description) {
        this.clusterId = clusterId;
        this.label = label == null?null:label.trim();
        this.fromIPAddr = fromIPAddr == null?null:fromIPAddr.trim();
        this.toIPAddr = toIPAddr == null?null:toIPAddr.trim();
        this.description = description == null?null:description.trim();
    }

    /**
     * Both timestamps default to the moment the object is built, including through the no-argument
     * constructor, until a setter replaces them.
     */
    protected Date createTime = new Date();
    protected Date updateTime = new Date();
    protected String label;
    protected String fromIPAddr;
    protected String toIPAddr;
    protected String description;
    /**
     * Notes can only be set through setNotes; neither constructor takes them.
     */
    protected String notes;


    /**
     * Sets Cluster record id.
     * <p>
     * @param clusterId record unique id
     *
     ***********************************************************************/
    public void setClusterId(Long clusterId) {
        this.clusterId = clusterId;
    }

    /**
     * Get Cluster record id.
     * <p>
     * @return Cluster record id.
     *
     ***********************************************************************/
    public Long getClusterId() {
        return clusterId;
    }

    /**
     * Sets Cluster record create timestamp.
     * <p>
     * @param createTime Cluster record create timestamp
     *
     ***********************************************************************/
    public void setCreateTime(Date createTime) {
        // Unlike the text setters, the date setters neither trim nor check for null, so null can
        // be stored here.
        this.createTime = createTime;
    }

    /**
     * gets Cluster record create timestamp.
     * <p>
     * @return Cluster record create timestamp
     *
     ***********************************************************************/
    public Date getCreateTime() {
        return createTime;
    }

    /**
     *  Sets Cluster record update timestamp
     * <p>
     * @param updateTime - Cluster record update timestamp
     *
     ***********************************************************************/
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Gets Cluster record update timestamp.
     * <p>
     * @return Cluster record update timestamp
     *
     ***********************************************************************/
    public Date getUpdateTime() {
        return updateTime;
    }

    /**
     * sets cluster label 
     * <p>
     * @param label cluster label
     *
     ***********************************************************************/
    public void setLabel(String label) {
        // Trims surrounding whitespace the same way the constructor does; null is kept as null.
        this.label = label == null?null:label.trim();
    }

    /**
     * gets cluster label
     * <p>
     * @return cluster label
     *
     ***********************************************************************/
    public String getLabel() {
        return label;
    }

    /**
     * sets from IPAddr
     * <p>
     * @param fromIPAddr from IPAddr.
     *
     ***********************************************************************/
    public void setFromIPAddr(String fromIPAddr) {
        // Stored trimmed, so a value read back may be shorter than the one passed in.
        this.fromIPAddr = fromIPAddr == null?null:fromIPAddr.trim();
    }

    /**
     * Get from IPAddr
     * <p>
     * @return from IPAddr.
     *
     ***********************************************************************/
    public String getFromIPAddr() {
        return fromIPAddr;
    }

    /**
     * sets to IPAddr
     * <p>
     * @param toIPAddr to IPAddr.
     *
     ***********************************************************************/
    public void setToIPAddr(String toIPAddr) {
        this.toIPAddr = toIPAddr == null?null:toIPAddr.trim();
    }

    /**
     *  Get TO IPAddr
     * <p>
     * @return to IPAddr.
     *
     ***********************************************************************/
    public String getToIPAddr() {
        return toIPAddr;
    }

    /**
     * Sets description for this IPCluster
     * <p>
     * @param description
     *
     ***********************************************************************/
    public void setDescription(String description) {
        this.description = description == null?null:description.trim();
    }

    /**
     * gets description for this IPCluster
     * <p>
     * @return description
     *
     ***********************************************************************/
    public String getDescription() {
        return description;
    }

    /**
     * Sets Notes for this IPCluster.
     * <p>
     * @param notes
     *
     ***********************************************************************/
    public void setNotes(String notes) {
        // Trims like the other text setters; null is kept as null.
        this.notes = notes == null?null:notes.trim();
    }

    /**
     * Gets Notes for this IPCLuster.
     * <p>
     * @return notes
     *
     ***********************************************************************/
    public String getNotes() {
        return notes;
    }

    /**
     * Return the String representation of this object.
     * <p>
     * @return the String representation of this object.
     *
     ***********************************************************************/
    public String toString() {
        String str = "";
        // Each field is written as name={value} followed by a space, so the string ends in a
        // trailing space and null fields print as "null".
        str += "clusterId={" + clusterId + "} ";
        str += "createTime={" + createTime + "} ";
        str += "updateTime={" + updateTime + "} ";
        str += "label={" + label + "} ";
        str += "fromIPAddr={" + fromIPAddr + "} ";
        str += "toIPAddr={" + toIPAddr + "} ";
        str += "description={" + description + "} ";
        str += "notes={" + notes + "} ";
        return str;
    }
}
