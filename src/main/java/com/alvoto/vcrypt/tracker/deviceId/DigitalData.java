/*
 * Parses digital and mobile fingerprint strings into key/value maps for the matching logic in
 * FingerPrintData. Each map is built on first request and then cached per instance, and an empty
 * fingerprint gives an empty map. The known-key list used by the known-key match is built once at
 * class load from configuration and shared by all instances.
 */
package com.alvoto.vcrypt.tracker.deviceId;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DigitalData extends FingerPrintData {
    static Logger logger = Logger.getLogger(DigitalData.class);
    Map map;
    Map mapToCompare;
    private static List knownHeaderList = new ArrayList();
    
    static {
        // The scheme defaults to flash; its configured header list, or the built-in default list,
        // decides which digital keys count as known.
        String DIGITAL_FP_SCHEME = AlvotoConfig.get("alvoto.uio.default.device.identification.scheme", "flash");
        String[] VALID_DIGITAL_FP_KEYS = StringUtil.splitCSV(
                    AlvotoConfig.get("vcrypt.fingerprint.type.enum." + DIGITAL_FP_SCHEME + ".header_list", 
                            "avd,acc,a,ae,ev,ime,mp3,pr,sb,sp,sa,sv,tls,ve,deb,l,lfd,m,os,ar,pt,col,dp,r,v"));

        // Keys are kept as configured, so lookups against the known-key list match the configured header names.
        for (String digitalFPKeys : VALID_DIGITAL_FP_KEYS) {
            knownHeaderList.add(digitalFPKeys);
        }
        
        // Mobile native keys are appended after the digital ones, so the shared known list holds
        // both sets.
        String MOBILE_FP_SCHEME = "native_mobile";
        String[] VALID_MOBILE_FP_KEYS = StringUtil.splitCSV(
                AlvotoConfig.get("vcrypt.fingerprint.type.enum." + MOBILE_FP_SCHEME + ".header_list", 
                        "os.type,hw.imei,hw.mac_addr"));

        for (String mobileFPKeys : VALID_MOBILE_FP_KEYS) {
            knownHeaderList.add(mobileFPKeys);
        }
    }
    
    public DigitalData(String fp, String fpToCompare) {
        super(fp, fpToCompare);
    }

    protected Map getFPMap(){

        if(map == null){
            map = StringUtil.isEmpty(fp) ? Collections.EMPTY_MAP:getKeyValues(fp);
        }
        return map;
    }

    protected Map getFPToCompareMap() {

        if(mapToCompare == null){
            mapToCompare = StringUtil.isEmpty(fpToCompare) ? Collections.EMPTY_MAP:getKeyValues(fpToCompare);
        }
        return mapToCompare;
    }

    private Map getKeyValues(String fp){
        Map map = new HashMap();
        // Tokens are read in pairs, with the index advancing twice per pass: tokens a,1,b,2,c give
        // a=1 and b=2, and the trailing c is dropped with a warning. A repeated key keeps its last
        // value.
        String[] list = StringUtil.split(fp);
        for(int i=0; i < list.length; i++){
            String key = list[i++];
            if(i < list.length){
                String value = list[i];
                map.put(key, value);
            }else{
                logger.warn("Key value is not balanced. fp=" +fp, new Throwable().fillInStackTrace());
            }
        }
        return map;
    }
    
    protected List getKnownKeyList() {
        return knownHeaderList;
    }
}
