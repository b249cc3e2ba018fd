package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.vcrypt.bean.VPolicySet;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.io.OutputStream;
import java.lang.reflect.Method;

/**
 * Implementation of <code>ImportExportImplV2</code> for PolicySets
 */
public class PolicySetImportExportImplV2 extends ImportExportImplV2 {
	
	private VRuleDataAccess ruleDataAccess = null;

	/**
	 * constructor calls the other constructor with a new data access manager
	 * 
	 * @param pArgs
	 *            the arguments
	 * @throws AlvotoDBException
	 *             if an error occurs
	 */
	public PolicySetImportExportImplV2(ImportExportArguments pArgs) throws AlvotoDBException {
		this(pArgs, new VCryptDataAccessMgr());
	}

	/**
	 * constructor
	 * 
	 * @param pArgs
	 *            the arguments
	 * @param pVdam
	 *            the VCrypt Data Access Manager
	 * @throws AlvotoDBException
	 *             if a bharosadb error occurs
	 */
	public PolicySetImportExportImplV2(ImportExportArguments pArgs, VCryptDataAccessMgr pVdam) throws AlvotoDBException {
		super(pArgs, pVdam);
		ruleDataAccess = pVdam.getVRuleDataAccess();
	}

	/**
	 * Name of the class
	 * 
	 * @return A class
	 */
	public Class getEntityBeanClass() {
		return VPolicySet.class;
	}

	/**
	 * id field of the class
	 * 
	 * @return the id field as a string
	 */
	public String getEntityIdString() {
		return "policySetId";
	}

	/**
	 * name of the class as a string
	 * 
	 * @return name of the class as a string
	 */
	public String getEntiyBeanClassName() {
		return "VPolicySet";
	}

	/**
	 * Gets the entity bean by Id
	 * 
	 * @param pId
	 *            id of the bean
	 * @return bean
	 * @throws AlvotoDBException if a DB error occurs
	 */
	public Object getEntityById(Long pId) throws AlvotoDBException {
		return ruleDataAccess.getVPolicySet(pId);
	}

	/**
	 * name field of the class as a string
	 * 
	 * @return name field
	 */
	public String getEntityNameString() {
		return "globalId";
	}

	/**
	 * the get method to retrieve the name field
	 * 
	 * @return the get method to retrieve the name field
	 * @throws NoSuchMethodException if a NSME occurs
	 */
	public Method getGetEntityNameMethod() throws NoSuchMethodException {
		// The reflective name getter must match getEntityNameString, which returns "globalId".
		return getEntityBeanClass().getMethod("getGlobalId", null);
	}
	
	/**
	 * exports all policy sets together with all models and policies
	 * 
	 * @param pNames
	 *            not used, all policy sets are exported
	 * @param pOutputStream
	 *            the output stream to write the xml content to
	 * @return result object containing status
	 * @throws Exception
	 *             an exception if occurs
	 */
	public ImportExportResult exportEntities(String[] pNames, OutputStream pOutputStream) throws Exception {
		// The pNames argument is replaced with null, so all policy sets are always exported.
		ImportExportResult lResult = super.exportEntities(null, pOutputStream);
		ImportExportArguments impexArgs = new ImportExportArguments("export","policy",null);
		// Models and then policies are written to the same stream after the policy sets; the false
		// argument is passed unchanged to both exporters.
		new ModelsImportExportImplV2(impexArgs).exportEntities(null, pOutputStream, false);
		// A fresh arguments object is built for the policy exporter rather than reusing the one
		// already handed to the models exporter.
		impexArgs = new ImportExportArguments("export","policy",null);
		new PolicyImportExportImplV2(impexArgs).exportEntities(null, pOutputStream, false);
		return lResult;
	}
	
}
