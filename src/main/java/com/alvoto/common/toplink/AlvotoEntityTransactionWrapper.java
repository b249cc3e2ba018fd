package com.alvoto.common.toplink;

import javax.persistence.EntityTransaction;

import org.eclipse.persistence.internal.jpa.EntityManagerImpl;
import org.eclipse.persistence.internal.jpa.transaction.EntityTransactionWrapper;

public class AlvotoEntityTransactionWrapper extends EntityTransactionWrapper {
    /**
     * Created lazily once and then reused, so every caller gets the same
     * AlvotoEntityTransactionImpl, which offers clearRollbackOnly.
     */
    public EntityTransaction getTransaction ()
    {
        if (entityTransaction == null) {
            entityTransaction = new AlvotoEntityTransactionImpl (this);
        }
        return entityTransaction;
    }

    public AlvotoEntityTransactionWrapper (EntityManagerImpl emi) {
        super(emi);
    }
}
