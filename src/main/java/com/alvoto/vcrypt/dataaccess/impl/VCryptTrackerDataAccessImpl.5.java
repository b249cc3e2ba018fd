package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoConditionList;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VPattern;
import com.alvoto.vcrypt.bean.VPatternEntity;
import com.alvoto.vcrypt.bean.VPatternEntityOperation;
import com.alvoto.vcrypt.bean.VPatternParam;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.tracker.autolearning.Pattern;
import com.alvoto.vcrypt.tracker.autolearning.PatternEntity;
import com.alvoto.vcrypt.tracker.autolearning.VCryptPatternConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Data-access methods for pattern parameters, pattern entities, entity operations and
 * patterns, covering queries, saves, removals and status updates.
 */
public class VCryptTrackerDataAccessImpl extends VCryptTrackerDataAccessBaseImpl implements VCryptTrackerDataAccess {

	/**
	 * Shared by all instances. Debug messages are built only when debug is enabled, to avoid
	 * string building otherwise.
	 */
	static Logger logger = Logger.getLogger(VCryptTrackerDataAccessImpl.class);

	@Override
	public List getVPatternParamByOrderNumberInRange(Long pPatternId, Integer pOrderNumberBegins, Integer pOrderNumberEnds)
		throws AlvotoDBException {

		if (logger.isDebugEnabled()) {
			logger.debug(
				"getVPatternParamByOrderNumberInRange "
					+ "PatternId "
					+ pPatternId
					+ " OrderNumberBegins = "
					+ pOrderNumberBegins
					+ " pOrderNumberEnds "
					+ pOrderNumberEnds);
		}

		AlvotoDBQuery lDbQuery = new AlvotoDBQuery();
		
		List lResultList = null;

		// Every query in this method runs inside one session, which is always ended in finally.
		databaseMgr.beginSession();
		try {
			String lQueryStr = "select obj  from VPatternParam obj";
			lDbQuery.setQueryString(lQueryStr);
	
			// Operator codes and the status value 3 are passed through as given to AlvotoDBQuery.
			lDbQuery.addCompare("obj.patternId", 1, pPatternId);
			lDbQuery.addCompare("obj.status", 2, Integer.valueOf(3));

			// A null bound leaves that side of the order-number range open. With both null, every
			// matching param of the pattern is returned.
			if (pOrderNumberBegins != null) {
				lDbQuery.addCompare("obj.orderNumber", 10, pOrderNumberBegins);
			}
			if (pOrderNumberEnds != null) {
				lDbQuery.addCompare("obj.orderNumber", 8, pOrderNumberEnds);
			}

			// Results come back sorted by orderNumber.
			lDbQuery.addOrderBy("obj.orderNumber",true);

			lResultList = databaseMgr.executeDBQuery(lDbQuery);
		}
		finally {
			databaseMgr.endSession();
		}
		return lResultList;
	}

    @Override
    public List getVPatternParamByPatternIdAndParamKey(Long pPatternId, String pParamKey) throws AlvotoDBException {

        if (logger.isDebugEnabled()) {
            logger.debug("getVPatternParamByPatternIdAndParamKey "
                    + "PatternId " + pPatternId + " pParamKey = " + pParamKey);
        }

        AlvotoDBQuery lDbQuery = new AlvotoDBQuery();
        
        List lResultList = null;

        databaseMgr.beginSession();
        try {
            String lQueryStr = "select obj  from VPatternParam obj";
            lDbQuery.setQueryString(lQueryStr);

            lDbQuery.addCompare("obj.patternId", 1, pPatternId);
            // No status filter here, so params in every status are returned.
            lDbQuery.addCompare("obj.paramKey", 1, pParamKey);

            lResultList = databaseMgr.executeDBQuery(lDbQuery);
        }
        finally {
            databaseMgr.endSession();
        }
        return lResultList;
    }

