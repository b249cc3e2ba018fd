package oracle.oaam.common.init;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.scheduler.TaskExecutor;
import com.alvoto.common.util.AlvotoCipher;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.init.InitLoadAlvotoConfigRB;
import com.alvoto.vcrypt.init.InitLoadEnumsToDB;

import java.util.ArrayList;

/**
 * Initialization handler for Admin component of OAAM. 
 */
public class OaamAdminInit extends OaamInitBase {
  /**
   * Logger instance for the class 
   */
  private static Logger logger = Logger.getLogger(OaamAdminInit.class);
  /**
   * Boolean flag showing success of initialization 
   */
  private boolean isInitSuccess = true;
  /**
   * List of errors that occurred during initialization.
   */
  private ArrayList<String> initErrors = new ArrayList<String>();
  /**
   * DataAccessMgr object.
   */
  private VCryptDataAccessMgr dataAccessMgr;

  @Override
  public ArrayList<String> getInitErrors() {
    return initErrors;
  }

  /**
   * Initialize OAAM application.
   * 
   *  1. Try to connect to DB.
   *  2. Initialize Encryption
   *  3. Load data from enums to DB
   *  4. Load data from resourcebundle to DB
   *  5. Start the report scheduler if activated
   *  6. Initialize dynamic init classes
   * 
   * @return Success (true) or failure (false) of initialization
   */
  @Override
  public boolean init() {
    if (logger.isDebugEnabled()) {
      logger.debug("OaamAdminInit.init() started ...");
    }

    // Each step returns on its first failure, so later steps never run; initErrors then holds
    // exactly one message.
    try {
      dataAccessMgr = new VCryptDataAccessMgr();
    } catch (Throwable t) {
      String message = 
        "Error while initializing VCryptDataAccessMgr. Error Message = [" + 
        t.getMessage() + "]";
      initErrors.add(message);
      logger.error(message, t);
      isInitSuccess = false;
      return isInitSuccess;
    }

    try {
      // Encryption is checked only after the data access manager exists, and before enums and
      // resource bundle data are written to the database.
      if (!AlvotoCipher.isCipherInitialized()) {
        String message = 
          "Error while initializing Encryption. Check CSF Configuration";
        initErrors.add(message);
        // A new exception is passed only so the log shows a stack trace.
        logger.error(message, new Exception(message));
        isInitSuccess = false;
        return isInitSuccess;
      }
    } catch (Throwable t) {
      String message = 
        "Error while initializing Encryption. Error Message = [" + t.getMessage() + 
        "]";
      initErrors.add(message);
      logger.error(message, t);
      isInitSuccess = false;
      return isInitSuccess;
    }

    try {
      InitLoadEnumsToDB.getInstance().init(dataAccessMgr);
    } catch (Throwable t) {
      String message = 
        "Error while calling InitLoadEnumsToDB.init(). Error Message = [" + 
        t.getMessage() + "]";
      initErrors.add(message);
      logger.error(message, t);
      isInitSuccess = false;
      return isInitSuccess;
    }

    try {
      InitLoadAlvotoConfigRB.getInstance().init(dataAccessMgr);
    } catch (Throwable t) {
      String message = 
        "Error while calling InitLoadAlvotoConfigRB.init(). Error Message = [" + 
        t.getMessage() + "]";
      initErrors.add(message);
      logger.error(message, t);
      isInitSuccess = false;
      return isInitSuccess;
    }
    
    // The report scheduler starts only when vcrypt.reports.scheduler.activate is true; it defaults
    // to false.
    try {
      boolean schedulerActivationFlg = 
        AlvotoConfig.getBoolean("vcrypt.reports.scheduler.activate", false);

      if (logger.isDebugEnabled()) {
        logger.debug("schedulerActivationFlg:" + schedulerActivationFlg);
      }
      if (schedulerActivationFlg) {
        TaskExecutor.getInstance().start();
      }
    } catch (Throwable t) {
      String message = 
        "Error while calling TaskExecutor.getInstance().start(). Error Message = [" + 
        t.getMessage() + "]";
      initErrors.add(message);
      logger.error(message, t);
      isInitSuccess = false;
      return isInitSuccess;
    }

    // 1 identifies the admin component when matching serverstostart entries in the init enum.
    isInitSuccess = initDynamicList(1);
    return isInitSuccess;
  }

  /**
   * Whether the initialization has succeeded (true) or not (false)
   * 
   * @return Success (true) or failure (false) of initialization
   */
  @Override
  public boolean isInitSuccess() {
    return isInitSuccess;
  }

  /**
   * Shutdown the OAAM application
   * 
   * @return Success (true) or failure (false) of shutdown
   */
  @Override
  public boolean shutdown() {
    // The loaders are stopped before the base shutdown logs the database out.
    InitLoadEnumsToDB.getInstance().stop();
    InitLoadAlvotoConfigRB.getInstance().stop();
    return super.shutdown();
  }
}
