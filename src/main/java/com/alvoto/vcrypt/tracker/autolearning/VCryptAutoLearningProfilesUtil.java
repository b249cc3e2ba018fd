/*
 * Keeps per-pattern hit counters for several kinds of tracked subject: cities, countries, states,
 * users, IP addresses, devices and entities. Each updateXProfile method checks its inputs, then
 * calls the matching getXProfile query to find a row keyed by profile type, subject id and the
 * pattern id text. If a row is found, the decimal counter in data1 is raised by one and the row is
 * saved; otherwise a new row is created with its counter at 1. Reads go through the shared
 * VCryptDataAccessMgr and writes go through the VCryptTrackerDataAccess it supplies, and both are
 * set once when the single instance is built. Database errors are logged rather than thrown, so
 * callers get no signal when a count was not recorded.
 */
package com.alvoto.vcrypt.tracker.autolearning;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.IPAddress;
import com.alvoto.common.util.IPUtil;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VCryptTrackerNode;
import com.alvoto.vcrypt.bean.VPattern;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.bean.VTCityProfile;
import com.alvoto.vcrypt.bean.VTCountryProfile;
import com.alvoto.vcrypt.bean.VTDeviceProfile;
import com.alvoto.vcrypt.bean.VTEntityOneProfile;
import com.alvoto.vcrypt.bean.VTIPProfile;
import com.alvoto.vcrypt.bean.VTStateProfile;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VTUserProfile;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.transaction.data.Entity;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 *  Looks up, creates and updates auto-learning profiles (city, country, state,
 *  user, IP, device and entity) per pattern. Each profile keeps a hit counter in data1.
 *  
 */
public class VCryptAutoLearningProfilesUtil {

    /**
     * One logger shared by every method. Each debug call is wrapped in an isDebugEnabled check, so
     * the string concatenation is skipped when debug logging is off.
     */
    static Logger logger = Logger.getLogger (VCryptAutoLearningProfilesUtil.class);
    
    /**
     * Holds the lazily built single instance; it stays null until the first getInstance call.
     */
    protected static VCryptAutoLearningProfilesUtil INSTANCE = null;
    
    /**
     * Synchronized so that two threads racing on the first call do not each construct an instance.
     * Later calls still take the lock but just return the stored object.
     */
    public synchronized static VCryptAutoLearningProfilesUtil getInstance () {
        if (INSTANCE == null) {
            INSTANCE = new VCryptAutoLearningProfilesUtil () ;
        }
        return INSTANCE;
    }
  
    
    /**
     * 
     * 
     *  mTrackerDataAccess - handle to tracker data access 
     *  
     *  dataAccessMgr - used to run profile queries
     * 
     */    
    protected VCryptTrackerDataAccess   mTrackerDataAccess = null ;
    /**
     * Every getXProfile read runs through dataAccessMgr.executeDBQuery, while every create and
     * save call goes through mTrackerDataAccess. An update needs both to be set to persist
     * anything.
     */
    protected VCryptDataAccessMgr       dataAccessMgr = null;
    
