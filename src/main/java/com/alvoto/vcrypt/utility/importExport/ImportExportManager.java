package com.alvoto.vcrypt.utility.importExport;

import com.alvoto.common.exception.AlvotoRuntimeException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoProperty;
import com.alvoto.common.util.DateUtil;
import com.alvoto.common.util.FileUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VValueList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UTFDataFormatException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Static entry points for exporting entities to zip archives or loose files and importing them
 * back from XML, properties or zip input. The private constructor keeps it from being
 * instantiated.
 */
public class ImportExportManager {

	/**
	 * Instantiates the ImportExportManager.
	 */
	private ImportExportManager() {
	}

	/**
	 * Export To Zip
	 * 
	 * @param args
	 *            the input arguments
	 * @param impExBase
	 *            the export base object
	 * @throws Exception
	 *             throws exception
	 */
	public static ImportExportResult exportToZip(ImportExportArguments args,
			final ImportExportBase impExBase) throws Exception {

		// The guard avoids building the concatenated message, including the names array, when
		// debug output is off.
		if (logger.isDebugEnabled()) {
			logger.debug("exportToZip : ImportExportArguments [" + args
					+ "] getNames[" + args.getNames().toString() + "]"
					+ " ImportExportBase [" + impExBase + "]");
		}

		FileOutputStream fos = null;
		ImportExportResult lImpexResult = null;
		//For Properties Module based on load type we want to get the properties 
		//that we want to export
		if (args.getModule().equals("properties")) {
			List lPropertiesList = new ArrayList();
			String lLoadType = args.getLoadType();
			logger.debug("Load Type: " + lLoadType);
			// If the load type is not "All" and matches none of the three names below, this stays
			// 0. Only properties whose load type equals 0 are then selected.
			int loadTypeValue = 0;
			if (!lLoadType.equals("All")) {

				if (lLoadType.equalsIgnoreCase("database")) {
					loadTypeValue = UserDefEnum
							.getElementValue(
									"alvoto.config.property.load.type.enum",
									"alvoto.config.property.load.type.enum.database");
				} else if (lLoadType.equalsIgnoreCase("properties")) {
					loadTypeValue = UserDefEnum
							.getElementValue(
									"alvoto.config.property.load.type.enum",
									"alvoto.config.property.load.type.enum.properties");
				} else if (lLoadType.equalsIgnoreCase("system")) {
					loadTypeValue = UserDefEnum
							.getElementValue(
									"alvoto.config.property.load.type.enum",
									"alvoto.config.property.load.type.enum.system");
				}

			}
			if (lLoadType != "") {
				HashMap resultMap = new HashMap();
				resultMap = AlvotoConfig.searchProperties4Export("");
				Set resultSet = resultMap.entrySet();
				resultMap = new HashMap();

				
				Iterator iterator = resultSet.iterator();
				while (iterator.hasNext()) {
					Map.Entry e = (Map.Entry) iterator.next();
					AlvotoProperty prop = (AlvotoProperty) e.getValue();
					// With "All" every searched property is taken. Otherwise only properties whose
					// load type equals the resolved enum value are taken.
					if (!lLoadType.equals("All")) {
						if (loadTypeValue == prop.getLoadType())
							lPropertiesList.add(e.getKey());
					} else {
						lPropertiesList.add(e.getKey());
					}

				}
			}
			String[] lNames = args.getNames();
			// Property names given by wildcard or explicitly are added to
			// the properties already selected by load type; names that do
			// not exist are dropped.
			
			for (int i = 0; i < lNames.length; i++) {

				// A name containing "*" is resolved by search. Each match is added only if it is
				// not already in the list, so overlapping patterns add no duplicates.
				if (lNames[i].indexOf("*") != -1) {
					HashMap lHashMap = new HashMap();
					lHashMap = AlvotoConfig.searchProperties4Export(lNames[i]);
					Set resultSet = lHashMap.entrySet();
					lHashMap = new HashMap();
					Iterator iterator = resultSet.iterator();
					while (iterator.hasNext()) {
						Map.Entry e = (Map.Entry) iterator.next();
						if(!lPropertiesList.contains(e.getKey())){
							lPropertiesList.add(e.getKey());
						}
					}
				} else {
					AlvotoConfig.getProperty(lNames[i]);
					if (AlvotoConfig.getProperty(lNames[i]) != null) {
						if(!lPropertiesList.contains(lNames[i])){
							lPropertiesList.add(lNames[i]);
						}
					}
					else{
						// An explicit name with no matching property is removed by copying the
						// array without slot i. For example, [a, b, c] with b missing becomes [a,
						// c].
						String newNames[]=new String[lNames.length-1];
						for(int j=0;j<newNames.length;j++){
							newNames[j] = (j < i) ? lNames[j] : lNames[j + 1];
						}
						args.setNames(newNames);
						lNames=newNames;
						// Stepping i back makes the next pass examine the element that has just
						// shifted into slot i. Without it, the name after a dropped one would be
						// skipped.
						i--;
						
					}

				}

			}
			
			// List.toArray fills a new array sized to the list. The names now hold the load-type
			// selection merged with the wildcard and explicit names.
			args.setNames((String[]) lPropertiesList.toArray(new String[lPropertiesList.size()]));

		}

		// The conditions module is exported even when none of the named entities exist. Every
		// other module needs at least one existing entity, or nothing is written and null is
		// returned.
		if (args.getModule().equals("conditions")
				|| impExBase.doesAnyEntityExist(args.getNames())) {
			try {
				String exportDirPath = args.getOutputDirectory()
						+ File.separator + ImportExportManager.EXPORT_BASE_DIR
						+ File.separator + args.getModule();
				File exportDir = new File(exportDirPath);
				exportDir.mkdirs();
				String fileName = ImportExportManager.getUniqueFilename(args
						.getModule(), ".zip");
				// For a snapshot, the file is named after the requested snapshot name instead of
				// the timestamped name. If no snapshot name was given, the timestamped name is
				// kept.
				if(isSnapshotModule(args)){
					String snapfileName = getFileNameForSnapshotExport(args, exportDirPath);
					fileName = (snapfileName == null) ? fileName : snapfileName;
				}
				fos = new FileOutputStream(exportDirPath + File.separator
						+ fileName);
				lImpexResult = ImportExportManager.exportToZip(args, impExBase, fos);
			} finally {
				// The file stream is closed here, after the inner call has already closed the zip
				// wrapper around it.
				FileUtil.closeStream(fos);
			}
		} else {
			logger.warn("None of the entities exist");
		}
		return lImpexResult;
	}

