/*
 * Declares the storage operations for geographic and IP location data: countries, states, cities,
 * ISPs, IP-to-location maps and their splits, update sessions and logs, location lookups, and IP
 * clusters with their groups and group maps. Each entity has the same parallel calls, and create
 * and set return an entity of the same type rather than void, so a caller continues with the
 * returned object. The country, state, city and ISP Hist sets add a shadow-rebuild call and a
 * lookup by id and Date, and one last call rebuilds every shadow table at once.
 */
package com.alvoto.vcrypt.dataaccess.intf;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCityHist;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VCountryHist;
import com.alvoto.vcrypt.bean.VIPCluster;
import com.alvoto.vcrypt.bean.VIPClusterGroup;
import com.alvoto.vcrypt.bean.VIPClusterGroupMap;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.bean.VIPLocationMapHist;
import com.alvoto.vcrypt.bean.VIPLocationMapSplit;
import com.alvoto.vcrypt.bean.VIPLocationMapSplitHist;
import com.alvoto.vcrypt.bean.VISP;
import com.alvoto.vcrypt.bean.VISPHist;
import com.alvoto.vcrypt.bean.VLocationLookup;
import com.alvoto.vcrypt.bean.VLocationUpdateLogs;
import com.alvoto.vcrypt.bean.VLocationUpdateSession;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.bean.VStateHist;

import java.util.Date;
import java.util.List;

/**
 * Data-access contract for the location entities. Every entity gets the same method set: create,
 * delete by object or by id, set, get by id, count, list all, and list a range. Entities with
 * history also get a Hist set. Every method can throw AlvotoDBException, so callers must handle
 * database failure on reads as well as writes.
 */
public interface VCryptLocationDataAccessBaseIntf {
    /**
     * Returns a VCountry rather than void; the signature does not say whether it is the same
     * instance as the argument, so callers that need the stored state should keep the return
     * value.
     */
    public VCountry createVCountry(VCountry vcountry) throws AlvotoDBException;
    /**
     * This overload pairs with the Long form below; a bare null literal fits both VCountry and
     * Long, so deleteVCountry(null) does not compile and needs a cast or a typed variable. The
     * same holds for every object/id delete pair in this interface.
     */
    public void deleteVCountry(VCountry vcountry) throws AlvotoDBException;
    /**
     * The id is a boxed Long, so the signature itself does not rule out a null argument.
     */
    public void deleteVCountry(Long id) throws AlvotoDBException;
    public VCountry setVCountry(VCountry vcountry) throws AlvotoDBException;
    public VCountry getVCountry(Long id) throws AlvotoDBException;
    
    /**
     * Returns an int, matching the int start and end of getAllVCountrysByRange, so a caller can
     * use the count to bound its paging.
     */
    public int getAllVCountrysCount() throws AlvotoDBException;
    /**
     * Returns a raw List, so the element type is not fixed by the signature; callers cast each
     * element, and a wrong cast fails with ClassCastException only when that element is read.
     */
    public List getAllVCountrys() throws AlvotoDBException;
    /**
     * Only whether to sort is passed, as bSort; no sort key or direction is given, and start and
     * end are plain ints.
     */
    public List getAllVCountrysByRange(int start, int end, boolean bSort) throws AlvotoDBException;

	/**
	 * The Hist set mirrors the country set call for call, using VCountryHist in place of VCountry,
	 * and adds two calls at its end.
	 */
	public VCountryHist createVCountryHist(VCountryHist vcountryhist) throws AlvotoDBException;
	public void deleteVCountryHist(VCountryHist vcountryhist) throws AlvotoDBException;
	public void deleteVCountryHist(Long id) throws AlvotoDBException;
	public VCountryHist setVCountryHist(VCountryHist vcountryhist) throws AlvotoDBException;
	public VCountryHist getVCountryHist(Long id) throws AlvotoDBException;
	public int getAllVCountryHistsCount() throws AlvotoDBException;
	public List getAllVCountryHists() throws AlvotoDBException;
	public List getAllVCountryHistsByRange(int start, int end, boolean bSort) throws AlvotoDBException;
	/**
	 * Takes no argument and returns nothing, so any result of the rebuild is visible only through
	 * later reads.
	 */
	public void rebuildShadowVCountry() throws AlvotoDBException;
	/**
	 * Takes an id together with a Date and returns a single VCountryHist, not a list, so one point
	 * in time selects one record.
	 */
	public VCountryHist getVCountryHistByObjectId(Long id, Date date) throws AlvotoDBException;

    public VState createVState(VState vstate) throws AlvotoDBException;
    public void deleteVState(VState vstate) throws AlvotoDBException;
    public void deleteVState(Long id) throws AlvotoDBException;
    public VState setVState(VState vstate) throws AlvotoDBException;
    public VState getVState(Long id) throws AlvotoDBException;
    
