/*
 * Declares the storage operations for eight VRA entity types, each with the same create, set,
 * get-by-id, count, full-list and ranged-list methods, plus two delete overloads. Five of them
 * have a parallel history type: config, config property, session set, run session and schedule.
 * Each history type carries that same set of operations, plus a rebuildShadow method and a
 * single-row lookup by objectId and activeDate. Run logs, reports and device map have no history
 * counterpart here. List results use the raw List type, so element types are known only by
 * convention and callers must cast. A last no-argument method, rebuildAllShadowTables, sits beside
 * the five per-entity rebuild methods.
 */
package com.alvoto.vcrypt.dataaccess.intf;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.vcrypt.bean.VRAConfig;
import com.alvoto.vcrypt.bean.VRAConfigHist;
import com.alvoto.vcrypt.bean.VRAConfigProperty;
import com.alvoto.vcrypt.bean.VRAConfigPropertyHist;
import com.alvoto.vcrypt.bean.VRADeviceMap;
import com.alvoto.vcrypt.bean.VRAReports;
import com.alvoto.vcrypt.bean.VRARunLogs;
import com.alvoto.vcrypt.bean.VRARunSession;
import com.alvoto.vcrypt.bean.VRARunSessionHist;
import com.alvoto.vcrypt.bean.VRASchedule;
import com.alvoto.vcrypt.bean.VRAScheduleHist;
import com.alvoto.vcrypt.bean.VRASessionSet;
import com.alvoto.vcrypt.bean.VRASessionSetHist;

import java.util.Date;
import java.util.List;

/**
 * Persistence contract for the VRA entities: config, config property, run logs, session set, run
 * session, reports, schedule and device map. Every method declares AlvotoDBException, so callers
 * must handle storage failures as checked errors on reads as well as writes.
 */
public interface VRADataAccessBaseIntf {

    /**
     * Returns a VRAConfig rather than void, so an implementation may hand back a different
     * instance from the argument; callers should keep the returned bean instead of assuming the
     * argument was changed in place.
     */
    public VRAConfig createVRAConfig(VRAConfig bean)
        throws AlvotoDBException;

    /**
     * Every entity here has two delete overloads: one takes the bean and the other only its Long
     * id, so a caller holding just the key does not have to load the bean first.
     */
    public void deleteVRAConfig(VRAConfig bean)
        throws AlvotoDBException;

    public void deleteVRAConfig(Long id)
        throws AlvotoDBException;

    /**
     * Takes and returns a VRAConfig just like createVRAConfig, so the same rule applies: work with
     * the returned bean after the call.
     */
    public VRAConfig setVRAConfig(VRAConfig bean)
        throws AlvotoDBException;

    public VRAConfig getVRAConfig(Long id)
        throws AlvotoDBException;
        
    /**
     * The count is an int, so it cannot represent more than Integer.MAX_VALUE rows. A caller can
     * use it with getAllVRAConfigsByRange to work out how many pages exist before requesting one.
     */
    public int getAllVRAConfigsCount()
        throws AlvotoDBException;
	
    /**
     * Because the List is raw, the compiler does not check its elements. Each element must be cast
     * to the expected bean type, and a wrong element surfaces only as a ClassCastException at that
     * cast.
     */
    public List getAllVRAConfigs()
        throws AlvotoDBException;

    /**
     * startPos and endPos bound the slice and isAsc picks the sort direction. Whether endPos is
     * inclusive, and which field is sorted on, is left to the implementation, so check it before
     * computing page boundaries.
     */
    public List getAllVRAConfigsByRange(int startPos, int endPos, boolean isAsc)
        throws AlvotoDBException;

    /**
     * History counterpart of VRAConfig, offering the same create, delete, set, get, count and list
     * methods as the live type.
     */
    public VRAConfigHist createVRAConfigHist(VRAConfigHist bean)
        throws AlvotoDBException;

    public void deleteVRAConfigHist(VRAConfigHist bean)
        throws AlvotoDBException;

    public void deleteVRAConfigHist(Long id)
        throws AlvotoDBException;