    @Override
    public List getVPatternByName(String pPatternName) throws AlvotoDBException {

        if (logger.isDebugEnabled()) {
            logger.debug("getVPatternByName "
                    + " PatternName" + pPatternName);
        }

        AlvotoDBQuery lDbQuery = new AlvotoDBQuery();
        
        List lResultList = null;

        databaseMgr.beginSession();
        try {
            String lQueryStr = "select obj  from VPattern obj";
            lDbQuery.setQueryString(lQueryStr);

            // Returns every pattern with this name, because nothing here limits the result to one
            // row.
            lDbQuery.addCompare("obj.name", 1, pPatternName);

            lResultList = databaseMgr.executeDBQuery(lDbQuery);
        }
        finally {
            databaseMgr.endSession();
        }
        return lResultList;
    }

    @Override
    public VPattern getVPatternByGlobalId(String pPatternGlobalId) throws AlvotoDBException {

        if (logger.isDebugEnabled()) {
            logger.debug("getVPatternByGlobalId "
                    + " PatternGlobalId" + pPatternGlobalId);
        }

        AlvotoDBQuery lDbQuery = new AlvotoDBQuery();

        databaseMgr.beginSession();
        try {
            String lQueryStr = "select obj  from VPattern obj";
            lDbQuery.setQueryString(lQueryStr);

            lDbQuery.addCompare("obj.globalId", 1, pPatternGlobalId);
            List lResultList = databaseMgr.executeDBQuery(lDbQuery);
            
            // Returns null when nothing matches. When several rows match, only the first one
            // returned is used.
            if (lResultList == null || lResultList.size() <=0) {
            	return null;
            }	
            
            return (VPattern)lResultList.get(0);
        }
        finally {
            // The session is closed even on the early return.
            databaseMgr.endSession();
        }
    }

