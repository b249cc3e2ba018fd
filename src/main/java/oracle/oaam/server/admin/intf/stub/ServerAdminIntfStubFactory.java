/*
 * Hands out the server's admin manager objects through one shared factory instance. Each getter
 * builds a new implementation object, passes it to AdminInterceptorProxy.newInstance and casts the
 * result to the manager interface it returns, so callers see only that interface. Nothing is
 * cached between calls: each call constructs its own implementation object, and the getters may be
 * called in any order. The factory holds no fields besides its constant instance, so there is no
 * state to set up first.
 */
package oracle.oaam.server.admin.intf.stub;

import java.io.Serializable;

import oracle.oaam.server.admin.cases.impl.CustomerCareManagerImpl;
import oracle.oaam.server.admin.detail.impl.AlertDetailManagerImpl;
import oracle.oaam.server.admin.detail.impl.DetailManagerImpl;
import oracle.oaam.server.admin.detail.impl.DeviceDetailManagerImpl;
import oracle.oaam.server.admin.detail.impl.FingerprintDetailManagerImpl;
import oracle.oaam.server.admin.detail.impl.LocationDetailManagerImpl;
import oracle.oaam.server.admin.detail.impl.UserDetailManagerImpl;
import oracle.oaam.server.admin.dynamicactions.impl.DynamicActionManagerImpl;
import oracle.oaam.server.admin.entity.impl.EntityManagerImpl;
import oracle.oaam.server.admin.groups.impl.GroupManagerImpl;
import oracle.oaam.server.admin.impexp.impl.ImportExportManagerImpl;
import oracle.oaam.server.admin.impl.AdminInterceptorProxy;
import oracle.oaam.server.admin.intf.ADFJSFLifecycleManager;
import oracle.oaam.server.admin.intf.AlertDetailManager;
import oracle.oaam.server.admin.intf.CustomerCareManager;
import oracle.oaam.server.admin.intf.DetailManager;
import oracle.oaam.server.admin.intf.DeviceDetailManager;
import oracle.oaam.server.admin.intf.DynamicActionManager;
import oracle.oaam.server.admin.intf.EntityManager;
import oracle.oaam.server.admin.intf.FingerprintDetailManager;
import oracle.oaam.server.admin.intf.GroupManager;
import oracle.oaam.server.admin.intf.ImportExportManager;
import oracle.oaam.server.admin.intf.KbaManager;
import oracle.oaam.server.admin.intf.LocationDetailManager;
import oracle.oaam.server.admin.intf.PatternManager;
import oracle.oaam.server.admin.intf.PolicyManager;
import oracle.oaam.server.admin.intf.PolicysetManager;
import oracle.oaam.server.admin.intf.ScheduleManager;
import oracle.oaam.server.admin.intf.ServerAdminFactoryIntf;
import oracle.oaam.server.admin.intf.ServerCommonUtil;
import oracle.oaam.server.admin.intf.SnapshotManager;
import oracle.oaam.server.admin.intf.TransactionLogManager;
import oracle.oaam.server.admin.intf.TransactionManager;
import oracle.oaam.server.admin.intf.UserDetailManager;
import oracle.oaam.server.admin.intf.UserManager;
import oracle.oaam.server.admin.kba.impl.KbaManagerImpl;
import oracle.oaam.server.admin.patterns.impl.PatternManagerImpl;
import oracle.oaam.server.admin.policy.impl.PolicyManagerImpl;
import oracle.oaam.server.admin.policyset.impl.PolicysetManagerImpl;
import oracle.oaam.server.admin.schedule.impl.ScheduleManagerImpl;
import oracle.oaam.server.admin.snapshot.impl.SnapshotManagerImpl;
import oracle.oaam.server.admin.trace.impl.ADFJSFLifecycleManagerImpl;
import oracle.oaam.server.admin.transaction.impl.TransactionLogManagerImpl;
import oracle.oaam.server.admin.transaction.impl.TransactionManagerImpl;
import oracle.oaam.server.admin.usermanager.impl.UserManagerImpl;
import oracle.oaam.server.admin.util.ServerCommonUtilImpl;

/**
 * Implements Serializable so the factory can be stored or sent along with objects that hold a
 * reference to it; it has no instance fields to write out.
 */
public class ServerAdminIntfStubFactory implements Serializable, ServerAdminFactoryIntf {

  /**
   * Fixed serialization id; changing it makes earlier serialized forms fail to deserialize with
   * InvalidClassException.
   */
  private static final long serialVersionUID = -7511226067667370912L;
  /**
   * Created once when the class is initialized, so getInstance needs no locking and every caller
   * gets this same object.
   */
  private static final ServerAdminFactoryIntf INSTANCE = new ServerAdminIntfStubFactory();

  /**
   * Private so outside code cannot make more factories and must go through getInstance.
   */
  private ServerAdminIntfStubFactory() {
  }

