package com.alvoto.vcrypt.riskanalyzer.dashboard;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.queries.QueryParameters;

import java.util.HashMap;
import java.util.Map;

/**
 * Helps build a query on monitor data criteria.
 */
public class MonitorDataQueryBuilder {
	Map paramAttributeMap = new HashMap();
	String monitorDataTableAlias;
	
	/**
	 * @param aTableAlias A text string to prepend to the field names in the 
	 * 			criteria string. For example, Tracker.createTime.  
	 *			Pass 'Tracker' in this case.
	 */
	public MonitorDataQueryBuilder( String aTableAlias){
		monitorDataTableAlias = aTableAlias;
		// fromDate maps to createTime; toDate has no entry of its own because
		// buildMonitorDataQuery passes it only as the upper bound on the same createTime
		// attribute.
		paramAttributeMap.put( "fromDate", monitorDataTableAlias + '.' + "createTime");
		paramAttributeMap.put( "monitorType", monitorDataTableAlias + '.' + "monitorType");
		paramAttributeMap.put( "dataValue", monitorDataTableAlias + '.' + "dataValue");
		paramAttributeMap.put( "hourly", monitorDataTableAlias + '.' + "hour");
		paramAttributeMap.put( "daily", monitorDataTableAlias + '.' + "day");
		paramAttributeMap.put( "weekly", monitorDataTableAlias + '.' + "week");
		paramAttributeMap.put( "monthly", monitorDataTableAlias + '.' + "month");
		paramAttributeMap.put( "quarterly", monitorDataTableAlias + '.' + "quarter");
		paramAttributeMap.put( "yearly", monitorDataTableAlias + '.' + "year");
	}

	/**
	 * Adds criteria to a query on monitor data fields.  
	 * @param aParameters A set of QueryParameters, which should contain
	 *			some of the following parameters:
	 *			<br> fromDate
	 *			<br> toDate
	 *			<br> monitorType
	 *			<br> dataValue
	 *			<br> hourly
	 *			<br> daily
	 *			<br> weekly
	 *			<br> monthly
	 *			<br> quarterly
	 *			<br> yearly
	 */
	public void buildMonitorDataQuery( QueryParameters aParameters, AlvotoDBQuery aQuery, boolean toNegateDataValueComparison ){
		aParameters.addInBetweenDate( "fromDate", "toDate", (String)paramAttributeMap.get("fromDate"), aQuery);
		aParameters.addIntegerEqualTo( "monitorType", (String)paramAttributeMap.get("monitorType"), aQuery);
		// When negated, the query matches monitor data whose dataValue differs from the given
		// value rather than equals it.
		if( toNegateDataValueComparison ){
			aParameters.addStringNotEqualTo( "dataValue", (String)paramAttributeMap.get("dataValue"), aQuery);
		} else {
			aParameters.addStringEqualTo( "dataValue", (String)paramAttributeMap.get("dataValue"), aQuery);						
		}		
		// Each period parameter becomes an equality on its own date column, so several given
		// together must all match.
		aParameters.addDateEqualTo( "hourly", (String)paramAttributeMap.get( "hourly"), aQuery);
		aParameters.addDateEqualTo( "daily", (String)paramAttributeMap.get( "daily"), aQuery);
		aParameters.addDateEqualTo( "weekly", (String)paramAttributeMap.get( "weekly"), aQuery);
		aParameters.addDateEqualTo( "monthly", (String)paramAttributeMap.get( "monthly"), aQuery);
		aParameters.addDateEqualTo( "quarterly", (String)paramAttributeMap.get( "quarterly"), aQuery);
		aParameters.addDateEqualTo( "yearly", (String)paramAttributeMap.get( "yearly"), aQuery);
	}
}
