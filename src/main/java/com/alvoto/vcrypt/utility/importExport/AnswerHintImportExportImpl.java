/*
 * Imports and exports answer hints, one XML document per hint. An import parses the stream with
 * AnswerHintImportExportXMLHelper, then passes the parsed hint and its delete flag to the user
 * data access's importAnswerHint. An export looks a hint up by global id and writes its XML, but
 * only into a ZipOutputStream. exportEntity and getAllNames open a data-access session and close
 * it in finally; importEntity and doesAnyEntityExist open none themselves.
 */
package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.ArrayUtil;
import com.alvoto.vcrypt.bean.VCryptAnswerHint;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * This class implements the import & export functionality with database for
 * Answer Hint.
 */
public class AnswerHintImportExportImpl extends ImportExportBase
{

	static Logger logger = Logger
			.getLogger(AnswerHintImportExportImpl.class);

	/**
	 * Specific reference to the Answer Hint data access object, for easier
	 * access to Answer Hint methods.
	 */
	VCryptUserDataAccess mAnswerHintData = null;

	/**
	 * Responsible for generating and parsing the xml files. Handles the format
	 * of the xml file
	 */
	AnswerHintImportExportXMLHelper mAnswerHintXMLHelper = null;

	public final static String GLOBAL_ANSWER_HINT_DIR_NAME = "global_answer_hint";

	public final static String ANSWER_HINT_DIR_NAME = "answer_hint";

	// -------------------------------------------------------------------------
	// AnswerHint specific members
	// -------------------------------------------------------------------------

	/**
	 * A member variable holding the xml index.
	 */
	private int xmlIndex = 1;

	// -------------------------------------------------------------------------
	// constructor
	// -------------------------------------------------------------------------

	/**
	 * AnswerHintImportExportImpl constructor, with 1 parameter.
	 * 
	 * @param pArgs
	 *            import/export arguments
	 * @throws AlvotoDBException
	 */
	public AnswerHintImportExportImpl (ImportExportArguments pArgs) throws AlvotoDBException
	{
		// Delegates to the two-argument constructor with a newly created VCryptDataAccessMgr.
		this(pArgs, new VCryptDataAccessMgr());
	}

	/**
	 * AnswerHintImportExportImpl constructor, with 2 parameters.
	 * 
	 * @param pArgs
	 *            import/export arguments
	 * @param pVdam
	 *            used for retrieval of data access objects
	 * @throws AlvotoDBException
	 */
	public AnswerHintImportExportImpl (ImportExportArguments pArgs,
			VCryptDataAccessMgr pVdam) throws AlvotoDBException
	{
		super(pArgs, pVdam);
		// mDataAccessMgr is not declared in this class; it comes from ImportExportBase after super
		// runs, so this line must stay after the super call.
		mAnswerHintData = mDataAccessMgr.getVCryptUserDataAccess();
		// One helper serves every import on this instance. The helper keeps the last parsed hint
		// and delete flag as fields, so two concurrent imports on the same instance would share
		// that state.
		mAnswerHintXMLHelper = new AnswerHintImportExportXMLHelper();
	}

	// -------------------------------------------------------------------------
	// accessors
	// -------------------------------------------------------------------------

	public int getXmlIndex ()
	{
		return xmlIndex;
	}

	public void setXmlIndex ( int pValue )
	{
		xmlIndex = pValue;
	}

	// -------------------------------------------------------------------------
	// other high level api
	// -------------------------------------------------------------------------

	public String getFilename ( String pName )
	{
		// Every answer hint file name gets the ".xml" extension through the base class's
		// two-argument getFilename.
		return (getFilename(pName, ".xml"));
	}

	// -------------------------------------------------------------------------
	// methods for the import process
	// -------------------------------------------------------------------------

