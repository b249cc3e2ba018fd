/*
 * Holds an IP address together with a location data-access object. It exposes that address's
 * location attributes: ASN, routing type, connection speed, domain levels, carrier, and country,
 * state and city ids with their CF values.
 */
package com.alvoto.vcrypt.tracker.deviceId;

import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;

/**
 * Location Data for IP. All Lookups must be done via IP address
 */

public class GeoLocationData {
	
	private static final Logger logger = Logger.getLogger(GeoLocationData.class);
	
	private String ip;
	private VCryptLocationDataAccess locationDataAcess;
	private VIPLocationMap locationMap;
	
	/**
	 * Only stores the address and the data-access object; no lookup is made at construction.
	 */
	public GeoLocationData(String ip, VCryptLocationDataAccess locationDataAcess){
		this.ip = ip;
		this.locationDataAcess = locationDataAcess;
	}
	
	private VIPLocationMap getIPData() {
		return null;
	}
	
	public boolean isProxyPresent() {
		throw new UnsupportedOperationException("Not Implemented");
    }
	
	public boolean isAnnonymizerUsed() {
		throw new UnsupportedOperationException("Not Implemented");
	}
	
	public boolean isIpInProfile() {
		throw new UnsupportedOperationException("Not Implemented");
	}

	public boolean isAsnInProfile() {
		throw new UnsupportedOperationException("Not Implemented");
	}

	public boolean isIspInProfile() {
		throw new UnsupportedOperationException("Not Implemented");
	}

	/**
	 * Each attribute getter calls getIPData afresh on every call rather than reading a stored
	 * record.
	 */
	public String getAsn() {
		return getIPData().getAsn();
	} 
	
	public Integer getIpRoutingType() {
		return getIPData().getIpRoutingType();
	}

	public Integer getConnectionSpeed() {
		return getIPData().getConnectionSpeed();
	}
	public String getTopLevelDomain() {
		return getIPData().getTopLevelDomain();
	}
	public String getSecondLevelDomain() {
		return getIPData().getSecondLevelDomain();
	}
	
	public String getCarrier() {
		return getIPData().getCarrier();
	}
	
	public Long getCountryId() {
		return getIPData().getCountryId();
	} 
	
	public Integer getCountryCF() {
		return getIPData().getCountryCF();
	} 

	public Long getStateId() {
		return getIPData().getStateId();
	}
	
	public Integer getStateCF() {
		return getIPData().getStateCF();
	} 

	public Long getCityId() {
		return getIPData().getCityId();
	} 
	
	public Integer getCityCF() {
		return getIPData().getCityCF();
	} 
}