    public int getAllVStatesCount() throws AlvotoDBException;
    public List getAllVStates() throws AlvotoDBException;
    public List getAllVStatesByRange(int start, int end, boolean bSort) throws AlvotoDBException;

	/**
	 * Same shape as the country Hist set, including the rebuild and Date-based lookup at its end.
	 */
	public VStateHist createVStateHist(VStateHist vstatehist) throws AlvotoDBException;
	public void deleteVStateHist(VStateHist vstatehist) throws AlvotoDBException;
	public void deleteVStateHist(Long id) throws AlvotoDBException;
	public VStateHist setVStateHist(VStateHist vstatehist) throws AlvotoDBException;
	public VStateHist getVStateHist(Long id) throws AlvotoDBException;
	public int getAllVStateHistsCount() throws AlvotoDBException;
	public List getAllVStateHists() throws AlvotoDBException;
	public List getAllVStateHistsByRange(int start, int end, boolean bSort) throws AlvotoDBException;
	public void rebuildShadowVState() throws AlvotoDBException;
	public VStateHist getVStateHistByObjectId(Long id, Date date) throws AlvotoDBException;


    public VCity createVCity(VCity vcity) throws AlvotoDBException;
    public void deleteVCity(VCity vcity) throws AlvotoDBException;
    public void deleteVCity(Long id) throws AlvotoDBException;
    public VCity setVCity(VCity vcity) throws AlvotoDBException;
    public VCity getVCity(Long id) throws AlvotoDBException;
    
    public int getAllVCitysCount() throws AlvotoDBException;
    public List getAllVCitys() throws AlvotoDBException;
    public List getAllVCitysByRange(int start, int end, boolean bSort) throws AlvotoDBException;

	/**
	 * City Hist set, again ending with rebuildShadowVCity and a lookup by id and Date.
	 */
	public VCityHist createVCityHist(VCityHist vcityhist) throws AlvotoDBException;
	public void deleteVCityHist(VCityHist vcityhist) throws AlvotoDBException;
	public void deleteVCityHist(Long id) throws AlvotoDBException;
	public VCityHist setVCityHist(VCityHist vcityhist) throws AlvotoDBException;
	public VCityHist getVCityHist(Long id) throws AlvotoDBException;
	public int getAllVCityHistsCount() throws AlvotoDBException;
	public List getAllVCityHists() throws AlvotoDBException;
	public List getAllVCityHistsByRange(int start, int end, boolean bSort) throws AlvotoDBException;
	public void rebuildShadowVCity() throws AlvotoDBException;
	public VCityHist getVCityHistByObjectId(Long id, Date date) throws AlvotoDBException;

    /**
     * The IP location map set has the standard create, delete, set, get, count and list calls; the
     * parameter name vlocationip is used throughout it.
     */
    public VIPLocationMap createVIPLocationMap(VIPLocationMap vlocationip) throws AlvotoDBException;
    public void deleteVIPLocationMap(VIPLocationMap vlocationip) throws AlvotoDBException;
    public void deleteVIPLocationMap(Long id) throws AlvotoDBException;
    public VIPLocationMap setVIPLocationMap(VIPLocationMap vlocationip) throws AlvotoDBException;
    public VIPLocationMap getVIPLocationMap(Long id) throws AlvotoDBException;
    public int getAllVIPLocationMapsCount() throws AlvotoDBException;
    public List getAllVIPLocationMaps() throws AlvotoDBException;
    public List getAllVIPLocationMapsByRange(int start, int end, boolean bSort) throws AlvotoDBException;
    
    /**
     * VIPLocationMapHist, like VIPLocationMapSplitHist below, has only the standard calls here,
     * with no rebuildShadow or ByObjectId call, unlike the country, state, city and ISP Hist sets.
     */
    public VIPLocationMapHist createVIPLocationMapHist(VIPLocationMapHist vlocationiphist) throws AlvotoDBException;
    
    public void deleteVIPLocationMapHist(VIPLocationMapHist vlocationiphist) throws AlvotoDBException;
    
    public void deleteVIPLocationMapHist(Long id) throws AlvotoDBException;
    
    public VIPLocationMapHist setVIPLocationMapHist(VIPLocationMapHist vlocationiphist) throws AlvotoDBException;
    
    public VIPLocationMapHist getVIPLocationMapHist(Long id) throws AlvotoDBException;
    
    public int getAllVIPLocationMapHistsCount() throws AlvotoDBException;
    
    public List getAllVIPLocationMapHists() throws AlvotoDBException;
    
