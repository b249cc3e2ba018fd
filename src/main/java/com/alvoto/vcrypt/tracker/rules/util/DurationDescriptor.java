/*
 * Models a time window as a type (rolling or calendar), a length given as value and unit, and an
 * optional skip gap given as value and unit, and converts it to and from a delimited key/value
 * descriptor string. Every static getDescriptorString overload ends in the five-int form, and the
 * string constructor reads the same keys back. getStartTime and getEndTime turn the window into
 * dates counted from a last transaction time through RulesUtil.calculateFromDate, and
 * getDescriptorStringForDisplay renders a descriptor as localized text. In getDescriptorString and
 * the date methods, the skip gap counts only when both skip fields are above zero.
 */
package com.alvoto.vcrypt.tracker.rules.util;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;

import java.util.Date;
import java.util.Map;

public class DurationDescriptor {
  private static Logger logger = Logger.getLogger(DurationDescriptor.class);

  /**
   * All five fields default to 0, and a zero or negative skip value or unit switches the skip gap
   * off in getDescriptorString and the date methods.
   */
  protected int durationType;
  protected int durationValue;
  protected int durationUnit;
  protected int skipDurationValue;
  protected int skipDurationUnit;

  /**
   * Looked up once at class load; the date methods use the non-calendar call for any type other
   * than CALENDAR_DURATION_TYPE.
   */
  public static int ROLLING_DURATION_TYPE =
      UserDefEnum.getElementValue("tracker.time.durationType.enum", "rolling");
  public static int CALENDAR_DURATION_TYPE =
      UserDefEnum.getElementValue("tracker.time.durationType.enum", "calendar");

  /**
   * Keys written by getDescriptorString and read back by the string constructor and the display
   * method.
   */
  public static String DURATION_TYPE_KEY = "DURATION_TYPE";
  public static String DURATION_VALUE_KEY = "DURATION_VALUE";
  public static String DURATION_UNIT_KEY = "DURATION_UNIT";

  public static String SKIP_DURATION_VALUE_KEY = "SKIP_DURATION_VALUE";
  public static String SKIP_DURATION_UNIT_KEY = "SKIP_DURATION_UNIT";

  public static String DURATION_DESCRIPTOR_ENUM_ID =
      AlvotoConfig.getLocalized("duration_descriptor_enum_id", "tracker.time.durationDescriptor.enum");

  /**
   * The skip fields stay 0, so this window has no skip gap.
   */
  public DurationDescriptor(int durationType, int durationValue, int durationUnit) {
    this.durationType = durationType;
    this.durationValue = durationValue;
    this.durationUnit = durationUnit;
  }

  public DurationDescriptor(int durationType, int durationValue, int durationUnit,
      int skipDurationValue, int skipDurationUnit) {
    this.durationType = durationType;
    this.durationValue = durationValue;
    this.durationUnit = durationUnit;
    this.skipDurationValue = skipDurationValue;
    this.skipDurationUnit = skipDurationUnit;
  }

  /**
   * Empty input leaves every field 0. Keys are parsed in the order type, value, unit, skip value,
   * skip unit, and a missing key leaves its field 0. A non-numeric value makes parseInt throw; the
   * exception is logged and swallowed, so fields set before it keep their values and the rest stay
   * 0. For example, a valid type followed by DURATION_VALUE "abc" yields that type with value and
   * unit both 0.
   */
  public DurationDescriptor(String descriptorString) {
    if (StringUtil.isEmpty(descriptorString)) return;
    try {
      Map descriptorMap = StringUtil.splitAsMap(descriptorString);
      String durationTypeStr = (String) descriptorMap.get(DURATION_TYPE_KEY);
      if (durationTypeStr != null) this.durationType = Integer.parseInt(durationTypeStr);

      String durationValueStr = (String) descriptorMap.get(DURATION_VALUE_KEY);
      if (durationValueStr != null) this.durationValue = Integer.parseInt(durationValueStr);

      String durationUnitStr = (String) descriptorMap.get(DURATION_UNIT_KEY);
      if (durationUnitStr != null) this.durationUnit = Integer.parseInt(durationUnitStr);

      String skipDurationValueStr = (String) descriptorMap.get(SKIP_DURATION_VALUE_KEY);
      // The skip unit is only read when a skip value is present.
      if (skipDurationValueStr != null) {
        this.skipDurationValue = Integer.parseInt(skipDurationValueStr);

        String skipDurationUnitStr = (String) descriptorMap.get(SKIP_DURATION_UNIT_KEY);
        if (skipDurationUnitStr != null)
          this.skipDurationUnit = Integer.parseInt(skipDurationUnitStr);
      }
    } catch (Exception e) {
      logger.error("Error while parsing duration Descriptor : [" + descriptorString + "]", e);
    }
  }

