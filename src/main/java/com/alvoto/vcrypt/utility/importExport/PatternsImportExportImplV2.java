package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.vcrypt.bean.VPattern;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.lang.reflect.Method;

public class PatternsImportExportImplV2 extends ImportExportImplV2
{

	/**
	 * Holds Pattern importExport v2 specific data access methods.
	 */
	private VCryptTrackerDataAccess dataAccess = null;

	/**
	 * Default constructor
	 * 
	 * @param pArgs Arguments for import export utility
	 * @throws AlvotoDBException
	 */
	public PatternsImportExportImplV2(ImportExportArguments pArgs) throws AlvotoDBException
	{
		this(pArgs, new VCryptDataAccessMgr());
	}

	/**
	 * Constructor with data access mgr.
	 * 
	 * @param pArgs Arguments for import export utility
	 * @throws AlvotoDBException
	 */
	public PatternsImportExportImplV2(ImportExportArguments pArgs, VCryptDataAccessMgr pVdam)
		throws AlvotoDBException
	{
		super(pArgs, pVdam);
		// Patterns are read through the tracker data access, not through the rule data access used
		// for models and policies.
		dataAccess = pVdam.getVCryptTrackerDataAccess();
	}

	/**
	 * Gets the entity bean class
	 */
	public Class getEntityBeanClass()
	{
		return VPattern.class;
	}

	/**
	 * Gets the entity bean class name
	 */
	public String getEntiyBeanClassName()
	{
		return "VPattern";
	}

	/**
	 * Gets the id of the entity
	 */
	public String getEntityIdString()
	{
		return "patternId";
	}

	/**
	 * Gets the entity by id
	 */
	public Object getEntityById(Long id) throws AlvotoDBException
	{
		return dataAccess.getVPattern(id);
	}

	/**
	 * Gets the entity name
	 */
	public String getEntityNameString()
	{
		// The name field for patterns is "name". It must stay in step with the getter returned by
		// getGetEntityNameMethod.
		return "name";
	}

	/**
	 * Gets the Method object of the getter for entity name
	 */
	public Method getGetEntityNameMethod() throws NoSuchMethodException
	{
		// Reflection lookup; it throws NoSuchMethodException if VPattern has no public getName
		// method.
		return getEntityBeanClass().getMethod("getName", null);
	}

}
