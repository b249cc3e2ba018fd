/*
 * Maps a raw fingerprint string to a persistent numeric id. A caller's fingerprint is first
 * normalized by getFPValue and normalizeFP into sorted, whitelisted key/value pairs. It is then
 * prefixed into a lookup key by getHashValue and resolved through a per-type in-memory cache,
 * falling back to a database lookup or insert through VCryptSystemDataAccess. All database work in
 * getFingerPrintId runs inside the shared lock with its own session, and any id found or created
 * is written back to both caches by addToCache. The singleton also builds localized display names
 * for fingerprint keys and values, and offers static helpers to parse fingerprints and digest
 * key/value maps.
 */
package com.alvoto.vcrypt.common.util;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.Base64;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoPropertyInt;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.common.util.collections.FixedSizeLinkedHashMap;
import com.alvoto.vcrypt.bean.VCryptFPMap;
import com.alvoto.vcrypt.bean.VCryptFingerPrint;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Adler32;

/**
 * Utility class for fingerprints.
 * getFingerPrintId() looks up the fingerprint id for the given data, creating the
 * fingerprint if it does not exist yet, and caches ids and data.
 * Create is implicit, there is no create method, the id is just returned by getFingerPrintId.
 */
public class VFingerPrintUtil {

    private static Logger logger = Logger.getLogger(VFingerPrintUtil.class);
    /**
     * Single monitor shared by singleton creation, constructor setup, per-type cache creation in
     * addToCache and the database branch of both getFingerPrintId variants, so cache misses for
     * every fingerprint type are resolved one at a time.
     */
    final static Object lock = new Object();
    static VFingerPrintUtil instance = null;
    static boolean initDone = false;
    VCryptDataAccessMgr dataAccessMgr = null;
    VCryptSystemDataAccess systemDataAccess = null;
    /**
     * Inner maps are created lazily by addToCache, one per type, and each is bounded by
     * maxCacheSize; the outer Hashtable only ever grows by one entry per type seen.
     */
    Map<Number, Map<String, Number>> cacheList = new Hashtable<Number, Map<String, Number>>();	// Key is fp type, Value maps hash value to Fingerprint Id
    /**
     * Reverse cache from fingerprint id to the full object, filled by addToCache and read first by
     * getFingerPrint before it falls back to the database.
     */
    Map<Number, VCryptFingerPrint> cacheListById = Collections.synchronizedMap(new FixedSizeLinkedHashMap<Number, VCryptFingerPrint>(maxCacheSize, true));

    public static final String HTTP_USER_AGENT = "userAgent";
    public static final String HTTP_HEADER_USER_AGENT = "user-agent";
    public static final String LOCAL_LANG = "localLang";
    public static final String LOCAL_COUNTRY = "localCountry";
    public static final String LOCAL_VARIANT = "localVariant";
    /**
     * Read through getValue at each truncation, so getHashValue and getFPValue use whatever the
     * property holds at call time.
     */
    static AlvotoPropertyInt maxHashSize = new AlvotoPropertyInt("alvoto.hash.size.max",512);
    static AlvotoPropertyInt maxValueSize = new AlvotoPropertyInt("alvoto.fingerprint.size.max",4000);
    static AlvotoPropertyInt maxCacheSize = new AlvotoPropertyInt("vcrypt.fingerprint.cache.maxsize",10000);

    //--- Default FingerPrint Scheme configuration ---//
    public static String DIGITAL_FP_SCHEME = AlvotoConfig.get("alvoto.uio.default.device.identification.scheme", "flash");
    /**
     * All type ids are resolved once at class load; FP_TYPE_DIGITAL uses the configured scheme
     * name, "flash" by default, as the enum element name.
     */
    public static int FP_TYPE_BROWSER = AlvotoConfig.getInt("vcrypt.fingerprint.type.enum.browser", 1);	// defaulted from 1 if not configured
    public static int FP_TYPE_DIGITAL = UserDefEnum.getElementValue("vcrypt.fingerprint.type.enum", DIGITAL_FP_SCHEME);
    public static int FP_TYPE_MOBILE = UserDefEnum.getElementValue("vcrypt.fingerprint.type.enum", "native_mobile");
    public static int FP_TYPE_APPLET = UserDefEnum.getElementValue("vcrypt.fingerprint.type.enum", "applet");
    public static int FP_TYPE_JAVASCRIPT = UserDefEnum.getElementValue("vcrypt.fingerprint.type.enum", "javascript");
    public static int FP_TYPE_AUTOLEARNING_AUTH = AlvotoConfig.getInt("vcrypt.fingerprint.type.enum.autolearning_auth", 11);	// defaulted from 11 if not configured
    public static int FP_TYPE_AUTOLEARNING_TRANSACTION = AlvotoConfig.getInt("vcrypt.fingerprint.type.enum.autolearning_transaction", 12);	// defaulted from 12 if not configured
    public static int FP_TYPE_RULE_TRACE_LOG = AlvotoConfig.getInt("vcrypt.fingerprint.type.enum.rule_trace_log", 60);	// defaulted from 60 if not configured

    /**
     * Whitelist of keys kept by normalizeFP for the browser type; both user-agent spellings are
     * listed because normalizeFP folds either to userAgent.
     */
    static String[] VALID_HEADER_KEYS = StringUtil.splitCSV(AlvotoConfig.get("vcrypt.fingerprint.http.header.list", 
    		"accept-encoding,accept-language,user-agent,userAgent,localLang,localCountry,localVariant"));

    static String[] VALID_DIGITAL_FP_KEYS = StringUtil.splitCSV(AlvotoConfig.get("vcrypt.fingerprint.type.enum."+DIGITAL_FP_SCHEME+".header_list", 
    		"avd,acc,a,ae,ev,ime,mp3,pr,sb,sp,sa,sv,tls,ve,deb,l,lfd,m,os,ar,pt,col,dp,r,v"));

