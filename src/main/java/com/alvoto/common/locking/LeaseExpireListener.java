package com.alvoto.common.locking;

/**
 * This is a callback interface which can be implemented in order to invalidate/shutdown things when the
 * lease expires.
 */
public interface LeaseExpireListener {

   /**
    * Called on the RepoMan thread after the lease is dropped from monitoring, both when renewal
    * fails and when the owning thread has died; exceptions thrown here are logged and swallowed.
    */
   void leaseExpired(Lease aLease);
}
