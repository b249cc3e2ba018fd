/*
 * Provides one shared helper for import and export code that sets up the data access objects once
 * and maps error ids to OARM messages. getInstance is synchronized. While initDone is false it
 * constructs a helper, whose constructor fills the static data access fields under lock, and then
 * fills the error map. convertErrorMessage looks up the error id carried by an
 * AlvotoRuntimeException. It falls back to SYSTEM_ERROR for unknown ids and passes insert values
 * only when they are a String array.
 */
package oracle.oaam.server.admin.impexp.impl;

import com.alvoto.common.exception.AlvotoRuntimeException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.rules.RulesDataMgr;

import java.util.HashMap;

import oracle.oaam.server.admin.response.OARMMessage;
import oracle.oaam.server.admin.util.OARMConstants.Message;
import oracle.oaam.server.admin.util.OARMMessageFactory;

public class ImportExportDataHelper {

    //hold shared instances of the data access objects
    static VCryptDataAccessMgr dataAccessMgr = null;
    static VRuleDataAccess ruleDataAccess = null;
    static RulesDataMgr rulesDataMgr = null;
    static VCryptSystemDataAccess systemDataAccess = null;
    static VCryptTrackerDataAccess vcryptTrackerDataAccess = null;


    static Logger logger = Logger.getLogger(ImportExportDataHelper.class);
    
    /**
     * Guards the one-time creation of the static data access objects in the constructor.
     */
    static final Object lock = new Object();
    /**
     * Set only after every data access object has been created. If any creation throws, it stays
     * false and the next getInstance call tries again.
     */
    static boolean initDone = false;
    
    /**
     * Maps the error id string from an exception to the message constant shown to the caller; it
     * is filled only by populateErrorMessageMap.
     */
    static HashMap<String, Message> errorMessageMap = new HashMap();
    private static ImportExportDataHelper importExportDataHelperInstance = null;
    
    /**
     * Uses a double check on initDone around the lock, so the objects are built at most once after
     * a successful run. Any exception is logged and swallowed, which means the instance is still
     * handed out with some static fields possibly null.
     */
    private ImportExportDataHelper() {
        try {
            if(!initDone) {
                synchronized (lock) {
                    if(!initDone) {
                        dataAccessMgr = new VCryptDataAccessMgr();
                        ruleDataAccess = dataAccessMgr.getVRuleDataAccess();
                        rulesDataMgr = new RulesDataMgr(true);
                        systemDataAccess = dataAccessMgr.getVCryptSystemDataAccess();
                        vcryptTrackerDataAccess = dataAccessMgr.getVCryptTrackerDataAccess();

                        // Assigned last, so a failure in any step above leaves initialisation open
                        // for a retry.
                        initDone = true;
                    }
                }
            }
        } catch(Exception e) {
            logger.error("Error while initializing PolicyDataHelper", e);
        }
    }
    

    /**
     * Runs after each construction attempt in getInstance. Because put replaces existing keys,
     * repeated calls leave the same entries.
     */
    private static void populateErrorMessageMap() {
        errorMessageMap.put("IMPORT_FAILED_ERROR", Message.IMPORT_FAILED_ERROR);
        errorMessageMap.put("INVALID_PROFILE_TYPE", Message.INVALID_PROFILE_TYPE);
        errorMessageMap.put("INVALID_POLICY_TYPE", Message.INVALID_POLICY_TYPE);
        errorMessageMap.put("MODEL_NO_DATA", Message.MODEL_NO_DATA);        
        errorMessageMap.put("MODEL_SAME_NAME", Message.MODEL_SAME_NAME);        
        errorMessageMap.put("IMPORT_NO_GROUP", Message.IMPORT_NO_GROUP);        
        errorMessageMap.put("IMPORT_OVERRIDE_ACTION_ERROR", Message.IMPORT_OVERRIDE_ACTION_ERROR);        
        errorMessageMap.put("IMPORT_OVERRIDE_ALERT_ERROR", Message.IMPORT_OVERRIDE_ALERT_ERROR);
        errorMessageMap.put("BAD_RULE_DATA", Message.BAD_RULE_DATA);
        errorMessageMap.put("PROFILE_NOT_PRESENT", Message.PROFILE_NOT_PRESENT);
        errorMessageMap.put("ALERTGROUP_ERROR", Message.ALERTGROUP_ERROR);
        errorMessageMap.put("ACTIONGROUP_ERROR", Message.ACTIONGROUP_ERROR);
        errorMessageMap.put("EXCLUDE_GROUP", Message.EXCLUDE_GROUP);
        errorMessageMap.put("QUESTION_CATEGORY_NOT_FOUND", Message.QUESTION_CATEGORY_NOT_FOUND);
        errorMessageMap.put("VALIDATION_NOT_FOUND", Message.VALIDATION_NOT_FOUND);
		errorMessageMap.put("QUESTION_ALVOTO_LOCALE_NOT_FOUND", Message.QUESTION_ALVOTO_LOCALE_NOT_FOUND);
		errorMessageMap.put("DYNAMIC_ACTION_NAME_EXISTS", Message.DYNAMIC_ACTION_NAME_EXISTS);
        // Most keys equal their constant's name, but these three ids map to differently named
        // constants. For example, an exception with id COND_ASSOCIATED_WITH_PROFILE yields
        // CONDITION_PARTOF_MODEL.
        errorMessageMap.put("COND_ASSOCIATED_WITH_PROFILE", Message.CONDITION_PARTOF_MODEL);
        errorMessageMap.put("LIST_ASSOCIATED_WITH_PROFILE", Message.GROUP_PARTOF_MODEL);
        errorMessageMap.put("LIST_ASSOCIATED_WITH_USERGROUP", Message.GROUPS_DELETE_ERROR_USER_GROUP);
        errorMessageMap.put("FILE_IO_ERROR", Message.FILE_IO_ERROR);
        errorMessageMap.put("UNKNOWN_ERROR_DURING_IMPORT", Message.UNKNOWN_ERROR_DURING_IMPORT);
        errorMessageMap.put("GROUP_CANNOT_BE_DELETED", Message.GROUP_CANNOT_BE_DELETED);        
    } 
    
    /**
     * Synchronized on the class, so concurrent first calls cannot both construct. Once initDone is
     * true, every call returns the stored instance without touching the map again.
     */
    public static synchronized ImportExportDataHelper getInstance() {
        if(!initDone) {
            importExportDataHelperInstance =  new ImportExportDataHelper();
            populateErrorMessageMap();
        }
        return importExportDataHelperInstance;
    }

    /**
     * Example: id FILE_IO_ERROR with inserts String[]{"x"} returns FILE_IO_ERROR filled with "x".
     * The same id with inserts that are not a String[] returns the message without inserts, and an
     * unmapped id logs an error and returns SYSTEM_ERROR. The result is never null from this
     * method's own logic.
     */
    public OARMMessage convertErrorMessage(AlvotoRuntimeException bre){
        OARMMessage result = null;
        Message msg =  errorMessageMap.get(bre.getErrorId());
        if(msg == null ) {
            logger.error("No errorMesage found for errorId =" + bre.getErrorId());
            result = OARMMessageFactory.getMessage(Message.SYSTEM_ERROR);
        }else if(bre.getInsertValuesArray() != null && bre.getInsertValuesArray() instanceof String[]){
            result = OARMMessageFactory.getMessage(msg, (String[]) bre.getInsertValuesArray());
        }else {
            result = OARMMessageFactory.getMessage(msg);
        }
        return result;
    }
    
    
}
