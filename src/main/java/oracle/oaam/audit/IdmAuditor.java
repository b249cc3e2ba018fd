/*
 * Sends BaseAuditLog records to the platform's JPS audit service through one lazily built Auditor.
 * Each createAuditLog overload gets the shared instance and turns the caller's client or session
 * context into an AuditContext, or uses one given directly. It passes both to auditLog, which
 * checks that the event is enabled, builds the AuditEvent, fills its attributes and logs it. When
 * the Auditor cannot be built, calls only write a debug message and no event is produced.
 */
package oracle.oaam.audit;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.FileUtil;

import java.io.InputStream;

import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.context.OARMSessionContext;
import oracle.security.jps.ContextFactory;
import oracle.security.jps.JpsContext;
import oracle.security.jps.JpsContextFactory;
import oracle.security.jps.service.audit.AuditContext;
import oracle.security.jps.service.audit.AuditEvent;
import oracle.security.jps.service.audit.AuditService;
import oracle.security.jps.service.audit.Auditor;

public class IdmAuditor {
  private static Object     sLock     = new Object();
  private static IdmAuditor sInstance = null;
  private static Logger logger = Logger.getLogger(IdmAuditor.class);
  /**
   * Built once in the constructor from component_events.xml; every log call goes through it.
   */
  private Auditor           mAuditor  = null;
  
  public static void createAuditLog(BaseAuditLog log,
                                   OARMClientContext context) {
    IdmAuditor auditor = getInstance();
    
    if (null != auditor) {
      AuditContext ctx = auditor.getAuditContext(context);
      auditor.auditLog(log, ctx);
    }
    else {
      logger.debug("auditor is null; auditEvent not generated");
    }
  } 
  
  public static void createAuditLog(BaseAuditLog log,
                                   OARMSessionContext context) {
    IdmAuditor auditor = getInstance();
    
    if (null != auditor) {
      AuditContext ctx = auditor.getAuditContext(context);
      auditor.auditLog(log, ctx);
    }
    else {
      logger.debug("auditor is null; auditEvent not generated");
    }
  } 

  public static void createAuditLog(BaseAuditLog log,
                                   AuditContext context) {
    IdmAuditor auditor = getInstance();
    if (null != auditor) {     
      auditor.auditLog(log, context);
    }
    else {
      logger.debug("auditor is null; auditEvent not generated");
    }
  }
  
  /**
   * Uses double-checked locking under sLock. When the constructor throws, the warning is logged
   * and sInstance stays null, so each later call tries again to build it and callers skip auditing
   * meanwhile.
   */
  private static IdmAuditor getInstance() {
    if (sInstance == null) {
      synchronized(sLock) {
        if (sInstance == null) {
          try {
            sInstance = new IdmAuditor();
          }
          catch(Exception excp) {
            logger.warn("error in creating auditor instance", excp);
          }
        }
      } 
    }
    
    return sInstance;
  }
  
  private IdmAuditor() throws Exception {
    InputStream compEvents = null;
    try {
      ContextFactory ctxFactory = JpsContextFactory.getContextFactory();
      JpsContext ctx            = ctxFactory.getContext();
      AuditService aService     = (AuditService)ctx.getServiceInstance(AuditService.class);
      // The stream is closed in the finally block whether or not getAuditor succeeds.
      compEvents                = FileUtil.getInputStream("component_events.xml");
      // The component type comes from configuration and falls back to OAAM when the key is unset.
      String compType           = AlvotoConfig.get("oracle.oaam.audit.component.type", "OAAM");
      mAuditor                  = aService.getAuditor(compEvents, compType, null);
    }
    finally {
      FileUtil.closeStream(compEvents);
    }
  }
  
  private AuditContext getAuditContext(OARMClientContext context) {
  	AuditContext ctx = getAuditContext(context.getSessionContext());
    return ctx;
  }
  
  private AuditContext getAuditContext(OARMSessionContext context) {
    AuditContext ctx = new AuditContext();
    
    // A null session yields an AuditContext with no IP, initiator or roles set.
    if(null != context) {
      ctx.setRemoteIP(context.getIpAddress());
      ctx.setValue("Initiator",context.getUserPrincipal());
      // Roles are written in the collection's toString form, and only when at least one role
      // exists.
      if(null!=context.getRoles() && context.getRoles().size()>0)
        ctx.setValue("Roles", context.getRoles().toString());
    }
    
    return ctx;
  }
  
  private void auditLog(BaseAuditLog log,
                               AuditContext ctx) {
    try {
      if ((null != mAuditor) && (null != log) && (null != ctx)) {
        // The enabled check uses the event name and success flag, so a disabled event costs only a
        // debug line and no AuditEvent is built.
        if (mAuditor.isEnabled(log.getName(),
                               log.getIsSuccess(),
                               null) == false) {
          logger.debug("Audit not enabled: " + log.toString());
        }
        else {
          logger.debug("Audit enabled: " + log.toString());
          AuditEvent auditEvent =
            new AuditEvent(ctx, log.getName(), log.getCategory(),
                           log.getIsSuccess(), log.getDescription());
          log.populateAttributes(auditEvent);
          mAuditor.log(auditEvent);
        }
      }
      else {
        logger.debug("Audit not generated: mAuditor == null || " +
                     "log == null || " + "context == null");
      }
    }
    catch (Exception excp) {
      logger.warn("error while creating audit", excp);
    }
  }
}
