/*
 * Treats the user's password history field as a small store of name/value pairs. Pairs are joined
 * by a configurable element delimiter, and each name is joined to its value by a configurable
 * name/value delimiter. getKeyValueMap parses the whole string, getKeyValue looks up one name
 * through it, and setVCryptUserCache rewrites the string with one name added, changed or removed.
 */
package com.alvoto.vcrypt.dataaccess.util;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.auth.impl.VCryptAuthImpl;
import com.alvoto.vcrypt.bean.VCryptUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This is an Utility class which provides methods to manipulate VCryptUser,
 * beyond normal getters and setters.
 */
public class VCryptUserUtil {
    private static Logger logger = Logger.getLogger(VCryptAuthImpl.class);

    /**
     * Gets the key value map from the given vcruser.
     * @param vcryptUser
     * @return
     */
    public static Map getKeyValueMap(VCryptUser vcryptUser) {
        // A null user leaves this null, and the method then returns the unmodifiable
        // Collections.EMPTY_MAP instead of a new map.
        Map nvMap = null;
        if( vcryptUser != null ) {
            nvMap = new HashMap();
            String elementDelimiter = AlvotoConfig.get ("alvoto.vcryptuser.cache.element.delimiter", "!");
            String nvDelimiter = AlvotoConfig.get ("alvoto.vcryptuser.cache.namevalue.delimiter", "=");
            String cache = vcryptUser.getPasswordHistory();
            if(!StringUtil.isEmpty(cache)) {
                String[] elements = StringUtil.split(cache, elementDelimiter);
                for(int i=0;(elements!=null) && (i<elements.length);i++) {
                    String nvStr = elements[i];
                    String[] nv = StringUtil.split(nvStr, nvDelimiter);
                    // Elements without a value part are skipped, and a repeated name keeps its
                    // last value; with the default delimiters, a=1!b=2!c yields a->1 and b->2.
                    if((nv != null) && (nv.length > 1))  nvMap.put(nv[0], nv[1]);
                }
            }
        }

        Map retValMap = (nvMap != null) ? nvMap : Collections.EMPTY_MAP;
        if (logger.isDebugEnabled())logger.debug("getKeyValueMap vcryptUser="+vcryptUser+", nvMap size="+retValMap.size());

        return retValMap;
    }

    /**
     * Sets the key value into the user local cache attribute.
     * @param vcryptUser
     * @param name
     * @param value
     */
    public static void setVCryptUserCache(VCryptUser vcryptUser, String name, String value) {
        // Rebuilds the pairs in their stored order. The named pair is replaced in place, or
        // dropped when value is null; if the name is absent, a non-empty value is appended at the
        // end. The result is then joined and written back. For example, with a=1!b=2, setting a to
        // 3 gives a=3!b=2, and setting b to null gives a=1. vcryptUser must be non-null.
        String elementDelimiter = AlvotoConfig.get ("alvoto.vcryptuser.cache.element.delimiter", "!");
        String nvDelimiter = AlvotoConfig.get ("alvoto.vcryptuser.cache.namevalue.delimiter", "=");
        ArrayList keyValueList = new ArrayList();
        String newNVStr = name + nvDelimiter + value;
        boolean found = false;

        String cache = vcryptUser.getPasswordHistory();
        if(!StringUtil.isEmpty(cache)) {
            String[] elements = StringUtil.split(cache, elementDelimiter);
            for(int i=0;(elements!=null) && (i<elements.length);i++) {
                String nvStr = elements[i];
                String[] nv = StringUtil.split(nvStr, nvDelimiter);
                if((nv != null) && (nv.length > 0)) {
                    if(nv[0].equals(name)) {
                        found = true;
                        if(value != null) {
                            // The same value is already stored, so the method returns without
                            // rewriting the field.
                            if((nv.length > 1) &&(value.equals(nv[1]))) return;
                            keyValueList.add(newNVStr);
                        }
                    } else {
                        keyValueList.add(nvStr);
                    }
                }
            }
        }
        // A null or empty value for an absent name adds nothing, while an empty value for a
        // present name is still written as the name and delimiter with nothing after.
        if((!found) && (!StringUtil.isEmpty(value))) keyValueList.add(newNVStr);
        vcryptUser.setPasswordHistory(StringUtil.concat(keyValueList, elementDelimiter));
        if (logger.isDebugEnabled())logger.debug("setVCryptUserCache name="+name+", value="+value+", cache="+vcryptUser.getPasswordHistory());
    }

    /**
     * Gets the value for the given key from the applicable local cache.
     * @param vcryptUser
     * @param key
     * @return
     */
    public static String getKeyValue(VCryptUser vcryptUser, String key) {
        // A null key returns null before any parsing; otherwise the whole history string is parsed
        // again on every call.
        if(key == null) return null;

        Map nvMap = getKeyValueMap(vcryptUser);
        String retVal = (String)nvMap.get(key);
        if (logger.isDebugEnabled())logger.debug("getKeyValue key="+key+",retVal="+retVal);

        return retVal;
    }
}
