/*
 * Supports customer care cases through a singleton that fetches the data-access objects once and
 * keeps them in static fields, which every method uses, the static getSessions included. One group
 * of methods resets a user's authentication data: question answers and counters, image, phrase,
 * OTP counters and profile keys, auth mode and status. It also reports whether the questions are
 * already reset. Other methods decide which actions a case allows from comma-separated lists
 * configured on the case status and type enums, and whether a case has expired under its type's
 * expiry behavior. The rest load extra session data, filter session and case arrays by request
 * parameters, and build action-log conditions and filter criteria limited by the request's read
 * permissions.
 */
package com.alvoto.vcrypt.customercare.util;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoConditionList;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.queries.HttpRequestQueryParameters;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoLocale;
import com.alvoto.common.util.AlvotoPropertyBoolean;
import com.alvoto.common.util.AlvotoWebAccessHelper;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.auth.keypad.KeyPadUtil;
import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.bean.VAlvotoLocale;
import com.alvoto.vcrypt.bean.VCSRCase;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.bean.VTSessionActionMap;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.customercare.CCUserInfo;
import com.alvoto.vcrypt.customercare.data.CaseBean;
import com.alvoto.vcrypt.customercare.data.SessionBean;
import com.alvoto.vcrypt.dataaccess.intf.VCryptAlertDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptCSRDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import com.alvoto.vcrypt.dataaccess.util.LocaleUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.dataaccess.util.VCryptUserUtil;
import com.alvoto.vcrypt.tracker.data.ChallengeQuestionFailureCounter;
import com.alvoto.vcrypt.tracker.data.OTPFailureCounter;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDataCCDTO;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionLogData;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionDefUtil;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

import oracle.oaam.server.admin.util.OARMChallengeUtil;

/**
 * Instances come only from getInstance. The data-access fields are static and shared, so the
 * static getSessions depends on an instance having been created first.
 */
public class CaseUtil
{

	private static Logger logger = Logger.getLogger(CaseUtil.class);
	/**
	 * Guards the one-time setup in the constructor. initDone is checked once without the lock and
	 * again inside it, so only the first successful constructor call assigns the data-access
	 * fields.
	 */
	static final Object lock = new Object();
	/**
	 * Stays false when setup threw, which makes getInstance build a new instance and retry the
	 * setup on its next call.
	 */
	static boolean initDone = false;
	static VCryptDataAccessMgr dataAccessMgr = null;
	static VCryptCSRDataAccess csrDataAccess = null;
	static VCryptSystemDataAccess systemDataAccess = null;
	static VCryptUserDataAccess userDataAccess = null;
	static VCryptTrackerDataAccess trackerDataAccess = null;
	static VCryptAlertDataAccess alertDataAccess = null;
	private static CaseUtil theInstance = null;

	/**
	 * Read when question answers are deleted; with its default of true the user's status is set to
	 * 1 at that point.
	 */
	static final AlvotoPropertyBoolean setUserStatusPendingOnDelete 
		= new AlvotoPropertyBoolean("alvoto.user.questions.setUserStatusPendingOnDelete", true);

	/**
	 * These not_set element values let resetAll tell whether questions, image or phrase currently
	 * hold anything to reset.
	 */
	public static final int USER_QUESTION_STATUS_NOT_SET = UserDefEnum.getElementValue(
			"vcrypt.user.question.status.enum", "not_set");

	public static final int USER_IMAGE_STATUS_NOT_SET = UserDefEnum.getElementValue(
			"vcrypt.user.image.status.enum", "not_set");

	public static final int USER_PHRASE_STATUS_NOT_SET = UserDefEnum.getElementValue(
			"vcrypt.user.phrase.status.enum", "not_set");

	/**
	 * Auth mode that resetAll restores and that isUserUsingUpgradedPad compares against; any other
	 * mode counts as upgraded.
	 */
	private static final int DEFAULT_AUTH_PAD = 0;

	/**
	 * If a data-access getter throws, the error is only logged. Fields assigned before it stay
	 * set, while initDone stays false so setup runs again later.
	 */
	private CaseUtil()
	{
		try
		{
			if (!initDone)
			{
				synchronized (lock)
				{
					if (!initDone)
					{
						dataAccessMgr = new VCryptDataAccessMgr();
						csrDataAccess = dataAccessMgr.getVCryptCSRDataAccess();
						systemDataAccess = dataAccessMgr.getVCryptSystemDataAccess();
						userDataAccess = dataAccessMgr.getVCryptUserDataAccess();
						trackerDataAccess = dataAccessMgr.getVCryptTrackerDataAccess();
						alertDataAccess = dataAccessMgr.getVCryptAlertDataAccess();
						initDone = true;
					}
				}
			}
		}
		catch (Exception e)
		{

			logger.error("Unable to create customer care case object", e);
		}
	}

	/**
	 * Replaces the cached instance whenever setup has not completed, so a failed first setup is
	 * retried on each call until one succeeds.
	 */
	public static CaseUtil getInstance()
	{
		if (theInstance == null || !initDone)
		{
			theInstance = new CaseUtil();
		}
		return theInstance;
	}

	/**
	 * Verifies that the user is a valid enrolled alvoto user
	 */
	public boolean isValidVTUser(CCUserInfo ccUserInfo)
	{
		VTUser vUser = null;
		try
		{
			// Lookup failures are logged and treated like a missing user, so the method returns
			// false rather than throwing.
			vUser = trackerDataAccess.getVTUserByExtUserId(ccUserInfo.getExtUserId());
			if (logger.isDebugEnabled())
			{
				logger.debug("Testing if user is valid (" + ccUserInfo.getExtUserId() + ")... "
						+ (vUser != null));
			}
		}
		catch (Exception e)
		{
			logger.error("Unable to validate user", e);
		}
		return vUser != null;
	}
	