    public VRAConfigHist setVRAConfigHist(VRAConfigHist bean)
        throws AlvotoDBException;

    public VRAConfigHist getVRAConfigHist(Long id)
        throws AlvotoDBException;
        
    public int getAllVRAConfigHistsCount()
        throws AlvotoDBException;
	
    public List getAllVRAConfigHists()
        throws AlvotoDBException;

    public List getAllVRAConfigHistsByRange(int startPos, int endPos, boolean isAsc)
        throws AlvotoDBException;
    
    /**
     * Takes no arguments and returns nothing. Only the five VRA types that have a history type
     * declare a rebuildShadow method, so run logs, reports and device map have none.
     */
    public void rebuildShadowVRAConfig()
        throws AlvotoDBException;	
	
	/**
	 * Unlike getVRAConfigHist, which takes a single id, this takes an objectId plus an activeDate
	 * and returns one VRAConfigHist. A caller holding an objectId and a point in time can
	 * therefore ask for one history entry without paging through the list methods.
	 */
	public VRAConfigHist getVRAConfigHistByObjectId(Long objectId, Date activeDate)
		throws AlvotoDBException;


    /**
     * Config property repeats the config pattern in full, including its history type. The plural
     * in these method names is spelled Propertys, and callers must use it exactly as written.
     */
    public VRAConfigProperty createVRAConfigProperty(VRAConfigProperty bean)
        throws AlvotoDBException;

    public void deleteVRAConfigProperty(VRAConfigProperty bean)
        throws AlvotoDBException;

    public void deleteVRAConfigProperty(Long id)
        throws AlvotoDBException;

    public VRAConfigProperty setVRAConfigProperty(VRAConfigProperty bean)
        throws AlvotoDBException;

    public VRAConfigProperty getVRAConfigProperty(Long id)
        throws AlvotoDBException;
        
    public int getAllVRAConfigPropertysCount()
        throws AlvotoDBException;
	
    public List getAllVRAConfigPropertys()
        throws AlvotoDBException;

    public List getAllVRAConfigPropertysByRange(int startPos, int endPos, boolean isAsc)
        throws AlvotoDBException;

    public VRAConfigPropertyHist createVRAConfigPropertyHist(VRAConfigPropertyHist bean)
        throws AlvotoDBException;

    public void deleteVRAConfigPropertyHist(VRAConfigPropertyHist bean)
        throws AlvotoDBException;

    public void deleteVRAConfigPropertyHist(Long id)
        throws AlvotoDBException;

    public VRAConfigPropertyHist setVRAConfigPropertyHist(VRAConfigPropertyHist bean)
        throws AlvotoDBException;

    public VRAConfigPropertyHist getVRAConfigPropertyHist(Long id)
        throws AlvotoDBException;
        
    public int getAllVRAConfigPropertyHistsCount()
        throws AlvotoDBException;
	
    public List getAllVRAConfigPropertyHists()
        throws AlvotoDBException;

    public List getAllVRAConfigPropertyHistsByRange(int startPos, int endPos, boolean isAsc)
        throws AlvotoDBException;
    
    public void rebuildShadowVRAConfigProperty()
        throws AlvotoDBException;	
	
	public VRAConfigPropertyHist getVRAConfigPropertyHistByObjectId(Long objectId, Date activeDate)
		throws AlvotoDBException;


    /**
     * Run logs has only the basic operations: no history type, no rebuildShadow and no lookup by
     * objectId and activeDate.
     */
    public VRARunLogs createVRARunLogs(VRARunLogs bean)
        throws AlvotoDBException;

    public void deleteVRARunLogs(VRARunLogs bean)
        throws AlvotoDBException;

    public void deleteVRARunLogs(Long id)
        throws AlvotoDBException;

    public VRARunLogs setVRARunLogs(VRARunLogs bean)
        throws AlvotoDBException;

    public VRARunLogs getVRARunLogs(Long id)
        throws AlvotoDBException;
        
