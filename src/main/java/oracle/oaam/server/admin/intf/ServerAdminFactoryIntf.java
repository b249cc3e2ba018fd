/*
 * Single access point for the admin manager interfaces: each method takes no arguments and returns
 * one manager or utility type. Nothing in the signatures says whether a call returns a shared
 * instance or a new one, so callers should not rely on identity.
 */
package oracle.oaam.server.admin.intf;

public abstract interface ServerAdminFactoryIntf
{
  public abstract CustomerCareManager getCustomerCareManager();

  public abstract PolicyManager getPolicyManager();

  public abstract ImportExportManager getImportExportManager();

  public abstract ServerCommonUtil getServerCommonUtil();

  public abstract UserManager getUserManager();

  public abstract TransactionManager getTransactionManager();

  public abstract TransactionLogManager getTransactionLogManager();

  public abstract EntityManager getEntityManager();

  public abstract PatternManager getPatternManager();

  public abstract GroupManager getGroupManager();

  public abstract KbaManager getKbaManager();

  public abstract DynamicActionManager getDynamicActionManager();

  public abstract PolicysetManager getPolicysetManager();

  public abstract SnapshotManager getSnapshotManager();

  /**
   * Returns the base DetailManager type. getLocationDetailManager below returns
   * LocationDetailManager, which extends it.
   */
  public abstract DetailManager getDetailManager();

  public abstract UserDetailManager getUserDetailManager();

  public abstract FingerprintDetailManager getFingerprintDetailManager();

  public abstract AlertDetailManager getAlertDetailManager();

  public abstract DeviceDetailManager getDeviceDetailManager();

  public abstract LocationDetailManager getLocationDetailManager();

  public abstract ADFJSFLifecycleManager getADFJSFLifecycleManager();

  public abstract ScheduleManager getScheduleManager();
}
