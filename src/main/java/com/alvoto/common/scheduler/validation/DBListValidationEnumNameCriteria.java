package com.alvoto.common.scheduler.validation;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.util.TypeConverter;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *         This class implements the add enum criteria to a generic DBListValidation object. The enum element names
 *         are resolved to their values before being added to the query.
 */
public class DBListValidationEnumNameCriteria implements DBListValidationCriteriaHandler {

    private static final long serialVersionUID = 1L;


    /**
     * This method uses the enumName, attr and oper properties and calls the UserDefEnum to resolve the enumValue
     * element name(s) to their values. Names that cannot be resolved are skipped.
     *
     * @see com.alvoto.common.scheduler.validation.DBListValidationCriteriaHandler#addCriteria(com.alvoto.common.db.AlvotoDBQuery,
     *      com.alvoto.common.util.UserDefEnumElement)
     */
    public void addCriteria(AlvotoDBQuery dbQuery, UserDefEnumElement element) {
        String attr = element.getProperty("attr");
        int oper = element.getProperty("oper", 1);
        String enumName = element.getProperty("enumName");

        // operators 11 and 12 take a list of values
        if (oper == 11 || oper == 12) {
            // convert each name to a value for the collection
            String rawValue = element.getProperty("enumValue");
            List enumNames = new TypeConverter().toListOfString(rawValue);
            // If no names are given, no criteria are added at all. The query is not restricted to
            // an empty list.
            if (enumNames.isEmpty()) {
                return;
            }

            List<Integer> values = new ArrayList<Integer>(enumNames.size());
            Iterator iter = enumNames.iterator();
            while (iter.hasNext()) {
                String eachName = (String) iter.next();
                int eachValue = UserDefEnum.getElementValue(enumName, eachName);
                // A result of -1 from getElementValue means the name was not found; unresolved
                // names are dropped.
                if (eachValue == -1) {
                    continue;
                }
                values.add(new Integer(eachValue));
            }

            // If none of the names resolve, the criteria are skipped rather than adding an empty
            // IN list.
            if (values.isEmpty()) {
                return;
            }
            dbQuery.addInList(attr, oper, values);
        } else {
            String enumValue = element.getProperty("enumValue");
            int value = UserDefEnum.getElementValue(enumName, enumValue);
            // An unresolved single name adds no comparison, so the query is not filtered on this
            // attribute.
            if (value == -1) {
                return;
            }
            dbQuery.addCompare(attr, oper, new Integer(value));
        }
    }

}
