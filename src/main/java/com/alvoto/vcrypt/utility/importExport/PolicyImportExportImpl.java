package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.ArrayUtil;
import com.alvoto.vcrypt.bean.VPolicy;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides functionality to do import/export for Policy
 */
public class PolicyImportExportImpl extends ImportExportBase
{

	//Logging in Alvoto
	static Logger logger = Logger.getLogger(PolicyImportExportImpl.class);

	/** VPolicyData */
	VRuleDataAccess mVPolicyData = null;
	/** Instance of helper class used to export and import Policy into XML	 */
	PolicyImportExportXMLHelper mPolicyXMLHelper = null;

	/**
	 * Default Constructor
	 * @param pArgs arguments for import export
	 * @throws AlvotoDBException if unable to create session with server
	 */
	public PolicyImportExportImpl(ImportExportArguments pArgs) throws AlvotoDBException
	{
		this(pArgs, new VCryptDataAccessMgr());
	}

	/**
	 * Constructor with data access mgr
	 * @param pArgs arguments for import export
	 * @throws AlvotoDBException if unable to create session with server
	 */
	public PolicyImportExportImpl(ImportExportArguments pArgs, VCryptDataAccessMgr pDataAccessMgr) throws AlvotoDBException
	{
		super(pArgs, pDataAccessMgr);
		mVPolicyData = mDataAccessMgr.getVRuleDataAccess();
		// Each instance gets its own XML helper, used for both parsing and generating policy XML.
		mPolicyXMLHelper = new PolicyImportExportXMLHelper();
	}

	/**
	 * Method to fetch the name of the file for import and export
	 */
	public String getFilename(String entityName)
	{
		return getFilename(entityName, ".xml");
	}

	/**
	 * Imports a VPolicy into the database
	 * @param pIn input stream
	 * @return import status
	 * @throws Exception if import fails
	 */
	public ImportExportResult importEntity(InputStream pIn) throws Exception
	{
		ImportExportResult lResult = new ImportExportResult();

		logger.debug("::importEntity()");

		try
		{
			//Use a helper class to import XML into policy object
			if (logger.isDebugEnabled())
			{
				logger.debug("mPolicyXMLHelper : " + mPolicyXMLHelper);
			}

			VPolicy lVPolicy = mPolicyXMLHelper.parsePolicyXml(pIn);
			if (logger.isDebugEnabled())
			{
				logger.debug("lVPolicy " + lVPolicy);
			}

			// If parsing yields no policy, nothing is imported, and the result is returned with no
			// value set.
			if (lVPolicy != null)
			{
				VPolicy rPolicy = mVPolicyData.importPolicy(lVPolicy);
				lResult.setResult(rPolicy);
			}

		}
		catch (AlvotoDBException dbex)
		{
			logger.error("Error while creating the policy", dbex);
			// Database and other failures are both rethrown unchecked, wrapping the original
			// cause.
			throw new RuntimeException(dbex);
		}
		catch (Exception ex)
		{
			logger.error("Error while importing a policy", ex);
			throw new RuntimeException(ex);
		}

		return lResult;

	}

	/**
	 * Exports a VPolicy into an XML output stream.
	 * 
	 * @param pFileStream - where the policy XML is to be written.
	 * 
	 * @throws Exception
	 */
	public ImportExportResult exportEntity(String pExportEntity, OutputStream pFileStream) throws Exception
	{

		ImportExportResult lResult = new ImportExportResult();

		try			
		{

			logger.debug("::exportEntity()");
			// Unlike importEntity, export opens a session, and the finally block below always
			// closes it.
			mDataAccessMgr.beginSession();

			VPolicy lVPolicy = null;

			// To get name of the entity to be exported
			String lPolicyGlobalId = pExportEntity;
			logger.debug("exporting policy: " + lPolicyGlobalId);

			lVPolicy = mVPolicyData.getVPolicyByGlobalId(lPolicyGlobalId);

			if (lVPolicy != null)
			{
				mPolicyXMLHelper.generateXML(pFileStream, lVPolicy);
				lResult.setResult(lVPolicy);
			}
			else
			{
				// A missing policy is only logged. No exception is raised, and the result stays
				// empty.
				logger.error("Policy Not Found: " + lPolicyGlobalId);
			}


		}
		catch (Exception ex)
		{
			logger.error("Error while exporting a policy", ex);
			throw new RuntimeException(ex);
		}
		finally
		{
			mDataAccessMgr.endSession();
		}
		return lResult;
	}

	/**
	 * Checks if any of the given entity exists in the database
	 * @param pName array of names to be checked
	 * @return true if any of the entity exists
	 * @throws Exception if query fails
	 */
	public boolean doesAnyEntityExist(String[] pName) throws Exception
	{
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select obj from VPolicy obj");

		ArrayList pNameList = new ArrayList();
		ArrayUtil.toList(pNameList, pName);
		// adding the In clause.
		dbQuery.addInList("obj.globalId", 11, pNameList);
		List lRetList = mDataAccessMgr.executeDBQuery(dbQuery);
		return lRetList.size() > 0;
	}

	/**
	 * Gets the names of all the entities of the given type in the database
	 * Uses a query to get all the names without loading complete entities in memory. 
	 * @return array of names
	 * @throws Exception
	 */
	public String[] getAllNames() throws Exception
	{
		return this.getAllNames(null);
	}

	/**
	 * Gets the names of all the entities of the given type in the database
	 * Uses a query to get all the names without loading complete entities in memory
	 * @param pIdList List of ids of the entities whose names are to be retrieved
	 * @return array of entity names
	 * @throws Exception
	 */
	public String[] getAllNames(List pIdList) throws Exception
	{
		String[] lNames = null;
		logger.debug("::getAllNames()");
		try
		{
			mDataAccessMgr.beginSession();

			// querying to get names only
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString("select obj.globalId from VPolicy obj");
			// The "id" list is matched against globalId, so callers pass global ids here. A null
			// or empty list returns every policy.
			if (pIdList != null && pIdList.size() > 0)
				dbQuery.addInList("obj.globalId", 11, pIdList);
			lNames = (String[]) mDataAccessMgr.executeDBQuery(dbQuery).toArray(new String[0]);

			logger.debug("found " + lNames.length + " Policy in database");
		}
		catch (Exception e)
		{
			// Any failure is wrapped again, and the session is still closed in the finally block.
			throw new Exception(e);
		}
		finally
		{
			mDataAccessMgr.endSession();
		}
		return lNames;
	}

}
