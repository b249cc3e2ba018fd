package oracle.oaam.server.admin.snapshot.impl;

import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VPolicySetPkg;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import oracle.oaam.server.admin.snapshot.data.OARMSnapshotData;

/**
 * <p>This class has been defined to provide the following functionalities.
 *  - Convert VCrypt data-access bean to an OARM DTO
 *  - Fetch the actual policy-set for a given policy-pkg id.
 * </p>
 */
public class SnapshotDataHelper {
    
    /**
     * Shared by all instances and set once, under lock, by the first successful constructor call.
     */
    static VCryptDataAccessMgr dataAccessMgr = null;
    static VRuleDataAccess ruleDataAccess = null;
    static Logger logger = Logger.getLogger(SnapshotDataHelper.class);
    static final Object lock = new Object();
    /**
     * Stays false if initialisation throws, so the next getInstance call builds a new instance and
     * tries again.
     */
    static boolean initDone = false;

    private static SnapshotDataHelper snapshotDataHelperInstance = null;

    /**
     * Double-checked init: only one thread creates the data-access objects. On failure the error
     * is logged, and ruleDataAccess stays null, so the methods below will then throw
     * NullPointerException.
     */
    private SnapshotDataHelper() {
        try {
            if (!initDone) {
                synchronized(lock) {
                    if(!initDone) {
                        dataAccessMgr = new VCryptDataAccessMgr();
                        ruleDataAccess = dataAccessMgr.getVRuleDataAccess();
                        initDone = true;
                    }
                }
            }
        } catch ( Exception e ) {
            logger.error("Error while initializing SnapshotDataHelper", e);
        }
    }

    /**
     * After init succeeds, the same stored instance is returned each time. Until then, every call
     * builds a new one.
     */
    public static SnapshotDataHelper getInstance() {
        synchronized(lock) {
            if (!initDone) {
                snapshotDataHelperInstance = new SnapshotDataHelper();
            }
            return snapshotDataHelperInstance;
        }
    }

    public OARMSnapshotData getOARMSnapshotDataUIBean(VPolicySetPkg policySetPkg) {
        OARMSnapshotData oarmSnapshotData = new OARMSnapshotData(policySetPkg.getPKId(),
                                                                 policySetPkg.getCreateTime(),
                                                                 policySetPkg.getName(),
                                                                 policySetPkg.getDescription(),
                                                                 policySetPkg.getNameRBKey(),
                                                                 policySetPkg.getDescriptionRBKey());
        return oarmSnapshotData;
    }
    
    /**
     * <p>Pick up the policy-set XML bytes of the given policy-set package.
     * Returns null if no package exists for the id.
     * </p>
     */
    public byte[] getSnapshotBytes(Long snapshotId) throws Exception {
        byte[] result = null;
        VPolicySetPkg policySetPkg = ruleDataAccess.getVPolicySetPkg(snapshotId);
        
        if (policySetPkg != null) {
            // Uses the platform default charset; storeSnapshotBytes decodes with the same default,
            // so the two must stay paired.
            result = policySetPkg.getPolicySet().getBytes();
        }
        return result;
    }
    
    /**
     * <p>Replaces the policy-set XML of the package with the given id by the new
     * bytes and saves the package. Returns false if no package exists for the id.
     * <p>
     */
    public boolean storeSnapshotBytes(Long snapshotId, byte[] snapshotBytes) 
            throws Exception {
        VPolicySetPkg policySetPkg = ruleDataAccess.getVPolicySetPkg(snapshotId);
        
        if (policySetPkg != null) {
            // update the existing package with the new data.
            policySetPkg.setPolicySet(new String(snapshotBytes));
            ruleDataAccess.setVPolicySetPkg(policySetPkg);
            return true;
        }
        return false;
    }
}
