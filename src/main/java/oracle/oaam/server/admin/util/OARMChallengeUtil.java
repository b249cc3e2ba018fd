/*
 * Two static helpers for one-time-password challenges. getOTPTypeList filters the configured
 * challenge-type enum down to the elements marked as OTP. areValuesSet checks a user's key-value
 * map for a "true" flag under each requested key. The flag keys are built with the
 * OTP_PROFILE_FLAG_KEY_PREFIX property.
 */
package oracle.oaam.server.admin.util;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoPropertyString;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.dataaccess.util.VCryptUserUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OARMChallengeUtil
{
    private static Logger            logger	= Logger.getLogger(OARMChallengeUtil.class);

    public static final AlvotoPropertyString OTP_PROFIFLE_KEY_PREFIX = new AlvotoPropertyString("customercare.otp.profile.prefix", "otpContactInfo_");

    public static final AlvotoPropertyString OTP_PROFILE_FLAG_KEY_PREFIX = new AlvotoPropertyString("oaam.otp.contact.info.flag.prefix", "otpContactInfoFlag_");

    public static List<UserDefEnumElement> getOTPTypeList()
    {
        List<UserDefEnumElement>          otpTypeList = new ArrayList<UserDefEnumElement>();
        UserDefEnum                sysEnum = null;
        Enumeration<UserDefEnumElement>   challengeElemEnum = null;
        
        sysEnum        = UserDefEnum.getEnum(OARMAdminUtil.getPropName("challenge.type.enum"));
        
        challengeElemEnum   = sysEnum.getEnumElements();
        
        while(challengeElemEnum.hasMoreElements())
        {
            UserDefEnumElement element = (UserDefEnumElement) challengeElemEnum.nextElement();
            
            // Boolean.valueOf(String) is true only for "true" in any letter case, so an element
            // with no "otp" property (null) or any other text is left out.
            if(Boolean.valueOf(element.getProperty("otp")))
            {
                otpTypeList.add(element);
            }
        }
        
        return otpTypeList;
    }

    public static boolean areValuesSet(VCryptUser vcryptUser, List<String> keysToCheck) 
    {
        // Only a null list fails here. An empty list skips the loop and returns true.
        if(keysToCheck == null)
        {
            return false;
        }
        
        Map<String,String> map = VCryptUserUtil.getKeyValueMap(vcryptUser);
        
        String key = null;
        String value = null;
        for (Iterator itr = keysToCheck.iterator(); itr.hasNext();) 
        {
            key = (String)itr.next();

            // Empty keys are skipped rather than failing the check, so a list that holds only
            // empty keys also returns true.
            if(StringUtil.isEmpty(key))
            {
                continue;
            }

            // The lookup key is "user_", then the prefix property's string form, then the trimmed
            // key. If the prefix renders as its default, key " sms " looks up
            // "user_otpContactInfoFlag_sms".
            value = map.get("user_" + OTP_PROFILE_FLAG_KEY_PREFIX + key.trim());

            // The match ignores case. A missing entry (null) counts as not set, and the first key
            // that fails ends the loop with false.
            if (!StringUtil.equalsIgnoreCase(value, "true")) 
            {
                if(logger.isDebugEnabled())
                {
                	logger.debug("isVCryptUserInfoSet, not set key=" + key +", value=" + value);
                }
                return false;
            }
        }
        return true;
    }
}