	public ImportExportResult importEntity ( InputStream pIn ) throws Exception
	{
		// When no hint is parsed, this result is returned without any value set.
		ImportExportResult lResult = new ImportExportResult();
		logger.debug("::importEntity()");
			
		try
		{
			VCryptAnswerHint lAnswerHint = mAnswerHintXMLHelper.parseAnswerHintXml(pIn);
			if (logger.isDebugEnabled())
			{
				logger.debug("lAnswerHint " + lAnswerHint);
			}
			
			// A stream with no alvoto_answer_hint root yields null and an empty result without
			// touching the database.
			if ( lAnswerHint != null )
			{
				// getCommandDelete reports the flag set while this stream was parsed. The hint
				// returned by the data access, not the parsed bean, is stored in the result.
				lAnswerHint = mAnswerHintData.importAnswerHint(lAnswerHint,mAnswerHintXMLHelper.getCommandDelete());
				lResult.setResult(lAnswerHint);
			}
		}
		catch (AlvotoDBException dbex)
		{
			// Both catch branches log and rethrow unchecked. A database error is only told apart
			// by its log message.
			logger.error("Error while creating the answer hint",dbex);
			throw new RuntimeException(dbex);
		}
		catch (Exception ex)
		{
			logger.error("Error while importing a answer hint",ex);
			throw new RuntimeException(ex);
		}		
		return lResult;
	}

	// -------------------------------------------------------------------------
	// methods for the export process
	// -------------------------------------------------------------------------

	public ImportExportResult exportEntity ( String pExportEntity,
			OutputStream pFileStream ) throws Exception
	{
		ImportExportResult lResult = new ImportExportResult();
		try
		{
			logger.debug("::exportEntity()");
			// The session is begun before the stream-type check, so the endSession in finally
			// always has a matching begin, even on the non-zip path.
			mDataAccessMgr.beginSession();
			String lAnswerHintGlobalId = pExportEntity;
			logger.debug("exporting answer hint: " + lAnswerHintGlobalId);
			ZipEntry zipEntry = null;
			VCryptAnswerHint lAnswerHint = null;
			// Only zip streams are accepted. Any other stream throws, and the catch below wraps
			// that in a RuntimeException.
			if (pFileStream instanceof ZipOutputStream)
			{
				lAnswerHint = mAnswerHintData
						.getVCryptAnswerHintByGlobalId(lAnswerHintGlobalId);
				if (lAnswerHint != null)
				{
					mAnswerHintXMLHelper.generateXML(pFileStream, lAnswerHint,
							mArguments.getDeleteEntity());
					lResult.setResult(lAnswerHint);
				}
				else
				{
					// An unknown global id is only logged. The caller gets a result with no value
					// rather than an exception.
					logger.error("Answer Hint Not Found: " + lAnswerHintGlobalId);
				}

			}
			else
			{
				logger.info("Answer Hint require Zip Streams");
				throw new Exception("Answer Hint require Zip Streams");
			}
		}
		catch (Exception ex)
		{
			logger.error("Error while exporting a Answer Hint",ex);
			throw new RuntimeException(ex);
		} 
		finally 
		{
			mDataAccessMgr.endSession();
		}
		return lResult;
	}

	// -------------------------------------------------------------------------
	// custom methods for retrieval methods of answer hint
	// -------------------------------------------------------------------------

	public boolean doesAnyEntityExist ( String[] pName ) throws Exception
	{
		// Converts the name array to a list and restricts globalId to that list with an IN clause.
		// Returns true when at least one answer hint matches.
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select obj from VCryptAnswerHint obj");
		ArrayList pNameList = new ArrayList();
		ArrayUtil.toList(pNameList, pName);
		dbQuery.addInList("obj.globalId", 11,pNameList);
		List lRetList = mDataAccessMgr.executeDBQuery(dbQuery);
		return (lRetList.size() > 0);
	}

	public String[] getAllNames () throws Exception
	{
		return getAllNames(null);
	}

	public String[] getAllNames ( List pIdList ) throws Exception
	{
		// With a null or empty id list no IN clause is added, so every answer hint's global id is
		// returned; otherwise only ids in the list are returned. Any failure is rethrown wrapped
		// in a checked Exception once the session has been ended.
		String[] lNames = null;
		logger.debug("::getAllNames()");
		try
		{
			mDataAccessMgr.beginSession();
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString("select obj.globalId from VCryptAnswerHint obj");
			if (pIdList != null && pIdList.size() > 0)
			{
				dbQuery.addInList("obj.globalId", 11, pIdList);
			}
			// The cast into a String array relies on the query selecting only obj.globalId, so
			// each row is a single string.
			lNames = (String[]) mDataAccessMgr.executeDBQuery(dbQuery).toArray(new String[] {});
			logger.debug("found " + lNames.length + " AnswerHint in database");
		} catch (Exception e)
		{
			throw new Exception(e);
		} 
		finally 
		{
			mDataAccessMgr.endSession();
		}
		return lNames;
	}

}
