/*
 * Imports and exports validations and their global question-validation mappings as XML entries
 * inside a zip archive. Import reads every entry and sorts it by its top-level directory:
 * "global_validation" entries are held in a list, "validation" entries go into a map keyed by
 * global id, and all other entries are imported at once. After the whole archive is read, the held
 * global validations are imported, each linked to its dependent validation. On export,
 * exportEntity writes single validations and remembers their global ids. exportGlobalValidations
 * then writes each mapping and its validation, skipping ids already written, and uses the shared
 * xmlIndex counter to keep zip entry names unique.
 */
package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.ArrayUtil;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.vcrypt.bean.VCryptQuestionGlobalValidation;
import com.alvoto.vcrypt.bean.VCryptValidation;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ValidationsImportExportImpl extends ImportExportBase {
	static Logger logger = Logger.getLogger(ValidationsImportExportImpl.class);
	List globalValidatnLst = new ArrayList();
	private List globalValidationList = new ArrayList();
	/**
	 * Maps a validation global id to the parsed validation and its delete flag. It is filled from
	 * "validation/" entries and read later by importGlobalValidations.
	 */
	private Map validationEntryMap = new Hashtable();

	/**
	 * Global ids of mappings already written by exportGlobalValidations, so a second call on the
	 * same instance does not write the same entry twice.
	 */
	private List exportedGlobalValList = new ArrayList();
	/**
	 * Global ids of validations written by exportEntity, which exportGlobalValidations checks so
	 * it does not write those validations again.
	 */
	private List exportedValList = new ArrayList();
	
	VCryptUserDataAccess mValidationData = null;
	ValidationsImportExportXMLHelper mValidationXMLHelper = null;
	GlobalValidationImportExportXMLHelper mGlobalValImpExpXMLHelper = null;
	public static final String GLOBAL_VALIDATION_DIR_NAME = "global_validation";
	public static final String VALIDATION_DIR_NAME = "validation";
	/**
	 * Prefix counter for exported entry names. It goes up once for every entry written, so names
	 * stay distinct even when global ids repeat.
	 */
	private int xmlIndex = 1;
	public ValidationsImportExportImpl(ImportExportArguments pArgs) throws AlvotoDBException {
		this(pArgs, new VCryptDataAccessMgr());
	}
	
	public ValidationsImportExportImpl(ImportExportArguments pArgs, VCryptDataAccessMgr pVdam) throws AlvotoDBException {
		super(pArgs, pVdam);
		mValidationData = mDataAccessMgr.getVCryptUserDataAccess();
		mValidationXMLHelper = new ValidationsImportExportXMLHelper();
		mGlobalValImpExpXMLHelper = new GlobalValidationImportExportXMLHelper();
	}

	public int getXmlIndex() {
		return this.xmlIndex;
	}
	public void setXmlIndex(int pValue) {
		this.xmlIndex = pValue;
	}
	@Override
    public String getFilename(String pName) {
        return getFilename(pName, ".xml");
    }
	
	/**
	 * The stream must really be a ZipInputStream, or the cast below throws. The cast error is
	 * caught and rethrown as a RuntimeException.
	 */
	public ImportExportResult importEntity(InputStream pIn) throws Exception {
		ImportExportResult lResult = new ImportExportResult();
		List resultList = new ArrayList();
		logger.debug("::importValidations()");
		try {
			ZipEntry nextEntry;
			while ((nextEntry = ((ZipInputStream) pIn).getNextEntry()) != null) {
				if (nextEntry.isDirectory()) {
					if (logger.isDebugEnabled())
						logger.debug("Ignoring directory=" + nextEntry);
					continue;
				}

				// The top-level directory of the entry name decides how it is handled. For
				// example, "global_validation/2_x.xml" gives "global_validation", while a
				// root-level "1V1.xml" has no slash and gives "".
				String entry = "";				
				if (nextEntry.getName().indexOf('/') != -1) {
					entry = nextEntry.getName().substring(0,nextEntry.getName().indexOf('/'));
				}
				// Global validations are only held here, because the validation they depend on may
				// appear later in the archive.
				if (entry.equalsIgnoreCase(GLOBAL_VALIDATION_DIR_NAME)) {
					VCryptQuestionGlobalValidation lVQuestGlobalValidation = mGlobalValImpExpXMLHelper.parseQuestionGlobalValidationXml(getEntryInputStream((ZipInputStream) pIn));
					String validationGlobalId = mGlobalValImpExpXMLHelper.getValidationGlobalId();
					VCryptQuestionGlobalValidationEntry vcryptQuestionGlobalValidationEntry = new VCryptQuestionGlobalValidationEntry();
					vcryptQuestionGlobalValidationEntry.setVCryptQuestionGlobalValidation(lVQuestGlobalValidation);
					vcryptQuestionGlobalValidationEntry.setVCryptValidationGlobalId(validationGlobalId);
					globalValidationList.add(vcryptQuestionGlobalValidationEntry);
				} else if (entry.equalsIgnoreCase(VALIDATION_DIR_NAME)) {
					VCryptValidation lVValidation = mValidationXMLHelper.parseValidationXml(getEntryInputStream((ZipInputStream) pIn));
					VCryptValidationEntry vcryptValidationEntry = new VCryptValidationEntry();
					vcryptValidationEntry.setVCryptValidation(lVValidation);
					vcryptValidationEntry.setCommandDelete(mValidationXMLHelper.getCommandDelete());
					// A later entry with the same global id replaces the earlier one.
					validationEntryMap.put(lVValidation.getGlobalId(), vcryptValidationEntry);
				} else {
					// Entries at the root or in any other directory are imported immediately, with
					// the delete flag that the helper read from that XML. This is how validations
					// that exportGlobalValidations writes at the archive root come back in.
					VCryptValidation lValidation = mValidationXMLHelper.parseValidationXml(getEntryInputStream((ZipInputStream) pIn));
					if (logger.isDebugEnabled())
						logger.debug("lValidation "+lValidation);
					if (lValidation != null) {
						lValidation = mValidationData.importValidation(lValidation, mValidationXMLHelper.getCommandDelete());
						resultList.add(lValidation);
					}
				}
			}
			// import global validations
			importGlobalValidations();

			// release global validation list for GC
			globalValidationList = null;
			
			// The result holds only the validations imported directly from root-level entries, not
			// the global validations or the held "validation/" entries.
			lResult.setResult(resultList);
		} catch (AlvotoDBException dbex) {
			logger.error("Error while creating the validation", dbex);
			throw new RuntimeException(dbex);
		} catch (Exception ex) {
			logger.error("Error while importing a validation", ex);
			throw new RuntimeException(ex);
		}
		return lResult;
	}

	public ImportExportResult exportEntity(String pExportEntity,
			OutputStream pFileStream) throws Exception {
		ImportExportResult lResult = new ImportExportResult();
		try {
			logger.debug("::exportEntity()");
			// The finally block always ends the session that is begun here, even when the stream
			// check below fails.
			mDataAccessMgr.beginSession();
			String lValidationGlobalId = pExportEntity;
			logger.debug("exporting validation: " + lValidationGlobalId);

			VCryptValidation lValidation = null;
			// The helper writes into a zip stream, so any other kind of stream is refused before
			// anything is looked up.
			if (!(pFileStream instanceof ZipOutputStream)) {
				logger.info("Validations require Zip Streams");
				throw new Exception("Validations require Zip Streams");
			}
			// Get and save only specified validation
			lValidation = mValidationData.getVCryptValidationByGlobalId(lValidationGlobalId);
			if (lValidation != null) {
				mValidationXMLHelper.generateXML(pFileStream, lValidation, mArguments.getDeleteEntity());
				lResult.setResult(lValidation);
				// Records the id so that a later exportGlobalValidations call on this instance
				// skips writing this validation again.
				exportedValList.add(lValidation.getGlobalId());
			} else {
				// A missing validation is only logged, so the call still returns an empty result
				// instead of failing.
				logger.error("Validation Not Found: " + lValidationGlobalId);
			}

		} catch (Exception ex) {
			logger.error("Error while exporting a Validations", ex);
			throw new RuntimeException(ex);
		} finally {
			mDataAccessMgr.endSession();
		}

		return lResult;
	}

	/**
	 * Writes each global question validation as its own zip entry under "global_validation/". Its
	 * validation goes in a root entry unless exportEntity has already written it. For example,
	 * with xmlIndex 1, validation "V1" and mapping "G1", the entries are "1V1.xml" and
	 * "global_validation/2_global_validation_G1.xml".
	 */
	public void exportGlobalValidations(OutputStream pFileStream)
			throws Exception {
		List lGlobalQuestionValidations = mValidationData.getAllVCryptQuestionGlobalValidations();
		
		String[] selectedGlobalIds = mArguments.getNames();
		List valToBeExportedList = new ArrayList();
		List globalValMapToBeExportedList = new ArrayList();
		
		// The config flag defaults to true, which keeps only the mappings whose validation global
		// id is among the selected names. When false, every mapping is exported.
		boolean childFlag =AlvotoConfig.getBoolean("alvoto.trackeradmin.export.validations.globalValidationMap.selectedGlobalValidation", true);
		if(childFlag){
		for (Iterator itr = lGlobalQuestionValidations.iterator(); itr.hasNext();) {
		VCryptQuestionGlobalValidation lGlobalQuestionValidation = (VCryptQuestionGlobalValidation) itr.next();
		VCryptValidation lVValidation = mValidationData.getVCryptValidation(lGlobalQuestionValidation.getValidationId());

				// If a name appears twice in the selection, the mapping is added twice. The
				// exportedGlobalValList check further down stops it from being written twice.
				for(int i = 0; i <selectedGlobalIds.length; i++){
					if(lVValidation.getGlobalId().equals(selectedGlobalIds[i]))
					{
						valToBeExportedList.add(selectedGlobalIds[i]);
						globalValMapToBeExportedList.add(lGlobalQuestionValidation);
					}
				}	
			}
		lGlobalQuestionValidations = null;
		lGlobalQuestionValidations = globalValMapToBeExportedList;
		}

		for (int i = 0; i < lGlobalQuestionValidations.size(); i++) {
			VCryptQuestionGlobalValidation lGlobalQuestionValidation = (VCryptQuestionGlobalValidation) lGlobalQuestionValidations.get(i);
			VCryptValidation lVValidation = mValidationData.getVCryptValidation(lGlobalQuestionValidation.getValidationId());

			ZipEntry zipEntry = null;
			// Validations already written by exportEntity or by an earlier loop pass are skipped.
			// They are never added to exportedValList here, so two mappings that share a
			// validation both write it.
			if (!exportedValList.contains(lVValidation.getGlobalId())) {
				zipEntry = new ZipEntry((xmlIndex++) + lVValidation.getGlobalId() + ".xml");
				((ZipOutputStream) pFileStream).putNextEntry(zipEntry);
				mValidationXMLHelper.generateXML(pFileStream, lVValidation, false);
			}

			if (!exportedGlobalValList.contains(lGlobalQuestionValidation.getGlobalId())) {
				// The validation's global id is passed to the helper so that import can find the
				// dependent validation again through getValidationGlobalId.
				zipEntry = new ZipEntry(("global_validation" + "/" + (xmlIndex++) + "_global_validation_"+ lGlobalQuestionValidation.getGlobalId() + ".xml"));
				((ZipOutputStream) pFileStream).putNextEntry(zipEntry);
				mGlobalValImpExpXMLHelper.generateXML(pFileStream, lGlobalQuestionValidation, lVValidation.getGlobalId());
				exportedGlobalValList.add(lGlobalQuestionValidation.getGlobalId());
			}
		}
	}

	/**
	 * Runs after the whole archive is read. Returns null when nothing was held or nothing was
	 * imported, and otherwise returns the imported mappings.
	 */
	private List importGlobalValidations() throws Exception {
		if (globalValidationList == null || globalValidationList.isEmpty()) {
			return null;
		}
		if (logger.isDebugEnabled())
			logger.debug("Importing GlobalValidationList of size+["+ globalValidationList.size()+"]");
		List importedGlobalValidationList = new ArrayList(globalValidationList.size());
		Iterator globalValidationListIterator = globalValidationList.iterator();

		VCryptQuestionGlobalValidation importedVCryptQuestionGlobalValidation = null;
		while (globalValidationListIterator.hasNext()) {
			VCryptQuestionGlobalValidationEntry thisVCryptQuestionGlobalValidationEntry;
			thisVCryptQuestionGlobalValidationEntry = (VCryptQuestionGlobalValidationEntry) globalValidationListIterator.next();
			VCryptQuestionGlobalValidation vcryptGlobalValidation = thisVCryptQuestionGlobalValidationEntry.getVCryptQuestionGlobalValidation();
			String validationGlobalId = thisVCryptQuestionGlobalValidationEntry.getVCryptValidationGlobalId();
			// The lookup uses the global id recorded in the mapping XML, so a match exists only if
			// a "validation/" entry in the same archive had that id.
			VCryptValidationEntry dependentValidationEntry = (VCryptValidationEntry) validationEntryMap.get(validationGlobalId);
			VCryptValidation dependentValidation = null;
			if (dependentValidationEntry!=null) {
				dependentValidation = dependentValidationEntry.getVCryptValidation();
			}     	
			// An archive copy of the validation is imported first, always with delete set to
			// false.
			if (dependentValidation!=null) {
				dependentValidation = mValidationData.importValidation(dependentValidation, false);			
			} else {
				// Without an archive copy, the validation is fetched by global id through the data
				// access layer. This finds validations imported earlier from root-level entries.
				dependentValidation = mValidationData.getVCryptValidationByGlobalId(validationGlobalId);        
			}
			// A mapping whose validation cannot be found either way is skipped without an error.
			if (dependentValidation!=null) { 
				// tackle differences in validationId
				vcryptGlobalValidation.setValidationId(dependentValidation.getValidationId());
				importedVCryptQuestionGlobalValidation = mValidationData.importQuestionGlobalValidation(vcryptGlobalValidation, false);
				if (importedVCryptQuestionGlobalValidation != null) {
					importedGlobalValidationList.add(importedVCryptQuestionGlobalValidation);			
				}
			}
		}

		if (logger.isDebugEnabled())
			logger.debug("Successfully imported +["+ importedGlobalValidationList.size()+"] Global Validations");

		// An empty list becomes null, so callers see the same result as when there was nothing to
		// import.
		importedGlobalValidationList = (importedGlobalValidationList.size() > 0) ? importedGlobalValidationList : null;
		return importedGlobalValidationList;
	}


	/**
	 * Returns true when at least one stored validation has a global id among the given names.
	 */
	public boolean doesAnyEntityExist(String pName[]) throws Exception {
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select obj from VCryptValidation obj");
		ArrayList pNameList = new ArrayList();
		ArrayUtil.toList(pNameList, pName);
		dbQuery.addInList("obj.globalId", 11, pNameList);
		List lRetList = mDataAccessMgr.executeDBQuery(dbQuery);
		return lRetList.size() > 0;
	}

	public String[] getAllNames() throws Exception {
		return getAllNames(null);
	}

	/**
	 * A null or empty id list returns every validation global id. Otherwise the query is limited
	 * to the ids given. Any failure is wrapped in a checked Exception after the session has ended.
	 */
	public String[] getAllNames(List pIdList) throws Exception {
		String lNames[] = null;
		logger.debug("::getAllNames()");
		try {
			mDataAccessMgr.beginSession();
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString("select obj.globalId from VCryptValidation obj");
			if ((pIdList != null) && (pIdList.size() > 0))
				dbQuery.addInList("obj.globalId", 11, pIdList);

			lNames = (String[]) mDataAccessMgr.executeDBQuery(dbQuery).toArray(new String[0]);
			logger.debug("found " + lNames.length + " Validations in database");
		} catch (Exception e) {
			throw new Exception(e);
		} finally {
			mDataAccessMgr.endSession();
		}
		return lNames;
	}

	/**
	 * Holds a parsed global question validation together with the global id of the validation it
	 * depends on, until the dependent validation can be resolved.
	 */
	private class VCryptQuestionGlobalValidationEntry {
		private VCryptQuestionGlobalValidation vcryptQuestionGlobalValidation;
		String vcryptQuestionGlobalValidationGlobalId;

		public VCryptQuestionGlobalValidation getVCryptQuestionGlobalValidation() {
			return vcryptQuestionGlobalValidation;
		}

		public void setVCryptQuestionGlobalValidation(VCryptQuestionGlobalValidation vcryptQuestionGlobalValidation) {
			this.vcryptQuestionGlobalValidation = vcryptQuestionGlobalValidation;
		}

		public String getVCryptValidationGlobalId() {
			return vcryptQuestionGlobalValidationGlobalId;
		}

		public void setVCryptValidationGlobalId(String vcryptQuestionGlobalValidationGlobalId) {
			this.vcryptQuestionGlobalValidationGlobalId = vcryptQuestionGlobalValidationGlobalId;
		}
	}
	
	/**
	 * Holds a parsed validation together with the delete flag that was read from its XML.
	 */
	private class VCryptValidationEntry {
		private VCryptValidation vcryptValidation;
		private boolean isCommandDelete;

		public boolean isCommandDelete() {
			return isCommandDelete;
		}

		public void setCommandDelete(boolean isCommandDelete) {
			this.isCommandDelete = isCommandDelete;
		}

		public VCryptValidation getVCryptValidation() {
			return vcryptValidation;
		}

		public void setVCryptValidation(VCryptValidation vcryptValidation) {
			this.vcryptValidation = vcryptValidation;
		}
	}

}
