package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.db.AlvotoDBMgr;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.DateUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipInputStream;

/**
 * This class serves as the base class for all IMport/Export classes. Each of these 
 * classes have three things in common i.e. they import an entity, they export an entity
 * and they have access to the VCryptDataAccessMgr which has their Data Access objects.
 *
 */
public abstract class ImportExportBase
{
	/**
	 * Get a Particular Import/Export Implementation depending upon the parameters provided
	 * by the newly created ImportExportArguments Bean
	 * @param pArgs The ImportExportArguments that is formulated by parsing the command line
	 * @return An implementation of the ImportExportBase class that is responsible for performing
	 * the requested action
	 */
	public ImportExportBase getImportExportImpl(ImportExportArguments pArgs)
	{
		// No subclass is chosen here, so this always returns null; callers must check the result
		// before using it.
		ImportExportBase lImpex=null;
		return lImpex;
	}
	static Logger logger=Logger.getLogger(ImportExportBase.class);

	
	protected ImportExportArguments mArguments=null;

	protected VCryptDataAccessMgr mDataAccessMgr=null;
	protected AlvotoDBMgr dbMgr=null;
	protected String fileName;

	/**
	 * Constructs an ImportExportBase object based on the ImportExportArguments
	 * @param pArgs ImportExportArguments object that informs this new processor
	 * about the operation to be performed and the various other paramters like
	 * module, datatype, name etc.
	 * @throws AlvotoDBException In case something goes wrong while initializing the
	 * DataAccess objects
	 */
	protected ImportExportBase(ImportExportArguments pArgs) throws AlvotoDBException
	{
		// Each instance gets its own data access manager unless one is passed to the two-argument
		// constructor.
		this(pArgs,new VCryptDataAccessMgr());		
	}

	/**
	 * Constructs an ImportExportBase object based on the ImportExportArguments and also passes a 
	 * reference to the access manager. This access manager is later populated with the respective 
	 * list of DataAccess Objects
	 * @param pArgs ImportExportArguments object that informs this new processor
	 * about the operation to be performed and the various other paramters like
	 * module, datatype, name etc.
	 * @param pDam The VCryptDataAccessMgr that will hold the reference to all DataAccess 
	 * objects requried for this action. 
	 * @throws AlvotoDBException In case something goes wrong while initializing the
	 * DataAccess objects
	 */
	protected ImportExportBase(ImportExportArguments pArgs, VCryptDataAccessMgr pDam) throws AlvotoDBException
	{
		mArguments = pArgs;
		mDataAccessMgr = pDam;
		// This call is made for its effect on the manager; the returned value is discarded.
		mDataAccessMgr.getVCryptSystemDataAccess();
		// Uses the database manager registered under "default" rather than one supplied in the
		// arguments.
		dbMgr = AlvotoDBMgr.getInstance("default");
	}
	
	/**
	 * Checks is a particular entity exists.
	 * @param pName The name of the entity to be checked
	 * @return true if the entity exists otherwise false
	 * @throws Exception In case of some date access failure
	 */
	public boolean doesEntityExist(String pName)throws Exception
	{
		// A single name is checked through the same path as a list, so subclasses implement only
		// doesAnyEntityExist.
		return doesAnyEntityExist(new String[] {pName});
	}

	/****************** Abstract Methods ********************/ 
	
	/**
	 * Check is any one of the modules all exist
	 * @param pNames
	 * @return true if any one of the module exists otherwise false
	 * @throws Exception
	 */
	public abstract boolean doesAnyEntityExist(String pNames[])throws  Exception;
	/**
	 * Imports the modules to the system contained in the inout stream
	 * @param pFileStream The module to be imported as an InputStream
	 * @return The ImportExportResult which contains the list of modules impored
	 * @throws Exception In case of failure during import
	 */
	public abstract ImportExportResult importEntity(InputStream pFileStream)throws  Exception;
	/**
	 * Export the named entity to the file specified in the output stream
	 * @param pName The name of the entity to be exported.
	 * @param file The file to where the entity is to be exported to.
	 * @return The Impex result object containing the list of entities affected.
	 * @throws Exception
	 */
	public abstract ImportExportResult exportEntity(String pName, OutputStream file)throws  Exception;

