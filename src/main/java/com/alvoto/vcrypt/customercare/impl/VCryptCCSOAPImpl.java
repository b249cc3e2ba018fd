/*
 * Implements the customer-care operations as remote calls. Most methods first check their key
 * identifier, then serialize the arguments into an XML string and send it through a shared
 * VCryptSOAP client under an operation name. The XML reply is parsed back into a response object.
 * getVCryptSOAP creates the client lazily from the tracker SOAP URL and customer-care service name
 * in AlvotoConfig, and keeps it in static fields, so every instance shares one client. Empty
 * identifiers yield status "1" where checked, a null client yields status "51", and exceptions
 * raised during a call are caught and turned into the unexpected-error response instead of being
 * thrown.
 */
package com.alvoto.vcrypt.customercare.impl;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.common.intf.VCryptSOAP;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.common.util.VCryptIntResponse;
import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.customercare.intf.VCryptCC;
import com.alvoto.vcrypt.customercare.util.VCryptCCUtil;
import com.alvoto.vcrypt.tracker.impl.VCryptSessionRuleDataImpl;
import com.alvoto.vcrypt.tracker.intf.VCryptSessionRuleData;

import java.util.Date;

public class VCryptCCSOAPImpl implements VCryptCC
{
    static Logger logger = Logger.getLogger(VCryptCCSOAPImpl.class);
    /**
     * initDone and vcryptSoap together decide whether getVCryptSOAP has to enter the synchronized
     * block; both are static, so their state is common to all instances of this class.
     */
    static boolean initDone = false;
    static VCryptSOAP vcryptSoap = null;
    static int totalServers = 0;

    /**
     * Only logs; the SOAP client is not built here but on the first method call that needs it.
     */
    public VCryptCCSOAPImpl()
    {
        if(logger.isDebugEnabled())
            logger.debug("VCryptCCSOAPImpl()");
    }

    /**
     * Returns the shared client, building it on first use; the check outside the lock lets later
     * calls skip synchronization once a client exists and initDone is set, and the re-check of
     * vcryptSoap inside the lock on the class object means a thread that waited does not build a
     * second client.
     */
    VCryptSOAP getVCryptSOAP(String seedStr)
    {
        if (vcryptSoap == null || !initDone)
        {
            synchronized (VCryptCCSOAPImpl.class)
            {
                // initDone ends up true again when the block finishes, whether or not this thread
                // had to create the client.
                initDone = false;
                if (vcryptSoap == null) {
                    String serverUrl = AlvotoConfig.get("vcrypt.tracker.soap.url");
                    String serviceName = AlvotoConfig.get("vcrypt.tracker.soap.ccServiceName");
                    // The client is built from the two configuration values read just above; if
                    // this returns null, vcryptSoap stays null, so the next call enters the block
                    // and tries again, and callers meanwhile answer with status "51".
                    vcryptSoap = VCryptCommonUtil.newVCryptSOAPInstance(serverUrl, serviceName);
                }
                initDone = true;
            }
        }
        return vcryptSoap;
    }
    /**
     * Sends userId alone as the XML parameter of the "getFinalAuthStatus" operation; both failure
     * paths return -1 as the integer together with an error status, so callers have to read the
     * status and not rely on the number alone.
     */
    public VCryptIntResponse getFinalAuthStatus(String requestId, String userId)
    {
        VCryptIntResponse retval = null;
        try
        {
            if(logger.isDebugEnabled())
                logger.debug("getFinalAuthStatus() userId=" + userId);
            String xmlParameter = VCryptCommonUtil.toXMLString(userId);
            VCryptSOAP vcryptSOAP = getVCryptSOAP(userId);
            if(null != vcryptSOAP)
            {
                String xmlReturn  = vcryptSOAP.execute("getFinalAuthStatus", xmlParameter);
                // The XML reply is parsed into a VCryptIntResponse, which carries both the integer
                // result and its status.
                retval = VCryptCommonUtil.fromVCryptIntResponse(xmlReturn);
            }
            else
            {
                logger.error("getFinalAuthStatus VCryptSOAP not created yet. No action take for getFinalAuthStatus() userId="+userId);
                // Returns straight from inside the try block with status "51", so the null-client
                // case is logged at error level here rather than handled by the catch.
                return new VCryptIntResponse(-1, new VCryptResponse("51","SOAP not initialized"));
            }
        }
        catch (Exception ex)
        {
            logger.error("getFinalAuthStatus Error userId=" + userId, ex);
            return new VCryptIntResponse(-1, VCryptResponse.getUnexpectedErrorResponse());
        }
        return retval;
    }
    /**
     * A blank userId is rejected with status "1" before the client is touched; otherwise
     * VCryptCCUtil packs userId, tempAllowType and expirationDate into a single XML parameter for
     * the "setTemporaryAllow" operation.
     */
    public VCryptResponse setTemporaryAllow(String userId,
                                            int    tempAllowType,
                                            Date   expirationDate)
    {
        VCryptResponse retval = null;
        try
        {
            if(logger.isDebugEnabled())
                logger.debug("setTemporaryAllow userId=" + userId
                            + ", tempAllowType=" + tempAllowType
                            + ", expirationDate=" + expirationDate );
            // This early return leaves the method before the result debug log at its end, so
            // rejected input is only visible in the entry log.
            if( StringUtil.isEmpty(userId) )
                return new VCryptResponse("1", "User Id cannot be null or empty." );

            String xmlParameter = VCryptCCUtil.toXmlSetTemporaryAllow(userId, tempAllowType, expirationDate);
            VCryptSOAP vcryptSOAP = getVCryptSOAP(userId);
            if(null != vcryptSOAP)
            {
                String xmlReturn  = vcryptSOAP.execute("setTemporaryAllow", xmlParameter);
                retval = VCryptCommonUtil.fromVCryptResponseXml(xmlReturn);
            }
            else
            {
                // A null client gives status "51" with message "WS100" as a normal return value
                // rather than an exception.
                retval = new VCryptResponse("51","WS100");
            }
        }
        catch (Exception ex)
        {
            logger.error("VCryptSOAP not created yet. setTemporaryAllow userId=" + userId
                    + ", tempAllowType=" + tempAllowType
                    + ", expirationDate=" + expirationDate, ex);
            // Any exception, whether from building the XML, the remote call or parsing the reply,
            // becomes the unexpected-error response, and control still reaches the result log
            // below.
            retval = VCryptResponse.getUnexpectedErrorResponse();
        }
        if(logger.isDebugEnabled())
            logger.debug("setTemporaryAllow userId=" + userId
                + ", tempAllowType=" + tempAllowType
                + ", expirationDate=" + expirationDate
                + ", result=" + retval);
        return retval;
    }

