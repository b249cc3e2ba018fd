/*
 * Base for initializers that do their work under a lock from LockUtil named after the subclass's
 * class name. The lease is kept in a field that subclasses test for null, and lease expiry is
 * recorded in a volatile flag.
 */
package com.alvoto.vcrypt.init;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.locking.Lease;
import com.alvoto.common.locking.LeaseExpireListener;
import com.alvoto.common.locking.LockUtil;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

public abstract class LockingInit implements Init, LeaseExpireListener {

	static final Logger LOGGER = Logger.getLogger(LockingInit.class);

	protected volatile boolean leaseExpired = false;
	protected Lease lease;

	@Override
	public void leaseExpired(Lease aLease) {
		this.leaseExpired = true;
	}

	/**
	 * Default behaviour only takes the lock and releases it; the early return still runs finally,
	 * so the lock is always released.
	 */
	@Override
	public void init(VCryptDataAccessMgr dataAccessMgr) {
		try {
			acquireLock();
			if (lease != null) {
				return;
			}
		} finally {
			releaseLock();
		}
	}

	/**
	 * The lock owner id is generated from toString. On an exception, lease is not reassigned and
	 * keeps its earlier value.
	 */
	protected void acquireLock() {
		try {
			lease = LockUtil.getInstance().acquireLockIfAvailable(null, VCryptCommonUtil.generateUID(toString()), getClass().getName());
		} catch (AlvotoDBException e) {
			LOGGER.error("Exception acquiring lock", e);
		}
	}

	/**
	 * Does nothing without a lease, and leaves the field set after releasing.
	 */
	protected void releaseLock() {
		if (lease != null) {
			try {
				LockUtil.getInstance().releaseLock(lease);
			} catch (Exception ex) {
				LOGGER.error("Exception releasing lock: " + lease, ex);
			}
		}
	}
}
