/*
 * Customer-care helper that builds case objects, deletes and closes cases, and resets a user's
 * challenge questions, image and phrase. One shared instance comes from getInstance, whose
 * constructor fills the static data-access handles once under a lock; most instance methods use
 * those handles, so callers should obtain the object through getInstance. Case deletion collects
 * related log, map and session ids from one joined query and then deletes each kind in turn.
 * resetAll chains the question, image and phrase resets and saves the user once at the end.
 * getAvailableActions intersects two comma-separated enum properties.
 */
package com.alvoto.vcrypt.customercare.util;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoLocale;
import com.alvoto.common.util.AlvotoPropertyBoolean;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.auth.keypad.KeyPadUtil;
import com.alvoto.vcrypt.bean.VActionLog;
import com.alvoto.vcrypt.bean.VActionLogSession;
import com.alvoto.vcrypt.bean.VAlvotoLocale;
import com.alvoto.vcrypt.bean.VCSRCase;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.customercare.CCUserInfo;
import com.alvoto.vcrypt.customercare.data.CaseBean;
import com.alvoto.vcrypt.customercare.impl.CustomerCareCaseImpl;
import com.alvoto.vcrypt.customercare.intf.CustomerCareCase;
import com.alvoto.vcrypt.dataaccess.intf.VCryptCSRDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import com.alvoto.vcrypt.dataaccess.util.LocaleUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.data.ChallengeQuestionFailureCounter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public class CustomerCareUtil {

	private static Logger logger = Logger.getLogger(CustomerCareUtil.class);
	
	/**
	 * Guards one-time setup of the static handles below; initDone turns true only after every
	 * handle has been obtained.
	 */
	static final Object lock = new Object();
	static boolean initDone = false;
	
	/**
	 * Shared by all instances and set only by the constructor; they stay null if that setup
	 * throws.
	 */
	static VCryptDataAccessMgr dataAccessMgr = null;
	static VCryptCSRDataAccess csrDataAccess = null;
	static VCryptSystemDataAccess systemDataAccess = null;
	static VCryptUserDataAccess userDataAccess = null;
	static VCryptTrackerDataAccess trackerDataAccess = null;
	
	private static CustomerCareUtil theInstance = null;
	
	/**
	 * Read through getValue on each resetChallengeQuestionPickSet call, so a changed property
	 * applies without reloading; defaults to true.
	 */
	final static AlvotoPropertyBoolean setUserStatusPendingOnDelete = new AlvotoPropertyBoolean("alvoto.user.questions.setUserStatusPendingOnDelete", true);
	/**
	 * Status codes resolved from user-defined enums when the class loads and used to mark
	 * questions, image and phrase as set or not set.
	 */
	final static int USER_QUESTION_STATUS_NOT_SET = UserDefEnum.getElementValue("vcrypt.user.question.status.enum","not_set");
	final static int USER_IMAGE_STATUS_NOT_SET = UserDefEnum.getElementValue("vcrypt.user.image.status.enum","not_set");
	final static int USER_PHRASE_STATUS_NOT_SET = UserDefEnum.getElementValue("vcrypt.user.phrase.status.enum","not_set");
	final static int USER_QUESTION_STATUS_SET = UserDefEnum.getElementValue("vcrypt.user.question.status.enum","set");
	final static int USER_IMAGE_STATUS_SET = UserDefEnum.getElementValue("vcrypt.user.image.status.enum","set");
	final static int USER_PHRASE_STATUS_SET = UserDefEnum.getElementValue("vcrypt.user.phrase.status.enum","set");
	
	/**
	 * Double-checked setup: the outer test skips the lock once done, and the inner test stops a
	 * second thread from repeating the work. Any exception is logged and swallowed, leaving
	 * initDone false so the next getInstance call retries.
	 */
	private CustomerCareUtil(){
		try {
			if(!initDone){
				synchronized(lock){
					if(!initDone){
						dataAccessMgr = new VCryptDataAccessMgr();
						csrDataAccess = dataAccessMgr.getVCryptCSRDataAccess();
						systemDataAccess = dataAccessMgr.getVCryptSystemDataAccess();
						userDataAccess = dataAccessMgr.getVCryptUserDataAccess();
						trackerDataAccess = dataAccessMgr.getVCryptTrackerDataAccess();
						initDone = true;
					}
				}
			}
		} catch (Exception e) {
			logger.error("Unable to create customer care case object", e);
		}
	}

	/**
	 * A new instance is built when none exists or setup has not completed, so a failed setup is
	 * retried rather than cached.
	 */
	public static CustomerCareUtil getInstance(){
		if(theInstance == null || !initDone){
			theInstance = new CustomerCareUtil();
		}
		return theInstance;
	}
		
	
	/**
	 * Does no lookup itself; the case id is handed straight to CustomerCareCaseImpl.
	 */
	public CustomerCareCase getCustomerCareCase(HttpServletRequest request, VActionLogSession auditLogSession, Long caseId) throws AlvotoException {
		if(logger.isDebugEnabled()){
			logger.debug("Creating new CustomerCareCase instance...");
		}
		return new CustomerCareCaseImpl(request, auditLogSession, caseId);
	}
	
	/**
	 * A null bean yields null instead of an exception, so callers must check the result.
	 */
	public CustomerCareCase newCustomerCareCaseByExtUserId(HttpServletRequest request, VActionLogSession auditLogSession, CaseBean caseBean) throws AlvotoException {
		if(caseBean == null){
			logger.info("Got caseBean null.");
			return null;
		}
		if(logger.isDebugEnabled()){
			logger.debug("Creating new CustomerCareCase for extUserId=" + caseBean.getExtUserId());
		}
		return new CustomerCareCaseImpl(request, auditLogSession, caseBean);
	}
	
	/**
	 * Resolves the login id, scoped by group id when one is given, to a VTUser and writes its
	 * extUserId into the caller's caseBean before building the case. No matching user throws
	 * USER_NOT_FOUND.
	 */
	public CustomerCareCase newCustomerCareCaseByLoginId(HttpServletRequest request, VActionLogSession auditLogSession, CaseBean caseBean) throws AlvotoException {
		if(caseBean == null){
			logger.info("Got caseBean null.");
			return null;
		}
		String groupId = caseBean.getExtGroupId();
		String loginId = caseBean.getLoginId();
		if(logger.isDebugEnabled()){
			logger.debug("Creating new CustomerCareCase for groupId=" + groupId + ", loginId=" + loginId);
		}
		VTUser vtUser = null;
		String extUserId = null;
		if(StringUtil.isEmpty(groupId)){
			vtUser = trackerDataAccess.getVTUserByLoginId(loginId);
		}
		else{
			vtUser = trackerDataAccess.getVTUserByExtGroupIdAndLoginId(groupId, loginId);
		}
		if(vtUser == null){
			logger.error("VTUser not found for loginId=" + loginId + ", groupId=" + groupId);
			throw new AlvotoException("USER_NOT_FOUND");
		}
		extUserId = vtUser.getExtUserId();
		caseBean.setExtUserId(extUserId);
		return new CustomerCareCaseImpl(request, auditLogSession, caseBean);
	}

	/**
	 * Removes the case's action logs, their case-session maps and the sessions, but not the
	 * VCSRCase row itself. A null id throws INVALID_CASE_ID, and any failure during the query or
	 * the deletes is rethrown as DB_ERROR.
	 */
	public void deleteCustomerCareCase(Long caseId)throws AlvotoException{
		if(caseId == null){
			throw new AlvotoException("INVALID_CASE_ID");
		}
		HashSet actions = new HashSet();
		HashSet sessions = new HashSet();
		HashSet maps = new HashSet();
		// The join returns one row per action log, so map and session ids repeat. For example, two
		// logs in one session give rows (L1,M1,S1) and (L2,M1,S1), which the sets reduce to
		// actions {L1,L2}, maps {M1} and sessions {S1}, so each id is deleted once. A session with
		// no action log yields no row and is not collected.
		String queryString = "select actionLog.logId, map.mapId, session.sessionId from VActionLog actionLog, VCaseActionLogSessionMap map, VActionLogSession session";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.addCompareAttributes("actionLog.sessionId",1,"map.sessionId");
		dbQuery.addCompareAttributes("session.sessionId",1,"map.sessionId");
		dbQuery.addCompare("map.caseId",1,caseId);
		dbQuery.setQueryString(queryString);
		try {
			List resultSet = dataAccessMgr.executeDBQuery(dbQuery);
			Iterator it=resultSet.iterator();
			while(it.hasNext()){
				Object[] result=(Object[]) it.next();
				Long actionId=(Long)result[0];
				Long mapId=(Long)result[1];
				Long sessionId=(Long)result[2];
				actions.add(actionId);
				maps.add(mapId);
				sessions.add(sessionId);
			}
			Iterator iter = actions.iterator();
			while(iter.hasNext()){
				Long temp = (Long)iter.next();
				if( logger.isDebugEnabled() ){
					logger.debug("Deleting VActionLog with id="+temp);
				}
				systemDataAccess.deleteVActionLog(temp);
			}
			iter = maps.iterator();
			while(iter.hasNext()){
				Long temp = (Long)iter.next();
				if( logger.isDebugEnabled() ){
					logger.debug("Deleting VCaseActionLogSessionMap with id="+temp);
				}
				csrDataAccess.deleteVCaseActionLogSessionMap(temp);
			}
			iter = sessions.iterator();
			while(iter.hasNext()){
				Long temp = (Long)iter.next();
				if( logger.isDebugEnabled() ){
					logger.debug("Deleting VActionLogSession with id="+temp);
				}
				systemDataAccess.deleteVActionLogSession(temp);
			}
		}
		catch (Exception e) {
			logger.error("Error while deleting customer care case " + caseId, e);
			throw new AlvotoException("DB_ERROR");
		}
	}
	
	
	/**
	 * A null array throws, and an empty array does nothing. The local manager and CSR handle
	 * shadow the static fields, but the action log is written through the static systemDataAccess.
	 * The loop stops at the first exception, which is rethrown as a generic AlvotoException, so
	 * later ids are not processed.
	 */
	public void closeCases(VActionLogSession auditLogSession, Long[] caseIds, String note) throws AlvotoException {
		if(caseIds == null){
			logger.error("Cannot close cases without a valid case id array");
			throw new AlvotoException("Got empty case Id list.");
		}
		try{
			VCryptDataAccessMgr dataAccessMgr = new VCryptDataAccessMgr();
			VCryptCSRDataAccess csrDataAccess = dataAccessMgr.getVCryptCSRDataAccess();
		
			UserDefEnum changeStatusEnum = UserDefEnum.getEnum("customercare.case.status.enum");	
			UserDefEnum actionEnum = UserDefEnum.getEnum("customercare.case.actiontype.enum");
			
			// Resolved once before the loop and shared by every case; data holds the closed
			// status's description as text for the log entry.
			int status = changeStatusEnum.getElementValue("closed");
			int action = actionEnum.getElementValue("statuschange");
			String data = changeStatusEnum.getElement(status).getDescription();
	
			VActionLogSession session = null;
			for(int i = 0; i < caseIds.length; i++){
				Long caseId = caseIds[i];
				VCSRCase caseBean = csrDataAccess.getVCSRCase(caseId);
				// The session is requested before the null check on the case; ids whose case or
				// session is null are skipped without logging.
				session = CustomerCareCaseImpl.createSession(caseId, auditLogSession);
				if(caseBean != null && session != null){
					VActionLog log = new VActionLog();
					log.setAction(action);
					log.setNotes(note);
					log.setData(data);
					log.setSessionId(session.getSessionId());
					systemDataAccess.createVActionLog(log);
					
					caseBean.setCaseStatus(status);
					caseBean.setUpdateTime(new Date());
					csrDataAccess.setVCSRCase(caseBean);
				}
			}
		}
		catch (Exception e) {
			logger.error("Unable to close customer care case objects", e);
			throw new AlvotoException("Unable to close case objects.");
		}
	}

	
	
	/**
	 * Validate user by external user id
	 * @param ccUserInfo
	 * @return true if a user with the given external user id exists
	 */
	public boolean isValidVTUser(CCUserInfo ccUserInfo){
		// Any lookup failure, including a null ccUserInfo, is logged and reported as false, so an
		// error is not told apart from a missing user.
		VTUser vUser = null;
		
		try{
			
			vUser = trackerDataAccess.getVTUserByExtUserId(ccUserInfo.getExtUserId());
			if(logger.isDebugEnabled()){
				logger.debug("Testing if user is valid (" + ccUserInfo.getExtUserId() + ")... " + (vUser != null));
			}
		}
		catch (Exception e) {
			logger.error("Unable to validate user", e);
		}
		return vUser != null;
	}
	
	/**
	 * Only the final setVCryptUser persists the field changes made by the question, image and
	 * phrase resets, which themselves only modify authUser in memory.
	 */
	public void resetAll( VCryptUser authUser, VTUser vtUser)throws Exception{
		resetChallengeQuestionPickSet(authUser, vtUser);
		
		// set auth_mode to default
		authUser.setAuthMode(0);
		if(AlvotoConfig.getBoolean("alvoto.user.reset.all.setStatusPending", true)){
			//reset status to pending
			authUser.setStatus(1);
		}
		resetImageAndPhrase(authUser);
		userDataAccess.setVCryptUser(authUser);
	}
	
	/**
	 * Reset Challenge questions and answers of the user 
	 * @param authUser
	 * @param vtUser
	 * @return false if authUser is null, true otherwise
	 * @throws Exception
	 */
	public boolean resetChallengeQuestionPickSet(VCryptUser authUser, VTUser vtUser)throws Exception{
		if(authUser == null){
			logger.error("Unable to find vt user, returning null", new Exception().fillInStackTrace());
	        return false;
	    }
		// The QA rows are deleted in the store at once, while the field changes that follow stay
		// on authUser until a caller saves it, as resetAll does. vtUser must be non-null because
		// its local user id keys the failure-counter reset.
		userDataAccess.deleteAllVCryptUserQAForUserId(authUser.getUserId());
		// clean up challenge questions, to ensure the user start over in set questions flow.
        authUser.setCurrentQAId(null);
    	if(setUserStatusPendingOnDelete.getValue()){
    		authUser.setStatus(1);
    	}
    	authUser.setQuestionStatus(USER_QUESTION_STATUS_NOT_SET);
    	new ChallengeQuestionFailureCounter(vtUser.getLocalUserId()).resetAll();

    	return true;
	}

	
    /**
     * True when the user has no QA rows or the user's question status equals not-set. The count
     * check runs first in its own session, which ends before this one begins. If no VCryptUser
     * matches, get(0) throws, and endSession still runs in the finally block.
     */
    public boolean isQuestionReset(Long userId) throws AlvotoDBException{
    	if(logger.isDebugEnabled()){
    		logger.debug("isQuestionReset. userId=" + userId);
    	}
        if(isQuestionSetReset(userId)){
        	return true;
        }
		try{
			dataAccessMgr.beginSession();
			String queryStr = "select vu from VCryptUser vu";
			
	        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
	        dbQuery.setQueryString(queryStr);
	        dbQuery.addCompare("vu.userId",1,userId);
	        List retList = dataAccessMgr.executeDBQuery(dbQuery);
		    VCryptUser vCryptUser =(VCryptUser)retList.get(0);
		    
			if(vCryptUser.getQuestionStatus() != USER_QUESTION_STATUS_NOT_SET){
				return false;
			}
			return true;
		}
		finally {
			dataAccessMgr.endSession();
		}
	 }
    
    /**
     * Counts the user's QA rows and returns true only for a count of zero; the session is closed
     * in the finally block even when the query fails.
     */
    public boolean isQuestionSetReset(Long userId) throws AlvotoDBException{
    	if(logger.isDebugEnabled()){
    		logger.debug("isQuestionSetReset. userId=" + userId);
    	}
		try{
			dataAccessMgr.beginSession();
			String queryStr = "select count(*) from  VCryptUserQA userQA";
			
	        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
	        dbQuery.setQueryString(queryStr);
	        dbQuery.addCompare("userQA.userId",1,userId);
	        List retList = dataAccessMgr.executeDBQuery(dbQuery);
		    Number qtnList =(Number)retList.get(0);
		    
			if(qtnList.intValue() != 0 ){
				return false;
			}
			return true;
		}
		finally {
			dataAccessMgr.endSession();
		}
	 }

	/**
	 * Neither step saves the user; the caller must persist vuser afterwards.
	 */
	public void resetImageAndPhrase( VCryptUser vuser ) throws Exception {
    	resetImage(vuser);
    	resetCaption(vuser);
	}
	
	/**
	 * With the blank option, which defaults to false, the image is cleared. Otherwise the default
	 * keypad image is assigned, and the status is set only when that path is non-empty.
	 */
	public void resetImage( VCryptUser vuser ){
    	if(AlvotoConfig.getBoolean("alvoto.user.reset.image.setBlank", false)){
    		// set image to blank
    		vuser.setImagePath(null);
    		vuser.setImageStatus(USER_IMAGE_STATUS_NOT_SET);
    		logger.info("resetImage to blank, loginId=" + vuser.getLoginId());
    	}
    	else{
       		String imagePath = KeyPadUtil.getDefaultImage(); 
        	vuser.setImagePath(imagePath);
    		if(StringUtil.isEmpty(imagePath)){
        		vuser.setImageStatus(USER_IMAGE_STATUS_NOT_SET);
    		}
    		else{
        		vuser.setImageStatus(USER_IMAGE_STATUS_SET);
    		}
    		logger.info("resetImage, Assigned image=" + imagePath + ", loginId=" + vuser.getLoginId());
    	}
	}
	
	/**
	 * The caption language follows the user's stored phrase locale id and falls back to the
	 * platform default when the locale is not found or the lookup throws. The default caption
	 * becomes the personal note, and the phrase status is set only when it is non-empty.
	 */
	public void resetCaption( VCryptUser vuser ){
		// get the locale for the original phrase
		Locale locale = AlvotoLocale.getDefaultLocale();
    	try{
    		VAlvotoLocale vbLocale =  systemDataAccess.getVAlvotoLocale(vuser.getPhraseLocaleId());
    		if(vbLocale != null){
        		locale = LocaleUtil.dbLocaleToJavaLocale(vbLocale);
    		}
    		else if(logger.isDebugEnabled()){
    			logger.debug("resetCaption: Unable to find existing caption locale, using default (" + locale + ")");
    		}
    	}
    	catch (Exception e) {
    		logger.error("Unable to get user Caption locale.", e);
		}

		String defaultCaption = KeyPadUtil.getDefaultCaption(locale); 
    	vuser.setPersonalNote(defaultCaption);
		if(StringUtil.isEmpty(defaultCaption)){
    		vuser.setPhraseStatus(USER_PHRASE_STATUS_NOT_SET);
		}
		else{
    		vuser.setPhraseStatus(USER_PHRASE_STATUS_SET);
		}
		logger.info("Assigned caption " + defaultCaption + " to loginId=" + vuser.getLoginId());
	}
	
	/**
	 * Returns an array of available actions based on case type and case status.
	 * Available actions will be intersection of action values for case type and case status.
	 * 
	 * @param caseStatus
	 * @param caseType
	 * @return A sorted array of action values applicable for the given status and type, or null if there are none
	 */
	public String[] getAvailableActions(int caseStatus, int caseType){
		if(logger.isDebugEnabled()){
			logger.debug("getAvailableActions():: for caseType= " + caseType + ", and caseStatus= " + caseStatus);
		}
		
		String arrFromStatusStr = UserDefEnum.getPropertyByElementValue("customercare.case.status.enum", caseStatus, "availableactions");
		// A missing or empty property gives a null array, so the checks below fall back to the
		// other list.
		String[] arrFromStatus = StringUtil.isEmpty(arrFromStatusStr) ? null : arrFromStatusStr.split(",");
		
		if(logger.isDebugEnabled()){
			logger.debug("Got availableActionsStr from status= " + arrFromStatusStr);
		}
		
		String arrFromTypeStr = UserDefEnum.getPropertyByElementValue("customercare.case.type.enum", caseType, "availableactions");
		String[] arrFromType = StringUtil.isEmpty(arrFromTypeStr) ? null : arrFromTypeStr.split(","); 
		   
		if(logger.isDebugEnabled()){
			logger.debug("Got availableActionsStr from type= " + arrFromTypeStr);
		}
		
		// When only one side is configured, that side's split array is returned as is, unsorted
		// and unfiltered.
		if( (arrFromType==null || arrFromType.length == 0) && (arrFromStatus==null || arrFromStatus.length == 0)) return null;
		else if(arrFromType==null || arrFromType.length == 0) return arrFromStatus;
		else if(arrFromStatus==null || arrFromStatus.length == 0) return arrFromType;
		else{
			List availableActions = new ArrayList();
			String actionValueFromType;
			String actionValueFromStatus;
			int lenTypeArr = arrFromType.length;
			int lenStatusArr = arrFromStatus.length;
			// Keeps type-list entries that also appear in the status list; break stops after the
			// first match, but a value repeated in the type list is added once per repetition.
			for(int i=0 ; i<lenTypeArr ; i++){
				actionValueFromType = arrFromType[i];
				for(int j=0 ; j<lenStatusArr ; j++){
					actionValueFromStatus = arrFromStatus[j];
					if(actionValueFromStatus.equals(actionValueFromType)){
						availableActions.add(actionValueFromType);
						break;
					}
				}
			}
			
			int size = availableActions.size();
			
			if(logger.isDebugEnabled()){
				logger.debug("Return availableActions size= " + size);
			}
			
			if(size > 0 ){
				String[] arr = new String[size];
				int i =0;
				Iterator iter = availableActions.iterator();
				while(iter.hasNext()){
					arr[i] = (String)iter.next();
					i++;
				}
				Arrays.sort(arr);
				
				if(logger.isDebugEnabled()){
					logger.debug("Return availableActions= " + Arrays.toString(arr));
				}
				
				return arr;
			}else{
				return null;
			}
		}
	}

	/**
	 * Checks whether the case expired or not
	 * 
	 * @param expirationTime
	 * @return true if expirationTime is set and lies in the past
	 */
	public boolean isCaseExpired(Date expirationTime){
		// A null expiration never expires, and a time equal to now is not yet expired because the
		// comparison is strict.
		long currentTime = new Date().getTime();
		if(expirationTime != null && expirationTime.getTime() < currentTime){
			return true;
		}else{
			return false;
		}
	}
	
}
