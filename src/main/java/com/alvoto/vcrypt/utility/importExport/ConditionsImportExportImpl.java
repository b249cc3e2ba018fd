/*
 * Imports and exports rule conditions by combining the XML helper with the data access manager. An
 * import collects Condition objects into mConditionList, either from every XML entry of a zip
 * stream or from a single XML stream. It then hands them all to the rule data access in one
 * session. An export loads a condition and its parameters by global id, marshals them and writes
 * UTF-8 bytes to the caller's stream. One helper instance is reused for every document, and it
 * keeps its parse state in fields, so documents are parsed one after another.
 */
package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.ArrayUtil;
import com.alvoto.common.util.FileUtil;
import com.alvoto.vcrypt.bean.VRuleCondition;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.rules.data.Condition;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ConditionsImportExportImpl extends ImportExportBase {

	private static final Logger logger = Logger
			.getLogger(ConditionsImportExportImpl.class);

	private ConditionImportExportXMLHelper mXMLHelper =
			new ConditionImportExportXMLHelper();

	/**
	 * Holds the conditions collected by the current importEntity call.
	 */
	private List mConditionList = new ArrayList();

	public ConditionsImportExportImpl(ImportExportArguments pArgs)
			throws AlvotoDBException {
		this(pArgs, new VCryptDataAccessMgr());
	}

	public ConditionsImportExportImpl(ImportExportArguments pArgs,
			VCryptDataAccessMgr pDam) throws AlvotoDBException {
		super(pArgs, pDam);
		int mXMLIndex = 1;
	}

	public boolean doesAnyEntityExist(String[] pNames) throws Exception {

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select obj from VRuleCondition obj");
		ArrayList pNameList = new ArrayList();
		ArrayUtil.toList(pNameList, pNames);
		// Returns true when at least one stored condition has a global id among pNames. Unlike the
		// other database methods here, it opens no session of its own.
		dbQuery.addInList("obj.globalId", 11, pNameList);
		List lRetList = mDataAccessMgr.executeDBQuery(dbQuery);
		return (lRetList.size() > 0);
	}

	public ImportExportResult importEntity(InputStream pStream)
			throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("importEntity(pStream = [" + pStream + " ])");
		}

		ImportExportResult lResult = new ImportExportResult();

		// Cleared so that conditions gathered by an earlier call are not imported again.
		mConditionList.clear();
		// A zip is recognised only by the stream's runtime type. A zip passed as a plain
		// InputStream is parsed as a single XML document.
		if (pStream instanceof ZipInputStream) {
			mConditionList.addAll(importFromZip(pStream));
		} else {
			Condition condition = mXMLHelper
					.unmarshalConditionXML(pStream);
			mConditionList.add(condition);
		}

		// The list is empty only when a zip stream yielded no parseable XML entries. A parse
		// failure in the single-stream case throws instead.
		if ((mConditionList != null) && (!mConditionList.isEmpty())) {

			lResult = importConditions();

		} else {
			logger.warn("importEntity(InputStream) failed to return any result");
			lResult.setResult(Collections.EMPTY_LIST);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("importEntity(InputStream) returning result = "
					+ lResult);
		}

		return lResult;

	}

	public ImportExportResult exportEntity(String pName, OutputStream pStream)
			throws Exception {

		ImportExportResult lResult = new ImportExportResult();
		try {

			mDataAccessMgr.beginSession();
			VRuleDataAccess lRuleDataAccess = mDataAccessMgr
					.getVRuleDataAccess();
			VRuleCondition lVRuleCondition = lRuleDataAccess
					.getVRuleConditionByGlobalId(pName);
			List lParamList = lRuleDataAccess
					.getAllVRuleParamByConditionId(lVRuleCondition
							.getConditionId());
			Condition lCondition = new Condition(lVRuleCondition, lParamList);
			// The argument's delete flag is carried into the XML as the command="delete"
			// attribute.
			lCondition.setToBeDeleted(mArguments.getDeleteEntity());
			String lresultXML = mXMLHelper.marshalConditionXML(lCondition);
			// Encoded as UTF-8, as the XML declares. A null XML from a marshalling failure throws
			// NullPointerException here.
			pStream.write(lresultXML.getBytes("UTF-8"));
			lResult.setResult(lCondition);

		} finally {
			mDataAccessMgr.endSession();
		}

		return lResult;

	}

	protected String[] getAllNames() throws Exception {
		return getAllNames(null);
	}

	/**
	 * A null or empty id list fetches every condition's global id. Otherwise the query is
	 * restricted to the given ids. The session is ended even when the query fails.
	 */
	protected String[] getAllNames(List pIdList) throws Exception {
		String[] lNames = null;
		logger.debug("::getAllNames()");
		try {
			mDataAccessMgr.beginSession();
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString("select obj.globalId from VRuleCondition obj");

			if (pIdList != null && pIdList.size() > 0) {
				dbQuery.addInList("obj.globalId", 11,
						pIdList);
			}
			lNames = (String[]) ((List) (mDataAccessMgr.executeDBQuery(dbQuery)))
					.toArray(new String[0]);
			logger.debug("found " + lNames.length + " VRuleConditions in database");
		} finally {
			mDataAccessMgr.endSession();
		}
		return lNames;

	}

	public String getFilename(String pName) {
		return getFilename(pName, ".xml");
	}

	/**
	 * All collected conditions are passed to the data access in a single call. An
	 * AlvotoDBException is rethrown without a rollback. Any other exception rolls back, starts a
	 * new transaction and is rethrown. The session ends in every case.
	 */
	private ImportExportResult importConditions() throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("importConditions()");

		ImportExportResult result = new ImportExportResult();
		List conditionList = new ArrayList();

		try {
			VRuleDataAccess ruleDataAccess = mDataAccessMgr
					.getVRuleDataAccess();
			mDataAccessMgr.beginSession();
			Condition[] conditions =
				(Condition[]) mConditionList
					.toArray(new Condition[mConditionList.size()]);
			result = ruleDataAccess.importVRuleConditions(conditions,
					mArguments);
		} catch (AlvotoDBException ex) {
			result.setResult(null);
			logger.error("importConditions() : Exception while importing conditions..",
					ex);
			throw ex;
		} catch (Exception ex) {
			result.setResult(null);
			logger.error("importConditions() : Exception while importing Condition",
					ex);
			mDataAccessMgr.rollbackAndCreateNewTransaction();
			throw ex;
		} finally {
			mDataAccessMgr.endSession();
		}

		return result;
	}

	/**
	 * Skips directory entries and entries that FileUtil does not judge to be XML. An entry that
	 * fails to parse is logged and skipped. An IOException while reading entries stops the loop
	 * and returns the conditions collected up to that point.
	 */
	private List importFromZip(InputStream pStream) {
		if (logger.isDebugEnabled()) {
			logger.debug("inside importFromZip(InputStream = [ " + pStream
					+ " ] )");
		}
		List returnList = new ArrayList();
		ZipEntry nextEntry = null;
		try {
			while ((nextEntry = ((ZipInputStream) pStream).getNextEntry()) != null) {
				if (nextEntry.isDirectory()) {
					// Ignore directories
					if (logger.isDebugEnabled()) {
						logger.debug("Ignoring directory : " + nextEntry);
					}
				} else {
					String entry = nextEntry.getName();
					if (FileUtil.isXmlFile(entry)) {
						try {
							Condition condition = mXMLHelper
									.unmarshalConditionXML(getEntryInputStream((ZipInputStream) pStream));
							returnList.add(condition);
						} catch (Exception exc) {
							logger.error("importFromZip(inputStream)" +
									" Error in parsing file : " + entry, exc);
						}
						continue;
					}
				}
			}

		} catch (IOException ex) {
			logger.error("importFromZip(inputSream) threw IOException.", ex);
		}
		return returnList;
	}

}
