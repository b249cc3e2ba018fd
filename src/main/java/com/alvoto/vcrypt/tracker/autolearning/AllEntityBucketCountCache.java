/*
 * Caches computed entity bucket counts under composite string keys, with entries that expire after
 * a configurable lifetime in minutes. One eagerly built instance owns the cache and a timer task.
 * The task polls the lifetime property and applies it to the cache whenever it differs, so
 * lifetime changes take effect without a restart.
 */
package com.alvoto.vcrypt.tracker.autolearning;

import com.alvoto.common.util.AlvotoPropertyLong;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoTimer;
import com.alvoto.common.util.TimedCache;

import java.util.TimerTask;

/**
 * Singleton timed cache of computed entity bucket counts, keyed by operation,
 * pattern, fingerprint, entity definition, workflow type and time interval.
 */
public class AllEntityBucketCountCache {

   final static Logger LOGGER = Logger.getLogger(AllEntityBucketCountCache.class);
   /**
    * Built when the class loads, so the cache and its timer task exist before the first call to
    * getInstance.
    */
   final static AllEntityBucketCountCache INSTANCE = new AllEntityBucketCountCache();

   TimedCache<Number> cache;

   AlvotoPropertyLong lifetimeProperty = new AlvotoPropertyLong("oracle.oaam.allentitycache.lifetime.min", 5L);
   AlvotoPropertyLong runFrequency = new AlvotoPropertyLong("oracle.oaam.allentitycache.monitor.sec", 30L);

   public static AllEntityBucketCountCache getInstance() {
      return INSTANCE;
   }

   private AllEntityBucketCountCache() {
      // Minutes to milliseconds: the default of 5 gives 300000.
      long lifetimeMilliseconds = lifetimeProperty.getValue() * 60000;
      // The run frequency is read only here, so a later change to it does not reschedule the task.
      long runFrequencyMilliseconds = runFrequency.getValue() * 1000;

      cache = new TimedCache<Number>(lifetimeMilliseconds, runFrequencyMilliseconds);

      // The first check runs after half a period and then once per period: with the default of 30
      // s, at 15000 ms and then every 30000 ms.
      AlvotoTimer.getInstance().schedule(new TimerTask() {
         public void run() {
            if(cache.getLifetimeMilliseconds() != lifetimeProperty.getValue() * 60000) { // only update when the configured lifetime changed
               if (LOGGER.isDebugEnabled()) {
                  LOGGER.debug(AllEntityBucketCountCache.this + " updating cache lifetime because property changed.");
               }
               cache.setLifetimeMilliseconds(lifetimeProperty.getValue() * 60000);
            }
         }
      }, runFrequencyMilliseconds/2, runFrequencyMilliseconds);
   }

   public String buildCacheKey(String op, Long patternId, Long fingerPrintId, Long entityDefId, int workFlowType, int timeInterval) {
      // Example: op "count", patternId 12, fingerPrintId null, entityDefId 7, workflow 1 and
      // interval 3 give "count-12-0-7-1-3".
      return op + "-" + normalize(patternId) + "-" + normalize(fingerPrintId) + "-" + normalize(entityDefId) + "-" + workFlowType + "-" + timeInterval;
   }

   String normalize(Long idField) {
       // A null id and an id of 0 produce the same key segment.
       return idField == null ? "0" : String.valueOf(idField);
   }

   public void setValue(String key, Number value) {
      this.cache.setCacheValue(key, value);
   }

   public Number getValue(String key) {
      // The result for an absent or expired key is whatever the TimedCache returns.
      return this.cache.getCacheValue(key);   
   }


}