    /**
     * The name is spelled with a double s, as are getAllVRARunLogss and getAllVRARunLogssByRange
     * below, and callers must match that spelling.
     */
    public int getAllVRARunLogssCount()
        throws AlvotoDBException;
	
    public List getAllVRARunLogss()
        throws AlvotoDBException;

    public List getAllVRARunLogssByRange(int startPos, int endPos, boolean isAsc)
        throws AlvotoDBException;


    /**
     * Session set, run session and schedule each repeat the config pattern in full, with a history
     * type, a rebuildShadow method and a history lookup by objectId and activeDate.
     */
    public VRASessionSet createVRASessionSet(VRASessionSet bean)
        throws AlvotoDBException;

    public void deleteVRASessionSet(VRASessionSet bean)
        throws AlvotoDBException;

    public void deleteVRASessionSet(Long id)
        throws AlvotoDBException;

    public VRASessionSet setVRASessionSet(VRASessionSet bean)
        throws AlvotoDBException;

    public VRASessionSet getVRASessionSet(Long id)
        throws AlvotoDBException;
        
    public int getAllVRASessionSetsCount()
        throws AlvotoDBException;
	
    public List getAllVRASessionSets()
        throws AlvotoDBException;

    public List getAllVRASessionSetsByRange(int startPos, int endPos, boolean isAsc)
        throws AlvotoDBException;

    public VRASessionSetHist createVRASessionSetHist(VRASessionSetHist bean)
        throws AlvotoDBException;

    public void deleteVRASessionSetHist(VRASessionSetHist bean)
        throws AlvotoDBException;

    public void deleteVRASessionSetHist(Long id)
        throws AlvotoDBException;

    public VRASessionSetHist setVRASessionSetHist(VRASessionSetHist bean)
        throws AlvotoDBException;

    public VRASessionSetHist getVRASessionSetHist(Long id)
        throws AlvotoDBException;
        
    public int getAllVRASessionSetHistsCount()
        throws AlvotoDBException;
	
    public List getAllVRASessionSetHists()
        throws AlvotoDBException;

    public List getAllVRASessionSetHistsByRange(int startPos, int endPos, boolean isAsc)
        throws AlvotoDBException;
    
    public void rebuildShadowVRASessionSet()
        throws AlvotoDBException;	
	
	/**
	 * activeDate is a java.util.Date, which is mutable, so a caller that reuses one Date across
	 * several lookups should not change it between calls.
	 */
	public VRASessionSetHist getVRASessionSetHistByObjectId(Long objectId, Date activeDate)
		throws AlvotoDBException;


    public VRARunSession createVRARunSession(VRARunSession bean)
        throws AlvotoDBException;

    public void deleteVRARunSession(VRARunSession bean)
        throws AlvotoDBException;

    public void deleteVRARunSession(Long id)
        throws AlvotoDBException;

    public VRARunSession setVRARunSession(VRARunSession bean)
        throws AlvotoDBException;

    public VRARunSession getVRARunSession(Long id)
        throws AlvotoDBException;
        
    public int getAllVRARunSessionsCount()
        throws AlvotoDBException;
	
    public List getAllVRARunSessions()
        throws AlvotoDBException;

    public List getAllVRARunSessionsByRange(int startPos, int endPos, boolean isAsc)
        throws AlvotoDBException;

    public VRARunSessionHist createVRARunSessionHist(VRARunSessionHist bean)
        throws AlvotoDBException;

    public void deleteVRARunSessionHist(VRARunSessionHist bean)
        throws AlvotoDBException;

    public void deleteVRARunSessionHist(Long id)
        throws AlvotoDBException;

    public VRARunSessionHist setVRARunSessionHist(VRARunSessionHist bean)
        throws AlvotoDBException;

    public VRARunSessionHist getVRARunSessionHist(Long id)
        throws AlvotoDBException;
        
    public int getAllVRARunSessionHistsCount()
        throws AlvotoDBException;
	
    public List getAllVRARunSessionHists()
        throws AlvotoDBException;

    public List getAllVRARunSessionHistsByRange(int startPos, int endPos, boolean isAsc)
        throws AlvotoDBException;
    
