package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VPattern;
import com.alvoto.vcrypt.bean.VPatternEntity;
import com.alvoto.vcrypt.bean.VPatternEntityOperation;
import com.alvoto.vcrypt.bean.VTSessionActionMap;
import com.alvoto.vcrypt.bean.VTUserSession;
import com.alvoto.vcrypt.bean.VTransactionLog;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.tracker.autolearning.Pattern;
import com.alvoto.vcrypt.tracker.autolearning.PatternEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VCryptTrackerDataAccessImpl extends VCryptTrackerDataAccessBaseImpl
		implements VCryptTrackerDataAccess {
	
	static Logger logger = Logger.getLogger(VCryptTrackerDataAccessImpl.class);
	
	@Override
	public VTransactionLog getVTransactionLogByExternalId(String extTransactionId) {
		VTransactionLog log = null;
		// A null or empty id skips the query and returns null. A database error is logged and also
		// returns null, so the caller cannot tell the two apart from "not found".
		if (!StringUtil.isEmpty(extTransactionId)) {
			try {
				AlvotoDBQuery query = new AlvotoDBQuery();
				query.setQueryString("select tLog from VTransactionLog tLog");
				query.addCompare("tLog.extTransactionId", 1, extTransactionId);
				// Only one row is fetched. If more than one log shares this external id, which one
				// is returned is not fixed, because no order is set.
				query.setMaxRows(1);
				List retList = databaseMgr.executeDBQuery(query);
				if (retList != null && !retList.isEmpty())
					log = (VTransactionLog) retList.get(0);
			} catch (AlvotoDBException e) {
				logger.error("getVTransactionLogByExternalId extTransactionId=" + extTransactionId, e);
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("getVTransactionLogByExternalId extTransactionId=" + extTransactionId + ", result=" + log);
		}
		return log;
	}
	
	@Override
	public List getAllVTransactionLogByRequestId(String requestId){
		List retList = null;
		try{
			AlvotoDBQuery query = new AlvotoDBQuery();
			query.setQueryString("select tLog from VTransactionLog tLog");
			query.addCompare("tLog.requestId", 1, requestId);
			query.addOrderByDesc("tLog.createTime");
			retList = databaseMgr.executeDBQuery(query);
		}catch(AlvotoDBException e){
			logger.error("getAllVTransactionLogByRequestId requestId=" + requestId, e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVTransactionLogByRequestId requestId=" + requestId + ", retList=" + retList);
		}
		return retList;
	}
	
	@Override
	public List getAllVTransactionLogIdAndTypeByRequestId(String requestId){
		return getAllVTransactionLogIdAndTypeByRequestId(requestId, 0);
	}
	@Override
	public List getAllVTransactionLogIdAndTypeByRequestId(String requestId, int maxRows){
		// A null or empty requestId returns an immutable empty list without querying. A database
		// error after this point returns null, so callers must handle both.
		if (requestId == null || requestId.isEmpty()) {
			if (logger.isDebugEnabled()) {
				logger.debug("VcryptTrackerDataAccessImpl.getAllVTransactionLogIdAndTypeByRequestId() requestId is null or emply so returning enply list");
			}
			return Collections.EMPTY_LIST;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("VcryptTrackerDataAccessImpl.getAllVTransactionLogIdAndTypeByRequestId() requestId : "+requestId + " maxRows : "+maxRows);
		}
		List retList = null;
		try{
			AlvotoDBQuery query = new AlvotoDBQuery();
			// This is a projection query, so each row holds logId, trxDefId and createTime in that
			// order, not a VTransactionLog. Rows are newest first by createTime.
			query.setQueryString("select tLog.logId, tLog.trxDefId, tLog.createTime from VTransactionLog tLog");
			query.addCompare("tLog.requestId", 1, requestId);
			query.addOrderByDesc("tLog.createTime");
			// When the one-argument overload is used, maxRows is 0 here. That value is passed
			// straight to setMaxRows.
			query.setMaxRows(maxRows);
			retList = databaseMgr.executeDBQuery(query);
		}catch(AlvotoDBException e){
			logger.error("getAllVTransactionLogIdByRequestId requestId=" + requestId, e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVTransactionLogIdAndTypeByRequestId requestId=" + requestId + ", retList=" + retList + " retList size = "+(retList != null ? retList.size() : 0));
		}
		return retList;
	}
	
	@Override
	public List getAllVTUserProfiles(Long userId) throws AlvotoDBException{
		List retList = null;
		try{
			AlvotoDBQuery query = new AlvotoDBQuery();
			query.setQueryString("select userProfile from VTUserProfile userProfile");
			query.addCompare("userProfile.userId", 1, userId);
			retList = databaseMgr.executeDBQuery(query);
		}catch(AlvotoDBException e){
			logger.error("getAllVTUserProfiles userId=" + userId, e);
		}
		if (logger.isDebugEnabled()){
			logger.debug("getAllVTUserProfiles userId=" + userId + ", retList=" + retList);
		}
		return retList;
	}
	
	@Override
	public VTUserSession getVTUserSession(String requestId) {
		VTUserSession userSession = null;
		try {
			AlvotoDBQuery query = new AlvotoDBQuery();
			query.setQueryString("select userSession from VTUserSession userSession");
			query.addCompare("userSession.requestId", 1, requestId);
			query.setMaxRows(1);
			List retList = databaseMgr.executeDBQuery(query);
			if (retList != null && !retList.isEmpty())
				userSession = (VTUserSession) retList.get(0);
		} catch (AlvotoDBException e) {
			logger.error("getVTUserSession requestId=" + requestId, e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("getVTUserSession requestId=" + requestId + ", result=" + userSession);
		}
		return userSession;
	}
	
	@Override
	public VTSessionActionMap getVTSessionActionMapByRequestIdAndRuntimeType(String requestId, int runtimeType) throws AlvotoDBException {
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select obj from VTSessionActionMap obj");
        dbQuery.addCompare("obj.requestId", 1, requestId);
        dbQuery.addCompare("obj.runtimeType", 1, new Integer(runtimeType));
        // No order is set and no row limit is applied. Every match is loaded, and the first one is
        // returned in whatever order the database gives. Exceptions reach the caller.
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList != null && retList.size() > 0) {
            return (VTSessionActionMap) retList.get(0);
        }
        return null;
    }
	
	@Override
	public VTSessionActionMap getVTSessionActionMapByRequestIdAndRuntimeTypeAndTrxId(String requestId, int runtimeType, Long trxId) throws AlvotoDBException {
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select obj from VTSessionActionMap obj");
        dbQuery.addCompare("obj.requestId", 1, requestId);
        dbQuery.addCompare("obj.runtimeType", 1, new Integer(runtimeType));
        dbQuery.addCompare("obj.trxId", 1, trxId);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList != null && retList.size() > 0) {
            return (VTSessionActionMap) retList.get(0);
        }
        return null;
    }
	
	@Override
	public List getAllVTSessionActionMapByRequestIdAndRuntimeType(String requestId, int runtimeType, int maxRows)  throws AlvotoDBException {
		if (requestId == null || requestId.isEmpty()) {
			if (logger.isDebugEnabled()) {
				logger.debug("VcryptTrackerDataAccessImpl.getAllVTSessionActionMapByRequestIdAndRuntimeType() : requestId is null or empty so returning null");
			}
			return Collections.EMPTY_LIST;
		}
		if(logger.isDebugEnabled()) {
			logger.debug("VcryptTrackerDataAccessImpl.getAllVTSessionActionMapByRequestIdAndRuntimeType()  requestId : "+requestId + " runtimeType : "+ runtimeType+ " maxRows : "+maxRows);
		}
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select obj from VTSessionActionMap obj");
        dbQuery.addCompare("obj.requestId", 1, requestId);
        dbQuery.addCompare("obj.runtimeType", 1, new Integer(runtimeType));
        dbQuery.addOrderByDesc("obj.createTime");
        dbQuery.setMaxRows(maxRows);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // The result is never null. It is the immutable EMPTY_LIST when the database manager
        // returns null, so callers must not add to it.
        if(retList == null ){
        	retList = Collections.EMPTY_LIST;
        }
        if(logger.isDebugEnabled()) {
        	logger.debug("VcryptTrackerDataAccessImpl.getAllVTSessionActionMapByRequestIdAndRuntimeType() returning list's size "+ retList.size());
        }
        return retList;
    }
	
	@Override
	public List getAllVTSessionActionMapByRequestIdAndRuntimeTypeAndTrxId(String requestId, int runtimeType, Long trxId, int maxRows)  throws AlvotoDBException {
		if (requestId == null || requestId.isEmpty()) {
			if (logger.isDebugEnabled()) {
				logger.debug("VcryptTrackerDataAccessImpl.getAllVTSessionActionMapByRequestIdAndRuntimeType() : requestId is null or empty so returning null");
			}
			return Collections.EMPTY_LIST;
		}
		if(logger.isDebugEnabled()) {
			logger.debug("VcryptTrackerDataAccessImpl.getAllVTSessionActionMapByRequestIdAndRuntimeType()  requestId : "+requestId + " runtimeType : "+ runtimeType+ " maxRows : "+maxRows);
		}
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select obj from VTSessionActionMap obj");
        dbQuery.addCompare("obj.requestId", 1, requestId);
        dbQuery.addCompare("obj.runtimeType", 1, new Integer(runtimeType));
        dbQuery.addCompare("obj.trxId", 1, trxId);
        dbQuery.addOrderByDesc("obj.createTime");
        dbQuery.setMaxRows(maxRows);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if(retList == null ){
        	retList = Collections.EMPTY_LIST;
        }
        if(logger.isDebugEnabled()) {
        	logger.debug("VcryptTrackerDataAccessImpl.getAllVTSessionActionMapByRequestIdAndRuntimeType() returning list's size "+ retList.size());
        }
        return retList;
    }
	
	@Override
	public List getVTSessionActionMapByRequestIdAndTransactionId(String requestId, Long transactionId) throws AlvotoDBException {
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select obj from VTSessionActionMap obj");
        dbQuery.addCompare("obj.requestId", 1, requestId);
        dbQuery.addCompare("obj.trxId", 1, transactionId);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // An empty result is turned into null here, while the list variants below return an empty
        // list. Callers of this method must check for null.
        if (retList != null && retList.size() > 0) {
            return retList;
        }
        return null;
    }
	@Override
	public List getAllVTSessionActionMapByRequestId(String requestId) throws AlvotoDBException {
		return getAllVTSessionActionMapByRequestId(requestId, 0);
	}
	
	@Override
	public List getAllVTSessionActionMapByRequestId(String requestId,int maxRows) throws AlvotoDBException {
		if (requestId == null || requestId.isEmpty()) {
			if (logger.isDebugEnabled()) {
				logger.debug("VCryptTrackerDataAccessimpl.getAllVTSessionActionMapByRequestId() requestId id is null or empty so returning emplty list");
			}
			return Collections.EMPTY_LIST;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("VCryptTrackerDataAccessimpl.getAllVTSessionActionMapByRequestId() requestId : "+requestId + " maxRows : "+maxRows);
		}
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select obj from VTSessionActionMap obj");
        dbQuery.addCompare("obj.requestId", 1, requestId);
        dbQuery.addOrderByDesc("obj.createTime");
        dbQuery.setMaxRows(maxRows);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // Both an empty result and a null result come back as the immutable EMPTY_LIST, so the
        // caller always gets a list.
        if (retList != null && retList.size() > 0) {
        	if (logger.isDebugEnabled()) {
        		logger.debug("VCryptTrackerDataAccessimpl.getAllVTSessionActionMapByRequestId() : returning list's size : "+ retList.size());
        	}
            return retList;
        }
        return Collections.EMPTY_LIST;
    }
	@Override
	public List getAllVTSessionActionMapByRequestIdAndTrxId(String requestId, Long trxId,int maxRows) throws AlvotoDBException {
		if (requestId == null || requestId.isEmpty()) {
			if (logger.isDebugEnabled()) {
				logger.debug("VCryptTrackerDataAccessimpl.getAllVTSessionActionMapByRequestId() requestId id is null or empty so returning emplty list");
			}
			return Collections.EMPTY_LIST;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("VCryptTrackerDataAccessimpl.getAllVTSessionActionMapByRequestId() requestId : "+requestId + " maxRows : "+maxRows);
		}
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select obj from VTSessionActionMap obj");
        dbQuery.addCompare("obj.requestId", 1, requestId);
        dbQuery.addCompare("obj.trxId", 1, trxId);
        dbQuery.addOrderByDesc("obj.createTime");
        dbQuery.setMaxRows(maxRows);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList != null && retList.size() > 0) {
        	if (logger.isDebugEnabled()) {
        		logger.debug("VCryptTrackerDataAccessimpl.getAllVTSessionActionMapByRequestId() : returning list's size : "+ retList.size());
        	}
            return retList;
        }
        return Collections.EMPTY_LIST;
    }

	/**
	 * Method used to fetch UserGroups from the database.
	 * 
	 * @return Ordered List of UserGroups with the order being based on the
	 *         External Id of the UserGroup.
	 * @throws AlvotoDBException
	 */
	@Override
	public List getOrderedVTUserGroups() throws AlvotoDBException {
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select obj from VTUserGroup obj");
		// Groups are sorted by extUserGroupId in the direction given by the true flag, which
		// matches the ordering the Javadoc promises.
		dbQuery.addOrderBy("obj.extUserGroupId", true);
		return databaseMgr.executeDBQuery(dbQuery);
	}

	
	@Override
	public Pattern getPattern(Long pPatternId) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getPattern pPatternId=" + pPatternId);
		}
		// A Pattern is always returned, even when nothing matches. Callers tell "not found" apart
		// by its VPattern being unset, not by a null result.
		Pattern lPattern = new Pattern();

		String lQueryStr = null;
		List lResultList = null;
		AlvotoDBQuery lDbQuery = new AlvotoDBQuery();

		try {
			// All four queries run in one session, and the finally block always closes it.
			// Exceptions from this method are passed on to the caller, not logged here.
			databaseMgr.beginSession();

			// Retrieve the object VPattern
			lQueryStr = "select pattern  from VPattern pattern";
			lDbQuery.setQueryString(lQueryStr);
			lDbQuery.addCompare("pattern.patternId",
					1, pPatternId);

			lResultList = databaseMgr.executeDBQuery(lDbQuery);
			if (lResultList != null && lResultList.size() > 0) {
				lPattern.setVPattern((VPattern) lResultList.get(0));
			}
			if (logger.isDebugEnabled()) {
				logger.debug("getPattern object of VPattern is set ="
						+ pPatternId);
			}

			// Retrieve the List of VPatternParams
			lDbQuery = new AlvotoDBQuery();
			lQueryStr = "select patternParam from VPatternParam patternParam";
			lDbQuery.setQueryString(lQueryStr);

			lDbQuery.addCompare("patternParam.patternId",
					1, pPatternId);
			lDbQuery.addOrderBy("patternParam.orderNumber", true);
			lResultList = databaseMgr.executeDBQuery(lDbQuery);
			// When there are no params, setVPatternParams is skipped, so the Pattern keeps
			// whatever default it was built with.
			if (lResultList != null && lResultList.size() > 0) {
				lPattern.setVPatternParams(lResultList);
			}
			if (logger.isDebugEnabled()) {
				logger
						.debug("getPattern List of VPatternParams is set ="
								+ pPatternId);
			}

			// Retrieve the List of VPatternEntities
			Iterator lItr = null;
			// Map of patternEntityId to its PatternEntity
			Map lPatternEntityOpsMap = new HashMap();
			lDbQuery = new AlvotoDBQuery();
			lQueryStr = "select  patternEntity  from VPatternEntity patternEntity";
			lDbQuery.setQueryString(lQueryStr);
			lDbQuery.addCompare("patternEntity.patternId",
					1, pPatternId);
			lResultList = databaseMgr.executeDBQuery(lDbQuery);

			// With no entities, setPatternEntities is never called and the operation query is
			// skipped. This keeps the in-list from ever being built from an empty id list.
			if (lResultList != null && lResultList.size() > 0) {
				// Fillup the objects to hold the list of operations
				lItr = lResultList.iterator();
				List lEntityIdsList = new ArrayList();
				while (lItr.hasNext()) {
					VPatternEntity lVPEntity = (VPatternEntity) lItr.next();
					PatternEntity lEntity = new PatternEntity();
					lEntity.setVPatternEntity(lVPEntity);
					Long lPatternEntityId = lVPEntity.getPatternEntityId();
					// Add the entityId to list
					lEntityIdsList.add(lPatternEntityId);
					// A duplicate patternEntityId would replace the earlier PatternEntity in the
					// map. Its id would still be listed twice in lEntityIdsList.
					lPatternEntityOpsMap.put(lPatternEntityId, lEntity);
				}

				if (logger.isDebugEnabled()) {
					logger
							.debug("getPattern List of VPatternEntities is set ="
									+ pPatternId);
				}

				// Retrieve the List of VPatternEntityOperations
				// for each entity
				lDbQuery = new AlvotoDBQuery();
				lQueryStr = "select  patternEntityOperation  from VPatternEntityOperation patternEntityOperation";
				lDbQuery.setQueryString(lQueryStr);
				lDbQuery.addInList("patternEntityOperation.patternEntityId",
						11, lEntityIdsList);

				lResultList = databaseMgr.executeDBQuery(lDbQuery);
				if (lResultList != null && lResultList.size() > 0) {
					lItr = lResultList.iterator();
					while (lItr.hasNext()) {
						VPatternEntityOperation lEntOpr = (VPatternEntityOperation) lItr
								.next();

						// Every operation is matched by a patternEntityId taken from the in-list
						// query, so a map entry is expected to exist for it. A missing entry here
						// would throw NullPointerException.
						PatternEntity lPatternEntity = (PatternEntity) lPatternEntityOpsMap
								.get(lEntOpr.getPatternEntityId());

						lPatternEntity.getVPatternEntityOperations().add(
								lEntOpr);
					}
				}
				// The entities come from HashMap values, so their order is not the query order and
				// may differ between calls. The operations within each entity keep the order the
				// query returned them in.
				lPattern.setPatternEntities(new ArrayList(
						lPatternEntityOpsMap.values()));
				if (logger.isDebugEnabled()) {
					logger
							.debug("getPattern List of VPatternEntityOperations is set ="
									+ pPatternId);
				}
			}
		} finally {
			databaseMgr.endSession();
		}
		return lPattern;
	}
	
	@Override
	public List getVPatternByTrxType(List pTrxDefIdList) throws AlvotoDBException  {
		if (logger.isDebugEnabled()) {
			logger.debug("getVPatternByTrxType  TrxDefId [" + (pTrxDefIdList != null?"Size:" + pTrxDefIdList.size():null)+"]");
		}
		boolean lAuthentication = false;
		// A null list throws NullPointerException here, before the null check further down is
		// reached, so that check never sees null. Any element that is not a non-null Long also
		// fails here, with a cast error or an unboxing error.
		Iterator lTrxDefIdItr = pTrxDefIdList.iterator();
		while(lTrxDefIdItr.hasNext()) { 
			Long lTrxDef = (Long)lTrxDefIdItr.next();
			// a trxDefId of -1 also selects patterns without a trxDefId
			if (lTrxDef.longValue() == -1L) {
				lAuthentication = true;
				break;
			} 
		}
		//Create db query to fetch VPattern based on trxDefid
		AlvotoDBQuery lDbQuery = new AlvotoDBQuery();
		String lQueryStr = null;
		List lResultList = null;

		// beginSession is called outside the try, so if it throws, endSession is not called. In
		// getPattern it is called inside the try, so endSession runs even when beginSession fails.
		databaseMgr.beginSession();
		try {
			// Retrieve the object VPattern
			lQueryStr = "select obj  from VPattern obj";
			lDbQuery.setQueryString(lQueryStr);
			AlvotoConditionExpr lAlvotoConditionExpr = new AlvotoConditionExpr(101);
			// If the list is empty and has no -1 entry, the expression gets no terms and the query
			// runs without the in-list condition. Whether that returns every VPattern depends on
			// how AlvotoConditionExpr renders an empty expression.
			if (pTrxDefIdList != null && pTrxDefIdList.size() != 0) {
				lAlvotoConditionExpr.addInList("obj.trxDefId", 11, pTrxDefIdList);
			}
			// The trxDefId null comparison is added to the same expression as the in-list. That
			// way patterns with no trxDefId come back along with the listed ones whenever -1 was
			// passed.
			if (lAuthentication) {
				lAlvotoConditionExpr.addCompare("obj.trxDefId", 5, null);
			}
			lDbQuery.addCondition(lAlvotoConditionExpr, 101);

			lResultList = databaseMgr.executeDBQuery(lDbQuery);
		} finally {
			databaseMgr.endSession();
		}
		return lResultList;
	}
}
