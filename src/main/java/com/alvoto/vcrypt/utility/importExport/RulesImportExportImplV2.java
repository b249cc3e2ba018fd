/*
 * Supplies the rule-specific values that ImportExportImplV2 works with. These are the VRule bean
 * class, the "ruleId" and "ruleName" property names, a lookup by id through VRuleDataAccess, and
 * the reflective getter for the rule name.
 */
package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.vcrypt.bean.VRule;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.lang.reflect.Method;

public class RulesImportExportImplV2 extends ImportExportImplV2
{
    private VRuleDataAccess ruleDataAccess = null;

    public RulesImportExportImplV2(ImportExportArguments pArgs) throws AlvotoDBException
    {
        this(pArgs, new VCryptDataAccessMgr());
    }

    public RulesImportExportImplV2(ImportExportArguments pArgs,
        VCryptDataAccessMgr pVdam) throws AlvotoDBException
    {
        super(pArgs, pVdam);
        // The data access comes from the same manager that was passed to the base class.
        ruleDataAccess = pVdam.getVRuleDataAccess();
    }
    
    public Class getEntityBeanClass()
    {
        return VRule.class;
    }

    public String getEntityIdString()
    {
        return "ruleId";
    }

    public String getEntiyBeanClassName()
    {
        return "VRule";
    }

    public Object getEntityById(java.lang.Long pId) throws AlvotoDBException
    {
        return this.ruleDataAccess.getVRule(pId);
    }

    public String getEntityNameString()
    {        
        return "ruleName";
    }

    public Method getGetEntityNameMethod() throws NoSuchMethodException
    {
        // A null parameter-type array selects the no-argument getRuleName; if the method is
        // absent, NoSuchMethodException is thrown.
        return getEntityBeanClass().getMethod("getRuleName", null);
    }

}
