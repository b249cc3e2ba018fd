package com.alvoto.common.scheduler.validation;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.util.TypeConverter;
import com.alvoto.common.util.UserDefEnumElement;

import java.util.List;

/**
 *         This class implements the generic process of adding criteria to a db list attriute that is basically a comparison.
 */
public class DBListValidationComparisonCriteria implements DBListValidationCriteriaHandler {

    private static final long serialVersionUID = 1L;


    /**
     * @param dbQuery
     * @param element
     * @see com.alvoto.common.scheduler.validation.DBListValidationCriteriaHandler#addCriteria(com.alvoto.common.db.AlvotoDBQuery,
     *      com.alvoto.common.util.UserDefEnumElement)
     */
    public void addCriteria(AlvotoDBQuery dbQuery, UserDefEnumElement element) {
        // If no operator is given, it defaults to 1.
        String attr = element.getProperty("attr");
        int oper = element.getProperty("oper", 1);
        // operators 11 and 12 take a list of values
        if (oper == 11 || oper == 12) {
            String rawValue = element.getProperty("value");
            List values = new TypeConverter().toListOfString(rawValue);
            dbQuery.addInList(attr, oper, values);
        } else {
            String value = element.getProperty("value");
            dbQuery.addCompare(attr, oper, value);
        }
    }

}
