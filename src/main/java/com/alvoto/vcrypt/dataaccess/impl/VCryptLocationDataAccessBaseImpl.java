/*
 * Stores and reads location data (countries, states, cities, ISPs, IP location maps and splits,
 * location update sessions and logs, location lookups, IP clusters, cluster groups and group maps)
 * through the inherited databaseMgr, with insert, update, delete, get, count, list and ranged-list
 * methods for each type. For countries, states, cities and ISPs, each create, update or delete
 * also runs a shadow routine on a matching history table. That routine stamps toTime on the
 * history rows it finds open for the id and, except on delete, writes a new open row copied from
 * the saved entity. Create and update take createTime and updateTime from the manager's
 * transaction begin time, and lookups, clusters, groups and group maps get a generated globalId
 * when theirs is empty. The rebuild methods append history rows for entities chosen by a subquery
 * over the history table, and rebuildAllShadowTables runs the four rebuilds, each in its own
 * session.
 */
package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.dataaccess.DataAccessBaseImpl;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBMgr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCityHist;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VCountryHist;
import com.alvoto.vcrypt.bean.VIPCluster;
import com.alvoto.vcrypt.bean.VIPClusterGroup;
import com.alvoto.vcrypt.bean.VIPClusterGroupMap;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.bean.VIPLocationMapHist;
import com.alvoto.vcrypt.bean.VIPLocationMapSplit;
import com.alvoto.vcrypt.bean.VIPLocationMapSplitHist;
import com.alvoto.vcrypt.bean.VISP;
import com.alvoto.vcrypt.bean.VISPHist;
import com.alvoto.vcrypt.bean.VLocationLookup;
import com.alvoto.vcrypt.bean.VLocationUpdateLogs;
import com.alvoto.vcrypt.bean.VLocationUpdateSession;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.bean.VStateHist;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps no state of its own except the shared logger. Only rebuildAllShadowTables opens and closes
 * sessions itself; every other method runs in whatever session and transaction the manager
 * currently holds, and create and update read that transaction's begin time.
 */
public class VCryptLocationDataAccessBaseImpl extends DataAccessBaseImpl {

    
    /**
     * Shared by all instances. Debug messages here are wrapped in isDebugEnabled checks, so their
     * string building is skipped when debug logging is off.
     */
    static Logger logger = Logger.getLogger(VCryptLocationDataAccessBaseImpl.class);
    
    /**
     * Hands the manager to the base class; every method below reaches the database only through
     * the inherited databaseMgr. The manager is dereferenced here only when debug logging is on.
     */
    public VCryptLocationDataAccessBaseImpl(AlvotoDBMgr    databaseMgr) {
        super(databaseMgr);
        if ( logger.isDebugEnabled() ) {
          logger.debug("Constructing with databaseMgr of " + databaseMgr.getDatabaseName() );
        }
    }


    
    /**
     * Sets both createTime and updateTime to the transaction begin time, so a new country has
     * equal values in the two. The object returned by insert, not the argument, is shadowed and
     * returned, so the history row copies the country as the manager handed it back.
     */
    public VCountry createVCountry(VCountry	bean) throws AlvotoDBException{
		
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());
		
