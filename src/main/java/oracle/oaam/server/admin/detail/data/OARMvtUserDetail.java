/*
 * Bundles four separately built parts of a user's detail (the user, group, registration details
 * and profile data) into one serializable holder. Each part is set and read on its own; the holder
 * never creates, copies or checks them, so any part can be null.
 */
package oracle.oaam.server.admin.detail.data;

import java.io.Serializable;

import oracle.oaam.server.admin.common.data.OARMVtUser;
import oracle.oaam.server.admin.trace.TraceData;

/**
 * Combines a user's attributes: the user, group, registration details
 * and profile data.
 */
public class OARMvtUserDetail
    implements Serializable, TraceData {
    /**
     * All four references stay null until their setters run; getters then return the same
     * instances, shared with whoever set them.
     */
    private OARMVtUser oarmvtUser;
    private OARMvtGroup oarmvtGroup;
    private OARMUserRegDetails oarmUserRegDetails;
    private OARMUserProfileData oarmUserProfileData;

    public OARMvtUserDetail() {

    }

    /**
     * Always null; the trace data of the four parts is not combined here.
     */
    public String getTraceDataXml() {
        return null;
    }

    public void setOarmvtUser(OARMVtUser oarmvtUser) {
        this.oarmvtUser = oarmvtUser;
    }

    public OARMVtUser getOarmvtUser() {
        return oarmvtUser;
    }

    public void setOarmvtGroup(OARMvtGroup oarmvtGroup) {
        this.oarmvtGroup = oarmvtGroup;
    }

    public OARMvtGroup getOarmvtGroup() {
        return oarmvtGroup;
    }

    public void setOarmUserRegDetails(OARMUserRegDetails oarmUserRegDetails) {
        this.oarmUserRegDetails = oarmUserRegDetails;
    }

    public OARMUserRegDetails getOarmUserRegDetails() {
        return oarmUserRegDetails;
    }

    public void setOarmUserProfileData(OARMUserProfileData oarmUserProfileData) {
        this.oarmUserProfileData = oarmUserProfileData;
    }

    public OARMUserProfileData getOarmUserProfileData() {
        return oarmUserProfileData;
    }
}