    /**
     * Same flow as setTemporaryAllow, with customerId as the only XML parameter and
     * "cancelAllTemporaryAllows" as the operation name.
     */
    public VCryptResponse cancelAllTemporaryAllows(String customerId)
    {
        VCryptResponse retval = null;
        try
        {
            if(logger.isDebugEnabled())
                logger.debug("cancelAllTemporaryAllows customerId=" + customerId);
            if( StringUtil.isEmpty(customerId) )
                return new VCryptResponse("1", "CustomerId cannot be null or empty." );

            String xmlParameter = VCryptCommonUtil.toXMLString(customerId);
            VCryptSOAP vcryptSOAP = getVCryptSOAP(customerId);
            if(null != vcryptSOAP)
            {
                String xmlReturn  = vcryptSOAP.execute("cancelAllTemporaryAllows", xmlParameter);
                retval = VCryptCommonUtil.fromVCryptResponseXml(xmlReturn);
            }
            else
            {
                retval = new VCryptResponse("51","WS100");
            }
        }
        catch(Exception ex)
        {
            logger.error("VCryptSOAP not created yet. cancelAllTemporaryAllows customerId=" + customerId, ex);
            retval = VCryptResponse.getUnexpectedErrorResponse();
        }
        if(logger.isDebugEnabled())
            logger.debug("cancelAllTemporaryAllows requestId=" + customerId + ", result="+retval);
        return retval;
    }

