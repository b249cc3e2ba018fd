/*
 * Describes the scheduler task group entity to the generic ImportExportImplV2 logic. It gives the
 * bean class, the property names used for the id and the name, a lookup by id through the system
 * data access object, and a reflective getter for the group name.
 */
package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.vcrypt.bean.VSchedulerTaskGroup;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.lang.reflect.Method;

public class TaskGroupsImportExportImplV2 extends ImportExportImplV2 {
	
	/**
	 * Obtained from the data access manager in the constructor and used only by getEntityById.
	 */
	private VCryptSystemDataAccess systemDataAccess = null;
	
	public TaskGroupsImportExportImplV2(ImportExportArguments pArgs) throws AlvotoDBException {
		this(pArgs, new VCryptDataAccessMgr());
	}
	
	public TaskGroupsImportExportImplV2(ImportExportArguments pArgs, VCryptDataAccessMgr pVdam) throws AlvotoDBException {
		super(pArgs, pVdam);
		systemDataAccess = pVdam.getVCryptSystemDataAccess();
	}

	@Override
	public Class getEntityBeanClass() {
		return VSchedulerTaskGroup.class;
	}

	@Override
	public String getEntityIdString() {
		return "groupId";
	}
	
	@Override
	public String getEntiyBeanClassName() {
		return "VSchedulerTaskGroup";
	}

	@Override
	public Object getEntityById(Long id) throws AlvotoDBException {
		return systemDataAccess.getVSchedulerTaskGroup(id);
	}

	@Override
	public String getEntityNameString() {
		// Must match the getter returned by getGetEntityNameMethod, so renaming one means renaming
		// both.
		return "groupName";
	}

	@Override
	public Method getGetEntityNameMethod() throws NoSuchMethodException {
		// Passing null as the parameter types finds the no-argument getter.
		return getEntityBeanClass().getMethod("getGroupName", null);
	}

}
