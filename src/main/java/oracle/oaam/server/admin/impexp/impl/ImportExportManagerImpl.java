/*
 * Serves admin requests that export selected rule, KBA, tracker, system and user configuration
 * objects as in-memory ZIP archives, and import such archives back. Every outcome is returned
 * inside an OARMResponse rather than thrown. Export methods deduplicate the caller's id list in
 * place, look up each id through one of the static data-access handles the constructor loads once
 * per class, and stop with a list of not-found messages if any lookup misses. Otherwise they pass
 * the collected names or global ids to a library exporter writing into a ByteArrayOutputStream.
 * Import methods pass the uploaded bytes to a library importer and, for most object kinds, inspect
 * the returned result before reporting success. Database and other unexpected exceptions call
 * rollBackTransaction and become DB_ERROR or SYSTEM_ERROR messages, while library runtime
 * exceptions are turned into messages by ImportExportDataHelper.
 */
package oracle.oaam.server.admin.impexp.impl;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoRuntimeException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VCryptAnswerHint;
import com.alvoto.vcrypt.bean.VCryptUserQuestion;
import com.alvoto.vcrypt.bean.VCryptValidation;
import com.alvoto.vcrypt.bean.VDynamicAction;
import com.alvoto.vcrypt.bean.VPattern;
import com.alvoto.vcrypt.bean.VPolicySet;
import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.bean.VRuleCondition;
import com.alvoto.vcrypt.bean.VSchedulerTaskGroup;
import com.alvoto.vcrypt.bean.VTEntityDef;
import com.alvoto.vcrypt.bean.VTTrxDef;
import com.alvoto.vcrypt.bean.VValueList;
import com.alvoto.vcrypt.dataaccess.intf.VCryptKbaDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.tracker.importExport.ModelImportData;
import com.alvoto.vcrypt.tracker.importExport.TrackerExportUtil;
import com.alvoto.vcrypt.tracker.importExport.TrackerImportUtil;
import com.alvoto.vcrypt.utility.importExport.AnswerHintImportExportImpl;
import com.alvoto.vcrypt.utility.importExport.ConditionsImportExportImpl;
import com.alvoto.vcrypt.utility.importExport.DynamicActionsImportExportImplV2;
import com.alvoto.vcrypt.utility.importExport.EntitiesImportExportImplV2;
import com.alvoto.vcrypt.utility.importExport.GroupsImportExportImpl;
import com.alvoto.vcrypt.utility.importExport.IPClusterImportExportImpl;
import com.alvoto.vcrypt.utility.importExport.ImportExportArguments;
import com.alvoto.vcrypt.utility.importExport.ImportExportResult;
import com.alvoto.vcrypt.utility.importExport.KbaImportExportUtil;
import com.alvoto.vcrypt.utility.importExport.KbaQuestionsImportExportImpl;
import com.alvoto.vcrypt.utility.importExport.PatternsImportExportImplV2;
import com.alvoto.vcrypt.utility.importExport.PolicySetImportExportImpl;
import com.alvoto.vcrypt.utility.importExport.PropertiesImportExportImpl;
import com.alvoto.vcrypt.utility.importExport.TaskGroupsImportExportImplV2;
import com.alvoto.vcrypt.utility.importExport.TransactionsImportExportImplV2;
import com.alvoto.vcrypt.utility.importExport.ValidationsImportExportImpl;
import com.alvoto.vcrypt.xml.ImportResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import oracle.oaam.audit.annotations.AuditAttributeToParameterMapping;
import oracle.oaam.audit.annotations.AuditInfo;
import oracle.oaam.audit.enums.AuditEvent;
import oracle.oaam.audit.enums.EventAttribute;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.impexp.data.ImpExpPropertiesArgs;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.ImportExportManager;
import oracle.oaam.server.admin.response.OARMMessage;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.util.OARMConstants;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Holds no per-instance fields, so apart from inherited helpers every method works only from its
 * arguments and the static handles below. That makes instances interchangeable once the first
 * constructor has filled those handles. Each public method follows one frame: build a log prefix,
 * log entry at debug level, do the work inside a try block that turns failures into error
 * responses, log exit, and return exactly one OARMResponse.
 */