    /**
     * Same single-identifier flow: a blank customerId returns status "1", otherwise customerId
     * alone is sent under the "resetUser" operation.
     */
    public VCryptResponse resetUser(String customerId)
    {
        VCryptResponse retval = null;
        try
        {
            if(logger.isDebugEnabled())
                logger.debug("resetUser customerId=" + customerId );
            if( StringUtil.isEmpty(customerId))
                return new VCryptResponse("1", "Customer Id cannot be null or empty.");

            String xmlParameter = VCryptCommonUtil.toXMLString(customerId);
            VCryptSOAP vcryptSOAP = getVCryptSOAP(customerId);
            if(null != vcryptSOAP)
            {
                String xmlReturn  = vcryptSOAP.execute("resetUser", xmlParameter);
                retval = VCryptCommonUtil.fromVCryptResponseXml(xmlReturn);
            }
            else
            {
                retval = new VCryptResponse("51","WS100");
            }
        }
        catch (Exception ex)
            {
              logger.error("VCryptSOAP not created yet. resetUser customerId=" + customerId , ex);
              retval = VCryptResponse.getUnexpectedErrorResponse();
            }
        if (logger.isDebugEnabled())
            logger.debug("resetUser requestId=" + customerId + ", result=" + retval);
        return retval;
    }

    /**
     * Identical in shape to resetUser; only the operation name "unregisterDevices" differs.
     */
    public VCryptResponse unregisterDevices (String customerId)
    {
        VCryptResponse retval = null;
        try
        {
            if(logger.isDebugEnabled())
                logger.debug("unregisterDevices customerId=" + customerId );
            if( StringUtil.isEmpty(customerId))
                return new VCryptResponse("1", "Customer Id cannot be null or empty.");

            String xmlParameter = VCryptCommonUtil.toXMLString(customerId);
            VCryptSOAP vcryptSOAP = getVCryptSOAP(customerId);
            if(null != vcryptSOAP)
            {
                String xmlReturn  = vcryptSOAP.execute("unregisterDevices", xmlParameter);
                retval = VCryptCommonUtil.fromVCryptResponseXml(xmlReturn);
            }
            else
            {
                retval = new VCryptResponse("51","WS100");
            }
        }
        catch (Exception ex)
            {
              logger.error("VCryptSOAP not created yet. unregisterDevices customerId=" + customerId , ex);
              retval = VCryptResponse.getUnexpectedErrorResponse();
            }
        if (logger.isDebugEnabled())
            logger.debug("unregisterDevices requestId=" + customerId + ", result=" + retval);
        return retval;
    }

    /**
     * Only customerId is validated here; requestId and questionId go to VCryptCCUtil without
     * checks and are combined with customerId into one XML parameter.
     */
    public VCryptResponse resetChallengeFailureCounters(String requestId,
                                                        String customerId,
                                                        Long   questionId)
    {
        VCryptResponse retval = null;
        try
        {
            if(logger.isDebugEnabled())
                logger.debug("resetChallengeFailureCounters customerId=" + customerId
                            + ", requestId=" + requestId
                            + ", questionId=" + questionId );
            if ( StringUtil.isEmpty(customerId) )
              return new VCryptResponse("1", "Customer Id cannot be null or Empty.");

            String xmlParameter = VCryptCCUtil.toXmlResetChallengeFailureCounters(requestId,
                                                                    customerId,
                                                                    questionId);
            VCryptSOAP vcryptSOAP = getVCryptSOAP(customerId);
            if(null != vcryptSOAP)
            {
                String xmlReturn  = vcryptSOAP.execute("resetChallengeFailureCounters", xmlParameter);
                retval = VCryptCommonUtil.fromVCryptResponseXml(xmlReturn);
            }
            else
            {
                retval = new VCryptResponse("51","WS100");
            }
        }
        catch (Exception ex)
        {
            logger.error("resetChallengeFailureCounters customerId=" + customerId
                        + ", requestId=" + requestId
                        + ", questionId=" + questionId, ex);
            retval = VCryptResponse.getUnexpectedErrorResponse();
        }
        if (logger.isDebugEnabled())
            logger.debug("resetChallengeFailureCounters customerId=" + customerId
                        + ", requestId=" + requestId
                        + ", questionId=" + questionId
                        + ", result=" + retval);
        return retval;
    }