    static String[] VALID_MOBILE_FP_KEYS = StringUtil.splitCSV(AlvotoConfig.get("vcrypt.fingerprint.type.enum.native_mobile.header_list", 
    		"os.type,os.version,hw.imei,hw.mac_addr"));

    static String[] VALID_APPLET_FP_KEYS = StringUtil.splitCSV(AlvotoConfig.get("vcrypt.fingerprint.type.enum.applet.header_list", 
    		"java.version,java.vendor,os.name,os.arch,os.version"));

    static String[] VALID_JAVASCRIPT_FP_KEYS = StringUtil.splitCSV(AlvotoConfig.get("vcrypt.fingerprint.type.enum.javascript.header_list", 
    		"acn,gl,amv,l,ce,an,av,p,ua,o,je,te,w,h,cd,aw,ah,tzo,mt,pl,osc,prod,prods,bid,pd,cc,dnt"));

    Map flashDisplayNameMap = null;
    /**
     * Value display maps are parsed once when the object is created, while the matching name maps
     * stay null until the constructor fills them.
     */
    Map flashDisplayValueMap = StringUtil.splitCSVtoMap(AlvotoConfig.get("vcrypt.fingerprint.type.enum."+DIGITAL_FP_SCHEME+".header_value_nv"));

    Map browserDisplayValueMap = StringUtil.splitCSVtoMap(AlvotoConfig.get("vcrypt.fingerprint.type.enum.browser.header_value_nv"));
    Map browserDisplayNameMap = null;

    Map mobileDisplayNameMap = null;
    Map mobileDisplayValueMap = StringUtil.splitCSVtoMap(AlvotoConfig.get("vcrypt.fingerprint.type.enum.native_mobile.header_value_nv"));

    Map appletDisplayNameMap = null;
    Map appletDisplayValueMap = StringUtil.splitCSVtoMap(AlvotoConfig.get("vcrypt.fingerprint.type.enum.applet.header_value_nv"));

    Map javascriptDisplayNameMap = null;
    Map javascriptDisplayValueMap = StringUtil.splitCSVtoMap(AlvotoConfig.get("vcrypt.fingerprint.type.enum.javascript.header_value_nv"));

