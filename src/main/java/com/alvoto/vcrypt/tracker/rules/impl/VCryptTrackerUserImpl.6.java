package com.alvoto.vcrypt.tracker.rules.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoPropertyInt;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.impl.VCryptTrackerImpl;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser;
import com.alvoto.vcrypt.tracker.rules.util.RulesUtil;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class VCryptTrackerUserImpl implements VCryptTrackerUser  {

	static Logger logger = Logger.getLogger(VCryptTrackerUserImpl.class);	
	VCryptDataAccessMgr dataAccessMgr = null;	

	private String userId =null;	
	private RuleCache ruleCache = null;

    private static final UserDefEnum LOCATION_IP_MAP_ATTRIB_ENUM = UserDefEnum.getEnum("location.ipmap.attrib.enum");
    private VCryptTrackerSession trackerSession;
	 
	AlvotoPropertyInt firstTimeLookBackMonths = new AlvotoPropertyInt("vcrypt.tracker.rule.firstTime.lookBackMonths", 3);


	/*
	 * Checks if more than X authentications for user from the current request's country.
	 * @param count the count of authentications
	 * @param success whether successful or unsuccessful authentications are counted
	 * @param defRetValue return value incase of error.
	 * @param time the time interval to look back, ignored if null or not positive
	 * @param timeUnit the unit of the time interval
	 * @return true if the number of matching authentications is greater than count
	 */
	private boolean checkCountryStatusCount(Integer count, Boolean success,
			Boolean defRetValue, Integer time, Integer timeUnit) {
		String funcName = "checkCountryStatusCount(Integer, Boolean, Boolean, int):[" + trackerSession.getRequestId() + "]";
		if (logger.isDebugEnabled())
			logger.debug(funcName + ", Entering, count=" + count + ", success=" +
					success + ", defRetValue=" + defRetValue + ", time=" + time + ", timeUnit=" + timeUnit);
		// A null defRetValue counts as false; this value is returned unchanged on missing data, an
		// empty result or any Throwable.
		boolean returnValue = (defRetValue != null) && defRetValue;
		boolean checkSuccess = (success != null) && success;
		if (logger.isDebugEnabled())
			logger.debug(funcName + ", returnValue=" + returnValue + ", checkSuccess=" + checkSuccess);
		try {
			   
			VIPLocationMap locMap = ruleCache.getVIPLocationMap(trackerSession.getRequestId());
			if (logger.isDebugEnabled())
				logger.debug(funcName + " Got locMap: count=" + count + ", userId=" + userId + ", success=" + success + ", locMap=" + locMap);
			// Without a user, a resolved country for the current request or a threshold there is
			// nothing to compare, so the default is returned rather than querying.
			if (userId == null || locMap == null || locMap.getCountryId() == null || count == null) {
				if (logger.isDebugEnabled())
					logger.debug(funcName + ": Exiting, wrong data, returning=" + returnValue);
				return returnValue;
			}
			AlvotoDBQuery query = new AlvotoDBQuery();
			query.setQueryString("select count(userNodeLog.userNodeLogId) from VCryptTrackerUserNodeLog  userNodeLog, VIPLocationMap ipMap"); 
			// Operator code 2 is used against the current request id so the request being
			// evaluated is left out of its own history count.
			query.addCompare("userNodeLog.requestId", 2, trackerSession.getRequestId());
			query.addCompare("userNodeLog.userId", 1, userId);
			// An empty successAuthArray adds no status filter, so every authentication status is
			// counted whatever success says.
			if (VCryptTrackerImpl.successAuthArray.length > 0) {
				// With a single success status a plain compare is used; with several, an IN or NOT
				// IN list over successAuthList is used instead, with checkSuccess choosing the
				// inclusive or the exclusive form.
				if (VCryptTrackerImpl.successAuthArray.length == 1) {
					if (checkSuccess) {
						query.addCompare("userNodeLog.authStatus", 1, VCryptTrackerImpl.successAuthArray[0]);
					} else {
						query.addCompare("userNodeLog.authStatus", 2, VCryptTrackerImpl.successAuthArray[0]);
					}
				} else {
					if (checkSuccess) {
						query.addInList("userNodeLog.authStatus", 11, VCryptTrackerImpl.successAuthList);
					} else {
						query.addInList("userNodeLog.authStatus", 12, VCryptTrackerImpl.successAuthList);				
					}
				}
			}
			// The location table is joined on the log's base IP address matching ipMap.fromIPAddr,
			// so only log rows whose base address appears as a range start in the map are counted.
			query.addCompareAttributes("ipMap.fromIPAddr", 1, "userNodeLog.baseIPAddr");
			query.addCompare("ipMap.countryId", 1, locMap.getCountryId());
			Date toDate = trackerSession.getRequestDate();
			// A null or non-positive time leaves the window open at the start, so all history up
			// to the request date is counted; timeUnit is only read inside this branch.
			if (time != null && time.intValue() > 0) {
		        Date fromDate = RulesUtil.getInstance().calculateFromDate(toDate, time.intValue(), timeUnit.intValue());
				query.addCompare("userNodeLog.createTime", 10, fromDate);
			}
			// The upper bound is the request date rather than the current clock, so the window
			// stays anchored to the request being evaluated.
			query.addCompare("userNodeLog.createTime", 8, toDate);
			// The count is capped at count+1 rows, which is enough to decide "greater than count"
			// without scanning every match; for count=3, up to 4 rows are considered and 4 > 3
			// yields true.
			query.setMaxRows(count.intValue() + 1);
			List retList = dataAccessMgr.executeDBQuery(query);
			if (retList != null && retList.size() != 0) {
				// The query returns a single aggregate row, and its first element holds the count
				// as a Number.
				int queryResultCount = ((Number) retList.get(0)).intValue();
				returnValue = queryResultCount > count.intValue();
				if (logger.isDebugEnabled())
					logger.debug(funcName + ": queryResultCount=" + queryResultCount + ", count=" + count + ", returnValue=" + returnValue);
			} else {
				if (logger.isDebugEnabled()) 
	    			logger.error(funcName + ", Got null for return list. locMap=" + locMap);	    			    		
			}
			if (logger.isDebugEnabled()) 
				logger.debug(funcName + ": Done query execute, count=" + count + 
						",retList=" + retList + ",success=" + success + ",retValue=" + defRetValue + ", finalResult=" + returnValue);
		} catch (Throwable t) {
    		logger.error(funcName + ": Got Exception t=" + t.getMessage(), t);
		}
		if (logger.isDebugEnabled()) 
			logger.debug(funcName + ": Exiting, All Done, returning=" + returnValue);
		return returnValue;
	}
    
    /**
     * Returns whether or not the given user already has used the given type of location before.
     * 
     * Geolocation type is one of:
     *   cityId
     *   stateId
     *   countryId
     *   ipRoutingType
     *   metro
     *   isp
     *   connectionType
     *   topLevelDomain
     *   secondLevelDomain
     *   asn
     *   carrier
     *   
     * @param geoLocationType is the type of location to check (ipRoutingType, metro, isp, connectionType, etc)
     * @param time - is the time value that specifies a time interval (eg, 3 days)
     * @param timeUnit - is the unit of time for the time interval (eg, days)
     * @param minRecordsNeeded - is the minimum number of records that must exist in the time interval to make this
     * check valid.  if minRecordsNeeded is 1, then at least one record must be found to do a check.
     * @return true if the user already HAS used a location before that matches the value for the given geoLocationType
     * and false if the user has NOT used a location that matches the given type.
     */
    @Override
    public boolean hasUsedLocation(Integer geoLocationType, Integer time, Integer timeUnit, Integer minRecordsNeeded) {
        if (logger.isDebugEnabled())
            logger.debug("hasUsedLocation geoLocationType=" + geoLocationType + ", time=" + time  + ", timeUnit=" + timeUnit + " min Needed=" + minRecordsNeeded.intValue());
        
        boolean retValue = false;
        // Both Integers are unboxed here, so a null minRecordsNeeded or timeUnit throws before the
        // try block; the debug line above also unboxes minRecordsNeeded when debug is on.
        int minRequired = minRecordsNeeded;
        int timeUnitType = timeUnit;
        // A zero or negative time unit is rejected up front, and the method reports that the
        // location was not used.
        if (timeUnitType <= 0) {
        	logger.error("Invalid time unit, geoLocationType=" + geoLocationType + ", time=" + time  + ", timeUnit=" + timeUnit + " min Needed=" + minRecordsNeeded.intValue(), new Exception().fillInStackTrace());
            return retValue;
        }
        UserDefEnumElement geoLocationTypeElement = null;
        try {
            geoLocationTypeElement = LOCATION_IP_MAP_ATTRIB_ENUM.getElement(geoLocationType.intValue());
            if (geoLocationTypeElement == null) {
            	logger.error("Invalid location type = " + geoLocationType, new Exception().fillInStackTrace());
            } else {
                String dbAttrib = geoLocationTypeElement.getProperty("dbcolumn");
                VIPLocationMap locMap = ruleCache.getVIPLocationMap(trackerSession.getRequestId());
                // The current value must come from the same column that getLocationList selects,
                // otherwise contains() can never match.
                Object id = getLocationIdByEnum(dbAttrib, locMap);
                if (id != null) {
                    List list = getLocationList(dbAttrib, time, timeUnit);
                    if (list != null && !list.isEmpty()) {
                        // When fewer distinct values than minRequired exist, the history is
                        // treated as too thin to judge, and the method returns false rather than
                        // "not used".
                        if (list.size() < minRequired) {
                            logger.debug("Not enough data for check, number of records=" + list.size() + ", geoLocationType=" + geoLocationType  + ", time=" + time  + ", timeUnit=" + timeUnit + " min Needed=" + minRequired);
                        }
                        else {
                            // The result is true only when the current request's value is among
                            // the distinct values seen in the window.
                            retValue = list.contains(id);
                        }
                    } else {
                        // list.size() is read here even though list may be null; the catch below
                        // turns any resulting exception into a false result.
                        logger.debug("No data for check, number of records=" + list.size() + ", geoLocationType=" + geoLocationType  + ", time=" + time  + ", timeUnit=" + timeUnit + " min Needed=" + minRequired);
                    }
                }
            }
        } catch(Exception e) {
            logger.error("hasUsedLocation geoLocationType=" + geoLocationType + 
            		", time=" + time  + ", timeUnit=" + timeUnit + 
            		", geoLocationTypeElement =" + geoLocationTypeElement + " min Needed=" + minRequired, e);
        }
        if (logger.isDebugEnabled())
            logger.debug("hasUsedLocation geoLocationType=" + geoLocationType + 
            		", time=" + time  + ", timeUnit=" + timeUnit + 
            		", geoLocationTypeElement =" + geoLocationTypeElement + " min Needed=" + minRequired + 
            		", retValue=" + retValue);
        return retValue;
    }
    

    /**
     * Returns the current request's location value for the given location attribute column.
     * 
     * Supported columns:
     *   cityId
     *   stateId
     *   countryId
     *   ipRoutingType
     *   metro
     *   isp
     *   connectionType
     *   topLevelDomain
     *   secondLevelDomain
     *   asn
     *   carrier
     * 
     * @param dbAttrib is the column name for the location type
     * @param locMap is the table that contains the user's location attributes
     * for the current request... the columns returned dynamically by getLocationList must correspond to the columns as obtained
     * here... both must pull the attribute from the same column to be equal!
     * @return the location given by the current request for the given location attribute column, or null
     * if dbAttrib or locMap is null
     * @throws Exception if the location attribute is not supported
     */
    private static Object getLocationIdByEnum(String dbAttrib, VIPLocationMap locMap) throws Exception {
        // A null column or null location map yields null, which callers treat as "nothing to
        // check".
        if (dbAttrib == null || locMap == null)
            return null;
        Object id = null;
        if (dbAttrib.equals("cityId"))
            id = locMap.getCityId();
        else if (dbAttrib.equals("stateId"))
            id = locMap.getStateId();
        else if (dbAttrib.equals("countryId"))
            id = locMap.getCountryId();
        else if (dbAttrib.equals("ipRoutingType"))
            id = locMap.getIpRoutingType();
        else if (dbAttrib.equals("metro"))
            id = locMap.getMetroId();
        else if (dbAttrib.equals("isp"))
            id = locMap.getIspId();
        else if (dbAttrib.equals("connectionType"))
            id = locMap.getConnectionType();
        else if (dbAttrib.equals("topLevelDomain"))
            id = locMap.getTopLevelDomain();
        else if (dbAttrib.equals("secondLevelDomain"))
            id = locMap.getSecondLevelDomain();
        else if (dbAttrib.equals("asn"))
            id = locMap.getAsn();
        else if (dbAttrib.equals("carrier"))
            id = locMap.getCarrier();
        else
            throw new Exception("dbAttrib " + dbAttrib + " Not supported.");
        return id;
    }
    

    /**
     * Returns true if the current request's location is new for the user and the user has already
     * used at least maxCount distinct locations of the given type in the given number of seconds.
     */
    @Override
    public boolean hasMoreLocations(Integer geoLocationType, Integer maxCount, Integer seconds) {
        if (logger.isDebugEnabled())
            logger.debug("hasMore geoLocationType=" + geoLocationType + ", maxCount=" + maxCount  + ", seconds=" + seconds);
        UserDefEnumElement geoLocationTypeElement = null;
        boolean retValue = false;
        try {
            geoLocationTypeElement = LOCATION_IP_MAP_ATTRIB_ENUM.getElement(geoLocationType.intValue());
            if (geoLocationTypeElement == null) {
            	logger.error("Invalid location type = " + geoLocationType, new Exception().fillInStackTrace());
            } else {
                String dbAttrib = geoLocationTypeElement.getProperty("dbcolumn");
                VIPLocationMap locMap = ruleCache.getVIPLocationMap(trackerSession.getRequestId());
                // A null current value leaves the result false, because a missing attribute cannot
                // be counted as new.
                Object id = getLocationIdByEnum(dbAttrib, locMap);
                if (id != null) {
                    // The time unit is fixed at 1 here; per this method's contract, seconds is
                    // read as a count of seconds.
                    List list = getLocationList(dbAttrib, seconds, 1);
                    if (list != null && !list.isEmpty()) {
                        // Only a location not already in the history can trigger; with maxCount=3
                        // and three distinct prior values, a fourth new value yields true.
                        if (!list.contains(id)) {
                            retValue = list.size() >= maxCount.intValue();
                        } else {
                            if (logger.isDebugEnabled())
                                logger.debug("Previously used location attribute " + dbAttrib);
                        }
                    }
                }
            }
        } catch(Exception e) {
            logger.error("hasMore geoLocationType=" + geoLocationType + ", maxCount=" + maxCount  + ", seconds=" + seconds +
                ", geoLocationTypeElement =" + geoLocationTypeElement, e);
        }
        if (logger.isDebugEnabled())
            logger.debug("hasMore geoLocationType=" + geoLocationType + ", maxCount=" + maxCount  + ", seconds=" + seconds +
                ", geoLocationTypeElement =" + geoLocationTypeElement + ", retValue=" + retValue);
        return retValue;
    }

	/**
	 * Returns the list of unique locations (using the given location attribute) since the given time.
	 * 
	 * @param dbAttribute is the database column for a specific location type
	 * @param time - a number that specifies a time interval (eg, 3 days)
	 * @param timeUnit - the time units for the time interval (eg, days)
	 * @return the list of unique values for the given location attribute column
	 */
    private List getLocationList(String dbAttribute, Integer time, int timeUnit) {
        List retList = null;
        try {
        	if (logger.isDebugEnabled())
        		logger.debug("getLocationList time=" + time  + ", timeUnit=" + timeUnit + ", userId=" + userId);
            // A zero time returns an empty list without querying, and a null time throws inside
            // the try and also yields an empty list; a null userId likewise yields an empty list.
            if (userId != null && time.intValue() != 0) {
                AlvotoDBQuery query = new AlvotoDBQuery();
                // dbAttribute is concatenated straight into the select, so it must be one of the
                // columns that getLocationIdByEnum accepts.
                query.setQueryString("select distinct ipMap." + dbAttribute + " from VCryptTrackerUserNodeLog  userNodeLog, VIPLocationMap ipMap");
                query.addCompare("userNodeLog.userId", 1, userId);
                query.addCompare("userNodeLog.requestId", 2, trackerSession.getRequestId());
                // Unlike checkCountryStatusCount, only successful statuses are ever included here;
                // an empty successAuthArray applies no status filter at all.
                if (VCryptTrackerImpl.successAuthArray.length > 0) {
                    if (VCryptTrackerImpl.successAuthArray.length == 1)
                    	query.addCompare("userNodeLog.authStatus", 1, VCryptTrackerImpl.successAuthArray[0]);
                    else
                        query.addInList("userNodeLog.authStatus", 11, VCryptTrackerImpl.successAuthList);
                }
                query.addCompareAttributes("ipMap.fromIPAddr", 1, "userNodeLog.baseIPAddr");
                if (logger.isDebugEnabled())
                	logger.debug("Calculating date for past " + time + " " + timeUnit);
                Date toDate = trackerSession.getRequestDate();
                Date fromDate = RulesUtil.getInstance().calculateFromDate(toDate, time.intValue(), timeUnit);
                query.addCompare("userNodeLog.createTime", 10, fromDate);
    			query.addCompare("userNodeLog.createTime", 8, toDate);
                retList = dataAccessMgr.executeDBQuery(query);
            } else {
                // Every failure path yields the shared immutable empty list, so callers must not
                // add to the returned list.
                retList = Collections.EMPTY_LIST;
            }
        } catch (Throwable t) {
            logger.error("getLocationList dbAttribute=" + dbAttribute + ", time=" + time  + ", timeUnit=" + timeUnit, t);
            retList = Collections.EMPTY_LIST;
        }
        return retList;
    }
    
    /**
     * Returns whether or not the user accesses the site using an ISP for the first time.
     * 
	 * @param firstTime indicates whether this is the first time for purposes of the rule... if this is true
	 * and there are no previous records for the location then true is returned
     * @return true if this is the first time the user has accessed the site using its ISP or false if the user
     * has accessed the site before from the same ISP as the current request
     */
	@Override
	public boolean isISPFirstTime(boolean firstTime) {
		return isISPFirstTime(firstTime, null, null);
	}

    /**
     * Returns whether or not the user accesses the site using an ISP for the first time.
     * 
	 * @param firstTime indicates whether this is the first time for purposes of the rule... if this is true
	 * and there are no previous records for the location then true is returned
	 * @param time a number that specifies a time interval (eg, 3 days)
	 * @param timeUnit the units of time for the time interval (eg, days)
     * @return true if the user has not accessed the site before using the ISP in the time interval
     * or false if the user has accessed the site before using the ISP in the time interval
     */
    @Override
    public boolean isISPFirstTime(boolean firstTime, Integer time, Integer timeUnit) {
        // firstTime is what the method returns when there is no prior matching record or when it
        // cannot decide; the opposite value is returned when history exists.
        boolean retValue = firstTime;
        Date fromDate = null;
        try {
            VIPLocationMap locMap = ruleCache.getVIPLocationMap(trackerSession.getRequestId());
            if (logger.isDebugEnabled())
            	logger.debug("isIspFirstTime() firstTime=" + firstTime + ", userId=" + userId + ", locMap=" + locMap);
            if (userId == null || locMap == null || locMap.getIspId() == null) {
                retValue = firstTime;
            } else {
                AlvotoDBQuery query = new AlvotoDBQuery();
                query.setQueryString("select  count(userNodeLog.userNodeLogId) from VCryptTrackerUserNodeLog  userNodeLog, VIPLocationMap ipMap"); 
                query.addCompare("userNodeLog.requestId", 2, trackerSession.getRequestId());
                query.addCompare("userNodeLog.userId", 1, userId);
                if (VCryptTrackerImpl.successAuthArray.length > 0) {
                    if (VCryptTrackerImpl.successAuthArray.length == 1)
                        query.addCompare("userNodeLog.authStatus", 1, VCryptTrackerImpl.successAuthArray[0]);
                    else
                        query.addInList("userNodeLog.authStatus", 11, VCryptTrackerImpl.successAuthList);
                }
                query.addCompareAttributes("ipMap.fromIPAddr", 1, "userNodeLog.baseIPAddr");
                query.addCompare("ipMap.ispId", 1, locMap.getIspId());
    			Date toDate = trackerSession.getRequestDate();
    			// An explicit time and timeUnit take priority; otherwise the window falls back to
    			// firstTimeLookBackMonths, which is passed with unit code 7.
    			if (time != null && timeUnit != null) {
    				fromDate = RulesUtil.getInstance().calculateFromDate(toDate, time.intValue(), timeUnit.intValue());
    				// The lower bound uses comparison code 9, while checkCountryStatusCount uses
    				// 10 for the same kind of bound.
    				query.addCompare("userNodeLog.createTime", 9, fromDate);
                } else if (firstTimeLookBackMonths != null) {
    				fromDate = RulesUtil.getInstance().calculateFromDate(toDate, firstTimeLookBackMonths.getValue(), 7);
					if (logger.isDebugEnabled())
						logger.debug("isISPFirstTime look back restricted by config " + trackerSession.getRequestId() + ", firstTimeLookBackMonths=" + firstTimeLookBackMonths + ", fromDate=" + fromDate);
					query.addCompare("userNodeLog.createTime", 9, fromDate);
				}
                query.addCompare("userNodeLog.createTime", 8, trackerSession.getRequestDate());
                // Only one row is needed, because the count query returns a single aggregate row.
                query.setMaxRows(1);
                List retList = dataAccessMgr.executeDBQuery(query);
                if (retList == null || retList.size() == 0) {
                    if (logger.isDebugEnabled()) 
                        logger.error("isIspFirstTime() Got null for return list. locMap=" + locMap);
                    return firstTime;
                }
                int returnVal = ((Number)retList.get(0)).intValue();
                // Zero prior requests from this ISP means first use, so firstTime is returned; any
                // non-zero count returns its negation.
                if (returnVal == 0)
                    retValue = firstTime;
                else
                    retValue = !firstTime;
            }
        } catch (Throwable t) {
            logger.error("Error firstTime=" + firstTime, t);
            retValue = firstTime;
        }
        return retValue;
    }

	/**
	 * Returns whether or not the user accesses the site using a carrier (mobile access provider) for the first time
	 * 
	 * @param firstTime returned if the user has not access the service using the current carrier before
	 * @return true if this is the first time the user has accessed the site using its carrier or false if not
	 */
	@Override
	public boolean isCarrierFirstTime(boolean firstTime) {
		return isCarrierFirstTime(firstTime, null, null);
	}

	
	/**
	 * Returns whether or not the user accesses the site using a carrier (mobile access provider) for the first time
	 * 
	 * @param firstTime returned if the user has not access the service using the current carrier before
	 * @param time last access before the given time interval
	 * @param timeUnit used with time
	 * @return true if this is the first time the user has accessed the site using its carrier or false if not
	 */
	@Override
	public boolean isCarrierFirstTime(boolean firstTime, Integer time, Integer timeUnit) {
		Date fromDate = null;
		if (logger.isDebugEnabled())
			logger.debug("isCarrierFirstTime(). firstTime=" + firstTime);
		try {
			VIPLocationMap locMap = ruleCache.getVIPLocationMap(trackerSession.getRequestId());
			// An empty carrier string is treated like a missing one, so the caller's firstTime
			// value is returned without querying.
			if (userId == null || locMap == null || StringUtil.isEmpty(locMap.getCarrier())) {
				return firstTime;
			}
			AlvotoDBQuery query = new AlvotoDBQuery();
			query.setQueryString("select count(userNodeLog.userNodeLogId) from VCryptTrackerUserNodeLog  userNodeLog, VIPLocationMap ipMap"); 
			query.addCompare("userNodeLog.requestId", 2, trackerSession.getRequestId());
			query.addCompare("userNodeLog.userId", 1, userId);
			if (VCryptTrackerImpl.successAuthArray.length > 0) {
				if (VCryptTrackerImpl.successAuthArray.length == 1)
					query.addCompare("userNodeLog.authStatus", 1, VCryptTrackerImpl.successAuthArray[0]);
				else
					query.addInList("userNodeLog.authStatus", 11, VCryptTrackerImpl.successAuthList);
			}
			query.addCompareAttributes("ipMap.fromIPAddr", 1, "userNodeLog.baseIPAddr");
			query.addCompare("ipMap.carrier", 1, locMap.getCarrier());
			Date toDate = trackerSession.getRequestDate();
			// The window rules match isISPFirstTime: an explicit time and timeUnit pair, or else
			// the configured lookback in months.
			if (time != null && timeUnit != null) {
				fromDate = RulesUtil.getInstance().calculateFromDate(toDate, time.intValue(), timeUnit.intValue());
				query.addCompare("userNodeLog.createTime", 9, fromDate);
			} else if (firstTimeLookBackMonths != null) {
				fromDate = RulesUtil.getInstance().calculateFromDate(toDate, firstTimeLookBackMonths.getValue(), 7);
				if (logger.isDebugEnabled())
					logger.debug("isCarrierFirstTime look back restricted by config " + trackerSession.getRequestId() + ", firstTimeLookBackMonths=" + firstTimeLookBackMonths + ", fromDate=" + fromDate);
				query.addCompare("userNodeLog.createTime", 9, fromDate);
			}
			query.addCompare("userNodeLog.createTime", 8, toDate);
			query.setMaxRows(1);
			List retList = dataAccessMgr.executeDBQuery(query);
			if (retList == null || retList.size() == 0) {
				if (logger.isDebugEnabled()) 
					logger.error("isCarrierFirstTime() Got null for return list. locMap=" + locMap);
				return firstTime;
			}
			// The count is reduced to zero versus non-zero; with firstTime=true, any earlier use
			// of the carrier returns false.
			int returnVal = ((Number)retList.get(0)).intValue();
			if (returnVal == 0) {
				return firstTime;
			} else {
				return !firstTime;
			}
			
		} catch (Throwable t) {
			logger.error("Error firstTime=" + firstTime, t);
			return firstTime;
		}
	}

	/**
	 * Returns whether or not the user accesses the site using a ASN (Autonomous System Number) for the first time
	 * 
	 * @param firstTime returned if the user has not access the service using the current ASN before
	 * @return true if this is the first time the user has accessed the site using its ASN or false if not
	 */
	@Override
	public boolean isASNFirstTime(boolean firstTime) {
		return isASNFirstTime(firstTime, null, null);
	}
	
	/**
	 * Returns whether or not the user accesses the site using a ASN (Autonomous System Number) for the first time
	 * 
	 * @param firstTime returned if the user has not access the service using the current ASN before
	 * @param time access before the given time interval
	 * @param timeUnit used with time
	 * @return true if this is the first time the user has accessed the site using its ASN or false if not
	 */
	@Override
	public boolean isASNFirstTime(boolean firstTime, Integer time, Integer timeUnit) {
		Date fromDate = null;
		if (logger.isDebugEnabled())
			logger.debug("isASNFirstTime(). firstTime=" + firstTime);
		try {
			VIPLocationMap locMap = ruleCache.getVIPLocationMap(trackerSession.getRequestId());
			// A missing or empty ASN skips the query and returns firstTime, in the same way as the
			// carrier check.
			if (userId == null || locMap == null || StringUtil.isEmpty(locMap.getAsn())) {
				return firstTime;
			}
			AlvotoDBQuery query = new AlvotoDBQuery();
			query.setQueryString("select count(userNodeLog.userNodeLogId) from VCryptTrackerUserNodeLog  userNodeLog, VIPLocationMap ipMap"); 
			query.addCompare("userNodeLog.requestId", 2, trackerSession.getRequestId());
			query.addCompare("userNodeLog.userId", 1, userId);
			if (VCryptTrackerImpl.successAuthArray.length > 0) {
				if (VCryptTrackerImpl.successAuthArray.length == 1)
					query.addCompare("userNodeLog.authStatus", 1, VCryptTrackerImpl.successAuthArray[0]);
				else
					query.addInList("userNodeLog.authStatus", 11, VCryptTrackerImpl.successAuthList);
			}
			query.addCompareAttributes("ipMap.fromIPAddr", 1, "userNodeLog.baseIPAddr");
			query.addCompare("ipMap.asn", 1, locMap.getAsn());
			Date toDate = trackerSession.getRequestDate();
			if (time != null && timeUnit != null) {
				fromDate = RulesUtil.getInstance().calculateFromDate(toDate, time.intValue(), timeUnit.intValue());
				query.addCompare("userNodeLog.createTime", 9, fromDate);
			} else if (firstTimeLookBackMonths != null) {
				fromDate = RulesUtil.getInstance().calculateFromDate(toDate, firstTimeLookBackMonths.getValue(), 7);
				if (logger.isDebugEnabled())
					logger.debug("isASNFirstTime look back restricted by config " + trackerSession.getRequestId() + ", firstTimeLookBackMonths=" + firstTimeLookBackMonths + ", fromDate=" + fromDate);
				query.addCompare("userNodeLog.createTime", 9, fromDate);
			}
			query.addCompare("userNodeLog.createTime", 8, toDate);
			query.setMaxRows(1);
			List retList = dataAccessMgr.executeDBQuery(query);
			if (retList == null || retList.size() == 0) {
				if (logger.isDebugEnabled()) 
					logger.error("isASNFirstTime() Got null for return list. locMap=" + locMap);
				return firstTime;
			}
			// Zero earlier requests from the ASN in the window returns firstTime, and any other
			// count returns its negation.
			int returnVal = ((Number)retList.get(0)).intValue();
			if (returnVal == 0) {
				return firstTime;
			} else {
				return !firstTime;
			}
			
		} catch (Throwable t) {
			logger.error("Error firstTime=" + firstTime, t);
			return firstTime;
		}
	}
	
    /**
	 * Returns the number of countries the user has logged in from
	 * @param secondsElapsed the time interval in seconds
	 * @param authStatus the authentication status to count
	 * @return the number of countries
	 */
	@Override
	public int getUserCountries(Integer secondsElapsed, Integer authStatus) {
		// Countries are counted through the generic per-column location count, using countryId as
		// the column.
		int locationCount = getUserLocations("countryId", secondsElapsed, authStatus);
		if (logger.isDebugEnabled())
			logger.debug("getUserCountries " + trackerSession.getRequestId() + ", authStatus=" + authStatus +", locationCount=" + locationCount);
		return locationCount;
	}

}
