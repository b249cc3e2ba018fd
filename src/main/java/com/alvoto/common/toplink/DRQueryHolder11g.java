/*
 * Implements DRQueryHolder by passing each call on unchanged to a wrapped EclipseLink
 * DataReadQuery.
 */
package com.alvoto.common.toplink;

import org.eclipse.persistence.queries.DataReadQuery;

public class DRQueryHolder11g implements DRQueryHolder {
    DataReadQuery drQuery;

    public DRQueryHolder11g(DataReadQuery drQuery) {
        this.drQuery = drQuery;
    }

    public void addArgument(String parameter) {
        drQuery.addArgument(parameter);
    }

    public void cascadeAllParts() {
        drQuery.cascadeAllParts();
    }

    public void setShouldBindAllParameters(boolean b) {
        drQuery.setShouldBindAllParameters(b);
    }

    /**
     * Returns the wrapped query, which carries the arguments and binding setting applied through
     * this holder.
     */
    public DataReadQuery getDrQuery() {
        return drQuery;
    }
}
