/*
 * Splits a user's combined cache string into up to six typed caches and joins them back. The
 * constructor sends each '|'-separated item to the first cache type whose NULL_CACHE
 * (NULL_CACHE_RUNTIME for action counters) accepts it. The getters create a default cache for any
 * type not yet present, and getCacheString writes the present caches back in a fixed order.
 */
package com.alvoto.vcrypt.dataaccess.util;

import com.alvoto.common.util.StringUtil;

public class VTUserCache {
    private GroupCache groupCache;
    private OverrideCache overrideCache;
    private FingerprintCache fingerprintCache;
    private ChallengeCounterCache challengeCounterCache;
    private ActionCounterCache actionCounterCache;
    private RegistrationAuthScoreCache registrationAuthScoreCache;


    public static final char MULTI_VALUE_DELIMITER = '*';

    /**
     * Contructs a VTCache from the cache string.
     * <p>
     * @param totalCache
     */
    public VTUserCache(String totalCache) {
        if(totalCache != null) {
            // The pipe is escaped because String.split takes a regular expression, where a bare
            // '|' would match the empty string between characters.
            String[] cacheItems = totalCache.split( "\\|" );
            if(cacheItems != null) {
                for (int i=0; i<cacheItems.length; i++) {
                    String cacheString = cacheItems[i].trim();
                    // Blank items are skipped, and a later item of the same type replaces an
                    // earlier one.
                    if(!StringUtil.isEmpty( cacheString )) {
                        // Order matters: an item goes to the first type whose test accepts it. An
                        // item that no type accepts gets the group cache prefix and is stored as
                        // the group cache, replacing any group item seen before it.
                        if(GroupCache.NULL_CACHE.isValidCacheString(cacheString)) {
                            groupCache = new GroupCache(cacheString);
                        } else if(OverrideCache.NULL_CACHE.isValidCacheString(cacheString)) {
                            overrideCache = new OverrideCache(cacheString);
                        } else if(FingerprintCache.NULL_CACHE.isValidCacheString(cacheString)) {
                            fingerprintCache = new FingerprintCache(cacheString);
                        } else if(ChallengeCounterCache.NULL_CACHE.isValidCacheString(cacheString)) {
                            challengeCounterCache = new ChallengeCounterCache(cacheString);
                        } else if(ActionCounterCache.NULL_CACHE_RUNTIME.isValidCacheString(cacheString)) {
                            actionCounterCache = new ActionCounterCache(cacheString);
                        } else if(RegistrationAuthScoreCache.NULL_CACHE.isValidCacheString(cacheString)) {
                        	registrationAuthScoreCache = new RegistrationAuthScoreCache(cacheString);
                        }  else groupCache = new GroupCache( GroupCache.NULL_CACHE.getPrefix()+cacheString);

                    }
                }
            }
        }
    }

    /**
     * gets the group cache from this framework
     * @return
     */
    public GroupCache getGroupCache() {
        // Created on demand so callers never get null. The new cache is kept, so getCacheString
        // includes it once it yields a non-empty string. The other getters follow the same rule.
        if (groupCache == null) groupCache = new GroupCache();
        return groupCache;
    }

    /**
     * gets the override cache from this framework
     * @return
     */
    public OverrideCache getOverrideCache() {
        if (overrideCache == null) overrideCache = new OverrideCache();
        return overrideCache;
    }

    /**
     * gets the fingerprint cache from this framework
     * @return
     */
    public FingerprintCache getFingerprintCache() {
        if (fingerprintCache == null) fingerprintCache = new FingerprintCache();
        return fingerprintCache;
    }

    /**
     * gets the challenge counter cache from this framework
     * @return
     */
    public ChallengeCounterCache getChallengeCounterCache() {
        if (challengeCounterCache == null) challengeCounterCache = new ChallengeCounterCache();
        return challengeCounterCache;
    }

    /**
     * gets the action counter cache from this framework
     * @return
     */
    public ActionCounterCache getActionCounterCache() {
        if (actionCounterCache == null) actionCounterCache = new ActionCounterCache();
        return actionCounterCache;
    }
  
    /**
     * gets the registration auth score cache from this framework
     * @return
     */
    public RegistrationAuthScoreCache getRegistrationAuthScoreCatch() {
        if (registrationAuthScoreCache == null) 
        	registrationAuthScoreCache = new RegistrationAuthScoreCache();
        return registrationAuthScoreCache;
    }	

    /**
     * Gets the cache string for this framework.
     * @return
     */
    public String getCacheString() {
        // Appends each present cache's non-empty string, followed by '|', in this fixed order:
        // group, override, fingerprint, challenge counter, action counter, registration auth
        // score. Empty strings are left out, so no doubled separators appear.
        StringBuffer buf = new StringBuffer();
        if(groupCache != null) {
            String cacheString = groupCache.getCacheString();
            if(!StringUtil.isEmpty(cacheString)) buf.append(cacheString).append("|");
        }
        if(overrideCache != null) {
            String cacheString = overrideCache.getCacheString();
            if(!StringUtil.isEmpty(cacheString)) buf.append(cacheString).append("|");
        }
        if(fingerprintCache != null) {
            String cacheString = fingerprintCache.getCacheString();
            if(!StringUtil.isEmpty(cacheString)) buf.append(cacheString).append("|");
        }
        if(challengeCounterCache != null) {
            String cacheString = challengeCounterCache.getCacheString();
            if(!StringUtil.isEmpty(cacheString)) buf.append(cacheString).append("|");
        }
        if(actionCounterCache != null) {
            String cacheString = actionCounterCache.getCacheString();
            if(!StringUtil.isEmpty(cacheString)) buf.append(cacheString).append("|");
        }

        if(registrationAuthScoreCache != null) {
            String cacheString = registrationAuthScoreCache.getCacheString();
            if(!StringUtil.isEmpty(cacheString)) buf.append(cacheString).append("|");
        }

        // Drops the single trailing separator. For example, group string G and fingerprint string
        // F build G|F| and return G|F; with no caches, or none non-empty, the result is an empty
        // string.
        return (buf.length() > 0 && buf.charAt(buf.length()-1)=='|') ? buf.substring( 0, buf.length()-1 ) : buf.toString();
    }

}
