/*
 * Defines the fixed set of searchable question fields and a query type that always starts from
 * that set with default orderings. Each static attribute pairs a key with a property name, an
 * entity name and either the number or the string operation list. The static block gathers them
 * into the shared myAttributes list. Both constructors hand that same list to OARMQuery and then
 * register two default orderings.
 */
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
public class SearchQuestionQuery extends OARMQuery implements Serializable {

    static Logger logger = Logger.getLogger(SearchQuestionQuery.class);

    public static OARMQueryAttribute QUESTION_ID = new OARMQueryAttribute(
                    "QUESTION_ID", "questionId", "VCryptUserQuestion",
                    OARMQueryAttribute.numberOperationList);

    public static OARMQueryAttribute QUESTION_NAME = new OARMQueryAttribute(
                    "QUESTION_NAME", "question", "VCryptUserQuestion",
                    OARMQueryAttribute.stringOperationList);

    public static OARMQueryAttribute CATEGORY_ID = new OARMQueryAttribute(
                    "CATEGORY_ID", "categoryId", "VCryptUserQuestion",
                    OARMQueryAttribute.numberOperationList);
                    
    /**
     * Unlike most fields here, this field and ANSWER_HINT_ID name a mapping entity rather than
     * VCryptUserQuestion.
     */
    public static OARMQueryAttribute VALIDATION_ID = new OARMQueryAttribute(
                    "VALIDATION_ID", "validationId", "VCryptQuestionValidationMap",
                    OARMQueryAttribute.numberOperationList);

    public static OARMQueryAttribute ANSWER_HINT_ID = new OARMQueryAttribute(
                    "ANSWER_HINT_ID", "answerHintId", "VCryptQuestionAnswerHintMap",
                    OARMQueryAttribute.numberOperationList);
                    
    public static OARMQueryAttribute LOCALE = new OARMQueryAttribute("LOCALE",
                    "localeId", "VCryptUserQuestion",
                    OARMQueryAttribute.numberOperationList);
                    
    public static OARMQueryAttribute QUESTION_STATUS = new OARMQueryAttribute(
                    "QUESTION_STATUS", "questionStatus",
                    "VCryptUserQuestion",
                    OARMQueryAttribute.numberOperationList);

    public static OARMQueryAttribute CREATE_TIME = new OARMQueryAttribute("CREATE_TIME", "createTime", "VCryptUserQuestion",
            OARMQueryAttribute.numberOperationList);

    public static OARMQueryAttribute UPDATE_TIME = new OARMQueryAttribute("UPDATE_TIME", "updateTime", "VCryptUserQuestion",
            OARMQueryAttribute.numberOperationList);
    /**
     * Shared by every instance and filled by the static block below, which must stay after the
     * attribute fields so that it adds initialized values rather than nulls.
     */
    public static List<OARMQueryAttribute> myAttributes = new ArrayList();

    /**
     * statically store all the attributes which are used for defining search
     * criteria
     */
    static {

        myAttributes.add(QUESTION_ID);
        myAttributes.add(QUESTION_NAME);
        // The list order differs from the field order: VALIDATION_ID is added before CATEGORY_ID,
        // so anything that walks myAttributes in order sees that sequence.
        myAttributes.add(VALIDATION_ID);
        myAttributes.add(CATEGORY_ID);
        myAttributes.add(ANSWER_HINT_ID);
        myAttributes.add(LOCALE);
        myAttributes.add(QUESTION_STATUS);
        myAttributes.add(CREATE_TIME);
        myAttributes.add(UPDATE_TIME);
    }

    /**
     * Constructor building a query over all the declared attributes
     * 
     * @param list only logged
     */
    public SearchQuestionQuery(List<OARMQueryAttribute> list) {
        // The superclass call must come first, so the defaults below are added to a query that is
        // already built over myAttributes.
        super(myAttributes);

        String funcName = "SearchQuestionQuery(List<OARMQueryAttribute>";

        if (logger.isDebugEnabled())
            logger.debug(funcName + ": Entering, list=" + list);
        // Two defaults are registered, question name first and then question id, both with the
        // flag true; swapping the calls changes the order in which they are registered.
        super.addDefaultOrderBy(QUESTION_NAME, true);
        super.addDefaultOrderBy(QUESTION_ID, true);
    }

    /**
     * Default constructor using all the declared attributes for the query
     */
    public SearchQuestionQuery() {
        // Passes a null list, which only shows up as list=null in the debug line.
        this(null);
    }

}
