package com.alvoto.common.newlocation;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.IPUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.bean.VState;

/**
 * Loader class for IP2Location data in CSV (comma-separated values) format.
 */
public final class IP2LocationLoader extends IPLocationLoader
{
    static Logger logger = Logger.getLogger (IP2LocationLoader.class);
    
    /**
     * Field positions are assigned in declaration order, from FROM_IP at 0 to DOMAIN_NAME at 9;
     * reordering these lines changes which CSV column each field reads.
     */
    int INDEX_COUNT = 0;
    final int FROM_IP = INDEX_COUNT++;
    final int TO_IP = INDEX_COUNT++;
    final int COUNTRY_CODE = INDEX_COUNT++;
    final int COUNTRY = INDEX_COUNT++;
    final int STATE = INDEX_COUNT++;
    final int CITY = INDEX_COUNT++;
    final int LATITUDE = INDEX_COUNT++;
    final int LONGITUDE = INDEX_COUNT++;
    final int ISP_NAME = INDEX_COUNT++;
    final int DOMAIN_NAME = INDEX_COUNT++;
    
    String mDataFilename = null;
    char mFieldDelimiter = ',';

    /**
     * Constructor
     */
    public IP2LocationLoader ()
    {
        super ();
    }
    
    public void initialize () throws Exception
    {
        super.initialize ();
        
        mDataFilename = AlvotoConfig.get ("location.data.file");
        if (StringUtil.isEmpty(mDataFilename))
            throw new Exception ("Property not found: location.data.file");   

        // The data file name is checked before the base location data is initialized, so a missing
        // property fails early.
        super.initializeLocationData ();
    }

    /**
     * Imports the location data file into the Alvoto database.
     * 
     * @throws Exception
     */
    public void importData () throws Exception 
    {
        importLocationDatafile (mDataFilename, mFieldDelimiter);
    }
    
    /**
     * Parses the given line to compute a VIPLocationMap record.
     * 
     * @param   line            A line from the location data file
     * @return  VIPLocationMap with all the required columns filled in, 
     *              except for timeZoneOffset
     * @throws AlvotoDBException
     */
    public VIPLocationMap parseIPLocationLine (String[] line) throws AlvotoDBException
    {
        // IP bounds in the file are numeric and are converted to dotted form with long2ip.
        long fromIP = Long.parseLong (line[FROM_IP]);
        long toIP = Long.parseLong (line[TO_IP]);
        
        VCountry country = findCountry (line[COUNTRY_CODE], line[COUNTRY]);
        // A state is looked up under the country found, and a city under that state, so the order
        // of these calls matters.
        VState state = findState (country.getCountryId(), null, line[STATE]);
        VCity city = findCity (state.getStateId(), null, line[CITY], 
                             line[LATITUDE], line[LONGITUDE], null);
        
        Long ispId = findISP (line[ISP_NAME]);
        String[] parsedDomain = parseDomainName (line[DOMAIN_NAME]);
        
        VIPLocationMap location = new VIPLocationMap ();
        location.setFromIPAddr   (IPUtil.long2ip (fromIP));
        location.setToIPAddr     (IPUtil.long2ip (toIP));
        location.setCountryId    (country.getCountryId());
        location.setStateId      (state.getStateId());
        location.setCityId       (city.getCityId());
        location.setIspId        (ispId);
        // The carrier is set to the raw ISP name, while the ISP ID comes from the cache.
        location.setCarrier      (line[ISP_NAME]);
        location.setTopLevelDomain (parsedDomain[0]);
        location.setSecondLevelDomain (parsedDomain[1]);
        
        return location;
    }
    
    /**
     * Parses the given domain name into a top-level and a second-level domain
     * component. If the domain name is empty or contains no dot, both 
     * values of the returned array are null.
     * <p>
     * Examples:
     * <pre>
     * companyname.com    : Returns [com, companyname.com]
     * company.name.com   : Returns [com, name.com]
     * company.org.tw     : Returns [tw, org.tw]
     * </pre>
     * 
     * @param   domainName  Domain name, or null
     * @return  Array with the first element set to the value of the top level 
     *          domain and the second component set to the second-level domain name.
     */
    private String[] parseDomainName (String domainName)
    {
        String[] result = new String[2];

        if (StringUtil.isEmpty (domainName) || domainName.indexOf ('.') < 0)
            return result;

        int lastDot = domainName.lastIndexOf ('.');
        result[0] = domainName.substring (lastDot+1);
        String nonTld = domainName.substring (0, lastDot);
        // With only one dot, lastDot is -1 and the whole remainder is used. For example,
        // "companyname.com" gives "companyname.com".
        lastDot = nonTld.lastIndexOf ('.');
        result[1] = nonTld.substring (lastDot+1) + "." + result[0];
        
        return result;
    }
}