	/**
	 * Resets each authentication setting that differs from its default. Changes are made in memory
	 * on authUser, which is saved once at the end only when something changed; the other reset
	 * methods here do not save. Question answers, however, are deleted right away inside
	 * resetChallengeQuestionPickSet, before that save. Example: a user with questions set and auth
	 * mode 2 has both reset, is saved, and the call returns true.
	 */
	public boolean resetAll(VCryptUser authUser, VTUser vtUser) throws Exception
    {
		boolean resetActionPerformed = false;

		if ( authUser.getQuestionStatus() != USER_QUESTION_STATUS_NOT_SET)
		{
        	//Reset questions and answers
			resetChallengeQuestionPickSet(authUser, vtUser);
			resetActionPerformed = true;
        }

        if (authUser.getImageStatus() != USER_IMAGE_STATUS_NOT_SET || authUser.getPhraseStatus() != USER_PHRASE_STATUS_NOT_SET)
        {
			//Reset phrase and image
        	resetImageAndPhrase(authUser, true);
        	resetActionPerformed = true;
        }
        
        // The OTP failure counter is keyed by the tracker user's local id, so vtUser must be
        // non-null here even when no question reset takes place.
        OTPFailureCounter otpCounter = new OTPFailureCounter(vtUser.getLocalUserId());
        if (otpCounter.getTotalCounter() > 0)
        {
        	otpCounter.resetAll();
        	resetActionPerformed = true;
        }
        
        // The cleared OTP profile keys count as a change only when at least one matching key was
        // found.
        List<String> resetOTPList = resetOTPProfile(authUser);
        if (resetOTPList != null && ! resetOTPList.isEmpty())
        {
        	resetActionPerformed = true;
        }
        
        if ( authUser.getAuthMode() != DEFAULT_AUTH_PAD)
        {
        	authUser.setAuthMode(DEFAULT_AUTH_PAD);
        	resetActionPerformed = true;
        }
        
        if (authUser.getStatus() != 1)
        {
        	authUser.setStatus(1);
        	resetActionPerformed = true;
        }

        //save changes
        if(resetActionPerformed)
        	userDataAccess.setVCryptUser(authUser);
        
        return resetActionPerformed;
	}

	/**
	 * Clears, by setting them to null in the user cache, every key-value entry whose key starts
	 * with "user_" followed by the configured OTP profile prefix. Returns the cleared keys; the
	 * list is empty, never null, when no key matched.
	 */
	public List<String> resetOTPProfile(VCryptUser vcryptUser)
	{
		Map map = VCryptUserUtil.getKeyValueMap(vcryptUser);
		List<String> resetKeyList = new ArrayList<String>();
		if (!map.isEmpty())
		{
			Iterator itr = map.keySet().iterator();
			while (itr.hasNext())
			{
				String key = (String)itr.next();
				if(logger.isDebugEnabled())
				{
					logger.debug("resetOTPProfile key=" + key);
				}
				if (key.startsWith("user_"+OARMChallengeUtil.OTP_PROFILE_FLAG_KEY_PREFIX.getValue()))
				{
					VCryptUserUtil.setVCryptUserCache(vcryptUser, key, null);
					resetKeyList.add(key);
				}
			}
		}
		return resetKeyList;
	}
	
	/**
	 * Resets the question set chosen by the specified vt user
	 * 
	 * @return Returns true if question set was reset, or false if not reset due to some error
	 */
	public boolean resetChallengeQuestionPickSet(VCryptUser authUser, VTUser vtUser) throws Exception
	{
		if (authUser == null)
		{
			logger.error("Unable to find vt user, returning null", new Exception().fillInStackTrace());
			return false;
		}

		// Deletes all stored answers for the user immediately. The changes below only touch
		// authUser and need a later save, such as the one resetAll performs.
		userDataAccess.deleteAllVCryptUserQAForUserId(authUser.getUserId());
		authUser.setCurrentQAId(null);

		if (setUserStatusPendingOnDelete.getValue())
		{
			authUser.setStatus(1);
		}
		authUser.setQuestionStatus(CaseConstants.USER_QUESTION_STATUS_NOT_SET);
		// Also clears the challenge question failure counters, which are keyed by the tracker
		// user's local id.
		new ChallengeQuestionFailureCounter(vtUser.getLocalUserId()).resetAll();
		return true;
	}

	/**
	 * Resolves the user by external id and throws a CaseException with the localized not-found
	 * message when none exists.
	 */
	public boolean isQuestionReset(CaseBean caseBean) throws Exception
	{
		VCryptUser vuser = getVCryptUser(caseBean.getExtUserId());
		if (vuser == null)
		{
			logger.error("isQuestionReset Unable to find vcryptuser, returning null.",
					new Exception().fillInStackTrace());
			throw new CaseException(AlvotoConfig.getLocalized("USER_NOT_FOUND") );
		}
		return isQuestionReset(vuser.getUserId() );
	}

