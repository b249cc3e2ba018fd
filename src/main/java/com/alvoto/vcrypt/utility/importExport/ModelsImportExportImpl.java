package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.ArrayUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.importExport.ModelImportData;
import com.alvoto.vcrypt.tracker.importExport.TrackerExportUtil;
import com.alvoto.vcrypt.tracker.importExport.TrackerImportUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Provides functionality to do import/export for Models
 * 
 */
public class ModelsImportExportImpl extends ImportExportBase
{

	//Logging in Alvoto
	private static Logger mLogger = Logger.getLogger(ModelsImportExportImpl.class);

	/**
	 * Passed as the last argument to TrackerImportUtil.importModels, so changing it through the
	 * setter only affects imports started afterwards.
	 */
	private boolean mImpInNewSsn = true;
	/**
	 * Default constructor
	 * @param pArgs Arguments for import export utility
	 * @throws AlvotoDBException
	 */
	public ModelsImportExportImpl(ImportExportArguments pArgs) throws AlvotoDBException
	{
		this(pArgs, new VCryptDataAccessMgr());
	}

	/**
	 * Constructor with data access mgr.
	 * 
	 * @param pArgs Arguments for import export utility
	 * @throws AlvotoDBException
	 */
	public ModelsImportExportImpl(ImportExportArguments pArgs, VCryptDataAccessMgr pVdam) throws AlvotoDBException
	{
		super(pArgs, pVdam);
	}
	
	/**
	 * Lets to import the model in new session(Default)
	 * or in the current session .
	 * Set the property mImpInNewSsn on the object to the required value , 
	 * default being true;
	 * @return
	 */
	public boolean getImportInNewSession()
	{
		return mImpInNewSsn;
	}
	/**
	 * Lets to import the model in new session(Default)
	 * or in the current session .
	 * @param pValue
	 */
	public void setImportInNewSession(boolean pValue)
	{
		mImpInNewSsn = pValue;
	}
	/**
	 * Method to fetch the name of the file for model import and export
	 */
	public String getFilename(String entityName)
	{
		return getFilename(entityName, ".zip");
	}

	/**
	 * Gets the names of all the entities of the given type in the database
	 * Uses a query to get all the names without loading complete entities in memory, and no session handling is done here. 
	 * @return array of names
	 * @throws Exception
	 */
	public String[] getAllNames() throws Exception
	{
		return this.getAllNames(null);
	}

	/**
	 * It returns model names matching the profile ids passed
	 */
	public String[] getAllNames(List pIdList) throws Exception
	{
		logger.debug("::getAllNames()");
		AlvotoDBQuery modelsQuery = new AlvotoDBQuery();
		modelsQuery.setQueryString("select obj.profileName from VProfile obj");
		// With a null or empty id list there is no filter, and every profile name is returned.
		if (pIdList != null && pIdList.size() > 0)
			modelsQuery.addCompare("obj.profileId", 11, pIdList);

		return (String[]) mDataAccessMgr.executeDBQuery(modelsQuery).toArray(new String[0]);

	}

	/**
	 * Exports the given entity to the output stream.
	 * @param entityName - A model :  the entity to be exported
	 * Pass null in case all entities are to be exported. 
	 * Exports all the models in a zip file.
	 */
	public ImportExportResult exportEntity(String entityName, OutputStream pStream) throws Exception
	{
		logger.debug("::exportEntity()");
		ImportExportResult lResult = new ImportExportResult();
		try
		{
			mDataAccessMgr.beginSession();

			//Export a single/All Model based on name passed as argument
			if (pStream instanceof ZipOutputStream)
			{
				// A given name exports just that model. A null name falls back to the names in the
				// arguments, and getModelIdList treats a null array as no filter, so every model
				// is exported.
				Long[] modelIdList = entityName != null ? getModelIdList(entityName) : getModelIdList(mArguments.getNames());
				TrackerExportUtil trackerExportUtil =
					new TrackerExportUtil(mArguments.getDeleteEntity(), mArguments.getProcessPolicyData());
				// The XML index is carried across calls through the arguments. If this export ends
				// at index 4, the next export starts at 5, so entries written to the same zip get
				// distinct indexes.
				trackerExportUtil.setXmlIndex(mArguments.getModelXmlIdxCount());
				trackerExportUtil.exportModel((ZipOutputStream) pStream, modelIdList);
				// Writes the next free index back to the arguments. Skipping this step would make
				// the next export start at the same index again.
				mArguments.setModelXmlIdxCount(trackerExportUtil.getXmlIndex() + 1);
				lResult.setResult(modelIdList);
			}
			else
			{
				logger.info("Models require Zip Streams");
				// Only zip streams are accepted. This exception is caught below and rethrown with
				// only its message, so the original exception type and stack trace are lost.
				throw new Exception("Models require Zip Streams");
			}
		}
		catch (Exception ex)
		{
			logger.error("Error while exporting a model");
			throw new Exception(ex.getMessage());
		}
		finally
		{
			// Runs even when export fails, so the session opened above is always closed.
			mDataAccessMgr.endSession();
		}

		return lResult;
	}

