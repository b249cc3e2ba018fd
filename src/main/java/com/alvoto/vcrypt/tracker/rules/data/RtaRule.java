/*
 * Extends the rule bean with a list of RtaCondition objects and builds a lookup map of those
 * conditions, keyed by instance id or by global id when the instance id is empty.
 */
package com.alvoto.vcrypt.tracker.rules.data;

import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RtaRule extends VRule {
    protected List conditions = new ArrayList();

    public List getConditions(){
        return this.conditions;
    }

    public void setConditions(List conditions){
        this.conditions = conditions;
    }


    /**
     * Each call builds a new map; a null or empty list gives an empty map, a later condition with
     * the same key replaces an earlier one, and a condition with an empty instance id and a null
     * global id is stored under a null key.
     */
    public HashMap getTempMap(){
        HashMap lMap = new HashMap();
        if(this.conditions != null && this.conditions.size() > 0){
            Iterator lItr = this.conditions.iterator();
            while(lItr.hasNext()){
                RtaCondition lCnd = (RtaCondition)lItr.next();
                String key = null;
                if(!StringUtil.isEmpty(lCnd.getInstanceId())){
                    key = lCnd.getInstanceId();
                }
                else
                {
                    key = lCnd.getGlobalId();
                }
                lMap.put(key,lCnd);
            }
        }
        return lMap;
    }
}
