/*
 * Plugs answer hints into the generic ImportExportImplV2 by supplying the entity's bean class, id
 * property, class name and name property. It also supplies the reflective getter for the name and
 * a lookup by numeric id through the user data access. The base class decides how and when these
 * hooks are called.
 */
package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.vcrypt.bean.VCryptAnswerHint;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.lang.reflect.Method;

public class AnswerHintImportExportImplV2 extends ImportExportImplV2
{

	private VCryptUserDataAccess userDataAccess = null;
	
	public AnswerHintImportExportImplV2(ImportExportArguments pArgs) throws AlvotoDBException
	{
		this(pArgs, new VCryptDataAccessMgr());		
	}
	
	public AnswerHintImportExportImplV2(ImportExportArguments pArgs, VCryptDataAccessMgr pVdam) 
	throws AlvotoDBException
	{
		super(pArgs, pVdam);
		// The user data access comes straight from the pVdam argument, so it is set even before
		// anything else reads the manager.
		userDataAccess = pVdam.getVCryptUserDataAccess();
	}
	
	public Class getEntityBeanClass()
	{
		return VCryptAnswerHint.class;
	}
	
	public String getEntityIdString()
	{
		return "answerHintId";
	}

	public String getEntiyBeanClassName()
	{
		return "VCryptAnswerHint";
	}
	
	public Object getEntityById(Long id)
	throws AlvotoDBException
	{
		return userDataAccess.getVCryptAnswerHint(id);
	}
	
	public String getEntityNameString()
	{
		return "globalId";
	}

	public Method getGetEntityNameMethod()
	throws NoSuchMethodException
	{
		// Passing null as the parameter types selects the no-argument getGlobalId. If the bean
		// lacks that method, NoSuchMethodException reaches the caller.
		return getEntityBeanClass().getMethod("getGlobalId", null);
	}
}
