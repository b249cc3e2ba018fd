/*
 * Holds one aggregated location row. The factory fills only the selected grouping fields from the
 * leading query columns, in the order country, state, city, routing type. It then passes the rest
 * of the row to `setAggregateData` at the next index. The routing type is kept as a numeric code
 * and turned into a localized label on request.
 */
package com.alvoto.vcrypt.riskanalyzer.reports;

import com.alvoto.common.util.UserDefEnum;

import java.util.List;

public class LocationsReportResult extends AggregateSessionReportResult {
    String countryName;
    String stateName;
    String cityName;
    /**
     * Left at 0 when routing type is not selected, and set to 99 when it is selected but the
     * column is null.
     */
    int routingTypeCode;

    public static class Factory extends AggregateSessionReportResult.Factory {
        public Factory(List someFields) {
            super(someFields);
        }

        /**
         * Only selected fields consume a column. For example, with state and routing type
         * selected, state is at index 0, routing at 1, and the aggregates start at 2.
         */
        public AggregateSessionReportResult create(Object[] queryResults) {
            LocationsReportResult result = new LocationsReportResult();
            int index = 0;
            if (selectedFields.contains(LocationsReport.COUNTRY_NAME)) {
            	result.setCountryName((String)queryResults[index++]);
            }
            if (selectedFields.contains(LocationsReport.STATE_NAME)) {
            	result.setStateName((String)queryResults[index++]);
            }
            if (selectedFields.contains(LocationsReport.CITY_NAME)) {
            	result.setCityName((String)queryResults[index++]);
            }
            if (selectedFields.contains(LocationsReport.ROUTING_TYPE)) {
                Object routingFromQueryResult = queryResults[index++];
                if (routingFromQueryResult == null) {
                    result.setRoutingTypeCode(99);
                } else {
                    // Casting to `Number` accepts any numeric type the driver returns and
                    // truncates it with `intValue`.
                    result.setRoutingTypeCode(((Number)routingFromQueryResult).intValue());
                }
                
            }
            setAggregateData(result, queryResults, index);
            return result;
        }
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public int getRoutingTypeCode() {
        return routingTypeCode;
    }

    public void setRoutingTypeCode(int routingTypeCode) {
        this.routingTypeCode = routingTypeCode;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * Looks up the label for `routingTypeCode` in the `location.routing.type.enum` enumeration.
     */
    public String getRoutingType() {
        return UserDefEnum.getLocalizedElementName("location.routing.type.enum", routingTypeCode);
    }
    
    /**
     * The parts are joined with no separators between them.
     */
    public String toString() {
    	return "Country: " + countryName + "State: " + stateName + "City: " + cityName + "Routing: " + routingTypeCode;
    }
}
