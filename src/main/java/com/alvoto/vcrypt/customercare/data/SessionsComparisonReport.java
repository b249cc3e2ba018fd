package com.alvoto.vcrypt.customercare.data;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The SessionComparisonReport provides the result of the session comparisons
 * including all the data present in the session in a flattened format.
 * The SessionComparsionReport is made out of, all the Transactions Definitions, session ids, and the list of
 * transactions for each session.
 *
 */

public final class SessionsComparisonReport {
    private final Set transactionsDefinitions; //contains a Set<SessionTransactionDefinition>
    private final Map transactionsData;//contains a Map<Session Id, List<SessionTransactionBean>>
    public SessionsComparisonReport(Set transactionsDefinitions, Map transactionsData) {
        this.transactionsDefinitions = transactionsDefinitions;
        this.transactionsData = transactionsData;
    }

   /**
     * Returns unmodifiable Set of SessionTransactionDefinition.
     *
     * @return Returns unmodifiable Set of SessionTransactionDefinition.
     */
    public Set getTransactionsDefinitions() {
        return Collections.unmodifiableSet(transactionsDefinitions);
    }

    /**
     * Returns unmodifiable Set containing Session Ids.
     *
     * @return Returns unmodifiable Set containing Sessions Ids.
     */
    public Set getSessionsIds() {
        // Read-only view, not a copy: later changes to the supplied map still show through.
        return Collections.unmodifiableSet(transactionsData.keySet());
    }
    public int getTotalNumberOfTransactions() {
        int totalNumber =0;
        for(Iterator iterator=transactionsData.keySet().iterator();iterator.hasNext();){
            // Each session id must map to a non-null List, or getTransactionsData throws
            // NullPointerException and the count fails.
            totalNumber+=getTransactionsData((String)iterator.next()).size();
        }
        return totalNumber;
    }

    public List getTransactionsData(String sessionId) {        //Session Id --> [Tran1,Tran2,....]
        // An unknown session id yields a null list, which makes unmodifiableList throw
        // NullPointerException rather than return an empty list.
        return Collections.unmodifiableList((List)transactionsData.get(sessionId));
    }
}