    public List getAllVIPLocationMapHistsByRange(int start, int end, boolean bSort) throws AlvotoDBException;
    
    /**
     * The split set repeats the map set's calls for VIPLocationMapSplit, with its own Hist set
     * following.
     */
    public VIPLocationMapSplit createVIPLocationMapSplit(VIPLocationMapSplit vlocationipsplit) throws AlvotoDBException;
    
    public void deleteVIPLocationMapSplit(VIPLocationMapSplit vlocationipsplit) throws AlvotoDBException;
    
    public void deleteVIPLocationMapSplit(Long id) throws AlvotoDBException;
    
    public VIPLocationMapSplit setVIPLocationMapSplit(VIPLocationMapSplit vlocationipsplit) throws AlvotoDBException;
    
    public VIPLocationMapSplit getVIPLocationMapSplit(Long id) throws AlvotoDBException;
    
    public int getAllVIPLocationMapSplitsCount() throws AlvotoDBException;
    
    public List getAllVIPLocationMapSplits() throws AlvotoDBException;
    
    public List getAllVIPLocationMapSplitsByRange(int start, int end, boolean bSort) throws AlvotoDBException;
    
    public VIPLocationMapSplitHist createVIPLocationMapSplitHist(VIPLocationMapSplitHist vlocationipsplithist) throws AlvotoDBException;
    
    public void deleteVIPLocationMapSplitHist(VIPLocationMapSplitHist vlocationipsplithist) throws AlvotoDBException;
    
    public void deleteVIPLocationMapSplitHist(Long id) throws AlvotoDBException;
    
    public VIPLocationMapSplitHist setVIPLocationMapSplitHist(VIPLocationMapSplitHist vlocationipsplithist) throws AlvotoDBException;
    
    public VIPLocationMapSplitHist getVIPLocationMapSplitHist(Long id) throws AlvotoDBException;
    
    public int getAllVIPLocationMapSplitHistsCount() throws AlvotoDBException;
    
    public List getAllVIPLocationMapSplitHists() throws AlvotoDBException;
    
    public List getAllVIPLocationMapSplitHistsByRange(int start, int end, boolean bSort) throws AlvotoDBException;
    public VISP createVISP(VISP visp) throws AlvotoDBException;
    public void deleteVISP(VISP visp) throws AlvotoDBException;
    public void deleteVISP(Long id) throws AlvotoDBException;
    public VISP setVISP(VISP visp) throws AlvotoDBException;
    public VISP getVISP(Long id) throws AlvotoDBException;
    public int getAllVISPsCount() throws AlvotoDBException;
    public List getAllVISPs() throws AlvotoDBException;
    public List getAllVISPsByRange(int start, int end, boolean bSort) throws AlvotoDBException;
    
    /**
     * The ISP Hist set, unlike the IP map Hist sets above, does end with rebuildShadowVISP and
     * getVISPHistByObjectId.
     */
    public VISPHist createVISPHist(VISPHist visph) throws AlvotoDBException;
    public void deleteVISPHist(VISPHist visph) throws AlvotoDBException;
    public void deleteVISPHist(Long id) throws AlvotoDBException;
    public VISPHist setVISPHist(VISPHist visph) throws AlvotoDBException;
    public VISPHist getVISPHist(Long id) throws AlvotoDBException;
    public int getAllVISPHistsCount() throws AlvotoDBException;
    public List getAllVISPHists() throws AlvotoDBException;
    public List getAllVISPHistsByRange(int start, int end, boolean bSort) throws AlvotoDBException;
    public void rebuildShadowVISP() throws AlvotoDBException;
    /**
     * As with the other ByObjectId lookups, one id and one Date yield a single VISPHist.
     */
    public VISPHist getVISPHistByObjectId(Long id, Date date) throws AlvotoDBException;
    
    /**
     * Update sessions, update logs, lookups and the cluster types have no Hist set and no rebuild
     * call in this interface.
     */
    public VLocationUpdateSession createVLocationUpdateSession(VLocationUpdateSession vlocationupdatesession) throws AlvotoDBException;
    public void deleteVLocationUpdateSession(VLocationUpdateSession vlocationupdatesession) throws AlvotoDBException;
    public void deleteVLocationUpdateSession(Long id) throws AlvotoDBException;
    public VLocationUpdateSession setVLocationUpdateSession(VLocationUpdateSession vlocationupdatesession) throws AlvotoDBException;
    public VLocationUpdateSession getVLocationUpdateSession(Long id) throws AlvotoDBException;
    public int getAllVLocationUpdateSessionsCount() throws AlvotoDBException;
    public List getAllVLocationUpdateSessions() throws AlvotoDBException;
    public List getAllVLocationUpdateSessionsByRange(int start, int end, boolean bSort) throws AlvotoDBException;

