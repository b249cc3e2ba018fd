package com.alvoto.vcrypt.tracker.queries.FraudAnalyzer;

import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VState;

/**
 * Count result for one location: an IP address with its city, state and country, any of which may
 * be null.
 */
public class LocationCountResult extends AbstractCountResult {
    static Logger logger = Logger.getLogger(LocationCountResult.class);

    /**
     * Any location part may be null, for example an IP with no known city, so callers check each
     * part before use.
     */
    VCity city = null;
    VState state = null;
    VCountry country = null;
    String ipAddress = null;

    /**
     * Takes any Number so query results of differing numeric types can be passed in.
     */
    public LocationCountResult(VCity city, VState state, VCountry country, String ip, Number cnt) {
        // The base class narrows the count to Integer; a null count stays null.
        super(cnt);
        this.city = city;
        this.state = state;
        this.country = country;
        this.ipAddress = ip;
    }

    public VCity getCity() {
        return city;
    }
    public VState getState() {
        return state;
    }
    public VCountry getCountry() {
        return country;
    }
    public String getIpAddress() {
        return ipAddress;
    }
}