	/**
	 * Export To Zip
	 * 
	 * @param pArgs
	 *            the command arguments
	 * @param impExBase
	 *            the import export base object
	 * @param pStream
	 *            the output stream
	 * @throws Exception
	 *             thows exception
	 */
	public static ImportExportResult exportToZip(ImportExportArguments pArgs,
			final ImportExportBase impExBase, OutputStream pStream) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("exportToZip : ImportExportArguments [" + pArgs + "]"
					+ " ImportExportBase Class [" + impExBase.getClass() + "]"
					+ " OutputStream Class [" + pStream + "]");
		}
		ZipOutputStream lZos = null;
		ImportExportResult lResult = null;
		try {
			lZos = new ZipOutputStream(pStream);
			lResult = ImportExportManager.exportToZip(pArgs, impExBase, lZos);
		} finally {
			// Closing the zip stream writes the archive's central directory. An archive that is
			// not closed is not readable as a zip.
			FileUtil.closeStream(lZos);
		}
		return lResult;
	}

	/**
	 * Export To Zip
	 * 
	 * @param pArgs
	 *            the command arguments
	 * @param impExBase
	 *            the Import Export Base Object
	 * @param pZos
	 *            the zip output stream
	 * @throws Exception
	 *             throws exception
	 */
	public static ImportExportResult exportToZip(ImportExportArguments pArgs,
			final ImportExportBase impExBase, ZipOutputStream pZos) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("exportToZip : ImportExportArguments [" + pArgs + "]"
					+ " ImportExportBase Class [" + impExBase.getClass() + "]"
					+ " ZipOutputStream Class [" + pZos + "]");
		}
		ArrayList lResultList = new ArrayList();
		List lIPRangeList = new ArrayList();
		ImportExportResult lImpexResult = new ImportExportResult(lResultList);
		// When no names are given, every entity the implementation knows about is exported.
		String exportEntities[] = pArgs.getNames();
		if (exportEntities == null || exportEntities.length == 0)
			exportEntities = impExBase.getAllNames();
		// V2 implementations export all existing entities in a single call. A failure is logged
		// and the result list stays empty rather than throwing.
		if (!(impExBase instanceof ImportExportImplV2)) {
			// These modules export their whole content in one call with a null name. No per-entity
			// entries are created here.
			if (pArgs.getModule().equals("models")
					|| pArgs.getModule().equals("policy")
					|| pArgs.getModule().equals("policysets")
					|| pArgs.getModule().equals("rules")
					|| pArgs.getModule().equals("snapshot")) {
				ImportExportResult lCurrResult = impExBase.exportEntity(null,
						pZos);
				lResultList.add(lCurrResult.getResult());
			} else {
				for (int ctr = 0; exportEntities != null
						&& ctr < exportEntities.length; ctr++) {
					String lEntityName = exportEntities[ctr];
					if (!impExBase.doesEntityExist(lEntityName)) {
						logger.warn("Entity: " + lEntityName + " not found");
						continue;
					} else {
						logger.info("Exporting: " + lEntityName);
						ZipEntry lZipEntry = null;
						// Questions, properties and questionsForTranslation write their own zip
						// content, so no per-entity entry is opened for them. The logged entry is
						// then null.
						if (!pArgs.getModule().equals("questions")
								&& !pArgs.getModule().equals("properties") && !pArgs.getModule().equals("questionsForTranslation")) {
							lZipEntry = new ZipEntry(ImportExportManager
									.getUniqueFilename(lEntityName, pArgs));
							pZos.putNextEntry(lZipEntry);
						}
						if (logger.isDebugEnabled()) {
							logger.debug("exportToZip : putting entry ["
									+ lZipEntry + "]");
						}
						// A failing entity is logged and skipped, so the export continues. The
						// result list then simply lacks that entity.
						try {
							ImportExportResult lCurrResult = impExBase
									.exportEntity(lEntityName, pZos);
							// Group lists of the IP-ranges type are collected so that their ranges
							// can be added to the same archive after all groups are written.
							if (pArgs.getModule().equals("groups")) {
								UserDefEnum lVValueEnum = UserDefEnum.getEnum("value.list.type.enum");
								VValueList lVValueList = (VValueList) lCurrResult.getResult();
								if (lVValueList != null) {
									String lExportGroupType = lVValueEnum.getElement(lVValueList.getListType()).getElementId();
									if (lExportGroupType.equals("value.list.type.enum.ipranges")) {
										lIPRangeList.add(lVValueList);
									}
								}
							}
							logger.debug("current export result is ["
									+ lCurrResult.getResult() + "]");
							lResultList.add(lCurrResult.getResult());
							logger.info("Successfully exported " + lEntityName);
						} catch (Exception exc) {
							logger.error("Export of an entity failed", exc);
						}
					}
				}
				// IP ranges are written only after the entity loop, so they follow all group
				// entries in the archive.
				if (lIPRangeList != null && !lIPRangeList.isEmpty()) {
					//We can export IP Range objects only when groups has been selected. 
					exportIPRangesForGroup(lIPRangeList, pArgs, pZos);
				}
			}
			// These global sections are written after the per-entity content for their modules.
			// The casts assume the implementation matches the module name.
			if (pArgs.getModule().equals("questions")) {
				((QuestionsImportExportImpl) impExBase)
						.exportGlobalValidations(pZos);
				((QuestionsImportExportImpl) impExBase)
						.exportGlobalAnswerHints(pZos);
				((QuestionsImportExportImpl) impExBase)
						.exportScoringPolicy(pZos);
			}
			// Global validations are exported unless this configuration flag is set to false. The
			// default is true.
			if (AlvotoConfig.getBoolean(
					"alvoto.trackeradmin.export.validations.globalValidationMap",
					true)
					&& pArgs.getModule().equals("validations")) {
				((ValidationsImportExportImpl) impExBase)
						.exportGlobalValidations(pZos);
			}
			if (pArgs.getModule().equals("properties")) {
				logger.debug("Exporting Properties");
				((PropertiesImportExportImpl) impExBase).exportEntities(
						exportEntities, pZos);
			}
			// This format returns one combined result, which is added alongside any per-entity
			// results.
			if (pArgs.getModule().equals("questionsForTranslation")) {
				logger.debug("Exporting Questions in new format");
				ImportExportResult lCurrResult = ((KbaQuestionsImportExportImpl) impExBase)
						.exportEntities(pZos);
				lResultList.add(lCurrResult.getResult());
			}
		} else {
			String[] existingEntities = ((ImportExportImplV2)impExBase).getExistingEntities(exportEntities);
			
			try {
					ImportExportResult lCurrResult = ((ImportExportImplV2) impExBase).exportEntities(existingEntities,pZos);
					logger.debug("current export result is ["
							+ lCurrResult.getResult() + "]");
					lResultList.add(lCurrResult.getResult());
					logger.info("Successfully exported " + existingEntities.length +" entities");
			} catch (Exception exc) {
				logger.error("Export of entities failed", exc);
			}
			
		}
		return lImpexResult;
	}

	/**
	 * Export to file system
	 * 
	 * @param args
	 *            the command arguments
	 * @param impExBase
	 *            the Import Export Base Object
	 * @throws Exception
	 *             throws exception
	 */
	public static void exportToFileSystem(ImportExportArguments args,
			final ImportExportBase impExBase) throws Exception {
		String exportEntities[] = args.getNames();
		// As with zip export, an empty or null name list means all entities are exported.
		if (exportEntities == null || exportEntities.length == 0) {
			exportEntities = impExBase.getAllNames();
		}
		String exportDirPath = args.getOutputDirectory() + File.separator
				+ ImportExportManager.EXPORT_BASE_DIR + File.separator
				+ args.getModule();
		File exportDir = new File(exportDirPath);
		exportDir.mkdirs();
		for (int i = 0; exportEntities != null && i < exportEntities.length; i++) {
			String lEntityName = exportEntities[i];
			if (!impExBase.doesEntityExist(lEntityName)) {
				logger.warn("Entity " + lEntityName + " does not exist");
			} else {
				FileOutputStream out = null;
				ZipOutputStream pZos = null;
				try {
					logger.info("Exporting: " + lEntityName);
					String exportedFileName = exportDirPath + File.separator
							+ ImportExportManager.getUniqueFilename(
									lEntityName, args);
					File exportedFile = new File(exportedFileName);
					out = new FileOutputStream(exportedFile);
					OutputStream pArgStream = out;
					// Only rules are wrapped in a zip, which matches the ".zip" extension that
					// getUniqueFilename gives to that module.
					if (args.getModule().equals("rules")) {
						pArgStream = pZos = new ZipOutputStream(out);
					}
					try {
						ImportExportResult lCurrResult = impExBase
								.exportEntity(lEntityName, pArgStream);
						lCurrResult.getResult();
						logger.info("Successfully exported " + lEntityName);
					} catch (Exception exc) {
						logger.error("Export of an entity failed", exc);
					}
				} finally {
					// The zip wrapper is closed before the file stream so that its trailer is
					// flushed into the still-open file. The zip is null for modules other than
					// rules.
					FileUtil.closeStream(pZos);
					FileUtil.closeStream(out);
				}
			}
		}
		// This format writes its own files into the export directory after the per-entity files.
		if (args.getModule().equals("questionsForTranslation")) {
			logger.debug("Exporting Questions in file format");
			((KbaQuestionsImportExportImpl) impExBase)
					.exportEntitiesInFileFormat(exportDirPath);
		}
	}

	/**
	 * Get Unique File Name.
	 * 
	 * @param pEntityName
	 *            the entity name
	 * @param pArgs
	 *            the command arguments
	 * @return the unique file name
	 */
	public static String getUniqueFilename(String pEntityName,
			ImportExportArguments pArgs) {
		// Rules files get ".zip" and every other module gets ".xml".
		return ImportExportManager.getUniqueFilename(pEntityName, pArgs
				.getModule().equals("rules") ? ".zip" : ".xml");
	}

	/**
	 * Get Unique file name with the entity name plus extension.
	 * 
	 * @param pEntityName
	 *            the entity name
	 * @param pExt
	 *            the extension
	 * @return the unique file name
	 */
	public static String getUniqueFilename(String pEntityName, String pExt) {
		// Every character that is not a digit or word character becomes "_". For example, "My
		// Rule-1" becomes "My_Rule_1", followed by "_", the file date string and the extension.
		StringBuffer lBuffer = new StringBuffer(pEntityName.replaceAll(
				"[^\\d\\w]", "_"));
		lBuffer.append("_");
		lBuffer.append(DateUtil.getDateStringForFile(new Date()));
		lBuffer.append(pExt);
		logger.debug("unique file name is " + lBuffer);
		return lBuffer.toString();
	}

	/**
	 * Checks whether the module is snapshot or not.
	 * @param pArgs
	 * @return true if module is snapshot else false
	 */

	public static boolean isSnapshotModule(ImportExportArguments pArgs){
		boolean isSnapshot = false;
		// A null module counts as not a snapshot instead of throwing.
		if((pArgs.getModule() != null) && (pArgs.getModule().equals("snapshot"))){
			isSnapshot = true;
		}
		return isSnapshot;
	}

	/**
	 * Get file name to be used for snapshot export
	 * Create the file name from the snapshot name got from args
	 * @param args
	 * @return file name
	 */
	public static String getFileNameForSnapshotExport(ImportExportArguments args, String exportDirPath ){

		// A null result tells the caller to keep its own timestamped file name.
		if((args == null) || (StringUtil.isEmpty(exportDirPath))){
			return null;
		}

		String fileName = null;
		String snapshotName = args.getMSnapshotName();

		if(! StringUtil.isEmpty(snapshotName)){
			fileName = snapshotName+".zip";
			File file = new File(exportDirPath + File.separator+ fileName);
			// An existing file is never overwritten. The export fails with a RuntimeException so
			// that another -snapshotname can be chosen.
			if(file.exists()){
				if(logger.isDebugEnabled())
					logger.debug("File exist "+exportDirPath + File.separator+ fileName +"please delete the file or use different value for -snapshotname.");
				throw new RuntimeException("File already exist "+exportDirPath + File.separator+ fileName +" ,please delete the file or use different value for -snapshotname, which is used to create file name.");
			}
		}else{
			return null;
		}
		return fileName;
	}

	/**
	 * Import From File System
	 * 
	 * @param args
	 *            the command arguments
	 * @param impExBase
	 *            the Import Export Base Object
	 * @throws Exception
	 *             throws exception
	 */
	public static ImportExportResult importFromFileSystem(
			ImportExportArguments args, final ImportExportBase impExBase,String version)
			throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("importFromFileSystem : ImportExportArguments ["
					+ args + "]" + " ImportExportBase Class ["
					+ impExBase.getClass() + "]");
		}
		String importEntities[] = args.getNames();
		ImportExportResult lResult = null;
		// The names here are file paths, and the array must not be null. Each file is opened,
		// imported and closed in turn. Only the last file's result is returned.
		for (int i = 0; i < importEntities.length; i++) {
			FileInputStream in = null;
			String lFilename = importEntities[i];
			logger.info("Importing: " + lFilename);
			try {
				in = new FileInputStream(lFilename);
				impExBase.setFileName(lFilename);
				lResult = ImportExportManager.importFromStream(args, impExBase,
						lFilename, in,version);
				logger.info("Successfully imported: " + lFilename);
			} finally {
				FileUtil.closeStream(in);
			}
		}
		return lResult;
	}

	/**
	 * Import From InputStream
	 * 
	 * @param pArgs
	 *            the command arguments
	 * @param pImpex
	 *            the Import Export Base Object
	 * @param lFilename
	 *            the file name
	 * @param pStream
	 *            the InputStream
	 * @throws Exception
	 *             throws exception
	 */
	public static ImportExportResult importFromStream(ImportExportArguments pArgs,
			final ImportExportBase pImpex, String lFilename, InputStream pStream,String version)
			throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("importFromStream: ImportExportArguments [" + pArgs
					+ "]" + " ImportExportBase Class [" + pImpex.getClass()
					+ "]" + "FileName [" + lFilename + "]"
					+ " InputStream Class[" + pStream.getClass() + "]");
		}
		ImportExportResult lResult = null;
		// The format is chosen from the file name only. A name that is not XML, properties or zip
		// imports nothing and returns null.
		if (FileUtil.isXmlFile(lFilename)) {
			ArrayList lResultList = new ArrayList();
			lResult = new ImportExportResult(lResultList);
			// A single XML file yields a one-element result list.
			lResultList.add(pImpex.importEntity(pStream).getResult());
		} else if (FileUtil.isPropertiesFile(lFilename)) {
			lResult = ImportExportManager.importFromProperties(pArgs, pImpex,
					pStream);
		} else if (FileUtil.isZipFile(lFilename)) {
			lResult = ImportExportManager.importFromZip(pArgs, pImpex, pStream,version);
		}
		return lResult;
	}

	/**
	 * Import From InputStream
	 * 
	 * @param pArgs
	 *            the command arguments
	 * @param pImpExBase
	 *            the ImportExport Base Object
	 * @param pStream
	 *            the InputStream
	 * @throws Exception
	 *             throws exception
	 */
	public static ImportExportResult importFromProperties(
			ImportExportArguments pArgs, final ImportExportBase pImpExBase,
			InputStream pStream) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("importFromProperties: ImportExportArguments["
					+ pArgs + "]" + " ImportExportBase Class ["
					+ pImpExBase.getClass() + "]" + " InputStream Class["
					+ pStream.getClass() + "]");
		}
		return pImpExBase.importEntity(pStream);
	}

	/**
	 * Import From Zip
	 * 
	 * @param pArgs
	 *            the command arguments
	 * @param pImpExBase
	 *            the ImportExport Base Object
	 * @param pStream
	 *            the InputStream
	 * @throws Exception
	 *             throws exception
	 */
	public static ImportExportResult importFromZip(ImportExportArguments pArgs,
			final ImportExportBase pImpExBase, InputStream pStream)
			throws Exception {
		// Callers without a version get "V1".
		return ImportExportManager.importFromZip(pArgs, pImpExBase, pStream,"V1");
	}
	
	/**
	 * Import From Zip 
	 * @param pArgs the command arguments
	 * @param pImpExBase the ImportExport Base Object
	 * @param pStream the InputStream
	 * @param version the import version
	 * @return the import result
	 * @throws Exception
	 */

	public static ImportExportResult importFromZip(ImportExportArguments pArgs,
			final ImportExportBase pImpExBase, InputStream pStream,String version)
			throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("importFromZip: ImportExportArguments [" + pArgs + "]"
					+ " ImportExportBase Class [" + pImpExBase.getClass() + "]"
					+ " InputStream Class[" + pStream.getClass() + "]");
		}
		ZipInputStream lStream = null;
		ImportExportResult lResult = null;
		try {
			lStream = new ZipInputStream(pStream);
			// Any failure is logged with its message and rethrown. The zip stream is still closed.
			lResult = ImportExportManager.importFromZip(pArgs, pImpExBase, lStream,version);
		} catch (Exception e) {
			logger.error(
					"Encountered exception while importing zip. Exception message = ["
							+ e.getMessage() + "]", e);
			throw e;
		} finally {
			FileUtil.closeStream(lStream);
		}
		return lResult;
	}

	/**
	 * Import From Zip
	 * 
	 * @param pArgs
	 *            the command arguments
	 * @param pImpExBase
	 *            the ImportExport Base Object
	 * @param pStream
	 *            the InputStream
	 * @throws Exception
	 *             throws exception
	 */
	public static ImportExportResult importFromZip(ImportExportArguments pArgs,
			final ImportExportBase pImpExBase, ZipInputStream pStream)
			throws Exception {
		return ImportExportManager.importFromZip(pArgs, pImpExBase, pStream,"V1");
	}
	
	

	/**
	 * Import From Zip
	 * 
	 * @param pArgs
	 *            the command arguments
	 * @param pImpExBase
	 *            the ImportExport Base Object
	 * @param pStream
	 *            the InputStream
	 * @throws Exception
	 *             throws exception
	 */
	public static ImportExportResult importFromZip(ImportExportArguments pArgs,
			final ImportExportBase pImpExBase, ZipInputStream pStream,String version)
			throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("importFromZip : ImportExportArguments [" + pArgs + "]"
					+ " ImportExportBase Class [" + pImpExBase.getClass() + "]"
					+ " ZipOutputStream Class [" + pStream + "]");
		}
		ArrayList lResultList = new ArrayList();
		ImportExportResult lImpexResult = new ImportExportResult(lResultList);
		try {
			// V2 implementations read the whole zip themselves. For older ones, the module decides
			// whether the implementation reads the stream or entries are iterated here.
			if (!(pImpExBase instanceof ImportExportImplV2)) {

				if (pArgs.getModule().equals("policysets")
						|| pArgs.getModule().equals("rules")) {
					logger.info("Importing Zip Entries of " + pArgs.getModule());
					lResultList.add(pImpExBase.importEntity(pStream)
							.getResult());
				} else if (pArgs.getModule().equals("questions")) {
					logger.info("Importing Zip Entries of " + pArgs.getModule());
					lImpexResult = pImpExBase.importEntity(pStream);
				} else if (pArgs.getModule().equals("validations")) {
					logger.info("Importing Zip Entries of " + pArgs.getModule());
					lImpexResult = pImpExBase.importEntity(pStream);
				} else if (pArgs.getModule().equals("properties")) {
					logger.info("Importing Zip Entries of " + pArgs.getModule());
					lImpexResult = pImpExBase.importEntity(pStream);
				} else if (pArgs.getModule().equals("models")
						|| pArgs.getModule().equals("policy")
						|| pArgs.getModule().equals("conditions")) {
					logger.info("Importing Zip Entries of " + pArgs.getModule());
					lImpexResult = pImpExBase.importEntity(pStream);
				} else if (pArgs.getModule().equals("ipcluster")) {
					logger.info("Importing Zip Entries of " + pArgs.getModule());
					// Only the entries under the IP ranges directory are imported
					ZipEntry lNextEntry = null;
					// For ipcluster, only XML entries under the IP ranges directory are imported.
					// Directories and other files are skipped.
					while ((lNextEntry = pStream.getNextEntry()) != null) {
						if (lNextEntry.isDirectory()
								|| (!FileUtil.isXmlFile(lNextEntry.getName())))
							continue;
						logger.info("Importing Zip Entry: "
								+ lNextEntry.getName());
						InputStream entryStream = ImportExportBase
								.getEntryInputStream(pStream);
						if (lNextEntry
								.getName()
								.startsWith(
										IPClusterImportExportImpl.IP_RANGES_DIR_NAME
												+ "/")) {
							lResultList.add(pImpExBase.importEntity(
									entryStream).getResult());
						}
					}
				} else if (pArgs.getModule().equals("snapshot")) {
					logger.info("Importing Zip Entries of " + pArgs.getModule());
					lImpexResult = pImpExBase.importEntity(pStream);
				} else {
					logger.info("Importing Zip Entries of " + pArgs.getModule());
					ZipEntry lNextEntry = null;
					// For all other modules, each XML entry outside the IP ranges directory is
					// imported on its own. Null results are not added to the list.
					while ((lNextEntry = pStream.getNextEntry()) != null) {
						if (lNextEntry.isDirectory()
								|| (!FileUtil.isXmlFile(lNextEntry.getName())))
							continue;
						logger.info("Importing Zip Entry: "
								+ lNextEntry.getName());
						InputStream entryStream = ImportExportBase
								.getEntryInputStream(pStream);
						// Entries under the IP ranges directory are skipped
						if (!lNextEntry
								.getName()
								.startsWith(
										IPClusterImportExportImpl.IP_RANGES_DIR_NAME
												+ "/")) {
							Object obj = pImpExBase.importEntity(
									entryStream).getResult();
							if (obj != null) {
								lResultList.add(obj);
							}
						}
					}
				}
			} else {
				logger.info("Importing Zip Entries of " + pArgs.getModule());
				lImpexResult = pImpExBase.importEntity(pStream);
			}
		} catch (AlvotoRuntimeException bre) {
			logger.error(bre);
			throw bre;
		} catch (IOException ioex) {
			logger.error(ioex);
			throw new AlvotoRuntimeException(
					"FILE_IO_ERROR");
		} catch (Exception ioex) {
			logger.error(ioex);
			if (ioex.getCause() instanceof UTFDataFormatException) {
				throw new AlvotoRuntimeException(
						"FILE_IO_ERROR");
			} else {
				throw new AlvotoRuntimeException(
						"UNKNOWN_ERROR_DURING_IMPORT");
			}
		}
		return lImpexResult;
	}

	/**
	 * Export Rules for Delete.
	 * 
	 * @param pArgs
	 *            the command arguments
	 * @param pName
	 *            name of the Rule.
	 * @return the exported rule xml
	 */
	public static String exportRulesForDelete(ImportExportArguments pArgs,
			String pName) {
		String lDeleteRuleXml = null;
		ByteArrayOutputStream lStream = new ByteArrayOutputStream();
		try {
			RulesImportExportImpl lRules = new RulesImportExportImpl(pArgs);
			lRules.exportEntity(pName, lStream);
			// ByteArrayOutputStream.toString decodes with the platform default charset. On
			// failure, null is returned.
			lDeleteRuleXml = lStream.toString();
		} catch (Exception e) {
			logger.error("error exporting rule as String", e);
		} finally {
			FileUtil.closeStream(lStream);
		}
		return lDeleteRuleXml;
	}

	/**
	 * Import Group.
	 * 
	 * @param pXmlString
	 *            the xml String
	 * @param pDoDbUpdates
	 *            set pDoDbUpdates True for adding elements to database.
	 * @param pIncludeElements
	 *            set pIncludeElements True for adding elements to vValueList
	 *            object.
	 * @return VValueList Object.
	 */
	public static VValueList importGroup(String pXmlString, boolean pDoDbUpdates,
			boolean pIncludeElements) throws Exception {
		// String.getBytes uses the platform default charset, so the XML is encoded that way before
		// parsing.
		return importGroup(new ByteArrayInputStream(pXmlString.getBytes()),
				pDoDbUpdates, pIncludeElements);
	}

	/**
	 * Import Group.
	 * 
	 * @param pStream
	 *            the InputStream
	 * @param pDoDbUpdates
	 *            set pDoDbUpdates True for adding elements to database.
	 * @param pIncludeElements
	 *            set pIncludeElements True for adding elements to vValueList
	 *            object.
	 * @return VValueList Object.
	 */
	public static VValueList importGroup(InputStream pStream,
			boolean pDoDbUpdates, boolean pIncludeElements)
			throws Exception {
		// The empty name array with the "import" command and "groups" module configures a single
		// group import. The two flags control database writes and whether list elements are
		// included.
		ImportExportArguments lArgs = new ImportExportArguments("import",
				"groups", new String[] {});
		lArgs.setDoDbUpdates(pDoDbUpdates);
		lArgs.setIncludeListElements(pIncludeElements);
		return importGroup(pStream, lArgs);
	}

	/**
	 * Import Group.
	 * 
	 * @param pStream
	 *            the InputStream
	 * @param pArgs
	 *            the command arguments
	 * @return VValueList Object.
	 */
	public static VValueList importGroup(InputStream pStream,
			ImportExportArguments pArgs) throws Exception {
		GroupsImportExportImpl impex = new GroupsImportExportImpl(pArgs);
		ImportExportResult lResult = impex.importEntity(pStream);
		// The result is cast to VValueList, so the group implementation must return one, or null.
		return (VValueList) lResult.getResult();
	}

	/**
	 * Export Group.
	 * 
	 * @param pArgs
	 *            the command arguments
	 * @param pName
	 *            the name of the group.
	 * @return byte array.
	 */
	public static byte[] exportGroup(ImportExportArguments pArgs, String pName) {
		ByteArrayOutputStream lStream = new ByteArrayOutputStream();
		try {
			GroupsImportExportImpl lGroups = new GroupsImportExportImpl(pArgs);
			lGroups.exportEntity(pName, lStream);
		} catch (Exception exc) {
			logger.error("error exporting group as string", exc);
		} finally {
			try {
				lStream.close();
			} catch (Exception e) {
				logger.error("error closing stream", e);
			}
		}
		// Export errors are only logged, so the returned bytes may be partial or empty, never
		// null.
		return lStream.toByteArray();
	}

	/**
	 * Export IP Range Group.
	 * 
	 * @param pList
	 *                        list of IP range groups
	 * @param pArgs
	 *            the command arguments
	 * @param zipOutputStream
	 *                        zip Stream to which ip range objects have to be written.
	 */
	public static void exportIPRangesForGroup(List pList, ImportExportArguments pArgs, ZipOutputStream zipOutputStream) {
		logger.debug("exportIPRangesForGroup:: "+pList.size());
		try {
			IPClusterImportExportImpl lIPClusterImpExp = new IPClusterImportExportImpl(pArgs);
			// Errors while adding IP ranges are logged and not rethrown, so the rest of the
			// archive is still completed.
			lIPClusterImpExp.exportIPRangesForGroup(pList, pArgs, zipOutputStream);
		} catch(IOException ie) {
			logger.error("IO Error while exportIPRangesForGroup", ie);
		} catch(Exception e) {
			logger.error("Error while exportIPRangesForGroup.", e);
		} 
	}

	private static final String EXPORT_BASE_DIR =	"exportData";
	
	private static Logger logger = Logger.getLogger(ImportExportManager.class);

}
