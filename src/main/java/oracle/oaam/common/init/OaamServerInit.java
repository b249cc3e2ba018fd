package oracle.oaam.common.init;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoCipher;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.dataaccess.util.ValueListUtil;
import com.alvoto.vcrypt.tracker.rules.RulesDataMgr;

import java.util.ArrayList;

/**
 * Initialization handler for Server component of OAAM. 
 */
public class OaamServerInit extends OaamInitBase
{
  /**
   * Logger instance for the class 
   */
  private static Logger logger = Logger.getLogger(OaamServerInit.class);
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
  public ArrayList<String> getInitErrors()
  {
      return initErrors;
  }
  
  /**
   * Initialize OAAM application.
   * 
   *  1. Try to connect to DB.
   *  2. Load rules into memory.
   *  3. Initialize Encryption
   *  4. Initialize ValueListUtil
   *  5. Initialize dynamic init classes
   * 
   * @return Success (true) or failure (false) of initialization
   */
  @Override
  public boolean init()
  {
      if (logger.isDebugEnabled()) {
          logger.debug("OaamServerInit.init() started ...");
      }
      
      try {
          // The order matters: the database comes first, then rules are loaded, then encryption is
          // checked, then value lists; the first failure stops here and is recorded.
          dataAccessMgr = new VCryptDataAccessMgr();
      } catch (Throwable t) {
          String message = "Error while initializing VCryptDataAccessMgr. Error Message = ["+t.getMessage()+"]";
          initErrors.add(message);
          logger.error(message, t);
          isInitSuccess = false;
          return isInitSuccess;
      }
      
      try {
          // Only the constructor's side effects are wanted; the instance itself is discarded.
          new RulesDataMgr();
      } catch (Throwable t) {
          String message = "Error while initializing RulesDataMgr. Error Message = ["+t.getMessage()+"]";
          initErrors.add(message);
          logger.error(message, t);
          isInitSuccess = false;
          return isInitSuccess;
      }
      
      try {
          if (!AlvotoCipher.isCipherInitialized()) {
              String message = "Error while initializing Encryption. Check CSF Configuration";
              initErrors.add(message);
              logger.error(message, new Exception(message));
              isInitSuccess = false;
              return isInitSuccess;
          }
      } catch (Throwable t) {
          String message = "Error while initializing Encryption. Error Message = ["+t.getMessage()+"]";
          initErrors.add(message);
          logger.error(message, t);
          isInitSuccess = false;
          return isInitSuccess;
      }
      
      try {
          // Called only to force the singleton to be created now, so errors surface at startup.
          ValueListUtil.getInstance();
      } catch (Throwable t) {
          String message = "Error while initializing ValueListUtil. Error Message = ["+t.getMessage()+"]";
          initErrors.add(message);
          logger.error(message, t);
          isInitSuccess = false;
          return isInitSuccess;
      }
      
      // 0 is the server component id matched against serverstostart, and it is also the default
      // when that property is absent.
      isInitSuccess = initDynamicList(0);
      return isInitSuccess;
  }
  
  /**
   * Whether the initialization has succeeded (true) or not (false)
   * 
   * @return Success (true) or failure (false) of initialization
   */
  @Override
  public boolean isInitSuccess()
  {
      return isInitSuccess;
  }
  
}
