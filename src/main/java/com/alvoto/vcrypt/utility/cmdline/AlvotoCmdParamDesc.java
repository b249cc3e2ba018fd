/*
 * Describes one command parameter: name, description, a PARAM_TYPE_ code, whether it is optional
 * and a default value kept as text. All fields are fixed by the constructor except the enum name,
 * which starts null and is set separately.
 */
package com.alvoto.vcrypt.utility.cmdline;

public class AlvotoCmdParamDesc
{
  // Public constants
  public static final int PARAM_TYPE_NUMBER = 1;
  public static final int PARAM_TYPE_STRING = 2;
  public static final int PARAM_TYPE_INPUT_FILENAME = 3;
  public static final int PARAM_TYPE_OUTPUT_FILENAME = 4;
  public static final int PARAM_TYPE_USERDEF_ENUM = 5;
  
  // Public methods
  
  public AlvotoCmdParamDesc (String name,
                              String desc,
                              int type,
                              boolean isOptional,
                              String defaultValue)
  {
    mName = name;
    mDescription = desc;
    mType = type;
    mIsOptional = isOptional;
    // The default is a string whatever the type; the shown commands pass null for required
    // parameters.
    mDefaultValue = defaultValue;
  }
  
  public String getName ()
  {
    return mName;
  }
  
  public String getDescription ()
  {
    return mDescription;
  }
  
  public int getType ()
  {
    return mType;
  }
  
  public boolean getIsOptional ()
  {
    return mIsOptional;
  }
  
  public String getDefaultValue ()
  {
    return mDefaultValue;
  }
  
  public void setEnumName (String enumName)
  {
    mEnumName = enumName;
  }
  
  public String getEnumName ()
  {
    return mEnumName;
  }
  
  // Data members
  
  private String mName, mDescription;
  private int mType;
  private boolean mIsOptional;
  private String mDefaultValue;
  private String mEnumName;
}
