/*
 * Holds what a command passes to setDesc: name, description, usage text, optional parameter
 * descriptors, a hidden flag and a bit mask of allowed modes. The shorter constructors chain to
 * the five-argument one with no parameters and not hidden, and all of them start the mode at
 * command line only, which callers may widen with setCmdMode.
 */
package com.alvoto.vcrypt.utility.cmdline;

// VCrypt command description.

public class AlvotoCmdDesc
{
  /**
   * Mode values are bit flags combined with OR; CMD_MODE_ALL sets the low sixteen bits, so it
   * includes both flags above.
   */
  public static final int CMD_MODE_CMDLINE = 1;
  public static final int CMD_MODE_WEB = 2;
  public static final int CMD_MODE_ALL = 0xFFFF;
  
  // Public methods
  
  public AlvotoCmdDesc (String name,
                         String desc,
                         String usage)
  {
    this (name, desc, usage, (AlvotoCmdParamDesc [])null);
  }
  
  public AlvotoCmdDesc (String name,
                         String desc,
                         String usage,
                         AlvotoCmdParamDesc [] params)
  {
    this (name, desc, usage, params, false);
  }
  
  public AlvotoCmdDesc (String name,
                         String desc,
                         String usage,
                         AlvotoCmdParamDesc [] params, 
                         boolean isHidden)
  {
    mName = name;
    mDescription = desc;
    mUsage = usage;
    mParams = params;
    mIsHidden = isHidden;
    mCmdMode = CMD_MODE_CMDLINE;
  }
  
  public String getName ()
  {
    return mName;
  }
  
  public String getDescription ()
  {
    return mDescription;
  }
  
  public String getUsage ()
  {
    return mUsage;     
  }
  
  public int getParamCount ()
  {
    int ret;
    
    // A null parameter array counts as zero parameters, so callers can loop up to this count
    // without a null check.
    ret = (mParams == null ? 0 : mParams.length);
    return ret;
  }
  
  public AlvotoCmdParamDesc getParamDesc (int idx)
  {
    AlvotoCmdParamDesc ret;
    
    ret = null;
    // Returns null instead of an element when no array was given or idx is at or past its end.
    if ((mParams != null) && (idx < mParams.length))
    {
      ret = mParams [idx];
    }
    return ret;
  }
  
  public boolean getIsHidden ()
  {
    return mIsHidden;
  }
  
  public void setCmdMode (int cmdMode)
  {
    mCmdMode = cmdMode;
  }
  
  public int getCmdMode ()
  {
    return mCmdMode;
  }
  
  // Private data members
  
  private String mName;
  private String mDescription;
  private String mUsage;
  private AlvotoCmdParamDesc [] mParams;
  private boolean mIsHidden;
  private int mCmdMode;
}
