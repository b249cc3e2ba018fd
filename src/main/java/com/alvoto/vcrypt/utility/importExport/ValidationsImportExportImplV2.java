/*
 * Describes the validation entity to the generic ImportExportImplV2 logic. It gives the bean
 * class, the id property, and a lookup by id through the user data access object. The validation's
 * global id is used as its name, both as the name property and through the reflective getter.
 */
package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.vcrypt.bean.VCryptValidation;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.lang.reflect.Method;

public class ValidationsImportExportImplV2 extends ImportExportImplV2 {
	
	/**
	 * Obtained from the data access manager in the constructor and used only by getEntityById.
	 */
	private VCryptUserDataAccess userDataAccess = null;
	
	public ValidationsImportExportImplV2(ImportExportArguments pArgs) throws AlvotoDBException {
		this(pArgs, new VCryptDataAccessMgr());
	}
	
	public ValidationsImportExportImplV2(ImportExportArguments pArgs, VCryptDataAccessMgr pVdam) throws AlvotoDBException {
		super(pArgs, pVdam);
		userDataAccess = pVdam.getVCryptUserDataAccess();
	}

	@Override
	public Class getEntityBeanClass() {
		return VCryptValidation.class;
	}

	@Override
	public String getEntityIdString() {
		return "validationId";
	}
	
	@Override
	public String getEntiyBeanClassName() {
		return "VCryptValidation";
	}

	@Override
	public Object getEntityById(Long id) throws AlvotoDBException {
		return userDataAccess.getVCryptValidation(id);
	}

	@Override
	public String getEntityNameString() {
		// Validations are named by their global id, and this must match the getter returned by
		// getGetEntityNameMethod.
		return "globalId";
	}

	@Override
	public Method getGetEntityNameMethod() throws NoSuchMethodException {
		// Passing null as the parameter types finds the no-argument getGlobalId getter.
		return getEntityBeanClass().getMethod("getGlobalId", null);
	}

}
