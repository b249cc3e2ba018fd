package com.alvoto.common.newlocation;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.CSVReader;
import com.alvoto.common.util.IPUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.bean.VState;

import java.util.HashMap;

/**
 *
 * This class implements the import of IP location data from MaxMind data files
 *
 */
public class MaxMindLocationLoader extends IPLocationLoader {

    static Logger logger = Logger.getLogger(MaxMindLocationLoader.class);

    /**
     * Column positions in a blocks file line: start address, end address and location id.
     */
    private static int FROM_IP = 0;
    private static int TO_IP = 1;
    private static int LOC_ID = 2;

    private String mLocationIdFilename;
    private String mBlocksFilename;
    private String mCountryCodeFilename;
    private String mSubCountryCodeFilename;
    /**
     * The same delimiter is used for the blocks file and for all three reference files.
     */
    private char mFieldDelimiter = ',';

    HashMap mLocationIdMap = new HashMap();
    HashMap mCountryCodeMap = new HashMap();
    HashMap mSubCountryCodeMap = new HashMap();
    
    @Override
    public void initialize() throws Exception
    {
        super.initialize();
        mLocationIdFilename = AlvotoConfig.get("location.data.location.file");
        mBlocksFilename = AlvotoConfig.get("location.data.blocks.file");
        mCountryCodeFilename = AlvotoConfig.get("location.data.country.code.file");
        mSubCountryCodeFilename = AlvotoConfig.get("location.data.sub.country.code.file");
        // Location data is only set up when both the location id file and the blocks file are
        // configured; importData checks the same condition.
        if (!StringUtil.isEmpty(mLocationIdFilename) && !StringUtil.isEmpty(mBlocksFilename))
            super.initializeLocationData();
    }

  
    /**
     * Read and import ip address ranges from the input file
     */
    @Override
    public void importData() throws Exception
    {
        if (!StringUtil.isEmpty(mLocationIdFilename) && !StringUtil.isEmpty(mBlocksFilename)) {
            // The reference maps must be filled before the blocks file is parsed, since each block
            // line is looked up by location id.
            importRefFiles();      
            importLocationDatafile(mBlocksFilename, mFieldDelimiter);  
        }
    }  


    /**
     * Parse an IP location datafile line
     *
     * @param line line to be parsed
     * @return a new VIPLocationMap object with all the attributes from the specified line set
     */
    @Override
    protected VIPLocationMap parseIPLocationLine(String[] line) throws AlvotoDBException
    {
        // Lines with fewer than three fields are skipped by returning null.
        if (line == null || line.length < 3)
            return null;

        long fromIP = 0;
        // A start address that is not a number, such as a header line, makes the line skip; a bad
        // end address is not caught here and the exception propagates.
        try {
            fromIP = getLong(line[FROM_IP]);
        } catch (NumberFormatException excp) { // string is not a valid integer
            return null;
        }

        long toIP = getLong(line[TO_IP]);
        String locId = line[LOC_ID];
        
        LocationIdData locIdData = (LocationIdData)mLocationIdMap.get(locId);
        // A block whose location id is missing from the location id file is logged and skipped,
        // not imported.
        if (locIdData == null) {
            logger.warn("No data found for location id: " + locId);
            return null;
        }

        VCountry country = findCountry(locIdData.CountryCode, locIdData.CountryName);
        VState state = findState(country.getCountryId(), locIdData.StateCode, locIdData.StateName);
        // The city value is passed as both of the first two name arguments.
        VCity city = findCity(state.getStateId(), locIdData.City, locIdData.City, locIdData.Latitude, locIdData.Longitude, null);

        VIPLocationMap location = new VIPLocationMap();
        location.setFromIPAddr(IPUtil.long2ip(fromIP));
        location.setToIPAddr(IPUtil.long2ip(toIP));
        location.setCountryId(country.getCountryId());
        location.setStateId(state.getStateId());
        location.setCityId(city.getCityId());
        location.setDma(getInteger(locIdData.DmaCode));
        location.setPhoneAreaCode(locIdData.AreaCode);
        location.setZipCode(locIdData.PostalCode);
        return location;
    }

    
    /**
 	 * Loads up the reference files for the location reference data. 
 	 * @throws Exception
 	 */	
    private void importRefFiles() throws Exception
    {
        // import country code reference file
        importCountryCodeFile();
        
        // import state code reference file
        importSubCountryCodeFile();
        
        // import location id reference file
        importLocationIdFile();

    }

	/**
	 * returns the country name corresponding to that code
	 * @param countryCode
	 * @return country name, or the code itself if no name is known
	 */
	private String getCountryName(String countryCode)
	{
		// If the code is missing from the country code file, the code itself is used as the name;
		// a null code gives null.
		String countryName = null;
		
		if(countryCode !=null) 
		{
			countryName = (String)mCountryCodeMap.get(countryCode);
		}
		if (countryName == null)
				countryName = countryCode;
			
		return countryName;
	}	