  /**
   * The skip pair is written only when both skip fields are positive, so a skip value of 2 with
   * unit 0 produces the three-pair string.
   */
  public String getDescriptorString() {
    if (this.skipDurationUnit > 0 && this.skipDurationValue > 0) {
      return getDescriptorString(this.durationType,
                                 this.durationValue,
                                 this.durationUnit,
                                 this.skipDurationValue,
                                 this.skipDurationUnit);
    } else {
      return getDescriptorString(this.durationType, this.durationValue, this.durationUnit);
    }
  }

  public static DurationDescriptor getDurationDescriptor(String descriptorString) {
    return new DurationDescriptor(descriptorString);
  }

  // defaults to rolling duration type
  public static String getDescriptorString(Integer durationValue, Integer durationUnit) {
    // The Integer overloads unbox each argument, so a null argument throws NullPointerException.
    return getDescriptorString(ROLLING_DURATION_TYPE,
                               durationValue.intValue(),
                               durationUnit.intValue(), 0, 0);
  }

  public static String getDescriptorString(Integer durationType, Integer durationValue,
      Integer durationUnit) {
    return getDescriptorString(durationType.intValue(),
                               durationValue.intValue(),
                               durationUnit.intValue(), 0, 0);
  }

  public static String getDescriptorString(Integer durationType, Integer durationValue,
      Integer durationUnit, Integer skipDurationValue,
      Integer skipDurationUnit) {
    return getDescriptorString(durationType.intValue(),
                               durationValue.intValue(),
                               durationUnit.intValue(),
                               skipDurationValue.intValue(),
                               skipDurationUnit.intValue());
  }

  public static String getDescriptorString(int durationType, int durationValue, int durationUnit) {
    return getDescriptorString(durationType, durationValue, durationUnit, 0, 0);
  }

  /**
   * Each pair is written as key, delimiter, value, and pairs are joined by the same
   * StringUtil.getDelimiter() with none at the end. With delimiter D, type t, value 7 and unit u
   * this gives DURATION_TYPE D t D DURATION_VALUE D 7 D DURATION_UNIT D u.
   */
  public static String getDescriptorString(int durationType, int durationValue, int durationUnit,
      int skipDurationValue, int skipDurationUnit) {
    StringBuffer durationDescriptor = new StringBuffer();
    durationDescriptor.append(DURATION_TYPE_KEY);
    durationDescriptor.append(StringUtil.getDelimiter());
    durationDescriptor.append(durationType);
    durationDescriptor.append(StringUtil.getDelimiter());

    durationDescriptor.append(DURATION_VALUE_KEY);
    durationDescriptor.append(StringUtil.getDelimiter());
    durationDescriptor.append(durationValue);
    durationDescriptor.append(StringUtil.getDelimiter());

    durationDescriptor.append(DURATION_UNIT_KEY);
    durationDescriptor.append(StringUtil.getDelimiter());
    durationDescriptor.append(durationUnit);

    if (skipDurationUnit > 0 && skipDurationValue > 0) {
      // The leading delimiter separates the skip pairs from the duration unit value written above.
      durationDescriptor.append(StringUtil.getDelimiter());

      durationDescriptor.append(SKIP_DURATION_VALUE_KEY);
      durationDescriptor.append(StringUtil.getDelimiter());
      durationDescriptor.append(skipDurationValue);
      durationDescriptor.append(StringUtil.getDelimiter());

      durationDescriptor.append(SKIP_DURATION_UNIT_KEY);
      durationDescriptor.append(StringUtil.getDelimiter());
      durationDescriptor.append(skipDurationUnit);
    }
    return durationDescriptor.toString();
  }

  /**
   * Finds the window's end first, then applies calculateFromDate to that end with the duration
   * value and unit. The end and skip handling match getEndTime, so a change to one must be
   * mirrored in the other.
   */
  public Date getStartTime(Date lastTrxTime) {
    Date startTime = null;
    //calculate endTime
    Date endTime = null;
    if (this.skipDurationUnit > 0 && this.skipDurationValue > 0) {
      //end one second before the start of the skip window
      Date skipWindowEndTime = lastTrxTime;
      Date skipWindowStartTime = null;
      if (this.durationType == CALENDAR_DURATION_TYPE) {
        skipWindowStartTime = RulesUtil.getInstance().calculateFromDate(skipWindowEndTime, skipDurationValue, skipDurationUnit, true);
      } else {
        skipWindowStartTime = RulesUtil.getInstance().calculateFromDate(skipWindowEndTime, skipDurationValue, skipDurationUnit);
      }
      // Subtracting 1000 ms ends the counted window one second before the skip window starts, so
      // the two share no instant; a skip start of 10:00:00 gives an end of 09:59:59.
      endTime = new Date(skipWindowStartTime.getTime() - 1000);
    } else {
      endTime = lastTrxTime;
    }
    // Calendar type passes the extra true flag. Any other value, including 0 from an empty or
    // unparsed descriptor, takes the three-argument call.
    if (this.durationType == CALENDAR_DURATION_TYPE) {
      startTime = RulesUtil.getInstance().calculateFromDate(endTime, durationValue, durationUnit, true);
    } else {
      startTime = RulesUtil.getInstance().calculateFromDate(endTime, durationValue, durationUnit);
    }
    return startTime;
  }

