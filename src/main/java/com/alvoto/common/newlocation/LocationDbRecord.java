/*
 * Holds one IP-range location record together with pending split and sub-location changes, and
 * writes them to the database when execute is called. The caller sets the insert, update and split
 * flags and queues splits and sub-locations to add or delete. execute then creates or updates the
 * location row. When split updates are flagged, saveSplits resets base IPs in three log tables for
 * the affected ranges, deletes the queued rows, inserts new splits and runs execute on each
 * sub-location record in turn. The lists are created lazily, so their getters return null until
 * something is added.
 */
package com.alvoto.common.newlocation;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.IPUtil;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.bean.VIPLocationMapSplit;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * An internal class depicting IP/Location for DB operation
 *
 */
public class LocationDbRecord
  implements DbOperation
{
  /**
   * The logger is obtained for IPLocationLoader, not for this class, so these messages carry that
   * loader's category.
   */
  static Logger logger = Logger.getLogger(IPLocationLoader.class);

  // Location

  private VIPLocationMap       mLocation;
  /**
   * Set only in execute's insert-fallback path and exposed through getIsDirty.
   */
  private boolean              mIsDirty;
  /**
   * Chooses the create path in execute. It is cleared when a failed insert finds an existing row.
   */
  private boolean              mIsInsert;
  /**
   * When true, execute writes mLocation with setVIPLocationMap. This covers both records flagged
   * for update and failed inserts that turned into updates.
   */
  private boolean              mIsUpdate; // for location record
  /**
   * Gates saveSplits. Without it, none of the queued split or sub-location lists is written.
   */
  private boolean              mUpdateSplits;
  private List<VIPLocationMapSplit>  mSplits;

  /**
   * Child records that are executed recursively, each with its own flags, after this record's
   * splits are saved.
   */
  private List<LocationDbRecord> subLocations;
  /**
   * Split rows removed by primary key in a single delete statement.
   */
  private List<VIPLocationMapSplit> splitsToDelete;
  /**
   * Location rows removed by primary key in a single delete statement on the location table.
   */
  private List<VIPLocationMap> subLocationsToDelete;

  /**
   * mIsInsert and mIsDirty keep their default of false and all lists start null, so flags must be
   * set before execute does anything.
   */
  public LocationDbRecord(VIPLocationMap location)
  {
    mLocation = location;
    mIsUpdate = false;
    mUpdateSplits = false;
    mSplits = null;
  }

  public void setLocation (VIPLocationMap location)               { mLocation = location; }
  public void setIsUpdate(boolean isUpdate)                                   { mIsUpdate = isUpdate; }
  public void setIsInsert(boolean isInsert)                                   { mIsInsert = isInsert; }
  public void setIsDirty(boolean isDirty)                                     { mIsDirty = isDirty; }
  public void setUpdateSplits(boolean updateSplits)                            { mUpdateSplits = updateSplits; }

  public VIPLocationMap getLocation ()                           { return mLocation; }
  public boolean getIsUpdate()                                              { return mIsUpdate; }
  public boolean getIsInsert()                                              { return mIsInsert; }
  public boolean getIsDirty()                                               { return mIsDirty; }
  public List<VIPLocationMapSplit> getSplits()                            { return mSplits; }
  public List<VIPLocationMapSplit> getSplitsToDelete()                    { return splitsToDelete; }
  public boolean getUpdateSplits()                                           { return mUpdateSplits; }
  /**
   * The count helpers treat a null list as zero and are used by debugString.
   */
  public int getSplitsCount()                                               { return mSplits==null ? 0 : mSplits.size(); }
  public int getSplitsToDeleteCount()                                         { return splitsToDelete==null ? 0 : splitsToDelete.size(); }

  public List<LocationDbRecord> getSubLocations()                         { return subLocations; }
  public int getSubLocationsCount()                                           { return subLocations==null ? 0 : subLocations.size(); }
  public List<VIPLocationMap> getSubLocationsToDelete()                   { return subLocationsToDelete; }

  /**
   * Converts the start address with IPUtil.ip2long. If the conversion throws, the error is logged
   * and 0 is returned.
   */
  public long getFromAddr()
  {
    try
    {
      return IPUtil.ip2long(mLocation.getFromIPAddr());
    }
    catch (Exception excp)
    {
      logger.error("LocationDbRecord.getFromAddr(): ", excp);
      return 0;
    }
  }
  /**
   * Same conversion for the end address, but a failed conversion returns 255 instead of 0.
   */
  public long getToAddr()
  {
    try
    {
      return IPUtil.ip2long(mLocation.getToIPAddr());
    }
    catch (Exception excp)
    {
      logger.error("LocationDbRecord.getToAddr(): ", excp);
      return 255;
    }
  }
  public void addSplit(VIPLocationMapSplit split)
  {
    if (mSplits == null)
      mSplits = new ArrayList<VIPLocationMapSplit>();
    // The location bean is marked as split here, at queue time, even if execute never runs.
    mLocation.setIsSplit(true);
    mSplits.add(split);
  }
  public void addSplitToDelete(VIPLocationMapSplit split)
  {
    if (splitsToDelete == null) splitsToDelete = new ArrayList<VIPLocationMapSplit>();
    splitsToDelete.add(split);
  }
  public void addSplitsToDelete(List<VIPLocationMapSplit> splits)
  {
    if (splitsToDelete == null) splitsToDelete = new ArrayList<VIPLocationMapSplit>();
    splitsToDelete.addAll(splits);
  }
  public void addSubLocation(LocationDbRecord subRecord)
  {
    if (subLocations == null) subLocations = new ArrayList<LocationDbRecord>();
    subLocations.add(subRecord);
  }
  public void addSubLocationToDelete(VIPLocationMap subRecord)
  {
    if (subLocationsToDelete == null) subLocationsToDelete = new ArrayList<VIPLocationMap>();
    subLocationsToDelete.add(subRecord);
  }
  public void addSubLocationsToDelete(List<VIPLocationMap> subRecords)
  {
    if (subLocationsToDelete == null) subLocationsToDelete = new ArrayList<VIPLocationMap>();
    subLocationsToDelete.addAll(subRecords);
  }

  /**
   * Runs the insert and the update before any split work, so saveSplits sees the location bean as
   * stored.
   */
  public void execute(VCryptDataAccessMgr dataAccessMgr) throws Exception
  {
    if (logger.isDebugEnabled()) logger.debug(debugString());

    final VCryptLocationDataAccess locationDataAccess = dataAccessMgr.getVCryptLocationDataAccess();

    if (mIsInsert)
    {
      try
      {
        // The returned bean replaces mLocation so that the later update and split steps work on
        // the stored version.
        mLocation = locationDataAccess.createVIPLocationMap(mLocation);
      }
      catch (Exception excp)
      {
        logger.warn("DB Exception while creating location record for base_ip=" + mLocation.getFromIPAddr() +
            "; record will be updated. Exception message: " + excp.getMessage());
        // On a failed insert, the row already stored for the same start address is loaded to
        // decide whether the insert becomes an update.
        VIPLocationMap loc = locationDataAccess.getVIPLocationMapByIP(mLocation.getFromIPAddr());
        if (loc != null)
        {
          mIsInsert = false;
          // IPUtil.isUpdate compares the incoming record with the stored one, and its result
          // becomes the update flag.
          mIsUpdate = IPUtil.isUpdate(mLocation, loc);
          if (mIsUpdate)
          {
            // After copyVIPLocationMap, the stored bean becomes mLocation, so the later
            // setVIPLocationMap call writes to the existing row.
            IPUtil.copyVIPLocationMap(loc, mLocation);
            mLocation = loc;
            mIsDirty = true;
          }
          else
            mIsDirty = mUpdateSplits;
        }
        else throw excp;
      }
    }
    if (mIsUpdate)
      mLocation = locationDataAccess.setVIPLocationMap(mLocation);

    if  (mUpdateSplits) saveSplits(dataAccessMgr, locationDataAccess);
  }

  /**
   * Runs in a fixed order: reset base IPs for the whole block, delete splits, delete
   * sub-locations, insert splits, then execute sub-locations.
   */
  void saveSplits(VCryptDataAccessMgr dataAccessMgr, final VCryptLocationDataAccess locationDataAccess) throws Exception
  {
    // reset BaseIPs related to the block affected with splits
    resetUserNodeLogBaseIPs(dataAccessMgr, new Long(IPUtil.ip2long(mLocation.getFromIPAddr())), new Long(IPUtil.ip2long(mLocation.getToIPAddr())));

    // delete splits
    if (splitsToDelete != null && !splitsToDelete.isEmpty())
    {
      if (logger.isDebugEnabled()) logger.debug(this + " - Deleting splits: " + splitsToDelete);
      // Builds one statement from the split keys. For example, keys 5 and 7 give "delete from
      // V_IP_LOC_MAP_SPLIT where (IP_RANGE_ID = 5 or IP_RANGE_ID = 7)".
      StringBuilder sb = new StringBuilder("delete from V_IP_LOC_MAP_SPLIT where (");
      Iterator<VIPLocationMapSplit> iter = splitsToDelete.iterator();
      while (iter.hasNext())
      {
        VIPLocationMapSplit eachSplit = iter.next();
        sb.append("IP_RANGE_ID = ").append(eachSplit.getPKId());
        if (iter.hasNext())
          sb.append(" or ");
      }
      sb.append(")");
      AlvotoDBQuery query = new AlvotoDBQuery();
      query.setQueryString(sb.toString());

      Integer deleted = dataAccessMgr.executeUpdate(query);
      // A row-count mismatch is only logged as a warning and does not stop the remaining steps.
      if (deleted.intValue() != splitsToDelete.size()) logger.warn(this + " - Expected to delete " + splitsToDelete.size() + " splits, but actually deleted " + deleted.intValue());
    }
    else
    {
      if (logger.isDebugEnabled()) logger.debug(this + " - No splits to delete");
    }

    // delete sublocations
    if (subLocationsToDelete != null && !subLocationsToDelete.isEmpty())
    {
      if (logger.isDebugEnabled()) logger.debug("Deleting locations: " + subLocationsToDelete);
      // Same OR-joined key delete as for splits, applied to the location map table.
      StringBuilder sb = new StringBuilder("delete from VCRYPT_IP_LOCATION_MAP where (");
      Iterator<VIPLocationMap> iter = subLocationsToDelete.iterator();
      while (iter.hasNext())
      {
        VIPLocationMap eachSubLocation = iter.next();
        sb.append("IP_RANGE_ID = ").append(eachSubLocation.getPKId());
        if (iter.hasNext())
          sb.append(" or ");
      }
      sb.append(")");
      AlvotoDBQuery query = new AlvotoDBQuery();
      query.setQueryString(sb.toString());

      final Integer deleted = dataAccessMgr.executeUpdate(query);
      if (deleted.intValue() != subLocationsToDelete.size()) logger.warn(this + " - Expected to delete " + subLocationsToDelete.size() + " locations, but actually deleted " + deleted.intValue());
    }
    else
    {
      if (logger.isDebugEnabled()) logger.debug(this + " - No locations to delete");
    }

    // create splits
    if (mSplits != null && !mSplits.isEmpty())
    {
      if (logger.isDebugEnabled()) logger.debug(this + " - Inserting splits: " + mSplits);
      for (int i = 0; i < mSplits.size(); i++)
      {
        VIPLocationMapSplit split = mSplits.get(i);
        locationDataAccess.createVIPLocationMapSplit(split);
        resetUserNodeLogBaseIPs(dataAccessMgr, new Long(IPUtil.ip2long(split.getFromIPAddr())), new Long(IPUtil.ip2long(split.getToIPAddr())));
      }
    }
    else
    {
      if (logger.isDebugEnabled()) logger.debug(this + " - No splits to insert");
    }

    // insert sublocations
    if (subLocations != null && !subLocations.isEmpty())
    {
      if (logger.isDebugEnabled()) logger.debug(this + " - Inserting locations: " + subLocations);
      Iterator<LocationDbRecord> iter = subLocations.iterator();
      while (iter.hasNext())
      {
        // Each sub-record inserts or updates itself and, if its own split flag is set, recurses
        // into its own splits.
        iter.next().execute(dataAccessMgr);
      }
    }
    else
    {
      if (logger.isDebugEnabled()) logger.debug(this + " - No locations to insert");
    }
  }

  /**
   * In the alert, max-blocks and usernode log tables, sets base_ip_addr to fromIP for every row
   * whose remote_ip_addr lies in the inclusive range fromIP to toIP. One query object is reused,
   * and its bindings apply to all three statements.
   */
  void resetUserNodeLogBaseIPs(VCryptDataAccessMgr dataManager, Long fromIP, Long toIP) throws Exception
  {
    AlvotoDBQuery query  = new AlvotoDBQuery();

    query.addAdditionalBinding("fromIP", fromIP);
    query.addAdditionalBinding("toIP", toIP);

    try
    {
      dataManager.beginSession();

      // reset base IPs for alertlog, usernodelog, vr_max_blocks_logs
      query.setQueryString("update vcrypt_alert set base_ip_addr=:fromIP where remote_ip_addr>=:fromIP and remote_ip_addr<=:toIP");
      dataManager.executeUpdate(query);
      query.setQueryString("update VR_MAX_BLOCKS_LOGS set base_ip_addr=:fromIP where remote_ip_addr>=:fromIP and remote_ip_addr<=:toIP");
      dataManager.executeUpdate(query);
      query.setQueryString("update vcrypt_tracker_usernode_logs set base_ip_addr=:fromIP where remote_ip_addr>=:fromIP and remote_ip_addr<=:toIP");
      dataManager.executeUpdate(query);
    }
    finally
    {
      try
      {
        // An endSession failure is logged at debug level and swallowed, so any exception from the
        // updates is still the one that propagates.
        dataManager.endSession();
      }
      catch (AlvotoDBException e)
      {
        logger.debug("Error", e);
      }
    }
  }

  public String toString()
  {
    if (mLocation == null)
      return "Location[null]";
    return "Location[" + mLocation.getFromIPAddr() + " - " + mLocation.getToIPAddr() + "]";
  }
  /**
   * The prefix is INSERTING when the insert flag is set, otherwise UPDATING when the update flag
   * is set, and empty when neither is set.
   */
  public String debugString()
  {
    StringBuilder sb = new StringBuilder();
    if (getIsInsert()) sb.append("INSERTING: ");
    else if (getIsUpdate()) sb.append("UPDATING: ");
    sb.append(toString());
    if (getUpdateSplits())
    {
      sb.append(" - with splits change - ")
          .append(getSplitsCount()).append(" splits from file: ")
          .append(getSubLocations()).append(" - ")
          .append(getSplitsToDeleteCount()).append(" splits from db: ");
      if (getSubLocationsToDelete() != null && !getSubLocationsToDelete().isEmpty())
      {
        sb.append("[");
        Iterator<VIPLocationMap> iter = getSubLocationsToDelete().iterator();
        while (iter.hasNext())
        {
          VIPLocationMap eachLoc = iter.next();
          // Each deleted bean is wrapped in a temporary record only to reuse toString's
          // address-range format.
          sb.append(new LocationDbRecord(eachLoc));
          if (iter.hasNext()) sb.append(", ");
        }
        sb.append("]");
      }
      else
        sb.append("[]");
    }
    return sb.toString();
  }
}