public class ImportExportManagerImpl extends oracle.oaam.server.admin.impl.AdminRequestProcessor
  implements ImportExportManager
{
  /**
   * Shared by all instances. Entry and exit logging is wrapped in isDebugEnabled checks, so the
   * long string concatenations cost nothing when debug output is off.
   */
  private static Logger logger = Logger.getLogger(ImportExportManagerImpl.class);

  /**
   * Becomes true only after all five handles below have been assigned without an exception; while
   * it is false, each new instance repeats the lookups.
   */
  private static boolean initDone = false;
  /**
   * Handles shared by every instance; each stays null until the constructor's lookup reaches it.
   * ruleDataAccess serves the policy, dynamic action, condition and policy set lookups.
   */
  private static VRuleDataAccess ruleDataAccess = null;
  /**
   * Serves the KBA question lookups made by exportKBAQuestions and exportQuestionsTranslation.
   */
  private static VCryptKbaDataAccess kbaDataAccess = null;
  /**
   * Serves the pattern, transaction and entity lookups.
   */
  private static VCryptTrackerDataAccess trackerDataAccess = null;
  /**
   * Serves the group (value list) and scheduler task group lookups.
   */
  private static VCryptSystemDataAccess systemDataAccess = null;
  /**
   * Serves the answer hint and validation lookups.
   */
  private static VCryptUserDataAccess userDataAccess = null;

  /**
   * Fills the static handles on first construction. The unlocked check skips the lock once setup
   * is done, and the second check inside the class lock stops a thread that waited on the lock
   * from repeating the lookups. Any exception from getDataAccessMgr or its getters is logged
   * rather than thrown, so the object is still created. initDone then stays false and the next
   * construction tries again, while handles assigned before the failure keep their values.
   */
  public ImportExportManagerImpl() {
    try {
      if (!initDone) {
        synchronized (ImportExportManagerImpl.class) {
          if (!initDone) {
            ruleDataAccess = getDataAccessMgr().getVRuleDataAccess();
            kbaDataAccess = getDataAccessMgr().getVCryptKbaDataAccess();
            trackerDataAccess = getDataAccessMgr().getVCryptTrackerDataAccess();
            systemDataAccess = getDataAccessMgr().getVCryptSystemDataAccess();
            userDataAccess = getDataAccessMgr().getVCryptUserDataAccess();

            // Set only after all five assignments, so a failure in any getter above leaves it
            // false and the lookups run again on the next construction.
            initDone = true;
          }
        }
      }
    } catch (Exception e) {
      // Not rethrown. A later method that reaches a handle still null gets a NullPointerException
      // inside its own try block, which its generic handler reports as SYSTEM_ERROR.
      logger.error("Unable to create ImportExportManager instance", e);
    }
  }

  @Override
  public AdminRequestProcessor.Module getModuleName() {
    return AdminRequestProcessor.Module.IMPORT_EXPORT_MGR;
  }

  /**
   * Exports the given policies as a ZIP built by TrackerExportUtil, which, unlike the other
   * exports, takes the policy ids themselves rather than names or global ids. Every id must exist:
   * one POLICY_NOT_FOUND message is returned per missing id and nothing is exported. On success
   * the response carries the archive bytes. Library runtime errors become a converted message, and
   * database or other exceptions roll back and yield DB_ERROR or SYSTEM_ERROR.
   */
  @Override
  public OARMResponse<byte[]> exportPolicies(OARMClientContext context, List<Long> policyIds, Boolean isDelete)
  {
    // Log prefix made of the signature text followed directly by the invocation id, with no
    // separator: for invocation id 42 it ends in "Boolean)42". It is built before the try block,
    // so a null context or invocation context throws to the caller instead of becoming an error
    // response. The same string is passed to rollBackTransaction on failure.
    String funcName = "exportPolicies(OARMClientContext, List<Long>, Boolean)" + 
      context.getInvocationContext().getInvocationId();

    // Every branch below assigns this, so it is never null at the return.
    OARMResponse<byte[]> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering, " + 
        " context = [" + context + 
        "], policyIds = [" + policyIds + 
        "], isDelete = [" + isDelete + 
        "]");
    }

    // Holds the archive bytes only on the success path; it stays null when an id is missing or an
    // exception is handled.
    byte[] result = null;
    // Collects one message per missing id, so the caller sees all missing ids at once rather than
    // only the first.
    List<OARMMessage> msgList = new ArrayList<>();
    try {
      // Deduplicates by copying into a HashSet and writing the set back into the caller's own
      // list, so the caller's list changes and its order becomes the set's iteration order.
      // Example: [5, 7, 5] becomes two entries, 5 and 7, and only two lookups follow. A null or
      // unmodifiable list throws inside the try block and is reported as SYSTEM_ERROR.
      HashSet<Long> idSet = new HashSet<>();
      for (int i = 0; i < policyIds.size(); i++) {
        idSet.add(policyIds.get(i));
      }
      policyIds.clear();
      policyIds.addAll(idSet);

      // Every id is checked even after a miss. Example: with ids 5 and 7 where only 5 exists,
      // msgList ends with a single POLICY_NOT_FOUND message carrying "7".
      for (int i = 0; i < policyIds.size(); i++) {
        VProfile existingProfile = ruleDataAccess.getVProfile(policyIds.get(i));
        if (logger.isDebugEnabled())
          logger.debug(funcName + ", existingProfile = " + existingProfile);
        if (existingProfile == null) {
          logger.error(funcName + ", Policy with policyId = " + policyIds.get(i) + " does not exist");
          // The id is passed as the message argument so the text can name the missing policy.
          msgList.add(getMessage(OARMConstants.Message.POLICY_NOT_FOUND, new String[] { policyIds.get(i).toString() }));
        }
      }
      // A single miss cancels the whole export; the response carries only the messages and no
      // bytes.
      if (msgList.size() > 0) {
        retValue = new OARMResponse<>(context, msgList);
      } else {
        // The archive is built entirely in memory, so its size is bounded by the heap and not by
        // disk.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(bos);
        // Snapshot of the deduplicated ids in the list's current order, which is the form
        // TrackerExportUtil.exportModel accepts.
        Long[] policyIdAr = policyIds.toArray(new Long[policyIds.size()]);

        try {
          // The first argument passes the caller's delete flag through; the second is fixed at
          // false. Unboxing means a null isDelete throws NullPointerException here, which the
          // generic handler reports as SYSTEM_ERROR.
          TrackerExportUtil teu = new TrackerExportUtil(isDelete.booleanValue(), false);
          teu.exportModel(zos, policyIdAr);
          // Closing the ZipOutputStream writes the archive's closing directory records into bos.
          // Reading bos before the close would give bytes that do not form a complete ZIP.
          if (zos != null) {
            zos.close();
          }
          // Copies the finished archive out of the buffer; this array becomes the response
          // payload.
          result = bos.toByteArray();
          retValue = new OARMResponse<>(result, context);
        } catch (AlvotoRuntimeException bre) {
          // Library runtime errors from the export are turned into a user message by
          // ImportExportDataHelper. This path does not call rollBackTransaction, unlike the two
          // outer handlers.
          OARMMessage msg = ImportExportDataHelper.getInstance().convertErrorMessage(bre);
          retValue = new OARMResponse<>(context, msg);
        }
      }
    }
    catch (AlvotoDBException dbe) {
      // Database failures roll back the transaction identified by funcName before DB_ERROR is
      // reported, so the response never carries bytes alongside a database error.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while exporting the Policies. Exception message = [" + 
        dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.DB_ERROR));
    } catch (Exception e) {
      // Catches everything else, including NullPointerException from null arguments or unset
      // handles and ZIP write failures. It rolls back and reports SYSTEM_ERROR.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while exporting the Policies. Exception message = [" + 
        e.getMessage() + "]", e);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    // Runs after success and after every handled failure, so each call logs exactly one exit line
    // at debug level.
    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + 
        " Returning OARMResponse = [" + retValue + "]" + 
        ", context = [" + context + "]");
    }

    return retValue;
  }

  /**
   * Exports KBA questions through KbaImportExportUtil, which takes a list of global ids rather
   * than database ids. Each requested id is looked up first; missing ones produce
   * QUESTION_NOT_FOUND messages and no archive. Error handling matches exportPolicies, including
   * the converted message for library runtime errors.
   */
  @Override
  public OARMResponse<byte[]> exportKBAQuestions(OARMClientContext context, List<Long> questionIds, Boolean isDelete)
  {
    // Built outside the try block, as in every method here, so a null context throws to the
    // caller.
    String funcName = "exportKBAQuestions(OARMClientContext, List<Long>, Boolean)" + 
      context.getInvocationContext().getInvocationId();

    OARMResponse<byte[]> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering, " + 
        " context = [" + context + 
        "], questionIds = [" + questionIds + 
        "], isDelete = [" + isDelete + 
        "]");
    }

    byte[] result = null;
    List<OARMMessage> msgList = new ArrayList<>();
    try {
      // Same in-place deduplication as in exportPolicies: the caller's list is rewritten with its
      // distinct ids.
      HashSet<Long> idSet = new HashSet<>();
      for (int i = 0; i < questionIds.size(); i++) {
        idSet.add(questionIds.get(i));
      }
      questionIds.clear();
      questionIds.addAll(idSet);
      // Raw list of global ids, filled only for questions that exist. It is used only when every
      // lookup succeeded, so it then holds one global id per distinct requested id, in the
      // deduplicated order.
      ArrayList globalIds = new ArrayList<>();
      for (int i = 0; i < questionIds.size(); i++) {
        VCryptUserQuestion existingQuestion = kbaDataAccess.getVCryptUserQuestion(questionIds.get(i));
        if (logger.isDebugEnabled())
          logger.debug(funcName + ", existingQuestion = " + existingQuestion);
        if (existingQuestion == null) {
          logger.error(funcName + ", Question with questionId = " + questionIds.get(i) + " does not exist");
          msgList.add(getMessage(OARMConstants.Message.QUESTION_NOT_FOUND, new String[] { questionIds.get(i).toString() }));
        } else {
          // The global id, not the database id, is what the KBA exporter needs to select the
          // question.
          globalIds.add(existingQuestion.getGlobalId());
        }
      }
      // Any missing question cancels the export and returns every collected message.
      if (msgList.size() > 0) {
        retValue = new OARMResponse<>(context, msgList);
      } else {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(bos);

        try {
          // Receives the Boolean isDelete as is, so no unboxing happens at this call site.
          KbaImportExportUtil.exportQuestions(globalIds, zos, isDelete);
          // The close must come before toByteArray so the ZIP closing records are in bos.
          if (zos != null) {
            zos.close();
          }
          result = bos.toByteArray();
          retValue = new OARMResponse<>(result, context);
        } catch (AlvotoRuntimeException bre) {
          // Converted the same way as in exportPolicies, without a rollback.
          OARMMessage msg = ImportExportDataHelper.getInstance().convertErrorMessage(bre);
          retValue = new OARMResponse<>(context, msg);
        }
      }
    }
    catch (AlvotoDBException dbe) {
      // Reached for database failures during the lookups or the export; rolls back and reports
      // DB_ERROR.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while exporting the KBA Questions. Exception message = [" + 
        dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.DB_ERROR));
    } catch (Exception e) {
      // Also covers a null questionIds list, which fails at size() inside the try block.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while exporting the KBA Questions. Exception message = [" + 
        e.getMessage() + "]", e);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + 
        " Returning OARMResponse = [" + retValue + "]" + 
        ", context = [" + context + "]");
    }

    return retValue;
  }

  /**
   * Audited as an ImportPolicies event with no parameter mappings. Reads the uploaded ZIP with
   * TrackerImportUtil, collects the global id of every model found in it and imports all of them
   * in one call, so no subset can be chosen here. A null import result is reported as
   * IMPORT_LOOKS_INVALID_ZIP.
   */
  @Override
  @AuditInfo(event=AuditEvent.ImportPolicies, inputMappings={}, outputMappings={})
  public OARMResponse<ImportExportResult> importPolicies(OARMClientContext context, byte[] data)
  {
    // Log prefix for this call; the byte array is left out of the entry log, which prints only the
    // context.
    String funcName = "importPolicies(OARMClientContext, byte[] data)" + 
      context.getInvocationContext().getInvocationId();

    OARMResponse<ImportExportResult> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering, " + 
        " context = [" + context + "]");
    }

    // Stays null unless importModels returns; the exit log prints whatever it holds.
    ImportExportResult result = null;
    try {
      // Wraps the raw bytes. Entries are read only when TrackerImportUtil consumes the stream, and
      // a null data array makes ByteArrayInputStream throw NullPointerException, reported as
      // SYSTEM_ERROR.
      ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(data));

      TrackerImportUtil trackerImportUtil = null;
      try {
        // The constructor receives the stream, so the archive's content is read here or inside
        // getModelList, before any import happens.
        trackerImportUtil = new TrackerImportUtil(zis);
        // getModelList returns a raw list whose elements are cast to ModelImportData below. An
        // element of any other type would throw ClassCastException, ending in SYSTEM_ERROR.
        List importedModelList = trackerImportUtil.getModelList();
        List modelGlobalIdList = new ArrayList<>();
        // Example: an archive holding two models gives a two-entry global id list, and both models
        // are passed to importModels together.
        for (int i = 0; i < importedModelList.size(); i++) {
          ModelImportData modelImportData = (ModelImportData)importedModelList.get(i);
          modelGlobalIdList.add(modelImportData.getGlobalId());
        }
        // Imports every collected model; the second argument is passed as null.
        result = trackerImportUtil.importModels(modelGlobalIdList, null);
        // A null result is the only failure signal checked here; a non-null result is returned as
        // is, without looking inside it.
        if (result == null) {
          logger.error(funcName + ", Encountered an issue while importing Policies. Policies are either invalid or empty");
          retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.IMPORT_LOOKS_INVALID_ZIP));
        } else {
          retValue = new OARMResponse<>(result, context);
        }
      } catch (AlvotoRuntimeException bre) {
        // Runtime errors from reading or importing become a converted message, with no rollback on
        // this path.
        OARMMessage msg = ImportExportDataHelper.getInstance().convertErrorMessage(bre);
        retValue = new OARMResponse<>(context, msg);
      }
    }
    catch (AlvotoDBException dbe) {
      // Database errors roll back before DB_ERROR, so partly imported models are undone by that
      // rollback.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while importing Policies. Exception message = [" + 
        dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.DB_ERROR));
    } catch (Exception e) {
      // Covers ZIP read failures and the cast failure described above.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while importing Policies. Exception message = [" + 
        e.getMessage() + "]", e);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + 
        " Returning OARMResponse = [" + retValue + "]" + 
        ", context = [" + context + "]" + 
        ", result = [" + result + "]");
    }

    return retValue;
  }

  /**
   * Audited as an ImportKBAQuestions event. Passes the uploaded bytes straight to
   * KbaImportExportUtil.importQuestions, which reads the archive itself, and treats a null or
   * empty returned list as an invalid archive.
   */
  @Override
  @AuditInfo(event=AuditEvent.ImportKBAQuestions, inputMappings={}, outputMappings={})
  public OARMResponse<ImportExportResult> importKBAQuestions(OARMClientContext context, byte[] data)
  {
    String funcName = "importKBAQuestions(OARMClientContext, byte[] data)" + 
      context.getInvocationContext().getInvocationId();

    OARMResponse<ImportExportResult> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering, " + 
        " context = [" + context + "]");
    }

    ImportExportResult result = null;
    try {
      try{
      // Given a plain ByteArrayInputStream, not a ZipInputStream, so unpacking happens inside the
      // utility.
      List importedList = KbaImportExportUtil.importQuestions(new ByteArrayInputStream(data));
      // Example: a readable archive containing no questions returns an empty list and is reported
      // the same way as an unreadable one, as IMPORT_LOOKS_INVALID_ZIP.
      if ((importedList == null) || (importedList.isEmpty())) {
        logger.error(funcName + ", Encountered an issue while importing Questions. Questions are either invalid or empty");
        retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.IMPORT_LOOKS_INVALID_ZIP));
      } else {
        // The imported list becomes the payload of a new ImportExportResult, whereas most other
        // imports return the result object built by the library.
        result = new ImportExportResult(importedList);
        retValue = new OARMResponse<>(result, context);
      }
      }catch (AlvotoRuntimeException bre) {
        // Converted without a rollback, as in the other KBA method.
        OARMMessage msg = ImportExportDataHelper.getInstance().convertErrorMessage(bre);
        retValue = new OARMResponse<>(context, msg);
      }
    }
    catch (AlvotoDBException dbe) {
      // Rolls back any questions written before the database failure.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while importing Questions. Exception message = [" + 
        dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.DB_ERROR));
    } catch (Exception e) {
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while importing Questions. Exception message = [" + 
        e.getMessage() + "]", e);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + 
        " Returning OARMResponse = [" + retValue + "]" + 
        ", context = [" + context + "]" + 
        ", result = [" + result + "]");
    }

    return retValue;
  }

  /**
   * Exports dynamic actions by name through the generic library exporter with the "dynamicActions"
   * type, after checking that each id exists. The same skeleton, with a different data-access
   * handle, name field, type string and exporter class, is used by the exports of patterns,
   * transactions, entities, answer hints, conditions, groups, policy sets, question translations,
   * task groups and validations.
   */
  @Override
  public OARMResponse<byte[]> exportDynamicActions(OARMClientContext context, List<Long> actionIds, Boolean isDelete)
  {
    // Prefix for this call's log lines and for rollBackTransaction.
    String funcName = "exportDynamicActions(OARMClientContext, List<Long>, Boolean)" + 
      context.getInvocationContext().getInvocationId();

    OARMResponse<byte[]> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering, " + 
        " context = [" + context + 
        "], actionIds = [" + actionIds + 
        "], isDelete = [" + isDelete + 
        "]");
    }

    byte[] result = null;
    List<OARMMessage> msgList = new ArrayList<>();
    try {
      // Dedupe first so names has one slot per distinct id; the caller's list is rewritten in
      // place.
      HashSet<Long> idSet = new HashSet<>();
      for (int i = 0; i < actionIds.size(); i++) {
        idSet.add(actionIds.get(i));
      }
      actionIds.clear();
      actionIds.addAll(idSet);
      // Indexed by position in the deduplicated list. A slot stays null for a missing id, but a
      // miss also adds a message, so the array is used only when every slot has been filled.
      String[] names = new String[actionIds.size()];
      for (int i = 0; i < actionIds.size(); i++) {
        // Dynamic actions are fetched through the rule data access.
        VDynamicAction dynamicAction = ruleDataAccess.getVDynamicAction(actionIds.get(i));
        if (logger.isDebugEnabled())
          logger.debug(funcName + ", dynamicAction = " + dynamicAction);
        if (dynamicAction == null) {
          // Logs the id that was not found; the message added below carries the same id for the
          // caller.
          logger.error(funcName + ", Dynamic action with acitonId = " + actionIds.get(i) + " does not exist");
          msgList.add(getMessage(OARMConstants.Message.DYNAMIC_ACTION_NOT_FOUND, new String[] { actionIds.get(i).toString() }));
        }
        else {
          // The action's name is what selects it in the exporter, so the archive is keyed by
          // names, not ids.
          names[i] = dynamicAction.getDynamicActionName();
        }
      }
      // Any missing action returns all DYNAMIC_ACTION_NOT_FOUND messages and skips the export.
      if (msgList.size() > 0) {
        retValue = new OARMResponse<>(context, msgList);
      } else {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Arguments for the library call: the operation "export", the object type "dynamicActions"
        // and the names to select.
        ImportExportArguments args = new ImportExportArguments("export", "dynamicActions", names);

        // Unboxes isDelete, so a null flag throws NullPointerException and yields SYSTEM_ERROR.
        // When true, the arguments are marked for deletion and the list-items command is set to
        // "delete"; when false, both are left untouched.
        if (isDelete) {
          args.setDeleteEntity(isDelete);
          args.setListItemsCommand("delete");
        }

        // The exporter is built from the same args object that exportToZip receives, so both see
        // the delete settings set above.
        DynamicActionsImportExportImplV2 impexp = new DynamicActionsImportExportImplV2(args);
        // Writes the archive into bos. This method has no handler of its own for library runtime
        // exceptions, so one thrown here goes to the outer handlers like any other failure.
        com.alvoto.vcrypt.utility.importExport.ImportExportManager.exportToZip(args, impexp, bos);
        // Read right after exportToZip returns; no stream is closed in this method.
        result = bos.toByteArray();
        retValue = new OARMResponse<>(result, context);
      }
    }
    catch (AlvotoDBException dbe) {
      // Database errors during lookup or export roll back and return DB_ERROR with no bytes.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while exporting the Dynamic actions. Exception message = [" + 
        dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.DB_ERROR));
    } catch (Exception e) {
      // Catches null-argument failures and any library exception not handled above.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while exporting the Dynamic actions. Exception message = [" + 
        e.getMessage() + "]", e);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + 
        " Returning OARMResponse = [" + retValue + "]" + 
        ", context = [" + context + "]");
    }

    return retValue;
  }

  /**
   * Exports patterns selected by name with the "patterns" type. Lookups go through the tracker
   * data access, and missing ids give PATTERN_NOT_FOUND messages. Flow and error handling match
   * exportDynamicActions.
   */
  @Override
  public OARMResponse<byte[]> exportPatterns(OARMClientContext context, List<Long> patternIds, Boolean isDelete)
  {
    // Built before the try block, so a null context is not turned into an error response.
    String funcName = "exportPatterns(OARMClientContext, List<Long>, Boolean)" + 
      context.getInvocationContext().getInvocationId();

    OARMResponse<byte[]> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering, " + 
        " context = [" + context + 
        "], patternIds = [" + patternIds + 
        "], isDelete = [" + isDelete + 
        "]");
    }

    byte[] result = null;
    List<OARMMessage> msgList = new ArrayList<>();
    try {
      // The caller's list is replaced by its distinct ids in HashSet order.
      HashSet<Long> idSet = new HashSet<>();
      for (int i = 0; i < patternIds.size(); i++) {
        idSet.add(patternIds.get(i));
      }
      patternIds.clear();
      patternIds.addAll(idSet);
      // One slot per distinct id, filled in the same order as the lookups.
      String[] names = new String[patternIds.size()];
      for (int i = 0; i < patternIds.size(); i++) {
        // A null result means the id has no pattern.
        VPattern pattern = trackerDataAccess.getVPattern(patternIds.get(i));
        if (logger.isDebugEnabled())
          logger.debug(funcName + ", pattern = " + pattern);
        if (pattern == null) {
          logger.error(funcName + ", Pattern with patternId = " + patternIds.get(i) + " does not exist");
          msgList.add(getMessage(OARMConstants.Message.PATTERN_NOT_FOUND, new String[] { patternIds.get(i).toString() }));
        } else {
          // Uses the pattern name as the selection key for the exporter.
          names[i] = pattern.getName();
        }
      }
      // Any missing pattern stops the export and returns all collected messages.
      if (msgList.size() > 0) {
        retValue = new OARMResponse<>(context, msgList);
      } else {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The type string "patterns" tells the library which kind of object the names refer to.
        ImportExportArguments args = new ImportExportArguments("export", "patterns", names);

        // Delete mode is applied only for a true flag; a null flag throws on unboxing and ends in
        // SYSTEM_ERROR.
        if (isDelete) {
          args.setDeleteEntity(isDelete);
          args.setListItemsCommand("delete");
        }

        // Shares the args object with exportToZip, so the names and delete settings reach the
        // exporter.
        PatternsImportExportImplV2 impexp = new PatternsImportExportImplV2(args);
        com.alvoto.vcrypt.utility.importExport.ImportExportManager.exportToZip(args, impexp, bos);
        // Bytes are taken only after exportToZip has returned without throwing.
        result = bos.toByteArray();
        retValue = new OARMResponse<>(result, context);
      }
    }
    catch (AlvotoDBException dbe) {
      // Rolls back the transaction named by funcName before reporting DB_ERROR.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while exporting the Patterns. Exception message = [" + 
        dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.DB_ERROR));
    } catch (Exception e) {
      // Covers every other exception, including a null patternIds list.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while exporting the Patterns. Exception message = [" + 
        e.getMessage() + "]", e);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + 
        " Returning OARMResponse = [" + retValue + "]" + 
        ", context = [" + context + "]");
    }

    return retValue;
  }

  /**
   * Exports transaction definitions selected by name with the "transactions" type. Lookups use
   * getVTTrxDef on the tracker data access, and missing ids give TRANSACTION_NOT_FOUND messages.
   * The flow matches exportDynamicActions.
   */
  @Override
  public OARMResponse<byte[]> exportTransactions(OARMClientContext context, List<Long> transactioIds, Boolean isDelete)
  {
    // Log prefix including the invocation id.
    String funcName = "exportTransactions(OARMClientContext, List<Long>, Boolean)" + 
      context.getInvocationContext().getInvocationId();

    OARMResponse<byte[]> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering, " + 
        " context = [" + context + 
        "], transactioIds = [" + transactioIds + 
        "], isDelete = [" + isDelete + 
        "]");
    }

    byte[] result = null;
    List<OARMMessage> msgList = new ArrayList<>();
    try {
      // Deduplicates transactioIds in place, as in the other exports.
      HashSet<Long> idSet = new HashSet<>();
      for (int i = 0; i < transactioIds.size(); i++) {
        idSet.add(transactioIds.get(i));
      }
      transactioIds.clear();
      transactioIds.addAll(idSet);
      // names[i] matches transactioIds.get(i) after deduplication.
      String[] names = new String[transactioIds.size()];
      for (int i = 0; i < transactioIds.size(); i++) {
        // A null result marks the id as unknown.
        VTTrxDef transaction = trackerDataAccess.getVTTrxDef(transactioIds.get(i));
        if (logger.isDebugEnabled())
          logger.debug(funcName + ", transaction = " + transaction);
        if (transaction == null) {
          logger.error(funcName + ", Transaction with transactionId = " + transactioIds.get(i) + " does not exist");
          msgList.add(getMessage(OARMConstants.Message.TRANSACTION_NOT_FOUND, new String[] { transactioIds.get(i).toString() }));
        }
        else {
          // The transaction name is the exporter's selection key.
          names[i] = transaction.getName();
        }
      }
      // Missing transactions abort the export with their messages only.
      if (msgList.size() > 0) {
        retValue = new OARMResponse<>(context, msgList);
      } else {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Operation "export", type "transactions", plus the selected names.
        ImportExportArguments args = new ImportExportArguments("export", "transactions", names);

        // Delete flag and "delete" list-items command are set only for true.
        if (isDelete) {
          args.setDeleteEntity(isDelete);
          args.setListItemsCommand("delete");
        }

        // Exporter and exportToZip share args.
        TransactionsImportExportImplV2 impexp = new TransactionsImportExportImplV2(args);
        com.alvoto.vcrypt.utility.importExport.ImportExportManager.exportToZip(args, impexp, bos);
        // Archive bytes for the success response.
        result = bos.toByteArray();
        retValue = new OARMResponse<>(result, context);
      }
    }
    catch (AlvotoDBException dbe) {
      // DB_ERROR after rollback.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while exporting the Transactions. Exception message = [" + 
        dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.DB_ERROR));
    } catch (Exception e) {
      // SYSTEM_ERROR after rollback for any other failure.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while exporting the Transactions. Exception message = [" + 
        e.getMessage() + "]", e);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + 
        " Returning OARMResponse = [" + retValue + "]" + 
        ", context = [" + context + "]");
    }

    return retValue;
  }

  /**
   * Audited as an ImportDynamicActions event. Passes the bytes to the generic library importer
   * with the "dynamicActions" type and no names, so the archive's content decides what is
   * imported. Success requires the library result to hold an ImportResult whose isSuccess is true;
   * anything else, including a null result, is reported as IMPORT_LOOKS_INVALID_ZIP.
   */
  @Override
  @AuditInfo(event=AuditEvent.ImportDynamicActions, inputMappings={}, outputMappings={})
  public OARMResponse<ImportExportResult> importDynamicActions(OARMClientContext context, byte[] data)
  {
    // Prefix for logs and for rollBackTransaction in the handlers below.
    String funcName = "importDynamicActions(OARMClientContext, byte[] data)" + 
      context.getInvocationContext().getInvocationId();

    OARMResponse<ImportExportResult> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering, " + 
        " context = [" + context + "]");
    }

    // Assigned only if importFromZip returns, so the exit log shows null after an exception.
    ImportExportResult result = null;
    try {
      // Names are null because an import takes its selection from the archive, not from the
      // caller.
      ImportExportArguments args = new ImportExportArguments("import", "dynamicActions", null);

      // Built outside the inner try, so a failure constructing it goes straight to the outer
      // handlers.
      DynamicActionsImportExportImplV2 impexp = new DynamicActionsImportExportImplV2(args);
      try{
      // A fresh ByteArrayInputStream over the whole upload; a null data array fails here with
      // NullPointerException and ends in SYSTEM_ERROR.
      result = com.alvoto.vcrypt.utility.importExport.ImportExportManager.importFromZip(args, impexp, new ByteArrayInputStream(data));
      // Starts false so every unexpected shape of result counts as failure. Example: a result
      // whose getResult() is an ArrayList, or an ImportResult reporting false, both leave
      // isSuccess false and give IMPORT_LOOKS_INVALID_ZIP.
      boolean isSuccess = false;
      if (result != null) {
        Object mResult = result.getResult();
        // The instanceof test guards the cast; a null inner result is rejected by the first
        // condition.
        if ((mResult != null) && ((mResult instanceof ImportResult))) {
          isSuccess = ((ImportResult)mResult).isSuccess();
        }
      }
      // Both the "nothing imported" and "not successful" outcomes share one message.
      if (!isSuccess) {
        logger.error(funcName + ", Encountered an issue while importing Dynamic Actions. Dynamic Actions are either invalid or empty.");
        retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.IMPORT_LOOKS_INVALID_ZIP));
      } else {
        retValue = new OARMResponse<>(result, context);
      }
      }catch (AlvotoRuntimeException bre) {
        // Library runtime errors become a converted message without a rollback.
        OARMMessage msg = ImportExportDataHelper.getInstance().convertErrorMessage(bre);
        retValue = new OARMResponse<>(context, msg);
      }catch(SAXParseException se){
        // A SAXParseException means an archive entry could not be parsed as XML. Unlike the
        // runtime-error branch, this one rolls back before reporting ZIP_CONTAINS_INVALID_XML.
        // Other SAXException types are not caught here and reach the generic SYSTEM_ERROR handler.
        rollBackTransaction(funcName);
        logger.error(funcName + ", One or more files in the zip are invalid xml files");
        retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.ZIP_CONTAINS_INVALID_XML));
      }
    }
    catch (AlvotoDBException dbe) {
      // Database failures during the import roll back and report DB_ERROR.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while importing Dynamic actions. Exception message = [" + 
        dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.DB_ERROR));
    } catch (Exception e) {
      // Everything else, including ZIP read errors and non-parse SAX errors, rolls back and
      // reports SYSTEM_ERROR.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while importing Dynamic actions. Exception message = [" + 
        e.getMessage() + "]", e);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + 
        " Returning OARMResponse = [" + retValue + "]" + 
        ", context = [" + context + "]" + 
        ", result = [" + result + "]");
    }

    return retValue;
  }

  /**
   * Audited as an ImportPatterns event. Imports the whole archive with the "patterns" type and
   * applies the same ImportResult.isSuccess test and the same three error paths as
   * importDynamicActions.
   */
  @Override
  @AuditInfo(event=AuditEvent.ImportPatterns, inputMappings={}, outputMappings={})
  public OARMResponse<ImportExportResult> importPatterns(OARMClientContext context, byte[] data)
  {
    // Log prefix; built outside the try block.
    String funcName = "importPatterns(OARMClientContext, byte[] data)" + 
      context.getInvocationContext().getInvocationId();

    OARMResponse<ImportExportResult> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering, " + 
        " context = [" + context + "]");
    }

    ImportExportResult result = null;
    try {
      // No names: the archive alone decides which patterns are imported.
      ImportExportArguments args = new ImportExportArguments("import", "patterns", null);

      PatternsImportExportImplV2 impexp = new PatternsImportExportImplV2(args);
      try{
      // Reads the complete upload through a new stream.
      result = com.alvoto.vcrypt.utility.importExport.ImportExportManager.importFromZip(args, impexp, new ByteArrayInputStream(data));
      // Success only for a non-null ImportResult whose isSuccess returns true.
      boolean isSuccess = false;
      if (result != null) {
        Object mResult = result.getResult();
        if ((mResult != null) && ((mResult instanceof ImportResult))) {
          isSuccess = ((ImportResult)mResult).isSuccess();
        }
      }
      // Covers a null library result, a result of another type and an unsuccessful import alike.
      if (!isSuccess) {
        logger.error(funcName + ", Encountered an issue while importing Patterns. Patterns are either invalid or empty.");
        retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.IMPORT_LOOKS_INVALID_ZIP));
      } else {
        retValue = new OARMResponse<>(result, context);
      }
      }catch (AlvotoRuntimeException bre) {
        // Converted message, no rollback.
        OARMMessage msg = ImportExportDataHelper.getInstance().convertErrorMessage(bre);
        retValue = new OARMResponse<>(context, msg);
      }catch(SAXParseException se){
        // Invalid XML in the archive rolls back, then reports ZIP_CONTAINS_INVALID_XML.
        rollBackTransaction(funcName);
        logger.error(funcName + ", One or more files in the zip are invalid xml files");
        retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.ZIP_CONTAINS_INVALID_XML));
      }
    }
    catch (AlvotoDBException dbe) {
      // DB_ERROR after rollback.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while importing Patterns. Exception message = [" + 
        dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.DB_ERROR));
    } catch (Exception e) {
      // SYSTEM_ERROR after rollback.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while importing Patterns. Exception message = [" + 
        e.getMessage() + "]", e);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + 
        " Returning OARMResponse = [" + retValue + "]" + 
        ", context = [" + context + "]" + 
        ", result = [" + result + "]");
    }

    return retValue;
  }

  /**
   * Audited as an ImportTransactions event. Follows importDynamicActions with the "transactions"
   * type. Unlike the dynamic action and pattern imports, it also logs library runtime exceptions
   * with their stack trace before converting them.
   */
  @Override
  @AuditInfo(event=AuditEvent.ImportTransactions, inputMappings={}, outputMappings={})
  public OARMResponse<ImportExportResult> importTransactions(OARMClientContext context, byte[] data)
  {
    // Prefix for this call's logs.
    String funcName = "importTransactions(OARMClientContext, byte[] data)" + 
      context.getInvocationContext().getInvocationId();

    OARMResponse<ImportExportResult> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering, " + 
        " context = [" + context + "]");
    }

    ImportExportResult result = null;
    try {
      // Import arguments with no names; the archive decides the selection.
      ImportExportArguments args = new ImportExportArguments("import", "transactions", null);

      TransactionsImportExportImplV2 impexp = new TransactionsImportExportImplV2(args);
      try{
      // Whole upload passed through a new stream.
      result = com.alvoto.vcrypt.utility.importExport.ImportExportManager.importFromZip(args, impexp, new ByteArrayInputStream(data));
      // The same ImportResult-based success test as the other tracker imports.
      boolean isSuccess = false;
      if (result != null) {
        Object mResult = result.getResult();
        if ((mResult != null) && ((mResult instanceof ImportResult))) {
          isSuccess = ((ImportResult)mResult).isSuccess();
        }
      }
      // A null or unsuccessful result becomes IMPORT_LOOKS_INVALID_ZIP.
      if (!isSuccess) {
        logger.error(funcName + ", Encountered an issue while importing Transactions. Transactions are either invalid or empty.");
        retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.IMPORT_LOOKS_INVALID_ZIP));
      } else {
        retValue = new OARMResponse<>(result, context);
      }
      }catch (AlvotoRuntimeException bre) {
        // Logged at error level here, so the original exception stays in the server log even
        // though the caller only sees the converted message.
        logger.error(funcName + ", Encountered exception while importing Transactions. Exception message = [" + 
            bre.getMessage() + "]", bre);
        OARMMessage msg = ImportExportDataHelper.getInstance().convertErrorMessage(bre);
        retValue = new OARMResponse<>(context, msg);
      }catch(SAXParseException se){
        // Parse failures roll back before ZIP_CONTAINS_INVALID_XML.
        rollBackTransaction(funcName);
        logger.error(funcName + ", One or more files in the zip are invalid xml files");
        retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.ZIP_CONTAINS_INVALID_XML));
      }
    }
    catch (AlvotoDBException dbe) {
      // DB_ERROR path.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while importing Transactions. Exception message = [" + 
        dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.DB_ERROR));
    } catch (Exception e) {
      // SYSTEM_ERROR path.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while importing Transactions. Exception message = [" + 
        e.getMessage() + "]", e);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + 
        " Returning OARMResponse = [" + retValue + "]" + 
        ", context = [" + context + "]" + 
        ", result = [" + result + "]");
    }

    return retValue;
  }

  /**
   * Exports entity definitions selected by name with the "entities" type. Lookups use
   * getVTEntityDef on the tracker data access, and missing ids give ENTITY_NOT_FOUND messages. The
   * flow matches exportDynamicActions.
   */
  @Override
  public OARMResponse<byte[]> exportEntities(OARMClientContext context, List<Long> entityIds, Boolean isDelete)
  {
    // Log prefix, computed before the try block.
    String funcName = "exportEntities(OARMClientContext, List<Long>, Boolean)" + 
      context.getInvocationContext().getInvocationId();

    OARMResponse<byte[]> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering, " + 
        " context = [" + context + 
        "], entityIds = [" + entityIds + 
        "], isDelete = [" + isDelete + 
        "]");
    }

    byte[] result = null;
    List<OARMMessage> msgList = new ArrayList<>();
    try {
      // Rewrites entityIds with its distinct values.
      HashSet<Long> idSet = new HashSet<>();
      for (int i = 0; i < entityIds.size(); i++) {
        idSet.add(entityIds.get(i));
      }
      entityIds.clear();
      entityIds.addAll(idSet);
      // Aligned with the deduplicated entityIds.
      String[] names = new String[entityIds.size()];
      for (int i = 0; i < entityIds.size(); i++) {
        // Null means no entity with that id.
        VTEntityDef entity = trackerDataAccess.getVTEntityDef(entityIds.get(i));
        if (logger.isDebugEnabled())
          logger.debug(funcName + ", entity = " + entity);
        if (entity == null) {
          logger.error(funcName + ", Entity with entityId = " + entityIds.get(i) + " does not exist");
          msgList.add(getMessage(OARMConstants.Message.ENTITY_NOT_FOUND, new String[] { entityIds.get(i).toString() }));
        }
        else {
          // Entity name is the selection key.
          names[i] = entity.getName();
        }
      }
      // Abort with all not-found messages if any id is unknown.
      if (msgList.size() > 0) {
        retValue = new OARMResponse<>(context, msgList);
      } else {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Operation "export", type "entities".
        ImportExportArguments args = new ImportExportArguments("export", "entities", names);

        // Delete settings only for a true flag.
        if (isDelete) {
          args.setDeleteEntity(isDelete);
          args.setListItemsCommand("delete");
        }

        // Exporter shares the args object.
        EntitiesImportExportImplV2 impexp = new EntitiesImportExportImplV2(args);
        com.alvoto.vcrypt.utility.importExport.ImportExportManager.exportToZip(args, impexp, bos);
        // Archive bytes returned on success.
        result = bos.toByteArray();
        retValue = new OARMResponse<>(result, context);
      }
    }
    catch (AlvotoDBException dbe) {
      // DB_ERROR after rollback.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while exporting the Entities. Exception message = [" + 
        dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.DB_ERROR));
    } catch (Exception e) {
      // SYSTEM_ERROR after rollback.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while exporting the Entities. Exception message = [" + 
        e.getMessage() + "]", e);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + 
        " Returning OARMResponse = [" + retValue + "]" + 
        ", context = [" + context + "]");
    }

    return retValue;
  }

  /**
   * Audited as an ImportEntities event. Follows importTransactions with the "entities" type,
   * including error-level logging of library runtime exceptions before conversion.
   */
  @Override
  @AuditInfo(event=AuditEvent.ImportEntities, inputMappings={}, outputMappings={})
  public OARMResponse<ImportExportResult> importEntities(OARMClientContext context, byte[] data)
  {
    // Prefix for logs and rollback.
    String funcName = "importEntities(OARMClientContext, byte[] data)" + 
      context.getInvocationContext().getInvocationId();

    OARMResponse<ImportExportResult> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering, " + 
        " context = [" + context + "]");
    }

    ImportExportResult result = null;
    try {
      // No names are given; every entity in the archive is a candidate.
      ImportExportArguments args = new ImportExportArguments("import", "entities", null);

      EntitiesImportExportImplV2 impexp = new EntitiesImportExportImplV2(args);
      try{
      // Imports from a fresh stream over the upload.
      result = com.alvoto.vcrypt.utility.importExport.ImportExportManager.importFromZip(args, impexp, new ByteArrayInputStream(data));
      // Requires an ImportResult reporting success.
      boolean isSuccess = false;
      if (result != null) {
        Object mResult = result.getResult();
        if ((mResult != null) && ((mResult instanceof ImportResult))) {
          isSuccess = ((ImportResult)mResult).isSuccess();
        }
      }
      // Any other outcome is reported as an invalid archive.
      if (!isSuccess) {
        logger.error(funcName + ", Encountered an issue while importing Entities. Entities are either invalid or empty.");
        retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.IMPORT_LOOKS_INVALID_ZIP));
      } else {
        retValue = new OARMResponse<>(result, context);
      }
      }catch (AlvotoRuntimeException bre) {
        // Logged with stack trace, then converted.
        logger.error(funcName + ", Encountered exception while importing Entities. Exception message = [" + 
            bre.getMessage() + "]", bre);
        OARMMessage msg = ImportExportDataHelper.getInstance().convertErrorMessage(bre);
        retValue = new OARMResponse<>(context, msg);
      }catch(SAXParseException se){
        // Invalid XML rolls back and reports ZIP_CONTAINS_INVALID_XML.
        rollBackTransaction(funcName);
        logger.error(funcName + ", One or more files in the zip are invalid xml files");
        retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.ZIP_CONTAINS_INVALID_XML));
      }
    }
    catch (AlvotoDBException dbe) {
      // DB_ERROR path.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while importing Entities. Exception message = [" + 
        dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.DB_ERROR));
    } catch (Exception e) {
      // SYSTEM_ERROR path.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while importing Entities. Exception message = [" + 
        e.getMessage() + "]", e);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + 
        " Returning OARMResponse = [" + retValue + "]" + 
        ", context = [" + context + "]" + 
        ", result = [" + result + "]");
    }

    return retValue;
  }

  /**
   * Exports answer hints with the "answerHint" type, selecting them by global id rather than name.
   * Lookups go through the user data access, and missing ids give ANSWER_HINT_NOT_FOUND messages.
   * The flow otherwise matches exportDynamicActions.
   */
  @Override
  public OARMResponse<byte[]> exportAnswerHints(OARMClientContext context, List<Long> answerHintIds, Boolean isDelete)
  {
    // Log prefix for this call.
    String funcName = "exportAnswerHints(OARMClientContext, List<Long>, Boolean)" + 
      context.getInvocationContext().getInvocationId();

    OARMResponse<byte[]> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering, " + 
        " context = [" + context + 
        "], answerHintIds = [" + answerHintIds + 
        "], isDelete = [" + isDelete + 
        "]");
    }

    byte[] result = null;
    List<OARMMessage> msgList = new ArrayList<>();
    try {
      // The caller's list is rewritten with its distinct ids.
      HashSet<Long> idSet = new HashSet<>();
      for (int i = 0; i < answerHintIds.size(); i++) {
        idSet.add(answerHintIds.get(i));
      }
      answerHintIds.clear();
      answerHintIds.addAll(idSet);
      // Holds global ids despite the variable name; one per distinct id.
      String[] names = new String[answerHintIds.size()];
      for (int i = 0; i < answerHintIds.size(); i++) {
        // Null means the id has no answer hint.
        VCryptAnswerHint answerHint = userDataAccess.getVCryptAnswerHint(answerHintIds.get(i));
        if (logger.isDebugEnabled())
          logger.debug(funcName + ", answerHint = " + answerHint);
        if (answerHint == null) {
          logger.error(funcName + ", Answer hint with answerHintId = " + answerHintIds.get(i) + " does not exist");
          msgList.add(getMessage(OARMConstants.Message.ANSWER_HINT_NOT_FOUND, new String[] { answerHintIds.get(i).toString() }));
        }
        else {
          // The global id is the selection key passed to AnswerHintImportExportImpl.
          names[i] = answerHint.getGlobalId();
        }
      }
      // Missing hints abort the export.
      if (msgList.size() > 0) {
        retValue = new OARMResponse<>(context, msgList);
      } else {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Type string "answerHint", singular, as the library expects for this exporter.
        ImportExportArguments args = new ImportExportArguments("export", "answerHint", names);

        // Delete settings only when the flag is true.
        if (isDelete) {
          args.setDeleteEntity(isDelete);
          args.setListItemsCommand("delete");
        }

        // Exporter shares args with exportToZip.
        AnswerHintImportExportImpl impexp = new AnswerHintImportExportImpl(args);
        com.alvoto.vcrypt.utility.importExport.ImportExportManager.exportToZip(args, impexp, bos);
        // Archive bytes for the response.
        result = bos.toByteArray();
        retValue = new OARMResponse<>(result, context);
      }
    }
    catch (AlvotoDBException dbe) {
      // DB_ERROR after rollback.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while exporting the Answer hints. Exception message = [" + 
        dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.DB_ERROR));
    } catch (Exception e) {
      // SYSTEM_ERROR after rollback.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while exporting the Answer hints. Exception message = [" + 
        e.getMessage() + "]", e);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + 
        " Returning OARMResponse = [" + retValue + "]" + 
        ", context = [" + context + "]");
    }

    return retValue;
  }

  /**
   * Exports rule conditions with the "conditions" type, selecting them by global id. Lookups go
   * through the rule data access, and missing ids give CONDITION_NOT_FOUND messages. The flow
   * matches exportDynamicActions.
   */
  @Override
  public OARMResponse<byte[]> exportConditions(OARMClientContext context, List<Long> conditionIds, Boolean isDelete)
  {
    // Log prefix.
    String funcName = "exportConditions(OARMClientContext, List<Long>, Boolean)" + 
      context.getInvocationContext().getInvocationId();

    OARMResponse<byte[]> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering, " + 
        " context = [" + context + 
        "], conditionIds = [" + conditionIds + 
        "], isDelete = [" + isDelete + 
        "]");
    }

    byte[] result = null;
    List<OARMMessage> msgList = new ArrayList<>();
    try {
      // In-place deduplication of conditionIds.
      HashSet<Long> idSet = new HashSet<>();
      for (int i = 0; i < conditionIds.size(); i++) {
        idSet.add(conditionIds.get(i));
      }
      conditionIds.clear();
      conditionIds.addAll(idSet);
      // Global ids of the conditions, aligned with the deduplicated ids.
      String[] names = new String[conditionIds.size()];
      for (int i = 0; i < conditionIds.size(); i++) {
        // Null marks an unknown condition id.
        VRuleCondition condition = ruleDataAccess.getVRuleCondition(conditionIds.get(i));
        if (logger.isDebugEnabled())
          logger.debug(funcName + ", condition = " + condition);
        if (condition == null) {
          logger.error(funcName + ", Condition with conditionId = " + conditionIds.get(i) + " does not exist");
          msgList.add(getMessage(OARMConstants.Message.CONDITION_NOT_FOUND, new String[] { conditionIds.get(i).toString() }));
        }
        else {
          // Conditions are selected by global id, not name.
          names[i] = condition.getGlobalId();
        }
      }
      // Any unknown id cancels the export.
      if (msgList.size() > 0) {
        retValue = new OARMResponse<>(context, msgList);
      } else {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Operation "export", type "conditions".
        ImportExportArguments args = new ImportExportArguments("export", "conditions", names);

        // Delete settings only for true.
        if (isDelete) {
          args.setDeleteEntity(isDelete);
          args.setListItemsCommand("delete");
        }

        // Exporter bound to the same args.
        ConditionsImportExportImpl impexp = new ConditionsImportExportImpl(args);
        com.alvoto.vcrypt.utility.importExport.ImportExportManager.exportToZip(args, impexp, bos);
        // Archive bytes on success.
        result = bos.toByteArray();
        retValue = new OARMResponse<>(result, context);
      }
    }
    catch (AlvotoDBException dbe) {
      // DB_ERROR after rollback.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while exporting the Conditions. Exception message = [" + 
        dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.DB_ERROR));
    } catch (Exception e) {
      // SYSTEM_ERROR after rollback.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while exporting the Conditions. Exception message = [" + 
        e.getMessage() + "]", e);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + 
        " Returning OARMResponse = [" + retValue + "]" + 
        ", context = [" + context + "]");
    }

    return retValue;
  }

  /**
   * Exports groups, which are stored as value lists, with the "groups" type, selecting them by
   * list name. Lookups go through the system data access, and missing ids give GROUP_NOT_FOUND
   * messages. The flow matches exportDynamicActions.
   */
  @Override
  public OARMResponse<byte[]> exportGroups(OARMClientContext context, List<Long> listIds, Boolean isDelete)
  {
    // Log prefix.
    String funcName = "exportGroups(OARMClientContext, List<Long>, Boolean)" + 
      context.getInvocationContext().getInvocationId();

    OARMResponse<byte[]> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering, " + 
        " context = [" + context + 
        "], listIds = [" + listIds + 
        "], isDelete = [" + isDelete + 
        "]");
    }

    byte[] result = null;
    List<OARMMessage> msgList = new ArrayList<>();
    try {
      // Rewrites listIds with distinct values.
      HashSet<Long> idSet = new HashSet<>();
      for (int i = 0; i < listIds.size(); i++) {
        idSet.add(listIds.get(i));
      }
      listIds.clear();
      listIds.addAll(idSet);
      // List names aligned with the deduplicated ids.
      String[] names = new String[listIds.size()];
      for (int i = 0; i < listIds.size(); i++) {
        // A null value list means the group id is unknown.
        VValueList group = systemDataAccess.getVValueList(listIds.get(i));
        if (logger.isDebugEnabled())
          logger.debug(funcName + ", group = " + group);
        if (group == null) {
          logger.error(funcName + ", Group with listId = " + listIds.get(i) + " does not exist");
          msgList.add(getMessage(OARMConstants.Message.GROUP_NOT_FOUND, new String[] { listIds.get(i).toString() }));
        }
        else {
          // The group's list name is its selection key.
          names[i] = group.getListName();
        }
      }
      // Unknown groups abort the export.
      if (msgList.size() > 0) {
        retValue = new OARMResponse<>(context, msgList);
      } else {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Operation "export", type "groups".
        ImportExportArguments args = new ImportExportArguments("export", "groups", names);

        // Delete settings only for true.
        if (isDelete) {
          args.setDeleteEntity(isDelete);
          args.setListItemsCommand("delete");
        }

        // Exporter shares args.
        GroupsImportExportImpl impexp = new GroupsImportExportImpl(args);
        com.alvoto.vcrypt.utility.importExport.ImportExportManager.exportToZip(args, impexp, bos);
        // Archive bytes for the response.
        result = bos.toByteArray();
        retValue = new OARMResponse<>(result, context);
      }
    }
    catch (AlvotoDBException dbe) {
      // DB_ERROR after rollback.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while exporting the Groups. Exception message = [" + 
        dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.DB_ERROR));
    } catch (Exception e) {
      // SYSTEM_ERROR after rollback.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while exporting the Groups. Exception message = [" + 
        e.getMessage() + "]", e);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + 
        " Returning OARMResponse = [" + retValue + "]" + 
        ", context = [" + context + "]");
    }

    return retValue;
  }

  /**
   * Exports policy sets with the "policysets" type, selecting them by global id. Lookups go
   * through the rule data access, and missing ids give POLICY_SET_NOT_FOUND messages. The flow
   * matches exportDynamicActions.
   */
  @Override
  public OARMResponse<byte[]> exportPolicySets(OARMClientContext context, List<Long> policySetIds, Boolean isDelete)
  {
    // Log prefix.
    String funcName = "exportPolicySets(OARMClientContext, List<Long>, Boolean)" + 
      context.getInvocationContext().getInvocationId();

    OARMResponse<byte[]> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering, " + 
        " context = [" + context + 
        "], policySetIds = [" + policySetIds + 
        "], isDelete = [" + isDelete + 
        "]");
    }

    byte[] result = null;
    List<OARMMessage> msgList = new ArrayList<>();
    try {
      // In-place deduplication of policySetIds.
      HashSet<Long> idSet = new HashSet<>();
      for (int i = 0; i < policySetIds.size(); i++) {
        idSet.add(policySetIds.get(i));
      }
      policySetIds.clear();
      policySetIds.addAll(idSet);
      // Global ids aligned with the deduplicated ids.
      String[] names = new String[policySetIds.size()];
      for (int i = 0; i < policySetIds.size(); i++) {
        // Null means no policy set with that id.
        VPolicySet policySet = ruleDataAccess.getVPolicySet(policySetIds.get(i));
        if (logger.isDebugEnabled())
          logger.debug(funcName + ", policySet = " + policySet);
        if (policySet == null) {
          logger.error(funcName + ", Policy Set with policySetId = " + policySetIds.get(i) + " does not exist");
          msgList.add(getMessage(OARMConstants.Message.POLICY_SET_NOT_FOUND, new String[] { policySetIds.get(i).toString() }));
        }
        else {
          // Global id is the selection key.
          names[i] = policySet.getGlobalId();
        }
      }
      // Any unknown id cancels the export.
      if (msgList.size() > 0) {
        retValue = new OARMResponse<>(context, msgList);
      } else {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Type string is the lower-case "policysets".
        ImportExportArguments args = new ImportExportArguments("export", "policysets", names);

        // Delete settings only for true.
        if (isDelete) {
          args.setDeleteEntity(isDelete);
          args.setListItemsCommand("delete");
        }

        // Exporter shares args.
        PolicySetImportExportImpl impexp = new PolicySetImportExportImpl(args);
        com.alvoto.vcrypt.utility.importExport.ImportExportManager.exportToZip(args, impexp, bos);
        // Archive bytes on success.
        result = bos.toByteArray();
        retValue = new OARMResponse<>(result, context);
      }
    }
    catch (AlvotoDBException dbe) {
      // DB_ERROR after rollback.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while exporting the Policy sets. Exception message = [" + 
        dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.DB_ERROR));
    } catch (Exception e) {
      // SYSTEM_ERROR after rollback.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while exporting the Policy sets. Exception message = [" + 
        e.getMessage() + "]", e);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + 
        " Returning OARMResponse = [" + retValue + "]" + 
        ", context = [" + context + "]");
    }

    return retValue;
  }

  /**
   * Exports properties chosen by name with the "properties" type and no existence check: whatever
   * names remain after deduplication go to the exporter, so no not-found messages are ever
   * returned. Delete settings are not applied to the arguments in this method.
   */
  @Override
  public OARMResponse<byte[]> exportProperties(OARMClientContext context, List<String> propertyNames, Boolean isDelete)
  {
    // Log prefix for this overload.
    String funcName = "exportProperties(OARMClientContext, List<Long>, Boolean)" + 
      context.getInvocationContext().getInvocationId();

    OARMResponse<byte[]> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering, " + 
        " context = [" + context + 
        "], propertyNames = [" + propertyNames + 
        "], isDelete = [" + isDelete + 
        "]");
    }

    // Null until exportToZip completes.
    byte[] result = null;
    try {
      // Deduplicates the names in place through a HashSet, so the caller's list changes order.
      HashSet<String> idSet = new HashSet<>();
      for (int i = 0; i < propertyNames.size(); i++) {
        idSet.add(propertyNames.get(i));
      }
      propertyNames.clear();
      propertyNames.addAll(idSet);

      // Example: ["a", "b", "a"] becomes a two-element array in HashSet order. An empty list
      // becomes an empty array, which is passed on unchanged.
      String[] names = propertyNames.toArray(new String[propertyNames.size()]);
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      // Operation "export", type "properties", with the names as the selection.
      ImportExportArguments args = new ImportExportArguments("export", "properties", names);

      // No file type is set here, so the exporter uses whatever type it starts with.
      PropertiesImportExportImpl impexp = new PropertiesImportExportImpl(args);
      com.alvoto.vcrypt.utility.importExport.ImportExportManager.exportToZip(args, impexp, bos);
      // Archive bytes for the response.
      result = bos.toByteArray();
      retValue = new OARMResponse<>(result, context);
    }
    catch (AlvotoDBException dbe) {
      // DB_ERROR after rollback.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while exporting the Properties. Exception message = [" + 
        dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.DB_ERROR));
    } catch (Exception e) {
      // A null propertyNames list fails at size() and lands here as SYSTEM_ERROR.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while exporting the Properties. Exception message = [" + 
        e.getMessage() + "]", e);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + 
        " Returning OARMResponse = [" + retValue + "]" + 
        ", context = [" + context + "]");
    }

    return retValue;
  }

  /**
   * Exports properties like the list-based overload, but takes the names and the output file type
   * from an ImpExpPropertiesArgs. The names list inside propsArg is deduplicated in place, so the
   * argument object itself changes.
   */
  @Override
  public OARMResponse<byte[]> exportProperties(OARMClientContext context, ImpExpPropertiesArgs propsArg)
  {
    // Log prefix for this overload.
    String funcName = "exportProperties(OARMClientContext, ImpExpPropertiesArgs)" + 
      context.getInvocationContext().getInvocationId();

    OARMResponse<byte[]> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering, " + 
        " context = [" + context + 
        "], ImpExpPropertiesArgs = [" + propsArg + 
        "]");
    }

    byte[] result = null;
    try {
      // Taken from propsArg; a null propsArg or a null list throws inside the try block and
      // becomes SYSTEM_ERROR.
      List<String> propertyNames = propsArg.getPropertyNames();
      // Same HashSet round trip as the other overload, applied to the list held by propsArg.
      HashSet<String> idSet = new HashSet<>();
      for (int i = 0; i < propertyNames.size(); i++) {
        idSet.add(propertyNames.get(i));
      }
      propertyNames.clear();
      propertyNames.addAll(idSet);

      // Names array in the deduplicated order.
      String[] names = propertyNames.toArray(new String[propertyNames.size()]);
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      // Operation "export", type "properties".
      ImportExportArguments args = new ImportExportArguments("export", "properties", names);

      PropertiesImportExportImpl impexp = new PropertiesImportExportImpl(args);
      // Only XML_TYPE selects the XML file type; every other Type value, and a null type, selects
      // the Java properties file type.
      if (propsArg.getType() == ImpExpPropertiesArgs.Type.XML_TYPE)
        impexp.setFileType(PropertiesImportExportImpl.XML_FILE_TYPE);
      else {
        impexp.setFileType(PropertiesImportExportImpl.JAVA_FILE_TYPE);
      }
      // Called after the file type is set, so the archive is written in the chosen format.
      com.alvoto.vcrypt.utility.importExport.ImportExportManager.exportToZip(args, impexp, bos);
      // Archive bytes on success.
      result = bos.toByteArray();
      retValue = new OARMResponse<>(result, context);
    }
    catch (AlvotoDBException dbe) {
      // DB_ERROR after rollback.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while exporting the Properties. Exception message = [" + 
        dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.DB_ERROR));
    } catch (Exception e) {
      // SYSTEM_ERROR after rollback.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while exporting the Properties. Exception message = [" + 
        e.getMessage() + "]", e);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + 
        " Returning OARMResponse = [" + retValue + "]" + 
        ", context = [" + context + "]");
    }

    return retValue;
  }

  /**
   * Exports KBA questions for translation with the "questionsForTranslation" type through the
   * generic exporter, selecting them by global id. It uses the same lookup as exportKBAQuestions
   * and returns QUESTION_NOT_FOUND for missing ids, but follows the exportDynamicActions flow and
   * has no converted-message path.
   */
  @Override
  public OARMResponse<byte[]> exportQuestionsTranslation(OARMClientContext context, List<Long> questionIds, Boolean isDelete)
  {
    // Log prefix.
    String funcName = "exportQuestionsTranslation(OARMClientContext, List<Long>, Boolean)" + 
      context.getInvocationContext().getInvocationId();

    OARMResponse<byte[]> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering, " + 
        " context = [" + context + 
        "], questionIds = [" + questionIds + 
        "], isDelete = [" + isDelete + 
        "]");
    }

    byte[] result = null;
    List<OARMMessage> msgList = new ArrayList<>();
    try {
      // Rewrites questionIds with distinct values.
      HashSet<Long> idSet = new HashSet<>();
      for (int i = 0; i < questionIds.size(); i++) {
        idSet.add(questionIds.get(i));
      }
      questionIds.clear();
      questionIds.addAll(idSet);
      // Global ids aligned with the deduplicated ids.
      String[] names = new String[questionIds.size()];
      for (int i = 0; i < questionIds.size(); i++) {
        // Null means the question id is unknown.
        VCryptUserQuestion question = kbaDataAccess.getVCryptUserQuestion(questionIds.get(i));
        if (logger.isDebugEnabled())
          logger.debug(funcName + ", question = " + question);
        if (question == null) {
          logger.error(funcName + ", Question with questionId = " + questionIds.get(i) + " does not exist");
          msgList.add(getMessage(OARMConstants.Message.QUESTION_NOT_FOUND, new String[] { questionIds.get(i).toString() }));
        }
        else {
          // Global id is the selection key.
          names[i] = question.getGlobalId();
        }
      }
      // Any unknown question cancels the export.
      if (msgList.size() > 0) {
        retValue = new OARMResponse<>(context, msgList);
      } else {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The type string selects the translation format rather than the plain question export.
        ImportExportArguments args = new ImportExportArguments("export", "questionsForTranslation", names);

        // Delete settings only for true.
        if (isDelete) {
          args.setDeleteEntity(isDelete);
          args.setListItemsCommand("delete");
        }

        // KbaQuestionsImportExportImpl shares args with exportToZip.
        KbaQuestionsImportExportImpl impexp = new KbaQuestionsImportExportImpl(args);
        com.alvoto.vcrypt.utility.importExport.ImportExportManager.exportToZip(args, impexp, bos);
        // Archive bytes on success.
        result = bos.toByteArray();
        retValue = new OARMResponse<>(result, context);
      }
    }
    catch (AlvotoDBException dbe) {
      // DB_ERROR after rollback.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while exporting the Questions translation. Exception message = [" + 
        dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.DB_ERROR));
    } catch (Exception e) {
      // SYSTEM_ERROR after rollback.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while exporting the Questions translation. Exception message = [" + 
        e.getMessage() + "]", e);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + 
        " Returning OARMResponse = [" + retValue + "]" + 
        ", context = [" + context + "]");
    }

    return retValue;
  }

  /**
   * Exports scheduler task groups with the "taskGroups" type, selecting them by group name.
   * Lookups go through the system data access, and missing ids give TASK_GROUP_NOT_FOUND messages.
   * The flow matches exportDynamicActions.
   */
  @Override
  public OARMResponse<byte[]> exportTaskGroups(OARMClientContext context, List<Long> taskGroupIds, Boolean isDelete)
  {
    // Log prefix.
    String funcName = "exportTaskGroups(OARMClientContext, List<Long>, Boolean)" + 
      context.getInvocationContext().getInvocationId();

    OARMResponse<byte[]> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering, " + 
        " context = [" + context + 
        "], taskGroupIds = [" + taskGroupIds + 
        "], isDelete = [" + isDelete + 
        "]");
    }

    byte[] result = null;
    List<OARMMessage> msgList = new ArrayList<>();
    try {
      // In-place deduplication of taskGroupIds.
      HashSet<Long> idSet = new HashSet<>();
      for (int i = 0; i < taskGroupIds.size(); i++) {
        idSet.add(taskGroupIds.get(i));
      }
      taskGroupIds.clear();
      taskGroupIds.addAll(idSet);
      // Group names aligned with the deduplicated ids.
      String[] names = new String[taskGroupIds.size()];
      for (int i = 0; i < taskGroupIds.size(); i++) {
        // Null means no task group with that id.
        VSchedulerTaskGroup taskGroup = systemDataAccess.getVSchedulerTaskGroup(taskGroupIds.get(i));
        if (logger.isDebugEnabled())
          logger.debug(funcName + ", taskGroup = " + taskGroup);
        if (taskGroup == null) {
          logger.error(funcName + ", Task group with taskGroupId = " + taskGroupIds.get(i) + " does not exist");
          msgList.add(getMessage(OARMConstants.Message.TASK_GROUP_NOT_FOUND, new String[] { taskGroupIds.get(i).toString() }));
        }
        else {
          // Group name is the selection key.
          names[i] = taskGroup.getGroupName();
        }
      }
      // Unknown ids abort the export.
      if (msgList.size() > 0) {
        retValue = new OARMResponse<>(context, msgList);
      } else {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Operation "export", type "taskGroups".
        ImportExportArguments args = new ImportExportArguments("export", "taskGroups", names);

        // Delete settings only for true.
        if (isDelete) {
          args.setDeleteEntity(isDelete);
          args.setListItemsCommand("delete");
        }

        // Exporter shares args.
        TaskGroupsImportExportImplV2 impexp = new TaskGroupsImportExportImplV2(args);
        com.alvoto.vcrypt.utility.importExport.ImportExportManager.exportToZip(args, impexp, bos);
        // Archive bytes on success.
        result = bos.toByteArray();
        retValue = new OARMResponse<>(result, context);
      }
    }
    catch (AlvotoDBException dbe) {
      // DB_ERROR after rollback.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while exporting the Task Groups. Exception message = [" + 
        dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.DB_ERROR));
    } catch (Exception e) {
      // SYSTEM_ERROR after rollback.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while exporting the Task Groups. Exception message = [" + 
        e.getMessage() + "]", e);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + 
        " Returning OARMResponse = [" + retValue + "]" + 
        ", context = [" + context + "]");
    }

    return retValue;
  }

  /**
   * Exports validations with the "validations" type, selecting them by global id. Lookups go
   * through the user data access, and missing ids give VALIDATIONID_NOT_FOUND messages. The flow
   * matches exportDynamicActions.
   */
  @Override
  public OARMResponse<byte[]> exportValidations(OARMClientContext context, List<Long> validationIds, Boolean isDelete)
  {
    // Log prefix.
    String funcName = "exportValidations(OARMClientContext, List<Long>, Boolean)" + 
      context.getInvocationContext().getInvocationId();

    OARMResponse<byte[]> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering, " + 
        " context = [" + context + 
        "], validationIds = [" + validationIds + 
        "], isDelete = [" + isDelete + 
        "]");
    }

    byte[] result = null;
    List<OARMMessage> msgList = new ArrayList<>();
    try {
      // Rewrites validationIds with distinct values.
      HashSet<Long> idSet = new HashSet<>();
      for (int i = 0; i < validationIds.size(); i++) {
        idSet.add(validationIds.get(i));
      }
      validationIds.clear();
      validationIds.addAll(idSet);
      // Global ids aligned with the deduplicated ids.
      String[] names = new String[validationIds.size()];
      for (int i = 0; i < validationIds.size(); i++) {
        // Null means the validation id is unknown.
        VCryptValidation validation = userDataAccess.getVCryptValidation(validationIds.get(i));
        if (logger.isDebugEnabled())
          logger.debug(funcName + ", validation = " + validation);
        if (validation == null) {
          logger.error(funcName + ", Validation with vadidationId = " + validationIds.get(i) + " does not exist");
          msgList.add(getMessage(OARMConstants.Message.VALIDATIONID_NOT_FOUND, new String[] { validationIds.get(i).toString() }));
        }
        else {
          // Global id is the selection key.
          names[i] = validation.getGlobalId();
        }
      }
      // Any unknown id cancels the export.
      if (msgList.size() > 0) {
        retValue = new OARMResponse<>(context, msgList);
      } else {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Operation "export", type "validations".
        ImportExportArguments args = new ImportExportArguments("export", "validations", names);

        // Delete settings only for true.
        if (isDelete) {
          args.setDeleteEntity(isDelete);
          args.setListItemsCommand("delete");
        }

        // Exporter shares args.
        ValidationsImportExportImpl impexp = new ValidationsImportExportImpl(args);
        com.alvoto.vcrypt.utility.importExport.ImportExportManager.exportToZip(args, impexp, bos);
        // Archive bytes on success.
        result = bos.toByteArray();
        retValue = new OARMResponse<>(result, context);
      }
    }
    catch (AlvotoDBException dbe) {
      // DB_ERROR after rollback.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while exporting the Validations. Exception message = [" + 
        dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.DB_ERROR));
    } catch (Exception e) {
      // SYSTEM_ERROR after rollback.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while exporting the Validations. Exception message = [" + 
        e.getMessage() + "]", e);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + 
        " Returning OARMResponse = [" + retValue + "]" + 
        ", context = [" + context + "]");
    }

    return retValue;
  }

  /**
   * Imports answer hints with the "answerHint" type and carries no audit annotation. The library
   * result becomes the payload without any success check, so even a null result yields a data
   * response. Errors come only from the two outer handlers, with no converted-message or
   * invalid-XML path.
   */
  @Override
  public OARMResponse<ImportExportResult> importAnswerHints(OARMClientContext context, byte[] data)
  {
    // Log prefix.
    String funcName = "importAnswerHints(OARMClientContext, byte[] data)" + 
      context.getInvocationContext().getInvocationId();

    OARMResponse<ImportExportResult> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering, " + 
        " context = [" + context + "]");
    }

    ImportExportResult result = null;
    try {
      // No names; the archive decides what is imported.
      ImportExportArguments args = new ImportExportArguments("import", "answerHint", null);

      AnswerHintImportExportImpl impexp = new AnswerHintImportExportImpl(args);
      // Whole upload read through a fresh stream; a null array throws here and becomes
      // SYSTEM_ERROR.
      result = com.alvoto.vcrypt.utility.importExport.ImportExportManager.importFromZip(args, impexp, new ByteArrayInputStream(data));
      // Wrapped unconditionally; the caller must inspect the result to learn what was imported.
      retValue = new OARMResponse<>(result, context);
    }
    catch (AlvotoDBException dbe) {
      // DB_ERROR after rollback.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while importing Answer Hints. Exception message = [" + 
        dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.DB_ERROR));
    } catch (Exception e) {
      // Library runtime exceptions also end here as SYSTEM_ERROR, since this method has no handler
      // for them.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while importing Answer Hints. Exception message = [" + 
        e.getMessage() + "]", e);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + 
        " Returning OARMResponse = [" + retValue + "]" + 
        ", context = [" + context + "]" + 
        ", result = [" + result + "]");
    }

    return retValue;
  }

  /**
   * Audited as an ImportConditions event. Imports with the "conditions" type and counts the import
   * as successful only when the library's inner result is a non-empty ArrayList, not an
   * ImportResult as in the tracker imports.
   */
  @Override
  @AuditInfo(event=AuditEvent.ImportConditions, inputMappings={}, outputMappings={})
  public OARMResponse<ImportExportResult> importConditions(OARMClientContext context, byte[] data)
  {
    // Log prefix.
    String funcName = "importConditions(OARMClientContext, byte[] data)" + 
      context.getInvocationContext().getInvocationId();

    OARMResponse<ImportExportResult> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering, " + 
        " context = [" + context + "]");
    }

    // Remains null if importFromZip throws.
    ImportExportResult result = null;
    try {
      try{
      // Arguments and exporter are built inside the inner try, so a runtime error while building
      // them is also converted to a message.
      ImportExportArguments args = new ImportExportArguments("import", "conditions", null);

      ConditionsImportExportImpl impexp = new ConditionsImportExportImpl(args);
      // Full upload through a new stream.
      result = com.alvoto.vcrypt.utility.importExport.ImportExportManager.importFromZip(args, impexp, new ByteArrayInputStream(data));
      // Example: an inner ArrayList with one entry counts as success. An empty ArrayList, a null
      // inner result or an ImportResult all leave isSuccess false and give
      // IMPORT_LOOKS_INVALID_ZIP.
      boolean isSuccess = false;
      if (result != null) {
        Object mResult = result.getResult();
        if ((mResult != null) && ((mResult instanceof ArrayList))) {
          isSuccess = !((ArrayList)mResult).isEmpty();
        }
      }
      // One message covers both empty and unrecognised results.
      if (!isSuccess) {
        logger.error(funcName + ", Encountered an issue while importing Conditions. Conditions are either invalid or empty.");
        retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.IMPORT_LOOKS_INVALID_ZIP));
      } else {
        retValue = new OARMResponse<>(result, context);
      }
      }catch (AlvotoRuntimeException bre) {
        // Converted message, no rollback.
        OARMMessage msg = ImportExportDataHelper.getInstance().convertErrorMessage(bre);
        retValue = new OARMResponse<>(context, msg);
      }

    }
    catch (AlvotoDBException dbe) {
      // DB_ERROR after rollback.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while importing Conditions. Exception message = [" + 
        dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.DB_ERROR));
    } catch (Exception e) {
      // Covers SAX parse errors too, since this method has no SAX handler; they are reported as
      // SYSTEM_ERROR.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while importing Conditions. Exception message = [" + 
        e.getMessage() + "]", e);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + 
        " Returning OARMResponse = [" + retValue + "]" + 
        ", context = [" + context + "]" + 
        ", result = [" + result + "]");
    }

    return retValue;
  }

  /**
   * Audited as an ImportGroups event. Reads the same upload twice, first as IP cluster data and
   * then as groups, and bases success only on the groups pass, which must produce a non-empty
   * ArrayList. SAX failures from either pass are reported as an invalid archive.
   */
  @Override
  @AuditInfo(event=AuditEvent.ImportGroups, inputMappings={}, outputMappings={})
  public OARMResponse<ImportExportResult> importGroups(OARMClientContext context, byte[] data)
  {
    // Log prefix.
    String funcName = "importGroups(OARMClientContext, byte[] data)" + 
      context.getInvocationContext().getInvocationId();

    OARMResponse<ImportExportResult> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering, " + 
        " context = [" + context + "]");
    }

    // Holds only the groups pass result; the IP cluster result is never stored.
    ImportExportResult result = null;
    try {
      try {
        ImportExportArguments args = null;
        // First pass reads the archive with the "ipcluster" type. Its return value is discarded,
        // so only an exception from this pass can affect the response.
        args = new ImportExportArguments("import", "ipcluster", null);

        IPClusterImportExportImpl ipClusterimpexp = new IPClusterImportExportImpl(args);
        // The first stream is fully consumed by this call, which is why the second pass opens its
        // own.
        com.alvoto.vcrypt.utility.importExport.ImportExportManager.importFromZip(args, ipClusterimpexp, new ByteArrayInputStream(data));

        // A new args object is needed because the type string differs for the groups pass.
        args = new ImportExportArguments("import", "groups", null);
        GroupsImportExportImpl impexp = new GroupsImportExportImpl(args);
        // Second pass over the same bytes through a fresh ByteArrayInputStream.
        result = com.alvoto.vcrypt.utility.importExport.ImportExportManager.importFromZip(args, impexp, new ByteArrayInputStream(data));
        // Same non-empty ArrayList test as importConditions. Example: an archive with IP clusters
        // but no groups leaves the list empty and returns IMPORT_LOOKS_INVALID_ZIP, even if the
        // first pass imported data.
        boolean isSuccess = false;
        if (result != null) {
          Object mResult = result.getResult();
          if ((mResult != null) && ((mResult instanceof ArrayList))) {
            isSuccess = !((ArrayList)mResult).isEmpty();
          }
        }
        // Failure message depends on the groups pass alone.
        if (!isSuccess) {
          logger.error(funcName + ", Encountered an issue while importing Groups. Groups are either invalid or empty.");
          retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.IMPORT_LOOKS_INVALID_ZIP));
        } else {
          retValue = new OARMResponse<>(result, context);
        }
      } catch (AlvotoRuntimeException bre) {
        // A runtime error in either pass lands here. If it comes from the IP cluster pass, the
        // groups pass never runs.
        OARMMessage msg = ImportExportDataHelper.getInstance().convertErrorMessage(bre);
        retValue = new OARMResponse<>(context, msg);
      }
    }
    catch (AlvotoDBException dbe) {
      // DB_ERROR after rollback.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while importing Groups. Exception message = [" + 
        dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.DB_ERROR));

    }
    catch (SAXException sae)
    {
      // Any SAX failure, including SAXParseException, from either pass rolls back and reports
      // IMPORT_LOOKS_INVALID_ZIP. The dynamic action, pattern, transaction and entity imports
      // report ZIP_CONTAINS_INVALID_XML instead.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered runtime exception while importing Groups. Exception message = [" + 
        sae.getMessage() + "]", sae);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.IMPORT_LOOKS_INVALID_ZIP));
    }
    catch (Exception e) {
      // Remaining exceptions roll back and report SYSTEM_ERROR.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while importing Groups. Exception message = [" + 
        e.getMessage() + "]", e);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + 
        " Returning OARMResponse = [" + retValue + "]" + 
        ", context = [" + context + "]" + 
        ", result = [" + result + "]");
    }

    return retValue;
  }

  /**
   * Imports policy sets with the "policysets" type and carries no audit annotation. Like
   * importAnswerHints, it returns the library result with no success check, and all failures go
   * through the two outer handlers.
   */
  @Override
  public OARMResponse<ImportExportResult> importPolicySets(OARMClientContext context, byte[] data)
  {
    // Log prefix.
    String funcName = "importPolicySets(OARMClientContext, byte[] data)" + 
      context.getInvocationContext().getInvocationId();

    OARMResponse<ImportExportResult> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering, " + 
        " context = [" + context + "]");
    }

    ImportExportResult result = null;
    try {
      // No names; every policy set in the archive is a candidate.
      ImportExportArguments args = new ImportExportArguments("import", "policysets", null);

      PolicySetImportExportImpl impexp = new PolicySetImportExportImpl(args);
      // Full upload through a fresh stream.
      result = com.alvoto.vcrypt.utility.importExport.ImportExportManager.importFromZip(args, impexp, new ByteArrayInputStream(data));
      // Wrapped as is, including a null result.
      retValue = new OARMResponse<>(result, context);
    }
    catch (AlvotoDBException dbe) {
      // DB_ERROR after rollback.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while importing Policy Sets. Exception message = [" + 
        dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.DB_ERROR));
    } catch (Exception e) {
      // SYSTEM_ERROR after rollback, also for library runtime and SAX errors.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while importing Policy Sets. Exception message = [" + 
        e.getMessage() + "]", e);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + 
        " Returning OARMResponse = [" + retValue + "]" + 
        ", context = [" + context + "]" + 
        ", result = [" + result + "]");
    }

    return retValue;
  }

  /**
   * Audited as an ImportProperties event. Imports properties from the raw upload without setting a
   * file type, unlike the overload taking ImpExpPropertiesArgs, and returns the library result
   * with no success check.
   */
  @Override
  @AuditInfo(event=AuditEvent.ImportProperties, inputMappings={}, outputMappings={})
  public OARMResponse<ImportExportResult> importProperties(OARMClientContext context, byte[] data)
  {
    // Log prefix.
    String funcName = "importProperties(OARMClientContext, byte[] data)" + 
      context.getInvocationContext().getInvocationId();

    OARMResponse<ImportExportResult> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering, " + 
        " context = [" + context + "]");
    }

    ImportExportResult result = null;
    try {
      // Operation "import", type "properties", no names.
      ImportExportArguments args = new ImportExportArguments("import", "properties", null);

      PropertiesImportExportImpl impexp = new PropertiesImportExportImpl(args);
      // Full upload through a fresh stream.
      result = com.alvoto.vcrypt.utility.importExport.ImportExportManager.importFromZip(args, impexp, new ByteArrayInputStream(data));
      // Wrapped unconditionally.
      retValue = new OARMResponse<>(result, context);
    }
    catch (AlvotoDBException dbe) {
      // DB_ERROR after rollback.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while importing Properties. Exception message = [" + 
        dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.DB_ERROR));
    } catch (Exception e) {
      // SYSTEM_ERROR after rollback.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while importing Properties. Exception message = [" + 
        e.getMessage() + "]", e);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + 
        " Returning OARMResponse = [" + retValue + "]" + 
        ", context = [" + context + "]" + 
        ", result = [" + result + "]");
    }

    return retValue;
  }

  /**
   * Audited as ImportPropertiesWithArgs, with propsArg (parameter index 1) recorded under the
   * ImpExpPropertiesArgs event attribute. Takes both the bytes and the file type from propsArg and
   * requires a non-empty ArrayList as the inner result. It has no handler for library runtime or
   * SAX errors, so those end as SYSTEM_ERROR.
   */
  @Override
  @AuditInfo(event=AuditEvent.ImportPropertiesWithArgs, inputMappings={@AuditAttributeToParameterMapping(parameterIndex=1, parameterValueDescriptor="propsArg", attributeName=EventAttribute.ImpExpPropertiesArgs)}, outputMappings={})
  public OARMResponse<ImportExportResult> importProperties(OARMClientContext context, ImpExpPropertiesArgs propsArg)
  {
    // Log prefix for this overload.
    String funcName = "importProperties(OARMClientContext, ImpExpPropertiesArgs)" + 
      context.getInvocationContext().getInvocationId();

    OARMResponse<ImportExportResult> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering, " + 
        " context = [" + context + 
        "], ImpExpPropertiesArgs = [" + propsArg + 
        "]");
    }

    ImportExportResult result = null;
    try {
      // No names; the archive decides which properties are imported.
      ImportExportArguments args = new ImportExportArguments("import", "properties", null);

      PropertiesImportExportImpl impexp = new PropertiesImportExportImpl(args);
      // Only XML_TYPE reads XML files; any other type, or a null type, reads Java properties
      // files.
      if (propsArg.getType() == ImpExpPropertiesArgs.Type.XML_TYPE)
        impexp.setFileType(PropertiesImportExportImpl.XML_FILE_TYPE);
      else {
        impexp.setFileType(PropertiesImportExportImpl.JAVA_FILE_TYPE);
      }
      // The upload comes from propsArg; a null propsArg or null data throws inside the try and
      // becomes SYSTEM_ERROR.
      byte[] data = propsArg.getData();
      // Reads the chosen format from a fresh stream over the data.
      result = com.alvoto.vcrypt.utility.importExport.ImportExportManager.importFromZip(args, impexp, new ByteArrayInputStream(data));
      // Example: an archive whose properties file holds no entries would give an empty list and
      // IMPORT_LOOKS_INVALID_ZIP; one with entries gives a non-empty list and success.
      boolean isSuccess = false;
      if (result != null) {
        Object mResult = result.getResult();
        if ((mResult != null) && ((mResult instanceof ArrayList))) {
          isSuccess = !((ArrayList)mResult).isEmpty();
        }
      }
      // Empty and unrecognised results share one message.
      if (!isSuccess) {
        logger.error(funcName + ", Encountered an issue while importing Properties. Properties are either invalid or empty.");
        retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.IMPORT_LOOKS_INVALID_ZIP));
      } else {
        retValue = new OARMResponse<>(result, context);
      }
    }
    catch (AlvotoDBException dbe) {
      // DB_ERROR after rollback.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while importing the Properties. Exception message = [" + 
        dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.DB_ERROR));
    } catch (Exception e) {
      // SYSTEM_ERROR after rollback.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while importing the Properties. Exception message = [" + 
        e.getMessage() + "]", e);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    // The exit log omits the result, unlike the other imports.
    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + 
        " Returning OARMResponse = [" + retValue + "]" + 
        ", context = [" + context + "]");
    }

    return retValue;
  }

  /**
   * Audited as an ImportQuestionsTranslation event. Imports question translations with the
   * "questionsForTranslation" type and returns the library result with no success check.
   */
  @Override
  @AuditInfo(event=AuditEvent.ImportQuestionsTranslation, inputMappings={}, outputMappings={})
  public OARMResponse<ImportExportResult> importQuestionsTranslation(OARMClientContext context, byte[] data)
  {
    // Log prefix.
    String funcName = "importQuestionsTranslation(OARMClientContext, byte[] data)" + 
      context.getInvocationContext().getInvocationId();

    OARMResponse<ImportExportResult> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering, " + 
        " context = [" + context + "]");
    }

    ImportExportResult result = null;
    try {
      // No names; the archive supplies the questions.
      ImportExportArguments args = new ImportExportArguments("import", "questionsForTranslation", null);

      KbaQuestionsImportExportImpl impexp = new KbaQuestionsImportExportImpl(args);
      // Full upload through a fresh stream.
      result = com.alvoto.vcrypt.utility.importExport.ImportExportManager.importFromZip(args, impexp, new ByteArrayInputStream(data));
      // Wrapped as is.
      retValue = new OARMResponse<>(result, context);
    }
    catch (AlvotoDBException dbe) {
      // DB_ERROR after rollback.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while importing Questions translation. Exception message = [" + 
        dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.DB_ERROR));
    } catch (Exception e) {
      // SYSTEM_ERROR after rollback.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while importing Questions translation. Exception message = [" + 
        e.getMessage() + "]", e);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + 
        " Returning OARMResponse = [" + retValue + "]" + 
        ", context = [" + context + "]" + 
        ", result = [" + result + "]");
    }

    return retValue;
  }

  /**
   * Audited as an ImportTaskGroups event. Imports scheduler task groups with the "taskGroups" type
   * and returns the library result with no success check.
   */
  @Override
  @AuditInfo(event=AuditEvent.ImportTaskGroups, inputMappings={}, outputMappings={})
  public OARMResponse<ImportExportResult> importTaskGroups(OARMClientContext context, byte[] data)
  {
    // Log prefix.
    String funcName = "importTaskGroups(OARMClientContext, byte[] data)" + 
      context.getInvocationContext().getInvocationId();

    OARMResponse<ImportExportResult> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering, " + 
        " context = [" + context + "]");
    }

    ImportExportResult result = null;
    try {
      // No names; every task group in the archive is a candidate.
      ImportExportArguments args = new ImportExportArguments("import", "taskGroups", null);

      TaskGroupsImportExportImplV2 impexp = new TaskGroupsImportExportImplV2(args);
      // Full upload through a fresh stream.
      result = com.alvoto.vcrypt.utility.importExport.ImportExportManager.importFromZip(args, impexp, new ByteArrayInputStream(data));
      // Wrapped unconditionally, null included.
      retValue = new OARMResponse<>(result, context);
    }
    catch (AlvotoDBException dbe) {
      // DB_ERROR after rollback.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while importing Task groups. Exception message = [" + 
        dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.DB_ERROR));
    } catch (Exception e) {
      // SYSTEM_ERROR after rollback.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while importing Task groups. Exception message = [" + 
        e.getMessage() + "]", e);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + 
        " Returning OARMResponse = [" + retValue + "]" + 
        ", context = [" + context + "]" + 
        ", result = [" + result + "]");
    }

    return retValue;
  }

  /**
   * Audited as an ImportValidations event. Imports with the "validations" type and counts success
   * only when the inner result is a non-empty ArrayList. Library runtime and SAX errors have no
   * handler of their own and become SYSTEM_ERROR.
   */
  @Override
  @AuditInfo(event=AuditEvent.ImportValidations, inputMappings={}, outputMappings={})
  public OARMResponse<ImportExportResult> importValidations(OARMClientContext context, byte[] data)
  {
    // Log prefix.
    String funcName = "importValidations(OARMClientContext, byte[] data)" + 
      context.getInvocationContext().getInvocationId();

    OARMResponse<ImportExportResult> retValue = null;

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Entering, " + 
        " context = [" + context + "]");
    }

    ImportExportResult result = null;
    try {
      // Operation "import", type "validations", no names.
      ImportExportArguments args = new ImportExportArguments("import", "validations", null);

      ValidationsImportExportImpl impexp = new ValidationsImportExportImpl(args);
      // Full upload through a fresh stream.
      result = com.alvoto.vcrypt.utility.importExport.ImportExportManager.importFromZip(args, impexp, new ByteArrayInputStream(data));
      // Same non-empty ArrayList rule as importConditions; a null result also fails.
      boolean isSuccess = false;
      if (result != null) {
        Object mResult = result.getResult();
        if ((mResult != null) && ((mResult instanceof ArrayList))) {
          isSuccess = !((ArrayList)mResult).isEmpty();
        }
      }
      // Failure is reported as IMPORT_LOOKS_INVALID_ZIP.
      if (!isSuccess) {
        logger.error(funcName + ", Encountered an issue while importing Validations. Validations are either invalid or empty.");
        retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.IMPORT_LOOKS_INVALID_ZIP));
      } else {
        retValue = new OARMResponse<>(result, context);
      }
    }
    catch (AlvotoDBException dbe) {
      // DB_ERROR after rollback.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while importing Validations. Exception message = [" + 
        dbe.getMessage() + "]", dbe);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.DB_ERROR));
    } catch (Exception e) {
      // SYSTEM_ERROR after rollback.
      rollBackTransaction(funcName);
      logger.error(funcName + ", Encountered exception while importing Validations. Exception message = [" + 
        e.getMessage() + "]", e);
      retValue = new OARMResponse<>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
    }

    if (logger.isDebugEnabled()) {
      logger.debug(funcName + ": Exiting, " + 
        " Returning OARMResponse = [" + retValue + "]" + 
        ", context = [" + context + "]" + 
        ", result = [" + result + "]");
    }

    return retValue;
  }
}