	/* (non-Javadoc)
	 * @see com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess#setPattern(com.alvoto.vcrypt.tracker.autolearning.Pattern)
	 */
	@Override
	public void setPattern(Pattern pPattern) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			// pPattern must not be null, even when debug is off, because it is dereferenced below.
			logger.debug("setPattern pPattern=" + pPattern.toString());
		}

		// beginSession is inside try, so endSession runs even if beginSession itself throws.
		try {
			// Start a database connection
			databaseMgr.beginSession();

			// If the VPattern already has a patternId, it is an edit: collect the ids of the
			// VPatternEntities currently stored for it, so that entities no longer part of the
			// pattern can be removed from the database afterwards.
			
			Long lPatternId = pPattern.getVPattern().getPatternId();
			// Filled only when editing an existing pattern. Every id still left after the loop
			// below belongs to an entity that is no longer in the pattern, and that entity gets
			// deleted.
			List lOldVPatternEntitiesId = new ArrayList();
			if (lPatternId!=null) {
				// Store only the ids rather than the complete objects
				List lOldVPatternEntities	= getAllPatternEntitiesForPattern(lPatternId.longValue());
				if (lOldVPatternEntities != null) {
					Iterator lIterator = lOldVPatternEntities.iterator(); 
					while(lIterator.hasNext()) {
						VPatternEntity lVPatternEntity = (VPatternEntity) lIterator.next();
						Long lVPatternEntityId = lVPatternEntity.getPatternEntityId();
						lOldVPatternEntitiesId.add(lVPatternEntityId);
					}
				}
			}
			// The pattern row is saved before its params and entities. Line 214 reads the pattern
			// id only after this call has run.
			setVPattern(pPattern.getVPattern());
			Iterator lIterator = pPattern.getVPatternParams().iterator();
			while(lIterator.hasNext()) {
				setVPatternParam((VPatternParam)lIterator.next());
			}

			// Update VPatternEntity and VPatternEntityOperations
			// A new VPatternEntity is inserted in the database and its operations get
			// generated names. Existing VPatternEntities are kept as they are.
			// VPatternEntities that have been removed from the pattern are cleaned up by
			// removing their operations and then the VPatternEntity from the database.
			
			List newPatternEntities = pPattern.getPatternEntities();
			// Splits the incoming entities into two groups. Entities that already have an id are
			// kept as they are. Entities without an id are inserted. Only the inserted ones keep
			// their place in newPatternEntities, so only they get operations written at line 237.
			lIterator = newPatternEntities.iterator();
			List existingPatternEntities = new ArrayList();
			while(lIterator.hasNext()) {
				PatternEntity newPatternEntity = (PatternEntity)lIterator.next();
				VPatternEntity lVPatternEntity = newPatternEntity.getVPatternEntity();
				Long lVPatternEntityId = lVPatternEntity.getPatternEntityId();
				// lOldVPatternEntitiesId is never null here, so an entity with a non-null id
				// always takes this branch. That holds even on a first save, when the id list is
				// empty.
				if (lVPatternEntityId !=null && lOldVPatternEntitiesId != null) {
					// Existing entity: keep it and take it off the list of entities to delete
					lOldVPatternEntitiesId.remove(lVPatternEntityId);
					existingPatternEntities.add(newPatternEntity);
				} else {
					lVPatternEntity.setPatternId(pPattern.getVPattern().getPatternId());
					lVPatternEntity = createVPatternEntity (lVPatternEntity);
				}
			}
			// After this call, newPatternEntities holds only the entities inserted by this save.
			// This removes them from the Pattern's own list as well.
			newPatternEntities.removeAll(existingPatternEntities);
			lIterator = lOldVPatternEntitiesId.iterator();
			
			// At this point we have only deleted pattern entities in the list.  
			// Remove those entities and its operations
			while(lIterator.hasNext()) {
				// Operations are deleted before their entity, so no operation is left pointing at
				// a removed entity.
				Long lVPatternEntityId = (Long) lIterator.next();
				// Get all Operations belonging to this VPatternEntity and remove them
				List lVPatternEntityOperationList = getAllVPatternEntityOperationsByEntityId(lVPatternEntityId);
				if(lVPatternEntityOperationList != null) {
					Iterator lIterOper = lVPatternEntityOperationList.iterator();
					while(lIterOper.hasNext()) {
						VPatternEntityOperation lVPatternEntityOperation = (VPatternEntityOperation)lIterOper.next();
						deleteVPatternEntityOperation(lVPatternEntityOperation);
					}
				}
				// Removed all operations belong to this VPatternEntity, now time remove the VPatternEntity 
				deleteVPatternEntity(lVPatternEntityId);
			}
			// Writes operations only for entities inserted in this save. Operations of kept
			// entities are not touched.
			lIterator = newPatternEntities.iterator();
			while(lIterator.hasNext()) {
				PatternEntity lPatternEntity = (PatternEntity)lIterator.next();
				Long lVPatternEntityId = lPatternEntity.getVPatternEntity().getPatternEntityId();
				Iterator lOperIterator = lPatternEntity.getVPatternEntityOperations().iterator();
				while(lOperIterator.hasNext()) {
					// Generate names for the operations
					VPatternEntityOperation lVPatternEntityOperation = (VPatternEntityOperation)lOperIterator.next();
					lVPatternEntityOperation.setPatternEntityId(lVPatternEntityId);
					// The name becomes the given name plus "_" and the entity id. For example,
					// "login" with entity id 42 becomes "login_42". This throws if the entity
					// still has no id.
					String lOperationName = lVPatternEntityOperation.getName()+"_"+lVPatternEntityId.longValue();
					lVPatternEntityOperation.setName(lOperationName);
					setVPatternEntityOperation(lVPatternEntityOperation);
				}
			}
			
		} 
		finally {
			// Close the database connection.
			databaseMgr.endSession();
		}
		
	}

	/* (non-Javadoc)
	 * @see com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess#removePattern(com.alvoto.vcrypt.tracker.autolearning.Pattern)
	 */
	@Override
	public void removePattern(Pattern pPattern) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("removePattern pPattern=" + pPattern.toString());
		}
		try {
			// Start a database connection
			databaseMgr.beginSession();
			// Deletes children before parents: operations first, then entities, then params, and
			// the pattern row last.
			Iterator lIterator = pPattern.getAllVPatternEntityOperations().iterator();
			while(lIterator.hasNext()) {
				deleteVPatternEntityOperation((VPatternEntityOperation)lIterator.next());
			}
			lIterator = pPattern.getAllVPatternEntities().iterator();
			while(lIterator.hasNext()) {
				deleteVPatternEntity((VPatternEntity)lIterator.next());
			}
			lIterator = pPattern.getVPatternParams().iterator();
			while(lIterator.hasNext()) {
				deleteVPatternParam((VPatternParam)lIterator.next());
			}

						
			deleteVPattern(pPattern.getVPattern());
		} 
		finally {
			// Close the database connection.
			databaseMgr.endSession();
		}
	}
	

	/* (non-Javadoc)
	 * @see com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess#removePatterns(java.lang.String[])
	 */
	@Override
	public boolean removePatterns (String [] pPatternId) throws AlvotoDBException {
		boolean lRetValue = false;
		try {
			// Start a database connection
			databaseMgr.beginSession();
			// A null array throws NullPointerException. An empty array does nothing and returns
			// true.
			int len = pPatternId.length;
			for (int i = 0; i < len; i++) {
				// Each element must be a decimal number. Otherwise NumberFormatException
				// propagates and the remaining ids are skipped.
				Long lPatternId = new Long(pPatternId[i]);
				if (logger.isDebugEnabled()) {
					logger.debug("Getting Pattern with patternId= " + lPatternId);
				}
				// getPattern may open its own session inside the one begun above.
				Pattern lPattern = getPattern(lPatternId);
				if (lPattern != null) {
					// removePattern begins and ends another session nested inside this one.
					removePattern(lPattern);
				} else {
					if (logger.isDebugEnabled()) {
						logger.debug("Pattern with patternId= " + lPatternId + "not found for deletion.");
					}
				}
			}
		} 
		finally {
			// Close the database connection.
			databaseMgr.endSession();
			// Set in finally, so the method returns true whenever no exception escapes. An id that
			// does not exist only gets logged.
			lRetValue = true;
		}
		return lRetValue;
	}
	
	/* (non-Javadoc)
	 * @see com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess#setVPatternStatus(java.lang.String[], java.lang.Integer)
	 */
	@Override
	public boolean setVPatternStatus (String [] pPatternId, Integer pPStatus) throws AlvotoDBException {
		boolean lRetValue = false;
		try {
			// Start a database connection
			databaseMgr.beginSession();
			// A null array throws NullPointerException. An empty array returns true without
			// updating anything.
			int len = pPatternId.length;
			for (int i = 0; i < len; i++) {
				// A non-numeric id throws NumberFormatException. Ids processed before it have
				// already been updated.
				Long lPatternId = new Long(pPatternId[i]);
				if (logger.isDebugEnabled()) {
					logger.debug("Getting Pattern with patternId= " + lPatternId);
				}
				VPattern lVPattern = getVPattern(lPatternId);
				// An id with no matching pattern is skipped silently.
				if (lVPattern != null) {
					lVPattern.setStatus(pPStatus);
					setVPattern(lVPattern);
				}
				}
			}
		finally {
			// Close the database connection.
			databaseMgr.endSession();
			// true only tells the caller that the loop finished. It does not say whether any
			// pattern was found.
			lRetValue = true;
		}
		return lRetValue;
	}
	
	/* (non-Javadoc)
	 * @see com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess#removePatternParams(java.lang.String[])
	 */
	@Override
	public boolean removePatternParams (String [] pPatternParamId) throws AlvotoDBException {
		boolean lRetValue = false;
		try {
			// Start a database connection
			databaseMgr.beginSession();
			// A null array throws NullPointerException. An empty array returns true.
			int len = pPatternParamId.length;
			for (int i = 0; i < len; i++) {
				// Deletes by id without loading the param first. Nothing here checks whether the
				// id exists.
				Long lPatternParamId = new Long(pPatternParamId[i]);
				if (logger.isDebugEnabled()) {
					logger.debug("Deleting PatternParam with Id= " + lPatternParamId);
				}
				deleteVPatternParam(lPatternParamId);
			}
		} 
		finally {
			// Close the database connection.
			databaseMgr.endSession();
			// Returns true on normal completion, whatever the number of rows removed.
			lRetValue = true;
		}
		return lRetValue;
	}
	
	/* (non-Javadoc)
	 * @see com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess#setVPatternParamsStatus(java.lang.String[], java.lang.Integer)
	 */
	@Override
	public boolean setVPatternParamsStatus (String [] pPatternParamId, Integer pPStatus) throws AlvotoDBException {
		boolean lRetValue = false;
		try {
			// Start a database connection
			databaseMgr.beginSession();
			// A null array throws NullPointerException. An empty array returns true.
			int len = pPatternParamId.length;
			for (int i = 0; i < len; i++) {
				Long lPatternParamId = new Long(pPatternParamId[i]);
				if (logger.isDebugEnabled()) {
					logger.debug("Getting PatternParam with PatternParamId= " + lPatternParamId);
				}
				// An id with no matching param is skipped, and the next one is still processed.
				VPatternParam lVPatternParam = getVPatternParam(lPatternParamId);
				if (lVPatternParam != null) {
					lVPatternParam.setStatus(pPStatus);
					setVPatternParam(lVPatternParam);
				}
				}
			}
		finally {
			// Close the database connection.
			databaseMgr.endSession();
			// Returns true on normal completion, even when no param matched.
			lRetValue = true;
		}
		return lRetValue;
	}


    /**
     * getVPatternParamsByPatternIdParamKeyAndRange
     * @param pPatternId
     * @param pParamKey
     * @param pBeginRange
     * @param pEndRange
     * @return List of VPatternParams
     */
    @Override
    public List getVPatternParamsByPatternIdParamKeyAndRange(Long pPatternId, String pParamKey, Integer pBeginRange,Integer pEndRange ) throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
        {
            String lDebugMsg = "getVPatternParamsByPatternIdParamKeyAndRange : ";
            lDebugMsg += "pPatternId [" + pPatternId + "]";
            lDebugMsg += " ParamKey [" + pParamKey + "]";
            lDebugMsg += " pBeginRange [" + pBeginRange + "]";
            lDebugMsg += " pEndRange [" + pEndRange + "]";
            logger.debug(lDebugMsg);
        }
        List lReturnList = null;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        // This method opens no session of its own, so the caller must already have one open.
        dbQuery.setQueryString("select patternParam from VPatternParam patternParam");
        dbQuery.addCompare("patternParam.patternId",1,pPatternId);
        dbQuery.addCompare("patternParam.paramKey",1,pParamKey);
        // Limited to params whose compare operator is COMPARE_RANGE, because only those carry
        // beginRange and endRange.
        dbQuery.addCompare("patternParam.compareOperator",1,new Integer(VCryptPatternConstants.COMPARE_RANGE));


        // Range conditions for the given begin and end values
        AlvotoConditionList lConditionList = new AlvotoConditionList(101);
        if (pBeginRange != null)
        {
        	AlvotoConditionList lConditionList1 = new AlvotoConditionList(100);
        	AlvotoConditionExpr lConditionExpr1 = new AlvotoConditionExpr(101);
        	lConditionExpr1.addCompare("patternParam.beginRange", 8, pBeginRange);
        	lConditionExpr1.addCompare("patternParam.beginRange", 5, null);
        	AlvotoConditionExpr lConditionExpr2 = new AlvotoConditionExpr(101);
        	lConditionExpr2.addCompare("patternParam.endRange", 10, pBeginRange);
        	lConditionExpr2.addCompare("patternParam.endRange", 5, null);
        	lConditionList1.add(lConditionExpr1);
        	lConditionList1.add(lConditionExpr2);
            lConditionList.add(lConditionList1); 	
        }
 
        if (pEndRange != null)
        {
        	AlvotoConditionList lConditionList1 = new AlvotoConditionList(100);
        	AlvotoConditionExpr lConditionExpr1 = new AlvotoConditionExpr(101);
        	lConditionExpr1.addCompare("patternParam.beginRange", 8, pEndRange);
        	lConditionExpr1.addCompare("patternParam.beginRange", 5, null);
        	AlvotoConditionExpr lConditionExpr2 = new AlvotoConditionExpr(101);
        	lConditionExpr2.addCompare("patternParam.endRange", 10, pEndRange);
        	lConditionExpr2.addCompare("patternParam.endRange", 5, null);
        	lConditionList1.add(lConditionExpr1);
        	lConditionList1.add(lConditionExpr2);
            lConditionList.add(lConditionList1);        	
        }
        
        // With both bounds null, no range condition is added, and every range param for the key
        // matches.
        if (pBeginRange != null || pEndRange != null) {
           	dbQuery.addCondition(lConditionList, 100);        	
        }
        
        // This group is built after the range list was handed to addCondition, and it is added
        // only to lConditionList.
        AlvotoConditionList lConditionListTime = new AlvotoConditionList(100);
     	AlvotoConditionExpr lConditionExpr1 = new AlvotoConditionExpr(100);
     	lConditionExpr1.addCompareAttributes("patternParam.beginRange",9,"patternParam.endRange");
     	AlvotoConditionExpr lConditionExpr2 = new AlvotoConditionExpr(101);
     	// Each bound adds its own comparison. With both bounds null, lConditionExpr2 stays empty.
     	if (pBeginRange != null) {
            lConditionExpr2.addCompare("patternParam.endRange",9,pBeginRange);
     	}
     	if (pEndRange != null) {
            lConditionExpr2.addCompare("patternParam.beginRange",7,pEndRange);
     	}
     	lConditionListTime.add(lConditionExpr1);
     	lConditionListTime.add(lConditionExpr2);
     	lConditionList.add(lConditionListTime);

        lReturnList = databaseMgr.executeDBQuery(dbQuery);
        if (logger.isDebugEnabled())
        {
            logger.debug("getVPatternParamsByPatternIdParamKeyAndRange : Returning list [" + ((lReturnList != null) ?"Size:"+lReturnList.size():null) + "]");     
        }
        return lReturnList;
    }
    
    /**
     * 
     * getAllVPatternEntityOperationsByEntityId
     *
     * @param pVPatternEntityId
     * @return List of VPatternEntityOperation against the VPatternEntityId                  
     * @exception AlvotoDBException
     */
    @Override
    public List getAllVPatternEntityOperationsByEntityId(Long pVPatternEntityId) throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("Entering getAllVPatternEntityOperationsByEntityId : VPatternId " + pVPatternEntityId);
        }
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        // No session is opened here. setPattern calls this inside its own session.
        dbQuery.setQueryString("select pattternEntityOpertion from VPatternEntityOperation pattternEntityOpertion");
        dbQuery.addCompare("pattternEntityOpertion.patternEntityId",1,pVPatternEntityId);
        return databaseMgr.executeDBQuery(dbQuery);
    }
    
	/**
     *
     * @param trxId
     * @return List<VTTrxData>
     * @throws AlvotoDBException
     */
    @Override
    public List getVTTrxDataList(Long trxId) throws AlvotoDBException{
        if (logger.isDebugEnabled()) { logger.debug("getVTTrxDataList"); }
        // A null trxId returns the shared immutable empty list without querying. Callers must not
        // add to it.
        if (trxId == null) {return Collections.EMPTY_LIST;}
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select trxdata from VTTrxData trxdata");
        dbQuery.addCompare("trxdata.trxId",1,trxId);
        return databaseMgr.executeDBQuery(dbQuery);
    }

	
    /**
     * 
     * getAllPatternsByStateAndEvalTime
     *
     * @param state Current State of the VPattern object
     * @param evalTime Evaluation time of the VPattern object
     * @return List of VPattern with specified state and eval time.
     * @exception AlvotoDBException
     */
    @Override
    public List getAllPatternsByStateAndEvalTime(int state, int evalTime) throws AlvotoDBException {
        if (logger.isDebugEnabled())
        {
            logger.debug("Entering getAllPatternsByStateAndEvalTime(): state = "
                	+ state + ", evalTime = " + evalTime);
        }

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select pattternData from VPattern pattternData");
        // Matches on exact status and evalRuntime only.
        dbQuery.addCompare("pattternData.status",1, new Integer(state));
        dbQuery.addCompare("pattternData.evalRuntime",1, new Integer(evalTime));

        if (logger.isDebugEnabled())
        {
            logger.debug("getAllPatternsByStateAndEvalTime():dbQuery = "+dbQuery);
        }

        return databaseMgr.executeDBQuery(dbQuery);
    }
    
	
	/**
     * 
     * getAllPatternParamsForPattern
     *
     * @param state Current state of the Pattern parameter
     * @param patternId patternId of the VPattern to whom the 
     * VPatternParam belongs 
     * @return List of VPatternParam
     * @exception AlvotoDBException
     */
    @Override
    public List getAllPatternParamsForPattern(int state, long patternId) throws AlvotoDBException {
        if (logger.isDebugEnabled())
        {
            logger.debug("Entering getAllPatternParamsForPattern(): state = "
                	+ state + ", patternId = " + patternId);
        }

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select pattternParamData from VPatternParam pattternParamData");
        dbQuery.addCompare("pattternParamData.status",1,
        		new Integer(state));
        // A negative patternId drops the pattern filter, so params of every pattern in this state
        // are returned.
        if (patternId >= 0)
        {
            dbQuery.addCompare("pattternParamData.patternId",1,
        		new Long(patternId));
        }

        if (logger.isDebugEnabled())
        {
            logger.debug("getAllPatternParamsForPattern():dbQuery = "+dbQuery);
        }
        return databaseMgr.executeDBQuery(dbQuery);
    }

    
    /**
     * 
     * getAllPatternEntitiesForPattern
     *
     * @param aState
     * @param patternId
     * @exception AlvotoDBException
     */
    @Override
    public List getAllPatternEntitiesForPattern(int aState, long patternId) throws AlvotoDBException {
        final String funcName = "getAllPatternEntitiesForPattern(int, long)";
        if (logger.isDebugEnabled())
        {
            logger.debug("Entering getAllPatternEntitiesForPattern(int, long): state = "
                	+ aState + ", patternId = " + patternId);
        }
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select pattternEntityData from VPatternEntity pattternEntityData");
        // Filters on both status and pattern id.
        dbQuery.addCompare("pattternEntityData.status",1,
        		new Integer(aState));
        dbQuery.addCompare("pattternEntityData.patternId",1,
        		new Long(patternId));
        if (logger.isDebugEnabled())
        {
            logger.debug("getAllPatternEntitiesForPattern(int, long):dbQuery = "+dbQuery);
        }
        return databaseMgr.executeDBQuery(dbQuery);
    }

    /**
     * 
     * getAllPatternEntitiesForPattern
     *
     * @param patternId
     * @exception AlvotoDBException
     */
    @Override
    public List getAllPatternEntitiesForPattern(long patternId) throws AlvotoDBException {
        // Unlike the (int, long) overload, this one applies no status filter. setPattern relies on
        // that to see every stored entity.
        final String funcName = "getAllPatternEntitiesForPattern( long)";
        if (logger.isDebugEnabled())
        {
            logger.debug("Entering getAllPatternEntitiesForPattern( long), patternId = " + patternId);
        }
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select pattternEntityData from VPatternEntity pattternEntityData");
        dbQuery.addCompare("pattternEntityData.patternId",1,
        		new Long(patternId));
        if (logger.isDebugEnabled())
        {
            logger.debug("getAllPatternEntitiesForPattern( long):dbQuery = "+dbQuery);
        }
        return databaseMgr.executeDBQuery(dbQuery);
    }

}