	/**
	 * Returns true when the user has no stored question answers. Otherwise it loads the user by id
	 * and returns true only if the question status is not_set. Example: a user with three answer
	 * rows and a set status gives false.
	 */
	public boolean isQuestionReset(Long userId) throws AlvotoDBException
	{
		if (logger.isDebugEnabled() ) {
			logger.debug("isQuestionReset. userId=" + userId);
		}
		if (isQuestionSetReset(userId))
		{
			return true;
		}
		try
		{
			// The finally block closes this DB session on every path, including the early return
			// inside the try.
			dataAccessMgr.beginSession();
			
			String queryStr = "select vu from VCryptUser vu";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryStr);
			dbQuery.addCompare("vu.userId", 1, userId);
			
			List retList = dataAccessMgr.executeDBQuery(dbQuery);
			VCryptUser vCryptUser = (VCryptUser)retList.get(0);
			
			if ( vCryptUser.getQuestionStatus() != CaseConstants.USER_QUESTION_STATUS_NOT_SET) {
				return false;
			}
		}
		finally
		{
			dataAccessMgr.endSession();
		}
		return true;
	}

	public boolean isQuestionSetReset(CaseBean caseBean) throws Exception
	{
		VCryptUser vuser = getVCryptUser(caseBean.getExtUserId());
		if (vuser == null)
		{
			logger.error("isQuestionSetReset Unable to find vcryptuser, returning null.",
					new Exception().fillInStackTrace());
			throw new CaseException(AlvotoConfig.getLocalized("USER_NOT_FOUND") );
		}
		return isQuestionSetReset(vuser.getUserId() );
	}

	/**
	 * Counts the user's stored question-answer rows and returns true only when the count is zero.
	 */
	public boolean isQuestionSetReset(Long userId) throws AlvotoDBException
	{
		if (logger.isDebugEnabled() ) {
			logger.debug("isQuestionSetReset. userId=" + userId);
		}
		try
		{			
			dataAccessMgr.beginSession();
			
			String queryStr = "select count(*) from  VCryptUserQA userQA";
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryStr);
			dbQuery.addCompare("userQA.userId", 1, userId);
			List retList = dataAccessMgr.executeDBQuery(dbQuery);
			// The count query yields a single Number as its only row.
			Number qtnList = (Number)retList.get(0);

			if (qtnList.intValue() != 0)
			{
				return false;
			}
		}
		finally
		{
			dataAccessMgr.endSession();
		}
		return true;
	}

	/**
	 * With setImagePhraseAsNull true, the image and phrase are cleared and marked not_set. With
	 * false, the configured default image and caption are assigned instead, which may leave them
	 * marked set.
	 */
	public void resetImageAndPhrase(VCryptUser vuser, boolean setImagePhraseAsNull) throws Exception
	{
		if (setImagePhraseAsNull)
		{
			logger.info("resetImageAndPhrase:: setting user's image and phrase as null!");
			vuser.setImagePath(null);
			vuser.setImageStatus(CaseConstants.USER_IMAGE_STATUS_NOT_SET);
			vuser.setPersonalNote(null);
			vuser.setPhraseStatus(CaseConstants.USER_PHRASE_STATUS_NOT_SET);
		}
		else
		{
			resetImageAndPhrase(vuser);
		}
	}

	public void resetImageAndPhrase(VCryptUser vuser) throws Exception
	{
		resetImage(vuser);
		resetCaption(vuser);
	}

	/**
	 * With the setBlank flag on (it defaults to off), the image is cleared. Otherwise the keypad's
	 * default image is assigned, and the status is set only when that path is non-empty.
	 */
	public void resetImage(VCryptUser vuser)
	{

		if (AlvotoConfig.getBoolean("alvoto.user.reset.image.setBlank", false) )
		{
			vuser.setImagePath(null);
			vuser.setImageStatus(CaseConstants.USER_IMAGE_STATUS_NOT_SET);
			logger.info("resetImage to blank, loginId="+vuser.getLoginId());
		}else
		{
			String imagePath = KeyPadUtil.getDefaultImage();
			vuser.setImagePath(imagePath);
			if( StringUtil.isEmpty(imagePath) )
			{ // image not assigned, set status as not_set
				vuser.setImageStatus(CaseConstants.USER_IMAGE_STATUS_NOT_SET);
			}
			else
			{
				vuser.setImageStatus(CaseConstants.USER_IMAGE_STATUS_SET);
			}
			logger.info("resetImage, Assigned image="+imagePath+", loginId="+vuser.getLoginId());
		}
	}

	/**
	 * Assigns the default caption in the locale of the user's existing phrase. It falls back to
	 * the system default locale when that locale is not found or its lookup throws. The phrase is
	 * marked set only when a non-empty caption came back.
	 */
	public void resetCaption(VCryptUser vuser)
	{
		Locale locale = AlvotoLocale.getDefaultLocale();
		try
		{
			VAlvotoLocale vbLocale = systemDataAccess.getVAlvotoLocale(vuser.getPhraseLocaleId());
			if (vbLocale != null)
			{
				locale = LocaleUtil.dbLocaleToJavaLocale(vbLocale);
			}
			else
			{
				if (logger.isDebugEnabled() )
					logger.debug("resetCaption: Unable to find existing caption locale, using default (" + locale + ")");
			}
		}
		catch (Exception e)
		{
			logger.error("Unable to get user Caption locale.", e);
		}
		String defaultCaption = KeyPadUtil.getDefaultCaption(locale);
		vuser.setPersonalNote(defaultCaption);
		if (StringUtil.isEmpty(defaultCaption) ) {// caption not assigned, set status as not_set
			vuser.setPhraseStatus(CaseConstants.USER_PHRASE_STATUS_NOT_SET);
		} else {
			vuser.setPhraseStatus(CaseConstants.USER_PHRASE_STATUS_SET);
		}
		logger.info("Assigned caption " + defaultCaption + " to loginId="+vuser.getLoginId());
	}

	/**
	 * Method isActionAvailable
	 * 
	 * @param caseStatus,
	 *        current status for case
	 * @param caseType,
	 *        current type for case
	 * @param actionType,
	 *        requested action type
	 * 
	 * @return boolean, returns true if actionType is available otherwise false
	 */
	public boolean isActionAvailable(int caseStatus, int caseType, int actionType)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("isActionAvailable():: caseAction= " + actionType + " for caseType= "
					+ caseType + ", and caseStatus= " + caseStatus);
		}

		// The status and the type may each carry a comma-separated list of allowed action values;
		// a missing or empty list means that side imposes no limit.
		String arrFromStatusStr = UserDefEnum.getPropertyByElementValue(
				"customercare.case.status.enum", caseStatus, "availableactions");
		String[] arrFromStatus = StringUtil.isEmpty(arrFromStatusStr) ? null : arrFromStatusStr.split(",");
		if (logger.isDebugEnabled())
		{
			logger.debug("Got availableActionsStr from status= " + arrFromStatusStr);
		}

		String arrFromTypeStr = UserDefEnum.getPropertyByElementValue(
				"customercare.case.type.enum", caseType, "availableactions");
		String[] arrFromType = StringUtil.isEmpty(arrFromTypeStr) ? null : arrFromTypeStr.split(",");
		if (logger.isDebugEnabled())
		{
			logger.debug("Got availableActionsStr from type= " + arrFromTypeStr);
		}

		// With neither side limited, every action is allowed.
		if ((arrFromType == null || arrFromType.length == 0)
				&& (arrFromStatus == null || arrFromStatus.length == 0))
		{
			return true;
		}
		else
		{
			// finalArray stays null only when both lists are present, and that is what selects the
			// intersection check below.
			String finalArray[] = null;
			if (arrFromType == null || arrFromType.length == 0)
			{
				finalArray = arrFromStatus;
			}
			if (arrFromStatus == null || arrFromStatus.length == 0)
			{
				finalArray = arrFromType;
			}

			// Values are compared as text because the lists hold strings. Example: status "1,2,5",
			// type "2,5,7" and action 5 gives true, since 5 is in both; action 7 gives false.
			String actionTypeStr = actionType + "";
			if (finalArray != null)
			{
				for (int i = 0, len = finalArray.length; i < len; i++)
				{
					String caseAction = finalArray[i];
					if (caseAction.equals(actionTypeStr))
					{
						return true;
					}
				}
			}
			else
			{
				int lenTypeArr = arrFromType.length;
				int lenStatusArr = arrFromStatus.length;

				for (int i = 0; i < lenTypeArr; i++)
				{
					String actionValueFromType = arrFromType[i];
					for (int j = 0; j < lenStatusArr; j++)
					{
						String actionValueFromStatus = arrFromStatus[j];
						if (actionValueFromStatus.equals(actionValueFromType))
						{
							if (actionValueFromStatus.equals(actionTypeStr))
							{
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Method getAvailableActions
	 * 
	 * @param caseStatus,
	 *        current status for case
	 * @param caseType,
	 *        current type for case
	 * 
	 * @return String[], returns array of available actions for given case
	 */
	public String[] getAvailableActions(int caseStatus, int caseType)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("getAvailableActions():: for caseType= " + caseType + ", and caseStatus= "
					+ caseStatus);
		}

		// Uses the same lookups as isActionAvailable but returns the resulting list instead of
		// testing one action.
		String arrFromStatusStr = UserDefEnum.getPropertyByElementValue(
				"customercare.case.status.enum", caseStatus, "availableactions");
		String[] arrFromStatus = StringUtil.isEmpty(arrFromStatusStr) ? null : arrFromStatusStr.split(",");
		if (logger.isDebugEnabled())
		{
			logger.debug("Got availableActionsStr from status= " + arrFromStatusStr);
		}

		String arrFromTypeStr = UserDefEnum.getPropertyByElementValue(
				"customercare.case.type.enum", caseType, "availableactions");
		String[] arrFromType = StringUtil.isEmpty(arrFromTypeStr) ? null : arrFromTypeStr.split(",");
		if (logger.isDebugEnabled())
		{
			logger.debug("Got availableActionsStr from type= " + arrFromTypeStr);
		}

		// Returns null when neither side limits actions, whereas isActionAvailable treats that
		// case as allow-all, so callers must handle null.
		if ((arrFromType == null || arrFromType.length == 0)
				&& (arrFromStatus == null || arrFromStatus.length == 0))
		{
			return null;
		}

		// When only one side has a list, it is returned as split from the configuration, unsorted.
		if (arrFromType == null || arrFromType.length == 0)
		{
			return arrFromStatus;
		}

		if (arrFromStatus == null || arrFromStatus.length == 0)
		{
			return arrFromType;
		}

		// Keeps each type action that also appears in the status list; the break adds it at most
		// once per type entry even if the status list repeats it.
		List availableActions = new ArrayList();
		int lenTypeArr = arrFromType.length;
		int lenStatusArr = arrFromStatus.length;

		for (int i = 0; i < lenTypeArr; i++)
		{
			String actionValueFromType = arrFromType[i];
			for (int j = 0; j < lenStatusArr; j++)
			{
				String actionValueFromStatus = arrFromStatus[j];
				if (actionValueFromStatus.equals(actionValueFromType))
				{
					availableActions.add(actionValueFromType);
					break;
				}
			}
		}

		int size = availableActions.size();
		if (logger.isDebugEnabled())
		{
			logger.debug("Return availableActions size= " + size);
		}

		if (size > 0)
		{
			String[] arr = new String[size];
			Iterator iter = availableActions.iterator();
			int i = 0;
			while (iter.hasNext())
			{
				arr[i] = (String)iter.next();
				i++;
			}

			// Sorts as strings, so "10" precedes "2". Example: type "5,2,10" with status "10,5"
			// gives ["10","5"].
			Arrays.sort(arr);
			if (logger.isDebugEnabled())
			{
				logger.debug("Return availableActions= " + arr);
			}
			return arr;
		}
		else
		{
			// An empty intersection also yields null.
			return null;
		}
	}

	/**
	 * Builds one condition list for each action the request may read that is configured with
	 * display and trackable true, and collects those lists in allowedList. Returns null when no
	 * action qualifies. Errors are logged, and whatever was collected before them is returned.
	 */
	public AlvotoConditionList getAllowedActionList(HttpServletRequest request)
	{
		AlvotoConditionList allowedList = null;
		try
		{
			Enumeration actionTypeEnums = CaseConstants.actionEnum.getEnumElements();
			while (actionTypeEnums.hasMoreElements())
			{
				UserDefEnumElement action = (UserDefEnumElement)actionTypeEnums.nextElement();

				String accessPerm = action.getProperty("access");
				String displayProp = action.getProperty("display");
				String trackableProp = action.getProperty("trackable");
				if (AlvotoWebAccessHelper.checkAccessForResource(request, accessPerm,
						"r")
						&& "true".equals(displayProp)
						&& "true".equals(trackableProp))
				{
					// Each action's list compares the log's action field with the enum value, plus
					// an optional sub-action condition added below.
					AlvotoConditionList actionExpList = new AlvotoConditionList(100);
					AlvotoConditionExpr actionExp = new AlvotoConditionExpr(100);
					actionExp.addCompare("actionLog.action", 1, new Integer(action.getValue()));
					actionExpList.add(actionExp);

					String subActionEnum = action.getProperty("subactionlist");
					Enumeration subEnums = null;
					// A sub-action enum name that cannot be loaded is ignored, so the action is
					// then matched without any sub-action condition.
					if (!StringUtil.isEmpty(subActionEnum))
					{
						try
						{
							subEnums = UserDefEnum.getEnumElements(subActionEnum);
						}
						catch (Exception e)
						{
							if (logger.isDebugEnabled())
								logger.debug("Unable to find enum for subaction: " + subActionEnum);
						}
					}

					if (subEnums != null)
					{
						if (logger.isDebugEnabled())
							logger.debug("Checking subaction: " + subActionEnum);
						AlvotoConditionExpr subActionExp = null;

						while (subEnums.hasMoreElements())
						{
							UserDefEnumElement subAction = (UserDefEnumElement)subEnums
									.nextElement();
							String subAccessPerm = subAction.getProperty("access");
							if (AlvotoWebAccessHelper.checkAccessForResource(request,
									subAccessPerm, "r"))
							{
								// Created lazily so the sub-action expression is added only when
								// at least one sub-action is readable.
								if (subActionExp == null)
								{
									subActionExp = new AlvotoConditionExpr(101);
								}

								String desc = subAction.getDescription();
								// Each readable sub-action adds two comparisons on the log's data
								// field, one against its description and one against its string
								// value.
								subActionExp.addCompare("actionLog.data", 1, desc);
								{
									subActionExp.addCompare("actionLog.data", 1, subAction
											.getStrValue());
								}
							}
						}

						if (subActionExp != null)
						{
							if (logger.isDebugEnabled())
							{
								logger.debug("Adding condition to query");
							}
							actionExpList.add(subActionExp);
						}

					}

					if (allowedList == null)
					{
						if (logger.isDebugEnabled())
						{
							logger.debug("Creating allowed logs condition list");
						}
						allowedList = new AlvotoConditionList(101);
					}

					allowedList.add(actionExpList);
				}
				else
				{
					if (logger.isDebugEnabled())
					{
						logger.debug("Permission denied: " + accessPerm);
					}
				}
			}
		}
		catch (Exception e)
		{
			logger.error("Failed to get allowed case action list.", e);
		}

		return allowedList;
	}

	/**
	 * Verify if the passed case has expired or not, taking reset-on-access into account.
	 */
	public boolean isCaseExpiredOnAccess(VCSRCase caseData)
	{
		// A null case counts as expired here and in isCaseExpired.
		if (caseData == null)
		{
			if (logger.isInfoEnabled())
			{
				logger.info("isCaseExpiredOnAccess:: Got case data null!");
			}
			return true;
		}

		// Agent cases whose expiry is reset on access are not treated as expired.
		if (caseData.getCaseType() == CaseConstants.CASE_AGENT_TYPE
				&& !CaseConstants.AGENTCASE_EXPIRY_BEHAVIOR.equals("none")
				&& AlvotoConfig.getBoolean(
						"customercare.case.expirybehavior.enum.agentcase.resetonaccess", true))
		{
			return false;
		}

		// CSR cases whose expiry is reset on access are not treated as expired.
		if (caseData.getCaseType() == CaseConstants.CASE_CSR_TYPE
				&& !CaseConstants.CSRCASE_EXPIRY_BEHAVIOR.equals("none")
				&& AlvotoConfig.getBoolean(
						"customercare.case.expirybehavior.enum.csrcase.resetonaccess", false))
		{
			return false;
		}

		// The agent reset-on-access flag defaults to true and the CSR one to false. Any case not
		// excused above falls through to the plain expiry check.
		return isCaseExpired(caseData);
	}

	/**
	 * Verify if the passed case has expired or not.
	 */
	public boolean isCaseExpired(VCSRCase caseData)
	{
		if (caseData == null)
		{
			if (logger.isInfoEnabled())
			{
				logger.info("isCaseExpiredOnAccess:: Got case data null!");
			}
			return true;
		}

		// A closed case is never reported as expired.
		if (caseData.getCaseStatus() == CaseConstants.closedStatus)
		{
			return false;
		}

		// If the case is agent case type, and if the expiration behaviour is
		// set to 'none', then always assume that the case
		// is not been expired.
		// Thefollowing check secures the case of not to use the
		// expirationTime information.
		if (caseData.getCaseType() == CaseConstants.CASE_AGENT_TYPE
				&& CaseConstants.AGENTCASE_EXPIRY_BEHAVIOR.equals("none"))
		{
			return false;
		}

		// If the case is csr case type, and if the expiration behaviour is set
		// to 'none', then always assume that the case
		// is not been expired.
		// Thefollowing check secures the case of not to use the
		// expirationTime information.
		if (caseData.getCaseType() == CaseConstants.CASE_CSR_TYPE
				&& CaseConstants.CSRCASE_EXPIRY_BEHAVIOR.equals("none"))
		{
			return false;
		}

		// A case without an expiration time never expires; otherwise it is expired once that time
		// lies strictly before now.
		Date expirationTime = caseData.getExpirationTime();
		long currentTime = new Date().getTime();

		return (expirationTime != null && expirationTime.getTime() < currentTime);
	}

	/**
	 * Returns null rather than throwing when no tracker user has that external id.
	 */
	public Long getVTLocalUserId(String extUserId) throws AlvotoException
	{
		VTUser vtUser = getVTUser(extUserId);
		if (vtUser != null)
		{
			return vtUser.getLocalUserId();
		}
		return null;
	}
	
	public VTUser getVTUser(String extUserId) throws AlvotoDBException
	{
		return trackerDataAccess.getVTUserByExtUserId(extUserId);
		
	}
	
	public VCryptUser getVCryptUser(String extUserId) throws AlvotoDBException
	{
		return userDataAccess.getVCryptUserByExtUserId(extUserId);
	}

	/**
	 * Fills each session bean with its transactions, alerts and distinct runtime types.
	 * Transactions for all request ids are fetched in one batch call. An exception is logged and
	 * ends the loop, so beans after the failing one get no additional data. The DB session is
	 * closed in every case.
	 */
	public void loadSessionAdditionalData(SessionBean[] sessionBeans)
	{
		try
		{
			ArrayList requestIdsList = new ArrayList();
			for (int i = 0; i < sessionBeans.length; i++)
			{
				requestIdsList.add(sessionBeans[i].getRequestId());
			}

			dataAccessMgr.beginSession();
			TransactionHandler transactionHandler = TransactionHandler.getInstance();
			// Maps each request id to that session's transaction list.
			Map transactions = transactionHandler.getTransactions(requestIdsList);

			for (int sIndex = 0; sIndex < sessionBeans.length; sIndex++)
			{
				String requestId = sessionBeans[sIndex].getRequestId();
				List transactionForSession = (List)transactions.get(requestId);
				SessionBean.TransactionInfo[] txnsInfo = null;
				if (transactionForSession != null && transactionForSession.size() > 0)
				{
					txnsInfo = new SessionBean.TransactionInfo[transactionForSession.size()];
					for (int tIndex = 0; tIndex < transactionForSession.size(); tIndex++)
					{
						txnsInfo[tIndex] = new SessionBean.TransactionInfo(
								(TransactionDataCCDTO)transactionForSession.get(tIndex));
						// Each transaction receives its definition from the definition cache and
						// its log data from the handler.
						loadTransactionDef(txnsInfo[tIndex]);
						loadTransaction(txnsInfo[tIndex]);
					}
				}

				VAlert[] alerts = null;
				List alertsList = alertDataAccess.getAllVAlertByRequestId(sessionBeans[sIndex]
						.getRequestId());
				if (alertsList != null && alertsList.size() > 0) {
					alerts = new VAlert[alertsList.size()];
					(alertsList).toArray(alerts);
				}
				List sessionActionMaps = trackerDataAccess.getAllVTSessionActionMapByRequestId(requestId);
				// Collects each runtime type once, in first-seen order. runtimes, txnsInfo and
				// alerts each stay null when there is nothing to add.
				ArrayList runtimes = null;
				if (sessionActionMaps != null && sessionActionMaps.size() > 0)
				{
					runtimes = new ArrayList();
					int i = 0;
					{
						for (i = 0; i < sessionActionMaps.size(); i++)
						{
							VTSessionActionMap sessionActionMap = (VTSessionActionMap)sessionActionMaps
									.get(i);
							Integer runtimeInteger = new Integer(sessionActionMap.getRuntimeType());
							if (!runtimes.contains(runtimeInteger))
							{
								runtimes.add(runtimeInteger);
							}
						}
					}
				}
				sessionBeans[sIndex].setAdditionalData(txnsInfo, alerts, runtimes);
			}
		}
		catch (Exception e)
		{
			logger.error("Error while loading transactions, alerts, runtimes data for SessionBean",
					e);
		}
		finally
		{
			try
			{
				dataAccessMgr.endSession();
			}
			catch (AlvotoDBException ex)
			{
				logger.error("Error closing db session.", ex);
			}

		}
	}

	/*
	 * Retrives unique trx definitions from all related sessions
	 */
	public ArrayList getUniqueTransactionDefinitions(SessionBean[] linkedSessions)
	{
		// Null or empty input gives null rather than an empty list.
		if (linkedSessions == null || linkedSessions.length == 0)
		{
			return null;
		}
		// Keyed by definition id, so the first definition seen for an id is kept. The returned
		// order follows the hash map, not the order of the sessions.
		HashMap transactionDefs = new HashMap();
		for (int sIndex = 0; sIndex < linkedSessions.length; sIndex++)
		{
			SessionBean.TransactionInfo[] transactions = linkedSessions[sIndex].getTransactions();
			if (transactions != null)
			{
				for (int tIndex = 0; tIndex < transactions.length; tIndex++)
				{
					Long trxDefId = transactions[tIndex].getTransactionDef().getTransactionDefId();
					if (transactionDefs.get(trxDefId) == null)
					{
						transactionDefs.put(trxDefId, transactions[tIndex].getTransactionDef());
					}
				}
			}
		}
		return new ArrayList(transactionDefs.values());
	}

	/**
	 * Looks up the definition by the transaction's definition id and stores it on the info object.
	 */
	public void loadTransactionDef(SessionBean.TransactionInfo txnInfo)
	{
		Long txnDefId = txnInfo.getTxnDefId();
		TransactionDefUtil txnDefUtil = TransactionDefUtil.getInstance();
		TransactionDef txnDef = txnDefUtil.getTransactionDef(txnDefId);
		txnInfo.setTransactionDef(txnDef);
	}

	/**
	 * A failed lookup is logged and leaves the info object without its transaction data.
	 */
	public void loadTransaction(SessionBean.TransactionInfo txnInfo)
	{
		Long txnId = txnInfo.getTxnId();
		TransactionHandler txnHandler = TransactionHandler.getInstance();
		try
		{
			TransactionLogData txn = txnHandler.getTransactionLogData(txnId);
			txnInfo.setTransaction(txn);
		}
		catch (Exception e)
		{
			logger.error("Error while loading transaction for trxId: "+txnId);
		}
	}

	/**
	 * Keeps a session when it matches any one of the filter lists: session id, user id, login id,
	 * device id, group id or IP address. Empty lists are skipped. Returns null for null or empty
	 * input, and the same array when no filter value is given.
	 */
	public SessionBean[] applyFilter(QueryParameters queryParameters,
			SessionBean[] relatedSessions)
	{
		if(logger.isDebugEnabled()){
			logger.debug("applyFilter:: for related sessions enter...");
		}
		if (relatedSessions == null || relatedSessions.length <= 0) {
			return null;
		}
		boolean applyFilter = queryParameters.isParameterSet("sessionFilterSessionId")
							|| queryParameters.isParameterSet("sessionFilterUserId")
							|| queryParameters.isParameterSet("sessionFilterLoginId")
							|| queryParameters.isParameterSet("sessionFilterDeviceId")
							|| queryParameters.isParameterSet("sessionFilterIpAddress")
							|| queryParameters.isParameterSet("sessionFilterGroupId");
		if( ! applyFilter ){
			if(logger.isDebugEnabled()){
				logger.debug("applyFilter:: filter not applied...returning original relatedSessions array...");
			}
			return relatedSessions;
		}
		Object [] sessionIds = queryParameters.getParametersArray("sessionFilterSessionId");
		Object [] userIds = queryParameters.getParametersArray("sessionFilterUserId");
		Object [] loginIds = queryParameters.getParametersArray("sessionFilterLoginId");
		Object [] deviceIds = queryParameters.getParametersArray("sessionFilterDeviceId");
		Object [] groupIds = queryParameters.getParametersArray("sessionFilterGroupId");
		Object [] ipAddresses = queryParameters.getParametersArray("sessionFilterIpAddress");
		if( (sessionIds == null || sessionIds.length <=0)
			&&
			(userIds == null || userIds.length <=0)
			&&
			(loginIds == null || loginIds.length <=0)
			&&
			(deviceIds == null || deviceIds.length <=0)
			&&
			(groupIds == null || groupIds.length <=0)
			&&
			(ipAddresses == null || ipAddresses.length <=0)
		){
			if(logger.isDebugEnabled()){
				logger.debug("applyFilter:: filter not applied...returning original relatedSessions array...");
			}
			return relatedSessions;
		}
		// Missing filters become empty lists so the contains checks below can skip them.
		List sessionIdList = ( sessionIds != null) ? Arrays.asList(sessionIds) : new ArrayList();
		List userIdList = ( userIds != null) ? Arrays.asList(userIds) : new ArrayList();
		List loginIdList = ( loginIds != null) ? Arrays.asList(loginIds) : new ArrayList();
		List deviceIdList = ( deviceIds != null) ? Arrays.asList(deviceIds) : new ArrayList();
		List ipAddressList = ( ipAddresses != null) ? Arrays.asList(ipAddresses) : new ArrayList();
		List groupIdList = ( groupIds != null) ? Arrays.asList(groupIds) : new ArrayList();

		// For request-backed parameters, the lists are also stored as request attributes under the
		// same names as the parameters.
		if(queryParameters instanceof HttpRequestQueryParameters) {
			HttpRequestQueryParameters hQueryParameters = (HttpRequestQueryParameters) queryParameters;
			hQueryParameters.setRequestAttribute("sessionFilterSessionId", sessionIdList);
			hQueryParameters.setRequestAttribute("sessionFilterUserId", userIdList);
			hQueryParameters.setRequestAttribute("sessionFilterLoginId", loginIdList);
			hQueryParameters.setRequestAttribute("sessionFilterDeviceId", deviceIdList);
			hQueryParameters.setRequestAttribute("sessionFilterGroupId", groupIdList);
			hQueryParameters.setRequestAttribute("sessionFilterIpAddress", ipAddressList);
		}

		ArrayList filteredSessions = new ArrayList();
		for(int i=0 ; i<relatedSessions.length ; i++){
			// Session and node ids are converted to strings before matching because they are
			// compared by equals with the parameter values. Example: session 42 matches the filter
			// value "42".
			if( ! sessionIdList.isEmpty() && sessionIdList.contains(relatedSessions[i].getSessionId() + "")){
				filteredSessions.add(relatedSessions[i]);
			}else if( ! userIdList.isEmpty() && userIdList.contains(relatedSessions[i].getUserId())){
				filteredSessions.add(relatedSessions[i]);
			}else if( ! loginIdList.isEmpty() && loginIdList.contains(relatedSessions[i].getLoginId())){
				filteredSessions.add(relatedSessions[i]);
			}else if( ! deviceIdList.isEmpty() && deviceIdList.contains(relatedSessions[i].getNodeId() + "")){
				filteredSessions.add(relatedSessions[i]);
			}else if( ! groupIdList.isEmpty() && groupIdList.contains(relatedSessions[i].getGroupId())){
				filteredSessions.add(relatedSessions[i]);
			}else if( ! ipAddressList.isEmpty() && ipAddressList.contains(relatedSessions[i].getRemoteIPAddr())){
				filteredSessions.add(relatedSessions[i]);
			}
		}
		SessionBean[] filteredSessionArray = new SessionBean[filteredSessions.size()];
		filteredSessions.toArray(filteredSessionArray);
		return filteredSessionArray;
	}

	/**
	 * Filters cases the same way, by case id, external user id or login id. It returns null for
	 * null or empty input and the original array when no filter value is given.
	 */
	public CaseBean[] applyFilter(QueryParameters queryParameters,
			CaseBean[] relatedCases)
	{
		if(logger.isDebugEnabled()){
			logger.debug("applyFilter:: filter related cases enter...");
		}
		if (relatedCases == null || relatedCases.length <= 0) {
			return null;
		}
		boolean applyFilter = queryParameters.isParameterSet("sessionFilterCaseId")
							|| queryParameters.isParameterSet("sessionFilterUserId")
							|| queryParameters.isParameterSet("sessionFilterLoginId");
		if( ! applyFilter ){
			if(logger.isDebugEnabled()){
				logger.debug("applyFilter:: filter not applied...returning original relatedCases array...");
			}
			return relatedCases;
		}
		Object [] caseIds = queryParameters.getParametersArray("sessionFilterCaseId");
		Object [] userIds = queryParameters.getParametersArray("sessionFilterUserId");
		Object [] loginIds = queryParameters.getParametersArray("sessionFilterLoginId");
		if( (caseIds == null || caseIds.length <=0)
			&&
			(userIds == null || userIds.length <=0)
			&&
			(loginIds == null || loginIds.length <=0)
		){
			if(logger.isDebugEnabled()){
				logger.debug("applyFilter:: filter not applied...returning original relatedCases array...");
			}
			return relatedCases;
		}
		List caseIdList = ( caseIds != null) ? Arrays.asList(caseIds) : new ArrayList();
		List userIdList = ( userIds != null) ? Arrays.asList(userIds) : new ArrayList();
		List loginIdList = ( loginIds != null) ? Arrays.asList(loginIds) : new ArrayList();
		
		if(queryParameters instanceof HttpRequestQueryParameters) {
			HttpRequestQueryParameters hQueryParameters = (HttpRequestQueryParameters) queryParameters;
			hQueryParameters.setRequestAttribute("sessionFilterCaseId", caseIdList);
			hQueryParameters.setRequestAttribute("sessionFilterUserId", userIdList);
			hQueryParameters.setRequestAttribute("sessionFilterLoginId", loginIdList);
		}
		ArrayList filteredCases = new ArrayList();
		for(int i=0 ; i<relatedCases.length ; i++){
			// The case id is matched as a string, in the same way as session ids.
			if( ! caseIdList.isEmpty() && caseIdList.contains(relatedCases[i].getCaseId() + "")){
				filteredCases.add(relatedCases[i]);
			}else if( ! userIdList.isEmpty() && userIdList.contains(relatedCases[i].getExtUserId())){
				filteredCases.add(relatedCases[i]);
			}else if( ! loginIdList.isEmpty() && loginIdList.contains(relatedCases[i].getLoginId())){
				filteredCases.add(relatedCases[i]);
			}
		}
		CaseBean[] filteredCaseArray = new CaseBean[filteredCases.size()];
		filteredCases.toArray(filteredCaseArray);
		return filteredCaseArray;
	}

	/**
	 * Collects readable actions in a TreeMap keyed by string value, so the result is sorted by key
	 * and a later entry with the same key replaces an earlier one. A readable action adds itself
	 * when it has no sub-action enum or that enum cannot be loaded. Otherwise only its readable
	 * sub-actions are added, so an action with none readable adds nothing.
	 */
	public Object [] getSubLogTypesCriteria(HttpServletRequest request)
	{
		TreeMap subLogTypes = new TreeMap();
		try
		{
			Enumeration actionTypeEnums = CaseConstants.actionEnum.getEnumElements();
			while (actionTypeEnums.hasMoreElements())
			{
				UserDefEnumElement action = (UserDefEnumElement)actionTypeEnums.nextElement();
				String accessPerm = action.getProperty("access");
				if (AlvotoWebAccessHelper.checkAccessForResource(request, accessPerm,
						"r")){
					String subActionEnum = action.getProperty("subactionlist");
					Enumeration subEnums = null;
					if (!StringUtil.isEmpty(subActionEnum))
					{
						try
						{
							subEnums = UserDefEnum.getEnumElements(subActionEnum);
						}
						catch (Exception e)
						{
							subLogTypes.put(action.getStrValue(), action);
							continue;
						}

						if (subEnums != null)
						{
							if (logger.isDebugEnabled())
								logger.debug("Checking subaction: " + subActionEnum);
							while (subEnums.hasMoreElements()){
								UserDefEnumElement subAction = (UserDefEnumElement)subEnums.nextElement();
								String subAccessPerm = subAction.getProperty("access");
								if (AlvotoWebAccessHelper.checkAccessForResource(request, subAccessPerm,
										"r")){
									subLogTypes.put(subAction.getStrValue(), subAction);
								}
							}
						}else{
							subLogTypes.put(action.getStrValue(), action);
						}
					}else{
						subLogTypes.put(action.getStrValue(), action);
					}
				}
			}
		}catch(Exception e){
			logger.error("Failed to get subLogTypes filter criteria.", e);
		}

		Collection col= subLogTypes.values();
		return col.toArray();
	}


	/**
	 * Returns true only when the tracker user exists and the OTP failure counter total is zero; a
	 * missing user or a failed lookup gives false.
	 */
	public boolean isOTPCounterAlreadyReset(VCSRCase caseData) {
		boolean retValue = false;
		OTPFailureCounter otpCounter = null;
		try {
			VTUser vtUser =  getVTUser(caseData.getExtUserId());
			if (vtUser == null){
				return retValue;
			}
			otpCounter = new OTPFailureCounter(vtUser.getLocalUserId());
		} catch (AlvotoDBException bdbe) {
			logger.error("isUserUsingUpgradedPad(): Failed to get VTUser error=" + bdbe.getMessage(), bdbe);
		}
		retValue = (otpCounter != null )
					? (otpCounter.getTotalCounter() == 0)
					:false;
		return retValue;
	}

	/**
	 * Returns true when the user's auth mode differs from the default pad, and false when the user
	 * is missing or the lookup fails.
	 */
	public boolean isUserUsingUpgradedPad(VCSRCase caseData) {
		boolean retValue = false;
		VCryptUser vcryptUser = null;
		try {
			vcryptUser =  getVCryptUser(caseData.getExtUserId());
		} catch (AlvotoDBException bdbe) {
			logger.error("isUserUsingUpgradedPad(): Failed to get VCryptUser error=" + bdbe.getMessage(), bdbe);
		}
		retValue = (vcryptUser != null )
						? (vcryptUser.getAuthMode() != DEFAULT_AUTH_PAD)
						:false;
		return retValue;
	}

	/**
	 * Turns a stored data value into its display description. It goes through the action's
	 * sub-action enum when one is configured, and otherwise through the action enum itself. An
	 * empty value, or one with no description, comes back unchanged.
	 */
	public String getData(String data, int caseAction)
	{
		String returnValue = "";
		if (!StringUtil.isEmpty(data) )
		{
			String caseSubActionEnum = CaseConstants.actionEnum.getPropertyByElementValue(caseAction,
					"subactionlist");
			if (!StringUtil.isEmpty(caseSubActionEnum) )
			{
				UserDefEnumElement elem = UserDefEnum.getElement(caseSubActionEnum, data);
				if (elem != null)
				{
					returnValue = elem.getDescription();
				}
			}else{
				UserDefEnumElement elem = CaseConstants.actionEnum.getElementById(data);
				if(elem != null)
					returnValue = elem.getDescription();
			}
		}
		if( StringUtil.isEmpty(returnValue) ){
			returnValue = data;
		}
		return returnValue;
	}

	/**
	 * Loads the session beans for the given session ids.
	 */
	public static List getSessions(List sessionsIds) throws AlvotoException
	{
		if(sessionsIds.isEmpty())
		{
			// Returns the shared immutable empty list, so callers must not add to it.
			return Collections.EMPTY_LIST;
		}
		ArrayList valuesList = new ArrayList();
		for (int i = 0; i < sessionsIds.size(); i++)
		{
			// Each id must be a numeric string; a non-numeric one throws here, before the DB
			// session is opened and without being wrapped.
			valuesList.add(Long.valueOf((String) sessionsIds.get(i)));
		}
		List result = null;

		try
		{
			// Depends on dataAccessMgr having been set by getInstance; any failure from here on is
			// caught below and rethrown as DB_ERROR.
			dataAccessMgr.beginSession();
			
			
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString("select vSession from VCryptTrackerUserNodeLog  vSession");
			dbQuery.addInList("vSession.userNodeLogId", 11, valuesList);

			List retList = dataAccessMgr.executeDBQuery(dbQuery);
			if (retList == null)
			{
				if (logger.isDebugEnabled() )
				{
					logger.debug("Got null for list");
				}
				// This exception is also caught below, so callers see DB_ERROR rather than
				// DB_OBJ_LOAD_ERROR.
				throw new AlvotoException("DB_OBJ_LOAD_ERROR");
			}
			else
			{
				if (logger.isDebugEnabled() )
				{
					logger.debug("Retrieved " + retList.size() + " objects");
				}
			}
			List sessionBeans = new ArrayList();
			Iterator it = retList.iterator();
			int i = 0;
			while (it.hasNext())
			{
				// The beans follow the order of the query results.
				sessionBeans.add(new SessionBean((VCryptTrackerUserNodeLog)it.next()));
			}

			result = sessionBeans;
		}
		catch (Exception e)
		{
			logger.error("Unable to fetch session information", e);
			throw new AlvotoException("DB_ERROR", null, e);
		} finally {
			try
			{
				if (dataAccessMgr != null) {
				dataAccessMgr.endSession();
				}
			}
			catch (AlvotoDBException ex)
			{
				String loggerCause = ex.getMessage();
				logger.error(loggerCause, ex);
			}
		}
		return result;
	}

}
