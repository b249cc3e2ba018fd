package com.alvoto.common.scheduler.validation;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.util.UserDefEnumElement;

import java.io.Serializable;

/**
 *         The interface for handling the add criteria for this DBListValiation
 */
public interface DBListValidationCriteriaHandler extends Serializable {

    /**
     * This method adds the specified user defined enum element property entry to the underlying dbquery. This object builds a defined
     * criteria that is added to any OQL query impementation.
     */
    public void addCriteria(AlvotoDBQuery dbQuery, UserDefEnumElement element);
}
