package com.alvoto.common.locking;

import com.alvoto.vcrypt.bean.VLock;

/**
 * This encapsulates a lock which is leased out to a requestor for a
 * specific period of time.
 */
public class Lease implements Comparable {

   /**
    * The row this lease holds; releaseLock compares its owner field with the database row, so it
    * must be the row read back right after acquiring.
    */
   final VLock lock;
   final String requestorName;
   Thread requestingThread;
   /**
    * Volatile because RepoMan renews it from its own thread while other threads read it.
    */
   volatile long expireTime;

   public Lease(VLock aResource, long anExpTime, String aRequestorName) {
      this(aResource, anExpTime, aRequestorName, Thread.currentThread());
   }

   public Lease(VLock aResource, long anExpTime, String aRequestorName, Thread aRequestingThread) {
      lock = aResource;
      requestorName = aRequestorName;
      requestingThread = aRequestingThread;
      expireTime = anExpTime;

   }

   /**
    * This uses the expiration times and the requestor name to determine which lease comes
    * before the other.
    */
   public int compareTo(Object aThat) {
      // Leases sort by expire time and then requestor name, so two leases with equal times and
      // names compare as equal and one replaces the other as a TreeMap key.
      Lease that = (Lease) aThat;
      long exp2 = that.expireTime;
      if (expireTime == exp2) {
         // Expire times are equal, differentiate by the name.
         return requestorName.compareTo(that.requestorName);
      }
      return expireTime > exp2 ? 1 : -1;
   }

   /**
    * Changing the time changes where the lease sorts, so a lease held as a TreeMap key must be
    * removed before renewing and put back afterwards.
    */
   public void renew(long aNewExpireTime) {
      expireTime = aNewExpireTime;
   }

   public long getExpireTime() {
      return expireTime;
   }

   /**
    * A lease whose thread has ended is reclaimed by RepoMan on its next pass.
    */
   public boolean isOwnerDead() {
      return !requestingThread.isAlive();
   }

   public Thread getRequestingThread() {
      return requestingThread;
   }

   public void setRequestingThread(Thread aRequestingThread) {
      requestingThread = aRequestingThread;
   }

   public VLock getLock() {
      return lock;
   }

   public String getRequestorName() {
      return requestorName;
   }
}
