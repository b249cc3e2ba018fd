package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.lang.reflect.Method;

public class ModelsImportExportImplV2 extends ImportExportImplV2
{

	/**
	 * Holds Model importExport v2 specific data access methods.
	 */
	private VRuleDataAccess ruleDataAccess = null;

	/**
	 * Default constructor
	 * 
	 * @param pArgs Arguments for import export utility
	 * @throws AlvotoDBException
	 */
	public ModelsImportExportImplV2(ImportExportArguments pArgs) throws AlvotoDBException
	{
		this(pArgs, new VCryptDataAccessMgr());
	}

	/**
	 * Constructor with data access mgr.
	 * 
	 * @param pArgs Arguments for import export utility
	 * @throws AlvotoDBException
	 */
	public ModelsImportExportImplV2(ImportExportArguments pArgs, VCryptDataAccessMgr pVdam) throws AlvotoDBException
	{
		super(pArgs, pVdam);
		// The rule data access is taken from the manager passed in, so lookups use that same
		// manager.
		ruleDataAccess = pVdam.getVRuleDataAccess();
	}

	/**
	 * Gets the entity bean class
	 */
	public Class getEntityBeanClass()
	{
		return VProfile.class;
	}

	/**
	 * Gets the entity bean class name
	 */
	public String getEntiyBeanClassName()
	{
		return "VProfile";
	}

	/**
	 * Gets the id of the entity
	 */
	public String getEntityIdString()
	{
		return "profileId";
	}

	/**
	 * Gets the entity by id
	 */
	public Object getEntityById(Long id) throws AlvotoDBException
	{
		// The bean is looked up by its profile id, which matches the "profileId" field named in
		// getEntityIdString.
		return ruleDataAccess.getVProfile(id);
	}

	/**
	 * Gets the entity name
	 */
	public String getEntityNameString()
	{
		return "profileName";
	}

	/**
	 * Gets the Method object of the getter for entity name
	 */
	public Method getGetEntityNameMethod() throws NoSuchMethodException
	{
		// Must name the getter for the field returned by getEntityNameString, here profileName.
		return getEntityBeanClass().getMethod("getProfileName", null);
	}

}
