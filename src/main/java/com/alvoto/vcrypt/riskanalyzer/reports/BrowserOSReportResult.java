/*
 * Holds one aggregated browser/OS row. The factory copies each selected leading column into
 * `userAgentString` and passes the remaining columns to `setAggregateData`. Browser and OS names
 * are parsed from the stored string whenever they are requested.
 */
package com.alvoto.vcrypt.riskanalyzer.reports;

import com.alvoto.vcrypt.tracker.util.HttpUserAgent;

import java.util.List;

public class BrowserOSReportResult extends AggregateSessionReportResult {

    String userAgentString;

    public static class Factory extends AggregateSessionReportResult.Factory {
    	public Factory(List someFields) {
    		super(someFields);
    	}

        /**
         * `index` counts the leading columns consumed: with both fields selected, the aggregate
         * values start at index 2.
         */
        public AggregateSessionReportResult create(Object[] queryResults) {
            BrowserOSReportResult result = new BrowserOSReportResult();
            int index = 0;
            if (selectedFields.contains(BrowserOSReport.BROWSER)) {
            	result.setUserAgentString((String)queryResults[index++]);
            }
            if (selectedFields.contains(BrowserOSReport.OS)) {
            	result.setUserAgentString((String)queryResults[index++]);

            }
            setAggregateData(result, queryResults, index);
            return result;
        }
    }

    public String getUserAgentString() {
    	return userAgentString;
    }

    public void setUserAgentString(String userAgentString) {
    	this.userAgentString = userAgentString;
    }

    public String getBrowser() {
    	// Parses the string on every call, and `moveFirst` calls both getters once per raw row.
    	return HttpUserAgent.getBrowser(getUserAgentString())[2];
    }

    public String getOs() {
    	return HttpUserAgent.getOS(getUserAgentString()).getOsArray()[2];
    }
    
    public String toString() {
    	return userAgentString;
    }
}
