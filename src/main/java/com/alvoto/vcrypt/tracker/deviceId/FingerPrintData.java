/*
 * Scores how alike two fingerprints are. Subclasses turn each string into a key/value map and name
 * the known keys. The base class turns those maps into key_value strings and reports how many
 * entries of the first list also appear in the second, as a share of the longer list. isMatch is a
 * plain equality test on the raw strings. NULL_OBJECT supplies empty maps and an empty known-key
 * list, so both percentages come out 0 for it.
 */
package com.alvoto.vcrypt.tracker.deviceId;

import com.alvoto.common.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class FingerPrintData {
    Logger logger = Logger.getLogger(FingerPrintData.class);
    String fp;
    String fpToCompare;

    protected FingerPrintData(String fp, String fpToCompare){
        this.fp = fp;
        this.fpToCompare = fpToCompare;
    }

    /**
     * Returns matching percentage of two FP
     * @return value ranging from 0 - 100
     */
    public int getMatchPercentage(){
        if(logger.isDebugEnabled()) logger.debug("start getMatchPercentage");
        if(fp == null || fpToCompare == null){
            if(logger.isDebugEnabled()) logger.debug("One of the FP is null fp=" + fp + ", fpToCompare=" + fpToCompare);
            return 0;
        }
        List l1 = getKeyValString(getFPMap(), null);
        List l2 = getKeyValString(getFPToCompareMap(), null);
        
        if(l1.size() == 0 || l2.size() == 0){
            if(logger.isDebugEnabled()) logger.debug("One of the FP is empty keySting1=" + l1 + ", keySting2=" + l2);
            return 0;            
        }
		// Example: l1 = [a_1, b_2, c_3] and l2 = [a_1, b_9] give maxSize 3; removeAll leaves two
		// entries in l1, so one is common, and 1*100/3 = 33 with integer division. Identical lists
		// give 100.
		int l1Size = l1.size();
		int maxSize = l1Size > l2.size() ? l1Size : l2.size();
		l1.removeAll(l2);
		int commonElements = l1Size - l1.size();
        int retVal = commonElements * 100 / maxSize;
        if(logger.isDebugEnabled()) logger.debug("getMatchPercentage retVal=" + retVal);
        return retVal;
    }
    
    public int getKnownMatchPercentage(){
        if(logger.isDebugEnabled()) logger.debug("start getKnownMatchPercentage");
        
        if(fp == null || fpToCompare == null){
            if(logger.isDebugEnabled()) logger.debug("known. One of the FP is null fp=" + fp + ", fpToCompare=" + fpToCompare);
            return 0;
        }
        // Only known keys are compared; a known key absent from a map becomes key_null, so a key
        // missing from both sides counts as common.
        List l1 = getKeyValString(getFPMap(), getKnownKeyList());
        List l2 = getKeyValString(getFPToCompareMap(), getKnownKeyList());
        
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
    
    protected List getKeyValString(Map fpMap, List filterKeyList){
        
        Iterator itr = fpMap.keySet().iterator();
        List keyValStringList = new ArrayList(fpMap.size());
        // With no filter, every map entry is used in map iteration order; with a filter, there is
        // one entry per filter key, in filter order, whether or not the map holds that key.
        if(filterKeyList == null || filterKeyList.isEmpty()){
	        while(itr.hasNext()){
	            String key = (String)itr.next();
	            keyValStringList.add(key + "_" + fpMap.get(key));
	        }
        }else{
	        
	        for(int i=0; i < filterKeyList.size(); i++){
	            String key =(String)filterKeyList.get(i);
	            keyValStringList.add(key + "_" + fpMap.get(key));
	        }
        }
        if(logger.isDebugEnabled()) logger.debug("getKeyValString retVal=" + keyValStringList);
        return keyValStringList;
    }
    
    /**
     * check if fp and fpToCompare is same
     * @return true if FP matches else false
     */
    public boolean isMatch(){
        return fp != null && fpToCompare != null && fp.equals(fpToCompare);
    }
    
    /**
     * getKeyValString iterates the maps these return, so an implementation must return an empty
     * map rather than null.
     */
    protected abstract Map getFPMap();
    protected abstract Map getFPToCompareMap();
    protected abstract List getKnownKeyList();

    public static final FingerPrintData NULL_OBJECT = new FingerPrintData("", ""){
    
        protected Map getFPMap(){
            return Collections.EMPTY_MAP;
        }
    
        protected Map getFPToCompareMap(){
            return Collections.EMPTY_MAP;
        }
    
        protected List getKnownKeyList(){
            return Collections.EMPTY_LIST;
        }
    
    };
}
