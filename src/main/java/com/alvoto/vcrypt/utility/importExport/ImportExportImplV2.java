package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.ArrayUtil;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.xml.ImportExportUtil;
import com.alvoto.vcrypt.xml.ImportPreviewResult;
import com.alvoto.vcrypt.xml.ImportResult;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * The abstract class all Import/Export modules should extend, Contains the implementation
 * of the basic methods like doesEntityExist, importEntity etc which are generic in nature
 */
public abstract class ImportExportImplV2	extends ImportExportBase 
{
	private static Logger logger=Logger.getLogger(ImportExportImplV2.class);
	private VCryptTrackerDataAccess dataAccess=null;

	
	/**
	 * Defaults to true; callers can change it with setImportInNewSession.
	 */
	private boolean mImpInNewSsn=true;
	/**
	 * Constructs an Import/Export implementation module based on the command line arguments
	 * supplied 
	 * @param pArgs The arguments object that contains all details about the current invocation
	 * of the import/export utility module
	 * @throws AlvotoDBException In case something goes wrong with data excess while getting 
	 * the appropriate access objects
	 */
	public ImportExportImplV2(ImportExportArguments pArgs) throws AlvotoDBException
	{
		this(pArgs,new VCryptDataAccessMgr());
	}

	/**
	 * Constructs an Import/Export implementation module based on the command line arguments
	 * supplied 
	 * @param pArgs The arguments object that contains all details about the current invocation
	 * of the import/export utility module
	 * @param pVdam The access manager that will contain the access objects that will be extracted
	 * based on the nec
	 * @throws AlvotoDBException In case something goes wrong with data excess while getting 
	 * the appropriate access objects
	 */
	public ImportExportImplV2(ImportExportArguments pArgs, VCryptDataAccessMgr pVdam) throws AlvotoDBException
	{
		super(pArgs, pVdam);
	}

	/**
	 * Checks if during import a new session should be started or not
	 * @return true if new session is started other wise false
	 */
	public boolean getImportInNewSession()
	{
		return mImpInNewSsn;
	}
	
	/**
	 * Sets if during import a new session should be started or not
	 * @param pValue true if new session is to be started other wise false
	 */
	public void setImportInNewSession(boolean pValue)
	{
		mImpInNewSsn=pValue;
	}
	/**
	 * Gets the export filename for the entity with the zip extension
	 */
	public String getFilename(String pName)
	{		
	  return getFilename(pName,".zip");
	}

	/**
	 * Get the list of all entities in the system
	 * @return The list of all entities in the system as an array of Strings.
	 * @throws Exception In case of an error in fetching the details from the 
	 * back end
	 */
	public String[] getAllNames() throws Exception
	{
		// A null list means no name filter, so every entity is returned.
		return getAllNames(null);
	}

	/**
	 * Get the list of entities in the system in accordance to the list of names provided
	 * as the parameters
	 * @param pIdList The list of names based on which entities have to be filtered
	 * @return The filtered list of names that matches those provided 
	 * @throws Exception In case the back end cannot be accessed for finding the list
	 * of filtered entities.
	 */
	public String[] getAllNames(List pIdList)	throws Exception 
	{
		logger.debug("::getAllNames()");
		AlvotoDBQuery query=new AlvotoDBQuery();
			
		// Builds the query from the names each subclass supplies, e.g. "select obj.name from
		// SomeBean obj".
		query.setQueryString("select obj." +getEntityNameString()+" from "+getEntiyBeanClassName()+" obj");
		// An empty list is treated the same as null, so no filter is added and all names come
		// back.
		if(pIdList !=null && pIdList.size()>0)
			query.addCompare("obj."+getEntityIdString(), 11, pIdList);
			
		
		// The query must return Strings; any other column type will fail when copied into the
		// String array.
		return (String[])mDataAccessMgr.executeDBQuery(query).toArray(new String[0]);
			
	}
	
	/**
	 * Provides the name of the method that gets the name of the entity_
	 * @return The method element refering the method that provides access to the entity name
	 * @throws NoSuchMethodException In case the method specifed in the implementation cannot be found
	 * @note The implementation should take care of the exceptions that may arise in retrieving the
	 * method element
	 */
	public abstract Method getGetEntityNameMethod() throws NoSuchMethodException; 
	/**
	 * Get the name of the string for the ID that helps one map this class to the 
	 * corresponding entity in the DB
	 * @return The name of the database field for the ID being used 
	 */
	public abstract String getEntityIdString();
	/**
	 * Gets the name of the string for the NAME that helps one map this class to the 
	 * corresponding entity in the DB
	 * @return The name of the database field for the NAME being used 
	 */
	public abstract String getEntityNameString();
	/**
	 * Get the name of the entity bean class that helps one map this class to the 
	 * corresponding entity in the DB
	 * @return The name of the entity bean class 
	 */
	public abstract String getEntiyBeanClassName();
	/**
	 * Gets the entity bean class that is being mapped to
	 * @return The Entity class that's mapping is actually handling 
	 */
	public abstract Class getEntityBeanClass();
	/**
	 * Gets the actual entity based on the entity id
	 * @param pId The id of the object that is to be retrieved
	 * @return The object corresponding to the ID or null if nothing could be found
	 * @throws AlvotoDBException In case of some data access failure
	 */
	public abstract Object getEntityById(Long pId) throws AlvotoDBException;

