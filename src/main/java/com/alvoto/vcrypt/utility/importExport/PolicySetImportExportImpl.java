/*
 * Imports and exports policy sets as zip archives, delegating most of the work to the models
 * importer and exporter and to ImportExportManager. Importing requires a ZipInputStream, which is
 * handed to a ModelsImportExportImpl set up for policy data and sharing this object's data access
 * manager. importPolicySet parses a single policy set XML with PolicySetImportExportXMLHelper and
 * stores it through the rule data access. Name lookups query the globalId of VPolicySet rows, each
 * inside its own data access session. The static export methods run a full export into a stream or
 * into a Base64 string.
 */
package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.ArrayUtil;
import com.alvoto.common.util.Base64;
import com.alvoto.vcrypt.bean.VPolicySet;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Implementation of PolicySet import/export
 */
public class PolicySetImportExportImpl extends ImportExportBase {

	/**
	 * logger object
	 */
	public static Logger logger = Logger.getLogger(PolicySetImportExportImpl.class);

	/**
	 * data access
	 */
	VRuleDataAccess mVPolicySetData = null;

	/** mPolicySetXMLHelper */
	PolicySetImportExportXMLHelper mPolicySetXMLHelper = null;

	/**
	 * constructor calls the other constructor with a new data access manager
	 * 
	 * @param args the arguments object
	 * @throws AlvotoDBException
	 */
	public PolicySetImportExportImpl(ImportExportArguments args) throws AlvotoDBException {
		this(args, new VCryptDataAccessMgr());
	}

	/**
	 * @param args the arguments object
	 * @param dam the DAM
	 * @throws AlvotoDBException
	 */
	public PolicySetImportExportImpl(ImportExportArguments args, VCryptDataAccessMgr dam) throws AlvotoDBException {
		super(args, dam);
		// Read after super has run, because mDataAccessMgr is the manager held by the base class.
		this.mVPolicySetData = mDataAccessMgr.getVRuleDataAccess();
		mPolicySetXMLHelper = new PolicySetImportExportXMLHelper();
	}

	/**
	 * @param pNames
	 * @return
	 * @throws Exception
	 */
	public boolean doesAnyEntityExist(String[] pNames) throws Exception {
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select obj from VPolicySet obj");
		ArrayList pNameList = new ArrayList(); 
		ArrayUtil.toList(pNameList, pNames);
		// Limits the query to policy sets whose globalId is one of pNames, so any single matching
		// row makes the method return true.
		dbQuery.addInList("obj.globalId", 11, pNameList);
		List lRetList = mDataAccessMgr.executeDBQuery(dbQuery);
		return (lRetList.size() > 0) ? true : false;
	}

	/**
	 * @param pStream
	 * @return
	 * @throws Exception
	 */
	public ImportExportResult importEntity(InputStream pStream) throws Exception {
		ImportExportResult lResult = new ImportExportResult();
		logger.debug("::importEntity()");
		
		ImportExportBase impexBase = null;
		ImportExportArguments args = null;
		
		// Only zip streams are accepted; any other stream type is logged and rejected with an
		// exception.
		if (pStream instanceof ZipInputStream) {
			args = new ImportExportArguments("import", "policy", new String[] {});
			args.setProcessPolicyData(true);
			// The models importer gets this object's data access manager rather than a new one.
			ModelsImportExportImpl modelsImpex = new ModelsImportExportImpl(args, mDataAccessMgr);
			
			// Passing false means the models importer is not told to open a new session for the
			// import, so it works through the shared manager from the previous step.
			modelsImpex.setImportInNewSession(false);
			
			impexBase = modelsImpex;
			if (impexBase != null && args != null) {
				lResult = ImportExportManager.importFromZip(args, impexBase, (ZipInputStream) pStream);
			}
		} else {
			logger.info("Policy Sets require Zip Streams");
			throw new Exception("Policy Sets require Zip Streams");
		}

		return lResult;
	}

