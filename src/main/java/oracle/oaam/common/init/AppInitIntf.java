package oracle.oaam.common.init;

import java.util.ArrayList;

/**
 * Interface that needs to be implemented by StandAlone Httpservlet apllications
 * initialized using AppInitServlet.
 * 
 */
public interface AppInitIntf {
  /**
   * Returns whether initialization succeeded.
   */
  boolean init();

  boolean isInitSuccess();

  ArrayList<String> getInitErrors();

  /**
   * Returns whether shutdown succeeded.
   */
  boolean shutdown();
}
