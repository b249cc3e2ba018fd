package com.alvoto.common.locking;

import com.alvoto.common.dataaccess.DataAccessMgr;
import com.alvoto.common.db.AlvotoDBMgr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VLock;
import com.alvoto.vcrypt.dataaccess.impl.VCryptSystemDataAccessImpl;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgrInitializer;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

/**
 * This is a singleton used to simplify obtaining and releasing locks. Behind the scenes, it uses the RepoMan
 * to monitor and renew the leases it hands out.
 */
public class LockUtil {

   /**
    * The logger instance.
    */
   static final Logger LOGGER = Logger.getLogger(LockUtil.class);
   /**
    * Built eagerly, so loading this class opens the data access layer and starts the RepoMan
    * thread.
    */
   static final LockUtil INSTANCE = new LockUtil();

   /**
    * The repository for system data objects.
    */
   VCryptSystemDataAccess systemDataAccess;
   AlvotoDBMgr databaseMgr;

   public static LockUtil getInstance() {
      return INSTANCE;
   }

   protected LockUtil() {
      initialize();
      RepoMan.getInstance().start();
   }

   protected void initialize() {
      try {
         DataAccessMgr dataAccessMgr = new VCryptDataAccessMgrInitializer().getDataManager();

         databaseMgr = dataAccessMgr.getDatabaseMgr();

         systemDataAccess = new VCryptSystemDataAccessImpl(databaseMgr);
      } catch (Exception e) {
         // Failures are only logged, which leaves databaseMgr null so later calls fail with a
         // NullPointerException.
         LOGGER.error(e);
      }
   }

   /**
    * This attempts to acquire a lock for a specific period of time.  If it cannot be
    * acquired in that amount of time, this will return null.
    */
   public Lease acquireLock(LeaseExpireListener aLessee, String aLockOwnerName, String aLockName, long aTimeout) throws InterruptedException, AlvotoDBException {
      Lease result = null;
      long now = System.currentTimeMillis();
      // With a timeout of 0, one attempt is made and at most one polling sleep follows before null
      // is returned.
      long abort = now + aTimeout;
      do {
         result = acquireLockIfAvailable(aLessee, aLockOwnerName, aLockName);
         if (result != null)
            return result;

         // Sleeps the full polling interval (10000 ms by default), so the wait can overrun
         // aTimeout by up to one interval.
         Thread.sleep(AlvotoConfig.getLong("locking.availibilty.polling", 10000));
         now = System.currentTimeMillis();
      } while (result == null && now <= abort);

      // If there was a timeout, this will return null.
      return result;
   }

   /**
    * Returns true only when this call inserted the row. It runs inside the caller's session and
    * opens its own nested session around the insert.
    */
   boolean createLockIfNecessary(String aLockName) throws AlvotoDBException {

      // Check for the existence of the lock.
      if (getLockByName(aLockName) != null) {
         return false;
      }

      // The lock appears to not exist.  Attempt to create it.
      VLock lock = new VLock();
      lock.setLockName(aLockName);

      databaseMgr.beginNewSession();
      try {
         try {
            systemDataAccess.createVLock(lock);
         } catch (Exception ex) {

            // The insert failed...Check to see if it was a result of the
            // lock already existing.
            if (getLockByName(aLockName) != null) {
               // Another process inserted the same lock at the same moment, so the insert losing
               // that race is not an error.
               return false;
            } else {
               throw AlvotoDBException.createDBObjectInsertException(lock, ex);
            }
         }
      } finally {
         try {
            databaseMgr.endSession();
         } catch (Exception e) {
            LOGGER.error("Error ending session.", e);
         }
      }
      return true;
   }

