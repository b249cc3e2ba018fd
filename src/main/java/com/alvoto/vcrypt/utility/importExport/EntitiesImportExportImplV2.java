/*
 * Describes entity definitions to the import/export base class. It names the bean class, its id
 * and name property names, and a reflective getter for the name, and it loads one definition by id
 * through the tracker data access object that the constructor takes from the manager.
 */
package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.vcrypt.bean.VTEntityDef;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.lang.reflect.Method;

/**
 * Import/Export implementation for entity definitions
 */
public class EntitiesImportExportImplV2 extends ImportExportImplV2 {

	private VCryptTrackerDataAccess dataAccess = null;

	public EntitiesImportExportImplV2(ImportExportArguments pargs) throws AlvotoDBException {
		// Creates its own data access manager when the caller supplies none.
		this(pargs, new VCryptDataAccessMgr());
	}

	public EntitiesImportExportImplV2(ImportExportArguments pargs, VCryptDataAccessMgr pvdam)
			throws AlvotoDBException
	{
		super(pargs, pvdam);
		dataAccess = pvdam.getVCryptTrackerDataAccess();
	}

	public Class getEntityBeanClass() {
		return VTEntityDef.class;
	}

	public String getEntityIdString() {
		return "entityDefId";
	}
	
	public String getEntiyBeanClassName() {
		return "VTEntityDef";
	}

	public Object getEntityById(Long id) throws AlvotoDBException {
		return dataAccess.getVTEntityDef(id);
	}

	public String getEntityNameString() {
		return "name";
	}
	
	public Method getGetEntityNameMethod() throws NoSuchMethodException{
		// Resolves the no-argument getName getter; NoSuchMethodException reaches the caller if the
		// bean lacks it.
		return getEntityBeanClass().getMethod("getName", null);
	}
}
