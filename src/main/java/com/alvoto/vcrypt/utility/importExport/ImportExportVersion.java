/*
 * Works out which import/export format a file or uploaded byte array uses, and picks the matching
 * ImportExportBase implementation for a module. A file counts as V2 only when it is a zip holding
 * a non-directory entry named exactly version.properties. Every other file, including any non-zip,
 * counts as V1. The argument-based methods read the names in ImportExportArguments and pass each
 * one through the filename overload. getImportExportBase then takes a module name and one of these
 * version strings and returns a new implementation built from the given arguments and data-access
 * manager.
 */
package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.FileUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ImportExportVersion {

	public static final String V1                 = "V1";
	public static final String V2                 = "V2";
	/**
	 * Equal to the value that both getVersion overloads fall back to when they find no version
	 * marker.
	 */
	public static final String DEFAULTVERSION     = V1;
	private static Logger logger = Logger.getLogger(ImportExportVersion.class);


	/**
	 * @return true if the files to import are not all of the same version as the first one
	 */
	public static boolean containsMultipleVerions(ImportExportArguments args) throws Exception {
		String[] importEntities = args.getNames();
		String version = null;
		String firstVersion = null;
		if (importEntities.length > 0)
			firstVersion = getVersion(importEntities[0]);
		// Index 0 is the reference version. With zero names or one name this loop never runs and
		// the result is false. If the first name yields V2 and the second yields V1, the method
		// returns true on the second name without reading any later files.
		for (int i = 1; i < importEntities.length; i++) {
			String lFilename = importEntities[i];                   
			logger.info("Getting export version for : " + lFilename);
			version = getVersion(lFilename);
			// version cannot be null here because getVersion(String) only returns V1 or V2.
			// firstVersion is set whenever the loop runs.
			if (!version.equals(firstVersion))
				return true;
		}
		return false;
		
	}
	
	/**
	 * @param args The import arguments
	 * @return The top level version of the import data. Returns NULL if there is no content to import
	 */
	public static String getVersion(ImportExportArguments args) throws Exception {
		String[] importEntities = args.getNames();
		String version = null;
		// Only the first name decides the version, and mixed sets go undetected here. With no
		// names, version stays null and null is returned.
		if (importEntities.length > 0) {
			String lFilename = importEntities[0];                   
			logger.info("Getting export version for: " + lFilename);
			version = getVersion(lFilename);
		}
		return version;
		
	}

		
	
	/**
	 * Returns V2 when filename is a zip that holds a file entry named exactly version.properties,
	 * and V1 otherwise, so it never returns null. The match uses the full entry path, so an entry
	 * such as conf/version.properties does not count.
	 */
	public static String getVersion(String filename) throws Exception {
		
		if (FileUtil.isZipFile(filename)) {
			ZipInputStream lStream = null;
			try {
				lStream = new ZipInputStream(new FileInputStream(filename));
				ZipEntry lNextEntry;
				// The loop stops at the first match. The finally block still closes the stream on
				// that early return, and also when reading an entry throws.
				while ((lNextEntry = lStream.getNextEntry()) != null) {
					if (lNextEntry.isDirectory())
						continue;
					// a version.properties entry marks a V2 zip
					if (lNextEntry.getName().equals("version.properties"))
						return V2;
				}
			} finally {
				if (lStream != null)
					lStream.close();
			}
		}
		// Reached for non-zip files and for zips without the marker entry.
		return V1;		
	}
	
	
	
	/**
	 * Runs the same test as getVersion(String), but reads the entries from the in-memory data.
	 * filename is used only for the FileUtil.isZipFile check, so when that check fails data is
	 * never read.
	 */
	public static String getVersion(String filename, byte[] data) throws Exception {
		
		if (FileUtil.isZipFile(filename)) {
			ZipInputStream lStream = null;
			try {
				lStream = new ZipInputStream(new ByteArrayInputStream(data));
				ZipEntry lNextEntry;
				while ((lNextEntry = lStream.getNextEntry()) != null) {
					if (lNextEntry.isDirectory())
						continue;
					// a version.properties entry marks a V2 zip
					if (lNextEntry.getName().equals("version.properties"))
						return V2;
				}
			} finally {
				if (lStream != null)
					lStream.close();
			}
		}
		return V1;		
	}
	
	
	
	/**
	 * @return The appropriate version of the ImportExportBase
	 * @throws Exception 
	 */
	public static ImportExportBase getImportExportBase(String module, String version, ImportExportArguments argument, VCryptDataAccessMgr dataAccessMgr) throws Exception {
	
		// Stays null when module matches none of the names below, so an unknown module yields null
		// rather than an exception.
		ImportExportBase impExBase = null;
		// A null version throws NullPointerException. Any value other than V1, not only V2, takes
		// the second branch.
		if (version.equals(V1)) {
			// Module names are matched ignoring case, and both models and policy map to one
			// implementation.
			if (("groups").equalsIgnoreCase(module)) {
				impExBase = new GroupsImportExportImpl(argument, dataAccessMgr);
			} else if (("models").equalsIgnoreCase(module) || ("policy").equalsIgnoreCase(module)) {
				impExBase = new ModelsImportExportImpl(argument, dataAccessMgr);
			} else if (("rules").equalsIgnoreCase(module)) {
				impExBase = new RulesImportExportImpl(argument, dataAccessMgr);
			} else if (("policysets").equalsIgnoreCase(module)) {
				impExBase = new PolicySetImportExportImpl(argument, dataAccessMgr);
			} else if (("questions").equalsIgnoreCase(module)) {
				impExBase = new QuestionsImportExportImpl(argument, dataAccessMgr);
			} else if (("validations").equalsIgnoreCase(module)) {
				impExBase = new ValidationsImportExportImpl(argument, dataAccessMgr);
			} else if (("answerHint").equalsIgnoreCase(module)) {
				impExBase = new AnswerHintImportExportImpl(argument, dataAccessMgr);
			} else if (("properties").equalsIgnoreCase(module)) {
				impExBase = new PropertiesImportExportImpl(argument, dataAccessMgr);
			} else if (("conditions").equalsIgnoreCase(module)) {
				impExBase = new ConditionsImportExportImpl(argument, dataAccessMgr);
			} else if (("questionsForTranslation").equalsIgnoreCase(module)) {
				impExBase = new KbaQuestionsImportExportImpl(argument, dataAccessMgr);
			} else if (("patterns").equalsIgnoreCase(module)) {
				// Even for V1, patterns, entities, transactions, dynamicActions and taskGroups get
				// the same V2 classes that the other branch returns.
				impExBase = new PatternsImportExportImplV2(argument, dataAccessMgr);
			} else if (("entities").equalsIgnoreCase(module)) {
				impExBase = new EntitiesImportExportImplV2(argument, dataAccessMgr);
			} else if (("transactions").equalsIgnoreCase(module)) {
				impExBase = new TransactionsImportExportImplV2(argument, dataAccessMgr);
			} else if (("dynamicActions").equalsIgnoreCase(module)) {
				impExBase = new DynamicActionsImportExportImplV2(argument, dataAccessMgr);
			} else if (("taskGroups").equalsIgnoreCase(module)) {
				impExBase = new TaskGroupsImportExportImplV2(argument, dataAccessMgr);
			} else if (("snapshot").equalsIgnoreCase(module)) {
				impExBase = new SnapshotImportExportImpl(argument, dataAccessMgr);
			}
		} else {
			// properties, questionsForTranslation and snapshot resolve to the same classes here as
			// in the V1 branch.
			if (("groups").equalsIgnoreCase(module)) {
				impExBase = new GroupsImportExportImplV2(argument, dataAccessMgr);
			} else if (("models").equalsIgnoreCase(module) || ("policy").equalsIgnoreCase(module)) {
				impExBase = new ModelsImportExportImplV2(argument, dataAccessMgr);
			} else if (("rules").equalsIgnoreCase(module)) {
				impExBase = new RulesImportExportImplV2(argument, dataAccessMgr);
			} else if (("policysets").equalsIgnoreCase(module)) {
				impExBase = new PolicySetImportExportImplV2(argument, dataAccessMgr);
			} else if (("snapshot").equalsIgnoreCase(module)) {
				impExBase = new SnapshotImportExportImpl(argument, dataAccessMgr);
			} else if (("questions").equalsIgnoreCase(module)) {
				impExBase = new QuestionsImportExportImplV2(argument, dataAccessMgr);
			} else if (("validations").equalsIgnoreCase(module)) {
				impExBase = new ValidationsImportExportImplV2(argument, dataAccessMgr);
			} else if (("answerHint").equalsIgnoreCase(module)) {
				impExBase = new AnswerHintImportExportImplV2(argument, dataAccessMgr);
			} else if (("properties").equalsIgnoreCase(module)) {
				impExBase = new PropertiesImportExportImpl(argument, dataAccessMgr);
			} else if (("conditions").equalsIgnoreCase(module)) {
				impExBase = new ConditionsImportExportImplV2(argument, dataAccessMgr);
			} else if (("questionsForTranslation").equalsIgnoreCase(module)) {
				impExBase = new KbaQuestionsImportExportImpl(argument, dataAccessMgr);
			} else if (("patterns").equalsIgnoreCase(module)) {
				impExBase = new PatternsImportExportImplV2(argument, dataAccessMgr);
			} else if (("entities").equalsIgnoreCase(module)) {
				impExBase = new EntitiesImportExportImplV2(argument, dataAccessMgr);
			} else if (("transactions").equalsIgnoreCase(module)) {
				impExBase = new TransactionsImportExportImplV2(argument, dataAccessMgr);
			} else if (("dynamicActions").equalsIgnoreCase(module)) {
				impExBase = new DynamicActionsImportExportImplV2(argument, dataAccessMgr);
			} else if (("taskGroups").equalsIgnoreCase(module)) {
				impExBase = new TaskGroupsImportExportImplV2(argument, dataAccessMgr);
			} 
		}
		
		return impExBase;
	}
	
	
}