    public void rebuildShadowVRARunSession()
        throws AlvotoDBException;	
	
	public VRARunSessionHist getVRARunSessionHistByObjectId(Long objectId, Date activeDate)
		throws AlvotoDBException;


    /**
     * Like run logs, reports has no history type here, and its list and count methods are also
     * spelled with a double s.
     */
    public VRAReports createVRAReports(VRAReports bean)
        throws AlvotoDBException;

    public void deleteVRAReports(VRAReports bean)
        throws AlvotoDBException;

    public void deleteVRAReports(Long id)
        throws AlvotoDBException;

    public VRAReports setVRAReports(VRAReports bean)
        throws AlvotoDBException;

    public VRAReports getVRAReports(Long id)
        throws AlvotoDBException;
        
    public int getAllVRAReportssCount()
        throws AlvotoDBException;
	
    public List getAllVRAReportss()
        throws AlvotoDBException;

    public List getAllVRAReportssByRange(int startPos, int endPos, boolean isAsc)
        throws AlvotoDBException;


    public VRASchedule createVRASchedule(VRASchedule bean)
        throws AlvotoDBException;

    public void deleteVRASchedule(VRASchedule bean)
        throws AlvotoDBException;

    public void deleteVRASchedule(Long id)
        throws AlvotoDBException;

    public VRASchedule setVRASchedule(VRASchedule bean)
        throws AlvotoDBException;

    public VRASchedule getVRASchedule(Long id)
        throws AlvotoDBException;
        
    public int getAllVRASchedulesCount()
        throws AlvotoDBException;
	
    public List getAllVRASchedules()
        throws AlvotoDBException;

    public List getAllVRASchedulesByRange(int startPos, int endPos, boolean isAsc)
        throws AlvotoDBException;

    public VRAScheduleHist createVRAScheduleHist(VRAScheduleHist bean)
        throws AlvotoDBException;

    public void deleteVRAScheduleHist(VRAScheduleHist bean)
        throws AlvotoDBException;

    public void deleteVRAScheduleHist(Long id)
        throws AlvotoDBException;

    public VRAScheduleHist setVRAScheduleHist(VRAScheduleHist bean)
        throws AlvotoDBException;

    public VRAScheduleHist getVRAScheduleHist(Long id)
        throws AlvotoDBException;
        
    public int getAllVRAScheduleHistsCount()
        throws AlvotoDBException;
	
    public List getAllVRAScheduleHists()
        throws AlvotoDBException;

    public List getAllVRAScheduleHistsByRange(int startPos, int endPos, boolean isAsc)
        throws AlvotoDBException;
    
    public void rebuildShadowVRASchedule()
        throws AlvotoDBException;	
	
	public VRAScheduleHist getVRAScheduleHistByObjectId(Long objectId, Date activeDate)
		throws AlvotoDBException;


    /**
     * Device map has only the basic operations and no history type, rebuild method or dated
     * lookup.
     */
    public VRADeviceMap createVRADeviceMap(VRADeviceMap bean)
        throws AlvotoDBException;

    public void deleteVRADeviceMap(VRADeviceMap bean)
        throws AlvotoDBException;

    public void deleteVRADeviceMap(Long id)
        throws AlvotoDBException;

    public VRADeviceMap setVRADeviceMap(VRADeviceMap bean)
        throws AlvotoDBException;

    public VRADeviceMap getVRADeviceMap(Long id)
        throws AlvotoDBException;
        
    public int getAllVRADeviceMapsCount()
        throws AlvotoDBException;
	
    public List getAllVRADeviceMaps()
        throws AlvotoDBException;

    public List getAllVRADeviceMapsByRange(int startPos, int endPos, boolean isAsc)
        throws AlvotoDBException;

    /**
     * Like the five per-entity rebuildShadow methods, this takes no arguments and returns nothing.
     * What it covers is left to the implementation, so check it before calling it in place of the
     * individual rebuilds.
     */
    public void rebuildAllShadowTables()
        throws AlvotoDBException;

}
