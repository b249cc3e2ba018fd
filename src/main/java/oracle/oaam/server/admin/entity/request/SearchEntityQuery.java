/*
 * Defines a search over entity definitions through five fixed OARMQueryAttribute constants, each
 * naming a VTEntityDef property with string or number operations. A static block gathers them into
 * the shared myAttributes list. Every constructor passes that list to OARMQuery and sets
 * ENTITY_NAME as the default sort. The list is already filled when super receives it, because
 * class initialization finishes before any constructor runs.
 */
package oracle.oaam.server.admin.entity.request;

import com.alvoto.common.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;

/**
 * This is query class that holds all the query attributes and
 * sort by default order.
 */

public class SearchEntityQuery extends OARMQuery implements Serializable {

    /**
     * Delegates with a null list, so this constructor gets the same attributes and default sort as
     * the list form.
     */
    public SearchEntityQuery() {
        this(null);
    }

    /**
     * Constructor.
     *
     * @param list list of Query values
     */
    public SearchEntityQuery(List<OARMQueryAttribute> list) {
        super(myAttributes);
        String funcName = "SearchEntityQuery(List<OARMQueryAttribute>";
        // The guard skips building the message when debug is off; a null list prints as
        // "list=null".
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, list=" + list);
        }
        // Runs after super has been given myAttributes, so the default sort names one of those
        // attributes.
        super.addDefaultOrderBy(ENTITY_NAME, true);
    }

    static Logger logger = Logger.getLogger(SearchEntityQuery.class);

    /** entity name */
    public static OARMQueryAttribute ENTITY_NAME = new OARMQueryAttribute("ENTITY_NAME", "name",
                                                                          "VTEntityDef",
                                                                          OARMQueryAttribute.stringOperationList);

    /** entity key */
    public static OARMQueryAttribute ENTITY_KEY =
        new OARMQueryAttribute("ENTITY_KEY", "entityDefKey", "VTEntityDef",
                               OARMQueryAttribute.stringOperationList);

    /** entity status */
    public static OARMQueryAttribute ENTITY_STATUS =
        new OARMQueryAttribute("ENTITY_STATUS", "status", "VTEntityDef",
                               OARMQueryAttribute.numberOperationList);

    /** entity description */
    public static OARMQueryAttribute ENTITY_DESCRIPTION =
        new OARMQueryAttribute("ENTITY_DESCRIPTION", "description", "VTEntityDef",
                               OARMQueryAttribute.stringOperationList);

    /** entity definition id */
    public static OARMQueryAttribute ENTITY_DEF_ID =
        new OARMQueryAttribute("ENTITY_DEF_ID", "entityDefId", "VTEntityDef",
                               OARMQueryAttribute.numberOperationList);

    /** List of query attributes*/
    public static List<OARMQueryAttribute> myAttributes = new ArrayList<OARMQueryAttribute>();

    static {

        // The constants are declared above this block, so they exist here; moving the block above
        // them would add nulls.
        myAttributes.add(ENTITY_NAME);
        myAttributes.add(ENTITY_KEY);
        myAttributes.add(ENTITY_STATUS);
        myAttributes.add(ENTITY_DESCRIPTION);
        myAttributes.add(ENTITY_DEF_ID);
    }
}