	/**
	 * Exports the single entity based on the name provided and writes it to the passed stream
	 * @param pName The name fo the entity to be exported
	 * @param file The file to which the details are written
	 * @return The ImportExportResult object containing the result of the operation
	 * @throws Exception In case of failure during export process
	 */
	public ImportExportResult exportEntity(String pName, OutputStream file) throws Exception
	{
		String []entities = null;
		if(pName != null)
		{
			entities=new String[]{pName};
		}else
		{
			// A null name falls back to the names given in the arguments when exportEntities runs.
			entities=null;
		}
		return exportEntities(entities, file);
	}

	/**
	 * Exports multiple entities to a new file
	 * @param entities The array of names of the entities that are to be exported
	 * @param file The file to where the details of the entities are written
	 * @return The ImportExportResult object conatining the result of the operation
	 * @throws Exception In case of failure during export process
	 */
	public ImportExportResult exportEntities(String []entities, OutputStream file) throws Exception
	{
		return exportEntities(entities, file,true);
	}

	/**
	 * Exports multiple entities to a new file
	 * @param entities The array of names of the entities that are to be exported
	 * @param file The file to where the details of the entities are written
	 * @param addVersion Whether to add version information to the exported file
	 * @return The ImportExportResult object conatining the result of the operation
	 * @throws Exception In case of failure during export process
	 */
	public ImportExportResult exportEntities(String []entities, OutputStream file, boolean addVersion)
			throws Exception 
	{
		logger.debug("::exportEntities()");
		ImportExportResult lResult = new ImportExportResult();

		try	
		{
			// The session is opened before the stream check, so the finally block always has a
			// session to end.
			mDataAccessMgr.beginSession();
			// Only zip streams are accepted, because ImportExportUtil writes zip entries.
			if (!(file instanceof ZipOutputStream))
			{
				logger.info("Export requires Zip Streams");				
				throw new Exception("Export requires Zip Streams");
			}
			
			Long []entityIdList = null;
			if(entities != null)
				entityIdList = getEntityIdList(entities);
			else
				entityIdList = getEntityIdList(mArguments.getNames());
			
			ArrayList entityList = new ArrayList();
			Long entityId = null;
			for(int i=0; i<entityIdList.length; i++) {
				entityId = entityIdList[i];
				if (logger.isDebugEnabled())
					logger.debug("Getting " + this.getEntiyBeanClassName() + " with " + this.getEntityIdString() + " = " + entityId);
				Object entity = getEntityById(entityId);
				// Ids whose entity was deleted after the id lookup are skipped rather than failing
				// the export.
				if(entity != null)
				{
					if(logger.isDebugEnabled())
						logger.debug("Got the requested "+ this.getEntiyBeanClassName() +" from db: " + entityId);
					
					entityList.add(entity);
				}
				else {
					if(logger.isDebugEnabled())
						logger.debug(getEntiyBeanClassName() + " with " + getEntityIdString() + "= " + entityId + " not found in DB. It must be already deleted.");
				}
			}
			
			// When nothing is found, no zip entries are written, yet the result still lists the
			// requested ids.
			if(!entityList.isEmpty()) {				
				ImportExportUtil importUtil = new ImportExportUtil();
				importUtil.exportObjects(file, this.getEntityBeanClass(), entityList, addVersion);

				if (logger.isDebugEnabled())
					logger.debug("Running of export is complete.");
			}
			// reaching here means the export succeeded, otherwise an exception would have been thrown
			lResult.setResult(entityIdList);
		}
		catch(Exception ex)	{
			logger.error("Error while exporting");
			// Only the message is kept; the original exception type and stack trace are lost to
			// callers.
			throw new Exception(ex.getMessage());
		}
		finally {
			// The session is ended on both success and failure.
			mDataAccessMgr.endSession();
		}
		return lResult;
	}

	/**
	 * Check whether any one of a set of entities exists in the system or not
	 * @param pName The names of the entities that have to be checked in the system
	 * @return true if any one of the set exists in the system
	 * @throws Exception In case of failure in getting the results from the DB
	 */
	public boolean doesAnyEntityExist(String [] pName)	throws Exception
	{
		boolean lExist = false;
		
		AlvotoDBQuery query=new AlvotoDBQuery();
		
		query.setQueryString("select obj from "+getEntiyBeanClassName()+" obj");
		// The operator code 11 passed to the query is used as it stands in the other lookups here.
		query.addInList("obj."+getEntityNameString(), 11, ArrayUtil.toList(pName));
		
		List retList=(List)mDataAccessMgr.executeDBQuery(query);
		
	
		// Returns true if at least one name matches; an empty array returns false.
		return (retList.size()>0);
	}

