package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoRuntimeException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoProperty;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * This class is used to import and export Alvoto properties from and to zip files.
 *
 */
public class PropertiesImportExportImpl extends ImportExportBase 
{
	private static Logger logger = Logger.getLogger(PropertiesImportExportImpl.class);

	/**
	 * Name of the directory where the properties will be stored.
	 */
	private static final String PROPERTY_DIR_NAME = "alvoto_property";

	/**
	 * Import export XML helper to create and parse xml for the property getting 
	 * exported and imported.
	 */
	private PropertiesImportExportXMLHelper mPropertiesXMLHelper = null;

	/**
	 * Import export Java helper to create and parse java properties for the property getting 
	 * exported and imported.
	 */
	private PropertiesImportExportJavaHelper mPropertiesJavaHelper = null;

	/**
	 * List of property entries read from the zip file, waiting to be imported.
	 */
	private List propertiesList = new ArrayList();

	/**
	 * This is list for holding system properties. Due to this variable calling class can know
	 * which properties were not imported or exported because of system property.
	 */
	private List systemPropsList = new ArrayList();

	private int xmlIndex = 1;

	public static int JAVA_FILE_TYPE = 1;
	public static int XML_FILE_TYPE = 2;

	/**
	 * It represents the file type, can be XML - file with "alvoto_property.xml" or 
	 * properties - not in xml format.
	 */
	private int fileType = XML_FILE_TYPE;

	/**
	 * Creates the importer/exporter with a new data access manager.
	 * @param pArgs the command line arguments
	 * @throws AlvotoDBException
	 */
	public PropertiesImportExportImpl(ImportExportArguments pArgs) throws AlvotoDBException 
	{
		this(pArgs, new VCryptDataAccessMgr());
	}    

	/** 
	 * Creates the importer/exporter with the given data access manager.
	 * @param pArgs the command line arguments
	 * @throws AlvotoDBException 
	 */
	public PropertiesImportExportImpl(ImportExportArguments pArgs, VCryptDataAccessMgr pVdam) throws AlvotoDBException
	{
		super(pArgs, pVdam);
		mPropertiesXMLHelper = new PropertiesImportExportXMLHelper();
		mPropertiesJavaHelper = new PropertiesImportExportJavaHelper();
	}

	/** 
	 * This method returns the xml index.
	 * @return int
	 */
	public int getXmlIndex()
	{
		return xmlIndex;
	}

	/** 
	 * This method sets the xml index.
	 * @param pValue
	 */
	public void setXmlIndex( int pValue )
	{
		this.xmlIndex = pValue;
	}

	/**
	 * Returns the file name with the extension for the current file type.
	 * @param pName
	 * @return
	 */
	public String getFilename(String pName) 
	{
		if(fileType == XML_FILE_TYPE)
		{
			return (getFilename(pName, ".xml"));
		}
		else
		{
			return (getFilename(pName, ".properties"));
		}			
	}

	/**
	 * This method returns the file type
	 * @return
	 */
	public int getFileType()
	{
		return fileType;
	}

	/**
	 * This is a setter method for file type
	 * @param fileType
	 */
	public void setFileType(int fileType)
	{
		this.fileType = fileType;
	}

