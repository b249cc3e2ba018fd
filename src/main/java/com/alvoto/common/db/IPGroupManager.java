package com.alvoto.common.db;

import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.IPUtil;
import com.alvoto.vcrypt.bean.VIPCluster;
import com.alvoto.vcrypt.bean.VIPClusterGroup;
import com.alvoto.vcrypt.bean.VIPClusterGroupMap;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

/**
 * <p>
 * Class to automate setup of ip based vcrypt groups.
 * This makes it easier to create large numbers of vcrypt groups
 * with ip ranges.
 * </p>
 * <pre>
 * Example usage:
 * 
 * String[] groups = { "GROUP_A", "GROUP_B", "GROUP_C" };
 * for(int i = 0; i < groups.length; ++i) {
 *   // create a vcrypt group context for adding ip ranges
 *   IPGroupManager grp = new IPGroupManager(groups[i], "sample " + groups[i] + " group");
 *   // add VIPClusterGroupMap rows for each of the ip ranges for this group
 *   String[] ipRanges = getIPRanges(groups[i]); // gets the list of ranges for this vcrypt group, you must implement
 *   for(int j = 0; j < ipRanges.length; ++j) {
 *     System.out.println("Adding ip range " + ipRanges[j] + " for vcrypt group " + groups[i]);
 *     String[] range = ipRanges[j].split("-");
 *     grp.addIPRange(range[0], range[1]);
 *   }
 * }
 * </pre>
 */
public class IPGroupManager {

  static Logger logger = Logger.getLogger(IPGroupManager.class);  
  
  private VCryptDataAccessMgr dataAccessMgr = null;
  
  private VCryptLocationDataAccess locationDataAccess = null;
  
  /**
   * Context bean for the vcrypt group
   */
  private VIPClusterGroup clusterGroup = null;
  
  /**
   * Counter for number of ranges added so labels are distinct
   */
  private int numRanges = 0;
  
  public IPGroupManager(final String newGroupLabel) {
    this(newGroupLabel, null);
  }
  
  /**
   * Creates and saves the group immediately. On failure the error is logged and an
   * IllegalStateException is thrown.
   */
  public IPGroupManager(final String newGroupLabel, final String description) {
    try {
      this.dataAccessMgr = new VCryptDataAccessMgr();
      this.locationDataAccess = dataAccessMgr.getVCryptLocationDataAccess();
      // create the vcrypt group bean and save it
      this.clusterGroup = new VIPClusterGroup();
      clusterGroup.setLabel(newGroupLabel);
      clusterGroup.setDescription(description);
      // The returned bean replaces the local one so the saved group id is available for the
      // mappings.
      this.clusterGroup = locationDataAccess.createVIPClusterGroup(clusterGroup);
    } catch(Exception e) {
      logger.error("Unable to create new VIPClusterGroup: " + e.getMessage(), e);
      throw new IllegalStateException("Unable to create new VIPClusterGroup: " + e.getMessage(), e);
    }
  }
  
  /**
   * Returns the id of the group saved in the constructor.
   */
  public Long getGroupId() {
    return this.clusterGroup.getClusterGroupId();
  }
  
  public String getGroupLabel() {
    return this.clusterGroup.getLabel();
  }
  
  /**
   * Validates both addresses before anything is written, so an invalid address throws
   * ValidationException with nothing saved. Database errors are logged and rethrown as
   * IllegalStateException.
   */
  public void addIPRange(final String fromIP, final String toIP) throws ValidationException {
    if(logger.isDebugEnabled()) {
      logger.debug("Adding ip range: " + fromIP + "-" + toIP);
    }
    
    // create the vip cluster
    VIPCluster cluster = new VIPCluster();
    if(IPUtil.isValidIP(fromIP)) {
      cluster.setFromIPAddr(fromIP);
    } else {
      throw ValidationException.createInvalidIPAddress(fromIP, "Invalid ip address for field fromIP");
    }
    
    if(IPUtil.isValidIP(toIP)) {
      cluster.setToIPAddr(toIP);
    } else {
      throw ValidationException.createInvalidIPAddress(toIP, "Invalid ip address for field toIP");
    }
    
    // Labels are the group label plus a per-instance counter, e.g. "GROUP_A_1", "GROUP_A_2". The
    // counter is not read from the database, so a second manager for the same label restarts at 1.
    cluster.setLabel(clusterGroup.getLabel() + "_" + (++numRanges));
    
    // save the cluster to the db
    try {
      // The returned cluster carries the generated id that the mapping row needs.
      cluster = locationDataAccess.createVIPCluster(cluster);
      // create the cluster group mapping
      VIPClusterGroupMap map = new VIPClusterGroupMap();
      map.setClusterGroupId(clusterGroup.getClusterGroupId());
      map.setClusterId(cluster.getClusterId());
      // If this call fails, the cluster row saved above is left without a group mapping.
      locationDataAccess.createVIPClusterGroupMap(map);
    } catch(Exception e) {
      logger.error("Unable to create add ip range: " + e.getMessage(), e);
      throw new IllegalStateException("Unable to create add ip range: " + e.getMessage(), e);
    }
    
  }
}
