/*
 * Acts as a single factory object that hands out the admin manager implementations behind their
 * interfaces. getInstance returns one instance created when the class is initialised, and every
 * getter builds a new implementation object on each call. The factory therefore caches nothing and
 * shares no manager state between callers. Callers see only the interface types, so an
 * implementation can be swapped here without touching them.
 */
package oracle.oaam.server.admin.impl;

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
 * This is the factory for getting services. It implements the ServerAdminFactoryIntf;
 * getInstance gets the instance of the Server Admin factory.
 * 
 */

public class ServerAdminFactoryImpl implements Serializable, ServerAdminFactoryIntf  {
    
    /**
     * Fixed so serialized forms of this class stay compatible across builds of the same class.
     */
    private static final long serialVersionUID = 8851208214500110060L;
    /**
     * Created eagerly during class initialisation, which the JVM runs once, so getInstance needs
     * no locking; with the private constructor this code builds no other instance.
     */
    private static final ServerAdminFactoryIntf INSTANCE = new ServerAdminFactoryImpl();
    
    /*
     * Private constructor
     */
    private ServerAdminFactoryImpl() {        
    }

    /**
     *getInstance gets the instance of the ServerAdminFactoryIntf's ServerAdminFactoryImpl
     * @return ServerAdminFactoryIntf
     * 
     */
    public static ServerAdminFactoryIntf getInstance() {
        // Always the same object, whichever thread calls it.
        return INSTANCE;
    }

    /* (non-Javadoc)
     * @see oracle.oaam.server.admin.intf.ServerAdminFactoryIntf#getCustomerCareManager()
     */
    @Override
    public CustomerCareManager getCustomerCareManager() {
        // A new CustomerCareManagerImpl on every call; callers who want one shared manager must
        // keep the returned reference themselves.
        return new CustomerCareManagerImpl();
    }

   /* (non-Javadoc)
    * @see oracle.oaam.server.admin.intf.ServerAdminFactoryIntf#getPolicyManager()
    */
    @Override
    public PolicyManager getPolicyManager() {
        // Returns a fresh policy manager per call, with no caching.
        return new PolicyManagerImpl();
    }
   
    /* (non-Javadoc)
     * @see oracle.oaam.server.admin.intf.ServerAdminFactoryIntf#getImportExportManager()
     */
     @Override
     public ImportExportManager getImportExportManager() {
         // Each call yields a separate import/export manager.
         return new ImportExportManagerImpl();
     }
    /**
     * @see oracle.oaam.server.admin.intf.ServerAdminFactoryIntf#getServerCommonUtil()
     */
    @Override
    public ServerCommonUtil getServerCommonUtil() {
        // The utility object comes from the util package rather than an impl package, but is
        // created fresh in the same way as the managers.
        return new ServerCommonUtilImpl();
    }
    /*
     * (non-Javadoc)
     * 
     * @see oracle.oaam.server.admin.intf.ServerAdminFactoryIntf#getUserManager()
     */
    @Override
    public UserManager getUserManager() {
        // Creates a new user manager per call.
        return new UserManagerImpl();
    }
    /**
     * @see oracle.oaam.server.admin.intf.ServerAdminFactoryIntf#getTransactionManager()
     */
    @Override
    public TransactionManager getTransactionManager() {
    
        // Creates a new transaction manager per call.
        return new TransactionManagerImpl();
    }
    /**
     * @see oracle.oaam.server.admin.intf.ServerAdminFactoryIntf#getTransactionLogManager()
     */
    @Override
    public TransactionLogManager getTransactionLogManager() {
        // The log manager comes from the same transaction impl package as the transaction manager,
        // but the two are created independently.
        return new TransactionLogManagerImpl();
    }
    /**
     * @see oracle.oaam.server.admin.intf.ServerAdminFactoryIntf#getEntityManager()
     */
    @Override
    public EntityManager getEntityManager() {
    
        // Creates a new entity manager per call.
        return new EntityManagerImpl();
    }

    /**
     * @see oracle.oaam.server.admin.intf.ServerAdminFactoryIntf#getPatternManager()
     */
    @Override
    public PatternManager getPatternManager() {
    
        // Creates a new pattern manager per call.
        return new PatternManagerImpl();
    }

