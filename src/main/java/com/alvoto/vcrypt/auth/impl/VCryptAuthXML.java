package com.alvoto.vcrypt.auth.impl;

import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.common.impl.VCryptXMLFilterImpl;
import com.alvoto.vcrypt.common.intf.VCryptXMLIntf;

public class VCryptAuthXML extends VCryptXMLFilterImpl
{
  final static Logger logger = Logger.getLogger(VCryptAuthXML.class);
  final static Object lock = new Object();
  static volatile boolean initDone = false;
  
  static volatile VCryptXMLIntf vcryptAuthXML = null;
  
  public VCryptAuthXML()
  {
    if(logger.isDebugEnabled())
    {
      logger.debug("Creating VCryptAuthXML");
    }

    // The check outside the lock skips synchronizing once the shared instance exists; inside the
    // lock the instance is created at most once.
    if (vcryptAuthXML == null || ! initDone)
    {
      synchronized(lock)
      {
        // We have this structure to make sure that the instance is not used before the
        //   initialization is complete.  Because the instance is static, it applies
        //   to all the objects of the current class
      
        initDone = false;
        if (vcryptAuthXML == null)
        {
          logger.info("Going to construct VCryptAuthXMLImpl()...");
          vcryptAuthXML = new VCryptAuthXMLImpl();
        }
        initDone = true;
      }
    }
  }

  /**
   * Get the shared VCryptAuthXMLImpl instance
   * @return the shared XML implementation
   */
  protected VCryptXMLIntf getVCryptXML()
  {
    // Every VCryptAuthXML object returns the same static instance.
    return vcryptAuthXML;
  }
}
