/*
 * Declares administration of dynamic actions in two parallel sets: definitions (OARMDynamicAction)
 * and their instances (OARMDynamicActionInstance). Each set has a search returning header objects
 * in an OARMQueryResponse, a get by id, create and update calls that take and return the full
 * object, and a delete by a list of ids. Instances also have a bulk status update.
 */
package oracle.oaam.server.admin.intf;

import java.util.List;

import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.dynamicactions.data.OARMActionParameter;
import oracle.oaam.server.admin.dynamicactions.data.OARMDynamicAction;
import oracle.oaam.server.admin.dynamicactions.data.OARMDynamicActionHeader;
import oracle.oaam.server.admin.dynamicactions.data.OARMDynamicActionInstance;
import oracle.oaam.server.admin.dynamicactions.data.OARMDynamicActionInstanceHeader;
import oracle.oaam.server.admin.dynamicactions.request.DynamicActionInstanceQuery;
import oracle.oaam.server.admin.dynamicactions.request.DynamicActionQuery;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;

public interface DynamicActionManager {
    /**
     * The search returns OARMDynamicActionHeader records rather than full objects; the full
     * OARMDynamicAction is fetched by id through getDynamicAction.
     */
    public OARMQueryResponse<OARMDynamicActionHeader[]> searchDynamicAction(OARMClientContext ctx, DynamicActionQuery query);

    public OARMResponse<OARMDynamicAction> getDynamicAction(OARMClientContext ctx, Long dynamicActionDefId);

    public OARMResponse<OARMDynamicAction> createDynamicAction(OARMClientContext ctx, OARMDynamicAction dynamicAction);

    public OARMResponse<OARMDynamicAction> updateDynamicAction(OARMClientContext ctx, OARMDynamicAction dynamicAction);

    public OARMResponse<Boolean> deleteDynamicActions(OARMClientContext ctx, List<Long> listIds);

    //OARMActionInstance
    public OARMQueryResponse<OARMDynamicActionInstanceHeader[]> searchDynamicActionInstance(OARMClientContext ctx, DynamicActionInstanceQuery query);

    public OARMResponse<OARMDynamicActionInstance> getDynamicActionInstance(OARMClientContext ctx, Long dynamicActionDefId);

    public OARMResponse<OARMDynamicActionInstance> createDynamicActionInstance(OARMClientContext ctx, OARMDynamicActionInstance dynamicActionInstance);

    public OARMResponse<OARMDynamicActionInstance> updateDynamicActionInstance(OARMClientContext ctx, OARMDynamicActionInstance dynamicActionInstance);

    /**
     * Takes a list of instance ids and one int status, so a single status value is passed for all
     * of them.
     */
    public OARMResponse<Boolean> updateDynamicActionInstanceStatus(OARMClientContext ctx, List<Long> instanceIds, int status);

    public OARMResponse<Boolean> deleteDynamicActionInstances(OARMClientContext ctx, List<Long> instanceIds);

    /**
     * Parameters are looked up by action name rather than by a numeric id and are returned as an
     * array.
     */
    public OARMResponse<OARMActionParameter[]>getActionParameters(OARMClientContext ctx, String actionName);


}