	/**
	 * This is the responsible method for the importing the xml file.  It will read
	 * the file and create Object using the helper class and will call the dataaccess
	 * class to store the imported file in the database.
	 */
	public ImportExportResult importEntity(InputStream pIn) throws Exception 
	{
		ImportExportResult lResult = new ImportExportResult();
		logger.info("::importEntity()");
		List lResultList;
		propertiesList.clear();
		try
		{
			// Open the ZIP file for reading
			ZipInputStream lZipInputStream = (ZipInputStream) pIn;

			ZipEntry lZipEntry;
			while ((lZipEntry = lZipInputStream.getNextEntry()) != null)
			{
				if (lZipEntry.isDirectory()) 
				{
					// We should ignore directory entries since we are not creating anything here
					if (logger.isDebugEnabled()) 
					{
						logger.debug("Ignoring directory=" + lZipEntry);
					}
					continue;
				}

				String entryname = lZipEntry.getName();
				String dirname = "";
				if ( entryname.indexOf('/') != -1 )
				{
					// The top directory is the part of the entry name before the first '/'.
					// Entries at the root of the zip have an empty dirname and are skipped. For
					// example, "alvoto_property/x.xml" gives the dirname "alvoto_property".
					dirname = lZipEntry.getName().substring(0, lZipEntry.getName().indexOf('/'));
				}	        	  
				if(dirname.equalsIgnoreCase(PROPERTY_DIR_NAME))
				{
					// This assumes the entry name contains a '.'. Without one, lastIndexOf returns
					// -1 and substring throws. Any extension other than ".xml" is parsed as a Java
					// properties file.
					String extn = lZipEntry.getName().substring(lZipEntry.getName().lastIndexOf('.'));
					// This overwrites the instance's fileType, so the last imported entry decides
					// the extension that later export calls use.
					fileType = (extn.equals(".xml")) ? XML_FILE_TYPE : JAVA_FILE_TYPE;
					if (logger.isDebugEnabled()) 
					{
						logger.debug("mPropertiesXMLHelper : " + mPropertiesXMLHelper);
					}
					
					AlvotoPropertiesEntry lPropertiesEntry = new AlvotoPropertiesEntry();
					if(fileType == XML_FILE_TYPE)
					{
						// parse this xml file
						mPropertiesXMLHelper.parseAlvotoPropertyXml(getEntryInputStream(lZipInputStream));
						lPropertiesEntry.setAlvotoPropertiesList(mPropertiesXMLHelper.getAlvotoPropertiesList());	
					}
					else
					{	
						// parse the java properties file
						mPropertiesJavaHelper.parseJavaProperties(getEntryInputStream(lZipInputStream));
						lPropertiesEntry.setAlvotoPropertiesList(mPropertiesJavaHelper.getAlvotoPropertiesList());
					}
					
					if (logger.isDebugEnabled()) {
						// This always reports the XML helper's list, even when the entry was a
						// properties file.
						logger.debug("Size of list of properties to be imported "+
								mPropertiesXMLHelper.getAlvotoPropertiesList().size());							
					}
					propertiesList.add(lPropertiesEntry);
				} // alvoto_property
			} // while (...) 
			
			lResultList = importProperties();
		} 
		catch(AlvotoRuntimeException bex)
		{
			if (bex.getErrorId().equals("IMPORT_PROPERTY_ERROR"))			
			{
				logger.error("Invalid file or property. Hence ignoring", bex);
			}
			// Any AlvotoRuntimeException, including the one thrown for an empty import, ends in
			// an empty result and not a failure. Only the "IMPORT_PROPERTY_ERROR" case is logged.
			lResultList = Collections.EMPTY_LIST; 
		}
		catch (Exception ex) 
		{
			logger.error("Error while importing a property", ex);
			throw new RuntimeException(ex);
		}

		lResult.setResult(lResultList);
		return (lResult);
	}

