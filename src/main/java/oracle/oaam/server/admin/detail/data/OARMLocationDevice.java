/*
 * Pairs a device id with the time it was last used. Both start null and are replaced by each
 * setter call, with no merging or ordering rule.
 */
package oracle.oaam.server.admin.detail.data;

import java.io.Serializable;
import java.util.Date;

public class OARMLocationDevice implements Serializable {

    private Long   deviceId  = null;
    private Date   lastUsedOn  = null;
    
    public OARMLocationDevice() {
    }


    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setLastUsedOn(Date lastUsedOn) {
        this.lastUsedOn = lastUsedOn;
    }

    public Date getLastUsedOn() {
        return lastUsedOn;
    }

}