    /**
     * Private, so getInstance is the only way to obtain an object. The data access handles are
     * fetched once here and reused by every later call.
     */
    private VCryptAutoLearningProfilesUtil () {
        try {
            dataAccessMgr = new VCryptDataAccessMgr ();
            // Depends on dataAccessMgr from the line above, so the order of these two assignments
            // must stay as it is.
            mTrackerDataAccess = dataAccessMgr.getVCryptTrackerDataAccess ();
        } catch (AlvotoDBException e) {
            // A failure is only logged. The object is still created, and whichever field had not
            // yet been assigned stays null for the life of the singleton.
            logger.fatal ("Exception: " + e.getLocalizedMessage(), e) ;
        }
    }
    
    
    /**
     * Records one hit of pattern pat for city. An existing row matching profileTypeId, the city id
     * and the pattern id gets its counter raised by one and its update time set; otherwise a new
     * row is created with a count of 1.
     */
    public void updateCityProfile (VCity city, String mRequestId, Date updateTime, int profileTypeId, VPattern pat) {        
        String funcName = "updateCityProfile(VCity, String, Date, int)" ;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ":, city = " + city + ", mRequestId = " + mRequestId +
                         ", updateTime = " + updateTime + ", profileTypeId = " + profileTypeId) ;
        }
        // A null city, a null or empty request id, or a null time ends the call with no database
        // access. pat is not checked here, so it and its pattern id must be non-null or the lookup
        // below throws a NullPointerException.
        if (city == null || mRequestId == null || mRequestId.equalsIgnoreCase("") || updateTime == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting. nothing to do") ;
            }
            return ;
        }
        // The pattern id is compared in its toString form. This is the same text the create branch
        // stores in data, which is what lets a later call find this row.
        VTCityProfile pf = getCityProfile (profileTypeId, city.getCityId(), pat.getPatternId().toString()) ;
        if (pf != null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", found the city profile, pf = " + pf) ;
            }
            pf.setUpdateTime(updateTime) ;
            // data1 must hold a decimal long. Anything else makes parseLong throw a
            // NumberFormatException, which is not caught here and reaches the caller.
            long counter = Long.parseLong(pf.getData1()) ;
            // Example: a stored data1 of "41" parses to 41 and is written back as "42".
            pf.setData1(Long.toString(counter + 1)) ;
            try {
                // Persists the changed row. If saving fails, the incremented value exists only on
                // this in-memory object and the failure is only logged.
                mTrackerDataAccess.setVTCityProfile (pf) ;
            } catch (AlvotoDBException e1) {
                logger.fatal (funcName + ", Exception in saving city profile = " + pf +
                              ", Exception = " + e1.getLocalizedMessage(), e1) ;
            }
        } else {
            // new record ;
            pf = new VTCityProfile () ;
            // For a new row, the city id, profile type and the pattern id in data form the same
            // three-part key that getCityProfile searches on.
            pf.setCityId (city.getCityId()) ;
            // The same updateTime is used as both creation and update time, so a fresh row shows
            // them equal until its next hit.
            pf.setCreateTime(updateTime) ;
            pf.setUpdateTime(updateTime) ;
            // Only new rows record the request id. The increment branch above leaves the stored
            // request id as it was.
            pf.setRequestId(mRequestId) ;
            pf.setProfileTypeId(new Long(profileTypeId)) ;
            pf.setData(pat.getPatternId().toString()) ;
            // Counting starts at 1 because creating the row is itself the first hit.
            pf.setData1("1") ;
            try {
                // A failed create is only logged, and the method carries on to its exit log as if
                // it had succeeded.
                mTrackerDataAccess.createVTCityProfile(pf) ;
            } catch (AlvotoDBException e) {
                logger.fatal (funcName + " : Could not create city profile, Exception = " + e.getLocalizedMessage(), e) ;
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, all done.") ;
        }                
    }
    
    /**
     * Returns the first city profile row matching all three filters, or null when none matches or
     * the query fails.
     */
    public VTCityProfile getCityProfile (int profileType, long cityId, String patId) {
        String funcName = "getCityProfile(int, long, String)" ;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, profileType = " + profileType +
                         ", cityId = " + cityId + ", patId = " + patId) ;
        }
        
        // The alias vtCityProfile declared here is the prefix used by every addCompare field name,
        // so the two must change together.
        String queryString = "select vtCityProfile from VTCityProfile vtCityProfile" ;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery () ;
        // Filters on profile type, city id and the pattern-id text in data. The int and long ids
        // are boxed to Long for the comparisons.
        dbQuery.addCompare("vtCityProfile.profileTypeId", 1, new Long(profileType)) ;        
        dbQuery.addCompare("vtCityProfile.cityId", 1, new Long(cityId)) ;        
        dbQuery.addCompare("vtCityProfile.data", 1, patId) ;        
        dbQuery.setQueryString(queryString) ;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ":, dbQuery  = " + dbQuery) ;
        }
        // Starts as an empty list so that a failed query leaves it empty and falls through to the
        // null return below.
        List retList = new LinkedList () ;
        try {
            retList = dataAccessMgr.executeDBQuery(dbQuery) ;
        } catch (AlvotoDBException e1) {
            // The query error is logged and swallowed. Callers cannot tell it apart from a missing
            // row, so updateCityProfile goes on to create a new one.
            logger.fatal(funcName + ": Exception : " + e1.getLocalizedMessage(), e1) ;
        }
        if (retList.isEmpty()) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ":, Exiting, returning null") ;
            }
            return null ;            
        }
        // If several rows match, only the first in the list's order is returned; the others are
        // neither counted nor returned.
        VTCityProfile pf = (VTCityProfile)retList.get(0) ;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ":, Exiting, returning pf = " + pf) ;
        }
        return pf ;
    }
    
    /**
     * Follows the same flow as updateCityProfile but keyed on the country id. It raises the data1
     * counter of a matching row or creates one with a count of 1, logging any database failure.
     */
    public void updateCountryProfile (VCountry country, String mRequestId, Date updateTime, int profileTypeId, VPattern pat) {        
        String funcName = "updateCountryProfile(VCountry, String, Date, int)" ;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ":, country = " + country + ", mRequestId = " + mRequestId +
                         ", updateTime = " + updateTime + ", profileTypeId = " + profileTypeId) ;
        }
        // Returns early on a missing country, request id or time. pat is used unchecked below and
        // must not be null.
        if (country == null || mRequestId == null || mRequestId.equalsIgnoreCase("") || updateTime == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting. nothing to do") ;
            }
            return ;
        }
        // A null result, whether from no match or a failed query, sends control to the create
        // branch.
        VTCountryProfile pf = getCountryProfile (profileTypeId, country.getCountryId(), pat.getPatternId().toString()) ;
        if (pf != null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", found the country profile, pf = " + pf) ;
            }
            pf.setUpdateTime(updateTime) ;
            // Example: data1 "0" becomes "1". A non-numeric data1 throws a NumberFormatException
            // out of this method.
            long counter = Long.parseLong(pf.getData1()) ;
            pf.setData1(Long.toString(counter + 1)) ;
            try {
                mTrackerDataAccess.setVTCountryProfile (pf) ;
            } catch (AlvotoDBException e1) {
                logger.fatal (funcName + ", Exception in saving country profile = " + pf +
                              ", Exception = " + e1.getLocalizedMessage(), e1) ;
            }
        } else {
            // new record ;
            pf = new VTCountryProfile () ;
            // The country id set here and the pattern id stored in data must match what
            // getCountryProfile filters on, or later hits will not find this row.
            pf.setCountryId (country.getCountryId()) ;
            pf.setCreateTime(updateTime) ;
            pf.setUpdateTime(updateTime) ;
            pf.setRequestId(mRequestId) ;
            pf.setProfileTypeId(new Long(profileTypeId)) ;
            pf.setData(pat.getPatternId().toString()) ;
            pf.setData1("1") ;
            try {
                // A failed create is only logged; the caller receives no indication.
                mTrackerDataAccess.createVTCountryProfile(pf) ;
            } catch (AlvotoDBException e) {
                logger.fatal (funcName + " : Could not create country profile, Exception = " + e.getLocalizedMessage(), e) ;
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, all done.") ;
        }                        
    }

    /**
     * Counts a pattern hit for a state in the same way as the city and country methods, using the
     * state id as the subject key.
     */
    public void updateStateProfile (VState state, String mRequestId, Date updateTime, int profileTypeId, VPattern pat) {        
        String funcName = "updateStateProfile(VState, String, Date, int)" ;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ":, state = " + state + ", mRequestId = " + mRequestId +
                         ", updateTime = " + updateTime + ", profileTypeId = " + profileTypeId) ;
        }
        // Guard on state, request id and time only; pat and its pattern id must be non-null for
        // the lookup below.
        if (state == null || mRequestId == null || mRequestId.equalsIgnoreCase("") || updateTime == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting. nothing to do") ;
            }
            return ;
        }
        // Lookup by profile type, state id and pattern id text. A null result sends control to the
        // create branch.
        VTStateProfile pf = getStateProfile (profileTypeId, state.getStateId(), pat.getPatternId().toString()) ;
        if (pf != null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", found the state profile, pf = " + pf) ;
            }
            pf.setUpdateTime(updateTime) ;
            // Example: data1 "7" becomes "8". The stored text must parse as a long.
            long counter = Long.parseLong(pf.getData1()) ;
            pf.setData1(Long.toString(counter + 1)) ;
            try {
                mTrackerDataAccess.setVTStateProfile (pf) ;
            } catch (AlvotoDBException e1) {
                logger.fatal (funcName + ", Exception in saving state profile = " + pf +
                              ", Exception = " + e1.getLocalizedMessage()) ;
            }
        } else {
            // new record ;
            pf = new VTStateProfile () ;
            // The state id and, below, the pattern id in data make up the key getStateProfile
            // matches on.
            pf.setStateId (state.getStateId()) ;
            pf.setCreateTime(updateTime) ;
            pf.setUpdateTime(updateTime) ;
            pf.setRequestId(mRequestId) ;
            pf.setProfileTypeId(new Long(profileTypeId)) ;
            pf.setData(pat.getPatternId().toString()) ;
            pf.setData1("1") ;
            try {
                // Creation errors are logged at fatal level and not rethrown.
                mTrackerDataAccess.createVTStateProfile(pf) ;
            } catch (AlvotoDBException e) {
                logger.fatal (funcName + " : Could not create state profile, Exception = " + e.getLocalizedMessage(), e) ;
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, all done.") ;
        }                        
    }
    
    /**
     * Country counterpart of getCityProfile. It returns the first match on profile type, country
     * id and pattern id text, or null when nothing matches or the query throws.
     */
    public VTCountryProfile getCountryProfile (int profileType, long countryId, String patId) {
        String funcName = "getCountryProfile(int, long, String)" ;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, profileType = " + profileType +
                         ", countryId = " + countryId + ", patId = " + patId) ;
        }
        
        String queryString = "select vtCountryProfile from VTCountryProfile vtCountryProfile" ;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery () ;
        // The three filters mirror the fields that updateCountryProfile sets on new rows:
        // profileTypeId, countryId and data.
        dbQuery.addCompare("vtCountryProfile.profileTypeId", 1, new Long(profileType)) ;        
        dbQuery.addCompare("vtCountryProfile.countryId", 1, new Long(countryId)) ;        
        dbQuery.addCompare("vtCountryProfile.data", 1, patId) ;        
        dbQuery.setQueryString(queryString) ;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ":, dbQuery  = " + dbQuery) ;
        }
        // An empty default, so a query exception leads to the null return rather than a
        // NullPointerException on isEmpty.
        List retList = new LinkedList () ;
        try {
            retList = dataAccessMgr.executeDBQuery(dbQuery) ;
        } catch (AlvotoDBException e1) {
            logger.fatal(funcName + ": Exception : " + e1.getLocalizedMessage(), e1) ;
        }
        if (retList.isEmpty()) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ":, Exiting, returning null") ;
            }
            return null ;            
        }
        // Only the first matching row is used, even if the query returns more than one.
        VTCountryProfile pf = (VTCountryProfile)retList.get(0) ;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ":, Exiting, returning pf = " + pf) ;
        }
        return pf ;
    }    
    
    /**
     * State counterpart of getCityProfile. It returns the first row for the profile type, state id
     * and pattern id text, or null on no match or query failure.
     */
    public VTStateProfile getStateProfile (int profileType, long stateId, String patId) {
        String funcName = "getStateProfile(int, long, String)" ;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, profileType = " + profileType +
                         ", stateId = " + stateId + ", patId = " + patId) ;
        }
        
        String queryString = "select vtStateProfile from VTStateProfile vtStateProfile" ;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery () ;
        // The field names carry the vtStateProfile alias from the query string above.
        dbQuery.addCompare("vtStateProfile.profileTypeId", 1, new Long(profileType)) ;        
        dbQuery.addCompare("vtStateProfile.stateId", 1, new Long(stateId)) ;        
        dbQuery.addCompare("vtStateProfile.data", 1, patId) ;        
        dbQuery.setQueryString(queryString) ;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ":, dbQuery  = " + dbQuery) ;
        }
        // Left empty if executeDBQuery throws, which the isEmpty check treats the same as no
        // match.
        List retList = new LinkedList () ;
        try {
            retList = dataAccessMgr.executeDBQuery(dbQuery) ;
        } catch (AlvotoDBException e1) {
            logger.fatal(funcName + ": Exception : " + e1.getLocalizedMessage(), e1) ;
        }
        if (retList.isEmpty()) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ":, Exiting, returning null") ;
            }
            return null ;            
        }
        // The cast assumes the query yields VTStateProfile objects, as the select clause names
        // that type.
        VTStateProfile pf = (VTStateProfile)retList.get(0) ;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ":, Exiting, returning pf = " + pf) ;
        }
        return pf ;
    }

    
    /**
     * Counts a pattern hit for a user, keyed on usr.getLocalUserId(). The lookup and the new row
     * both use that id as userId, so the two must keep using the same getter.
     */
    public void updateUserProfile (VTUser usr, String mRequestId, Date updateTime, int profileTypeId, VPattern pat) {        
        String funcName = "updateUserProfile(VTUser, String, Date, int)" ;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ":, usr = " + usr + ", mRequestId = " + mRequestId +
                         ", updateTime = " + updateTime + ", profileTypeId = " + profileTypeId) ;
        }
        // A null user, a null or empty request id, or a null time returns without touching the
        // database.
        if (usr == null || mRequestId == null || mRequestId.equalsIgnoreCase("") || updateTime == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting. nothing to do") ;
            }
            return ;
        }
        // Lookup by profile type, local user id and pattern id text. A null result means create,
        // which also happens when the query failed.
        VTUserProfile pf = getUserProfile (profileTypeId, usr.getLocalUserId(), pat.getPatternId().toString()) ;
        if (pf != null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", found the user profile, pf = " + pf) ;
            }
            pf.setUpdateTime(updateTime) ;
            // Example: data1 "12" becomes "13". The value must be a decimal long or parseLong
            // throws.
            long counter = Long.parseLong(pf.getData1()) ;
            pf.setData1(Long.toString(counter + 1)) ;
            try {
                mTrackerDataAccess.setVTUserProfile (pf) ;
            } catch (AlvotoDBException e1) {
                logger.fatal (funcName + ", Exception in saving user profile = " + pf +
                              ", Exception = " + e1.getLocalizedMessage(), e1) ;
            }
        } else {
            // new record ;
            pf = new VTUserProfile () ;
            // New rows store the local user id in userId, the field getUserProfile filters on.
            pf.setUserId (usr.getLocalUserId()) ;
            pf.setCreateTime(updateTime) ;
            pf.setUpdateTime(updateTime) ;
            pf.setRequestId(mRequestId) ;
            pf.setProfileTypeId(new Long(profileTypeId)) ;
            pf.setData(pat.getPatternId().toString()) ;
            pf.setData1("1") ;
            try {
                // A failed create is logged and the count is not recorded.
                mTrackerDataAccess.createVTUserProfile(pf) ;
            } catch (AlvotoDBException e) {
                logger.fatal (funcName + " : Could not create user profile, Exception = " + e.getLocalizedMessage(), e) ;
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, all done.") ;
        }                        
    }

    /**
     * Returns the first user profile row for the profile type, user id and pattern id text, or
     * null when none matches or the query throws.
     */
    public VTUserProfile getUserProfile (int profileType, long userId, String patId) {
        String funcName = "getUserProfile(int, long, Stribg)" ;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, profileType = " + profileType +
                         ", userId = " + userId + ", patId = " + patId) ;
        }
        
        String queryString = "select vtUserProfile from VTUserProfile vtUserProfile" ;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery () ;
        dbQuery.addCompare("vtUserProfile.profileTypeId", 1, new Long(profileType)) ;        
        // userId is compared with the local user id that updateUserProfile passes in.
        dbQuery.addCompare("vtUserProfile.userId", 1, new Long(userId)) ;        
        dbQuery.addCompare("vtUserProfile.data", 1, patId) ;        
        dbQuery.setQueryString(queryString) ;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ":, dbQuery  = " + dbQuery) ;
        }
        // The empty default makes a failed query produce the null return below.
        List retList = new LinkedList () ;
        try {
            retList = dataAccessMgr.executeDBQuery(dbQuery) ;
        } catch (AlvotoDBException e1) {
            logger.fatal(funcName + ": Exception : " + e1.getLocalizedMessage(), e1) ;
        }
        if (retList.isEmpty()) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ":, Exiting, returning null") ;
            }
            return null ;            
        }
        // Only the first matching row is returned.
        VTUserProfile pf = (VTUserProfile)retList.get(0) ;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ":, Exiting, returning pf = " + pf) ;
        }
        return pf ;
    }
    
    /**
     * Counts a pattern hit for the node's remote IP address. Unlike the other update methods it
     * first parses the address, and it leaves without writing when parsing fails.
     */
    public void updateIPProfile (VCryptTrackerNode node, String mRequestId, Date updateTime, int profileTypeId, VPattern pat) {
        String funcName = "updateIPProfile(VCryptTrackerNode, String, Date, int)" ;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ":, node = " + node + ", mRequestId = " + mRequestId +
                         ", updateTime = " + updateTime + ", profileTypeId = " + profileTypeId) ;
        }
        if (node == null || mRequestId == null || mRequestId.equalsIgnoreCase("") || updateTime == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting. nothing to do") ;
            }
            return ;
        }
        // ip is left null if the constructor throws, which the check below uses as the signal to
        // stop.
        IPAddress ip = null ;
        try {
            ip = new IPAddress(node.getRemoteIPAddr()) ;
        } catch (ValidationException e1) {
            // A ValidationException from parsing the remote address is logged at fatal level and
            // not rethrown.
            logger.fatal(funcName + ": Exception = " + e1.getLocalizedMessage(), e1) ;
        }
        // With no parsed address there is no key to look up or store, so the method returns here.
        if (ip == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting, Could not get ip from node.") ;
            }        
            return ;
        }
        
        // The lookup takes the address as a long, and getIPProfile turns it back into text with
        // IPUtil.long2ip before comparing it with ipAddr.
        VTIPProfile pf = getIPProfile (profileTypeId, ip.getIPLong(), pat.getPatternId().toString()) ;
        if (pf != null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", found the node profile, pf = " + pf) ;
            }
            pf.setUpdateTime(updateTime) ;
            // Example: data1 "2" becomes "3". Non-numeric text makes parseLong throw out of this
            // method.
            long counter = Long.parseLong(pf.getData1()) ;
            pf.setData1(Long.toString(counter + 1)) ;
            try {
                mTrackerDataAccess.setVTIPProfile (pf) ;
            } catch (AlvotoDBException e1) {
                logger.fatal (funcName + ", Exception in saving ip profile = " + pf +
                              ", Exception = " + e1.getLocalizedMessage(), e1) ;
            }
        } else {
            // new record ;
            pf = new VTIPProfile () ;
            // New rows store the address as ip.getIPString(). A later lookup only finds this row
            // when long2ip of getIPLong() yields exactly this same text.
            pf.setIpAddr(ip.getIPString()) ;
            pf.setCreateTime(updateTime) ;
            pf.setUpdateTime(updateTime) ;
            pf.setRequestId(mRequestId) ;
            pf.setProfileTypeId(new Long(profileTypeId)) ;
            pf.setData(pat.getPatternId().toString()) ;
            pf.setData1("1") ;
            try {
                // A failure to create the IP row is only logged.
                mTrackerDataAccess.createVTIPProfile(pf) ;
            } catch (AlvotoDBException e) {
                logger.fatal (funcName + " : Could not create ip profile, Exception = " + e.getLocalizedMessage(), e) ;
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, all done.") ;
        }                        
    }    

    /**
     * Returns the first IP profile row for the profile type, address and pattern id text, or null
     * on no match or query failure.
     */
    public VTIPProfile getIPProfile (int profileType, long ipLong, String patId) {
        String funcName = "getIPProfile(int, long, String)" ;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, profileType = " + profileType +
                         ", ipLong = " + ipLong + ", patId = " + patId) ;
        }
        
        String queryString = "select vtIPProfile from VTIPProfile vtIPProfile" ;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery () ;
        dbQuery.addCompare("vtIPProfile.profileTypeId", 1, new Long(profileType)) ;        
        // The address column is matched as text, so the numeric ipLong passed by callers is
        // converted to its string form here.
        dbQuery.addCompare("vtIPProfile.ipAddr", 1, IPUtil.long2ip(ipLong)) ;        
        dbQuery.addCompare("vtIPProfile.data", 1, patId) ;        
        dbQuery.setQueryString(queryString) ;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ":, dbQuery  = " + dbQuery) ;
        }
        // An empty default so that a query exception ends in the null return.
        List retList = new LinkedList () ;
        try {
            retList = dataAccessMgr.executeDBQuery(dbQuery) ;
        } catch (AlvotoDBException e1) {
            logger.fatal(funcName + ": Exception : " + e1.getLocalizedMessage(), e1) ;
        }
        if (retList.isEmpty()) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ":, Exiting, returning null") ;
            }
            return null ;            
        }
        VTIPProfile pf = (VTIPProfile)retList.get(0) ;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ":, Exiting, returning pf = " + pf) ;
        }
        return pf ;
    }
        
    /**
     * Counts a pattern hit for the device behind node, using node.getNodeId() as the device id.
     * Only the null guard applies to node here; no address parsing is done.
     */
    public void updateDeviceProfile (VCryptTrackerNode node, String mRequestId, Date updateTime, int profileTypeId, VPattern pat) {
        String funcName = "updateDeviceProfile(VCryptTrackerNode, String, Date, int)" ;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ":, node = " + node + ", mRequestId = " + mRequestId +
                         ", updateTime = " + updateTime + ", profileTypeId = " + profileTypeId) ;
        }
        if (node == null || mRequestId == null || mRequestId.equalsIgnoreCase("") || updateTime == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting. nothing to do") ;
            }
            return ;
        }
        
        // Lookup by profile type, node id and pattern id text. A null result leads to creating a
        // new device row.
        VTDeviceProfile pf = getDeviceProfile (profileTypeId, node.getNodeId(), pat.getPatternId().toString()) ;
        if (pf != null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", found the device profile, pf = " + pf) ;
            }
            pf.setUpdateTime(updateTime) ;
            // Example: data1 "99" becomes "100". The stored counter must parse as a long.
            long counter = Long.parseLong(pf.getData1()) ;
            pf.setData1(Long.toString(counter + 1)) ;
            try {
                mTrackerDataAccess.setVTDeviceProfile (pf) ;
            } catch (AlvotoDBException e1) {
                logger.fatal (funcName + ", Exception in saving device profile = " + pf +
                              ", Exception = " + e1.getLocalizedMessage(), e1) ;
            }
        } else {
            // new record ;
            pf = new VTDeviceProfile () ;
            // The node id is stored as deviceId, which is the column getDeviceProfile compares the
            // node id against.
            pf.setDeviceId(node.getNodeId()) ;
            pf.setCreateTime(updateTime) ;
            pf.setUpdateTime(updateTime) ;
            pf.setRequestId(mRequestId) ;
            pf.setProfileTypeId(new Long(profileTypeId)) ;
            pf.setData(pat.getPatternId().toString()) ;
            pf.setData1("1") ;
            try {
                // A failed create is only logged and the method still reaches its exit log.
                mTrackerDataAccess.createVTDeviceProfile(pf) ;
            } catch (AlvotoDBException e) {
                logger.fatal (funcName + " : Could not create device profile, Exception = " + e.getLocalizedMessage(), e) ;
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, all done.") ;
        }                        
    }    
    
    /**
     * Returns the first device profile row for the profile type, node id and pattern id text, or
     * null when none matches or the query throws.
     */
    public VTDeviceProfile getDeviceProfile (int profileType, long nodeId, String patId) {
        String funcName = "getDeviceProfile(int, long, String)" ;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, profileType = " + profileType +
                         ", nodeId = " + nodeId + ", patId = " + patId) ;
        }
        
        String queryString = "select vtDeviceProfile from VTDeviceProfile vtDeviceProfile" ;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery () ;
        dbQuery.addCompare("vtDeviceProfile.profileTypeId", 1, new Long(profileType)) ;        
        // deviceId is compared with the node id, matching what updateDeviceProfile stores.
        dbQuery.addCompare("vtDeviceProfile.deviceId", 1, new Long(nodeId)) ;        
        dbQuery.addCompare("vtDeviceProfile.data", 1, patId) ;        
        dbQuery.setQueryString(queryString) ;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ":, dbQuery  = " + dbQuery) ;
        }
        // The empty default makes a failed query return null, just as no match does.
        List retList = new LinkedList () ;
        try {
            retList = dataAccessMgr.executeDBQuery(dbQuery) ;
        } catch (AlvotoDBException e1) {
            logger.fatal(funcName + ": Exception : " + e1.getLocalizedMessage(), e1) ;
        }
        if (retList.isEmpty()) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ":, Exiting, returning null") ;
            }
            return null ;            
        }
        VTDeviceProfile pf = (VTDeviceProfile)retList.get(0) ;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ":, Exiting, returning pf = " + pf) ;
        }
        return pf ;
    }
    

    /**
     * Returns the first entity profile row for the profile type, entity id and pattern id text, or
     * null on no match or query failure.
     */
    public VTEntityOneProfile getEntityOneProfile (int profileType, long entityId, String patId) {
        String funcName = "getEntityOneProfile(int, long, String)" ;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, profileType = " + profileType +
                         ", entityId = " + entityId + ", patId = " + patId) ;
        }
        
        String queryString = "select vtEntityOneProfile from VTEntityOneProfile vtEntityOneProfile" ;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery () ;
        dbQuery.addCompare("vtEntityOneProfile.profileTypeId", 1, new Long(profileType)) ;
        // The entity id compared here is the one updateEntityOneProfile reads through
        // entity.getEntity().
        dbQuery.addCompare("vtEntityOneProfile.entityId", 1, new Long(entityId)) ;
        dbQuery.addCompare("vtEntityOneProfile.data", 1, patId) ;        
        dbQuery.setQueryString(queryString) ;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ":, dbQuery  = " + dbQuery) ;
        }
        List retList = new LinkedList () ;
        try {
            retList = dataAccessMgr.executeDBQuery(dbQuery) ;
        } catch (AlvotoDBException e1) {
            logger.fatal(funcName + ": Exception : " + e1.getLocalizedMessage(), e1) ;
        }
        // An empty list arises from either no match or a swallowed query exception; both give
        // null.
        if (retList.isEmpty()) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ":, Exiting, retList is Empty, returning null") ;
            }
            return null ;            
        }
        // Only the first matching row is used.
        VTEntityOneProfile pf = (VTEntityOneProfile)retList.get(0) ;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ":, Exiting, returning pf = " + pf) ;
        }
        return pf ;
    }

    /**
     * Counts a pattern hit for an entity, keyed on the id of the object returned by
     * entity.getEntity(). It increments a matching row's counter or creates one with a count of 1.
     */
    public void updateEntityOneProfile (Entity entity, String mRequestId, Date updateTime, int profileTypeId, VPattern pat) {        
        String funcName = "updateEntityOneProfile(Entity, String, Date, int)" ;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ":, entity = " + entity + ", mRequestId = " + mRequestId +
                         ", updateTime = " + updateTime + ", profileTypeId = " + profileTypeId) ;
        }
        // Only entity itself is null-checked. The object from entity.getEntity() and pat are
        // dereferenced below and must not be null.
        if (entity == null || mRequestId == null || mRequestId.equalsIgnoreCase("") || updateTime == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting. nothing to do") ;
            }
            return ;
        }
        // Lookup by profile type, entity id and pattern id text. A null result sends control to
        // the create branch.
        VTEntityOneProfile pf = getEntityOneProfile (profileTypeId, entity.getEntity().getEntityId(), pat.getPatternId().toString()) ;
        if (pf != null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", found the entity profile, pf = " + pf) ;
            }
            pf.setUpdateTime(updateTime) ;
            // Example: data1 "5" becomes "6". A non-numeric counter throws a NumberFormatException
            // to the caller.
            long counter = Long.parseLong(pf.getData1()) ;
            pf.setData1(Long.toString(counter + 1)) ;
            try {
                mTrackerDataAccess.setVTEntityOneProfile (pf) ;
            } catch (AlvotoDBException e1) {
                logger.fatal (funcName + ", Exception in saving city profile = " + pf +
                              ", Exception = " + e1.getLocalizedMessage(), e1) ;
            }
        } else {
            // new record ;
            pf = new VTEntityOneProfile () ;
            // The entity id and the pattern id in data form the key getEntityOneProfile searches
            // on, so later hits find this row.
            pf.setEntityId (entity.getEntity().getEntityId()) ;
            pf.setCreateTime(updateTime) ;
            pf.setUpdateTime(updateTime) ;
            pf.setRequestId(mRequestId) ;
            pf.setProfileTypeId(new Long(profileTypeId)) ;
            pf.setData(pat.getPatternId().toString()) ;
            pf.setData1("1") ;
            try {
                // A failed create is only logged; nothing tells the caller the hit was not
                // recorded.
                mTrackerDataAccess.createVTEntityOneProfile(pf) ;
            } catch (AlvotoDBException e) {
                logger.fatal (funcName + " : Could not create entity profile, Exception = " + e.getLocalizedMessage(), e) ;
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, all done.") ;
        }                
    }    
}