	/**
	 * Gets the list of exisitng entities from the list passed
	 * @param pName The list of entities that have to be checked in the system
	 * @return The list of entities names that exist in the database out of the list
	 * passed 
	 * @throws Exception In case of failure in getting the results from the DB
	 */
	public String [] getExistingEntities(String [] pName)	throws Exception
	{
		ArrayList existingEntities = new ArrayList();
		
		AlvotoDBQuery query=new AlvotoDBQuery();
		
		query.setQueryString("select obj from "+getEntiyBeanClassName()+" obj");
		query.addInList("obj."+getEntityNameString(), 11, ArrayUtil.toList(pName));
		
		List retList=(List)mDataAccessMgr.executeDBQuery(query);
		
		HashMap namesBeanMap = new HashMap();
		for(int i=0; i<retList.size(); i++)
		{
			Object obj = retList.get(i);
			// The name getter is called by reflection, so it must take no arguments and return a
			// String.
			String entityNameValue = (String)getGetEntityNameMethod().invoke(obj,null);
			namesBeanMap.put(entityNameValue, obj);
		}
		// Keeps the caller's order and any duplicate names; names not found are logged and left
		// out.
		for(int i=0; i<pName.length; i++) {
			if(namesBeanMap.containsKey(pName[i])) {
				existingEntities.add(pName[i]);
			} else {
				logger.warn("Entity: "+pName[i]+" not found");
			}
		}
		return (String[])existingEntities.toArray(new String[0]);
	}

	/**
	 * Gets the list of entity ids that map to the entity names passed.
	 * This is to remove the restriction that only one Entity name is supplied on the command line
	 * @param pName The names of these entities
	 * @return The corresponding Ids for these entities stored in the Long Array
	 * @throws AlvotoDBException In case of some data access error during id retrieval
	 */
	protected Long [] getEntityIdList(String	pName)
			throws AlvotoDBException
	{		
		return getEntityIdList(new String[] {pName});		
	}

	/**
	 * Gets an array of the entity Ids based on their names
	 * @param pNames The names of the entities whose Ids are to be grabbed
	 * @return An array of the IDs corresponding to the names passed in the array some of which
	 * cannot be found in this data store are ignored
	 * @throws AlvotoDBException  
	 */
	protected Long [] getEntityIdList(String	pNames[])
			throws AlvotoDBException
	{
		logger.debug("::getEntityIdList()");
		// Selects only ids; the two spaces in the query text make no difference.
		String lQueryString = "select obj." + getEntityIdString()+"  from "+getEntiyBeanClassName()+" obj";
				
		
		AlvotoDBQuery query=new AlvotoDBQuery();
		query.setQueryString(lQueryString);
		
		// With null names, no filter is added and the ids of every entity come back.
		if(pNames != null)
			query.addInList("obj." + getEntityNameString(), 11, ArrayUtil.toList(pNames));
		
		List retList=(List)mDataAccessMgr.executeDBQuery(query);
		return (Long[])retList.toArray(new Long[0]);		
	}

	/**
	 *This is the generic implementation of the import call. It takes the ZipInputStream
	 * and ignores the metadata with it and uses it to fetch the file DataStream therein.
	 * @param pFileStream The packaged file that contains the entities 
	 * @return The result of importing the entity from the stream
	 * @throws Exception In case of failure during the process of importing an object
	 * from the input stream 
	 */
	public ImportExportResult importEntity(InputStream pFileStream)
			throws Exception 
	{
		
		logger.debug("::importEntity()");
		ImportExportResult lResult;
		lResult = new ImportExportResult();
		
		ImportExportUtil importUtil = new ImportExportUtil();
		
		// This check comes before any reading, so a non-zip stream is rejected without being
		// consumed.
		if (!(pFileStream instanceof ZipInputStream))
		{
			logger.info("Import requires Zip Streams");				
			throw new Exception("Import requires Zip Streams");
		}
		
		ImportPreviewResult previewResult = importUtil.loadImportObjects(pFileStream);
		
		List entityList = previewResult.getObjectList(this.getEntityBeanClass());
		
		// An empty or unreadable archive produces an empty result rather than an exception.
		if(entityList == null || entityList.size() == 0) {
			logger.error("Imported list contains no elements. The zip file is either empty or corrupt.");
			lResult.setResult(new ImportResult(null,Collections.EMPTY_LIST,Collections.EMPTY_MAP,Collections.EMPTY_MAP,Collections.EMPTY_MAP));
			return lResult;
		}
		
		if(logger.isDebugEnabled())
			logger.debug("Importing " + entityList.size() + " elements.");
		
		ArrayList globalIdList = new ArrayList();
		
		Iterator iter = entityList.iterator();
		while(iter.hasNext()) {			
			Object bean = iter.next();
			// Each bean class must have a public no-argument getGlobalId; the ids gathered here
			// pick which objects importObjects handles.
			Method getGlobalId = this.getEntityBeanClass().getMethod("getGlobalId",null);
			globalIdList.add(getGlobalId.invoke(bean,null));
		}
		
		// The mode code 2 is used as it stands.
		ImportResult importResult = importUtil.importObjects(previewResult, this.getEntityBeanClass(), globalIdList, 2);
		lResult.setResult(importResult);					
		
		if(logger.isDebugEnabled())
			logger.debug("Running of import is complete.");
		
		return lResult;
	}

	
}
