package com.alvoto.vcrypt.tracker.rules.impl;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VTEntityOne;
import com.alvoto.vcrypt.bean.VTEntityOneProfile;
import com.alvoto.vcrypt.bean.VTransactionLog;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser;
import com.alvoto.vcrypt.tracker.transaction.data.Entity;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionLogData;
import java.util.List;

public class VCryptTrackerUserImpl implements VCryptTrackerUser {

	static Logger logger = Logger.getLogger(VCryptTrackerUserImpl.class);

	/** The data access manager. */
	VCryptDataAccessMgr dataAccessMgr = null;

	/**
	 * This enum maps a rule's data index to one of the profile columns data1 to data10. It is
	 * resolved once, when the class loads.
	 */
	private static final UserDefEnum TRX_ENTITY_PROFILE_DATA_ENUM = UserDefEnum.getEnum("tracker.transaction.entity.profile.data.enum");

	/** The tracker session. */
	private VCryptTrackerSession trackerSession;

	@Override
	public boolean checkEntityProfileDataInList(Integer entity, Integer profile, Integer dataIndex, Boolean match, Long listId,Boolean defaultRetValue) {
		/*
		 * get entity profile data
		 * check the exist in the list specified
		 * return true on match, false on no match (true if match specified, false if no match specified)
		 */
		boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue());
		// trackerSession must be set before any check runs, because it is dereferenced even on
		// this error path.
		if (entity == null || profile == null || dataIndex == null || match ==null || listId == null){
			logger.error("checkEntityProfileDataInList invalid data " + trackerSession.getRequestId() + ", entity="+entity
									+", profile="+profile+", dataIndex="+dataIndex+", match="+match+", listId="+listId+
									", defaultRetValue="+defaultRetValue);
			return retValue;
		}
		String value = getEntityProfileData(entity,profile,dataIndex);
		boolean inList = false;
		// An empty or missing value keeps the default result, whatever the match flag says. inList
		// stays false only so that it can be logged.
		if (!StringUtil.isEmpty(value)) {
			value = value.trim();
			inList = isInList(value,listId);
			// With match=false the result is the negation of list membership, so a value that is
			// not in the list returns true.
			retValue = match.booleanValue() ? inList : !inList;
		}
		if (logger.isDebugEnabled())
			logger.debug("checkEntityProfileDataInList " + trackerSession.getRequestId() + ", entity="+entity
				+", profile="+profile+", dataIndex="+dataIndex+", match="+match+", listId="+listId+
				", defaultRetValue="+defaultRetValue+", inList="+inList+", value="+value+", retVal="+retValue);
		return retValue;
	}

	@Override
	public boolean checkEntityProfileData(Integer entity, Integer profile, Integer dataIndex, Boolean match, String regEx,Boolean defaultRetValue) {
		/*
		 * get entity profile data
		 * check if it matches the expression specified
		 * return true on match, false on no match (true if match specified, false if no match specified)
		 */
		boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue());
		if (entity == null || profile == null || dataIndex == null || match ==null || regEx == null){
			logger.error("checkEntityProfileData invalid data " + trackerSession.getRequestId() + ", entity="+entity
									+", profile="+profile+", dataIndex="+dataIndex+", match="+match+", regEx="+regEx+
									", defaultRetValue="+defaultRetValue);
			return retValue;
		}
		String value = getEntityProfileData(entity,profile,dataIndex);
		if (!StringUtil.isEmpty(value)) {
			// The value is not trimmed here, unlike in the list and long checks, so surrounding
			// spaces count toward the pattern. The whole value must match, because String.matches
			// anchors at both ends. An invalid pattern throws PatternSyntaxException, which this
			// method does not catch.
			retValue = match.booleanValue() ? value.matches(regEx) : !value.matches(regEx);
		}
		if (logger.isDebugEnabled())
			logger.debug("checkEntityProfileData " + trackerSession.getRequestId() + ", entity="+entity
				+", profile="+profile+", dataIndex="+dataIndex+", match="+match+", regEx="+regEx+
				", defaultRetValue="+defaultRetValue+", value="+value+", retVal="+retValue);
		return retValue;
		
	}

	@Override
	public boolean checkEntityProfileDataLongValue(Integer entity, Integer profile, Integer dataIndex, Long value,Boolean above, Boolean defaultRetValue) {
		/*
		 * get entity profile data
		 * check if its long value is greater/lesser than the value specified
		 * return true on match
		 */
		boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue());
		if (entity == null || profile == null || dataIndex == null || value ==null || above == null){
			logger.error("checkEntityProfileDataDoubleValue invalid data " + trackerSession.getRequestId() + ", entity="+entity
									+", profile="+profile+", dataIndex="+dataIndex+", value="+value+", above="+above+
									", defaultRetValue="+defaultRetValue);
			return retValue;
		}
		String strValue = getEntityProfileData(entity,profile,dataIndex);
		if (!StringUtil.isEmpty(strValue)){
			strValue = strValue.trim();
			try {
				boolean isAbove = (Long.parseLong(strValue) > value.longValue());
				// Returns true when the comparison disagrees with the requested direction:
				// above=true with a stored value of 50 and a threshold of 40 gives isAbove=true
				// and a result of false, while above=false gives true. A stored value equal to the
				// threshold counts as not above.
				retValue = above ^ isAbove;
			}catch (NumberFormatException e){
				logger.error("checkEntityProfileDataDoubleValue data error " + strValue,e);
			}
		}
		if (logger.isDebugEnabled())
			logger.debug("checkEntityProfileDataDoubleValue " + trackerSession.getRequestId() + ", entity="+entity
				+", profile="+profile+", dataIndex="+dataIndex+", value="+value+", above="+above+
				", defaultRetValue="+defaultRetValue+", strValue="+strValue+", retVal="+retValue);
		return retValue;
	}

	@Override
	public boolean compareEntityProfileData(Integer entity, Integer profile, Integer dataIndex, Integer entity2, Integer profile2, Integer dataIndex2, Boolean match,Boolean defaultRetValue) {
		/*
		 * get entity profile data entity-profile-data1
		 * get entity profile data entity-profile-data2
		 * Compare data 1 & data 2 (null vs null -> return true otherwise false)
		 * return true on match and match is stored true or no match and match stored false.
		 */
		boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue());
		if (entity == null || profile == null || dataIndex == null || 
				entity2 == null || profile2 == null || dataIndex2 == null || match == null) {
			logger.error("compareEntityProfileData invalid data " + trackerSession.getRequestId() + ", entity="+entity
									+", profile="+profile+", dataIndex="+dataIndex+", entity2="+entity2
									+", profile2="+profile2+", dataIndex2="+dataIndex2+", match="+match+
									", defaultRetValue="+defaultRetValue);
			return retValue;
		}
		String value = getEntityProfileData(entity,profile,dataIndex);
		String value2 = getEntityProfileData(entity2,profile2,dataIndex2);
		if (StringUtil.isEmpty(value)){
			retValue = StringUtil.isEmpty(value2);
		} else {
			// Values are trimmed on both sides before comparing, so " 12" and "12" match. One
			// empty side and one non-empty side never match.
			retValue = (StringUtil.isEmpty(value2) ? false : value.trim().equals(value2.trim()));
		}
		// The match flag is applied after the empty-versus-empty rule, so with match=false two
		// empty values give false. The default return value plays no part once the inputs pass
		// validation.
		if (!match.booleanValue())
			retValue = !retValue;
		if (logger.isDebugEnabled())
			logger.debug("compareEntityProfileData " + trackerSession.getRequestId() + ", entity="+entity
				+", profile="+profile+", dataIndex="+dataIndex+", entity2="+entity2+", profile2=" + profile2 + ", dataIndex2=" + dataIndex2
				+ ", match=" + match + ", defaultRetValue=" + defaultRetValue + ", value=" + value + ", value2=" + value2+
				", retVal="+retValue);
		return retValue;
	}

	/**
	 * gets the entity type profile data
	 * @param entity the entity
	 * @param profile the profile
	 * @param dataIndex dataIndex
	 * @return the entity data profile data
	 */
	private String getEntityProfileData(Integer entity, Integer profile, Integer dataIndex){
		UserDefEnumElement udee = TRX_ENTITY_PROFILE_DATA_ENUM.getElement(dataIndex.intValue());
		// The enum element's value, not dataIndex itself, selects the column. The range check here
		// makes the final else branch below unreachable.
		if (udee == null || udee.getValue() < 1 || udee.getValue() > 10){
			logger.error("getEntityProfileData Invalid data Index entity=" + entity
					+", profile=" + profile + ", dataIndex=" + dataIndex);
			return null;
		}
		String dataValue = null;
		try {
			// The transaction data is keyed by the session's request ID. If it is missing for the
			// current request, the method returns null, and callers then use their default.
			TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(trackerSession.getRequestId());
			if (logData == null){
				logger.error("getEntityProfileData no data requestID=" + trackerSession.getRequestId());
				return dataValue;
			}
			// If no entity of this type exists, ent is null and the next line throws. That
			// exception is caught below, logged, and turned into a null result.
			Entity ent = logData.getEntityByType(new Long(entity.longValue()));
			VTEntityOne entityOne = ent.getEntityOne();
			if (entityOne == null){
				logger.error("getEntityProfileData " + trackerSession.getRequestId() + ", No entity type=" + entity);
				return dataValue;
			}
			VTEntityOneProfile entityProfile=null;
			// The profiles are read as of the session's request date. The first profile whose type
			// ID equals the profile argument wins, and later ones with the same type are ignored.
			List profileList = dataAccessMgr.getVCryptTrackerDataAccess().getVTEntityOneProfileByEntityId(entityOne.getEntityId(),trackerSession.getRequestDate());
			for (int j = 0; j < profileList.size(); j++) {
				VTEntityOneProfile e1Profile = (VTEntityOneProfile) profileList.get(j);
				if (e1Profile.getProfileTypeId().intValue() == profile.intValue()){
					entityProfile = e1Profile;
					break;
				}
			}
			// When no profile of the requested type exists, the result is null.
			if(entityProfile != null){
				if(udee.getValue() == 1) {
					dataValue = entityProfile.getData1();
				}else if(udee.getValue() == 2) {
					dataValue = entityProfile.getData2();
				}else if(udee.getValue() == 3) {
					dataValue = entityProfile.getData3();
				}else if(udee.getValue() == 4) {
					dataValue = entityProfile.getData4();
				}else if(udee.getValue() == 5) {
					dataValue = entityProfile.getData5();
				}else if(udee.getValue() == 6) {
					dataValue = entityProfile.getData6();
				}else if(udee.getValue() == 7) {
					dataValue = entityProfile.getData7();
				}else if(udee.getValue() == 8) {
					dataValue = entityProfile.getData8();
				}else if(udee.getValue() == 9) {
					dataValue = entityProfile.getData9();
				}else if(udee.getValue() == 10) {
					dataValue = entityProfile.getData10();
				} else {
					logger.error("getEntityProfileData Invalid data Index entity=" + entity
							+", profile=" + profile + ", dataIndex=" + dataIndex+", udee="+udee);
					dataValue = null;
				}
			}
		} catch (Exception e){
			logger.error("getEntityProfileData " + trackerSession.getRequestId() + ", entity=" + entity
					+ ", profile=" + profile + ", dataIndex=" + dataIndex + ", dataValue="+dataValue, e);
		}
		return dataValue;	
	}

	/**
	 * gets the data for transaction log.
	 * @param transactionLog the transaction log
	 * @param dataIndex the data index
	 * @return the transaction data
	 */
	private String getTransactionData(VTransactionLog transactionLog, Integer dataIndex){
		UserDefEnumElement udee = TRX_ENTITY_PROFILE_DATA_ENUM.getElement(dataIndex.intValue());
		if (udee == null || udee.getValue() < 1 || udee.getValue() > 10){
			logger.error("getTransactionData " + trackerSession.getRequestId() + ", invalid data Index transactionLog=" + transactionLog
					+", dataIndex=" + dataIndex, new RuntimeException().fillInStackTrace());
			return null;
		}
		String dataValue = null;
		try {
			if(udee.getValue() == 1) {
				dataValue = transactionLog.getData1();
			}else if(udee.getValue() == 2) {
				dataValue = transactionLog.getData2();
			}else if(udee.getValue() == 3) {
				dataValue = transactionLog.getData3();
			}else if(udee.getValue() == 4) {
				dataValue = transactionLog.getData4();
			}else if(udee.getValue() == 5) {
				dataValue = transactionLog.getData5();
			}else if(udee.getValue() == 6) {
				dataValue = transactionLog.getData6();
			}else if(udee.getValue() == 7) {
				dataValue = transactionLog.getData7();
			}else if(udee.getValue() == 8) {
				dataValue = transactionLog.getData8();
			}else if(udee.getValue() == 9) {
				dataValue = transactionLog.getData9();
			}else if(udee.getValue() == 10) {
				dataValue = transactionLog.getData10();
			} else {
				logger.error("getTransactionData " + trackerSession.getRequestId() + ", Invalid data Index transactionLog=" + transactionLog + ", dataIndex=" + dataIndex+", udee="+udee);
				dataValue = null;
			}
			if (logger.isDebugEnabled())
				logger.debug("getTransactionData " + trackerSession.getRequestId() + ", transactionLog="+transactionLog+",dataIndex="+dataIndex+", dataValue="+dataValue);
		} catch (Exception e){
			logger.error("getTransactionData " + trackerSession.getRequestId() + ", transactionLog=" + transactionLog
					+ ", dataIndex=" + dataIndex + ", dataValue="+dataValue, e);
		}
		return dataValue;	
	}

	@Override
	public boolean checkEntityTransactionCountWithSameProfileData(Integer transactionType, Integer seconds, Integer status, Integer entityType, Integer profile,
													Integer dataIndex, Integer noOfCharsToMatch, Boolean matchEndChars, Integer countMoreThan, Boolean forTheSameCurrentUserId, Boolean defaultRetValue) {
		boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue());
		// The data index is looked up in the user-defined enum, and only an element whose value is
		// 1 to 10 selects one of the ten data columns. Any other value returns the default result.
		UserDefEnumElement udee = TRX_ENTITY_PROFILE_DATA_ENUM.getElement(dataIndex.intValue());
		if (udee == null || udee.getValue() < 1 || udee.getValue() > 10){
			logger.error("checkEntityTransactionCountWithSameProfileData Invalid data Index " + trackerSession.getRequestId() + ", entityType=" + entityType
					+", profile=" + profile + ", dataIndex=" + dataIndex + ", udee=" + udee);
			return retValue;
		}
		// This check runs after dataIndex.intValue() has already been used, so a null dataIndex
		// throws NullPointerException before this point. udee is already known to be non-null
		// here.
		if (entityType == null || countMoreThan == null || udee == null || profile == null || dataIndex == null){
			logger.error("checkEntityTransactionCountWithSameProfileData invalid data " + trackerSession.getRequestId() + ", transactionType=" + transactionType +
				", seconds="+ seconds + ", status="+ status + ", entityType="+ entityType + ", profile="+ profile + ", dataIndex="+ dataIndex + ", noOfCharsToMatch="+ noOfCharsToMatch + ", matchEndChars="+ matchEndChars + ", countMoreThan="+ countMoreThan + ", forTheSameCurrentUserId="+ forTheSameCurrentUserId + ", defaultRetValue"+ defaultRetValue );
			return retValue;
		}
		int trxCount = -1;
		try {
			trxCount = getTransactionCountForEntityProfileData(transactionType,seconds,status,entityType,profile,dataIndex, noOfCharsToMatch, matchEndChars, forTheSameCurrentUserId);
			// The comparison is strictly greater than, so countMoreThan=3 needs at least 4
			// transactions. If the count lookup throws, the default result is kept.
			retValue = (trxCount > countMoreThan.intValue());
		} catch (Exception e) {
			logger.error("checkEntityTransactionCountWithSameProfileData "+trackerSession.getRequestId()
					+", transactionType="+transactionType+", seconds="+seconds+", status="+status
					+", entityType="+entityType+", profile="+profile+", dataIndex="+dataIndex+", noOfCharsToMatch="+noOfCharsToMatch+", matchEndChars="+matchEndChars
					+", countMoreThan="+countMoreThan+", forTheSameCurrentUserId="+forTheSameCurrentUserId+", defaultRetValue"+defaultRetValue, e);
		}
		if (logger.isDebugEnabled())
			logger.debug("checkEntityTransactionCountWithSameProfileData "+trackerSession.getRequestId()
					+", transactionType="+transactionType+", seconds="+seconds+", status="+status
					+", entityType="+entityType+", profile="+profile+", dataIndex="+dataIndex+", noOfCharsToMatch="+noOfCharsToMatch+", matchEndChars="+matchEndChars
					+", countMoreThan="+countMoreThan+", forTheSameCurrentUserId="+forTheSameCurrentUserId+", defaultRetValue"+defaultRetValue
					+", trxCount="+trxCount+", defaultRetValue"+defaultRetValue+", retValue="+retValue);
		
		return retValue;
	}

	@Override
	public boolean checkEntityTransactionCountWithSameProfileData(Integer transactionType, Integer seconds, Integer status, Integer entityType, Integer profile,
	        															Integer dataIndex, Integer countMoreThan, Boolean forTheSameCurrentUserId, Boolean defaultRetValue) {
		boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue());
		UserDefEnumElement udee = TRX_ENTITY_PROFILE_DATA_ENUM.getElement(dataIndex.intValue());
		if (udee == null || udee.getValue() < 1 || udee.getValue() > 10){
			logger.error("checkEntityTransactionCountWithSameProfileData Invalid data Index " + trackerSession.getRequestId() + ", entityType=" + entityType
					+", profile=" + profile + ", dataIndex=" + dataIndex + ", udee=" + udee);
			return retValue;
		}
		if (entityType == null || countMoreThan == null || udee == null || profile == null || dataIndex == null){
			logger.error("checkEntityTransactionCountWithSameProfileData invalid data " + trackerSession.getRequestId() + ", transactionType=" + transactionType +
				", seconds="+ seconds + ", status="+ status + ", entityType="+ entityType + ", profile="+ profile + ", dataIndex="+ dataIndex + ", countMoreThan="+ countMoreThan + ", forTheSameCurrentUserId="+ forTheSameCurrentUserId + ", defaultRetValue"+ defaultRetValue );
			return retValue;
		}
		int trxCount = -1;
		try {
			// This form passes null for both the character count and the end-characters flag, so
			// the full data value is used.
			trxCount = getTransactionCountForEntityProfileData(transactionType,seconds,status,entityType,profile,dataIndex, null, null, forTheSameCurrentUserId);
			retValue = (trxCount > countMoreThan.intValue());
		} catch (Exception e) {
			logger.error("checkEntityTransactionCountWithSameProfileData "+trackerSession.getRequestId()
					+", transactionType="+transactionType+", seconds="+seconds+", status="+status
					+", entityType="+entityType+", profile="+profile+", dataIndex="+dataIndex
					+", countMoreThan="+countMoreThan+", forTheSameCurrentUserId="+forTheSameCurrentUserId+", defaultRetValue"+defaultRetValue, e);
		}
		if (logger.isDebugEnabled())
			logger.debug("checkEntityTransactionCountWithSameProfileData "+trackerSession.getRequestId()
					+", transactionType="+transactionType+", seconds="+seconds+", status="+status
					+", entityType="+entityType+", profile="+profile+", dataIndex="+dataIndex
					+", countMoreThan="+countMoreThan+", forTheSameCurrentUserId="+forTheSameCurrentUserId+", defaultRetValue"+defaultRetValue
					+", trxCount="+trxCount+", defaultRetValue"+defaultRetValue+", retValue="+retValue);
		
		return retValue;
	}

	@Override
	public boolean checkEntityTransactionCountWithDifferentProfileData(Integer transactionType, Integer seconds, Integer status, Integer entityType, Integer profile,
        															Integer dataIndex, Integer countMoreThan,Boolean defaultRetValue) {
		/*
		 * if count of different profile data is more than the value specified, return true 
		 */
		boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue());
		UserDefEnumElement udee = TRX_ENTITY_PROFILE_DATA_ENUM.getElement(dataIndex.intValue());
		if (udee == null || udee.getValue() < 1 || udee.getValue() > 10){
			logger.error("checkEntityTransactionCountWithDifferentProfileData Invalid data Index " + trackerSession.getRequestId() + ", entityType=" + entityType
					+", profile=" + profile + ", dataIndex=" + dataIndex + ", udee=" + udee);
			return retValue;
		}
		if (entityType == null || countMoreThan == null || udee == null || profile == null || dataIndex == null){
			logger.error("checkEntityTransactionCountWithDifferentProfileData invalid data " + trackerSession.getRequestId() + ", transactionType=" + transactionType +
				", seconds="+ seconds + ", status="+ status + ", entityType="+ entityType + ", profile="+ profile + ", dataIndex="+ dataIndex + ", countMoreThan="+ countMoreThan + ", defaultRetValue"+ defaultRetValue );
			return retValue;
		}
		int trxCount = -1;
		try {
			// Boolean.TRUE asks for the count of different profile data values, matching the
			// comment on this method.
			trxCount = getEntityProfileDataCount(transactionType,seconds,status,entityType,profile,dataIndex,Boolean.TRUE);
			// The comparison is strictly greater than, so a count equal to countMoreThan returns
			// false.
			retValue = (trxCount > countMoreThan.intValue());
		} catch (Exception e) {
			logger.error("checkEntityTransactionCountWithDifferentProfileData "+trackerSession.getRequestId()
					+", transactionType="+transactionType+", seconds="+seconds+", status="+status
					+", entityType="+entityType+", profile="+profile+", dataIndex="+dataIndex
					+", countMoreThan="+countMoreThan+", defaultRetValue"+defaultRetValue, e);
		}
		if (logger.isDebugEnabled())
			logger.debug("checkEntityTransactionCountWithDifferentProfileData "+trackerSession.getRequestId()
					+", transactionType="+transactionType+", seconds="+seconds+", status="+status
					+", entityType="+entityType+", profile="+profile+", dataIndex="+dataIndex
					+", countMoreThan="+countMoreThan+", defaultRetValue"+defaultRetValue+", trxCount="+trxCount+", defaultRetValue"+defaultRetValue
					+", retValue="+retValue);
		return retValue;
	}

	/**
	 * Checks the IP count for transactions of the given entity type,
	 * delegating to checkIpCountForTxnEntityProfileData without profile data.
	 */
	@Override
	public boolean checkIpCountForTxnEntity(Integer above, Integer time, Integer timeUnit, Boolean ignoreUsedIp, Integer transactionType,
													Integer status, Integer entityType, Boolean forTheSameCurrentUserId, Boolean defaultReturnValue) {
		if (logger.isDebugEnabled()) 
			logger.debug("checkIpCountForTxnEntity " + trackerSession.getRequestId() + " :" 
					+ " above="+ above + ", time="+time + ", timeUnit="+timeUnit + ", ignoreUsedIp=" + ignoreUsedIp
					+ ", transactionType=" + transactionType + ", status=" + status + ", entityType=" + entityType 
					+ ", forTheSameCurrentUserId=" + forTheSameCurrentUserId + ", defaultReturnValue=" + defaultReturnValue);
		// Nulls are passed for the profile and the data index, so only the entity type restricts
		// the IP count.
		boolean retValue = checkIpCountForTxnEntityProfileData(above,time,timeUnit,ignoreUsedIp,transactionType,status,entityType,null,null,forTheSameCurrentUserId, defaultReturnValue);
		if (logger.isDebugEnabled())
			logger.debug("checkIpCountForTxnEntityProfileData above="+above+", time="+time+", timeUnit="+timeUnit+
					", ignoreUsedIp="+ignoreUsedIp+", transactionType="+transactionType+", status="+status+
					", entityType="+entityType+", forTheSameCurrentUserId="+forTheSameCurrentUserId+", defaultReturnValue="+defaultReturnValue+", retValue="+retValue);
		return retValue;
	}

}
