package com.alvoto.vcrypt.dataaccess.intf;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.util.IPAddress;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VIPCluster;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.bean.VISP;
import com.alvoto.vcrypt.bean.VState;

import java.util.List;

/**
 * Data access object interface for location
 */
public interface VCryptLocationDataAccess extends VCryptLocationDataAccessBaseIntf {
    /**
     * Gets location IDs {Long locationId, Long ispId} for the given IP address.
     *
     * @param inIPAddress IP address to lookup
     * @return
     */
    Long[] getLocationIDsByIPAddress(String inIPAddress) throws AlvotoDBException;

    /**
     * Gets location data {VCountry, VState, VCity, VISP} for the given IP address.
     *
     * @param inIPAddress IP Address to lookup
     * @return Object[] {VCountry, VState, VCity, VISP}
     */
    Object[] getLocationByIPAddress(String inIPAddress) throws AlvotoDBException;

    /**
     * Gets location data {VCountry, VState, VCity, VISP} (as a List of Object[]s) for the given base IP addresses
     *
     * @param inIPAddressList List of base IP addresses to lookup
     * @return List of Object[]s = {VCountry, VState, VCity, VISP}
     */
    List<Object[]> getBulkLocationDataForBaseIPAddresses(List<IPAddress> inIPAddressList) throws AlvotoDBException;

    /**
     * Gets location data {VCountry, VState, VCity, VISP} for the base IP info for the given base IP address range.
     *
     * @param inBaseIPAddressRange - The base IP address range, if any, to use for the base IP info
     * @return Object[] {VCountry, VState, VCity, VISP}
     */
    Object[] getLocationByBaseIPAddress(String inBaseIPAddressRange) throws AlvotoDBException;

    /**
     * Gets VCountry with the specified code, if any.
     *
     * @param inCode 2-Letter country code
     * @return VCountry
     */
    VCountry getVCountryByCode(String inCode) throws AlvotoDBException;

    /**
     * Gets all VCountrys, sorted by name.
     *
     * @param inAscending true if should be sorted in ascending order.
     * @return List of sorted VCountrys
     */
    List getAllVCountriesSorted(boolean inAscending) throws AlvotoDBException;

    /**
     * Gets VState for country with the specified code, if any.
     *
     * @param inCountryId VCountry ID
     * @param inCode      1-Letter state code
     * @return VState
     */
    VState getVStateByCode(Long inCountryId, String inCode) throws AlvotoDBException;

    /**
     * Gets VState for country with the specified countryCode and stateCode
     *
     * @param inCountryCode Country code
     * @param inStateCode   State code
     * @return VState
     */
    VState getVStateByCode(String inCountryCode, String inStateCode) throws AlvotoDBException;

    /**
     * Gets list of VState objects for country with the specified id.
     *
     * @param inCountryId VCountry ID
     * @return List of VState objects
     */
    List getAllVStatesByCountry(Long inCountryId) throws AlvotoDBException;

    /**
     * Gets VCity with the specified code for the given country and state codes, if any.
     *
     * @param inCountryCode Country code
     * @param inStateCode   State code
     * @param inCode        City code
     * @return VCity
     */
    VCity getVCityByCode(String inCountryCode, String inStateCode, String inCode) throws AlvotoDBException;

    /**
     * Gets list of VCity objects for state with the given id
     *
     * @param inStateId VState ID
     * @return List of VCity objects
     */
    List getAllVCitiesByState(Long inStateId) throws AlvotoDBException;

    /**
     * Gets the VIPLocationMap for the IP Address passed in.
     *
     * @param inIPAddr IP Address to use.
     * @return VIPLocationMap
     */
    VIPLocationMap getVIPLocationMapByIP(String inIPAddr) throws AlvotoDBException;

    /**
     * Gets the VIPCluster with the given IP Cluster Label.
     *
     * @param inClusterLabel Cluster Label to lookup
     * @return VIPCluster
     */
    VIPCluster getVIPClusterByLabel(String inClusterLabel) throws AlvotoDBException;

    /**
     * Gets all the VIPClusters for the given IP Address.
     *
     * @param inIPAddr the IP Address to use
     * @return List of VIPClusters
     */
    List getAllVIPClustersByIPAddress(String inIPAddr) throws AlvotoDBException;

    /**
     * Gets VCountry with the given name, if any.
     *
     * @param inName VCountry Name
     * @return VCountry
     */
    VCountry getVCountryByName(String inName) throws AlvotoDBException;

    /**
     * Gets VState for country with the specified name, if any.
     *
     * @param inCountryName VCountry name
     * @param inName        state name
     * @return VState
     */
    VState getVStateByName(String inCountryName, String inName) throws AlvotoDBException;

    /**
     * Gets VCity with the specified name for the given country and state names, if any.
     *
     * @param inCountryName VCountry name
     * @param inStateName   VState name
     * @param inName        City name
     * @return VCity
     */
    VCity getVCityByName(String inCountryName, String inStateName, String inName) throws AlvotoDBException;

    /**
     * Gets a list of VCity objects for the given list of VCity id's
     *
     * @param inCityIds List of VCity id objects
     * @return List of VCity objects
     * @throws AlvotoDBException
     */
    List getVCitiesById(List inCityIds) throws AlvotoDBException;

    /**
     * Gets the VISP by the passed in name.
     *
     * @param inName
     * @return
     * @throws AlvotoDBException
     */
    VISP getVISPByName(String inName) throws AlvotoDBException;

    /**
     * Gets all VIPLocationMaps, sorted by provider.
     *
     * @param inAscending true if should be sorted in ascending order.
     * @return List of VIPLocationMaps
     */
    List getAllVIPLocationMapsSorted(boolean inAscending) throws AlvotoDBException;

    /**
     * Gets all VIPLocationMapSplits, sorted by VIPLocationMap.
     *
     * @param inAscending true if should be sorted in ascending order.
     * @return List of VIPLocationMapSplit
     */
    List getAllVIPLocationMapSplitsSorted(boolean inAscending) throws AlvotoDBException;

    /**
     * Gets all the VIPLocationMapSplit rows associated with the passed in
     * VIPLocationMap
     *
     * @param inLocationMap - VIPLocationMap instance
     * @return List of all VIPLocationMapSplit rows
     * @throws AlvotoDBException
     */
    List getAllVIPLocationMapSplits(VIPLocationMap inLocationMap) throws AlvotoDBException;

    /**
     * Deletes all the VIPLocationMapSplit rows associated with the passed in VIPLocationMap
     *
     * @param inLocationMap - VIPLocationMap instance
     * @throws AlvotoDBException
     */
    void deleteAllVIPLocationMapsSplits(VIPLocationMap inLocationMap) throws AlvotoDBException;

}