	/**
	 * Get the list of all entities that are held in the system
	 * @return The array of all entities that are held in the system
	 * @throws Exception In case of database data access error
	 */
	protected abstract String[] getAllNames()throws Exception;

	/**
	 * Get the filtered list of all entities i.e those of whose names match with
	 * the ones passed in the String Array
	 * @param pIdList The ids of all entities that are required 
	 * @return The filtered list of all entities i.e those of whose names match with
	 * the ones passed in the String Array otherwise null.
	 * @throws Exception In case of database data access error
	 */
	protected abstract String[] getAllNames(List pIdList)throws Exception;

	/**
	 * Get the filename to be used for the entity while exporting into the file stream
	 * @param pName The name of the entity for which the file name is to be generated
	 * @return The filename to be used for the module while exporting into the file stream
	 */
	public abstract String getFilename(String pName);
	
	/**
	 * Gets the file name of this instance
	 * @return The filename for the resource with extension without the file path
	 */
	protected String getFileName() {
		return fileName;
	}

	/**
	 * Set the name of the file in this instance
	 * @param fileName The name of the file without any path but name and 
	 * extension are essential
	 */
	protected void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Get the file name for the resource named by concatenating the resource name,
	 * date of creation and the extension.
	 * @param pName The name of the resource for which the filename has to be generated
	 * @param pExt The extension that has to be appended to the file name while exporting
	 * @return The filename that has to be used for the resource in the export file 
	 */
	protected String getFilename(String pName, String pExt)
	{
	  // Stamps the current date between the name and the extension, so exports of the same entity
	  // on different days get different names.
	  return pName+"_"+DateUtil.getDateStringForFile(new Date())+pExt;
	}
    
	/**
	 * Provides a controlled stream of zip entries that does not get closed by a call to 
	 * its close method
	 * @param zipInStr The ZipInputStream from which the zip entries are to be read
	 * @return The zip entry Input Stream which has control over its close method i.e if the 
	 * close method of the returned InputStream is called, it would not close the input stream 
	 * itself
	 * @throws IOException 
	 */
	public static InputStream getEntryInputStream(ZipInputStream zipInStr) throws IOException {
	    // Swallowing close lets a consumer close the entry stream without closing the zip stream,
	    // so later entries can still be read.
	    InputStream ret = new FilterInputStream(zipInStr) {
	        public void close() throws IOException {
	        }
	    };
	    return ret;
	}
	
	public static String readStream(InputStream inStr)
	{
		try
		{
		    byte []      buffer  = new byte[1024];
		    ByteArrayOutputStream byteOutStr = new ByteArrayOutputStream();
		    // Reading continues until the end of the stream is reached.
		    while (true)
		    {						    							    						       
			    int len = inStr.read(buffer);
				if (len == -1) break;
				byteOutStr.write(buffer, 0, len);
			}
			byteOutStr.close();
		    // The bytes are decoded with the platform default charset, not a fixed one.
		    return byteOutStr.toString();
		}
		catch(IOException excp)
		{
			logger.error("error reading input stream", excp);
			// IO failures are logged and rethrown unchecked, so callers need not declare
			// IOException.
			throw new RuntimeException(excp);
		}				
	}

	public static byte[] readStreamToBytes(InputStream inStr)
	{
		try
		{
		    byte []      buffer  = new byte[1024];
		    ByteArrayOutputStream byteOutStr = new ByteArrayOutputStream();
		    // Same behaviour as readStream: this reads until the end of the stream.
		    while (true)
		    {						    							    						       
			    int len = inStr.read(buffer);
				if (len == -1) break;
				byteOutStr.write(buffer, 0, len);
			}
			byteOutStr.close();
		    return byteOutStr.toByteArray();
		}
		catch(IOException excp)
		{
			logger.error("error reading input stream", excp);
			throw new RuntimeException(excp);
		}				
	}

	public static void writeString(OutputStream os, String text) throws IOException
	{
        ByteArrayOutputStream bStr = new ByteArrayOutputStream();
        // The text is always encoded as UTF-8, whatever the platform default is.
        OutputStreamWriter oStr = new OutputStreamWriter(bStr, "UTF-8");		       
		oStr.write(text);
		// Closing the writer flushes its buffered characters into bStr; os is never closed here.
		oStr.close();
		// The whole string is encoded in memory before anything reaches os.
		bStr.writeTo(os);		        
	}	
}