   /**
    * This attempts to acquire a lock without waiting.  If the lock is not available, this
    * returns null.
    *
    * @param aLockName      The name of the lock (resource).
    * @param aLockOwnerName The name of the requestor; this is used for future comparisons to that the
    *                       lock implementation knows who the owner actually is.
    */
   public Lease acquireLockIfAvailable(LeaseExpireListener aLessee, String aLockOwnerName, String aLockName) throws AlvotoDBException {
      VLock lock = null;

      try {
         databaseMgr.beginNewSession();

         createLockIfNecessary(aLockName);

         // The key repeats the "locking.config." prefix, so setting it under its plain name has no
         // effect.
         long initialLeaseTime = AlvotoConfig.getLong("locking.config.locking.config.initialLeaseTime",
               (1000 * 60 * 10)); // 10 mins

         Timestamp now = new Timestamp(System.currentTimeMillis());
         // Adds one second on top of the initial lease time; for example, 600000 ms plus 1000 ms
         // means the lock expires 601 seconds from now.
         Timestamp expireTime = new Timestamp(System.currentTimeMillis() + initialLeaseTime + 1000);

         AlvotoDBQuery updateQuery = new AlvotoDBQuery();
         // The WHERE clause makes acquisition atomic: the row is claimed only when nobody owns it
         // or the current lease has expired, so only one contender updates it.
         updateQuery.setQueryString(
               "update V_LOCK set LOCK_OWNER=#lockOwnerName, EXPIRE_TIME=#expireTime, UPDATE_TIME=#now, OWNED_FROM_TIME=#now where LOCK_NAME=#lockName and " +
               "(LOCK_OWNER is null or EXPIRE_TIME is null or EXPIRE_TIME<#now)");

         updateQuery.addAdditionalBinding("lockOwnerName", aLockOwnerName);
         updateQuery.addAdditionalBinding("expireTime", expireTime);
         updateQuery.addAdditionalBinding("lockName", aLockName);
         updateQuery.addAdditionalBinding("now", now);

         Integer updateCount = databaseMgr.executeUpdate(updateQuery);
         if ((updateCount != null) && (updateCount.intValue() >= 1)) {
            AlvotoDBQuery query = new AlvotoDBQuery();
            // Reads the row back by name and owner so the Lease holds the stored expire time and
            // owner used by later renew and release checks.
            query.setQueryString("select lock from VLock lock");
            query.addCompare("lock.lockName", 1, aLockName);
            query.addCompare("lock.lockOwner", 1, aLockOwnerName);

            List<VLock> result = (List<VLock>) databaseMgr.executeDBQuery(query);
            if ((result != null) && !result.isEmpty()) {
               lock = result.get(0);
            }
         }
      } finally {
         try {
            databaseMgr.endSession();
         } catch (Exception e) {
            LOGGER.error("Error ending session.", e);
         }
      }

      if (lock == null) {
         // The lock could not be acquired.
         return null;
      }

      // The Lease uses the expire time stored in the database row, not the one computed locally.
      Lease lease = new Lease(lock, lock.getExpireTime().getTime(), aLockOwnerName);

      // Monitoring starts only after the session has ended, so RepoMan renews the lease from then
      // on.
      RepoMan.getInstance().monitorLease(lease, aLessee);

      return lease;
   }

   /**
    * This checks if a lock (resource) is available or not without attempting to lock it.  This method does
    * not guarantee that the lock and remain unlocked for any period of time.
    */
   public boolean isLockAvailable(String aLockName) throws AlvotoDBException {
      AlvotoDBQuery query = new AlvotoDBQuery();
      query.setQueryString("select lock from VLock lock");
      query.addCompare("lock.lockName", 1, aLockName);
      // The numeric compare codes come from AlvotoDBQuery; this query finds a row with this name
      // that has an owner and an expire time still in effect.
      query.addCompare("lock.expireTime", 10, new Date());
      query.addCompare("lock.lockOwner", 6, null);

      List<VLock> result = (List<VLock>) databaseMgr.executeDBQuery(query);
      // A name with no row also counts as available.
      return result == null || result.isEmpty();
   }

   public void releaseLock(Lease aLease) throws AlvotoDBException {
      if (aLease == null) {
         return;
      }

      // Remove the lease so that the repo man won't renew it.
      RepoMan.getInstance().removeLease(aLease);

      boolean success = false;
      try {
         databaseMgr.beginNewSession();

         VLock lock = aLease.getLock();
         VLock lockFromDB = getLockByName(lock.getLockName());

         if (lockFromDB == null) {
            LOGGER.warn("LockUtil.releaseLock(): " + "Lock=" + lock + " can't be released because it does not exist.");
            success = false;
         } else if (!StringUtil.isEqual(lock.getLockOwner(), lockFromDB.getLockOwner())) {
            LOGGER.warn("LockUtil.releaseLock(): " + "Lock has already been released.  Expected lock=" + lock + ", acutal lock=" + lockFromDB);
            success = false;
         } else {
            // Null everything.
            lock.setLockOwner(null);
            lock.setExpireTime(null);
            lock.setOwnedFromTime(null);
            systemDataAccess.setVLock(lock);
            success = true;
         }
      } finally {
         try {
            databaseMgr.endSession();
         } catch (Exception e) {
            LOGGER.error("Error ending session.", e);
         }
      }

      if (LOGGER.isDebugEnabled() && !success) {
         LOGGER.debug("LockUtil.releaseLock() diagnostic exception", new Throwable("DEBUG: This exception was thrown for diagnostic purposes."));
      }
   }

   public VLock getLockByName(String aLockName) throws AlvotoDBException {
      AlvotoDBQuery query = new AlvotoDBQuery();
      query.setQueryString("select lock from VLock lock");
      query.addCompare("lock.lockName", 1, aLockName);

      List<VLock> result = (List<VLock>) databaseMgr.executeDBQuery(query);
      if ((result != null) && !result.isEmpty()) {
         return result.get(0);
      }

      return null;
   }

   public VLock renewLock(VLock aLock, long aRenewPeriod) throws AlvotoDBException {
      VLock lockFromDB = getLockByName(aLock.getLockName());

      if (lockFromDB == null) {
         LOGGER.warn("Lock=" + aLock + " can't be renewed because it does not exist.");
         return null;
      }

      if (!StringUtil.isEqual(aLock.getLockOwner(), lockFromDB.getLockOwner())) {
         LOGGER.warn("Lock stolen.  Expected lock=" + aLock + ", acutal lock=" + lockFromDB);
         return null;
      }

      // Renewal extends from the current time, not from the old expiry. The call runs outside any
      // session that LockUtil opens itself.
      lockFromDB.setExpireTime(new Date(System.currentTimeMillis() + aRenewPeriod));
      return systemDataAccess.setVLock(lockFromDB);
   }

}
