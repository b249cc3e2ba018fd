/*
 * Describes the transaction definition entity to the generic ImportExportImplV2 logic. It gives
 * the bean class, the id and name property names, a lookup by id through the tracker data access
 * object, and a reflective getter for the name.
 */
package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.vcrypt.bean.VTTrxDef;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.lang.reflect.Method;

public class TransactionsImportExportImplV2 extends ImportExportImplV2 {
	
	/**
	 * Obtained from the data access manager in the constructor and used only by getEntityById.
	 */
	private VCryptTrackerDataAccess dataAccess = null;
	
	public TransactionsImportExportImplV2(ImportExportArguments pArgs) throws AlvotoDBException {
		this(pArgs, new VCryptDataAccessMgr());
	}
	
	public TransactionsImportExportImplV2(ImportExportArguments pArgs, VCryptDataAccessMgr pVdam) throws AlvotoDBException {
		super(pArgs, pVdam);
		dataAccess = pVdam.getVCryptTrackerDataAccess();
	}

	@Override
	public Class getEntityBeanClass() {
		return VTTrxDef.class;
	}

	@Override
	public String getEntityIdString() {
		return "trxDefId";
	}
	
	@Override
	public String getEntiyBeanClassName() {
		return "VTTrxDef";
	}

	@Override
	public Object getEntityById(Long id) throws AlvotoDBException {
		return dataAccess.getVTTrxDef(id);
	}

	@Override
	public String getEntityNameString() {
		// Must match the getter returned by getGetEntityNameMethod, so renaming one means renaming
		// both.
		return "name";
	}

	@Override
	public Method getGetEntityNameMethod() throws NoSuchMethodException {
		// Passing null as the parameter types finds the no-argument getter.
		return getEntityBeanClass().getMethod("getName", null);
	}

}
