package oracle.oaam.server.admin.intf;

import java.util.Date;
import java.util.List;

import oracle.oaam.server.admin.common.data.OARMGroup;
import oracle.oaam.server.admin.common.data.OARMGroupElement;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.detail.data.OARMDetailAlert;
import oracle.oaam.server.admin.detail.data.OARMDetailLogin;
import oracle.oaam.server.admin.detail.request.OARMDetailAlertSearchQuery;
import oracle.oaam.server.admin.detail.request.OARMDetailGroupSearchQuery;
import oracle.oaam.server.admin.detail.request.OARMDetailLoginSearchQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.usermanager.data.UserSessionData;
import oracle.oaam.server.admin.usermanager.request.RecentLoginsSearchQuery;

/**
 * Detail and group operations shared by the entity detail managers for alerts, devices and
 * fingerprints.
 */
public interface DetailManager {

    /**
     * Returns list of OARMDetailLogin objects, which represent entries from LOGINHEADER, and are related to
     * Entity defined with query criteria. Note that startIndex, endIndex and orderBy criteria will be ignored.
     *
     *
     * @param query OARMDetailLoginSearchQuery. Attributes per query:
     *              - search by 'entityId' of Integer type, which refers to LOGINHEADER.ENTITYID (mandatory attr.)
     *              - search by 'description' of String type, which refers to LOGINHEADER.DESCRIPTION (optional attr.)
     *              - search by 'loginId' of Integer type, which refers to LOGINHEADER.ID (optional attr.)
     * @return OARMQueryResponse<OARMDetailLogin[]>
     */
    OARMQueryResponse<OARMDetailLogin[]> getUserLogins(OARMClientContext ctx, OARMDetailLoginSearchQuery query);

    /**
     * Returns list of OARMGroup objects related to Entity defined with query criteria.
     *
     * @param context
     * @param query   OARMDetailGroupSearchQuery. Attributes per query:
     *                entityId                - mandatory
     *                groupName               - optional
     *                groupType               - optional
     *                systemOrganizationId    - optional
     *                sortField               - mandatory; groupName, groupType, systemOrganizationName
     *                sortOrder               - mandatory; asc, desc
     * @return OARMQueryResponse<OARMGroup[]>
     */
    OARMQueryResponse<OARMGroup[]> getGroups(OARMClientContext context, OARMDetailGroupSearchQuery query);

    /**
     * Returns list of OARMDetailLogin objects, which represent entries from CONNHEADER, and are related to
     * Entity defined with query criteria. Note that startIndex, endIndex and orderBy criteria will be ignored.
     *
     * @param query OARMDetailLoginSearchQuery
     * @return OARMQueryResponse<OARMDetailLogin[]>
     */
    OARMQueryResponse<OARMDetailLogin[]> getDeviceLogins(OARMClientContext ctx, OARMDetailLoginSearchQuery query);

    /**
     * Returns list of OARMDetailAlert objects related to Entity defined with query criteria
     *
     * @param query OARMDetailAlertSearchQuery
     * @return OARMQueryResponse<OARMDetailAlert[]>
     */
    OARMQueryResponse<OARMDetailAlert[]> getAlerts(OARMClientContext ctx, OARMDetailAlertSearchQuery query);

    /**
     * Returns list of OARMDetailAlert objects related to Entity defined with query criteria
     *
     * @param query OARMDetailAlertSearchQuery
     * @param withData true = will resolve linked Alert Data objects and insert to the result set
     * @return OARMQueryResponse<OARMDetailAlert[]>
     */
    OARMQueryResponse<OARMDetailAlert[]> getAlerts(OARMClientContext ctx, OARMDetailAlertSearchQuery query, boolean withData);

    /**
     * Returns list of OARMDetailLogin objects, which represent entries from TRANLOG, and are related to
     * Entity defined with query criteria. Note that startIndex, endIndex and orderBy criteria will be ignored.
     *
     * @param query OARMDetailLoginSearchQuery
     * @return OARMQueryResponse<OARMDetailLogin[]>
     */
    OARMQueryResponse<OARMDetailLogin[]> getLocationLogins(OARMClientContext ctx, OARMDetailLoginSearchQuery query);

    /**
     * Returns list of fingerprint entries related to Entity defined with query criteria
     *
     * @param query OARMDetailLoginSearchQuery
     * @return OARMQueryResponse<OARMDetailLogin[]>
     */
    OARMQueryResponse<OARMDetailLogin[]> getFingerPrints(OARMClientContext ctx, OARMDetailLoginSearchQuery query);

    /**
     * Returns list of an end user recent logins
     *
     *
     * @param query RecentLoginsSearchQuery
     * @return OARMQueryResponse<UserSessionData[]>
     */
    OARMQueryResponse<UserSessionData[]> getUserRecentLogins(OARMClientContext ctx, RecentLoginsSearchQuery query);




    /**
     * Removes one element from each group in the list; it is the counterpart of
     * addElementToGroups.
     */
    OARMResponse<Boolean> removeElementFromGroups(OARMClientContext ocaContext, List<Long> listOfGroupsIds, OARMGroupElement element);

    /**
     * Adds specified element to one ore more groups.
     *
     *
     * @param groupIds List<Long> list of groups to addElement element to
     * @param element OARMGroupElment element to addElement to groups
     * @return OARMResponse<Boolean>
     */
    OARMResponse<Boolean> addElementToGroups(OARMClientContext ctx, List<Long> groupIds, OARMGroupElement element);

    /**
     *
     * @param listOfGroupIds
     * @param listOfElements
     * @param isDynamicGroups
     */
    OARMResponse<Boolean> addElementsToGroups(OARMClientContext ocaContext, List<Long> listOfGroupIds, List<OARMGroupElement> listOfElements, boolean isDynamicGroups);

    /**
     * Takes the same query type as getGroups but returns a plain response, not a paged query
     * response.
     */
    OARMResponse<OARMGroup[]> getAvailableGroups(OARMClientContext context, OARMDetailGroupSearchQuery query);

    /**
     * Creates static group with specified group details, and adds element to it. In case that it fails, OARMResponse object
     * with error code will be returned.
     *
     *
     * @param group  OARMGroup object with all required details (mandatory)
     * @param element OARMGroupElement object to add to created group
     * @return OARMResponse object
     */
    OARMResponse<OARMGroup> createGroupAndAddElement(OARMClientContext ctx, OARMGroup group, OARMGroupElement element);

     /**
     * Creates static group with specified group details, and adds specified element to it. In case that it fails, OARMResponse object
     * with error code will be returned.
     *
     *
     * @param group  OARMGroup object with all required details (mandatory)
     * @param elements list of OARMGroupElement objects to add to created group
     * @return OARMResponse object
     */
    OARMResponse<OARMGroup> createGroupAndAddElements(OARMClientContext ctx, OARMGroup group, List<OARMGroupElement> elements);


    /**
     * Retrieves the last time that QueryAttribute was used, and which Entity used it
     *
     *
     * @param attributeId
     * @param lazy
     */
    OARMResponse<Date> getLastTimeUsed(OARMClientContext ctx, OARMQueryAttribute attributeId, Object lazy);
}
