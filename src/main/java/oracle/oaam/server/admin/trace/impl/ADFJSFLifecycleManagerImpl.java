/*
 * Binds an admin request processor to the ADF/JSF lifecycle module and supplies the lifecycle
 * manager's notification callbacks and JSF phase callbacks. Each callback has an empty body, so
 * calling them in any order leaves the passed context unchanged.
 */
package oracle.oaam.server.admin.trace.impl;

import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.ADFJSFLifecycleManager;

public class ADFJSFLifecycleManagerImpl extends AdminRequestProcessor
         implements ADFJSFLifecycleManager {

    public ADFJSFLifecycleManagerImpl() {
        super();
    }

    /**
     * The constant returned here is the only module-specific behaviour this class adds to
     * AdminRequestProcessor.
     */
    @Override
    public AdminRequestProcessor.Module getModuleName() {
        return AdminRequestProcessor.Module.ADF_JSF_LIFECYCLE_MGR;
    }
    
    /**
     * JSF Notification Event Handlers
     */

    public void initContext(OARMClientContext context) {
    }

    public void prepareModel(OARMClientContext context) {
    }

    public void applyInputValues(OARMClientContext context) {
    }

    public void validateInputValues(OARMClientContext context) {
    }

    public void processUpdateModel(OARMClientContext context) {
    }

    public void validateModelUpdates(OARMClientContext context) {
    }

    public void processComponentEvents(OARMClientContext context) {
    }

    public void metadataCommit(OARMClientContext context) {
    }

    public void prepareRender(OARMClientContext context) {
    }


    /**
     * JSF Event Handlers
     */

    public void jsfRestoreView(OARMClientContext context) {
    }

    /**
     * Together with jsfRestoreView, the six jsf-prefixed handlers match the standard JSF request
     * phases from restore view to render response. Like the notification handlers, they do nothing
     * with the context.
     */
    public void jsfApplyRequestValues(OARMClientContext context) {
    }

    public void jsfProcessValidations(OARMClientContext context) {
    }

    public void jsfUpdateModelValues(OARMClientContext context) {
    }

    public void jsfInvokeApplication(OARMClientContext context) {
    }

    public void jsfRenderResponse(OARMClientContext context) {
    }

}
