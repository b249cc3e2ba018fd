/*
 * Supplies the scoring-policy values that ImportExportImplV2 works with. These are the
 * VCryptScoringPolicy bean class, its id property "policyId", a lookup by id through
 * VCryptSystemDataAccess, and globalId used as the entity's name. Both getEntityNameString and
 * getGetEntityNameMethod point at globalId.
 */
package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.vcrypt.bean.VCryptScoringPolicy;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.lang.reflect.Method;

public class ScoringPolicyImportExportImplV2 extends ImportExportImplV2
{
    private VCryptSystemDataAccess systemDataAccess = null;

    public ScoringPolicyImportExportImplV2(ImportExportArguments pArgs) throws AlvotoDBException
    {
        this(pArgs, new VCryptDataAccessMgr());
    }

    public ScoringPolicyImportExportImplV2(ImportExportArguments pArgs,
        VCryptDataAccessMgr pVdam) throws AlvotoDBException
    {
        super(pArgs, pVdam);
        // The data access comes from the same manager that was passed to the base class.
        systemDataAccess = pVdam.getVCryptSystemDataAccess();
    }
    
    public Class getEntityBeanClass()
    {
        return VCryptScoringPolicy.class;
    }

    public String getEntityIdString()
    {
        return "policyId";
    }

    public String getEntiyBeanClassName()
    {
        return "VCryptScoringPolicy";
    }

    public Object getEntityById(java.lang.Long pId) throws AlvotoDBException
    {
        return this.systemDataAccess.getVCryptScoringPolicy(pId);
    }

    public String getEntityNameString()
    {
        // A policy is identified by name through its global id, matching the getter returned by
        // getGetEntityNameMethod.
        return "globalId";
    }

    public Method getGetEntityNameMethod() throws NoSuchMethodException
    {
        // A null parameter-type array selects the no-argument getGlobalId.
        return this.getEntityBeanClass().getMethod("getGlobalId", null);
    }

}
