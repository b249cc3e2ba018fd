package oracle.oaam.server.admin.intf;

import oracle.oaam.server.admin.context.OARMClientContext;

/**
 *
 * ADFJSFLifecycleManager i.e. LifeCycle management to be used in case of ADF UI
 */
public interface ADFJSFLifecycleManager {


  /**
   * Initialize Context for intercepter
   * @param ocaContext
   */
  void initContext(OARMClientContext ocaContext);

  /**
   * Prepare IntercepterModel
   * @param ocaContext
   */
  void prepareModel(OARMClientContext ocaContext);

  /**
   * ADFBC Phase from JSF : ApplyRequestValues
   * @param ocaContext
   */
  void applyInputValues(OARMClientContext ocaContext);

  /**
   * @param ocaContext
   */
  void validateInputValues(OARMClientContext ocaContext);

  /**
   * @param ocaContext
   */
  void processUpdateModel(OARMClientContext ocaContext);
  
  /**
   * @param ocaContext
   */
  void validateModelUpdates(OARMClientContext ocaContext);

  /**
   * @param ocaContext
   */
  void processComponentEvents(OARMClientContext ocaContext);

  /**
   * ADFBC Phase from JSF : InvokeApplication
   * @param ocaContext
   */
  void metadataCommit(OARMClientContext ocaContext);

  /**
   * ADFBC Phase from JSF : Finished
   * @param ocaContext
   */
  void prepareRender(OARMClientContext ocaContext);

  /**
   * The jsf-prefixed methods are hooks for the standard JSF request phases; restore view comes
   * first in that lifecycle.
   */
  void jsfRestoreView(OARMClientContext context);
  
  /**
   * Runs after restore view, once submitted values can be applied to the restored component tree.
   */
  void jsfApplyRequestValues(OARMClientContext context);
  
  /**
   * Validation runs on the applied values before any model is updated.
   */
  void jsfProcessValidations(OARMClientContext context);
  
  /**
   * Model values are updated only after validation has passed in the JSF lifecycle.
   */
  void jsfUpdateModelValues(OARMClientContext context);

  /**
   * Application logic is invoked against the updated model.
   */
  void jsfInvokeApplication(OARMClientContext context);

  /**
   * Last phase of the request; the response is rendered from the state left by the earlier phases.
   */
  void jsfRenderResponse(OARMClientContext context);
}