    public VLocationUpdateLogs createVLocationUpdateLogs(VLocationUpdateLogs vlocationupdatelogs) throws AlvotoDBException;
    public void deleteVLocationUpdateLogs(VLocationUpdateLogs vlocationupdatelogs) throws AlvotoDBException;
    public void deleteVLocationUpdateLogs(Long id) throws AlvotoDBException;
    public VLocationUpdateLogs setVLocationUpdateLogs(VLocationUpdateLogs vlocationupdatelogs) throws AlvotoDBException;
    public VLocationUpdateLogs getVLocationUpdateLogs(Long id) throws AlvotoDBException;
    /**
     * Count and list names for this type end in a double s, as in getAllVLocationUpdateLogssCount;
     * callers must use them as written.
     */
    public int getAllVLocationUpdateLogssCount() throws AlvotoDBException;
    public List getAllVLocationUpdateLogss() throws AlvotoDBException;
    public List getAllVLocationUpdateLogssByRange(int start, int end, boolean bSort) throws AlvotoDBException;
    
    public VLocationLookup createVLocationLookup(VLocationLookup vlocationlookup) throws AlvotoDBException;
    public void deleteVLocationLookup(VLocationLookup vlocationlookup) throws AlvotoDBException;
    public void deleteVLocationLookup(Long id) throws AlvotoDBException;
    public VLocationLookup setVLocationLookup(VLocationLookup vlocationlookup) throws AlvotoDBException;
    public VLocationLookup getVLocationLookup(Long id) throws AlvotoDBException;
    public int getAllVLocationLookupsCount() throws AlvotoDBException;
    public List getAllVLocationLookups() throws AlvotoDBException;
    public List getAllVLocationLookupsByRange(int start, int end, boolean bSort) throws AlvotoDBException;

    /**
     * Clusters, cluster groups and the group map each get the plain set of calls, with no
     * Date-based or shadow operations.
     */
    public VIPCluster createVIPCluster(VIPCluster vipcluster) throws AlvotoDBException;
    public void deleteVIPCluster(VIPCluster vipcluster) throws AlvotoDBException;
    public void deleteVIPCluster(Long id) throws AlvotoDBException;
    public VIPCluster setVIPCluster(VIPCluster vipcluster) throws AlvotoDBException;
    public VIPCluster getVIPCluster(Long id) throws AlvotoDBException;
    public int getAllVIPClustersCount() throws AlvotoDBException;
    public List getAllVIPClusters() throws AlvotoDBException;
    public List getAllVIPClustersByRange(int start, int end, boolean bSort) throws AlvotoDBException;

    public VIPClusterGroup createVIPClusterGroup(VIPClusterGroup vipclustergroup) throws AlvotoDBException;
    public void deleteVIPClusterGroup(VIPClusterGroup vipclustergroup) throws AlvotoDBException;
    public void deleteVIPClusterGroup(Long id) throws AlvotoDBException;
    public VIPClusterGroup setVIPClusterGroup(VIPClusterGroup vipclustergroup) throws AlvotoDBException;
    public VIPClusterGroup getVIPClusterGroup(Long id) throws AlvotoDBException;
    public int getAllVIPClusterGroupsCount() throws AlvotoDBException;
    public List getAllVIPClusterGroups() throws AlvotoDBException;
    public List getAllVIPClusterGroupsByRange(int start, int end, boolean bSort) throws AlvotoDBException;

    public VIPClusterGroupMap createVIPClusterGroupMap(VIPClusterGroupMap vclustergroupmap) throws AlvotoDBException;
    public void deleteVIPClusterGroupMap(VIPClusterGroupMap vclustergroupmap) throws AlvotoDBException;
    public void deleteVIPClusterGroupMap(Long id) throws AlvotoDBException;
    public VIPClusterGroupMap setVIPClusterGroupMap(VIPClusterGroupMap vclustergroupmap) throws AlvotoDBException;
    public VIPClusterGroupMap getVIPClusterGroupMap(Long id) throws AlvotoDBException;
    public int getAllVIPClusterGroupMapsCount() throws AlvotoDBException;
    public List getAllVIPClusterGroupMaps() throws AlvotoDBException;
    public List getAllVIPClusterGroupMapsByRange(int start, int end, boolean bSort) throws AlvotoDBException;
    
    /**
     * Takes no entity type, unlike the per-entity rebuildShadow calls, so one call covers every
     * shadow table; like those calls it returns nothing and signals failure only through
     * AlvotoDBException.
     */
    public void rebuildAllShadowTables() throws AlvotoDBException;
    
}