	/**
	 * @param pIn
	 * @throws Exception
	 */
	public void importPolicySet(InputStream pIn) throws Exception {
		logger.debug("::importPolicySet()");
		
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("mPolicySetXMLHelper : " + mPolicySetXMLHelper);
			}
			// A null result means the helper built no policy set, and nothing is written to the
			// database in that case.
			VPolicySet lVPolicySet = mPolicySetXMLHelper.parsePolicySetXml(pIn);
			if (logger.isDebugEnabled()) {
				
				logger.debug("lVPolicySet "+ lVPolicySet);
			}
			if (lVPolicySet != null) {
				mVPolicySetData.importPolicySet(lVPolicySet);
			} 
		} catch (AlvotoDBException dbex) {
			logger.error("Error while creating the policy", dbex);
			throw new RuntimeException(dbex);
		} catch (Exception ex) {
			logger.error("Error while importing a policy", ex);
			throw new RuntimeException(ex);
		}
	}

	/**
	 * @param pName
	 * @param pStream
	 * @return
	 * @throws Exception
	 */
	public ImportExportResult exportEntity(String pName, OutputStream pStream) throws Exception {
		ImportExportResult lResult = new ImportExportResult();
		ZipOutputStream tempStream = null;
		// An existing ZipOutputStream is used as is, so the entries land in the caller's archive;
		// any other stream is wrapped.
		if (pStream instanceof ZipOutputStream) {
			tempStream = (ZipOutputStream) pStream;
		} else {
			tempStream = new ZipOutputStream(pStream);
		}		
		ImportExportArguments impexArgs = new ImportExportArguments("export","policy",null);
		impexArgs.setProcessPolicyData(true);
		// pName is not used: the models exporter receives a null name, and only its result value
		// is copied into the returned object.
		lResult.setResult(new ModelsImportExportImpl(impexArgs).exportEntity(null, tempStream).getResult());
		return lResult;
	}

	/**
	 * @return
	 * @throws Exception
	 * @see com.alvoto.vcrypt.utility.importExport.ImportExportBase#getAllNames()
	 */
	protected String[] getAllNames() throws Exception {
		return getAllNames(null);
	}

	/**
	 * @param pIds
	 * @return
	 * @throws Exception
	 * @see com.alvoto.vcrypt.utility.importExport.ImportExportBase#getAllNames(java.util.List)
	 */
	protected String[] getAllNames(List pIds) throws Exception {
		String[] lNames = null;
		logger.debug("::getAllNames()");

		try {
			mDataAccessMgr.beginSession();
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString("select obj.globalId from VPolicySet obj");
			// With a null or empty pIds no filter is added, so every policy set's globalId is
			// returned.
			if (pIds != null && pIds.size() > 0) {
				dbQuery.addInList("obj.globalId", 11, pIds);
			}
			// The query selects only globalId, so the list elements are copied into a String
			// array.
			lNames = (String[]) mDataAccessMgr.executeDBQuery(dbQuery).toArray(new String[] {});
			logger.debug("found " + lNames.length + " PolicySet in database");
		} catch (Exception e) {
			throw new Exception(e);
		} finally {
			// The session is ended whether or not the query succeeded.
			mDataAccessMgr.endSession();
		}
		return lNames;
	}

	/**
	 * Uses the .xml file ending
	 * 
	 * @param pName
	 * @return
	 */
	public String getFilename(String pName) {
		return getFilename(pName, ".xml");
	}
	
	/**
	 * @param out
	 * @throws Exception
	 * The method calls exportToZip in ImportExportManager to export all policy sets
	 */
	public static void exportPolicySet(OutputStream out) throws Exception {

		ImportExportArguments impexArgs = new ImportExportArguments("export","policysets",null);
		// A fresh instance with its own data access manager is used, and the null names are passed
		// on to ImportExportManager.exportToZip with the "policysets" argument.
		ImportExportManager.exportToZip(impexArgs, new PolicySetImportExportImpl(impexArgs), out);
	}

	
	/**
	 * @return String
	 * @throws Exception
	 * The method exports all policy sets as Base64 string
	 */
	public static String exportPolicySetAsBase64String() throws Exception {

		// The initial capacity of 4096 bytes is only a starting size, and the buffer grows to fit
		// the whole export.
		ByteArrayOutputStream os = new ByteArrayOutputStream(4096);
		exportPolicySet(os);

		// The complete zip bytes are encoded, so decoding the returned string gives back the
		// archive written by exportPolicySet.
		byte[] base64Data = Base64.encodeBase64(os.toByteArray());

		return new String(base64Data);
	}
}
