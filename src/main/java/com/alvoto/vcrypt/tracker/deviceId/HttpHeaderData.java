package com.alvoto.vcrypt.tracker.deviceId;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.common.util.VFingerPrintUtil;
import com.alvoto.vcrypt.tracker.util.HttpUserAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Fingerprint of HTTP headers; the user agent is taken out of the map and compared separately as
 * OS and browser.
 */
public class HttpHeaderData extends FingerPrintData {
    static Logger logger = Logger.getLogger(HttpHeaderData.class);
    private Map map;
    private Map mapToCompare;
    private String uas;
    private String uasToCompare;
    
    private String[] browser;
    private String[] browserToCompare;
    private String[] os;
    private String[] osToCompare;
    private static List knownHeaderList = new ArrayList();
    /**
     * Synthetic keys used to merge user-agent OS and browser values into the known-key comparison.
     */
    public static final String OS = "UAS_OS";
    public static final String Browser = "UAS_Browser";
    
    // Add new header to this list 
    static {
        knownHeaderList.add("localCountry");
        knownHeaderList.add("localLang");
        knownHeaderList.add("localVariant");
        knownHeaderList.add(OS);
        knownHeaderList.add(Browser);
    }
    
    public HttpHeaderData(String fp, String fpToCompare) {
        super(fp, fpToCompare);
    }

    public int getKnownMatchPercentage(){
        if(logger.isDebugEnabled()) logger.debug("start getKnownMatchPercentage");
        
        if(fp == null || fpToCompare == null){
            if(logger.isDebugEnabled()) logger.debug("known. One of the FP is null fp=" + fp + ", fpToCompare=" + fpToCompare);
            return 0;
        }
        
        // add UAS os & browser data sent as part of fingerprint
        Map fpMap = new TreeMap(getFPMap());
        // Index 2 of the OS and browser arrays is the value compared here, while index 0 is used
        // for the match checks below.
        fpMap.put(OS, getOs()[2]);
        fpMap.put(Browser, getBrowser()[2]);
        
        List l1 = getKeyValString(fpMap, getKnownKeyList());

        // add UAS os & browser data sent as part of fingerprint        
        Map fpToCompareMap = new TreeMap(getFPToCompareMap());
        fpToCompareMap.put(OS, getOsToCompare()[2]);
        fpToCompareMap.put(Browser, getBrowserToCompare()[2]);
        
        List l2 = getKeyValString(fpToCompareMap, getKnownKeyList());
        
        if(l1.size() == 0 || l2.size() == 0){
            if(logger.isDebugEnabled()) logger.debug("Known One of the Keyset is empty keySting1=" + l1 + ", keySting2=" + l2);
            return 0;            
        }
		int l1Size = l1.size();
		int maxSize = l1Size > l2.size() ? l1Size : l2.size();
		l1.removeAll(l2);
		int commonElements = l1Size - l1.size();
        int retVal = commonElements * 100 / maxSize;
        if(logger.isDebugEnabled()) logger.debug("getMatchPercentage retVal=" + retVal);
        return retVal;
    }
    
    /**
     * 
     * @return boolean value indicating whether OS matches or not. 
     * Returns false if either of the fp is missing or fp doesn't contain OS entry
     */
    public boolean isOsMatch(){
        if(fp == null || fpToCompare == null){
            return false;
        }
        getFPMap();
        getFPToCompareMap();
        String[] os1 = getOs();
        String[] os2 = getOsToCompare();
        // Compares only element 0 of the parsed OS arrays.
        return StringUtil.isEqual(os1[0], os2[0]);
    }
    
    /**
     * 
     * @return boolean value indicating whether OS is upgraded or not. 
     * Can use isOsMatch() to check if both OS are same and hence just call this 
     *  method to check if upgrade has happened or not
     */
    public boolean isOsUpgraded(){
        // These calls fill uas and uasToCompare as a side effect, so they must run before the null
        // check.
        getFPMap();
        getFPToCompareMap();
        if(uas == null || uasToCompare == null){
            if(logger.isDebugEnabled()) logger.debug("uas or uasToCompare is null. uas=" + uas  +", uasToCompare=" + uasToCompare);
            return false;
        }
        
        String[] os = getOs();
        String[] os2 = getOsToCompare();
        
        // A missing OS array counts as upgraded.
        if(os == null || os2 == null){
            return true;
        }
        // Upgraded means element 0 is equal and element 2 differs.
        return 
        StringUtil.isEqual(os[0], os2[0]) 
            && !StringUtil.isEqual(os[2], os2[2]);
    }

    /**
     * 
     * @return boolean value indicating whether browser is upgraded or not. 
     * Can use isBrowserMatch() to check if both browser are same and hence just call this 
     *  method to check if upgrade has happened or not
     */
    public boolean isBrowserUpgraded(){
        // Fills the user-agent fields before parsing; unlike isOsUpgraded, a null user agent is
        // passed straight to the parser.
        getFPMap();
        getFPToCompareMap();
        
        String[] browser1 = getBrowser();
        String[] browser2 = getBrowserToCompare();
        
        if(browser1 == null || browser2 == null){
            return true;
        }
        return 
        StringUtil.isEqual(browser1[0], browser2[0]) 
            && !StringUtil.isEqual(browser1[2], browser2[2]);
    }
    
    /**
     * 
     * @return boolean value indicating whether browser matches or not. 
     * Returns false if either of the fp is missing or fp doesn't contain browser entry
     */
    public boolean isBrowserMatch(){
        if(fp == null || fpToCompare == null){
            return false;
        }
        getFPMap();
        getFPToCompareMap();
        String[] os1 = getBrowser();
        String[] os2 = getBrowserToCompare();
        return StringUtil.isEqual(os1[0], os2[0]);
    }

    private String[] getBrowser() {
        if(browser == null){
            browser = HttpUserAgent.getBrowser(uas);
        }
        return browser;
    }
    private String[] getBrowserToCompare() {
        if(browserToCompare == null){
            browserToCompare = HttpUserAgent.getBrowser(uasToCompare);
        }
        return browserToCompare;
    }

    private String[] getOs() {
        if(os == null){
            os = HttpUserAgent.getOS(uas).getOsArray();
        }
        return os;
    }
    
    private String[] getOsToCompare() {
        if(osToCompare == null){
            osToCompare = HttpUserAgent.getOS(uasToCompare).getOsArray();
        }
        return osToCompare;
    }

    /**
     * The user agent is removed from the map the first time it is parsed, so it never appears in
     * the key/value comparison. On an empty fp the removal happens on the immutable empty map.
     */
    protected Map getFPMap() {
        if( map == null )
        {
            map = StringUtil.isEmpty(fp) ? Collections.EMPTY_MAP: VFingerPrintUtil.getKeyValues(fp);
            uas = (String)map.remove("userAgent");            
        }
        return map;
    }

    protected Map getFPToCompareMap() {
        if(mapToCompare == null )
        {
            // Same handling as getFPMap for the comparison fingerprint.
            mapToCompare = StringUtil.isEmpty(fpToCompare) ? Collections.EMPTY_MAP:VFingerPrintUtil.getKeyValues(fpToCompare);
            uasToCompare = (String)mapToCompare.remove("userAgent");
            
        }
        return mapToCompare;
    }
    
    protected List getKnownKeyList() {
        return knownHeaderList;
    }
}
