/*
 * Resolves the secure cookie and the digital or mobile cookie of one request to stored tracker
 * nodes. Each cookie is wrapped in a Cookie object, and rule-style questions are answered against
 * those nodes: fingerprint match and percentages, browser or OS changes, cookie state, disabled or
 * already used fingerprints, and same-device checks. The constructor runs the node lookup and must
 * finish before any query. Header and digital comparisons are built lazily and cached per cookie
 * type and history flag, and node history is loaded on first request. Most user-based checks fetch
 * the user from RuleCache by requestId.
 */
package com.alvoto.vcrypt.tracker.deviceId;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VCryptTrackerNode;
import com.alvoto.vcrypt.bean.VCryptTrackerNodeHistory;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VTUserDeviceMap;
import com.alvoto.vcrypt.common.util.VFingerPrintUtil;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptCacheUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.util.HttpUserAgent;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DeviceData {

  /**
   * Secure-cookie wrapper, assigned by every completed constructor call, so the query methods
   * dereference it without a null check.
   */
  private Cookie secCookie;

  /**
   * Exactly one of digCookie and mobCookie is assigned by the constructor, chosen by the digital
   * fingerprint type, so the other stays null.
   */
  private Cookie digCookie;
  
  private Cookie mobCookie;
  
  private String httpHeaderFingerPrint;

  private String digFingerprint;

  private String requestId;

  private String remoteIp;

  private String remoteHost;

  // if all cookie ids are the same
  private boolean cookiesMatch;

  private static final Logger logger = Logger.getLogger(DeviceData.class);

  private GeoLocationData geoLocationData;

  /**
   * Cache of HttpHeaderData keyed by "cookieType:history", filled by getHeaderData.
   */
  private Map httpDeaderDataMap = new HashMap();

  /**
   * Cache of DigitalData keyed by "cookieType:history", filled by getDigitalData.
   */
  private Map digitalDataMap = new HashMap();

  private VCryptTrackerDataAccess trackerDataAccess;

  /**
   * Filled by loadVCryptTrackerNodeHistory; it stays null when no history row matches the secure
   * cookie value.
   */
  private VCryptTrackerNodeHistory secCookieNodeHistory;

  /**
   * History node for the digital cookie value, which comes from the mobile cookie when no digital
   * cookie was built; the mobile cookie type also reads this field.
   */
  private VCryptTrackerNodeHistory digCookieNodeHistory;

  /**
   * Guards the lazy one-time load of both history fields.
   */
  private boolean loadedTrackerNodeHistory = false;

  /**
   * Node whose secure cookie equals this request's secure cookie value; it stays null when nothing
   * matched or the lookup failed.
   */
  private VCryptTrackerNode secureCookieNode = null;

  private VCryptTrackerNode digitalCookieNode = null;

  /**
   * Shared instance built from null request values and -1 fingerprint types; its construction
   * still runs the constructor's data-access lookup.
   */
  public static DeviceData NULL_OBJECT = new DeviceData(null, null, null,
		  null, null, -1, null, -1,null);
  
	/**
	 * Device and cookie type constants are resolved once from UserDefEnum when the class loads;
	 * getDeviceType returns deskTypeDevice or mobileTypeDevice.
	 */
	static int deskTypeDevice = UserDefEnum.getElement("device.type.enum",
			"desktop").getValue();

	static int mobileTypeDevice = UserDefEnum.getElement("device.type.enum",
			"mobilegeneric").getValue();
	
  static int cookie_type_secure = UserDefEnum.getElementValue("tracker.cookie.type.enum", "secure");

   static int cookie_type_digital = UserDefEnum.getElementValue("tracker.cookie.type.enum", "digital");
   
   static int cookie_type_mobile = UserDefEnum.getElementValue("tracker.cookie.type.enum", "mobile");
   
   static int fingerprint_type_browser = UserDefEnum.getElementValue("vcrypt.fingerprint.type.enum", "browser");
   
   static int fingerprint_type_flash = UserDefEnum.getElementValue("vcrypt.fingerprint.type.enum", "flash");
 
   static int fingerprint_type_native_mobile = UserDefEnum.getElementValue("vcrypt.fingerprint.type.enum", "native_mobile");
   
  /**
   * Maps a fingerprint type value to the CookieType named by that element's "cookie_type"
   * property.
   */
  private static Map<Integer, CookieType> fpTypeToCookieTypeMap = new HashMap<>();
  
  static {
    fpTypeToCookieTypeMap = new HashMap<Integer, CookieType>();
    Enumeration fingerPrintTypeEnumElements = UserDefEnum.getEnumElements("vcrypt.fingerprint.type.enum");
    while (fingerPrintTypeEnumElements.hasMoreElements()) {
      UserDefEnumElement element = (UserDefEnumElement) fingerPrintTypeEnumElements.nextElement();
      // Fingerprint types without a cookie_type property are skipped, and so are those whose value
      // gives no CookieType.
      if(!StringUtil.isEmpty(element.getProperty("cookie_type"))){ 
	      int cookieTypePropValue = UserDefEnum.getElementValue("tracker.cookie.type.enum", element.getProperty("cookie_type"));
		  if(CookieType.getCookieType(cookieTypePropValue) != null ) {
			  fpTypeToCookieTypeMap.put(element.getValue(), CookieType.getCookieType(cookieTypePropValue) ) ;
		  }
      }
     
    }
  }
  
private Map<Integer, Cookie> cookieMap = new HashMap<Integer, Cookie>();

  private VCryptDataAccessMgr dataAccessMgr;

/**
 * Any AlvotoDBException in the lookup is logged, not thrown: the nodes stay null, geoLocationData
 * may stay null, and the cookie wrappers are still built.
 */
public DeviceData(String requestId, String remoteIPAddr, String remoteHost,
                    String scVal, String dcVal, int secFpType, String secFp,
                    int digFpType, String digFp) {
      this.requestId = requestId;
      remoteIp = remoteIPAddr;
      this.remoteHost = remoteHost;
      httpHeaderFingerPrint = secFp;
      digFingerprint = digFp;

      // Raw cookie values are passed through StringUtil.format before they are matched against
      // stored nodes.
      String secureCookieValue = StringUtil.format(scVal);

      String digitalCookieValue = StringUtil.format(dcVal);

      try {
        //obtain the VCryptTrackerDataAccess factory
        dataAccessMgr = new VCryptDataAccessMgr();
        trackerDataAccess = dataAccessMgr.getVCryptTrackerDataAccess();

        //fetch a list of device nodes matching either or both the cookies
        List list = trackerDataAccess.getVCryptTrackerNodeByCookies(
            secureCookieValue, digitalCookieValue);

        //only if device nodes are found for the cookies
        if (!list.isEmpty()) {
          //we have found device nodes matching the values,
          //find out which one we need to set to the cookie
          Iterator itr = list.iterator();
          // A node can match both cookies and so fill both fields. If several nodes match the same
          // cookie, the last one in the list wins.
          while (itr.hasNext()) {
            VCryptTrackerNode node = (VCryptTrackerNode) itr.next();
            if (node.getSecureCookie().equals(secureCookieValue)) {
              // we have a match for the secure cookie
              secureCookieNode = node;
            }
            if (node.getDigitalSigCookie().equals(digitalCookieValue)) {
              // we have a match for the digital cookie
              digitalCookieNode = node;
            }
          }

          // True only when the lookup returned a single node that matched both cookies; two nodes,
          // one per cookie, give false.
          cookiesMatch = (list.size() == 1) && (secureCookieNode != null)
              && (digitalCookieNode != null);

        }

        // Only reached when the node lookup did not throw, so a failed lookup leaves
        // geoLocationData null.
        geoLocationData = new GeoLocationData(remoteIp, dataAccessMgr
            .getVCryptLocationDataAccess());

      } catch (AlvotoDBException e) {
        logger.error("Error", e);
      }
      // Each Cookie gets a reference back to this DeviceData along with its matched node, which
      // may be null.
      secCookie = new Cookie(CookieType.SECURE_COOKIE, secureCookieValue,
                             secureCookieNode, secFpType,
                             httpHeaderFingerPrint, this);
        // A native-mobile fingerprint type makes the second cookie a MOBILE_COOKIE; every other
        // type, -1 included, makes it a DIGITAL_COOKIE.
        if(digFpType == fingerprint_type_native_mobile){
        	mobCookie = new Cookie(CookieType.MOBILE_COOKIE, digitalCookieValue,
                    digitalCookieNode, digFpType, digFingerprint, this);
        }else{
      digCookie = new Cookie(CookieType.DIGITAL_COOKIE, digitalCookieValue,
                             digitalCookieNode, digFpType, digFingerprint, this);

        }
    }

  public GeoLocationData getGeoLocationData() {
    return geoLocationData;
  }

  /**
   * Built once per key, such as cookieType 2 with history true giving "2:true". The history flag
   * only separates cache entries, because node selection below does not read it.
   */
  public HttpHeaderData getHeaderData(Integer cookieType, boolean history) {
    String key = cookieType + ":" + history;
    HttpHeaderData fingerPrintData = (HttpHeaderData) httpDeaderDataMap.get(key);
    if (fingerPrintData == null) {
      VCryptTrackerNode node;
      // For the "either" type the digital node is preferred, then the secure node.
      if (cookieType.intValue() == CookieType.eitherCookieEnumVal) {
        if (digitalCookieNode != null) {
          node = digitalCookieNode;
        } else {
          node = secureCookieNode;
        }
      } else {
        // getCookie returns null for the digital or mobile type when the other one was built, so
        // the node may be null.
        node = getCookie(cookieType) != null
            ? getCookie(cookieType).getTrackerNode() : null;
      }
      String fingerPrint = null;
      if (node != null) {
        try {
          // Header comparisons read the node's browser fingerprint id, not its digital one.
          fingerPrint = getFingerprint(node, false);

        } catch (AlvotoDBException e) {
          logger.error("Error", e);
        }
      }
      // The current request's header fingerprint is paired with the stored one, which is null when
      // no node matched or the lookup failed.
      fingerPrintData = new HttpHeaderData(httpHeaderFingerPrint, fingerPrint);
      httpDeaderDataMap.put(key,  fingerPrintData);
    }
    return fingerPrintData;
  }


  public DigitalData getDigitalData(Integer cookieType, boolean history) {
    String key = cookieType + ":" + history;
    DigitalData digData = (DigitalData) digitalDataMap.get(key);
    if (digData == null) {
      VCryptTrackerNode node;
      if (cookieType.intValue() == CookieType.eitherCookieEnumVal) {
        if (digitalCookieNode != null) {
          node = digitalCookieNode;
        } else {
          node = secureCookieNode;
        }
      } else {
        // As in getHeaderData, getCookie can return null when the digital or mobile cookie was not
        // built, so a null node is allowed.
        node = getCookie(cookieType) != null
            ? getCookie(cookieType).getTrackerNode() : null;
      }

      // Same flow as getHeaderData, but it reads the node's digital fingerprint and compares it
      // with the request's digital fingerprint.
      String fingerPrint = null;
      if (node != null) {
        try {
          fingerPrint = getFingerprint(node, true);

        } catch (AlvotoDBException e) {
          logger.error("Error", e);
        }
      }
      digData = new DigitalData(digFingerprint, fingerPrint);
      digitalDataMap.put(key,  digData);
    }
    return digData;
  }

  /**
   * The digital flag picks the digital or the browser fingerprint id of the node. A null node or
   * id gives null, and lookup failures are logged here and also give null.
   */
  private String getFingerprint(VCryptTrackerNode node, boolean digital) throws
      AlvotoDBException {
	Long fingerPrintId = null;
    if (node != null) {
    	fingerPrintId = digital ? node.getDigitalFingerPrintId() : node.getFingerPrintId();
      if (fingerPrintId != null) {
        try {
          return VFingerPrintUtil.getInstance().getFingerPrint(fingerPrintId).getDataValue();
        } catch (AlvotoDBException e) {
          logger.error("Error getting finger print fpId=" + fingerPrintId
                       + ", node=" + node + ", isDigital=" + digital, e);
          return null;
        }
      }
    }
    return null;
  }


  public Cookie getSecureCookie() {
    return secCookie;
  }

  public Cookie getDigitalCookie() {
    return digCookie;
  }
  
  public Cookie getMobileCookie() {
	    return mobCookie;
	  }


  /**
   * Digital and mobile types return their own wrapper, which may be null; every other value, the
   * "either" type included, returns the secure cookie.
   */
  public Cookie getCookie(Integer type) {
	  if (CookieType.digCookieEnumVal == type) {
	    return getDigitalCookie();
	  } else if (CookieType.mobileCookieEnumVal == type) {
		    return getMobileCookie();
	  } else {
		    return getSecureCookie();
	  }
  }

  public boolean isCookiesMatch() {
    return cookiesMatch;
  }


  /**
   * The first call loads history for both cookies. Mobile shares the digital history field, and an
   * unknown type returns null.
   */
  protected VCryptTrackerNodeHistory getVCryptTrackerNodeHistory(
      CookieType cookieType) {
    if (!loadedTrackerNodeHistory) {
      loadVCryptTrackerNodeHistory();
      loadedTrackerNodeHistory = true;
    }

    if (cookieType.equals(CookieType.SECURE_COOKIE)) {
      return secCookieNodeHistory;
    } else if (cookieType.equals(CookieType.DIGITAL_COOKIE)) {
      return digCookieNodeHistory;
    } else if (cookieType.equals(CookieType.MOBILE_COOKIE)) {
        return digCookieNodeHistory;
    }

    return null;
  }

  private void loadVCryptTrackerNodeHistory() {
    String secureCookieValue;
    String digitalCookieValue;
    try {
      secureCookieValue = secCookie.getValue();
      // The digital value comes from whichever of digCookie or mobCookie the constructor built.
      digitalCookieValue = digCookie != null ? digCookie.getValue() : mobCookie.getValue();
      List list = trackerDataAccess.getVCryptTrackerNodeHistoryByCookies(
          secureCookieValue, digitalCookieValue);

      if (!list.isEmpty()) {
        //we have found device nodes matching the values,
        //find out which one we need to set to the cookie
        Iterator itr = list.iterator();
        // The loop stops once both fields are found, so the first matching history row wins for
        // each cookie.
        while (itr.hasNext() && (secCookieNodeHistory == null
                                 || digCookieNodeHistory == null)) {
          VCryptTrackerNodeHistory node = (VCryptTrackerNodeHistory) itr.next();
          if (secCookieNodeHistory == null
              && node.getSecureCookie().equals(secureCookieValue)) {
            // we have a match for the secure cookie
            secCookieNodeHistory = node;
          }
          if (digCookieNodeHistory == null
              && node.getDigitalSigCookie().equals(digitalCookieValue)) {
            // we have a match for the digital cookie
            digCookieNodeHistory = node;
          }
        }
      }

    } catch (AlvotoDBException e) {
      logger.error("Error", e);
    }

    // The flag is set even when the query failed, so a failed load is not retried and the history
    // fields stay null.
    loadedTrackerNodeHistory = true;
  }

  /**
   * Loads the current node by the log's node id; a database error is logged and gives null.
   */
  VCryptTrackerNode getTrackerNode(VCryptTrackerUserNodeLog nodeLog) {
    try {
      return trackerDataAccess.getVCryptTrackerNode(nodeLog.getNodeId());
    } catch (AlvotoDBException e) {
      logger.error("Error getting tracker node", e);
    }
    return null;
  }

  @Override
  public String toString() {
    return "DeviceData. " +
        "secCookie=" + secCookie + "; " +
        "digCookie=" + digCookie+ "; " +
        "mobCookie=" + mobCookie+ "; " +
        "httpHeaderFingerPrint='" + httpHeaderFingerPrint + '\'' +
        "; digFingerprint='" + digFingerprint + '\'' +
        "; requestId='" + requestId + '\'' +
        "; remoteIp='" + remoteIp + '\'' +
        "; remoteHost='" + remoteHost + '\'' +
        "; cookiesMatch=" + cookiesMatch +
        "; geoLocationData=" + geoLocationData +
        "; trackerDataAccess=" + trackerDataAccess +
        "; secCookieNodeHistory=" + secCookieNodeHistory +
        "; digCookieNodeHistory=" + digCookieNodeHistory +
        "; loadedTrackerNodeHistory=" + loadedTrackerNodeHistory + ';';
  }

  /**
   * True only when the wrapper for that type exists and its fingerprint is non-empty.
   */
  public boolean isPresent(Integer type) {
    return getCookie(type) == null || StringUtil.isEmpty(getCookie(type).getFingerprint()) ? false : true;
  }


  /**
   * dataType chooses the comparison (digital or mobile data against HTTP header data), while
   * cookieType chooses which stored node supplies the saved fingerprint.
   */
  public boolean isMatch(Integer cookieType, Integer dataType, Boolean history) {
    return CookieType.digCookieEnumVal == dataType || CookieType.mobileCookieEnumVal == dataType ?
        this.getDigitalData(cookieType, history).isMatch() :
        this.getHeaderData(cookieType, history).isMatch();
  }

  /**
   * Both bounds are inclusive, so 80 with limits 75 and 100 gives true. If either limit is null
   * the result is false without computing anything.
   */
  public boolean isMatchPercentInLimits(Integer cookieType, Integer dataType, Boolean history, Integer lowerLimit, Integer upperLimit) {
    if(lowerLimit!=null && upperLimit!=null){
      int percentage = getMatchPercentage(cookieType, dataType, history);
      return (percentage>=lowerLimit.intValue() && percentage<=upperLimit.intValue()) ;
     
    }
    return false;
  }

  /**
   * Uses the same dispatch as isMatch: digital or mobile dataType reads DigitalData, and any other
   * value reads HttpHeaderData.
   */
  public int getMatchPercentage(Integer cookieType, Integer dataType, Boolean history) {
    return CookieType.digCookieEnumVal == dataType || CookieType.mobileCookieEnumVal == dataType ?
           this.getDigitalData(cookieType, history).getMatchPercentage() :
           this.getHeaderData(cookieType, history).getMatchPercentage();
  }
  public int getKnownMatchPercentage(Integer cookieType, Integer dataType, Boolean history) {
    return CookieType.digCookieEnumVal == dataType || CookieType.mobileCookieEnumVal == dataType ?
           this.getDigitalData(cookieType, history).getKnownMatchPercentage() :
           this.getHeaderData(cookieType, history).getKnownMatchPercentage();
  }

  /**
   * Browser and OS checks only use the header comparison, whatever the data type.
   */
  public boolean isBrowserUpgraded(Integer cookieType, Boolean history) {
    return this.getHeaderData(cookieType, history).isBrowserUpgraded();
  }


  public boolean isBrowserMatch(Integer cookieType, Boolean history) {
    return this.getHeaderData(cookieType, history).isBrowserMatch();
  }
  

	/**
	 * Any user agent for which HttpUserAgent reports a mobile OS counts as the generic mobile
	 * type; everything else counts as desktop.
	 */
	public static int getDeviceType(String aUserAgent) {
		if (!StringUtil.isEmpty(HttpUserAgent.getMobileOS(aUserAgent))) {
			return mobileTypeDevice;
		}
		return deskTypeDevice;
	}


  public boolean isOsUpgraded(Integer cookieType, Boolean history) {
    return this.getHeaderData(cookieType, history).isOsUpgraded();
  }

  public boolean isOsMatch(Integer cookieType, Boolean history) {
    return this.getHeaderData(cookieType, history).isOsMatch();
  }

  /**
   * The secure side uses its current node id, or failing that its history node id, and returns
   * false when it has neither. That id is then compared with the mobile cookie's node if a mobile
   * cookie exists, otherwise with the digital cookie's node, again falling back to history.
   */
  public boolean isCookiesFromSameDevice() {
    Long secureNodeId;
    if (this.getSecureCookie().getTrackerNode() != null) {
      secureNodeId = this.getSecureCookie().getTrackerNode().getNodeId();
    } else {
      VCryptTrackerNodeHistory historyTrackerNode = this.getSecureCookie().
          getHistoryTrackerNode();
      if (historyTrackerNode == null) {
        return false;
      }
      secureNodeId = historyTrackerNode.getNodeId();
    }
    if(this.getMobileCookie() != null){
    	if (this.getMobileCookie().getTrackerNode() != null) {
	        return secureNodeId.equals(this.getMobileCookie().getTrackerNode().
            getNodeId());
      }
	      else {
	        VCryptTrackerNodeHistory historyTrackerNode = this.getMobileCookie().
	            getHistoryTrackerNode();
	        return (historyTrackerNode != null) && secureNodeId.equals(historyTrackerNode.getNodeId());
	      }
    }else{
	    if (this.getDigitalCookie().getTrackerNode() != null) {
	      return secureNodeId.equals(this.getDigitalCookie().getTrackerNode().
	                                 getNodeId());
	    }
	    else {
	      VCryptTrackerNodeHistory historyTrackerNode = this.getDigitalCookie().
	          getHistoryTrackerNode();
	      return (historyTrackerNode != null) && secureNodeId.equals(historyTrackerNode.getNodeId());
	    }
    }
  }


  /**
   * Returns -1 when the cookie has no node, no user or device map is cached for the request, or a
   * database error occurs. Digital and mobile types both read the flash cookie state, and
   * cookieTypeState only appears in the error log.
   */
  public int getCookieState (Integer cookieType, Integer cookieTypeState) {
    Cookie cookie = this.getCookie(cookieType);
    VCryptTrackerNode node = cookie != null ? cookie.getTrackerNode() : null;

    if (node == null) {
      if (logger.isDebugEnabled()) {
        logger.debug("No node for cookie type=" + cookieType);
      }
      return -1;
    }

    try {
      VTUser user = RuleCache.getInstance().getVTUser(requestId);
      if (user == null) {
        return -1;
      }
      VTUserDeviceMap deviceMap = RuleCache.getInstance().
          getVTUserDeviceMap(requestId);
      if (deviceMap == null) {
        if (logger.isDebugEnabled()) {
          logger.debug("No Device map for userid=" + user.getLocalUserId() +
                       " deviceid=" + node.getNodeId());
        }
        return -1;
      }
      return CookieType.digCookieEnumVal == cookieType ||
             CookieType.mobileCookieEnumVal == cookieType ?
             deviceMap.getFlashCookieState() :
             deviceMap.getSecureCookieState();

    } catch (AlvotoDBException e) {
      logger.error("Error, cookieType=" + cookieType + ", state=" +
                   cookieTypeState, e);
    }

    return -1;
  }
  
  /**
   * With no user for the request the answer is false.
   */
  public boolean isCookieDisabled(Integer cookieType) throws AlvotoDBException {
    VTUser user = RuleCache.getInstance().getVTUser(requestId);
    if (user == null) {
      if (logger.isDebugEnabled()) {
        logger.debug("isCookieDisabled cookieType+" + cookieType
                     + " no user supplied retval="+ false);
      }
      return false;
    }
    
    Long fpId;
    // For the "either" type the secure fingerprint is tried first, then the digital or mobile one,
    // then EMPTY_FLASH_FP as a last resort.
    if (cookieType.intValue() == CookieType.eitherCookieEnumVal) {
      fpId = getSecureCookie().getFingerprintId();
      if (fpId == null) {
        fpId = getDigitalCookie() != null ? getDigitalCookie().
               getFingerprintId() : getMobileCookie().getFingerprintId();
        if (fpId == null) {
          fpId = AsyncCookiePatternCheck.EMPTY_FLASH_FP;
          if (logger.isDebugEnabled()) {
            logger.debug("isCookieDisabled cookieType+" + cookieType
                         + " using empty digital fp"+ fpId);
          }
        }
      }
    } else {
        fpId =  getCookie(cookieType) != null ? getCookie(cookieType).getFingerprintId() : null;
        // A digital or mobile type without a fingerprint falls back to EMPTY_FLASH_FP. A secure
        // type without one stays null and gives false below.
        if (fpId == null && (cookieType == CookieType.digCookieEnumVal ||
        		cookieType == CookieType.mobileCookieEnumVal)) {
            fpId = AsyncCookiePatternCheck.EMPTY_FLASH_FP;
            if (logger.isDebugEnabled()) {
              logger.debug("isCookieDisabled cookieType+" + cookieType
                           + " using empty digital fp"+ fpId);
            }
      }
    }
    if (fpId == null) {
      if (logger.isDebugEnabled()) {
        logger.debug("isCookieDisabled cookieType+" + cookieType
                     + " no valid fp retval="+ false);
      }
      return false;
    }
    return VCryptCacheUtil.getInstance().isFingerprintDisabled(user, fpId);
  }
  
  /**
   * True when the user has at least one device map entry for the chosen fingerprint ids. Ids that
   * do not apply to the type stay null, and a type matching none of the branches leaves both null.
   */
  public boolean usedFingerprint(Integer cookieType) throws AlvotoDBException {
    VTUser user = RuleCache.getInstance().getVTUser(requestId);
    if (user == null) {
      return false;
    }
    Long fpId = null;
    Long digFpId = null;
    if (cookieType.intValue() == CookieType.eitherCookieEnumVal) {
      fpId = getSecureCookie().getFingerprintId();
      // For "either", both the secure and the digital-or-mobile fingerprint ids are passed to the
      // count.
      digFpId = getDigitalCookie() != null ? getDigitalCookie().
                getFingerprintId() : getMobileCookie().getFingerprintId() ;
    } else if (cookieType.intValue() == CookieType.digCookieEnumVal) {
      digFpId = getDigitalCookie() != null ? getDigitalCookie().getFingerprintId() : null;
    } else if (cookieType.intValue() == CookieType.secCookieEnumVal) {
      fpId = getSecureCookie().getFingerprintId();
    }else if (cookieType.intValue() == CookieType.mobileCookieEnumVal) {
        digFpId = getMobileCookie() != null ? getMobileCookie().getFingerprintId() : null;
  }
    
    return trackerDataAccess.getVTUserDeviceMapCount(user.getLocalUserId(), fpId, digFpId) > 0;
  }
  
  /**
   * Finds the device the user's cache links to the chosen cookie's fingerprint. If no stored node
   * is found, a new empty node is returned after that fingerprint is removed from the user's cache
   * and the user is saved. Any exception is logged and the node as it stands, possibly null, is
   * returned.
   */
  VCryptTrackerNode getDeviceNode(int cookieType) {
    VCryptTrackerNode node = null;
    VTUser user = null;
    try {
      user = RuleCache.getInstance().getVTUser(requestId);
      if (user == null) {
        logger.error("VTUser is null so node=null is being returned. requestId=" + requestId);
        return null;
      }
      Long fpId = null;
      // Any type other than digital or mobile, the "either" type included, uses the secure
      // cookie's fingerprint.
      if (cookieType == CookieType.digCookieEnumVal) {
        fpId = getDigitalCookie().getFingerprintId();
      } else if (cookieType == CookieType.mobileCookieEnumVal) {
          fpId = getMobileCookie().getFingerprintId();
      } else {
         fpId = getSecureCookie().getFingerprintId();
      }
      VCryptCacheUtil cache = VCryptCacheUtil.getInstance();
      Long nodeId = cache.getDeviceForFingerprint(user, fpId);
      node = trackerDataAccess.getVCryptTrackerNode(nodeId);
      
      if (node == null) {
        if (logger.isInfoEnabled()) {
          logger.info("Device is null so creting new devide id=" + nodeId +
                      ", fpId=" + fpId + ", user=" + user +"requestId=" + requestId);
        }
        node = new VCryptTrackerNode();
        
        //do device and fingerprint disabling in a single transaction
        try {
          // Session work runs on the manager kept from the constructor, and endSession sits in
          // finally so the session is closed even when removal or saving fails.
          dataAccessMgr.beginSession();
          cache.removeFingerprint(user, fpId);
          trackerDataAccess.setVTUser(user);
        }
        finally {
          try {
            dataAccessMgr.endSession();
          }
          catch (Exception e) {
            // Errors from ending the session are logged and not rethrown, so the new empty node is
            // still returned.
            logger.error("Error ending db session user node cookieType=" + cookieType + ", user=" + user + "requestId=" + requestId, e);
          }
        }
      } else {
        // A node found through the fingerprint cache is flagged as device-derived before it is
        // returned.
        node.setIsDeviceDerived(true);
      }
    }
    catch (Exception e) {
      logger.error("Error getting user node cookieType=" + cookieType + ", user=" + user +"requestId=" + requestId, e);
    }
    return node;
  }
}
