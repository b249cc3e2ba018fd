/*
 * Shared static values for describing a duration. The rolling and calendar type codes are read
 * from the duration-type enum when the class loads. It also holds map keys for a duration's type,
 * value and unit, plus a skip value and unit, and a localized descriptor enum id.
 */
package oracle.oaam.server.admin.util;

import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.UserDefEnum;

import java.io.Serializable;

import oracle.oaam.server.admin.trace.TraceData;

public class OARMDurationConstants
                                implements Serializable, TraceData 
{
    /**
     * These codes are resolved once, at class initialization. The fields are not final, so any
     * code can reassign them later.
     */
    public static int ROLLING_DURATION_TYPE = UserDefEnum.getElementValue("tracker.time.durationType.enum", "rolling");
    public static int CALENDAR_DURATION_TYPE = UserDefEnum.getElementValue("tracker.time.durationType.enum", "calendar");
    
    public static String DURATION_TYPE_KEY = "DURATION_TYPE";
    public static String DURATION_VALUE_KEY = "DURATION_VALUE";
    public static String DURATION_UNIT_KEY = "DURATION_UNIT";   
    
    
    public static String SKIP_DURATION_VALUE_KEY = "SKIP_DURATION_VALUE";
    public static String SKIP_DURATION_UNIT_KEY = "SKIP_DURATION_UNIT";
    
    public static String DURATION_DESCRIPTOR_ENUM_ID = AlvotoConfig.getLocalized("duration_descriptor_enum_id", "tracker.time.durationDescriptor.enum");
    
    

    @Override
    public String getTraceDataXml()
    {
        // Returns null, so this class contributes nothing to trace output.
        return null;
    }

}