	private List importProperties() throws Exception
	{
		List resultList = new ArrayList();
		systemPropsList.clear();
		Iterator propertiesListIterator = propertiesList.iterator();
		if (logger.isDebugEnabled()) 
		{
			logger.debug("importProperties: PropertyList ["+(propertiesList != null ? ("Size:" +  propertiesList.size()):(""+propertiesList))+"]");							
		}

		// A zip with no property entries is reported by throwing IMPORT_PROPERTY_ERROR, which
		// importEntity turns into an empty result.
		if(propertiesList.size() <= 0)		  	
		{// nothing to import
			throw new AlvotoRuntimeException("IMPORT_PROPERTY_ERROR");
		}

		while(propertiesListIterator.hasNext())
		{
			AlvotoPropertiesEntry vPropertiesEntry = (AlvotoPropertiesEntry) propertiesListIterator.next();			
			List lPropertiesList = vPropertiesEntry.getAlvotoPropertiesList();	
			AlvotoProperty lAlvotoProperty;
			for(int i = 0; i < lPropertiesList.size(); i++)
			{
				lAlvotoProperty = (AlvotoProperty) lPropertiesList.get(i);
				if(lAlvotoProperty != null)
				{
					// If the property being imported or the existing property is a system
					// property (load type 3), it is added to the systemPropsList and not imported.
					AlvotoProperty existingProperty = AlvotoConfig.getProperty(lAlvotoProperty.getName());
					// A property is skipped if it is a system property on either side. This covers
					// the incoming property and the one already configured under the same name.
					if(lAlvotoProperty.getLoadType() != 3 
							&& (existingProperty == null || 
									existingProperty.getLoadType() != 3))
					{
						if(lAlvotoProperty.getLoadType() == 1)
						{
							// Check if there is already an existing property with the same value,
							// if so we just log a message and do not save it, avoiding database overhead.
							// If it exists with a different value then we will update it. Note any values
							// in the DB will get lost with this import, but that should not be an issue
							// since this is a Import.
							if(existingProperty != null && existingProperty.getValue().equals(lAlvotoProperty.getValue()))
							{
								if (logger.isDebugEnabled()) 
								{
									logger.debug("importProperties(): File property exists with the same value hence not imported. Property="+lAlvotoProperty);
								}
								resultList.add(lAlvotoProperty);
							}
							else
							{
								// TODO - Should the operation be transactional?
								AlvotoConfig.setProperty(lAlvotoProperty);
								resultList.add(lAlvotoProperty);
							}
						}
						else
						{
							// Load types other than 1 and 3 are always written, with no check
							// against the existing value.
							AlvotoConfig.setProperty(lAlvotoProperty);
							resultList.add(lAlvotoProperty);
						}
					}
					else
					{
						if (logger.isDebugEnabled()) 
						{
							logger.debug("importProperties(): System property, not imported. Property="+lAlvotoProperty);
						}	

						// A system property is neither imported nor exported.
						// This is because the load type is part of the primary key of the table and 
						// if we import/export this we will get errors trying to create a property with an existing
						// key or trying to update an non-existent property.
						systemPropsList.add(lAlvotoProperty);
					}
				}
			} // for(int i = 0; i < n; i++)
		} // while(propertiesListIterator.hasNext())
		if (logger.isDebugEnabled()) 
		{
			logger.debug("Successfully imported ["+resultList.size()+"] Alvoto Config Properties");							
		}

		return resultList;
	}

	/**
	 * Does not export anything and returns an empty result; exporting is done
	 * by exportEntities().
	 */
	public ImportExportResult exportEntity(String pExportEntity, OutputStream oStream) throws Exception 
	{
		ImportExportResult lResult = new ImportExportResult();

		// Stub replaced with exportEntities()

		logger.debug("::exportEntity()");
		return (lResult);
	}