		VCountry	obj = (VCountry)databaseMgr.insert(bean);
		// Action 1 skips the search for open history rows, and the new history row gets fromTime
		// equal to createTime. A country inserted in a transaction that began at 10:00:00
		// therefore has its first history row start at 10:00:00, even if the insert runs later.
		shadowVCountry(obj, null, 1);
		return obj;
    }
				
    /**
     * The row is deleted before the history is touched, so if the delete throws, no history row is
     * closed. Action 3 closes every open history row for the id at the current wall-clock time and
     * writes no new row.
     */
    public void deleteVCountry(VCountry bean) throws AlvotoDBException{
  		
		databaseMgr.delete(bean);
		shadowVCountry(bean, null, 3);
  				
    }
				
    /**
     * With only an id there is no bean, so the shadow routine gets a null object and the explicit
     * id. The delete path never reads the object, because the id is already given and no new
     * history row is built.
     */
    public void deleteVCountry(Long countryId) throws AlvotoDBException{
  		
		databaseMgr.delete(VCountry.class, countryId);
		shadowVCountry(null, countryId, 3);
  				
    }
				
    /**
     * Only updateTime is refreshed; createTime keeps whatever the caller's bean holds. Shadow
     * action 2 then closes the open history rows and opens a new one. Both steps use new Date()
     * rather than the transaction begin time, so history boundaries can differ from updateTime: a
     * transaction begun at 10:00:00 that saves at 10:00:05 gets updateTime 10:00:00 and a new
     * history row starting at 10:00:05.
     */
    public VCountry setVCountry(VCountry bean) throws AlvotoDBException{
  		
    	bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
				
		VCountry	obj = (VCountry)databaseMgr.update(bean);		
		shadowVCountry(obj, null, 2);
		return obj;
  				
    }
				
    /**
     * Primary-key fetch. Whatever the manager returns for an unknown id is passed straight back.
     */
    public VCountry getVCountry(Long countryId) throws AlvotoDBException{
  		
		return (VCountry)databaseMgr.get(VCountry.class, countryId);
  				
    }

    /**
     * Reads the count from the first element of the result list as a Number. intValue narrows a
     * count above Integer.MAX_VALUE to a wrong int. A null or empty result logs a warning and
     * returns 0, so 0 can mean either an empty table or no result at all.
     */
    public int getAllVCountrysCount() throws AlvotoDBException {
  		String queryString = "select count(*) from VCountry obj";
  		
		AlvotoDBQuery  dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
	
  		List	retList = databaseMgr.executeDBQuery(dbQuery);
		if ( retList != null &&  retList.size() != 0 ) {
			return ((Number)retList.get(0)).intValue();
		}
		else {
			logger.warn("getAllVCountrysCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}	
  				
    }

				
    /**
     * Loads every country with no filter or ordering of its own, so the cost grows with the table
     * size.
     */
    public List getAllVCountrys() throws AlvotoDBException{
  		
		if ( logger.isDebugEnabled() )
			logger.debug("getAllVCountrys");
		
		return 	databaseMgr.getAll(VCountry.class);
  				
    }
			
    /**
     * fromIndex and numberOfObjects are passed to the manager's range fetch, which decides how
     * they are interpreted.
     */
    public List getAllVCountrysByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException{
  		
		if ( logger.isDebugEnabled() )
			logger.debug("getAllVCountrysByRange");
		
		return 	databaseMgr.getAllInRange(VCountry.class, fromIndex, numberOfObjects);
  				
    }
			
    /**
     * Inserts the history row exactly as given, with no timestamps set here. The shadow routine
     * sets fromTime and toTime itself before calling this.
     */
    public VCountryHist createVCountryHist(VCountryHist	bean) throws AlvotoDBException{
		VCountryHist	obj = (VCountryHist)databaseMgr.insert(bean);
		return obj;
    }
				
    /**
     * Removes a history row directly, without touching the country. If the open row is removed,
     * the next update of that country finds no open row and falls back to the rebuild path in the
     * shadow routine.
     */
    public void deleteVCountryHist(VCountryHist bean) throws AlvotoDBException{
  		
		databaseMgr.delete(bean);
  				
    }
				
    /**
     * Deletes a history row by its logId, with the same effect on later updates as the bean
     * variant.
     */
    public void deleteVCountryHist(Long logId) throws AlvotoDBException{
  		
		databaseMgr.delete(VCountryHist.class, logId);
  				
    }
				
    /**
     * Saves a history row as given. The shadow routine calls this to persist the toTime it stamps
     * on rows it closes.
     */
    public VCountryHist setVCountryHist(VCountryHist bean) throws AlvotoDBException{
  		
				
		VCountryHist	obj = (VCountryHist)databaseMgr.update(bean);		
		return obj;
  				
    }
				
    /**
     * Fetches one history row by logId, not by country id; getVCountryHistByObjectId looks rows up
     * by country id and time.
     */
    public VCountryHist getVCountryHist(Long logId) throws AlvotoDBException{
  		
		return (VCountryHist)databaseMgr.get(VCountryHist.class, logId);
  				
    }

    /**
     * Counts every history row of every country, using the same Number-to-int reading and the same
     * return of 0 on an empty result as the country count.
     */
    public int getAllVCountryHistsCount() throws AlvotoDBException {
  		String queryString = "select count(*) from VCountryHist obj";
  		
		AlvotoDBQuery  dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
	
  		List	retList = databaseMgr.executeDBQuery(dbQuery);
		if ( retList != null &&  retList.size() != 0 ) {
			return ((Number)retList.get(0)).intValue();
		}
		else {
			logger.warn("getAllVCountryHistsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}	
  				
    }

				
    /**
     * Loads the whole country history table with no filter.
     */
    public List getAllVCountryHists() throws AlvotoDBException{
  		
		if ( logger.isDebugEnabled() )
			logger.debug("getAllVCountryHists");
		
		return 	databaseMgr.getAll(VCountryHist.class);
  				
    }
			
    /**
     * Ranged read of the history table; the two indexes go straight to the manager.
     */
    public List getAllVCountryHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException{
  		
		if ( logger.isDebugEnabled() )
			logger.debug("getAllVCountryHistsByRange");
		
		return 	databaseMgr.getAllInRange(VCountryHist.class, fromIndex, numberOfObjects);
  				
    }
			
    /**
     * Picks countries by comparing their ids (comparison code 12) against a subquery of country
     * ids joined to history rows under a toTime condition. Each selected country then gets one
     * shadow call with action 4, which appends a new history row starting at its createTime
     * without closing any existing row. All rows are written in the caller's session.
     */
    public void rebuildShadowVCountry() throws AlvotoDBException {
		if ( logger.isDebugEnabled())
			logger.debug("rebuildShadowVCountry");
			
		String queryString = "select obj from VCountry obj";
		AlvotoDBQuery  dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		 
		// The string only names the two entities. The join between them and the row filter come
		// from the conditions added to the subquery below.
		String	subQueryString = "select subobj.countryId from VCountry subobj, VCountryHist hist";

		AlvotoDBQuery  subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);

		// Code 1 between the two id attributes ties each history row to its own country. The
		// toTime comparison with null uses the same code 5 that the shadow routine uses when it
		// looks for open rows.
		subQuery.addCompareAttributes("subobj.countryId", 1, "hist.countryId"); 
		subQuery.addCompare("hist.toTime", 5, null);
		
		// The outer query keeps only countries whose id satisfies comparison code 12 against the
		// subquery's result set.
		dbQuery.addInSubquery("obj.countryId", 12, subQuery);
		
  		List	retList = databaseMgr.executeDBQuery(dbQuery);
		
		// Iterates the whole result in memory. A country with no createTime gets one set on the
		// object inside the shadow call before its history row is written.
		for ( Iterator   iter = retList.iterator(); iter.hasNext(); ) {
			VCountry  obj = (VCountry)iter.next();
			shadowVCountry(obj, null, 4);
		
		}
  				
    }
				
    
    // action: 1 insert, 2 update, 3 delete, 4 rebuild shadow row
    VCountryHist shadowVCountry(VCountry	obj, Long countryId, int action) throws AlvotoDBException 
    {  		
		// Delete by id supplies the id; every other caller passes null here and the id is taken
		// from the object.
		if ( countryId == null ) {
			countryId = obj.getCountryId();
		}
		
		// This wall-clock time is used to close rows and as fromTime on update and on the update
		// fallback. Insert and rebuild replace it with createTime below.
		Date	currTime = new Date();

		// The return value ends up as the newly written row for actions 1, 2 and 4, the last row
		// closed for a delete that found rows, or null for a delete that found none.
		VCountryHist	objHist = null;
		
		// Only update and delete look up existing history. Insert and rebuild go straight to
		// writing a new row.
		if ( action != 1 && action != 4 ) 
		{
			String queryString = "select obj from VCountryHist obj";
			AlvotoDBQuery  dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);

			// Matches this country's history rows under the toTime condition. The warning below
			// treats every match as an active row, and each match is closed.
			dbQuery.addCompare("obj.countryId", 1, countryId);
			dbQuery.addCompare("obj.toTime", 5, null);

   			List	retList = databaseMgr.executeDBQuery(dbQuery);

			if ( retList != null && retList.size() != 0 ) {
					
				// Several matches are logged but not treated as an error. All of them are closed
				// with the same timestamp, so two matches both get toTime equal to currTime.
				if ( retList.size() > 1 ) {
					logger.warn("shadowVCountry: Got more then one active shadow rows for countryId=" + countryId + ". Got " 
								  + retList.size() + " objects.");
				}
		
				Iterator iter = retList.iterator(); 
				while ( iter.hasNext()) {
					objHist = (VCountryHist)iter.next();
					// Stamping toTime and saving through setVCountryHist is what closes a row; the
					// history row is not deleted.
					objHist.setToTime(currTime);
					setVCountryHist(objHist);
				}
			}
			else {
		   			// With nothing to close, a delete only warns, but an update is turned into
		   			// action 4 so that the new state is still recorded. Because the createTime
		   			// branch below was skipped, that row's fromTime is currTime: an update at
		   			// 10:00:05 with no open row writes one row starting at 10:00:05.
		   			logger.warn("shadowVCountry: No shadow row found for countryId=" + countryId );
		   			if ( action != 3 )
		   				action = 4;
			}
		
		}
		else {
			// Insert and rebuild start the new row at the entity's createTime. If that is null, it
			// is set to now on the object in memory; this method saves no change to the object
			// itself.
			currTime = obj.getCreateTime();
			if ( currTime == null ) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		}
		
		// Every action except delete writes a new history row.
		if ( action != 3 ) {
			// The history row is built from the object by the history type's constructor. The time
			// fields set right after override whatever that constructor put there.
			objHist = new VCountryHist(obj);
			objHist.setFromTime(currTime);

			if ( action == 4 )
				logger.info("Rebuilding shadow row for VCountry:" + obj.toString());
				
			// toTime is cleared explicitly, so the new row is open and will match the lookup that
			// the next update or delete runs.
			objHist.setToTime(null);
			
			this.createVCountryHist(objHist);
		}
		
		return objHist;
    }
 
    /**
     * A null id logs a warning and returns null without querying; atTime is not checked and goes
     * to the query as given.
     */
    public VCountryHist getVCountryHistByObjectId(Long countryId, Date atTime) throws AlvotoDBException {
  		
		if ( countryId == null ) {
			logger.warn("getVCountryHistByObjectId: nulll id passed to the method");
			return null;
		}
		
		String queryString = "select obj from VCountryHist obj";
		
		AlvotoDBQuery  dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		// Filters on the country id, compares atTime with fromTime under code 10, and then adds a
		// group with code 101 that holds two tests: atTime against toTime under code 8, and toTime
		// against null.
		dbQuery.addCompare("obj.countryId", 1, countryId);
		dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
		
		AlvotoConditionExpr  toTimeCond = new AlvotoConditionExpr(101);
		toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
		toTimeCond.addCompare("obj.toTime", 5, null);
		
		// The toTime group is joined to the rest of the query with code 100.
		dbQuery.addCondition(toTimeCond, 100);
		
  		List	retList = databaseMgr.executeDBQuery(dbQuery);

		// Only the first row is returned. The query sets no ordering, so if several rows match,
		// the database decides which one comes first.
		if ( retList != null && retList.size() != 0 ) {
			return (VCountryHist)retList.get(0);
		}
		
   		logger.warn("getVCountryHistByObjectId: No shadow row found for countryId=" + countryId + ", atTime=" + atTime );
		return null;
  				
    }

    
    /**
     * Same flow as createVCountry: the transaction begin time goes into both timestamps, and the
     * inserted state starts a history row at its createTime through action 1.
     */
    public VState createVState(VState	bean) throws AlvotoDBException{
		
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());
		
		VState	obj = (VState)databaseMgr.insert(bean);
		shadowVState(obj, null, 1);
		return obj;
    }
				
    /**
     * Deletes the state first, then closes its open history rows at wall-clock time without
     * opening a new one.
     */
    public void deleteVState(VState bean) throws AlvotoDBException{
  		
		databaseMgr.delete(bean);
		shadowVState(bean, null, 3);
  				
    }
				
    /**
     * Delete by id: the shadow routine gets a null object and the id, and the delete path never
     * reads the object.
     */
    public void deleteVState(Long stateId) throws AlvotoDBException{
  		
		databaseMgr.delete(VState.class, stateId);
		shadowVState(null, stateId, 3);
  				
    }
				
    /**
     * Refreshes only updateTime. Shadow action 2 closes the open rows and opens a new one at new
     * Date(), which can be later than the updateTime just set.
     */
    public VState setVState(VState bean) throws AlvotoDBException{
  		
    	bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
				
		VState	obj = (VState)databaseMgr.update(bean);		
		shadowVState(obj, null, 2);
		return obj;
  				
    }
				
    /**
     * Primary-key fetch of one state.
     */
    public VState getVState(Long stateId) throws AlvotoDBException{
  		
		return (VState)databaseMgr.get(VState.class, stateId);
  				
    }

    /**
     * Count of states. A null or empty result gives 0 with a warning, and counts above the int
     * range are narrowed by intValue.
     */
    public int getAllVStatesCount() throws AlvotoDBException {
  		String queryString = "select count(*) from VState obj";
  		
		AlvotoDBQuery  dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
	
  		List	retList = databaseMgr.executeDBQuery(dbQuery);
		if ( retList != null &&  retList.size() != 0 ) {
			return ((Number)retList.get(0)).intValue();
		}
		else {
			logger.warn("getAllVStatesCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}	
  				
    }

				
    /**
     * Loads every state with no filter.
     */
    public List getAllVStates() throws AlvotoDBException{
  		
		if ( logger.isDebugEnabled() )
			logger.debug("getAllVStates");
		
		return 	databaseMgr.getAll(VState.class);
  				
    }
			
    /**
     * Passes the range arguments unchanged to the manager.
     */
    public List getAllVStatesByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException{
  		
		if ( logger.isDebugEnabled() )
			logger.debug("getAllVStatesByRange");
		
		return 	databaseMgr.getAllInRange(VState.class, fromIndex, numberOfObjects);
  				
    }
			
    /**
     * Inserts a state history row as given. The shadow routine has already set its time fields.
     */
    public VStateHist createVStateHist(VStateHist	bean) throws AlvotoDBException{
		VStateHist	obj = (VStateHist)databaseMgr.insert(bean);
		return obj;
    }
				
    /**
     * Direct removal of a history row. If it was the open row, the next state update takes the
     * action-4 fallback in shadowVState.
     */
    public void deleteVStateHist(VStateHist bean) throws AlvotoDBException{
  		
		databaseMgr.delete(bean);
  				
    }
				
    /**
     * Deletes one state history row by logId.
     */
    public void deleteVStateHist(Long logId) throws AlvotoDBException{
  		
		databaseMgr.delete(VStateHist.class, logId);
  				
    }
				
    /**
     * Saves a history row as given; this is how shadowVState persists closed rows.
     */
    public VStateHist setVStateHist(VStateHist bean) throws AlvotoDBException{
  		
				
		VStateHist	obj = (VStateHist)databaseMgr.update(bean);		
		return obj;
  				
    }
				
    /**
     * Fetch by history logId, not by state id.
     */
    public VStateHist getVStateHist(Long logId) throws AlvotoDBException{
  		
		return (VStateHist)databaseMgr.get(VStateHist.class, logId);
  				
    }

    /**
     * Counts all state history rows, open and closed.
     */
    public int getAllVStateHistsCount() throws AlvotoDBException {
  		String queryString = "select count(*) from VStateHist obj";
  		
		AlvotoDBQuery  dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
	
  		List	retList = databaseMgr.executeDBQuery(dbQuery);
		if ( retList != null &&  retList.size() != 0 ) {
			return ((Number)retList.get(0)).intValue();
		}
		else {
			logger.warn("getAllVStateHistsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}	
  				
    }

				
    /**
     * Loads the whole state history table.
     */
    public List getAllVStateHists() throws AlvotoDBException{
  		
		if ( logger.isDebugEnabled() )
			logger.debug("getAllVStateHists");
		
		return 	databaseMgr.getAll(VStateHist.class);
  				
    }
			
    /**
     * Ranged read of state history rows.
     */
    public List getAllVStateHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException{
  		
		if ( logger.isDebugEnabled() )
			logger.debug("getAllVStateHistsByRange");
		
		return 	databaseMgr.getAllInRange(VStateHist.class, fromIndex, numberOfObjects);
  				
    }
			
    /**
     * Same selection as the country rebuild, over states and their history: each state whose id
     * passes comparison code 12 against the subquery gets a new open history row from createTime,
     * and no existing rows are closed.
     */
    public void rebuildShadowVState() throws AlvotoDBException {
		if ( logger.isDebugEnabled())
			logger.debug("rebuildShadowVState");
			
		String queryString = "select obj from VState obj";
		AlvotoDBQuery  dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		 
		String	subQueryString = "select subobj.stateId from VState subobj, VStateHist hist";

		AlvotoDBQuery  subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);

		// Links history rows to states by id and applies the same toTime condition used to find
		// open rows.
		subQuery.addCompareAttributes("subobj.stateId", 1, "hist.stateId"); 
		subQuery.addCompare("hist.toTime", 5, null);
		
		dbQuery.addInSubquery("obj.stateId", 12, subQuery);
		
  		List	retList = databaseMgr.executeDBQuery(dbQuery);
		
		// One shadow call per selected state, all in the caller's session.
		for ( Iterator   iter = retList.iterator(); iter.hasNext(); ) {
			VState  obj = (VState)iter.next();
			shadowVState(obj, null, 4);
		
		}
  				
    }
				
    
    // action: 1 insert, 2 update, 3 delete, 4 rebuild shadow row
    VStateHist shadowVState(VState	obj, Long stateId, int action) throws AlvotoDBException 
    {  		
		// The id comes from the object unless delete by id has passed it in.
		if ( stateId == null ) {
			stateId = obj.getStateId();
		}
		
		// Wall-clock time used for closing rows and for the new row on update. Insert and rebuild
		// use createTime instead.
		Date	currTime = new Date();

		VStateHist	objHist = null;
		
		// Only update and delete look for open rows to close.
		if ( action != 1 && action != 4 ) 
		{
			String queryString = "select obj from VStateHist obj";
			AlvotoDBQuery  dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);

			// Matches this state's history rows under the toTime condition that the warning below
			// describes as active.
			dbQuery.addCompare("obj.stateId", 1, stateId);
			dbQuery.addCompare("obj.toTime", 5, null);

   			List	retList = databaseMgr.executeDBQuery(dbQuery);

			if ( retList != null && retList.size() != 0 ) {
					
				// Extra matches are only logged; every match is closed at the same instant.
				if ( retList.size() > 1 ) {
					logger.warn("shadowVState: Got more then one active shadow rows for stateId=" + stateId + ". Got " 
								  + retList.size() + " objects.");
				}
		
				Iterator iter = retList.iterator(); 
				while ( iter.hasNext()) {
					objHist = (VStateHist)iter.next();
					// Closing sets toTime and saves the row; the row is kept.
					objHist.setToTime(currTime);
					setVStateHist(objHist);
				}
			}
			else {
		   			// If no open row is found, an update still writes a new row (action 4)
		   			// starting at currTime, while a delete only warns and returns null.
		   			logger.warn("shadowVState: No shadow row found for stateId=" + stateId );
		   			if ( action != 3 )
		   				action = 4;
			}
		
		}
		else {
			// Insert and rebuild use createTime as the new row's start and fill it in on the
			// object when it is null, without saving the object here.
			currTime = obj.getCreateTime();
			if ( currTime == null ) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		}
		
		// Delete writes no new row; every other action does.
		if ( action != 3 ) {
			objHist = new VStateHist(obj);
			objHist.setFromTime(currTime);

			if ( action == 4 )
				logger.info("Rebuilding shadow row for VState:" + obj.toString());
				
			// The new row is left open so that the next update or delete of this state finds and
			// closes it.
			objHist.setToTime(null);
			
			this.createVStateHist(objHist);
		}
		
		return objHist;
    }
 
    /**
     * Returns null for a null id. Otherwise it queries by state id with the same fromTime and
     * toTime conditions as the country lookup and returns only the first match, with no ordering
     * set.
     */
    public VStateHist getVStateHistByObjectId(Long stateId, Date atTime) throws AlvotoDBException {
  		
		if ( stateId == null ) {
			logger.warn("getVStateHistByObjectId: nulll id passed to the method");
			return null;
		}
		
		String queryString = "select obj from VStateHist obj";
		
		AlvotoDBQuery  dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		dbQuery.addCompare("obj.stateId", 1, stateId);
		dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
		
		// Group code 101 combines the test of atTime against toTime under code 8 with the
		// toTime-against-null test. The group is attached to the query with code 100.
		AlvotoConditionExpr  toTimeCond = new AlvotoConditionExpr(101);
		toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
		toTimeCond.addCompare("obj.toTime", 5, null);
		
		dbQuery.addCondition(toTimeCond, 100);
		
  		List	retList = databaseMgr.executeDBQuery(dbQuery);

		if ( retList != null && retList.size() != 0 ) {
			return (VStateHist)retList.get(0);
		}
		
   		logger.warn("getVStateHistByObjectId: No shadow row found for stateId=" + stateId + ", atTime=" + atTime );
		return null;
  				
    }

    
    /**
     * As with countries and states: transaction-begin timestamps, insert, then the first history
     * row through action 1 starting at createTime.
     */
    public VCity createVCity(VCity	bean) throws AlvotoDBException{
		
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());
		
		VCity	obj = (VCity)databaseMgr.insert(bean);
		shadowVCity(obj, null, 1);
		return obj;
    }
				
    /**
     * Deletes the city before closing its open history rows, so a failed delete leaves the history
     * untouched.
     */
    public void deleteVCity(VCity bean) throws AlvotoDBException{
  		
		databaseMgr.delete(bean);
		shadowVCity(bean, null, 3);
  				
    }
				
    /**
     * The id-only delete passes a null object to the shadow routine, which does not read it on the
     * delete path.
     */
    public void deleteVCity(Long cityId) throws AlvotoDBException{
  		
		databaseMgr.delete(VCity.class, cityId);
		shadowVCity(null, cityId, 3);
  				
    }
				
    /**
     * Stamps updateTime from the transaction; the history switch-over uses wall-clock time
     * instead.
     */
    public VCity setVCity(VCity bean) throws AlvotoDBException{
  		
    	bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
				
		VCity	obj = (VCity)databaseMgr.update(bean);		
		shadowVCity(obj, null, 2);
		return obj;
  				
    }
				
    /**
     * Primary-key fetch of one city.
     */
    public VCity getVCity(Long cityId) throws AlvotoDBException{
  		
		return (VCity)databaseMgr.get(VCity.class, cityId);
  				
    }

    /**
     * City count, read as a Number and narrowed to int; a null or empty result returns 0 after a
     * warning.
     */
    public int getAllVCitysCount() throws AlvotoDBException {
  		String queryString = "select count(*) from VCity obj";
  		
		AlvotoDBQuery  dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
	
  		List	retList = databaseMgr.executeDBQuery(dbQuery);
		if ( retList != null &&  retList.size() != 0 ) {
			return ((Number)retList.get(0)).intValue();
		}
		else {
			logger.warn("getAllVCitysCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}	
  				
    }

				
    /**
     * Loads every city.
     */
    public List getAllVCitys() throws AlvotoDBException{
  		
		if ( logger.isDebugEnabled() )
			logger.debug("getAllVCitys");
		
		return 	databaseMgr.getAll(VCity.class);
  				
    }
			
    /**
     * Range arguments go to the manager unchanged.
     */
    public List getAllVCitysByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException{
  		
		if ( logger.isDebugEnabled() )
			logger.debug("getAllVCitysByRange");
		
		return 	databaseMgr.getAllInRange(VCity.class, fromIndex, numberOfObjects);
  				
    }
			
    /**
     * Inserts a city history row without touching its fields.
     */
    public VCityHist createVCityHist(VCityHist	bean) throws AlvotoDBException{
		VCityHist	obj = (VCityHist)databaseMgr.insert(bean);
		return obj;
    }
				
    /**
     * Removing the open history row directly makes the next city update write its row through the
     * action-4 fallback.
     */
    public void deleteVCityHist(VCityHist bean) throws AlvotoDBException{
  		
		databaseMgr.delete(bean);
  				
    }
				
    /**
     * Deletes one city history row by logId.
     */
    public void deleteVCityHist(Long logId) throws AlvotoDBException{
  		
		databaseMgr.delete(VCityHist.class, logId);
  				
    }
				
    /**
     * Persists a city history row; shadowVCity uses it to save the toTime it stamps.
     */
    public VCityHist setVCityHist(VCityHist bean) throws AlvotoDBException{
  		
				
		VCityHist	obj = (VCityHist)databaseMgr.update(bean);		
		return obj;
  				
    }
				
    /**
     * Fetch by history logId.
     */
    public VCityHist getVCityHist(Long logId) throws AlvotoDBException{
  		
		return (VCityHist)databaseMgr.get(VCityHist.class, logId);
  				
    }

    /**
     * Counts all city history rows.
     */
    public int getAllVCityHistsCount() throws AlvotoDBException {
  		String queryString = "select count(*) from VCityHist obj";
  		
		AlvotoDBQuery  dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
	
  		List	retList = databaseMgr.executeDBQuery(dbQuery);
		if ( retList != null &&  retList.size() != 0 ) {
			return ((Number)retList.get(0)).intValue();
		}
		else {
			logger.warn("getAllVCityHistsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}	
  				
    }

				
    /**
     * Loads the full city history table.
     */
    public List getAllVCityHists() throws AlvotoDBException{
  		
		if ( logger.isDebugEnabled() )
			logger.debug("getAllVCityHists");
		
		return 	databaseMgr.getAll(VCityHist.class);
  				
    }
			
    /**
     * Ranged read of city history.
     */
    public List getAllVCityHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException{
  		
		if ( logger.isDebugEnabled() )
			logger.debug("getAllVCityHistsByRange");
		
		return 	databaseMgr.getAllInRange(VCityHist.class, fromIndex, numberOfObjects);
  				
    }
			
    /**
     * Appends an open history row, starting at createTime, for each city whose id passes
     * comparison code 12 against the history subquery. Existing history rows are left as they are.
     */
    public void rebuildShadowVCity() throws AlvotoDBException {
		if ( logger.isDebugEnabled())
			logger.debug("rebuildShadowVCity");
			
		String queryString = "select obj from VCity obj";
		AlvotoDBQuery  dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		 
		String	subQueryString = "select subobj.cityId from VCity subobj, VCityHist hist";

		AlvotoDBQuery  subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);

		// Joins history rows to cities by id and applies the same toTime condition the shadow
		// routine uses to find open rows.
		subQuery.addCompareAttributes("subobj.cityId", 1, "hist.cityId"); 
		subQuery.addCompare("hist.toTime", 5, null);
		
		dbQuery.addInSubquery("obj.cityId", 12, subQuery);
		
  		List	retList = databaseMgr.executeDBQuery(dbQuery);
		
		// Each selected city is shadowed with action 4 inside the caller's session.
		for ( Iterator   iter = retList.iterator(); iter.hasNext(); ) {
			VCity  obj = (VCity)iter.next();
			shadowVCity(obj, null, 4);
		
		}
  				
    }
				
    
    // action: 1 insert, 2 update, 3 delete, 4 rebuild shadow row
    VCityHist shadowVCity(VCity	obj, Long cityId, int action) throws AlvotoDBException 
    {  		
		// Takes the id from the object unless one was passed by delete by id.
		if ( cityId == null ) {
			cityId = obj.getCityId();
		}
		
		// Close time and new-row start time for update and delete; insert and rebuild override it
		// with createTime.
		Date	currTime = new Date();

		VCityHist	objHist = null;
		
		// Insert and rebuild skip the lookup of existing rows.
		if ( action != 1 && action != 4 ) 
		{
			String queryString = "select obj from VCityHist obj";
			AlvotoDBQuery  dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);

			// Selects this city's history rows under the toTime condition; each match is closed
			// below.
			dbQuery.addCompare("obj.cityId", 1, cityId);
			dbQuery.addCompare("obj.toTime", 5, null);

   			List	retList = databaseMgr.executeDBQuery(dbQuery);

			if ( retList != null && retList.size() != 0 ) {
					
				// More than one match is logged, and all matches are closed with one shared
				// timestamp.
				if ( retList.size() > 1 ) {
					logger.warn("shadowVCity: Got more then one active shadow rows for cityId=" + cityId + ". Got " 
								  + retList.size() + " objects.");
				}
		
				Iterator iter = retList.iterator(); 
				while ( iter.hasNext()) {
					objHist = (VCityHist)iter.next();
					// Sets the end time and saves the closed row through setVCityHist.
					objHist.setToTime(currTime);
					setVCityHist(objHist);
				}
			}
			else {
		   			// An update with no open row still gets a new row, through action 4 starting
		   			// at currTime; a delete with none just warns.
		   			logger.warn("shadowVCity: No shadow row found for cityId=" + cityId );
		   			if ( action != 3 )
		   				action = 4;
			}
		
		}
		else {
			// Uses createTime as the start of the new row, setting it to now on the in-memory
			// object if it is missing.
			currTime = obj.getCreateTime();
			if ( currTime == null ) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		}
		
		// A new open row is written for every action except delete.
		if ( action != 3 ) {
			objHist = new VCityHist(obj);
			objHist.setFromTime(currTime);

			if ( action == 4 )
				logger.info("Rebuilding shadow row for VCity:" + obj.toString());
				
			// toTime is cleared so that this row is the one the next update or delete closes.
			objHist.setToTime(null);
			
			this.createVCityHist(objHist);
		}
		
		return objHist;
    }
 
    /**
     * A null id gives null and a warning. Otherwise it queries by city id with the fromTime test
     * (code 10) and the toTime group (code 101) and returns the first row found, with no ordering
     * set.
     */
    public VCityHist getVCityHistByObjectId(Long cityId, Date atTime) throws AlvotoDBException {
  		
		if ( cityId == null ) {
			logger.warn("getVCityHistByObjectId: nulll id passed to the method");
			return null;
		}
		
		String queryString = "select obj from VCityHist obj";
		
		AlvotoDBQuery  dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		dbQuery.addCompare("obj.cityId", 1, cityId);
		dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
		
		// The group checks atTime against toTime under code 8 or toTime against null, combined by
		// code 101; it joins the main query with code 100.
		AlvotoConditionExpr  toTimeCond = new AlvotoConditionExpr(101);
		toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
		toTimeCond.addCompare("obj.toTime", 5, null);
		
		dbQuery.addCondition(toTimeCond, 100);
		
  		List	retList = databaseMgr.executeDBQuery(dbQuery);

		if ( retList != null && retList.size() != 0 ) {
			return (VCityHist)retList.get(0);
		}
		
   		logger.warn("getVCityHistByObjectId: No shadow row found for cityId=" + cityId + ", atTime=" + atTime );
		return null;
  				
    }

    
    /**
     * Sets both timestamps from the transaction begin time. Unlike countries, states, cities and
     * ISPs, saving a map here writes no row to VIPLocationMapHist.
     */
    public VIPLocationMap createVIPLocationMap(VIPLocationMap	bean) throws AlvotoDBException{
		
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());
		
		VIPLocationMap	obj = (VIPLocationMap)databaseMgr.insert(bean);
		return obj;
    }
				
    /**
     * Plain delete; no history row is closed.
     */
    public void deleteVIPLocationMap(VIPLocationMap bean) throws AlvotoDBException{
  		
		databaseMgr.delete(bean);
  				
    }
				
    /**
     * Delete by ipRangeId with no history change.
     */
    public void deleteVIPLocationMap(Long ipRangeId) throws AlvotoDBException{
  		
		databaseMgr.delete(VIPLocationMap.class, ipRangeId);
  				
    }
				
    /**
     * Refreshes updateTime only and writes no history row.
     */
    public VIPLocationMap setVIPLocationMap(VIPLocationMap bean) throws AlvotoDBException{
  		
    	bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
				
		VIPLocationMap	obj = (VIPLocationMap)databaseMgr.update(bean);		
		return obj;
  				
    }
				
    /**
     * Primary-key fetch by ipRangeId.
     */
    public VIPLocationMap getVIPLocationMap(Long ipRangeId) throws AlvotoDBException{
  		
		return (VIPLocationMap)databaseMgr.get(VIPLocationMap.class, ipRangeId);
  				
    }

    /**
     * Count of IP location maps, 0 on an empty result.
     */
    public int getAllVIPLocationMapsCount() throws AlvotoDBException {
  		String queryString = "select count(*) from VIPLocationMap obj";
  		
		AlvotoDBQuery  dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
	
  		List	retList = databaseMgr.executeDBQuery(dbQuery);
		if ( retList != null &&  retList.size() != 0 ) {
			return ((Number)retList.get(0)).intValue();
		}
		else {
			logger.warn("getAllVIPLocationMapsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}	
  				
    }

				
    /**
     * Loads every IP location map in one list, which can be large for a table keyed by IP range.
     */
    public List getAllVIPLocationMaps() throws AlvotoDBException{
  		
		if ( logger.isDebugEnabled() )
			logger.debug("getAllVIPLocationMaps");
		
		return 	databaseMgr.getAll(VIPLocationMap.class);
  				
    }
			
    /**
     * Range arguments go unchanged to the manager's range fetch.
     */
    public List getAllVIPLocationMapsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException{
  		
		if ( logger.isDebugEnabled() )
			logger.debug("getAllVIPLocationMapsByRange");
		
		return 	databaseMgr.getAllInRange(VIPLocationMap.class, fromIndex, numberOfObjects);
  				
    }
			
    /**
     * Writes a map history row exactly as supplied. No method here builds these rows, so the
     * caller sets every field.
     */
    public VIPLocationMapHist createVIPLocationMapHist(VIPLocationMapHist	bean) throws AlvotoDBException{
		VIPLocationMapHist	obj = (VIPLocationMapHist)databaseMgr.insert(bean);
		return obj;
    }
				
    /**
     * Deletes a map history row; nothing else in this class depends on these rows.
     */
    public void deleteVIPLocationMapHist(VIPLocationMapHist bean) throws AlvotoDBException{
  		
		databaseMgr.delete(bean);
  				
    }
				
    /**
     * Deletes a map history row by logId.
     */
    public void deleteVIPLocationMapHist(Long logId) throws AlvotoDBException{
  		
		databaseMgr.delete(VIPLocationMapHist.class, logId);
  				
    }
				
    /**
     * Saves a map history row unchanged.
     */
    public VIPLocationMapHist setVIPLocationMapHist(VIPLocationMapHist bean) throws AlvotoDBException{
  		
				
		VIPLocationMapHist	obj = (VIPLocationMapHist)databaseMgr.update(bean);		
		return obj;
  				
    }
				
    /**
     * Fetch of one map history row by logId.
     */
    public VIPLocationMapHist getVIPLocationMapHist(Long logId) throws AlvotoDBException{
  		
		return (VIPLocationMapHist)databaseMgr.get(VIPLocationMapHist.class, logId);
  				
    }

    /**
     * Counts map history rows.
     */
    public int getAllVIPLocationMapHistsCount() throws AlvotoDBException {
  		String queryString = "select count(*) from VIPLocationMapHist obj";
  		
		AlvotoDBQuery  dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
	
  		List	retList = databaseMgr.executeDBQuery(dbQuery);
		if ( retList != null &&  retList.size() != 0 ) {
			return ((Number)retList.get(0)).intValue();
		}
		else {
			logger.warn("getAllVIPLocationMapHistsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}	
  				
    }

				
    /**
     * Loads the whole map history table.
     */
    public List getAllVIPLocationMapHists() throws AlvotoDBException{
  		
		if ( logger.isDebugEnabled() )
			logger.debug("getAllVIPLocationMapHists");
		
		return 	databaseMgr.getAll(VIPLocationMapHist.class);
  				
    }
			
    /**
     * Ranged read of map history.
     */
    public List getAllVIPLocationMapHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException{
  		
		if ( logger.isDebugEnabled() )
			logger.debug("getAllVIPLocationMapHistsByRange");
		
		return 	databaseMgr.getAllInRange(VIPLocationMapHist.class, fromIndex, numberOfObjects);
  				
    }
			
    /**
     * Same timestamping as the other creates; no history row is written for splits.
     */
    public VIPLocationMapSplit createVIPLocationMapSplit(VIPLocationMapSplit	bean) throws AlvotoDBException{
		
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());
		
		VIPLocationMapSplit	obj = (VIPLocationMapSplit)databaseMgr.insert(bean);
		return obj;
    }
				
    /**
     * Plain delete of a split.
     */
    public void deleteVIPLocationMapSplit(VIPLocationMapSplit bean) throws AlvotoDBException{
  		
		databaseMgr.delete(bean);
  				
    }
				
    /**
     * Delete of a split by ipRangeId.
     */
    public void deleteVIPLocationMapSplit(Long ipRangeId) throws AlvotoDBException{
  		
		databaseMgr.delete(VIPLocationMapSplit.class, ipRangeId);
  				
    }
				
    /**
     * Refreshes updateTime on the split before saving it.
     */
    public VIPLocationMapSplit setVIPLocationMapSplit(VIPLocationMapSplit bean) throws AlvotoDBException{
  		
    	bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
				
		VIPLocationMapSplit	obj = (VIPLocationMapSplit)databaseMgr.update(bean);		
		return obj;
  				
    }
				
    /**
     * Primary-key fetch of one split.
     */
    public VIPLocationMapSplit getVIPLocationMapSplit(Long ipRangeId) throws AlvotoDBException{
  		
		return (VIPLocationMapSplit)databaseMgr.get(VIPLocationMapSplit.class, ipRangeId);
  				
    }

    /**
     * Count of splits, 0 with a warning on an empty result.
     */
    public int getAllVIPLocationMapSplitsCount() throws AlvotoDBException {
  		String queryString = "select count(*) from VIPLocationMapSplit obj";
  		
		AlvotoDBQuery  dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
	
  		List	retList = databaseMgr.executeDBQuery(dbQuery);
		if ( retList != null &&  retList.size() != 0 ) {
			return ((Number)retList.get(0)).intValue();
		}
		else {
			logger.warn("getAllVIPLocationMapSplitsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}	
  				
    }

				
    /**
     * Loads all splits.
     */
    public List getAllVIPLocationMapSplits() throws AlvotoDBException{
  		
		if ( logger.isDebugEnabled() )
			logger.debug("getAllVIPLocationMapSplits");
		
		return 	databaseMgr.getAll(VIPLocationMapSplit.class);
  				
    }
			
    /**
     * Ranged read of splits.
     */
    public List getAllVIPLocationMapSplitsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException{
  		
		if ( logger.isDebugEnabled() )
			logger.debug("getAllVIPLocationMapSplitsByRange");
		
		return 	databaseMgr.getAllInRange(VIPLocationMapSplit.class, fromIndex, numberOfObjects);
  				
    }
			
    /**
     * Inserts a split history row as supplied; no method here fills its fields.
     */
    public VIPLocationMapSplitHist createVIPLocationMapSplitHist(VIPLocationMapSplitHist	bean) throws AlvotoDBException{
		VIPLocationMapSplitHist	obj = (VIPLocationMapSplitHist)databaseMgr.insert(bean);
		return obj;
    }
				
    /**
     * Deletes one split history row.
     */
    public void deleteVIPLocationMapSplitHist(VIPLocationMapSplitHist bean) throws AlvotoDBException{
  		
		databaseMgr.delete(bean);
  				
    }
				
    /**
     * Deletes a split history row by logId.
     */
    public void deleteVIPLocationMapSplitHist(Long logId) throws AlvotoDBException{
  		
		databaseMgr.delete(VIPLocationMapSplitHist.class, logId);
  				
    }
				
    /**
     * Saves a split history row unchanged.
     */
    public VIPLocationMapSplitHist setVIPLocationMapSplitHist(VIPLocationMapSplitHist bean) throws AlvotoDBException{
  		
				
		VIPLocationMapSplitHist	obj = (VIPLocationMapSplitHist)databaseMgr.update(bean);		
		return obj;
  				
    }
				
    /**
     * Fetch of one split history row by logId.
     */
    public VIPLocationMapSplitHist getVIPLocationMapSplitHist(Long logId) throws AlvotoDBException{
  		
		return (VIPLocationMapSplitHist)databaseMgr.get(VIPLocationMapSplitHist.class, logId);
  				
    }

    /**
     * Counts split history rows.
     */
    public int getAllVIPLocationMapSplitHistsCount() throws AlvotoDBException {
  		String queryString = "select count(*) from VIPLocationMapSplitHist obj";
  		
		AlvotoDBQuery  dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
	
  		List	retList = databaseMgr.executeDBQuery(dbQuery);
		if ( retList != null &&  retList.size() != 0 ) {
			return ((Number)retList.get(0)).intValue();
		}
		else {
			logger.warn("getAllVIPLocationMapSplitHistsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}	
  				
    }

				
    /**
     * Loads all split history rows.
     */
    public List getAllVIPLocationMapSplitHists() throws AlvotoDBException{
  		
		if ( logger.isDebugEnabled() )
			logger.debug("getAllVIPLocationMapSplitHists");
		
		return 	databaseMgr.getAll(VIPLocationMapSplitHist.class);
  				
    }
			
    /**
     * Ranged read of split history.
     */
    public List getAllVIPLocationMapSplitHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException{
  		
		if ( logger.isDebugEnabled() )
			logger.debug("getAllVIPLocationMapSplitHistsByRange");
		
		return 	databaseMgr.getAllInRange(VIPLocationMapSplitHist.class, fromIndex, numberOfObjects);
  				
    }
			
    /**
     * Follows the same steps as the other history-tracked creates: timestamps from the
     * transaction, insert, then action 1, which starts the first history row at createTime.
     */
    public VISP createVISP(VISP	bean) throws AlvotoDBException{
		
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());
		
		VISP	obj = (VISP)databaseMgr.insert(bean);
		shadowVISP(obj, null, 1);
		return obj;
    }
				
    /**
     * Deletes the ISP, then closes its open history rows without writing a new one.
     */
    public void deleteVISP(VISP bean) throws AlvotoDBException{
  		
		databaseMgr.delete(bean);
		shadowVISP(bean, null, 3);
  				
    }
				
    /**
     * Delete by ispId; the shadow routine receives a null object and uses the id alone.
     */
    public void deleteVISP(Long ispId) throws AlvotoDBException{
  		
		databaseMgr.delete(VISP.class, ispId);
		shadowVISP(null, ispId, 3);
  				
    }
				
    /**
     * updateTime comes from the transaction begin time, while the closed and new history rows get
     * the wall-clock time of the shadow call.
     */
    public VISP setVISP(VISP bean) throws AlvotoDBException{
  		
    	bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
				
		VISP	obj = (VISP)databaseMgr.update(bean);		
		shadowVISP(obj, null, 2);
		return obj;
  				
    }
				
    /**
     * Primary-key fetch of one ISP.
     */
    public VISP getVISP(Long ispId) throws AlvotoDBException{
  		
		return (VISP)databaseMgr.get(VISP.class, ispId);
  				
    }

    /**
     * ISP count, narrowed to int; 0 with a warning on an empty result.
     */
    public int getAllVISPsCount() throws AlvotoDBException {
  		String queryString = "select count(*) from VISP obj";
  		
		AlvotoDBQuery  dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
	
  		List	retList = databaseMgr.executeDBQuery(dbQuery);
		if ( retList != null &&  retList.size() != 0 ) {
			return ((Number)retList.get(0)).intValue();
		}
		else {
			logger.warn("getAllVISPsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}	
  				
    }

				
    /**
     * Loads every ISP.
     */
    public List getAllVISPs() throws AlvotoDBException{
  		
		if ( logger.isDebugEnabled() )
			logger.debug("getAllVISPs");
		
		return 	databaseMgr.getAll(VISP.class);
  				
    }
			
    /**
     * Range arguments go unchanged to the manager.
     */
    public List getAllVISPsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException{
  		
		if ( logger.isDebugEnabled() )
			logger.debug("getAllVISPsByRange");
		
		return 	databaseMgr.getAllInRange(VISP.class, fromIndex, numberOfObjects);
  				
    }
			
    /**
     * Inserts an ISP history row as built by the shadow routine or the caller.
     */
    public VISPHist createVISPHist(VISPHist	bean) throws AlvotoDBException{
		VISPHist	obj = (VISPHist)databaseMgr.insert(bean);
		return obj;
    }
				
    /**
     * Direct removal of an ISP history row. Removing the open row sends the next ISP update
     * through the action-4 fallback.
     */
    public void deleteVISPHist(VISPHist bean) throws AlvotoDBException{
  		
		databaseMgr.delete(bean);
  				
    }
				
    /**
     * Deletes one ISP history row by logId.
     */
    public void deleteVISPHist(Long logId) throws AlvotoDBException{
  		
		databaseMgr.delete(VISPHist.class, logId);
  				
    }
				
    /**
     * Persists an ISP history row; shadowVISP uses it to save closed rows.
     */
    public VISPHist setVISPHist(VISPHist bean) throws AlvotoDBException{
  		
				
		VISPHist	obj = (VISPHist)databaseMgr.update(bean);		
		return obj;
  				
    }
				
    /**
     * Fetch by ISP history logId.
     */
    public VISPHist getVISPHist(Long logId) throws AlvotoDBException{
  		
		return (VISPHist)databaseMgr.get(VISPHist.class, logId);
  				
    }

    /**
     * Counts all ISP history rows.
     */
    public int getAllVISPHistsCount() throws AlvotoDBException {
  		String queryString = "select count(*) from VISPHist obj";
  		
		AlvotoDBQuery  dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
	
  		List	retList = databaseMgr.executeDBQuery(dbQuery);
		if ( retList != null &&  retList.size() != 0 ) {
			return ((Number)retList.get(0)).intValue();
		}
		else {
			logger.warn("getAllVISPHistsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}	
  				
    }

				
    /**
     * Loads all ISP history rows.
     */
    public List getAllVISPHists() throws AlvotoDBException{
  		
		if ( logger.isDebugEnabled() )
			logger.debug("getAllVISPHists");
		
		return 	databaseMgr.getAll(VISPHist.class);
  				
    }
			
    /**
     * Ranged read of ISP history.
     */
    public List getAllVISPHistsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException{
  		
		if ( logger.isDebugEnabled() )
			logger.debug("getAllVISPHistsByRange");
		
		return 	databaseMgr.getAllInRange(VISPHist.class, fromIndex, numberOfObjects);
  				
    }
			
    /**
     * For each ISP whose id passes comparison code 12 against the history subquery, appends a new
     * open history row starting at createTime. Rows that are already open are not closed.
     */
    public void rebuildShadowVISP() throws AlvotoDBException {
		if ( logger.isDebugEnabled())
			logger.debug("rebuildShadowVISP");
			
		String queryString = "select obj from VISP obj";
		AlvotoDBQuery  dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		 
		String	subQueryString = "select subobj.ispId from VISP subobj, VISPHist hist";

		AlvotoDBQuery  subQuery = new AlvotoDBQuery();
		subQuery.setQueryString(subQueryString);

		// Ties history rows to ISPs by id and applies the toTime condition used elsewhere to find
		// open rows.
		subQuery.addCompareAttributes("subobj.ispId", 1, "hist.ispId"); 
		subQuery.addCompare("hist.toTime", 5, null);
		
		dbQuery.addInSubquery("obj.ispId", 12, subQuery);
		
  		List	retList = databaseMgr.executeDBQuery(dbQuery);
		
		// One action-4 shadow call per selected ISP, in the caller's session.
		for ( Iterator   iter = retList.iterator(); iter.hasNext(); ) {
			VISP  obj = (VISP)iter.next();
			shadowVISP(obj, null, 4);
		
		}
  				
    }
				
    
    // action: 1 insert, 2 update, 3 delete, 4 rebuild shadow row
    VISPHist shadowVISP(VISP	obj, Long ispId, int action) throws AlvotoDBException 
    {  		
		// The id is read from the object except on delete by id, where it is passed in.
		if ( ispId == null ) {
			ispId = obj.getIspId();
		}
		
		// Wall-clock time for closing rows and starting the new row on update. Insert and rebuild
		// switch to createTime.
		Date	currTime = new Date();

		VISPHist	objHist = null;
		
		// Update and delete first find the open rows for this ISP.
		if ( action != 1 && action != 4 ) 
		{
			String queryString = "select obj from VISPHist obj";
			AlvotoDBQuery  dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryString);

			// Id match plus the toTime condition; the rows found are closed below.
			dbQuery.addCompare("obj.ispId", 1, ispId);
			dbQuery.addCompare("obj.toTime", 5, null);

   			List	retList = databaseMgr.executeDBQuery(dbQuery);

			if ( retList != null && retList.size() != 0 ) {
					
				// Duplicates are logged, then every match is closed at the same currTime.
				if ( retList.size() > 1 ) {
					logger.warn("shadowVISP: Got more then one active shadow rows for ispId=" + ispId + ". Got " 
								  + retList.size() + " objects.");
				}
		
				Iterator iter = retList.iterator(); 
				while ( iter.hasNext()) {
					objHist = (VISPHist)iter.next();
					// A closed row keeps its data; only toTime changes, and it is saved through
					// setVISPHist.
					objHist.setToTime(currTime);
					setVISPHist(objHist);
				}
			}
			else {
		   			// With no open row, an update becomes action 4 and writes a row starting at
		   			// currTime; a delete writes nothing and returns null.
		   			logger.warn("shadowVISP: No shadow row found for ispId=" + ispId );
		   			if ( action != 3 )
		   				action = 4;
			}
		
		}
		else {
			// Insert and rebuild start the row at createTime, filling it with now on the in-memory
			// object if it is null.
			currTime = obj.getCreateTime();
			if ( currTime == null ) {
				obj.setCreateTime(new Date());
				currTime = obj.getCreateTime();
			}
		}
		
		// Every action except delete writes a new history row.
		if ( action != 3 ) {
			objHist = new VISPHist(obj);
			objHist.setFromTime(currTime);

			if ( action == 4 )
				logger.info("Rebuilding shadow row for VISP:" + obj.toString());
				
			// Left open so that the next change to this ISP closes it.
			objHist.setToTime(null);
			
			this.createVISPHist(objHist);
		}
		
		return objHist;
    }
 
    /**
     * Null id gives null with a warning. Otherwise it queries by ispId with the same time
     * conditions as the other history lookups and returns the first of any matches, in the order
     * the database supplies.
     */
    public VISPHist getVISPHistByObjectId(Long ispId, Date atTime) throws AlvotoDBException {
  		
		if ( ispId == null ) {
			logger.warn("getVISPHistByObjectId: nulll id passed to the method");
			return null;
		}
		
		String queryString = "select obj from VISPHist obj";
		
		AlvotoDBQuery  dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);

		dbQuery.addCompare("obj.ispId", 1, ispId);
		dbQuery.addCompareLeftIsValue(atTime, 10, "obj.fromTime");
		
		// atTime against toTime under code 8, or toTime against null, grouped by code 101 and
		// added to the query with code 100.
		AlvotoConditionExpr  toTimeCond = new AlvotoConditionExpr(101);
		toTimeCond.addCompareLeftIsValue(atTime, 8, "obj.toTime");
		toTimeCond.addCompare("obj.toTime", 5, null);
		
		dbQuery.addCondition(toTimeCond, 100);
		
  		List	retList = databaseMgr.executeDBQuery(dbQuery);

		if ( retList != null && retList.size() != 0 ) {
			return (VISPHist)retList.get(0);
		}
		
   		logger.warn("getVISPHistByObjectId: No shadow row found for ispId=" + ispId + ", atTime=" + atTime );
		return null;
  				
    }

    
    /**
     * Timestamps from the transaction begin time; no history row is written.
     */
    public VLocationUpdateSession createVLocationUpdateSession(VLocationUpdateSession	bean) throws AlvotoDBException{
		
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());
		
		VLocationUpdateSession	obj = (VLocationUpdateSession)databaseMgr.insert(bean);
		return obj;
    }
				
    /**
     * Plain delete of an update session.
     */
    public void deleteVLocationUpdateSession(VLocationUpdateSession bean) throws AlvotoDBException{
  		
		databaseMgr.delete(bean);
  				
    }
				
    /**
     * Delete of an update session by updateSessionId.
     */
    public void deleteVLocationUpdateSession(Long updateSessionId) throws AlvotoDBException{
  		
		databaseMgr.delete(VLocationUpdateSession.class, updateSessionId);
  				
    }
				
    /**
     * Refreshes updateTime before saving.
     */
    public VLocationUpdateSession setVLocationUpdateSession(VLocationUpdateSession bean) throws AlvotoDBException{
  		
    	bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
				
		VLocationUpdateSession	obj = (VLocationUpdateSession)databaseMgr.update(bean);		
		return obj;
  				
    }
				
    /**
     * Primary-key fetch of one update session.
     */
    public VLocationUpdateSession getVLocationUpdateSession(Long updateSessionId) throws AlvotoDBException{
  		
		return (VLocationUpdateSession)databaseMgr.get(VLocationUpdateSession.class, updateSessionId);
  				
    }

    /**
     * Count of update sessions, 0 on an empty result.
     */
    public int getAllVLocationUpdateSessionsCount() throws AlvotoDBException {
  		String queryString = "select count(*) from VLocationUpdateSession obj";
  		
		AlvotoDBQuery  dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
	
  		List	retList = databaseMgr.executeDBQuery(dbQuery);
		if ( retList != null &&  retList.size() != 0 ) {
			return ((Number)retList.get(0)).intValue();
		}
		else {
			logger.warn("getAllVLocationUpdateSessionsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}	
  				
    }

				
    /**
     * Loads every update session.
     */
    public List getAllVLocationUpdateSessions() throws AlvotoDBException{
  		
		if ( logger.isDebugEnabled() )
			logger.debug("getAllVLocationUpdateSessions");
		
		return 	databaseMgr.getAll(VLocationUpdateSession.class);
  				
    }
			
    /**
     * Ranged read of update sessions.
     */
    public List getAllVLocationUpdateSessionsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException{
  		
		if ( logger.isDebugEnabled() )
			logger.debug("getAllVLocationUpdateSessionsByRange");
		
		return 	databaseMgr.getAllInRange(VLocationUpdateSession.class, fromIndex, numberOfObjects);
  				
    }
			
    /**
     * Sets both timestamps from the transaction and inserts; nothing else is written.
     */
    public VLocationUpdateLogs createVLocationUpdateLogs(VLocationUpdateLogs	bean) throws AlvotoDBException{
		
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());
		
		VLocationUpdateLogs	obj = (VLocationUpdateLogs)databaseMgr.insert(bean);
		return obj;
    }
				
    /**
     * Plain delete of an update log row.
     */
    public void deleteVLocationUpdateLogs(VLocationUpdateLogs bean) throws AlvotoDBException{
  		
		databaseMgr.delete(bean);
  				
    }
				
    /**
     * Delete of an update log row by logId.
     */
    public void deleteVLocationUpdateLogs(Long logId) throws AlvotoDBException{
  		
		databaseMgr.delete(VLocationUpdateLogs.class, logId);
  				
    }
				
    /**
     * Refreshes updateTime before saving the log row.
     */
    public VLocationUpdateLogs setVLocationUpdateLogs(VLocationUpdateLogs bean) throws AlvotoDBException{
  		
    	bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
				
		VLocationUpdateLogs	obj = (VLocationUpdateLogs)databaseMgr.update(bean);		
		return obj;
  				
    }
				
    /**
     * Fetch of one update log row by logId.
     */
    public VLocationUpdateLogs getVLocationUpdateLogs(Long logId) throws AlvotoDBException{
  		
		return (VLocationUpdateLogs)databaseMgr.get(VLocationUpdateLogs.class, logId);
  				
    }

    /**
     * Count of update log rows, 0 with a warning on an empty result.
     */
    public int getAllVLocationUpdateLogssCount() throws AlvotoDBException {
  		String queryString = "select count(*) from VLocationUpdateLogs obj";
  		
		AlvotoDBQuery  dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
	
  		List	retList = databaseMgr.executeDBQuery(dbQuery);
		if ( retList != null &&  retList.size() != 0 ) {
			return ((Number)retList.get(0)).intValue();
		}
		else {
			logger.warn("getAllVLocationUpdateLogssCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}	
  				
    }

				
    /**
     * Loads every update log row, which grows with each logged update.
     */
    public List getAllVLocationUpdateLogss() throws AlvotoDBException{
  		
		if ( logger.isDebugEnabled() )
			logger.debug("getAllVLocationUpdateLogss");
		
		return 	databaseMgr.getAll(VLocationUpdateLogs.class);
  				
    }
			
    /**
     * Ranged read of update log rows.
     */
    public List getAllVLocationUpdateLogssByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException{
  		
		if ( logger.isDebugEnabled() )
			logger.debug("getAllVLocationUpdateLogssByRange");
		
		return 	databaseMgr.getAllInRange(VLocationUpdateLogs.class, fromIndex, numberOfObjects);
  				
    }
			
    /**
     * An empty globalId is replaced before the insert with one generated from the bean's hash code
     * as a string, so a caller-supplied value is kept. The timestamps then come from the
     * transaction begin time.
     */
    public VLocationLookup createVLocationLookup(VLocationLookup	bean) throws AlvotoDBException{
		
		if ( StringUtil.isEmpty(bean.getGlobalId()) ) {
			bean.setGlobalId(VCryptCommonUtil.generateUID(bean.hashCode()+""));
		}
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());
		
		VLocationLookup	obj = (VLocationLookup)databaseMgr.insert(bean);
		return obj;
    }
				
    /**
     * Plain delete of a lookup.
     */
    public void deleteVLocationLookup(VLocationLookup bean) throws AlvotoDBException{
  		
		databaseMgr.delete(bean);
  				
    }
				
    /**
     * Delete of a lookup by lookupId.
     */
    public void deleteVLocationLookup(Long lookupId) throws AlvotoDBException{
  		
		databaseMgr.delete(VLocationLookup.class, lookupId);
  				
    }
				
    /**
     * Also fills an empty globalId, so a lookup stored without one gets one on its next save.
     * updateTime is then refreshed.
     */
    public VLocationLookup setVLocationLookup(VLocationLookup bean) throws AlvotoDBException{
  		
		if ( StringUtil.isEmpty(bean.getGlobalId()) ) {
			bean.setGlobalId(VCryptCommonUtil.generateUID(bean.hashCode()+""));
		}
    	bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
				
		VLocationLookup	obj = (VLocationLookup)databaseMgr.update(bean);		
		return obj;
  				
    }
				
    /**
     * Primary-key fetch of one lookup.
     */
    public VLocationLookup getVLocationLookup(Long lookupId) throws AlvotoDBException{
  		
		return (VLocationLookup)databaseMgr.get(VLocationLookup.class, lookupId);
  				
    }

    /**
     * Count of lookups, 0 on an empty result.
     */
    public int getAllVLocationLookupsCount() throws AlvotoDBException {
  		String queryString = "select count(*) from VLocationLookup obj";
  		
		AlvotoDBQuery  dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
	
  		List	retList = databaseMgr.executeDBQuery(dbQuery);
		if ( retList != null &&  retList.size() != 0 ) {
			return ((Number)retList.get(0)).intValue();
		}
		else {
			logger.warn("getAllVLocationLookupsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}	
  				
    }

				
    /**
     * Loads every lookup.
     */
    public List getAllVLocationLookups() throws AlvotoDBException{
  		
		if ( logger.isDebugEnabled() )
			logger.debug("getAllVLocationLookups");
		
		return 	databaseMgr.getAll(VLocationLookup.class);
  				
    }
			
    /**
     * Ranged read of lookups.
     */
    public List getAllVLocationLookupsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException{
  		
		if ( logger.isDebugEnabled() )
			logger.debug("getAllVLocationLookupsByRange");
		
		return 	databaseMgr.getAllInRange(VLocationLookup.class, fromIndex, numberOfObjects);
  				
    }
			
    /**
     * Generates a globalId from the hash code when the cluster has none, then sets both timestamps
     * and inserts.
     */
    public VIPCluster createVIPCluster(VIPCluster	bean) throws AlvotoDBException{
		
		if ( StringUtil.isEmpty(bean.getGlobalId()) ) {
			bean.setGlobalId(VCryptCommonUtil.generateUID(bean.hashCode()+""));
		}
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());
		
		VIPCluster	obj = (VIPCluster)databaseMgr.insert(bean);
		return obj;
    }
				
    /**
     * Plain delete of a cluster; nothing else is touched here.
     */
    public void deleteVIPCluster(VIPCluster bean) throws AlvotoDBException{
  		
		databaseMgr.delete(bean);
  				
    }
				
    /**
     * Delete of a cluster by clusterId.
     */
    public void deleteVIPCluster(Long clusterId) throws AlvotoDBException{
  		
		databaseMgr.delete(VIPCluster.class, clusterId);
  				
    }
				
    /**
     * Fills an empty globalId in the same way before refreshing updateTime and saving.
     */
    public VIPCluster setVIPCluster(VIPCluster bean) throws AlvotoDBException{
  		
		if ( StringUtil.isEmpty(bean.getGlobalId()) ) {
			bean.setGlobalId(VCryptCommonUtil.generateUID(bean.hashCode()+""));
		}
    	bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
				
		VIPCluster	obj = (VIPCluster)databaseMgr.update(bean);		
		return obj;
  				
    }
				
    /**
     * Primary-key fetch of one cluster.
     */
    public VIPCluster getVIPCluster(Long clusterId) throws AlvotoDBException{
  		
		return (VIPCluster)databaseMgr.get(VIPCluster.class, clusterId);
  				
    }

    /**
     * Count of clusters, 0 on an empty result.
     */
    public int getAllVIPClustersCount() throws AlvotoDBException {
  		String queryString = "select count(*) from VIPCluster obj";
  		
		AlvotoDBQuery  dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
	
  		List	retList = databaseMgr.executeDBQuery(dbQuery);
		if ( retList != null &&  retList.size() != 0 ) {
			return ((Number)retList.get(0)).intValue();
		}
		else {
			logger.warn("getAllVIPClustersCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}	
  				
    }

				
    /**
     * Loads every cluster.
     */
    public List getAllVIPClusters() throws AlvotoDBException{
  		
		if ( logger.isDebugEnabled() )
			logger.debug("getAllVIPClusters");
		
		return 	databaseMgr.getAll(VIPCluster.class);
  				
    }
			
    /**
     * Ranged read of clusters.
     */
    public List getAllVIPClustersByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException{
  		
		if ( logger.isDebugEnabled() )
			logger.debug("getAllVIPClustersByRange");
		
		return 	databaseMgr.getAllInRange(VIPCluster.class, fromIndex, numberOfObjects);
  				
    }
			
    /**
     * Same globalId fallback and transaction timestamps as for clusters, then the insert.
     */
    public VIPClusterGroup createVIPClusterGroup(VIPClusterGroup	bean) throws AlvotoDBException{
		
		if ( StringUtil.isEmpty(bean.getGlobalId()) ) {
			bean.setGlobalId(VCryptCommonUtil.generateUID(bean.hashCode()+""));
		}
		bean.setCreateTime(databaseMgr.getTransactionBeginTime());
		bean.setUpdateTime(bean.getCreateTime());
		
		VIPClusterGroup	obj = (VIPClusterGroup)databaseMgr.insert(bean);
		return obj;
    }
				
    /**
     * Plain delete of a cluster group; its group maps are not touched by this method.
     */
    public void deleteVIPClusterGroup(VIPClusterGroup bean) throws AlvotoDBException{
  		
		databaseMgr.delete(bean);
  				
    }
				
    /**
     * Delete of a cluster group by clusterGroupId.
     */
    public void deleteVIPClusterGroup(Long clusterGroupId) throws AlvotoDBException{
  		
		databaseMgr.delete(VIPClusterGroup.class, clusterGroupId);
  				
    }
				
    /**
     * Fills an empty globalId, refreshes updateTime and saves.
     */
    public VIPClusterGroup setVIPClusterGroup(VIPClusterGroup bean) throws AlvotoDBException{
  		
		if ( StringUtil.isEmpty(bean.getGlobalId()) ) {
			bean.setGlobalId(VCryptCommonUtil.generateUID(bean.hashCode()+""));
		}
    	bean.setUpdateTime(databaseMgr.getTransactionBeginTime());
				
		VIPClusterGroup	obj = (VIPClusterGroup)databaseMgr.update(bean);		
		return obj;
  				
    }
				
    /**
     * Primary-key fetch of one cluster group.
     */
    public VIPClusterGroup getVIPClusterGroup(Long clusterGroupId) throws AlvotoDBException{
  		
		return (VIPClusterGroup)databaseMgr.get(VIPClusterGroup.class, clusterGroupId);
  				
    }

    /**
     * Count of cluster groups, 0 on an empty result.
     */
    public int getAllVIPClusterGroupsCount() throws AlvotoDBException {
  		String queryString = "select count(*) from VIPClusterGroup obj";
  		
		AlvotoDBQuery  dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
	
  		List	retList = databaseMgr.executeDBQuery(dbQuery);
		if ( retList != null &&  retList.size() != 0 ) {
			return ((Number)retList.get(0)).intValue();
		}
		else {
			logger.warn("getAllVIPClusterGroupsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}	
  				
    }

				
    /**
     * Loads every cluster group.
     */
    public List getAllVIPClusterGroups() throws AlvotoDBException{
  		
		if ( logger.isDebugEnabled() )
			logger.debug("getAllVIPClusterGroups");
		
		return 	databaseMgr.getAll(VIPClusterGroup.class);
  				
    }
			
    /**
     * Ranged read of cluster groups.
     */
    public List getAllVIPClusterGroupsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException{
  		
		if ( logger.isDebugEnabled() )
			logger.debug("getAllVIPClusterGroupsByRange");
		
		return 	databaseMgr.getAllInRange(VIPClusterGroup.class, fromIndex, numberOfObjects);
  				
    }
			
    /**
     * Only the globalId fallback runs here; unlike the other creates, no createTime or updateTime
     * is set.
     */
    public VIPClusterGroupMap createVIPClusterGroupMap(VIPClusterGroupMap	bean) throws AlvotoDBException{
		
		if ( StringUtil.isEmpty(bean.getGlobalId()) ) {
			bean.setGlobalId(VCryptCommonUtil.generateUID(bean.hashCode()+""));
		}
		
		VIPClusterGroupMap	obj = (VIPClusterGroupMap)databaseMgr.insert(bean);
		return obj;
    }
				
    /**
     * Plain delete of a group map.
     */
    public void deleteVIPClusterGroupMap(VIPClusterGroupMap bean) throws AlvotoDBException{
  		
		databaseMgr.delete(bean);
  				
    }
				
    /**
     * Delete of a group map by clusterGroupMapId.
     */
    public void deleteVIPClusterGroupMap(Long clusterGroupMapId) throws AlvotoDBException{
  		
		databaseMgr.delete(VIPClusterGroupMap.class, clusterGroupMapId);
  				
    }
				
    /**
     * Fills an empty globalId and saves, with no timestamp change.
     */
    public VIPClusterGroupMap setVIPClusterGroupMap(VIPClusterGroupMap bean) throws AlvotoDBException{
  		
		if ( StringUtil.isEmpty(bean.getGlobalId()) ) {
			bean.setGlobalId(VCryptCommonUtil.generateUID(bean.hashCode()+""));
		}
				
		VIPClusterGroupMap	obj = (VIPClusterGroupMap)databaseMgr.update(bean);		
		return obj;
  				
    }
				
    /**
     * Primary-key fetch of one group map.
     */
    public VIPClusterGroupMap getVIPClusterGroupMap(Long clusterGroupMapId) throws AlvotoDBException{
  		
		return (VIPClusterGroupMap)databaseMgr.get(VIPClusterGroupMap.class, clusterGroupMapId);
  				
    }

    /**
     * Count of group maps, 0 with a warning on an empty result.
     */
    public int getAllVIPClusterGroupMapsCount() throws AlvotoDBException {
  		String queryString = "select count(*) from VIPClusterGroupMap obj";
  		
		AlvotoDBQuery  dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
	
  		List	retList = databaseMgr.executeDBQuery(dbQuery);
		if ( retList != null &&  retList.size() != 0 ) {
			return ((Number)retList.get(0)).intValue();
		}
		else {
			logger.warn("getAllVIPClusterGroupMapsCount( ) now rows returned. queryString=" + queryString);
			return 0;
		}	
  				
    }

				
    /**
     * Loads every group map.
     */
    public List getAllVIPClusterGroupMaps() throws AlvotoDBException{
  		
		if ( logger.isDebugEnabled() )
			logger.debug("getAllVIPClusterGroupMaps");
		
		return 	databaseMgr.getAll(VIPClusterGroupMap.class);
  				
    }
			
    /**
     * Ranged read of group maps.
     */
    public List getAllVIPClusterGroupMapsByRange(int fromIndex, int numberOfObjects, boolean isDescending) throws AlvotoDBException{
  		
		if ( logger.isDebugEnabled() )
			logger.debug("getAllVIPClusterGroupMapsByRange");
		
		return 	databaseMgr.getAllInRange(VIPClusterGroupMap.class, fromIndex, numberOfObjects);
  				
    }
			
    /**
     * Rebuilds countries, states, cities and ISPs in that order, each in a fresh session that is
     * ended in its finally block. Any exception from one rebuild is logged and does not stop the
     * next, so one failing table still leaves the other three rebuilt, and this method itself
     * reports no failure.
     */
    public void rebuildAllShadowTables() throws AlvotoDBException {
		logger.info("rebuildAllShadowTables()");
		try {
			// A new session is opened before each rebuild, so the rows written for one table are
			// not in the same session as the rows written for another.
			databaseMgr.beginNewSession();
			rebuildShadowVCountry();
		}
		catch ( Exception ex ) {
			logger.error("Error rebuilding shadow table", ex);
		}
		finally {
			// Runs whether or not the rebuild failed, so no session stays open when the next table
			// starts.
			databaseMgr.endSession();
		}
		
		try {
			// States get their own session, and any failure in the country step has already been
			// logged.
			databaseMgr.beginNewSession();
			rebuildShadowVState();
		}
		catch ( Exception ex ) {
			logger.error("Error rebuilding shadow table", ex);
		}
		finally {
			databaseMgr.endSession();
		}
		
		try {
			// Cities are rebuilt in a separate session, after countries and states.
			databaseMgr.beginNewSession();
			rebuildShadowVCity();
		}
		catch ( Exception ex ) {
			logger.error("Error rebuilding shadow table", ex);
		}
		finally {
			databaseMgr.endSession();
		}
		
		try {
			// ISPs come last, in their own session; an exception here is logged like the others,
			// and the method returns normally.
			databaseMgr.beginNewSession();
			rebuildShadowVISP();
		}
		catch ( Exception ex ) {
			logger.error("Error rebuilding shadow table", ex);
		}
		finally {
			databaseMgr.endSession();
		}
		
    }
				
			
}
