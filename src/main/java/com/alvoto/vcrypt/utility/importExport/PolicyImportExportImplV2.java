package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.vcrypt.bean.VPolicy;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.lang.reflect.Method;

public class PolicyImportExportImplV2 extends ImportExportImplV2
{

	/**
	 * Holds Policy importExport v2 specific data access methods.
	 */
	private VRuleDataAccess ruleDataAccess = null;

	/**
	 * Default constructor
	 * 
	 * @param pArgs Arguments for import export utility
	 * @throws AlvotoDBException
	 */
	public PolicyImportExportImplV2(ImportExportArguments pArgs) throws AlvotoDBException
	{
		this(pArgs, new VCryptDataAccessMgr());
	}

	/**
	 * Constructor with data access mgr.
	 * 
	 * @param pArgs Arguments for import export utility
	 * @throws AlvotoDBException
	 */
	public PolicyImportExportImplV2(ImportExportArguments pArgs, VCryptDataAccessMgr pVdam)
		throws AlvotoDBException
	{
		super(pArgs, pVdam);
		ruleDataAccess = pVdam.getVRuleDataAccess();
	}

	/**
	 * Gets the entity bean class
	 */
	public Class getEntityBeanClass()
	{
		return VPolicy.class;
	}

	/**
	 * Gets the entity bean class name
	 */
	public String getEntiyBeanClassName()
	{
		return "VPolicy";
	}

	/**
	 * Gets the id of the entity
	 */
	public String getEntityIdString()
	{
		// The id field name is "policyId", the key passed to getEntityById.
		return "policyId";
	}

	/**
	 * Gets the entity by id
	 */
	public Object getEntityById(Long id) throws AlvotoDBException
	{
		return ruleDataAccess.getVPolicy(id);
	}

	/**
	 * Gets the entity name
	 */
	public String getEntityNameString()
	{
		// each Policy can be identified by the global ID
		return "globalId";
	}

	/**
	 * Gets the Method object of the getter for entity name
	 */
	public Method getGetEntityNameMethod() throws NoSuchMethodException
	{
		// Must match the "globalId" name field, because policies are identified by global id.
		return getEntityBeanClass().getMethod("getGlobalId", null);
	}

}