	/**
	 * 
	 * @param pExportEntitiesNames
	 * @param pFileStream
	 * @return
	 * @throws Exception
	 */
	public ImportExportResult exportEntities(String[] pExportEntitiesNames, OutputStream pFileStream) throws Exception
	{
		ImportExportResult lResult = new ImportExportResult();
		systemPropsList.clear();
		try
		{
			logger.debug("::exportEntities()");
			Vector lAlvotoPropertiesList = new Vector();				
		    for (int i = 0 ; i<pExportEntitiesNames.length ; i++) 
			{
		    	
		    	AlvotoProperty lAlvotoProperty = AlvotoConfig.getProperty(pExportEntitiesNames[i]);
		    	if(lAlvotoProperty != null){
		    		if(lAlvotoProperty.getLoadType() == 3)
	    			{
		    			// A system property is neither imported nor exported.
		    			// This is because the load type is part of the primary key of the table and 
		    			// if we import/export this we will get errors trying to create a property with an existing
		    			// key or trying to update an non-existent property.
		    			if (logger.isDebugEnabled()) 
						{
							logger.debug("exportEntities(): System property, not exported. Property="+lAlvotoProperty);
						}	
		    			systemPropsList.add(lAlvotoProperty);
	    			}
		    		else
		    		{
		    			lAlvotoPropertiesList.add(lAlvotoProperty);		    	// 	collecting all the Properties in a Vector 		
		    		}
		    	}
			}
		        	
			lResult.setResult(lAlvotoPropertiesList);
    		ZipEntry zipEntry = null;
          	// A zip entry is written only when at least one non-system property was found. An
          	// empty export therefore adds no file to the zip. A stream that is not a
          	// ZipOutputStream receives nothing, but the result list is still set.
          	if (pFileStream instanceof ZipOutputStream && (lAlvotoPropertiesList.size() != 0) 
                                        && (! lAlvotoPropertiesList.isEmpty()) )
          	{   
          		String ext = (fileType == XML_FILE_TYPE) ? ".xml" : ".properties";
          	    // The entry goes under alvoto_property/, which is the directory importEntity
          	    // looks for, so the exported zip can be imported back.
          	    zipEntry = new ZipEntry(PROPERTY_DIR_NAME+"/"+ImportExportManager.getUniqueFilename("alvoto_properties", ext));
         	    ((ZipOutputStream)pFileStream).putNextEntry(zipEntry);         	    
         	   	if(XML_FILE_TYPE == fileType)
         	   	{
         	   		mPropertiesXMLHelper.generateXML((ZipOutputStream)pFileStream, lAlvotoPropertiesList);  
         	   	}
         	   	else
         	   	{
         	   		mPropertiesJavaHelper.generateJavaProperties((ZipOutputStream)pFileStream, lAlvotoPropertiesList);
         	   	}
          	}

          	logger.debug("Successfully exported "+lAlvotoPropertiesList.size());
		}
		catch(Exception ex)
		{
			logger.error("Error while exporting a property", ex);
			throw new RuntimeException(ex);
		}
		
		return (lResult);
	}

	/**
	 * Returns true if any of the given property names exists in AlvotoConfig.
	 * @param pName
	 * @return
	 * @throws Exception
	 */
	public boolean doesAnyEntityExist(String[] pName) throws Exception 
	{
		List resultList = new ArrayList();
		
		for(int i=0; i<pName.length; i++)
    	{
    		if(AlvotoConfig.getProperty(pName[i]) != null)
    		{
    			resultList.add(pName[i]);
    		}
    	}
    	
    	// Returns true as soon as one name exists. The list is used only to count the matches.
    	return ((resultList.size() > 0) ? true : false);
	}

	/**
	 * This method returns the names of all the properties available for export.  
	 * @return array of property names, or null if there are none.
	 * @throws Exception 
	 */
	public String[] getAllNames() throws Exception 
	{
		HashMap resultMap = new HashMap();
		// Passing an empty search string asks for every exportable property. The order of the
		// names follows the HashMap key order, which is not fixed.
		resultMap = AlvotoConfig.searchProperties4Export("");
		String[] lNames = null;

		if(!resultMap.isEmpty())
		{
			lNames = new String[resultMap.size()];

			Iterator iter = resultMap.keySet().iterator();
			int i=0;
			while (iter.hasNext())
			{
				String lKey = (String) iter.next();
				lNames[i] = lKey;
				i++;
			}
		}
		return lNames;
	}

	/**
	 * Is not used uses stub.
	 * @return
	 * @throws Exception
	 */
	public String[] getAllNames(List pIdList) throws Exception 
	{
		String[] lNames = null;
		return lNames;
	}
	
	public void setSystemPropsList(List systemPropsList)
	{
		this.systemPropsList = systemPropsList;
	}

	public List getSystemPropsList()
	{
		return systemPropsList;
	}
	
	private class AlvotoPropertiesEntry
	{
		private List alvotoPropertiesList;
		
		/**
		 * This flag is never set, so isCommandDelete always returns false.
		 */
		private boolean isDeleteCommand;
		
		public boolean isCommandDelete()
		{
			return isDeleteCommand;
		}
		
		public void setAlvotoPropertiesList(List alvotoPropertiesList)
		{
			this.alvotoPropertiesList = alvotoPropertiesList;			
		}
		
		public List getAlvotoPropertiesList()
		{
			return alvotoPropertiesList;
		}
	}
}
