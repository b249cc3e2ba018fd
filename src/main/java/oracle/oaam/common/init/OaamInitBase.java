package oracle.oaam.common.init;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.locking.RepoMan;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.monitoring.MonitorInterceptorFactory;
import com.alvoto.common.scheduler.TaskExecutor;
import com.alvoto.common.util.AlvotoTimer;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgrInitializer;

import java.util.List;

/**
 * Abstract class for initializing OAAM applications
 * 
 */
public abstract class OaamInitBase implements AppInitIntf {
  /**
   * Logger instance for the class 
   */
  private static Logger logger = Logger.getLogger(OaamInitBase.class);

  /**
   * Stops timers, tasks, locks and monitoring before the database logout, so that nothing still
   * running touches a closed connection.
   */
  @Override
  public boolean shutdown() {
    logger.info("Started shut down of OAAM Application");
    AlvotoTimer.getInstance().cancel();
    TaskExecutor.getInstance().stop();
    RepoMan.getInstance().stop();
    MonitorInterceptorFactory.getInstance().reset();
    try {
      // Only database errors are caught; a runtime failure in an earlier stop call skips the rest
      // and propagates.
      new VCryptDataAccessMgrInitializer().getDataManager().getDatabaseMgr().logout();
    } catch (AlvotoDBException e) {
      logger.error("Exception logging out DB Mgr.", e);
    }
    logger.info("Completed shut down of OAAM Application. Check log for any errors.");
    // Always returns true once it gets here, even when the logout failed.
    return true;
  }

  /**
   * Load initializer classes from the oracle.oaam.init.enum
   * Whether a class gets initialized or not depends on the callingServer parameter.
   * If it matches with any of the server numbers in serverstostart field, then it will 
   * be initialized.
   * 
   * Free format of enum, format as below:
   * 
   *     element <id or any name> :: class=<FQN of the class, should be instance of AppInitIntf> serverstostart=<list of servers, comma-delimited>
   *     
   * If serverstostart is not set, it defaults to 0.
   * 
   * @param callingServer
   * 
   * @return result of initialization - success or failure because one or more initializers failed.
   */
  protected boolean initDynamicList(int callingServer) {
    // A missing enum is only a warning and still gives true.
    UserDefEnum initEnum = UserDefEnum.getEnum("oracle.oaam.init.enum");
    boolean returnValue  = true;
    
    if(initEnum == null) {
     logger.warn("Enum for init not found - 'oracle.oaam.init.enum'"); 
    }
    else {
     List elements = initEnum.getEnumElementsAsList();
     logger.info("initDynamicList(): There are " + elements.size() +" initializers");
     for(int i=0; i<elements.size(); i++) {
      UserDefEnumElement elem = (UserDefEnumElement) elements.get(i);
      String className       = elem.getProperty("class");
      // Entries without serverstostart default to "0", so they run only for the server component;
      // e.g. "0,1" runs for both server and admin.
      String serverToStart   = elem.getProperty("serverstostart", "0");
      // Matching is done on exact strings, so a value with spaces such as " 1" matches only if
      // splitCSVtoList trims it.
      List<String> serversToStart =  StringUtil.splitCSVtoList(serverToStart);
      if(serversToStart.contains(Integer.toString(callingServer))) {
   
       try {
         // A missing class property makes forName throw, which is caught below.
         AppInitIntf initClass    = (AppInitIntf) Class.forName(className).newInstance();
         boolean ret              = initClass.init();
         if(ret)
           logger.info("Class "+className+" initialized successfully");  
         else {
           logger.error("Class "+className+" initialization failed");
           returnValue = false;
         }
       } catch (Throwable excp) {
          // One failing initializer does not stop the rest; it only turns the overall result
          // false.
          logger.warn("Error initializing "+elem.getElementId()+", class="+className,excp);
          returnValue = false;
       }  
       
      }  
     } 
   }  // end of else
   return returnValue;
  }  
 
}
