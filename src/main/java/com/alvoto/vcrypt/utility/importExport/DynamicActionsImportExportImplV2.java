/*
 * Describes dynamic actions to the shared import/export base class. It names the bean class
 * handled, its id and name property names, and a reflective getter for the name, and it loads one
 * action by id through the rule data access object taken from the manager.
 */
package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.vcrypt.bean.VDynamicAction;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.lang.reflect.Method;

/**
 * Import/Export implementation for dynamic actions
 */
public class DynamicActionsImportExportImplV2 extends ImportExportImplV2 {
	private VRuleDataAccess dataAccess = null;

	/**
	 * Builds a new data access manager and delegates to the two-argument constructor.
	 */
	public DynamicActionsImportExportImplV2(ImportExportArguments pArgs) throws AlvotoDBException {
		this(pArgs, new VCryptDataAccessMgr());
	}

	public DynamicActionsImportExportImplV2(ImportExportArguments pArgs, VCryptDataAccessMgr pVdam)
			throws AlvotoDBException
	{
		super(pArgs, pVdam);
		dataAccess = pVdam.getVRuleDataAccess();
	}

	public Class getEntityBeanClass() {
		return VDynamicAction.class;
	}

	public String getEntityIdString() {
		return "actionId";
	}
	
	public String getEntiyBeanClassName() {
		return "VDynamicAction";
	}

	public Object getEntityById(Long id) throws AlvotoDBException {
		return dataAccess.getVDynamicAction(id);
	}

	public String getEntityNameString() {
		return "dynamicActionName";
	}
	
	public Method getGetEntityNameMethod() throws NoSuchMethodException{
		// A null parameter list counts as an empty one, so this finds the no-argument getter for
		// the name property above.
		return getEntityBeanClass().getMethod("getDynamicActionName", null);
	}
}