  public Date getEndTime(Date lastTrxDate) {
    // Without a skip gap the result is lastTrxDate itself, the same object passed in.
    Date endTime = lastTrxDate;
    if ( this.skipDurationUnit > 0 && this.skipDurationValue > 0) {
      Date skipWindowEndTime = endTime;
      Date skipWindowStartTime = null;
      if (this.durationType == CALENDAR_DURATION_TYPE) {
        skipWindowStartTime = RulesUtil.getInstance().calculateFromDate(skipWindowEndTime, skipDurationValue, skipDurationUnit, true);
      } else {
        skipWindowStartTime = RulesUtil.getInstance().calculateFromDate(skipWindowEndTime, skipDurationValue, skipDurationUnit);
      }
      endTime = new Date(skipWindowStartTime.getTime() - 1000);
    }
    return endTime;
  }

  public int getDurationType() {
    return durationType;
  }

  public int getDurationValue() {
    return durationValue;
  }

  public int getDurationUnit() {
    return durationUnit;
  }

  public int getSkipDurationValue() {
    return skipDurationValue;
  }

  public int getSkipDurationUnit() {
    return skipDurationUnit;
  }

  /**
   * The setters do no validation; setting only one skip field positive still leaves the skip gap
   * off.
   */
  public void setDurationType(int durationType) {
    this.durationType = durationType;
  }

  public void setDurationValue(int durationValue) {
    this.durationValue = durationValue;
  }

  public void setDurationUnit(int durationUnit) {
    this.durationUnit = durationUnit;
  }

  public void setSkipDurationValue(int skipDurationValue) {
    this.skipDurationValue = skipDurationValue;
  }

  public void setSkipDurationUnit(int skipDurationUnit) {
    this.skipDurationUnit = skipDurationUnit;
  }
  
  /**
   * Empty input returns an empty string, and nothing is shown unless DURATION_VALUE is present. A
   * positive value adds the value, type name and unit name, each followed by a space. A value of 0
   * or less drops those, but the skip part is still checked. A positive skip value adds a
   * localized label, the skip value and the skip unit name, e.g. "7 T U L 2 V" with T, U, L and V
   * the localized texts. On a parse error the exception is logged and the text built so far is
   * returned.
   */
  public static String getDescriptorStringForDisplay(String descriptorString) {
    if(StringUtil.isEmpty(descriptorString)){
      return "";
    }
    StringBuffer durationDescriptor = new StringBuffer();
    try {
      Map descriptorMap = StringUtil.splitAsMap(descriptorString);
      String durationValueStr = (String) descriptorMap.get(DURATION_VALUE_KEY);
      if (durationValueStr != null) {
        int durValue = Integer.parseInt(durationValueStr);
        if(durValue>0){
          // The raw string is appended rather than the parsed int, so its exact digits are shown.
          durationDescriptor.append(durationValueStr+" ");
        
          String durationTypeStr = (String) descriptorMap.get(DURATION_TYPE_KEY);
          if (durationTypeStr != null) {
            int durType = Integer.parseInt(durationTypeStr);
            if(durType>0){
              durationDescriptor.append(UserDefEnum.getLocalizedElementName("tracker.time.durationType.enum", durType)+" ");
            }            
          }
          
          String durationUnitStr = (String) descriptorMap.get(DURATION_UNIT_KEY);
          if (durationUnitStr != null) {
            int durUnit = Integer.parseInt(durationUnitStr);
            if(durUnit>0){
              durationDescriptor.append(UserDefEnum.getLocalizedElementName("tracker.time.durationUnit.enum", durUnit)+" ");
            }            
          }
        }

        // The skip unit is only read for a positive skip value, and its name gets no trailing
        // space.
        String skipDurationValueStr = (String) descriptorMap.get(SKIP_DURATION_VALUE_KEY);
        if (skipDurationValueStr != null) {
          int skipDurValue = Integer.parseInt(skipDurationValueStr);
          if(skipDurValue>0){
            durationDescriptor.append(AlvotoConfig.getLocalized("alvoto.arm.label.before") + " ");
            durationDescriptor.append(skipDurationValueStr + " ");

            String skipDurationUnitStr = (String) descriptorMap.get(SKIP_DURATION_UNIT_KEY);
            if (skipDurationUnitStr != null) {
              int skipDurUnit = Integer.parseInt(skipDurationUnitStr);
              if(skipDurUnit>0){
                durationDescriptor.append(UserDefEnum.getLocalizedElementName("tracker.time.durationUnit.enum", skipDurUnit));
              }
            }            
          }
        }
      }        
    } catch (Exception e) {
      logger.error("Error while parsing duration Descriptor : [" + descriptorString + "]", e);
    }
    return durationDescriptor.toString();
  }
  

}