    /**
     * Because the result type is rule data, every failure is wrapped in a
     * VCryptSessionRuleDataImpl with the error status and null as the third argument, and the
     * given requestId is echoed back into it.
     */
    public VCryptSessionRuleData getRulesData(String requestId)
    {
        VCryptSessionRuleData sessionData = null;
        try
        {
            if(logger.isDebugEnabled())
                logger.debug("getRuleData requestId=" + requestId);
            // requestId is passed on exactly as received, so a null or empty id comes back inside
            // the error object together with status "1".
            if ( StringUtil.isEmpty(requestId))
                return new VCryptSessionRuleDataImpl(requestId, new VCryptResponse("1", "RequestID cannot be null or empty."), null);

            String xmlParameter = VCryptCommonUtil.toXMLString(requestId);
            VCryptSOAP vcryptSOAP = getVCryptSOAP(requestId);
            if(null != vcryptSOAP)
            {
                String xmlReturn  = vcryptSOAP.execute("getRulesData", xmlParameter);
                // The reply is parsed by VCryptCCUtil into rule data, unlike the status-only
                // methods, which use VCryptCommonUtil.
                sessionData = VCryptCCUtil.fromXmlVCryptSessionRuleData(xmlReturn);
            }
            else
            {
                sessionData = new VCryptSessionRuleDataImpl(requestId, new VCryptResponse("51","WS100"), null);
            }
        }
        catch (Exception ex)
        {
            logger.error("VCryptSOAP not created yet. getRuleData requestId=" + requestId , ex);
            sessionData = new VCryptSessionRuleDataImpl(requestId, VCryptResponse.getUnexpectedErrorResponse(), null);
        }
        if(logger.isDebugEnabled())
            logger.debug("getRuleData requestId=" + requestId + ", result=" + sessionData);
        return sessionData;
    }

    /**
     * The lookup is keyed by user, so no request id is known here; every error object built in
     * this method therefore carries null as its request id.
     */
    public VCryptSessionRuleData getRulesDataForLastSession(String userId)
    {
        VCryptSessionRuleData sessionData = null;
        try
        {
            if(logger.isDebugEnabled())
                logger.debug("getRulesDataForLastSession userId=" + userId);
            if( StringUtil.isEmpty(userId))
                 return new VCryptSessionRuleDataImpl(null, new VCryptResponse("1", "User Id cannot be null or empty"), null);

            String xmlParameter = VCryptCommonUtil.toXMLString(userId);
            VCryptSOAP vcryptSOAP = getVCryptSOAP(userId);
            if(null != vcryptSOAP)
            {
                String xmlReturn  = vcryptSOAP.execute("getRulesDataForLastSession", xmlParameter);
                sessionData = VCryptCCUtil.fromXmlVCryptSessionRuleData(xmlReturn);
            }
            else
            {
                sessionData = new VCryptSessionRuleDataImpl(null, new VCryptResponse("51","WS100"), null);
            }
        }
        catch (Exception ex)
        {
            logger.error("VCryptSOAP not created yet. getRulesDataForLastSession userId=" + userId, ex);
            sessionData = new VCryptSessionRuleDataImpl(null, VCryptResponse.getUnexpectedErrorResponse(), null);
        }
        if(logger.isDebugEnabled())
            logger.debug("getRulesDataForLastSession userId=" + userId + ", result=" + sessionData);
        return sessionData;
    }
    /**
     * The request goes out under the operation name "actionCount" rather than this method's name,
     * and VCryptCCUtil packs requestId, userId and actionEnumId into its XML.
     */
    public VCryptIntResponse getActionCount(String requestId, String userId, Integer actionEnumId)
    {
        try
        {
            if (logger.isDebugEnabled())
                logger.debug("getActionCount userId=" + userId + ", actionEnumId=" + actionEnumId);
            if (StringUtil.isEmpty(userId))
                return new VCryptIntResponse(-1, new VCryptResponse("1", "UserID cannot be null or empty."));

            String xmlParameter = VCryptCCUtil.toXmlActionCount(requestId, userId, actionEnumId);
            VCryptSOAP vcryptSOAP = getVCryptSOAP(userId);
            if(null != vcryptSOAP)
            {
                String xmlReturn  = vcryptSOAP.execute("actionCount", xmlParameter);
                return VCryptCommonUtil.fromVCryptIntResponse(xmlReturn);
            }
            else
            {
                logger.error("getActionCount VCryptSOAP not created yet. No action take for getFinalAuthStatus() userId="+userId);
                return new VCryptIntResponse(-1, new VCryptResponse("51", "SOAP not initialized"));
            }
        }
        catch (Exception ex)
        {
            // The catch only logs; control then falls through to the final return, so an exception
            // yields -1 with the unexpected-error response.
            logger.error("getActionCount VCryptSOAP not created yet. getRulesDataForLastSession userId="+userId, ex);
        }
        return new VCryptIntResponse(-1, VCryptResponse.getUnexpectedErrorResponse());
    }
}
