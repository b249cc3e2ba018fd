package com.alvoto.vcrypt.utility.cmdline;

import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdArgs;
import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdEnv;

import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Base class for shell commands; constructing a subclass registers it globally by id, so each
 * command is created once, normally from the AlvotoCmdLine static block.
 */
public abstract class AlvotoCmd
{
  protected AlvotoCmd (String id)
  {
    mId = id;
    // A second command with the same id replaces the first in the map but both stay in the sorted
    // list.
    sCmds.put (mId, this);
    sCmdsSortedList.add (this);
    // Re-sorting on every registration keeps getAllCmds in id order.
    Collections.sort(sCmdsSortedList, sComparator);
  }
  
  protected void setDesc (AlvotoCmdDesc desc)
  {
    mDesc = desc;
  }
  
  // Static data members
  
  private static Hashtable sCmds = new Hashtable ();
  private static List sCmdsSortedList = new Vector ();
  /**
   * Orders commands by id; a null id would throw here.
   */
  private static Comparator sComparator = new Comparator ()
  { 
    public int compare(Object o1, Object o2)
    {
      AlvotoCmd c1 = (AlvotoCmd)o1;
      AlvotoCmd c2 = (AlvotoCmd)o2;
      return c1.getId().compareTo(c2.getId());
    }
    
    public boolean equals(Object o1, Object o2)
    {
      AlvotoCmd c1 = (AlvotoCmd) o1;
      AlvotoCmd c2 = (AlvotoCmd) o2;
      return (c1.getId().equals(c2.getId()));
    }
  };
  
  // Data members
  
  private String mId;
  private AlvotoCmdDesc mDesc; 
  
  // Accessors
  
  public final String getId ()
  {
    return mId;
  }
  
  public final AlvotoCmdDesc getDesc ()
  {
    return mDesc;
  }
  
  // Method implemented by the sub-classes
  
  public abstract AlvotoCmdResult execute (AlvotoCmdArgs args,
                                            AlvotoCmdEnv env) throws Exception;
  
  // Static methods
  
  public static AlvotoCmd getCmd (String id)
  {
    AlvotoCmd ret;
    
    ret = null;
    // Null or empty ids return null instead of reaching the table.
    if ((id != null) && 
        (id.length () != 0))
    {
      ret = (AlvotoCmd) sCmds.get (id);
    }
    return ret;
  }
  
  /**
   * Iterates the shared list directly, so registering a command during iteration can break it.
   */
  public static Iterator getAllCmds ()
  {
    return sCmdsSortedList.iterator();
  }
}
