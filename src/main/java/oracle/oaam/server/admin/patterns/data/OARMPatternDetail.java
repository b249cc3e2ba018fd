/*
 * Bundles one OARMPattern with the list of its members so both can be passed around and audited as
 * one unit; the constructor and setters keep the given references without copying them.
 */
package oracle.oaam.server.admin.patterns.data;

import java.util.ArrayList;
import java.util.List;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;

public class OARMPatternDetail extends OARMBaseDTO {
    public OARMPatternDetail(OARMPattern oarmPattern,            
        List<OARMPatternMember> oarmPatternMemberList) {
        this.oarmPattern = oarmPattern;
        this.oarmPatternMemberList = oarmPatternMemberList;
    }

    protected OARMPattern oarmPattern;

    protected List<OARMPatternMember> oarmPatternMemberList;

    public OARMPattern getOarmPattern() {
        return oarmPattern;
    }

    public void setOarmPattern(OARMPattern oarmPattern) {
        this.oarmPattern = oarmPattern;
    }

    public List<OARMPatternMember> getOarmPatternMemberList() {
        return oarmPatternMemberList;
    }

    public void setOarmPatternMemberList(List<OARMPatternMember> oarmPatternMemberList) {
        this.oarmPatternMemberList = oarmPatternMemberList;
    }

    @Override
    public AuditDataMap getAuditDataMap() {
        AuditDataMap retValue  = new AuditDataMap();
        // A null pattern or a null member list adds no entry at all to the audit map, rather than
        // an empty one.
        if (  oarmPattern != null ){
            retValue.addAuditableChildObject("oarmPattern",oarmPattern);
        }
        if (oarmPatternMemberList != null ){
            // Members are copied into a fresh ArrayList, so the audit map is handed a list
            // separate from the one this object holds, though the member objects inside are
            // shared.
            ArrayList oarmPatternMemberArrayList = new ArrayList();
            oarmPatternMemberArrayList.addAll(oarmPatternMemberList);
            retValue.addAuditableChildObjects("oarmPatternMemberList",oarmPatternMemberArrayList);
        }
        return retValue;
    }           

}
