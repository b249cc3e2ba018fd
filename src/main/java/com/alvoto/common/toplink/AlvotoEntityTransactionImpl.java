/*
 * A JPA transaction that adds only a way to reset its rollback-only state.
 */
package com.alvoto.common.toplink;

import org.eclipse.persistence.internal.jpa.transaction.EntityTransactionImpl;
import org.eclipse.persistence.internal.jpa.transaction.EntityTransactionWrapper;

public class AlvotoEntityTransactionImpl extends EntityTransactionImpl {
    public AlvotoEntityTransactionImpl(EntityTransactionWrapper etw) {
        super(etw);
    }

    /**
     * Resets the inherited rollbackOnly flag, so the transaction is no longer marked for rollback.
     */
    public void clearRollbackOnly() {
        rollbackOnly = false;
    }
}