	/**
	 * returns the state name corresponding to that code
	 * @param countryCode
	 * @param stateCode
	 * @return state name, or the state code itself if no name is known
	 */
	private String getStateName(String countryCode, String stateCode)
	{
		String stateName = null;
		if(countryCode !=null && stateCode != null)
		{
			// The key joins country and region codes with an underscore, the same form
			// importSubCountryCodeFile uses to store it.
			stateName = (String)mSubCountryCodeMap.get(countryCode + '_' + stateCode);	
		}
		if (stateName == null)
				stateName = stateCode;
		return stateName;
	}	

	/**
     * Read the entire location Id data file and keep it in a map for quick reference in the location
     * data files
     */
    private void importLocationIdFile() throws Exception
    {
        CSVReader reader = null;
        try {
            updateStatus(UserDefEnum.getElementValue("location.loader.loadstatus.enum", "loading_reference_file"));
            if (logger.isDebugEnabled())
                logger.debug("Opening location id data file " + mLocationIdFilename + " to read...");
            reader = new CSVReader(getReader(mLocationIdFilename, "ISO-8859-1"), mFieldDelimiter);
            logger.info("Started parsing location id data file " + mLocationIdFilename + " ...");
            String[] line = reader.readNext();
            while (line != null) {
                LocationIdData data = new LocationIdData(line);
                // Rows with an empty location id are skipped; a repeated id replaces the earlier
                // entry.
                if (data.LocationId != null && data.LocationId.length() > 0) {
                    // The country and sub country maps must be loaded before this file, which
                    // importRefFiles makes sure of.
                    data.CountryName = getCountryName(data.CountryCode);
                    data.StateName = getStateName(data.CountryCode, data.StateCode);
                    mLocationIdMap.put(data.LocationId, data);
                }
                line = reader.readNext();
            }
            logger.info("Completed parsing location id data file " + mLocationIdFilename + " ...");
        } finally {
            if (reader != null)
                reader.close();
        }
        logger.info("Loaded " + mLocationIdMap.size() + " location id entries");
    }
    
    /**
     * Read the entire country code data file and keep it in a map for quick reference in the location
     * data files
     */
    private void importCountryCodeFile() throws Exception
    {
        CSVReader reader = null;
        try {
            updateStatus(UserDefEnum.getElementValue("location.loader.loadstatus.enum", "loading_reference_file"));
            if (logger.isDebugEnabled())
                logger.debug("Opening country code data file " + mCountryCodeFilename + " to read...");
            reader = new CSVReader(getReader(mCountryCodeFilename, "ISO-8859-1"), mFieldDelimiter);
            logger.info("Started parsing country code  data file " + mCountryCodeFilename + " ...");
            String[] line = reader.readNext();
            while (line != null) {
            	// Lines with fewer than two fields are skipped; a repeated code keeps the last
            	// name read.
            	if (line.length >=2) {
            		String countryCode = line[0].trim();
            		String countryName = line[1].trim();
            		mCountryCodeMap.put(countryCode, countryName);
            	}    
                line = reader.readNext();
            }
            logger.info("Completed parsing country code data file " + mCountryCodeFilename + " ...");
        } finally {
            if (reader != null)
                reader.close();
        }
        logger.info("Loaded " + mCountryCodeMap.size() + " country code entries");
    }

    
    /**
     * Read the entire sub country code data file and keep it in a map for quick reference in the location
     * data files
     */
    private void importSubCountryCodeFile() throws Exception
    {
        CSVReader reader = null;
        try {
            updateStatus(UserDefEnum.getElementValue("location.loader.loadstatus.enum", "loading_reference_file"));
            if (logger.isDebugEnabled())
                logger.debug("Opening sub country code data file " + mSubCountryCodeFilename + " to read...");
            reader = new CSVReader(getReader(mSubCountryCodeFilename, "ISO-8859-1"), mFieldDelimiter);
            logger.info("Started parsing sub country code  data file " + mSubCountryCodeFilename + " ...");
            String[] line = reader.readNext();
            while (line != null) {
            	// Lines with fewer than three fields are skipped; a repeated code pair keeps the
            	// last name read.
            	if (line.length >=3) {
            		String countryCode = line[0].trim();
            		String subCountryCode = line[1].trim();
            		String subCountryName = line[2].trim();
            		mSubCountryCodeMap.put(countryCode + '_' + subCountryCode, subCountryName);
            	}    
                line = reader.readNext();
            }
            logger.info("Completed parsing sub country code data file " + mSubCountryCodeFilename + " ...");
        } finally {
            if (reader != null)
                reader.close();
        }
        logger.info("Loaded " + mSubCountryCodeMap.size() + " sub country code entries");
    }

 }
