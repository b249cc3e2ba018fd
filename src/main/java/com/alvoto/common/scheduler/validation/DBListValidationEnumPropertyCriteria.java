package com.alvoto.common.scheduler.validation;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.util.TypeConverter;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;

import java.util.Arrays;
import java.util.List;

/**
 *         This class adds criteria to a DBListValidation query restricting an attribute to the values of the enum
 *         elements that have a given property value.
 */
public class DBListValidationEnumPropertyCriteria implements DBListValidationCriteriaHandler {

    private static final long serialVersionUID = 1L;


    /**
     * @see com.alvoto.common.scheduler.validation.DBListValidationCriteriaHandler#addCriteria(com.alvoto.common.db.AlvotoDBQuery,
     *      com.alvoto.common.util.UserDefEnumElement)
     */
    public void addCriteria(AlvotoDBQuery dbQuery, UserDefEnumElement element) {
        // look up the enum elements whose property matches the given value
        String attr = element.getProperty("attr");

        String enumName = element.getProperty("enumName");
        String propertyName = element.getProperty("propertyName");
        String propertyValue = element.getProperty("propertyValue");

        // getEnum must find the enum, because its result is dereferenced directly.
        int[] values = UserDefEnum.getEnum(enumName).getElementValuesForProperty(propertyName, propertyValue);
        // If no elements match, no criteria are added, so the list is not restricted.
        if (values.length == 0) {
            return;
        }

        // build a collection and add it to the query
        List valueList = Arrays.asList(new TypeConverter().toIntegerArray(values));
        // Operator 11 is always used here, so the oper property is ignored.
        dbQuery.addInList(attr, 11, valueList);
    }
}
