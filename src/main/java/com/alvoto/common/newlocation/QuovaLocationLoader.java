/*
 * Loads IP geolocation data from pipe-delimited files named in AlvotoConfig, in three parts: a
 * reference file that maps ids to top-level domain, second-level domain, carrier and org names;
 * the location data file, whose rows are parsed here but imported by the inherited loader; and an
 * anonymizer file. initialize must run before importData, because it reads the file names and
 * builds the anonymizer group map and sequential cache that the anonymizer import walks. The
 * anonymizer import merges the sorted file against that cache, queues insert, update and delete
 * records on the shared database queue, waits for the queue to drain, then bumps each group's
 * cache version.
 */
package com.alvoto.common.newlocation;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.CSVReader;
import com.alvoto.common.util.IPUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VCacheStatus;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.bean.VLocationLookup;
import com.alvoto.vcrypt.bean.VLongValueElement;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.bean.VValueList;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class QuovaLocationLoader extends IPLocationLoader {
    static Logger logger = Logger.getLogger(QuovaLocationLoader.class);
    /**
     * INDEX_COUNT is incremented in declaration order, so FROM_IP is 0 and CARRIER_ID is 28;
     * reordering these fields changes which column each constant reads.
     */
    int INDEX_COUNT = 0;
    final int FROM_IP = INDEX_COUNT++;
    final int TO_IP = INDEX_COUNT++;
    final int CIDIR = INDEX_COUNT++;
    final int CONTINENT = INDEX_COUNT++;
    final int COUNTRY = INDEX_COUNT++;
    final int COUNTRY_CODE = INDEX_COUNT++;
    final int COUNTRY_CF = INDEX_COUNT++;
    final int REGION = INDEX_COUNT++;
    final int STATE = INDEX_COUNT++;
    final int STATE_CF = INDEX_COUNT++;
    final int CITY = INDEX_COUNT++;
    final int CITY_CF = INDEX_COUNT++;
    final int POSTAL_CODE = INDEX_COUNT++;
    final int PHONE_NUM_PREFIX = INDEX_COUNT++;
    final int TIME_ZONE = INDEX_COUNT++;
    final int LATITUDE = INDEX_COUNT++;
    final int LONGITUDE = INDEX_COUNT++;
    final int DMA = INDEX_COUNT++;
    final int MSA = INDEX_COUNT++;
    final int PMSA = INDEX_COUNT++;
    final int CONNECTION_TYPE = INDEX_COUNT++;
    final int LINE_SPEED = INDEX_COUNT++;
    final int IP_ROUTING_TYPE = INDEX_COUNT++;
    final int AOL_FLAG = INDEX_COUNT++;
    final int ASN = INDEX_COUNT++;
    final int SEC_LEVEL_DOMAIN_ID = INDEX_COUNT++;
    final int TOP_LEVEL_DOMAIN_ID = INDEX_COUNT++;
    final int REGISTERING_ORG_ID = INDEX_COUNT++;
    final int CARRIER_ID = INDEX_COUNT++;
    /**
     * Column positions in a reference-file row: the id is 0 and the name is 1.
     */
    int REF_INDEX_COUNT = 0;
    final int REF_ID = REF_INDEX_COUNT++;
    final int REF_NAME = REF_INDEX_COUNT++;
    final String REF_SLD = "sld";
    final String REF_TLD = "tld";
    final String REF_CARRIER = "carrier";
    final String REF_ORG = "org";
    private static final int LONG_VALUE_TYPE = 2;
    private static final short FULL_CACHE_TYPE = 2;
    private static final int IP_GROUP_TYPE = 3;
    /**
     * Column positions in an anonymizer row: integer IP is 0, IP string is 1 and status is 2.
     */
    int ANON_INDEX_COUNT = 0;
    final int IP_INTEGER = ANON_INDEX_COUNT++;
    final int IP_STRING = ANON_INDEX_COUNT++;
    final int IP_STATUS = ANON_INDEX_COUNT++;
    protected Long aolISPId;
    protected Long unknownISPId;
    private String mDataFilename;
    private String mRefFilename;
    private String mAnonFilename;
    /**
     * The same delimiter is used for all three files and to rebuild reference lines in log
     * messages.
     */
    private char mFieldDelimiter = '|';
    /**
     * These maps are keyed by the id string from the reference file and hold the cleaned name;
     * importRefFile fills them and parseIPLocationLine reads them.
     */
    protected HashMap mTldMap = new HashMap();
    protected HashMap mSldMap = new HashMap();
    protected HashMap mCarrierMap = new HashMap();
    protected HashMap mOrgMap = new HashMap();
    /**
     * Maps a group name to its VValueList. It is seeded from the database in initializeAnonymizers
     * and extended by getAnonymizerGroup, and every entry has its cache version bumped after an
     * anonymizer import.
     */
    protected HashMap mAnonGroupMap = new HashMap();
    /**
     * Stays null unless initialize found an anonymizer file name; importAnonymizerFile
     * dereferences it without a check.
     */
    protected AnonymizersSeqAccessCache mAnonymizers = null;

    public QuovaLocationLoader() {
    }

    @Override
    public void initialize() throws Exception {
        // Base initialization runs first; the file names are read afterwards, and any step whose
        // config keys are empty is skipped here and again in importData.
        super.initialize();
        this.mDataFilename = AlvotoConfig.get("location.data.file");
        this.mRefFilename = AlvotoConfig.get("location.data.ref.file");
        this.mAnonFilename = AlvotoConfig.get("location.data.anonymizer.file");
        // Location data needs both files, since each data row refers to domains and carriers by
        // reference id.
        if(!StringUtil.isEmpty(this.mDataFilename) && !StringUtil.isEmpty(this.mRefFilename)) {
            super.initializeLocationData();
        }

        if(!StringUtil.isEmpty(this.mAnonFilename)) {
            this.initializeAnonymizers();
        }

    }

    @Override
    public void importData() throws Exception {
        if(!StringUtil.isEmpty(this.mDataFilename) && !StringUtil.isEmpty(this.mRefFilename)) {
            // The reference file must be loaded before the data file; otherwise every TLD, SLD and
            // carrier lookup in parseIPLocationLine returns null.
            this.importRefFile(this.mRefFilename, this.mFieldDelimiter);
            this.importLocationDatafile(this.mDataFilename, this.mFieldDelimiter);
        }

        if(!StringUtil.isEmpty(this.mAnonFilename)) {
            this.importAnonymizerFile(this.mAnonFilename, this.mFieldDelimiter);
        }

    }

    @Override
    public VIPLocationMap parseIPLocationLine(String[] line) throws AlvotoDBException {
        // Each row needs at least 29 columns, since the highest index used is CARRIER_ID = 28;
        // shorter rows throw ArrayIndexOutOfBoundsException.
        long fromIP = this.getLong(line[this.FROM_IP]);
        long toIP = this.getLong(line[this.TO_IP]);
        // An id missing from the reference map yields a null name, which is stored as is.
        String tld = (String)this.mTldMap.get(line[this.TOP_LEVEL_DOMAIN_ID]);
        String sld = (String)this.mSldMap.get(line[this.SEC_LEVEL_DOMAIN_ID]);
        String carrier = (String)this.mCarrierMap.get(line[this.CARRIER_ID]);
        VCountry country = this.findCountry(line[this.COUNTRY_CODE], line[this.COUNTRY]);
        // State is looked up within the country's id and city within the state's id, so these
        // calls must run in this order.
        VState state = this.findState(country.getCountryId(), null, line[this.STATE]);
        VCity city = this.findCity(state.getStateId(), null, line[this.CITY], line[this.LATITUDE], line[this.LONGITUDE], line[this.TIME_ZONE]);
        VLocationLookup region = this.findRegion(line[this.REGION]);
        // The ISP is resolved from the carrier name, which may be null if the carrier id was not
        // in the reference file.
        Long ispId = this.findISP(carrier);
        Integer ipRoutingType = this.getRoutingType(line[this.IP_ROUTING_TYPE]);
        Integer connectionType = this.getConnectionType(line[this.CONNECTION_TYPE]);
        Integer connectionSpeed = this.getConnectionSpeed(line[this.LINE_SPEED]);
        VIPLocationMap location = new VIPLocationMap();
        location.setFromIPAddr(IPUtil.long2ip(fromIP));
        location.setToIPAddr(IPUtil.long2ip(toIP));
        location.setCountryId(country.getCountryId());
        location.setStateId(state.getStateId());
        location.setCityId(city.getCityId());
        location.setIspId(ispId);
        location.setIpRoutingType(ipRoutingType);
        location.setConnectionType(connectionType);
        location.setConnectionSpeed(connectionSpeed);
        location.setTopLevelDomain(tld);
        location.setSecondLevelDomain(sld);
        location.setAsn(line[this.ASN]);
        location.setCarrier(carrier);
        location.setCountryCF(this.getInteger(line[this.COUNTRY_CF]));
        location.setStateCF(this.getInteger(line[this.STATE_CF]));
        location.setCityCF(this.getInteger(line[this.CITY_CF]));
        location.setDma(this.getInteger(line[this.DMA]));
        location.setMsa(this.getInteger(line[this.MSA]));
        location.setPhoneAreaCode(line[this.PHONE_NUM_PREFIX]);
        location.setPmsa(this.getInteger(line[this.PMSA]));
        location.setRegionId(region.getLookupId());
        location.setZipCode(line[this.POSTAL_CODE]);
        // The domain is stored fully qualified only when both parts resolved; sld "example" with
        // tld "com" becomes "example.com", and otherwise the bare sld stays.
        if(sld != null && tld != null) {
            location.setSecondLevelDomain(location.getSecondLevelDomain() + "." + tld);
        }

        return location;
    }

    /**
     * A row whose first column is tld, sld, carrier or org switches the target map, and each later
     * two-column id|name row goes into it. Rows before any header are counted as ignored,
     * one-column rows only warn, and rows with three or more columns abort the import with an
     * exception.
     */
    public void importRefFile(String refFile, char fieldDelimiter) throws Exception {
        CSVReader reader = null;
        int ignoredCount = 0;

        try {
            if(logger.isDebugEnabled()) {
                logger.debug("Opening reference data file " + refFile + " to read...");
            }

            this.updateStatus(UserDefEnum.getElementValue("location.loader.loadstatus.enum", "loading_reference_file"));
            reader = new CSVReader(this.getReader(refFile), fieldDelimiter);
            HashMap currentRefMap = null;
            logger.info("Started parsing reference data file " + refFile + " ...");

            for(String[] line = reader.readNext(); line != null; line = reader.readNext()) {
                String firstColumn = line[0];
                // Headers are matched on the first column alone, so a data row whose id is one of
                // these words would switch maps instead of being stored.
                if(firstColumn.equals("tld")) {
                    currentRefMap = this.mTldMap;
                } else if(firstColumn.equals("sld")) {
                    currentRefMap = this.mSldMap;
                } else if(firstColumn.equals("carrier")) {
                    currentRefMap = this.mCarrierMap;
                } else if(firstColumn.equals("org")) {
                    currentRefMap = this.mOrgMap;
                } else if(currentRefMap == null) {
                    ++ignoredCount;
                } else if(line.length != 2) {
                    // The row is rebuilt with the delimiter only for the log and exception text.
                    String fullLine = "";

                    for(int i = 0; i < line.length; ++i) {
                        if(i != 0) {
                            fullLine = fullLine + this.mFieldDelimiter;
                        }

                        fullLine = fullLine + line[i];
                    }

                    // For example, the row 12|a|b has tokenCount 3 and throws; the finally block
                    // still closes the reader.
                    if(line.length != 1) {
                        String errMsg = "Line in reference file is has more then 2 elements. line=" + fullLine + ", tokenCount=" + line.length;
                        logger.error(errMsg);
                        throw new Exception(errMsg);
                    }

                    String warnMsg = "Line in reference file is has single element or line is blank. line=" + fullLine + ", tokenCount=" + line.length;
                    logger.warn(warnMsg);
                } else {
                    // The configured substring (default given in code) is removed from the name
                    // before it is stored; a repeated id overwrites the earlier name.
                    currentRefMap.put(firstColumn, StringUtil.removeSubString(line[1], AlvotoConfig.get("string.remove.substring", "\u001a")));
                }
            }

            logger.info("Completed parsing reference data file " + refFile + " ...");
        } finally {
            if(reader != null) {
                reader.close();
            }

        }

        logger.info("Loaded " + this.mTldMap.size() + " Top Level Domains");
        logger.info("Loaded " + this.mSldMap.size() + " Secondary Level Domains");
        logger.info("Loaded " + this.mCarrierMap.size() + " Carriers");
        logger.info("Ignored " + ignoredCount + " reference entries");
    }

    /**
     * Both the file and mAnonymizers must be in ascending integer-IP order, since the merge moves
     * forward through each and never goes back. The codes 1, 2 and 3 passed to AnonymizerDbRecord
     * go with the insert, update and delete counters.
     */
    public void importAnonymizerFile(String anonymizerFile, char fieldDelimiter) throws Exception {
        CSVReader reader = null;

        try {
            if(logger.isDebugEnabled()) {
                logger.debug("Opening anonymizer data file " + anonymizerFile + " to read...");
            }

            this.updateStatus(UserDefEnum.getElementValue("location.loader.loadstatus.enum", "loading_anonymizer_file"));
            reader = new CSVReader(this.getReader(anonymizerFile), fieldDelimiter);
            logger.info("Started parsing anonymizer data file " + anonymizerFile + " ...");

            for(String[] line = reader.readNext(); line != null; line = reader.readNext()) {
                this.checkDatabaseError();
                // Skips rows with an empty integer column and a header row whose first column
                // reads "integer" in any case.
                if(line[this.IP_INTEGER] != null && line[this.IP_INTEGER].trim().length() != 0 && !line[this.IP_INTEGER].equalsIgnoreCase("integer")) {
                    String ipStatus = line[this.IP_STATUS];
                    long ipAddress = this.getLong(line[this.IP_INTEGER]);
                    // Each status gets its own group; for example, status abc maps to group
                    // anonymizer_abc.
                    String groupName = "anonymizer_" + ipStatus;
                    Long groupId = this.getAnonymizerGroup(ipStatus, groupName);

                    // Merge the sorted file entries against the sorted cached anonymizers
                    while(true) {
                        VLongValueElement elem = this.mAnonymizers.getCurrentAnonymizer();
                        // A null element means the cache is exhausted, so every remaining file IP
                        // becomes an insert.
                        if(elem == null || elem.getValue() > ipAddress) {
                            elem = new VLongValueElement();
                            elem.setListId(groupId);
                            elem.setValue(ipAddress);
                            this.mDbOperQueue.addItem(new AnonymizerDbRecord(elem, 1));
                            ++this.mStats.Anonymizers.InsertCount;
                            break;
                        }

                        if(elem.getValue() < ipAddress) {
                            this.mDbOperQueue.addItem(new AnonymizerDbRecord(elem, 3));
                            this.mAnonymizers.moveToNext();
                            ++this.mStats.Anonymizers.DeleteCount;
                        } else if(elem.getValue() == ipAddress) {
                            // A repeated IP in the file finds the cache already past it and is
                            // queued as an insert.
                            if(elem.getListId().longValue() != groupId.longValue()) {
                                // The cached element is changed in place and then queued as the
                                // update record.
                                elem.setListId(groupId);
                                this.mDbOperQueue.addItem(new AnonymizerDbRecord(elem, 2));
                                ++this.mStats.Anonymizers.UpdateCount;
                            }

                            this.mAnonymizers.moveToNext();
                            break;
                        }
                    }
                }
            }

            logger.info("Completed parsing anonymizer data file " + anonymizerFile + " ...");
            // Group cache versions are bumped only after every queued operation has finished, so
            // readers do not reload a partial set. Cached entries above the last IP in the file
            // are queued for deletion first.
            for(VLongValueElement elem = this.mAnonymizers.getCurrentAnonymizer(); elem != null; elem = this.mAnonymizers.getCurrentAnonymizer()) {
                this.mDbOperQueue.addItem(new AnonymizerDbRecord(elem, AnonymizerDbRecord.DB_OPER_DELETE));
                this.mAnonymizers.moveToNext();
                ++this.mStats.Anonymizers.DeleteCount;
            }

            this.waitForDbOperCompletion();
            this.markGroupCacheAsDirty();
        } finally {
            if(reader != null) {
                reader.close();
            }

        }

    }

    /**
     * Loads existing value lists whose names match the pattern anonymizer% and whose value type is
     * the long enum into mAnonGroupMap, then opens the sequential cache of stored anonymizer IPs
     * that the import merges against.
     */
    private void initializeAnonymizers() throws Exception {
        if(!StringUtil.isEmpty(this.mAnonFilename)) {
            AlvotoDBQuery query = new AlvotoDBQuery();
            int type = UserDefEnum.getElementValue("value.type.enum", "long");
            query.setQueryString("select vlist from VValueList vlist");
            query.addCompare("vlist.listName", 3, "anonymizer%");
            query.addCompare("vlist.valueType", 1, new Integer(type));
            List result = this.mDataAccessMgr.executeDBQuery(query);

            for(int i = 0; result != null && i < result.size(); ++i) {
                VValueList valueList = (VValueList)result.get(i);
                this.mAnonGroupMap.put(valueList.getListName(), valueList);
            }

            this.mAnonymizers = new AnonymizersSeqAccessCache(this.mDataAccessMgr);
            this.mAnonymizers.initialize();
            // The starting count is kept so the load statistics can compare it with the inserts
            // and deletes.
            this.mStats.Anonymizers.InitialCount = this.mAnonymizers.getInitialCount();
        }

    }

    /**
     * Creates and stores a group the first time a status appears; the creation also raises the
     * anonymizer InsertCount, so that counter includes new groups as well as IPs.
     */
    private Long getAnonymizerGroup(String anonymizerType, String groupName) throws Exception {
        VValueList group = (VValueList)this.mAnonGroupMap.get(groupName);
        if(group == null) {
            group = this.createAnonymizerGroup(anonymizerType, groupName);
            this.mAnonGroupMap.put(groupName, group);
            ++this.mStats.Anonymizers.InsertCount;
        }

        return group.getListId();
    }

    /**
     * Cache type 2, list type 3 and value type 2 match FULL_CACHE_TYPE, IP_GROUP_TYPE and
     * LONG_VALUE_TYPE. The group returned by createVValueList is the one cached, so later imports
     * use its listId.
     */
    private VValueList createAnonymizerGroup(String anonymizerType, String groupName) throws Exception {
        VValueList group = new VValueList();
        group.setGlobalId(groupName);
        group.setListName(groupName);
        group.setCacheType(2);
        group.setListType(3);
        group.setValueType(2);
        group.setNotes("Group of " + anonymizerType + " anonymizers.");
        return this.mDataAccessMgr.getVCryptSystemDataAccess().createVValueList(group);
    }

    /**
     * For every known group, including groups the file did not touch, the matching cache status
     * row has its version raised by one, or a new row is created at version 1 if none exists.
     */
    private void markGroupCacheAsDirty() throws Exception {
        VCryptSystemDataAccess sysDataAccess = this.mDataAccessMgr.getVCryptSystemDataAccess();

        for(Iterator iter = this.mAnonGroupMap.values().iterator(); iter.hasNext(); ) {
            VValueList group = (VValueList)iter.next();
            AlvotoDBQuery query = new AlvotoDBQuery();
            query.setQueryString("select cache from VCacheStatus cache");
            query.addCompare("cache.cacheType", 1, new Integer(group.getCacheType()));
            query.addCompare("cache.objectValue", 1, group.getListId());
            List result = this.mDataAccessMgr.executeDBQuery(query);
            if(result == null || result.size() == 0) {
                VCacheStatus status = new VCacheStatus();
                status.setCacheType(group.getCacheType());
                status.setVersion(1);
                status.setObjectValue(group.getListId().toString());
                sysDataAccess.createVCacheStatus(status);
            } else {
                VCacheStatus status = (VCacheStatus)result.get(0);
                status.setVersion(status.getVersion() + 1);
                sysDataAccess.setVCacheStatus(status);
            }
        }

    }
}