    /**
     * Returns the shared instance, creating it under lock on first use; the second null check
     * inside the block stops two racing threads from each building an instance.
     */
    public static VFingerPrintUtil getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (lock) {
            if (instance != null) {
                return instance;
            }
            instance = new VFingerPrintUtil();
            return instance;
        }
    }

    /**
     * Opens the data access manager and fills the five display-name maps, each key mapped to its
     * localized label or to itself when none is configured; an exception is logged and not thrown,
     * so getInstance still returns the object.
     */
    private VFingerPrintUtil() {
        try {
            if ((this.dataAccessMgr == null) || !initDone) {
                synchronized (lock) {
                    initDone = false;
                    if (this.dataAccessMgr == null) {
                        logger.info("Construction VFingerPrintImpl()...");
                        this.dataAccessMgr = new VCryptDataAccessMgr();
                        systemDataAccess = dataAccessMgr.getVCryptSystemDataAccess();

                        // Keys come from the digital scheme's header list and labels from
                        // properties named after the same scheme, so changing the scheme switches
                        // both together.
                        flashDisplayNameMap = new HashMap();
                        for(int i=0 ; i< VALID_DIGITAL_FP_KEYS.length; i++) {
                        	String fpKey = VALID_DIGITAL_FP_KEYS[i];
                        	String fpDisplayKey = AlvotoConfig.getLocalized("vcrypt.fingerprint.type.enum."+DIGITAL_FP_SCHEME+"."+fpKey, fpKey);

                        	flashDisplayNameMap.put(fpKey, fpDisplayKey);
                        }
                        mobileDisplayNameMap = new HashMap();
                        for(int i=0 ; i< VALID_MOBILE_FP_KEYS.length; i++) {
                        	String fpKey = VALID_MOBILE_FP_KEYS[i];
                        	String fpDisplayKey = AlvotoConfig.getLocalized("vcrypt.fingerprint.type.enum.native_mobile."+fpKey , fpKey);

                        	mobileDisplayNameMap.put(fpKey, fpDisplayKey);
                        }
                        appletDisplayNameMap = new HashMap();
                        for(int i=0 ; i< VALID_APPLET_FP_KEYS.length; i++) {
                        	String fpKey = VALID_APPLET_FP_KEYS[i];
                        	String fpDisplayKey = AlvotoConfig.getLocalized("vcrypt.fingerprint.type.enum.applet."+fpKey, fpKey);

                        	appletDisplayNameMap.put(fpKey, fpDisplayKey);
                        }
                        javascriptDisplayNameMap = new HashMap();
                        for(int i=0 ; i< VALID_JAVASCRIPT_FP_KEYS.length; i++) {
                        	String fpKey = VALID_JAVASCRIPT_FP_KEYS[i];
                        	String fpDisplayKey = AlvotoConfig.getLocalized("vcrypt.fingerprint.type.enum.javascript."+fpKey, fpKey);

                        	javascriptDisplayNameMap.put(fpKey, fpDisplayKey);
                        }

                        browserDisplayNameMap = new HashMap();
                        // The browser display keys are read from their own property here and are
                        // not the VALID_HEADER_KEYS list that normalizeFP uses.
                        String[] VALID_BROWSER_FP_KEYS = StringUtil.splitCSV(AlvotoConfig.get("vcrypt.fingerprint.type.enum.browser.header_list", "locallang,localcountry,localvariant,userAgent"));
                        for(int i=0 ; i< VALID_BROWSER_FP_KEYS.length; i++) {
                        	String fpKey = VALID_BROWSER_FP_KEYS[i];
                        	String fpDisplayKey = AlvotoConfig.getLocalized("vcrypt.fingerprint.type.enum.browser."+fpKey, fpKey);

                        	browserDisplayNameMap.put(fpKey, fpDisplayKey);
                        }
                    }
                    // Set only after every map is built inside the lock.
                    initDone = true;
                }
            }
        } catch (Exception e) {
        	// Maps assigned before the failure stay set; any later ones remain null.
        	logger.error("Exception while constructing VFingerPrintImpl",e);
        }
    }

    /**
     * Uses the non-digest path with no per-key rows saved.
     */
    public Long getFingerPrintId(int fpType, String fingerPrint) {
        return getFingerPrintId(fpType, fingerPrint, false);
    }

    /**
     * Pattern-scoped lookup: patternId is folded into both the stored value and the lookup key, so
     * the same fingerprint under two patterns gets two ids. A null patternId falls through to the
     * ordinary three-argument variant.
     */
    public Long getFingerPrintId(int fpType, String fingerPrint, boolean shouldSaveIndividualFPValues, Long patternId) {
    	if (patternId == null)
    		return getFingerPrintId(fpType, fingerPrint, shouldSaveIndividualFPValues);

        // This variant checks only for a non-positive type and does not consult the user-defined
        // enum.
        if (fpType <= 0) {
        	logger.info("Wrong finger print type passed for fpType="+fpType+", fingerPrint="+fingerPrint);
        	return null;
        }

        // An empty fingerprint yields null rather than a placeholder id.
        if (StringUtil.isEmpty(fingerPrint)) {
        	if (logger.isDebugEnabled()) logger.debug("Null fingerPrint sent to getFingerPrintId() fpType="+fpType );
        	return null;
        }

        // The fingerprint is reassigned to its normalized form, so both the lookup key and the
        // stored data value below use it.
        fingerPrint = getFPValue(fpType, fingerPrint, patternId);
        // For example type 11, patternId 42 and value "x" give a key starting "type=11:patternId",
        // then the delimiter, then "42", then the patternId-prefixed value from getFPValue.
        final String hashValue = getHashValue(fpType, fingerPrint, patternId);
        Long fingerPrintId = null;

        // First lookup without the lock; a hit returns at once from the end of the method.
        Map<String, Number> cache = cacheList.get(new Integer(fpType));
        if (cache != null) {
        	fingerPrintId = (Long) cache.get(hashValue);
        }

        // Not in cache so go check it.
        if (fingerPrintId == null) {
        	// Holding the lock, the cache is checked again so a thread that waited behind another
        	// one resolving the same key reuses its result instead of inserting a duplicate row.
        	synchronized (lock) {
        		// See if it snuck into the cache before we got the lock
        		if (cache != null) {
                	fingerPrintId = (Long) cache.get(hashValue);
                }
        		if (fingerPrintId != null) {
        			return fingerPrintId;
        		}

        		// Records whether an insert was attempted, so the catch block knows a row may
        		// exist despite the exception.
        		boolean triedCreating = false;

        		try {
	        		if (logger.isDebugEnabled()) logger.debug("DB lookup for fingerprint.");

	        		// Each miss opens its own session, closed in the finally block below whether
	        		// or not the lookup succeeds.
	        		dataAccessMgr.beginNewSession();

	        		// Existing rows are matched by the lookup key alone; the type is part of that
	        		// key's prefix.
	        		VCryptFingerPrint fpObj = systemDataAccess.getVCryptFingerPrintByHashValue( hashValue);
	            	if( fpObj == null) {
	            		if (logger.isDebugEnabled()) logger.debug("Creating fingerprint " + fingerPrint);
	            		fpObj = new VCryptFingerPrint();
	            		fpObj.setFingerPrintType(fpType);
	            		fpObj.setHashValue(hashValue);
	            		fpObj.setDataValue(fingerPrint);
	            		fpObj.setPatternId(patternId);

	            		// Marks the point after which a failure may still have left a row behind.
	            		triedCreating = true;	// If exception caught after this, one may have gotten into the DB
	            		systemDataAccess.createVCryptFingerPrint(fpObj);

			          	 // Per-key rows are written only for newly created fingerprints, never for
			          	 // ones found in the database.
			          	 if (shouldSaveIndividualFPValues) {
			          		 saveIndividualFPValues(fpType, fingerPrint, fpObj);
			          	 }
	            	}
	            	// Both found and created objects are cached, so the next call for this key
	            	// skips the database.
	            	addToCache(fpObj);
	            	return fpObj.getFingerPrintId();
        		}
       			catch(Exception ex) {
                	// After a failed insert, the key is read again; if a row is now there, for
                	// example one written by another process, its id is returned instead of null.
                	if (triedCreating) {
                		VCryptFingerPrint fpO = null;
			        	try {
	                		// Reuses the session opened above, before the finally block ends it.
	                		fpO = systemDataAccess.getVCryptFingerPrintByHashValue( hashValue);
			        	} catch (Throwable t) {
			        		logger.error("Could not get the fingerprint on second attempt. Error=" + t.getMessage(),t);
                		} finally {
                			if (fpO != null) {
		                		fingerPrintId = fpO.getFingerPrintId();
		                    	addToCache(fpO);
                			}
	                	}
                	}
                	// Only logs when no id could be recovered; the method then returns null.
                	if (fingerPrintId == null)
		            	logger.error("Error while creating finger print", ex);
	            }
        		finally {
        			try
	        		{
	        			// Runs after every return in the try block as well, so every session
	        			// opened above is ended.
	        			if(dataAccessMgr != null) dataAccessMgr.endSession();
	        		} catch (AlvotoDBException ex) {
	        			logger.error("Error closing db session",ex);
	        		}
        		}
        	}
        }
        // Null here means the type or value was rejected or both database attempts failed.
        return fingerPrintId;
    }

    /**
     * Writes one fingerprint into both caches: the per-type hash-to-id map and the id-to-object
     * map.
     */
    private void addToCache(VCryptFingerPrint fpObj) {
    	Integer fpType = new Integer(fpObj.getFingerPrintType());
		Map<String, Number> cache = cacheList.get(fpType);

		if (cache == null) {		// Need this level of locking since single map could be big.
			synchronized (lock) {
				cache = cacheList.get(fpType);
				if (cache == null) {
					// New per-type maps are bounded by maxCacheSize, so old entries drop out once
					// the limit is reached.
					cache = Collections.synchronizedMap(new FixedSizeLinkedHashMap<String, Number>(maxCacheSize,true));
					cacheList.put(fpType, cache);
				}
			}
    	}

		// Keyed by the stored hash value, which is the same string getFingerPrintId builds for its
		// lookups.
		cache.put(fpObj.getHashValue(), fpObj.getFingerPrintId());
		cacheListById.put(fpObj.getFingerPrintId(), fpObj);
	}

    //fingerPrintDigest is used if digests are stored in db instead of fingerprint values
    public Long getFingerPrintId(int fpType, String fingerPrint, String fingerPrintDigest) {
        // Passing a digest makes the lookup key and stored value come from the digest; per-key
        // rows are still saved from the raw fingerprint.
        return getFingerPrintId(fpType, fingerPrint, fingerPrintDigest, true);
    }

    /**
     * No digest: the lookup key is derived from the normalized fingerprint.
     */
    public Long getFingerPrintId(int fpType, String fingerPrint, boolean shouldSaveIndividualFPValues) {
        return getFingerPrintId(fpType, fingerPrint, null, shouldSaveIndividualFPValues);
    }

    //fingerPrintDigest is used if digests are stored in db instead of fingerprint values
    public Long getFingerPrintId(int fpType, String fingerPrint, String fingerPrintDigest,  boolean shouldSaveIndividualFPValues) {
        // Non-positive types are rejected before any enum lookup.
        if (fpType <= 0) {
        	logger.info("Wrong finger print type passed for fpType="+fpType+", fingerPrint="+fingerPrint);
        	return null;
        }
        // A type missing from the user-defined enum is still accepted if it equals the browser,
        // digital, javascript, two autolearning or rule trace log type constants; any other value
        // returns null.
        UserDefEnumElement fingerPrintTypeElem = UserDefEnum.getElement("vcrypt.fingerprint.type.enum", fpType);
        if(fingerPrintTypeElem == null) {
        	logger.info("Fingerprint type="+fpType+" not found in user defined enums, check pre-configured types");
        	if (fpType != FP_TYPE_BROWSER && fpType != FP_TYPE_DIGITAL &&
        			fpType != FP_TYPE_JAVASCRIPT &&
        			fpType != FP_TYPE_AUTOLEARNING_AUTH &&
        			fpType != FP_TYPE_AUTOLEARNING_TRANSACTION &&
        			fpType != FP_TYPE_RULE_TRACE_LOG) {
        		logger.info("Wrong finger print type passed for fpType="+fpType+", fingerPrint="+fingerPrint);
        		return null;
        	}
        }

        if (StringUtil.isEmpty(fingerPrint)) {
        	if (logger.isDebugEnabled()) logger.debug("Null fingerPrint sent to getFingerPrintId() fpType="+fpType );
        	return null;
        }

        String hashValue = null;
        // Without a digest the fingerprint is normalized first, and that normalized form is stored
        // and later parsed for per-key rows.
        if (fingerPrintDigest == null) {
        	fingerPrint = getFPValue(fpType, fingerPrint);
        	hashValue = getHashValue(fpType, fingerPrint);
        } else {
        	// The digest is used as given: no normalization or value-size truncation is applied,
        	// only the hash length limit.
        	hashValue = getHashValue(fpType, fingerPrintDigest);
        }
        Long fingerPrintId = null;

        // Unlocked fast path; a cached id is returned from the end of the method without touching
        // the database.
        Map<String, Number> cache = cacheList.get(new Integer(fpType));
        if (cache != null) {
        	fingerPrintId = (Long) cache.get(hashValue);
        }

        // Not in cache so go check it.
        if (fingerPrintId == null) {
        	// Same double-checked pattern as the pattern-scoped variant: re-read the cache under
        	// the lock before going to the database.
        	synchronized (lock) {
        		// See if it snuck into the cache before we got the lock
        		if (cache != null) {
                	fingerPrintId = (Long) cache.get(hashValue);
                }
        		if (fingerPrintId != null) return fingerPrintId;

        		boolean triedCreating = false;

        		try {
	        		if (logger.isDebugEnabled()) logger.debug("DB lookup for fingerprint.");

	        		// Session for this miss only; closed in the finally block below.
	        		dataAccessMgr.beginNewSession();

	        		VCryptFingerPrint fpObj = systemDataAccess.getVCryptFingerPrintByHashValue( hashValue);
	            	if( fpObj == null) {
	            		if (logger.isDebugEnabled()) logger.debug("Creating fingerprint " + fingerPrint);
	            		fpObj = new VCryptFingerPrint();
	            		fpObj.setFingerPrintType(fpType);
	            		fpObj.setHashValue(hashValue);
	            		// The stored data value is the digest when one was given, otherwise the
	            		// normalized fingerprint.
	            		if(fingerPrintDigest == null) {
	            			fpObj.setDataValue(fingerPrint);
	            		} else {
	            			fpObj.setDataValue(fingerPrintDigest);
	            		}

	            		triedCreating = true;	// If exception caught after this, one may have gotten into the DB
	            		systemDataAccess.createVCryptFingerPrint(fpObj);

			          	 if (shouldSaveIndividualFPValues) {
			          		 // Receives the normalized fingerprint, or the raw one when a digest
			          		 // was passed, since the reassignment above only happens without a
			          		 // digest.
			          		 saveIndividualFPValues(fpType, fingerPrint, fpObj);
			          	 }
	            	}
	            	addToCache(fpObj);
	            	fingerPrintId = fpObj.getFingerPrintId();
        		}
       			catch(Throwable ex) {
       				try{
       					// After an insert attempt the transaction is rolled back and a fresh one
       					// started, so the re-read below runs in a usable transaction.
       					if(triedCreating) dataAccessMgr.rollbackAndCreateNewTransaction();
       				} catch (AlvotoDBException bdbex) {
       					logger.error("Error while rolling back transaction",bdbex);
       				}

                	// If the failed insert lost a race with another writer, the re-read finds that
                	// row and its id is cached and returned.
                	if (triedCreating) {
                		VCryptFingerPrint fpO = null;
			        	try {
	                		fpO = systemDataAccess.getVCryptFingerPrintByHashValue( hashValue);
			        	} catch (Throwable t) {
			        		logger.error("Could not get the fingerprint on second attempt. Error=" + t.getMessage(),t);
                		} finally {
                			if (fpO != null) {
		                		fingerPrintId = fpO.getFingerPrintId();
		                    	addToCache(fpO);
                			}
	                	}
                	}
        			if (fingerPrintId == null) {
	        			logger.error("Error while creating finger print", ex);
	        		}
        		}
        		finally {
        			try
	        		{
	        			// Always ends the session opened above, after both success and failure.
	        			dataAccessMgr.endSession();
	        		} catch (AlvotoDBException ex) {
	        			logger.error("Error closing db session",ex);
	        		}
        		}
        		// Returns inside the lock, after the finally block has ended the session.
        		return fingerPrintId;
        	}
        }
        return fingerPrintId;
    }

    /**
     * Parses the fingerprint with user-agent splitting on and stores one name/value row per entry
     * against the fingerprint's id. A database error propagates to getFingerPrintId, where it is
     * treated like a failed insert.
     */
    protected void saveIndividualFPValues(int fpType, String fingerPrint, VCryptFingerPrint fpObj) throws AlvotoDBException {
    	// Because user-agent splitting is on, each user-agent fragment also becomes its own row,
    	// with name and value both equal to the fragment.
    	Map keyValues = getKeyValues(fingerPrint);
    	Iterator iter = keyValues.entrySet().iterator();
    	while(iter.hasNext()) {

    		Map.Entry each = (Map.Entry)iter.next();
    		// Entries with a null key or value are skipped.
    		if (each.getKey() != null && each.getValue() != null)
    		{
	    		VCryptFPMap fpValue = new VCryptFPMap();
	    		fpValue.setFingerPrintId(fpObj.getFingerPrintId());
	    		fpValue.setFingerPrintType(fpType);
	    		String key = each.getKey().toString().trim();
	    		fpValue.setName(key);
	    		String value = each.getValue().toString().trim();
	    		// Values are cut to 255 characters, so a 300-character value is stored as its
	    		// first 255; keys are not shortened.
	    		if( value.length() > 255)
	    		{
	    			logger.warn("FP Value="+value+", for key="+key+" is too long.  Truncating to 255 chars");
	    			value = value.substring( 0, 255);
	    		}
	    		fpValue.setValue( value);

	    		systemDataAccess.createVCryptFPMap( fpValue);
    		}
    	}
    }

    /**
     * Looks in the id cache first and falls back to the database; a database result is returned
     * but not added to the cache.
     */
    public VCryptFingerPrint getFingerPrint(Long fingerPrintId) throws AlvotoDBException {
        if(fingerPrintId == null) return null;
        VCryptFingerPrint fp = null;
        try{
        	fp = (VCryptFingerPrint) cacheListById.get(fingerPrintId);
        }catch(NullPointerException npe) {
        	if(logger.isInfoEnabled())
        		logger.info("VCryptFingerPrintUtil.getFingerPrint: Caught NullPointerException looking up fingerprint "+
		    			   "from cache.  fingerPrintId="+fingerPrintId);
        }
        if(fp == null) {
        	// May still return null when no row exists for the id.
        	fp = (VCryptFingerPrint)systemDataAccess.getVCryptFingerPrint( fingerPrintId);
        }
        return fp;
    }

    /**
     * Objects without an id are ignored. The cache is updated before the database write, so if
     * setVCryptFingerPrint throws, the caches already hold the new object.
     */
    public void saveFingerPrint(VCryptFingerPrint fPrint) throws AlvotoDBException {
        if (fPrint == null || fPrint.getFingerPrintId()==null) return;
        addToCache(fPrint);
        systemDataAccess.setVCryptFingerPrint(fPrint);
    }

    /**
     * Defaults to splitting user-agent values into extra entries.
     */
    public static Map getKeyValues(String fp) {
    	return getKeyValues(fp, true);
    }

    /**
     * Reads StringUtil.split output as alternating key and value items into a sorted map; a later
     * duplicate key overwrites an earlier one.
     */
    public static Map getKeyValues(String fp, boolean splitUserAgent) {
        TreeMap map = new TreeMap();

    	String[] list = StringUtil.split(fp);
        for(int i=0; i<list.length; i++) {
            // The index is advanced here and again by the loop, so each pass consumes one pair:
            // items [a, 1, b, 2] give a=1 and b=2.
            String key = list[i++];
            if( i < list.length) {
                String value = list[i];
            	// Split fragments are added before the userAgent entry itself, so the full value
            	// is kept alongside its pieces.
            	if(splitUserAgent && key.equals(HTTP_USER_AGENT))
            		splitUserAgent(value, map);
            	map.put(key, value);
            } else {
            	// An odd item count leaves a trailing key with no value; it is logged and dropped.
            	logger.info("Finger print is not balanced. fp=" + fp);
            }
        }
        return map;
    }

	/**
	 * Breaks a user-agent string into product, parenthesized comment and trailing parts, adding
	 * each formatted piece to the map as both key and value.
	 */
	private static void splitUserAgent(String value, Map map) {
		// Lazy groups: group 1 is the text before the first "(", group 2 runs up to the next ")",
		// group 3 is the rest; a value without parentheses does not match and adds nothing.
		Pattern pattern = Pattern.compile("^(.*?)\\((.*?)\\)(.*?)$");
		Matcher matcher = pattern.matcher(value);
		boolean matchFound = matcher.find();
		if(matchFound) {
			// Group 0, the whole match, has no branch below and is skipped; empty groups are
			// skipped too.
			for(int i=0; i<=matcher.groupCount(); i++ ){
				String groupStr = matcher.group(i);
				if(StringUtil.isEmpty(groupStr)) continue;
				groupStr = groupStr.trim();
				// For "Agent/X (A; B) C D" group 1 gives one entry for "Agent/X".
				if(i == 1) {
					String grpString = StringUtil.format(groupStr);
					map.put(grpString, grpString);
				} else if(i == 2) {
					// The comment is split on semicolons, so "A; B" yields separate entries for
					// "A" and " B", each passed through StringUtil.format.
					String comment[] = groupStr.split(";");
					for(int j=0; j<comment.length; j++ ) {
						String cmtValue = StringUtil.format(comment[j]);
						map.put(cmtValue, cmtValue);
					}
				} else if(i == 3) {
					// Trailing text is split on single whitespace characters, giving entries for
					// "C" and "D" in the example.
					String extra[] = groupStr.split("\\s");
					for(int j=0; j<extra.length; j++ ) {
						String extraValue = StringUtil.format(extra[j]);
						map.put(extraValue, extraValue);
					}
				}
			}
		}
	}

    /**
     * Builds the lookup key as a plain prefixed string, not a digest; for example type 1 with
     * value "abc" gives "type=1:abc".
     */
    private String getHashValue(int fpType, String fingerPrint) {
    	if (fingerPrint == null)
    		fingerPrint = "unknown";

    	String hashValue = "type="+fpType+":"+fingerPrint;

    	if (hashValue.length() > maxHashSize.getValue()) {
        	logger.info("Truncating large hashValueSize. fingerPrint="+fingerPrint);
        	// Keys over the limit keep the first limit-minus-one characters: with the default 512,
        	// a 600-character key becomes 511 characters.
        	hashValue = hashValue.substring(0, maxHashSize.getValue() - 1);
        }
    	return hashValue;
    }

    /**
     * Pattern-scoped key: the type prefix, the literal "patternId", the delimiter, the pattern id,
     * then the fingerprint, truncated like the plain form.
     */
    private String getHashValue(int fpType, String fingerPrint, Long patternId) {
    	if (patternId == null) return getHashValue(fpType, fingerPrint);
    	if (fingerPrint == null) fingerPrint = "unknown";

    	String hashValue = new StringBuilder("type=").append(fpType).append(":").append("patternId").append(StringUtil.getDelimiter()).append(patternId.longValue()).append(fingerPrint).toString();
    	if(hashValue.length() > maxHashSize.getValue())	{
        	logger.info("Truncating large hashValueSize. fingerPrint="+fingerPrint);
        	hashValue = hashValue.substring(0, maxHashSize.getValue() - 1);
        }
    	return hashValue;
    }

    /**
     * Normalizes as the two-argument form does, except that autolearning types get the pattern id
     * prepended instead of key filtering.
     */
    public static String getFPValue(int fpType, String fingerPrint, Long patternId) {
    	if (patternId == null) return getFPValue(fpType, fingerPrint);

    	// A null fingerprint becomes an "unknown"/"unknown" pair, which normalizeFP later replaces
    	// with the type placeholder because "unknown" is not a whitelisted key.
    	if (fingerPrint == null) fingerPrint = StringUtil.concat(new String[]{"unknown", "unknown"});

    	if (fpType == FP_TYPE_BROWSER) {
    		fingerPrint = normalizeFP(fpType, fingerPrint, VALID_HEADER_KEYS);
    	} else if (fpType == FP_TYPE_DIGITAL) {
    		fingerPrint = normalizeFP(fpType, fingerPrint, VALID_DIGITAL_FP_KEYS);
    	} else if (fpType == FP_TYPE_JAVASCRIPT) {
    		fingerPrint = normalizeFP(fpType, fingerPrint, VALID_JAVASCRIPT_FP_KEYS);
    	} else if (fpType == FP_TYPE_AUTOLEARNING_AUTH || fpType == FP_TYPE_AUTOLEARNING_TRANSACTION) {
    		// Autolearning values are kept as given, with no key filtering or sorting, prefixed by
    		// "patternId", the delimiter and the id.
    		fingerPrint = "patternId" + StringUtil.getDelimiter() + patternId.longValue() + fingerPrint;
    	} else {
    		// Other types take their whitelist from the enum's header_list property; when none is
    		// returned the value is only length-checked.
    		String[] validKeys = StringUtil.splitCSV(UserDefEnum.getPropertyByElementValue("vcrypt.fingerprint.type.enum", fpType, "header_list"));

    		if(validKeys != null)
    			fingerPrint = normalizeFP(fpType, fingerPrint, validKeys);
    	}

    	// Truncation keeps the first limit-minus-one characters, 3999 with the default 4000.
    	if(fingerPrint.length() > maxValueSize.getValue()) {
    		logger.info("Truncating large fpValueSize. fpType="+fpType+", fingerPrint="+fingerPrint);
        	fingerPrint = fingerPrint.substring(0, maxValueSize.getValue() - 1);
    	}
    	return fingerPrint;
    }


    /**
     * Chooses the whitelist by type, normalizes, then caps the length; types without a built-in
     * list, including the autolearning ones, use the enum's header_list.
     */
    public static String getFPValue(int fpType, String fingerPrint) {
    	if (fingerPrint == null)
    		fingerPrint = StringUtil.concat(new String[]{"unknown", "unknown"});

    	if (fpType == FP_TYPE_BROWSER) {
    		fingerPrint = normalizeFP(fpType, fingerPrint, VALID_HEADER_KEYS);
    	} else if (fpType == FP_TYPE_DIGITAL) {
    		fingerPrint = normalizeFP(fpType, fingerPrint, VALID_DIGITAL_FP_KEYS);
    	} else if (fpType == FP_TYPE_JAVASCRIPT) {
    		fingerPrint = normalizeFP(fpType, fingerPrint, VALID_JAVASCRIPT_FP_KEYS);
    	} else {
    		String[] validKeys = StringUtil.splitCSV(UserDefEnum.getPropertyByElementValue("vcrypt.fingerprint.type.enum", fpType, "header_list"));
    		if(validKeys != null)
    			fingerPrint = normalizeFP(fpType, fingerPrint, validKeys);
    	}

    	if(fingerPrint.length() > maxValueSize.getValue()) {
    		logger.info("Truncating large fpValueSize. fpType="+fpType+", fingerPrint="+fingerPrint);
        	fingerPrint = fingerPrint.substring(0, maxValueSize.getValue() - 1);
    	}
    	return fingerPrint;
    }

    /**
     * Keeps only whitelisted keys, matched case-insensitively, and returns them sorted by key
     * through a TreeMap joined with StringUtil.concat, so the same headers in any order or case
     * give the same string.
     */
    static String normalizeFP(int fpType, String fingerPrint, String[] validKeys) {
    	String[] list = StringUtil.split(fingerPrint);
    	TreeMap map = new TreeMap();
    	for( int i=0; i<list.length; i++ ) {
    		// Items are read as key/value pairs as in getKeyValues; an unpaired trailing key is
    		// logged and ignored.
    		String key = list[i++];
    		if( i < list.length) {
    			boolean found = false;

    			for(int f=0; f<validKeys.length; f++) {	// Linear search in likely low values.
    				if( validKeys[f].equalsIgnoreCase(key)) {
    					// Both user-agent spellings become userAgent and every other key is
    					// lowercased, so "User-Agent" and "userAgent" share one entry and a later
    					// one overwrites the earlier.
    					if( HTTP_HEADER_USER_AGENT.equalsIgnoreCase(key) || HTTP_USER_AGENT.equals(key)) {
    						key = HTTP_USER_AGENT;
    					} else {
    						key = key.toLowerCase();
    					}
    					found = true;
    					break;
    				}
    			}
    			// Pairs whose key is not whitelisted are dropped; for browser input
    			// ["Accept-Language","en","X","y"] only accept-language=en survives.
    			if (found) {
		    		String value = list[i];
		    		map.put(key, value);
    			}
    		} else {
    			logger.info("Finger print is not balanced. fp=" + fingerPrint);
    		}
    	}

    	// No valid keys found, use a placeholder entry for this type.
    	if (map.size() == 0) {
    		// Gives every fully filtered fingerprint of a type the same single entry, for example
    		// key "1_unknown" with value "unknown" when the type is 1.
    		map.put(fpType+"_unknown", "unknown");
    	}

    	// Sorting makes the output independent of the input order, so the hash built from it is
    	// stable.
    	return StringUtil.concat(map);
	}

	/**
	 * Label for a fingerprint key. Built-in types use maps filled by the constructor, so those
	 * labels are fixed in the locale active then; other types read the enum's header_list and
	 * return a localized label only for listed keys. Unmatched keys come back unchanged.
	 */
	public String getDisplayKeyName(int fpType, String key) {
		if (fpType == FP_TYPE_DIGITAL) {
			String displayName= (String) flashDisplayNameMap.get(key);
			if(displayName != null)
				return displayName;
		} else if (fpType == FP_TYPE_BROWSER) {
			String displayName= (String) browserDisplayNameMap.get(key);
			if(displayName != null)
				return displayName;
		} else if (fpType == FP_TYPE_APPLET) {
			String displayName= (String) appletDisplayNameMap.get(key);
			if(displayName != null)
				return displayName;
		} else if (fpType == FP_TYPE_MOBILE) {
			String displayName= (String) mobileDisplayNameMap.get(key);
			if(displayName != null)
				return displayName;
		} else if (fpType == FP_TYPE_JAVASCRIPT) {
			String displayName= (String) javascriptDisplayNameMap.get(key);
			if(displayName != null)
				return displayName;
		} else {
			// Enum types with no element, or keys not in their header_list, fall through to the
			// raw key.
			UserDefEnumElement fpElem = UserDefEnum.getElement("vcrypt.fingerprint.type.enum", fpType);
			if(fpElem != null) {
				String validKeys = fpElem.getProperty("header_list");
				List validKeyList = StringUtil.splitCSVtoList(validKeys);
				if(validKeyList != null && validKeyList.contains(key)) {
					String displayName = fpElem.getLocalizedProperty(key, key);
					if(displayName != null)
						return displayName;
				}
			}
		}
		return key;
	}

	/**
	 * Like getDisplayKeyName but resolves the localized label on every call instead of from the
	 * constructor-built maps, so the current locale applies.
	 */
	public String getLocalizedDisplayKeyName(int fpType, String key) {
		if (fpType == FP_TYPE_DIGITAL) {
			String displayName = AlvotoConfig.getLocalized("vcrypt.fingerprint.type.enum."+DIGITAL_FP_SCHEME+"."+key, key);
			if(displayName != null)
				return displayName;
		} else if (fpType == FP_TYPE_BROWSER) {
			String displayName = AlvotoConfig.getLocalized("vcrypt.fingerprint.type.enum.browser."+key, key);
			if(displayName != null)
				return displayName;
		} else if (fpType == FP_TYPE_MOBILE) {
			String displayName = AlvotoConfig.getLocalized("vcrypt.fingerprint.type.enum.native_mobile."+key, key);
			if(displayName != null)
				return displayName;
		} else if (fpType == FP_TYPE_APPLET) {
			String displayName= AlvotoConfig.getLocalized("vcrypt.fingerprint.type.enum.applet."+key, key);
			if(displayName != null)
				return displayName;
		} else if (fpType == FP_TYPE_JAVASCRIPT) {
			String displayName= AlvotoConfig.getLocalized("vcrypt.fingerprint.type.enum.javascript."+key, key);
			if(displayName != null)
				return displayName;
		} else {
    		// Any other type asks the user-defined enum for a localized property named by the key.
    		String displayName = UserDefEnum.getLocalizedPropertyByElementValue("vcrypt.fingerprint.type.enum", fpType, key);
    		if(displayName != null)
    			return displayName;
		}
		return (key);
	}

	/**
	 * Maps a raw fingerprint value to a display label from the type's header_value_nv pairs,
	 * returning the value unchanged when no pair matches.
	 */
	public String getDisplayValueName(int fpType, String value) {
		if (fpType == FP_TYPE_DIGITAL) {
			String displayName= (String) flashDisplayValueMap.get(value);
			if(displayName != null)
				return displayName;
		} else if (fpType == FP_TYPE_BROWSER) {
			String displayName= (String) browserDisplayValueMap.get(value);
			if(displayName != null)
				return displayName;
		} else if (fpType == FP_TYPE_MOBILE) {
			String displayName= (String) mobileDisplayValueMap.get(value);
			if(displayName != null)
				return displayName;
		} else if (fpType == FP_TYPE_APPLET) {
			String displayName= (String) appletDisplayValueMap.get(value);
			if(displayName != null)
				return displayName;
		} else if (fpType == FP_TYPE_JAVASCRIPT) {
			String displayName= (String) javascriptDisplayValueMap.get(value);
			if(displayName != null)
				return displayName;
		} else {
			// Types without a built-in map parse their header_value_nv list from the enum on every
			// call.
			String headerValueList = UserDefEnum.getPropertyByElementValue("vcrypt.fingerprint.type.enum", fpType, "header_value_nv");
			Map headerDisplayValueMap = StringUtil.splitCSVtoMap(headerValueList);
			if(headerDisplayValueMap != null) {
				String displayName = (String) headerDisplayValueMap.get(value);
	    		if(displayName != null)
	    			return displayName;
			}
		}
		return (value);
	}

	/**
	 * An empty agent yields the browser placeholder produced by getFPValue; otherwise it returns a
	 * raw user-agent pair that is not normalized here.
	 */
	public static String getFingerPrintFromUserAgent(String userAgent) {
		if(StringUtil.isEmpty(userAgent))
			return getFPValue(FP_TYPE_BROWSER, null);

		// Uses the "user-agent" spelling, which normalizeFP later folds to userAgent.
		return StringUtil.concat(new String[] {VFingerPrintUtil.HTTP_HEADER_USER_AGENT, userAgent});
	}
	/**
	 * Returns the Base64 SHA digest and the Adler32 checksum of all keys and values, joined by
	 * "|". Keys are fed in TreeMap sort order, so equal maps give equal strings; a null or empty
	 * map gives null.
	 */
	public static String getDoubleDigest(TreeMap<String, String> dataMap) {
		String digestString = null;
		if( dataMap != null && dataMap.size() > 0) {
		    try {
		    	// "SHA" names SHA-1 in the standard providers; if it is unavailable the error is
		    	// logged and null is returned.
		    	MessageDigest digest = MessageDigest.getInstance("SHA");
		    	Adler32 chksm = new Adler32();

		    	Iterator keyIterator = dataMap.keySet().iterator();
		    	while(keyIterator.hasNext()) {
		    		String key = (String)keyIterator.next();

		    		// Each key's bytes feed both the digest and the checksum, followed by its
		    		// value's bytes; null values contribute nothing.
		    		byte[] digestBytes = key.getBytes();
		    		digest.update(digestBytes);
	    			chksm.update(digestBytes);

	    			String value = (String)dataMap.get(key);
	    			if(value != null) {
			    		digestBytes = value.getBytes();
			    		if(digestBytes != null) {
				    		digest.update(digestBytes);
			    			chksm.update(digestBytes);
			    		}
	    			}
		    	}
		    	// Ends with the checksum as an unsigned decimal number after the "|".
		    	digestString = new String(Base64.encodeBase64(digest.digest())) + "|" + chksm.getValue();
		    } catch (NoSuchAlgorithmException ex) {
		    	logger.error("SHA algorithm not found, digest prepare failed",ex);
		    }
		}
		return digestString;
	}
}
