/*
 * Converts a stored fingerprint bean into a display bean that carries two views of its encoded
 * key/value data. One view is keyed by localized display names and the other by raw keys, and both
 * hold display values. For browser fingerprints, the display-name view also gains OS and browser
 * entries parsed from the user agent. Both views are TreeMaps, so entries come out sorted by key.
 * Data access objects are set up once, under a lock and a shared flag, and getInstance hands out a
 * cached helper.
 */
package oracle.oaam.server.admin.detail.impl;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VCryptFingerPrint;
import com.alvoto.vcrypt.common.util.VFingerPrintUtil;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.util.HttpUserAgent;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import oracle.oaam.server.admin.detail.data.OARMDetailFPrint;

/**
 * Fingerprint detail helper for converting FingerPrint beans with display value
 * of the keys. Refer method details
 * 
 */

public class FingerprintDetailHelper {

    // Vcrypt data access
    static VCryptDataAccessMgr dataAccessMgr = null;
    static VRuleDataAccess ruleDataAccess = null;
    static VCryptSystemDataAccess systemDataAccess = null;
    static VCryptTrackerDataAccess vcryptTrackerDataAccess = null;
    static Logger logger = Logger.getLogger(FingerprintDetailHelper.class);
    
    static final Object lock = new Object();
    /**
     * initDone is volatile, so a thread that reads true also sees the data access fields written
     * before it under the lock.
     */
    static volatile boolean initDone = false;
    
    private static volatile FingerprintDetailHelper fPrintDetailHelperInstance = null;

    /**
     * Double-checked setup: the unlocked test skips the lock once setup is done, and the test
     * inside the lock stops two racing threads from both building data access objects. If a step
     * throws, the error is only logged and initDone stays false, so the next construction tries
     * again.
     */
    public FingerprintDetailHelper() {
        try {
            if (initDone) {
                return;
            }
            
            synchronized (lock) {
                if (!initDone) {
                    dataAccessMgr = new VCryptDataAccessMgr();
                    // Initialize various data access object
                    ruleDataAccess = dataAccessMgr.getVRuleDataAccess();
                    systemDataAccess = dataAccessMgr.getVCryptSystemDataAccess();
                    vcryptTrackerDataAccess = dataAccessMgr.getVCryptTrackerDataAccess();
                    
                    initDone = true;
                }
            }
            
        } catch (Exception e) {
            logger.error("Error while initializing FingerprintDetailHelper", e );
        }
    } 

    public static FingerprintDetailHelper getInstance() {
        // A new instance is built on every call until setup succeeds. After that the last one is
        // reused, and one is built if none has been cached yet.
        if(!initDone || fPrintDetailHelperInstance == null) {
            fPrintDetailHelperInstance =  new FingerprintDetailHelper();
        }
        return fPrintDetailHelperInstance;
    }
    
    /**
     * vFingerPrint must not be null. Each map builder parses the data value again on its own.
     */
    public OARMDetailFPrint getOARMDetailFPrint(VCryptFingerPrint vFingerPrint) {
        OARMDetailFPrint oarmDetailFPrint = new OARMDetailFPrint();
        oarmDetailFPrint.setFPrintType(vFingerPrint.getFingerPrintType());
        oarmDetailFPrint.setFPrintId(vFingerPrint.getFingerPrintId());
        oarmDetailFPrint.setCreateTime(vFingerPrint.getCreateTime());
        oarmDetailFPrint.setFPrintDataMap(getDisplayMap(vFingerPrint));
        oarmDetailFPrint.setFpDataMapWithKey(getFPrintMap(vFingerPrint));
        return oarmDetailFPrint;
    }
    
    /**
     * Get map of data with display key and display value for the VCryptFingerPrint object
     * @param vFingerPrint the fingerprint to convert
     * @return map of display keys to display values
     */
    private Map getDisplayMap(VCryptFingerPrint vFingerPrint) {
        int fpType = vFingerPrint.getFingerPrintType();
        // Keyed by display name, so two raw keys that share a display name collapse into one
        // entry, and the later one in iteration order wins.
        Map displayKeyValues = new TreeMap();

        VFingerPrintUtil fpUtil = VFingerPrintUtil.getInstance();
        
        String dataValue = vFingerPrint.getDataValue();
        // An empty data value returns an empty map and also skips the OS and browser entries added
        // below.
        if (StringUtil.isEmpty(dataValue)) {
            return displayKeyValues;
        }
        
        Map keyValues = VFingerPrintUtil.getKeyValues(vFingerPrint.getDataValue(), false);

        Set keySet = keyValues.keySet();

        Iterator keyIter = keySet.iterator();

        String key = null;
        String value = null;

        while (keyIter.hasNext()) {

            key = (String) keyIter.next();
            value = (String) keyValues.get(key);

            String displayKey = fpUtil.getLocalizedDisplayKeyName(fpType, key);
            String displayValue = fpUtil.getDisplayValueName(fpType, value);

            displayKeyValues.put(displayKey, displayValue);

        }
        
        
        if (fpType == UserDefEnum.getElementValue("vcrypt.fingerprint.type.enum", "browser")) {

            // The user agent is looked up by its localized display key, because this map is keyed
            // by display names. It yields the display value, not the raw string.
            String userAgent = AlvotoConfig.getLocalized(
                    "vcrypt.fingerprint.type.enum.browser.userAgent", "userAgent");

            // If no entry matches, uas is null and is passed to HttpUserAgent as is.
            String uas = (String) displayKeyValues.get(userAgent);

            displayKeyValues.put(AlvotoConfig.getLocalized("oaam.generic.os"),
                    HttpUserAgent.getOS(uas).getOsArray()[2]);
            displayKeyValues.put(
                    AlvotoConfig.getLocalized("oaam.generic.browser"),
                    HttpUserAgent.getBrowser(uas)[2]);
            
        }
        
        return displayKeyValues;
    }    
    
  /**
   *  Get map of data with raw key and display value for the VCryptFingerPrint object
   * @param vFingerPrint the fingerprint to convert
   * @return map of raw keys to display values
   */
    private Map getFPrintMap(VCryptFingerPrint vFingerPrint) {
        int fpType = vFingerPrint.getFingerPrintType();
        // Keyed by the raw keys, so entries never collapse by display name, and no OS or browser
        // entries are added.
        Map displayKeyValues = new TreeMap();

        VFingerPrintUtil fpUtil = VFingerPrintUtil.getInstance();
        
        String dataValue = vFingerPrint.getDataValue();
        if (StringUtil.isEmpty(dataValue)) {
            return displayKeyValues;
        }
        
        Map keyValues = VFingerPrintUtil.getKeyValues(vFingerPrint.getDataValue(), false);

        Set keySet = keyValues.keySet();

        Iterator keyIter = keySet.iterator();

        String key = null;
        String value = null;

        while (keyIter.hasNext()) {

            key = (String) keyIter.next();
            value = (String) keyValues.get(key);

            String displayValue = fpUtil.getDisplayValueName(fpType, value);

            displayKeyValues.put(key, displayValue);

        }
        return displayKeyValues;
    }    
}
