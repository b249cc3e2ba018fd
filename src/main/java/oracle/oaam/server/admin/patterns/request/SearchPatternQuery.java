/*
 * Defines the searchable pattern fields and builds a query over them, with pattern name as the
 * default ordering. Each attribute ties a query key to a VPattern property and the operations
 * allowed on it, and every instance hands the same static attribute list to OARMQuery.
 */
package oracle.oaam.server.admin.patterns.request;

import com.alvoto.common.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;

public class SearchPatternQuery extends OARMQuery implements Serializable {
    static Logger logger = Logger.getLogger(SearchPatternQuery.class);

    public static OARMQueryAttribute PATTERN_NAME =
            new OARMQueryAttribute("PATTERN_NAME", "name","VPattern",OARMQueryAttribute.stringOperationList);

    public static OARMQueryAttribute TRANSACTION_TYPE =
            new OARMQueryAttribute("TRANSACTION_TYPE", "trxDefId", "VPattern",OARMQueryAttribute.numberOperationList);

    public static OARMQueryAttribute PATTERN_STATUS =
            new OARMQueryAttribute("PATTERN_STATUS", "status","VPattern",OARMQueryAttribute.numberOperationList);

    public static OARMQueryAttribute EVAL_PRIORITY =
            new OARMQueryAttribute("EVAL_PRIORITY", "evalRuntime","VPattern",OARMQueryAttribute.numberOperationList);

    public static OARMQueryAttribute PATTERN_ID =
            new OARMQueryAttribute("PATTERN_ID", "patternId","VPattern",OARMQueryAttribute.numberOperationList);

    /**
     * Shared by all instances and filled once in the static block below; the name attribute uses
     * the string operation list, and the other four use the number operation list.
     */
    public static List<OARMQueryAttribute> myAttributes = new ArrayList<OARMQueryAttribute>();

    static {
        myAttributes.add(PATTERN_NAME);
        myAttributes.add(TRANSACTION_TYPE);
        myAttributes.add(PATTERN_STATUS);
        myAttributes.add(EVAL_PRIORITY);
        myAttributes.add(PATTERN_ID);
    }

    public SearchPatternQuery(List<OARMQueryAttribute> list) {
        super(myAttributes);
        String funcName = "SearchPatternQuery(List<OARMQueryAttribute>";
        if (logger.isDebugEnabled())
            logger.debug(funcName + ": Entering, list=" + list);
        
        // Set the default order by attribute
        super.addDefaultOrderBy(PATTERN_NAME, true);

    }

    public SearchPatternQuery() {
        // Delegates with a null list, giving the same attributes and the same default ordering.
        this(null);
    }
}
