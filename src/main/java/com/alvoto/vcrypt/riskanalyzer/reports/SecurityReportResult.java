/*
 * Adds a numeric runtime code to an aggregate result and maps it to a localized name through an
 * enum loaded once for the class.
 */
package com.alvoto.vcrypt.riskanalyzer.reports;

import com.alvoto.common.util.UserDefEnum;

public class SecurityReportResult extends AggregateSessionReportResult
{
    protected static UserDefEnum runtimeTypeEnum = UserDefEnum.getEnum ( "profile.type.enum" );

    int runtimeCode;

    public int getRuntimeCode ()
    {
        return runtimeCode;
    }

    public void setRuntimeCode ( int runtimeCode )
    {
        this.runtimeCode = runtimeCode;
    }

    public String getRuntime ()
    {
        // The stored code is resolved at each call, so a later setRuntimeCode changes the name
        // returned.
        return runtimeTypeEnum.getLocalizedElementName ( getRuntimeCode () );
    }
}
