/*
 * Carries one command's outcome back to the shell: a success flag, an optional error message and
 * exception, and any command-specific object. The shell prints SUCCESS only when the flag is true,
 * otherwise whichever of message and exception are set.
 */
package com.alvoto.vcrypt.utility.cmdline;

// Generic result after executing a command 

public class AlvotoCmdResult
{
  // Public methods
  
  public AlvotoCmdResult ()
  {
    // A new result starts as failed with no error, so a command must set the flag to true to
    // report success.
    this (false, null);
  }
  
  public AlvotoCmdResult (boolean result)
  {
    this (result, null);
  }
  
  public AlvotoCmdResult (boolean result, String error)
  {
    super ();
    mResult = result;
    mError = error;
  }
  
  // Access/Set success/failure flag
  
  public void setResult (boolean result)
  {
    mResult = result;
  }
  
  public boolean getResult ()
  {
    return mResult;
  }
  
  // Access/Set error message
  
  public void setError (String error)
  {
    mError = error;
  }
  
  public void setError (String error, Exception excp)
  {
    mError = error;
    mException = excp;
  }
  
  public String getError ()
  {
    return mError;
  }
  
  // Access/set exception
  
  public void setException (Exception excp)
  {
    mException = excp;
  }
  
  public Exception getException ()
  {
    return mException;
  }
  
  // Access/set command specific result
  
  public void setCmdResult (Object cmdResult)
  {
    mCmdResult = cmdResult;
  }
  
  public Object getCmdResult ()
  {
    return mCmdResult;
  }
  
  // Private data members
  
  private boolean mResult = false;
  private String mError = null;
  private Exception mException = null;
  private Object mCmdResult = null;
}
