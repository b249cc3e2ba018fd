package com.alvoto.common.util;

import java.util.List;

/**
 * This is a general class that holds the result of a query or a search request.
 * It holds the total number of records available, as well as the result list.
 */
public class QueryResult {

    /* Total number of available records. */
    int totalRecords = -1;
    /* List of query result page. */
    List resultList = null;
    /* Result list is in the format of List of HashMap. */
    List hashmapResultList = null;

    /**
     * -1 means the total has not been set.
     */
    public int getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(int argTotalRecords) {
        this.totalRecords = argTotalRecords;
    }

    /**
     * Accepts the Number type that count queries often return and narrows it to int, so values
     * above Integer.MAX_VALUE are truncated.
     */
    public void setTotalRecords(Number argTotalRecords) {
        this.totalRecords = argTotalRecords.intValue();
    }

    public List getResultList() {
        return resultList;
    }

    public void setResultList(List argResultList) {
        this.resultList = argResultList;
    }

    /**
     * Same page of results, with each row given as a map.
     */
    public List getHashMapResultList() {
        return hashmapResultList;
    }

    public void setHashMapResultList(List hmResultList) {
        this.hashmapResultList = hmResultList;
    }
}
