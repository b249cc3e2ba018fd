/*
 * Describes groups, stored as value lists, to the import/export base class. It names the bean
 * class, the listId and listName property names, and the reflective getter for the list name, and
 * it loads one list by id through the system data access object.
 */
package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VValueList;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.lang.reflect.Method;

/**
 * Import/Export implementation for groups (value lists)
 */
public class GroupsImportExportImplV2 extends ImportExportImplV2 {

	private VCryptSystemDataAccess systemDataAccess = null;
	
	private static Logger logger = Logger.getLogger(GroupsImportExportImplV2.class);

	public GroupsImportExportImplV2(ImportExportArguments pargs) throws AlvotoDBException {
		this(pargs, new VCryptDataAccessMgr());
	}

	/**
	 * Passes the arguments and manager to the base class first, then keeps the manager's system
	 * data access object for the lookups in getEntityById.
	 */
	public GroupsImportExportImplV2(ImportExportArguments pargs, VCryptDataAccessMgr pvdam)
			throws AlvotoDBException
	{
		super(pargs, pvdam);
		systemDataAccess = pvdam.getVCryptSystemDataAccess();
	}

	public Class getEntityBeanClass() {
		return VValueList.class;
	}

	public String getEntityIdString() {
		return "listId";
	}

	public String getEntiyBeanClassName() {
		return "VValueList";
	}

	public Object getEntityById(Long id) throws AlvotoDBException {
		return systemDataAccess.getVValueList(id);
	}

	public String getEntityNameString() {
		return "listName";
	}

	public Method getGetEntityNameMethod() throws NoSuchMethodException {
		// Finds the public no-argument getListName method; the null parameter list counts as an
		// empty one.
		return getEntityBeanClass().getMethod("getListName", null);
	}

}
