package oracle.oaam.server.admin.kba.request;

import com.alvoto.common.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;

/**
 * represents a search query; caller can define the search criteria by
 * using one or multiple OARMQueryAttribute objects. All the search query
 * attributes are declared in this class.
 */
public class SearchCategoryQuery extends OARMQuery implements Serializable {

    /**
     * Shared by every instance, so the debug check in the constructor costs one flag test per
     * construction.
     */
    static Logger logger = Logger.getLogger(SearchCategoryQuery.class);

    public static OARMQueryAttribute CATEGORY_ID = new OARMQueryAttribute(
                    "CATEGORY_ID", "categoryId", "VQuestionCategory",
                    OARMQueryAttribute.numberOperationList);

    public static OARMQueryAttribute CATEGORY_NAME = new OARMQueryAttribute(
                    "CATEGORY_NAME", "name", "VQuestionCategory",
                    OARMQueryAttribute.stringOperationList);

    public static OARMQueryAttribute CATEGORY_STATUS = new OARMQueryAttribute(
                    "CATEGORY_STATUS", "categoryStatus",
                    "VQuestionCategory",
                    OARMQueryAttribute.numberOperationList);

    public static OARMQueryAttribute CREATE_TIME = new OARMQueryAttribute("CREATE_TIME", "createTime", "VQuestionCategory",
            OARMQueryAttribute.numberOperationList);

    public static OARMQueryAttribute UPDATE_TIME = new OARMQueryAttribute("UPDATE_TIME", "updateTime", "VQuestionCategory",
            OARMQueryAttribute.numberOperationList);
    /**
     * Filled once by the static block below; every instance passes this same shared list to the
     * superclass.
     */
    public static List<OARMQueryAttribute> myAttributes = new ArrayList();

    /**
     * statically store all the attributes which are used for defining search
     * criteria
     */
    static {

        // The attributes are added in declaration order; the static fields above must already be
        // initialised, which their textual position guarantees.
        myAttributes.add(CATEGORY_ID);
        myAttributes.add(CATEGORY_NAME);
        myAttributes.add(CATEGORY_STATUS);
        myAttributes.add(CREATE_TIME);
        myAttributes.add(UPDATE_TIME);
    }

    /**
     * Constructor building a query over all the declared attributes
     * 
     * @param list only logged
     */
    public SearchCategoryQuery(List<OARMQueryAttribute> list) {
        // The list argument is never used for the criteria; every query is built over all declared
        // attributes.
        super(myAttributes);

        String funcName = "SearchCategoryQuery(List<OARMQueryAttribute>";

        if (logger.isDebugEnabled())
            logger.debug(funcName + ": Entering, list=" + list);
        // Default sort is by category name with false passed as the order flag; the question and
        // validation queries pass true.
        super.addDefaultOrderBy(CATEGORY_NAME, false);
    }

    /**
     * Default constructor using all the declared attributes for the query
     */
    public SearchCategoryQuery() {
        this(null);
    }

}
