/*
 * Chooses which tracker node identifies the device behind a request by running the device-id rule
 * set. getTrackerNode wraps the request's cookies and fingerprints in a DeviceData and attaches it
 * to a new tracker session. It then passes that data, plus the session's user, location, device
 * and auto-learning objects, to a RuleProcessor. The rule result is cached in RuleCache under the
 * request id, and an update_cookie_state action triggers a cookie pattern check for the cached
 * user. The result string then picks the node, which also receives the rule score.
 */
package com.alvoto.vcrypt.tracker.deviceId;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VCryptTrackerNode;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.tracker.intf.VCryptRulesResult;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.rules.RuleProcessor;
import com.alvoto.vcrypt.tracker.rules.impl.VCryptTrackerSessionImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DeviceIdPolicyEvaluator {
    
    private static final Logger logger = Logger.getLogger(DeviceIdPolicyEvaluator.class);
    private static final String ACTION_USE_SECURE = "use_secure";
    private static final String ACTION_USE_DIGITAL = "use_digital";    
    private static final String ACTION_USE_SECURE_FP = "use_secure_fp";
    private static final String ACTION_USE_DIGITAL_FP = "use_digital_fp";
    private static final String CREATE_NEW_DEVICE = "create_new";
    private static final String ACTION_USE_EITHER_COOKIE = "use_either";
    private static final String ACTION_USE_MOBILE_NATIVE = "use_mobile_native";
    private static final String ACTION_USE_MOBILE_NATIVE_FP = "use_mobile_native_fp";
    /**
     * Resolved once at class load from the user-defined enum profile.type.enum, element deviceid,
     * and passed to RuleProcessor.process as the profile type to evaluate.
     */
    private static final Integer DEVICE_ID_RUNTIME = new Integer(
            UserDefEnum.getElementValue("profile.type.enum", "deviceid"));

	/**
	 * Unlike the other actions, this one is looked for among all actions the rules returned, not
	 * compared with the final result string, so the cookie check can run alongside any device
	 * choice.
	 */
	private static final String ACTION_UPDATE_COOKIE_STATE = "update_cookie_state"; 
    
    public static VCryptTrackerNode getTrackerNode(String requestId, Date requestTime, String remoteIp, 
            String remoteHost, String secureCookie, String digitalSigCookie,
      		int secFpType, String secFp, int digFpType, String digFp){
      
        DeviceData deviceData = new DeviceData(requestId, remoteIp, remoteHost, secureCookie, 
                digitalSigCookie, secFpType, secFp, digFpType, digFp);      
        VCryptTrackerSessionImpl vts = new VCryptTrackerSessionImpl(requestId, requestTime);
        vts.setDeviceData(deviceData);    
        
        // The rules are evaluated against these five objects: the raw device data and the
        // session's user, location, device and auto-learning views.
        List objectList = new ArrayList();
        objectList.add(deviceData);
        objectList.add(vts.getVCryptTrackerUser());
        objectList.add(vts.getVCryptTrackerLocation());
        objectList.add(vts.getVCryptTrackerDevice());
        objectList.add(vts.getVCryptTrackerAutoLearning());

        RuleProcessor ruleProcessor = new RuleProcessor(vts, false, false);     
        VCryptRulesResult result = ruleProcessor.process(DEVICE_ID_RUNTIME, Collections.EMPTY_MAP, objectList);
        
        String resultString = "";
        int score = 0;
        // A null result leaves resultString empty, so no node is chosen and the method returns
        // null.
        if(result != null){
        	if(result.getAllActions().contains(ACTION_UPDATE_COOKIE_STATE)){
        		try {
        			// The user is looked up in RuleCache by request id; if none is cached, only an
        			// error is logged and the cookie check is skipped.
        			VTUser vtUser = RuleCache.getInstance().getVTUser(requestId);
        			if( vtUser != null ){
                		Long userId = vtUser.getLocalUserId();
                		// The second fingerprint id comes from the digital cookie when present,
                		// otherwise from the mobile cookie; any exception in this block is caught
                		// and logged, so node selection still goes on.
                		CookiePatternCheckData cpdata = new CookiePatternCheckData( userId, 
                				deviceData.getSecureCookie().getFingerprintId(), 
                				deviceData.getDigitalCookie() != null ?
                						deviceData.getDigitalCookie().getFingerprintId():
            								deviceData.getMobileCookie().getFingerprintId() );                				
                        CookiePatternCheck cookiePatternCheck = new CookiePatternCheck(cpdata);
                        cookiePatternCheck.checkPattern();
        			} else {
        				logger.error("Unable to get vtUser object.");
        			}
        		} catch(Exception exception){
        			logger.error("Error", exception);
        		}
        	}
            resultString = result.getResult();
            score = result.getScore();
            // Cached under the request id whatever action follows, including one that is not
            // recognised below.
            RuleCache.getInstance().setDeviceIdResult(requestId, result);
        }
        
        if(logger.isDebugEnabled()) 
            logger.debug("Result Action=" + resultString + ";");
        VCryptTrackerNode node = null;
        
        if(!StringUtil.isEmpty(resultString)){  
            if(logger.isDebugEnabled()) 
                logger.debug("Final action=" + resultString + " Score=" + score);            
            // use_secure and use_digital take the node held by that cookie, the _fp actions ask
            // DeviceData for a node keyed by cookie type, and use_mobile_native takes the mobile
            // cookie's own node.
            if(resultString.equals(ACTION_USE_SECURE)){
                node = deviceData.getSecureCookie().getTrackerNode();
            }else if(resultString.equals(ACTION_USE_DIGITAL)){
                node = deviceData.getDigitalCookie().getTrackerNode();
            }else if(resultString.equals(ACTION_USE_EITHER_COOKIE)){
                // prefer the digital cookie, fall back to the secure cookie
                node = deviceData.getDigitalCookie() != null ? deviceData.getDigitalCookie().getTrackerNode() : null;
                // Falls back to the secure cookie both when there is no digital cookie and when
                // the digital cookie's node is null.
                if(node == null )
                    node = deviceData.getSecureCookie().getTrackerNode();
            }else if(resultString.equals(ACTION_USE_SECURE_FP)){
                node = deviceData.getDeviceNode(CookieType.secCookieEnumVal);
            }else if(resultString.equals(ACTION_USE_DIGITAL_FP)){
                node = deviceData.getDeviceNode(CookieType.digCookieEnumVal);
			} else if (resultString.equals(ACTION_USE_MOBILE_NATIVE_FP)) {
				node = deviceData.getDeviceNode(CookieType.mobileCookieEnumVal);
			} else if (resultString.equals(ACTION_USE_MOBILE_NATIVE)) {
				node = deviceData.getCookie(CookieType.MOBILE_COOKIE.type).getTrackerNode();
            }else if(resultString.equals(CREATE_NEW_DEVICE)){
                // create_new builds a fresh node whose device type is derived from the secure
                // fingerprint string alone.
                node = new VCryptTrackerNode();
                node.setDeviceType(DeviceData.getDeviceType(secFp));
            }else{
                // An unknown action leaves node null, so the caller gets null just as it does for
                // an empty result.
                logger.error("Undefined device id action=" + resultString);
            }
            // The score is copied only onto a chosen node; a null return carries no score.
            if(node != null)
                node.setDeviceScore(score);
        }
            
        return node;
    }
}
