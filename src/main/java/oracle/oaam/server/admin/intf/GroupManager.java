/*
 * Declares administration of groups, their elements and IP clusters. Groups and IP clusters each
 * have get, create, update and delete-by-id-list calls. Group elements are added and deleted by
 * group id, updated one at a time, and searched by query and group type. Further searches return
 * countries, states, cities, entities, alert templates, IP ranges and string-valued elements.
 * Every method takes an OARMClientContext first; searches return an OARMQueryResponse wrapping a
 * List, and single results an OARMResponse.
 */
package oracle.oaam.server.admin.intf;

import java.util.List;

import oracle.oaam.server.admin.common.data.OARMAlertTemplate;
import oracle.oaam.server.admin.common.data.OARMCity;
import oracle.oaam.server.admin.common.data.OARMCountry;
import oracle.oaam.server.admin.common.data.OARMGroup;
import oracle.oaam.server.admin.common.data.OARMGroupElement;
import oracle.oaam.server.admin.common.data.OARMState;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.groups.data.OARMGroupEntityDataHolder;
import oracle.oaam.server.admin.groups.data.OARMIPCluster;
import oracle.oaam.server.admin.groups.data.OARMStringValueElement;
import oracle.oaam.server.admin.groups.request.GroupElementsSearchQuery;
import oracle.oaam.server.admin.groups.request.OAAMGroupCitiesSearchQuery;
import oracle.oaam.server.admin.groups.request.OAAMGroupCountriesSearchQuery;
import oracle.oaam.server.admin.groups.request.OAAMGroupEntitiesSearchQuery;
import oracle.oaam.server.admin.groups.request.OAAMGroupStatesSearchQuery;
import oracle.oaam.server.admin.groups.request.OARMGroupAlertTemplateSearchQuery;
import oracle.oaam.server.admin.groups.request.OARMGroupSearchQuery;
import oracle.oaam.server.admin.groups.request.OARMIPGroupSearchQuery;
import oracle.oaam.server.admin.groups.request.OARMStringElementSearchQuery;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;

public interface GroupManager {

    /**
     * Returns detailed group OARMGroup object based on the specified groupId
     *
     * @param groupId
     * @return OARMGroup
     */
    OARMResponse<OARMGroup> getGroupDetails(OARMClientContext ctx, Long groupId);

    /**
     * Returns OARMIPCluster object based on the specified clusterId
     * @param clusterId
     * @return OARMIPCluster
     */
    OARMResponse<OARMIPCluster> getIPCluster(OARMClientContext context,  Long clusterId);

    /**
     * Unlike updateGroup, which returns only a Boolean, updating an IP cluster returns the cluster
     * object.
     */
    OARMResponse<OARMIPCluster> updateIPCluster(OARMClientContext context,  OARMIPCluster ipCluster);

    /**
     * Groups and IP clusters are deleted through separate calls, each taking a list of ids.
     */
    OARMResponse<Boolean> deleteGroups(OARMClientContext context, List<Long> listOfGroupIds);

    OARMResponse<Boolean> deleteIPClusters(OARMClientContext context, List<Long> listOfIPClustersIds);

    /**
     * The dynamic flag is a boxed Boolean here, in createGroup and in updateGroupElement, so null
     * is a possible argument. DetailManager.addElementsToGroups uses a primitive boolean instead.
     */
    OARMResponse<Boolean> updateGroup(OARMClientContext context, OARMGroup group, Boolean isDynamicGroups);

    OARMResponse<OARMGroup> createGroup(OARMClientContext context, OARMGroup group, Boolean isDynamic);

    OARMResponse<OARMIPCluster>  createIPCluster(OARMClientContext context, OARMIPCluster group);

    /**
     * Returns list of static group OARMGroup objects, based on search criteria
     *
     * @param context
     * @param query
     */
    OARMQueryResponse<List<OARMGroup>> searchGroups(OARMClientContext context, OARMGroupSearchQuery query);


    /**
     * Besides the query, the group type is passed separately as an Integer, and no group id is
     * taken.
     */
    OARMQueryResponse<List<OARMGroupElement>> searchGroupElements(OARMClientContext context, GroupElementsSearchQuery query,
                                                                 Integer groupType);

    /**
     * Removes only the listed element ids from the group; deleteAllGroupElements below needs just
     * the group id.
     */
    OARMResponse<Boolean> deleteGroupElements(OARMClientContext ocaContext, Long groupId, List<Long> elemsIds);
    
    OARMResponse<Boolean> deleteAllGroupElements(OARMClientContext ocaContext, Long groupId);

    /**
     * Elements are added as full OARMGroupElement objects, whereas deleteGroupElements takes only
     * their ids.
     */
    OARMResponse<Boolean> addGroupElements(OARMClientContext ocaContext, Long groupId, List<OARMGroupElement> elems);


    /**
     * No group id is passed here, unlike the add and delete calls above; the call takes a single
     * element.
     */
    OARMResponse<Boolean> updateGroupElement(OARMClientContext context, OARMGroupElement oaamGroupElement, Boolean isDynamic);

    /**
     * Countries, states and cities each have their own search query type and return a List of the
     * matching location objects.
     */
    OARMQueryResponse<List<OARMCountry>> getAvailableCountries(OARMClientContext context, OAAMGroupCountriesSearchQuery query);

    OARMQueryResponse<List<OARMState>> getAvailableStates(OARMClientContext context, OAAMGroupStatesSearchQuery query);

    OARMQueryResponse<List<OARMCity>> getAvailableCities(OARMClientContext context, OAAMGroupCitiesSearchQuery query);


    /**
     * TODO: this needs to be updated, and clearly updated for only user entity, and not some other entities that could be used in the future
     *
     * @param userId
     * @param query
     */
    OARMQueryResponse<List<OARMGroupEntityDataHolder>> getAvailableEntitiesForAddingToGroup(OARMClientContext ctx, Long userId,
                                                                                     OAAMGroupEntitiesSearchQuery query);

    /**
     * Alert templates are searched the same way, with an OARMGroupAlertTemplateSearchQuery.
     */
    OARMQueryResponse<List<OARMAlertTemplate>> getAvailableAlertTemplates(OARMClientContext ctx, OARMGroupAlertTemplateSearchQuery query);

    /**
     * Two overloads search IP ranges with the same query type; only the second also takes a
     * groupId.
     */
    OARMQueryResponse<List<OARMIPCluster>> searchIpRanges(OARMClientContext ctx, OARMIPGroupSearchQuery query);
    OARMQueryResponse<List<OARMIPCluster>> searchIpRanges(OARMClientContext ctx, OARMIPGroupSearchQuery query, Long groupId);

    /**
     * Specific Search just for InList/NotInList Elements
     *
     * @param context
     * @param query
     */
    OARMQueryResponse<List<OARMStringValueElement>> searchStringValueElements(OARMClientContext context, OARMStringElementSearchQuery query);

}
