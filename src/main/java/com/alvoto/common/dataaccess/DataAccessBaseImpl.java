/*
 * Gives data-access classes an AlvotoDBMgr per instance, and on construction looks up a fixed set
 * of cache-type codes from the "vcrypt.cache.type.enum" user-defined enum. The codes go into
 * static Integer fields that every instance shares. Each field is filled by the first constructor
 * call that finds it null, and later constructions reuse the stored value. The fields and the
 * SHADOW_ codes are protected for use by subclasses.
 */
package com.alvoto.common.dataaccess;

import com.alvoto.common.db.AlvotoDBMgr;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.UserDefEnum;

public class DataAccessBaseImpl {
  static Logger logger = Logger.getLogger(DataAccessBaseImpl.class);
  protected AlvotoDBMgr databaseMgr = null;

  /**
   * Every static code starts as null and stays null until some instance is constructed, so it
   * cannot be read before the first constructor call.
   */
  protected static Integer ruleInstanceCacheType = null;
  protected static Integer groupIdProfileLinkType = null;
  protected static Integer runStatusCacheType = null;
  protected static Integer questionCacheType = null;
  protected static Integer listCacheType = null;
  protected static Integer listValueCacheType = null;
  protected static Integer vcryptUserGroupCacheType = null;
  protected static Integer scoreActionCacheType = null;
  protected static Integer configCacheType = null;
  protected static Integer localeCacheType = null;
  protected static Integer validationCacheType = null;
  protected static Integer answerHintCacheType = null;
  protected static Integer scoringPolicyCacheType = null;
  protected static Integer metaDataCacheType = null;

  /**
   * Four distinct int codes, 1 to 4, for the kinds of shadow operation. They are compile-time
   * constants, so they are usable without any instance.
   */
  protected static final int SHADOW_CREATE = 1;
  protected static final int SHADOW_UPDATE = 2;
  protected static final int SHADOW_DELETE = 3;
  protected static final int SHADOW_REBUILD = 4;

  
  //constructor
  public DataAccessBaseImpl(AlvotoDBMgr databaseMgr) {
    // The guard means getDatabaseName is called only when debug logging is on. With debug off, a
    // null databaseMgr is stored without being touched. With debug on, the same null fails on this
    // call.
    if( logger.isDebugEnabled() )
      logger.debug("Constructing with databaseMgr of " + databaseMgr.getDatabaseName());
    this.databaseMgr = databaseMgr;

    //enum cache
    if (ruleInstanceCacheType == null) {
      // The second argument names the enum element. The int that comes back is boxed once, and
      // because the null check runs first, the lookup happens only once per field for as long as
      // the class is loaded.
      ruleInstanceCacheType = new Integer(UserDefEnum.getElementValue("vcrypt.cache.type.enum", "rule_instances"));
    }
    if (groupIdProfileLinkType == null) {
      groupIdProfileLinkType = new Integer(UserDefEnum.getElementValue("vcrypt.cache.type.enum", "group_profile_link"));
    }
    if (runStatusCacheType == null) {
      runStatusCacheType = new Integer(UserDefEnum.getElementValue("vcrypt.cache.type.enum", "run_status"));
    }
    if (questionCacheType == null) {
      questionCacheType = new Integer(UserDefEnum.getElementValue("vcrypt.cache.type.enum", "user_questions"));
    }
    if (listCacheType == null) {
      listCacheType = new Integer(UserDefEnum.getElementValue("vcrypt.cache.type.enum", "lists"));
    }
    if (listValueCacheType == null) {
      listValueCacheType = new Integer(UserDefEnum.getElementValue("vcrypt.cache.type.enum", "list_values"));
    }
    if (vcryptUserGroupCacheType == null) {
      vcryptUserGroupCacheType = new Integer(UserDefEnum.getElementValue("vcrypt.cache.type.enum", "vcrypt_user_groups"));
    }

    if (scoreActionCacheType == null) {
      scoreActionCacheType = new Integer(UserDefEnum.getElementValue("vcrypt.cache.type.enum", "score_action"));
    }

    if (configCacheType == null) {
      configCacheType = new Integer(UserDefEnum.getElementValue("vcrypt.cache.type.enum", "configs"));
    }

    if (localeCacheType == null) {
      localeCacheType = new Integer(UserDefEnum.getElementValue("vcrypt.cache.type.enum", "locales"));
    }

    if (validationCacheType == null) {
      validationCacheType = new Integer(UserDefEnum.getElementValue("vcrypt.cache.type.enum", "validations"));
    }

    if (answerHintCacheType == null) {
      answerHintCacheType = new Integer(UserDefEnum.getElementValue("vcrypt.cache.type.enum", "answerHints"));
    }

    if (scoringPolicyCacheType == null)  {
      scoringPolicyCacheType = new Integer(UserDefEnum.getElementValue("vcrypt.cache.type.enum", "scoringPolicies"));
    }

    if (metaDataCacheType == null)  {
      metaDataCacheType = new Integer(UserDefEnum.getElementValue("vcrypt.cache.type.enum", "metaDatas"));
    }

  }
}
