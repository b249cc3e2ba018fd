/*
 * Lazily sets up shared static data access objects from a VCryptDataAccessMgr. It turns fraud
 * analyzer usage rows into OARMDetailLogin beans and reads the IP address value out of a login
 * search query. The static fields are filled only inside the constructor, so getInstance must run
 * before any instance method can use systemDataAccess.
 */
package oracle.oaam.server.admin.detail.impl;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VCryptFingerPrint;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.queries.FraudAnalyzer.AlertUsageResult;
import com.alvoto.vcrypt.tracker.queries.FraudAnalyzer.DeviceUsageResult;
import com.alvoto.vcrypt.tracker.queries.FraudAnalyzer.LocationUsageResult;

import java.util.ListIterator;

import oracle.oaam.server.admin.detail.data.OARMDetailLogin;
import oracle.oaam.server.admin.detail.request.OARMDetailLoginSearchQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;
import oracle.oaam.server.admin.request.OARMQueryExpression;

public class DetailHelper 
{
     /**
      * These fields are static and shared by every instance; they stay null until the
      * constructor's initialisation block completes.
      */
     static VCryptDataAccessMgr dataAccessMgr = null;
     static VRuleDataAccess ruleDataAccess = null;
     static VCryptSystemDataAccess systemDataAccess = null;
     static VCryptTrackerDataAccess vcryptTrackerDataAccess  = null;

     static Logger logger = Logger.getLogger( DetailHelper.class);
     
     /**
      * The lock guards both the one-time setup and getInstance; initDone turns true only after all
      * three data access objects are assigned.
      */
     static final Object lock = new Object();
     static boolean initDone = false;
     
     private static DetailHelper detailHelperInstance = null;
     
     /**
      * If creating the manager or any data access object throws, the error is logged and
      * swallowed, and initDone stays false, so the next getInstance call builds a new instance and
      * tries again.
      */
     private DetailHelper() {
     	try {
     		if ( ! initDone ) {
     			synchronized(DetailHelper.lock) {
     				if ( ! initDone ) {
     					dataAccessMgr = new VCryptDataAccessMgr();
     					ruleDataAccess = dataAccessMgr.getVRuleDataAccess();
     					systemDataAccess = dataAccessMgr.getVCryptSystemDataAccess();
     					vcryptTrackerDataAccess = dataAccessMgr.getVCryptTrackerDataAccess();
     					initDone = true;
     				}
     			}
     		}
     	}
     	catch(Exception e) {
     		logger.error("Error while initializing UserDetailHelper", e);
     	}
     }
     
     /**
      * A new instance is created only while initDone is false; after a successful setup the same
      * stored instance is returned on every call.
      */
     public static DetailHelper getInstance() {
     	synchronized(DetailHelper.lock) {
     		if ( ! initDone ) {
     			detailHelperInstance = new DetailHelper();
     		}
     		return detailHelperInstance;
     	}
     }

	/**
	 * Returns null for a null row. The fingerprint is looked up by id and attached only when
	 * found. The group id is copied only when it is non-null. The alert template id or the
	 * location fields are added only when the row is of the matching subtype.
	 */
	public OARMDetailLogin getOARMDetailLoginUIBean(DeviceUsageResult usageResult) throws AlvotoDBException 
	{
		if ( usageResult == null ) {
			return null;
		}

		OARMDetailLogin detailLogin = new OARMDetailLogin();
		VCryptFingerPrint vFingerPrint = systemDataAccess.getVCryptFingerPrint(usageResult.getFingerprintId());
		if ( vFingerPrint != null ) {
			detailLogin.setFprint(FingerprintDetailHelper.getInstance().getOARMDetailFPrint(vFingerPrint));
		}
 
		detailLogin.setFingerprintId(usageResult.getFingerprintId());
		detailLogin.setExtUserId(usageResult.getUserId());
		detailLogin.setLoginId(usageResult.getLoginId());
		detailLogin.setNodeId(usageResult.getNodeId());

		detailLogin.setLoginSuccess(usageResult.getSuccessCount());
		detailLogin.setLoginFailure(usageResult.getFailureCount());
		detailLogin.setChallengeFailure(usageResult.getChallengeFailureCount());
		detailLogin.setChallengeSuccess(usageResult.getChallengeSuccessCount());
		detailLogin.setLastUsedOn(usageResult.getLastUsedOn());
		
		if ( usageResult.getGroupId() != null ) {
			detailLogin.setGroupId(usageResult.getGroupId());
		}
		
		if ( usageResult instanceof AlertUsageResult ) {
			detailLogin.setAlertTemplateId(((AlertUsageResult)usageResult).getAlertId());
		}

		if ( usageResult instanceof LocationUsageResult ) {
			LocationUsageResult locationUsageResult = (LocationUsageResult)usageResult;
			detailLogin.setIpAddress(locationUsageResult.getIpAddress());
			detailLogin.setCity(locationUsageResult.getCity());
			detailLogin.setState(locationUsageResult.getState());
			detailLogin.setCountry(locationUsageResult.getCountry());
		}
		
		detailLogin.setAuthStatusMap(usageResult.getAuthStatusMap());
		
		return detailLogin;
	}

	public String getIPAddressFromQuery(OARMDetailLoginSearchQuery query)
	{
		// An empty string is returned when no attribute matches IP_ADDRESS.
		String ipAddr = "";
		
		ListIterator<OARMQueryExpression> itr = query.getAttrList().listIterator();
        while (itr.hasNext()) {
            OARMQueryExpression  expr = itr.next();
            OARMQueryAttribute attr = expr.getAttribute();
            // The loop does not stop at a match, so when several IP address expressions are
            // present the last one wins.
            if ( attr.equals(OARMDetailLoginSearchQuery.IP_ADDRESS)) {
            	ipAddr = (String)expr.getAttrValue();
            }
		}
		
		return ipAddr;
	}
}