    /**
     * @see oracle.oaam.server.admin.intf.ServerAdminFactoryIntf#getGroupManager()
     */
    @Override
    public GroupManager getGroupManager() {
    
        // Creates a new group manager per call.
        return new GroupManagerImpl();
    }

    /**
     * @see oracle.oaam.server.admin.intf.ServerAdminFactoryIntf#getKbaManager()
     */
    @Override
    public KbaManager getKbaManager() {

        // Creates a new KBA manager per call.
        return new KbaManagerImpl();
    }

    /**
     * @see oracle.oaam.server.admin.intf.ServerAdminFactoryIntf#getDynamicActionManager()
     */
    @Override
    public DynamicActionManager getDynamicActionManager() {

        // Creates a new dynamic action manager per call.
        return new DynamicActionManagerImpl();
    }

    /**
     * @see oracle.oaam.server.admin.intf.ServerAdminFactoryIntf#getPolicysetManager()
     */
    @Override
    public PolicysetManager getPolicysetManager() {
    
        // Creates a new policy set manager per call.
        return new PolicysetManagerImpl();
    }

    /**
     * @see oracle.oaam.server.admin.intf.ServerAdminFactoryIntf#getSnapshotManager()
     */
    @Override
    public SnapshotManager getSnapshotManager() {
    
        // Creates a new snapshot manager per call.
        return new SnapshotManagerImpl();
    }

    /* (non-Javadoc)
     * @see oracle.oaam.server.admin.intf.ServerAdminFactoryIntf#getDeviceDetailManager()
     */
    @Override
    public DeviceDetailManager getDeviceDetailManager() {
        // Creates a new device detail manager per call; the detail managers are all built the same
        // way.
        return new DeviceDetailManagerImpl();
    }

    /* (non-Javadoc)
     * @see oracle.oaam.server.admin.intf.ServerAdminFactoryIntf#getUserDetailManager()
     */
    @Override
    public UserDetailManager getUserDetailManager() {
        // Creates a new user detail manager per call.
        return new UserDetailManagerImpl();
    }

    /* (non-Javadoc)
     * @see oracle.oaam.server.admin.intf.ServerAdminFactoryIntf#getFingerprintDetailManager()
     */
    @Override
    public FingerprintDetailManager getFingerprintDetailManager() {
        // Creates a new fingerprint detail manager per call.
        return new FingerprintDetailManagerImpl();
    }

    /* (non-Javadoc)
     * @see oracle.oaam.server.admin.intf.ServerAdminFactoryIntf#getAlertDetailManager()
     */
    @Override
    public AlertDetailManager getAlertDetailManager() {
        // Creates a new alert detail manager per call.
        return new AlertDetailManagerImpl();
    }

    /* (non-Javadoc)
     * @see oracle.oaam.server.admin.intf.ServerAdminFactoryIntf#getLocationDetailManager()
     */
    @Override
    public LocationDetailManager getLocationDetailManager() {
        // Creates a new location detail manager per call.
        return new LocationDetailManagerImpl();
    }
    
    /* (non-Javadoc)
     * @see oracle.oaam.server.admin.intf.ServerAdminFactoryIntf#getScheduleManager()
     */
    @Override
    public ScheduleManager getScheduleManager() {
        // Creates a new schedule manager per call.
        return new ScheduleManagerImpl();
    }

    /* (non-Javadoc)
     * @see oracle.oaam.server.admin.intf.ServerAdminFactoryIntf#getADFJSFLifecycleManager()
     */
	@Override
	public ADFJSFLifecycleManager getADFJSFLifecycleManager() {
		// The lifecycle manager comes from the trace impl package and is likewise new for each
		// call.
		return new ADFJSFLifecycleManagerImpl();
	}

	/* (non-Javadoc)
	 * @see oracle.oaam.server.admin.intf.ServerAdminFactoryIntf#getDetailManager()
	 */
	@Override
	public DetailManager getDetailManager() {
		// Creates a new general detail manager, separate from the typed detail managers above.
		return new DetailManagerImpl();
	}

}