  /**
   * Returns the factory typed as ServerAdminFactoryIntf rather than as this class, so callers
   * depend only on the interface.
   */
  public static ServerAdminFactoryIntf getInstance() {
    return INSTANCE;
  }

  public CustomerCareManager getCustomerCareManager() {
    // The cast relies on the object from AdminInterceptorProxy.newInstance implementing
    // CustomerCareManager; if it did not, a ClassCastException would be thrown here when the
    // getter runs, not at compile time.
    return (CustomerCareManager)AdminInterceptorProxy.newInstance(new CustomerCareManagerImpl());
  }

  public PolicyManager getPolicyManager() {
    return (PolicyManager)AdminInterceptorProxy.newInstance(new PolicyManagerImpl());
  }
    
  public ImportExportManager getImportExportManager() {
    return (ImportExportManager)AdminInterceptorProxy.newInstance(new ImportExportManagerImpl());
  }

  public ServerCommonUtil getServerCommonUtil() {
    // The utility object is wrapped by the same newInstance call as the managers rather than
    // returned bare.
    return (ServerCommonUtil) AdminInterceptorProxy.newInstance(new ServerCommonUtilImpl());
  }

  public UserManager getUserManager() {
    return (UserManager) AdminInterceptorProxy.newInstance(new UserManagerImpl());
  }

  @Override
  public TransactionManager getTransactionManager() {
    // Each call allocates a fresh TransactionManagerImpl, so anything one returned object holds is
    // not visible through the object from the next call; keep the returned reference instead of
    // calling again.
    return (TransactionManager) AdminInterceptorProxy.newInstance(new TransactionManagerImpl());
  }
  
  @Override
  public TransactionLogManager getTransactionLogManager() {
    return (TransactionLogManager) AdminInterceptorProxy.newInstance(new TransactionLogManagerImpl());
  }

  @Override
  public EntityManager getEntityManager() {
    return (EntityManager) AdminInterceptorProxy.newInstance(new EntityManagerImpl());
  }

  @Override
  public PatternManager getPatternManager() {
    return (PatternManager) AdminInterceptorProxy.newInstance(new PatternManagerImpl());
  }

  @Override
  public GroupManager getGroupManager() {
    return (GroupManager) AdminInterceptorProxy.newInstance(new GroupManagerImpl());
  }
    
  @Override
  public KbaManager getKbaManager() {
    return (KbaManager) AdminInterceptorProxy.newInstance(new KbaManagerImpl());
  }
  
  @Override
  public DynamicActionManager getDynamicActionManager() {
    return (DynamicActionManager) AdminInterceptorProxy.newInstance(new DynamicActionManagerImpl());
  }
  @Override
  public PolicysetManager getPolicysetManager() {
    return (PolicysetManager) AdminInterceptorProxy.newInstance(new PolicysetManagerImpl());
  }
  
  public SnapshotManager getSnapshotManager() {
    return (SnapshotManager) AdminInterceptorProxy.newInstance(new SnapshotManagerImpl());
  }
  @Override
  public UserDetailManager getUserDetailManager() {
    return (UserDetailManager) AdminInterceptorProxy.newInstance(new UserDetailManagerImpl());
  }

  @Override
  public FingerprintDetailManager getFingerprintDetailManager() {
    // Example: calling getFingerprintDetailManager twice constructs two distinct
    // FingerprintDetailManagerImpl objects, each passed separately to newInstance.
    return (FingerprintDetailManager) AdminInterceptorProxy.newInstance(new FingerprintDetailManagerImpl());
  }

  @Override
  public AlertDetailManager getAlertDetailManager() {
    return (AlertDetailManager) AdminInterceptorProxy.newInstance(new AlertDetailManagerImpl());
  }

  @Override
  public DeviceDetailManager getDeviceDetailManager() {
    return (DeviceDetailManager) AdminInterceptorProxy.newInstance(new DeviceDetailManagerImpl());
  }

  @Override
  public LocationDetailManager getLocationDetailManager() {
    return (LocationDetailManager) AdminInterceptorProxy.newInstance(new LocationDetailManagerImpl());
  }
  @Override
  public ADFJSFLifecycleManager getADFJSFLifecycleManager() {
    // Each getter declared in ServerAdminFactoryIntf needs a body like this one here, naming its
    // implementation class and matching cast, or this non-abstract class will not compile.
    return (ADFJSFLifecycleManager) AdminInterceptorProxy.newInstance(new ADFJSFLifecycleManagerImpl());
  }
  @Override
  
  public DetailManager getDetailManager() {
    return (DetailManager) AdminInterceptorProxy.newInstance(new DetailManagerImpl());
  }
  @Override
  
  public ScheduleManager getScheduleManager() {
    // The implementation is constructed inside the getter, so any exception thrown by the
    // ScheduleManagerImpl constructor reaches the caller of getScheduleManager.
    return (ScheduleManager) AdminInterceptorProxy.newInstance(new ScheduleManagerImpl());
  }
}
