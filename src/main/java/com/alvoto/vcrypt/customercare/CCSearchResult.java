/*
 * Carries one customer care search hit: the user and case given to a constructor, plus an optional
 * last action log entry, original admin login id and rule override that callers attach through
 * setters. Nothing here validates or derives values; every field starts null and each getter
 * returns whatever was last stored.
 */
package com.alvoto.vcrypt.customercare;

import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VActionLog;
import com.alvoto.vcrypt.bean.VCSRCase;
import com.alvoto.vcrypt.bean.VRuleOverRide;
import com.alvoto.vcrypt.bean.VTUser;

public class CCSearchResult {

    static Logger logger = Logger.getLogger(CCSearchResult.class);

    protected VCSRCase vCSRCase = null;
    protected VTUser vTUser = null;
    protected VActionLog lastActionLog = null;
    protected String originalAdminLoginId = null;
    protected VRuleOverRide overRide = null;

    public CCSearchResult(VTUser vTUser, VCSRCase vCSRCase) {
        this.vTUser = vTUser;
        this.vCSRCase = vCSRCase;
    }

    /**
     * Delegates to the two-argument constructor first, so user and case are set the same way in
     * both forms before the log entry is added.
     */
    public CCSearchResult(VTUser vTUser, VCSRCase vCSRCase, VActionLog lastActionLog) {
        this(vTUser, vCSRCase);
        this.lastActionLog = lastActionLog;
    }

    public VCSRCase getVCSRCase() {
        return vCSRCase;
    }

    public void setVCSRCase(VCSRCase vCSRCase) {
        this.vCSRCase = vCSRCase;
    }

    public VTUser getVTUser() {
        return vTUser;
    }

    public void setVTUser(VTUser vTUser) {
        this.vTUser = vTUser;
    }

    public VActionLog getLastActionLog() {
        return lastActionLog;
    }

    public void setLastActionLog(VActionLog lastActionLog) {
        this.lastActionLog = lastActionLog;
    }

    public String getOriginalAdminLoginId() {
        return originalAdminLoginId;
    }

    public void setOriginalAdminLoginId(String originalAdminLoginId) {
        this.originalAdminLoginId = originalAdminLoginId;
    }

    public VRuleOverRide getOverRide() {
        return overRide;
    }

    public void setOverRide(VRuleOverRide overRide) {
        this.overRide = overRide;
    }

}
