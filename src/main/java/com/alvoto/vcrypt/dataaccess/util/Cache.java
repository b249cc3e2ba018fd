package com.alvoto.vcrypt.dataaccess.util;

import com.alvoto.common.exception.AlvotoRuntimeException;
import com.alvoto.common.util.StringUtil;

/**
 * Parent class of cache classes e.g. <Class>ChallengeCounterCache</Class>.
 * Please see the classes for details.
 *
 */
 abstract class Cache {

    private static String ELEMENT_SEPERATOR = ","; // If you change this, it will
                                                   // break the backward compatibility.
    protected String NAME_VALUE_SEPERATOR = "="; // If you change this, it will break
                                                 // the backward compatibility.

    private String[] elements; // All derived classes add additional members in array form.
    String cacheString;

    /**
     * Constructor
     */
    protected Cache(String cacheString) {
                // A null string is accepted and gives an empty element list. A non-null string
                // must start with the subclass prefix, otherwise AlvotoRuntimeException carries
                // the string and the prefix.
                if (cacheString != null) {
                        // getPrefix runs during super construction, before subclass instance
                        // fields are set. The subclasses shown return a static constant.
                        if (!isValidCacheString(cacheString)) {
                                throw new AlvotoRuntimeException(
                                                                "INVALID_CACHE",
                                                                new String[] {
                                                                                cacheString,
                                                                                getPrefix()});
                        }
                        this.cacheString = cacheString;
                }
    }

    /**
     * Validates the cache string wrt. Prefix.
     * @param cacheString cache string to check
     * @return true if the cache string starts with the prefix
     */
    protected boolean isValidCacheString(String cacheString) {
        return cacheString.startsWith(getPrefix());
    }

    /**
     * Get cache string
     */
    protected String getCacheString() {
                // Until getElements has parsed the string, the stored string is returned
                // unchanged.
                if (elements == null) {
                        return cacheString;  // return backward compatibility string
                }

        String[] str = getElementStrings();
                // With no elements the result is "", not the bare prefix.
                if (str.length == 0) {
                        return "";
                }
                StringBuffer buf = new StringBuffer();
                buf.append(getPrefix());
        for (int i = 0; i < str.length; i++) {
            buf.append(str[i]);
            buf.append(ELEMENT_SEPERATOR);
        }
        // Drops the trailing separator, e.g. elements "1=2" and "3=4" give "R:1=2,3=4".
        return str.length > 0 ? buf.substring(0, buf.length()
                - ELEMENT_SEPERATOR.length()) : buf.toString();
    }

    /**
     * Subclass converts its elements in array of strings (Each array element refers to
     * one property of the class.)
     * @return elements String array
     */
    protected abstract String[] getElementStrings();

    /**
     * Parses cache string to make it array.
     * @return elements String array
     */
    protected String[] getElements() {
        if (elements == null) {
            if (!StringUtil.isEmpty(cacheString)) {
                // The prefix is stripped in place. elements is always non-null after this method,
                // so this branch and the stripping run only once.
                cacheString = cacheString.substring(getPrefix().length());
                if (cacheString.length() > 0) {
                    // String.split drops trailing empty strings, so "R:1=2," yields one element.
                    elements = cacheString.split(ELEMENT_SEPERATOR);
                }
            }
            if (elements == null) {
                elements = new String[0];
            }
        }
        return elements;
    }

    protected abstract String getPrefix();
}
