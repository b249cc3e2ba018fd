/*
 * Declares management of entity definitions and the data elements attached to them. Operations
 * fall into parallel sets: the definitions themselves, their data elements, the elements forming
 * the ID scheme, the elements used for display, and relations between definitions held as
 * OARMEntityDefsMap records. Each call takes an OARMClientContext first and wraps its result in an
 * OARMResponse. The one exception is searchEntityDef, which returns an OARMQueryResponse.
 */
package oracle.oaam.server.admin.intf;

import java.util.List;

import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.entity.data.OARMEntityDef;
import oracle.oaam.server.admin.entity.data.OARMEntityDefsMap;
import oracle.oaam.server.admin.entity.data.OARMEntityElements;
import oracle.oaam.server.admin.entity.request.SearchEntityQuery;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.transaction.data.OARMDataElemDef;

public interface EntityManager {

    /**
     *
     * @param context
     * @param query Searching values:
     *              - entityDefId
     *              - entityName
     *
     * @return OARMQueryResponse<OARMEntityDef[]>
     */
    OARMQueryResponse<OARMEntityDef[]> searchEntityDef(OARMClientContext context, SearchEntityQuery query);
    /**
     * Creates new OARMEntityDef, and populates some of default and minimum required Data Elements.
     * Validates Entity Def name first
     *
     * @param context
     * @param entityDef OARMEntityDef
     * @return OARMEntityDef
     */
    OARMResponse<OARMEntityDef> createEntityDef(OARMClientContext context, OARMEntityDef entityDef);

    OARMResponse<OARMEntityDef> updateEntityDef(OARMClientContext context, OARMEntityDef entityDef);

    /**
     * Status changes take a list of definition ids and one int status, separately from
     * updateEntityDef, which carries the whole object.
     */
    OARMResponse<Boolean> updateEntityDefStatus(OARMClientContext context, List<Long> entitiesDefsIds, int status);

    /**
     * Deletes EntityDef and all related objects with it
     * @param context
     * @param listOfEntityDefsIds
     */
    OARMResponse<Boolean> deleteEntityDefs(OARMClientContext context, List<Long> listOfEntityDefsIds);

    /**
     * Returns one definition by id. getEntityDefsMapDetails below searches relations by parent id,
     * child id and relation type, all boxed Longs.
     */
    OARMResponse<OARMEntityDef> getEntityDefDetails(OARMClientContext context, Long entityDefId);

    /**
     * Search for Entities relation definition
     * @param context
     * @param parentId
     * @param childId
     * @param relationType
     */
    OARMResponse<OARMEntityDefsMap[]> getEntityDefsMapDetails(OARMClientContext context, Long parentId, Long childId, Long relationType);

    ///////////////////////// Data Elements ////////////////////////
    OARMResponse<OARMEntityElements[]> getDataElements(OARMClientContext ctx, Long entityDefId);

    /**
     * Data elements are saved as an OARMDataElemDef array against an entity definition id.
     */
    OARMResponse<Boolean> saveDataElements(OARMClientContext ctx, Long entityDefId, OARMDataElemDef[] oaamDataElemDefs);

    /**
     * The id parameter here is named entityId, and the element ids to remove are passed as a List
     * rather than an array.
     */
    OARMResponse<Boolean> deleteDataElements(OARMClientContext ctx, Long entityId, List<Long> deElemDefIds);

    //////////////////////// ID Scheme Data Elements /////////////////////////////
    OARMResponse<OARMEntityElements[]> getIDSchemeElements(OARMClientContext context, Long entityDefId);

    /**
     * Returns OARMDataElemDef entries, the same type that addIDSchemeElements takes as its array
     * argument. getDataElementsToAddForDisplay and addDisplayElements pair up the same way.
     */
    OARMResponse<OARMDataElemDef[]> getDataElementsToAddForIDScheme(OARMClientContext context, Long entityDefId);

    OARMResponse<Boolean> addIDSchemeElements(OARMClientContext context, Long entityDefId, OARMDataElemDef[] oaamDataElemDefs);

    /**
     * Updating and deleting ID scheme elements is keyed by entLogInfoId rather than entityDefId.
     * The update passes an array of data element definition ids with one int ordinal.
     */
    OARMResponse<Boolean> updateIDSchemeElements(OARMClientContext context, Long entLogInfoId, Long[] dataElemDefIds, int ordinal);

    OARMResponse<Boolean> deleteIDSchemeElements(OARMClientContext context, Long entLogInfoId, List<Long> entLogIds);

    /////////////////////////// Display Data Elements /////////////////////////////////
    OARMResponse<OARMEntityElements[]> getDisplayElements(OARMClientContext context, Long entityDefId);

    OARMResponse<OARMDataElemDef[]> getDataElementsToAddForDisplay(OARMClientContext context, Long entityDefId);

    OARMResponse<Boolean> addDisplayElements(OARMClientContext context, Long entityDefId, OARMDataElemDef[] oaamDataElemDefs);

    /**
     * Display elements are updated for an entLogInfoId with a Long array named displayOrder, while
     * deleteDisplayElements below is keyed by entityDefId.
     */
    OARMResponse<Boolean> updateDisplayElements(OARMClientContext context, Long entLogInfoId,
                                                               Long[] displayOrder);

    OARMResponse<Boolean> deleteDisplayElements(OARMClientContext context, Long entityDefId, List<Long> dislpayElemsIds);

    ///////////////////////// Relationship //////////////////////////////
    OARMResponse<OARMEntityDefsMap> createEntityDefsRelation(OARMClientContext ctx, OARMEntityDefsMap entitiesDeMap);

    /**
     * Creating and updating a relation both take and return an OARMEntityDefsMap; deletion takes a
     * list of map ids.
     */
    OARMResponse<OARMEntityDefsMap> updateEntityDefsRelation(OARMClientContext ctx, OARMEntityDefsMap entitiesDeMap);

    OARMResponse<Boolean> deleteEntityDefsRelations(OARMClientContext context, List<Long> entitiesDeMapIds);

}
