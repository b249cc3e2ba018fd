/*
 * Supplies the VRuleCondition-specific details that the generic V2 import/export base needs. These
 * are the bean class, the names of its id and name properties, a lookup by id and the reflective
 * getter for the name.
 */
package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.vcrypt.bean.VRuleCondition;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.lang.reflect.Method;

/**
 * implements Export and Import functionality with new version
 */
public class ConditionsImportExportImplV2 extends ImportExportImplV2 {

    private VRuleDataAccess ruleDataAccess = null;

    /**
     * constructor
     */
    public ConditionsImportExportImplV2(ImportExportArguments pArgs)
            throws AlvotoDBException {
        this(pArgs, new VCryptDataAccessMgr());
    }

    /**
     * constructor
     */
    public ConditionsImportExportImplV2(ImportExportArguments pArgs, VCryptDataAccessMgr pVdam)
            throws AlvotoDBException {
        super(pArgs, pVdam);
        // The rule data access is fetched once here and reused for every lookup by id.
        ruleDataAccess = pVdam.getVRuleDataAccess();
    }

    public Class getEntityBeanClass()
    {
        return com.alvoto.vcrypt.bean.VRuleCondition.class;
    }

    public String getEntityIdString()
    {
        return "conditionId";
    }

    public String getEntiyBeanClassName()
    {
        return "VRuleCondition";
    }


    /**
     * returns an entity object, given id
     * @param id Long       - id of the entity
     * @return Object       - the entity
     * @throws AlvotoDBException
     */
    public Object getEntityById(Long id) throws AlvotoDBException {
        return ruleDataAccess.getVRuleCondition(id);
    }


    public String getEntityNameString()
    {
        return "globalId";
    }


    public Method getGetEntityNameMethod() throws NoSuchMethodException
    {
        // Returns getGlobalId, which matches the globalId property name above. The null argument
        // is treated as an empty parameter list.
        return getEntityBeanClass().getMethod("getGlobalId", null);
    }
}