	/**
	 * Checks if any of the given entity exists in the database
	 * @param pNames - array of names of the entities to be checked
	 * @return - true if present
	 * @throws Exception
	 */
	public boolean doesAnyEntityExist(String pNames[]) throws Exception
	{
		boolean lExist = false;
		AlvotoDBQuery modelsQuery = new AlvotoDBQuery();
		modelsQuery.setQueryString("select obj from VProfile obj");
		// Matches on profile names. It returns true as soon as any one of the names exists, not
		// only when all of them do.
		modelsQuery.addInList("obj.profileName", 11, ArrayUtil.toList(pNames));
		List retList = mDataAccessMgr.executeDBQuery(modelsQuery);
		return retList.size() > 0;
	}

	private Long[] getModelIdList(String modelName) throws AlvotoDBException
	{
		return getModelIdList(new String[] { modelName });
	}

	/**
	 * gets the model ids for the given names from the data accessMgr.
	 * @return
	 */
	private Long[] getModelIdList(String pNames[]) throws AlvotoDBException
	{
		logger.debug("::getModeldList()");

		String queryString = "select obj.profileId  from VProfile obj";
		AlvotoDBQuery modelsQuery = new AlvotoDBQuery();
		modelsQuery.setQueryString(queryString);

		// With a null array the IN filter is not added, so the query returns the ids of all
		// profiles.
		if (pNames != null)
			modelsQuery.addInList("obj.profileName", 11, ArrayUtil.toList(pNames));

		List retList = mDataAccessMgr.executeDBQuery(modelsQuery);
		return (Long[]) retList.toArray(new Long[0]);

	}

	/**
	 * Imports an entity in the form 
	 * of a input stream.
	 */
	public ImportExportResult importEntity(InputStream pFileStream) throws Exception
	{
		logger.debug("::importEntity()");

		ImportExportResult lResult = new ImportExportResult();

		// The import path also needs a zip stream. Any other stream type throws straight away,
		// before any import work is started.
		if (pFileStream instanceof ZipInputStream)
		{
			TrackerImportUtil importUtil =
				new TrackerImportUtil(
					(ZipInputStream) pFileStream,
					false,
					mDataAccessMgr,
					mArguments.getProcessPolicyData());
			List importedModelList = importUtil.getModelList();
			// Every model found in the zip is imported, keyed by its global id.
			List globalIdList = getGlobalIdList(importedModelList);
			lResult = importUtil.importModels(globalIdList, null, mImpInNewSsn);
		}
		else
		{
			logger.info("Models require Zip Streams");
			throw new Exception("Models require Zip Streams");
		}

		return lResult;

	}

	private List getGlobalIdList(List importedModelList)
	{
		logger.debug("::getGlobalIdList()");
		List globalIdList = new ArrayList();

		// Returns an empty list rather than null when the zip holds no model list.
		if (importedModelList == null)
			return globalIdList;

		for (Iterator iterator = importedModelList.iterator(); iterator.hasNext();)
		{
			ModelImportData modelImportData = (ModelImportData) iterator.next();
			String globalId = modelImportData.getGlobalId();
			globalIdList.add(globalId);
		}

		return globalIdList;
	}

}
