package com.alvoto.common.locking;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.ActionThread;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.vcrypt.bean.VLock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.collections.Closure;

/**
 * This singleton is responsible for monitoring leased locks and notifying the appropriate system
 * when the lease has expired.  This object also automatically renews leases if their renewal time
 * has passed.
 */
public class RepoMan {

   static final RepoMan OTTO = new RepoMan();
   /**
    * The logger instance.
    */
   static final Logger LOGGER = Logger.getLogger(RepoMan.class);

   public static RepoMan getInstance() {
      return OTTO;
   }

   /**
    * The key is the lease and the value is the lessee instance.
    */
   Map leases = new TreeMap();
   long autoRenewPeriod = AlvotoConfig.getLong("locking.config.autoRenew", (1000 * 60 * 10)); // 10 mins
   /**
    * For example, with the 10-minute default, a lease is renewed once less than 5 minutes of it
    * remain.
    */
   long autoRenewSafety = autoRenewPeriod / 2; // Auto renew if the lease is half way gone.
   /**
    * Runs iterateThroughLeases about every polling interval, which is 10 seconds by default.
    */
   ActionThread repoThread = new ActionThread(buildClosure(), "Repo Man Thread", AlvotoConfig.getLong("locking.availibilty.polling", 10000));

   private RepoMan() {}

   Closure buildClosure() {
      return new Closure() {
         public void execute(Object aNothing) {
            RepoMan.this.iterateThroughLeases();

         }
      };
   }

   public void start() {
      repoThread.start();
   }

   public void stop() {
      repoThread.stop();
   }

   /**
    * This tells the monitor to start looking for this lease and to notify the
    * associated lessee if the lease expires.
    */
   public void monitorLease(Lease aLease, LeaseExpireListener aLessee) {
      synchronized (leases) {
         leases.put(aLease, aLessee);
      }
   }

   /**
    * Use this to remove a lease from the leases that are being watched.  This is expected to be called when the
    * lease is released.
    *
    * @return The LeaseExpireListener that was registered to be triggered on expire.
    */
   public LeaseExpireListener removeLease(Lease aLease) {
      synchronized (leases) {
         return (LeaseExpireListener) leases.remove(aLease);
      }
   }

   LeaseExpireListener removeAndNotify(Lease aLease) {
      LeaseExpireListener lessee = removeLease(aLease);

      if (lessee != null) {
         try {
            lessee.leaseExpired(aLease);
         } catch (Exception ex) {
            LOGGER.error("Exception thrown from LeaseExpireListener.leaseExpired(): " + lessee, ex);
         }
      }
      return lessee;
   }

   /**
    * @pre leases != null
    */
   void iterateThroughLeases() {
      // Works on a snapshot so that listeners and releases can change the map while this loop
      // runs. The keySet copy itself is taken under the map's lock.
      List leaseList;
      synchronized (leases) {
         leaseList = new ArrayList(leases.keySet());
      }

      long now = System.currentTimeMillis();
      long autoRenew = now + autoRenewSafety;

      for (Iterator iter = leaseList.iterator(); iter.hasNext();) {

         Lease eachLease = (Lease) iter.next();

         if (eachLease.isOwnerDead()) {
            LeaseExpireListener lessee = removeAndNotify(eachLease);
            LOGGER.warn("Thread died without releasing lock.  Lease=" + eachLease + ", Lessee=" + lessee);

            try {
               // The lease is already out of the map, so releaseLock only clears the row if this
               // owner still holds it.
               LockUtil.getInstance().releaseLock(eachLease);
            } catch (AlvotoDBException e) {
               LOGGER.error("Error while releasing Lease: " + eachLease, e);
            }
         } else if (eachLease.getExpireTime() < autoRenew) {
            LOGGER.info("Auto renewing lease: " + eachLease);

            try {
               VLock lock = LockUtil.getInstance().renewLock(eachLease.getLock(), autoRenewPeriod);

               if (lock == null) {
                  LeaseExpireListener lessee = removeAndNotify(eachLease);
                  LOGGER.warn("Failed to renew lock.  Lease=" + eachLease + ", Lessee=" + lessee);
               } else {
                  // Remove, renew, then re-put under the lock, because the new expire time changes
                  // the key's position in the TreeMap.
                  synchronized (leases) {
                     Object lessee = leases.remove(eachLease);

                     if (lessee == null) {
                        // The lease was released in the meantime; don't add it back.
                     } else {
                        // Renew the lease and add it back into the monitor list.
                        eachLease.renew(lock.getExpireTime().getTime());
                        leases.put(eachLease, lessee);
                     }
                  }
               }
            } catch (AlvotoDBException e) {
               LOGGER.error("Error while renewing Lease: " + eachLease, e);
            }

         }
      }
   }
}
