/*
 * Bundles the KBA configuration list with the list of global validations, both supplied once
 * through the constructor and read back by reference through getSystemConfig and
 * getGlobalValidations. getAuditDataMap reports each list as a group of auditable child objects.
 */
package oracle.oaam.server.admin.kba.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

/**
 * The kba system configuration
 */
public class OARMRegistrationLogic extends OARMBaseDTO implements Serializable, TraceData
{
    List<OARMKbaConfig> kbaConfigLists = null;
    List<OARMValidation> globalValidationList = null;

    @Override
    public String getTraceDataXml()
    {
        return "OARMRegistrationLogic";
    }

    public List<OARMKbaConfig> getSystemConfig()
    {
        return kbaConfigLists;
    }

    public List<OARMValidation> getGlobalValidations()
    {
        return globalValidationList;
    }

    /**
     * Stores the caller's list references directly, so later changes to those lists show through
     * the getters and the audit map.
     */
    public OARMRegistrationLogic(List<OARMKbaConfig> kbaConfigLists,
            List<OARMValidation> globalValidationList)
    {
        this.kbaConfigLists = kbaConfigLists;
        this.globalValidationList = globalValidationList;
    }
    
    public AuditDataMap getAuditDataMap()
    {
     AuditDataMap auditDataMap = new AuditDataMap();
    // Each list is copied into a new ArrayList before being handed over; that copy constructor
    // throws on null, so both lists must be non-null here.
    auditDataMap.addAuditableChildObjects("globalValidationList",                                      
                                      new ArrayList<OARMValidation>(globalValidationList));
    auditDataMap.addAuditableChildObjects("kbaConfigLists",                                      
                                      new ArrayList<OARMKbaConfig>(kbaConfigLists));
    return auditDataMap;
    }
}
