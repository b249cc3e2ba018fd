package oracle.oaam.common.init;

import com.alvoto.common.logger.Logger;

import java.util.ArrayList;

/**
 * Utility class for initializing applications using the {@link AppInitIntf} 
 * interface. 
 */
public class AppInitializer {
  /**Logger instance for the class */
  private static Logger logger = 
    Logger.getLogger(AppInitializer.class);
  /**Initializer class instance - as governed by AppInitIntf*/
  private static AppInitIntf appInit = null;
  /**Lock object used for thread safe initialization*/
  private static final Object lock = new Object();

  /**
   * A method for initializing an application.
   * The initialization will occur only once as governed by appInit object.
   * @param className AppInitIntf implementation class name
   * @see AppInitIntf
   */
  public static void initialize(String className) {
    // Fast path read outside the lock; appInit is not volatile, so another thread may briefly see
    // null and fall through to the locked re-check.
    if (appInit != null) {  //Already initialized
      return;
    }
    
    synchronized (lock) {  //Getting initialized
      if (appInit == null) {
        logger.info("Creating new AppInitIntf instance...");
        try {
          // appInit is assigned before init() runs, so a failed or throwing init still counts as
          // initialized and is never retried; later callers also see the instance before init
          // completes.
          appInit = 
              (AppInitIntf)(Class.forName(className).newInstance());
          boolean initStatus = appInit.init();
          logger.info("Initialization class [" + className + "] returned [" + 
                      initStatus + "] as the initStatus");
        } catch (Exception ex) {
          // Errors from loading, instantiating or initializing the class are only logged; the
          // failure is reported through isInitSuccess.
          logger.error("Error creating AppInitIntf instance. ClassName = [" + 
                       className + "]", ex);
        }
      }
    }
  }

  public static boolean isInitSuccess() {
    boolean initStatus = false;
    if (appInit != null) {
      initStatus = appInit.isInitSuccess();
    } else {
      initStatus = false;
    }
    logger.info("Returning InitStatus as [" + initStatus + "]");
    return initStatus;
  }

  public static ArrayList<String> getInitErrors() {
    if (appInit != null) {
      return appInit.getInitErrors();
    }
    // Null means no initializer was created, which is distinct from an empty error list.
    return null;
  }

  public static boolean shutdown() {
    if (appInit != null) {
      return appInit.shutdown();
    }
    // False here means there was nothing to shut down.
    return false;
  }
}
